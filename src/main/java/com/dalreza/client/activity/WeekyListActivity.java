/*
 * Lists articles page by page. onCreate wires a refresh layout and a ListView with a loading
 * footer and an animated adapter over one shared newsList, then loads page 1. Pull-down refresh
 * and load-more both call setArticleData after a 2000 ms delay: a refresh restarts at page 1 and
 * empties the list, while a load-more moves to the next page. Each response is parsed into News
 * items that are appended to newsList and pushed to the adapter. The footer's text and spinner
 * show whether a load is running, finished or out of data.
 */
package com.dalreza.client.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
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
import com.dalreza.client.view.adapter.InformationAdapter;
import com.dalreza.client.view.widget.bgarefreshlayout.BGAMoocStyleRefreshViewHolder;
import com.dalreza.client.view.widget.bgarefreshlayout.BGARefreshLayout;
import com.dalreza.client.view.widget.listviewanimation.SwingBottomInAnimationAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class WeekyListActivity extends BaseActivity implements BGARefreshLayout.BGARefreshLayoutDelegate {
    @InjectView(R.id.bga_refreshlayout)protected BGARefreshLayout mRefreshLayout;
    @InjectView(R.id.lv_ar)protected ListView lvAr;
    private SwingBottomInAnimationAdapter swingBottomInAnimationAdapter;
    private View footerView;
    private TextView tvHint;
    private ProgressBar progressBar;
    private InformationAdapter adapter;
    /**
     * The same list is handed to the adapter and grows across pages; it is cleared only on a
     * refresh.
     */
    private List<News> newsList;
    /**
     * 1-based number of the page most recently requested.
     */
    private int page =1;
    private int pageSize = 10;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_information_list);
        ButterKnife.inject(this);
        newsList = new ArrayList<>();
        footerView = LayoutInflater.from(this).inflate(R.layout.pull_to_load_footer, null);
        tvHint = (TextView) footerView.findViewById(R.id.pull_to_load_footer_hint_textview);
        progressBar = (ProgressBar) footerView.findViewById(R.id.pull_to_load_footer_progressbar);
        mRefreshLayout.setDelegate(this);
        // The layout's own load-more view is hidden; the list footer shows load progress instead.
        mRefreshLayout.setIsShowLoadingMoreView(false);
        lvAr.setOverScrollMode(AbsListView.OVER_SCROLL_NEVER);
        lvAr.addFooterView(footerView);
        adapter = new InformationAdapter(this,newsList);
        mRefreshLayout.setRefreshViewHolder(new BGAMoocStyleRefreshViewHolder(this, true));
        // The wrapper, not adapter, is set on the list, while data changes still go through
        // adapter.
        swingBottomInAnimationAdapter = new SwingBottomInAnimationAdapter(adapter);
        swingBottomInAnimationAdapter.setAbsListView(lvAr);
        lvAr.setAdapter(swingBottomInAnimationAdapter);
        setArticleData(false);
    }
    private void setArticleData(final boolean isPull){

        if (isPull){
            // page goes up before the request is sent and is stepped back if the request fails, so
            // a retried load-more asks for the same page again.
            page++;
            tvHint.setText(R.string.xsearch_loading);
        }else {
            page=1;
            // A refresh empties both the adapter and the shared list before page 1 is requested,
            // so it replaces the rows instead of appending duplicates.
            adapter.clear();
            newsList.clear();
        }
        tvHint.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        HttpManager manager = HttpManager.getInstance();
        // HttpManager is a shared singleton, so its parameter map is cleared first to keep an
        // earlier request's parameters out of this one.
        manager.clearParamMap();
        int timeStamp = (int) System.currentTimeMillis();
        manager.addQueryParam("page",page);
        manager.addQueryParam("pageSize",pageSize);
        manager.addQueryParam("ts",timeStamp);
        // The three ints are added before meeting the string; for example, page 2, pageSize 10 and
        // timestamp 1000 give "1012" plus the fixed suffix as the MD5 input.
        manager.addQueryParam("sign", MD5Util.MD5(page + pageSize + timeStamp + "YOUR_SIGN_SALT"));
        manager.create().getSdList(manager.getQueryMap(),new CustomCallback<JsonArrayResult>() {
            @Override
            public void success(JsonArrayResult data, Response response) {
                super.success(data, response);
                if(data.getCode()==ErrorCode.SUCCESS_CODE){
                    JsonArray datas = data.getData();
                    if(datas.size()==0){
                        // ButterKnife.reset in onDestroy nulls mRefreshLayout, so a response
                        // arriving after destruction skips these calls.
                        if (mRefreshLayout != null) {
                            if (isPull) {
                                mRefreshLayout.endLoadingMore();
                            } else {
                                mRefreshLayout.endRefreshing();
                            }
                        }
                        progressBar.setVisibility(View.GONE);
                        tvHint.setVisibility(View.VISIBLE);
                        // An empty page shows the no-more-data hint instead of the ready hint.
                        tvHint.setText(R.string.pull_to_refresh_no_more_data);
                    }else {
                        int size = datas.size();
                        for (int i=0;i<size;i++){
                            try {
                                // Each element goes from JSON text to a JSONObject, back to text,
                                // then to News; an element that fails to parse is logged and
                                // skipped, and the rest are still added.
                                JSONObject o = new JSONObject(datas.get(i).toString());
                                News news = (News) JsonUtil.parse(o.toString(),News.class);
                                // Every item loaded through this list is tagged with source 2.
                                news.setSource(2);
                                newsList.add(news);
                            } catch (JSONException e) {
                                Logger.e(e.toString());
                            } catch (NoSuchTableException e) {
                                Logger.e(e.toString());
                            } catch (Exception e){
                                Logger.e(e.toString());
                            }
                        }
                        // The whole accumulated list is passed, not just the new page.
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

                }else {
                    // An error code ends the indicators and shows the ready hint, just as a
                    // successful page does.
                    if (isPull) {
                        page--;
                    }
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
            }

            @Override
            public void failure(RetrofitError error) {
                super.failure(error);
                Logger.e(error.toString());
                // A network failure rolls the page back the same way an error code does.
                if (isPull) {
                    page--;
                }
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
        // Posting to the main looper delays the reload by 2000 ms; the refresh indicator stays up
        // until the response calls endRefreshing.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                setArticleData(false);
            }
        }, 2000);
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                setArticleData(true);
            }
        }, 2000);
        // Returns true right after scheduling the fetch.
        return true;
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        ButterKnife.reset(this);
    }
    public void onBack(View view){
        finish();
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the list directly.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
