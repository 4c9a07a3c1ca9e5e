/*
 * Shows a grid of text tags that the user can select, allowing at most five picks. The picks are
 * stored as a list under the "new_curiosity_list" preference. The static selectList and map are
 * shared by all cells and can also be read outside the adapter. Each bind reloads the picks from
 * preferences and highlights any tag whose text is stored. A tap flips the tag's state in map,
 * changes selectList, writes it back, and refreshes the activity's static adapter.
 */
package com.dalreza.client.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalreza.client.R;
import com.dalreza.client.activity.ImpressionCuriosityActivity;
import com.dalreza.client.database.SharedPreferencesManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ImpressionCuriosityAdapter extends BaseAdapter {
	private Context context;
	private List<String> curiosityList;
	/**
	 * Static, and reset to an empty list each time an adapter is constructed.
	 */
	public static List<String> selectList;
	/**
	 * Maps a position to its selected state. A missing key means the tag was never touched by this
	 * adapter; false means it was deselected.
	 */
	public static Map<Integer, Boolean> map;//全局map

	public ImpressionCuriosityAdapter(Context context, List<String> curiosityList) {
		this.context = context;
		this.curiosityList = curiosityList;
		selectList = new ArrayList<String>();
		map = new HashMap<Integer, Boolean>();
	}

	@Override
	public int getCount() {
		return curiosityList.size();
	}

	@Override
	public Object getItem(int position) {
		return curiosityList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		// Runs on every bind, so the list in memory is replaced with the stored one each time a
		// cell is drawn.
		SharedPreferencesManager.init(context);
		selectList = SharedPreferencesManager.getInstance().getListString("new_curiosity_list");

		view = LayoutInflater.from(context).inflate(R.layout.item_character, parent, false);
		final TextView tvCharacter = CommonViewHolder.get(view, R.id.tv_character);
		tvCharacter.setText(curiosityList.get(position));
		
		final LinearLayout llCharacter = CommonViewHolder.get(view, R.id.ll_character);
		// The background is set from map first; the loop below then turns it to pressed for any
		// tag found in the stored picks.
		if (!map.containsKey(position)) {
			llCharacter.setBackgroundResource(R.mipmap.new_impression_btn);
		} else {
			if (map.get(position)) {
				llCharacter.setBackgroundResource(R.mipmap.new_impression_btn_press);
			} else {
				llCharacter.setBackgroundResource(R.mipmap.new_impression_btn);
			}
		}

		for (int i = 0; i < selectList.size(); i++) {
			// Uses exact matching, so a stored pick marks only the tag whose text equals it as
			// selected.
			if (curiosityList.get(position).equals(selectList.get(i))) {
				llCharacter.setBackgroundResource(R.mipmap.new_impression_btn_press);
				map.put(position, true);
			}
		}

		llCharacter.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (v == llCharacter) {
					if (!map.containsKey(position)) {
						// With five picks already stored the size is 5, which is greater than 4,
						// so a sixth tap shows the limit toast and changes nothing.
						if (selectList.size() > 4) {
							Toast.makeText(context, "只能选择5个哦！", Toast.LENGTH_SHORT).show();
						} else {
							llCharacter.setBackgroundResource(R.mipmap.new_impression_btn_press);
							map.put(position, true);
							ImpressionCuriosityActivity.adapter.notifyDataSetChanged();
							selectList.add(curiosityList.get(position));
							SharedPreferencesManager.getInstance().putListString("new_curiosity_list", selectList);
							
						}
					} else {
						// Deselecting removes the first stored entry equal to this tag's text, and
						// map keeps false for the position.
						if (map.get(position)) {
							llCharacter.setBackgroundResource(R.mipmap.new_impression_btn);
							map.put(position, false);
							ImpressionCuriosityActivity.adapter.notifyDataSetChanged();
							selectList.remove(curiosityList.get(position));
							SharedPreferencesManager.getInstance().putListString("new_curiosity_list", selectList);
						} else {
							// A tag that was deselected earlier goes through the same five-pick
							// limit check as a new selection.
							if (selectList.size() > 4) {
								Toast.makeText(context, "只能选择5个哦！", Toast.LENGTH_SHORT).show();
							} else {
								llCharacter.setBackgroundResource(R.mipmap.new_impression_btn_press);
								map.put(position, true);
								ImpressionCuriosityActivity.adapter.notifyDataSetChanged();
								selectList.add(curiosityList.get(position));
								SharedPreferencesManager.getInstance().putListString("new_curiosity_list", selectList);
								
							}
						}
					}
				}
			}
		});
		return view;
	}

}
