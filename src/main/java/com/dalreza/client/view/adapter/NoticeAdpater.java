/*
 * Binds forum notifications (ForumMsgPush) into rows that show the sender's avatar, name, forum
 * type and relative time. Each row also shows a read or unread mark and a preview of the message,
 * labelled as a post or a comment. Tapping the avatar opens the sender's detail screen with a
 * ContactUser built from the notification. When the row's ripple finishes, a signed request marks
 * the notification read. Only after a success code does the row show it as read and open the post
 * or reply screen. Rows are reused through a ViewHolder kept in the view tag.
 */
package com.dalreza.client.view.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalreza.client.R;
import com.dalreza.client.activity.DetailedInformActivity;
import com.dalreza.client.activity.NoticeForumDetailActivity;
import com.dalreza.client.activity.NoticeForumReplyActivity;
import com.dalreza.client.database.SharedPreferencesManager;
import com.dalreza.client.im.callback.CustomCallback;
import com.dalreza.client.model.ForumMsgPush;
import com.dalreza.client.model.table.ContactUser;
import com.dalreza.client.network.HttpManager;
import com.dalreza.client.network.result.Result;
import com.dalreza.client.network.ErrorCode;
import com.dalreza.client.utils.ActivityUtil;
import com.dalreza.client.utils.ImageUtil;
import com.dalreza.client.utils.Logger;
import com.dalreza.client.utils.MD5Util;
import com.dalreza.client.utils.SmileUtils;
import com.dalreza.client.utils.TimeUtil;
import com.dalreza.client.view.widget.RippleView;

import java.util.Date;
import java.util.List;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 新论坛_通知消息Adapter
 *
 */
public class NoticeAdpater extends BaseAdapter {
    private List<ForumMsgPush> MsgList;
    private Context context;
    /**
     * Reassigned on every bind, so asynchronous code must not read it later; the network callback
     * uses a captured copy instead.
     */
    private ViewHolder viewHolder;

    public NoticeAdpater(Context context, List<ForumMsgPush> MsgList) {
        this.context = context;
        this.MsgList = MsgList;
    }

    @Override
    public int getCount() {
        return MsgList.size();
    }

    @Override
    public Object getItem(int position) {
        return MsgList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Fetched first and kept final so the listeners created below can use it.
        final ForumMsgPush msgPush = MsgList.get(position);
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_news_notice, parent, false);
            viewHolder.rvItem = (RippleView) convertView.findViewById(R.id.rv_item);
            viewHolder.llNotice = (LinearLayout) convertView.findViewById(R.id.ll_notice);
            viewHolder.ivHeader = (ImageView) convertView.findViewById(R.id.iv_header);
            viewHolder.tvName = (TextView) convertView.findViewById(R.id.tv_username);
            viewHolder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
            viewHolder.tvFrom = (TextView) convertView.findViewById(R.id.tv_fromwhere);
            viewHolder.rlChat = (RelativeLayout) convertView.findViewById(R.id.rl_chat);

