<%@ page contentType="text/html; charset=UTF-8" %>
<html>
<head><title>hola</title></head>
<body>
<h1>${mensajes.saludo}</h1>
<p>nombre: ${nombre}, veces: ${veces}</p>
</body>
</html>
