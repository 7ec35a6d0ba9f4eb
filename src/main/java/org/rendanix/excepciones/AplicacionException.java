package org.rendanix.excepciones;

/**
 *  Excepcion desconocida de ejecucion
 */
public class AplicacionException extends jwfException {
    /**
     * Unexpected execution error of the framework.
     */
    public AplicacionException(String mensaje) {
        super(mensaje);
    }
}
