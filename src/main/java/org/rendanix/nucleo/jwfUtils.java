/*
 * Static helpers that turn request strings into the Java types an action expects. ConvertirTipo
 * maps one value to a primitive, a String or a Date. ConvertirBean builds a JavaBean by reading a
 * request parameter named prefix.field for each declared field, converting it by the field's type
 * and recursing into other field types. Both wrap failures in AccionArgumentosException and read
 * the debug flag and logger from the Aplicacion singleton, so that must be set up first.
 */
package org.rendanix.nucleo;

import java.lang.reflect.Field;
import java.util.Date;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.beanutils.BeanUtils;
import org.rendanix.excepciones.AccionArgumentosException;

public class jwfUtils {

    /**
     * convierte el tipo de un String al tipo deseado.
     * @param tipoParametro tipo del campo
     * @param valor valor del campo
     * @return objeto del tipo esperado
     * @throws AccionArgumentosException
     */
    public static Object ConvertirTipo(Class<?> tipoParametro, Object valor)throws AccionArgumentosException {
        Object parametro = null;
        
        if (Aplicacion.getInstancia().apConfig.isDebug()) Aplicacion.getInstancia().apConfig.log.debug("rendanix debug: convirtiendo parametro "+parametro+ " a "+tipoParametro.getClass()+ " para el valor" +valor);
        // A null value returns null before any parsing, whatever the target type.
        if (valor==null) return null;
        
        try{
            // These are separate ifs with no else, and at most one matches. Wrapper types such as
            // Integer match none, so parametro stays null and null is returned.
            if (tipoParametro.equals(String.class)) parametro= (String) valor;

            if (tipoParametro.equals(int.class)) parametro= Integer.parseInt((String) valor);

            if (tipoParametro.equals(long.class)) parametro= Long.parseLong((String) valor);

            if (tipoParametro.equals(float.class)) parametro= Float.parseFloat((String) valor);

            if (tipoParametro.equals(double.class)) parametro= Double.parseDouble((String) valor);

            // Dates arrive as milliseconds since the epoch: "0" gives the epoch instant, and
            // formatted date text fails to parse.
            if (tipoParametro.equals(Date.class)) parametro= new Date(Long.parseLong((String) valor));

            // Only "true" or "1" give TRUE; any other text gives FALSE.
            if (tipoParametro.equals(boolean.class)) parametro= valor.toString().equals("true") || valor.toString().equals("1");
                  
            return parametro;
        }
        catch(Exception e){
           // A parse or cast failure, for example "abc" for int, is rethrown with the original
           // exception's text.
           throw new AccionArgumentosException("Error al convertir parametros de la request /n" +e.toString());
        }        
    
    }

    /**
     * Convierte los parametros recibidos a la request, para un JavaBeans, en un JavaBeans de clase tipoParametro, con nombre nombreParametro
     * @param tipoParametro
     * @param nombreParametro
     * @param req
     * @return Object con el JavaBeans
     * @throws AccionArgumentosException
     */
    public static Object ConvertirBean(Class<?> tipoParametro, String nombreParametro ,HttpServletRequest req)throws AccionArgumentosException {        
        Object obj = null;
        try{
            // The bean class needs a public no-argument constructor, or creation fails before any
            // field is read.
            obj = tipoParametro.getConstructor().newInstance();
        }
        catch(Exception e){
            throw new AccionArgumentosException("Error creando parametro javabean de la request /n" +e.toString());
        }

        // The incoming name is kept as the prefix because nombreParametro is overwritten on each
        // pass.
        String nombre= nombreParametro;
        // getDeclaredFields returns only this class's own fields, so inherited properties are
        // never filled.
        Field[] camposBean= tipoParametro.getDeclaredFields();
        
        // camposBean[x].getType() me dara el tipo del parametro
        // camposBean[x].getName() me dara el nombre del parametro
        
        // rellenamos el javabeans campo a campo
        for(int i=0; i<camposBean.length; i++) {
            Object parametro = null;

            // For example, prefix "usuario" and field "edad" read the parameter "usuario.edad".
            nombreParametro=nombre+"."+camposBean[i].getName();

           if (Aplicacion.getInstancia().apConfig.isDebug()) Aplicacion.getInstancia().apConfig.log.debug("rendanix debug: convirtiendo parametro del javabean "+nombreParametro+ " a "+camposBean[i].getType() + " para el valor " +req.getParameter(nombreParametro)) ;
            // Missing or empty parameters are skipped, and the field keeps the value the
            // constructor gave it.
            if (req.getParameter(nombreParametro)!=null && !req.getParameter(nombreParametro).equals("")){
                try{
                    // String es un caso especial
                    if (camposBean[i].getType().equals(String.class)) parametro= req.getParameter(nombreParametro);

                    else if (camposBean[i].getType().equals(Integer.class)) parametro= Integer.parseInt(req.getParameter(nombreParametro));

                    else if (camposBean[i].getType().equals(int.class)) parametro= Integer.parseInt(req.getParameter(nombreParametro));

                    else if (camposBean[i].getType().equals(long.class) || camposBean[i].getType().equals(Long.class)) parametro= Long.parseLong(req.getParameter(nombreParametro));

                    else if (camposBean[i].getType().equals(float.class) || camposBean[i].getType().equals(Float.class)) parametro= Float.parseFloat(req.getParameter(nombreParametro));

                    else if (camposBean[i].getType().equals(double.class) || camposBean[i].getType().equals(Double.class)) parametro= Double.parseDouble(req.getParameter(nombreParametro));

                    else if (camposBean[i].getType().equals(Date.class)) parametro= new Date(Long.parseLong(req.getParameter(nombreParametro)));

                    else if (camposBean[i].getType().equals(boolean.class) || camposBean[i].getType().equals(Boolean.class)){
                        if (req.getParameter(nombreParametro).equals("true") || req.getParameter(nombreParametro).equals("1")) parametro=true; else parametro=false;
                    }
                    else parametro=ConvertirBean(camposBean[i].getType(),nombreParametro,req);

                    // Other field types are built recursively with this name as the new prefix,
                    // for example usuario.direccion.calle. That recursion runs only when a
                    // parameter named exactly usuario.direccion is present and non-empty.
                    // BeanUtils.setProperty assigns each value by property name.
                    BeanUtils.setProperty(obj, camposBean[i].getName(),parametro);

                }
                catch(Exception e){
                    // The error names the full parameter, its target type and the raw value.
                    throw new AccionArgumentosException("Error al convertir javabean de la request "+nombreParametro+ " a "+camposBean[i].getType() + " para el valor " +req.getParameter(nombreParametro));
                }
            }
        }
        return obj;
    }

}
