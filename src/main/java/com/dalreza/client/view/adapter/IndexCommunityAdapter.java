/*
 * Binds a list of Forum posts to card rows for an AdapterView. Each row shows the title and
 * shortened content with emoji spans, a label and card icon chosen by type, a relative time, the
 * reply count, up to three thumbnails and a hot marker. View lookups are cached in a ViewHolder
 * stored as the row's tag, so recycled rows skip findViewById. Tapping a thumbnail opens
 * ImagePreviewActivity with all of the post's image URLs. Tapping delete asks for confirmation in
 * a ChatDialog and sends a signed deleteForum request through the shared HttpManager; on success
 * the post is removed from CommunityViewHolder.cardlist and CommunityViewHolder.cardAdpter is
 * refreshed.
 */
package com.dalreza.client.view.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalreza.client.R;
import com.dalreza.client.activity.ImagePreviewActivity;
import com.dalreza.client.constant.AppConstant;
import com.dalreza.client.database.SharedPreferencesManager;
import com.dalreza.client.im.callback.CustomCallback;
import com.dalreza.client.model.Forum;
import com.dalreza.client.network.HttpManager;
import com.dalreza.client.network.result.Result;
import com.dalreza.client.utils.ImageUtil;
import com.dalreza.client.utils.Logger;
import com.dalreza.client.utils.MD5Util;
import com.dalreza.client.utils.SmileUtils;
import com.dalreza.client.utils.TimeUtil;
import com.dalreza.client.view.viewholder.CommunityViewHolder;
import com.dalreza.client.view.widget.ChatDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class IndexCommunityAdapter extends BaseAdapter {
	/**
	 * Holder of the row currently being bound; it is reassigned on every getView call, so it only
	 * means something inside that call.
	 */
	private ViewHolder viewHolder;
	private Context context;
	/**
	 * The constructor replaces this with the caller's list object itself, so changes the caller
	 * makes show up after notifyDataSetChanged.
	 */
	private List<Forum> list = new LinkedList<>();
	/**
	 * Last image URL parsed; it is overwritten for each image entry in getView.
	 */
	private String url;

	

	public IndexCommunityAdapter(Context context, List<Forum> list) {
		this.context = context;
		this.list = list;
	}

	public void clear() {
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Positions double as ids, so an id changes whenever items before it are added or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		List<String> urlList;
		// Only a new row is inflated and its child views looked up; a recycled row reuses the
		// ViewHolder kept in its tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_index_card, parent, false);
			viewHolder.llNumber = (LinearLayout) convertView
					.findViewById(R.id.ll_numble);
			viewHolder.llPhoto = (LinearLayout) convertView
					.findViewById(R.id.ll_photo_show);
			viewHolder.tvPhotoNumber = (TextView) convertView
					.findViewById(R.id.tv_photonumble);
			viewHolder.ivCard = (ImageView) convertView
					.findViewById(R.id.iv_care_color);
			viewHolder.ivHotCard = (ImageView) convertView
					.findViewById(R.id.iv_care_hot);
			viewHolder.ivFirst = (ImageView) convertView
					.findViewById(R.id.iv_photo_one);
			viewHolder.ivSecond = (ImageView) convertView
					.findViewById(R.id.iv_photo_second);
			viewHolder.ivThird = (ImageView) convertView
					.findViewById(R.id.iv_photo_three);
			viewHolder.tvTitle = (TextView) convertView
					.findViewById(R.id.tv_title);
			viewHolder.tvContent = (TextView) convertView
					.findViewById(R.id.tv_content);
			viewHolder.tvUserName = (TextView) convertView
					.findViewById(R.id.tv_userName);
			viewHolder.tvTime = (TextView) convertView
					.findViewById(R.id.tv_time);
			viewHolder.tvNumber = (TextView) convertView
					.findViewById(R.id.tv_numble);
			viewHolder.llDelete = (LinearLayout) convertView
					.findViewById(R.id.ll_delete);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		final Forum forum = list.get(position);
		// The title goes through SmileUtils so that emoji codes render as image spans.
		Spannable span = SmileUtils
				.getSmiledText(context, forum.getTitle());
		// 设置内容
		viewHolder.tvTitle.setText(span, TextView.BufferType.SPANNABLE);
		// An empty content string hides the content view, and any other value makes it visible
		// again, which matters for recycled rows.
		if (!forum.getContent().equals("")) {
			String content = forum.getContent() ;
			try {
				// The limit is the int stored under "text_end". Longer content is cut to limit −
				// 15 characters plus "...". For example, a limit of 60 and a 100-character post
				// give the first 45 characters followed by "...". Any exception here leaves
				// content as the full text.
				if (forum.getContent().length() > SharedPreferencesManager.getInstance().getInt("text_end")) {
					content = forum.getContent().substring(0, SharedPreferencesManager.getInstance().getInt("text_end") -15) + "...";
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			Spannable spanText = SmileUtils.getSmiledText(context, content);
			viewHolder.tvContent.setVisibility(View.VISIBLE);
			viewHolder.tvContent.setText(spanText, TextView.BufferType.SPANNABLE);
		}else{
			viewHolder.tvContent.setVisibility(View.GONE);
		}
		
		// Types 1 to 9 each set a fixed label and card icon; any other value leaves both views
		// unchanged.
		int forumType = forum.getForumType();
		if (forumType == 1) {

			viewHolder.tvUserName.setText("我的社区");
			viewHolder.ivCard.setBackgroundResource(R.mipmap.forum_first);
		} else if (forumType == 2) {
			viewHolder.tvUserName.setText("上班儿");
			viewHolder.ivCard.setBackgroundResource(R.mipmap.forum_second);
		} else if (forumType == 3) {
			viewHolder.tvUserName.setText("同城活动");
			viewHolder.ivCard.setBackgroundResource(R.mipmap.forum_third);
		} else if (forumType == 4) {
			viewHolder.tvUserName.setText("随手拍");
			viewHolder.ivCard.setBackgroundResource(R.mipmap.forum_four);
		} else if (forumType == 5) {
			viewHolder.tvUserName.setText("轻松一刻");
			viewHolder.ivCard.setBackgroundResource(R.mipmap.forum_five);
		} else if (forumType == 6) {
			viewHolder.tvUserName.setText("断章");
			viewHolder.ivCard.setBackgroundResource(R.mipmap.forum_six);
		} else if (forumType == 7) {
			viewHolder.tvUserName.setText("找对象");
			viewHolder.ivCard.setBackgroundResource(R.mipmap.forum_eight);
		} else if (forumType == 8) {
			viewHolder.tvUserName.setText("微观生活");
			viewHolder.ivCard.setBackgroundResource(R.mipmap.forum_seven);
		} else if (forumType==9){
			viewHolder.tvUserName.setText("追剧");
			viewHolder.ivCard.setBackgroundResource(R.mipmap.forum_nine);
		}
		// createTime is passed to Date as epoch milliseconds.
		viewHolder.tvTime.setText(TimeUtil.getRelativeDateUnYear(new Date(
				forum.getCreateTime())));
		viewHolder.tvNumber.setText(forum.getReplyTimes() + "");
		urlList = new ArrayList<String>();

		// stays empty if the image list cannot be parsed
		JSONArray imageArr = new JSONArray();
		try {
			// A parse failure is only logged, so the row then falls into the size 0 branch and the
			// photo strip is hidden.
			imageArr = new JSONArray(forum.getImgs());
		} catch (JSONException e) {
			Logger.e(e.toString());
		}
		int size = imageArr.length();
		for (int i = 0; i < imageArr.length(); i++) {
			try {
				// Each entry is re-parsed as an object and its "originalImg" value is kept.
				// urlList follows the array order, which the preview's position index relies on.
				JSONObject jo = new JSONObject(imageArr.get(i).toString());
				url = (String) jo.get("originalImg");
			} catch (JSONException e) {
				Logger.e(e.toString());
			}
			urlList.add(url);
		}

		// Three or more images show the total count (five images give 共5张), while only the first
		// three are drawn below.
		if (size >=3) {
			viewHolder.llNumber.setVisibility(View.VISIBLE);
			viewHolder.tvPhotoNumber.setText("共" + size + "张");
		} else {
			viewHolder.llNumber.setVisibility(View.GONE);
		}
		// With one image, the other two slots are made INVISIBLE rather than GONE, so they still
		// take their space in the layout.
		if (size == 1) {
			viewHolder.llPhoto.setVisibility(View.VISIBLE);
			viewHolder.ivFirst.setVisibility(View.VISIBLE);
			final String imageUrl = urlList.get(0).toString();
			if (viewHolder.ivFirst.getTag(R.id.image_url) != null) {
				if (!viewHolder.ivFirst.getTag().equals(imageUrl)) {

				}
			}
			// The URL is recorded on the view under R.id.image_url before the load starts.
			viewHolder.ivFirst.setTag(R.id.image_url, imageUrl);
			ImageUtil.loadFullImage(context,imageUrl,viewHolder.ivFirst);
			viewHolder.ivSecond.setVisibility(View.INVISIBLE);
			viewHolder.ivThird.setVisibility(View.INVISIBLE);
			// Every thumbnail click passes the whole urlList with the tapped slot's index, so the
			// preview can page through all images of the post.
			viewHolder.ivFirst.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent =new Intent(context,ImagePreviewActivity.class);
					intent.putExtra("image", (Serializable) urlList);
					intent.putExtra("position",0);
					context.startActivity(intent);
				}
			});
		} else if (size == 2) {
			viewHolder.llPhoto.setVisibility(View.VISIBLE);
			viewHolder.ivFirst.setVisibility(View.VISIBLE);
			viewHolder.ivSecond.setVisibility(View.VISIBLE);
			final String imageUrl = urlList.get(0).toString();
			if (viewHolder.ivFirst.getTag(R.id.image_url) != null) {
				if (!viewHolder.ivFirst.getTag().equals(imageUrl)) {

				}
			}
			viewHolder.ivFirst.setTag(R.id.image_url, imageUrl);
			ImageUtil.loadFullImage(context,imageUrl,viewHolder.ivFirst);
			final String imageUrl2 = urlList.get(1).toString();
			if (viewHolder.ivSecond.getTag(R.id.image_url) != null) {
				if (!viewHolder.ivSecond.getTag().equals(imageUrl2)) {
				}
			}
			viewHolder.ivSecond.setTag(R.id.image_url, imageUrl2);
			ImageUtil.loadFullImage(context,imageUrl2,viewHolder.ivSecond);
			viewHolder.ivThird.setVisibility(View.INVISIBLE);

			viewHolder.ivFirst.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent =new Intent(context,ImagePreviewActivity.class);
					intent.putExtra("image", (Serializable) urlList);
					intent.putExtra("position",0);
					context.startActivity(intent);
				}
			});

			viewHolder.ivSecond.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent =new Intent(context,ImagePreviewActivity.class);
					intent.putExtra("image", (Serializable) urlList);
					intent.putExtra("position",1);
					context.startActivity(intent);
				}
			});
		} else if (size >= 3) {
			viewHolder.llPhoto.setVisibility(View.VISIBLE);
			viewHolder.ivFirst.setVisibility(View.VISIBLE);
			viewHolder.ivSecond.setVisibility(View.VISIBLE);
			viewHolder.ivThird.setVisibility(View.VISIBLE);
			final String imageUrl = urlList.get(0).toString();
			if (viewHolder.ivFirst.getTag(R.id.image_url) != null) {
				if (!viewHolder.ivFirst.getTag().equals(imageUrl)) {
				}
			}
			viewHolder.ivFirst.setTag(R.id.image_url, imageUrl);
			ImageUtil.loadFullImage(context, imageUrl, viewHolder.ivFirst);
			final String imageUrl2 = urlList.get(1).toString();

			if (viewHolder.ivSecond.getTag(R.id.image_url) != null) {
				if (!viewHolder.ivSecond.getTag().equals(imageUrl2)) {
				}
			}
			viewHolder.ivSecond.setTag(R.id.image_url, imageUrl2);
			ImageUtil.loadFullImage(context, imageUrl2, viewHolder.ivSecond);

			final String imageUrl3 = urlList.get(2).toString();
			if (viewHolder.ivThird.getTag(R.id.image_url) != null) {
				if (!viewHolder.ivThird.getTag().equals(imageUrl3)) {
				}
			}
			viewHolder.ivThird.setTag(R.id.image_url, imageUrl3);
			ImageUtil.loadFullImage(context, imageUrl3, viewHolder.ivThird);

			viewHolder.ivFirst.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {				
					Intent intent =new Intent(context,ImagePreviewActivity.class);
					intent.putExtra("image", (Serializable) urlList);
					intent.putExtra("position",0);
					context.startActivity(intent);
				}
			});

			viewHolder.ivSecond.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent =new Intent(context,ImagePreviewActivity.class);
					intent.putExtra("image", (Serializable) urlList);
					intent.putExtra("position",1);
					context.startActivity(intent);
				}
			});
			viewHolder.ivThird.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent =new Intent(context,ImagePreviewActivity.class);
					intent.putExtra("image", (Serializable) urlList);
					intent.putExtra("position",2);
					context.startActivity(intent);
				}
			});
		}
		else if (size == 0){
			viewHolder.llPhoto.setVisibility(View.GONE);
		}

		// This runs after the type branch, so a post with 20 or more replies shows the hot marker,
		// and the hot card icon replaces the type icon.
		if (forum.getReplyTimes() >= 20) {
			viewHolder.ivHotCard.setVisibility(View.VISIBLE);
			viewHolder.ivCard.setBackgroundResource(R.mipmap.title_hot_care);
		} else {
			viewHolder.ivHotCard.setVisibility(View.GONE);
		}

		
		// The delete control is shown only when the post's yulin value equals
		// AppConstant.APP_YULIN; the listener below is attached either way.
		if(AppConstant.APP_YULIN.equals(forum.getYulin())){		
			viewHolder.llDelete.setVisibility(View.VISIBLE);
		}else{
			viewHolder.llDelete.setVisibility(View.GONE);
		}
		
		// The listener captures the final forum for this position, and getView resets it on every
		// bind, so a recycled row deletes the post it currently shows.
		viewHolder.llDelete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				final ChatDialog dialog = new ChatDialog(context);
				dialog.setTitle("温馨提示");
				dialog.setMessage("是否删除该帖子");
				dialog.setOnCancelListener("取消", new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {			
						dialog.dissmiss();					
					}
				});
				// Only the confirm button starts the request; cancel just closes the dialog.
				dialog.setOnRealyListener("确定", new View.OnClickListener() {					
					@Override
					public void onClick(View v) {
						dialog.dissmiss();
						
						final ProgressDialog progressDialog = new ProgressDialog(context);
						progressDialog.setMessage("删除中");
						// Touching outside does not close the progress dialog; it stays until the
						// success or failure callback dismisses it.
						progressDialog.setCanceledOnTouchOutside(false);
						progressDialog.show();
						HttpManager httpManager = HttpManager.getInstance();
						long currentTimeMillis = System.currentTimeMillis();
						// HttpManager is a shared instance, so its parameter map is cleared first
						// to drop any parameters left from an earlier request.
						httpManager.clearParamMap();
						httpManager.addQueryParam("forumId", forum.getId());
						// The millisecond clock is narrowed to int, which keeps only its low 32
						// bits; the same value goes into ts and into the signature.
						int timeStamp = (int) currentTimeMillis;
						httpManager.addQueryParam("ts", timeStamp);
						// The sign is the MD5 of the forum id, the ts value and a fixed suffix,
						// joined as one string.
						httpManager.addQueryParam("sign",
								MD5Util.MD5(forum.getId() + timeStamp + "SIGN_SECRET_PLACEHOLDER")); 
						
						httpManager.create().deleteForum(
								httpManager.getQueryMap(),
								new CustomCallback<Result>() {
									@Override
									public void success(Result data,
											Response response) {
										progressDialog.dismiss();
										super.success(data, response);
										Toast.makeText(context, "删除成功", Toast.LENGTH_SHORT).show();
										// The post is removed locally only after the server call
										// succeeds; on failure the list stays as it is.
										delete(forum.getId()) ;
									}

									@Override
									public void failure(RetrofitError error) {
										progressDialog.dismiss();
										super.failure(error);
										Toast.makeText(context, "删除失败", Toast.LENGTH_SHORT).show();
										Logger.e(error.toString());
									}
								});
					}
				});				
			}

			
		});

		Logger.e("第"+position+"条帖子");
		return convertView;
	}

	/**
	 * Rebuilds CommunityViewHolder.cardlist without every post with a matching id, then refreshes
	 * CommunityViewHolder.cardAdpter. This adapter's own list field changes only if it is that
	 * same list object.
	 */
	public void delete(int id) {

		List<Forum> forumList = new ArrayList<Forum>();
		for (Forum i : CommunityViewHolder.cardlist) {
			if (i.getId() != id) {
				forumList.add(i);
			}
		}
		// Clearing and refilling in place keeps the same list object, so any adapter holding it
		// sees the new contents.
		CommunityViewHolder.cardlist.clear();
		CommunityViewHolder.cardlist.addAll(forumList);
		CommunityViewHolder.cardAdpter.notifyDataSetChanged();
	}

	/**
	 * Cached child views of one card row, created once per inflated row and reused through the
	 * view's tag.
	 */
	static final class ViewHolder {
		LinearLayout llNumber;
		LinearLayout llPhoto;
		TextView tvPhotoNumber;
		LinearLayout llDelete;
		ImageView ivCard;
		TextView tvTitle;
		TextView tvContent;
		TextView tvUserName;
		TextView tvTime;
		TextView tvNumber;
		ImageView ivHotCard;
		ImageView ivFirst;
		ImageView ivSecond;
		ImageView ivThird;
	}

}
