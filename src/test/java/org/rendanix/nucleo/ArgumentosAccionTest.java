/*
 * Checks how action arguments are converted from request parameters. The nested Argumentos
 * controller copies each argument into its model, and the tests read them back as request
 * attributes after ejecutar. Setup reuses jwfServletTest's static servlet, so peticion and
 * ejecutar run against the same started instance. The cases cover String, int, Date and boolean, a
 * bean with a wrapper field and a nested bean, and failures that must show up as
 * AccionArgumentosException in the page.
 */
package org.rendanix.nucleo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.rendanix.nucleo.jwfServletTest.ejecutar;
import static org.rendanix.nucleo.jwfServletTest.peticion;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;
import org.rendanix.anotaciones.AccionEjecutar;
import org.rendanix.anotaciones.AccionEjecutarParametros;
import org.rendanix.anotaciones.Controlador;
import org.springframework.mock.web.MockHttpServletRequest;

/**
 * Los argumentos de las acciones se convierten desde los parametros de la request.
 */
public class ArgumentosAccionTest {

    @BeforeClass
    public static void iniciar() throws Exception {
        // Without this, jwfServletTest.servlet would be null when this class runs alone.
        jwfServletTest.iniciar();
    }

    @Test
    public void convierteStringIntDateYBoolean() throws Exception {
        // Every value arrives as a String; for example, fecha "0" must become new Date(0).
        MockHttpServletRequest req = peticion("/argumentos/tipos", "nombre", "Ana", "veces", "3", "fecha", "0", "activo", "true");
        ejecutar(req);
        assertEquals("Ana", req.getAttribute("nombre"));
        // The expected int is boxed to Integer, so this passes only if veces was converted to an
        // int.
        assertEquals(3, req.getAttribute("veces"));
        assertEquals(new Date(0), req.getAttribute("fecha"));
        assertEquals(true, req.getAttribute("activo"));

        // A second request with activo=false shows that the value is parsed, not merely present.
        req = peticion("/argumentos/tipos", "nombre", "Eva", "veces", "1", "fecha", "0", "activo", "false");
        ejecutar(req);
        assertEquals(false, req.getAttribute("activo"));
    }

    @Test
    public void rellenaUnBeanSuBeanAnidadoYSusEnvoltorios() throws Exception {
        // Dotted names fill nested properties: cliente.nombre goes to Cliente.nombre, and
        // cliente.direccion.calle goes to Direccion.calle.
        MockHttpServletRequest req = peticion("/argumentos/cliente", "cliente.nombre", "Ana", "cliente.puntos", "7", "cliente.direccion", "si", "cliente.direccion.calle", "Mayor");
        ejecutar(req);
        Cliente cliente = (Cliente) req.getAttribute("cliente");
        assertEquals("Ana", cliente.getNombre());
        // Long.valueOf is needed, because an Integer 7 would not equal the Long that the wrapper
        // field pupoints to.
        assertEquals(Long.valueOf(7), cliente.getPuntos());
        assertEquals("Mayor", cliente.getDireccion().getCalle());
    }

    @Test
    public void argumentoQueNoSeConvierteOSinAnotarPintaLaExcepcion() throws Exception {
        // "abc" cannot become an int, so the page must name the conversion exception.
        String pagina = ejecutar(peticion("/argumentos/tipos", "nombre", "Ana", "veces", "abc", "fecha", "0", "activo", "true")).getContentAsString();
        assertTrue(pagina.contains("AccionArgumentosException"));
        // sinAnotar's parameter has no AccionEjecutarParametros, and that is also expected to end
        // in AccionArgumentosException.
        pagina = ejecutar(peticion("/argumentos/sinAnotar", "nombre", "Ana")).getContentAsString();
        assertTrue(pagina.contains("AccionArgumentosException"));
    }

    /**
     * Its actions resolve as /argumentos/tipos, /argumentos/cliente and /argumentos/sinAnotar.
     */
    @Controlador(nombre = "argumentos", requestMap = "/argumentos")
    public static class Argumentos {

        @AccionEjecutar(requestMap = "/tipos")
        public ModeloVista tipos(@AccionEjecutarParametros(nombre = "nombre") String nombre,
                                 @AccionEjecutarParametros(nombre = "veces") int veces,
                                 @AccionEjecutarParametros(nombre = "fecha") Date fecha,
                                 @AccionEjecutarParametros(nombre = "activo") boolean activo) {
            // Each key matches the attribute name that the tests read back from the request.
            Map<String, Object> modelo = new HashMap<>();
            modelo.put("nombre", nombre);
            modelo.put("veces", veces);
            modelo.put("fecha", fecha);
            modelo.put("activo", activo);
            return new ModeloVista(modelo, "/argumentos.jsp", new jspVistaEjecutor());
        }

        @AccionEjecutar(requestMap = "/cliente")
        public ModeloVista cliente(@AccionEjecutarParametros(nombre = "cliente") Cliente cliente) {
            Map<String, Object> modelo = new HashMap<>();
            modelo.put("cliente", cliente);
            return new ModeloVista(modelo, "/argumentos.jsp", new jspVistaEjecutor());
        }

        @AccionEjecutar(requestMap = "/sinAnotar")
        public ModeloVista sinAnotar(String nombre) {
            // The test for this path expects only the exception page.
            return new ModeloVista(new HashMap<>(), "/argumentos.jsp", new jspVistaEjecutor());
        }
    }

    /**
     * Has a wrapper-typed puntos and a nested Direccion, each reached through a getter and setter
     * pair.
     */
    public static class Cliente {
        private String nombre;
        private Long puntos;
        private Direccion direccion;

        public String getNombre() { return nombre; }
        public void setNombre(String nombre) { this.nombre = nombre; }
        public Long getPuntos() { return puntos; }
        public void setPuntos(Long puntos) { this.puntos = puntos; }
        public Direccion getDireccion() { return direccion; }
        public void setDireccion(Direccion direccion) { this.direccion = direccion; }
    }

    public static class Direccion {
        private String calle;

        public String getCalle() { return calle; }
        public void setCalle(String calle) { this.calle = calle; }
    }
}
