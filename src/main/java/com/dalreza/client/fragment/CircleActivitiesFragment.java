/*
 * Shows a paged list of Weekends items fetched through the HttpManager singleton. onCreateView
 * inflates the layout, binds the views and builds a footer holding a spinner and a hint text;
 * setDatasEvent then wires the adapter and requests the first page. onPullUpToRefresh appends the
 * next page, and refreshing, driven by the circle refresh layout, reloads page 1 and replaces the
 * items. Each request rebuilds the same shared query map (page, pageSize, ts, sign) and parses the
 * response array into weekendsList, which WeekAdapter reads, so the adapter is notified after each
 * change.
 */
package com.dalreza.client.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.google.gson.JsonArray;
import com.dalreza.client.R;
import com.dalreza.client.database.SharedPreferencesManager;
import com.dalreza.client.im.callback.CustomCallback;
import com.dalreza.client.model.Weekends;
import com.dalreza.client.network.HttpManager;
import com.dalreza.client.network.result.JsonArrayResult;
import com.dalreza.client.network.ErrorCode;
import com.dalreza.client.utils.JsonUtil;
import com.dalreza.client.utils.Logger;
import com.dalreza.client.utils.MD5Util;
import com.dalreza.client.view.adapter.WeekAdapter;
import com.dalreza.client.view.widget.circlerefreshlayout.CircleRefreshLayout;
import com.dalreza.client.view.widget.pullrefreshlistview.PullToRefreshBase;
import com.dalreza.client.view.widget.pullrefreshlistview.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class CircleActivitiesFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener<ListView>, CircleRefreshLayout.OnCircleRefreshListener {


    @InjectView(R.id.plv_card)
    protected PullToRefreshListView mPullListView;
    /**
     * Passed to WeekAdapter by reference; the callbacks change it in place and then call
     * notifyDataSetChanged, so it must not be swapped for a new list after setDatasEvent.
     */
    private List<Weekends> weekendsList;
    private View footerView;
    private ImageView ivAnim;
    private TextView tvHint;
    /**
     * Set in setDatasEvent; refreshing uses it without fetching the instance again, so it relies
     * on setDatasEvent having run first.
     */
    private HttpManager manager;
    /**
     * Next page to request, starting at 1; onPullUpToRefresh increments it before sending and
     * refreshing resets it to 1.
     */
    private int page = 1;
    private int pageSize = 10;
    private ListView plvCard;
    private WeekAdapter adapter;
    @InjectView(R.id.crlayout)
    protected CircleRefreshLayout circleRefreshLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_circle_activities, container, false);
        ButterKnife.inject(this, view);
        SharedPreferencesManager.init(getActivity());

        weekendsList = new ArrayList<Weekends>();


        // Inflated with no parent because it is attached later as a list footer; every load
        // updates its spinner and status text.
        footerView = LayoutInflater.from(getContext()).inflate(R.layout.view_normal_refresh_footer, null);
        ivAnim = (ImageView) footerView.findViewById(R.id.iv_normal_refresh_footer_chrysanthemum);
        tvHint = (TextView) footerView.findViewById(R.id.tv_normal_refresh_footer_status);


        // Runs after injection, so mPullListView and circleRefreshLayout are already bound here.
        setDatasEvent();


        return view;

    }

    private void setDatasEvent() {
        // List setup and both listener registrations happen only when the pull list was bound, but
        // the request below is sent either way.
        if (null != mPullListView) {
            // Pull-up loading, scroll loading and pull-down refresh are all switched off on the
            // list itself.
            mPullListView.setPullLoadEnabled(false);
            mPullListView.setScrollLoadEnabled(false);
            mPullListView.setPullRefreshEnabled(false);
            mPullListView.setOnRefreshListener(this);
            circleRefreshLayout.setOnRefreshListener(this);

            plvCard = mPullListView.getRefreshableView();
            plvCard.setDivider(getResources().getDrawable(R.color.trans));
            // The footer is added before setAdapter, which older ListView versions require for
            // footers to appear.
            plvCard.addFooterView(footerView);
            adapter = new WeekAdapter(getContext(), weekendsList);
            plvCard.setAdapter(adapter);
        }
        manager = HttpManager.getInstance();
        // The cast keeps only the low 32 bits of the millisecond clock, so ts can be negative; the
        // same int goes into both ts and the sign.
        int timeStamp = (int) System.currentTimeMillis();
        // The singleton's map is shared by all requests, so it is emptied before the new
        // parameters go in.
        manager.clearParamMap();

        manager.addQueryParam("page", page);
        manager.addQueryParam("pageSize", pageSize);
        manager.addQueryParam("ts", timeStamp);
        // sign = MD5 of (page + pageSize + ts) summed numerically, followed by the key
        manager.addQueryParam("sign", MD5Util.MD5(page + pageSize + timeStamp + "YOUR_SIGN_KEY"));

        manager.create().getWeekList(manager.getQueryMap(), new CustomCallback<JsonArrayResult>() {
            @Override
            public void success(JsonArrayResult data, Response response) {
                super.success(data, response);
                Logger.e(data.toString());
                if (data.getCode() == ErrorCode.SUCCESS_CODE) {
                    // Cleared before refilling, so the first page replaces whatever was shown.
                    weekendsList.clear();
                    int length = data.getData().size();
                    // Each element is serialised, re-read as a JSONObject and parsed into a
                    // Weekends; an element that fails is logged and skipped, so the list can end
                    // up shorter than the array.
                    for (int i = 0; i < length; i++) {
                        try {
                            JSONObject jsonObject = new JSONObject(data.getData().get(i).toString());
                            Weekends weekends = (Weekends) JsonUtil.parse(jsonObject.toString(), Weekends.class);
                            weekendsList.add(weekends);
                        } catch (JSONException e) {
                            Logger.e(e.toString());
                        } catch (Exception e) {
                            Logger.e(e.toString());
                        }
                    }
                    adapter.notifyDataSetChanged();
                    // After the first page the spinner is hidden and the end-of-list hint is
                    // shown; a non-success code or a failure leaves the footer as it was.
                    ivAnim.setVisibility(View.GONE);
                    tvHint.setText("已经到达底部了哦~~");
                    if (mPullListView != null) {
                        mPullListView.onPullUpRefreshComplete();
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


    /**
     * 下拉刷新
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

    }

    /**
     * 上拉加载
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        ivAnim.setVisibility(View.VISIBLE);
        tvHint.setVisibility(View.VISIBLE);
        tvHint.setText("加载中...");
        // Advanced before the request, so both the page parameter and the sign use the new value:
        // with page 2, pageSize 10 and ts 1000, the sign input begins with 1012.
        page++;
        manager = HttpManager.getInstance();
        int timeStamp = (int) System.currentTimeMillis();
        manager.clearParamMap();
        manager.addQueryParam("page", page);
        manager.addQueryParam("pageSize", pageSize);
        manager.addQueryParam("ts", timeStamp);
        manager.addQueryParam("sign", MD5Util.MD5(page + pageSize + timeStamp + "YOUR_SIGN_KEY"));

        manager.create().getWeekList(manager.getQueryMap(), new CustomCallback<JsonArrayResult>() {
            @Override
            public void success(JsonArrayResult data, Response response) {
                super.success(data, response);
                Logger.e(data.toString());
                if (data.getCode() == ErrorCode.SUCCESS_CODE) {
                    JsonArray array = data.getData();
                    // An empty page marks the end: loading completes, more data is switched off
                    // and the footer shows the end-of-list hint.
                    if (array.size() == 0) {
                        if (mPullListView != null) {
                            mPullListView.onPullUpRefreshComplete();
                            mPullListView.setHasMoreData(false);
                            ivAnim.setVisibility(View.GONE);
                            tvHint.setVisibility(View.VISIBLE);
                            tvHint.setText("已经到达底部了哦~~");
                        }
                    } else {
                        // A non-empty page is appended after the existing items instead of
                        // replacing them.
                        int length = data.getData().size();
                        for (int i = 0; i < length; i++) {
                            try {
                                JSONObject jsonObject = new JSONObject(data.getData().get(i).toString());
                                Weekends weekends = (Weekends) JsonUtil.parse(jsonObject.toString(), Weekends.class);
                                weekendsList.add(weekends);
                            } catch (JSONException e) {
                                Logger.e(e.toString());
                            } catch (Exception e) {
                                Logger.e(e.toString());
                            }
                        }
                        adapter.notifyDataSetChanged();
                        if (mPullListView != null) {
                            mPullListView.onPullUpRefreshComplete();
                            mPullListView.setHasMoreData(true);
                        }
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                super.failure(error);
                Logger.e(error.toString());
                // A failed request also switches off further loading.
                if (mPullListView != null) {
                    mPullListView.onPullUpRefreshComplete();
                    mPullListView.setHasMoreData(false);
                }
            }
        });
    }

    @Override
    public void completeRefresh() {

    }

    @Override
    public void refreshing() {
        ivAnim.setVisibility(View.VISIBLE);
        tvHint.setText("加载中...");
        // Restarts paging, so a later pull-up asks for page 2 again.
        page = 1;
        int timeStamp = (int) System.currentTimeMillis();
        manager.clearParamMap();
        manager.addQueryParam("page", page);
        manager.addQueryParam("pageSize", pageSize);
        manager.addQueryParam("ts", timeStamp);
        manager.addQueryParam("sign", MD5Util.MD5(page + pageSize + timeStamp + "YOUR_SIGN_KEY"));

        manager.create().getWeekList(manager.getQueryMap(), new CustomCallback<JsonArrayResult>() {
            @Override
            public void success(JsonArrayResult data, Response response) {
                super.success(data, response);
                Logger.e(data.toString());
                if (data.getCode() == ErrorCode.SUCCESS_CODE) {
                    JsonArray array = data.getData();
                    // An empty first page keeps the current items and only stops the animation.
                    if (array.size() == 0) {
                        circleRefreshLayout.finishRefreshing();
                    } else {
                        weekendsList.clear();
                        int length = data.getData().size();
                        for (int i = 0; i < length; i++) {
                            try {
                                JSONObject jsonObject = new JSONObject(data.getData().get(i).toString());
                                Weekends weekends = (Weekends) JsonUtil.parse(jsonObject.toString(), Weekends.class);
                                weekendsList.add(weekends);
                            } catch (JSONException e) {
                                Logger.e(e.toString());
                            } catch (Exception e) {
                                Logger.e(e.toString());
                            }
                        }
                        adapter.notifyDataSetChanged();
                        circleRefreshLayout.finishRefreshing();
                    }
                } else {
                    // A non-success code also stops the animation without touching the list.
                    circleRefreshLayout.finishRefreshing();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                super.failure(error);
                Logger.e(error.toString());
                // The refresh animation is stopped on every outcome.
                circleRefreshLayout.finishRefreshing();
            }
        });
    }
}
