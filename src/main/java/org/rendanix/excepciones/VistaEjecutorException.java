package org.rendanix.excepciones;

/**
 * Fallo en el value del ModeloVista, apunta a un valor que no existe o que no se puede ejecutar. */
public class VistaEjecutorException extends jwfException {
    /**
     * Thrown when there is no view or it cannot be executed.
     */
    public VistaEjecutorException(String mensaje){
        super(mensaje);
    }
}
