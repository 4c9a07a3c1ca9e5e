/*
 * Binds a Comment record to a comment row: avatar, name, time, content, and a list of nested
 * replies. setReply parses the comment's JSON into one inflated row per reply under the given
 * container. The avatar listener hands the whole Comment to DetailedInformActivity.
 */
package com.dalreza.client.view.viewmodel;

import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalreza.client.R;
import com.dalreza.client.activity.DetailedInformActivity;
import com.dalreza.client.model.table.Comment;
import com.dalreza.client.utils.ActivityUtil;
import com.dalreza.client.utils.ImageUtil;
import com.dalreza.client.utils.Logger;
import com.dalreza.client.utils.SmileUtils;
import com.dalreza.client.utils.TimeUtil;
import com.dalreza.client.view.adapter.CommonViewHolder;

import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReplyViewModel {

    private Comment comment;

    public ReplyViewModel(Comment comment) {
        this.comment = comment;
    }

    /**
     * If the JSON is invalid, infos stays null and the container is hidden, the same as for an
     * empty array. Each element needs userName and content. An element missing either is logged
     * and skipped while the others are still added. Rows are only appended, never removed.
     */
    public void setReply(final Context context, LinearLayout mLlContent) {
        String jsonArray = comment.getCommentJson();
        JSONArray infos = null;
        try {
            infos = new JSONArray(jsonArray);
        } catch (JSONException e) {
            Logger.e(e.toString());
        }
        if (infos != null && infos.length() > 0) {
            mLlContent.setVisibility(View.VISIBLE);
            for (int i = 0, length = infos.length(); i < length; i++) {
                JSONObject info;
                try {
                    info = infos.getJSONObject(i);
                    View viewReply = LayoutInflater.from(context).inflate(R.layout.view_reply_item, null);
                    TextView tvReplyName = CommonViewHolder.get(viewReply, R.id.tv_name);
                    // The name is followed by a colon and a space, so "Ann" shows as "Ann: ".
                    tvReplyName.setText(info.getString("userName") + ": ");
                    TextView tvReplyContent = CommonViewHolder.get(viewReply, R.id.tv_content);
                    Spannable span = SmileUtils.getSmiledText(context, info.getString("content"));
                    tvReplyContent.setText(span, TextView.BufferType.SPANNABLE);
                    mLlContent.addView(viewReply);
                } catch (JSONException e) {
                    Logger.e(e.toString());
                }
            }
        } else {
            mLlContent.setVisibility(View.GONE);
        }
    }

    public void setTime(TextView mTvTime) {
        // The time is treated as epoch milliseconds and shown as a relative date.
        mTvTime.setText(TimeUtil.getRelativeDateUnYear(new Date(comment.getTime())));
    }

    public void setName(TextView mTvName) {
        mTvName.setText(comment.getName());

    }

    public void setContent(Context context, TextView mTvContent) {
        Spannable spannable = SmileUtils.getSmiledText(context, comment.getContent());
        mTvContent.setText(spannable, TextView.BufferType.SPANNABLE);
    }

    public void setHeader(final Context context, ImageView circleImageView) {
        // The listener passes the Comment itself under the key "comment", not a ContactUser under
        // "user".
        ImageUtil.loadCircleImage(context, comment.getImg(), circleImageView);
        circleImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("comment", comment);
                ActivityUtil.gotoActivityWithBundle(context, DetailedInformActivity.class, bundle);
            }
        });
    }

}
