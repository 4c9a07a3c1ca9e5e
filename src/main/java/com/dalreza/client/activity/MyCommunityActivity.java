/*
 * Shows one forum section: a header with the section's name, icon and tagline, a strip of pinned
 * posts, and a paged, sortable post list with pull-to-refresh and load-more. Everything runs
 * through loadForumData. A full reload resets the page and every list, fetches pinned posts into
 * the header strip and then fetches page 1. A load-more fetches the next page and appends it. The
 * sort handlers, ForumTypeEvent from the event bus and the refresh layout's delegate callbacks all
 * end in loadForumData. Requests share the HttpManager singleton's parameter map, so each request
 * clears and refills it before being sent.
 */
package com.dalreza.client.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.google.gson.JsonArray;
import com.dalreza.client.R;
import com.dalreza.client.eventbus.EventBusHelper;
import com.dalreza.client.eventbus.event.ForumTypeEvent;
import com.dalreza.client.im.callback.CustomCallback;
import com.dalreza.client.model.Forum;
import com.dalreza.client.network.HttpManager;
import com.dalreza.client.network.result.JsonArrayResult;
import com.dalreza.client.network.ErrorCode;
import com.dalreza.client.utils.JsonUtil;
import com.dalreza.client.utils.Logger;
import com.dalreza.client.utils.MD5Util;
import com.dalreza.client.utils.SmileUtils;
import com.dalreza.client.utils.ViewUtil;
import com.dalreza.client.view.adapter.ForumListAdapter;
import com.dalreza.client.view.widget.bgarefreshlayout.BGAMoocStyleRefreshViewHolder;
import com.dalreza.client.view.widget.bgarefreshlayout.BGARefreshLayout;
import com.dalreza.client.view.widget.listviewanimation.SwingBottomInAnimationAdapter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Acts as the refresh layout's delegate so pull-down and pull-up gestures reach loadForumData.
 */
public class MyCommunityActivity extends BaseActivity implements BGARefreshLayout.BGARefreshLayoutDelegate {

    /**
     * These views are filled by ButterKnife.inject in onCreate and set back to null by
     * ButterKnife.reset in onDestroy.
     */
    @InjectView(R.id.iv_userImg)
    protected ImageView iv_UserImg;
    @InjectView(R.id.tv_name)
    protected TextView tvName;
    @InjectView(R.id.tv_content)
    protected TextView tv_Content;
    @InjectView(R.id.rl_popup)
    protected RelativeLayout rlPopup;
    @InjectView(R.id.iv_default)
    protected ImageView ivDefault;
    @InjectView(R.id.iv_publish_time)
    protected ImageView ivPublish;
    @InjectView(R.id.iv_more_reply)
    protected ImageView ivReply;
    @InjectView(R.id.iv_more_press)
    protected ImageView ivPress;
    @InjectView(R.id.bga_refreshlayout)
    protected BGARefreshLayout mRefreshLayout;
    @InjectView(R.id.lv_forum)
    protected ListView lvForum;
    /**
     * The header holds the pinned-post strip; the footer shows a hint text and a progress bar.
     * Both are added to lvForum before setAdapter.
     */
    private View headerView;
    private View footerView;
    private TextView tvHint;
    private ProgressBar progressBar;
    /**
     * Holds every page fetched so far, accumulated across load-more calls and handed whole to the
     * adapter after each page.
     */
    private List<Forum> forumList;
    private ForumListAdapter adapter;
    private LinearLayout llCommunity;    //动态加载top置顶
    private LinearLayout llOutCommunity; //动态加载top置顶

    private SwingBottomInAnimationAdapter swingBottomInAnimationAdapter;
    /**
     * Sort codes sent as the sort query parameter; hideAllView maps each code to one visible
     * indicator icon.
     */
    private final int SORT_ONE = 1;
    private final int SORT_SECOND = 2;
    private final int SORT_THREE = 3;
    private final int SORT_FOUR = 4;

    private int sort = SORT_ONE;   //排序方式
    /**
     * Page numbers start at 1. The page is reset to 1 on every full reload and advanced by one per
     * load-more.
     */
    private int page = 1;
    private int pageSize = 10;
    /**
     * The section id must lie in 10..14. It indexes icon and iconName as type - 10, so 12 selects
     * index 2, and setForumIntroduction only handles these five values.
     */
    private int type = 10;
    private HttpManager manager;

    /**
     * Kept in the same order as iconName; index 0 belongs to type 10.
     */
    private int[] icon = {
            R.mipmap.forum_section_first_logo,
            R.mipmap.forum_section_second_logo,
            R.mipmap.forum_section_third_logo,
            R.mipmap.forum_section_four_logo,
            R.mipmap.forum_section_five_logo
    };

