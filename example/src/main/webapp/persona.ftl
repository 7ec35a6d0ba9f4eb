<html>
<head><title>persona</title></head>
<body>
<h1>${mensajes.saludo}</h1>
<p>nombre: ${persona.nombre!""?html}, edad: ${persona.edad}</p>
</body>
</html>
