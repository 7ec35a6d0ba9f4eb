/*
 * Runs the framework as a lazily created singleton: inicializaAplicacion must be called once
 * first, reading WEB-INF/jwframework-config.xml into AplicacionConfiguracion, setting the locale,
 * message bundle and optional FreeMarker configuration, and then building the AccionMapa. Per
 * request, ejecutarAccion maps the URI to an Accion, makes sure session controllers exist, obtains
 * the controller, converts request parameters into method arguments, runs any interceptor and
 * invokes the method to get a ModeloVista. dispatchVista then hands that view name and model to
 * the view executor. Failures during execution are rendered as an HTML 500 page by
 * pintarExcepcion.
 */
package org.rendanix.nucleo;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationTargetException;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.digester3.Digester;
import org.rendanix.anotaciones.AccionEjecutarParametros;
import org.rendanix.anotaciones.NullClass;
import org.rendanix.excepciones.AccionArgumentosException;
import org.rendanix.excepciones.AccionDuplicadaException;
import org.rendanix.excepciones.InterceptorException;
import org.rendanix.excepciones.VistaEjecutorException;
import org.xml.sax.SAXException;

public class Aplicacion {
    /**
     * EL singleton de todo el framework
     */
    private static Aplicacion apInstancia;
    /**
     * Archivo xml de configuracion dentro de WEB-INF
     */
    private final String CONFIGFILE = "/jwframework-config.xml";
    /**
     * Path donde se encuentra el archivo xml de configuracion
     */
    private String pathAplicacion;
    /**
     * Mapa de acciones de los controladores del framework
     */
    private AccionMapa accionMapa;

    /**
     * EL locale de la aplicacion
     */
    private Locale locale;

    /**
     * Ambito de cada una de las acciones del controlador
     */
    public static enum AMBITOPETICION {
        /**
         * REQUEST builds a new controller on each call; SESSION reuses one stored in the HTTP
         * session under the controller name.
         */
        REQUEST, SESSION
    }

    /**
     * Configuracion de la Aplicacion.
     */
    public AplicacionConfiguracion apConfig;

    public AplicacionConfiguracion getApConfig() {
        return apConfig;
    }

    public Locale getLocale() {
        return locale;
    }

    public String getPathAplicacion() {
        return pathAplicacion;
    }

    /**
     * Synchronised so concurrent first calls create only one instance; the static field then keeps
     * it for the life of the loaded class.
     */
    public synchronized static Aplicacion getInstancia() {
        if (apInstancia == null) {
            apInstancia = new Aplicacion();
        }
        return apInstancia;
    }

