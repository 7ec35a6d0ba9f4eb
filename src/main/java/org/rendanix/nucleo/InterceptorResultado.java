package org.rendanix.nucleo;

import java.util.HashMap;
import java.util.Map;

/**
 * Representacion de los errores de una intercepccion de una accion.
 * vistaError=Vista a la cual ir si hay errores
 * VistaErrorEjecutor=Ejecutor para ir a la vista de error en caso de haberlo.
 *
 * */
public class InterceptorResultado {
    private Map<String,String> errores=new HashMap<String, String>();
    private String vistaError;
    private VistaEjecutor vistaErrorEjecutor;

    /**
     * Returns a count, not a boolean; errors go under a single key, so the value is 0 or 1.
     */
    public int hayErrores(){
        return errores.size();
    }
    public void addErrores(String valor){
        // Every call overwrites the previous error because the key is fixed.
        errores.put("Errores",valor);
    }
    public Map getErrores(){
        return errores;
    }
    public String getVistaError() {
        return vistaError;
    }
    public VistaEjecutor getVistaErrorEjecutor() {
        return vistaErrorEjecutor;
    }

    public InterceptorResultado(String vistaError, VistaEjecutor vistaErrorEjecutor) {
        this.vistaError=vistaError;
        this.vistaErrorEjecutor = vistaErrorEjecutor;
    }
}
