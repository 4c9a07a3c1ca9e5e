/*
 * Stand-in for the IM SDK's (com.easemob) chat options, written from ChatManager. The in-process
 * chat stand-in acts on acceptInvitationAlways (an invitation to the logged-in account is then
 * accepted at once). The notification options are kept as set: the stand-in posts no
 * notifications of its own (the app posts its own through NotificationUtil), and it has no roster
 * or speaker to switch.
 */
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

public class EMChatOptions {

    private volatile boolean useRoster;
    private volatile boolean acceptInvitationAlways;
    private volatile boolean showNotificationInBackground = true;
    private volatile boolean notifyBySoundAndVibrate = true;
    private volatile boolean noticedByVibrate = true;
    private volatile boolean noticeBySound = true;
    private volatile boolean useSpeaker = true;
    private volatile EMNotifyTextListener notifyTextListener;
    private volatile OnNotificationClickListener notificationClickListener;
    private volatile List<String> receiveNotNotifyGroups = new ArrayList<>();

    EMChatOptions() {
    }

    public void setUseRoster(boolean useRoster) {
        this.useRoster = useRoster;
    }

    public void setAcceptInvitationAlways(boolean acceptInvitationAlways) {
        this.acceptInvitationAlways = acceptInvitationAlways;
    }

    boolean isAcceptInvitationAlways() {
        return acceptInvitationAlways;
    }

    /** Spelled as ChatManager calls it. */
    public void setShowNotificationInBackgroud(boolean show) {
        this.showNotificationInBackground = show;
    }

    public void setNotifyBySoundAndVibrate(boolean notify) {
        this.notifyBySoundAndVibrate = notify;
    }

    public void setNoticedByVibrate(boolean vibrate) {
        this.noticedByVibrate = vibrate;
    }

    public void setNoticeBySound(boolean sound) {
        this.noticeBySound = sound;
    }

    public void setUseSpeaker(boolean useSpeaker) {
        this.useSpeaker = useSpeaker;
    }

    public void setNotifyText(EMNotifyTextListener listener) {
        this.notifyTextListener = listener;
    }

    public void setOnNotificationClickListener(OnNotificationClickListener listener) {
        this.notificationClickListener = listener;
    }

    /** Spelled as ChatManager calls it. */
    public void setReceiveNotNoifyGroup(List<String> groupIds) {
        this.receiveNotNotifyGroups = groupIds == null ? new ArrayList<String>() : new ArrayList<>(groupIds);
    }
}