    public void inicializaAplicacion(ServletContext ctx) throws AccionDuplicadaException {
        // Kept in a field because AccionMapa later scans pathAplicacion plus /classes.
        pathAplicacion = ctx.getRealPath("/WEB-INF");
        File ficheroConfig = new File(pathAplicacion + CONFIGFILE);
        Digester digester = new Digester();
        digester.setValidating(false);
        digester.setNamespaceAware(true);
        // The root element creates the configuration bean and each nested element's text goes
        // through the matching setter, e.g. <debug-mode>true</debug-mode> calls setDebug(true);
        // elements absent from the file leave the fields at false or null.
        digester.addObjectCreate("rendanix-config", AplicacionConfiguracion.class);
        digester.addBeanPropertySetter("rendanix-config/debug-mode", "debug");
        digester.addBeanPropertySetter("rendanix-config/freemaker", "freemaker");
        digester.addBeanPropertySetter("rendanix-config/locale-config/language", "lenguaje");
        digester.addBeanPropertySetter("rendanix-config/locale-config/messages-file", "ficheroMensajes");
        digester.addBeanPropertySetter("rendanix-config/locale-config/resourcebundle", "ficheroMensajesVariable");
        try {
            // If parsing fails the error is printed and initialisation stops with it as the cause.
            apConfig = digester.parse(ficheroConfig);

        } catch (IOException ex) {
            System.out.println("Excepcion:" + ex.toString());
            throw new IllegalStateException(ex);
        } catch (SAXException ex) {
            System.out.println("Excepcion:" + ex.toString());
            throw new IllegalStateException(ex);
        }
        // A missing language element falls back to the JVM default locale; otherwise only a
        // language code is used, e.g. "es" gives a Locale for es with no country.
        if (apConfig.getLenguaje() == null) {
            locale = Locale.getDefault();
        } else {
            locale = new Locale(apConfig.getLenguaje());
        }
        if (apConfig.debug) {
            apConfig.log.debug("rendanix debug: Inicialidando framework - Configurando locale " + locale.getDisplayLanguage());
        }
        if (locale != null) {
            try {
                // Any bundle failure, including a null or unknown base name, is caught and only
                // logged in debug mode, leaving rb null; on success the bundle is also stored as a
                // servlet-context attribute named by ficheroMensajesVariable.
                ResourceBundle rb = ResourceBundle.getBundle(apConfig.getFicheroMensajes(), locale);
                ctx.setAttribute(apConfig.getFicheroMensajesVariable(), rb);
                apConfig.setRb(rb);
                if (apConfig.debug) {
                    apConfig.log.debug("rendanix debug: Inicialidando framework - Configurando fichero de mensajes " + apConfig.getFicheroMensajes());
                }
            } catch (Exception e) {
                if (apConfig.debug) {
                    apConfig.log.debug("rendanix debug:" + e.toString());
                }
            }
        }
        if (apConfig.isFreemaker()) {
            if (apConfig.debug) {
                apConfig.log.debug("rendanix debug: Inicialidando framework - Configurando plantillas freemaker");
            }
            apConfig.setFreeMarkerCfg(ctx);
        }
        // Built last, after pathAplicacion is set, because its constructor reads the path through
        // getInstancia; a duplicate action makes this method throw.
        accionMapa = new AccionMapa();
    }

