package org.rendanix.nucleo;

import java.util.Map;

import javax.servlet.RequestDispatcher;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.rendanix.excepciones.VistaEjecutorException;

/**
 * ejecutor de vistas para pginas jsp este va a ser el standar
 */
public class jspVistaEjecutor extends VistaEjecutor {

    /**
     * ejecuta una vista con los datos
     * @param req HttpServletRequest
     * @param resp HttpServletResponse
     * @param vista vista a ejecutar
     * @param modelo datos de la vista
     * @throws VistaEjecutorException
     */
    @Override
    public void ejecutarVista(HttpServletRequest req, HttpServletResponse resp, String vista,  Map modelo) throws VistaEjecutorException  {
            // The model must be copied into request attributes before forwarding, or the JSP
            // cannot read it.
            try {
                super.ejecutarVista(req,resp,vista,modelo);
                RequestDispatcher dispatcher = req.getRequestDispatcher(vista);
                dispatcher.forward(req, resp);
            }
            catch(Exception e){
                // Any failure, including one thrown by the JSP itself, is rewrapped with the cause
                // text appended.
                throw new VistaEjecutorException("jwfError:No se ha encontrado la vista.\\n"+e.toString());
            }
    }
}
