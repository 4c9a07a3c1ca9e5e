/*
 * Stand-in for the IM SDK's (com.easemob) checked exception, written from its callers (ChatManager
 * reads getErrorCode, the screens catch it). Thrown by the in-process chat stand-in with its own
 * error codes; -1015 (user exists) is the code ChatManager.register reads.
 */
package com.easemob.exceptions;

public class EaseMobException extends Exception {

    private final int errorCode;

    public EaseMobException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "(" + errorCode + "): " + getMessage();
    }
}
