/*
 * Shows a paged list of news items fetched from the server, with pull-to-refresh and load-more
 * driven by a BGARefreshLayout. onCreate wires up the layout's delegate, the list footer and an
 * animating adapter wrapper, then loads page 1. Both delegate callbacks wait 2 s and then call
 * setSpecialData, the only method that requests and parses data. The page counter and the
 * accumulated newsList are shared by every request: a refresh resets them, a load-more advances
 * the page and appends, and a failed load-more steps the page back.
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
import com.dalreza.client.exception.NoSuchTableException;
import com.dalreza.client.im.callback.CustomCallback;
import com.dalreza.client.model.News;
import com.dalreza.client.network.HttpManager;
import com.dalreza.client.network.result.JsonArrayResult;
import com.dalreza.client.network.ErrorCode;
import com.dalreza.client.utils.JsonUtil;
import com.dalreza.client.utils.Logger;
import com.dalreza.client.utils.MD5Util;
import com.dalreza.client.view.adapter.NewsAdapter;
import com.dalreza.client.view.widget.bgarefreshlayout.BGAMoocStyleRefreshViewHolder;
import com.dalreza.client.view.widget.bgarefreshlayout.BGARefreshLayout;
import com.dalreza.client.view.widget.listviewanimation.SwingBottomInAnimationAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class NewsListActivity extends BaseActivity implements BGARefreshLayout.BGARefreshLayoutDelegate {
    @InjectView(R.id.tv_left_title)
    protected TextView tvTitle;
    @InjectView(R.id.lv_ar)
    protected ListView lvAr;
    /**
     * Every item parsed since the last refresh. The whole list is handed to the adapter after each
     * successful non-empty load.
     */
    private List<News> newsList;
    private NewsAdapter adapter;
    @InjectView(R.id.bga_refreshlayout)
    protected BGARefreshLayout mRefreshLayout;
    private SwingBottomInAnimationAdapter swingBottomInAnimationAdapter;
    /**
     * List footer that holds progressBar and tvHint. It serves as the load-more indicator because
     * the refresh layout's own loading-more view is switched off in onCreate.
     */
    private View footerView;
    private ProgressBar progressBar;
    private TextView tvHint;
    /**
     * 1-based number of the last page requested. setSpecialData resets it to 1 on refresh and
     * moves it by one on load-more.
     */
    private int page = 1;
    /**
     * Sent as the page size and also summed into the request signature.
     */
    private int pageSize = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_information_list);
        ButterKnife.inject(this);
        tvTitle.setText("往期故事");
        newsList = new ArrayList<>();
        footerView = LayoutInflater.from(this).inflate(R.layout.pull_to_load_footer, null);
        tvHint = (TextView) footerView.findViewById(R.id.pull_to_load_footer_hint_textview);
        progressBar = (ProgressBar) footerView.findViewById(R.id.pull_to_load_footer_progressbar);
        mRefreshLayout.setDelegate(this);
        mRefreshLayout.setIsShowLoadingMoreView(false);
        lvAr.setOverScrollMode(lvAr.OVER_SCROLL_NEVER);
        lvAr.addFooterView(footerView);
        adapter = new NewsAdapter(this);
        mRefreshLayout.setRefreshViewHolder(new BGAMoocStyleRefreshViewHolder(this, true));
        // The list gets the animation wrapper, but data updates still go straight to NewsAdapter.
        swingBottomInAnimationAdapter = new SwingBottomInAnimationAdapter(adapter);
        swingBottomInAnimationAdapter.setAbsListView(lvAr);
        lvAr.setAdapter(swingBottomInAnimationAdapter);
        // Initial load takes the same path as a pull-to-refresh, without the 2 s delay.
        setSpecialData(false);
    }


    /**
     * isPull true requests the next page and appends it. false restarts from page 1 and empties
     * the list and adapter first, so the response replaces what was shown.
     */
    private void setSpecialData(final boolean isPull) {
        if (isPull) {
            page++;
            tvHint.setText(R.string.xsearch_loading);

        } else {
            page = 1;
            adapter.clear();
            newsList.clear();
        }
        tvHint.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        HttpManager httpManager = HttpManager.getInstance();
        // Parameters are cleared first, so none left on the HttpManager instance by an earlier
        // request are sent again.
        httpManager.clearParamMap();
        // The cast narrows the millisecond clock to an int, keeping its low 32 bits. The same int
        // goes into ts and into the signature.
        int timestamp = (int) System.currentTimeMillis();
        httpManager.addQueryParam("queryData", "");
        httpManager.addQueryParam("page", page);
        httpManager.addQueryParam("pageSize", pageSize);
        httpManager.addQueryParam("ts", timestamp);
        // page, pageSize and timestamp are added as ints before the string join, because +
        // evaluates left to right. For example, page 1, pageSize 10 and ts 5000 sign the text
        // "5011" followed by the fixed suffix.
        httpManager.addQueryParam("sign", MD5Util.MD5(page + pageSize + timestamp + "SIGN_SALT_PLACEHOLDER"));

        httpManager.create().getSpecial(httpManager.getQueryMap(), new CustomCallback<JsonArrayResult>() {
            @Override
            public void success(JsonArrayResult jsonArrayResult, Response response) {
                super.success(jsonArrayResult, response);
                // A non-success code stops the spinner and hides the progress bar but leaves page
                // and the hint unchanged.
                if (jsonArrayResult.getCode() == ErrorCode.SUCCESS_CODE) {
                    JsonArray jsonElements = jsonArrayResult.getData();
                    // An empty array stops the matching spinner and shows the no-more-data hint.
                    // After a load-more, page stays advanced.
                    if (jsonElements.size() == 0) {
                        // ButterKnife.reset in onDestroy nulls mRefreshLayout, so a response that
                        // arrives after the activity is destroyed skips it.
                        if (mRefreshLayout != null) {
                            if (isPull) {
                                mRefreshLayout.endLoadingMore();
                            } else {
                                mRefreshLayout.endRefreshing();
                            }
                        }
                        progressBar.setVisibility(View.GONE);
                        tvHint.setVisibility(View.VISIBLE);
                        tvHint.setText(R.string.pull_to_refresh_no_more_data);

                    } else {
                        int size = jsonElements.size();
                        // On page 1 the loop starts at index 1, so the first element of the first
                        // page is not added; later pages start at 0. With 10 items on page 1, only
                        // 9 are added.
                        for (int i = page == 1 ? 1 : 0; i < size; i++) {
                            try {
                                // Each element is turned back into text and parsed into News. A
                                // failure is logged, and only that element is dropped.
                                JSONObject jsonObject = new JSONObject(jsonElements.get(i).toString());
                                News news = (News) JsonUtil.parse(jsonObject.toString(), News.class);
                                news.setSource(2);
                                newsList.add(news);
                            } catch (JSONException e) {
                                Logger.e(e.toString());
                            } catch (NoSuchTableException e) {
                                Logger.e(e.toString());
                            } catch (Exception e) {
                                Logger.e(e.toString());
                            }
                        }

                        // The full accumulated list is passed each time, not just the new page.
                        adapter.setDatas(newsList);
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
                if (isPull) {
                    // Undoing the increment lets the next load-more ask for the same page. For
                    // example, page 2 moves to 3, the request fails, page returns to 2, and the
                    // next attempt requests 3 again.
                    page--;
                }
                progressBar.setVisibility(View.GONE);
                tvHint.setText(R.string.pull_to_refresh_footer_hint_ready);
                if (mRefreshLayout != null) {
                    if (isPull) {
                        mRefreshLayout.endLoadingMore();
                    } else {
                        mRefreshLayout.endRefreshing();
                    }
                }
            }
        });
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // The refresh request starts after a 2 s delay on the main thread. The layout stays in its
        // refreshing state until the response ends it.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                setSpecialData(false);
            }
        }, 2000);
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // The next page is requested after the same 2 s delay. The method returns true in every
        // case.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                setSpecialData(true);
            }
        }, 2000);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the three injected views are nulled. Callbacks check mRefreshLayout but still use
        // progressBar and tvHint directly.
        ButterKnife.reset(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the activity directly; every other key gets the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            NewsListActivity.this.finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }


    /**
     * Finishes the activity, as the back key does.
     */
    public void onBack(View view) {
        NewsListActivity.this.finish();
    }
}
