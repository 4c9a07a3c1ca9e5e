/*
 * Binds conversations to list rows. getView fills the picture, name, time, preview text and unread
 * badge from each ConversationEntity and its LastMessage. nameOf and avatarOf fall back in a fixed
 * order when the group name, user or last message is missing. The list is the owning screen's own,
 * held by reference. setUnreadBackground rewrites each entity's unread count but does not call
 * notifyDataSetChanged, so the rows change only on the next draw.
 */
package com.dalreza.client.view.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalreza.client.R;
import com.dalreza.client.model.entity.ConversationEntity;
import com.dalreza.client.model.table.ContactUser;
import com.dalreza.client.model.table.GroupUser;
import com.dalreza.client.model.table.LastMessage;
import com.dalreza.client.utils.ImageUtil;
import com.dalreza.client.utils.SmileUtils;
import com.dalreza.client.utils.TimeUtil;
import com.dalreza.client.im.ChatManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The conversation list: per conversation the partner's (or group's) picture and name, the time
 * and text of the last message, and the number of unread messages on a tinted row. The list is the
 * screen's own and changes in place.
 */
public class MessageAdapter extends BaseAdapter {

    /**
     * Background for rows with unread messages; rows with none are reset to transparent, because
     * views are reused.
     */
    private static final int COLOR_UNREAD_ROW = Color.rgb(245, 248, 255);

    private final Context context;
    private final List<ConversationEntity> messageList;

    public MessageAdapter(Context context, List<ConversationEntity> messageList) {
        this.context = context;
        // Neither copied nor null-checked: the caller's list is read on every draw, so after
        // changing it the caller must ask for a redraw.
        this.messageList = messageList;
    }

    /**
     * Takes each conversation's unread count from its last message again, so conversations opened
     * since (whose last message was marked read) lose their badge and tint on the next draw.
     */
    public void setUnreadBackground() {
        // A conversation with no last message keeps whatever unread count it already had.
        for (ConversationEntity conversation : messageList) {
            LastMessage lastMessage = conversation.getLastMessage();
            if (lastMessage != null) {
                conversation.setUnreadCount(lastMessage.getUnreadCount());
            }
        }
    }

    @Override
    public int getCount() {
        return messageList.size();
    }

    @Override
    public Object getItem(int position) {
        return messageList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The badge shape is built once per inflated view and kept through reuse; each bind
        // changes only its text and visibility.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.message_adapter_item, parent, false);
            GradientDrawable badge = new GradientDrawable();
            badge.setColor(Color.rgb(244, 67, 54));
            // A 9 dp corner radius converted to pixels with the screen density; at density 3 it is
            // 27 px.
            badge.setCornerRadius(9 * context.getResources().getDisplayMetrics().density);
            convertView.findViewById(R.id.message_adapter_unread).setBackground(badge);
        }
        ImageView ivAvatar = CommonViewHolder.get(convertView, R.id.message_adapter_avatar);
        TextView tvUnread = CommonViewHolder.get(convertView, R.id.message_adapter_unread);
        TextView tvName = CommonViewHolder.get(convertView, R.id.message_adapter_name);
        TextView tvTime = CommonViewHolder.get(convertView, R.id.message_adapter_time);
        TextView tvContent = CommonViewHolder.get(convertView, R.id.message_adapter_content);

        ConversationEntity conversation = messageList.get(position);
        LastMessage lastMessage = conversation.getLastMessage();
        ImageUtil.loadCircleImage(context, avatarOf(conversation), ivAvatar);
        tvName.setText(nameOf(conversation));
        if (lastMessage != null) {
            tvTime.setText(TimeUtil.getRelativeDateUnYear(new Date(lastMessage.getTime())));
            // Type 0 content goes through SmileUtils.getSmiledText. Any other type shows its
            // description, or the raw content when the description is null or empty.
            if (lastMessage.getType() == 0) {
                tvContent.setText(SmileUtils.getSmiledText(context, lastMessage.getContent()));
            } else if (!TextUtils.isEmpty(lastMessage.getDescription())) {
                tvContent.setText(lastMessage.getDescription());
            } else {
                tvContent.setText(lastMessage.getContent());
            }
        } else {
            // Cleared so that a reused row does not keep the previous conversation's time and
            // text.
            tvTime.setText("");
            tvContent.setText("");
        }

        int unread = conversation.getUnreadCount();
        if (unread > 0) {
            tvUnread.setVisibility(View.VISIBLE);
            // Counts above 99 are capped: 100 shows as "99+", and 42 shows as "42".
            tvUnread.setText(unread > 99 ? "99+" : String.valueOf(unread));
            convertView.setBackgroundColor(COLOR_UNREAD_ROW);
        } else {
            tvUnread.setVisibility(View.GONE);
            convertView.setBackgroundColor(Color.TRANSPARENT);
        }
        return convertView;
    }

    /**
     * Group chats use the group name. When that is empty, they use the members' names joined with
     * the separator character: members A and B give "A、B", and no members give "". Other chats use
     * the contact's name, then the last message's getHxKey value, then "".
     */
    private static String nameOf(ConversationEntity conversation) {
        if (conversation.getChatType() == ChatManager.CHATTYPE_GROUP) {
            if (!TextUtils.isEmpty(conversation.getGroupName())) {
                return conversation.getGroupName();
            }
            StringBuilder names = new StringBuilder();
            List<GroupUser> members = conversation.getUserList();
            for (GroupUser member : members == null ? new ArrayList<GroupUser>() : members) {
                if (names.length() > 0) {
                    names.append("、");
                }
                names.append(member.getUserName());
            }
            return names.toString();
        }
        ContactUser user = conversation.getUser();
        if (user != null) {
            return user.getUserName();
        }
        LastMessage lastMessage = conversation.getLastMessage();
        return lastMessage == null ? "" : lastMessage.getHxKey();
    }

    /**
     * Single chats with a known user use that user's picture. Otherwise the order is the last
     * message's user image when it is non-empty, then the first group member's picture, and
     * finally "", which is passed on to the image loader.
     */
    private static String avatarOf(ConversationEntity conversation) {
        if (conversation.getChatType() == ChatManager.CHATTYPE_SINGLE && conversation.getUser() != null) {
            return conversation.getUser().getUserImg();
        }
        LastMessage lastMessage = conversation.getLastMessage();
        if (lastMessage != null && !TextUtils.isEmpty(lastMessage.getUserImage())) {
            return lastMessage.getUserImage();
        }
        List<GroupUser> members = conversation.getUserList();
        return members == null || members.isEmpty() ? "" : members.get(0).getUserImg();
    }
}
