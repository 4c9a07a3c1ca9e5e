/*
 * Shows the replies for one item, whose id comes from the intent, in a list that loads more as it
 * scrolls, and lets the user post a new reply or answer an existing one. onCreate binds views,
 * builds the two-page emoji keyboard and requests page 1. Scroll or pull events start GetDataTask,
 * which waits, then reloads page 1 or appends the next page. sendReply posts the text, then
 * reloads page 1. commentList is the adapter's backing list and is changed by all of these paths.
 * page, replyPosition and hasMoreData are shared state between the callbacks.
 */
package com.dalreza.client.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.dalreza.client.R;
import com.dalreza.client.database.SharedPreferencesManager;
import com.dalreza.client.eventbus.EventBusHelper;
import com.dalreza.client.eventbus.event.NewsReplyEvent;
import com.dalreza.client.exception.NoSuchTableException;
import com.dalreza.client.im.callback.CustomCallback;
import com.dalreza.client.model.table.Comment;
import com.dalreza.client.network.HttpManager;
import com.dalreza.client.network.request.BaseRequest;
import com.dalreza.client.network.result.JsonArrayResult;
import com.dalreza.client.network.result.JsonResult;
import com.dalreza.client.network.ErrorCode;
import com.dalreza.client.utils.DeviceUtil;
import com.dalreza.client.utils.JsonUtil;
import com.dalreza.client.utils.Logger;
import com.dalreza.client.utils.MD5Util;
import com.dalreza.client.utils.SmileUtils;
import com.dalreza.client.view.adapter.ExpressionAdapter;
import com.dalreza.client.view.adapter.ExpressionPagerAdapter;
import com.dalreza.client.view.adapter.ReplyListAdapter;
import com.dalreza.client.view.widget.ExpandGridView;
import com.dalreza.client.view.widget.listviewanimation.SwingBottomInAnimationAdapter;
import com.dalreza.client.view.widget.pullrefreshlistview.PullToRefreshBase;
import com.dalreza.client.view.widget.pullrefreshlistview.PullToRefreshListView;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Acts as its own refresh listener, so the pull-to-refresh widget calls back into
 * onPullDownToRefresh and onPullUpToRefresh.
 */
