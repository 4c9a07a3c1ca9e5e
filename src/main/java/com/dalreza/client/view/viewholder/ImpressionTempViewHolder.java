/*
 * Builds one inner section of a page from a layout that holds a picture carousel, an application
 * status area and a grid of up to twelve people, and fills all three from three signed server
 * requests started in bindInnerViews. Each request clears the query parameters, adds its own, and
 * signs them with an MD5 hash of its summed numeric parameters followed by a fixed suffix. Replies
 * arrive in callbacks that update the views kept as fields, and the status reply also sets title,
 * imgurl, impressionUrl and status, which later taps read. Saved preference values decide how the
 * apply button looks and which step screen a tap on it opens.
 */
package com.dalreza.client.view.viewholder;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chat.EMContactManager;
import com.google.gson.JsonArray;
import com.umeng.analytics.MobclickAgent;
import com.dalreza.client.R;
import com.dalreza.client.activity.HeightAndWeightActivity;
import com.dalreza.client.activity.ImpressionContentActivity;
import com.dalreza.client.activity.ImpressionCuriosityActivity;
import com.dalreza.client.activity.ImpressionHobbyActivity;
import com.dalreza.client.activity.ImpressionNameActivity;
import com.dalreza.client.activity.ImpressionOccupationActivity;
import com.dalreza.client.activity.ImpressionShowActivity;
import com.dalreza.client.activity.ImpressionStoryActivity;
import com.dalreza.client.activity.ImpressionUploadImgActivity;
import com.dalreza.client.activity.ImpressionWorkActivity;
import com.dalreza.client.activity.NewCharacterActivity;
import com.dalreza.client.activity.NowFamilyActivity;
import com.dalreza.client.activity.SelectHomeActivity;
import com.dalreza.client.activity.TimeSelectActivity;
import com.dalreza.client.database.SharedPreferencesManager;
import com.dalreza.client.exception.NoSuchTableException;
import com.dalreza.client.im.callback.CustomCallback;
import com.dalreza.client.model.ImpressionFriend;
import com.dalreza.client.model.ImpressionIndex;
import com.dalreza.client.network.HttpManager;
import com.dalreza.client.network.result.JsonArrayResult;
import com.dalreza.client.network.result.JsonResult;
import com.dalreza.client.network.ErrorCode;
import com.dalreza.client.utils.ActivityUtil;
import com.dalreza.client.utils.ImageUtil;
import com.dalreza.client.utils.JsonUtil;
import com.dalreza.client.utils.Logger;
import com.dalreza.client.utils.MD5Util;
import com.dalreza.client.view.widget.sliderlayout.BaseSliderView;
import com.dalreza.client.view.widget.sliderlayout.DescriptionAnimation;
import com.dalreza.client.view.widget.sliderlayout.SliderLayout;
import com.dalreza.client.view.widget.sliderlayout.TextSliderView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Keeps the inner layout's views as fields so that the asynchronous callbacks and click listeners
 * created in bindInnerViews can still reach them after that method returns. It relies on the
 * superclass for innerRootView and rootView; the constructor assigns innerRootView, and
 * bindInnerViews is the only place here where the child views are looked up, so it must run before
 * any view field is used.
 */
public class ImpressionTempViewHolder extends PartInnerViewHolder {
	/**
	 * Carousel with one slide per element of the index reply. It is emptied at the start of every
	 * successful reply, so a second reply replaces the slides instead of adding to them.
	 */
	private SliderLayout sliderLayout;
	/**
	 * Image button whose background reflects the draft state (continue_apply) or a failed
	 * application (again_apply). Its tap routes to the first step screen whose saved field is
	 * still empty.
	 */
	private ImageView ivApply;
	/**
	 * Text button that is made visible only for status 1, replacing the image button; its tap only
	 * shows a waiting toast.
	 */
	private TextView tvApply;
	/**
	 * Hidden for status 1 and 2; the layout decides what it shows otherwise.
	 */
	private TextView tvStatus;
	/**
	 * Title line set to the under-review string for status 1 and to the failure string for status
	 * 2.
	 */
	private TextView tvStatusTite;
	/**
	 * Apply area; for status 3 it is hidden and llStatus is shown in its place.
	 */
	private LinearLayout llApply;
	/**
	 * Status area that becomes visible only for status 3, showing the header image and title from
	 * the status reply, and opening the content screen on tap.
	 */
	private LinearLayout llStatus;
	/**
	 * Row whose tap opens ImpressionShowActivity.
	 */
	private RelativeLayout rlMore;
	/**
	 * Filled with the img URL from the status reply when status is 3.
	 */
	private ImageView ivHeader;
	/**
	 * Set to the title from the status reply when status is 3.
	 */
	private TextView tvTitle;
	/**
	 * Twelve row containers, one per grid slot, numbered 1 to 12 to match entry indexes 0 to 11 of
	 * the people reply. A reply with n entries (0 to 11) hides rows n+1 to 12. Nothing in this
	 * class makes a row visible again.
	 */
	private LinearLayout llPeople1;
	private LinearLayout llPeople2;
	private LinearLayout llPeople3;
	private LinearLayout llPeople4;
	private LinearLayout llPeople5;
	private LinearLayout llPeople6;
	private LinearLayout llPeople7;
	private LinearLayout llPeople8;
	private LinearLayout llPeople9;
	private LinearLayout llPeople10;
	private LinearLayout llPeople11;
	private LinearLayout llPeople12;
	/**
	 * Portrait images for slots 1 to 12, loaded from each entry's img through ImageUtil.
	 */
	private ImageView ivperson1;
	private ImageView ivperson2;
	private ImageView ivperson3;
	private ImageView ivperson4;
	private ImageView ivperson5;
	private ImageView ivperson6;
	private ImageView ivperson7;
	private ImageView ivperson8;
	private ImageView ivperson9;
	private ImageView ivperson10;
	private ImageView ivperson11;
	private ImageView ivperson12;
	/**
	 * Name labels for slots 1 to 12, set from each entry's user name.
	 */
	private TextView tvName1;
	private TextView tvName2;
	private TextView tvName3;
	private TextView tvName4;
	private TextView tvName5;
	private TextView tvName6;
	private TextView tvName7;
	private TextView tvName8;
	private TextView tvName9;
	private TextView tvName10;
	private TextView tvName11;
	private TextView tvName12;
	/**
	 * Age labels for slots 1 to 12; the age is turned into text by appending an empty string, so
	 * the number appears as is with no unit.
	 */
	private TextView tvAge1;
	private TextView tvAge2;
	private TextView tvAge3;
	private TextView tvAge4;
	private TextView tvAge5;
	private TextView tvAge6;
	private TextView tvAge7;
	private TextView tvAge8;
	private TextView tvAge9;
	private TextView tvAge10;
	private TextView tvAge11;
	private TextView tvAge12;
	/**
	 * Add-friend buttons for slots 1 to 12. Each one, once its slot is filled, sends a contact
	 * request for the entry captured in its listener.
	 */
	private LinearLayout llAddperson1;
	private LinearLayout llAddperson2;
	private LinearLayout llAddperson3;
	private LinearLayout llAddperson4;
	private LinearLayout llAddperson5;
	private LinearLayout llAddperson6;
	private LinearLayout llAddperson7;
	private LinearLayout llAddperson8;
	private LinearLayout llAddperson9;
	private LinearLayout llAddperson10;
	private LinearLayout llAddperson11;
	private LinearLayout llAddperson12;
	/**
	 * Starts at 1; the people request declares a local page of the same name, so this field is not
	 * what that request sends.
	 */
	private int page = 1;
	/**
	 * Overwritten with the key of each filled slot while the people reply is read, so after the
	 * loop it holds the key of the last entry handled. The add-friend listeners do not read it;
	 * each uses the key of its own captured entry.
	 */
	private String hxKey = "";
	/**
	 * Set from the status reply's url and read only when the status area is tapped, so a tap
	 * always sends the value of the most recent successful reply.
	 */
	private String impressionUrl = "";
	/**
	 * Status reply title, read by the status area's tap handler at the moment of the tap.
	 */
	private String title = "";
	/**
	 * Status reply image URL, used for ivHeader and passed along when the status area is tapped.
	 */
	private String imgurl = "";
	private List<ImpressionFriend> impressionFriendList;
	/**
	 * Stays 0 until a successful status reply sets it. Values 1, 2 and 3 each select a different
	 * look for the apply area; any other value leaves those views as the layout defines them.
	 */
	private int status = 0;

