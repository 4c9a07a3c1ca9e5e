package com.dalreza.client.view.adapter;

import android.content.Context;

import com.dalreza.client.model.entity.ConversationEntity;

import java.util.List;

/**
 * The conversations with people the user does not follow, shown with the same rows as the main
 * conversation list.
 */
public class MessageNotAttentionAdapter extends MessageAdapter {

    /**
     * The list is shared with the caller just as in MessageAdapter, and changes show after
     * notifyDataSetChanged.
     */
    public MessageNotAttentionAdapter(Context context, List<ConversationEntity> messageList) {
        super(context, messageList);
    }
}
