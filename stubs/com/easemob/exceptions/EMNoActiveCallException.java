/*
 * Stand-in for the IM SDK's (com.easemob) exception for "no voice call in progress", written from ChatManager,
 * which catches it around the voice call methods of EMChatManager.
 */
package com.easemob.exceptions;

public class EMNoActiveCallException extends EaseMobException {

    public EMNoActiveCallException(int errorCode, String message) {
        super(errorCode, message);
    }
}
