/*
 * Shows a paged list of forum cards for one emotionStage, with pull-to-refresh and load-more, each
 * after a 1.5 s delay. onCreateView hides the floating button, reads the stored token, wires the
 * refresh layout and animated adapter chain, and loads page 1. setForumData sends a signed request
 * with the token as a header, appends parsed cards to forumList in its callback and ends the
 * matching indicator. A ForumUpdateEvent swaps in a new emotionStage and reloads from page 1.
 */
package com.dalreza.client.fragment.forumfragmentview;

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
import com.dalreza.client.R;
import com.dalreza.client.database.SharedPreferencesManager;
import com.dalreza.client.eventbus.EventBusHelper;
import com.dalreza.client.eventbus.event.ForumUpdateEvent;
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

public class ForumChoiceFragmentView extends BaseFragment implements BGARefreshLayout.BGARefreshLayoutDelegate {
    @InjectView(R.id.fab)
    protected FloatingActionButton floatingActionButton;
    /**
     * Read once in onCreateView and sent as the token header on every request; a later change in
     * shared preferences is not seen until the view is created again.
     */
    private String token = "";
    /**
     * Starts at 1 and is replaced only by a ForumUpdateEvent.
     */
    private int emotionStage = 1;
    private int page = 1;
    private int pageSize = 10;
    private List<Forum> forumList;
    private ForumChoiceAdapter adapter;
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
        ButterKnife.inject(this, view);
        new EventBusHelper().register(this);
        // The preferences manager is initialised before getInstance is used to read the token
        // below.
        SharedPreferencesManager.init(getContext());
        floatingActionButton.setVisibility(View.GONE);//第一个不要浮动按钮
        forumList = new ArrayList<>();
        token = SharedPreferencesManager.getInstance().getString("token");
        footerView = inflater.inflate(R.layout.pull_to_load_footer, null);
        tvHint = (TextView) footerView.findViewById(R.id.pull_to_load_footer_hint_textview);
        progressBar = (ProgressBar) footerView.findViewById(R.id.pull_to_load_footer_progressbar);
        mRefreshLayout.setDelegate(this);
        // The layout's own load-more view is shown here; the inflated footer's hint and progress
        // bar are still updated by each request.
        mRefreshLayout.setIsShowLoadingMoreView(true);//显示上啦加载的底部
        lvForum.setOverScrollMode(lvForum.OVER_SCROLL_NEVER);//防止listview滑到底au那个反馈
        adapter = new ForumChoiceAdapter(getContext());
        mRefreshLayout.setRefreshViewHolder(new BGAMoocStyleRefreshViewHolder(getContext(), true));
        swingBottomInAnimationAdapter = new SwingBottomInAnimationAdapter(adapter);
        swingBottomInAnimationAdapter.setAbsListView(lvForum);
        lvForum.setAdapter(swingBottomInAnimationAdapter);
        setForumData(false);
        return view;
    }

    /**
     * isPull false clears the adapter and forumList and asks for page 1, true asks for the next
     * page. Any outcome ends the matching indicator while the layout is still bound.
     */
    private void setForumData(boolean isPull) {
        if (isPull) {
            page = page + 1;
            tvHint.setText(R.string.xsearch_loading);
        } else {
            page = 1;
            adapter.clear();//每次刷新的时候都清空一下
            forumList.clear();
        }
        tvHint.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        // Seconds since the epoch, cast to int, shared by the ts parameter and the signature.
        int ts = (int) (System.currentTimeMillis() / 1000);
        HttpManager manager = HttpManager.getInstance();
        manager.clearParamMap();
        manager.setHeader("token", token);
        manager.addQueryParam("emotionStage", emotionStage);
        manager.addQueryParam("page", page);
        manager.addQueryParam("pageSize", pageSize);
        manager.addQueryParam("ts", ts);
        // All four values are ints, so + adds them before the key is appended: emotionStage 1,
        // page 2, pageSize 10 and ts 1000 give the number 1013 followed by the key, which is then
        // hashed.
        manager.addQueryParam("sign", MD5Util.MD5(emotionStage + page + pageSize + ts + "YOUR_SIGN_KEY"));
        manager.create().getHomeForum(manager.getQueryMap(), new CustomCallback<JsonArrayResult>() {
            @Override
            public void success(JsonArrayResult data, Response response) {
                super.success(data, response);
                if (data.getCode() == ErrorCode.SUCCESS_CODE) {
                    // An empty page keeps the earlier cards and shows the no-more-data hint.
                    if (data.getData().size() == 0) {//假如没有数据了执行下面
                        // Null once onDestroy has reset the injected views, which a late response
                        // can find.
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
                        // Items that fail to parse or lack an "imgs" array are logged and skipped;
                        // the rest are still added, with the images kept as raw JSON array text.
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
                        // The adapter receives the whole accumulated list, not just this page.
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
                        page--;
                        mRefreshLayout.endLoadingMore();
                    } else {
                        mRefreshLayout.endRefreshing();
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                super.failure(error);
                Logger.e(error.toString());
                // Page is only stepped back while the layout is bound, so after onDestroy the
                // advanced page number stays.
                if (mRefreshLayout != null) {
                    if (isPull) {
                        page--;
                        mRefreshLayout.endLoadingMore();
                    } else {
                        mRefreshLayout.endRefreshing();
                    }
                }
            }
        });
    }

    public void onEventMainThread(ForumUpdateEvent event) {
        // The event's emotion status becomes the new stage, and the list restarts at page 1 for
        // it.
        emotionStage = event.getEmotionStatus();
        setForumData(false);
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // setForumData runs 1500 ms later on the looper of the thread that creates this Handler.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                setForumData(false);
            }
        }, 1500);
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                setForumData(true);
            }
        }, 1500);
        // Returns true on every call, including after an empty page.
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Nulls the injected views; the request callbacks test mRefreshLayout for this reason.
        ButterKnife.reset(this);
        // Stops the ForumUpdateEvent delivery registered in onCreateView.
        new EventBusHelper().unregister(this);
    }
}
