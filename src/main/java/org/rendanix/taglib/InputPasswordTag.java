/*
 * JSP tag that writes a password input. When it sits directly inside a FormTag, it also registers
 * the field for the form's client-side required and numeric checks. Attribute values are
 * HTML-escaped, and null attributes or a maxlength of zero or less are left out.
 */
package org.rendanix.taglib;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTagSupport;

public class InputPasswordTag  extends BodyTagSupport {

   private String name;
   private String value;
   private String size;
   /**
    * This is an int, so the default of zero means no maxlength attribute is written.
    */
   private int maxlength;
   private String required;
   private String textorequired;
   private String pattern;
   private String title;
   /**
    * Only the exact string "true" enables the numeric check, and required works the same way.
    */
   private String esnumerico;


   /*getters and setter */

    public String getEsnumerico() {
        return esnumerico;
    }

    public void setEsnumerico(String esnumerico) {
        this.esnumerico = esnumerico;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public int getMaxlength() {
        return maxlength;
    }

    public void setMaxlength(int maxlength) {
        this.maxlength = maxlength;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRequired() {
        return required;
    }

    public void setRequired(String required) {
        this.required = required;
    }

    public String getTextorequired() {
        return textorequired;
    }

    public void setTextorequired(String textorequired) {
        this.textorequired = textorequired;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getPattern() {
        return pattern;
    }

    public void setPattern(String pattern) {
        this.pattern = pattern;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Registration happens here, before the enclosing FormTag builds its script in doAfterBody.
     */
    @Override
   public int doStartTag() throws JspException{
        StringBuilder html=new StringBuilder("");
        html.append(" <input type=\"password\" ");
        if (this.name!=null){html.append(" name=\"");html.append(escaparHtml(this.name));html.append("\"");}
        if (this.value!=null){html.append(" value=\"");html.append(escaparHtml(this.value));html.append("\"");}
        if (this.size!=null){html.append(" size=\"");html.append(escaparHtml(this.size));html.append("\"");}
        if (this.maxlength>0){html.append(" maxlength=\"");html.append(this.maxlength);html.append("\"");}
        if (this.pattern!=null){html.append(" pattern=\""); html.append(escaparHtml(this.pattern));html.append("\""); }
        if (this.title!=null){html.append(" title=\""); html.append(escaparHtml(this.title));html.append("\""); }

        // si debe ser requerido
        if ("true".equals(required) && getParent() instanceof FormTag){
             // getParent gives only the immediate enclosing tag, so an input nested in another tag
             // inside the form registers nothing. A name is needed because the generated script
             // looks the field up by name.
             if (this.name==null) throw new JspException("Si el input es required se necesita el campo name.");
             try{
                  FormTag formTag= (FormTag)getParent();
                  // textorequired is the alert text. If it is null or empty, the form stores no
                  // check for this field.
                  formTag.addCampoValidacion(this.name,this.textorequired);
             }
             catch(Exception e){
                 throw new JspException();
             }
             
        }


        if ("true".equals(esnumerico) && getParent() instanceof FormTag){
             if (this.name==null) throw new JspException("Si el input es required se necesita el campo name.");
             try{
                  FormTag formTag= (FormTag)getParent();
                  // The numeric check reuses textorequired as its message, so it is also dropped
                  // when that text is empty.
                  formTag.addNumericoValidacion(this.name,this.textorequired);
             }
             catch(Exception e){
                 throw new JspException();
             }

        }
        html.append(">");
        try{
           pageContext.getOut().println(html.toString());
        }  catch (IOException e){}
        return EVAL_BODY_BUFFERED;
   }

   /**
    * Escapes <, >, & and both kinds of quote so values stay inside their double-quoted attributes.
    * For example, a"b becomes a&quot;b.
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
