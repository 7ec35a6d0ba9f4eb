/*
 * Return value of an action method: the view name, the model map and the VistaEjecutor that
 * dispatchVista uses to render them.
 */
package org.rendanix.nucleo;

import java.util.Map;

public class ModeloVista {

    private String vista = "";
    private Map<String, Object> modelo;
    private VistaEjecutor vEjecutor;

    public Map<String, Object> getModelo() {
        return modelo;
    }

    public VistaEjecutor getvEjecutor() {
        return vEjecutor;
    }

    public String getVista() {
        return vista;
    }

    public ModeloVista() {

    }

    public ModeloVista(Map modelo, String vista, VistaEjecutor vEjecutor) {
        this.modelo = modelo;
        this.vista = vista;
        this.vEjecutor = vEjecutor;
    }
}
