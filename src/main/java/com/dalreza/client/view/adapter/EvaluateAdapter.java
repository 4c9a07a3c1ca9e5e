/*
 * Shows evaluation replies in a list, with one WeekendsEvaluateModel per position that binds the
 * header, name, time, content, stars, reply section and the reply and delete press handling.
 * Models are cached in a map keyed by position, so a row rebuilt later reuses the model object it
 * had before instead of building a new one from the Evaluate. The cache is keyed only by position,
 * so a model built for one Evaluate keeps serving that position until clear() empties the map.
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
import com.dalreza.client.model.Evaluate;
import com.dalreza.client.view.viewmodel.WeekendsEvaluateModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EvaluateAdapter extends BaseAdapter {
    private Context context;
    private List<Evaluate> evaluateList;
    /**
     * Models keyed by list position; getView fills the map, and only clear() empties it.
     */
    private Map<Integer, WeekendsEvaluateModel> weekendsEvaluateModelMap;

    public EvaluateAdapter(Context context, List<Evaluate> evaluateList) {
        this.context = context;
        this.evaluateList = evaluateList;
        weekendsEvaluateModelMap = new HashMap<>();
    }

    @Override
    public int getCount() {
        return evaluateList.size();
    }

    @Override
    public Object getItem(int i) {
        return evaluateList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        Evaluate evaluate = evaluateList.get(position);

        // A fresh row is inflated on every call, and convertView is never reused, so each bind
        // looks up all of its child views again.
        View view = LayoutInflater.from(context).inflate(R.layout.item_weekends_activities_reply, viewGroup, false);

        WeekendsEvaluateModel weekendsEvaluateModel;
        // The cached model for this position is reused so any state it holds survives the row
        // being rebuilt; only an uncached position gets a new model built from its Evaluate.
        if (weekendsEvaluateModelMap.containsKey(position)) {
            weekendsEvaluateModel = weekendsEvaluateModelMap.get(position);
        } else {
            weekendsEvaluateModel = new WeekendsEvaluateModel(evaluate);
        }

        // Child views are fetched by id through CommonViewHolder.get, using the newly inflated
        // row.
        LinearLayout llReply = CommonViewHolder.get(view, R.id.ll_reply);
        LinearLayout llMoreReply = CommonViewHolder.get(view, R.id.ll_MoreReply);

        ImageView ivHeader = CommonViewHolder.get(view, R.id.iv_header);
        ImageView ivReply = CommonViewHolder.get(view, R.id.iv_reply);
        ImageView ivDelete = CommonViewHolder.get(view, R.id.iv_delete);

        TextView tvName = CommonViewHolder.get(view, R.id.tv_name);
        TextView tvTime = CommonViewHolder.get(view, R.id.tv_time);
        TextView tvContent = CommonViewHolder.get(view, R.id.tv_reply);

        ImageView ivFirst = CommonViewHolder.get(view, R.id.iv_first);
        ImageView ivSecond = CommonViewHolder.get(view, R.id.iv_second);
        ImageView ivThird = CommonViewHolder.get(view, R.id.iv_third);
        ImageView ivFour = CommonViewHolder.get(view, R.id.iv_four);
        ImageView ivFive = CommonViewHolder.get(view, R.id.iv_five);

        View vBottom = CommonViewHolder.get(view, R.id.v_bottom);

        // The model fills each view in turn, ending with pressReply, which receives the reply
        // container together with both the reply and delete icons.
        weekendsEvaluateModel.setHeader(context, ivHeader);
        weekendsEvaluateModel.setName(tvName);
        weekendsEvaluateModel.setTime(tvTime);
        weekendsEvaluateModel.setContent(context, tvContent);
        weekendsEvaluateModel.setStar(ivFirst, ivSecond, ivThird, ivFour, ivFive);
        weekendsEvaluateModel.setReply(context, vBottom, llMoreReply);
        weekendsEvaluateModel.pressReply(context, llReply, ivReply, ivDelete);


        // The model, new or reused, is stored under this position for the next rebuild.
        weekendsEvaluateModelMap.put(position, weekendsEvaluateModel);

        return view;
    }

    /**
     * Drops every cached model, so the next getView builds fresh ones from the Evaluate entries
     * now in the list.
     */
    public void clear() {
        weekendsEvaluateModelMap.clear();
    }
}
