<%@ page contentType="text/html; charset=UTF-8" %>
<html>
<head><title>cesta</title></head>
<body>
<h1>${mensajes.cesta}</h1>
<p>articulos: ${articulos}</p>
<p>${empty param.error ? "" : "No se ha añadido: el articulo estaba vacio"}</p>
</body>
</html>
