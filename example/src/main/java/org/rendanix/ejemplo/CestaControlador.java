/*
 * Keeps a shopping list of item names for each session. The add action appends the request's
 * articulo parameter and redirects to the list. The list action hands a copy of the items to
 * /cesta.jsp. Add is declared with ArticuloInterceptor, which flags a missing or empty articulo.
 */
package org.rendanix.ejemplo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.rendanix.anotaciones.AccionEjecutar;
import org.rendanix.anotaciones.AccionEjecutarParametros;
import org.rendanix.anotaciones.Controlador;
import org.rendanix.nucleo.Aplicacion;
import org.rendanix.nucleo.ModeloVista;
import org.rendanix.nucleo.jspVistaEjecutor;
import org.rendanix.nucleo.redirectVistaEjecutor;

/**
 * Controlador de ambito SESSION: la misma instancia, y su lista, durante toda la sesion.
 */
@Controlador(nombre = "cestaControlador", requestMap = "/cesta", ambito = Aplicacion.AMBITOPETICION.SESSION)
public class CestaControlador {

    /**
     * Gains one entry per add that runs, and repeated names are kept because List allows
     * duplicates.
     */
    private List<String> articulos = new ArrayList<String>();

    /**
     * /cesta/anadir.jwf?articulo=pan, solo si el interceptor lo deja pasar
     */
    @AccionEjecutar(requestMap = "/anadir", interceptor = ArticuloInterceptor.class)
    public ModeloVista anadir(@AccionEjecutarParametros(nombre = "articulo") String articulo) {
        articulos.add(articulo);
        // There is no model, and the relative target lista.jwf resolves from /cesta/anadir.jwf to
        // /cesta/lista.jwf.
        return new ModeloVista(null, "lista.jwf", new redirectVistaEjecutor());
    }

    /**
     * /cesta/lista.jwf
     */
    @AccionEjecutar(requestMap = "/lista")
    public ModeloVista lista() {
        Map<String, Object> modelo = new HashMap<String, Object>();
        // The model gets a snapshot, so later adds to the session list do not change a model that
        // has already been built.
        modelo.put("articulos", new ArrayList<String>(articulos));
        return new ModeloVista(modelo, "/cesta.jsp", new jspVistaEjecutor());
    }
}
