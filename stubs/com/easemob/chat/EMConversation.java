/*
 * Stand-in for the IM SDK's (com.easemob) conversation, written from ChatManager. It is one
 * account's local history with one user or one group, kept in time order by the in-process chat
 * stand-in. A message is held once (by id); received messages count as unread until
 * resetUnreadMsgCount.
 */
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

public class EMConversation {

    private final String id;
    private final List<EMMessage> messages = new ArrayList<>();

    EMConversation(String id) {
        this.id = id;
    }

    String getId() {
        return id;
    }

    /** Adds the message in time order; a message already held (same id) is not added twice. */
    public void addMessage(EMMessage message) {
        synchronized (EMServer.LOCK) {
            for (EMMessage held : messages) {
                if (held == message || held.msgId.equals(message.msgId)) {
                    return;
                }
            }
            int index = messages.size();
            while (index > 0 && messages.get(index - 1).msgTime > message.msgTime) {
                index--;
            }
            messages.add(index, message);
        }
    }

    /** Up to pageSize one-to-one chat messages before startMsgId (the newest ones if it is null). */
    public List<EMMessage> loadMoreMsgFromDB(String startMsgId, int pageSize) {
        return loadBefore(startMsgId, pageSize, EMMessage.ChatType.Chat);
    }

    /** Up to pageSize group messages before startMsgId (the newest ones if it is null). */
    public List<EMMessage> loadMoreGroupMsgFromDB(String startMsgId, int pageSize) {
        return loadBefore(startMsgId, pageSize, EMMessage.ChatType.GroupChat);
    }

    /**
     * Pages only through this in-memory list of the running process; nothing is read from disk,
     * unlike the SDK, whose loadMore methods read the device's local message database.
     */
    private List<EMMessage> loadBefore(String startMsgId, int pageSize, EMMessage.ChatType chatType) {
        List<EMMessage> page = new ArrayList<>();
        synchronized (EMServer.LOCK) {
            int end = messages.size();
            if (startMsgId != null) {
                end = -1;
                for (int i = 0; i < messages.size(); i++) {
                    if (messages.get(i).msgId.equals(startMsgId)) {
                        end = i;
                        break;
                    }
                }
                if (end < 0) {
                    return page;
                }
            }
            for (int i = end - 1; i >= 0 && page.size() < pageSize; i--) {
                EMMessage message = messages.get(i);
                if (message.chatType == chatType) {
                    page.add(0, message);
                }
            }
        }
        return page;
    }

    public int getUnreadMsgCount() {
        synchronized (EMServer.LOCK) {
            int count = 0;
            for (EMMessage message : messages) {
                if (message.unread) {
                    count++;
                }
            }
            return count;
        }
    }

    public void resetUnreadMsgCount() {
        synchronized (EMServer.LOCK) {
            for (EMMessage message : messages) {
                message.unread = false;
            }
        }
    }

    public int getMsgCount() {
        synchronized (EMServer.LOCK) {
            return messages.size();
        }
    }

    public void removeMessage(String msgId) {
        synchronized (EMServer.LOCK) {
            for (int i = 0; i < messages.size(); i++) {
                if (messages.get(i).msgId.equals(msgId)) {
                    messages.remove(i);
                    return;
                }
            }
        }
    }

    void clear() {
        synchronized (EMServer.LOCK) {
            messages.clear();
        }
    }
}