    public ModeloVista ejecutarAccion(HttpServletRequest request, HttpServletResponse response, ServletContext ctx) throws IOException, InterceptorException {
        ModeloVista mv = null;
        String accionPath = request.getRequestURI();
        // The action key is the URI between the context path and the first ".jwf", e.g. context
        // /app and URI /app/usuario/alta.jwf give /usuario/alta; without ".jwf" substring throws
        // here, outside the try, so that exception reaches the caller.
        int posFin = accionPath.indexOf(".jwf");
        int posIni = request.getContextPath().length();
        accionPath = accionPath.substring(posIni, posFin);
        try{
            Object controlador=null;
            Accion accionEjecutar=accionMapa.getAccion(accionPath);
            // Runs on every request and creates each missing session-scoped controller, so the
            // session lookup below finds one.
            PonerControladoresSesion(request);
            if(getInstancia().apConfig.isDebug()){
                apConfig.log.debug("rendanix debug:controlador  "+accionEjecutar.getNombreControlador()+" ambito "+accionEjecutar.getAmbito());
            }
            // A session controller comes from the session attribute named after the controller; a
            // request controller is created fresh through its public no-argument constructor, and
            // if that constructor is missing the request ends in the error page.
            if(accionEjecutar.getAmbito()==AMBITOPETICION.SESSION){
                controlador= request.getSession().getAttribute(accionEjecutar.getNombreControlador());
                if(getInstancia().apConfig.isDebug()){
                    apConfig.log.debug("rendanix debug: Recuperando de la session el controlador  "+accionEjecutar.getNombreControlador());
                }
            }else{
                controlador= accionEjecutar.getControlador().getConstructor().newInstance();
            }
            // Arguments are built before the interceptor so it can inspect them; for a method
            // without parameters this is null, which invoke accepts as no arguments.
            Object[] parametros = getArgumentosAccion(request, accionEjecutar);
            // NullClass, the annotation default, means no interceptor.
            if(!accionEjecutar.getInterceptor().equals(NullClass.class)){
                try{
                    if(getInstancia().apConfig.isDebug()){
                        apConfig.log.debug("rendanix debug: Ejecutando Interceptor de Accion "+accionEjecutar.getInterceptor().getName());
                    }
                    // Created per request through its no-argument constructor; any failure here,
                    // in validarAccion or while rendering the error view is turned into
                    // InterceptorException, which the outer catch then renders as the error page.
                    Interceptor interceptor = (Interceptor)accionEjecutar.getInterceptor().newInstance();
                    InterceptorResultado resultado=interceptor.validarAccion(request,controlador,parametros);
                    // hayErrores returns the number of errors; any positive count renders the
                    // interceptor's error view with an empty model and returns null, so the action
                    // method never runs.
                    if(resultado.hayErrores()>0){
                        if(getInstancia().apConfig.isDebug()){
                            apConfig.log.debug("rendanix debug: El interceptor de la accion "+accionEjecutar.getInterceptor().getName()+" ha retornado "+resultado.hayErrores()+" error/errores");
                        }
                        VistaEjecutor ej=resultado.getVistaErrorEjecutor();
                        Map modelo=new HashMap<String,Object>();
                        ej.ejecutarVista(request,response,resultado.getVistaError(),modelo);
                        return null;
                    }
                }catch(Exception e){
                    throw new InterceptorException("Se ha producido un error en la intercepcion de la accion "+accionEjecutar.getInterceptor().getName());
                }
            }
            if(getInstancia().apConfig.isDebug()){
                apConfig.log.debug("rendanix debug: Ejecutando Accion "+accionEjecutar.getNombreControlador()+"."+accionEjecutar.getMetodo().getName());
            }
            // The result is cast to ModeloVista, so a method returning another type fails here;
            // exceptions thrown by the action itself arrive wrapped in InvocationTargetException.
            mv=(ModeloVista)accionEjecutar.getMetodo().invoke(controlador, parametros);
            return mv;
        }catch(Exception e){
            // Any failure, such as an unknown action, argument conversion, reflection or
            // interceptor error, writes the HTML error page, and the method then returns null.
            pintarExcepcion(e,response);
        }
        return mv;
    }
    /**
     * Walks every registered action, so a controller with several actions is checked once per
     * action but created only on the first missing lookup; controllers sharing a nombre share one
     * session slot.
     */
    private void PonerControladoresSesion(HttpServletRequest request) throws NoSuchMethodException, InstantiationException, IllegalAccessException, IllegalArgumentException, InvocationTargetException{
        for(Accion ac : accionMapa.acciones.values()){
            if(ac.getAmbito()==AMBITOPETICION.SESSION){
                Object controlador= request.getSession().getAttribute(ac.getNombreControlador());
                if(controlador==null){
                    controlador=ac.getControlador().getConstructor().newInstance();
                    request.getSession().setAttribute(ac.getNombreControlador(),controlador);
                    if(getInstancia().apConfig.isDebug()){
                        apConfig.log.debug("rendanix debug: Poniendo en la session el controlador  "+ac.getNombreControlador());
                    }
                }
            }
        }
    }
    /**
     * Requires a non-null ModeloVista; its own executor renders the view name with the model map.
     */
    public void dispatchVista(HttpServletRequest req, HttpServletResponse resp, ModeloVista mv) throws VistaEjecutorException {
        if (mv == null) {
            throw new VistaEjecutorException("No hay vista asociada al modelo");
        }
        VistaEjecutor ve = mv.getvEjecutor();
        if (apConfig.isDebug()) {
            apConfig.log.debug("rendanix debug: Ejecutando vista " + mv.getVista());
        }
        ve.ejecutarVista(req, resp, mv.getVista(), mv.getModelo());
    }

