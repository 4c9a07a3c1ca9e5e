/*
 * Shows a paged list of Impression records from the server, with pull-to-refresh and load-more
 * handled by BGARefreshLayout. onCreate wires up the views, picks the gender opposite to the
 * stored "sex" value and loads page 1. Both delegate callbacks wait two seconds, then call
 * setImpreesionData. That method either resets or advances the page, sends a signed query through
 * the shared HttpManager, appends the parsed items, ends the indicator and updates the footer
 * hint. The fields page and impressionList carry state from one request to the next.
 */
package com.dalreza.client.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.google.gson.JsonArray;
import com.dalreza.client.R;
import com.dalreza.client.database.SharedPreferencesManager;
import com.dalreza.client.im.callback.CustomCallback;
import com.dalreza.client.model.Impression;
import com.dalreza.client.network.HttpManager;
import com.dalreza.client.network.result.JsonArrayResult;
import com.dalreza.client.network.ErrorCode;
import com.dalreza.client.utils.JsonUtil;
import com.dalreza.client.utils.Logger;
import com.dalreza.client.utils.MD5Util;
import com.dalreza.client.view.adapter.ImpressionListAdapter;
import com.dalreza.client.view.widget.bgarefreshlayout.BGAMoocStyleRefreshViewHolder;
import com.dalreza.client.view.widget.bgarefreshlayout.BGARefreshLayout;
import com.dalreza.client.view.widget.listviewanimation.SwingBottomInAnimationAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 印象列表页
 */
