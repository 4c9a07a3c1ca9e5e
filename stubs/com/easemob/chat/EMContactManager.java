/*
 * Stand-in for the IM SDK's (com.easemob) contact manager, written from ChatManager, LoginCallBack
 * and the screens that send friend requests. It works against the in-process chat server
 * (EMServer) for the logged-in account:
 * - addContact records an invitation; the invited account's contact listener gets
 *   onContactInvited (at once if it is logged in, else after its next login). An account that has
 *   blocked the inviter never sees the invitation; inviting someone who already is a contact does
 *   nothing. Answers come through EMChatManager.acceptInvitation / refuseInvitation.
 * - deleteContact ends the contact both ways and tells the other account (onContactDeleted).
 * - the black list keeps a user's messages away from this account (and, when asked for, this
 *   account's messages away from that user).
 */
package com.easemob.chat;

import com.easemob.exceptions.EaseMobException;

import java.util.ArrayList;
import java.util.List;

public class EMContactManager {

    private static final EMContactManager INSTANCE = new EMContactManager();

    private volatile EMContactListener listener;

    private EMContactManager() {
    }

    public static EMContactManager getInstance() {
        return INSTANCE;
    }

    EMContactListener listener() {
        return listener;
    }

    /** One listener at a time; setting one replaces the one before. */
    public void setContactListener(EMContactListener listener) {
        this.listener = listener;
        if (listener != null && EMServer.currentUser() != null) {
            EMServer.scheduleFlush();
        }
    }

    public void addContact(String userName, String reason) throws EaseMobException {
        synchronized (EMServer.LOCK) {
            String user = EMServer.requireUser();
            EMServer.Account me = EMServer.account(user);
            EMServer.Account other = EMServer.account(userName);
            if (user.equals(userName)) {
                throw new EaseMobException(EMServer.ERROR_INVALID_ARGUMENT, "cannot add oneself as a contact");
            }
            if (me.contacts.contains(userName) || other.blackList.containsKey(user)) {
                return;
            }
            other.invitationsFrom.put(user, reason == null ? "" : reason);
            EMServer.notice(userName, new EMServer.Notice(EMServer.NoticeKind.CONTACT_INVITED, user,
                    reason == null ? "" : reason));
        }
    }

    /** Ends the contact both ways; a user who is not a contact is left as is. */
    public void deleteContact(String userName) throws EaseMobException {
        synchronized (EMServer.LOCK) {
            String user = EMServer.requireUser();
            EMServer.Account me = EMServer.account(user);
            EMServer.Account other = EMServer.account(userName);
            me.invitationsFrom.remove(userName);
            other.invitationsFrom.remove(user);
            boolean wereContacts = me.contacts.remove(userName);
            other.contacts.remove(user);
            if (wereContacts) {
                EMServer.notice(userName, new EMServer.Notice(EMServer.NoticeKind.CONTACT_DELETED, user));
            }
        }
    }

    public List<String> getContactUserNames() throws EaseMobException {
        synchronized (EMServer.LOCK) {
            return new ArrayList<>(EMServer.account(EMServer.requireUser()).contacts);
        }
    }

    /** The logged-in account's black list as this device knows it (empty when nobody is logged in). */
    public List<String> getBlackListUsernames() {
        synchronized (EMServer.LOCK) {
            String user = EMServer.currentUser();
            EMServer.Account account = user == null ? null : EMServer.accounts.get(user);
            return account == null ? new ArrayList<String>() : new ArrayList<>(account.blackList.keySet());
        }
    }

    public List<String> getBlackListUsernamesFromServer() throws EaseMobException {
        synchronized (EMServer.LOCK) {
            return new ArrayList<>(EMServer.account(EMServer.requireUser()).blackList.keySet());
        }
    }

    /**
     * Blocks userName's messages to this account; with bothWays this account's messages to
     * userName are kept back too.
     */
    public void addUserToBlackList(String userName, boolean bothWays) throws EaseMobException {
        synchronized (EMServer.LOCK) {
            String user = EMServer.requireUser();
            EMServer.Account me = EMServer.account(user);
            EMServer.account(userName);
            if (user.equals(userName)) {
                throw new EaseMobException(EMServer.ERROR_INVALID_ARGUMENT, "cannot block oneself");
            }
            me.blackList.put(userName, bothWays);
            me.invitationsFrom.remove(userName);
        }
    }

    /** Takes userName off the black list; a name that is not on it is left as is. */
    public void deleteUserFromBlackList(String userName) throws EaseMobException {
        synchronized (EMServer.LOCK) {
            EMServer.account(EMServer.requireUser()).blackList.remove(userName);
        }
    }
}
