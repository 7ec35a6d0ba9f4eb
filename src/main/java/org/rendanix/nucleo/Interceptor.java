package org.rendanix.nucleo;

import javax.servlet.http.HttpServletRequest;

import org.rendanix.excepciones.jwfException;

/**
 * Interface represetativo de un interceptor que puede interceptar una accion.
 * La accion será válida si no hay errores, y no será válida si ha devuelto algún error en InterceptorResultado.
 */
public interface Interceptor {
     /**
      * An empty result lets the action run; any added error blocks it. Thrown exceptions become
      * InterceptorException.
      */
     public InterceptorResultado validarAccion(HttpServletRequest req,Object controlador,Object[] parametros)throws jwfException;
}
