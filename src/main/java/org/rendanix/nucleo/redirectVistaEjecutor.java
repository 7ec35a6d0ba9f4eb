package org.rendanix.nucleo;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.rendanix.excepciones.VistaEjecutorException;

/**
 * ejecutor de redirect
 */

public class redirectVistaEjecutor extends VistaEjecutor {


    /**
     *
     * @param req HttpServletRequest
     * @param resp HttpServletResponse
     * @param vista url a donde ir
     * @param modelo no se usa
     * @throws VistaEjecutorException
     */ 
    @Override
    public void ejecutarVista(HttpServletRequest req, HttpServletResponse resp, String vista,  Map modelo) throws VistaEjecutorException  {
            // The model is ignored; vista is sent to the client as the redirect target.
            try
            {
                resp.sendRedirect(vista);
            }
            catch(Exception e){
                throw new VistaEjecutorException("jwfError:No se ha encontrado la vista.\\n"+e.toString());
            }
    }
}
