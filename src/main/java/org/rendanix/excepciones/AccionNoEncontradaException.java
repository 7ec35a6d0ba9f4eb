/*
 * Thrown when a request path has no entry in the action map.
 */
package org.rendanix.excepciones;

/**
 * Action/s no encontrada/s
 */
public class AccionNoEncontradaException extends jwfException {
    public AccionNoEncontradaException(String mensaje) {
        super(mensaje);
    }
}
