/*
 * Shows a paged, pull-to-refresh list of forum posts fetched from the server, with drop-down
 * panels that pick the sort order and the topic tag. bindInnerViews must run first: it finds the
 * views, seeds the saved sort and tag, loads page 1 and attaches every listener through
 * pressChange. Each request (first load, pull-down, pull-up) reads the sort and tag back from
 * SharedPreferences, signs the query with MD5 and fills the static cardlist shared with the static
 * adapter. A pull-down replaces the list with page 1, a pull-up appends the next page, and a
 * ForumWriteEvent reruns the whole binding.
 */
package com.dalreza.client.view.viewholder;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.dalreza.client.R;
import com.dalreza.client.activity.ForumDetailActivity;
import com.dalreza.client.activity.IndexForumWriteActivity;
import com.dalreza.client.database.SharedPreferencesManager;
import com.dalreza.client.eventbus.EventBusHelper;
import com.dalreza.client.eventbus.event.ForumWriteEvent;
import com.dalreza.client.im.callback.CustomCallback;
import com.dalreza.client.model.Forum;
import com.dalreza.client.network.HttpManager;
import com.dalreza.client.network.result.JsonArrayResult;
import com.dalreza.client.network.ErrorCode;
import com.dalreza.client.utils.JsonUtil;
import com.dalreza.client.utils.Logger;
import com.dalreza.client.utils.MD5Util;
import com.dalreza.client.view.adapter.IndexCommunityAdapter;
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

public class CommunityViewHolder extends PartInnerViewHolder implements PullToRefreshBase.OnRefreshListener<ListView> {

    /**
     * Footer row inflated from pull_to_load_footer; its progress bar and hint text report the
     * state of the next page load.
     */
    private View footerView;
    private ListView rlvCard;
    private PullToRefreshListView mPullListView;
    private RelativeLayout rlBottom, rlTopSort, rlTopForum;
    private LinearLayout llSort, llZero, llFirst, llSecond, llThree;
    private LinearLayout ll_sort_zero, ll_sort_first, ll_sort_second, ll_sort_three;
    private TextView tvTopSort, tvTopForum;
    private TextView tvSortZero, tvSortFirst, tvSortSecond, tvSortThree;
    private LinearLayout llFour, llFive, llSix, llSeven, llEight, llNine;
    private TextView tvZero, tvFirst, tvSecond, tvThree, tvFour, tvFive, tvSix, tvSeven, tvEight, tvNine;
    private ProgressBar progress;
    private TextView tvHint;
    private LinearLayout llTopPublish;
    private HttpManager manager;
    private LinearLayout llForum;
    /**
     * Static, so it outlives this holder; getForumData replaces it on every non-empty first page,
     * while notifyCardAdapter creates it only when it is still null.
     */
    public static IndexCommunityAdapter cardAdpter;
    /**
     * cardlist and cardAdpter are static, so every instance of this holder shares one list and one
     * adapter. bindInnerViews creates the list once and keeps it on later runs.
     */
    public static List<Forum> cardlist;
    /**
     * Page number last requested: getForumData and pull-down reset it to 1, and each pull-up adds
     * one before asking the server.
     */
    private int page = 1;
    /**
     * Sent as the "pageSize" parameter and folded into the signature of every request, so each
     * page asks for up to 10 posts.
     */
    private int pageSize = 10;
    private final int SORT_ONE = 1; /* 排序:排序 */
    private final int SORT_SECOND = 2; /* 排序:发帖时间 */
    private final int SORT_THREE = 3; /* 排序:评论最多 */
    private final int SORT_FOUR = 4; /* 排序:点赞最多 */
    /**
     * The field starts at 2 and bindInnerViews writes it to "index_forum_sort"; requests read the
     * preference, not this field.
     */
    private int sort = SORT_SECOND;
    private final String TYPE_ZERO = "0";/* code 圈子标签类型*/
    private final String TYPE_FIRST = "1";/* code 我的社区标签类型*/
    private final String TYPE_SECOND = "2";/* code 上班儿标签类型*/
    private final String TYPE_THIRD = "3";/* code 同城活动标签类型*/
    private final String TYPE_FOUR = "4";/* code 随手拍标签类型*/
    private final String TYPE_FIVE = "5";/* code 轻松一刻标签类型*/
    private final String TYPE_SIX = "6";/* code 断章标签类型*/
    private final String TYPE_SEVEN = "7";/* code 找对象标签类型*/
    private final String TYPE_EIGHT = "8";/* code 微观生活标签类型*/
    private final String TYPE_NINE = "9";/* code 追剧标签类型*/
    private String forumType = TYPE_ZERO;/* code 初始为圈子标签*/
    /**
     * Extra passed to IndexForumWriteActivity; set only by the publish click from the saved tag,
     * and kept from the last click when no tag matches.
     */
    private int type = 1;
    /**
     * True means the next click on the sort header opens the sort panel, false means it closes it;
     * starting at false, the first click runs the closing branch and flips it to true.
     */
    private Boolean isTopSort = false;
    /**
     * Same open/close switch for the topic header; opening either panel sets the other flag to
     * true, so that header's next click opens its own panel.
     */
    private Boolean isTopForum = false;
    /**
     * Set just before a ChangeData task starts: true for pull-down, which reloads page 1, false
     * for pull-up, which loads the next page.
     */
    private boolean mIsStart = false;

    /**
     * Only inflates the card layout and the footer with no parent; every view field stays null
     * until bindInnerViews finds them, so no other method may run before it.
     */
    public CommunityViewHolder(LayoutInflater inflater, View rootView) {
        super(inflater, rootView);
        innerRootView = inflater.inflate(R.layout.view_card, null);
        footerView = inflater.inflate(R.layout.pull_to_load_footer, null);
        innerRootView.setTag(false);
    }

    @Override
    protected View getInnerRootView() {
        return innerRootView;
    }

    @Override
    protected View getRootView() {
        return rootView;
    }

