/*
 * Builds one list row per Space entry for an album timeline, choosing among three layouts by
 * whether the entry has text, images or both. getView inflates a fresh row on each call, fills the
 * text through SmileUtils and the images through ImageUtil, then decides whether the day and month
 * labels show by comparing the entry's relative date with the previous entry's. Tapping an image
 * opens ImagePreviewActivity with the entry's whole image list. The caller owns the list and its
 * order, and that order drives the date grouping.
 */
package com.dalreza.client.view.adapter;

import android.content.Context;
import android.content.Intent;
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
import com.dalreza.client.activity.ImagePreviewActivity;
import com.dalreza.client.model.Space;
import com.dalreza.client.utils.ImageUtil;
import com.dalreza.client.utils.SmileUtils;
import com.dalreza.client.utils.TimeUtil;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class AlbumAdpter extends BaseAdapter {
	private Context context;
	private List<Space> spacelist;
	private String yulin="";

	/**
	 * spacelist is kept by reference, not copied, so changes the caller makes to it change what
	 * getCount and getView return.
	 */
	public AlbumAdpter(Context c, List<Space> spacelist, String list) {
		context = c;
		this.spacelist = spacelist;
		this.yulin=list;
	}

	@Override
	public int getCount() {
		return spacelist.size();
	}

	@Override
	public Object getItem(int position) {
		return spacelist.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row index doubles as the item id, so an id follows the position, not the entry, when
		// the list changes.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = null;
		LayoutInflater mInflater = LayoutInflater.from(context);
		Space space = spacelist.get(position);
		final List<String> imageList = space.getImgs();
		final String month = TimeUtil
				.getRelativeDateMonth(new Date(space.getTime()));
		final String day = TimeUtil.getRelativeDateDay(new Date(space.getTime()));
		TextView tv_day, tv_month, tv_content;
		// Empty text picks the photo-only layout even when there are no images; setNoContent then
		// hides the title row. The labels set in each branch may still be hidden by the date check
		// below.
		if (space.getContent().equals("")) {//显示照片不显示文字
			view = mInflater.inflate(R.layout.item_album_photo, parent, false);
			setNoContent(imageList, view);
			tv_day = ((TextView) CommonViewHolder.get(view, R.id.tv_day));
			tv_month = (TextView) CommonViewHolder.get(view, R.id.tv_month);
			// When the relative day text contains "今天" (today), only the day label shows, with
			// that word, and the month label is hidden.
			if (day.contains("今天")) {
				tv_day.setVisibility(View.VISIBLE);
				tv_day.setText("今天");
				tv_month.setVisibility(View.GONE);
			} else {
				tv_day.setText(day);
				tv_month.setVisibility(View.VISIBLE);
				tv_month.setText(month);
			}
		} else if (imageList.size() == 0) {
			view = mInflater.inflate(R.layout.item_album_words, parent, false);
			tv_content = ((TextView) CommonViewHolder.get(view,
					R.id.tv_content));
			Spannable span = SmileUtils.getSmiledText(context,
					space.getContent());
			tv_content.setText(span, TextView.BufferType.SPANNABLE);
			tv_day = ((TextView) CommonViewHolder.get(view, R.id.tv_day));
			tv_month = (TextView) CommonViewHolder.get(view, R.id.tv_month);
			if (day.contains("今天")) {
				tv_day.setVisibility(View.VISIBLE);
				tv_day.setText("今天");
				tv_month.setVisibility(View.GONE);
			} else {
				tv_day.setText(day);
				tv_month.setVisibility(View.VISIBLE);
				tv_month.setText(month);
			}
		} else {
			// Non-empty text with at least one image; setImageShow fills the image area before the
			// text is set.
			view = mInflater.inflate(R.layout.item_album_content, parent, false);
			setImageShow(imageList, view);
			tv_content = ((TextView) CommonViewHolder.get(view,
					R.id.tv_content));
			Spannable span = SmileUtils.getSmiledText(context,
					space.getContent());
			tv_content.setText(span, TextView.BufferType.SPANNABLE);
			tv_day = ((TextView) CommonViewHolder.get(view, R.id.tv_day));
			tv_month = (TextView) CommonViewHolder.get(view, R.id.tv_month);
			if (day.contains("今天")) {
				tv_day.setVisibility(View.VISIBLE);
				tv_day.setText("今天");
				tv_month.setVisibility(View.GONE);
			} else {
				tv_day.setText(day);
				tv_month.setVisibility(View.VISIBLE);
				tv_month.setText(month);
			}
		}

		// 最后处理日期显示
		if (position > 0) {
			String currentSpaceTime = TimeUtil
					.getRelativeDate(new Date(spacelist.get(position).getTime()));
			String lastSpaceTime = TimeUtil
					.getRelativeDate(new Date(spacelist.get(position - 1).getTime()));
			tv_day = ((TextView) CommonViewHolder.get(view, R.id.tv_day));
			tv_month = (TextView) CommonViewHolder.get(view, R.id.tv_month);
			if (currentSpaceTime.equals(lastSpaceTime)) {
				tv_day.setVisibility(View.GONE);
				tv_month.setVisibility(View.GONE);
			} else {
				if (day.contains("今天")) {
					tv_day.setVisibility(View.VISIBLE);
					tv_day.setText("今天");
					tv_month.setVisibility(View.GONE);
				} else {
					tv_day.setText(day);
					tv_month.setVisibility(View.VISIBLE);
					tv_month.setText(month);
				}
			}
		} 
		return view;
	}

	private void setNoContent(final List<String> imageList, View vphoto) {
		// With no images, the title row is hidden and no count is shown.
		if (imageList.size() == 0) {
			((RelativeLayout) CommonViewHolder.get(vphoto, R.id.rl_title)).setVisibility(View.GONE);
			
		} else {
			ImageView iv_one = (ImageView) CommonViewHolder.get(vphoto, R.id.iv_album_one);
			iv_one.setVisibility(View.VISIBLE);
			ImageUtil.loadImage(context, imageList.get(0), iv_one);
			iv_one.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,ImagePreviewActivity.class);
					// Only the first image is drawn, so the preview opens at index 0 but gets the
					// full list to page through.
					intent.putExtra("image", (Serializable) imageList);
					intent.putExtra("position",0);
					context.startActivity(intent);
				}
			});
			int count = imageList.size();
			TextView tv_count = (TextView) CommonViewHolder.get(vphoto,
					R.id.tv_photo_count);
			tv_count.setVisibility(View.VISIBLE);
			// In the photo-only layout the count shows for any non-empty list, including a single
			// image ("共1张").
			tv_count.setText("共"+count+"张");
		}
	}

	private void setImageShow(final List<String> imageList, View view) {
		// Exactly one image is shown with no count. An empty list leaves all image views
		// untouched.
		if (imageList.size() == 1) {
			ImageView iv_one = (ImageView) CommonViewHolder.get(view, R.id.iv_album_one);
			iv_one.setVisibility(View.VISIBLE);
			ImageUtil.loadImage(context, imageList.get(0), iv_one);
			iv_one.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,ImagePreviewActivity.class);
					intent.putExtra("image", (Serializable) imageList);
					intent.putExtra("position",0);
					context.startActivity(intent);
				}
			});
		} else if (imageList.size() >= 2) {
			//第一张
			ImageView iv_one = (ImageView) CommonViewHolder.get(view, R.id.iv_album_one);
			iv_one.setVisibility(View.VISIBLE);
			ImageUtil.loadImage(context, imageList.get(0), iv_one);
			iv_one.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,ImagePreviewActivity.class);
					intent.putExtra("image", (Serializable) imageList);
					intent.putExtra("position",0);
					context.startActivity(intent);
				}
			});
			int count = imageList.size();
			// For two or more images the llcount container is made visible with the total, so
			// three images give "共3张".
			LinearLayout llCount = (LinearLayout) CommonViewHolder.get(view, R.id.llcount);
			llCount.setVisibility(View.VISIBLE);
			TextView tv_count = (TextView) CommonViewHolder.get(view,
					R.id.tv_photo_count);
			tv_count.setText("共"+count+"张");
			
		}
	}

}
