/*
 * Shows one forum post as a list header above its reply floors, with pull-to-refresh and load-more
 * from BGARefreshLayout, a delete action for the post's author and a reply box. loadFloors fetches
 * floors through the shared HttpManager, parses them into Forum objects and keeps them in
 * floorList, which ForumDetailAdapter reads. Every change to that list is followed by
 * adapter.reset and notifyDataSetChanged. The activity registers with the event bus in onCreate
 * and unregisters in onDestroy. Callbacks can arrive after onDestroy has nulled the injected
 * views, which is why they check mRefreshLayout first.
 */
package com.dalreza.client.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.dalreza.client.R;
import com.dalreza.client.database.SharedPreferencesManager;
import com.dalreza.client.eventbus.EventBusHelper;
import com.dalreza.client.eventbus.event.DeleteForumCardEvent;
import com.dalreza.client.eventbus.event.DeleteForumReplyEvent;
import com.dalreza.client.eventbus.event.ForumReplyEvent;
import com.dalreza.client.im.callback.CustomCallback;
import com.dalreza.client.model.Forum;
import com.dalreza.client.network.HttpManager;
import com.dalreza.client.network.result.JsonArrayResult;
import com.dalreza.client.network.result.JsonResult;
import com.dalreza.client.network.result.Result;
import com.dalreza.client.network.ErrorCode;
import com.dalreza.client.utils.ImageUtil;
import com.dalreza.client.utils.JsonUtil;
import com.dalreza.client.utils.Logger;
import com.dalreza.client.utils.MD5Util;
import com.dalreza.client.utils.SmileUtils;
import com.dalreza.client.view.adapter.ForumDetailAdapter;
import com.dalreza.client.view.viewmodel.ForumViewModel;
import com.dalreza.client.view.widget.ChatDialog;
import com.dalreza.client.view.widget.bgarefreshlayout.BGAMoocStyleRefreshViewHolder;
import com.dalreza.client.view.widget.bgarefreshlayout.BGARefreshLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * One post (the {@code forum} extra) above its floors, which come page by page from
 * getForumReplyList and are shown by ForumDetailAdapter (reply to a floor, chat, delete an own
 * floor). The author can delete the post. {@code fromMyCard}: opened from a card list that drops
 * a deleted card on DeleteForumReplyEvent (MyCardActivity), which is then posted too. The box
 * below the list adds a floor (publishLandReply with the post's id).
 */
public class ForumDetailActivity extends BaseActivity implements BGARefreshLayout.BGARefreshLayoutDelegate {

    /** Section names by forumType (1 to 14). */
    private static final String[] FORUM_NAMES = {
            "",
            "我的社区", "上班儿", "同城活动", "随手拍", "轻松一刻", "断章", "找对象", "微观生活", "追剧",
            "你的月亮我的心", "恋爱羞羞事", "约会必杀技", "主要看颜值", "恋爱直播间"
    };
    /** Image slots of the post header, in display order. */
    private static final int[] POST_IMAGE_IDS = {
            R.id.iv_first, R.id.iv_second, R.id.iv_third,
            R.id.iv_four, R.id.iv_five, R.id.iv_six,
            R.id.iv_seven, R.id.iv_eight, R.id.iv_night
    };

    @InjectView(R.id.tv_title)
    protected TextView tvTitle;
    @InjectView(R.id.tv_delete_forum)
    protected TextView tvDeleteForum;
    @InjectView(R.id.bga_refreshlayout)
    protected BGARefreshLayout mRefreshLayout;
    @InjectView(R.id.lv_forum)
    protected ListView lvForum;

    /**
     * Taken from the "forum" extra and dereferenced at once in onCreate, so that extra is
     * required.
     */
    private Forum forum;
    private boolean fromMyCard = false;
    /**
     * Shared with the adapter by reference; it is only mutated in place, never reassigned after
     * onCreate, so the adapter keeps seeing the current floors.
     */
    private List<Forum> floorList;
    private ForumDetailAdapter adapter;
    /**
     * Last page loaded successfully. Load-more asks for page + 1, and a refresh starts again at 1.
     */
    private int page = 1;
    private int pageSize = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forum_detail);
        ButterKnife.inject(this);
        // Registers the onEventMainThread handlers for DeleteForumReplyEvent and ForumReplyEvent
        // for as long as the screen exists.
        new EventBusHelper().register(this);
        // Must precede the read of the stored "yulin" below.
        SharedPreferencesManager.init(this);
        forum = (Forum) getIntent().getSerializableExtra("forum");
        fromMyCard = getIntent().getBooleanExtra("fromMyCard", false);
        tvTitle.setText(sectionName(forum.getForumType()));

        View headerView = getLayoutInflater().inflate(R.layout.view_forum_detail_header, null);
        showPost(this, headerView, forum);
        // The header is added before setAdapter, which older ListView versions require.
        lvForum.addHeaderView(headerView);

        // The delete action appears only when the post's yulin equals the stored one; otherwise
        // tvDeleteForum keeps the visibility set in the layout.
        if (forum.getYulin().equals(SharedPreferencesManager.getInstance().getString("yulin"))) {
            tvDeleteForum.setVisibility(View.VISIBLE);
            tvDeleteForum.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirmDeleteForum();
                }
            });
        }

        floorList = new ArrayList<>();
        // The adapter gets the post's anonymous flag along with the list.
        adapter = new ForumDetailAdapter(this, floorList, forum.getAnonymous());
        lvForum.setAdapter(adapter);
        mRefreshLayout.setDelegate(this);
        mRefreshLayout.setRefreshViewHolder(new BGAMoocStyleRefreshViewHolder(this, true));
        // Loads page 1 immediately, without waiting for the user to pull.
        loadFloors(false);
    }

    /**
     * Index 0 of FORUM_NAMES is never used. forumType 3 gives "同城活动", while 0, negative values or
     * 15 and above fall back to "帖子详情".
     */
    static String sectionName(int forumType) {
        if (forumType > 0 && forumType < FORUM_NAMES.length) {
            return FORUM_NAMES[forumType];
        }
        return "帖子详情";
    }

    /**
     * Fills the post header (view_forum_detail_header): title, author (or "匿名"), time, source,
     * content and up to nine images, each opening ImagePreviewActivity at its index.
     */
    static void showPost(final Context context, View headerView, Forum forum) {
        ForumViewModel viewModel = new ForumViewModel(forum);
        TextView tvForumTitle = (TextView) headerView.findViewById(R.id.tv_forum_title);
        Spannable title = SmileUtils.getSmiledText(context, forum.getTitle());
        tvForumTitle.setText(title, TextView.BufferType.SPANNABLE);
        ImageView ivHeader = (ImageView) headerView.findViewById(R.id.iv_header);
        TextView tvName = (TextView) headerView.findViewById(R.id.tv_name);
        // Only 0 shows the real avatar and name; any other value is treated as anonymous.
        if (forum.getAnonymous() == 0) {
            viewModel.setHead(context, ivHeader);
            viewModel.setName(tvName);
        } else {
            ImageUtil.loadCircleLocalImage(context, R.mipmap.forum_default_header, ivHeader);
            tvName.setText("匿名");
        }
        viewModel.setTime((TextView) headerView.findViewById(R.id.tv_time));
        viewModel.setSource((TextView) headerView.findViewById(R.id.tv_source));
        viewModel.setContent(context, (TextView) headerView.findViewById(R.id.tv_content));

        final List<String> urlList = new ArrayList<>();
        try {
            // imgs is a JSON array of objects, and only each object's originalImg is kept;
            // optString gives "" when the field is missing. A parse failure is logged, and the
            // URLs gathered before it are still shown.
            JSONArray imgs = new JSONArray(forum.getImgs());
            for (int i = 0; i < imgs.length(); i++) {
                urlList.add(new JSONObject(imgs.get(i).toString()).optString("originalImg"));
            }
        } catch (JSONException e) {
            Logger.e(e.toString());
        }
        // Slots beyond the URL count are hidden. URLs beyond the ninth get no slot but still reach
        // the preview through urlList.
        for (int i = 0; i < POST_IMAGE_IDS.length; i++) {
            ImageView imageView = (ImageView) headerView.findViewById(POST_IMAGE_IDS[i]);
            if (i < urlList.size()) {
                // A final copy of i is captured so that each listener opens the preview at its own
                // image.
                final int position = i;
                imageView.setVisibility(View.VISIBLE);
                ImageUtil.loadFullImage(context, urlList.get(i), imageView);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, ImagePreviewActivity.class);
                        intent.putExtra("image", (Serializable) urlList);
                        intent.putExtra("position", position);
                        context.startActivity(intent);
                    }
                });
            } else {
                imageView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * isMore true appends the next page; false reloads from page 1.
     */
    private void loadFloors(final boolean isMore) {
        // Example: with page 2, load-more requests page 3 and a refresh requests page 1. page
        // itself changes only in the success callback.
        final int loadPage = isMore ? page + 1 : 1;
        HttpManager manager = HttpManager.getInstance();
        manager.clearParamMap();
        int ts = (int) System.currentTimeMillis();
        manager.addQueryParam("forumId", forum.getId());
        manager.addQueryParam("page", loadPage);
        manager.addQueryParam("pageSize", pageSize);
        manager.addQueryParam("ts", ts);
        // The + "" after the id turns the rest into string concatenation: id 7, page 1, size 10
        // and ts 99 hash "711099" followed by the secret, rather than a numeric sum.
        manager.addQueryParam("sign", MD5Util.MD5(forum.getId() + "" + loadPage + pageSize + ts + "YOUR_SIGN_SECRET"));
        manager.create().getForumReplyList(manager.getQueryMap(), new CustomCallback<JsonArrayResult>() {
            @Override
            public void success(JsonArrayResult data, Response response) {
                super.success(data, response);
                // The indicator is stopped before any early return, so a failed code or a closed
                // screen does not leave it spinning.
                endLoading(isMore);
                // A null mRefreshLayout means onDestroy has already run, so the reply is dropped.
                if (data.getCode() != ErrorCode.SUCCESS_CODE || mRefreshLayout == null) {
                    return;
                }
                List<Forum> floors = new ArrayList<>();
                for (int i = 0; i < data.getData().size(); i++) {
                    try {
                        JSONObject jsonObject = new JSONObject(data.getData().get(i).toString());
                        Forum floor = JsonUtil.parse(jsonObject.toString(), Forum.class);
                        // imgs and frmList are stored back on the floor as JSON text. A floor
                        // lacking either array throws here and is skipped by the catch.
                        floor.setImgs(jsonObject.getJSONArray("imgs").toString());
                        floor.setFrmList(jsonObject.getJSONArray("frmList").toString());
                        floors.add(floor);
                    } catch (Exception e) {
                        Logger.e(e.toString());
                    }
                }
                // An empty load-more page only shows a toast. page does not advance, so the next
                // pull requests the same page again.
                if (isMore && floors.isEmpty()) {
                    Toast.makeText(ForumDetailActivity.this, R.string.pull_to_refresh_no_more_data, Toast.LENGTH_SHORT).show();
                    return;
                }
                // A refresh replaces the list even when the reply is empty; load-more appends to
                // it.
                page = loadPage;
                if (!isMore) {
                    floorList.clear();
                }
                floorList.addAll(floors);
                adapter.reset();
                adapter.notifyDataSetChanged();
            }

            @Override
            public void failure(RetrofitError error) {
                super.failure(error);
                Logger.e(error.toString());
                endLoading(isMore);
            }
        });
    }

    /**
     * Ends whichever indicator the request started: the load-more footer or the refresh header.
     */
    private void endLoading(boolean isMore) {
        if (mRefreshLayout == null) {
            return;
        }
        if (isMore) {
            mRefreshLayout.endLoadingMore();
        } else {
            mRefreshLayout.endRefreshing();
        }
    }

    /**
     * Both buttons dismiss the dialog; only the confirm button goes on to deleteForum.
     */
    private void confirmDeleteForum() {
        final ChatDialog dialog = new ChatDialog(this);
        dialog.setTitle("温馨提示");
        dialog.setMessage("是否删除该帖子?");
        dialog.setOnCancelListener("取消", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dissmiss();
            }
        });
        dialog.setOnRealyListener("确定", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dissmiss();
                deleteForum();
            }
        });
    }

    private void deleteForum() {
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("删除中");
        // Outside taps cannot close the progress dialog, so both callbacks below dismiss it
        // themselves.
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        HttpManager manager = HttpManager.getInstance();
        manager.clearParamMap();
        int ts = (int) System.currentTimeMillis();
        manager.addQueryParam("forumId", forum.getId());
        manager.addQueryParam("ts", ts);
        manager.addQueryParam("sign", MD5Util.MD5(forum.getId() + "" + ts + "YOUR_SIGN_SECRET"));
        manager.create().deleteForum(manager.getQueryMap(), new CustomCallback<Result>() {
            @Override
            public void success(Result result, Response response) {
                super.success(result, response);
                progressDialog.dismiss();
                if (result.getCode() == ErrorCode.SUCCESS_CODE) {
                    Toast.makeText(ForumDetailActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
                    EventBusHelper eventBusHelper = new EventBusHelper();
                    // DeleteForumCardEvent is posted on every successful delete, and the second
                    // event only when fromMyCard is set. The screen then closes.
                    eventBusHelper.post(new DeleteForumCardEvent(forum.getId()));
                    if (fromMyCard) {
                        eventBusHelper.post(new DeleteForumReplyEvent(forum.getId()));
                    }
                    finish();
                } else {
                    Toast.makeText(ForumDetailActivity.this, "删除失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                super.failure(error);
                progressDialog.dismiss();
                Logger.e(error.toString());
                Toast.makeText(ForumDetailActivity.this, "删除失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * A floor deleted by the adapter leaves the list.
     */
    public void onEventMainThread(DeleteForumReplyEvent event) {
        boolean removed = false;
        // Iterator.remove lets entries be dropped during the walk without a
        // ConcurrentModificationException. Every floor with a matching id is removed, not just the
        // first.
        Iterator<Forum> it = floorList.iterator();
        while (it.hasNext()) {
            if (it.next().getId() == event.getForumReplyId()) {
                it.remove();
                removed = true;
            }
        }
        // The adapter is refreshed only when something was actually removed.
        if (removed) {
            adapter.reset();
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * A reply written in ForumReplyActivity: the floors (and their comments) are reloaded.
     */
    public void onEventMainThread(ForumReplyEvent event) {
        // Reloading from page 1 also resets page, so floors from later pages disappear until they
        // are loaded again.
        loadFloors(false);
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        loadFloors(false);
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Returning true tells BGARefreshLayout that a load is under way, so its footer stays
        // until endLoading calls endLoadingMore.
        loadFloors(true);
        return true;
    }

    /**
     * Bound from the layout: a new floor under the post. Empty text is refused before any request.
     */
    public void sendReply(View view) {
        // The box is looked up on every send; etMessage is final so the callback can clear it.
        final EditText etMessage = (EditText) findViewById(R.id.et_message);
        String content = etMessage.getText().toString().trim();
        // Because of trim, text made only of spaces counts as empty.
        if (content.equals("")) {
            Toast.makeText(this, "不可以回复空评论哦！", Toast.LENGTH_SHORT).show();
            return;
        }
        HttpManager manager = HttpManager.getInstance();
        manager.clearParamMap();
        int ts = (int) System.currentTimeMillis();
        manager.addQueryParam("id", forum.getId());
        manager.addQueryParam("forumType", forum.getForumType());
        manager.addQueryParam("content", content);
        manager.addQueryParam("ts", ts);
        // The hash covers id, forumType, content and ts in that order, followed by the secret.
        manager.addQueryParam("sign", MD5Util.MD5(forum.getId() + "" + forum.getForumType() + content + ts + "YOUR_SIGN_SECRET"));
        manager.create().publishLandReply(manager.getQueryMap(), new CustomCallback<JsonResult>() {
            @Override
            public void success(JsonResult jsonResult, Response response) {
                super.success(jsonResult, response);
                if (jsonResult.getCode() == ErrorCode.SUCCESS_CODE) {
                    // The box is cleared only on success, so after a failure the text stays for
                    // another try. Page 1 is then reloaded.
                    etMessage.setText("");
                    Toast.makeText(ForumDetailActivity.this, "发表回复成功", Toast.LENGTH_SHORT).show();
                    loadFloors(false);
                } else {
                    Toast.makeText(ForumDetailActivity.this, "发表回复失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                super.failure(error);
                Toast.makeText(ForumDetailActivity.this, "发表回复失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void returnToFore(View view) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ButterKnife.reset(this);
        // Unregisters the handlers added in onCreate; after this no bus event reaches this
        // instance.
        new EventBusHelper().unregister(this);
    }
}
