/*
 * Shows the signed-in user's own weekend activities as a paged list with pull-down refresh and
 * scroll-to-load-more. onCreate wires the pull-to-refresh list, footer, adapter and click handler,
 * then requests page 1. Refresh and load-more both go through GetDataTask: it waits briefly, then
 * reads the shared mIsStart flag to choose between reloading page 1 and fetching page + 1. Every
 * request rebuilds the same query parameters (page, pageSize, ts and an MD5 sign) on HttpManager.
 * weekendsList is the single backing list that the adapter renders and the click handler indexes,
 * so each response mutates it in place before notifying the adapter.
 */
package com.dalreza.client.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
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
import com.dalreza.client.view.adapter.MyWeekendsAdapter;
import com.dalreza.client.view.widget.RefreshListView;
import com.dalreza.client.view.widget.listviewanimation.AlphaInAnimationAdapter;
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
 * 我的活动列表
 */
public class WeekendsActivitiesForMyListActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener<ListView> {
    /**
     * 标题栏
     */
    @InjectView(R.id.toolbar)
    protected Toolbar toolbar;
    /**
     * 左上角标题（返回）
     */
    @InjectView(R.id.tv_left_title)
    protected TextView tvLeftTitle;

    /**
     * 活动列表View
     */
    @InjectView(R.id.lv_activities)
    protected RefreshListView rlvWeek;

    /**
     * 活动列表View（下拉刷新）
     */
    @InjectView(R.id.plv_weeks)
    protected PullToRefreshListView mPullListView;
    /**
     * 没有活动提示
     */
    @InjectView(R.id.rl_hint)
    protected RelativeLayout rlHint;

    /**
     * 活动列表数据
     */
    private List<Weekends> weekendsList;
    /**
     * 活动列表数据适配器
     */
    private MyWeekendsAdapter adapter;
    /**
     * 动画
     */
    private AlphaInAnimationAdapter alphaInAnimationAdapter;
    /**
     * 网络请求
     */
    private HttpManager manager;
    /**
     * 当前页数
     */
    private int page = 1;
    /**
     * 一页大小
     */
    private int pageSize = 10;
    /**
     * 布局View
     */
    private ListView plvWeek;
    /**
     * 加载更多效果View
     */
    private View footerView;
    /**
     * 加载更多效果View——进度条
     */
    private ProgressBar progress;
    /**
     * 加载更多效果View——提示文字
     */
    private TextView tvHint;
    /**
     * 是否是刷新
     */
    private boolean mIsStart = false;

