/*
 * Stand-in for the IM SDK's (com.easemob) message body base, written from ChatManager and
 * BaseEventListener. Each body makes the copy that the in-process chat server hands to a receiver.
 */
package com.easemob.chat;

public abstract class MessageBody {

    /** The body as the receiving account gets it. */
    abstract MessageBody copyForReceiver();
}
