/*
 * Stand-in for the IM SDK's (com.easemob) chat manager, written from ChatManager and
 * HomeMainActivity. It works against the in-process chat server (EMServer): accounts
 * (createAccountOnServer, login checks the password, logout), the logged-in account's
 * conversations, and sending: sendMessage keeps the message in its conversation, marks it
 * INPROGRESS, then on the worker thread stores any file, marks it SUCCESS or FAIL and calls the
 * callback; a sent message lands in the receiving account's conversation (every other member's for
 * a group) and reaches the event listeners registered in that account's session.
 *
 * Voice calls need a device and a call server, which this machine lacks: makeVoiceCall reports the
 * call service as not ready, answerCall and rejectCall report that there is no call, and endCall
 * has no call to end.
 */
package com.easemob.chat;

import android.util.Log;

import com.easemob.EMCallBack;
import com.easemob.EMConnectionListener;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.exceptions.EMNetworkUnconnectedException;
import com.easemob.exceptions.EMNoActiveCallException;
import com.easemob.exceptions.EMServiceNotReadyException;
import com.easemob.exceptions.EaseMobException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Unlike the real SDK, whose calls go over the network to the vendor's chat servers, every call
 * here reads or changes in-process state held by EMServer: under EMServer.LOCK for the immediate
 * calls, and on EMServer's worker thread for login, logout and the delivery step of sendMessage.
 * Results therefore reflect only accounts, groups and messages created in this process. Voice
 * calls never reach a call server: makeVoiceCall, answerCall and rejectCall always throw.
 */
public class EMChatManager {

    private static final EMChatManager INSTANCE = new EMChatManager();
    private static final String INCOMING_CALL_ACTION = "com.easemob.chat.INCOMING_VOICE_CALL";

    /** An event listener and the events it asked for. */
    static final class Registration {
        final EMEventListener listener;
        final Set<EMNotifierEvent.Event> events;

        Registration(EMEventListener listener, EMNotifierEvent.Event[] events) {
            this.listener = listener;
            this.events = events == null || events.length == 0
                    ? EnumSet.allOf(EMNotifierEvent.Event.class)
                    : EnumSet.copyOf(Arrays.asList(events));
        }

        boolean wants(EMNotifierEvent.Event event) {
            return events.contains(event);
        }
    }

    private final EMChatOptions options = new EMChatOptions();
    private final List<Registration> registrations = new CopyOnWriteArrayList<>();
    private final List<EMConnectionListener> connectionListeners = new CopyOnWriteArrayList<>();

    private EMChatManager() {
    }

    public static EMChatManager getInstance() {
        return INSTANCE;
    }

    public EMChatOptions getChatOptions() {
        return options;
    }

    List<Registration> registrations() {
        return new ArrayList<>(registrations);
    }

    /** Event listeners belong to one login session. */
    void clearSessionListeners() {
        registrations.clear();
    }

    // ---- accounts ----

    public void createAccountOnServer(String userName, String password) throws EaseMobException {
        EMServer.createAccount(userName, password);
    }

