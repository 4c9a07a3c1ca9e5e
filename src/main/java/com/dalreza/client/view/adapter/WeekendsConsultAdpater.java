/*
 * Binds WeekendsConsult questions to reply rows for the consult page of one yulin, passed in at
 * construction. Each getView inflates a new row, reuses or creates a WeekendsConsultModel for the
 * position, and lets it fill the header, name, time, question and reply area. The reply icon is
 * shown and wired only when the stored yulin equals the adapter's one. It then calls back into
 * WeekendsConsultActivity, and clear() drops the cached models.
 */
package com.dalreza.client.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalreza.client.R;
import com.dalreza.client.activity.WeekendsConsultActivity;
import com.dalreza.client.database.SharedPreferencesManager;
import com.dalreza.client.model.WeekendsConsult;
import com.dalreza.client.view.viewmodel.WeekendsConsultModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WeekendsConsultAdpater extends BaseAdapter {

    private List<WeekendsConsult> weekendsConsultList;
    /**
     * The yulin whose page is shown, which is compared with the stored yulin to decide whether
     * replying is offered.
     */
    private String yulin = "";
    private Context context;
    /**
     * A position-keyed model cache in which a cached model keeps its item until clear() empties
     * the map.
     */
    private Map<Integer, WeekendsConsultModel> weekendsConsultModelMap;

    public WeekendsConsultAdpater(Context context, List<WeekendsConsult> weekendsConsultList, String yulin) {
        this.context = context;
        this.yulin = yulin;
        this.weekendsConsultList = weekendsConsultList;
        weekendsConsultModelMap = new HashMap<>();
    }

    @Override
    public int getCount() {
        return weekendsConsultList.size();
    }

    @Override
    public Object getItem(int position) {
        return weekendsConsultList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated per call and convertView is ignored, so no state carries over
        // between rows.
        View view = LayoutInflater.from(context).inflate(R.layout.item_consult_reply, parent, false);
        final WeekendsConsult weekendsConsult = weekendsConsultList.get(position);

        final WeekendsConsultModel weekendsConsultModel;
        if (weekendsConsultModelMap.containsKey(position)) {
            weekendsConsultModel = weekendsConsultModelMap.get(position);
        } else {
            weekendsConsultModel = new WeekendsConsultModel(weekendsConsult);
        }

        ImageView ivReply = CommonViewHolder.get(view, R.id.iv_reply);
        ImageView ivHeader = CommonViewHolder.get(view, R.id.iv_header);
        TextView tvName = CommonViewHolder.get(view, R.id.tv_name);
        TextView tvQuestion = CommonViewHolder.get(view, R.id.tv_question);
        TextView tvTime = CommonViewHolder.get(view, R.id.tv_time);
        LinearLayout llMoreReply = CommonViewHolder.get(view, R.id.ll_MoreReply);
        View vbottom = CommonViewHolder.get(view, R.id.v_bottom);

        weekendsConsultModel.setHeader(context, ivHeader);
        weekendsConsultModel.setName(tvName);
        weekendsConsultModel.setTime(tvTime);
        weekendsConsultModel.setContent(context, tvQuestion);
        // This runs before the visibility check below, which then sets ivReply's final visibility
        // and click listener.
        weekendsConsultModel.setReply(context, vbottom, llMoreReply, ivReply, yulin);

        // The check compares the stored yulin with this adapter's one, and the click handler
        // requires context to be a WeekendsConsultActivity.
        if (SharedPreferencesManager.getInstance().getString("yulin").equals(yulin))/** 如果是自己的愚邻，可以回复消息 */ {
            ivReply.setVisibility(ImageView.VISIBLE);
            ivReply.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((WeekendsConsultActivity) context).searchId(weekendsConsult.getOecstId(), weekendsConsult.getYulin());
                }
            });
        } else {
            ivReply.setVisibility(ImageView.GONE);
        }

        // The model is saved so later binds of this position reuse it.
        weekendsConsultModelMap.put(position, weekendsConsultModel);

        return view;
    }

    /**
     * Empties the cache so the next bind of each position builds a new model from the current
     * list.
     */
    public void clear() {
        weekendsConsultModelMap.clear();
    }
}
