/*
 * Shows a paged list of forum posts for the user named by "yulin", taken from the launching
 * intent's extras or, when there are none, from stored preferences. onCreate wires the refresh
 * layout, the footer and the adapter chain, then loads the first page. Pull-to-refresh, load-more
 * and the forum-type event all end up in setMyCardData. That method builds a signed query on the
 * shared HttpManager, parses the returned array into Forum objects, appends them to cardlist and
 * hands that list to the adapter. The page field is shared state: it is raised before a load-more
 * and lowered again if that request fails.
 */
package com.dalreza.client.activity;

import android.content.Intent;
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
import com.dalreza.client.database.SharedPreferencesManager;
import com.dalreza.client.eventbus.EventBusHelper;
import com.dalreza.client.eventbus.event.DeleteForumReplyEvent;
import com.dalreza.client.eventbus.event.ForumTypeEvent;
import com.dalreza.client.im.callback.CustomCallback;
import com.dalreza.client.model.Forum;
import com.dalreza.client.network.HttpManager;
import com.dalreza.client.network.result.JsonArrayResult;
import com.dalreza.client.utils.JsonUtil;
import com.dalreza.client.utils.Logger;
import com.dalreza.client.utils.MD5Util;
import com.dalreza.client.view.adapter.MyPageCardAdpter;
import com.dalreza.client.view.widget.bgarefreshlayout.BGAMoocStyleRefreshViewHolder;
import com.dalreza.client.view.widget.bgarefreshlayout.BGARefreshLayout;
import com.dalreza.client.view.widget.listviewanimation.SwingBottomInAnimationAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Implements the refresh delegate so the layout calls back here for pull-down refresh and
 * load-more gestures.
 */
