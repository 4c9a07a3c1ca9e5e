/*
 * Shows forum reply comments in a plain list. Each row names the replier and the addressee and
 * splits the content over two text views. Tapping either name calls showEdit on the hosting
 * ForumReplyActivity with that name, so the adapter works only when it is created with that
 * activity as its context.
 */
package com.dalreza.client.view.adapter;

import android.content.Context;
import android.text.Spannable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalreza.client.R;
import com.dalreza.client.activity.ForumReplyActivity;
import com.dalreza.client.model.ForumComment;
import com.dalreza.client.utils.SmileUtils;

import java.util.List;

public class ForumReplyAdapter extends BaseAdapter {
    private Context context;
    private List<ForumComment> commentList;
    private int anonymous;
    private String hostName = "";

    public ForumReplyAdapter(Context context, List<ForumComment> commentList, String hostName, int anonymous) {
        this.context = context;
        // The caller's list is kept as given, so changes the caller makes appear after
        // notifyDataSetChanged.
        this.commentList = commentList;
        this.hostName = hostName;
        this.anonymous = anonymous;
    }

    @Override
    public int getCount() {
        return commentList.size();
    }

    @Override
    public Object getItem(int i) {
        return commentList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        final ForumComment comment = commentList.get(i);
        if (view == null) {
            view = LayoutInflater.from(context).inflate(
                    R.layout.item_forum_reply, viewGroup, false);
        }

        TextView tvName = CommonViewHolder.get(view, R.id.tv_name);
        tvName.setText(comment.getUserName());
        // context is cast to ForumReplyActivity when clicked; any other context throws
        // ClassCastException at that point.
        tvName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((ForumReplyActivity) context).showEdit(comment.getUserName());
            }
        });

        TextView tvToName = CommonViewHolder.get(view, R.id.tv_to_user);
        tvToName.setText(comment.getToUserName());
        tvToName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((ForumReplyActivity) context).showEdit(comment.getToUserName());
            }
        });

        String reply = comment.getContent();
        TextView tvContent = CommonViewHolder.get(view, R.id.tv_content);
        TextView tvSub = CommonViewHolder.get(view, R.id.tv_sub);
        // Reset to visible on every bind, because the long-name branch below hides it and the row
        // view may be reused.
        tvContent.setVisibility(View.VISIBLE);

        // 用户名长度太长,则将内容折行
        if ((comment.getUserName() + comment.getToUserName()).length() > 13) {
            tvContent.setVisibility(View.GONE);
            tvSub.setVisibility(View.VISIBLE);
            Spannable subSpan = SmileUtils.getSmiledText(context, ": " + comment.getContent());
            tvSub.setText(subSpan, TextView.BufferType.SPANNABLE);
        } else   // 将内容前8个字显示在第一行，其余折行显示
            if (reply.length() > 8) {
                String substring = reply.substring(8);
                Spannable span = SmileUtils.getSmiledText(context, reply.substring(0, 8));
                tvContent.setText(span, TextView.BufferType.SPANNABLE);
                Spannable subSpan = SmileUtils.getSmiledText(context, substring);

                tvSub.setVisibility(View.VISIBLE);
                tvSub.setText(subSpan, TextView.BufferType.SPANNABLE);
            } else {
                // tvContent was made visible above; only the second line is hidden here.
                tvSub.setVisibility(View.GONE);
                Spannable span = SmileUtils.getSmiledText(context, comment.getContent());
                tvContent.setText(span, TextView.BufferType.SPANNABLE);
            }

        return view;
    }
}
