/*
 * Lists forum push messages in a PullToRefreshListView. Page 1 loads straight from onCreate, and
 * later data comes through pull-down refresh and scroll load-more. Each pull sets mIsStart and
 * starts a GetDataTask, which waits 1.5 s off the main thread. In onPostExecute it then sends
 * either a page-1 request that replaces MsgList or a next-page request that appends to it. The
 * adapter is built over MsgList, so every change to that list is followed by notifyDataSetChanged,
 * and all three request paths share the page counter, mIsStart and the footer's hint and progress
 * bar.
 */
package com.dalreza.client.activity;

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
import com.dalreza.client.model.ForumMsgPush;
import com.dalreza.client.network.HttpManager;
import com.dalreza.client.network.result.JsonArrayResult;
import com.dalreza.client.network.ErrorCode;
import com.dalreza.client.utils.JsonUtil;
import com.dalreza.client.utils.Logger;
import com.dalreza.client.utils.MD5Util;
import com.dalreza.client.view.adapter.NoticeAdpater;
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

public class NewsNoticeActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener<ListView> {
    /**
     * onCreate hides this plain list and shows the pull-to-refresh list in its place.
     */
    @InjectView(R.id.lv_news)
    protected RefreshListView lvNews;
    @InjectView(R.id.plv_news)
    protected PullToRefreshListView mPullListView;
    @InjectView(R.id.toolbar)
    protected Toolbar toolbar;
    private NoticeAdpater adpater;
    /**
     * The ListView inside mPullListView; it carries the footer and the adapter.
     */
    private ListView plvNews;
    /**
     * Backing list given to the adapter in onCreate. Requests change it in place rather than
     * replacing it.
     */
    private List<ForumMsgPush> MsgList;
    private TextView tvHint;
    private ProgressBar progress;
    /**
     * Last requested page. Refresh sets it to 1, and load-more adds one before the request and
     * takes it back on failure.
     */
    private int page = 1;
    private int pageSize = 10;
    /**
     * Direction of the latest pull: true for pull-down refresh, false for pull-up load-more.
     * GetDataTask reads it only when it finishes.
     */
    private boolean mIsStart = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_notice_list);
        ButterKnife.inject(this);
        toolbar.setBackgroundColor(getResources().getColor(R.color.theme_material_primary));
        MsgList = new ArrayList<>();
        lvNews.setVisibility(View.GONE);
        mPullListView.setVisibility(View.VISIBLE);
        if (mPullListView != null) {
            // Pull-to-load is off and scroll-to-load is on. Both kinds of refresh event reach this
            // activity through the listener set below.
            mPullListView.setPullLoadEnabled(false);
            mPullListView.setScrollLoadEnabled(true);
            mPullListView.setOnRefreshListener(this);
            plvNews = mPullListView.getRefreshableView();
            plvNews.setDivider(getResources().getDrawable(R.color.trans));
            // The footer is inflated without a parent. Its progress bar and hint report the
            // load-more state on every request path.
            View footerView = getLayoutInflater().inflate(R.layout.pull_to_load_footer, null);
            progress = (ProgressBar) footerView.findViewById(R.id.pull_to_load_footer_progressbar);
            tvHint = (TextView) footerView.findViewById(R.id.pull_to_load_footer_hint_textview);
            plvNews.addFooterView(footerView);
            // The adapter is built over MsgList itself. Later code changes MsgList and calls
            // notifyDataSetChanged instead of handing over a new list.
            adpater = new NoticeAdpater(this, MsgList);
            plvNews.setAdapter(adpater);
        }


        // First load of page 1. The param map is cleared before the token header and params are
        // set, so nothing from an earlier request on this HttpManager is sent again.
        HttpManager httpManager = HttpManager.getInstance();
        // The cast keeps only the low 32 bits of the millisecond clock. The same value is sent as
        // ts and signed.
        int timestamp = (int) System.currentTimeMillis();
        httpManager.clearParamMap();
        httpManager.setHeader("token", SharedPreferencesManager.getInstance().getString("token"));
        httpManager.addQueryParam("page", page);
        httpManager.addQueryParam("pageSize", pageSize);
        httpManager.addQueryParam("ts", timestamp);
        // The ints are summed before the fixed suffix is joined, because + runs left to right. For
        // example, page 1, pageSize 10 and ts 2000 give "2011" plus the suffix.
        httpManager.addQueryParam("sign", MD5Util.MD5(page + pageSize + timestamp + "SIGN_SALT_PLACEHOLDER"));

        httpManager.create().getforumPushOut(httpManager.getQueryMap(), new CustomCallback<JsonArrayResult>() {
            @Override
            public void success(JsonArrayResult jsonArrayResult, Response response) {

                super.success(jsonArrayResult, response);
                Logger.e(jsonArrayResult.toString());
                // Any other code changes nothing here.
                if (jsonArrayResult.getCode() == ErrorCode.SUCCESS_CODE) {

                    JsonArray datas = jsonArrayResult.getData();
                    //没有任何数据
                    if (datas.size() == 0) {
                        // With no rows at all, load-more is closed off and the footer switches to
                        // the no-more-data hint.
                        if (mPullListView != null) {
                            mPullListView.onPullUpRefreshComplete();
                            mPullListView.setHasMoreData(false);
                            progress.setVisibility(View.GONE);
                            tvHint.setVisibility(View.VISIBLE);
                            tvHint.setText(R.string.pull_to_refresh_no_more_data);
                        }
                    } else {
                        // Clearing before filling makes this first response replace anything
                        // already in MsgList.
                        MsgList.clear();
                        int size = jsonArrayResult.getData().size();
                        // Elements that fail to parse are logged and skipped, so fewer than
                        // pageSize rows may be added.
                        for (int i = 0; i < size; i++) {
                            try {
                                JSONObject jsonObject = new JSONObject(jsonArrayResult.getData().get(i).toString());
                                ForumMsgPush msg = (ForumMsgPush) JsonUtil.parse(jsonObject.toString(), ForumMsgPush.class);
                                MsgList.add(msg);
                            } catch (JSONException e) {
                                Logger.e(e.toString());
                            } catch (Exception e) {
                                Logger.e(e.toString());
                            }
                        }

                        adpater.notifyDataSetChanged();
                        if (mPullListView != null) {
                            mPullListView.onPullUpRefreshComplete();
                            // A non-empty page keeps load-more open even if it held fewer than
                            // pageSize rows; only an empty page closes it.
                            mPullListView.setHasMoreData(true);

                        }
                        progress.setVisibility(View.GONE);
                        tvHint.setText(R.string.pull_to_refresh_more_data);
                        setLastUpdateTime();
                    }
                }
            }

            // Only the base callback's failure handling runs on this path. page and the footer are
            // left as they were.
            @Override
            public void failure(RetrofitError error) {
                super.failure(error);
            }
        });
    }

    /**
     * Stamps the list's last-updated label with the current time.
     */
    private void setLastUpdateTime() {
        String text = formatDateTime(System.currentTimeMillis());
        if (mPullListView != null) {
            mPullListView.setLastUpdatedLabel(text);
        }
    }

    /**
     * Formats with the pattern MM-dd HH:mm, a 24-hour clock in the default time zone. A time of 0
     * returns an empty string instead.
     */
    private String formatDateTime(long time) {
        if (0 == time) {
            return "";
        }
        SimpleDateFormat mDateFormatter = new SimpleDateFormat("MM-dd HH:mm");
        return mDateFormatter.format(new Date(time));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ButterKnife.reset(this);
    }

    /**
     * Clears the message list and the adapter before finishing. The back key in onKeyDown does the
     * same.
     */
    public void returnToFore(View view) {
        MsgList.clear();
        adpater.clear();
        NewsNoticeActivity.this.finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            MsgList.clear();
            adpater.clear();
            NewsNoticeActivity.this.finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }


    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Only TRIM_MEMORY_RUNNING_CRITICAL empties the adapter; every other level gets only the
        // base handling. MsgList itself is not cleared here.
        switch (level) {
            case TRIM_MEMORY_RUNNING_CRITICAL:
                adpater.clear();
                break;
            default:
                break;
        }
    }

    /**
     * 刷新监听器
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pull-down: the task will reload page 1 and replace the list.
        mIsStart = true;
        new GetDataTask().execute();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pull-up: the task will request the next page and append it.
        mIsStart = false;
        new GetDataTask().execute();
    }


    /**
     * Waits on a background thread, then does the real work in onPostExecute on the main thread,
     * where it can touch the views and MsgList.
     */
    private class GetDataTask extends AsyncTask<Void, Void, List<ForumMsgPush>> {

        @Override
        protected List<ForumMsgPush> doInBackground(Void... voids) {
            try {
                // An interrupted sleep only shortens the delay; the task still goes on to
                // onPostExecute.
                Thread.sleep(1500);
            } catch (InterruptedException e) {
                // We can safely ignore...
            }
            return MsgList;
        }

        @Override
        protected void onPostExecute(List<ForumMsgPush> result) {
            super.onPostExecute(result);
            // mIsStart is read here, at the end of the delay. If another pull came in meanwhile,
            // the latest direction picks the branch.
            if (mIsStart) {
                // Refresh always restarts from page 1, dropping any load-more progress.
                page = 1;
                HttpManager httpManager = HttpManager.getInstance();
                int timestamp = (int) System.currentTimeMillis();
                httpManager.clearParamMap();
                httpManager.setHeader("token", SharedPreferencesManager.getInstance().getString("token"));
                httpManager.addQueryParam("page", page);
                httpManager.addQueryParam("pageSize", pageSize);
                httpManager.addQueryParam("ts", timestamp);
                httpManager.addQueryParam("sign", MD5Util.MD5(page + pageSize + timestamp + "SIGN_SALT_PLACEHOLDER"));
                httpManager.create().getforumPushOut(httpManager.getQueryMap(), new CustomCallback<JsonArrayResult>() {
                    @Override
                    public void success(JsonArrayResult jsonArrayResult, Response response) {

                        super.success(jsonArrayResult, response);
                        Logger.e(jsonArrayResult.toString());
                        if (jsonArrayResult.getCode() == ErrorCode.SUCCESS_CODE) {
                            JsonArray datas = jsonArrayResult.getData();
                            //没有任何数据
                            if (datas.size() == 0) {
                                // An empty refresh only ends the spinner; the current rows stay on
                                // screen.
                                if (mPullListView != null) {
                                    mPullListView.onPullDownRefreshComplete();
                                }
                            } else {
                                // Both MsgList and the adapter are cleared before refilling, so
                                // the new page 1 replaces the old rows.
                                MsgList.clear();
                                adpater.clear();
                                int size = jsonArrayResult.getData().size();
                                for (int i = 0; i < size; i++) {
                                    try {
                                        JSONObject jsonObject = new JSONObject(jsonArrayResult.getData().get(i).toString());
                                        ForumMsgPush msg = (ForumMsgPush) JsonUtil.parse(jsonObject.toString(), ForumMsgPush.class);
                                        MsgList.add(msg);
                                    } catch (JSONException e) {
                                        Logger.e(e.toString());
                                    } catch (Exception e) {
                                        Logger.e(e.toString());
                                    }
                                }

                                adpater.notifyDataSetChanged();
                                if (mPullListView != null) {
                                    mPullListView.onPullDownRefreshComplete();
                                    // A refresh that returned rows reopens load-more, even after
                                    // an earlier empty page closed it.
                                    mPullListView.setHasMoreData(true);
                                }
                                setLastUpdateTime();
                            }
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        super.failure(error);
                        Logger.e(error.toString());
                        // On failure the spinner is ended and page stays 1.
                        if (mPullListView != null) {
                            mPullListView.onPullDownRefreshComplete();
                        }
                    }
                });
            } else {
                tvHint.setVisibility(View.VISIBLE);
                progress.setVisibility(View.VISIBLE);
                // page is advanced before the request so the query and signature carry the new
                // page. For example, page 1 becomes 2 and is signed as 2 + 10 + ts.
                page++;
                HttpManager httpManager = HttpManager.getInstance();
                int timestamp = (int) System.currentTimeMillis();
                httpManager.clearParamMap();
                httpManager.setHeader("token", SharedPreferencesManager.getInstance().getString("token"));
                httpManager.addQueryParam("page", page);
                httpManager.addQueryParam("pageSize", pageSize);
                httpManager.addQueryParam("ts", timestamp);
                httpManager.addQueryParam("sign", MD5Util.MD5(page + pageSize + timestamp + "SIGN_SALT_PLACEHOLDER"));

                httpManager.create().getforumPushOut(httpManager.getQueryMap(), new CustomCallback<JsonArrayResult>() {
                    @Override
                    public void success(JsonArrayResult jsonArrayResult, Response response) {

                        super.success(jsonArrayResult, response);
                        if (jsonArrayResult.getCode() == ErrorCode.SUCCESS_CODE) {
                            JsonArray datas = jsonArrayResult.getData();
                            //没有任何数据
                            if (datas.size() == 0) {
                                // An empty next page closes load-more and makes the footer report
                                // no more data. page stays advanced.
                                if (mPullListView != null) {
                                    mPullListView.onPullUpRefreshComplete();
                                    mPullListView.setHasMoreData(false);
                                    progress.setVisibility(View.GONE);
                                    tvHint.setVisibility(View.VISIBLE);
                                    tvHint.setText(R.string.pull_to_refresh_no_more_data);
                                }
                            } else {

                                // Rows are appended without clearing, so MsgList grows by up to
                                // pageSize per page.
                                int size = jsonArrayResult.getData().size();
                                for (int i = 0; i < size; i++) {
                                    try {
                                        JSONObject jsonObject = new JSONObject(jsonArrayResult.getData().get(i).toString());
                                        ForumMsgPush msg = (ForumMsgPush) JsonUtil.parse(jsonObject.toString(), ForumMsgPush.class);
                                        MsgList.add(msg);
                                    } catch (JSONException e) {
                                        Logger.e(e.toString());
                                    } catch (Exception e) {
                                        Logger.e(e.toString());
                                    }
                                }

                                adpater.notifyDataSetChanged();
                                if (mPullListView != null) {
                                    mPullListView.onPullUpRefreshComplete();
                                    mPullListView.setHasMoreData(true);
                                }
                                setLastUpdateTime();
                            }
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        super.failure(error);
                        Logger.e(error.toString());
                        // Stepping back lets the next scroll request the same page. For example, 2
                        // goes to 3, the request fails, and page returns to 2, so the retry asks
                        // for 3 again. Load-more stays open.
                        page--;
                        if (mPullListView != null) {
                            mPullListView.onPullUpRefreshComplete();
                            mPullListView.setHasMoreData(true);
                        }
                    }
                });
            }
        }
    }
}
