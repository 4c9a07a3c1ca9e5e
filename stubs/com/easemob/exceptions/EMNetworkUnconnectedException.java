/*
 * Stand-in for the IM SDK's (com.easemob) exception for "no network", written from ChatManager,
 * which catches it around the voice call methods of EMChatManager.
 */
package com.easemob.exceptions;

public class EMNetworkUnconnectedException extends EaseMobException {

    public EMNetworkUnconnectedException(int errorCode, String message) {
        super(errorCode, message);
    }
}
