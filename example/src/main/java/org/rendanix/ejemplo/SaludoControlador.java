/*
 * Handles two greeting actions, with a fresh controller for each request. hola copies nombre and
 * veces into the model, adds a map of field errors, and forwards to /hola.jsp. persona receives a
 * Persona filled from the persona.* parameters and renders it with the freemarker template
 * persona.ftl.
 */
package org.rendanix.ejemplo;

import java.util.HashMap;
import java.util.Map;

import org.rendanix.anotaciones.AccionEjecutar;
import org.rendanix.anotaciones.AccionEjecutarParametros;
import org.rendanix.anotaciones.Controlador;
import org.rendanix.nucleo.ModeloVista;
import org.rendanix.nucleo.freeMarkerVistaEjecutor;
import org.rendanix.nucleo.jspVistaEjecutor;

/**
 * Controlador de ambito REQUEST: una instancia nueva en cada peticion.
 */
@Controlador(nombre = "saludoControlador", requestMap = "/saludo")
public class SaludoControlador {

    /**
     * /saludo/hola.jwf?nombre=Ana&amp;veces=3, respondida por una pagina jsp
     */
    @AccionEjecutar(requestMap = "/hola")
    public ModeloVista hola(@AccionEjecutarParametros(nombre = "nombre") String nombre,
                            @AccionEjecutarParametros(nombre = "veces") int veces) {
        Map<String, Object> modelo = new HashMap<String, Object>();
        modelo.put("nombre", nombre);
        // The int argument is autoboxed to an Integer in the model.
        modelo.put("veces", veces);
        // errores que pinta la etiqueta jwf:error de la pagina
        Map<String, String> errores = new HashMap<String, String>();
        // Null means the parameter was absent, and empty means it was sent with no value. Both
        // cases give one entry; for example ?veces=3 yields errores {nombre=falta el nombre}.
        if (nombre == null || nombre.isEmpty()) {
            errores.put("nombre", "falta el nombre");
        }
        // The map is put even when it is empty, so the page always finds an errores entry.
        modelo.put("errores", errores);
        // The jwfServletTest tests show a jsp view as a forward to this absolute path.
        return new ModeloVista(modelo, "/hola.jsp", new jspVistaEjecutor());
    }

    /**
     * /saludo/persona.jwf?persona.nombre=Ana&amp;persona.edad=30, respondida por una plantilla freemarker
     */
    @AccionEjecutar(requestMap = "/persona")
    public ModeloVista persona(@AccionEjecutarParametros(nombre = "persona") Persona persona) {
        Map<String, Object> modelo = new HashMap<String, Object>();
        modelo.put("persona", persona);
        // Unlike the jsp view, the template name has no leading slash.
        return new ModeloVista(modelo, "persona.ftl", new freeMarkerVistaEjecutor());
    }
}
