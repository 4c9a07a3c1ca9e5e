/*
 * Stand-in for the IM SDK's (com.easemob) contact listener, written from the app's
 * BaseContactListener and its subclasses (ContactListener, LoginCallBack). The in-process chat
 * stand-in tells the logged-in account about invitations and contact changes that concern it;
 * what happened while it was logged out is told after its next login.
 */
package com.easemob.chat;

import java.util.List;

public interface EMContactListener {
    void onContactAdded(List<String> userNames);

    void onContactDeleted(List<String> userNames);

    void onContactInvited(String userName, String reason);

    void onContactAgreed(String userName);

    void onContactRefused(String userName);
}
