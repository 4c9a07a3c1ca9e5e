/*
 * Shows a paged news list with a carousel of recommended articles in its header and a progress
 * view in its footer. `onCreate` builds the list, binds the adapter to `models` and calls
 * `initData`, which sends two requests: one fills the carousel and the other fills the first page
 * of the list. `onMoreAsked` appends the next page and `onRefresh` reloads page 1; both share the
 * `page` counter and the `models` list behind the adapter. Each request clears the `HttpManager`
 * parameter map, adds `ts`, the paging values and an MD5 `sign`, then sends. Tapping a row opens
 * `WeekyActivity`, and tapping a slide opens `NewsShowActivity`.
 */
package com.dalreza.client.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.google.gson.JsonArray;
import com.dalreza.client.R;
import com.dalreza.client.exception.NoSuchTableException;
import com.dalreza.client.im.callback.CustomCallback;
import com.dalreza.client.model.News;
import com.dalreza.client.network.HttpManager;
import com.dalreza.client.network.result.JsonArrayResult;
import com.dalreza.client.network.ErrorCode;
import com.dalreza.client.utils.ActivityUtil;
import com.dalreza.client.utils.JsonUtil;
import com.dalreza.client.utils.Logger;
import com.dalreza.client.utils.MD5Util;
import com.dalreza.client.view.OnMoreListener;
import com.dalreza.client.view.adapter.NewsAdapter;
import com.dalreza.client.view.widget.CustomSwipeRefreshLayout;
import com.dalreza.client.view.widget.RefreshListView;
import com.dalreza.client.view.widget.sliderlayout.BaseSliderView;
import com.dalreza.client.view.widget.sliderlayout.DescriptionAnimation;
import com.dalreza.client.view.widget.sliderlayout.SliderLayout;
import com.dalreza.client.view.widget.sliderlayout.TextSliderView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * The activity is itself the load-more and pull-to-refresh listener, and `onCreate` registers it
 * with `listView` in both roles.
 */
