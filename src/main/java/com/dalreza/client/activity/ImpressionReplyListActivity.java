/*
 * Shows the replies to one impression, lets the user post a reply to the impression or to a chosen
 * reply, and offers an emoji picker. onCreate fetches page one through the shared HttpManager;
 * scrolling to the end runs GetDataTask, whose onPostExecute either reloads page one or appends
 * the next page. Every request clears the manager's parameters, adds a timestamp and an MD5 sign,
 * and parses each returned element into commentList, which the adapter displays. The fields page,
 * replyPosition, reply and hasMoreData are shared across these callbacks, all on the UI thread. An
 * EventBus event picks which reply is being answered.
 */
package com.dalreza.client.activity;

import android.annotation.TargetApi;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.google.gson.JsonArray;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.dalreza.client.R;
import com.dalreza.client.database.SharedPreferencesManager;
import com.dalreza.client.eventbus.EventBusHelper;
import com.dalreza.client.eventbus.event.ImpressReplyEvent;
import com.dalreza.client.exception.NoSuchTableException;
import com.dalreza.client.im.callback.CustomCallback;
import com.dalreza.client.model.ImpressionComment;
import com.dalreza.client.network.HttpManager;
import com.dalreza.client.network.request.BaseRequest;
import com.dalreza.client.network.result.JsonArrayResult;
import com.dalreza.client.network.result.JsonResult;
import com.dalreza.client.network.ErrorCode;
import com.dalreza.client.utils.DeviceUtil;
import com.dalreza.client.utils.JsonUtil;
import com.dalreza.client.utils.Logger;
import com.dalreza.client.utils.MD5Util;
import com.dalreza.client.utils.SmileUtils;
import com.dalreza.client.view.adapter.ExpressionAdapter;
import com.dalreza.client.view.adapter.ExpressionPagerAdapter;
import com.dalreza.client.view.adapter.ImpressionReplyListAdapter;
import com.dalreza.client.view.widget.ExpandGridView;
import com.dalreza.client.view.widget.listviewanimation.SwingBottomInAnimationAdapter;
import com.dalreza.client.view.widget.pullrefreshlistview.PullToRefreshBase;
import com.dalreza.client.view.widget.pullrefreshlistview.PullToRefreshListView;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 描述：印象的回复评论列表
 */
