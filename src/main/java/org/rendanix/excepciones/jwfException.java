/*
 * Checked base exception that the other exceptions in this package extend.
 */
package org.rendanix.excepciones;

/**
 *
 * Excepcion principal del framework
 *
 */
public class jwfException  extends  Exception{

    public jwfException(){
        super();
    }

    public jwfException(String msg){
        super(msg);
    }
}