public class ReplyListActivity extends BaseActivity implements
        PullToRefreshBase.OnRefreshListener<ListView> {

    @InjectView(R.id.lv_reply)
    protected PullToRefreshListView mPullListView;

    @InjectView(R.id.et_message)
    protected EditText etMessage;

    @InjectView(R.id.iv_face)
    protected ImageView ivFace;

    @InjectView(R.id.ll_face)
    protected LinearLayout llFace;

    @InjectView(R.id.vp_face)
    protected ViewPager vpFace;

    @InjectView(R.id.toolbar)
    protected Toolbar toolbar;

    @InjectView(R.id.ll_back)
    protected LinearLayout llBack;

    @InjectView(R.id.rl_bottom)
    protected RelativeLayout rlBottom;

    private SwingBottomInAnimationAdapter swingBottomInAnimationAdapter;

    /**
     * Backing list handed to ReplyListAdapter. Callbacks change it in place and then call
     * notifyDataSetChanged, so it must never be replaced with a new list.
     */
    private List<Comment> commentList;

    private ReplyListAdapter adapter;

    private ListView lvList;

    private View progressView;

    private static final int mLoadDataCount = 100;

    /**
     * Retrofit interface created in onCreate and used for every list and reply call.
     */
    private BaseRequest request;

    /**
     * 1-based page index for getReplyList. It is incremented before a load-more request and
     * decremented again if that request fails.
     */
    private int page = 1;

    private int pageSize = 20;

    /**
     * Item whose replies are shown. It stays 0 when the intent has no extras.
     */
    private int id;

    private String token = "";

    /**
     * Mirrors the edit text's current contents through the TextWatcher. sendReply reads this
     * field, not the EditText.
     */
    private String reply = "";

    private List<String> reslist;

    private ProgressBar progress;

    private TextView tvHint;

    private ImageView ivNullReply;

    /**
     * Index in commentList of the comment being answered, or -1 for a reply to the item itself. It
     * is set by onEventMainThread and reset after a successful comment reply.
     */
    private int replyPosition = -1;

    /**
     * Becomes false once a load returns an empty array, and is passed to the list so it stops
     * offering more pages.
     */
    private boolean hasMoreData = true;

    private int mCurIndex = 0;

    /**
     * true when GetDataTask should reload from page 1, false when it should fetch the next page.
     */
    private boolean mIsStart = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife.inject, because injection finds the views in
        // it.
        setContentView(R.layout.activity_reply_pull_list);
        ButterKnife.inject(this);

        // Starts the input non-focusable so the keyboard does not open when the screen appears.
        // The click listener and onEventMainThread turn focus back on.
        etMessage.setFocusable(false);
        etMessage.setFocusableInTouchMode(false);
        commentList = new ArrayList<>();

        EventBusHelper eventBusHelper = new EventBusHelper();
        eventBusHelper.register(this);

        // Produces 35 emoji names, "ee_1" to "ee_35". getGridChildView reads this list, so it has
        // to be filled before the two pages are built.
        reslist = getExpressionRes(35);
        List<View> views = new ArrayList<View>();
        View gv1 = getGridChildView(1);
        View gv2 = getGridChildView(2);
        views.add(gv1);
        views.add(gv2);
        vpFace.setAdapter(new ExpressionPagerAdapter(views));

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            id = bundle.getInt("id");
        }


        if (mPullListView != null) {
            // Pull-down and pull-up gestures are both off. Further pages load through scroll
            // loading instead, which calls onPullUpToRefresh.
            mPullListView.setPullRefreshEnabled(false);
            mPullListView.setPullLoadEnabled(false);
            mPullListView.setScrollLoadEnabled(true);
            mPullListView.setOnRefreshListener(this);

            lvList = mPullListView.getRefreshableView();
            progressView = this.getLayoutInflater().inflate(R.layout.widget_progress, null);
            View footerView = getLayoutInflater().inflate(R.layout.pull_to_load_footer, null);
            progress = (ProgressBar) footerView.findViewById(R.id.pull_to_load_footer_progressbar);
            tvHint = (TextView) footerView.findViewById(R.id.pull_to_load_footer_hint_textview);
            ivNullReply = (ImageView) footerView.findViewById(R.id.iv_null_reply);
            // The footer carries the progress bar, the hint text and the empty-state image that
            // the load callbacks toggle.
            lvList.addFooterView(footerView);
            lvList.setDivider(getResources().getDrawable(
                    R.color.trans));

            lvList.setOverScrollMode(View.OVER_SCROLL_NEVER);

            lvList.setVerticalScrollBarEnabled(false);


            adapter = new ReplyListAdapter(this, commentList);
            // The animation adapter wraps ReplyListAdapter, so notifyDataSetChanged calls go to
            // the inner adapter, while the list sees the wrapper.
            swingBottomInAnimationAdapter = new SwingBottomInAnimationAdapter(
                    adapter);
            swingBottomInAnimationAdapter.setAbsListView(lvList);
            lvList.setAdapter(swingBottomInAnimationAdapter);

            setLastUpdateTime();
        }

        RestAdapter restAdapter = HttpManager.getInstance().getAdapter();
        request = restAdapter.create(BaseRequest.class);
        token = SharedPreferencesManager.getInstance().getString("token");




        // The cast keeps only the low 32 bits of the millisecond clock, so the value can be
        // negative. The same value is sent and signed.
        int timeStamp = (int) System.currentTimeMillis();
        token = SharedPreferencesManager.getInstance().getString("token");
        // The signature input starts with int addition, because every operand before the string is
        // an int. With page 1, pageSize 20, timeStamp 1000 and id 5, that gives 1026, and only
        // then is the suffix appended before hashing.
        request.getReplyList(token, page, pageSize, timeStamp, id, MD5Util.MD5(page + pageSize + timeStamp + id + "SIGN_SALT_PLACEHOLDER"), new CustomCallback<JsonArrayResult>() {
            @Override
            public void success(JsonArrayResult data, Response response) {
                super.success(data, response);

                // Responses with any other code are ignored here, and the footer keeps its current
                // state.
                if (data.getCode() == ErrorCode.SUCCESS_CODE) {
                    JsonArray array = data.getData();

                    // An empty first page means the item has no replies. Loading more is shut off
                    // and only the empty-state image is shown.
                    if (array.size() == 0) {
                        if (mPullListView != null) {
                            mPullListView.onPullUpRefreshComplete();
                            hasMoreData = false;
                            mPullListView.setHasMoreData(hasMoreData);
                            progress.setVisibility(View.GONE);

                            tvHint.setVisibility(View.GONE);

                            ivNullReply.setVisibility(View.VISIBLE);

                        }
                    } else {
                        // Each element is converted through org.json so that the raw
                        // "newsReplyMutualList" string can be kept on the Comment. An element that
                        // fails to parse is logged and skipped, and the rest are still added.
                        for (int i = 0, len = array.size(); i < len; i++) {
                            try {
                                JSONObject jsonObject = new JSONObject(array.get(i).toString());
                                Comment comment = JsonUtil.parse(jsonObject.toString(), Comment.class);
                                comment.setCommentJson(jsonObject.getString("newsReplyMutualList"));
                                commentList.add(comment);
                            } catch (JSONException e) {
                                Logger.e(e.toString());
                            } catch (NoSuchTableException e) {
                                Logger.e(e.toString());
                            } catch (Exception e) {
                                Logger.e(e.toString());
                            }
                        }
                        adapter.notifyDataSetChanged();

                        setLastUpdateTime();
                        if (mPullListView != null)
                            mPullListView.onPullUpRefreshComplete();

                        // After a non-empty first load, the footer hides its progress bar and
                        // shows the no-more-data hint text.
                        progress.setVisibility(View.GONE);
                        tvHint.setVisibility(View.VISIBLE);
                        tvHint.setText(R.string.pull_to_refresh_no_more_data);
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                super.failure(error);
                Logger.e(error.toString());
            }
        });

        /**
         * 编辑框加入监听
         */
        etMessage.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // The field is updated on every change, including the truncation below, so reply
                // always matches what is shown.
                reply = s.toString();
            }

            @Override
            public void afterTextChanged(Editable s) {

                int nSelStart = etMessage.getSelectionStart();

                int nSelEnd = etMessage.getSelectionEnd();

                // 150 characters is the limit. Pasting 160 characters runs delete(150, 160), which
                // leaves the first 150 and shows a toast. setTextKeepState keeps the cursor
                // position.
                boolean nOverMaxLength = (s.length() > 150) ? true : false;

                if (nOverMaxLength) {
                    Toast.makeText(ReplyListActivity.this, "只能输入150个字", Toast.LENGTH_SHORT).show();
                    s.delete(150, s.length());
                    etMessage.setTextKeepState(s);
                }

            }
        });

        // The first tap makes the field focusable and requests focus. It also closes the emoji
        // panel so it does not sit beside the keyboard.
        etMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etMessage.setFocusable(true);
                etMessage.setFocusableInTouchMode(true);
                etMessage.requestFocus();
                etMessage.requestFocusFromTouch();
                llFace.setVisibility(View.GONE);
            }
        });
    }

    /**
     * A pull-down reloads from page 1. The reload happens in GetDataTask's onPostExecute, after
     * its delay.
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        mIsStart = true;

        new GetDataTask().execute();
    }

    /**
     * A pull-up or scroll to the end fetches the next page through the same task.
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        mIsStart = false;

        new GetDataTask().execute();
    }

    private void setLastUpdateTime() {
        String text = formatDateTime(System.currentTimeMillis());
        if (mPullListView != null)
            mPullListView.setLastUpdatedLabel(text);
    }

    /**
     * A time of 0 returns an empty label. Otherwise the label holds month, day, hour and minute,
     * with no year, for example "03-07 14:05".
     */
    private String formatDateTime(long time) {
        if (0 == time) {
            return "";
        }

        SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");
        return mDateFormat.format(new Date(time));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Nulls the injected views. Reply callbacks that arrive later check etMessage for null and
        // return early for this reason.
        ButterKnife.reset(this);

        // A new helper instance is used for unregister, just as in onCreate, so unregistering
        // cannot depend on keeping the same helper object.
        EventBusHelper eventBusHelper = new EventBusHelper();
        eventBusHelper.unregister(this);
    }

    /**
     * 点击发送按钮，发表评论
     *
     * @param view
     */
    public void sendReply(View view) {
        // The timestamp is captured once here and used for both the request and its signature.
        int timeStamp = (int) System.currentTimeMillis();

        // The check is against the text mirrored into reply. Whitespace-only text is not empty and
        // gets posted.
        if (reply.equals("")) {
            Toast.makeText(ReplyListActivity.this, "不能发表空评论哦！", Toast.LENGTH_SHORT).show();
        } else {
            progressView.setVisibility(View.VISIBLE);


            // A set replyPosition sends a reply to that comment through replyComment. Otherwise
            // the reply goes to the item itself.
            if (replyPosition > -1) {
                // The target's getYulin value and id both come from commentList. replyPosition
                // must still be a valid index in commentList, or get throws.
                String toYulin = commentList.get(replyPosition).getYulin();
                // This signature is string concatenation from the start, because id is followed by
                // the reply text. With id 5, reply "hi" and timeStamp 1000, the input is "5hi1000"
                // plus the suffix.
                request.replyComment(token, toYulin, commentList.get(replyPosition).getId(), reply, timeStamp, MD5Util.MD5(id + reply + timeStamp + "SIGN_SALT_PLACEHOLDER"), new CustomCallback<JsonResult>() {
                    @Override
                    public void success(JsonResult data, Response response) {
                        // replyPosition is cleared on any successful HTTP callback, whatever the
                        // result code. On failure it stays set, so a retry goes to the same
                        // comment.
                        replyPosition = -1;
                        super.success(data, response);
                        progressView.setVisibility(View.GONE);
                        // After onDestroy has reset the views, the response is dropped so the view
                        // calls below do not hit null fields.
                        if (etMessage == null) return;
                        if (data.getCode() == ErrorCode.SUCCESS_CODE) {
                            DeviceUtil.hideKeyboard(ReplyListActivity.this);
                            etMessage.setHint("");
                            etMessage.setText("");

                            ivFace.setBackgroundResource(R.mipmap.express);
                            llFace.setVisibility(View.GONE);

                            ivNullReply.setVisibility(View.GONE);

                            Toast.makeText(ReplyListActivity.this, "评论成功", Toast.LENGTH_SHORT).show();

                            int timeStamp = (int) System.currentTimeMillis();

                            // On success the list is reloaded from page 1. The local pageSize
                            // shadows the field, though it has the same value.
                            page = 1;

                            int pageSize = 20;
                            // Here the signature adds timeStamp + 21 + id as ints first. With
                            // timeStamp 1000 and id 5, the input is 1026 followed by the suffix.
                            request.getReplyList(token, page, pageSize, timeStamp, id, MD5Util.MD5(timeStamp + 21 + id + "SIGN_SALT_PLACEHOLDER"), new CustomCallback<JsonArrayResult>() {
                                @Override
                                public void success(JsonArrayResult data, Response response) {
                                    super.success(data, response);
                                    if (data.getCode() == ErrorCode.SUCCESS_CODE) {
                                        JsonArray array = data.getData();

                                        // Only a non-empty response replaces the list. An empty
                                        // one leaves the old comments in place.
                                        if (array.size() != 0) {

                                            // Both the backing list and the adapter are cleared
                                            // before the refetched rows are added, so the new page
                                            // is not stacked onto the old one.
                                            commentList.clear();
                                            adapter.clear();

                                            for (int i = 0, len = array.size(); i < len; i++) {
                                                try {
                                                    JSONObject jsonObject = new JSONObject(array.get(i).toString());
                                                    new GsonBuilder().excludeFieldsWithoutExposeAnnotation().serializeNulls().create();
                                                    Comment comment = JsonUtil.parse(jsonObject.toString(), Comment.class);
                                                    comment.setCommentJson(jsonObject.getString("newsReplyMutualList"));
                                                    commentList.add(comment);
                                                } catch (JSONException e) {
                                                    Logger.e(e.toString());
                                                } catch (NoSuchTableException e) {
                                                    Logger.e(e.toString());
                                                } catch (Exception e) {
                                                    Logger.e(e.toString());
                                                }
                                            }

                                            adapter.notifyDataSetChanged();

                                            if (mPullListView != null)
                                                mPullListView.onPullUpRefreshComplete();
                                        }
                                    }
                                }

                                @Override
                                public void failure(RetrofitError error) {
                                    super.failure(error);
                                }
                            });
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        super.failure(error);
                        Logger.e(error.toString());
                        progressView.setVisibility(View.GONE);
                        Toast.makeText(ReplyListActivity.this, "评论失败", Toast.LENGTH_SHORT).show();
                    }
                });
            } else {
                // This branch posts a reply to the item itself, with the same signature layout as
                // the comment reply above.
                progressView.setVisibility(View.VISIBLE);
                request.reply(token, id, reply, timeStamp, MD5Util.MD5(id + reply + timeStamp + "SIGN_SALT_PLACEHOLDER"), new CustomCallback<com.dalreza.client.network.result.Result>() {
                    @Override
                    public void success(com.dalreza.client.network.result.Result data, Response response) {
                        super.success(data, response);
                        // Here progressView is hidden only when the code is a success. With any
                        // other code it stays visible.
                        if (etMessage == null) return;
                        if (data.getCode() == ErrorCode.SUCCESS_CODE) {
                            progressView.setVisibility(View.GONE);
                            etMessage.setHint("");
                            etMessage.setText("");

                            ivFace.setBackgroundResource(R.mipmap.express);
                            llFace.setVisibility(View.GONE);

                            DeviceUtil.hideKeyboard(ReplyListActivity.this);

                            Toast.makeText(ReplyListActivity.this, "评论成功", Toast.LENGTH_SHORT).show();

                            int timeStamp = (int) System.currentTimeMillis();

                            page = 1;

                            int pageSize = 20;
                            // The reload after posting mirrors the one in the comment-reply
                            // branch, with the same signature and the same rule of replacing the
                            // list only when the response is non-empty.
                            request.getReplyList(token, page, pageSize, timeStamp, id, MD5Util.MD5(timeStamp + 21 + id + "SIGN_SALT_PLACEHOLDER"), new CustomCallback<JsonArrayResult>() {
                                @Override
                                public void success(JsonArrayResult data, Response response) {
                                    super.success(data, response);
                                    if (data.getCode() == ErrorCode.SUCCESS_CODE) {
                                        JsonArray array = data.getData();

                                        if (array.size() != 0) {

                                            commentList.clear();
                                            adapter.clear();

                                            for (int i = 0, len = array.size(); i < len; i++) {
                                                try {
                                                    JSONObject jsonObject = new JSONObject(array.get(i).toString());
                                                    Comment comment = JsonUtil.parse(jsonObject.toString(), Comment.class);
                                                    comment.setCommentJson(jsonObject.getString("newsReplyMutualList"));
                                                    commentList.add(comment);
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
                                    progressView.setVisibility(View.GONE);
                                }
                            });
                        }


                    }

                    @Override
                    public void failure(RetrofitError error) {
                        super.failure(error);
                        Toast.makeText(ReplyListActivity.this, "评论失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }
    }

    /**
     * 返回退出
     */
    @OnClick(R.id.ll_back)
    public void back() {
        finish();
    }

    /**
     * 返回退出
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the screen directly and consumes the key. All other keys fall through to the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Builds one emoji grid page. Page 1 takes names 0–19 and page 2 takes 20 to the end, which is
     * 15 for 35 names. A delete cell is appended to each, giving 21 and 16 cells.
     */
    private View getGridChildView(int i) {


        View view = View.inflate(this, R.layout.expression_gridview, null);

        ExpandGridView gv = (ExpandGridView) view.findViewById(R.id.gridview);
        List<String> list = new ArrayList<String>();
        if (i == 1) {
            list.addAll(reslist.subList(0, 20));
        } else if (i == 2) {
            list.addAll(reslist.subList(20, reslist.size()));
        }
        // The trailing marker entry is the delete key. The click handler treats it differently
        // from emoji names.
        list.add("delete_expression");

        final ExpressionAdapter expressionAdapter = new ExpressionAdapter(this, 1, list);

        gv.setAdapter(expressionAdapter);
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String filename = expressionAdapter.getItem(position);
                try {
                    // Any item other than the delete marker is an emoji. Its name is used as a
                    // public static field name on SmileUtils, and that field's value is passed to
                    // getSmiledText and appended at the end of the text.
                    if (filename != "delete_expression") {
                        Class<?> clz = Class.forName("com.dalreza.client.utils.SmileUtils");
                        Field field = clz.getField(filename);
                        etMessage.append(SmileUtils.getSmiledText(ReplyListActivity.this,
                                (String) field.get(null)));
                    } else {
                        // Delete acts on the text just before the cursor and does nothing for
                        // empty text or a cursor at position 0.
                        if (!TextUtils.isEmpty(etMessage.getText())) {

                            int selectionStart = etMessage.getSelectionStart();// 获取光标的位置
                            if (selectionStart > 0) {
                                String body = etMessage.getText().toString();
                                String tempStr = body.substring(0, selectionStart);
                                // If the text from the last "[" up to the cursor is a SmileUtils
                                // key, the whole token is removed. Otherwise one character goes.
                                // For "ab[xy" with the cursor at 5, i is 2 and "[xy" is checked.
                                // It removes 2–5 if it is a key, else 4–5.
                                int i = tempStr.lastIndexOf("[");// 获取最后一个表情的位置
                                if (i != -1) {
                                    CharSequence cs = tempStr.substring(i, selectionStart);
                                    if (SmileUtils.containsKey(cs.toString()))
                                        etMessage.getEditableText()
                                                .delete(i, selectionStart);
                                    else
                                        etMessage.getEditableText().delete(
                                                selectionStart - 1, selectionStart);
                                } else {
                                    etMessage.getEditableText().delete(
                                            selectionStart - 1, selectionStart);
                                }
                            }
                        }
                    }

                } catch (Exception e) {
                }

            }
        });
        return view;
    }

    /**
     * Returns names "ee_1" to "ee_getSum" in order. A getSum of 0 or less gives an empty list.
     */
    public List<String> getExpressionRes(int getSum) {
        List<String> reslist = new ArrayList<>();
        for (int x = 1; x <= getSum; x++) {
            String filename = "ee_" + x;

            reslist.add(filename);

        }
        return reslist;

    }

    /**
     * 展开或隐藏表情
     *
     * @param view
     */
    @OnClick(R.id.iv_face)
    public void showFace(View view) {
        // Toggles the emoji panel and swaps the icon between the emoji and keyboard images, so the
        // icon shows what tapping it will bring back.
        if (llFace.getVisibility() == View.VISIBLE) {

            ivFace.setBackgroundResource(R.mipmap.express);
            llFace.setVisibility(View.GONE);
        } else {
            ivFace.setBackgroundResource(R.mipmap.keyboard);
            llFace.setVisibility(View.VISIBLE);
        }

        // The keyboard is hidden in both cases, including when the panel closes.
        DeviceUtil.hideKeyboard(this);
    }

    /**
     * Called on the main thread for a NewsReplyEvent. The event's position is used directly as an
     * index into commentList.
     */
    public void onEventMainThread(NewsReplyEvent event) {
        // Stored so the next sendReply goes to replyComment, aimed at that comment.
        replyPosition = event.getPosition();
        if (etMessage != null) {
            // The hint shows the target's name, so the user can see who the reply is for.
            etMessage.setHint("回复 " + commentList.get(event.getPosition()).getName() + ":");
            etMessage.setSelection(etMessage.getText().length());
        }
        // Focus is enabled and requested before showKeyboard, because the input starts out
        // non-focusable.
        etMessage.setFocusable(true);
        etMessage.setFocusableInTouchMode(true);
        etMessage.requestFocus();
        etMessage.requestFocusFromTouch();
        DeviceUtil.showKeyboard(etMessage);

    }

    /**
     * Waits on a background thread, then issues the real request from onPostExecute on the main
     * thread, where mIsStart picks a reload or a next-page fetch. The returned list is commentList
     * itself, not a copy.
     */
    private class GetDataTask extends AsyncTask<Void, Void, List<Comment>> {

        @Override
        protected List<Comment> doInBackground(Void... params) {
            try {
                // The 1.5 s pause runs before any request is made. An interrupt just ends the wait
                // early.
                Thread.sleep(1500);
            } catch (InterruptedException e) {
            }

            return commentList;
        }

        @Override
        protected void onPostExecute(List<Comment> IndexList) {

            if (mIsStart) {
                // A pull-down reload resets paging, so the next load-more fetches page 2.
                page = 1;

                int timeStamp = (int) System.currentTimeMillis();

                request.getReplyList(token, page, pageSize, timeStamp, id, MD5Util.MD5(page + pageSize + timeStamp + id + "SIGN_SALT_PLACEHOLDER"), new CustomCallback<JsonArrayResult>() {
                    @Override
                    public void success(JsonArrayResult data, Response response) {
                        super.success(data, response);
                        Logger.e(data.toString());
                        if (data.getCode() == ErrorCode.SUCCESS_CODE) {

                            JsonArray array = data.getData();

                            // Only a non-empty response replaces the list and ends the pull-down
                            // state. On an empty response the refresh indicator is left as it is.
                            if (array.size() != 0) {

                                commentList.clear();
                                adapter.clear();

                                for (int i = 0, len = array.size(); i < len; i++) {
                                    try {
                                        JSONObject jsonObject = new JSONObject(array.get(i).toString());
                                        Comment comment = JsonUtil.parse(jsonObject.toString(), Comment.class);
                                        comment.setCommentJson(jsonObject.getString("newsReplyMutualList"));
                                        commentList.add(comment);
                                    } catch (JSONException e) {
                                        Logger.e(e.toString());
                                    } catch (NoSuchTableException e) {
                                        Logger.e(e.toString());
                                    } catch (Exception e) {
                                        Logger.e(e.toString());
                                    }
                                }

                                adapter.notifyDataSetChanged();

                                if (mPullListView != null)
                                    mPullListView.onPullDownRefreshComplete();

                                setLastUpdateTime();

                            }
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        super.failure(error);

                        if (mPullListView != null)
                            mPullListView.onPullDownRefreshComplete();
                        Logger.e(error.toString());
                    }
                });

            } else {
                // page is advanced before the request so it can be signed. The failure and
                // non-success paths decrement it, so the same page is requested next time.
                page++;

                int timeStamp = (int) System.currentTimeMillis();

                request.getReplyList(token, page, pageSize, timeStamp, id, MD5Util.MD5(page + pageSize + timeStamp + id + "SIGN_SALT_PLACEHOLDER"), new CustomCallback<JsonArrayResult>() {
                    @Override
                    public void success(JsonArrayResult data, Response response) {
                        super.success(data, response);
                        if (data.getCode() == ErrorCode.SUCCESS_CODE) {
                            JsonArray array = data.getData();

                            // An empty page marks the end of the list. hasMoreData is cleared, and
                            // the footer swaps its spinner for the no-more-data hint.
                            if (array.size() == 0) {
                                if (mPullListView != null) {
                                    mPullListView.onPullUpRefreshComplete();
                                    hasMoreData = false;
                                    mPullListView.setHasMoreData(hasMoreData);
                                    progress.setVisibility(View.GONE);

                                    tvHint.setVisibility(View.VISIBLE);
                                    tvHint.setText(R.string.pull_to_refresh_no_more_data);


                                }
                            } else {
                                // Parsed rows are appended after the comments already loaded.
                                for (int i = 0, len = array.size(); i < len; i++) {
                                    try {
                                        JSONObject jsonObject = new JSONObject(array.get(i).toString());
                                        Comment comment = JsonUtil.parse(jsonObject.toString(), Comment.class);
                                        comment.setCommentJson(jsonObject.getString("newsReplyMutualList"));
                                        commentList.add(comment);
                                    } catch (JSONException e) {
                                        Logger.e(e.toString());
                                    } catch (NoSuchTableException e) {
                                        Logger.e(e.toString());
                                    } catch (Exception e) {
                                        Logger.e(e.toString());
                                    }
                                }
                                adapter.notifyDataSetChanged();

                                if (mPullListView != null) {
                                    mPullListView.onPullUpRefreshComplete();
                                    mPullListView.setHasMoreData(hasMoreData);
                                }
                                setLastUpdateTime();
                            }
                        } else {
                            // A non-success code rolls page back and ends the loading state
                            // without changing the list.
                            page--;
                            if (mPullListView != null)
                                mPullListView.onPullUpRefreshComplete();
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        super.failure(error);
                        // A network failure also rolls page back. Setting hasMoreData on the
                        // widget to true lets the user scroll to retry, even though the
                        // hasMoreData field keeps its value.
                        page--;
                        if (mPullListView != null) {
                            mPullListView.onPullUpRefreshComplete();
                            mPullListView.setHasMoreData(true);
                        }
                        Logger.e(error.toString());
                    }
                });

            }

            super.onPostExecute(commentList);
        }
    }


}