	/**
	 * Inflates the inner layout without a parent view, so inflating does not attach it anywhere;
	 * the child views are looked up later, in bindInnerViews.
	 */
	public ImpressionTempViewHolder(LayoutInflater inflater,
			final View rootView) {
		super(inflater, rootView);
		innerRootView = inflater.inflate(R.layout.view_impression_temp, null);
		// The inner root's tag starts as Boolean false.
		innerRootView.setTag(false);
	}

	/**
	 * Returns the view inflated in the constructor, the same one bindInnerViews searches for its
	 * children.
	 */
	@Override
	protected View getInnerRootView() {
		return innerRootView;
	}

	/**
	 * Looks up every child view, then starts the index, status and people requests, sets the draft
	 * look of the apply button and installs the apply and more listeners. Each request returns
	 * later through a callback, so the lines after a call run before its reply is handled; the
	 * synchronous steps therefore see only state that existed before this method started its
	 * requests.
	 */
	@Override
	protected void bindInnerViews() {
		// The preferences helper is initialised with this view's context before getInstance is
		// used below for the token, the sex value and all the saved step fields.
		SharedPreferencesManager.init(innerRootView.getContext());
		// A new empty list is created on every bind.
		impressionFriendList = new ArrayList<ImpressionFriend>();

		// Every lookup searches the inflated inner layout; an id absent from it gives null, and
		// the first use of that field would then throw.
		sliderLayout = (SliderLayout) innerRootView.findViewById(R.id.slider);
		llApply = (LinearLayout) innerRootView.findViewById(R.id.ll_apply);
		llStatus = (LinearLayout) innerRootView.findViewById(R.id.ll_status);
		rlMore = (RelativeLayout) innerRootView
				.findViewById(R.id.rl_moreperson);
		ivApply = (ImageView) innerRootView.findViewById(R.id.iv_apply);
		tvApply = (TextView) innerRootView.findViewById(R.id.tv_apply);
		tvStatus = (TextView) innerRootView.findViewById(R.id.tv_status);
		tvStatusTite = (TextView) innerRootView
				.findViewById(R.id.tv_status_title);
		tvTitle = (TextView) innerRootView.findViewById(R.id.tv_title);
		ivHeader = (ImageView) innerRootView.findViewById(R.id.iv_header);

		// Row containers for the twelve slots, found by ids ll_people1 to ll_people12.
		llPeople1 = (LinearLayout) innerRootView.findViewById(R.id.ll_people1);
		llPeople2 = (LinearLayout) innerRootView.findViewById(R.id.ll_people2);
		llPeople3 = (LinearLayout) innerRootView.findViewById(R.id.ll_people3);
		llPeople4 = (LinearLayout) innerRootView.findViewById(R.id.ll_people4);
		llPeople5 = (LinearLayout) innerRootView.findViewById(R.id.ll_people5);
		llPeople6 = (LinearLayout) innerRootView.findViewById(R.id.ll_people6);
		llPeople7 = (LinearLayout) innerRootView.findViewById(R.id.ll_people7);
		llPeople8 = (LinearLayout) innerRootView.findViewById(R.id.ll_people8);
		llPeople9 = (LinearLayout) innerRootView.findViewById(R.id.ll_people9);
		llPeople10 = (LinearLayout) innerRootView
				.findViewById(R.id.ll_people10);
		llPeople11 = (LinearLayout) innerRootView
				.findViewById(R.id.ll_people11);
		llPeople12 = (LinearLayout) innerRootView
				.findViewById(R.id.ll_people12);

		// Portrait images for the twelve slots, ids iv_person1 to iv_person12.
		ivperson1 = (ImageView) innerRootView.findViewById(R.id.iv_person1);
		ivperson2 = (ImageView) innerRootView.findViewById(R.id.iv_person2);
		ivperson3 = (ImageView) innerRootView.findViewById(R.id.iv_person3);
		ivperson4 = (ImageView) innerRootView.findViewById(R.id.iv_person4);
		ivperson5 = (ImageView) innerRootView.findViewById(R.id.iv_person5);
		ivperson6 = (ImageView) innerRootView.findViewById(R.id.iv_person6);
		ivperson7 = (ImageView) innerRootView.findViewById(R.id.iv_person7);
		ivperson8 = (ImageView) innerRootView.findViewById(R.id.iv_person8);
		ivperson9 = (ImageView) innerRootView.findViewById(R.id.iv_person9);
		ivperson10 = (ImageView) innerRootView.findViewById(R.id.iv_person10);
		ivperson11 = (ImageView) innerRootView.findViewById(R.id.iv_person11);
		ivperson12 = (ImageView) innerRootView.findViewById(R.id.iv_person12);

		// Name labels, ids tv_name1 to tv_name12.
		tvName1 = (TextView) innerRootView.findViewById(R.id.tv_name1);
		tvName2 = (TextView) innerRootView.findViewById(R.id.tv_name2);
		tvName3 = (TextView) innerRootView.findViewById(R.id.tv_name3);
		tvName4 = (TextView) innerRootView.findViewById(R.id.tv_name4);
		tvName5 = (TextView) innerRootView.findViewById(R.id.tv_name5);
		tvName6 = (TextView) innerRootView.findViewById(R.id.tv_name6);
		tvName7 = (TextView) innerRootView.findViewById(R.id.tv_name7);
		tvName8 = (TextView) innerRootView.findViewById(R.id.tv_name8);
		tvName9 = (TextView) innerRootView.findViewById(R.id.tv_name9);
		tvName10 = (TextView) innerRootView.findViewById(R.id.tv_name10);
		tvName11 = (TextView) innerRootView.findViewById(R.id.tv_name11);
		tvName12 = (TextView) innerRootView.findViewById(R.id.tv_name12);

		// Age labels, ids tv_age1 to tv_age12.
		tvAge1 = (TextView) innerRootView.findViewById(R.id.tv_age1);
		tvAge2 = (TextView) innerRootView.findViewById(R.id.tv_age2);
		tvAge3 = (TextView) innerRootView.findViewById(R.id.tv_age3);
		tvAge4 = (TextView) innerRootView.findViewById(R.id.tv_age4);
		tvAge5 = (TextView) innerRootView.findViewById(R.id.tv_age5);
		tvAge6 = (TextView) innerRootView.findViewById(R.id.tv_age6);
		tvAge7 = (TextView) innerRootView.findViewById(R.id.tv_age7);
		tvAge8 = (TextView) innerRootView.findViewById(R.id.tv_age8);
		tvAge9 = (TextView) innerRootView.findViewById(R.id.tv_age9);
		tvAge10 = (TextView) innerRootView.findViewById(R.id.tv_age10);
		tvAge11 = (TextView) innerRootView.findViewById(R.id.tv_age11);
		tvAge12 = (TextView) innerRootView.findViewById(R.id.tv_age12);

		// Add-friend buttons, ids ll_addperson1 to ll_addperson12.
		llAddperson1 = (LinearLayout) innerRootView
				.findViewById(R.id.ll_addperson1);
		llAddperson2 = (LinearLayout) innerRootView
				.findViewById(R.id.ll_addperson2);
		llAddperson3 = (LinearLayout) innerRootView
				.findViewById(R.id.ll_addperson3);
		llAddperson4 = (LinearLayout) innerRootView
				.findViewById(R.id.ll_addperson4);
		llAddperson5 = (LinearLayout) innerRootView
				.findViewById(R.id.ll_addperson5);
		llAddperson6 = (LinearLayout) innerRootView
				.findViewById(R.id.ll_addperson6);
		llAddperson7 = (LinearLayout) innerRootView
				.findViewById(R.id.ll_addperson7);
		llAddperson8 = (LinearLayout) innerRootView
				.findViewById(R.id.ll_addperson8);
		llAddperson9 = (LinearLayout) innerRootView
				.findViewById(R.id.ll_addperson9);
		llAddperson10 = (LinearLayout) innerRootView
				.findViewById(R.id.ll_addperson10);
		llAddperson11 = (LinearLayout) innerRootView
				.findViewById(R.id.ll_addperson11);
		llAddperson12 = (LinearLayout) innerRootView
				.findViewById(R.id.ll_addperson12);

		// First request: the carousel index, page 1 with 6 items per page.
		HttpManager httpManager = HttpManager.getInstance();
		// HttpManager对象中管理的queryMap参数清零
		httpManager.clearParamMap();
		// 获取当前时间戳
		int ts1 = (int) System.currentTimeMillis();
		// The ts1 cast above keeps only the low 32 bits of the millisecond clock, so ts1 can be
		// negative. The same int goes into the ts parameter and into the sign sum, so the two
		// always match.
		httpManager.addQueryParam("page", 1);
		httpManager.addQueryParam("pageSize", 6);
		httpManager.addQueryParam("ts", ts1);
		// The sign input is the int sum of page, pageSize and ts. For example, ts1 = 1000 gives 1
		// + 6 + 1000 = 1007, and the hash is taken over the text 1007 followed by the fixed
		// suffix. The addition is int arithmetic, so a ts1 near the int limit wraps around.
		int num = 1 + 6 + ts1;
		httpManager.addQueryParam("sign",
				MD5Util.MD5(num + "YOUR_SIGN_SECRET"));
		// The query map goes into the call, and the reply comes back through a CustomCallback
		// whose overrides call super before doing their own work.
		httpManager.create().getImpressionIndex(httpManager.getQueryMap(),
				new CustomCallback<JsonArrayResult>() {
					@Override
					public void success(JsonArrayResult result, Response response) {
						super.success(result, response);
						// Clearing first means each successful reply fully replaces the slides.
						sliderLayout.removeAllSliders();
						// An empty data array leaves the carousel with no slides.
						int size = result.getData().size();
						for (int i = 0; i < size; i++) {
							try {
								// Each element is turned into text and parsed twice, once as a
								// JSONObject and once into ImpressionIndex, inside a try so that a
								// bad element is logged and skipped while the loop goes on.
								JSONObject jsonObject1 = new JSONObject(result
										.getData().get(i).toString());
								final ImpressionIndex impressionIndex = JsonUtil
										.parse(jsonObject1.toString(),
												ImpressionIndex.class);
								// img is set from the raw object after parsing, so the slide image
								// always comes from that key. If the key is absent, getString
								// throws JSONException and this element gets no slide.
								impressionIndex.setImg(jsonObject1.getString(
										"img").toString());

								// A final copy of the index, passed along with the click listener
								// below.
								final int j = i;
								// The slide shows the title as its description and the image
								// centre-cropped. Tapping it opens ImpressionContentActivity with
								// the whole ImpressionIndex serialized under the key
								// impressionIndex, the same key the grid rows use.
								TextSliderView textSliderView = new TextSliderView(
										innerRootView.getContext());
								textSliderView
										.description(impressionIndex.getTitle())
										.image(impressionIndex.getImg())
										.setScaleType(BaseSliderView.ScaleType.CenterCrop)
										.setOnSliderClickListener(
												new BaseSliderView.OnSliderClickListener() {
													@Override
													public void onSliderClick(
															BaseSliderView slider,
															int position) {
														Bundle bundle = new Bundle();
														bundle.putSerializable(
																"impressionIndex",
																impressionIndex);
														ActivityUtil
																.gotoActivityWithBundle(
																		innerRootView
																				.getContext(),
																		ImpressionContentActivity.class,
																		bundle);
													}
												}, j);
								// Each slide gets its own Bundle holding the title under the key
								// extra.
								textSliderView.bundle(new Bundle());
								textSliderView
										.getBundle()
										.putString(
												"extra",
												impressionIndex.getTitle());
								// 将轮播项添加到SliderLayout上
								sliderLayout.addSlider(textSliderView);
								// Indicator position, description animation and a 4000 ms duration
								// are set again on every pass of the loop; with an empty reply the
								// loop never sets them.
								sliderLayout
										.setPresetIndicator(SliderLayout.PresetIndicators.Right_Bottom);
								sliderLayout
										.setCustomAnimation(new DescriptionAnimation());
								sliderLayout.setDuration(4000);
							} catch (JSONException e) {
								// Both catch clauses only log, so the slide for this element is
								// missing but the others are still added.
								Logger.e(e.toString());
							} catch (Exception e) {
								Logger.e(e.toString());
							}
						}
					}

					@Override
					public void failure(RetrofitError error) {
						// On a failed request the carousel keeps whatever it showed before, and
						// only a log line is written.
						super.failure(error);
						Logger.e(error.toString());
					}
				});

		// Second request: the user's own application status, sent with the saved token as a
		// header.
		final HttpManager manager = HttpManager.getInstance();
		// 获取当前时间戳
		int ts = (int) System.currentTimeMillis();
		// Clears any parameters left in the map so that only ts and sign go with this request.
		manager.clearParamMap();
		// The token saved in preferences is sent as a header; this request has no paging
		// parameters.
		manager.setHeader("token", SharedPreferencesManager.getInstance()
				.getString("token"));
		manager.addQueryParam("ts", ts);
		// Here the sign input is ts alone; for example, ts = 1000 hashes the text 1000 followed by
		// the fixed suffix.
		manager.addQueryParam("sign",
				MD5Util.MD5(ts + "YOUR_SIGN_SECRET"));
		manager.create().getImpressionStatus(manager.getQueryMap(),
				new CustomCallback<JsonResult>() {
					@Override
					public void success(JsonResult result, Response response) {
						super.success(result, response);
						// Only a reply whose code equals ErrorCode.SUCCESS_CODE changes anything;
						// replies with any other code are ignored.
						if (result.getCode() == ErrorCode.SUCCESS_CODE) {
							try {
								// Keys are read in the order title, img, status, url. A missing
								// key throws JSONException at that point, so the fields read
								// before it keep their new values while the views are not updated.
								JSONObject jsonObject1 = new JSONObject(result
										.getData().toString());
								title = jsonObject1.getString("title")
										.toString();
								imgurl = jsonObject1.getString("img")
										.toString();
								status = jsonObject1.getInt("status");
								impressionUrl = jsonObject1.getString("url")
										.toString();
								// Status 1: the status text is hidden, the title shows the
								// under-review string, and the image button is swapped for the
								// text button, whose tap only shows a toast asking the user to
								// wait.
								if (status == 1) {
									tvStatus.setVisibility(View.GONE);
									tvStatusTite.setVisibility(View.VISIBLE);
									tvStatusTite
											.setText(R.string.impression_apply);
									ivApply.setVisibility(View.GONE);
									tvApply.setVisibility(View.VISIBLE);
									tvApply.setOnClickListener(new View.OnClickListener() {

										@Override
										public void onClick(View arg0) {
											Toast.makeText(
													innerRootView.getContext(),
													"正在审核中，请耐心等待哦!",
													Toast.LENGTH_SHORT).show();
										}
									});
								} else if (status == 2) {
									// Status 2: the title shows the failure string and the image
									// button gets the again_apply background. The image button
									// stays visible, so its tap still goes through the step
									// routing set up at the end of bindInnerViews.
									tvStatusTite.setVisibility(View.VISIBLE);
									tvStatusTite
											.setText(R.string.apply_fail);
									tvStatus.setVisibility(View.GONE);
									ivApply.setBackgroundResource(R.mipmap.again_apply);
									tvApply.setVisibility(View.GONE);
								}else if (status == 3) {
									// Status 3: the apply area is replaced by the status area,
									// which shows the header image and title from this reply.
									llApply.setVisibility(View.GONE);
									llStatus.setVisibility(View.VISIBLE);
									ImageUtil.loadImage(innerRootView.getContext(),
											imgurl, ivHeader);
									tvTitle.setText(title);
									// The tap reads title, imgurl and impressionUrl when it
									// happens and passes them as extras, together with
									// isfromMypage set to true, to ImpressionContentActivity.
									llStatus.setOnClickListener(new View.OnClickListener() {
										
										@Override
										public void onClick(View arg0) {
											Intent intent = new Intent(innerRootView.getContext(), ImpressionContentActivity.class);
											intent.putExtra("isfromMypage", true);
											intent.putExtra("title", title);
											intent.putExtra("img", imgurl);
											intent.putExtra("url", impressionUrl);
											innerRootView.getContext().startActivity(intent);
										}
									});
								}
							} catch (JSONException e) {
								// A parse error only prints the stack trace; the views stay as
								// they were for this reply.
								e.printStackTrace();
							}
						}
					}

					@Override
					public void failure(RetrofitError error) {
						// On a failed request the status fields keep their earlier values, and
						// only a log line is written.
						super.failure(error);
						Logger.e(error.toString());
					}
				});

		// status is read when this line runs. The status callback above may not have run yet, so
		// this block sees the value status held before the request. When it is 0, any saved step
		// value switches the apply button to the continue_apply background. Every check sets the
		// same image, so one match is enough and further matches change nothing.
		if (status == 0) {
			if (!SharedPreferencesManager.getInstance()
					.getString("impression_name").equals("")) {
				// Set when a name is saved.
				ivApply.setBackgroundResource(R.mipmap.continue_apply);
			}

			if (!SharedPreferencesManager.getInstance()
					.getString("impression_birthday").equals("")) {
				// Set when a birthday is saved.
				ivApply.setBackgroundResource(R.mipmap.continue_apply);
			}

			if (!SharedPreferencesManager.getInstance()
					.getString("impression_familyhome").equals("")) {
				// Set when a family home is saved.
				ivApply.setBackgroundResource(R.mipmap.continue_apply);
			}

			if (!SharedPreferencesManager.getInstance()
					.getString("impression_occupation").equals("")) {
				// Set when an occupation is saved.
				ivApply.setBackgroundResource(R.mipmap.continue_apply);
			}

			if (!SharedPreferencesManager.getInstance().getString("new_story")
					.equals("")) {
				// Set when the new_story key holds text.
				ivApply.setBackgroundResource(R.mipmap.continue_apply);
			}

			// The work step counts only when its answer text is set and both the work list and the
			// work target are empty.
			if (!SharedPreferencesManager.getInstance()
					.getString("new_work_answer").equals("")
					&& SharedPreferencesManager.getInstance()
							.getListString("new_work_list").size() == 0
					&& SharedPreferencesManager.getInstance()
							.getString("new_work_target").equals("")) {
				ivApply.setBackgroundResource(R.mipmap.continue_apply);
			}

			// Character step: answer text set and character list empty.
			if (!SharedPreferencesManager.getInstance()
					.getString("new_character_answer").equals("")
					&& SharedPreferencesManager.getInstance()
							.getListString("new_character_list").size() == 0) {
				ivApply.setBackgroundResource(R.mipmap.continue_apply);
			}

			// Set when image data is saved under impression_imgs.
			if (!SharedPreferencesManager.getInstance()
					.getString("impression_imgs").equals("")) {
				ivApply.setBackgroundResource(R.mipmap.continue_apply);
			}

			// Set when a current home is saved.
			if (!SharedPreferencesManager.getInstance()
					.getString("impression_nowhome").equals("")) {
				ivApply.setBackgroundResource(R.mipmap.continue_apply);
			}

			// Hobby step: same rule as character, answer set and list empty.
			if (!SharedPreferencesManager.getInstance()
					.getString("new_hobby_answer").equals("")
					&& SharedPreferencesManager.getInstance()
							.getListString("new_hobby_list").size() == 0) {
				ivApply.setBackgroundResource(R.mipmap.continue_apply);
			}

			// Curiosity step: answer set and list empty.
			if (!SharedPreferencesManager.getInstance()
					.getString("new_curiosity_answer").equals("")
					&& SharedPreferencesManager.getInstance()
							.getListString("new_curiosity_list").size() == 0) {
				ivApply.setBackgroundResource(R.mipmap.continue_apply);
			}

			// Height and weight count only when neither is -1; -1 is the value this code treats as
			// not set.
			if (SharedPreferencesManager.getInstance().getInt(
					"impression_height") != -1
					&& SharedPreferencesManager.getInstance().getInt(
							"impression_weight") != -1) {
				ivApply.setBackgroundResource(R.mipmap.continue_apply);
			}
		}

		// Third request: up to 12 people, filtered by a gender derived from the saved sex value.
		int genderS = SharedPreferencesManager.getInstance().getInt("sex");
		// gender stays 0 unless sex is 1 or 2, which map to 2 and 1; any other saved value sends
		// gender 0.
		int gender = 0;

		// These locals feed both the query and the sign. The local page hides the field of the
		// same name inside this method.
		int page = 1;
		int pageSize = 12;
		// 查询异性
		if (genderS == 1) {
			gender = 2;
		} else if (genderS == 2) {
			gender = 1;
		}
		// Clears the status request's parameters so that only gender, page, pageSize, ts and sign
		// are sent here.
		manager.clearParamMap();
		// Same 32-bit truncation of the clock as ts1 and ts.
		int ts2 = (int) System.currentTimeMillis();
		manager.addQueryParam("gender", gender);
		manager.addQueryParam("page", page);
		manager.addQueryParam("pageSize", pageSize);
		manager.addQueryParam("ts", ts2);
		// Example: sex 1 gives gender 2, so with ts2 = 500 the sum is 2 + 1 + 12 + 500 = 515, and
		// the hash input is the text 515 followed by the suffix. The sum wraps like the others if
		// ts2 is near the int limit.
		int signSum = gender + page + pageSize + ts2;
		manager.addQueryParam("sign",
				MD5Util.MD5(signSum + "YOUR_SIGN_SECRET"));
		manager.create().getImpression(manager.getQueryMap(),
				new CustomCallback<JsonArrayResult>() {
					@Override
					public void success(JsonArrayResult result, Response response) {
						super.success(result, response);
						// Only a success code fills the grid; otherwise all twelve slots stay as
						// they are.
						if (result.getCode() == ErrorCode.SUCCESS_CODE) {
							JsonArray resultArray = result.getData();
							// An empty reply hides all twelve rows, so the grid shows nothing.
							if (resultArray.size() == 0) {
								llPeople12.setVisibility(View.GONE);
								llPeople11.setVisibility(View.GONE);
								llPeople10.setVisibility(View.GONE);
								llPeople9.setVisibility(View.GONE);
								llPeople8.setVisibility(View.GONE);
								llPeople7.setVisibility(View.GONE);
								llPeople6.setVisibility(View.GONE);
								llPeople5.setVisibility(View.GONE);
								llPeople4.setVisibility(View.GONE);
								llPeople3.setVisibility(View.GONE);
								llPeople2.setVisibility(View.GONE);
								llPeople1.setVisibility(View.GONE);

							} else {
								// For 1 to 11 entries exactly one of these separate checks
								// matches, and it hides every row after the last filled one; for
								// example, 5 entries hide rows 6 to 12. With 12 or more entries
								// none of them match and every row keeps its current visibility.
								if(resultArray.size() == 11){
									llPeople12.setVisibility(View.GONE);
								}if(resultArray.size() == 10){
									llPeople12.setVisibility(View.GONE);
									llPeople11.setVisibility(View.GONE);
								}if(resultArray.size() == 9){
									llPeople12.setVisibility(View.GONE);
									llPeople11.setVisibility(View.GONE);
									llPeople10.setVisibility(View.GONE);
								}if(resultArray.size() == 8){
									llPeople12.setVisibility(View.GONE);
									llPeople11.setVisibility(View.GONE);
									llPeople10.setVisibility(View.GONE);
									llPeople9.setVisibility(View.GONE);
								}if(resultArray.size() == 7){
									llPeople12.setVisibility(View.GONE);
									llPeople11.setVisibility(View.GONE);
									llPeople10.setVisibility(View.GONE);
									llPeople9.setVisibility(View.GONE);
									llPeople8.setVisibility(View.GONE);
								}if(resultArray.size() == 6){
									llPeople12.setVisibility(View.GONE);
									llPeople11.setVisibility(View.GONE);
									llPeople10.setVisibility(View.GONE);
									llPeople9.setVisibility(View.GONE);
									llPeople8.setVisibility(View.GONE);
									llPeople7.setVisibility(View.GONE);
								}if(resultArray.size() == 5){
									llPeople12.setVisibility(View.GONE);
									llPeople11.setVisibility(View.GONE);
									llPeople10.setVisibility(View.GONE);
									llPeople9.setVisibility(View.GONE);
									llPeople8.setVisibility(View.GONE);
									llPeople7.setVisibility(View.GONE);
									llPeople6.setVisibility(View.GONE);
								}if(resultArray.size() == 4){
									llPeople12.setVisibility(View.GONE);
									llPeople11.setVisibility(View.GONE);
									llPeople10.setVisibility(View.GONE);
									llPeople9.setVisibility(View.GONE);
									llPeople8.setVisibility(View.GONE);
									llPeople7.setVisibility(View.GONE);
									llPeople6.setVisibility(View.GONE);
									llPeople5.setVisibility(View.GONE);
								}if(resultArray.size() == 3){
									llPeople12.setVisibility(View.GONE);
									llPeople11.setVisibility(View.GONE);
									llPeople10.setVisibility(View.GONE);
									llPeople9.setVisibility(View.GONE);
									llPeople8.setVisibility(View.GONE);
									llPeople7.setVisibility(View.GONE);
									llPeople6.setVisibility(View.GONE);
									llPeople5.setVisibility(View.GONE);
									llPeople4.setVisibility(View.GONE);
								}if(resultArray.size() == 2){
									llPeople12.setVisibility(View.GONE);
									llPeople11.setVisibility(View.GONE);
									llPeople10.setVisibility(View.GONE);
									llPeople9.setVisibility(View.GONE);
									llPeople8.setVisibility(View.GONE);
									llPeople7.setVisibility(View.GONE);
									llPeople6.setVisibility(View.GONE);
									llPeople5.setVisibility(View.GONE);
									llPeople4.setVisibility(View.GONE);
									llPeople3.setVisibility(View.GONE);
								}if(resultArray.size() == 1){
									llPeople12.setVisibility(View.GONE);
									llPeople11.setVisibility(View.GONE);
									llPeople10.setVisibility(View.GONE);
									llPeople9.setVisibility(View.GONE);
									llPeople8.setVisibility(View.GONE);
									llPeople7.setVisibility(View.GONE);
									llPeople6.setVisibility(View.GONE);
									llPeople5.setVisibility(View.GONE);
									llPeople4.setVisibility(View.GONE);
									llPeople3.setVisibility(View.GONE);
									llPeople2.setVisibility(View.GONE);
								}
								
								// Entries past the twelfth are parsed in the loop but match no
								// slot index, so they are not shown.
								int size = resultArray.size();
								for (int i = 0; i < size; i++) {
									try {
										// Each entry is parsed into ImpressionIndex inside its own
										// try, so a failure affects only that slot and the loop
										// moves on.
										JSONObject jsonObject2 = new JSONObject(
												resultArray.get(i).toString());
										final ImpressionIndex impressionIndex = JsonUtil
												.parse(jsonObject2.toString(),
														ImpressionIndex.class);
										// Slot 1, entry index 0: image, name and age are filled
										// from the entry, then two listeners are set that both
										// capture this entry.
										if (i == 0) {
											ImageUtil.loadImage(innerRootView
													.getContext(),
													impressionIndex.getImg(),
													ivperson1);
											tvName1.setText(impressionIndex
													.getUserName());
											tvAge1.setText(impressionIndex
													.getUserAge() + "");
											// Overwrites the field with this slot's key; later
											// slots overwrite it again.
											hxKey = impressionIndex.getHxKey();
											// Add-friend tap: shows a progress dialog that a touch
											// outside cannot close, sends the contact request on a
											// new thread, then posts back to the UI thread to
											// close the dialog and show a success or failure
											// toast. The casts to Activity need the view's context
											// to be an Activity.
											llAddperson1.setOnClickListener(new View.OnClickListener() {
														@Override
														public void onClick(View view) {
															// A new dialog is created on each tap, so repeated
															// taps each start their own request.
															final ProgressDialog pd = new ProgressDialog(
																	innerRootView
																			.getContext());
															pd.setMessage("正在发送请求..");
															pd.setCanceledOnTouchOutside(false);
															pd.show();
															new Thread(
																	new Runnable() {
																		public void run() {
																			try {
																				// EMContactManager.addContact runs off the UI thread
																				// with this entry's key and a fixed request message.
																				// Any exception it throws goes to the catch below,
																				// which reports failure.
																				EMContactManager
																						.getInstance()
																						.addContact(
																								impressionIndex.getHxKey(),
																								"请求加你为好友");
																				((Activity) innerRootView
																						.getContext())
																						.runOnUiThread(new Runnable() {
																							// Closing the dialog and showing the toast touch the
																							// UI, so they run on the UI thread.
																							public void run() {
																								pd.dismiss();
																								Toast.makeText(
																										innerRootView
																												.getContext(),
																										"发送请求成功,等待对方验证",
																										Toast.LENGTH_SHORT)
																										.show();
																							}
																						});
																			} catch (final Exception e) {
																				((Activity) innerRootView
																						.getContext())
																						.runOnUiThread(new Runnable() {
																							// Failure path: the dialog closes and a fixed
																							// failure toast is shown; the exception is not
																							// logged or shown.
																							public void run() {
																								pd.dismiss();
																								Toast.makeText(
																										innerRootView
																												.getContext(),
																										"发送请求失败",
																										Toast.LENGTH_SHORT)
																										.show();
																							}
																						});
																			}
																		}
																	}).start();
														}
													});
											// Tapping the row opens ImpressionContentActivity with
											// this entry serialized under impressionIndex.
											llPeople1
													.setOnClickListener(new View.OnClickListener() {
														@Override
														public void onClick(
																View arg0) {
															Bundle bundle = new Bundle();
															bundle.putSerializable(
																	"impressionIndex",
																	impressionIndex);
															ActivityUtil
																	.gotoActivityWithBundle(
																			innerRootView
																					.getContext(),
																			ImpressionContentActivity.class,
																			bundle);
														}
													});
										}
										// Slot 2, entry index 1: the same steps as slot 1, using
										// ivperson2, tvName2, tvAge2, llAddperson2 and llPeople2.
										if (i == 1) {
											ImageUtil.loadImage(innerRootView
													.getContext(),
													impressionIndex.getImg(),
													ivperson2);
											tvName2.setText(impressionIndex
													.getUserName());
											tvAge2.setText(impressionIndex
													.getUserAge() + "");
											// Replaces slot 1's key in the field.
											hxKey = impressionIndex.getHxKey();
											// Same add-friend flow as slot 1, for the second
											// entry's key.
											llAddperson2
													.setOnClickListener(new View.OnClickListener() {
														@Override
														public void onClick(
																View view) {
															final ProgressDialog pd = new ProgressDialog(
																	innerRootView
																			.getContext());
															pd.setMessage("正在发送请求..");
															pd.setCanceledOnTouchOutside(false);
															pd.show();
															new Thread(
																	new Runnable() {
																		public void run() {
																			try {
																				EMContactManager
																						.getInstance()
																						.addContact(
																								impressionIndex.getHxKey(),
																								"请求加你为好友");
																				((Activity) innerRootView
																						.getContext())
																						.runOnUiThread(new Runnable() {
																							public void run() {
																								pd.dismiss();
																								Toast.makeText(
																										innerRootView
																												.getContext(),
																										"发送请求成功,等待对方验证",
																										Toast.LENGTH_SHORT)
																										.show();
																							}
																						});
																			} catch (final Exception e) {
																				((Activity) innerRootView
																						.getContext())
																						.runOnUiThread(new Runnable() {
																							public void run() {
																								pd.dismiss();
																								Toast.makeText(
																										innerRootView
																												.getContext(),
																										"发送请求失败",
																										Toast.LENGTH_SHORT)
																										.show();
																							}
																						});
																			}
																		}
																	}).start();
														}
													});
											// Row tap for the second entry.
											llPeople2
													.setOnClickListener(new View.OnClickListener() {
														@Override
														public void onClick(
																View arg0) {
															Bundle bundle = new Bundle();
															bundle.putSerializable(
																	"impressionIndex",
																	impressionIndex);
															ActivityUtil
																	.gotoActivityWithBundle(
																			innerRootView
																					.getContext(),
																			ImpressionContentActivity.class,
																			bundle);
														}
													});
										}
										// Slot 3, entry index 2, bound to the third set of views.
										if (i == 2) {
											ImageUtil.loadImage(innerRootView
													.getContext(),
													impressionIndex.getImg(),
													ivperson3);
											tvName3.setText(impressionIndex
													.getUserName());
											tvAge3.setText(impressionIndex
													.getUserAge() + "");
											hxKey = impressionIndex.getHxKey();
											// Add-friend flow for the third entry.
											llAddperson3
													.setOnClickListener(new View.OnClickListener() {
														@Override
														public void onClick(
																View view) {
															final ProgressDialog pd = new ProgressDialog(
																	innerRootView
																			.getContext());
															pd.setMessage("正在发送请求..");
															pd.setCanceledOnTouchOutside(false);
															pd.show();
															new Thread(
																	new Runnable() {
																		public void run() {
																			try {
																				EMContactManager
																						.getInstance()
																						.addContact(
																								impressionIndex.getHxKey(),
																								"请求加你为好友");
																				((Activity) innerRootView
																						.getContext())
																						.runOnUiThread(new Runnable() {
																							public void run() {
																								pd.dismiss();
																								Toast.makeText(
																										innerRootView
																												.getContext(),
																										"发送请求成功,等待对方验证",
																										Toast.LENGTH_SHORT)
																										.show();
																							}
																						});
																			} catch (final Exception e) {
																				((Activity) innerRootView
																						.getContext())
																						.runOnUiThread(new Runnable() {
																							public void run() {
																								pd.dismiss();
																								Toast.makeText(
																										innerRootView
																												.getContext(),
																										"发送请求失败",
																										Toast.LENGTH_SHORT)
																										.show();
																							}
																						});
																			}
																		}
																	}).start();
														}
													});
											// Row tap for the third entry.
											llPeople3
													.setOnClickListener(new View.OnClickListener() {
														@Override
														public void onClick(
																View arg0) {
															Bundle bundle = new Bundle();
															bundle.putSerializable(
																	"impressionIndex",
																	impressionIndex);
															ActivityUtil
																	.gotoActivityWithBundle(
																			innerRootView
																					.getContext(),
																			ImpressionContentActivity.class,
																			bundle);
														}
													});
										}
										// Slot 4, entry index 3, bound to the fourth set of views.
										if (i == 3) {
											ImageUtil.loadImage(innerRootView
													.getContext(),
													impressionIndex.getImg(),
													ivperson4);
											tvName4.setText(impressionIndex
													.getUserName());
											tvAge4.setText(impressionIndex
													.getUserAge() + "");
											hxKey = impressionIndex.getHxKey();
											// Add-friend flow for the fourth entry.
											llAddperson4
													.setOnClickListener(new View.OnClickListener() {
														@Override
														public void onClick(
																View view) {
															final ProgressDialog pd = new ProgressDialog(
																	innerRootView
																			.getContext());
															pd.setMessage("正在发送请求..");
															pd.setCanceledOnTouchOutside(false);
															pd.show();
															new Thread(
																	new Runnable() {
																		public void run() {
																			try {
																				EMContactManager
																						.getInstance()
																						.addContact(
																								impressionIndex.getHxKey(),
																								"请求加你为好友");
																				((Activity) innerRootView
																						.getContext())
																						.runOnUiThread(new Runnable() {
																							public void run() {
																								pd.dismiss();
																								Toast.makeText(
																										innerRootView
																												.getContext(),
																										"发送请求成功,等待对方验证",
																										Toast.LENGTH_SHORT)
																										.show();
																							}
																						});
																			} catch (final Exception e) {
																				((Activity) innerRootView
																						.getContext())
																						.runOnUiThread(new Runnable() {
																							public void run() {
																								pd.dismiss();
																								Toast.makeText(
																										innerRootView
																												.getContext(),
																										"发送请求失败",
																										Toast.LENGTH_SHORT)
																										.show();
																							}
																						});
																			}
																		}
																	}).start();
														}
													});
											// Row tap for the fourth entry.
											llPeople4
													.setOnClickListener(new View.OnClickListener() {
														@Override
														public void onClick(
																View arg0) {
															Bundle bundle = new Bundle();
															bundle.putSerializable(
																	"impressionIndex",
																	impressionIndex);
															ActivityUtil
																	.gotoActivityWithBundle(
																			innerRootView
																					.getContext(),
																			ImpressionContentActivity.class,
																			bundle);
														}
													});
										}
										// Slot 5, entry index 4; this slot is reached only when
										// the reply has at least 5 entries.
										if (i == 4) {
											ImageUtil.loadImage(innerRootView
													.getContext(),
													impressionIndex.getImg(),
													ivperson5);
											tvName5.setText(impressionIndex
													.getUserName());
											tvAge5.setText(impressionIndex
													.getUserAge() + "");
											hxKey = impressionIndex.getHxKey();
											// Add-friend flow for the fifth entry.
											llAddperson5
													.setOnClickListener(new View.OnClickListener() {
														@Override
														public void onClick(
																View view) {
															final ProgressDialog pd = new ProgressDialog(
																	innerRootView
																			.getContext());
															pd.setMessage("正在发送请求..");
															pd.setCanceledOnTouchOutside(false);
															pd.show();
															new Thread(
																	new Runnable() {
																		public void run() {
																			try {
																				EMContactManager
																						.getInstance()
																						.addContact(
																								impressionIndex.getHxKey(),
																								"请求加你为好友");
																				((Activity) innerRootView
																						.getContext())
																						.runOnUiThread(new Runnable() {
																							public void run() {
																								pd.dismiss();
																								Toast.makeText(
																										innerRootView
																												.getContext(),
																										"发送请求成功,等待对方验证",
																										Toast.LENGTH_SHORT)
																										.show();
																							}
																						});
																			} catch (final Exception e) {
																				((Activity) innerRootView
																						.getContext())
																						.runOnUiThread(new Runnable() {
																							public void run() {
																								pd.dismiss();
																								Toast.makeText(
																										innerRootView
																												.getContext(),
																										"发送请求失败",
																										Toast.LENGTH_SHORT)
																										.show();
																							}
																						});
																			}
																		}
																	}).start();
														}
													});
											// Row tap for the fifth entry.
											llPeople5
													.setOnClickListener(new View.OnClickListener() {
														@Override
														public void onClick(
																View arg0) {
															Bundle bundle = new Bundle();
															bundle.putSerializable(
																	"impressionIndex",
																	impressionIndex);
															ActivityUtil
																	.gotoActivityWithBundle(
																			innerRootView
																					.getContext(),
																			ImpressionContentActivity.class,
																			bundle);
														}
													});
										}
										// Slot 6, entry index 5, the last slot a 6-entry reply
										// fills.
										if (i == 5) {
											ImageUtil.loadImage(innerRootView
													.getContext(),
													impressionIndex.getImg(),
													ivperson6);
											tvName6.setText(impressionIndex
													.getUserName());
											tvAge6.setText(impressionIndex
													.getUserAge() + "");
											hxKey = impressionIndex.getHxKey();
											// Add-friend flow for the sixth entry.
											llAddperson6
													.setOnClickListener(new View.OnClickListener() {
														@Override
														public void onClick(
																View view) {
															final ProgressDialog pd = new ProgressDialog(
																	innerRootView
																			.getContext());
															pd.setMessage("正在发送请求..");
															pd.setCanceledOnTouchOutside(false);
															pd.show();
															new Thread(
																	new Runnable() {
																		public void run() {
																			try {
																				EMContactManager
																						.getInstance()
																						.addContact(
																								impressionIndex.getHxKey(),
																								"请求加你为好友");
																				((Activity) innerRootView
																						.getContext())
																						.runOnUiThread(new Runnable() {
																							public void run() {
																								pd.dismiss();
																								Toast.makeText(
																										innerRootView
																												.getContext(),
																										"发送请求成功,等待对方验证",
																										Toast.LENGTH_SHORT)
																										.show();
																							}
																						});
																			} catch (final Exception e) {
																				((Activity) innerRootView
																						.getContext())
																						.runOnUiThread(new Runnable() {
																							public void run() {
																								pd.dismiss();
																								Toast.makeText(
																										innerRootView
																												.getContext(),
																										"发送请求失败",
																										Toast.LENGTH_SHORT)
																										.show();
																							}
																						});
																			}
																		}
																	}).start();
														}
													});
											// Row tap for the sixth entry.
											llPeople6
													.setOnClickListener(new View.OnClickListener() {
														@Override
														public void onClick(
																View arg0) {
															Bundle bundle = new Bundle();
															bundle.putSerializable(
																	"impressionIndex",
																	impressionIndex);
															ActivityUtil
																	.gotoActivityWithBundle(
																			innerRootView
																					.getContext(),
																			ImpressionContentActivity.class,
																			bundle);
														}
													});
										}
										// Slot 7, entry index 6, bound to the seventh set of
										// views.
										if (i == 6) {
											ImageUtil.loadImage(innerRootView
													.getContext(),
													impressionIndex.getImg(),
													ivperson7);
											tvName7.setText(impressionIndex
													.getUserName());
											tvAge7.setText(impressionIndex
													.getUserAge() + "");
											hxKey = impressionIndex.getHxKey();
											// Add-friend flow for the seventh entry.
											llAddperson7
													.setOnClickListener(new View.OnClickListener() {
														@Override
														public void onClick(
																View view) {
															final ProgressDialog pd = new ProgressDialog(
																	innerRootView
																			.getContext());
															pd.setMessage("正在发送请求..");
															pd.setCanceledOnTouchOutside(false);
															pd.show();
															new Thread(
																	new Runnable() {
																		public void run() {
																			try {
																				EMContactManager
																						.getInstance()
																						.addContact(
																								impressionIndex.getHxKey(),
																								"请求加你为好友");
																				((Activity) innerRootView
																						.getContext())
																						.runOnUiThread(new Runnable() {
																							public void run() {
																								pd.dismiss();
																								Toast.makeText(
																										innerRootView
																												.getContext(),
																										"发送请求成功,等待对方验证",
																										Toast.LENGTH_SHORT)
																										.show();
																							}
																						});
																			} catch (final Exception e) {
																				((Activity) innerRootView
																						.getContext())
																						.runOnUiThread(new Runnable() {
																							public void run() {
																								pd.dismiss();
																								Toast.makeText(
																										innerRootView
																												.getContext(),
																										"发送请求失败",
																										Toast.LENGTH_SHORT)
																										.show();
																							}
																						});
																			}
																		}
																	}).start();
														}
													});
											// Row tap for the seventh entry.
											llPeople7
													.setOnClickListener(new View.OnClickListener() {
														@Override
														public void onClick(
																View arg0) {
															Bundle bundle = new Bundle();
															bundle.putSerializable(
																	"impressionIndex",
																	impressionIndex);
															ActivityUtil
																	.gotoActivityWithBundle(
																			innerRootView
																					.getContext(),
																			ImpressionContentActivity.class,
																			bundle);
														}
													});
										}
										// Slot 8, entry index 7.
										if (i == 7) {
											ImageUtil.loadImage(innerRootView
													.getContext(),
													impressionIndex.getImg(),
													ivperson8);
											tvName8.setText(impressionIndex
													.getUserName());
											tvAge8.setText(impressionIndex
													.getUserAge() + "");
											hxKey = impressionIndex.getHxKey();
											// Add-friend flow for the eighth entry.
											llAddperson8
													.setOnClickListener(new View.OnClickListener() {
														@Override
														public void onClick(
																View view) {
															final ProgressDialog pd = new ProgressDialog(
																	innerRootView
																			.getContext());
															pd.setMessage("正在发送请求..");
															pd.setCanceledOnTouchOutside(false);
															pd.show();
															new Thread(
																	new Runnable() {
																		public void run() {
																			try {
																				EMContactManager
																						.getInstance()
																						.addContact(
																								impressionIndex.getHxKey(),
																								"请求加你为好友");
																				((Activity) innerRootView
																						.getContext())
																						.runOnUiThread(new Runnable() {
																							public void run() {
																								pd.dismiss();
																								Toast.makeText(
																										innerRootView
																												.getContext(),
																										"发送请求成功,等待对方验证",
																										Toast.LENGTH_SHORT)
																										.show();
																							}
																						});
																			} catch (final Exception e) {
																				((Activity) innerRootView
																						.getContext())
																						.runOnUiThread(new Runnable() {
																							public void run() {
																								pd.dismiss();
																								Toast.makeText(
																										innerRootView
																												.getContext(),
																										"发送请求失败",
																										Toast.LENGTH_SHORT)
																										.show();
																							}
																						});
																			}
																		}
																	}).start();
														}
													});
											// Row tap for the eighth entry.
											llPeople8
													.setOnClickListener(new View.OnClickListener() {
														@Override
														public void onClick(
																View arg0) {
															Bundle bundle = new Bundle();
															bundle.putSerializable(
																	"impressionIndex",
																	impressionIndex);
															ActivityUtil
																	.gotoActivityWithBundle(
																			innerRootView
																					.getContext(),
																			ImpressionContentActivity.class,
																			bundle);
														}
													});
										}
										// Slot 9, entry index 8.
										if (i == 8) {
											ImageUtil.loadImage(innerRootView
													.getContext(),
													impressionIndex.getImg(),
													ivperson9);
											tvName9.setText(impressionIndex
													.getUserName());
											tvAge9.setText(impressionIndex
													.getUserAge() + "");
											hxKey = impressionIndex.getHxKey();
											// Add-friend flow for the ninth entry.
											llAddperson9
													.setOnClickListener(new View.OnClickListener() {
														@Override
														public void onClick(
																View view) {
															final ProgressDialog pd = new ProgressDialog(
																	innerRootView
																			.getContext());
															pd.setMessage("正在发送请求..");
															pd.setCanceledOnTouchOutside(false);
															pd.show();
															new Thread(
																	new Runnable() {
																		public void run() {
																			try {
																				EMContactManager
																						.getInstance()
																						.addContact(
																								impressionIndex.getHxKey(),
																								"请求加你为好友");
																				((Activity) innerRootView
																						.getContext())
																						.runOnUiThread(new Runnable() {
																							public void run() {
																								pd.dismiss();
																								Toast.makeText(
																										innerRootView
																												.getContext(),
																										"发送请求成功,等待对方验证",
																										Toast.LENGTH_SHORT)
																										.show();
																							}
																						});
																			} catch (final Exception e) {
																				((Activity) innerRootView
																						.getContext())
																						.runOnUiThread(new Runnable() {
																							public void run() {
																								pd.dismiss();
																								Toast.makeText(
																										innerRootView
																												.getContext(),
																										"发送请求失败",
																										Toast.LENGTH_SHORT)
																										.show();
																							}
																						});
																			}
																		}
																	}).start();
														}
													});
											// Row tap for the ninth entry.
											llPeople9
													.setOnClickListener(new View.OnClickListener() {
														@Override
														public void onClick(
																View arg0) {
															Bundle bundle = new Bundle();
															bundle.putSerializable(
																	"impressionIndex",
																	impressionIndex);
															ActivityUtil
																	.gotoActivityWithBundle(
																			innerRootView
																					.getContext(),
																			ImpressionContentActivity.class,
																			bundle);
														}
													});
										}
										// Slot 10, entry index 9.
										if (i == 9) {
											ImageUtil.loadImage(innerRootView
													.getContext(),
													impressionIndex.getImg(),
													ivperson10);
											tvName10.setText(impressionIndex
													.getUserName());
											tvAge10.setText(impressionIndex
													.getUserAge() + "");
											hxKey = impressionIndex.getHxKey();
											// Add-friend flow for the tenth entry.
											llAddperson10
													.setOnClickListener(new View.OnClickListener() {
														@Override
														public void onClick(
																View view) {
															final ProgressDialog pd = new ProgressDialog(
																	innerRootView
																			.getContext());
															pd.setMessage("正在发送请求..");
															pd.setCanceledOnTouchOutside(false);
															pd.show();
															new Thread(
																	new Runnable() {
																		public void run() {
																			try {
																				EMContactManager
																						.getInstance()
																						.addContact(
																								impressionIndex.getHxKey(),
																								"请求加你为好友");
																				((Activity) innerRootView
																						.getContext())
																						.runOnUiThread(new Runnable() {
																							public void run() {
																								pd.dismiss();
																								Toast.makeText(
																										innerRootView
																												.getContext(),
																										"发送请求成功,等待对方验证",
																										Toast.LENGTH_SHORT)
																										.show();
																							}
																						});
																			} catch (final Exception e) {
																				((Activity) innerRootView
																						.getContext())
																						.runOnUiThread(new Runnable() {
																							public void run() {
																								pd.dismiss();
																								Toast.makeText(
																										innerRootView
																												.getContext(),
																										"发送请求失败",
																										Toast.LENGTH_SHORT)
																										.show();
																							}
																						});
																			}
																		}
																	}).start();
														}
													});
											// Row tap for the tenth entry.
											llPeople10
													.setOnClickListener(new View.OnClickListener() {
														@Override
														public void onClick(
																View arg0) {
															Bundle bundle = new Bundle();
															bundle.putSerializable(
																	"impressionIndex",
																	impressionIndex);
															ActivityUtil
																	.gotoActivityWithBundle(
																			innerRootView
																					.getContext(),
																			ImpressionContentActivity.class,
																			bundle);
														}
													});
										}
										// Slot 11, entry index 10.
										if (i == 10) {
											ImageUtil.loadImage(innerRootView
													.getContext(),
													impressionIndex.getImg(),
													ivperson11);
											tvName11.setText(impressionIndex
													.getUserName());
											tvAge11.setText(impressionIndex
													.getUserAge() + "");
											hxKey = impressionIndex.getHxKey();
											// Add-friend flow for the eleventh entry.
											llAddperson11
													.setOnClickListener(new View.OnClickListener() {
														@Override
														public void onClick(
																View view) {
															final ProgressDialog pd = new ProgressDialog(
																	innerRootView
																			.getContext());
															pd.setMessage("正在发送请求..");
															pd.setCanceledOnTouchOutside(false);
															pd.show();
															new Thread(
																	new Runnable() {
																		public void run() {
																			try {
																				EMContactManager
																						.getInstance()
																						.addContact(
																								impressionIndex.getHxKey(),
																								"请求加你为好友");
																				((Activity) innerRootView
																						.getContext())
																						.runOnUiThread(new Runnable() {
																							public void run() {
																								pd.dismiss();
																								Toast.makeText(
																										innerRootView
																												.getContext(),
																										"发送请求成功,等待对方验证",
																										Toast.LENGTH_SHORT)
																										.show();
																							}
																						});
																			} catch (final Exception e) {
																				((Activity) innerRootView
																						.getContext())
																						.runOnUiThread(new Runnable() {
																							public void run() {
																								pd.dismiss();
																								Toast.makeText(
																										innerRootView
																												.getContext(),
																										"发送请求失败",
																										Toast.LENGTH_SHORT)
																										.show();
																							}
																						});
																			}
																		}
																	}).start();
														}
													});
											// Row tap for the eleventh entry.
											llPeople11
													.setOnClickListener(new View.OnClickListener() {
														@Override
														public void onClick(
																View arg0) {
															Bundle bundle = new Bundle();
															bundle.putSerializable(
																	"impressionIndex",
																	impressionIndex);
															ActivityUtil
																	.gotoActivityWithBundle(
																			innerRootView
																					.getContext(),
																			ImpressionContentActivity.class,
																			bundle);
														}
													});
										}
										// Slot 12, entry index 11, the last slot; any entry after
										// this one matches no branch.
										if (i == 11) {
											ImageUtil.loadImage(innerRootView
													.getContext(),
													impressionIndex.getImg(),
													ivperson12);
											tvName12.setText(impressionIndex
													.getUserName());
											tvAge12.setText(impressionIndex
													.getUserAge() + "");
											// After a full reply the field ends with this twelfth
											// entry's key.
											hxKey = impressionIndex.getHxKey();
											// Add-friend flow for the twelfth entry.
											llAddperson12
													.setOnClickListener(new View.OnClickListener() {
														@Override
														public void onClick(
																View view) {
															final ProgressDialog pd = new ProgressDialog(
																	innerRootView
																			.getContext());
															pd.setMessage("正在发送请求..");
															pd.setCanceledOnTouchOutside(false);
															pd.show();
															new Thread(
																	new Runnable() {
																		public void run() {
																			try {
																				EMContactManager
																						.getInstance()
																						.addContact(
																								impressionIndex.getHxKey(),
																								"请求加你为好友");
																				((Activity) innerRootView
																						.getContext())
																						.runOnUiThread(new Runnable() {
																							public void run() {
																								pd.dismiss();
																								Toast.makeText(
																										innerRootView
																												.getContext(),
																										"发送请求成功,等待对方验证",
																										Toast.LENGTH_SHORT)
																										.show();
																							}
																						});
																			} catch (final Exception e) {
																				((Activity) innerRootView
																						.getContext())
																						.runOnUiThread(new Runnable() {
																							public void run() {
																								pd.dismiss();
																								Toast.makeText(
																										innerRootView
																												.getContext(),
																										"发送请求失败",
																										Toast.LENGTH_SHORT)
																										.show();
																							}
																						});
																			}
																		}
																	}).start();
														}
													});
											// Row tap for the twelfth entry.
											llPeople12
													.setOnClickListener(new View.OnClickListener() {
														@Override
														public void onClick(
																View arg0) {
															Bundle bundle = new Bundle();
															bundle.putSerializable(
																	"impressionIndex",
																	impressionIndex);
															ActivityUtil
																	.gotoActivityWithBundle(
																			innerRootView
																					.getContext(),
																			ImpressionContentActivity.class,
																			bundle);
														}
													});
										}
									} catch (JSONException e) {
										// JSON errors, NoSuchTableException and any other
										// exception are each logged, and the loop continues with
										// the next entry, leaving this slot's views as they were.
										Logger.e(e.toString());
									} catch (NoSuchTableException e) {
										Logger.e(e.toString());
									} catch (Exception e) {
										Logger.e(e.toString());
									}
								}
							}
						}
					}

					@Override
					public void failure(RetrofitError error) {
						// On a failed request the grid keeps its current content, and only a log
						// line is written.
						super.failure(error);
						Logger.e(error.toString());
					}
				});

		// Apply tap: records an apply event with MobclickAgent, then checks the saved step fields
		// in a fixed order and opens the activity paired with the first field that counts as
		// empty. The pairing and the order are exactly as coded here, so changing the order
		// changes which screen opens.
		ivApply.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				MobclickAgent.onEvent(innerRootView.getContext(), "apply");
				// An empty name or an empty birthday both open ImpressionNameActivity.
				if (SharedPreferencesManager.getInstance()
						.getString("impression_name").equals("")) {
					Intent intent = new Intent(innerRootView.getContext(),
							ImpressionNameActivity.class);
					innerRootView.getContext().startActivity(intent);
				} else if (SharedPreferencesManager.getInstance()
						.getString("impression_birthday").equals("")) {
					Intent intent = new Intent(innerRootView.getContext(),
							ImpressionNameActivity.class);
					innerRootView.getContext().startActivity(intent);
				} else if (SharedPreferencesManager.getInstance()
						.getString("impression_nowhome").equals("")) {
					Intent intent = new Intent(innerRootView.getContext(),
							TimeSelectActivity.class);
					innerRootView.getContext().startActivity(intent);
				} else if (SharedPreferencesManager.getInstance()
						.getString("impression_occupation").equals("")) {
					Intent intent = new Intent(innerRootView.getContext(),
							NowFamilyActivity.class);
					innerRootView.getContext().startActivity(intent);
				} else if (SharedPreferencesManager.getInstance()
						.getString("impression_familyhome").equals("")) {
					Intent intent = new Intent(innerRootView.getContext(),
							ImpressionOccupationActivity.class);
					innerRootView.getContext().startActivity(intent);
				} else if (SharedPreferencesManager.getInstance().getInt(
						"impression_height") == -1
						|| SharedPreferencesManager.getInstance().getInt(
								"impression_weight") == -1) {
					Intent intent = new Intent(innerRootView.getContext(),
							SelectHomeActivity.class);
					innerRootView.getContext().startActivity(intent);
				} else if (SharedPreferencesManager.getInstance()
						.getString("new_character_answer").equals("")
						&& SharedPreferencesManager.getInstance()
								.getListString("new_character_list").size() == 0) {
					Intent intent = new Intent(innerRootView.getContext(),
							HeightAndWeightActivity.class);
					innerRootView.getContext().startActivity(intent);
				} else if (SharedPreferencesManager.getInstance()
						.getString("new_hobby_answer").equals("")
						&& SharedPreferencesManager.getInstance()
								.getListString("new_hobby_list").size() == 0) {
					Intent intent = new Intent(innerRootView.getContext(),
							NewCharacterActivity.class);
					innerRootView.getContext().startActivity(intent);
				} else if (SharedPreferencesManager.getInstance()
						.getString("new_curiosity_answer").equals("")
						&& SharedPreferencesManager.getInstance()
								.getListString("new_curiosity_list").size() == 0) {
					Intent intent = new Intent(innerRootView.getContext(),
							ImpressionHobbyActivity.class);
					innerRootView.getContext().startActivity(intent);
				} else if (SharedPreferencesManager.getInstance()
						.getString("new_work_answer").equals("")
						&& SharedPreferencesManager.getInstance()
								.getListString("new_work_list").size() == 0
						&& SharedPreferencesManager.getInstance()
								.getString("new_work_target").equals("")) {
					Intent intent = new Intent(innerRootView.getContext(),
							ImpressionCuriosityActivity.class);
					innerRootView.getContext().startActivity(intent);
				} else if (SharedPreferencesManager.getInstance()
						.getString("new_story_answer").equals("")) {
					Intent intent = new Intent(innerRootView.getContext(),
							ImpressionWorkActivity.class);
					innerRootView.getContext().startActivity(intent);
				} else if (SharedPreferencesManager.getInstance()
						.getString("impression_imgs").equals("")) {
					Intent intent = new Intent(innerRootView.getContext(),
							ImpressionStoryActivity.class);
					innerRootView.getContext().startActivity(intent);
				} else if (!SharedPreferencesManager.getInstance()
						.getString("impression_imgs").equals("")) {
					Intent intent = new Intent(innerRootView.getContext(),
							ImpressionUploadImgActivity.class);
					innerRootView.getContext().startActivity(intent);
				}
			}
		});

		// The more row always opens ImpressionShowActivity with no extras.
		rlMore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(innerRootView.getContext(),
						ImpressionShowActivity.class);
				innerRootView.getContext().startActivity(intent);
			}
		});

	}

	/**
	 * Returns the rootView held by the superclass, unlike getInnerRootView, which returns the
	 * inflated inner layout.
	 */
	@Override
	protected View getRootView() {
		return rootView;
	}

	/**
	 * Does nothing, so views keep the state set by earlier replies until later code changes them.
	 */
	@Override
	protected void resetView() {
	}


}
