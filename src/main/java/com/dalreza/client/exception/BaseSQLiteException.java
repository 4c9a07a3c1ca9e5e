/*
 * Checked exception whose message is the description given to its constructor.
 */
package com.dalreza.client.exception;

public class BaseSQLiteException extends Exception {
    /**
     * 构造器中传入对异常的描述
     * @param msg
     */
    public BaseSQLiteException(String msg){
        super(msg);
    }
}
