/*
 * Checked exception carrying a message; like NoSuchColumnException, it extends Exception directly.
 */
package com.dalreza.client.exception;

public class NoSuchTableException extends Exception{
    public NoSuchTableException(String msg){
        super(msg);
    }
}
