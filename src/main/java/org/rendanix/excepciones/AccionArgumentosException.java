package org.rendanix.excepciones;

/**
 * Fallo en alguno de los argumentos utilizados en las acciones de los controladores
 */
public class AccionArgumentosException extends jwfException {
    /**
     * Thrown for action arguments that are unannotated or cannot be converted.
     */
    public AccionArgumentosException(String mensaje) {
        super(mensaje);
    }
}
