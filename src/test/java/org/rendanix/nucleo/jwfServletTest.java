/*
 * Starts jwfServlet with a mock config over target/test-webapp, sends it mock GET requests through
 * service, and checks forwards, redirects, page text and request attributes. The static peticion
 * and ejecutar helpers also serve the other test classes in this package. Nested controllers cover
 * request scope, session scope, blocking by an interceptor, freemarker views, the escaped error
 * page and rejection of a duplicate action. The duplicate test reinitialises the Aplicacion
 * singleton over another directory, then calls iniciar again in finally so later tests get the
 * usual setup back.
 */
package org.rendanix.nucleo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;

import org.junit.BeforeClass;
import org.junit.Test;
import org.rendanix.anotaciones.AccionEjecutar;
import org.rendanix.anotaciones.AccionEjecutarParametros;
import org.rendanix.anotaciones.Controlador;
import org.rendanix.excepciones.AccionDuplicadaException;
import org.rendanix.excepciones.VistaEjecutorException;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.mock.web.MockServletConfig;
import org.springframework.mock.web.MockServletContext;

/**
 * Arranca jwfServlet como lo hace un contenedor, sobre la aplicacion web de prueba
 * target/test-webapp, y le pasa peticiones.
 */
public class jwfServletTest {

    /**
     * Static so that static imports can share it; it is valid only after iniciar has run.
     */
    static MockServletContext contexto;
    static jwfServlet servlet;

    @BeforeClass
    public static void iniciar() throws Exception {
        // The base is a file URL, so the servlet reads its web resources from the
        // target/test-webapp directory on disk.
        contexto = new MockServletContext("file:target/test-webapp");
        servlet = new jwfServlet();
        // Init reads the configuration; leeLaConfiguracion checks the es locale and the mensajes
        // bundle that result.
        servlet.init(new MockServletConfig(contexto));
    }

    /** Peticion GET a la accion, con parametros en pares nombre, valor. */
    static MockHttpServletRequest peticion(String accion, String... parametros) {
        // For example, peticion("/saludo/hola", "veces", "3") builds GET /app/saludo/hola.jwf with
        // veces=3 added as a parameter.
        MockHttpServletRequest req = new MockHttpServletRequest(contexto, "GET", "/app" + accion + ".jwf");
        req.setContextPath("/app");
        // Steps by two over name, value pairs; an odd count throws ArrayIndexOutOfBoundsException
        // on the last name.
        for (int i = 0; i < parametros.length; i += 2) {
            req.addParameter(parametros[i], parametros[i + 1]);
        }
        return req;
    }

    static MockHttpServletResponse ejecutar(MockHttpServletRequest req) throws Exception {
        MockHttpServletResponse resp = new MockHttpServletResponse();
        // The mock response records any forward or redirect instead of performing it, so tests can
        // assert on them.
        servlet.service(req, resp);
        return resp;
    }

    @Test
    public void leeLaConfiguracion() {
        // The locale is held by the Aplicacion singleton, not by the servlet.
        assertEquals("es", Aplicacion.getInstancia().getLocale().getLanguage());
        assertEquals("Hola", ((ResourceBundle) contexto.getAttribute("mensajes")).getString("saludo"));
    }

    @Test
    public void ejecutaLaAccionYVistaJspConElModelo() throws Exception {
        MockHttpServletRequest req = peticion("/saludo/hola", "veces", "3");
        MockHttpServletResponse resp = ejecutar(req);
        // A jsp view appears as a forward in the mock response.
        assertEquals("/hola.jsp", resp.getForwardedUrl());
        assertEquals(3, req.getAttribute("veces"));
    }

    @Test
    public void ambitoRequestCreaUnControladorPorPeticion() throws Exception {
        // Each pass gets llamadas 1, which shows a new Saludo for each request; a reused instance
        // would give 2 on the second pass.
        for (int i = 0; i < 2; i++) {
            MockHttpServletRequest req = peticion("/saludo/hola", "veces", "1");
            ejecutar(req);
            assertEquals(1, req.getAttribute("llamadas"));
        }
    }

