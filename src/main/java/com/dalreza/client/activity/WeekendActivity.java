/*
 * Shows a paged list of weekend events fetched from getWeekList, ten per page. onCreate loads page
 * 1 straight into the shared weekendsList. A pull down reloads page 1 and replaces the list, and a
 * pull up requests the next page and appends it. Both gestures go through GetDataTask, which waits
 * about 1.5 seconds off the UI thread and then, in onPostExecute, sends the request chosen by
 * mIsStart. Each request clears the shared HttpManager parameters and adds page, pageSize, a
 * timestamp and an MD5 signature; the callbacks then update the adapter, the footer hint and the
 * refresh widget state.
 */
package com.dalreza.client.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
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
import com.dalreza.client.model.Weekends;
import com.dalreza.client.network.HttpManager;
import com.dalreza.client.network.result.JsonArrayResult;
import com.dalreza.client.network.ErrorCode;
import com.dalreza.client.utils.JsonUtil;
import com.dalreza.client.utils.Logger;
import com.dalreza.client.utils.MD5Util;
import com.dalreza.client.view.adapter.WeekAdapter;
import com.dalreza.client.view.widget.RefreshListView;
import com.dalreza.client.view.widget.pullrefreshlistview.PullToRefreshBase;
import com.dalreza.client.view.widget.pullrefreshlistview.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 周末活动列表
 */
public class WeekendActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener<ListView> {

