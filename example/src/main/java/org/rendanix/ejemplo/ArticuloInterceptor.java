package org.rendanix.ejemplo;

import javax.servlet.http.HttpServletRequest;

import org.rendanix.nucleo.Interceptor;
import org.rendanix.nucleo.InterceptorResultado;
import org.rendanix.nucleo.redirectVistaEjecutor;

/**
 * No deja añadir a la cesta un articulo vacio: vuelve a la lista con error=vacio.
 */
public class ArticuloInterceptor implements Interceptor {

    /**
     * The redirect is always built, but it only blocks the action once an error is added to the
     * result.
     */
    public InterceptorResultado validarAccion(HttpServletRequest req, Object controlador, Object[] parametros) {
        InterceptorResultado resultado = new InterceptorResultado("lista.jwf?error=vacio", new redirectVistaEjecutor());
        // Null when articulo is not sent, "" when it is sent empty. Either one adds an error, and
        // then anadir does not run.
        if (parametros[0] == null || "".equals(parametros[0])) {
            resultado.addErrores("El articulo no puede estar vacio");
        }
        return resultado;
    }
}