public class ImpressionReplyListActivity extends BaseActivity implements
		PullToRefreshBase.OnRefreshListener<ListView> {
	/**
	 * Filled by the view injector in ButterKnife.inject and nulled in onDestroy.
	 */
	@InjectView(R.id.lv_reply)
	protected PullToRefreshListView mPullListView;//列表
	@InjectView(R.id.et_message)
	protected EditText etMessage;//评论内容
	@InjectView(R.id.iv_face)
	protected ImageView ivFace;//表情按钮
	@InjectView(R.id.ll_face)
	protected LinearLayout llFace;//表情列表布局
	@InjectView(R.id.vp_face)
	protected ViewPager vpFace;//表情vp
	@InjectView(R.id.toolbar)
	protected Toolbar toolbar;//标题布局
	@InjectView(R.id.ll_back)
	protected LinearLayout llBack;
	@InjectView(R.id.rl_bottom)
	protected RelativeLayout rlBottom;

	private BaseRequest request;
	/**
	 * Stays 0 when the launching intent carries no extras.
	 */
	private int id;//回复内容的ID,用于获取回复列表
	/**
	 * One-based page number; the load-more path raises it before a request and lowers it again if
	 * the request fails.
	 */
	private int page = 1;//当前页数
	private int pageSize = 20;//每页加载条数
	private List<ImpressionComment> commentList;//印象的回复评论列表
	private ListView lvList;//列表
	private String token = "";//token
	private String reply = "";//回复内容
	/**
	 * Index into commentList of the reply being answered, or -1 to reply to the impression itself;
	 * set by the EventBus handler and reset after a successful reply.
	 */
	private int replyPosition = -1;//回复列表的所选项
	private View progressView;//加载提示
	private TextView tvHint;//页脚提示
	private ImageView ivNullReply;//空回复
	private ProgressBar progress;//页脚加载进度
	/**
	 * Written when a page comes back empty or full and passed to the list so it stops or resumes
	 * auto-loading.
	 */
	private boolean hasMoreData = true;//判断是否有更多数据
	private ImpressionReplyListAdapter adapter;//适配器
	private SwingBottomInAnimationAdapter swingBottomInAnimationAdapter;//listview动画适配器
	private List<String> reslist;//添加表情列表
	private static final int mLoadDataCount = 100;//列表加载数据条数
	private int mCurIndex = 0;//列表数据起始点
	/**
	 * True for a pull-down refresh and false for load-more; GetDataTask reads it after its delay
	 * to pick the branch.
	 */
	private boolean mIsStart = false;

	/**
	 * Order matters here: inject must come before any injected field is used, and reslist must be
	 * built before getGridChildView slices it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reply_pull_list);
		ButterKnife.inject(this);
		new EventBusHelper().register(this);
		//设置透明状态栏
		if (Build.VERSION.SDK_INT >= 19) {
			setTranslucentStatus(true);
			SystemBarTintManager tintManager = new SystemBarTintManager(this);
			tintManager.setStatusBarTintEnabled(true);
			tintManager.setStatusBarTintResource(R.color.white);
		}

		// The input starts without focus so the keyboard does not open on entry; the click
		// listener further down turns focus on.
		etMessage.setFocusable(false);
		etMessage.setFocusableInTouchMode(false);

		commentList = new ArrayList<>();
		//表情相关
		reslist = getExpressionRes(35);//获取表情数量
		List<View> views = new ArrayList<>();
		View gv1 = getGridChildView(1);//表情布局按页获取
		View gv2 = getGridChildView(2);
		views.add(gv1);
		views.add(gv2);
		vpFace.setAdapter(new ExpressionPagerAdapter(views));
		//获取传入参数
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			id = bundle.getInt("id");
		}

		// Pull gestures are disabled, so new data arrives only through scroll-to-end loading,
		// which calls onPullUpToRefresh.
		if (mPullListView != null) {
			mPullListView.setPullRefreshEnabled(false);//设置是否支持下拉刷新
			mPullListView.setPullLoadEnabled(false);//设置是否支持上拉加载
			mPullListView.setScrollLoadEnabled(true);//设置是否开启滑动自动加载功能

			mPullListView.setOnRefreshListener(this);//添加刷新监听

			lvList = mPullListView.getRefreshableView();//获取列表
			progressView = getLayoutInflater().inflate(
					R.layout.widget_progress, null);
			View footerView = getLayoutInflater().inflate(
					R.layout.pull_to_load_footer, null);
			progress = (ProgressBar) footerView
					.findViewById(R.id.pull_to_load_footer_progressbar);
			tvHint = (TextView) footerView
					.findViewById(R.id.pull_to_load_footer_hint_textview);
			ivNullReply = (ImageView) footerView
					.findViewById(R.id.iv_null_reply);
			// The footer holds the load progress bar, the hint text and the empty-list image,
			// which the callbacks toggle.
			lvList.addFooterView(footerView);
			lvList.setDivider(getResources().getDrawable(R.color.trans));
			lvList.setOverScrollMode(View.OVER_SCROLL_NEVER);
			lvList.setVerticalScrollBarEnabled(false);
			// The animation adapter wraps the real adapter, so notifyDataSetChanged on the inner
			// adapter is what refreshes the list.
			adapter = new ImpressionReplyListAdapter(
					ImpressionReplyListActivity.this, commentList);
			//列表动画
			swingBottomInAnimationAdapter = new SwingBottomInAnimationAdapter(
					adapter);
			swingBottomInAnimationAdapter.setAbsListView(lvList);
			lvList.setAdapter(swingBottomInAnimationAdapter);
			setLastUpdateTime();
		}

		// The cast keeps only the low 32 bits of the millisecond clock, so ts may be negative; the
		// same value goes into both ts and the sign.
		final int timeStamp = (int) System.currentTimeMillis();
		HttpManager manager = HttpManager.getInstance();
		// HttpManager is a singleton, so its parameter map must be cleared before each request or
		// values from an earlier call would be sent.
		manager.clearParamMap();
		manager.setHeader("token", SharedPreferencesManager.getInstance()
				.getString("token"));
		manager.addQueryParam("impressEditId", id);//回复内容的ID
		manager.addQueryParam("page", page);//当前页数
		manager.addQueryParam("pageSize", pageSize);//每页加载条数
		manager.addQueryParam("ts", timeStamp);
		// page, timeStamp, pageSize and id are all ints, so they are added as numbers before the
		// suffix is appended; with page 1, ts 1000, pageSize 20 and id 7 the hashed text is 1028
		// followed by the suffix.
		manager.addQueryParam(
				"sign",
				MD5Util.MD5(page + timeStamp + pageSize + id + "YOUR_SIGN_KEY"));
		manager.create().getImpressionReplyList(manager.getQueryMap(),
				new CustomCallback<JsonArrayResult>() {
					@Override
					public void success(JsonArrayResult jsonResult,
										Response response) {
						super.success(jsonResult, response);
						// A non-success code changes nothing: the list and footer stay as they
						// were.
						if (jsonResult.getCode() == ErrorCode.SUCCESS_CODE) {
							JsonArray listDynamic = jsonResult.getData();
							// An empty first page means there are no replies, so auto-loading is
							// stopped and the empty image is shown in place of the hint.
							if (listDynamic.size() == 0) {
								if (mPullListView != null) {
									mPullListView.onPullUpRefreshComplete();
									hasMoreData = false;
									mPullListView.setHasMoreData(hasMoreData);
									progress.setVisibility(View.GONE);
									tvHint.setVisibility(View.GONE);
									ivNullReply.setVisibility(View.VISIBLE);
								}
							} else {
								int size = listDynamic.size();
								// Each element is parsed on its own; one that fails to parse is
								// logged and skipped, so commentList may hold fewer items than the
								// server sent.
								for (int i = 0; i < size; i++) {
									try {
										JSONObject object = new JSONObject(listDynamic
												.get(i).toString());
										//印象的回复评论实体类
										ImpressionComment impressionComment = (ImpressionComment) JsonUtil
												.parse(object.toString(),
														ImpressionComment.class);
										//设置印象回复列表
										impressionComment
												.setImpressComment(object
														.getString("impressReplyList"));
										commentList.add(impressionComment);

									} catch (JSONException e) {
										Logger.e(e.toString());
									} catch (NoSuchTableException e) {
										Logger.e(e.toString());
									} catch (Exception e) {
										Logger.e(e.toString());
									}
								}
								adapter.notifyDataSetChanged();
								if (mPullListView != null) {

									mPullListView.onPullUpRefreshComplete();

								}
								// After the first page the footer reads "no more data" even though
								// hasMoreData stays true, so scrolling can still load further
								// pages.
								progress.setVisibility(View.GONE);
								tvHint.setVisibility(View.VISIBLE);
								tvHint.setText(R.string.pull_to_refresh_no_more_data);
								setLastUpdateTime();

							}
						}

					}

					@Override
					public void failure(RetrofitError error) {
						super.failure(error);
						Logger.e(error.toString());

					}
				});

		etMessage.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {

			}


			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
				// reply mirrors the box text on every change, and sendReply reads it rather than
				// the view.
				reply = s.toString();
			}

			@Override
			public void afterTextChanged(Editable s) {
				int nSelStart = etMessage.getSelectionStart();
				int nSelEnd = etMessage.getSelectionEnd();
				boolean nOverMaxLength = false;
				// Limits the text to 150 characters; pasting up to 160 shows a toast and deletes
				// indices 150 to 160, leaving 150.
				if (s.length() > 150) {
					nOverMaxLength = true;
				} else {
					nOverMaxLength = false;
				}

				if (nOverMaxLength) {
					Toast.makeText(ImpressionReplyListActivity.this, "只能输入" + (150) + "个字", Toast.LENGTH_SHORT).show();
					s.delete(150, s.length());
					// setTextKeepState writes the trimmed text back while keeping the cursor
					// state.
					etMessage.setTextKeepState(s);
				}
			}
		});

		// The first tap makes the input focusable, requests focus and closes the emoji panel so
		// the keyboard and panel do not overlap.
		etMessage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				etMessage.setFocusable(true);
				etMessage.setFocusableInTouchMode(true);
				etMessage.requestFocus();
				etMessage.requestFocusFromTouch();
				llFace.setVisibility(View.GONE);
			}
		});

	}

	/**
	 * 设置透明状态栏
	 */
	@TargetApi(19)
	private void setTranslucentStatus(boolean on) {
		Window win = getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		if (on) {
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		win.setAttributes(winParams);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ButterKnife.reset(this);
		new EventBusHelper().unregister(this);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		mIsStart = true;
		new GetDataTask().execute();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		mIsStart = false;
		new GetDataTask().execute();
	}

	/**
	 * 设置刷新日期
	 */
	private void setLastUpdateTime() {
		// Passes the current time as a month-day hour:minute label; formatDateTime returns an
		// empty string for a time of 0.
		String text = formatDateTime(System.currentTimeMillis());
		if (mPullListView != null) {
			mPullListView.setLastUpdatedLabel(text);
		}
	}

	private String formatDateTime(long time) {
		if (0 == time) {
			return "";
		}
		SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");
		return mDateFormat.format(new Date(time));
	}

	/**
	 * 发送评论
	 *
	 * @param view
	 */
	public void sendReply(View view) {
		final int timeStamp = (int) System.currentTimeMillis();
		// Only an exactly empty string is rejected; text made only of spaces is still sent.
		if (reply.equals("")) {
			Toast.makeText(ImpressionReplyListActivity.this, "不能发表空评论哦！", Toast.LENGTH_SHORT).show();
		} else {
			//列表所选项为-1则为空回复，不为空则选择了列表选项
			if (replyPosition > -1) {
				progressView.setVisibility(View.VISIBLE);
				final int impressCommentId = commentList.get(replyPosition).getImpressCommentId();
				String toYulin = commentList.get(replyPosition).getYulin();
				String toUserName = commentList.get(replyPosition).getUserName();
				String toUserImg = commentList.get(replyPosition).getUserImg();
				HttpManager manager = HttpManager.getInstance();
				manager.clearParamMap();
				manager.addQueryParam("impressCommentId", impressCommentId);//评论的ID
				manager.addQueryParam("content", reply);//回复内容
				manager.addQueryParam("toYulin", toYulin);//回复Yulin号
				manager.addQueryParam("toUserName", toUserName);//回复用户名
				manager.addQueryParam("toUserImg", toUserImg);//回复用户头像URL
				manager.addQueryParam("ts", timeStamp);
				// reply is a String, so the timestamp and comment id are appended as digits: reply
				// "hi", ts 1000 and id 5 give "hi10005" followed by the suffix.
				manager.addQueryParam(
						"sign",
						MD5Util.MD5(reply + timeStamp + impressCommentId
								+ "YOUR_SIGN_KEY"));
				manager.create().getImpressReply(manager.getQueryMap(),
						new CustomCallback<JsonResult>() {
							@Override
							public void success(JsonResult jsonResult,
												Response response) {
								super.success(jsonResult, response);
								// Cleared on any server response, even a non-success code, so the
								// next send goes to the impression unless a reply is chosen again.
								replyPosition = -1;
								progressView.setVisibility(View.GONE);
								// etMessage is null once onDestroy has reset the views; returning
								// here avoids touching a closed screen.
								if (etMessage == null) {
									return;
								}
								if (jsonResult.getCode() == ErrorCode.SUCCESS_CODE) {
									//回复成功后重置评论框,隐藏键盘隐藏表情布局
									etMessage.setHint("");
									etMessage.setText("");
									llFace.setVisibility(View.GONE);
									ivNullReply.setVisibility(View.GONE);
									DeviceUtil.hideKeyboard(ImpressionReplyListActivity.this);
									Toast.makeText(ImpressionReplyListActivity.this, "评论成功", Toast.LENGTH_SHORT).show();

									//重新获取服务器数据刷新列表
									final int timeStamp = (int) System.currentTimeMillis();
									// The reload always restarts at page one, and the local
									// pageSize shadows the field with the same value 20.
									page = 1;
									final int pageSize = 20;
									HttpManager manager = HttpManager.getInstance();
									manager.clearParamMap();
									manager.setHeader(
											"token",
											SharedPreferencesManager.getInstance().getString("token"));
									manager.addQueryParam("impressEditId", id);//回复内容的ID
									manager.addQueryParam("page", page);//当前页数
									manager.addQueryParam("pageSize", pageSize);//每页加载条数
									manager.addQueryParam("ts", timeStamp);
									manager.addQueryParam(
											"sign",
											MD5Util.MD5(page + timeStamp + pageSize
													+ id + "YOUR_SIGN_KEY"));
									manager.create().getImpressionReplyList(
											manager.getQueryMap(),
											new CustomCallback<JsonArrayResult>() {
												@Override
												public void success(JsonArrayResult jsonResult, Response response) {
													super.success(jsonResult, response);
													if (jsonResult.getCode() == ErrorCode.SUCCESS_CODE) {
														JsonArray listDynamic = jsonResult.getData();
														// An empty reload leaves the current list untouched.
														if (listDynamic.size() == 0) {
														} else {
															// Both the backing list and the adapter are cleared
															// before the refill, so the list shows only the
															// fresh page.
															commentList.clear();
															adapter.clear();
															int size = listDynamic.size();
															for (int i = 0; i < size; i++) {
																try {
																	JSONObject object = new JSONObject(listDynamic.get(i).toString());
																	//印象的回复评论实体类
																	ImpressionComment impressionComment = (ImpressionComment) JsonUtil.parse(object
																			.toString(), ImpressionComment.class);
																	//设置印象回复列表
																	impressionComment.setImpressComment(object.getString("impressReplyList"));
																	commentList.add(impressionComment);

																} catch (JSONException e) {
																	Logger.e(e.toString());
																} catch (NoSuchTableException e) {
																	Logger.e(e.toString());
																} catch (Exception e) {
																	Logger.e(e.toString());
																}
															}
															adapter.notifyDataSetChanged();
														}

													}
												}

												@Override
												public void failure(RetrofitError error) {
													super.failure(error);
													Logger.e(error.toString());
													// progressView was already hidden when the reply
													// succeeded; this only repeats that.
													progressView.setVisibility(View.GONE);
												}
											});
								}

							}

							@Override
							public void failure(RetrofitError error) {
								super.failure(error);
								Logger.e(error.toString());
								// Here failure shows a toast and leaves the progress view as it
								// was.
								Toast.makeText(ImpressionReplyListActivity.this, "评论失败!", Toast.LENGTH_SHORT).show();
							}
						});
			}
			//否则选择空回复
			else {
				// This branch replies to the impression itself, keyed by id rather than by a
				// comment id.
				progressView.setVisibility(View.VISIBLE);
				HttpManager manager = HttpManager.getInstance();
				manager.clearParamMap();
				manager.setHeader("token", SharedPreferencesManager.getInstance()
						.getString("token"));
				manager.addQueryParam("impressEditId", id);//印象的ID
				manager.addQueryParam("content", reply);//回复内容
				manager.addQueryParam("ts", timeStamp);
				manager.addQueryParam("sign",
						MD5Util.MD5(reply + timeStamp + id + "YOUR_SIGN_KEY"));
				manager.create().getImpressionReply(
						manager.getQueryMap(),
						new CustomCallback<JsonResult>() {
							@Override
							public void success(JsonResult jsonResult, Response response) {
								super.success(jsonResult, response);
								// The progress view is hidden before the null check, so it is
								// hidden even if the screen has closed.
								progressView.setVisibility(View.GONE);
								if (etMessage == null) {
									return;
								}
								if (jsonResult.getCode() == ErrorCode.SUCCESS_CODE) {
									//回复成功后重置评论框,隐藏键盘隐藏表情布局
									etMessage.setHint("");
									etMessage.setText("");
									llFace.setVisibility(View.GONE);
									ivNullReply.setVisibility(View.GONE);
									DeviceUtil.hideKeyboard(ImpressionReplyListActivity.this);
									Toast.makeText(ImpressionReplyListActivity.this, "评论成功", Toast.LENGTH_SHORT).show();
									//重新获取服务器数据刷新列表
									final int timeStamp = (int) System.currentTimeMillis();
									// As in the other branch, page is reset to 1 so later
									// load-more calls continue from page two.
									page = 1;
									final int pageSize = 20;
									HttpManager manager = HttpManager.getInstance();
									manager.clearParamMap();
									manager.setHeader(
											"token",
											SharedPreferencesManager.getInstance().getString("token"));
									manager.addQueryParam("impressEditId", id);//回复内容的ID
									manager.addQueryParam("page", page);//当前页数
									manager.addQueryParam("pageSize", pageSize);//每页加载条数
									manager.addQueryParam("ts", timeStamp);
									manager.addQueryParam(
											"sign",
											MD5Util.MD5(page + timeStamp + pageSize + id + "YOUR_SIGN_KEY"));
									manager.create().getImpressionReplyList(manager.getQueryMap(),
											new CustomCallback<JsonArrayResult>() {
												@Override
												public void success(JsonArrayResult jsonResult, Response response) {
													super.success(jsonResult, response);
													if (jsonResult.getCode() == ErrorCode.SUCCESS_CODE) {
														final JsonArray listDynamic = jsonResult.getData();
														// If the reloaded list is empty, the old entries are
														// kept.
														if (listDynamic.size() == 0) {
														} else {
															commentList.clear();
															adapter.clear();
															int size = listDynamic.size();
															for (int i = 0; i < size; i++) {
																try {
																	JSONObject object = new JSONObject(listDynamic.get(i).toString());
																	//印象的回复评论实体类
																	ImpressionComment impressionComment = (ImpressionComment) JsonUtil.parse(object
																			.toString(), ImpressionComment.class);
																	//设置印象回复列表
																	impressionComment.setImpressComment(object.getString("impressReplyList"));
																	commentList.add(impressionComment);

																} catch (JSONException e) {
																	Logger.e(e.toString());
																} catch (NoSuchTableException e) {
																	Logger.e(e.toString());
																} catch (Exception e) {
																	Logger.e(e.toString());
																}
															}
															adapter.notifyDataSetChanged();
														}
													}
												}

												@Override
												public void failure(RetrofitError error) {
													super.failure(error);
													Logger.e(error.toString());
												}
											});
								}
							}

							@Override
							public void failure(RetrofitError error) {
								super.failure(error);
								// On failure the input keeps its text, so the user can send again.
								progressView.setVisibility(View.GONE);
								Logger.e(error.toString());
							}
						});
			}
		}
	}

	/**
	 * 返回按钮点击事件
	 */
	@OnClick(R.id.ll_back)
	public void back() {
		// Closes the screen; the back key does the same through onKeyDown.
		finish();
	}

	/**
	 * 按返回键时监听
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key always finishes the activity directly and consumes the event; other keys go
		// to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 根据每页数据设置不同的布局
	 *
	 * @param i
	 * @return
	 */
	private View getGridChildView(int i) {
		// Builds one picker page: page 1 holds names 0 to 19 of reslist, page 2 holds the rest,
		// and both end with a delete key. reslist must hold at least 20 names.
		View view = View.inflate(this, R.layout.expression_gridview, null);
		ExpandGridView gv = (ExpandGridView) view.findViewById(R.id.gridview);
		List<String> list = new ArrayList<String>();
		//一共两页表情，根据布局加载表情
		if (i == 1) {
			list.addAll(reslist.subList(0, 20));
		} else if (i == 2) {
			list.addAll(reslist.subList(20, reslist.size()));
		}
		// The delete key is the last cell on every page and is handled in the click listener
		// below.
		list.add("delete_expression");
		final ExpressionAdapter expressionAdapter = new ExpressionAdapter(this, 1,
				list);
		gv.setAdapter(expressionAdapter);
		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				String filename = expressionAdapter.getItem(position);
				try {
					// Any other name is looked up by reflection as a public static String field of
					// SmileUtils with that exact name, and its value is turned into smiley text
					// appended to the input.
					if (filename != "delete_expression") { // 不是删除键，显示表情
						// 这里用的反射，所以混淆的时候不要混淆SmileUtils这个类
						Class<?> clz = Class.forName("com.dalreza.client.utils.SmileUtils");
						Field field = clz.getField(filename);
						etMessage.append(SmileUtils.getSmiledText(
								ImpressionReplyListActivity.this,
								(String) field.get(null)));
					} else { // 删除文字或者表情
						// Delete removes a whole emoji token when the text just before the cursor
						// is one: for "ab[x]" with the cursor at 5, the last "[" is at 2, so "[x]"
						// is removed if SmileUtils knows the key; otherwise only one character is
						// removed.
						if (!TextUtils.isEmpty(etMessage.getText())) {

							int selectionStart = etMessage
									.getSelectionStart();// 获取光标的位置
							// At cursor 0 there is nothing before the cursor, so nothing is
							// deleted.
							if (selectionStart > 0) {
								String body = etMessage.getText()
										.toString();
								String tempStr = body.substring(0,
										selectionStart);
								int i = tempStr.lastIndexOf("[");// 获取最后一个表情的位置
								if (i != -1) {
									CharSequence cs = tempStr.substring(i,
											selectionStart);
									if (SmileUtils.containsKey(cs.toString()))
										etMessage.getEditableText().delete(i,
												selectionStart);
									else
										etMessage.getEditableText().delete(
												selectionStart-1, selectionStart);
								} else {
									etMessage.getEditableText().delete(
											selectionStart-1, selectionStart);
								}
							}
						}

					}
				} catch (Exception e) {

				}

			}
		});
		return view;
	}

	/**
	 * 获取表情列表
	 *
	 * @param getSum
	 * @return
	 */
	public List<String> getExpressionRes(int getSum) {
		// Produces getSum names ee_1 to ee_getSum in order; zero or less gives an empty list.
		List<String> reslist = new ArrayList<String>();
		for (int x = 1; x <= getSum; x++) {
			String filename = "ee_" + x;

			reslist.add(filename);

		}
		return reslist;

	}

	/**
	 * 点击表情按钮
	 * @param view
	 */
	@OnClick(R.id.iv_face)
	public void showFace(View view) {
		// Toggles the emoji panel and swaps the button icon between face and keyboard; the
		// keyboard is hidden in both cases.
		if (llFace.getVisibility() == View.VISIBLE) {
			ivFace.setBackgroundResource(R.mipmap.express);
			llFace.setVisibility(View.GONE);
		} else {
			ivFace.setBackgroundResource(R.mipmap.keyboard);
			llFace.setVisibility(View.VISIBLE);
		}
		DeviceUtil.hideKeyboard(this);
	}

	/**
	 * eventbus接收回复列表点击事件
	 * @param event
	 */
	public void onEventMainThread(ImpressReplyEvent event) {
		// Runs on the main thread through EventBus naming. It stores the chosen index for
		// sendReply and shows "reply to <name>:" as the hint. The index must be within
		// commentList.
		replyPosition = event.getPosition();
		if (etMessage != null) {
			etMessage.setHint("回复 " + commentList.get(event.getPosition()).getUserName() + ":");
			etMessage.setSelection(etMessage.getText().length());
		}
		etMessage.setFocusable(true);
		etMessage.setFocusableInTouchMode(true);
		etMessage.requestFocus();
		etMessage.requestFocusFromTouch();
		// Focus is forced on, as the tap handler does, before the keyboard is shown.
		DeviceUtil.showKeyboard(etMessage);


	}

	/**
	 * 内存解救
	 * @param level
	 */
	@Override
	public void onTrimMemory(int level) {
		// At critical memory pressure the adapter is emptied; the list stays empty until the next
		// reload refills it.
		super.onTrimMemory(level);
		switch (level) {
			case TRIM_MEMORY_RUNNING_CRITICAL:
				adapter.clear();
				break;
		}
	}

	/**
	 * 异步刷新和加载
	 */
	private class GetDataTask extends
			AsyncTask<Void, Void, List<ImpressionComment>> {
		@Override
		protected List<ImpressionComment> doInBackground(Void... params) {
			// Simulates a background job.
			try {
				Thread.sleep(1500);
			} catch (InterruptedException e) {
			}
			return commentList;
		}

		@Override
		//异步刷新时
		protected void onPostExecute(List<ImpressionComment> IndexList) {
			// Refresh reloads page one and replaces the list; an empty or failed answer leaves the
			// old list.
			if (mIsStart) {
				//使用下拉刷新，数据始终在一页
				page = 1;
				final int timeStamp = (int) System.currentTimeMillis();
				HttpManager manager = HttpManager.getInstance();
				manager.clearParamMap();
				manager.setHeader("token", SharedPreferencesManager.getInstance()
						.getString("token"));
				manager.addQueryParam("impressEditId", id);//回复内容的ID
				manager.addQueryParam("page", page);//当前页数
				manager.addQueryParam("pageSize", pageSize);//每页加载条数
				manager.addQueryParam("ts", timeStamp);
				manager.addQueryParam(
						"sign",
						MD5Util.MD5(page + timeStamp + pageSize + id
								+ "YOUR_SIGN_KEY"));
				manager.create().getImpressionReplyList(manager.getQueryMap(),
						new CustomCallback<JsonArrayResult>() {
							@Override
							public void success(JsonArrayResult jsonResult,
												Response response) {
								super.success(jsonResult, response);
								if (jsonResult.getCode() == ErrorCode.SUCCESS_CODE) {
									if (mPullListView != null) {
										// The pull-down state is ended before parsing, for any
										// success code.
										mPullListView.onPullDownRefreshComplete();
									}
									JsonArray listDynamic = jsonResult.getData();
									if (listDynamic.size() != 0) {

										commentList.clear();
										adapter.clear();
										int size = listDynamic.size();
										for (int i = 0; i < size; i++) {
											try {
												JSONObject object = new JSONObject(listDynamic
														.get(i).toString());
												//印象的回复评论实体类
												ImpressionComment impressionComment = (ImpressionComment) JsonUtil
														.parse(object.toString(),
																ImpressionComment.class);
												//设置印象回复列表
												impressionComment
														.setImpressComment(object
																.getString("impressReplyList"));
												commentList.add(impressionComment);

											} catch (JSONException e) {
												Logger.e(e.toString());
											} catch (NoSuchTableException e) {
												Logger.e(e.toString());
											} catch (Exception e) {
												Logger.e(e.toString());
											}
										}
										adapter.notifyDataSetChanged();

										setLastUpdateTime();
									}
								}
							}

							@Override
							public void failure(RetrofitError error) {
								super.failure(error);
								if (mPullListView != null) {
									mPullListView.onPullDownRefreshComplete();
								}
								Logger.e(error.toString());
							}
						});
			} else {
				// The page is raised before the request; for example 1 becomes 2, and a
				// non-success code or failure lowers it back to 1 so the same page is asked for
				// next time.
				page += 1;

				tvHint.setVisibility(View.GONE);
				progress.setVisibility(View.VISIBLE);

				final int timeStamp = (int) System.currentTimeMillis();
				HttpManager manager = HttpManager.getInstance();
				manager.clearParamMap();
				manager.setHeader("token", SharedPreferencesManager.getInstance()
						.getString("token"));
				manager.addQueryParam("impressEditId", id);//回复内容的ID
				manager.addQueryParam("page", page);//当前页数
				manager.addQueryParam("pageSize", pageSize);//每页加载条数
				manager.addQueryParam("ts", timeStamp);
				manager.addQueryParam(
						"sign",
						MD5Util.MD5(page + timeStamp + pageSize + id
								+ "YOUR_SIGN_KEY"));
				manager.create().getImpressionReplyList(manager.getQueryMap(),
						new CustomCallback<JsonArrayResult>() {
							@Override
							public void success(JsonArrayResult jsonResult,
												Response response) {
								super.success(jsonResult, response);
								progress.setVisibility(View.GONE);
								if (jsonResult.getCode() == ErrorCode.SUCCESS_CODE) {
									JsonArray listDynamic = jsonResult.getData();
									// An empty page ends paging: hasMoreData becomes false and the
									// footer shows "no more data".
									if (listDynamic.size() == 0) {
										if (mPullListView != null) {
											mPullListView
													.onPullUpRefreshComplete();
											hasMoreData = false;
											mPullListView.setHasMoreData(hasMoreData);
											progress.setVisibility(View.GONE);
											tvHint.setVisibility(View.VISIBLE);
											tvHint.setText(R.string.pull_to_refresh_no_more_data);
										}
									} else {
										// New items are appended after the existing ones, not
										// substituted.
										int size = listDynamic.size();
										for (int i = 0; i < size; i++) {
											try {
												JSONObject object = new JSONObject(listDynamic
														.get(i).toString());
												//印象的回复评论实体类
												ImpressionComment impressionComment = (ImpressionComment) JsonUtil
														.parse(object.toString(),
																ImpressionComment.class);
												//设置印象回复列表
												impressionComment
														.setImpressComment(object
																.getString("impressReplyList"));
												commentList.add(impressionComment);

											} catch (JSONException e) {
												Logger.e(e.toString());
											} catch (NoSuchTableException e) {
												Logger.e(e.toString());
											} catch (Exception e) {
												Logger.e(e.toString());
											}
										}
										adapter.notifyDataSetChanged();
										if (mPullListView != null) {
											mPullListView.onPullUpRefreshComplete();
											// A full page keeps auto-loading on for the next
											// scroll to the end.
											mPullListView.setHasMoreData(true);
										}
										setLastUpdateTime();

									}
								} else {
									// A non-success code rolls page back and ends the load state
									// without changing the footer text.
									page--;
									if (mPullListView != null) {
										mPullListView.onPullUpRefreshComplete();
									}
								}
							}

							@Override
							public void failure(RetrofitError error) {
								super.failure(error);
								Logger.e(error.toString());
								// Network failure rolls page back and leaves paging enabled, so
								// the next scroll to the end retries the same page.
								page--;
								progress.setVisibility(View.GONE);
								if (mPullListView != null) {
									mPullListView.onPullUpRefreshComplete();
									mPullListView.setHasMoreData(true);
								}
							}
						});
			}
			super.onPostExecute(commentList);

		}
	}

}
