/*
 * Binds each Forum post of a card-page list to a row view: an optional day header, title and body
 * with emoji spans, a board label, the reply count and up to three image thumbnails. fillData
 * drives the work, calling the private set helpers for each row and comparing the post's day with
 * the previous post's in the shared forumList to decide whether the header shows. When the post's
 * yulin value equals the one stored in SharedPreferencesManager, tapping the delete area opens a
 * confirm dialog that sends a signed delete request and, on success, posts a DeleteForumCardEvent
 * and calls MyCardActivity.delete. Tapping the row or a thumbnail starts ForumDetailActivity or
 * ImagePreviewActivity.
 */
package com.dalreza.client.view.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.text.Spannable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalreza.client.R;
import com.dalreza.client.activity.ForumDetailActivity;
import com.dalreza.client.activity.ImagePreviewActivity;
import com.dalreza.client.activity.MyCardActivity;
import com.dalreza.client.database.SharedPreferencesManager;
import com.dalreza.client.eventbus.EventBusHelper;
import com.dalreza.client.eventbus.event.DeleteForumCardEvent;
import com.dalreza.client.im.callback.CustomCallback;
import com.dalreza.client.model.Forum;
import com.dalreza.client.network.HttpManager;
import com.dalreza.client.network.result.Result;
import com.dalreza.client.utils.ImageUtil;
import com.dalreza.client.utils.Logger;
import com.dalreza.client.utils.MD5Util;
import com.dalreza.client.utils.SmileUtils;
import com.dalreza.client.utils.TimeUtil;
import com.dalreza.client.view.widget.RippleView;
import com.dalreza.client.view.widget.bgarefreshlayout.BGAAdapterViewAdapter;
import com.dalreza.client.view.widget.bgarefreshlayout.BGAViewHolderHelper;
import com.dalreza.client.view.widget.dialogstyle.Effectstype;
import com.dalreza.client.view.widget.dialogstyle.NiftyDialogBuilder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 名片页帖子列表adapter
 */
public class MyPageCardAdpter extends BGAAdapterViewAdapter<Forum> {

	private Context context;
	/**
	 * fillData reads neighbours from this list by position, so it must hold the posts in the same
	 * order the adapter shows them; reset clears it.
	 */
	private List<Forum> forumList;
	private LinearLayout ll_EmptyView;

	public MyPageCardAdpter(Context context, List<Forum> forumList) {
		super(context, R.layout.item_mycard );
		this.context = context;
		this.forumList = forumList;
	}

