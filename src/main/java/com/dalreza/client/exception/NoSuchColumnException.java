/*
 * Checked exception carrying a message; it extends Exception directly, not BaseSQLiteException.
 */
package com.dalreza.client.exception;

public class NoSuchColumnException extends Exception{
    public NoSuchColumnException(String msg) {
        super(msg);
    }
}