    /** Checks the password on the worker thread; on success tells the connection listeners, then the callback. */
    public void login(final String userName, final String password, final EMCallBack callBack) {
        EMServer.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    EMServer.startSession(userName, password);
                } catch (EaseMobException e) {
                    if (callBack != null) {
                        callBack.onError(e.getErrorCode(), e.getMessage());
                    }
                    return;
                }
                for (EMConnectionListener listener : connectionListeners) {
                    try {
                        listener.onConnected();
                    } catch (RuntimeException e) {
                        Log.e("EMChat", "connection listener failed", e);
                    }
                }
                if (callBack != null) {
                    callBack.onSuccess();
                }
                EMServer.scheduleFlush();
            }
        });
    }

    public void logout(final EMCallBack callBack) {
        EMServer.execute(new Runnable() {
            @Override
            public void run() {
                EMServer.endSession();
                if (callBack != null) {
                    callBack.onSuccess();
                }
            }
        });
    }

    public boolean isConnected() {
        return EMServer.currentUser() != null;
    }

    public boolean updateCurrentUserNick(String nick) {
        synchronized (EMServer.LOCK) {
            String user = EMServer.currentUser();
            if (user == null || nick == null || nick.isEmpty()) {
                return false;
            }
            EMServer.Account account = EMServer.accounts.get(user);
            if (account == null) {
                return false;
            }
            account.nick = nick;
            return true;
        }
    }

    public void addConnectionListener(EMConnectionListener listener) {
        if (listener != null && !connectionListeners.contains(listener)) {
            connectionListeners.add(listener);
        }
    }

    /** Registers for the given events in the current session (all events when none are given). */
    public void registerEventListener(EMEventListener listener, EMNotifierEvent.Event[] events) {
        if (listener == null) {
            return;
        }
        for (Registration registration : registrations) {
            if (registration.listener == listener) {
                registrations.remove(registration);
            }
        }
        registrations.add(new Registration(listener, events));
        if (isConnected()) {
            EMServer.scheduleFlush();
        }
    }

    // ---- invitations (EMContactManager sends them) ----

    public void acceptInvitation(String userName) throws EaseMobException {
        synchronized (EMServer.LOCK) {
            String user = EMServer.requireUser();
            EMServer.Account me = EMServer.account(user);
            EMServer.Account other = EMServer.account(userName);
            if (user.equals(userName)) {
                throw new EaseMobException(EMServer.ERROR_INVALID_ARGUMENT, "cannot accept an invitation from oneself");
            }
            boolean invited = me.invitationsFrom.containsKey(userName);
            boolean wereContacts = me.contacts.contains(userName);
            EMServer.makeContacts(me, other);
            if (invited) {
                EMServer.notice(userName, new EMServer.Notice(EMServer.NoticeKind.CONTACT_AGREED, user));
            }
            if (!wereContacts) {
                EMServer.notice(user, new EMServer.Notice(EMServer.NoticeKind.CONTACT_ADDED, userName));
            }
        }
    }

    public void refuseInvitation(String userName) throws EaseMobException {
        synchronized (EMServer.LOCK) {
            String user = EMServer.requireUser();
            EMServer.Account me = EMServer.account(user);
            EMServer.account(userName);
            if (me.invitationsFrom.remove(userName) != null) {
                EMServer.notice(userName, new EMServer.Notice(EMServer.NoticeKind.CONTACT_REFUSED, user));
            }
        }
    }

    // ---- conversations ----

    /** The logged-in account's conversation with a user or a group; made when it does not exist. */
    public EMConversation getConversation(String id) {
        synchronized (EMServer.LOCK) {
            return EMServer.device(EMServer.currentUser()).conversation(id);
        }
    }

    public Hashtable<String, EMConversation> getAllConversations() {
        synchronized (EMServer.LOCK) {
            return new Hashtable<>(EMServer.device(EMServer.currentUser()).conversations);
        }
    }

    public void resetAllUnreadMsgCount() {
        synchronized (EMServer.LOCK) {
            for (EMConversation conversation : EMServer.device(EMServer.currentUser()).conversations.values()) {
                conversation.resetUnreadMsgCount();
            }
        }
    }

    /** Removes the messages of one conversation and keeps the conversation. */
    public boolean clearConversation(String id) {
        synchronized (EMServer.LOCK) {
            EMConversation conversation = EMServer.device(EMServer.currentUser()).conversations.get(id);
            if (conversation == null) {
                return false;
            }
            conversation.clear();
            return true;
        }
    }

    public boolean deleteConversation(String id) {
        synchronized (EMServer.LOCK) {
            return EMServer.device(EMServer.currentUser()).conversations.remove(id) != null;
        }
    }

    public boolean deleteAllConversation() {
        synchronized (EMServer.LOCK) {
            EMServer.device(EMServer.currentUser()).conversations.clear();
            return true;
        }
    }

    /**
     * Stores a message in the logged-in account's history without sending it; unread tells whether
     * a received message counts as unread. Returns the message id.
     */
    public String importMessage(EMMessage message, boolean unread) {
        synchronized (EMServer.LOCK) {
            String conversationId = message.conversationId();
            if (conversationId == null) {
                EMServer.log("importMessage: message has no receiver, not stored");
                return null;
            }
            if (message.status == EMMessage.Status.CREATE) {
                message.status = EMMessage.Status.SUCCESS;
            }
            message.unread = unread && message.direct == EMMessage.Direct.RECEIVE;
            EMServer.device(EMServer.currentUser()).conversation(conversationId).addMessage(message);
            return message.msgId;
        }
    }

    // ---- sending ----

    public void sendMessage(final EMMessage message, final EMCallBack callBack) {
        synchronized (EMServer.LOCK) {
            message.direct = EMMessage.Direct.SEND;
            if (message.from == null) {
                message.from = EMServer.currentUser();
            }
            message.status = EMMessage.Status.INPROGRESS;
            if (message.conversationId() != null) {
                EMServer.device(EMServer.currentUser()).conversation(message.conversationId()).addMessage(message);
            }
        }
        EMServer.execute(new Runnable() {
            @Override
            public void run() {
                send(message, callBack);
            }
        });
    }

    private void send(EMMessage message, EMCallBack callBack) {
        try {
            String user;
            synchronized (EMServer.LOCK) {
                user = EMServer.requireUser();
                message.from = user;
                recipientsOf(message, user);
            }
            if (message.body == null) {
                throw new EaseMobException(EMServer.ERROR_INVALID_ARGUMENT, "message has no body");
            }
            if (message.body instanceof FileMessageBody) {
                EMServer.storeFile((FileMessageBody) message.body, message.msgId, callBack);
            }
            synchronized (EMServer.LOCK) {
                List<String> recipients = recipientsOf(message, user);
                message.status = EMMessage.Status.SUCCESS;
                for (String recipient : recipients) {
                    EMServer.deliver(recipient, message.copyForReceiver());
                }
            }
        } catch (EaseMobException e) {
            message.status = EMMessage.Status.FAIL;
            EMServer.log("send failed: " + e);
            if (callBack != null) {
                callBack.onError(e.getErrorCode(), e.getMessage());
            }
            return;
        }
        if (callBack != null) {
            callBack.onSuccess();
        }
    }

    /** Who gets the message; throws when it may not be sent. Caller holds the lock. */
    private static List<String> recipientsOf(EMMessage message, String user) throws EaseMobException {
        if (message.to == null || message.to.isEmpty()) {
            throw new EaseMobException(EMServer.ERROR_INVALID_ARGUMENT, "message has no receiver");
        }
        if (message.chatType == EMMessage.ChatType.GroupChat) {
            EMServer.Group group = EMServer.group(message.to);
            if (!group.members.contains(user)) {
                throw new EaseMobException(EMServer.ERROR_NOT_ALLOWED, user + " is not a member of group " + group.id);
            }
            List<String> recipients = new ArrayList<>();
            for (String member : group.members) {
                if (!member.equals(user) && !group.messagesBlockedBy.contains(member)) {
                    recipients.add(member);
                }
            }
            return recipients;
        }
        EMServer.Account receiver = EMServer.account(message.to);
        EMServer.Account sender = EMServer.account(user);
        if (receiver.blackList.containsKey(user)) {
            throw new EaseMobException(EMServer.ERROR_BLOCKED, message.to + " has blocked " + user);
        }
        if (Boolean.TRUE.equals(sender.blackList.get(message.to))) {
            throw new EaseMobException(EMServer.ERROR_BLOCKED, user + " has blocked " + message.to + " both ways");
        }
        return Collections.singletonList(message.to);
    }

    // ---- voice calls: no call server here ----

    public String getIncomingCallBroadcastAction() {
        return INCOMING_CALL_ACTION;
    }

    public void makeVoiceCall(String userName) throws EMServiceNotReadyException {
        throw new EMServiceNotReadyException(EMServer.ERROR_NO_CALL_SERVICE,
                "voice calls need a call server, which is not available here");
    }

    public void answerCall() throws EMNoActiveCallException, EMNetworkUnconnectedException {
        throw new EMNoActiveCallException(EMServer.ERROR_NO_CALL, "there is no incoming call to answer");
    }

    public void rejectCall() throws EMNoActiveCallException {
        throw new EMNoActiveCallException(EMServer.ERROR_NO_CALL, "there is no incoming call to reject");
    }

    public void endCall() {
        EMServer.log("endCall: there is no call to end");
    }
}