    @Test
    public void ambitoSessionGuardaElControladorEnLaSesion() throws Exception {
        // Setting the same MockHttpSession on each request stands for one browser session.
        MockHttpSession sesion = new MockHttpSession();
        for (String cantidad : new String[] {"2", "5"}) {
            MockHttpServletRequest req = peticion("/contador/sumar", "cantidad", cantidad);
            req.setSession(sesion);
            assertEquals("ver.jwf", ejecutar(req).getRedirectedUrl());
        }
        MockHttpServletRequest ver = peticion("/contador/ver");
        ver.setSession(sesion);
        assertEquals("/contador.jsp", ejecutar(ver).getForwardedUrl());
        // Both amounts stay in the one session-scoped Contador, in the order they were added.
        assertEquals("[2, 5]", ver.getAttribute("cantidades").toString());

        // This request has no session set, so it reaches a different Contador whose list is empty.
        MockHttpServletRequest otraSesion = peticion("/contador/ver");
        ejecutar(otraSesion);
        assertEquals("[]", otraSesion.getAttribute("cantidades").toString());
    }

    @Test
    public void interceptorConErrorNoEjecutaLaAccion() throws Exception {
        MockHttpSession sesion = new MockHttpSession();
        // Without cantidad, CantidadInterceptor sees a null first argument and records an error.
        MockHttpServletRequest req = peticion("/contador/sumar");
        req.setSession(sesion);
        // The redirect goes to the interceptor's URL, not sumar's ver.jwf, and the empty list read
        // afterwards shows that sumar did not run.
        assertEquals("ver.jwf?error=vacio", ejecutar(req).getRedirectedUrl());
        MockHttpServletRequest ver = peticion("/contador/ver");
        ver.setSession(sesion);
        ejecutar(ver);
        assertEquals("[]", ver.getAttribute("cantidades").toString());
    }

    @Test
    public void vistaFreeMarkerPintaElModeloYLosMensajes() throws Exception {
        // With both bean fields present, the template prints the name and the age.
        MockHttpServletResponse resp = ejecutar(peticion("/saludo/persona", "persona.nombre", "Ana", "persona.edad", "30"));
        assertEquals("Hola Ana 30", resp.getContentAsString().trim());

        // sin persona.nombre la plantilla falla, y el fallo llega al contenedor
        try {
            // The missing field makes the view fail, and the failure must reach the caller as a
            // ServletException whose cause is VistaEjecutorException, not as an error page.
            ejecutar(peticion("/saludo/persona"));
            fail();
        } catch (ServletException e) {
            assertTrue(e.getCause() instanceof VistaEjecutorException);
        }
    }

    @Test
    public void accionDesconocidaPintaLaExcepcionEscapadaSinTrazasFueraDeDebug() throws Exception {
        // The path contains < and >. The page must report the exception with status 500, show the
        // path HTML-escaped, and include no frame from AccionMapa.java.
        MockHttpServletResponse resp = ejecutar(peticion("/no<existe>"));
        assertEquals(500, resp.getStatus());
        String pagina = resp.getContentAsString();
        assertFalse(pagina.contains("AccionMapa.java"));
        assertTrue(pagina.contains("AccionNoEncontradaException"));
        assertTrue(pagina.contains(".no&lt;existe&gt;"));
        assertFalse(pagina.contains("<existe>"));
    }

