/*
 * Builds one row per ForumComment in the form name, target name, then smiley-rendered content
 * split over two text views. Every getView call inflates a fresh item_forum_reply row and ignores
 * convertView, so no state carries over between rows. Tapping either name calls showEdit on the
 * context with that name and its yulin, so the context must be a NoticeForumReplyActivity or the
 * cast throws ClassCastException.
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
import com.dalreza.client.activity.NoticeForumReplyActivity;
import com.dalreza.client.model.ForumComment;
import com.dalreza.client.utils.SmileUtils;

import java.util.List;

public class NoticeForumReplyAdapter extends BaseAdapter{

    private Context context;
    private List<ForumComment> commentList;

    public NoticeForumReplyAdapter(Context context,List<ForumComment> commentList) {
        this.context = context;
        this.commentList = commentList;
    }

    @Override
    public int getCount() {
        return commentList.size();
    }

    @Override
    public Object getItem(int position) {
        return commentList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ForumComment comment = commentList.get(position);
        // Inflated on every call, so the layout's default visibilities apply; the branches below
        // only change what differs from those defaults.
        View view = LayoutInflater.from(context).inflate(R.layout.item_forum_reply,parent,false);
        TextView tvName = CommonViewHolder.get(view,R.id.tv_name);
        tvName.setText(comment.getUserName());
        tvName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((NoticeForumReplyActivity)context).showEdit(comment.getUserName(),comment.getFromYulin());
            }
        });
        TextView tvToUserName = CommonViewHolder.get(view,R.id.tv_to_user);
        tvToUserName.setText(comment.getToUserName());
        tvToUserName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((NoticeForumReplyActivity)context).showEdit(comment.getToUserName(),comment.getToYulin());
            }
        });
        String content = comment.getContent();
        TextView tvContent = CommonViewHolder.get(view,R.id.tv_content);
        TextView tvSub = CommonViewHolder.get(view,R.id.tv_sub);
        // Layout rule: if the two names together exceed 13 characters, tvContent is hidden and the
        // whole text, prefixed with ": ", goes into tvSub. Otherwise, content longer than 8
        // characters is split at index 8: "Alice" and "Bob" (8 characters) with "hello world!"
        // gives tvContent "hello wo" and tvSub "rld!". Anything shorter stays entirely in
        // tvContent.
        if (((comment.getUserName() + comment.getToUserName())).length()>13){
            tvContent.setVisibility(View.GONE);
            tvSub.setVisibility(View.VISIBLE);
            Spannable subSpan = SmileUtils.getSmiledText(context,": " + comment.getContent());
            tvSub.setText(subSpan, TextView.BufferType.SPANNABLE);
        }else if(content.length()>8){
            // substring counts UTF-16 units, so the split falls at 8 characters regardless of how
            // the smiley rendering later displays them.
            String subContent = content.substring(8);
            Spannable span = SmileUtils.getSmiledText(context,(content.substring(0,8)));
            tvContent.setText(span, TextView.BufferType.SPANNABLE);
            Spannable subSpan = SmileUtils.getSmiledText(context,subContent);
            tvSub.setVisibility(View.VISIBLE);
            tvSub.setText(subSpan, TextView.BufferType.SPANNABLE);
        }else{
            tvSub.setVisibility(View.GONE);
            Spannable span = SmileUtils.getSmiledText(context, comment.getContent());
            tvContent.setText(span, TextView.BufferType.SPANNABLE);
        }
        return view;
    }
}