    /**
     * Order matters here: setContentView must precede ButterKnife.inject so the ids can be found,
     * and the list and footer must be configured before the first request's callback touches
     * progress, tvHint and rlHint.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weekend_activities);
        ButterKnife.inject(this);
        tvLeftTitle.setText("我的活动");
        // The layout holds two list views; this screen hides the plain RefreshListView and uses
        // only the pull-to-refresh one.
        rlvWeek.setVisibility(View.GONE);
        mPullListView.setVisibility(View.VISIBLE);
        // Created before the adapter so the adapter and every callback share this one list
        // instance.
        weekendsList = new ArrayList<>();
        if (mPullListView !=null){
            //禁止上拉加载
            mPullListView.setPullLoadEnabled(false);
            //开启滚动加载
            mPullListView.setScrollLoadEnabled(true);
            //设置刷新事件监听
            mPullListView.setOnRefreshListener(this);
            //获取可刷新组件
            plvWeek = mPullListView.getRefreshableView();
            //取消分割线
            plvWeek.setDivider(getResources().getDrawable(R.color.trans));
            //注册加载更多效果View
            footerView = getLayoutInflater().inflate(R.layout.pull_to_load_footer, null);
            // The footer's progress bar and hint text are kept in fields because each response
            // callback toggles them to show loading, no-more-data or nothing.
            progress = (ProgressBar) footerView.findViewById(R.id.pull_to_load_footer_progressbar);
            tvHint = (TextView) footerView.findViewById(R.id.pull_to_load_footer_hint_textview);
            // Added before setAdapter, which older ListView versions require for footer views.
            plvWeek.addFooterView(footerView);
            //创建列表适配器
            adapter = new MyWeekendsAdapter(this, weekendsList);
            //创建动画
            alphaInAnimationAdapter = new AlphaInAnimationAdapter(adapter);
            //设置动画View
            alphaInAnimationAdapter.setAbsListView(plvWeek);
            //设置列表适配器
            plvWeek.setAdapter(alphaInAnimationAdapter);
        }
        //创建网络请求
        manager = HttpManager.getInstance();
        //获取当前时间戳
        int timeStamp = (int) System.currentTimeMillis();
        // The query map is cleared and rebuilt with page, pageSize, ts and sign before
        // getQueryMap() is handed to getMyWeekList; the same four steps repeat for refresh and
        // load-more.
        manager.clearParamMap();
        manager.addQueryParam("page", page);
        manager.addQueryParam("pageSize", pageSize);
        manager.addQueryParam("ts", timeStamp);
        // Java evaluates left to right, so the three ints are summed first and then the constant
        // string is appended: page 1, pageSize 10 and ts 100 give "111" followed by that string,
        // which is then MD5-hashed.
        manager.addQueryParam("sign", MD5Util.MD5(page + pageSize + timeStamp + "YOUR_SIGN_KEY"));
        //开始请求数据
        manager.create().getMyWeekList(manager.getQueryMap(), new CustomCallback<JsonArrayResult>() {
            @Override
            public void success(JsonArrayResult data, Response response) {
                super.success(data, response);
                Logger.e(data.toString());
                // A non-success code falls through with no UI change, leaving the list empty and
                // the pull states untouched.
                if (data.getCode() == ErrorCode.SUCCESS_CODE) {
                    JsonArray jsonArray = data.getData();
                    //如果没有活动
                    if (jsonArray.size() == 0) {
                        // The null checks let a response arriving after onDestroy skip view work,
                        // since reset has nulled the injected fields.
                        if (mPullListView != null) {
                            // Both refresh and scroll loading are turned off, so an empty first
                            // page leaves the hint panel as the only interactive element.
                            mPullListView.setPullRefreshEnabled(false);
                            mPullListView.setScrollLoadEnabled(false);
                            mPullListView.onPullUpRefreshComplete();
                            mPullListView.setHasMoreData(false);
                            progress.setVisibility(View.GONE);
                            tvHint.setVisibility(View.GONE);
                            rlHint.setVisibility(View.VISIBLE);
                            //前往活动列表
                            rlHint.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Opens the general activity list and closes this screen so
                                    // Back does not return to the empty list.
                                    Intent intent = new Intent(WeekendsActivitiesForMyListActivity.this, WeekendActivity.class);
                                    startActivity(intent);
                                    WeekendsActivitiesForMyListActivity.this.finish();
                                }
                            });
                        }
                    }
                    //如果有活动
                    else {
                        // Replaces rather than appends, since this is page 1.
                        weekendsList.clear();
                        int size = data.getData().size();
                        //把请求回来的数据转换成model
                        for (int i = 0; i < size; i++) {
                            try {
                                // Each element is turned into a string, parsed by JSONObject and
                                // stringified again before JsonUtil maps it to Weekends; a failure
                                // on one element is logged and that element is dropped while the
                                // loop continues.
                                JSONObject object = new JSONObject(data.getData().get(i).toString());
                                Weekends weekends = (Weekends) JsonUtil.parse(object.toString(), Weekends.class);
                                // Runs for every parsed item and writes under the same
                                // "activities_expire" key each time.
                                SharedPreferencesManager.init(WeekendsActivitiesForMyListActivity.this);
                                //将过期时间保存本地
                                SharedPreferencesManager.getInstance().putInt("activities_expire", weekends.getExpire());
                                weekendsList.add(weekends);
                            } catch (JSONException e) {
                                Logger.e(e.toString());
                            } catch (Exception e) {
                                Logger.e(e.toString());
                            }
                        }
                        adapter.notifyDataSetChanged();
                        if (mPullListView != null) {
                            //加载完毕
                            mPullListView.onPullUpRefreshComplete();
                            //可以继续加载
                            mPullListView.setHasMoreData(true);
                            // The footer hides its spinner and shows the no-more-data string,
                            // while setHasMoreData(true) still lets scroll loading request page 2.
                            progress.setVisibility(View.GONE);
                            tvHint.setVisibility(View.VISIBLE);
                            tvHint.setText(R.string.pull_to_refresh_no_more_data);
                        }
                        //设置最后更新时间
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
        //设置点击事件
        plvWeek.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The footer is the only row past the data, so excluding it by view keeps position
                // a valid index into weekendsList.
                if (view != footerView) {
                    Intent intent = new Intent(WeekendsActivitiesForMyListActivity.this, WeekendDetailsActivity.class);
                    intent.putExtra("oeyId", weekendsList.get(position).getOeyId());
                    intent.putExtra("fromMyWeeks",true);
                    startActivity(intent);
                }
            }
        });
    }
    /**
     * 更新刷新时间
     */
    private void setLastUpdateTime() {
        // The only caller passes the current time, so the label shows when the latest successful
        // load finished.
        String text = formatDateTime(System.currentTimeMillis());
        if (null != mPullListView) {
            mPullListView.setLastUpdatedLabel(text);
        }
    }
    /**
     * 格式化时间
     */
    private String formatDateTime(long time) {
        // A zero time yields an empty label instead of a 1970 date.
        if (0 == time) {
            return "";
        }
        // Month-day and 24-hour time, e.g. March 5 at 14:07 formats as "03-05 14:07"; a new
        // formatter is built per call.
        SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");
        return mDateFormat.format(new Date(time));
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Calls the injector's reset, nulling the five view fields that the pending callbacks then
        // see as null.
        ButterKnife.reset(WeekendsActivitiesForMyListActivity.this);
    }

