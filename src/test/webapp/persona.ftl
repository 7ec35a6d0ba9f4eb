${mensajes.saludo} ${persona.nombre} ${persona.edad}
