/*
 * Fills the views of one notice row from the forum push notice given to the constructor: avatar,
 * sender name, type label, message text or photo placeholder, forum type and relative time. Each
 * setter only reads that stored notice, so they can be called in any order. Text longer than the
 * stored "text_end" length is cut to that length minus 15 characters, plus "...", before emoji
 * spans are applied. Tapping the avatar builds a contact from the sender fields and opens the
 * detail screen.
 */
package com.dalreza.client.view.viewmodel;

import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalreza.client.R;
import com.dalreza.client.activity.DetailedInformActivity;
import com.dalreza.client.database.SharedPreferencesManager;
import com.dalreza.client.model.ForumMsgPush;
import com.dalreza.client.model.table.ContactUser;
import com.dalreza.client.utils.ActivityUtil;
import com.dalreza.client.utils.ImageUtil;
import com.dalreza.client.utils.MD5Util;
import com.dalreza.client.utils.SmileUtils;
import com.dalreza.client.utils.TimeUtil;

import java.util.Date;

public class NoticeViewModel {
    private ForumMsgPush msgPush;

    public NoticeViewModel(ForumMsgPush msgPush) {
        this.msgPush = msgPush;
    }

    public void setHeader(final Context context, ImageView ivHeader) {
        // 加载人员头像
        ImageUtil.loadCircleImage(context, msgPush.getFromUserImg(), ivHeader);
        // The listener keeps the context and reads msgPush only when the avatar is tapped.
        ivHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ContactUser contactUser = new ContactUser();
                contactUser.setUserName(msgPush.getFromUserName());
                contactUser.setUserImg(msgPush.getFromUserImg());
                contactUser.setYulin(msgPush.getFromYulin());
                // The key is the lowercased MD5 of the sender's yulin value with "yl" appended.
                contactUser.setHxKey(MD5Util.MD5(msgPush.getFromYulin() + "yl").toLowerCase());
                Bundle bundle = new Bundle();
                // The detail screen must read the contact from the "user" key.
                bundle.putSerializable("user", contactUser);
                ActivityUtil.gotoActivityWithBundle(context, DetailedInformActivity.class, bundle);
            }
        });
    }

    public void setTitle(Context context, TextView tvType, TextView tvTitle) {
        // Only type 1 (post, blue label) and type 2 (comment, yellow label) are handled; any other
        // type leaves both views with whatever text they already had.
        if (msgPush.getMsgType() == 1) {
            tvType.setText("帖子:");
            tvType.setTextColor(context.getResources().getColor(R.color.blue));
            // The child message must not be null, because equals is called on it.
            if(!msgPush.getChildMsg().equals("")){
                String content = msgPush.getChildMsg();
                // With text_end at 100, a 120-character message becomes its first 85 characters
                // plus "...". text_end must be at least 15, or substring gets a negative end.
                if (msgPush.getChildMsg().length() > SharedPreferencesManager.getInstance().getInt("text_end")) {
                    content = msgPush.getChildMsg().substring(0, SharedPreferencesManager.getInstance().getInt("text_end") - 15) + "...";
                }
                Spannable span = SmileUtils.getSmiledText(context, content);
                tvTitle.setText(span, TextView.BufferType.SPANNABLE);
            }else {
                // An empty message is shown as the image placeholder text.
                tvTitle.setText("[图片]");
            }

        } else if (msgPush.getMsgType() == 2) {
            tvType.setText("评论:");
            tvType.setTextColor(context.getResources().getColor(R.color.yello));
            if(!msgPush.getChildMsg().equals("")){
                String content = msgPush.getChildMsg();
                if (msgPush.getChildMsg().length() > SharedPreferencesManager.getInstance().getInt("text_end")) {
                    content = msgPush.getChildMsg().substring(0, SharedPreferencesManager.getInstance().getInt("text_end") - 15) + "...";
                }
                Spannable span = SmileUtils.getSmiledText(context, content);
                tvTitle.setText(span, TextView.BufferType.SPANNABLE);
            }else {
                tvTitle.setText("[图片]");
            }
        }
    }

    public void setContent(Context context, TextView tvContent, TextView tvPhoto) {
        // 加载并设置消息内容（支持表情显示）
        if (!msgPush.getChildMsg().equals("")) {
            // Both views are switched every time, so a reused row shows exactly one of the text
            // and the photo label.
            tvPhoto.setVisibility(View.GONE);
            tvContent.setVisibility(View.VISIBLE);
            String content = msgPush.getChildMsg();
            if (msgPush.getChildMsg().length() > SharedPreferencesManager.getInstance().getInt("text_end")) {
                content = msgPush.getChildMsg().substring(0, SharedPreferencesManager.getInstance().getInt("text_end") - 15) + "...";
            }
            Spannable span = SmileUtils.getSmiledText(context, content);
            tvContent.setText(span, TextView.BufferType.SPANNABLE);
        } else {
            tvPhoto.setVisibility(View.VISIBLE);
            tvContent.setVisibility(View.GONE);
        }

    }

    public void setName(TextView tvName) {
        tvName.setText(msgPush.getFromUserName());
    }

    public void setFrom(TextView tvFrom) {
        tvFrom.setText(msgPush.getForumType());
    }

    public void setTime(TextView tvTime) {
        // createTime is passed to Date, so it is taken as milliseconds since the epoch.
        tvTime.setText(TimeUtil.getRelativeDateUnYear(new Date(msgPush.getCreateTime())));
    }
}
