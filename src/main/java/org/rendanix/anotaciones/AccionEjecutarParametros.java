/*
 * Marks an action method parameter; its nombre names what Aplicacion reads from the request to
 * build that argument.
 */
package org.rendanix.anotaciones;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 *
 * Anotacion para los parametros del metodo
 *
 * */
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.PARAMETER })
public @interface AccionEjecutarParametros {

    String nombre() default "";

}
