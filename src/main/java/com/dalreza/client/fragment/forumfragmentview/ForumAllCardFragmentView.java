/*
 * Shows a paged, date-sorted list of forum cards of every type, with pull-to-refresh, load-more
 * and a button that opens the card-writing screen. Refresh, load-more (each after a 2 s delay),
 * the initial load and two event-bus events all go through setForumData. setForumData builds a
 * signed query on the shared HttpManager and, in its callback, appends parsed cards to forumList
 * and ends the matching indicator. The fields page and forumList and the footer views are state
 * shared between each request and its callback.
 */
package com.dalreza.client.fragment.forumfragmentview;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.shamanland.fab.FloatingActionButton;
import com.shamanland.fab.ShowHideOnScroll;
import com.dalreza.client.R;
import com.dalreza.client.activity.ForumWriteActivity;
import com.dalreza.client.database.SharedPreferencesManager;
import com.dalreza.client.eventbus.EventBusHelper;
import com.dalreza.client.eventbus.event.DeleteForumCardEvent;
import com.dalreza.client.eventbus.event.ForumTypeEvent;
import com.dalreza.client.fragment.BaseFragment;
import com.dalreza.client.im.callback.CustomCallback;
import com.dalreza.client.model.Forum;
import com.dalreza.client.network.HttpManager;
import com.dalreza.client.network.result.JsonArrayResult;
import com.dalreza.client.network.ErrorCode;
import com.dalreza.client.utils.JsonUtil;
import com.dalreza.client.utils.Logger;
import com.dalreza.client.utils.MD5Util;
import com.dalreza.client.view.adapter.ForumChoiceAdapter;
import com.dalreza.client.view.widget.bgarefreshlayout.BGAMoocStyleRefreshViewHolder;
import com.dalreza.client.view.widget.bgarefreshlayout.BGARefreshLayout;
import com.dalreza.client.view.widget.listviewanimation.SwingBottomInAnimationAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class ForumAllCardFragmentView extends BaseFragment implements BGARefreshLayout.BGARefreshLayoutDelegate {
    @InjectView(R.id.fab)
    protected FloatingActionButton floatingActionButton;
    private final String TYPE_ZERO = "0";
    private String forumType = TYPE_ZERO;//TYPE_ZERO 查询所有类型卡片
    private final int SORT_SECOND = 2; // sort 排序方式，1：根据卡片各点数排序，2：按日期
    private int sort = SORT_SECOND;
    /**
     * Pages are numbered from 1; a refresh resets this to 1 and each load-more advances it before
     * its request is sent.
     */
    private int page = 1;
    private int pageSize = 10;
    /**
     * Accumulates cards across all loaded pages and is what the adapter receives; only a full
     * reload clears it.
     */
    private List<Forum> forumList;
    private ForumChoiceAdapter adapter;
    private HttpManager manager;
    @InjectView(R.id.bga_refreshlayout)
    protected BGARefreshLayout mRefreshLayout;
    @InjectView(R.id.lv_forum)
    protected ListView lvForum;
    private SwingBottomInAnimationAdapter swingBottomInAnimationAdapter;
    private TextView tvHint;
    private ProgressBar progressBar;
    private View footerView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_forumlist, container, false);
        // Injection must come first: every use of mRefreshLayout, lvForum and floatingActionButton
        // below depends on it.
        ButterKnife.inject(this, view);
        new EventBusHelper().register(this);
        SharedPreferencesManager.init(getContext());
        forumList = new ArrayList<>();
        // The footer carries this list's loading hint and progress bar, since the refresh layout's
        // own load-more view is switched off below.
        footerView = inflater.inflate(R.layout.pull_to_load_footer, null);
        tvHint = (TextView) footerView.findViewById(R.id.pull_to_load_footer_hint_textview);
        progressBar = (ProgressBar) footerView.findViewById(R.id.pull_to_load_footer_progressbar);
        mRefreshLayout.setDelegate(this);
        mRefreshLayout.setIsShowLoadingMoreView(false);//不显示上啦加载的底部
        // The footer is added before setAdapter, an order older Android ListView versions require.
        lvForum.addFooterView(footerView);
        lvForum.setOverScrollMode(lvForum.OVER_SCROLL_NEVER);//防止listview滑到底au那个反馈
        lvForum.setOnTouchListener(new ShowHideOnScroll(floatingActionButton));
        adapter = new ForumChoiceAdapter(getContext());
        mRefreshLayout.setRefreshViewHolder(new BGAMoocStyleRefreshViewHolder(getContext(), true));
        // The list is given the animating wrapper, while data changes are made on the inner
        // adapter.
        swingBottomInAnimationAdapter = new SwingBottomInAnimationAdapter(adapter);
        swingBottomInAnimationAdapter.setAbsListView(lvForum);
        lvForum.setAdapter(swingBottomInAnimationAdapter);
        setForumData(false);
        pressEvent();
        return view;
    }

    /**
     * Loads one page of cards asynchronously: isPull true asks for the next page and appends it,
     * false empties the adapter and forumList and asks for page 1. Every outcome ends the
     * indicator isPull names while the layout is still bound.
     */
    private void setForumData(boolean isPull) {
        if (isPull) {
            // Page moves forward before the request; it is rolled back on a network failure but not
            // on an empty result, so after an empty page the next load-more asks for the page after it.
            page = page + 1;
            tvHint.setText(R.string.xsearch_loading);
        } else {
            page = 1;
            adapter.clear();
            forumList.clear();
        }
        tvHint.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        // Seconds since the epoch, cast to int; the same value goes into both the ts parameter and
        // the signature, so the two must stay in step.
        int ts = (int) (System.currentTimeMillis() / 1000);
        //sign 签名 sign=md5(forumType + sort + page + pageSize + ts + 密钥)
        manager = HttpManager.getInstance();
        // Parameters are cleared first because the manager comes from getInstance and is reused
        // across requests.
        manager.clearParamMap();
        manager.addQueryParam("forumType", forumType);
        manager.addQueryParam("sort", sort);
        manager.addQueryParam("page", page);
        manager.addQueryParam("pageSize", pageSize);
        manager.addQueryParam("ts", ts);
        // Because forumType is a String, the numbers after it are concatenated, not summed:
        // forumType "0", sort 2, page 1 and pageSize 10 give "02110", then the ts digits and the
        // key, before MD5.
        manager.addQueryParam("sign", MD5Util.MD5(forumType + sort + page + pageSize + ts + "YOUR_SIGN_KEY"));
        manager.create().getNewForum(manager.getQueryMap(), new CustomCallback<JsonArrayResult>() {
            @Override
            public void success(JsonArrayResult data, Response response) {
                // Any code other than 1 adds no cards, but the refresh or load-more indicator is
                // still ended.
                if (data.getCode() == ErrorCode.SUCCESS_CODE) {
                    // An empty page leaves earlier cards in place and turns the footer hint into
                    // the no-more-data text.
                    if (data.getData().size() == 0) {//假如没有数据了执行下面
                        // This can be null because onDestroy resets the injected views while a
                        // request may still be in flight; tvHint and progressBar are not injected.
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
                        int length = data.getData().size();
                        // Each item is reparsed from its text; a card that fails to parse or has
                        // no "imgs" array is logged and skipped while the rest are still added.
                        for (int i = 0; i < length; i++) {
                            try {
                                JSONObject jsonObject = new JSONObject(data.getData().get(i).toString());
                                Forum forum = JsonUtil.parse(jsonObject.toString(), Forum.class);
                                forum.setImgs(jsonObject.getJSONArray("imgs").toString());
                                forumList.add(forum);
                            } catch (JSONException e) {
                                Logger.e(e.toString());
                            } catch (Exception e) {
                                Logger.e(e.toString());
                            }
                        }

                        adapter.setDatas(forumList);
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
                } else if (mRefreshLayout != null) {
                    if (isPull) {
                        mRefreshLayout.endLoadingMore();
                    } else {
                        mRefreshLayout.endRefreshing();
                    }
                    progressBar.setVisibility(View.GONE);
                    tvHint.setText(R.string.pull_to_refresh_footer_hint_ready);
                }

            }

            @Override
            public void failure(RetrofitError error) {
                super.failure(error);
                Logger.e(error.toString());
                // Example: a load-more from page 3 asks for page 4; on failure page goes back to
                // 3, so the next load-more asks for page 4 again.
                if (isPull) {
                    page = page - 1;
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

    /**
     * The event's contents are not read; the list is simply reloaded from page 1 with the current
     * forumType.
     */
    public void onEventMainThread(ForumTypeEvent forumTypeEvent) {
        setForumData(false);
    }

    public void onEventMainThread(DeleteForumCardEvent event) {
        setForumData(false);
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // setForumData runs 2000 ms later on the looper of the thread that creates this Handler.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                setForumData(false);
            }
        }, 2000);

    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                setForumData(true);
            }
        }, 2000);//延时显示出
        // Returns true on every call, whether or not the last page was empty.
        return true;
    }

    private void pressEvent() {
        floatingActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), ForumWriteActivity.class);
                getContext().startActivity(intent);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Resetting nulls the injected views, which is why the request callbacks check
        // mRefreshLayout before touching it.
        ButterKnife.reset(this);
        new EventBusHelper().unregister(this);
    }
}
