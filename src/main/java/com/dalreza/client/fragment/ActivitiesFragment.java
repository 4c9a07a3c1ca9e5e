/*
 * Shows a paged list of Weekends items fetched from the server, with pull-to-refresh and
 * load-more. After the layout is inflated and views are injected, setDataEvent wires the list and
 * refresh layout, then requests page 1. Refresh and load-more each wait two seconds on the main
 * thread, then send the same signed request. Refresh resets page to 1 and replaces weekendsList;
 * load-more advances page and appends to it. All three paths share weekendsList, page and the
 * HttpManager parameter map, and hand the whole list to the adapter after parsing.
 */
package com.dalreza.client.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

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
import com.dalreza.client.view.adapter.ActivitiesListViewAdapter;
import com.dalreza.client.view.widget.bgarefreshlayout.BGAMoocStyleRefreshViewHolder;
import com.dalreza.client.view.widget.bgarefreshlayout.BGARefreshLayout;
import com.dalreza.client.view.widget.listviewanimation.SwingBottomInAnimationAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Registered in setDataEvent as the refresh layout's delegate and as the list's click and
 * long-click listener.
 */
public class ActivitiesFragment extends BaseFragment implements BGARefreshLayout.BGARefreshLayoutDelegate, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
    // 请求签名用的密钥
    private static final String SIGN_KEY = "YOUR_SIGN_KEY";

    /**
     * Filled by ButterKnife.inject in onCreateView; it is null before that and after the
     * injector's reset.
     */
    @InjectView(R.id.bga_refreshlayout)
    protected BGARefreshLayout mRefreshLayout;
    @InjectView(R.id.lv_card)
    protected ListView lvCard;

    /**
     * A single list shared by the first load, refresh and load-more: the first load and refresh
     * clear it, load-more appends to it, and each path passes it whole to the adapter.
     */
    private List<Weekends> weekendsList;
    private ActivitiesListViewAdapter adapter;
    private HttpManager manager;
    /**
     * One-based page number sent with each request; the first load uses it as is, refresh resets
     * it and load-more changes it.
     */
    private int page = 1;
    /**
     * Fixed at 10 and also part of the signed string.
     */
    private int pageSize = 10;

    /**
     * Wraps adapter for the bottom-in animation; the ListView is given this wrapper, while data
     * still goes to the inner adapter.
     */
    private SwingBottomInAnimationAdapter swingBottomInAnimationAdapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_activities, container, false);
        // Injection must come before setDataEvent, which uses mRefreshLayout and lvCard and would
        // otherwise find them null.
        ButterKnife.inject(this, view);
        SharedPreferencesManager.init(getActivity());
        setDataEvent();
        return view;
    }

    /**
     * Wires the views and fires the first page request, once per onCreateView. Unlike refresh and
     * load-more, it sends at once and touches neither the refresh nor the loading indicator.
     */
    private void setDataEvent() {
        weekendsList = new ArrayList<>();
        // 为BGARefreshLayout设置代理
        mRefreshLayout.setDelegate(this);
        // 加载更多时显示加载更多控件
        mRefreshLayout.setIsShowLoadingMoreView(true);
        lvCard.setOnItemClickListener(this);
        lvCard.setOnItemLongClickListener(this);
        adapter = new ActivitiesListViewAdapter(getContext());
        // 使用自定义的ViewHolder
        BGAMoocStyleRefreshViewHolder moocStyleRefreshViewHolder = new BGAMoocStyleRefreshViewHolder(getContext(), true);
        mRefreshLayout.setRefreshViewHolder(moocStyleRefreshViewHolder);
        // The wrapper is given the list view through setAbsListView before it becomes lvCard's
        // adapter.
        swingBottomInAnimationAdapter = new SwingBottomInAnimationAdapter(adapter);
        swingBottomInAnimationAdapter.setAbsListView(lvCard);
        lvCard.setAdapter(swingBottomInAnimationAdapter);

        // 获取网络数据
        manager = HttpManager.getInstance();
        // The cast keeps only the low 32 bits of the millisecond clock, so ts can be negative; the
        // same value goes into both the query and the signature.
        int timeStamp = (int) System.currentTimeMillis();
        // The manager's parameter map is emptied first, so parameters left from an earlier request
        // on this instance are not sent again.
        manager.clearParamMap();
        manager.addQueryParam("page", page);
        manager.addQueryParam("pageSize", pageSize);
        manager.addQueryParam("ts", timeStamp);
        // page + pageSize + timeStamp are added as ints before the key string is concatenated:
        // page 1, pageSize 10 and ts 5000 give 5011 followed by SIGN_KEY, which is then hashed.
        manager.addQueryParam("sign", MD5Util.MD5(page + pageSize + timeStamp + SIGN_KEY));
        manager.create().getWeekList(manager.getQueryMap(), new CustomCallback<JsonArrayResult>() {

            @Override
            public void success(JsonArrayResult data, Response response) {
                super.success(data, response);
                Logger.e(data.toString());
                // Any other code leaves weekendsList and the adapter as they were.
                if (data.getCode() == ErrorCode.SUCCESS_CODE) {
                    weekendsList.clear();
                    int length = data.getData().size();
                    for (int i = 0; i < length; i++) {
                        try {
                            // Each element is turned into text and reparsed as a JSONObject, so an
                            // element that is not a JSON object throws and is skipped; errors for
                            // one element are logged and the loop goes on with the next.
                            JSONObject jsonObject = new JSONObject(data.getData().get(i).toString());
                            Weekends weekends = JsonUtil.parse(jsonObject.toString(), Weekends.class);
                            weekendsList.add(weekends);
                        } catch (JSONException e) {
                            Logger.e(e.toString());
                        } catch (Exception e) {
                            Logger.e(e.toString());
                        }
                    }
                    // The adapter gets the list after all elements are tried, even if every
                    // element was skipped and the list is empty.
                    adapter.setDatas(weekendsList);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                super.failure(error);
                // A network failure here only logs; the list stays empty and no indicator is
                // touched.
                Logger.e(error.toString());
            }
        });


    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // The request runs two seconds later on the main looper, so the refresh indicator stays
        // visible for at least that long.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // Refresh always asks for the first page, discarding any load-more progress.
                page = 1;
                int timeStamp = (int) System.currentTimeMillis();
                manager.clearParamMap();
                manager.addQueryParam("page", page);
                manager.addQueryParam("pageSize", pageSize);
                manager.addQueryParam("ts", timeStamp);
                manager.addQueryParam("sign", MD5Util.MD5(page + pageSize + timeStamp + SIGN_KEY));
                manager.create().getWeekList(manager.getQueryMap(), new CustomCallback<JsonArrayResult>() {

                    @Override
                    public void success(JsonArrayResult data, Response response) {
                        super.success(data, response);
                        Logger.e(data.toString());
                        if (data.getCode() == ErrorCode.SUCCESS_CODE) {
                            JsonArray array = data.getData();
                            // An empty first page ends the indicator but keeps the current list on
                            // screen.
                            if (array.size() == 0) {
                                mRefreshLayout.endRefreshing();
                            } else {
                                // A non-empty page replaces the whole list, so items gained by
                                // load-more are dropped.
                                weekendsList.clear();
                                int length = data.getData().size();
                                for (int i = 0; i < length; i++) {
                                    try {
                                        JSONObject jsonObject = new JSONObject(data.getData().get(i).toString());
                                        Weekends weekends = JsonUtil.parse(jsonObject.toString(), Weekends.class);
                                        weekendsList.add(weekends);
                                    } catch (JSONException e) {
                                        Logger.e(e.toString());
                                    } catch (Exception e) {
                                        Logger.e(e.toString());
                                    }
                                }
                                // If code != 1, the else branch below ends the refresh
                                // indicator instead.
                                mRefreshLayout.endRefreshing();
                                adapter.setDatas(weekendsList);
                            }
                        } else {
                            mRefreshLayout.endRefreshing();
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        super.failure(error);
                        Logger.e(error.toString());
                        // Each outcome of the request, including this failure, ends refreshing.
                        mRefreshLayout.endRefreshing();
                    }
                });
            }
        }, 2000);
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Same two-second delay as refresh; the method's return value is given before the request
        // is even sent.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // page is incremented before the request and is rolled back on a network failure or
                // a non-success code, but not on an empty result, so then the next load-more asks for
                // the page after that.
                page++;
                manager = HttpManager.getInstance();
                int timeStamp = (int) System.currentTimeMillis();
                manager.clearParamMap();
                manager.addQueryParam("page", page);
                manager.addQueryParam("pageSize", pageSize);
                manager.addQueryParam("ts", timeStamp);
                manager.addQueryParam("sign", MD5Util.MD5(page + pageSize + timeStamp + SIGN_KEY));
                manager.create().getWeekList(manager.getQueryMap(), new CustomCallback<JsonArrayResult>() {

                    @Override
                    public void success(JsonArrayResult data, Response response) {
                        super.success(data, response);
                        Logger.e(data.toString());
                        if (data.getCode() == ErrorCode.SUCCESS_CODE) {
                            JsonArray array = data.getData();
                            // An empty page ends loading and adds nothing to the list.
                            if (array.size() == 0) {
                                mRefreshLayout.endLoadingMore();
                            } else {
                                int length = data.getData().size();
                                for (int i = 0; i < length; i++) {
                                    try {
                                        JSONObject jsonObject = new JSONObject(data.getData().get(i).toString());
                                        Weekends weekends = JsonUtil.parse(jsonObject.toString(), Weekends.class);
                                        // Items are appended, not replaced: after pages 1 and 2 of
                                        // 10 items each, the list holds 20.
                                        weekendsList.add(weekends);
                                    } catch (JSONException e) {
                                        Logger.e(e.toString());
                                    } catch (Exception e) {
                                        Logger.e(e.toString());
                                    }
                                }
                                mRefreshLayout.endLoadingMore();
                                adapter.setDatas(weekendsList);
                            }
                        } else {
                            // For example, a rejected request for page 3 leaves page at 2, so the
                            // next load-more asks for 3 again.
                            page--;
                            mRefreshLayout.endLoadingMore();
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        super.failure(error);
                        Logger.e(error.toString());
                        // Same rollback as for a non-success code, so a network error does not
                        // skip a page.
                        page--;
                        mRefreshLayout.endLoadingMore();
                    }
                });
            }
        }, 2000);
        // true is returned at once; the reply arrives later and ends loading through
        // endLoadingMore.
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Returning false leaves the long press unconsumed.
        return false;
    }
}
