/*
 * Body tag that wraps its evaluated body in an HTML form. Nested input tags run inside the body
 * and register fields in the required and numeric maps. doAfterBody then writes, in one print, the
 * header, the form element, hidden inputs, an optional client-side validation script, the body and
 * the footer. doEndTag and release clear all state, so a reused instance starts empty.
 */
package org.rendanix.taglib;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.BodyContent;
import javax.servlet.jsp.tagext.BodyTagSupport;

/**
 * implementacion de un froulario jsp
 * usage:
 *    <jwf:form name="formulario">
 *    </jwf:form>
 */
public class FormTag extends BodyTagSupport {

    private String header = null;
    private String footer = null;
    private String name = null;
    private String action = null;
    private String method = null;
    private String onsubmit = null;
    private String controllerUrl = null;
    private String controllerName = null;
    /**
     * Flat list of alternating entries: element 2k is a name and 2k+1 is its value.
     */
    private Vector params =null;
    /**
     * Maps each field name to its error message for fields that must not be empty. Nested inputs
     * fill it while the body runs.
     */
    private Map validatorRequired = new HashMap();
    private Map validatorNumerico = new HashMap();
    /**
     * Only the exact string "true" turns on the onsubmit hook and the script.
     */
    private String validator;
    private String style;


    /**
     * propiedad name
     * @return el name del formulario
     */
    public void setName(String name) {
        this.name = name;
    }
    public String getName() {
        return name;
    }


    /**
     * propiedad action
     * @return action
     */
    public void setAction(String action) {
        this.action = action;
    }
    public String getAction() {
        return action;
    }


    /**
     * propiedad method
     * @return method
     */
    public void setMethod(String method) {
        this.method = method;
    }
    public String getMethod() {
        return method;
    }


    /**
     * propiedad onsubmit
     * @return onsubmit
     */
    public String getOnsubmit() {
        return onsubmit;
    }
    public void setOnsubmit(String onsubmit) {
        this.onsubmit = onsubmit;
    }


    /**
     * propiedad header
     * @return header
     */
    public void setHeader(String header) {
        this.header = header;
    }
    public String getHeader() {
        return  header;
    }


    /**
     * propiedad footer
     * @return footer
     */
    public void setFooter(String footer) {
        this.footer = footer;
    }
    public String getFooter() {
        return  footer;
    }


    /**
     * propiedad validator
     * @return validator
     */
    public String getValidator() {
        return validator;
    }
    public void setValidator(String validator) {
        this.validator = validator;
    }


    /**
     * propiedad style
     * @return el stilo del formulario
     */
    public String getStyle() {
        return style;
    }
    public void setStyle(String style) {
        this.style = style;
    }


    /**
     * Stores a name/value pair that is written as a hidden input.
     */
    public void setParameter(String paramName, String paramValue) {
        // The vector is created on first use. Name and value are appended together, so the pairs
        // stay aligned for the hidden-input loop.
        if(params == null)
            params = new Vector();
        params.addElement(paramName);
        params.addElement(paramValue);
    }

    /**
     * añade un campo a validar required
     * @param campo
     * @param error
     */
    public void addCampoValidacion(String campo, String error){
        // Blank field names are ignored, and so is a missing or empty message, so such a field
        // gets no check.
        if (campo==null || campo.equals("")) return;
        // The stored message ends in backslash-n, which the JavaScript string reads as a line
        // break in the alert.
        if (error!=null && !"".equals(error)) validatorRequired.put(campo, error+"\\n");
    }

