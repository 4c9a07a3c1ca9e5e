/*
 * Shows impression cards with an image, name, age, interview source, an optional occupation and an
 * introduction. Tapping a card opens ImpressionContentActivity with the Impression put in the
 * intent. Views are found once per inflated row and kept in a ViewHolder stored as the row's tag.
 */
package com.dalreza.client.view.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalreza.client.R;
import com.dalreza.client.activity.ImpressionContentActivity;
import com.dalreza.client.model.Impression;
import com.dalreza.client.utils.ImageUtil;

import java.util.List;

public class ImpressionAdapter extends BaseAdapter {
	private Context context;
	private List<Impression> impressionList;
	/**
	 * Overwritten on every getView call, so it only refers to the holder of the row being bound at
	 * that moment.
	 */
	private ViewHolder viewHolder;

	public ImpressionAdapter(Context context, List<Impression> impressionList) {
		this.context = context;
		this.impressionList = impressionList;
	}

	@Override
	public int getCount() {
		return impressionList.size();
	}

	@Override
	public Object getItem(int position) {
		return impressionList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row looks up its child views once and stores them as its tag; a recycled row gets
		// them back from that tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_new_impression_index, parent, false);
			viewHolder.llItem = (LinearLayout) convertView.findViewById(R.id.llitem);
			viewHolder.ivPerson = (ImageView) convertView.findViewById(R.id.iv_header);
			viewHolder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
			viewHolder.tvType = (TextView) convertView.findViewById(R.id.tv_type);
			viewHolder.tvAge = (TextView) convertView.findViewById(R.id.tv_age);
			viewHolder.llOccur = (LinearLayout) convertView.findViewById(R.id.ll_occur);
			viewHolder.tvOccur = (TextView) convertView.findViewById(R.id.tv_occupation);
			viewHolder.tvContent = (TextView) convertView.findViewById(R.id.tv_content);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		final Impression impression = impressionList.get(position);
		ImageUtil.loadFullImage(context, impression.getImg(), viewHolder.ivPerson);
		viewHolder.tvName.setText(impression.getUserName());
		viewHolder.tvAge.setText(impression.getUserAge() + "岁");
		// An impression type of 0 gets the online-interview label, and any other value gets the
		// offline label.
		if (impression.getImpressType() == 0) {
			viewHolder.tvType.setText("来自线上采访");
		} else {
			viewHolder.tvType.setText("来自线下采访");
		}
		// Visibility is set both ways because a recycled row may still have the occupation line
		// hidden or shown from an earlier impression.
		if (impression.getOccupation().equals("")) {
			viewHolder.llOccur.setVisibility(View.GONE);
		} else {
			viewHolder.llOccur.setVisibility(View.VISIBLE);
			viewHolder.tvOccur.setText(impression.getOccupation());
		}
		viewHolder.tvContent.setText(impression.getIntroduction());
		// The listener is replaced on every bind, so a recycled row opens the impression it now
		// shows.
		viewHolder.llItem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, ImpressionContentActivity.class);
				intent.putExtra("impression", impression);
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	static final class ViewHolder {
		LinearLayout llItem;
		ImageView ivPerson;// 头像
		TextView tvName;// 用户名
		TextView tvType;// 采访类型
		TextView tvAge;// 年龄
		LinearLayout llOccur;
		TextView tvOccur;// 职业
		TextView tvContent;// 采访介绍
	}
}
