/*
 * Shows a paged list of forum posts for the "yulin" value passed in the intent extras, fetched
 * from the server through HttpManager.getMyCard. onCreate injects the views, sets up the
 * pull-to-refresh list and its footer, and loads page 1. Pulling down reloads page 1 and replaces
 * the list. Pulling up asks for the next page and appends it. Both gestures go through
 * GetDataTask, which waits and then sends the request on the main thread, choosing the case from
 * mIsStart. cardlist is the single list behind the adapter, and page records the last page
 * requested.
 */
package com.dalreza.client.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.google.gson.JsonArray;
import com.dalreza.client.R;
import com.dalreza.client.database.SharedPreferencesManager;
import com.dalreza.client.im.callback.CustomCallback;
import com.dalreza.client.model.Forum;
import com.dalreza.client.network.HttpManager;
import com.dalreza.client.network.result.JsonArrayResult;
import com.dalreza.client.network.ErrorCode;
import com.dalreza.client.utils.JsonUtil;
import com.dalreza.client.utils.Logger;
import com.dalreza.client.utils.MD5Util;
import com.dalreza.client.view.adapter.MyCardAdpter;
import com.dalreza.client.view.widget.RefreshListView;
import com.dalreza.client.view.widget.pullrefreshlistview.PullToRefreshBase;
import com.dalreza.client.view.widget.pullrefreshlistview.PullToRefreshListView;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * mPullListView calls onPullDownToRefresh and onPullUpToRefresh because onCreate registers this
 * activity as its OnRefreshListener.
 */
public class PersonCardActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener<ListView> {

    @InjectView(R.id.lv_card)
    protected RefreshListView lvCard;
    @InjectView(R.id.plv_card)
    protected PullToRefreshListView mPullListView;
    @InjectView(R.id.tv_left_title)
    protected TextView tvLeft;

    @InjectView(R.id.toolbar)
    protected Toolbar toolbar;

    private MyCardAdpter adapter;
    private List<Forum> cardlist;
    private ListView plvCard;
    private HttpManager manager;