    /**
     * rlvWeek is hidden in onCreate and mPullListView is shown, so only the pull-to-refresh list
     * is in use.
     */
    @InjectView(R.id.lv_activities)
    protected RefreshListView rlvWeek;
    @InjectView(R.id.plv_weeks)
    protected PullToRefreshListView mPullListView;
    @InjectView(R.id.toolbar)
    protected Toolbar toolbar;
    /**
     * Shared by the adapter and all three request paths: the adapter reads it, page-1 loads clear
     * and refill it, and next-page loads append to it.
     */
    private List<Weekends> weekendsList;
    private HttpManager manager;
    /**
     * Current page, starting at 1. Pull down resets it to 1, pull up adds 1 before sending, and a
     * non-success reply on pull up takes the 1 back.
     */
    private int page = 1;
    private int pageSize = 10;
    private WeekAdapter adapter;
    private ListView plvWeek;
    /**
     * Set by the refresh callbacks before GetDataTask starts and read when the task finishes: true
     * means reload page 1, false means load the next page.
     */
    private boolean mIsStart = false;
    /**
     * Footer row appended to the list; its progress bar and hint text show loading and the
     * no-more-data message.
     */
    private View footerView;
    private TextView tvHint;
    private ProgressBar progress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weekend_activities);
        ButterKnife.inject(this);
        toolbar.setBackgroundColor(getResources().getColor(R.color.theme_material_primary));
        SharedPreferencesManager.init(this);
        weekendsList = new ArrayList<>();

        rlvWeek.setVisibility(View.GONE);
        mPullListView.setVisibility(View.VISIBLE);

        if (mPullListView != null) {
            mPullListView.setPullLoadEnabled(false);
            mPullListView.setScrollLoadEnabled(true);
            mPullListView.setOnRefreshListener(this);
            plvWeek = mPullListView.getRefreshableView();
            plvWeek.setDivider(getResources().getDrawable(R.color.trans));
            // The footer is added before setAdapter, which older Android versions require for
            // footer views.
            footerView = getLayoutInflater().inflate(R.layout.pull_to_load_footer, null);
            progress = (ProgressBar) footerView.findViewById(R.id.pull_to_load_footer_progressbar);
            tvHint = (TextView) footerView.findViewById(R.id.pull_to_load_footer_hint_textview);
            plvWeek.addFooterView(footerView);
            adapter = new WeekAdapter(this, weekendsList);
            plvWeek.setAdapter(adapter);
        }
        manager = HttpManager.getInstance();
        // The cast keeps only the low 32 bits of the millisecond clock, so ts can be negative; the
        // same int is both sent and used in the signature.
        int timeStamp = (int) System.currentTimeMillis();
        // The parameter map is cleared first so that parameters from an earlier request are not
        // sent with this one.
        manager.clearParamMap();
        manager.addQueryParam("page", page);
        manager.addQueryParam("pageSize", pageSize);
        manager.addQueryParam("ts", timeStamp);
        // Java adds the three ints before joining the string, so page 1, pageSize 10 and ts 1000
        // give 1011 followed by the fixed suffix, not 1101000.
        manager.addQueryParam("sign", MD5Util.MD5(page + pageSize + timeStamp + "SIGN_SECRET_PLACEHOLDER"));
        manager.create().getWeekList(manager.getQueryMap(), new CustomCallback<JsonArrayResult>() {
            @Override
            public void success(JsonArrayResult data, Response response) {
                super.success(data, response);
                Logger.e(data.toString());
                // A reply with any other code is only logged and leaves the list and the widget
                // untouched.
                if (data.getCode() == ErrorCode.SUCCESS_CODE) {
                    JsonArray jsonArray = data.getData();
                    // An empty first page marks the list as having no more data and shows the
                    // no-more-data hint in the footer.
                    if (jsonArray.size() == 0) {
                        {
                            if (mPullListView != null) {
                                mPullListView.onPullUpRefreshComplete();
                                mPullListView.setHasMoreData(false);
                                progress.setVisibility(View.GONE);
                                tvHint.setVisibility(View.VISIBLE);
                                tvHint.setText(R.string.pull_to_refresh_no_more_data);
                            }
                        }
                    } else {
                        // The first page replaces any entries already in the list.
                        weekendsList.clear();
                        int size = data.getData().size();
                        for (int i = 0; i < size; i++) {
                            try {
                                // Each element is turned into a string, checked as a JSON object
                                // and parsed into Weekends. An element that fails is logged and
                                // skipped, so the list can end up shorter than the reply.
                                JSONObject weekendJson = new JSONObject(data.getData().get(i).toString());
                                Weekends weekends = JsonUtil.parse(weekendJson.toString(), Weekends.class);
                                weekendsList.add(weekends);
                            } catch (JSONException e) {
                                Logger.e(e.toString());
                            } catch (Exception ex) {
                                Logger.e(ex.toString());
                            }
                        }
                        // Notifies only after the loop, so the list view redraws once with every
                        // parsed item.
                        adapter.notifyDataSetChanged();
                        if (mPullListView != null) {
                            mPullListView.onPullUpRefreshComplete();
                        }
                        setLastUpdateTime();
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // A failed first load is only logged; the widget's refresh state is not changed.
                super.failure(error);
                Logger.e(error.toString());
            }
        });
    }

    //返回
    public void back(View view) {
        // Returns to HomeMainActivity with location set to view_yulin rather than just finishing,
        // and clears the list before this screen closes.
        Intent intent = new Intent(this, HomeMainActivity.class);
        intent.putExtra("location", "view_yulin");
        startActivity(intent);
        weekendsList.clear();
        finish();
    }


    private void setLastUpdateTime() {
        String text = formatDateTime(System.currentTimeMillis());
        if (mPullListView != null) {
            mPullListView.setLastUpdatedLabel(text);
        }
    }

    /**
     * Returns an empty string for 0; otherwise returns the time as month-day hour:minute in the
     * default time zone and locale.
     */
    private String formatDateTime(long time) {
        String mDateFormat;
        if (0 == time) {
            return "";
        }
        mDateFormat = "MM-dd HH:mm";
        return new SimpleDateFormat(mDateFormat).format(new Date(time));
    }


    /**
     * The back key takes the same path as back(View), and returning true stops the default
     * handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent(this, HomeMainActivity.class);
            intent.putExtra("location", "view_yulin");
            startActivity(intent);
            weekendsList.clear();
            finish();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the injected view fields after the activity is destroyed.
        ButterKnife.reset(this);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Both gestures share GetDataTask and differ only in mIsStart.
        mIsStart = true;
        new GetDataTask().execute();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        mIsStart = false;
        new GetDataTask().execute();
    }

    private class GetDataTask extends AsyncTask<Void, Void, List<Weekends>> {

        /**
         * Runs on a worker thread and only sleeps about 1.5 seconds; an interruption ends the wait
         * early. It returns the current list unchanged, and onPostExecute does not use it.
         */
        @Override
        protected List<Weekends> doInBackground(Void... params) {
            try {
                // Simulates a background job.
                Thread.sleep(1500);
            } catch (InterruptedException e) {
            }
            return weekendsList;
        }

        @Override
        protected void onPostExecute(List<Weekends> modelLists) {
            super.onPostExecute(modelLists);
            // onPostExecute runs on the UI thread.
            if (mIsStart) {
                // Pull down always restarts from page 1: for example, after pages 1 to 3 have
                // loaded, the next pull up asks for page 2 again.
                page = 1;
                manager = HttpManager.getInstance();
                int timeStamp = (int) System.currentTimeMillis();
                manager.clearParamMap();
                manager.addQueryParam("page", page);
                manager.addQueryParam("pageSize", pageSize);
                manager.addQueryParam("ts", timeStamp);
                manager.addQueryParam("sign", MD5Util.MD5(page + pageSize + timeStamp + "SIGN_SECRET_PLACEHOLDER"));
                manager.create().getWeekList(manager.getQueryMap(), new CustomCallback<JsonArrayResult>() {
                    @Override
                    public void success(JsonArrayResult data, Response response) {
                        super.success(data, response);
                        Logger.e(data.toString());
                        if (data.getCode() == ErrorCode.SUCCESS_CODE) {
                            JsonArray jsonArray = data.getData();
                            // An empty page-1 reply only ends the refresh; the existing list stays
                            // on screen.
                            if (jsonArray.size() == 0) {
                                if (mPullListView != null) {
                                    mPullListView.onPullDownRefreshComplete();
                                }
                            } else {
                                weekendsList.clear();
                                int size = data.getData().size();
                                for (int i = 0; i < size; i++) {
                                    try {
                                        JSONObject weekendJson = new JSONObject(data.getData().get(i).toString());
                                        Weekends weekends = JsonUtil.parse(weekendJson.toString(), Weekends.class);
                                        weekendsList.add(weekends);
                                    } catch (JSONException e) {
                                        Logger.e(e.toString());
                                    } catch (Exception ex) {
                                        Logger.e(ex.toString());
                                    }
                                }
                                adapter.notifyDataSetChanged();
                                if (mPullListView != null) {
                                    mPullListView.onPullDownRefreshComplete();
                                    // A fresh page 1 with items re-enables loading more, undoing
                                    // an earlier no-more-data state.
                                    mPullListView.setHasMoreData(true);
                                }
                                setLastUpdateTime();
                            }
                        } else if (mPullListView != null) {
                            mPullListView.onPullDownRefreshComplete();
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        super.failure(error);
                        Logger.e(error.toString());
                        if (mPullListView != null) {
                            mPullListView.onPullDownRefreshComplete();
                        }
                    }
                });
            } else {
                // Shows the footer's spinner and hint while the next page loads.
                tvHint.setVisibility(View.VISIBLE);
                progress.setVisibility(View.VISIBLE);
                // The page number is raised before the request; for example, from page 2 the
                // request asks for page 3.
                page = page + 1;
                manager = HttpManager.getInstance();
                int timeStamp = (int) System.currentTimeMillis();
                manager.clearParamMap();
                manager.addQueryParam("page", page);
                manager.addQueryParam("pageSize", pageSize);
                manager.addQueryParam("ts", timeStamp);
                manager.addQueryParam("sign", MD5Util.MD5(page + pageSize + timeStamp + "SIGN_SECRET_PLACEHOLDER"));
                manager.create().getWeekList(manager.getQueryMap(), new CustomCallback<JsonArrayResult>() {
                    @Override
                    public void success(JsonArrayResult data, Response response) {
                        super.success(data, response);
                        Logger.e(data.toString());
                        // The spinner is hidden as soon as any reply arrives, whatever its code.
                        progress.setVisibility(View.GONE);
                        if (data.getCode() == ErrorCode.SUCCESS_CODE) {
                            JsonArray jsonArray = data.getData();
                            if (jsonArray.size() == 0) {
                                {
                                    if (mPullListView != null) {
                                        mPullListView.onPullUpRefreshComplete();
                                        mPullListView.setHasMoreData(false);
                                        progress.setVisibility(View.GONE);
                                        tvHint.setVisibility(View.VISIBLE);
                                        tvHint.setText(R.string.pull_to_refresh_no_more_data);
                                    }
                                }
                            } else {
                                // Unlike the page-1 paths, this loop does not clear the list, so
                                // the new page is appended after the entries already shown.
                                int size = data.getData().size();
                                for (int i = 0; i < size; i++) {
                                    try {
                                        JSONObject weekendJson = new JSONObject(data.getData().get(i).toString());
                                        Weekends weekends = JsonUtil.parse(weekendJson.toString(), Weekends.class);
                                        weekendsList.add(weekends);
                                    } catch (JSONException e) {
                                        Logger.e(e.toString());
                                    } catch (Exception ex) {
                                        Logger.e(ex.toString());
                                    }
                                }
                                adapter.notifyDataSetChanged();
                                if (mPullListView != null) {
                                    mPullListView.onPullUpRefreshComplete();
                                    mPullListView.setHasMoreData(true);
                                }
                                setLastUpdateTime();
                            }
                        } else {
                            // A non-success code rolls the page number back, so the next pull up
                            // retries the same page.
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
                        // A network failure ends the load and marks the list as having no more
                        // data.
                        if (mPullListView != null) {
                            mPullListView.onPullUpRefreshComplete();
                            mPullListView.setHasMoreData(false);
                        }
                    }
                });

            }

        }
    }
}
