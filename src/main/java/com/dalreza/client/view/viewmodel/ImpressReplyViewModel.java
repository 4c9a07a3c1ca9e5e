/*
 * Binds one ImpressionComment to a reply row: the commenter's avatar, name, time and content, plus
 * a nested list of sub-replies inflated from a JSON array. Each setter reads from the comment
 * given to the constructor, and setHeader's click sends that same comment to
 * DetailedInformActivity under "impressionComment".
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
import com.dalreza.client.model.ImpressionComment;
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

/**
 * 印象回复ViewModel
 * <p>
 * 设置评论数据，回复数据，头像数据等
 */
public class ImpressReplyViewModel {

    /**
     * 印象详情现在的回复数据
     **/
    private ImpressionComment comment;

    /**
     * 印象回复ViewModel
     * <p>
     * 初始化评论数据
     *
     * @param comment 评论数据
     */
    public ImpressReplyViewModel(ImpressionComment comment) {
        this.comment = comment;
    }

    public void setReply(Context context, LinearLayout layout) {
        // getImpressComment() is parsed as a JSON array. If parsing fails, subsetArr stays null
        // and the container is hidden, just as for an empty array.
        JSONArray subsetArr = null;
        String text = comment.getImpressComment();
        try {
            subsetArr = new JSONArray(text);
        } catch (JSONException e) {
            Logger.e(e.toString());
        }
        if (subsetArr != null && subsetArr.length() > 0) {
            layout.setVisibility(View.VISIBLE);

            // 遍历json数据，添加到父容器
            int size = subsetArr.length();
            // Each object must have "userName" and "content". An item missing either one is logged
            // and skipped, and the rest are still added. Rows are appended after any children the
            // layout already holds.
            for (int i = 0; i < size; i++) {
                JSONObject obj = null;
                try {
                    obj = subsetArr.getJSONObject(i);

                    View view = LayoutInflater.from(context).
                            inflate(R.layout.view_reply_item, null);

                    TextView tv_name = CommonViewHolder.get(view, R.id.tv_name);
                    // ": " is appended to the name so the row reads as "name: content".
                    tv_name.setText(obj.getString("userName") + ": ");
                    TextView tv_content = CommonViewHolder.get(view, R.id.tv_content);
                    Spannable span = SmileUtils.getSmiledText(context, obj.getString("content"));
                    tv_content.setText(span, TextView.BufferType.SPANNABLE);

                    layout.addView(view);
                } catch (JSONException e) {
                    Logger.e(e.toString());
                }
            }
        } else {
            layout.setVisibility(View.GONE);
        }
    }

    //设置评论时间
    public void setTime(TextView tv_time) {

        // createTime is taken as milliseconds since the epoch by the Date constructor.
        tv_time.setText(TimeUtil.getRelativeDateUnYear(
                new Date(comment.getCreateTime())));
    }

    public void setName(TextView tv_impress_name) {
        tv_impress_name.setText(comment.getUserName());
    }

    public void setContent(Context context, TextView tv_impress_content) {
        Spannable span = SmileUtils.getSmiledText(context, comment.getContent());
        tv_impress_content.setText(span, TextView.BufferType.SPANNABLE);
    }

    public void setHeader(final Context context, ImageView iv_person) {
        ImageUtil.loadCircleImage(context,
                comment.getUserImg(), iv_person);

        // The tap passes the whole comment as a Serializable under "impressionComment", not a
        // ContactUser.
        iv_person.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("impressionComment", comment);
                ActivityUtil.gotoActivityWithBundle(context,
                        DetailedInformActivity.class, bundle);
            }
        });
    }
}
