package org.rendanix.excepciones;

/**
 * Se ha definido duplicada una accion
 */
public class AccionDuplicadaException extends jwfException {
    /**
     * Thrown when two actions produce the same request map key.
     */
    public AccionDuplicadaException(String mensaje) {
        super(mensaje);
    }
}