public class MyCardActivity extends BaseActivity implements BGARefreshLayout.BGARefreshLayoutDelegate {
    private MyPageCardAdpter adapter;
    @InjectView(R.id.tv_left_title)
    protected TextView tvTitle;
    @InjectView(R.id.bga_refreshlayout)
    protected BGARefreshLayout mRefreshLayout;
    @InjectView(R.id.lv_card)
    protected ListView lvCard;
    /**
     * Page numbers start at 1. Both page and pageSize are sent as query values and also feed the
     * request signature.
     */
    private int page = 1;
    private int pageSize = 10;
    private View footerView;
    private ProgressBar progressBar;
    private TextView tvHint;
    private List<Forum> cardlist;
    /**
     * Starts as an empty string and is replaced in onCreate from the extras or from preferences.
     */
    private String yulin ="";
    private String name ="";
    private SwingBottomInAnimationAdapter swingBottomInAnimationAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_card);
        ButterKnife.inject(this);
        // Must run before the getInstance calls below and in setMyCardData, which read "yulin" and
        // "token".
        SharedPreferencesManager.init(this);
        // Registering lets the onEventMainThread handlers receive events; onDestroy unregisters.
        new EventBusHelper().register(this);
        Bundle bundle = getIntent().getExtras();
        if (bundle!=null){
            yulin = bundle.getString("yulin");
            name = bundle.getString("name");
            // Names longer than five characters get a 14-size title, presumably so the longer
            // title fits.
            if (name.length()>5){
                tvTitle.setTextSize(14);
            }
            tvTitle.setText(name+"的帖子");
        }else{
            yulin = SharedPreferencesManager.getInstance().getString("yulin");
            tvTitle.setText("我的帖子");
        }

        cardlist = new ArrayList<>();
        // The footer is inflated without a parent and added below the list. Its progress bar and
        // hint text act as this screen's load-more indicator.
        footerView = LayoutInflater.from(this).inflate(R.layout.pull_to_load_footer, null);
        tvHint = (TextView) footerView.findViewById(R.id.pull_to_load_footer_hint_textview);
        progressBar = (ProgressBar) footerView.findViewById(R.id.pull_to_load_footer_progressbar);
        mRefreshLayout.setDelegate(this);
        // The layout's own loading-more view is turned off because the list footer shows that
        // state instead.
        mRefreshLayout.setIsShowLoadingMoreView(false);
        lvCard.setOverScrollMode(View.OVER_SCROLL_NEVER);
        lvCard.addFooterView(footerView);
        adapter = new MyPageCardAdpter(this, cardlist);
        mRefreshLayout.setRefreshViewHolder(new BGAMoocStyleRefreshViewHolder(this, true));
        // Wraps the real adapter so rows animate as they appear. The wrapper is given the list
        // view before it is set as the list's adapter.
        swingBottomInAnimationAdapter = new SwingBottomInAnimationAdapter(adapter);
        swingBottomInAnimationAdapter.setAbsListView(lvCard);
        lvCard.setAdapter(swingBottomInAnimationAdapter);
        setMyCardData(false);
    }


    /**
     * With isPull true, the next page is requested and appended. With false, page resets to 1 and
     * both the adapter and cardlist are emptied before the request.
     */
    private void setMyCardData(final boolean isPull) {
        if (isPull) {
            page++;
            tvHint.setText(R.string.xsearch_loading);

        } else {
            page = 1;
            adapter.clear();
            cardlist.clear();
        }
        tvHint.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        HttpManager manager = HttpManager.getInstance();
        String token = SharedPreferencesManager.getInstance().getString("token");
        // The millisecond clock is narrowed to int, so only its low 32 bits are sent as "ts" and
        // signed.
        int timeStamp = (int) System.currentTimeMillis();
        // HttpManager is a single shared instance, so parameters left by an earlier request are
        // cleared first.
        manager.clearParamMap();
        manager.setHeader("token",token);
        manager.addQueryParam("yulin",yulin);
        manager.addQueryParam("page",page);
        manager.addQueryParam("pageSize",pageSize);
        manager.addQueryParam("ts",timeStamp);
        // request signature: MD5 of the query values followed by the shared salt
        manager.addQueryParam("sign", MD5Util.MD5(yulin+""+page+""+pageSize+""+timeStamp+""+"YOUR_SIGN_SALT"));
        manager.create().getMyCard(manager.getQueryMap(),new CustomCallback<JsonArrayResult>(){

            @Override
            public void success(JsonArrayResult data, Response response) {
                super.success(data, response);
                JsonArray array =data.getData();
                // An empty array ends whichever gesture started the load. It then replaces the
                // hint with a prompt whose click opens ForumWriteActivity.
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
                    tvHint.setText("先发一条帖子试试");
                    tvHint.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(MyCardActivity.this,ForumWriteActivity.class);
                            startActivity(intent);
                        }
                    });
                } else {
                    // Each element is re-read as a JSONObject, mapped to a Forum, and given its
                    // "imgs" array as a JSON string. An element that throws, for example one with
                    // no "imgs" array, is logged and skipped while the rest are still added.
                    for (int i =0;i<data.getData().size();i++) {
                        try {
                            JSONObject jsonObject = new JSONObject(data.getData().get(i).toString());
                            Forum forum = JsonUtil.parse(jsonObject.toString(),Forum.class);
                            forum.setImgs(jsonObject.getJSONArray("imgs").toString()); 
                            cardlist.add(forum);
                        } catch (JSONException e) {
                            Logger.e(e.toString());
                        } catch (Exception e){
                            Logger.e(e.toString());
                        }
                    }
                    // The whole accumulated list is passed every time, not just the new page.
                    adapter.setDatas(cardlist);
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
                // Undoes the increment made for a load-more, so the next attempt asks for the same
                // page. For example, a failed request for page 3 sets page back to 2, and the next
                // load-more requests 3 again.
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
     * Drops the post whose id the event carries from the shown list.
     */
    public void onEventMainThread(DeleteForumReplyEvent event) {
        delete(event.getForumReplyId());
    }

    /**
     * Reloads from page 1.
     */
    public void onEventMainThread(ForumTypeEvent event) {
        setMyCardData(false);
    }

    /**
     * Copies every forum whose id differs from the given id, which also removes duplicates of it,
     * then refills the same cardlist object and resets the adapter's data.
     */
    public void delete(int id){
        List<Forum> newForums = new ArrayList<>();
        for (Forum forum : cardlist){
            if (forum.getId()!=id){
                newForums.add(forum);
            }
        }
        cardlist.clear();
        cardlist.addAll(newForums);
        adapter.setDatas(cardlist);
    }
    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout bgaRefreshLayout) {
        // Starts the reload after a 1500 ms delay on the main thread.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                setMyCardData(false);
            }
        }, 1500);
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout bgaRefreshLayout) {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                setMyCardData(true);
            }
        }, 1500);
        // Returns true on every call; the request itself runs 1500 ms later.
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the injected views, and the bus registration from onCreate is removed next.
        ButterKnife.reset(this);
        new EventBusHelper().unregister(this);
    }

    public void back(View view) {
        // The transition is set before finish so the exit uses these animations.
        overridePendingTransition(R.anim.activity_left_in, R.anim.activity_left_out);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        // The back key closes the screen the same way back() does; other keys get the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            overridePendingTransition(R.anim.activity_left_in, R.anim.activity_left_out);
            finish();
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }
}
