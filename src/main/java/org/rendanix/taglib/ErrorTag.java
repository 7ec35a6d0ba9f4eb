/*
 * JSP tag that prints an error map into the page, HTML-escaping every key and value. It prints
 * either every entry or only the one keyed by errorConcreto, optionally wrapped in a div whose
 * class is estilo.
 */
package org.rendanix.taglib;

import java.io.IOException;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

public class ErrorTag extends TagSupport {
    private Map errores;
    private String errorConcreto;
    private String estilo;

    public ErrorTag(){
    }

    /**
     * propiedad errorConcreto
     * @return errorConcreto
     */
    public String getErrorConcreto() {return errorConcreto;}
    public void setErrorConcreto(String errorConcreto) {this.errorConcreto = errorConcreto;}

    /**
     * propiedad errores
     * @return errores
     */
    public Map getErrores() {return errores;}
    public void setErrores(Map errores) {this.errores = errores;}

    /**
     * propiedad estilo
     * @return estilo
     */
    public String getEstilo() {return estilo;}
    public void setEstilo(String estilo) {this.estilo = estilo;}


    /**
     *escribe los errores, si tiene estilo pondrá un DIVcon estilo
     * @return
     * @throws javax.servlet.jsp.JspException
     */
    @Override
    public int doStartTag() throws JspException{
        // A null or empty map prints nothing, not even the div.
        if (errores==null) return SKIP_BODY;
        try{
            if (errores.size()>0){
                // When errorConcreto names a key absent from the map, get returns null and the
                // line shows that key followed by the text null.
                Iterator i= errores.entrySet().iterator();
                // si tiene estilo formaremos un DIV con class=estilo
                if (estilo!=null) pageContext.getOut().println("<div class='"+escaparHtml(estilo)+"'>");

                //vemos si tenemos un error especifico a sacar
                if (errorConcreto==null){
                    while(i.hasNext()){
                            Map.Entry entrada = (Map.Entry)i.next();
                            // Each entry goes on its own line as key, space, value, in the map's
                            // iteration order.
                            pageContext.getOut().println(escaparHtml(String.valueOf(entrada.getKey()))+ " " + escaparHtml(String.valueOf(entrada.getValue()))+"");

                    }
                }
                else pageContext.getOut().println(escaparHtml(String.valueOf(errorConcreto))+' '+escaparHtml(String.valueOf(errores.get(errorConcreto))));
                if (estilo!=null) pageContext.getOut().println("</div>");
            }
        }
        catch(IOException e){
            throw new JspException("Error: IOException" + e.getMessage());
        }
        return SKIP_BODY;
    }

    /**
     * Replaces the five characters that are special in HTML, so a<b becomes a&lt;b. Null stays
     * null.
     */
    private static String escaparHtml(String texto) {
        if (texto == null) return null;
        StringBuilder sb = new StringBuilder(texto.length());
        for (char c : texto.toCharArray()) {
            switch (c) {
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '&': sb.append("&amp;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&#39;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

}