    /**
     * 注册EventBus
     * SharedPreferences初始化
     * HTTP请求管理初始化
     * 动态数据列表初始化
     * 现实排序、话题标签布局初始化
     * 下拉刷新控件初始化
     */
    @Override
    protected void bindInnerViews() {
        // Registers this object so that onEventMainThread receives ForumWriteEvent.
        new EventBusHelper().register(this);
        // The preference singleton is initialised with this context before getInstance is used
        // further down.
        SharedPreferencesManager.init(innerRootView.getContext());
        manager = HttpManager.getInstance();/* HTTP请求管理初始化 */
        // On a rebind the existing static list is kept, so posts already shown stay until the next
        // answer replaces them.
        if (cardlist == null) {
            cardlist = new ArrayList<Forum>();/* 动态数据列表初始化 */
        }
        /**
         * 现实排序、话题标签布局初始化
         */
        rlBottom = (RelativeLayout) innerRootView.findViewById(R.id.rl_bottom);
        rlTopSort = (RelativeLayout) innerRootView.findViewById(R.id.rl_top_sort);
        rlTopForum = (RelativeLayout) innerRootView.findViewById(R.id.rl_top_forum);
        llTopPublish = (LinearLayout) innerRootView.findViewById(R.id.ll_top_publish);
        tvTopSort = (TextView) innerRootView.findViewById(R.id.tv_top_sort);
        tvTopForum = (TextView) innerRootView.findViewById(R.id.tv_top_forum);
        llSort = (LinearLayout) innerRootView.findViewById(R.id.ll_sort);
        ll_sort_zero = (LinearLayout) innerRootView.findViewById(R.id.sort_zero);
        ll_sort_first = (LinearLayout) innerRootView.findViewById(R.id.sort_first);
        ll_sort_second = (LinearLayout) innerRootView.findViewById(R.id.sort_second);
        ll_sort_three = (LinearLayout) innerRootView.findViewById(R.id.sort_three);
        tvSortZero = (TextView) innerRootView.findViewById(R.id.tv_sort_zero);
        tvSortFirst = (TextView) innerRootView.findViewById(R.id.tv_sort_first);
        tvSortSecond = (TextView) innerRootView.findViewById(R.id.tv_sort_second);
        tvSortThree = (TextView) innerRootView.findViewById(R.id.tv_sort_three);
        llForum = (LinearLayout) innerRootView.findViewById(R.id.ll_forumtype);
        llZero = (LinearLayout) innerRootView.findViewById(R.id.ll_zero);
        llFirst = (LinearLayout) innerRootView.findViewById(R.id.ll_first);
        llSecond = (LinearLayout) innerRootView.findViewById(R.id.ll_second);
        llThree = (LinearLayout) innerRootView.findViewById(R.id.ll_three);
        llFour = (LinearLayout) innerRootView.findViewById(R.id.ll_four);
        llFive = (LinearLayout) innerRootView.findViewById(R.id.ll_five);
        llSix = (LinearLayout) innerRootView.findViewById(R.id.ll_six);
        llSeven = (LinearLayout) innerRootView.findViewById(R.id.ll_seven);
        llEight = (LinearLayout) innerRootView.findViewById(R.id.ll_eight);
        llNine = (LinearLayout) innerRootView.findViewById(R.id.ll_nine);
        tvZero = (TextView) innerRootView.findViewById(R.id.tv_zero);
        tvFirst = (TextView) innerRootView.findViewById(R.id.tv_first);
        tvSecond = (TextView) innerRootView.findViewById(R.id.tv_second);
        tvThree = (TextView) innerRootView.findViewById(R.id.tv_three);
        tvFour = (TextView) innerRootView.findViewById(R.id.tv_four);
        tvFive = (TextView) innerRootView.findViewById(R.id.tv_five);
        tvSix = (TextView) innerRootView.findViewById(R.id.tv_six);
        tvSeven = (TextView) innerRootView.findViewById(R.id.tv_seven);
        tvEight = (TextView) innerRootView.findViewById(R.id.tv_eight);
        tvNine = (TextView) innerRootView.findViewById(R.id.tv_nine);
        progress = (ProgressBar) footerView.findViewById(R.id.pull_to_load_footer_progressbar);
        tvHint = (TextView) footerView.findViewById(R.id.pull_to_load_footer_hint_textview);
        // Seeds both preferences from the fields because getForumData and ChangeData read the sort
        // and tag only from SharedPreferences; after a rebind the fields still hold the last
        // choice, so the selection survives.
        SharedPreferencesManager.getInstance().putInt("index_forum_sort", sort);
        SharedPreferencesManager.getInstance().putString("index_forum_type", forumType);
        /**
         * 下拉刷新控件初始化
         */
        mPullListView = (PullToRefreshListView) innerRootView.findViewById(R.id.lv_card);
        // The whole list setup and the first load are skipped when the layout has no lv_card view.
        if (mPullListView != null) {
            mPullListView.setPullLoadEnabled(false);
            mPullListView.setScrollLoadEnabled(true);
            mPullListView.setOnRefreshListener(this);
            // rlvCard is the plain ListView inside the pull-to-refresh wrapper; the adapter, the
            // footer and the item click listener all go on it.
            rlvCard = mPullListView.getRefreshableView();
            rlvCard.setVerticalScrollBarEnabled(false);
            // Removing before adding keeps a single footer when bindInnerViews runs again after a
            // ForumWriteEvent.
            rlvCard.removeFooterView(footerView);
            rlvCard.addFooterView(footerView);/* 添加底部加载提示 */
            // Uses the trans colour resource as the divider drawable between rows.
            rlvCard.setDivider(innerRootView.getContext().getResources().getDrawable(R.color.trans));
            /**
             * 获取初始第一页数据进行刷新
             */
            getForumData();
        }
        // Attaches all click listeners; it needs rlvCard, which is assigned only inside the block
        // above.
        pressChange();
    }

