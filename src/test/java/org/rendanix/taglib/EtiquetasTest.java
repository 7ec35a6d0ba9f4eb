/*
 * Drives the tags FormTag, InputPasswordTag and ErrorTag through their lifecycle methods by hand.
 * A MockPageContext and MockBodyContent stand in for the JSP container. The tests check the form's
 * markup and its generated validation script, escaping of attributes and errors, the rule that a
 * required password needs a name, and each of ErrorTag's output modes. Output written to the page
 * accumulates across a test, so later checks use endsWith.
 */
package org.rendanix.taglib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.beans.PropertyDescriptor;
import java.io.StringWriter;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.servlet.jsp.JspException;

import org.junit.Test;
import org.springframework.mock.web.MockBodyContent;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockPageContext;

/**
 * Las etiquetas jwf:form, jwf:password y jwf:error, llamadas como lo hace un contenedor JSP.
 */
public class EtiquetasTest {

    /**
     * JUnit creates a new instance for each test, so each test starts with an empty page.
     */
    private final MockPageContext pagina = new MockPageContext();

    /**
     * Returns everything the tags have written to the page response so far, not only the last
     * call's output.
     */
    private String salida() throws Exception {
        return ((MockHttpServletResponse) pagina.getResponse()).getContentAsString();
    }

    @Test
    public void formularioConPasswordAnidadoPintaFormularioYValidacion() throws Exception {
        FormTag form = new FormTag();
        form.setPageContext(pagina);
        form.setName("formulario");
        form.setAction("alta.jwf");
        form.setValidator("true");
        // The form starts before its child, so the password tag can register with it through
        // setParent.
        form.doStartTag();

        InputPasswordTag clave = new InputPasswordTag();
        clave.setPageContext(pagina);
        clave.setParent(form);
        clave.setName("clave");
        clave.setRequired("true");
        clave.setEsnumerico("true");
        clave.setTextorequired("obligatoria");
        // required and esnumerico each add a check to the form's script, and textorequired
        // supplies the message for the empty check.
        clave.doStartTag();

        StringWriter html = new StringWriter();
        // The form writes its final markup to html, which is the writer enclosing the body
        // content, ending with the body text.
        form.setBodyContent(new MockBodyContent("<input type=\"submit\">", html));
        form.doAfterBody();
        form.doEndTag();

        String texto = html.toString();
        // POST is the default method, and onsubmit calls validar_ followed by the form's name.
        assertTrue(texto.startsWith("<form name=\"formulario\" action=\"alta.jwf\" method=\"POST\" onsubmit=\"return validar_formulario();\">"));
        assertTrue(texto.contains("value=\"alta.jwf\">"));
        assertTrue(texto.contains("function validar_formulario()"));
        // An empty field appends "clave: obligatoria" to camposnulos.
        assertTrue(texto.contains("document.forms[\"formulario\"][\"clave\"].value == \"\") { camposnulos=camposnulos+'clave: obligatoria"));
        assertTrue(texto.contains("isNaN(document.forms[\"formulario\"][\"clave\"].value)"));
        assertTrue(texto.endsWith("<input type=\"submit\">\n</form>\n"));

        // el contenedor reutiliza la instancia para otro formulario, sin el password
        form.setName("otro");
        // Reusing the instance for form "otro" must give a script with its own name and without
        // the first form's clave field.
        form.setValidator("true");
        html = new StringWriter();
        form.setBodyContent(new MockBodyContent("", html));
        form.doAfterBody();
        assertTrue(html.toString().contains("function validar_otro()"));
        assertFalse(html.toString().contains("clave"));
    }

    @Test
    public void passwordEscapaSusAtributosYExigeNombreSiEsRequerido() throws Exception {
        // el contenedor JSP busca el setter de cada atributo por introspeccion
        assertEquals(int.class, new PropertyDescriptor("maxlength", InputPasswordTag.class).getWriteMethod().getParameterTypes()[0]);

        InputPasswordTag clave = new InputPasswordTag();
        clave.setPageContext(pagina);
        clave.setName("clave");
        clave.setValue("a\"<b>");
        clave.setMaxlength(8);
        clave.doStartTag();
        // For example, a"<b> is escaped to a&quot;&lt;b&gt;.
        assertTrue(salida().contains("name=\"clave\" value=\"a&quot;&lt;b&gt;\" maxlength=\"8\">"));

        InputPasswordTag sinNombre = new InputPasswordTag();
        sinNombre.setPageContext(pagina);
        // The parent is a FormTag, but the tag has no name, so doStartTag must throw a
        // JspException that mentions name.
        sinNombre.setParent(new FormTag());
        sinNombre.setRequired("true");
        try {
            sinNombre.doStartTag();
            fail();
        } catch (JspException e) {
            assertTrue(e.getMessage().contains("name"));
        }
    }

    @Test
    public void errorPintaTodosUnoElDivONada() throws Exception {
        Map<String, String> errores = new LinkedHashMap<>();
        errores.put("nombre", "<vacio>");
        errores.put("edad", "no es un numero");
        ErrorTag error = new ErrorTag();
        error.setPageContext(pagina);

        // With no error map set, the tag writes nothing.
        error.doStartTag();
        assertEquals("", salida());

        error.setErrores(errores);
        error.doStartTag();
        // Each error is printed as key, a space, the escaped message and a newline, in
        // LinkedHashMap insertion order.
        assertEquals("nombre &lt;vacio&gt;\nedad no es un numero\n", salida());

        error.setErrorConcreto("edad");
        error.setEstilo("errores");
        error.doStartTag();
        // endsWith is used because salida still holds the previous output; only the chosen error
        // appears, inside a div of the given class.
        assertTrue(salida().endsWith("<div class='errores'>\nedad no es un numero\n</div>\n"));
    }
}
