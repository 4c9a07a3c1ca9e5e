/*
 * Stand-in for the IM SDK's (com.easemob) chat message, written from ChatManager, BaseEventListener
 * and BaseOnNotificationClickListener. A message has one body. direct tells whether this account
 * sent or received it; status follows a sent message through the in-process chat server
 * (CREATE, then INPROGRESS while it is being sent, then SUCCESS or FAIL).
 */
package com.easemob.chat;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

public class EMMessage {

    public enum Type {
        TXT, IMAGE, VOICE, LOCATION, FILE
    }

    public enum ChatType {
        Chat, GroupChat
    }

    public enum Direct {
        SEND, RECEIVE
    }

    public enum Status {
        CREATE, INPROGRESS, SUCCESS, FAIL
    }

    private static final AtomicLong SEQUENCE = new AtomicLong(System.currentTimeMillis());

    public Direct direct;
    public Status status = Status.CREATE;

    final Type type;
    String msgId;
    String from;
    String to;
    long msgTime;
    ChatType chatType = ChatType.Chat;
    MessageBody body;
    final Map<String, Object> attributes = new LinkedHashMap<>();
    /** A received message not yet read; counted by EMConversation.getUnreadMsgCount. */
    boolean unread;

    private EMMessage(Type type, Direct direct) {
        this.type = type;
        this.direct = direct;
        this.msgId = String.valueOf(SEQUENCE.incrementAndGet());
        this.msgTime = System.currentTimeMillis();
    }

    public static EMMessage createSendMessage(Type type) {
        EMMessage message = new EMMessage(type, Direct.SEND);
        message.from = EMServer.currentUser();
        return message;
    }

    public static EMMessage createReceiveMessage(Type type) {
        EMMessage message = new EMMessage(type, Direct.RECEIVE);
        message.to = EMServer.currentUser();
        return message;
    }

    public String getMsgId() {
        return msgId;
    }

    public ChatType getChatType() {
        return chatType;
    }

    public void setChatType(ChatType chatType) {
        this.chatType = chatType;
    }

    public void addBody(MessageBody body) {
        this.body = body;
    }

    public MessageBody getBody() {
        return body;
    }

    /** Sets the receiver: a user name, or the group id for a group message. */
    public void setReceipt(String to) {
        this.to = to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public String getTo() {
        return to;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getFrom() {
        return from;
    }

    public long getMsgTime() {
        return msgTime;
    }

    public void setMsgTime(long msgTime) {
        this.msgTime = msgTime;
    }

    public void setAttribute(String name, int value) {
        attributes.put(name, value);
    }

    public void setAttribute(String name, boolean value) {
        attributes.put(name, value);
    }

    public void setAttribute(String name, String value) {
        attributes.put(name, value);
    }

    public void setAttribute(String name, JSONObject value) {
        attributes.put(name, value);
    }

    public void setAttribute(String name, JSONArray value) {
        attributes.put(name, value);
    }

    /** The id of the conversation this message belongs to, seen from the account holding it. */
    String conversationId() {
        if (chatType == ChatType.GroupChat) {
            return to;
        }
        if (direct == Direct.RECEIVE) {
            return from != null ? from : to;
        }
        return to;
    }

    /** The copy that the in-process server hands to a receiving account. */
    EMMessage copyForReceiver() {
        EMMessage copy = new EMMessage(type, Direct.RECEIVE);
        copy.msgId = msgId;
        copy.from = from;
        copy.to = to;
        copy.msgTime = msgTime;
        copy.chatType = chatType;
        copy.body = body == null ? null : body.copyForReceiver();
        copy.status = Status.SUCCESS;
        copy.unread = true;
        for (Map.Entry<String, Object> entry : attributes.entrySet()) {
            Object value = entry.getValue();
            try {
                if (value instanceof JSONObject) {
                    value = new JSONObject(value.toString());
                } else if (value instanceof JSONArray) {
                    value = new JSONArray(value.toString());
                }
            } catch (JSONException e) {
                EMServer.log("attribute " + entry.getKey() + " not copied: " + e);
                continue;
            }
            copy.attributes.put(entry.getKey(), value);
        }
        return copy;
    }

    @Override
    public String toString() {
        return "EMMessage{id=" + msgId + ", type=" + type + ", chatType=" + chatType + ", from=" + from
                + ", to=" + to + ", direct=" + direct + ", status=" + status + "}";
    }
}
