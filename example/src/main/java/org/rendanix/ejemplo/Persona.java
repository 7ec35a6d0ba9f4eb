package org.rendanix.ejemplo;

/**
 * JavaBean que se rellena con los parametros persona.nombre y persona.edad
 */
public class Persona {
    private String nombre;
    /**
     * A primitive int, so a missing persona.edad leaves 0, never null.
     */
    private int edad;

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public int getEdad() {
        return edad;
    }

    public void setEdad(int edad) {
        this.edad = edad;
    }
}
