/*
 * Shows a list of occupation names grouped under header rows, where typeList, read by position in
 * parallel with titleList, marks each entry as a header (0) or a selectable occupation (any other
 * value).
 */
package com.dalreza.client.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalreza.client.R;

import java.util.List;

/**
 * 选择职位列表
 */
public class OccupationAdapter extends BaseAdapter {

	private Context context;
	private List<String> titleList;
	private List<Integer> typeList;

	public OccupationAdapter(Context context, List<String> list, List<Integer> type) {
		this.context = context;
		this.titleList = list;
		this.typeList = type;
	}

	@Override
	public int getCount() {
		
		// The row count comes from titleList alone, so typeList must have at least as many
		// entries.
		return titleList.size();
	}

	@Override
	public Object getItem(int position) {
		
		return titleList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is ignored and a new row is inflated every time, because the two row types
		// use different layouts and a reused view could be of the other type.
		View view;
		if (typeList.get(position) == 0) {
			view = LayoutInflater.from(context).inflate(R.layout.item_occupation_title, parent, false);
			String occTitle = titleList.get(position);
			TextView tvTitle = CommonViewHolder.get(view, R.id.tv_occupation_title);
			tvTitle.setText(occTitle);
		} else {
			view = LayoutInflater.from(context).inflate(R.layout.item_select_occupation, parent, false);
			String content = titleList.get(position);
			TextView tvTitle = CommonViewHolder.get(view, R.id.tv_occupation);
			tvTitle.setText(content);
		}
		return view;
	}
}
