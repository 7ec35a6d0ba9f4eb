/*
 * Renders a view through FreeMarker. It loads the template named by vista from the application's
 * FreeMarker configuration, adds a message ResourceBundle for the current locale to the model, and
 * writes the output straight to the response writer. Unlike the base class, it does not copy the
 * model into request attributes.
 */
package org.rendanix.nucleo;

import freemarker.template.Template;

import java.io.Writer;
import java.util.Map;
import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.rendanix.excepciones.VistaEjecutorException;

/**
 * ejecutor de vistas para libreria freemarker
 */

public class freeMarkerVistaEjecutor extends VistaEjecutor {

       
    @Override
    public void ejecutarVista(HttpServletRequest req, HttpServletResponse resp, String vista, Map modelo) throws VistaEjecutorException  {
        try {
            Writer out = resp.getWriter();
            Template freeMarkerTmpl = Aplicacion.getInstancia().getApConfig().getFreeMarkerCfg().getTemplate(vista);
            ResourceBundle rb=ResourceBundle.getBundle(Aplicacion.getInstancia().getApConfig().getFicheroMensajes(), Aplicacion.getInstancia().getLocale());
            // The model must be non-null and mutable. Templates read the messages under the
            // configured variable name.
            modelo.put(Aplicacion.getInstancia().getApConfig().getFicheroMensajesVariable(),rb);
            freeMarkerTmpl.process(modelo, out);
            out.flush();
        }
        catch(Exception e){
            throw new VistaEjecutorException("No se ha encontrado la vista ");
        }
    }
}
