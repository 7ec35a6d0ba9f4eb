<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://rendanix.org/jwf" prefix="jwf" %>
<html>
<head><title>hola</title></head>
<body>
<h1>${mensajes.saludo}</h1>
<p>nombre: ${nombre}, veces: ${veces}</p>
<jwf:error errores="${errores}" estilo="errores"/>
<jwf:form name="formulario" action="hola.jwf" validator="true">
    <jwf:password name="clave" maxlength="8" required="true" esnumerico="true" textorequired="la clave es obligatoria y numerica"/>
    <input type="submit" value="Enviar">
</jwf:form>
</body>
</html>
