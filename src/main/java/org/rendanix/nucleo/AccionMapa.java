/*
 * Builds, when constructed, the lookup table from request path to Accion by walking
 * WEB-INF/classes recursively, loading each .class file found and registering each @AccionEjecutar
 * method of each @Controlador class. The key is the controller requestMap concatenated with the
 * method requestMap. A repeated key aborts construction with AccionDuplicadaException, while other
 * load or reflection errors are only logged in debug mode. Aplicacion must have set its path
 * before construction, and later calls getAccion with the part of the URI before .jwf.
 */
package org.rendanix.nucleo;

import java.io.File;
import java.io.FileFilter;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import org.rendanix.anotaciones.AccionEjecutar;
import org.rendanix.anotaciones.Controlador;
import org.rendanix.excepciones.AccionDuplicadaException;
import org.rendanix.excepciones.AccionNoEncontradaException;

/**
 *
 *  Mapa de acciones del sistema. En este mapa se recorren todas las clases de la aplicacion y se obtiene su interceptor
 *  si lo tuviera.
 *
 *  Se utiliza un mapa de hashmap para buscar con mas velocidad. La clave accion.requestmap=controlador.requestmap+accion.requestmap
 *
 */
public class AccionMapa {

    /**
     * Package-private so Aplicacion can iterate the values directly when creating session-scoped
     * controllers.
     */
    Map<String,Accion> acciones=new HashMap<>();

    /**
     * Reads Aplicacion's path, so inicializaAplicacion must have set it first; the classes
     * directory is passed as both the current directory and the root, so class names are computed
     * relative to it.
     */
    public AccionMapa() throws AccionDuplicadaException{
        String path=Aplicacion.getInstancia().getPathAplicacion()+"/classes";
        File pathFichero=new File(path);
        scan(pathFichero,pathFichero);
    }
    /**
     * Exact-match lookup: the key must equal controller requestMap plus action requestMap, e.g.
     * "/usuario" + "/alta" gives "/usuario/alta"; slashes become dots only in the error message.
     */
    public Accion getAccion(String path)throws AccionNoEncontradaException{
        Accion accion = acciones.get(path);
        if(accion==null){
            throw new AccionNoEncontradaException("La accion "+path.replace("/", ".")+" no existe en el mapa de acciones");
        }
        return accion;
    }
    /**
     * Rejects a second action under the same combined key instead of overwriting it, so two
     * methods mapped to one path stop the whole scan.
     */
    public void setAccion(String pathAccion,Accion accion)throws AccionDuplicadaException{
        if(!acciones.containsKey(pathAccion)){
            acciones.put(pathAccion, accion);
        }else{
            throw new AccionDuplicadaException("La accion "+pathAccion.replace("/", ".")+" se encuentra duplicada");
        }
    }

    /**
     * Keeps directories so the scan can recurse into them, and files ending in .class; everything
     * else is skipped.
     */
    private FileFilter FILTRO = new FileFilter(){
        public boolean accept(File fichero) {
            if (fichero.isDirectory()) {
                return true;
            }else{
                if(fichero.getPath().endsWith(".class")){
                    return true;
                }else{
                    return false;
                }
            }
        }
    };

    private void scan(File path,File raiz) throws AccionDuplicadaException{
        File[] ficheros=path.listFiles(FILTRO);
        // listFiles returns null when the path is not a readable directory, e.g. a missing classes
        // folder, which leaves the map empty.
        if (null==ficheros) return;
        for (File fichero:ficheros){
            if (fichero.isDirectory()){
                scan(fichero,raiz);
            }else{
                // Strips the root plus one separator and turns separators into dots, e.g. root
                // /app/WEB-INF/classes and file /app/WEB-INF/classes/org/x/Ctl.class give
                // org.x.Ctl.class; Pattern.quote is needed because a backslash separator is a
                // regex metacharacter.
                String nombreClase=fichero.getPath().substring(raiz.getPath().length()+1).replaceAll(Pattern.quote(File.separator), ".");
                try {
                    // The .class suffix is removed first; Class.forName loads and initialises the
                    // class with this class's own loader.
                    Class<?> claseEncontrada =Class.forName(nombreClase.substring(0,nombreClase.length()-".class".length()));
                    if(claseEncontrada.isAnnotationPresent(Controlador.class)){
                        Controlador controladorAnotacion=claseEncontrada.getAnnotation(Controlador.class);
                        // getMethods returns only public methods, inherited ones included, so a
                        // non-public annotated method never becomes an action.
                        for(Method metodo : claseEncontrada.getMethods()){
                            if (metodo.isAnnotationPresent(AccionEjecutar.class)){
                                AccionEjecutar accionAnotacion=metodo.getAnnotation(AccionEjecutar.class);
                                try {
                                    Accion ac = new Accion(controladorAnotacion.nombre(), controladorAnotacion.ambito(), claseEncontrada, metodo,accionAnotacion.interceptor());
                                    setAccion(controladorAnotacion.requestMap() + accionAnotacion.requestMap(), ac);
                                    if (Aplicacion.getInstancia().apConfig.debug) {
                                            Aplicacion.getInstancia().apConfig.log.debug("rendanix debug: configurando accion " + controladorAnotacion.nombre() + "." + metodo.getName());
                                    }
                                }catch(AccionDuplicadaException e){
                                    // Duplicates are rethrown so they escape the generic catch
                                    // below and abort construction; any other failure while
                                    // building one action only skips that method.
                                    throw e;
                                }catch(Exception e){
                                    if (Aplicacion.getInstancia().apConfig.debug) {
                                        Aplicacion.getInstancia().apConfig.log.debug("rendanix debug: Se ha producido un error en la inicializacion del controlador " + controladorAnotacion.nombre()+" "+e.toString());
                                    }
                                }
                            }
                        }
                    }
                }catch(AccionDuplicadaException e){
                    // Same rethrow at class level; a class that fails to load or initialise is
                    // skipped and, in debug mode, logged without its cause.
                    throw e;
                }catch(Exception e){
                    if (Aplicacion.getInstancia().apConfig.debug) {
                        Aplicacion.getInstancia().apConfig.log.debug("rendanix debug: Se ha producido un error buscando controladores");
                    }
                }
            }
        }
    }

}