    /**
     * Stays "" when there are no extras. Bundle.getString returns null if the bundle lacks the
     * key, and that value then goes into the query and the signature.
     */
    private String yulin = "";
    /**
     * 1 after the first load and after each pull-down; raised by one for each pull-up and lowered
     * again when that request fails.
     */
    private int page = 1;
    private int pageSize = 10;
    /**
     * Written by the refresh callbacks just before a GetDataTask starts and read in onPostExecute:
     * true means reload page 1, false means load the next page.
     */
    private boolean mIsStart = false;
    /**
     * Footer progress bar and hint text; the two are swapped between "loading" and "no more data".
     */
    private View progress;
    private TextView tvHint;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_card);
        // Must follow setContentView, because the injector looks the ids up in the content view
        // that has just been set.
        ButterKnife.inject(this);
        toolbar.setBackgroundColor(getResources().getColor(R.color.theme_material_primary));
        tvLeft.setText("个人帖子");

        Bundle bundle = getIntent().getExtras();
        if (bundle != null){
            yulin = bundle.getString("yulin");
        }

        cardlist = new ArrayList<>();

        // Kept final so the click listener can compare the clicked row against it and ignore taps
        // on the footer.
        final View footerView = getLayoutInflater().inflate(R.layout.pull_to_load_footer, null);
        progress = (ProgressBar) footerView.findViewById(R.id.pull_to_load_footer_progressbar);
        tvHint = (TextView) footerView.findViewById(R.id.pull_to_load_footer_hint_textview);


        if (mPullListView != null) {
            plvCard = mPullListView.getRefreshableView();
            mPullListView.setPullLoadEnabled(false);
            mPullListView.setScrollLoadEnabled(true);
            mPullListView.setOnRefreshListener(this);
            plvCard.addFooterView(footerView);

            plvCard.setVerticalScrollBarEnabled(false);
            plvCard.setDivider(getResources().getDrawable(R.color.trans));
            // The adapter is given this same cardlist instance, so every update mutates cardlist
            // in place (clear, add, addAll) and then calls notifyDataSetChanged instead of
            // assigning a new list.
            adapter = new MyCardAdpter(this, cardlist);

            plvCard.setAdapter(adapter);
            plvCard.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // For any row other than the footer, i is used directly as the index into
                    // cardlist.
                    if (view != footerView) {
                        Intent intent = new Intent(PersonCardActivity.this, ForumDetailActivity.class);
                        intent.putExtra("forum", (Serializable) cardlist.get(i));
                        intent.putExtra("fromMyCard", true);
                        startActivity(intent);
                    }
                }
            });

            manager = HttpManager.getInstance();
            int ts = (int) System.currentTimeMillis();
            // manager comes from getInstance and is cleared before every request so that
            // parameters from an earlier request do not carry over into this one.
            manager.clearParamMap();
            manager.setHeader("token", SharedPreferencesManager.getInstance().getString("token"));
            manager.addQueryParam("yulin", yulin);
            manager.addQueryParam("page", page);
            manager.addQueryParam("pageSize", pageSize);
            manager.addQueryParam("ts", ts);
            // The signature is the MD5 of yulin, page, pageSize and ts joined as text, followed by
            // a fixed suffix. For example, yulin "abc", page 1, pageSize 10 and ts 12345 hash
            // "abc11012345" plus the suffix. The four values must match the query parameters
            // above.
            manager.addQueryParam("sign", MD5Util.MD5(yulin + page + pageSize + ts + "SIGN_SECRET_PLACEHOLDER"));
            manager.create().getMyCard(manager.getQueryMap(), new CustomCallback<JsonArrayResult>() {
                @Override
                public void success(JsonArrayResult data, Response response) {
                    super.success(data, response);
                    data.getData();
                    // The first load replaces whatever the list held. Unlike the refresh paths,
                    // this callback does not check the result code.
                    cardlist.clear();

                    // Each element is parsed on its own. Forum fields come from JsonUtil, and imgs
                    // is stored as the JSON text of its array. getJSONArray throws when "imgs" is
                    // missing, so that element is logged and skipped while the rest are still
                    // added.
                    for (int i = 0, len = data.getData().size(); i < len; i++) {
                        try {
                            JSONObject object = new JSONObject(data.getData().get(i).toString());
                            Forum card = (Forum) JsonUtil.parse(object.toString(), Forum.class);
                            card.setImgs(object.getJSONArray("imgs").toString());
                            cardlist.add(card);
                        } catch (JSONException e) {
                            Logger.e(e.toString());
                        } catch (Exception e) {
                            Logger.e(e.toString());
                        }
                    }
                    adapter.notifyDataSetChanged();

                    if (mPullListView != null) {
                        // The first page is shown through the pull-up completion path, which ends
                        // any loading state in the footer.
                        mPullListView.onPullUpRefreshComplete();
                    }

                    setLastUpdateTime();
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
    protected void onDestroy() {
        super.onDestroy();
        ButterKnife.reset(this);
    }

    public void back(View view) {
        finish();
    }

    /**
     * Keeps every post whose id differs from the given one, so all posts with that id are removed.
     * An unknown id leaves the list unchanged but still notifies the adapter.
     */
    public void delete(int id) {
        List<Forum> list = new ArrayList<Forum>();
        for (Forum forum : cardlist) {
            if (forum.getId() != id) {
                list.add(forum);
            }
        }
        cardlist.clear();
        cardlist.addAll(list);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // The flag must be set before execute, because onPostExecute reads it later to pick the
        // reload branch.
        mIsStart = true;
        new GetDataTask().execute();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        mIsStart = false;
        new GetDataTask().execute();
    }

    private class GetDataTask extends AsyncTask<Void, Void, List<Forum>> {
        // 后台处理部分
        @Override
        protected List<Forum> doInBackground(Void... params) {
            // Simulates a background job.
            try {
                Thread.sleep(1500);
            } catch (InterruptedException e) {
            }
            // The result is not used by onPostExecute, which reads the shared fields directly.
            return cardlist;
        }

        @Override
        protected void onPostExecute(List<Forum> result) {
            super.onPostExecute(result);
            if (mIsStart) {
                // A pull-down always restarts paging from the first page.
                page = 1;
                int ts = (int) System.currentTimeMillis();
                manager.clearParamMap();
                manager.setHeader("token", SharedPreferencesManager.getInstance().getString("token"));
                manager.addQueryParam("yulin", yulin);
                manager.addQueryParam("page", page);
                manager.addQueryParam("pageSize", pageSize);
                manager.addQueryParam("ts", ts);
                manager.addQueryParam("sign", MD5Util.MD5(yulin + page + pageSize + ts + "SIGN_SECRET_PLACEHOLDER"));
                manager.create().getMyCard(manager.getQueryMap(), new CustomCallback<JsonArrayResult>() {
                    @Override
                    public void success(JsonArrayResult data, Response response) {
                        super.success(data, response);
                        if (data.getCode() == ErrorCode.SUCCESS_CODE) {
                            JsonArray array = data.getData();
                            // An empty first page leaves the current list on screen and only ends
                            // the refresh animation.
                            if (array.size() == 0) {
                                if (mPullListView != null) {
                                    mPullListView.onPullDownRefreshComplete();
                                }
                            } else {
                                // A non-empty first page replaces the whole list, dropping pages
                                // added by earlier pull-ups.
                                cardlist.clear();
                                for (int i = 0, len = data.getData().size(); i < len; i++) {
                                    try {
                                        JSONObject object = new JSONObject(data.getData().get(i).toString());
                                        Forum card = (Forum) JsonUtil.parse(object.toString(), Forum.class);
                                        card.setImgs(object.getJSONArray("imgs").toString());
                                        cardlist.add(card);
                                    } catch (JSONException e) {
                                        Logger.e(e.toString());
                                    } catch (Exception e) {
                                        Logger.e(e.toString());
                                    }
                                }
                                adapter.notifyDataSetChanged();

                                if (mPullListView != null) {
                                    mPullListView.onPullDownRefreshComplete();
                                    // Setting hasMoreData back to true and showing the progress
                                    // bar undoes an earlier "no more data" state, so scrolling can
                                    // load pages again.
                                    mPullListView.setHasMoreData(true);
                                    tvHint.setVisibility(View.GONE);
                                    progress.setVisibility(View.VISIBLE);
                                }

                                setLastUpdateTime();
                            }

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
                // The footer shows the progress bar while the next page loads.
                tvHint.setVisibility(View.GONE);
                progress.setVisibility(View.VISIBLE);

                // page goes up before the request; it is lowered again on failure or a code other
                // than 1, but not on an empty page.
                page++;
                int ts = (int) System.currentTimeMillis();
                manager.clearParamMap();
                manager.setHeader("token", SharedPreferencesManager.getInstance().getString("token"));
                manager.addQueryParam("yulin", yulin);
                manager.addQueryParam("page", page);
                manager.addQueryParam("pageSize", pageSize);
                manager.addQueryParam("ts", ts);
                manager.addQueryParam("sign", MD5Util.MD5(yulin + page + pageSize + ts + "SIGN_SECRET_PLACEHOLDER"));
                manager.create().getMyCard(manager.getQueryMap(), new CustomCallback<JsonArrayResult>() {
                    @Override
                    public void success(JsonArrayResult data, Response response) {
                        super.success(data, response);
                        if (data.getCode() == ErrorCode.SUCCESS_CODE) {
                            JsonArray array = data.getData();
                            // An empty page ends paging: hasMoreData becomes false and the footer
                            // shows the no-more-data hint. For example, after pages 1 and 2, a
                            // pull-up raises page to 3, and an empty reply leaves page at 3.
                            if (array.size() == 0) {
                                if (mPullListView != null) {
                                    mPullListView.onPullUpRefreshComplete();
                                    mPullListView.setHasMoreData(false);
                                    progress.setVisibility(View.GONE);
                                    tvHint.setVisibility(View.VISIBLE);
                                    tvHint.setText(R.string.pull_to_refresh_no_more_data);
                                }
                            } else {
                                // New posts are appended after the existing ones, with no
                                // clearing.
                                for (int i = 0, len = data.getData().size(); i < len; i++) {
                                    try {
                                        JSONObject object = new JSONObject(data.getData().get(i).toString());
                                        Forum card = (Forum) JsonUtil.parse(object.toString(), Forum.class);
                                        card.setImgs(object.getJSONArray("imgs").toString());
                                        cardlist.add(card);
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

                                setLastUpdateTime();
                            }
                        } else {
                            // A non-success code undoes the increment, so the next pull-up asks
                            // for the same page again. For example, page 3 goes back to 2 and the
                            // retry requests 3.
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
                        // On a network failure the page is lowered in the same way, and
                        // hasMoreData stays true so that another pull-up can retry.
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

    private void setLastUpdateTime() {
        // The label shows the time the list was last filled, taken from the current clock.
        String text = formatDateTime(System.currentTimeMillis());
        if (null != mPullListView) {
            mPullListView.setLastUpdatedLabel(text);
        }
    }

    private String formatDateTime(long time) {
        // A zero time gives an empty label. setLastUpdateTime passes the current clock, so it does
        // not take this branch.
        if (0 == time) {
            return "";
        }

        String mDateFormat = "MM-dd HH:mm";
        // Month-day and 24-hour time, using the default locale and time zone. A new
        // SimpleDateFormat is built on each call, so no formatter instance is shared.
        return new SimpleDateFormat(mDateFormat).format(new Date(time));
    }
}
