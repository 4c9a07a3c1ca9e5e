/*
 * Shows a user's album feed, one Space per row, choosing among three layouts by content: an
 * image-only row when the text is empty, a text row when there are no images, and a
 * text-with-images row otherwise. Each row carries day and month labels, hidden for items from
 * today and for any item whose relative date matches the item before it, so a date appears once
 * per run of same-date items. Tapping a shown image opens ImagePreviewActivity with the whole
 * image list.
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

public class PersonAlbumAdpter extends BaseAdapter {
	private Context context;
	private List<Space> spacelist;
	private String yulin = "";
	public PersonAlbumAdpter(Context context, List<Space> spacelist, String yulin) {
		this.context = context;
		this.spacelist = spacelist;
		this.yulin = yulin;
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
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		// Every call inflates a fresh row and ignores the passed view, because the layout depends
		// on the item; label visibility is therefore always set from scratch.
		LayoutInflater mInflater = LayoutInflater.from(context);
		Space space = spacelist.get(position);
		final List<String> imageList = space.getImgs();
		// month and day come from TimeUtil for the item's timestamp; a day string containing the
		// word for today hides both labels in each of the three branches below.
		String month = TimeUtil.getRelativeDateMonth(new Date(space.getTime()));
		String day = TimeUtil.getRelativeDateDay(new Date(space.getTime()));
		// An empty text picks the photo layout even with no images; setNoContent then hides its
		// title block.
		if (space.getContent().equals("")) {
			view = mInflater.inflate(R.layout.item_album_photo, parent, false);
			setNoContent(imageList, view);
			TextView tvDay = CommonViewHolder.get(view, R.id.tv_day);
			TextView tvMonth = CommonViewHolder.get(view, R.id.tv_month);
			if (day.contains("今天")) {
				tvDay.setVisibility(View.GONE);
				tvMonth.setVisibility(View.GONE);
			} else {
				tvDay.setText(day);
				tvMonth.setVisibility(View.VISIBLE);
				tvMonth.setText(month);
			}
		} else if (imageList.size() == 0) {
			view = mInflater.inflate(R.layout.item_album_words, parent, false);
			TextView tvContent = CommonViewHolder.get(view, R.id.tv_content);
			// SmileUtils turns emoticon codes in the text into a spannable, so it is set with
			// BufferType.SPANNABLE.
			Spannable span = SmileUtils.getSmiledText(context,space.getContent());
			tvContent.setText(span, TextView.BufferType.SPANNABLE);
			TextView tvDay = CommonViewHolder.get(view, R.id.tv_day);
			TextView tvMonth = CommonViewHolder.get(view, R.id.tv_month);
			if (day.contains("今天")) {
				tvDay.setVisibility(View.GONE);
				tvMonth.setVisibility(View.GONE);
			} else {
				tvDay.setText(day);
				tvMonth.setVisibility(View.VISIBLE);
				tvMonth.setText(month);
			}
		} else {
			// Reached only with at least one image, so setImageShow always takes one of its two
			// branches.
			view = mInflater.inflate(R.layout.item_album_content, parent, false);
			setImageShow(imageList, view);
			TextView tvContent = CommonViewHolder.get(view, R.id.tv_content);
			Spannable span = SmileUtils.getSmiledText(context,space.getContent());
			tvContent.setText(span, TextView.BufferType.SPANNABLE);
			TextView tvDay = CommonViewHolder.get(view, R.id.tv_day);
			TextView tvMonth = CommonViewHolder.get(view, R.id.tv_month);
			if (day.contains("今天")) {
				tvDay.setVisibility(View.GONE);
				tvMonth.setVisibility(View.GONE);
			} else {
				tvDay.setText(day);
				tvMonth.setVisibility(View.VISIBLE);
				tvMonth.setText(month);
			}
		}
		// From the second row on, the labels are decided again by comparing getRelativeDate of
		// this item and the previous one: equal strings hide both, so if rows 3 and 4 share a date
		// only row 3 shows it. For today only the month is hidden here; the day label was already
		// hidden above and setText does not make it visible.
		if (position > 0) {
			String currentSpaceTime = TimeUtil.getRelativeDate(new Date(spacelist.get(position).getTime()));
			String lastSpaceTime = TimeUtil.getRelativeDate(new Date(spacelist.get(position - 1).getTime()));
			TextView tvDay = CommonViewHolder.get(view, R.id.tv_day);
			TextView tvMonth = CommonViewHolder.get(view, R.id.tv_month);
			if (currentSpaceTime.equals(lastSpaceTime)) {
				tvDay.setVisibility(View.GONE);
				tvMonth.setVisibility(View.GONE);
			} else if (day.contains("今天")) {
				tvDay.setText(day);
				tvMonth.setVisibility(View.GONE);
			} else {
				tvDay.setText(day);
				tvMonth.setVisibility(View.VISIBLE);
				tvMonth.setText(month);
			}
		}
		return view;
	}

	/**
	 * Fills the photo layout: with no images the rl_title block is hidden; otherwise the first
	 * image is shown and the count label reads 共N张, with N the total number of images.
	 */
	private void setNoContent(final List<String> imageList, View vphoto) {
		if (imageList.size() == 0) {
			RelativeLayout rl = CommonViewHolder.get(vphoto, R.id.rl_title);
			rl.setVisibility(View.GONE);
		} else {
			ImageView ivOne = CommonViewHolder.get(vphoto, R.id.iv_album_one);
			ivOne.setVisibility(View.VISIBLE);
			ImageUtil.loadImage(context, imageList.get(0), ivOne);
			ivOne.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent(context,
							ImagePreviewActivity.class);
					// The cast requires the runtime list to be Serializable; position 0 opens the
					// preview at the first image.
					intent.putExtra("image", (Serializable) imageList);
					intent.putExtra("position", 0);
					context.startActivity(intent);
				}
			});
			int count = imageList.size();
			TextView tvCount = CommonViewHolder.get(vphoto,R.id.tv_photo_count);
			tvCount.setVisibility(View.VISIBLE);
			tvCount.setText("共" + count + "张");
		}
	}

	/**
	 * One image shows just that image; two or more also show the llcount bar with the total, so 3
	 * images give 共3张.
	 */
	private void setImageShow(final List<String> imageList, View view) {
		if (imageList.size() == 1) {
			ImageView ivOne = CommonViewHolder.get(view, R.id.iv_album_one);
			ivOne.setVisibility(View.VISIBLE);
			ImageUtil.loadImage(context, imageList.get(0), ivOne);
			ivOne.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent(context,
							ImagePreviewActivity.class);
					intent.putExtra("image", (Serializable) imageList);
					intent.putExtra("position", 0);
					context.startActivity(intent);
				}
			});
		} else if (imageList.size() >= 2) {
			ImageView ivOne = CommonViewHolder.get(view, R.id.iv_album_one);
			ivOne.setVisibility(View.VISIBLE);
			ImageUtil.loadImage(context, imageList.get(0), ivOne);
			ivOne.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent(context,
							ImagePreviewActivity.class);
					intent.putExtra("image", (Serializable) imageList);
					intent.putExtra("position", 0);
					context.startActivity(intent);
				}
			});
			int count = imageList.size();
			LinearLayout llCount = CommonViewHolder.get(view, R.id.llcount);
			llCount.setVisibility(View.VISIBLE); 
			TextView tvCount = CommonViewHolder.get(view,R.id.tv_photo_count);
			tvCount.setText("共" + count + "张");
		}
	}
}
