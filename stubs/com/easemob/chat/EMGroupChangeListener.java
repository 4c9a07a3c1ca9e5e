/*
 * Stand-in for the IM SDK's (com.easemob) group change listener, the type that the app's
 * BaseGroupChangeListener implements (ChatManager registers it through EMGroupManager). The
 * in-process chat stand-in tells the logged-in account about group changes made by others; what
 * happened while it was logged out is told after its next login.
 */
package com.easemob.chat;

public interface EMGroupChangeListener {
    /** inviter added this account to the group (invitations are accepted at once). */
    void onInvitationReceived(String groupId, String groupName, String inviter, String reason);

    /** applicant asked to join a group that this account owns. */
    void onApplicationReceived(String groupId, String groupName, String applicant, String reason);

    /** The owner removed this account from the group. */
    void onUserRemoved(String groupId, String groupName);

    /** The owner dissolved the group. */
    void onGroupDestroy(String groupId, String groupName);
}