    /**
     * añade un campo a validar numerico
     * @param campo
     * @param error
     */
    public void addNumericoValidacion(String campo, String error){
        // Same rules as the required check. A later call for the same field replaces its message.
        if (campo==null || campo.equals("")) return;
        if (error!=null && !"".equals(error)) validatorNumerico.put(campo, error+"\\n");
    }


  
    /**
     * Runs after the body is evaluated, when the nested tags have already registered their checks.
     * That is why the script is built here.
     */
    public int doAfterBody() throws JspException{
        BodyContent bodyContent = getBodyContent();
        JspWriter jspWriter = bodyContent.getEnclosingWriter();
        HttpServletResponse httpResponse=
                   (HttpServletResponse)pageContext.getResponse();
        String bodyText = "";
        StringBuilder html=new StringBuilder("");
        // fin de inicializacion

        int index = 0;
        if (bodyContent != null)
        {
            bodyText = bodyContent.getString();
            // The buffered body is captured and cleared so it is written only once, inside the
            // form.
            bodyContent.clearBody();
        }

        // pintamos la cabecera si la tiene
        if (header!=null){html.append(header);html.append("\n");}

            
        html.append("<form");
        
	if (name!=null)
        {
            html.append(" name=\"");
            html.append(name);
            html.append("\"");
        }

    	if (style!=null)
        {
            html.append(" class='");
            html.append(style);
            html.append("'");
        }

	if (action!=null)
        {
            html.append(" action=\"");
            // encodeURL may add the session id when cookies are not in use.
            html.append(httpResponse.encodeURL(action));
            html.append("\"");
        }

        // A form without a method defaults to POST. dropData resets the method, so each use gets
        // the default again.
        if (method==null) setMethod("POST");
        html.append(" method=\"");
        html.append(method);
        html.append("\"");
            
        // For example, validator "true", name "alta" and onsubmit "x();" give onsubmit="return
        // validar_alta();x();". The validator's return ends the handler.
        if (this.onsubmit!=null || "true".equals(validator)){
            html.append(" onsubmit=\"");
            if ("true".equals(validator)) html.append("return validar_"+name+"();");
            if (this.onsubmit!=null) html.append(this.onsubmit);
            html.append("\"");
        }
        html.append(">\n");


         // si tiene accion agregamos el control en un hidden
		// y lo codificamos en la URL (si el browser no soporta cookies)
        if (action!=null){
            html.append("<input type=\"hidden\" name=\"");
            html.append(controllerName);
            html.append("\" value=\"");
            html.append(httpResponse.encodeURL(action));
            html.append("\">\n");
        }

        //añadimos los parametros necesarios en hidden
        while(params!=null && index < params.size()){
            html.append("<input type=\"hidden\" name=\"");
            html.append(escaparHtml((String)params.elementAt(index)));
            html.append("\" value=\"");
            html.append(escaparHtml((String)params.elementAt(index + 1)));
            html.append("\">\n");
            index += 2;
        }

        // aqui pongo la función de validacion cliente
        if ("true".equals(validator)){
                 // Builds validar_<name>, which collects one message per failing field in
                 // camposnulos. It shows them in an alert and returns false to stop submission, or
                 // returns true when nothing failed.
                 StringBuffer funcionValidar=new StringBuffer("<script type=\"text/javascript\">");
                 funcionValidar.append("function validar_"+name+"() {");
                 funcionValidar.append("var camposnulos='';");
                 Iterator i=validatorRequired.entrySet().iterator();
                 while(i.hasNext()){
                        Map.Entry ent=(Map.Entry)i.next();
                        String campo=escaparJs((String)ent.getKey());
                        String mensaje=escaparJs((String)ent.getValue());
                        // Quotes in the field and message are escaped for the JavaScript strings.
                        funcionValidar.append(" if (document.forms[\""+name+"\"][\""+campo+"\"].value == null ");
                        funcionValidar.append(" || document.forms[\""+name+"\"][\""+campo+"\"].value == \"\") {");
                        funcionValidar.append(" camposnulos=camposnulos+'"+campo+": "+mensaje+"' ;");
                        funcionValidar.append("} ");
                 }
                 
               i=validatorNumerico.entrySet().iterator();
                 while(i.hasNext()){
                        Map.Entry ent=(Map.Entry)i.next();
                        String campo=escaparJs((String)ent.getKey());
                        String mensaje=escaparJs((String)ent.getValue());
                        // isNaN converts the text first, so an empty value counts as numeric
                        // because it converts to 0.
                        funcionValidar.append(" if (isNaN(document.forms[\""+name+"\"][\""+campo+"\"].value)) {");
                        funcionValidar.append(" camposnulos=camposnulos+'"+campo+": "+mensaje+"'; ");
                        funcionValidar.append("} ");
                 }
                 funcionValidar.append(" if (camposnulos=='') return true;");
                 funcionValidar.append(" alert(camposnulos);return false;");
                 funcionValidar.append("} </script>");
                 html.append(funcionValidar);
        }

        //aqui el contenido del body
        html.append(bodyText);

        html.append("\n</form>\n");
        // pintamos el pie si lo tiene
        if (footer!=null) html.append(footer);
        try
        {
            // Any write failure becomes a JspException.
            jspWriter.print(html.toString());
        }
        catch (Exception e)
        {throw new JspException ("Error al escribir el body");}

        // SKIP_BODY stops further body evaluation, so the form is written once.
        return SKIP_BODY;
    }
    
 

    public int doEndTag() throws JspException {
        dropData();
        return EVAL_PAGE;
    }

   /**
    * liberar los datos
    */
   public void release(){
          dropData();
   }


   /**
    * poner a null las variables_privadas
    */
   private static String escaparHtml(String texto) {
        // Same five-character HTML escaping as in the other tags.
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

   /**
    * Escapa las comillas del texto para una cadena JavaScript.
    */
   private static String escaparJs(String texto) {
        // Only quotes are escaped. Backslashes pass unchanged, so the backslash-n on each message
        // still acts as a JavaScript line break.
        return texto.replace("'", "\\'").replace("\"", "\\\"");
   }

   /**
    * Resets every attribute and the validator maps, so nothing carries over to a reused instance.
    */
   private void dropData() {
        // The maps are cleared in place. params becomes null and is created again by the next
        // setParameter.
        validatorRequired.clear();
        validatorNumerico.clear();
        validator=null;
        style=null;
        this.header=null;
        this.footer=null;
        controllerUrl=null;
        controllerName=null;
        this.name=null;
        this.action=null;
        this.method=null;
        this.onsubmit=null;
        params=null;
   }


}// clase principal
