/*
 * Binds StarUser entries to rows that show a circular avatar and a user name. Tapping the avatar
 * opens ImagePreviewActivity with that single avatar URL at position 0.
 */
package com.dalreza.client.view.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalreza.client.R;
import com.dalreza.client.activity.ImagePreviewActivity;
import com.dalreza.client.model.StarUser;
import com.dalreza.client.utils.ImageUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class LikeListAdpter extends BaseAdapter {
	private Context context;
	private List<StarUser> starUsers;
	/**
	 * Replaced by a fresh list on every getView call; the click handlers use a local reference
	 * instead.
	 */
	private  List<String> imageList;
	
	public LikeListAdpter(Context context,List<StarUser> starUsers) {
		this.context = context;
		this.starUsers = starUsers;
	}

	@Override
	public int getCount() {
		return starUsers.size();
	}

	@Override
	public Object getItem(int position) {
		return starUsers.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// rowImages holds this row's own list, so a listener bound earlier is not affected when
		// the field is replaced for a later row.
		final List<String> rowImages = imageList = new ArrayList<String>();
		// Only new rows are inflated; child views are then fetched through CommonViewHolder.get on
		// both new and recycled rows.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_like, parent, false);
		}
		ImageView UserImg = CommonViewHolder.get(convertView, R.id.iv_header);
		imageList.add( starUsers.get(position).getUserImg());
		ImageUtil.loadCircleImage(context, starUsers.get(position).getUserImg(), UserImg);
		UserImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent =new Intent(context,ImagePreviewActivity.class);
				intent.putExtra("image", (Serializable) rowImages );
				intent.putExtra("position",0);
				context.startActivity(intent);

			}
		});

		TextView tvName = CommonViewHolder.get(convertView, R.id.tv_name);
		tvName.setText(starUsers.get(position).getUserName());

		return convertView;
	}

}