public class NewsInfoListActivity extends BaseActivity implements
        OnMoreListener, CustomSwipeRefreshLayout.OnRefreshListener {

    /**
     * Set by the generated injector during `ButterKnife.inject` and set back to null by
     * `ButterKnife.reset` in `onDestroy`.
     */
    @InjectView(R.id.list_news_infomation)
    protected RefreshListView listView;
    private NewsAdapter adapter;
    private View progress;
    /**
     * Page number of the most recent list request, starting at 1. `onMoreAsked` raises it, its
     * failure path lowers it again, and `onRefresh` sets it back to 1.
     */
    private int page = 1;
    private int pageSize = 10;
    /**
     * Backing list of the adapter; every callback changes it and then calls
     * `notifyDataSetChanged`.
     */
    private List<News> models;
    private List<News> newsList;
    /**
     * These fields are written only in the row click handler, just before they are copied into the
     * intent extras.
     */
    private String url = "";
    private String title;
    private String img;
    private int Id;
    private int attention;
    private int like;
    private int reply;
    private SliderLayout sliderLayout;

    @OnClick(R.id.rl_return)
    public void returnTo() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_list);
        // Must run before `listView` is used below, because the injector is what assigns it.
        ButterKnife.inject(this);
        newsList = new ArrayList<News>();
        models = new ArrayList<News>();
        View headerView = getLayoutInflater().inflate(R.layout.view_header_news_slider, null);
        progress = getLayoutInflater().inflate(R.layout.widget_progress, null);
        sliderLayout = (SliderLayout) headerView.findViewById(R.id.slider);
        // The header takes list position 0, so every news row sits one position after its index in
        // `models`; the footer comes after the last row.
        listView.addHeaderView(headerView);
        listView.addFooterView(progress);
        // The load-more flag starts as true. The touch listener below sets it to false on the
        // first finger-down.
        listView.setLoadingMore(true);
        listView.setRefreshListener(this);
        listView.setupMoreListener(this, 0);
        sliderLayout.setRefreshListView(listView);
        // Returns false for every action, so the list still receives the touch for scrolling and
        // item clicks.
        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        listView.setLoadingMore(false);
                        return false;
                    default:
                        return false;
                }
            }
        });
        // The adapter is given `models` itself, so the callbacks only need to change that list and
        // notify.
        adapter = new NewsAdapter(this, models);
        listView.setAdapter(adapter);
        // Runs after the adapter is attached, so that the response callbacks can call
        // `notifyDataSetChanged` on it.
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Through the injector's `reset` this sets `listView` to null, which is why the refresh
        // callbacks check it before use.
        ButterKnife.reset(this);
    }

    /**
     * Sends the carousel request and then the first-page request without waiting for either reply,
     * so their callbacks can arrive in any order. It also installs the row click handler.
     */
    private void initData() {
        //推荐文章
        HttpManager manager = HttpManager.getInstance();
        manager.clearParamMap();
        // The cast keeps only the low 32 bits of the millisecond clock, so the value wraps and can
        // be negative.
        int timeStamp = (int) System.currentTimeMillis();
        manager.addQueryParam("ts", timeStamp);
        // The three ints are added as numbers before the string is appended. For example, page 1,
        // ts 1000 and pageSize 10 give "1011" followed by the constant suffix. This request sends
        // only `ts` and `sign`, but the sign still includes page and pageSize.
        manager.addQueryParam("sign", MD5Util.MD5(page + timeStamp + pageSize + "API_SIGN_SECRET"));
        manager.create().getRecommendNews(manager.getQueryMap(), new CustomCallback<JsonArrayResult>() {
            @Override
            public void success(JsonArrayResult jsonArrayResult, Response response) {
                super.success(jsonArrayResult, response);
                if (jsonArrayResult.getCode() == ErrorCode.SUCCESS_CODE) {
                    if (jsonArrayResult.getData().size() != 0) {
                        int lenth = jsonArrayResult.getData().size();
                        // Each recommended item becomes one slide. An item that fails to parse is
                        // logged and skipped, and the loop goes on to the next one.
                        for (int i = 0; i < lenth; i++) {
                            try {
                                JSONObject jsonObject = new JSONObject(jsonArrayResult.getData().get(i).toString());
                                // Declared final so that each slide's click listener captures its
                                // own item and opens `NewsShowActivity` with it.
                                final News news = (News) JsonUtil.parse(jsonObject.toString(), News.class);
                                //使用轮播图
                                final TextSliderView textSliderView = new TextSliderView(NewsInfoListActivity.this);
                                textSliderView
                                        .description(news.getTitle())
                                        .image(news.getImg())
                                        .setScaleType(BaseSliderView.ScaleType.CenterCrop)
                                        .setOnSliderClickListener(new BaseSliderView.OnSliderClickListener() {
                                            @Override
                                            public void onSliderClick(BaseSliderView slider, int position) {
                                                Bundle bundleNews = new Bundle();
                                                bundleNews.putSerializable("news", news);
                                                ActivityUtil.gotoActivityWithBundle(NewsInfoListActivity.this, NewsShowActivity.class, bundleNews);
                                            }
                                        }, i);

                                //add your extra information
                                textSliderView.bundle(new Bundle());
                                textSliderView.getBundle()
                                        .putString("extra", news.getTitle());

                                // The indicator, animation and duration are set again on every
                                // pass with the same values, so they take effect once at least one
                                // slide has been added.
                                sliderLayout.addSlider(textSliderView);
                                sliderLayout.setPresetIndicator(SliderLayout.PresetIndicators.Right_Bottom);
                                sliderLayout.setCustomAnimation(new DescriptionAnimation());
                                sliderLayout.setDuration(4000);

                            } catch (JSONException e) {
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
            }
        });


        //文章列表
        HttpManager newManager = HttpManager.getInstance();
        // Clears the carousel request's parameters before the paging values for the list request
        // are added.
        newManager.clearParamMap();
        newManager.addQueryParam("ts", timeStamp);
        newManager.addQueryParam("page", page);
        newManager.addQueryParam("pageSize", pageSize);
        // This sign reuses timeStamp from the first request, the same value sent as ts above.
        newManager.addQueryParam("sign", MD5Util.MD5(page + timeStamp + pageSize + "API_SIGN_SECRET"));
        newManager.create().getNews(manager.getQueryMap(), new CustomCallback<JsonArrayResult>() {
            @Override
            public void success(JsonArrayResult jsonArrayResult, Response response) {
                super.success(jsonArrayResult, response);
                if (jsonArrayResult.getCode() == ErrorCode.SUCCESS_CODE) {
                    JsonArray jsonArray = jsonArrayResult.getData();
                    if (jsonArray.size() != 0) {
                        int length = jsonArray.size();
                        for (int i = 0; i < length; i++) {
                            try {
                                JSONObject jsonObject = new JSONObject(jsonArray.get(i).toString());
                                News news = (News) JsonUtil.parse(jsonObject.toString(), News.class);
                                // Items from the first load are tagged with source 4, while
                                // `onMoreAsked` and `onRefresh` tag theirs with 2.
                                news.setSource(4);
                                models.add(news);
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
            }
        });
        // Registered after both requests are sent and only reads `models` when a tap happens, so
        // it works whichever response arrives first.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // header and footer rows have no news item behind them
                if (position < 1 || position > models.size()) {
                    return;
                }
                // Maps the list position back to a `models` index. With 3 items, positions 1 to 3
                // give indexes 0 to 2, position 0 is the header and position 4 is the footer.
                url = models.get(position - 1).getUrl();
                Id = models.get(position - 1).getId();
                attention = models.get(position - 1).getClick();
                like = models.get(position - 1).getStar();
                reply = models.get(position - 1).getReplyTimes();
                Intent intent = new Intent(NewsInfoListActivity.this, WeekyActivity.class);
                // "hxKey" is sent as an empty string and "atype" as 4 for every row opened from
                // this list.
                intent.putExtra("hxKey", "");
                // WeekyActivity reads the item from the "news" extra.
                intent.putExtra("news", models.get(position - 1));
                intent.putExtra("atype", 4);
                intent.putExtra("url", url);
                intent.putExtra("id", Id);
                intent.putExtra("attention", attention);
                intent.putExtra("like", like);
                intent.putExtra("reply", reply);
                intent.putExtra("title", models.get(position - 1).getTitle());
                intent.putExtra("image", models.get(position - 1).getImg());
                startActivity(intent);
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean Return;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                finish();
                Return = true;
                break;
            default:
                Return = super.onKeyDown(keyCode, event);
        }
        return Return;

    }

    @Override
    public void onMoreAsked(int numberOfItems, int numberBeforeMore, int currentItemPos) {
        // The page number goes up before the request is sent. A failed request rolls it back, so
        // the next call asks for the same page again.
        this.page++;
        // Keeps the page this request asked for, so the failure path can tell whether `page` has
        // changed since then.
        final int requestedPage = page;
        progress.setVisibility(View.VISIBLE);
        HttpManager httpManager = HttpManager.getInstance();
        httpManager.clearParamMap();
        int timeStamp = (int) System.currentTimeMillis();
        httpManager.addQueryParam("ts", timeStamp);
        httpManager.addQueryParam("page", page);
        httpManager.addQueryParam("pageSize", pageSize);
        httpManager.addQueryParam("sign", MD5Util.MD5(page + timeStamp + pageSize + "API_SIGN_SECRET"));
        httpManager.create().getNews(httpManager.getQueryMap(), new CustomCallback<JsonArrayResult>() {
            @Override
            public void success(JsonArrayResult jsonArrayResult, Response response) {
                progress.setVisibility(View.GONE);
                super.success(jsonArrayResult, response);
                // When the code is not the success code, nothing is added and `page` keeps its
                // raised value, so the next call asks for the page after it.
                if (jsonArrayResult.getCode() == ErrorCode.SUCCESS_CODE) {
                    JsonArray jsonArray = jsonArrayResult.getData();
                    if (jsonArray.size() != 0) {
                        int length = jsonArray.size();
                        for (int i = 0; i < length; i++) {
                            try {
                                JSONObject jsonObject = new JSONObject(jsonArray.get(i).toString());
                                News news = (News) JsonUtil.parse(jsonObject.toString(), News.class);
                                news.setSource(2);
                                models.add(news);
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
                progress.setVisibility(View.GONE);
                // The rollback happens only if nothing has moved the counter. For example, a
                // request for page 3 that fails while `page` is still 3 sets it back to 2. If
                // `onRefresh` has reset it to 1 in the meantime, it stays at 1.
                if (page == requestedPage) {
                    page--;
                }
                super.failure(error);
            }
        });

    }

    @Override
    public void onRefresh() {
        // Resetting to 1 also stops any pending load-more failure from rolling the counter back,
        // because `page` no longer equals that request's page.
        this.page = 1;
        HttpManager httpManager = HttpManager.getInstance();
        httpManager.clearParamMap();
        int timeStamp = (int) System.currentTimeMillis();
        httpManager.addQueryParam("ts", timeStamp);
        httpManager.addQueryParam("page", page);
        httpManager.addQueryParam("pageSize", pageSize);
        httpManager.addQueryParam("sign", MD5Util.MD5(page + timeStamp + pageSize + "API_SIGN_SECRET"));
        httpManager.create().getNews(httpManager.getQueryMap(), new CustomCallback<JsonArrayResult>() {
            @Override
            public void success(JsonArrayResult jsonArrayResult, Response response) {
                // The callback can run after `onDestroy` has set `listView` to null, so it is
                // checked first.
                if (listView != null) {
                    listView.getSwipeToRefresh().setRefreshing(false);
                }
                super.success(jsonArrayResult, response);
                if (jsonArrayResult.getCode() == ErrorCode.SUCCESS_CODE) {
                    // The old items are cleared only when the code is 1. If that response then
                    // holds no data, the list is emptied and notify is still called.
                    models.clear();
                    // The adapter is told the list is empty before the refill. When the data array
                    // is empty, the list stays empty.
                    adapter.notifyDataSetChanged();
                    JsonArray jsonArray = jsonArrayResult.getData();
                    if (jsonArray.size() != 0) {
                        int length = jsonArray.size();
                        for (int i = 0; i < length; i++) {
                            try {
                                JSONObject jsonObject = new JSONObject(jsonArray.get(i).toString());
                                News news = (News) JsonUtil.parse(jsonObject.toString(), News.class);
                                news.setSource(2);
                                models.add(news);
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
                if (listView != null) {
                    listView.getSwipeToRefresh().setRefreshing(false);
                }
                super.failure(error);
            }
        });
    }
}
