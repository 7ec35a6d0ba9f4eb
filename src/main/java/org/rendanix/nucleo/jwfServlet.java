package org.rendanix.nucleo;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.rendanix.excepciones.AccionDuplicadaException;

/**
 * clase ejecutadora primaria que delegará todo en Aplicacion
 */
public class jwfServlet extends HttpServlet {

    /**
     * Initialisation failure from duplicate actions is only logged, so the servlet still starts.
     */
    @Override
    public void init() throws ServletException{
        try {
            Aplicacion.getInstancia().inicializaAplicacion(this.getServletContext());
        } catch (AccionDuplicadaException ex) {
            Logger.getLogger(jwfServlet.class.getName()).log(Level.SEVERE, null, ex);
        }
        super.init();
    }
    
    /**
     * doPost, doget recojen las peticiones y las delegan en process.
     */
    protected void process(HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException {
        try{
            // A null result means the action wrote the response itself, so no view is dispatched.
            ModeloVista mv=Aplicacion.getInstancia().ejecutarAccion(request,response,this.getServletContext());
            if (mv==null) return;
            // Any exception here goes to the container, which logs it and answers with an error.
            Aplicacion.getInstancia().dispatchVista(request,response,mv);
        } catch(Exception e){
            throw new ServletException(e);
        }
    }

    /**
     * GET and POST take the same path.
     */
    @Override
    protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        process(request, response);
    }


    @Override
    protected  void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException{
        process(request, response);
    }




}