    /**
     * Returns null for a method without parameters, otherwise one slot per parameter in
     * declaration order. Every parameter must carry at least one annotation or the call fails; a
     * parameter whose annotations do not include AccionEjecutarParametros leaves its slot null.
     */
    private Object[] getArgumentosAccion(HttpServletRequest req, Accion accion) throws AccionArgumentosException{
        if (accion.getMetodo().getGenericParameterTypes().length == 0) {
            return null;
        }
        Class<?>[] argumentosSolicitadosTipos = accion.getMetodo().getParameterTypes();
        Annotation[][] anotacionesParametros = accion.getMetodo().getParameterAnnotations();
        Object[] parametrosAccion= new Object[argumentosSolicitadosTipos.length];
        for (int i = 0; i < anotacionesParametros.length; i++) {
            if (anotacionesParametros[i].length < 1) {
                throw new AccionArgumentosException("No se ha declarado bien el parametro de la accion");
            }
            for (int j = 0; j < anotacionesParametros[i].length; j++) {
                if (AccionEjecutarParametros.class.equals(anotacionesParametros[i][j].annotationType())) {
                    Object parametro = null;
                    AccionEjecutarParametros parametroSolicitado = (AccionEjecutarParametros) anotacionesParametros[i][j];
                    // Primitives, String and Date are converted from a single request parameter;
                    // other types are built as beans from the request.
                    if(argumentosSolicitadosTipos[i].isPrimitive() || argumentosSolicitadosTipos[i].equals(String.class) || argumentosSolicitadosTipos[i].equals(Date.class)){
                        try{
                            // getParameter returns null for an absent parameter; any conversion
                            // error becomes AccionArgumentosException naming the target type.
                            parametro = jwfUtils.ConvertirTipo(argumentosSolicitadosTipos[i], req.getParameter(parametroSolicitado.nombre()));

                        }catch(Exception e){
                            throw new AccionArgumentosException("Error al convertir parametro "+argumentosSolicitadosTipos[i].getName());
                        }
                    }else {
                        parametro = jwfUtils.ConvertirBean(argumentosSolicitadosTipos[i], parametroSolicitado.nombre(), req);
                    }
                    // Each argument keeps the position of its parameter.
                    parametrosAccion[i]=parametro;
                }
            }
        }
        return parametrosAccion;
    }

    /**
     * Writes an HTML error page with status 500, escaping text so exception messages cannot inject
     * markup. The chain of causes and the stack traces are shown only in debug mode.
     */
    private void pintarExcepcion(Exception e,HttpServletResponse res)throws IOException{
        if(e==null)return;
        Throwable te=e;
        // Status and content type are set before anything is written to the body, so they still
        // reach the client.
        res.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
        res.setContentType("text/html");
        PrintWriter wri=res.getWriter();
        wri.write("<html><head><title>Rendanix Exception</title></head><body>");
        wri.write("<h1 style=\"color:red;\">Excepcion del rendanix</h1>");
        wri.write("<p>Rendanix ha producido la siguiente Excepcion de ejecucion:</p>");
        if(Aplicacion.getInstancia().apConfig.isDebug()){
            Aplicacion.getInstancia().apConfig.log.debug("Se ha producido una excepcion en la ejecucion del rendanix.");
        }
        // The cap of 20 bounds the walk over getCause, e.g. a chain of causes that loops back on
        // itself.
        for(int i=0;i<20;i++) {
            if(te==null)break;
            wri.write("<div><strong>Excepcion producida: "+escaparHtml(te.toString())+"</strong>");
            if(Aplicacion.getInstancia().apConfig.isDebug()){
                Aplicacion.getInstancia().apConfig.log.error("Excepcion producida: "+te.toString());
            }
            for(StackTraceElement elementoTraza:te.getStackTrace()){
                if(Aplicacion.getInstancia().apConfig.isDebug()){
                    wri.write("<br/>&nbsp;&nbsp;"+escaparHtml(elementoTraza.toString()));
                    Aplicacion.getInstancia().apConfig.log.error(elementoTraza.toString());
                }
            }
            wri.write("</div>");
            if(!Aplicacion.getInstancia().apConfig.isDebug())break;
            te=te.getCause();
        }
        wri.write("</body></html>");
    }

    /**
     * Escapa los caracteres especiales de HTML del texto a pintar.
     */
    private static String escaparHtml(String texto){
        // & is replaced first so the entities added by later replacements are not escaped twice,
        // e.g. "<" becomes "&lt;" rather than "&amp;lt;".
        return texto.replace("&","&amp;").replace("<","&lt;").replace(">","&gt;").replace("\"","&quot;");
    }
}