	/**
	 * Called per visible row; views are reused, so every branch sets header visibility, text
	 * fields and images again rather than relying on earlier state.
	 */
	@Override
	protected void fillData(final BGAViewHolderHelper viewHolderHelper, int position, final Forum forum) {
		final RippleView rv_Item = (RippleView) viewHolderHelper.getView(R.id.rv_card );
		rv_Item.setClickable(true );
		LinearLayout ll_number = (LinearLayout) viewHolderHelper.getView(R.id.ll_numble );
		LinearLayout ll_photo = (LinearLayout) viewHolderHelper.getView(R.id.ll_photo_show );
		TextView tvPhotoNumber = (TextView) viewHolderHelper.getView(R.id.tv_photonumble );
		ImageView ivTitle = (ImageView) viewHolderHelper.getView(R.id.iv_title );
		ImageView ivPhotoOne = (ImageView) viewHolderHelper.getView(R.id.iv_photo_one );
		ImageView ivPhotoTwo = (ImageView) viewHolderHelper.getView(R.id.iv_photo_second );
		ImageView ivPhotoThree = (ImageView) viewHolderHelper.getView(R.id.iv_photo_three );
		TextView tvTitle = (TextView) viewHolderHelper.getView(R.id.tv_title );
		TextView tvContent = (TextView) viewHolderHelper.getView(R.id.tv_content );
		TextView tvFrom = (TextView) viewHolderHelper.getView(R.id.tv_from );// 社区名
		TextView tvNumble = (TextView) viewHolderHelper.getView(R.id.tv_reply );

		LinearLayout llDelete = (LinearLayout) viewHolderHelper.getView(R.id.ll_delete );
		RelativeLayout flDelete = (RelativeLayout) viewHolderHelper.getView(R.id.fl_delete );
		RelativeLayout rlTime = (RelativeLayout) viewHolderHelper.getView(R.id.rl_time );// 时间
		TextView tvTime = (TextView) viewHolderHelper.getView(R.id.tv_time );
		ll_EmptyView = (LinearLayout) viewHolderHelper.getView(R.id.ll_EmptyView );
		// Raises the delete area above its siblings in the row so it draws on top of them and gets
		// the tap instead of the ripple item.
		flDelete.bringToFront();
		// The first row always shows its day header, since there is no earlier post to share a day
		// with.
		if (position == 0) {
			String time = TimeUtil.getMyCardDateDay(new Date(forumList.get(position ).getCreateTime() ) );
			rlTime.setVisibility(View.VISIBLE );
			tvTime.setText(time );
			setTitle(forum, tvTitle );
			setContent(forum, tvContent );
			setFrom(forum, tvFrom, ivTitle );
			setNumber(forum, tvNumble );
			setImage(forum, ll_number, tvPhotoNumber, ll_photo, ivPhotoOne, ivPhotoTwo, ivPhotoThree );
		} else if (position > 0) {
			String time = TimeUtil.getMyCardDateDay(new Date(forum.getCreateTime() ) );
			String currentTime = TimeUtil.getMyCardDateDay(new Date(forumList.get(position ).getCreateTime() ) );

			// A header shows only when the day string changes; for example, if rows 3 and 4 format
			// to the same day, row 4 hides its header and joins row 3's group.
			String lastTime = TimeUtil.getMyCardDateDay(new Date(forumList.get(position - 1).getCreateTime() ) );

			if (currentTime.equals(lastTime ) ) {
				rlTime.setVisibility(View.GONE );
				setTitle(forum, tvTitle );
				setContent(forum, tvContent );
				setFrom(forum, tvFrom, ivTitle );
				setNumber(forum, tvNumble );
				setImage(forum, ll_number, tvPhotoNumber, ll_photo, ivPhotoOne, ivPhotoTwo, ivPhotoThree );
			} else {
				rlTime.setVisibility(View.VISIBLE );
				tvTime.setText(time );
				setTitle(forum, tvTitle );
				setContent(forum, tvContent );
				setFrom(forum, tvFrom, ivTitle );
				setNumber(forum, tvNumble );
				setImage(forum, ll_number, tvPhotoNumber, ll_photo, ivPhotoOne, ivPhotoTwo, ivPhotoThree );
			}
		}

		// init must run before getInstance so the stored "yulin" value can be read.
		SharedPreferencesManager.init(context );
		String num = forum.getYulin();
		// Only posts whose yulin matches the stored value get the delete handler; other rows hide
		// the delete block.
		if (num.equals(SharedPreferencesManager.getInstance().getString("yulin") ) ) {
			flDelete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Opens the dialog 300 ms after the tap through a Handler bound to the thread
					// running onClick.
					new Handler().postDelayed(new Runnable() {

						@Override
						public void run() {

							// Turns off the row tap while the dialog is open so the ripple cannot
							// also open the detail page; cancel, the second button and a failed
							// request turn it back on.
							rv_Item.setClickable(false );// 不可点击

							// The dialog is taken from NiftyDialogBuilder.getInstance, and the
							// listeners below are set on that returned builder.
							final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder.getInstance(context );
							dialogBuilder.setOnCancelListener(new DialogInterface.OnCancelListener() {
								@Override
								public void onCancel(DialogInterface dialog) {
									rv_Item.setClickable(true );
								}
							});
							dialogBuilder.withTitle("温馨提示" ).withMessage("是否删除该帖子?" ).isCancelableOnTouchOutside(true ).withDuration(200 ).withEffect(Effectstype.Flipv ).withButton1Text("确定" ).withButton2Text("取消" ).setButton1Click(new View.OnClickListener() {
								@Override
								public void onClick(View v) {

									final HttpManager httpManager = HttpManager.getInstance();
									// The millisecond clock is narrowed to int, keeping only its
									// low 32 bits, and the same ts value is sent as a parameter
									// and used in the signature.
									int ts = (int) System.currentTimeMillis();
									// HttpManager is a shared instance, so its parameter map is
									// cleared first to drop values left by earlier requests.
									httpManager.clearParamMap();
									httpManager.addQueryParam("forumId", forum.getId());
									httpManager.addQueryParam("ts", ts);
									// The signature is the MD5 of forum id, ts and a fixed suffix
									// joined by Java's + operator, so the same operands must be
									// used wherever the request is checked.
									httpManager.addQueryParam("sign", MD5Util.MD5(forum.getId() + ts + "YOUR_SIGN_SALT"));
									httpManager.create().deleteForum(httpManager.getQueryMap(), new CustomCallback<Result>() {
										@Override
										public void success(Result data, Response response) {
											dialogBuilder.dismiss();
											super.success(data, response );
											// Other screens learn of the deletion through the
											// event bus, while the hosting screen is told directly
											// below, which requires context to be a
											// MyCardActivity.
											DeleteForumCardEvent event = new DeleteForumCardEvent(forum.getId());
											new EventBusHelper().post(event);
											Toast.makeText(context, "删除成功", Toast.LENGTH_SHORT ).show();
											((MyCardActivity) context).delete(forum.getId());
										}

										@Override
										public void failure(RetrofitError error) {
											dialogBuilder.dismiss();
											super.failure(error );
											Toast.makeText(context, "删除失败", Toast.LENGTH_SHORT ).show();
											// Re-enables the row because the post still exists
											// after a failed delete.
											rv_Item.setClickable(true );
											Logger.e(error.toString() );
										}
									});
								}
							}).setButton2Click(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									dialogBuilder.dismiss();
									rv_Item.setClickable(true );
								}
							}).show();
						}
					}, 300 );
				}
			});

		} else {
			llDelete.setVisibility(View.GONE );
		}

		// The detail screen opens only when the ripple animation finishes, and gets the whole post
		// plus a flag marking that it came from this list.
		rv_Item.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
			@Override
			public void onComplete(RippleView rippleView) {
				Intent intent = new Intent(context, ForumDetailActivity.class);
				intent.putExtra("forum", forum );
				intent.putExtra("fromMyCard", true );
				context.startActivity(intent );
			}
		});
	}

	/**
	 * SmileUtils turns emoji codes in the title into spans, so the text is set as SPANNABLE to
	 * keep them.
	 */
	private void setTitle(Forum forum, TextView tvTitle) {
		Spannable span = SmileUtils.getSmiledText(context, forum.getTitle() );
		tvTitle.setText(span, TextView.BufferType.SPANNABLE );
	}

	private void setContent(Forum forum, TextView tvContent) {
		// An empty body hides the view rather than leaving a blank line.
		if (!forum.getContent().equals("") ) {
			tvContent.setVisibility(View.VISIBLE );
			String content = forum.getContent();
			try {
				// With a stored text_end of 100 and a 120-character body, the text becomes the
				// first 85 characters plus "...". If text_end is below 15, substring throws and
				// the catch keeps the full body.
				if (forum.getContent().length() > SharedPreferencesManager.getInstance().getInt("text_end")) {
					content = forum.getContent().substring(0, SharedPreferencesManager.getInstance().getInt("text_end" ) - 15) + "...";
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			Spannable span = SmileUtils.getSmiledText(context, content );
			tvContent.setText(span, TextView.BufferType.SPANNABLE );
		} else {
			tvContent.setVisibility(View.GONE );
		}
	}

	/**
	 * Maps forumType values 1 to 14 to a board name; any other value leaves whatever text the
	 * reused view already had.
	 */
	private void setFrom(Forum forum, TextView tvFrom, ImageView iv) {
		int forumType = forum.getForumType();
		if (forumType == 1) {
			tvFrom.setText("我的社区" );
		} else if (forumType == 2) {
			tvFrom.setText("上班儿" );
		} else if (forumType == 3) {
			tvFrom.setText("同城活动" );
		} else if (forumType == 4) {
			tvFrom.setText("随手拍" );
		} else if (forumType == 5) {
			tvFrom.setText("轻松一刻" );
		} else if (forumType == 6) {
			tvFrom.setText("断章" );
		} else if (forumType == 7) {
			tvFrom.setText("找对象" );
		} else if (forumType == 8) {
			tvFrom.setText("微观生活" );
		} else if (forumType == 9) {
			tvFrom.setText("追剧" );
		} else if (forumType == 10) {
			tvFrom.setText("你的月亮我的心" );
		} else if (forumType == 11) {
			tvFrom.setText("恋爱羞羞事" );
		} else if (forumType == 12) {
			tvFrom.setText("约会必杀技" );
		} else if (forumType == 13) {
			tvFrom.setText("主要看颜值" );
		} else if (forumType == 14) {
			tvFrom.setText("恋爱直播间" );
		}
	}

	private void setNumber(Forum forum, TextView tvNumble) {
		// Appending "" makes the count a String, since setText with an int would look it up as a
		// string resource id.
		tvNumble.setText(forum.getReplyTimes() + "" );
	}

	/**
	 * Parses the post's imgs JSON into a list of originalImg URLs, then fills up to three
	 * thumbnails and a total-count badge from it.
	 */
	private void setImage(Forum forum, LinearLayout llNumber, TextView tvPhotoNumber, LinearLayout llPhoto, ImageView ivPhotoOne, ImageView ivPhotoSecond, ImageView ivPhotoThree) {
		int photoNumber = 0;// 图片数量
		final List<String> picArray = new ArrayList<>();
		JSONArray array = null;
		try {
			// Invalid JSON is logged and leaves photoNumber at 0, so the photo area is hidden.
			array = new JSONArray(forum.getImgs() );
			photoNumber = array.length();
		} catch (JSONException e) {
			Logger.e(e.toString() );
		}
		String originalUrl = "";
		// photoNumber stays 0 when the image list could not be parsed
		for (int i = 0; i < photoNumber; i++) {
			try {
				// If an entry fails to parse, the URL from the previous entry (or "" for the
				// first) is added again, so picArray always has exactly photoNumber items and
				// preview indexes stay aligned.
				JSONObject object = new JSONObject(array.get(i).toString() );
				originalUrl = (String) object.get("originalImg");
			} catch (JSONException e) {
				Logger.e(e.toString() );
			}
			picArray.add(originalUrl );
		}

		// The badge shows only from three images up; with 5 images it reads "共5张" while just the
		// first three thumbnails are shown.
		if (photoNumber >= 3) {
			llNumber.setVisibility(View.VISIBLE );
			tvPhotoNumber.setText("共" + photoNumber + "张" );
		} else {
			llNumber.setVisibility(View.GONE );
		}

		if (photoNumber == 1) {
			llPhoto.setVisibility(View.VISIBLE );
			ivPhotoOne.setVisibility(View.VISIBLE );

			{
				String url = picArray.get(0);
				if (ivPhotoOne.getTag(R.id.image_url) == null) {

				} else if (ivPhotoOne.getTag().equals(url)) {

				}
				// Stores the URL on the view under image_url before starting the load.
				ivPhotoOne.setTag(R.id.image_url, url );
				ImageUtil.loadFullImage(context, url, ivPhotoOne);
			}
			// INVISIBLE rather than GONE keeps the unused slots' space, so a single thumbnail
			// keeps its width in the row.
			ivPhotoSecond.setVisibility(View.INVISIBLE );
			ivPhotoThree.setVisibility(View.INVISIBLE );
			ivPhotoOne.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					//点击预览大图
					Intent intent = new Intent(context, ImagePreviewActivity.class);
					// Each thumbnail passes the full URL list plus its own index, so the preview
					// can page through all images, not only the three shown.
					intent.putExtra("image", (Serializable) picArray );
					intent.putExtra("position", 0 );
					context.startActivity(intent );
				}
			});
		} else if (photoNumber == 2) {
			llPhoto.setVisibility(View.VISIBLE );
			ivPhotoOne.setVisibility(View.VISIBLE );
			ivPhotoSecond.setVisibility(View.VISIBLE );
			{
				final String url = picArray.get(0);
				if (ivPhotoOne.getTag(R.id.image_url) == null) {

				} else if (ivPhotoOne.getTag().equals(url)) {

				}
				ivPhotoOne.setTag(R.id.image_url, url );
				ImageUtil.loadFullImage(context, url, ivPhotoOne);
			}
			{
				final String url = picArray.get(1);
				if (ivPhotoSecond.getTag(R.id.image_url) == null) {

				} else if (ivPhotoSecond.getTag().equals(url)) {

				}
				ivPhotoSecond.setTag(R.id.image_url, url );
				ImageUtil.loadFullImage(context, url, ivPhotoSecond);
			}
			ivPhotoThree.setVisibility(View.INVISIBLE );
			ivPhotoOne.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					//点击预览大图
					Intent intent = new Intent(context, ImagePreviewActivity.class);
					intent.putExtra("image", (Serializable) picArray );
					intent.putExtra("position", 0 );
					context.startActivity(intent );
				}
			});
			ivPhotoSecond.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					//点击预览
					Intent intent = new Intent(context, ImagePreviewActivity.class);
					intent.putExtra("image", (Serializable) picArray );
					intent.putExtra("position", 1 );
					context.startActivity(intent );
				}
			});
		} else if (photoNumber >= 3) {
			llPhoto.setVisibility(View.VISIBLE );
			ivPhotoOne.setVisibility(View.VISIBLE );
			ivPhotoSecond.setVisibility(View.VISIBLE );
			ivPhotoThree.setVisibility(View.VISIBLE );

			{
				final String url = picArray.get(0);
				if (ivPhotoOne.getTag(R.id.image_url) == null) {

				} else if (ivPhotoOne.getTag().equals(url)) {

				}
				ivPhotoOne.setTag(R.id.image_url, url );
				ImageUtil.loadFullImage(context, url, ivPhotoOne);
			}

			{
				final String url = picArray.get(1);
				if (ivPhotoSecond.getTag(R.id.image_url) == null) {

				} else if (ivPhotoSecond.getTag().equals(url)) {

				}
				ivPhotoSecond.setTag(R.id.image_url, url );
				ImageUtil.loadFullImage(context, url, ivPhotoSecond);
			}

			{
				final String url = picArray.get(2);
				if (ivPhotoThree.getTag(R.id.image_url) == null) {

				} else if (ivPhotoThree.getTag().equals(url)) {

				}
				ivPhotoThree.setTag(R.id.image_url, url );
				ImageUtil.loadFullImage(context, url, ivPhotoThree);
			}

			ivPhotoOne.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					//点击预览大图
					Intent intent = new Intent(context, ImagePreviewActivity.class);
					intent.putExtra("image", (Serializable) picArray );
					intent.putExtra("position", 0 );
					context.startActivity(intent );
				}
			});
			ivPhotoSecond.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					//点击预览
					Intent intent = new Intent(context, ImagePreviewActivity.class);
					intent.putExtra("image", (Serializable) picArray );
					intent.putExtra("position", 1 );
					context.startActivity(intent );
				}
			});
			ivPhotoThree.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					//点击预览
					Intent intent = new Intent(context, ImagePreviewActivity.class);
					intent.putExtra("image", (Serializable) picArray );
					intent.putExtra("position", 2 );
					context.startActivity(intent );
				}
			});
		} else if (photoNumber == 0) {
			// With no images the whole photo row is hidden; the count badge was already hidden
			// above.
			llPhoto.setVisibility(View.GONE );
		}
	}

	/**
	 * 清除数据
	 */
	public void reset() {
		// Empties the shared forumList that fillData reads neighbours from.
		forumList.clear();
	}
}