    //获取onForum数据
    private void getForumData() {
        // Initialised again because the sort and tag click handlers call this method directly.
        SharedPreferencesManager.init(innerRootView.getContext());
        String forumType = SharedPreferencesManager.getInstance().getString("index_forum_type");
        int sort = SharedPreferencesManager.getInstance().getInt("index_forum_sort");
        // Every call reloads from the first page; a later pull-up continues from page 2.
        page =1;/* 初始化page */
        // The millisecond clock cast to int, which keeps its low 32 bits; the same value goes into
        // "ts" and into the signature so both match.
        int timeStamp = (int) System.currentTimeMillis();
        // HttpManager is a shared instance, so parameters from the previous request are cleared
        // before new ones are added.
        manager.clearParamMap();
        manager.addQueryParam("forumType", forumType);
        manager.addQueryParam("sort", sort);
        manager.addQueryParam("page", page);
        manager.addQueryParam("pageSize", pageSize);
        manager.addQueryParam("ts", timeStamp);
        // The signature is the MD5 of the five values joined with no separator plus a fixed
        // string; for tag "0", sort 2, page 1 and size 10 the hashed text starts with "02110"
        // followed by the timestamp digits.
        manager.addQueryParam("sign", MD5Util.MD5(forumType + "" + sort + "" + page + "" + pageSize + "" + timeStamp + "" + "SIGN_SECRET_PLACEHOLDER"));
        // The request runs asynchronously; the list and footer change only inside this callback.
        manager.create().getNewForum(manager.getQueryMap(), new CustomCallback<JsonArrayResult>() {
            @Override
            public void success(JsonArrayResult data, Response response) {
                super.success(data, response);
                // Any other response code is ignored, so the list and footer stay as they were.
                if (data.getCode() == ErrorCode.SUCCESS_CODE) {
                    JsonArray array = data.getData();
                    // An empty first page clears cardlist and the adapter and
                    // switches the footer to the "no more data" text.
                    if(array.size()==0){/* 无更多数据 */
                        cardlist.clear();
                        notifyCardAdapter();
                        if (mPullListView != null) {
                            mPullListView.onPullUpRefreshComplete();
                            progress.setVisibility(View.GONE);
                            tvHint.setVisibility(View.VISIBLE);
                            tvHint.setText(R.string.pull_to_refresh_no_more_data);
                        }
                    }else{
                        // The list is cleared only after an answer arrives, so a failed
                        // reload keeps the old items on screen.
                        cardlist.clear();
                        // Each element is turned back into JSON text so that org.json can read its
                        // "imgs" array.
                        int length = data.getData().size();
                        for (int i = 0; i < length; i++) {
                            try {
                                JSONObject obj = new JSONObject(data.getData().get(i).toString());
                                // JsonUtil builds the Forum, then imgs is overwritten with the raw
                                // JSON text of the "imgs" array.
                                Forum forum = JsonUtil.parse(obj.toString(), Forum.class);
                                // When "imgs" is missing or not an array, getJSONArray throws
                                // JSONException, the post is logged and skipped, and the rest of
                                // the page still loads.
                                forum.setImgs(obj.getJSONArray("imgs").toString());
                                cardlist.add(forum);
                            } catch (JSONException e) {
                                Logger.e(e.toString());
                            } catch (Exception e) {
                                Logger.e(e.toString());
                            }
                        }
                        /**
                         * 初始主页分类、评论adapter
                         * 设置adapter
                         */
                        cardAdpter = new IndexCommunityAdapter(innerRootView.getContext(), cardlist);
                        rlvCard.setAdapter(cardAdpter);
                        cardAdpter.notifyDataSetChanged();
                        if (mPullListView != null) {
                            mPullListView.onPullUpRefreshComplete();
                            // The footer is reset to its loading state so that scrolling to the
                            // end can fetch page 2.
                            mPullListView.setHasMoreData(true);
                        }
                        progress.setVisibility(View.VISIBLE);
                        tvHint.setVisibility(View.VISIBLE);
                        tvHint.setText(R.string.pull_to_refresh_header_hint_loading);
                        // Stamps the refresh label with the current time only after a non-empty
                        // page.
                        setLastUpdateTime();
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // Only logs; the footer keeps whatever state it had.
                super.failure(error);
                Logger.e(error.toString());
            }
        });
    }

    @Override
    protected void resetView() {
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // The flag is read in onPostExecute, after the task's delay, to choose a reload of page 1.
        mIsStart = true;
        new ChangeData().execute();
    }

    /**
     * 上拉加载
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // False makes onPostExecute take the branch that increments page and appends.
        mIsStart = false;
        new ChangeData().execute();
    }

    /**
     * Creates and attaches the static adapter only when none exists yet; otherwise it just tells
     * the existing one that cardlist changed.
     */
    private void notifyCardAdapter() {
        if (cardAdpter == null) {
            cardAdpter = new IndexCommunityAdapter(innerRootView.getContext(), cardlist);
            rlvCard.setAdapter(cardAdpter);
        }
        cardAdpter.notifyDataSetChanged();
    }

    /**
     * Formats the current time and hands it to the wrapper's last-updated label.
     */
    private void setLastUpdateTime() {
        String text = formatDateTime(System.currentTimeMillis());
        if (mPullListView != null) {
            mPullListView.setLastUpdatedLabel(text);
        }
    }

    /**
     * Zero yields an empty string; any other time is shown as two-digit month, day, hour and
     * minute ("MM-dd HH:mm") in the device's default time zone.
     */
    private String formatDateTime(long time) {
        if (0 == time) {
            return "";
        }
        SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");

        return mDateFormat.format(new Date(time));
    }

    //刷新线程
    private class ChangeData extends AsyncTask<Void, Void, List<Forum>> {

        /**
         * ChangeData runs this off the main thread before onPostExecute issues the actual request,
         * so every pull gesture waits 1.5 seconds first.
         */
        @Override
        protected List<Forum> doInBackground(Void... params) {
            // Simulates a background job.
            try {
                // An interrupt is swallowed and only shortens the wait.
                Thread.sleep(1500);
            } catch (InterruptedException e) {
            }
            // Returns the static list itself, so the onPostExecute parameter is the same object as
            // the static cardlist.
            return cardlist;
        }

        /**
         * AsyncTask runs this on the main thread, which is why it can touch the views and start
         * the request here.
         */
        @Override
        protected void onPostExecute(List<Forum> cardlist) {
            //数据加载，刷新界面
            if (mIsStart) {
                SharedPreferencesManager.init(innerRootView.getContext());
                String forumType = SharedPreferencesManager.getInstance().getString("index_forum_type");
                int sort = SharedPreferencesManager.getInstance().getInt("index_forum_sort");
                // A pull-down always asks for page 1, undoing any pages added by earlier pull-ups.
                page = 1;/* 重置第一页数据 */
                int timeStamp = (int) System.currentTimeMillis();
                manager.clearParamMap();
                manager.addQueryParam("forumType", forumType);
                manager.addQueryParam("sort", sort);
                manager.addQueryParam("page", page);
                manager.addQueryParam("pageSize", pageSize);
                manager.addQueryParam("ts", timeStamp);
                manager.addQueryParam("sign", MD5Util.MD5(forumType + "" + sort + "" + page + "" + pageSize + "" + timeStamp + "" + "SIGN_SECRET_PLACEHOLDER"));
                manager.create().getNewForum(manager.getQueryMap(), new CustomCallback<JsonArrayResult>() {
                    @Override
                    public void success(JsonArrayResult data, Response response) {
                        super.success(data, response);
                        if (data.getCode() == ErrorCode.SUCCESS_CODE) {
                            JsonArray array = data.getData();
                            // An empty first page only ends the refresh animation; unlike
                            // getForumData, the old posts stay on screen.
                            if(array.size()==0){
                                if (mPullListView != null) {
                                    mPullListView.onPullDownRefreshComplete();
                                }
                            }else{
                                // The refresh indicator is closed before the list is rebuilt, in
                                // both the empty and the non-empty case.
                                if (mPullListView != null) {
                                    mPullListView.onPullDownRefreshComplete();
                                }
                                // Old posts are dropped only once a non-empty answer has arrived,
                                // so a failed or empty reload keeps them.
                                cardlist.clear();
                                int length = array.size();
                                for (int i = 0; i < length; i++) {
                                    try {
                                        JSONObject obj = new JSONObject(data.getData().get(i).toString());
                                        Forum forum = JsonUtil.parse(obj.toString(), Forum.class);
                                        forum.setImgs(obj.getJSONArray("imgs").toString());
                                        cardlist.add(forum);
                                    } catch (JSONException e) {
                                        Logger.e(e.toString());
                                    } catch (Exception e) {
                                        Logger.e(e.toString());
                                    }
                                }
                                // Reuses the existing adapter rather than building a new one as
                                // getForumData does.
                                notifyCardAdapter();
                                setLastUpdateTime();
                            }
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        super.failure(error);
                        // On a network error the refresh indicator is still closed, so the wrapper
                        // does not stay stuck in its refreshing state.
                        if (mPullListView != null) {
                            mPullListView.onPullDownRefreshComplete();
                        }
                    }
                });

            } else {
                SharedPreferencesManager.init(innerRootView.getContext());
                String forumType = SharedPreferencesManager.getInstance().getString("index_forum_type");
                int sort = SharedPreferencesManager.getInstance().getInt("index_forum_sort");
                // The footer shows the spinner and hint while the next page is in flight.
                tvHint.setVisibility(View.VISIBLE);
                progress.setVisibility(View.VISIBLE);
                // After the first load page is 1, so the first pull-up requests page 2, the next
                // page 3, and so on.
                page++;/* 累积下一页 */
                int timeStamp = (int) System.currentTimeMillis();
                manager.clearParamMap();
                manager.addQueryParam("forumType", forumType);
                manager.addQueryParam("sort", sort);
                manager.addQueryParam("page", page);
                manager.addQueryParam("pageSize", pageSize);
                manager.addQueryParam("ts", timeStamp);
                manager.addQueryParam("sign", MD5Util.MD5(forumType + "" + sort + "" + page + "" + pageSize + "" + timeStamp + "" + "SIGN_SECRET_PLACEHOLDER"));
                manager.create().getNewForum(manager.getQueryMap(), new CustomCallback<JsonArrayResult>() {
                    @Override
                    public void success(JsonArrayResult data, Response response) {
                        super.success(data, response);
                        if (data.getCode() == ErrorCode.SUCCESS_CODE) {
                            JsonArray array = data.getData();
                            // An empty page marks the end: the wrapper is told there is no more
                            // data and the footer swaps its spinner for the no-more-data text.
                            if (array.size() == 0) {
                                if (mPullListView != null) {
                                    mPullListView.onPullUpRefreshComplete();
                                    mPullListView.setHasMoreData(false);
                                    progress.setVisibility(View.GONE);
                                    tvHint.setVisibility(View.VISIBLE);
                                    tvHint.setText(R.string.pull_to_refresh_no_more_data);
                                }
                            } else {
                                // Unlike the page-1 paths, nothing is cleared here; parsed posts
                                // are appended after those already loaded.
                                int length = data.getData().size();
                                for (int i = 0; i < length; i++) {
                                    try {
                                        JSONObject obj = new JSONObject(data.getData().get(i).toString());
                                        Forum forum = JsonUtil.parse(obj.toString(), Forum.class);
                                        forum.setImgs(obj.getJSONArray("imgs").toString());
                                        cardlist.add(forum);
                                    } catch (JSONException e) {
                                        Logger.e(e.toString());
                                    } catch (Exception e) {
                                        Logger.e(e.toString());
                                    }
                                }
                                notifyCardAdapter();
                                if (mPullListView != null) {
                                    mPullListView.onPullUpRefreshComplete();
                                    // A non-empty page re-enables loading so the next scroll to
                                    // the end asks for the following page.
                                    mPullListView.setHasMoreData(true);
                                }
                                setLastUpdateTime();

                            }
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        super.failure(error);
                        // A failed page load also turns off further loading, just as an empty page
                        // does.
                        if (mPullListView != null) {
                            mPullListView.onPullUpRefreshComplete();
                            mPullListView.setHasMoreData(false);
                        }
                    }
                });
            }

            // Called after the request has only been started, so the list is not yet updated at
            // this point.
            super.onPostExecute(cardlist);
        }
    }

    //顶部标题点击变化
    private void pressChange() {
        // Row clicks open the post detail; the footer row is excluded by comparing the clicked
        // view.
        rlvCard.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (view != footerView) {
                    Intent intent = new Intent(innerRootView.getContext(), ForumDetailActivity.class);
                    // The position indexes cardlist directly, and the Forum is put in the intent
                    // as an extra, so it must be Serializable or Parcelable for this call to
                    // compile.
                    intent.putExtra("forum", cardlist.get(position));
                    innerRootView.getContext().startActivity(intent);
                }
            }
        });
        // rlBottom works as a backdrop: a click on it closes both panels and resets both header
        // texts to black, but leaves the open/close flags untouched.
        rlBottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rlBottom.setVisibility(View.GONE);
                llSort.setVisibility(View.GONE);
                llForum.setVisibility(View.GONE);
                tvTopSort.setTextColor(innerRootView.getContext().getResources().getColor(R.color.black));
                tvTopForum.setTextColor(innerRootView.getContext().getResources().getColor(R.color.black));
            }
        });
        rlTopSort.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opening the sort panel also hides the topic panel and sets isTopForum to true,
                // so the topic header's next click opens rather than closes.
                if (isTopSort) {
                    tvTopSort.setTextColor(innerRootView.getContext().getResources().getColor(R.color.theme_material_primary));
                    tvTopForum.setTextColor(innerRootView.getContext().getResources().getColor(R.color.black));
                    rlBottom.setVisibility(View.VISIBLE);
                    llSort.setVisibility(View.VISIBLE);
                    llForum.setVisibility(View.GONE);
                    isTopForum = true;
                    // This is a plain toggle; it sets the flag to false so the next click on the
                    // sort header closes the panel.
                    isTopSort = (isTopSort) ? false : true;
                } else {
                    tvTopSort.setTextColor(innerRootView.getContext().getResources().getColor(R.color.black));
                    llSort.setVisibility(View.GONE);
                    rlBottom.setVisibility(View.GONE);
                    // Closing leaves the flag true, so the next click reopens the panel.
                    isTopSort = (isTopSort) ? false : true;
                }
            }

        });
        rlTopForum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirror of the sort header: opening this panel hides the sort panel and sets
                // isTopSort to true so the sort header can reopen its own panel.
                if (isTopForum) {
                    tvTopForum.setTextColor(innerRootView.getContext().getResources().getColor(R.color.theme_material_primary));
                    tvTopSort.setTextColor(innerRootView.getContext().getResources().getColor(R.color.black));
                    rlBottom.setVisibility(View.VISIBLE);
                    llSort.setVisibility(View.GONE);
                    llForum.setVisibility(View.VISIBLE);
                    isTopSort = true;
                    isTopForum = (isTopForum) ? false : true;
                } else {
                    tvTopForum.setTextColor(innerRootView.getContext().getResources().getColor(R.color.black));
                    llForum.setVisibility(View.GONE);
                    rlBottom.setVisibility(View.GONE);
                    isTopForum = (isTopForum) ? false : true;
                }
            }
        });
        // Closes every panel, resets both flags so either header opens on its next click, then
        // opens IndexForumWriteActivity for the current tag.
        llTopPublish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvTopForum.setTextColor(innerRootView.getContext().getResources().getColor(R.color.black));
                tvTopSort.setTextColor(innerRootView.getContext().getResources().getColor(R.color.black));
                llSort.setVisibility(View.GONE);
                llForum.setVisibility(View.GONE);
                rlBottom.setVisibility(View.GONE);
                isTopSort = true;
                isTopForum = true;
                //获取当前分类
                forumType = SharedPreferencesManager.getInstance().getString("index_forum_type");
                // Tags "0" and "1" both map to type 1; tags "2" to "9" map to the same number; a
                // value outside "0" to "9" keeps the previous type, which starts at 1.
                if (TYPE_ZERO.equals(forumType)) { //圈子
                    type = 1;
                } else if (TYPE_FIRST.equals(forumType)) {//我的社区
                    type = 1;
                } else if (TYPE_SECOND.equals(forumType)) {//上班儿
                    type = 2;
                } else if (TYPE_THIRD.equals(forumType)) { //同城活动
                    type = 3;
                } else if (TYPE_FOUR.equals(forumType)) { //随手拍
                    type = 4;
                } else if (TYPE_FIVE.equals(forumType)) { //轻松一刻
                    type = 5;
                } else if (TYPE_SIX.equals(forumType)) { //断章
                    type = 6;
                } else if (TYPE_SEVEN.equals(forumType)) { //找对象
                    type = 7;
                } else if (TYPE_EIGHT.equals(forumType)) { //微观生活
                    type = 8;
                } else if (TYPE_NINE.equals(forumType)) {//追剧
                    type = 9;
                }
                Intent in = new Intent(innerRootView.getContext(), IndexForumWriteActivity.class);
                in.putExtra("type", type);
                innerRootView.getContext().startActivity(in);
            }

        });
        // Every sort handler follows the same order: set the field, store it in the preference,
        // then call getForumData, which reads the preference, so storing must come first.
        ll_sort_zero.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sort 1 writes the header text "排序" in black, while the other three sorts
                // highlight the header in the primary colour.
                sort = SORT_ONE;
                SharedPreferencesManager.getInstance().putInt("index_forum_sort", sort);
                getForumData();
                tvSortZero.setTextColor(innerRootView.getContext().getResources().getColor(R.color.theme_material_primary));
                tvSortFirst.setTextColor(innerRootView.getContext().getResources().getColor(R.color.black));
                tvSortSecond.setTextColor(innerRootView.getContext().getResources().getColor(R.color.black));
                tvSortThree.setTextColor(innerRootView.getContext().getResources().getColor(R.color.black));
                tvTopSort.setTextColor(innerRootView.getContext().getResources().getColor(R.color.black));
                tvTopSort.setText("排序");
                llSort.setVisibility(View.GONE);
                rlBottom.setVisibility(View.GONE);
                // Set to true so the next tap on the sort header opens the panel again.
                isTopSort = true;
            }

        });
        // Sort 2, the default, selected by the second row; same store-then-load order as the other
        // sort rows.
        ll_sort_first.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                sort = SORT_SECOND;
                SharedPreferencesManager.getInstance().putInt("index_forum_sort", sort);
                getForumData();
                tvSortFirst.setTextColor(innerRootView.getContext().getResources().getColor(R.color.theme_material_primary));
                tvSortZero.setTextColor(innerRootView.getContext().getResources().getColor(R.color.black));
                tvSortSecond.setTextColor(innerRootView.getContext().getResources().getColor(R.color.black));
                tvSortThree.setTextColor(innerRootView.getContext().getResources().getColor(R.color.black));
                tvTopSort.setTextColor(innerRootView.getContext().getResources().getColor(R.color.theme_material_primary));
                tvTopSort.setText("发帖时间");
                llSort.setVisibility(View.GONE);
                rlBottom.setVisibility(View.GONE);
                isTopSort = true;
            }

        });
        // Sort 3, selected by the third row; it recolours the four row labels so only this one is
        // highlighted.
        ll_sort_second.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                sort = SORT_THREE;
                SharedPreferencesManager.getInstance().putInt("index_forum_sort", sort);
                getForumData();
                tvSortSecond.setTextColor(innerRootView.getContext().getResources().getColor(R.color.theme_material_primary));
                tvSortFirst.setTextColor(innerRootView.getContext().getResources().getColor(R.color.black));
                tvSortZero.setTextColor(innerRootView.getContext().getResources().getColor(R.color.black));
                tvSortThree.setTextColor(innerRootView.getContext().getResources().getColor(R.color.black));
                tvTopSort.setTextColor(innerRootView.getContext().getResources().getColor(R.color.theme_material_primary));
                tvTopSort.setText("评论最多");
                llSort.setVisibility(View.GONE);
                rlBottom.setVisibility(View.GONE);
                isTopSort = true;
            }
        });
        // Sort 4, selected by the fourth row; it closes the panel and the backdrop like the other
        // sort rows.
        ll_sort_three.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sort = SORT_FOUR;
                SharedPreferencesManager.getInstance().putInt("index_forum_sort", sort);
                getForumData();
                tvSortThree.setTextColor(innerRootView.getContext().getResources().getColor(R.color.theme_material_primary));
                tvSortFirst.setTextColor(innerRootView.getContext().getResources().getColor(R.color.black));
                tvSortSecond.setTextColor(innerRootView.getContext().getResources().getColor(R.color.black));
                tvSortZero.setTextColor(innerRootView.getContext().getResources().getColor(R.color.black));
                tvTopSort.setTextColor(innerRootView.getContext().getResources().getColor(R.color.theme_material_primary));
                tvTopSort.setText("点赞最多");
                llSort.setVisibility(View.GONE);
                rlBottom.setVisibility(View.GONE);
                isTopSort = true;
            }

        });
        //圈子
        llZero.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tag handler stores its tag string in the field and the preference before
                // calling getForumData; tag "0" leaves the topic header black, while tags "1" to
                // "9" highlight it.
                forumType = TYPE_ZERO;
                SharedPreferencesManager.getInstance().putString("index_forum_type", forumType);
                getForumData();
                tvZero.setTextColor(innerRootView.getContext().getResources().getColor(R.color.theme_material_primary));
                tvFirst.setTextColor(innerRootView.getContext().getResources().getColor(R.color.black));
                tvSecond.setTextColor(innerRootView.getContext().getResources().getColor(R.color.black));
                tvThree.setTextColor(innerRootView.getContext().getResources().getColor(R.color.black));
                tvFour.setTextColor(innerRootView.getContext().getResources().getColor(R.color.black));
                tvFive.setTextColor(innerRootView.getContext().getResources().getColor(R.color.black));
                tvSix.setTextColor(innerRootView.getContext().getResources().getColor(R.color.black));
                tvSeven.setTextColor(innerRootView.getContext().getResources().getColor(R.color.black));
                tvEight.setTextColor(innerRootView.getContext().getResources().getColor(R.color.black));
                tvNine.setTextColor(innerRootView.getContext().getResources().getColor(R.color.black));
                tvTopForum.setTextColor(innerRootView.getContext().getResources().getColor(R.color.black));
                tvTopForum.setText("圈子");
                llForum.setVisibility(View.GONE);
                rlBottom.setVisibility(View.GONE);
                // Set to true so the next tap on the topic header reopens the tag panel.
                isTopForum = true;
            }
        });
        // Tag "1"; writes its name into the topic header and highlights only its own label among
        // the ten.
        llFirst.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                forumType = TYPE_FIRST;
                SharedPreferencesManager.getInstance().putString("index_forum_type", forumType);
                getForumData();
                tvFirst.setTextColor(innerRootView.getContext().getResources().getColor(R.color.theme_material_primary));
                tvZero.setTextColor(innerRootView.getContext().getResources().getColor(R.color.black));
                tvSecond.setTextColor(innerRootView.getContext().getResources().getColor(R.color.black));
                tvThree.setTextColor(innerRootView.getContext().getResources().getColor(R.color.black));
                tvFour.setTextColor(innerRootView.getContext().getResources().getColor(R.color.black));
                tvFive.setTextColor(innerRootView.getContext().getResources().getColor(R.color.black));
                tvSix.setTextColor(innerRootView.getContext().getResources().getColor(R.color.black));
                tvSeven.setTextColor(innerRootView.getContext().getResources().getColor(R.color.black));
                tvEight.setTextColor(innerRootView.getContext().getResources().getColor(R.color.black));
                tvNine.setTextColor(innerRootView.getContext().getResources().getColor(R.color.black));
                tvTopForum.setTextColor(innerRootView.getContext().getResources().getColor(R.color.theme_material_primary));
                tvTopForum.setText("我的社区");
                llForum.setVisibility(View.GONE);
                rlBottom.setVisibility(View.GONE);
                isTopForum = true;
            }

        });
        // Tag "2"; reloads page 1 for this tag with the sort order already saved.
        llSecond.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                forumType = TYPE_SECOND;
                SharedPreferencesManager.getInstance().putString("index_forum_type", forumType);
                getForumData();
                tvSecond.setTextColor(innerRootView.getContext().getResources().getColor(R.color.theme_material_primary));
                tvZero.setTextColor(innerRootView.getContext().getResources().getColor(R.color.black));
                tvFirst.setTextColor(innerRootView.getContext().getResources().getColor(R.color.black));
                tvThree.setTextColor(innerRootView.getContext().getResources().getColor(R.color.black));
                tvFour.setTextColor(innerRootView.getContext().getResources().getColor(R.color.black));
                tvFive.setTextColor(innerRootView.getContext().getResources().getColor(R.color.black));
                tvSix.setTextColor(innerRootView.getContext().getResources().getColor(R.color.black));
                tvSeven.setTextColor(innerRootView.getContext().getResources().getColor(R.color.black));
                tvEight.setTextColor(innerRootView.getContext().getResources().getColor(R.color.black));
                tvNine.setTextColor(innerRootView.getContext().getResources().getColor(R.color.black));
                tvTopForum.setTextColor(innerRootView.getContext().getResources().getColor(R.color.theme_material_primary));
                tvTopForum.setText("上班儿");
                llForum.setVisibility(View.GONE);
                rlBottom.setVisibility(View.GONE);
                isTopForum = true;
            }
        });
        // Tag "3"; same store, reload and recolour sequence as the other tag rows.
        llThree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                forumType = TYPE_THIRD;
                SharedPreferencesManager.getInstance().putString("index_forum_type", forumType);
                getForumData();
                tvThree.setTextColor(innerRootView.getContext().getResources().getColor(R.color.theme_material_primary));
                tvZero.setTextColor(innerRootView.getContext().getResources().getColor(R.color.black));
                tvFirst.setTextColor(innerRootView.getContext().getResources().getColor(R.color.black));
                tvSecond.setTextColor(innerRootView.getContext().getResources().getColor(R.color.black));
                tvFour.setTextColor(innerRootView.getContext().getResources().getColor(R.color.black));
                tvFive.setTextColor(innerRootView.getContext().getResources().getColor(R.color.black));
                tvSix.setTextColor(innerRootView.getContext().getResources().getColor(R.color.black));
                tvSeven.setTextColor(innerRootView.getContext().getResources().getColor(R.color.black));
                tvEight.setTextColor(innerRootView.getContext().getResources().getColor(R.color.black));
                tvNine.setTextColor(innerRootView.getContext().getResources().getColor(R.color.black));
                tvTopForum.setTextColor(innerRootView.getContext().getResources().getColor(R.color.theme_material_primary));
                tvTopForum.setText("同城活动");
                llForum.setVisibility(View.GONE);
                rlBottom.setVisibility(View.GONE);
                isTopForum = true;
            }
        });
        // Tag "4"; closes the tag panel and the backdrop after starting the reload.
        llFour.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                forumType = TYPE_FOUR;
                SharedPreferencesManager.getInstance().putString("index_forum_type", forumType);
                getForumData();
                tvFour.setTextColor(innerRootView.getContext().getResources().getColor(R.color.theme_material_primary));
                tvZero.setTextColor(innerRootView.getContext().getResources().getColor(R.color.black));
                tvFirst.setTextColor(innerRootView.getContext().getResources().getColor(R.color.black));
                tvSecond.setTextColor(innerRootView.getContext().getResources().getColor(R.color.black));
                tvThree.setTextColor(innerRootView.getContext().getResources().getColor(R.color.black));
                tvFive.setTextColor(innerRootView.getContext().getResources().getColor(R.color.black));
                tvSix.setTextColor(innerRootView.getContext().getResources().getColor(R.color.black));
                tvSeven.setTextColor(innerRootView.getContext().getResources().getColor(R.color.black));
                tvEight.setTextColor(innerRootView.getContext().getResources().getColor(R.color.black));
                tvNine.setTextColor(innerRootView.getContext().getResources().getColor(R.color.black));
                tvTopForum.setTextColor(innerRootView.getContext().getResources().getColor(R.color.theme_material_primary));
                tvTopForum.setText("随手拍");
                llForum.setVisibility(View.GONE);
                rlBottom.setVisibility(View.GONE);
                isTopForum = true;
            }
        });
        // Tag "5"; the reload is asynchronous, so the header changes before the new posts arrive.
        llFive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                forumType = TYPE_FIVE;
                SharedPreferencesManager.getInstance().putString("index_forum_type", forumType);
                getForumData();
                tvFive.setTextColor(innerRootView.getContext().getResources().getColor(R.color.theme_material_primary));
                tvZero.setTextColor(innerRootView.getContext().getResources().getColor(R.color.black));
                tvFirst.setTextColor(innerRootView.getContext().getResources().getColor(R.color.black));
                tvSecond.setTextColor(innerRootView.getContext().getResources().getColor(R.color.black));
                tvThree.setTextColor(innerRootView.getContext().getResources().getColor(R.color.black));
                tvFour.setTextColor(innerRootView.getContext().getResources().getColor(R.color.black));
                tvSix.setTextColor(innerRootView.getContext().getResources().getColor(R.color.black));
                tvSeven.setTextColor(innerRootView.getContext().getResources().getColor(R.color.black));
                tvEight.setTextColor(innerRootView.getContext().getResources().getColor(R.color.black));
                tvNine.setTextColor(innerRootView.getContext().getResources().getColor(R.color.black));
                tvTopForum.setTextColor(innerRootView.getContext().getResources().getColor(R.color.theme_material_primary));
                tvTopForum.setText("轻松一刻");
                llForum.setVisibility(View.GONE);
                rlBottom.setVisibility(View.GONE);
                isTopForum = true;
            }
        });
        // Tag "6"; all ten label colours are reset so that only one label is highlighted.
        llSix.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                forumType = TYPE_SIX;
                SharedPreferencesManager.getInstance().putString("index_forum_type", forumType);
                getForumData();
                tvSix.setTextColor(innerRootView.getContext().getResources().getColor(R.color.theme_material_primary));
                tvZero.setTextColor(innerRootView.getContext().getResources().getColor(R.color.black));
                tvFirst.setTextColor(innerRootView.getContext().getResources().getColor(R.color.black));
                tvSecond.setTextColor(innerRootView.getContext().getResources().getColor(R.color.black));
                tvThree.setTextColor(innerRootView.getContext().getResources().getColor(R.color.black));
                tvFour.setTextColor(innerRootView.getContext().getResources().getColor(R.color.black));
                tvFive.setTextColor(innerRootView.getContext().getResources().getColor(R.color.black));
                tvSeven.setTextColor(innerRootView.getContext().getResources().getColor(R.color.black));
                tvEight.setTextColor(innerRootView.getContext().getResources().getColor(R.color.black));
                tvNine.setTextColor(innerRootView.getContext().getResources().getColor(R.color.black));
                tvTopForum.setTextColor(innerRootView.getContext().getResources().getColor(R.color.theme_material_primary));
                tvTopForum.setText("断章");
                llForum.setVisibility(View.GONE);
                rlBottom.setVisibility(View.GONE);
                isTopForum = true;
            }
        });
        // Tag "7"; stored in the preference so that the publish button and later pulls use it.
        llSeven.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                forumType = TYPE_SEVEN;
                SharedPreferencesManager.getInstance().putString("index_forum_type", forumType);
                getForumData();
                tvSeven.setTextColor(innerRootView.getContext().getResources().getColor(R.color.theme_material_primary));
                tvZero.setTextColor(innerRootView.getContext().getResources().getColor(R.color.black));
                tvFirst.setTextColor(innerRootView.getContext().getResources().getColor(R.color.black));
                tvSecond.setTextColor(innerRootView.getContext().getResources().getColor(R.color.black));
                tvThree.setTextColor(innerRootView.getContext().getResources().getColor(R.color.black));
                tvFour.setTextColor(innerRootView.getContext().getResources().getColor(R.color.black));
                tvFive.setTextColor(innerRootView.getContext().getResources().getColor(R.color.black));
                tvSix.setTextColor(innerRootView.getContext().getResources().getColor(R.color.black));
                tvEight.setTextColor(innerRootView.getContext().getResources().getColor(R.color.black));
                tvNine.setTextColor(innerRootView.getContext().getResources().getColor(R.color.black));
                tvTopForum.setTextColor(innerRootView.getContext().getResources().getColor(R.color.theme_material_primary));
                tvTopForum.setText("找对象");
                llForum.setVisibility(View.GONE);
                rlBottom.setVisibility(View.GONE);
                isTopForum = true;
            }
        });
        // Tag "8"; same handler shape as the other tag rows.
        llEight.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                forumType = TYPE_EIGHT;
                SharedPreferencesManager.getInstance().putString("index_forum_type", forumType);
                getForumData();
                tvEight.setTextColor(innerRootView.getContext().getResources().getColor(R.color.theme_material_primary));
                tvZero.setTextColor(innerRootView.getContext().getResources().getColor(R.color.black));
                tvFirst.setTextColor(innerRootView.getContext().getResources().getColor(R.color.black));
                tvSecond.setTextColor(innerRootView.getContext().getResources().getColor(R.color.black));
                tvThree.setTextColor(innerRootView.getContext().getResources().getColor(R.color.black));
                tvFour.setTextColor(innerRootView.getContext().getResources().getColor(R.color.black));
                tvFive.setTextColor(innerRootView.getContext().getResources().getColor(R.color.black));
                tvSix.setTextColor(innerRootView.getContext().getResources().getColor(R.color.black));
                tvSeven.setTextColor(innerRootView.getContext().getResources().getColor(R.color.black));
                tvNine.setTextColor(innerRootView.getContext().getResources().getColor(R.color.black));
                tvTopForum.setTextColor(innerRootView.getContext().getResources().getColor(R.color.theme_material_primary));
                tvTopForum.setText("微观生活");
                llForum.setVisibility(View.GONE);
                rlBottom.setVisibility(View.GONE);
                isTopForum = true;
            }
        });
        // Tag "9", the last of the ten tag rows.
        llNine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                forumType = TYPE_NINE;
                SharedPreferencesManager.getInstance().putString("index_forum_type", forumType);
                getForumData();
                tvNine.setTextColor(innerRootView.getContext().getResources().getColor(R.color.theme_material_primary));
                tvZero.setTextColor(innerRootView.getContext().getResources().getColor(R.color.black));
                tvFirst.setTextColor(innerRootView.getContext().getResources().getColor(R.color.black));
                tvSecond.setTextColor(innerRootView.getContext().getResources().getColor(R.color.black));
                tvThree.setTextColor(innerRootView.getContext().getResources().getColor(R.color.black));
                tvFour.setTextColor(innerRootView.getContext().getResources().getColor(R.color.black));
                tvFive.setTextColor(innerRootView.getContext().getResources().getColor(R.color.black));
                tvSix.setTextColor(innerRootView.getContext().getResources().getColor(R.color.black));
                tvSeven.setTextColor(innerRootView.getContext().getResources().getColor(R.color.black));
                tvEight.setTextColor(innerRootView.getContext().getResources().getColor(R.color.black));
                tvTopForum.setTextColor(innerRootView.getContext().getResources().getColor(R.color.theme_material_primary));
                tvTopForum.setText("追剧");
                llForum.setVisibility(View.GONE);
                rlBottom.setVisibility(View.GONE);
                isTopForum = true;
            }

        });
    }
    /*
    * 订阅ForumWriteEvent，收到后重新初始化视图并刷新数据
    * */

    public void onEventMainThread(ForumWriteEvent event) {
        // Reruns the whole binding: views are looked up again, the current sort and tag are
        // written back to preferences, page 1 is reloaded and all listeners are attached again.
        bindInnerViews();
    }
}