    /**
     * 返回键点击事件
     */
    public void back(View view) {
        // Clears the shared list, sets the slide-out transition and finishes; onKeyDown repeats
        // the same three steps for the hardware Back key.
        weekendsList.clear();
        overridePendingTransition(R.anim.activity_left_in, R.anim.activity_right_out);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here, returning true so the default handling does not run as well;
        // other keys go to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            weekendsList.clear();
            overridePendingTransition(R.anim.activity_left_in, R.anim.activity_right_out);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 下拉刷新事件
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // mIsStart is only read when the task finishes, so the branch taken follows whichever pull
        // event set it last.
        mIsStart = true;
        // A fresh task is created each time because an AsyncTask instance can execute only once.
        new GetDataTask().execute();
    }

    /**
     * 上拉刷新事件
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        mIsStart = false;
        new GetDataTask().execute();
    }

    /**
     * 异步加载数据
     */
    private class GetDataTask extends AsyncTask<Void, Void, List<Weekends>> {

        /**
         * Sleeps 1.5 s off the UI thread; the interrupt is swallowed, and the request itself is
         * issued from onPostExecute on the UI thread.
         */
        @Override
        protected List<Weekends> doInBackground(Void... params) {
            // Simulates a background job.
            try {
                Thread.sleep(1500);
            } catch (InterruptedException e) {
            }
            return weekendsList;
        }

