package org.rendanix.anotaciones;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Anotacion para el metodo del controlador que devuelve un ModeloVista
 * 
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.METHOD })
public @interface AccionEjecutar {

	// Appended to the controller's requestMap to form the lookup key; with the default empty
	// string the key is the controller's requestMap alone.
	String requestMap() default "";

	// NullClass means no interceptor runs; any other class is instantiated and cast to Interceptor
	// for each request.
	Class interceptor() default NullClass.class;

}
