/*
 * Stand-in for the IM SDK's (com.easemob) exception for "the voice call service is not available", written from ChatManager,
 * which catches it around the voice call methods of EMChatManager.
 */
package com.easemob.exceptions;

public class EMServiceNotReadyException extends EaseMobException {

    public EMServiceNotReadyException(int errorCode, String message) {
        super(errorCode, message);
    }
}