public class ImpressionListActivity extends BaseActivity implements
		BGARefreshLayout.BGARefreshLayoutDelegate {
	@InjectView(R.id.tv_left_title)
	protected TextView tvLeftTitle;
	@InjectView(R.id.bga_refreshlayout)
	protected BGARefreshLayout mRefreshLayout;
	@InjectView(R.id.lv_ar)
	protected ListView lvAr;

	private TextView tvHint;
	private View footerView;
	private ProgressBar progressBar;
	private ImpressionListAdapter adapter;

	private SwingBottomInAnimationAdapter swingBottomInAnimationAdapter;
	/**
	 * Collects items across all loaded pages. A refresh clears it, and the whole list goes to the
	 * adapter after every successful page.
	 */
	private List<Impression> impressionList;

	/**
	 * Page numbers start at 1. A refresh sets page back to 1; a load-more advances it before
	 * sending the request.
	 */
	private int page = 1;
	private int pageSize = 10;
	/**
	 * Keeps its default of 1 when the stored sex is neither 1 nor 2.
	 */
	private int gender = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_information_list);
		ButterKnife.inject(this);
		// Must run before the getInstance calls below read the stored sex.
		SharedPreferencesManager.init(this);

		impressionList = new ArrayList<>();
		tvLeftTitle.setText("社区达人");
		// 我们性别返来
		if (SharedPreferencesManager.getInstance().getInt("sex") == 1) {
			// For example, a stored sex of 1 requests gender 2, and a stored sex of 0 leaves
			// gender at 1.
			gender = 2;
		} else if (SharedPreferencesManager.getInstance().getInt("sex") == 2) {
			gender = 1;
		}
		footerView = LayoutInflater.from(this).inflate(
				R.layout.pull_to_load_footer, null);
		tvHint = (TextView) footerView
				.findViewById(R.id.pull_to_load_footer_hint_textview);
		progressBar = (ProgressBar) footerView
				.findViewById(R.id.pull_to_load_footer_progressbar);
		mRefreshLayout.setDelegate(this);
		// The layout's own loading-more view is hidden; the footer view added to the list shows
		// the progress bar and hint instead.
		mRefreshLayout.setIsShowLoadingMoreView(false);
		lvAr.setOverScrollMode(View.OVER_SCROLL_NEVER);
		// The footer is added before setAdapter, which older ListView versions require.
		lvAr.addFooterView(footerView);

		adapter = new ImpressionListAdapter(this);
		mRefreshLayout.setRefreshViewHolder(new BGAMoocStyleRefreshViewHolder(
				this, true));
		swingBottomInAnimationAdapter = new SwingBottomInAnimationAdapter(
				adapter);
		// The list receives the animating wrapper, but data changes still go through adapter.
		swingBottomInAnimationAdapter.setAbsListView(lvAr);
		lvAr.setAdapter(swingBottomInAnimationAdapter);
		// The first load runs as a refresh, so page is 1 and both lists start empty.
		setImpreesionData(false);
	}

	/**
	 * 获取印象数据
	 */
	private void setImpreesionData(final boolean isPull) {
		if (isPull) {
			// The page is advanced before the request is sent and is rolled back on failure or on a
			// code other than 1, but not on an empty reply.
			page += 1;
			tvHint.setText(R.string.xsearch_loading);
		} else {
			// A refresh empties the adapter and the backing list, so the next result replaces the
			// old rows instead of adding to them.
			page = 1;
			adapter.clear();
			impressionList.clear();
		}

		tvHint.setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.VISIBLE);

		HttpManager manager = HttpManager.getInstance();
		// Seconds since the epoch, cast to int. It is sent as ts and also goes into the signature.
		final int timeStamp = (int) (System.currentTimeMillis() / 1000L);
		// 加密生成规则
		manager.clearParamMap();
		manager.addQueryParam("gender", gender);
		manager.addQueryParam("page", page);
		manager.addQueryParam("pageSize", pageSize);
		manager.addQueryParam("ts", timeStamp);
		// Java evaluates + from left to right, so the four ints are added as numbers before the
		// suffix string is appended. For example, gender 2, page 1, pageSize 10 and ts 1000 give
		// "1013" followed by the suffix.
		manager.addQueryParam(
				"sign",
				MD5Util.MD5(gender + page + pageSize + timeStamp
						+ "SIGN_SALT_PLACEHOLDER"));
		manager.create().getIndexList(manager.getQueryMap(),
				new CustomCallback<JsonArrayResult>() {
					@Override
					public void success(JsonArrayResult data, Response response) {
						super.success(data, response);
						// A code other than 1 only stops the refresh indicator and the footer
						// progress bar.
						if (data.getCode() == ErrorCode.SUCCESS_CODE) {
							JsonArray jsonArray = data.getData();
							if (jsonArray.size() == 0) {
								// mRefreshLayout is null once onDestroy has reset the injected
								// views, so a reply that arrives late skips the indicator calls.
								if (mRefreshLayout != null) {
									if (isPull) {
										mRefreshLayout.endLoadingMore();
									} else {
										mRefreshLayout.endRefreshing();
									}
								}
								progressBar.setVisibility(View.GONE);
								tvHint.setVisibility(View.VISIBLE);
								// An empty page is shown as the end of the data.
								tvHint.setText(R.string.pull_to_refresh_no_more_data);
							} else {
								// Each element is turned back into JSON text and parsed into an
								// Impression. If one element fails, the error is logged, that
								// element is skipped and the loop continues with the rest.
								for (int i = 0; i < jsonArray.size(); i++) {
									try {
										JSONObject jsonObject = new JSONObject(
												jsonArray.get(i).toString());
										Impression impression = (Impression) JsonUtil.parse(
												jsonObject.toString(),
												Impression.class);
										impressionList.add(impression);
									} catch (Exception e) {
										Logger.e(e.toString());
									}
								}
								// Passes the whole accumulated list, not just the new page.
								adapter.setDatas(impressionList);
								if (mRefreshLayout != null) {
									if (isPull) {
										mRefreshLayout.endLoadingMore();
									} else {
										mRefreshLayout.endRefreshing();
									}
								}
								progressBar.setVisibility(View.GONE);
								tvHint.setVisibility(View.VISIBLE);
								tvHint.setText(R.string.pull_to_refresh_footer_hint_ready);
							}
						} else {
							if (mRefreshLayout != null) {
								if (isPull) {
									page -= 1;
									mRefreshLayout.endLoadingMore();
								} else {
									mRefreshLayout.endRefreshing();
								}
							}
							progressBar.setVisibility(View.GONE);
						}
					}

					@Override
					public void failure(RetrofitError error) {
						super.failure(error);
						Logger.e(error.toString());
						if (mRefreshLayout != null) {
							if (isPull) {
								page -= 1;
								mRefreshLayout.endLoadingMore();
							} else {
								mRefreshLayout.endRefreshing();
							}
						}
						progressBar.setVisibility(View.GONE);
						tvHint.setText(R.string.pull_to_refresh_footer_hint_ready);
					}
				});
	}

	@Override
	public void onBGARefreshLayoutBeginRefreshing(
			final BGARefreshLayout bgaRefreshLayout) {
		// Both callbacks post to the main looper after 2000 ms, so the request and its UI updates
		// start on the UI thread.
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				setImpreesionData(false);
			}
		}, 2000);
	}

	@Override
	public boolean onBGARefreshLayoutBeginLoadingMore(
			final BGARefreshLayout bgaRefreshLayout) {
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				setImpreesionData(true);
			}
		}, 2000);

		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key finishes the activity directly and does not pass the event to the
		// superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * Takes a View so it can be used as a click handler.
	 */
	public void onBack(View view) {
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Nulls the injected fields, which is what the null checks in the callback rely on.
		ButterKnife.reset(this);
	}

}
