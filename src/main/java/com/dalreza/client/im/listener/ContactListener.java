/*
 * Contact-event callbacks that do nothing for added, deleted, agreed and refused events; only an
 * invitation has an effect, which is to log the inviter's user name and reason.
 */
package com.dalreza.client.im.listener;

import com.dalreza.client.utils.Logger;

import java.util.List;

public class ContactListener extends BaseContactListener {
    @Override
    public void onContactAdded(List<String> userNameList) {

    }

    @Override
    public void onContactDeleted(List<String> userNameList) {

    }

    @Override
    public void onContactInvited(String userName, String reason) {
        Logger.e("userName:"+userName+", reason:"+reason);
    }

    @Override
    public void onContactAgreed(String userName) {
    }

    @Override
    public void onContactRefused(String userName) {

    }
}
