package org.rendanix.anotaciones;

/**
 *
 * Interceptor por defecto, no se hace nada en el intercepto de la accion.*/
public final class NullClass {
}
