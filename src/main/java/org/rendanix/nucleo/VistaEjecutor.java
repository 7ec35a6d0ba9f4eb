package org.rendanix.nucleo;

import java.util.Iterator;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.rendanix.excepciones.VistaEjecutorException;

/**
 * clase que ejecuta una vista de nuestras aplicaciones
 * dependerá de cada módulo ejecutar una u otra
 */
public class VistaEjecutor implements IVistaEjecutor {
    /**
     * Does nothing; subclasses build on the no-argument form.
     */
    public VistaEjecutor(){

    }

    /**
     * coloca cada entrada del modelo como atributo de la request
     */
    @Override
    public void ejecutarVista(HttpServletRequest req, HttpServletResponse resp, String vista, Map modelo)  throws VistaEjecutorException {
        // A null model is allowed and leaves the request untouched; every key must be a String or
        // the cast below throws ClassCastException.
        if (modelo!=null){
            Iterator i= modelo.entrySet().iterator();
            while (i.hasNext()){
                Map.Entry entrada= (Map.Entry)i.next();
                req.setAttribute((String)entrada.getKey(),entrada.getValue());
                // Each entry is logged only when the application config has debug on.
                if (Aplicacion.getInstancia().getApConfig().isDebug()){
                    Aplicacion.getInstancia().getApConfig().log.debug("rendanix debug: Colocando modelo en request "+entrada.getKey() + " - " + entrada.getValue());
                }
            }
        }
    }



}