    @Test
    public void accionDuplicadaSeRechazaAlRegistrarlaYAlEscanear() throws Exception {
        // The test expects a new AccionMapa to resolve /saludo/hola already.
        AccionMapa mapa = new AccionMapa();
        Accion primera = mapa.getAccion("/saludo/hola");
        try {
            // Registering a second action at the same path must throw and leave the first one in
            // place, as the assertSame shows.
            mapa.setAccion("/saludo/hola", new Accion("otro", Aplicacion.AMBITOPETICION.REQUEST, Contador.class, primera.getMetodo(), null));
            fail();
        } catch (AccionDuplicadaException e) {
            assertSame(primera, mapa.getAccion("/saludo/hola"));
        }
        // el controlador Saludo aparece dos veces en WEB-INF/classes, con dos rutas que dan su nombre
        File clases = new File("target/duplicada/WEB-INF/classes");
        // Both files are empty; only their paths matter to this test.
        new File(clases, "org/rendanix/nucleo").mkdirs();
        new File(clases, "org/rendanix/nucleo/jwfServletTest$Saludo.class").createNewFile();
        new File(clases, "org.rendanix.nucleo.jwfServletTest$Saludo.class").createNewFile();
        // The duplicate directory needs the same config file; REPLACE_EXISTING lets the test run
        // again over an earlier copy.
        Files.copy(Paths.get("target/test-webapp/WEB-INF/jwframework-config.xml"), Paths.get("target/duplicada/WEB-INF/jwframework-config.xml"), StandardCopyOption.REPLACE_EXISTING);
        try {
            Aplicacion.getInstancia().inicializaAplicacion(new MockServletContext("file:target/duplicada"));
            fail();
        } catch (AccionDuplicadaException e) {
            assertTrue(e.getMessage().contains(".saludo."));
        } finally {
            // Rebuilds the servlet over target/test-webapp, because the failed reinitialisation
            // changed the shared Aplicacion singleton.
            iniciar();
        }
    }

    @Controlador(nombre = "saludo", requestMap = "/saludo")
    public static class Saludo {
        /**
         * Counts calls on one instance; in request scope every request sees 1.
         */
        private int llamadas;

        @AccionEjecutar(requestMap = "/hola")
        public ModeloVista hola(@AccionEjecutarParametros(nombre = "veces") int veces) {
            Map<String, Object> modelo = new HashMap<>();
            modelo.put("veces", veces);
            modelo.put("llamadas", ++llamadas);
            return new ModeloVista(modelo, "/hola.jsp", new jspVistaEjecutor());
        }

        @AccionEjecutar(requestMap = "/persona")
        public ModeloVista persona(@AccionEjecutarParametros(nombre = "persona") Persona persona) {
            Map<String, Object> modelo = new HashMap<>();
            modelo.put("persona", persona);
            return new ModeloVista(modelo, "persona.ftl", new freeMarkerVistaEjecutor());
        }
    }

    @Controlador(nombre = "contador", requestMap = "/contador", ambito = Aplicacion.AMBITOPETICION.SESSION)
    public static class Contador {
        /**
         * A session-scoped Contador keeps this list across all requests in its session.
         */
        private final List<Integer> cantidades = new ArrayList<>();

        @AccionEjecutar(requestMap = "/sumar", interceptor = CantidadInterceptor.class)
        public ModeloVista sumar(@AccionEjecutarParametros(nombre = "cantidad") int cantidad) {
            cantidades.add(cantidad);
            return new ModeloVista(null, "ver.jwf", new redirectVistaEjecutor());
        }

        @AccionEjecutar(requestMap = "/ver")
        public ModeloVista ver() {
            Map<String, Object> modelo = new HashMap<>();
            // The view gets a copy, so later sums do not change a model that has already been
            // built.
            modelo.put("cantidades", new ArrayList<>(cantidades));
            return new ModeloVista(modelo, "/contador.jsp", new jspVistaEjecutor());
        }
    }

    /** Bloquea la accion cuando falta su argumento. */
    public static class CantidadInterceptor implements Interceptor {
        /**
         * Always returns a result that carries its redirect target. An error is added only when
         * the converted cantidad, argument 0, is null, and then the framework redirects instead of
         * calling sumar.
         */
        public InterceptorResultado validarAccion(HttpServletRequest req, Object controlador, Object[] parametros) {
            InterceptorResultado resultado = new InterceptorResultado("ver.jwf?error=vacio", new redirectVistaEjecutor());
            if (parametros[0] == null) {
                resultado.addErrores("cantidad vacia");
            }
            return resultado;
        }
    }

    /**
     * Filled from persona.nombre and persona.edad through its setters.
     */
    public static class Persona {
        private String nombre;
        private int edad;

        public String getNombre() { return nombre; }
        public void setNombre(String nombre) { this.nombre = nombre; }
        public int getEdad() { return edad; }
        public void setEdad(int edad) { this.edad = edad; }
    }
}
