/*
 * Holds what AccionMapa gathers for one action at start-up: the controller's name and scope from
 * @Controlador, its class, the reflective method to invoke, and the interceptor class, which is
 * NullClass when none is set. Aplicacion reads these fields on each request to find or build the
 * controller and call the method.
 */
package org.rendanix.nucleo;

import java.lang.reflect.Method;

/**
 * Clase donde se encuentra la información de las acciones.
 *
 */
public class Accion {
    private String nombreControlador;
    private Class controlador;
    private Aplicacion.AMBITOPETICION ambito;
    private Method metodo;
    private Class interceptor;

    public String getNombreControlador() {
        return nombreControlador;
    }

    public Class getControlador() {
        return controlador;
    }

    public Aplicacion.AMBITOPETICION getAmbito() {
        return ambito;
    }

    public Method getMetodo() {
        return metodo;
    }

    public Class getInterceptor() {
        return interceptor;
    }

    public Accion(String nombreControlador, Aplicacion.AMBITOPETICION ambito,Class<?> controlador, Method metodo,Class<?> interceptor) {
        this.nombreControlador = nombreControlador;
        this.ambito=ambito;
        this.controlador = controlador;
        this.metodo = metodo;
        this.interceptor=interceptor;
    }

}
