package com.dalreza.client.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.dalreza.client.R;
import com.dalreza.client.database.SharedPreferencesManager;
import com.dalreza.client.im.callback.CustomCallback;
import com.dalreza.client.model.Forum;
import com.dalreza.client.model.NoticeForum;
import com.dalreza.client.model.NoticeForumReply;
import com.dalreza.client.network.HttpManager;
import com.dalreza.client.network.result.JsonResult;
import com.dalreza.client.network.ErrorCode;
import com.dalreza.client.utils.JsonUtil;
import com.dalreza.client.utils.Logger;
import com.dalreza.client.utils.MD5Util;
import com.dalreza.client.view.adapter.NoticeForumAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * A post opened from a forum notice (a new floor under the user's post): {@code forumId} is the
 * post, {@code forumReplyId} the floor. getNoticeForum answers the post with that floor, shown by
 * NoticeForumAdapter; the reply box comments in that floor, to its author or to the name tapped
 * in its comments (showEdit).
 */
public class NoticeForumDetailActivity extends BaseFloorReplyActivity {

    /**
     * The list shows the post as its header view and the floor and its comments as rows below it.
     */
    @InjectView(R.id.lv_forum)
    protected ListView lvForum;

    private int forumId;
    private int forumReplyId;
    private int forumType;
    private View headerView;
    private List<NoticeForumReply> noticeForumReplyList;
    private NoticeForumAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice_forum_detail);
        ButterKnife.inject(this);
        SharedPreferencesManager.init(this);
        // Both ids default to 0 when the intent lacks them, and loadData sends them as they are.
        forumId = getIntent().getIntExtra("forumId", 0);
        forumReplyId = getIntent().getIntExtra("forumReplyId", 0);
        // This placeholder title stays until an answer replaces it with the section name.
        tvTitle.setText("帖子详情");
        noticeForumReplyList = new ArrayList<>();
        initReplyBox();
        loadData();
    }

    /**
     * Requests the post and its floor; the header and the adapter (which needs the post's
     * anonymous mode) are set up again from each answer.
     */
    private void loadData() {
        // The cast keeps only the low 32 bits of the millisecond clock, so ts may be negative. The
        // same value goes into both "ts" and the sign.
        int ts = (int) System.currentTimeMillis();
        HttpManager httpManager = HttpManager.getInstance();
        httpManager.clearParamMap();
        httpManager.addQueryParam("forumId", forumId);
        httpManager.addQueryParam("forumReplyId", forumReplyId);
        httpManager.addQueryParam("ts", ts);
        // The "" makes this string concatenation rather than int addition. forumId 12,
        // forumReplyId 5 and ts 300 give "125300" followed by the key.
        httpManager.addQueryParam("sign", MD5Util.MD5(forumId + "" + forumReplyId + ts + "YOUR_SIGN_SECRET"));
        httpManager.create().getNoticeForum(httpManager.getQueryMap(), new CustomCallback<JsonResult>() {
            @Override
            public void success(JsonResult jsonResult, Response response) {
                super.success(jsonResult, response);
                // On a failed code the screen keeps whatever it last showed.
                if (jsonResult.getCode() != ErrorCode.SUCCESS_CODE || lvForum == null) {
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(jsonResult.getData().toString());
                    NoticeForum noticeForum = JsonUtil.parse(jsonObject.toString(), NoticeForum.class);
                    // The image list and the floor list are kept as JSON text. If the "imgs" or
                    // "frList" array is missing, this throws and the whole answer is dropped after
                    // being logged below.
                    noticeForum.setImgs(jsonObject.getJSONArray("imgs").toString());
                    noticeForum.setFrmList(jsonObject.getJSONArray("frList").toString());
                    forumType = noticeForum.getForumType();
                    tvTitle.setText(ForumDetailActivity.sectionName(forumType));
                    // The list is cleared first so that a reload after a reply does not show the
                    // floors twice.
                    noticeForumReplyList.clear();
                    JSONArray floors = new JSONArray(noticeForum.getFrmList());
                    for (int i = 0; i < floors.length(); i++) {
                        JSONObject floorObject = floors.getJSONObject(i);
                        NoticeForumReply floor = JsonUtil.parse(floorObject.toString(), NoticeForumReply.class);
                        floor.setImgs(floorObject.getJSONArray("imgs").toString());
                        // A floor's own comments come from its "frmList" array and are kept as
                        // JSON text for the adapter.
                        floor.setComment(floorObject.getJSONArray("frmList").toString());
                        noticeForumReplyList.add(floor);
                    }
                    // The first floor's author becomes the reply target only while no target is
                    // chosen. A reload after replying therefore keeps the name that was tapped
                    // earlier.
                    if (noticeForumReplyList.size() > 0 && toYulin.equals("")) {
                        showEdit(noticeForumReplyList.get(0).getUserName(), noticeForumReplyList.get(0).getYulin());
                    }
                    // The list is filled before showPost runs, because the new adapter is built
                    // over it.
                    showPost(noticeForum);
                } catch (Exception e) {
                    Logger.e(e.toString());
                }
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                super.failure(retrofitError);
                Logger.e(retrofitError.toString());
            }
        });
    }

    /**
     * Shows the post in the list header and its floor(s) below. A new adapter is set each time,
     * as NoticeForumAdapter adds the comment rows to a row view it may get back recycled.
     */
    private void showPost(NoticeForum noticeForum) {
        Forum forum = new Forum();
        forum.setId(noticeForum.getId());
        forum.setTitle(noticeForum.getTitle());
        forum.setImgs(noticeForum.getImgs());
        forum.setHeadImg(noticeForum.getHeadImg());
        forum.setUserName(noticeForum.getUserName());
        forum.setContent(noticeForum.getContent());
        forum.setCreateTime(noticeForum.getCreateTime());
        forum.setForumType(noticeForum.getForumType());
        forum.setYulin(noticeForum.getYulin());
        forum.setAnonymous(noticeForum.getAnonymous());
        forum.setPhone(noticeForum.getPhone());
        // The old header is removed first; otherwise every reload would stack one more header
        // above the list.
        if (headerView != null) {
            lvForum.removeHeaderView(headerView);
        }
        headerView = getLayoutInflater().inflate(R.layout.view_forum_detail_header, null);
        ForumDetailActivity.showPost(this, headerView, forum);
        // The header is added before setAdapter. Android versions before KitKat reject
        // addHeaderView once an adapter is set.
        lvForum.addHeaderView(headerView);
        adapter = new NoticeForumAdapter(this, noticeForumReplyList, noticeForum.getAnonymous());
        lvForum.setAdapter(adapter);
    }

    /**
     * Called by NoticeForumViewModel when a name in the floor's comments is tapped: the next reply
     * goes to that user.
     */
    public void showEdit(String name, String yulin) {
        toUserName = name;
        toYulin = yulin;
        // The hint names the user who will receive the reply.
        etMessage.setHint("回复" + toUserName + " ");
        // The cursor is moved to the end of any text already typed.
        etMessage.setSelection(etMessage.getText().length());
    }

    @Override
    protected int replyPostId() {
        return forumId;
    }

    @Override
    protected int replyForumType() {
        return forumType;
    }

    @Override
    protected int replyFloorId() {
        // Replies always go into the floor named by the notice.
        return forumReplyId;
    }

    /** The post and its floor are loaded again. */
    @Override
    protected void onReplied() {
        loadData();
    }
}
