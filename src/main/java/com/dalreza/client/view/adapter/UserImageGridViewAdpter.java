/*
 * Fills a grid of image slots from a list of strings, picking one of two fixed icons for each
 * entry. A ViewHolder kept in each row's tag saves repeated view lookups.
 */
package com.dalreza.client.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dalreza.client.R;

import java.util.List;

public class UserImageGridViewAdpter extends BaseAdapter {
	private Context context;
	private List<String> userImgList=null;
	

	public UserImageGridViewAdpter(Context context,List<String> userImgList){
		this.context=context;
		this.userImgList=userImgList;
		initDatas();
	}
	
	private void initDatas(){
		
	}
	
	@Override
	public int getCount() {
		return userImgList.size();
	}

	@Override
	public Object getItem(int position) {
		return userImgList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// New rows get a holder stored as their tag, and recycled rows take it back from the tag.
		ViewHolder holder = null;
		if(convertView==null){
			holder = new ViewHolder();
			convertView =LayoutInflater.from(context).inflate(R.layout.item_image_add_gridview, parent,false);
			holder.userImg=(ImageView) convertView.findViewById(R.id.iv_userImg_gridview);

			convertView.setTag(holder);
		}else{
			holder=(ViewHolder)convertView.getTag();
		}
		// bind the image for this position, also on recycled views
		if(userImgList.get(position).equals("A")){
			// Only an entry exactly equal to A gets the launcher icon, and every other string gets
			// the select-friend icon.
			holder.userImg.setBackgroundResource(R.mipmap.ic_launcher);
		}else{
			holder.userImg.setBackgroundResource(R.mipmap.contactlist_selectfriend);
		}
		return convertView;
	}
	
	/**
	 * Keeps the single ImageView of a grid row.
	 */
	static final class ViewHolder{
		private ImageView userImg;
	}

}