            viewHolder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);

            viewHolder.tvType = (TextView) convertView.findViewById(R.id.tv_type);
            viewHolder.tvStatus = (TextView) convertView.findViewById(R.id.tv_status);


            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // holder of this row, kept for the asynchronous callback below
        final ViewHolder rowHolder = viewHolder;
        // The chat area is hidden on every bind, whatever state a recycled row had.
        viewHolder.rlChat.setVisibility(View.GONE);
        // A read flag of 0 shows the row as unread; any other value shows it as read.
        int read = msgPush.getReaded();
        if (read == 0) {  //  未读状态
            viewHolder.tvStatus.setText("未读");

        } else {
            viewHolder.tvStatus.setText("已读");

        }
        ImageUtil.loadCircleImage(context, msgPush.getFromUserImg(), viewHolder.ivHeader);
        viewHolder.ivHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ContactUser contactUser = new ContactUser();
                contactUser.setUserName(msgPush.getFromUserName());
                contactUser.setUserImg(msgPush.getFromUserImg());
                contactUser.setYulin(msgPush.getFromYulin());
                // The hxKey is the lower-case MD5 hex of the sender's yulin value joined with a
                // fixed suffix.
                contactUser.setHxKey(MD5Util.MD5(msgPush.getFromYulin() + "yl").toLowerCase());
                Bundle bundle = new Bundle();
                bundle.putSerializable("user", contactUser);
                ActivityUtil.gotoActivityWithBundle(context, DetailedInformActivity.class, bundle);
            }
        });

        viewHolder.tvName.setText(msgPush.getFromUserName());
        viewHolder.tvFrom.setText(msgPush.getForumType());
        // getCreateTime is used as epoch milliseconds via Date(long).
        viewHolder.tvTime.setText(TimeUtil.getRelativeDateUnYear(new Date(msgPush.getCreateTime())));
        // Type 1 is a post with a blue label and type 2 a comment with a yellow label; other types
        // leave the label and preview as they were.
        if (msgPush.getMsgType() == 1) {  //  消息类型是帖子
            viewHolder.tvType.setText("帖子:");

            viewHolder.tvType.setTextColor(context.getResources().getColor(R.color.blue));


            // An empty message shows an image placeholder instead of text.
            if (!msgPush.getChildMsg().equals("")) {

                String content = msgPush.getChildMsg();
                // Messages longer than the stored "text_end" limit are cut to limit minus 15
                // characters plus "..."; e.g. a limit of 60 and an 80-character message keeps the
                // first 45 characters.
                if (msgPush.getChildMsg().length() > SharedPreferencesManager.getInstance().getInt("text_end")) {
                    content = msgPush.getChildMsg().substring(0, SharedPreferencesManager.getInstance().getInt("text_end")-15) + "...";
                }

                // SmileUtils turns the text into a Spannable with emoji, and the SPANNABLE buffer
                // type keeps those spans on the TextView.
                Spannable span = SmileUtils.getSmiledText(context, content);
                viewHolder.tvTitle.setText(span, TextView.BufferType.SPANNABLE);
            } else {
                viewHolder.tvTitle.setText("[图片]");
            }

        } else if (msgPush.getMsgType() == 2) {  //  消息类型是评论
            viewHolder.tvType.setText("评论:");
            viewHolder.tvType.setTextColor(context.getResources().getColor(R.color.yello));

            if (!msgPush.getChildMsg().equals("")) {
                String content = msgPush.getChildMsg();
                if (msgPush.getChildMsg().length() > SharedPreferencesManager.getInstance().getInt("text_end")) {
                    content = msgPush.getChildMsg().substring(0, SharedPreferencesManager.getInstance().getInt("text_end")-15) + "...";
                }
                Spannable span = SmileUtils.getSmiledText(context, content);
                viewHolder.tvTitle.setText(span, TextView.BufferType.SPANNABLE);
            } else {
                viewHolder.tvTitle.setText("[图片]");
            }
        }


        // Navigation waits until the server accepts the status change, so a failed request leaves
        // the user on this list.
        viewHolder.rvItem.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                HttpManager httpManager = HttpManager.getInstance();
                // The cast keeps only the low 32 bits of the millisecond clock, and the same int
                // goes into both ts and the sign, so the two values agree.
                int timeStamp = (int) System.currentTimeMillis();
                // HttpManager is a shared instance, so its parameter map is cleared before use;
                // otherwise parameters from an earlier request would go out with this one.
                httpManager.clearParamMap();
                httpManager.addQueryParam("fmpId", msgPush.getFmpId());
                httpManager.addQueryParam("ts", timeStamp);
                // The sign is the MD5 of fmpId, the timestamp and a fixed string joined together.
                httpManager.addQueryParam("sign", MD5Util.MD5(msgPush.getFmpId() + timeStamp + "YOUR_SIGN_SECRET"));
                httpManager.create().getforumChangeStatus(httpManager.getQueryMap(), new CustomCallback<Result>() {

                    @Override
                    public void success(Result data, Response response) {
                        super.success(data, response);
                        // Any other result code shows nothing and opens no screen.
                        if (data.getCode() == ErrorCode.SUCCESS_CODE) {  //  获取成功
                            rowHolder.tvStatus.setText("已读");

                            // Both screens get the parent id as forumId and the child id as
                            // forumReplyId; only the target activity differs by message type.
                            if (msgPush.getMsgType() == 1) {//帖子
                                Intent intent = new Intent(context, NoticeForumDetailActivity.class);
                                intent.putExtra("forumId", msgPush.getParentId());
                                intent.putExtra("forumReplyId", msgPush.getChildId());
                                context.startActivity(intent);
                            } else if (msgPush.getMsgType() == 2) {//评论
                                Intent intent = new Intent(context, NoticeForumReplyActivity.class);
                                intent.putExtra("forumId", msgPush.getParentId());
                                intent.putExtra("forumReplyId", msgPush.getChildId());
                                context.startActivity(intent);
                            }


                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        super.failure(error);
                        // A failed request is only logged; the row stays unread and no screen
                        // opens.
                        Logger.e(error.toString());
                    }
                });
            }
        });
        return convertView;
    }

    public void clear() {

    }

    /**
     * Caches the child views of one inflated row; tvType holds the post or comment label.
     */
    static final class ViewHolder {
        RippleView rvItem;
        LinearLayout llNotice;
        ImageView ivHeader;
        TextView tvName;
        TextView tvTime;
        TextView tvFrom;
        RelativeLayout rlChat;
        TextView tvTitle;
        TextView tvType;//帖子或者评论
        TextView tvStatus;
    }
}
