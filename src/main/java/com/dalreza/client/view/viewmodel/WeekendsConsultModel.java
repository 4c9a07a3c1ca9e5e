/*
 * Binds a WeekendsConsult record to a consultation row: avatar, name, content, time, and follow-up
 * replies. setReply parses the record's reply list into ConsultMoreReply objects, then inflates
 * one row per reply. For each row, it compares the stored "yulin" preference with the passed yulin
 * and with the consult author's yulin to decide whether the reply icon or the row itself opens the
 * reply editor. Those listeners cast the context to WeekendsConsultActivity, so setReply needs
 * that activity as its context.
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
import com.dalreza.client.activity.WeekendsConsultActivity;
import com.dalreza.client.database.SharedPreferencesManager;
import com.dalreza.client.model.ConsultMoreReply;
import com.dalreza.client.model.WeekendsConsult;
import com.dalreza.client.model.table.ContactUser;
import com.dalreza.client.utils.ActivityUtil;
import com.dalreza.client.utils.ImageUtil;
import com.dalreza.client.utils.JsonUtil;
import com.dalreza.client.utils.MD5Util;
import com.dalreza.client.utils.SmileUtils;
import com.dalreza.client.utils.TimeUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WeekendsConsultModel {

    private WeekendsConsult weekendsConsult;
    /**
     * Rebuilt at the start of each setReply call and used only within that call.
     */
    private List<ConsultMoreReply> consultMoreReplyList;

    public WeekendsConsultModel(WeekendsConsult weekendsConsult) {
        this.weekendsConsult = weekendsConsult;
    }

    public void setHeader(final Context context, ImageView ivHeader) {
        ImageUtil.loadCircleImage(context, weekendsConsult.getUserImg(), ivHeader);
        // The listener reads the record at click time. The hxKey derivation matches
        // NoticeForumViewModel.setHead.
        ivHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ContactUser user = new ContactUser();
                user.setUserName(weekendsConsult.getUserName());
                user.setUserImg(weekendsConsult.getUserImg());
                user.setYulin(weekendsConsult.getYulin());
                user.setHxKey(MD5Util.MD5(weekendsConsult.getYulin() + "yl").toLowerCase());
                Bundle args = new Bundle();
                args.putSerializable("user", user);
                ActivityUtil.gotoActivityWithBundle(context, DetailedInformActivity.class, args);
            }
        });
    }

    public void setName(TextView tvName) {
        tvName.setText(weekendsConsult.getUserName());
    }

    public void setContent(Context context, TextView tvContent) {
        String content = weekendsConsult.getContent();
        Spannable span = SmileUtils.getSmiledText(context, content);
        tvContent.setText(span, TextView.BufferType.SPANNABLE);
    }

    /**
     * The yulin argument is compared with the signed-in value stored under the preference key
     * "yulin".
     */
    public void setReply(Context context, View vBottom, LinearLayout llMoreReply, ImageView ivReply, String yulin) {
        consultMoreReplyList = new ArrayList<>();
        ConsultMoreReply consultMoreReply = null;
        JSONArray newsReplyMutualList;
        try {
            // A parse error or a null list lands in a catch, and any replies parsed before the
            // failure are kept and still shown.
            newsReplyMutualList = new JSONArray(weekendsConsult.getNewsReplyMutualList().toString());
            for (int i = 0; i < newsReplyMutualList.length(); i++) {
                JSONObject jsonObject = new JSONObject(newsReplyMutualList.get(i).toString());
                consultMoreReply = JsonUtil.parse(jsonObject.toString(), ConsultMoreReply.class);
                consultMoreReplyList.add(consultMoreReply);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // With no replies, both the divider and the container are hidden.
        if (consultMoreReplyList.size() == 0) {
            vBottom.setVisibility(View.GONE);
            llMoreReply.setVisibility(View.GONE);
        }
        if (consultMoreReplyList.size() > 0) {
            llMoreReply.setVisibility(View.VISIBLE);
            vBottom.setVisibility(View.VISIBLE);
            for (int i = 0; i < consultMoreReplyList.size(); i++) {
                View childView = LayoutInflater.from(context).inflate(R.layout.view_activities_more_reply, null);
                TextView tvUserName = (TextView) childView.findViewById(R.id.tv_username);
                TextView tvMoreReply = (TextView) childView.findViewById(R.id.tv_more_reply);

                // Text and colours are identical in both branches, and only the click wiring
                // differs. When the stored yulin equals the argument, the shared reply icon is
                // shown, and tapping it asks for a reply to the consult author. The icon's
                // listener is set again for every row, always with the same values.
                if (SharedPreferencesManager.getInstance().getString("yulin").equals(yulin)) {
                    tvUserName.setTextColor(context.getResources().getColor(R.color.theme_material_primary));
                    tvMoreReply.setTextColor(context.getResources().getColor(R.color.txt_gray));
                    tvUserName.setText(consultMoreReplyList.get(i).getUserName() + ":");
                    String content = consultMoreReplyList.get(i).getContent();
                    Spannable span = SmileUtils.getSmiledText(context, content);
                    tvMoreReply.setText(span, TextView.BufferType.SPANNABLE);
                    ivReply.setVisibility(View.VISIBLE);
                    ivReply.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ((WeekendsConsultActivity) context).searchId(weekendsConsult.getOecstId(), weekendsConsult.getYulin());
                        }
                    });

                } else {
                    tvUserName.setTextColor(context.getResources().getColor(R.color.theme_material_primary));
                    tvMoreReply.setTextColor(context.getResources().getColor(R.color.txt_gray));
                    tvUserName.setText(consultMoreReplyList.get(i).getUserName() + ":");
                    String content = consultMoreReplyList.get(i).getContent();
                    Spannable span = SmileUtils.getSmiledText(context, content);
                    tvMoreReply.setText(span, TextView.BufferType.SPANNABLE);
                    ivReply.setVisibility(View.GONE);
                    // Only when the signed-in user wrote the consult does each row become
                    // tappable, replying to that row's author.
                    if (SharedPreferencesManager.getInstance().getString("yulin").equals(weekendsConsult.getYulin())) {
                        // Copied into a final local so that each row's listener keeps its own
                        // reply author rather than the loop's last one.
                        final String toYulin = consultMoreReplyList.get(i).getYulin();
                        childView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                ((WeekendsConsultActivity) context).searchId(weekendsConsult.getOecstId(), toYulin);
                            }
                        });
                    }

                }
                // Rows are appended without clearing, so rebinding the same container adds them
                // again.
                llMoreReply.addView(childView);
            }
        }
    }

    public void setTime(TextView tvTime) {
        // createTime is treated as epoch milliseconds.
        tvTime.setText(TimeUtil.getRelativeDateUnYear(new Date(weekendsConsult.getCreateTime())));
    }

}