        @Override
        protected void onPostExecute(List<Weekends> models) {
            super.onPostExecute(models);
            if (mIsStart) {
                // A refresh always restarts paging, so a later load-more asks for page 2
                // regardless of how far the user had scrolled.
                page = 1;
                manager = HttpManager.getInstance();
                int timeStamp = (int) System.currentTimeMillis();
                manager.clearParamMap();
                manager.addQueryParam("page", page);
                manager.addQueryParam("pageSize", pageSize);
                manager.addQueryParam("ts", timeStamp);
                manager.addQueryParam("sign", MD5Util.MD5(page + pageSize + timeStamp + "YOUR_SIGN_KEY"));
                //开始下拉刷新
                manager.create().getMyWeekList(manager.getQueryMap(), new CustomCallback<JsonArrayResult>() {
                    @Override
                    public void success(JsonArrayResult data, Response response) {
                        super.success(data, response);
                        Logger.e(data.toString());
                        if (data.getCode() == ErrorCode.SUCCESS_CODE) {
                            JsonArray jsonArray = data.getData();
                            if (jsonArray.size() == 0) {
                                weekendsList.clear();
                                adapter.notifyDataSetChanged();
                                if (mPullListView != null) {
                                    // An empty reload ends both pull states, clears the old rows
                                    // and shows the hint panel.
                                    setLastUpdateTime();
                                    mPullListView.onPullDownRefreshComplete();
                                    mPullListView.onPullUpRefreshComplete();
                                    mPullListView.setHasMoreData(false);
                                    progress.setVisibility(View.GONE);
                                    tvHint.setVisibility(View.GONE);
                                    rlHint.setVisibility(View.VISIBLE);
                                    // Same handler as the empty first load: open the general
                                    // activity list and close this screen.
                                    rlHint.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Intent intent = new Intent(WeekendsActivitiesForMyListActivity.this, WeekendActivity.class);
                                            startActivity(intent);
                                            WeekendsActivitiesForMyListActivity.this.finish();
                                        }
                                    });
                                }
                            } else {
                                // The refreshed page 1 replaces all rows, including any appended
                                // by earlier load-more calls.
                                weekendsList.clear();
                                int size = data.getData().size();
                                for (int i = 0; i < size; i++) {
                                    try {
                                        JSONObject object = new JSONObject(data.getData().get(i).toString());
                                        Weekends weekends = (Weekends) JsonUtil.parse(object.toString(), Weekends.class);
                                        weekendsList.add(weekends);
                                    } catch (JSONException e) {
                                        Logger.e(e.toString());
                                    } catch (Exception e) {
                                        Logger.e(e.toString());
                                    }
                                }
                                adapter.notifyDataSetChanged();
                                if (mPullListView != null) {
                                    // Only the pull-down state is ended; the footer keeps whatever
                                    // text it showed before.
                                    mPullListView.onPullDownRefreshComplete();
                                    mPullListView.setHasMoreData(true);
                                }
                                //设置最后更新时间
                                setLastUpdateTime();
                            }
                        } else if (mPullListView != null) {
                            // A non-success code ends the pull-down spinner and keeps the old
                            // rows.
                            mPullListView.onPullDownRefreshComplete();
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        super.failure(error);
                        Logger.e(error.toString());
                        if (mPullListView != null) {
                            // Network failure likewise only ends the spinner; page stays at 1.
                            mPullListView.onPullDownRefreshComplete();
                        }
                    }
                });
            } else {
                // page advances before the request, e.g. from 1 to 2, and the footer shows the
                // spinner with its hint while waiting.
                page++;
                tvHint.setVisibility(View.VISIBLE);
                progress.setVisibility(View.VISIBLE);
                manager = HttpManager.getInstance();
                int timeStamp = (int) System.currentTimeMillis();
                manager.clearParamMap();
                manager.addQueryParam("page", page);
                manager.addQueryParam("pageSize", pageSize);
                manager.addQueryParam("ts", timeStamp);
                manager.addQueryParam("sign", MD5Util.MD5(page + pageSize + timeStamp + "YOUR_SIGN_KEY"));
                //开始上拉刷新
                manager.create().getMyWeekList(manager.getQueryMap(), new CustomCallback<JsonArrayResult>() {
                    @Override
                    public void success(JsonArrayResult data, Response response) {
                        super.success(data, response);
                        Logger.e(data.toString());
                        if (data.getCode() == ErrorCode.SUCCESS_CODE) {
                            JsonArray jsonArray = data.getData();
                            if (jsonArray.size() == 0) {
                                if (mPullListView != null) {
                                    mPullListView.onPullUpRefreshComplete();
                                    // An empty page marks the end: scroll loading stops and the
                                    // footer reads no-more-data.
                                    mPullListView.setHasMoreData(false);
                                    progress.setVisibility(View.GONE);
                                    tvHint.setVisibility(View.VISIBLE);
                                    tvHint.setText(R.string.pull_to_refresh_no_more_data);
                                }
                            } else {
                                // Unlike refresh, new rows are appended after the existing ones,
                                // so list positions of earlier rows stay the same.
                                int size = data.getData().size();
                                for (int i = 0; i < size; i++) {
                                    try {
                                        JSONObject object = new JSONObject(data.getData().get(i).toString());
                                        Weekends weekends = (Weekends) JsonUtil.parse(object.toString(), Weekends.class);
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
                                //设置最后更新时间
                                setLastUpdateTime();
                            }
                        } else {
                            // A non-success code rolls page back, e.g. from 3 to 2, so the next
                            // load-more requests the same page again.
                            page--;
                            if (mPullListView != null) {
                                mPullListView.onPullUpRefreshComplete();
                                progress.setVisibility(View.GONE);
                            }
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        super.failure(error);
                        Logger.e(error.toString());
                        if (mPullListView != null) {
                            mPullListView.onPullUpRefreshComplete();
                            // A failed load-more ends loading and turns off further scroll
                            // loading; page keeps its advanced value.
                            mPullListView.setHasMoreData(false);
                        }
                    }
                });
            }
        }
    }
}
