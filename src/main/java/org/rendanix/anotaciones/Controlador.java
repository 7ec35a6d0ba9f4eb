package org.rendanix.anotaciones;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.rendanix.nucleo.Aplicacion;

/**
 *
 * Anotacion para  la clase controlador
 *
 * @requestMap mapeo de la accion
 *
 * @nombre identificicacion de la clase
 *
 * @ambito ambito de la clase controlador.*/

@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.TYPE })
public @interface Controlador {

	// Also the session attribute name under which SESSION-scoped controllers are stored.
	String nombre();

	// Prefix of every action key built from this controller's methods.
	String requestMap();

	Aplicacion.AMBITOPETICION ambito() default Aplicacion.AMBITOPETICION.REQUEST;

}
