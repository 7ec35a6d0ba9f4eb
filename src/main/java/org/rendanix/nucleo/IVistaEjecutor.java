package org.rendanix.nucleo;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.rendanix.excepciones.VistaEjecutorException;

/**
 *
 * Interface para la ejecucion de las vistas, desde un simple
 * RequestDispatcher a un JspTree.
 *
 */
public interface IVistaEjecutor{
    /**
     * Renders the view with the given model; the model may be empty but the view must exist.
     */
    public void ejecutarVista(HttpServletRequest req,HttpServletResponse resp,String vista,Map modelo) throws VistaEjecutorException;
}
