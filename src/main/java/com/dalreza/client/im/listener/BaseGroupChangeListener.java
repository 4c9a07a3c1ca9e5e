package com.dalreza.client.im.listener;

import com.easemob.chat.EMGroupChangeListener;
import com.dalreza.client.utils.Logger;

/**
 * Base of the group change listeners that ChatManager registers. Each callback logs the change;
 * subclasses override the ones they act on.
 */
public class BaseGroupChangeListener implements EMGroupChangeListener {

    @Override
    public void onInvitationReceived(String groupId, String groupName, String inviter, String reason) {
        // Any null argument prints as "null" in the concatenation, so these logs never throw.
        Logger.e("added to group " + groupName + "(" + groupId + ") by " + inviter + ", reason: " + reason);
    }

    @Override
    public void onApplicationReceived(String groupId, String groupName, String applicant, String reason) {
        Logger.e(applicant + " asks to join group " + groupName + "(" + groupId + "), reason: " + reason);
    }

    @Override
    public void onUserRemoved(String groupId, String groupName) {
        Logger.e("removed from group " + groupName + "(" + groupId + ")");
    }

    @Override
    public void onGroupDestroy(String groupId, String groupName) {
        // Only logs the change. A subclass that keeps local state for the group must clear that
        // state itself.
        Logger.e("group " + groupName + "(" + groupId + ") was dissolved");
    }
}
