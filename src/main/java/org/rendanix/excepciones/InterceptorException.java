package org.rendanix.excepciones;

/**
 *
 * Fallo en la intercepcion de alguna de las acciones
 * */
public class InterceptorException extends jwfException {
    /**
     * Wraps any failure raised while creating or running an interceptor.
     */
    public InterceptorException(String mensaje){
        super(mensaje);
    }
}
