package com.dalreza.client.im.listener;

import com.easemob.chat.EMContactListener;
import com.dalreza.client.utils.Logger;

import java.util.List;

/**
 * Base of the contact listeners (ContactListener, the one LoginCallBack registers). Each callback
 * logs what happened; subclasses override the ones they act on and may call super to keep the log.
 */
public class BaseContactListener implements EMContactListener {

    @Override
    public void onContactAdded(List<String> hxKeyList) {
        // String concatenation prints a null list as "null" rather than throwing, so logging
        // cannot fail on missing data.
        Logger.e("contact added: " + hxKeyList);
    }

    @Override
    public void onContactDeleted(List<String> hxKeyList) {
        Logger.e("contact deleted: " + hxKeyList);
    }

    @Override
    public void onContactInvited(String userName, String reason) {
        // A null userName or reason also logs as "null". Subclasses that act on the values must
        // check for null themselves.
        Logger.e("contact invitation from " + userName + ", reason: " + reason);
    }

    @Override
    public void onContactAgreed(String userName) {
        Logger.e("contact invitation agreed by " + userName);
    }

    @Override
    public void onContactRefused(String userName) {
        Logger.e("contact invitation refused by " + userName);
    }
}
