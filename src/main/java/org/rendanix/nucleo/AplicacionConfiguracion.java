/*
 * Holds the settings that Aplicacion's Digester fills from the XML file through these setters,
 * plus the objects built from them during start-up: the message ResourceBundle and the FreeMarker
 * Configuration. The public debug flag and log are read directly by Aplicacion and AccionMapa to
 * gate and write debug output.
 */
package org.rendanix.nucleo;

import freemarker.template.Configuration;
import freemarker.template.DefaultObjectWrapper;

import java.io.File;
import java.io.IOException;
import java.util.ResourceBundle;

import javax.servlet.ServletContext;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Datos de configuracion de la aplicacion
 *
 */
public class AplicacionConfiguracion {
    /**
     * Public because other classes read it directly; the XML debug-mode element sets it through
     * setDebug.
     */
    public boolean debug;

    private String lenguaje;

    private String ficheroMensajes;

    private String ficheroMensajesVariable;

    private boolean freemaker;

    private Configuration freeMarkerCfg;

    private ResourceBundle rb;

    /**
     * One logger that Aplicacion and AccionMapa also write to through apConfig.log.
     */
    final public Log log = LogFactory.getLog(AplicacionConfiguracion.class);


    public AplicacionConfiguracion() {

    }

    /**
     * Configuracion de Freemarkers
     *
     * @param ctx contexto del servlet cuya raiz se usa como directorio de plantillas
     */
    public void setFreeMarkerCfg(ServletContext ctx) {
        // Templates load from the web application's root directory on disk; an IOException is
        // logged in debug mode and printed, but the new Configuration is kept without that
        // directory.
        freeMarkerCfg = new Configuration();
        try {
            freeMarkerCfg.setDirectoryForTemplateLoading(new File(ctx.getRealPath("")));
            freeMarkerCfg.setObjectWrapper(new DefaultObjectWrapper());
        } catch (IOException e) {
            if(isDebug()){
                log.debug("rendanix debug: Error al inicializar plantillas freemaker /n"+e.toString());
            }
            e.printStackTrace();
        }
    }

    public Configuration getFreeMarkerCfg() {
        return freeMarkerCfg;
    }

    public ResourceBundle getRb() {
        return rb;
    }

    public void setRb(ResourceBundle rb) {
        this.rb = rb;
    }

    public String getFicheroMensajes() {
        return ficheroMensajes;
    }

    public void setFicheroMensajes(String ficheroMensajes) {
        this.ficheroMensajes = ficheroMensajes;
    }

    public String getFicheroMensajesVariable() {
        return ficheroMensajesVariable;
    }

    public void setFicheroMensajesVariable(String ficheroMensajesVariable) {
        this.ficheroMensajesVariable = ficheroMensajesVariable;
    }

    public boolean isFreemaker() {
        return freemaker;
    }

    public void setFreemaker(boolean freemaker) {
        this.freemaker = freemaker;
    }

    public String getLenguaje() {
        return lenguaje;
    }

    public void setLenguaje(String lenguaje) {
        this.lenguaje = lenguaje;
    }

    public boolean isDebug() {
        return debug;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }
}