    private String[] iconName = {
            "你的月亮我的心",
            "恋爱羞羞事",
            "约会必杀技",
            "主要看颜值",
            "恋爱直播间"
    };
    /**
     * Pinned posts, in the order their cards were added to llCommunity.
     */
    private List<Forum> topForum;//置顶的数据

    /**
     * Order matters here. Views are injected before any use, and type is read from the intent
     * before the header text and icon are chosen from it. The header and footer are added before
     * setAdapter. lvForum shows the swing-in animation adapter, which wraps the list adapter. The
     * layout's own load-more view is turned off, and the custom footer shows the hint instead.
     */
    @TargetApi(Build.VERSION_CODES.M)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mycommunity);
        ButterKnife.inject(this);
        new EventBusHelper().register(this);
        rlPopup.setVisibility(View.GONE);
        // Without a type extra, the default of 10 stays.
        if (getIntent().hasExtra("type")) {
            type = getIntent().getIntExtra("type", type);
        }
        setForumIntroduction();
        tvName.setText(iconName[type - 10]);
        iv_UserImg.setBackgroundResource(icon[type - 10]);
        topForum = new ArrayList<>();
        forumList = new ArrayList<>();
        headerView = getLayoutInflater().inflate(R.layout.view_community_list_header, null);
        llCommunity = (LinearLayout) headerView.findViewById(R.id.ll_header);
        llOutCommunity = (LinearLayout) headerView.findViewById(R.id.ll_out_header);
        footerView = LayoutInflater.from(this).inflate(R.layout.pull_to_load_footer, null);
        tvHint = (TextView) footerView.findViewById(R.id.pull_to_load_footer_hint_textview);
        progressBar = (ProgressBar) footerView.findViewById(R.id.pull_to_load_footer_progressbar);
        mRefreshLayout.setDelegate(this);
        mRefreshLayout.setIsShowLoadingMoreView(false);
        lvForum.setOverScrollMode(View.OVER_SCROLL_NEVER);
        lvForum.addHeaderView(headerView);
        lvForum.addFooterView(footerView);
        adapter = new ForumListAdapter(this);
        mRefreshLayout.setRefreshViewHolder(new BGAMoocStyleRefreshViewHolder(this, true));
        swingBottomInAnimationAdapter = new SwingBottomInAnimationAdapter(adapter);
        swingBottomInAnimationAdapter.setAbsListView(lvForum);
        lvForum.setAdapter(swingBottomInAnimationAdapter);
        // The first load is a full reload, so it also fetches pinned posts.
        loadForumData(false);
    }

    /**
     * isPull false means a full reload: page 1, lists and pinned strip cleared, and pinned posts
     * fetched as well. isPull true appends the next page. The callbacks capture isPull to choose
     * between endLoadingMore and endRefreshing.
     */
    private void loadForumData(boolean isPull) {
        if (isPull) {
            // page is advanced before the request; it is rolled back on failure or a non-success
            // code, but not on an empty result.
            page++;
            tvHint.setText(R.string.xsearch_loading);
        } else {
            page = 1;
            adapter.clear();
            forumList.clear();
            topForum.clear();
            llCommunity.removeAllViews();
        }
        tvHint.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        // Seconds since the epoch, sent as ts and used in both signatures.
        int timeStamp = (int) (System.currentTimeMillis() / 1000);
        manager = HttpManager.getInstance();
        if (!isPull) {
            manager.clearParamMap();
            manager.addQueryParam("forumType", type);
            manager.addQueryParam("ts", timeStamp);
            // type and timeStamp are both ints, so they are added as numbers before the string
            // concatenation. With type 10 and ts 1000, the hashed text begins with 1010.
            manager.addQueryParam("sign", MD5Util.MD5(type + timeStamp + "SIGN_SECRET_PLACEHOLDER"));
            // The pinned-post request is made only on full reloads, and its callback is
            // independent of the list request's callback.
            manager.create().getTopForumList(manager.getQueryMap(), new CustomCallback<JsonArrayResult>() {
                @Override
                public void success(JsonArrayResult data, Response response) {
                    super.success(data, response);
                    Logger.e(data.toString());
                    if (data.getCode() == ErrorCode.SUCCESS_CODE) {
                        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) llOutCommunity.getLayoutParams();
                        // With no pinned posts, the strip's top margin is set to 0.
                        if (data.getData().size() == 0) {
                            layoutParams.topMargin = 0;
                            llOutCommunity.setLayoutParams(layoutParams);
                        } else {
                            layoutParams.topMargin = ViewUtil.dp2px(MyCommunityActivity.this, 0);
                            llOutCommunity.setLayoutParams(layoutParams);
                            int length = data.getData().size();
                            for (int i = 0; i < length; i++) {
                                try {
                                    // Each element is turned back into text and parsed twice: into
                                    // a Forum via JsonUtil, and as a JSONObject so the imgs array
                                    // can be stored on the forum as raw JSON text. If the imgs key
                                    // is missing, the item throws and is skipped before its card
                                    // is added.
                                    JSONObject jsonObject = new JSONObject(data.getData().get(i).toString());
                                    Forum forum = (Forum) JsonUtil.parse(jsonObject.toString(), Forum.class);
                                    forum.setImgs(jsonObject.getJSONArray("imgs").toString());
                                    View view = getLayoutInflater().inflate(R.layout.item_top_card, null);
                                    Spannable span = SmileUtils.getSmiledText(MyCommunityActivity.this, forum.getTitle());
                                    // 设置内容
                                    ((TextView) view.findViewById(R.id.tv_topContent)).setText(span, TextView.BufferType.SPANNABLE);
                                    llCommunity.addView(view);
                                    topForum.add(forum);
                                    // The click opens ForumDetailActivity with the forum captured
                                    // in this iteration. The position given to the listener is
                                    // stored, but this onClick does not read it.
                                    view.setOnClickListener(new MyCommunityActivity.TopForumClickListener(i) {
                                        @Override
                                        public void onClick(View v) {
                                            Intent intent = new Intent(MyCommunityActivity.this, ForumDetailActivity.class);
                                            intent.putExtra("forum", forum);
                                            startActivity(intent);
                                        }
                                    });
                                    // The last card hides its view_bottom child.
                                    if (i == (length - 1)) {
                                        view.findViewById(R.id.view_bottom).setVisibility(View.INVISIBLE);
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                        }
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    super.failure(error);
                    Logger.e(error.toString());
                }
            });
        }

        // The map is cleared again so the pinned request's parameters are not sent with the list
        // request.
        manager.clearParamMap();
        manager.addQueryParam("forumType", type);
        manager.addQueryParam("sort", sort);
        manager.addQueryParam("page", page);
        manager.addQueryParam("pageSize", pageSize);
        manager.addQueryParam("ts", timeStamp);
        // All five values are ints and are summed before concatenation. Type 10, sort 1, page 1,
        // pageSize 10 and ts 1000 give 1022, followed by the suffix.
        manager.addQueryParam("sign", MD5Util.MD5(type + sort + page + pageSize + timeStamp + "SIGN_SECRET_PLACEHOLDER"));
        manager.create().getForumList(manager.getQueryMap(), new CustomCallback<JsonArrayResult>() {
            @Override
            public void success(JsonArrayResult data, Response response) {
                super.success(data, response);
                if (data.getCode() == ErrorCode.SUCCESS_CODE) {
                    JsonArray array = data.getData();
                    // An empty page ends the active refresh or load-more and switches the footer
                    // to the no-more-data hint.
                    if (array.size() == 0) {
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
                        // Items that fail to parse are logged and skipped; the rest are still
                        // added.
                        for (int i = 0; i < length; i++) {
                            try {
                                JSONObject jsonObject = new JSONObject(data.getData().get(i).toString());
                                Forum forum = (Forum) JsonUtil.parse(jsonObject.toString(), Forum.class);
                                forum.setImgs(jsonObject.getJSONArray("imgs").toString());
                                forumList.add(forum);
                            } catch (JSONException e) {
                                Logger.e(e.toString());
                            } catch (Exception e) {
                                Logger.e(e.toString());
                            }
                        }
                        // The whole accumulated list is passed to the adapter, not just the new
                        // page.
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
                } else {
                    // On a non-success code, a load-more gives back its page number so the next
                    // attempt requests the same page.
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
                    tvHint.setText(R.string.pull_to_refresh_footer_hint_ready);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                super.failure(error);
                Logger.e(error.toString());
                // On a network failure, the page is rolled back and the refresh layout ended as
                // above, but the footer hint and progress bar are not changed.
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

    /**
     * Event-bus callback on the main thread. It switches type to the event's section and reloads
     * from page 1.
     */
    public void onEventMainThread(ForumTypeEvent event) {
        type = event.getForumType();
        loadForumData(false);
    }

    /**
     * Closes the sort popup whenever the screen returns to the foreground.
     */
    @Override
    protected void onResume() {
        super.onResume();
        rlPopup.setVisibility(View.GONE);
    }

    /**
     * A type outside 10..14 leaves tv_Content with whatever text it already had.
     */
    private void setForumIntroduction() {
        if (type == 10) {
            tv_Content.setText("最走心的情感答疑电台");
        } else if (type == 11) {
            tv_Content.setText("春风十里不如睡你");
        } else if (type == 12) {
            tv_Content.setText("约会套路一网打尽");
        } else if (type == 13) {
            tv_Content.setText("不整容，颜值照样up");
        } else if (type == 14) {
            tv_Content.setText("八卦？狗血？全都有");
        }
    }

    /**
     * Shows the indicator for the chosen sort, hides the other three and closes the popup. A value
     * outside 1..4 changes only the popup.
     */
    private void hideAllView(int sort) {
        if (sort == SORT_ONE) {
            ivDefault.setVisibility(View.VISIBLE);
            ivPublish.setVisibility(View.GONE);
            ivPress.setVisibility(View.GONE);
            ivReply.setVisibility(View.GONE);
        } else if (sort == SORT_SECOND) {
            ivPublish.setVisibility(View.VISIBLE);
            ivDefault.setVisibility(View.GONE);
            ivPress.setVisibility(View.GONE);
            ivReply.setVisibility(View.GONE);
        } else if (sort == SORT_THREE) {
            ivReply.setVisibility(View.VISIBLE);
            ivDefault.setVisibility(View.GONE);
            ivPress.setVisibility(View.GONE);
            ivPublish.setVisibility(View.GONE);
        } else if (sort == SORT_FOUR) {
            ivPress.setVisibility(View.VISIBLE);
            ivDefault.setVisibility(View.GONE);
            ivReply.setVisibility(View.GONE);
            ivPublish.setVisibility(View.GONE);
        }
        rlPopup.setVisibility(View.GONE);
    }

    /**
     * Click handlers for the four sort options; each one goes through changeForumData.
     */
    public void onDefault(View view) {
        changeForumData(SORT_ONE);
    }

    public void publishTime(View view) {
        changeForumData(SORT_SECOND);
    }

    public void moreReply(View view) {
        changeForumData(SORT_THREE);
    }

    public void morePress(View view) {
        changeForumData(SORT_FOUR);
    }

    /**
     * The field is set before the reload because loadForumData reads sort for both the query and
     * the signature.
     */
    private void changeForumData(int sort_other) {
        sort = sort_other;
        hideAllView(sort);
        loadForumData(false);
    }

    /**
     * The lists are cleared and the views released by ButterKnife.reset. The event-bus
     * registration made in onCreate is removed here.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        adapter.clear();
        forumList.clear();
        ButterKnife.reset(this);
        new EventBusHelper().unregister(this);
    }

    /**
     * Back handler that empties the adapter and the list before finishing, as onKeyDown does.
     */
    public void returnToFore(View view) {
        adapter.clear();
        forumList.clear();
        finish();
    }

    /**
     * Passes the current section on to the write screen, together with fromList set to true.
     */
    public void publish(View view) {
        Intent intent = new Intent(this, ForumWriteActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("fromList", true);
        startActivity(intent);
    }

    /**
     * Records whether more() last opened the popup. onResume, hideAllView and pressTitle hide
     * rlPopup without changing this flag.
     */
    private boolean ispopup = false;

    public void more(View view) {
        if (ispopup) {
            rlPopup.setVisibility(View.GONE);
            ispopup = false;
        } else {
            rlPopup.setVisibility(View.VISIBLE);
            ispopup = true;
        }
    }

    /**
     * The back key is consumed here: the lists are cleared and the activity finishes, so the
     * superclass never handles it.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            adapter.clear();
            forumList.clear();
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    //删除帖子
    public void delete(int id) {
        // Keeps every forum whose id differs from the given one, so every entry with that id is
        // removed. An id not in the list leaves the contents unchanged, but the adapter is still
        // reset with the list.
        List<Forum> newForums = new ArrayList<Forum>();
        Iterator<Forum> it = forumList.iterator();
        while (it.hasNext()) {
            Forum forum = it.next();
            if (forum.getId() != id) {
                newForums.add(forum);
            }
        }
        adapter.clear();
        forumList.clear();
        forumList.addAll(newForums);
        adapter.setDatas(forumList);
    }

    /**
     * The reload starts 2000 ms after the gesture. It is posted through a Handler bound to the
     * calling thread's looper.
     */
    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loadForumData(false);
            }
        }, 2000);
    }

    //上拉加载更多
    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Same 2000 ms delay. The layout's load-more state is ended by endLoadingMore in
        // loadForumData's callbacks.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loadForumData(true);
            }
        }, 2000);
        return true;
    }

    public void pressTitle(View view) {
        rlPopup.setVisibility(View.GONE);
    }

    /**
     * Stores a card's index for subclasses. Its own onClick does nothing, so the one use above
     * overrides it.
     */
    public class TopForumClickListener implements View.OnClickListener {
        protected int position = 0;

        public TopForumClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
        }
    }
}
