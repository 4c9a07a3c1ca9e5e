/*
 * Shows a paged list of friend-circle posts for the signed-in user, with a profile header, a reply
 * bar with a two-page emoji picker, and a share panel. onCreate builds the header and footer,
 * requests page 1, and makes this activity the pull-to-refresh listener. Each pull runs a
 * GetDataTask, which after a short wait either reloads page 1 into the shared friendCircles list
 * or appends the next page, keeping the page counter in step with the server. Every list request
 * sends page, pageSize, ts and an MD5 sign built with COMMON_SIGN. showEdit and preNameEdit record
 * which post sendReply comments on, and sendReply posts the text tracked in content.
 */
package com.dalreza.client.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.google.gson.JsonArray;
import com.shamanland.fab.FloatingActionButton;
import com.shamanland.fab.ShowHideOnScroll;
import com.dalreza.client.R;
import com.dalreza.client.database.SharedPreferencesManager;
import com.dalreza.client.im.callback.CustomCallback;
import com.dalreza.client.model.FriendCircle;
import com.dalreza.client.model.FriendCircleComment;
import com.dalreza.client.model.StarUser;
import com.dalreza.client.network.HttpManager;
import com.dalreza.client.network.result.JsonArrayResult;
import com.dalreza.client.network.result.JsonResult;
import com.dalreza.client.network.ErrorCode;
import com.dalreza.client.utils.ImageUtil;
import com.dalreza.client.utils.JsonUtil;
import com.dalreza.client.utils.Logger;
import com.dalreza.client.utils.MD5Util;
import com.dalreza.client.utils.SmileUtils;
import com.dalreza.client.view.adapter.ExpressionAdapter;
import com.dalreza.client.view.adapter.ExpressionPagerAdapter;
import com.dalreza.client.view.adapter.FriendCircleAdapter;
import com.dalreza.client.view.widget.ExpandGridView;
import com.dalreza.client.view.widget.PasteEditText;
import com.dalreza.client.view.widget.pullrefreshlistview.PullToRefreshBase;
import com.dalreza.client.view.widget.pullrefreshlistview.PullToRefreshListView;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class FriendCircleActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener<ListView> {

    // Secret appended to request parameters before signing
    private static final String COMMON_SIGN = "<SIGN_SECRET>";

    /**
     * Pull-to-refresh wrapper whose pull-down and pull-up callbacks come back to this activity.
     */
    @InjectView(R.id.lv_circle)
    protected PullToRefreshListView mPullListView;

    /**
     * Inner ListView of mPullListView. It holds the header, feed rows and footer, and the toolbar
     * double tap scrolls it.
     */
    private ListView lvFriendCircle;

    /**
     * Backing list shared with the adapter. Loads change it in place so the adapter sees the
     * change after notifyDataSetChanged. Back navigation sets it to null, which the load callbacks
     * check before writing.
     */
    private List<FriendCircle> friendCircles;

    private FriendCircleAdapter adapter;

    /**
     * Footer widgets that show either the loading spinner and hint or the 'no more data' text.
     */
    private ProgressBar progress;
    private TextView tvHint;
    /**
     * Rows requested per call. page is the last page loaded: pull-down resets it to 1 and pull-up
     * moves it forward.
     */
    private int pageSize = 10;
    private int page = 1;
    @InjectView(R.id.fab)
    protected FloatingActionButton fab;
    @InjectView(R.id.et_message)
    protected PasteEditText etMessage;
    @InjectView(R.id.iv_at)
    protected ImageView ivAt;
    @InjectView(R.id.iv_face)
    protected ImageView ivFace;
    @InjectView(R.id.iv_send)
    protected ImageView ivSend;
    @InjectView(R.id.ll_face)
    protected LinearLayout llFace;
    @InjectView(R.id.vp_face)
    protected ViewPager vpFace;
    @InjectView(R.id.rl_input)
    protected RelativeLayout rlInput;

    /**
     * Emoji names built in onCreate and split across the two grid pages of vpFace.
     */
    private List<String> reslist;

    /**
     * Reply text. Every non-empty edit of etMessage sets it, showAt and preNameEdit reset it, and
     * sendReply both posts it and includes it in the sign.
     */
    private String content = "";

    /**
     * Index into friendCircles of the post being replied to. showEdit and preNameEdit set it,
     * sendReply reads it, and it defaults to 0.
     */
    private int position = 0;

    /**
     * Image list handed to the preview screen; onCreate adds the user's icon as its only entry.
     */
    private List<String> urlList;
    @InjectView(R.id.rl_bottom)
    public RelativeLayout rlBottom;

    /**
     * Paths taken from the optional 'images' intent extra.
     */
    private List<String> imagePathList;
    @InjectView(R.id.toolbar)
    protected Toolbar toolbar;

    /**
     * Receives the toolbar's touch events so a double tap can be detected.
     */
    private GestureDetector gestureDetector;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend_circle);
        // Must run after setContentView and before any injected field is used below.
        ButterKnife.inject(this);
        toolbar.setBackgroundColor(getResources().getColor(R.color.theme_material_primary));

        gestureDetector = new GestureDetector(this, new onDoubleClickListener());
        toolbar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning the detector's result lets a double tap on the toolbar reach
                // onDoubleClickListener.
                return gestureDetector.onTouchEvent(event);
            }
        });
        urlList = new ArrayList<>();
        friendCircles = new ArrayList<>();

        imagePathList = new ArrayList<>();

        if (getIntent().hasExtra("images")) {
            // The cast only checks that the extra is a List; element types are not checked at this
            // point.
            imagePathList.addAll((List<String>) getIntent().getSerializableExtra("images"));
        }


        View headerView = getLayoutInflater().inflate(R.layout.view_friend_circle_header, null);
        ImageView ivHeader = (ImageView) headerView.findViewById(R.id.iv_header);
        ImageUtil.loadCircleImage(this, SharedPreferencesManager.getInstance().getString("usericon"), ivHeader);
        // The icon is entry 0 of urlList, which is why the preview below opens at position 0.
        urlList.add(SharedPreferencesManager.getInstance().getString("usericon"));
        ivHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FriendCircleActivity.this, ImagePreviewActivity.class);
                // Passed as Serializable so the whole list travels in the intent.
                intent.putExtra("image", (Serializable) urlList);
                intent.putExtra("position", 0);
                startActivity(intent);
            }
        });
        TextView tvName = (TextView) headerView.findViewById(R.id.tv_name);
        tvName.setText(SharedPreferencesManager.getInstance().getString("username"));

        LinearLayout llLeft = (LinearLayout) headerView.findViewById(R.id.ll_left);
        llLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FriendCircleActivity.this, HomeMainActivity.class);
                intent.putExtra("location", "view_yulin");
                startActivity(intent);
                finish();
            }
        });

        // Header texts come from the stored yulin and sign preferences and are read once, when the
        // screen is created.
        TextView tvYuLin = (TextView) headerView.findViewById(R.id.tv_yulin);
        tvYuLin.setText(SharedPreferencesManager.getInstance().getString("yulin"));

        TextView tvSign = (TextView) headerView.findViewById(R.id.tv_sign);
        tvSign.setText(SharedPreferencesManager.getInstance().getString("sign"));

        LinearLayout llToolBarLeft = (LinearLayout) headerView.findViewById(R.id.ll_left);
        llToolBarLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Footer whose progress bar and hint every load updates.
        View footerView = getLayoutInflater().inflate(R.layout.pull_to_load_footer, null);
        progress = (ProgressBar) footerView.findViewById(R.id.pull_to_load_footer_progressbar);
        tvHint = (TextView) footerView.findViewById(R.id.pull_to_load_footer_hint_textview);
        if (mPullListView != null) {
            // Both refresh directions end in onPullDownToRefresh or onPullUpToRefresh of this
            // activity.
            mPullListView.setPullLoadEnabled(false);
            mPullListView.setScrollLoadEnabled(true);
            mPullListView.setOnRefreshListener(this);
            lvFriendCircle = mPullListView.getRefreshableView();
            lvFriendCircle.setDivider(getResources().getDrawable(R.color.trans));
            adapter = new FriendCircleAdapter(this, friendCircles);
            // Header and footer are added before setAdapter, as older platforms require. The
            // header takes list position 0, so feed rows start at 1.
            lvFriendCircle.addHeaderView(headerView);
            lvFriendCircle.addFooterView(footerView);
            lvFriendCircle.setAdapter(adapter);
            // Hides or shows the fab as the list is dragged.
            lvFriendCircle.setOnTouchListener(new ShowHideOnScroll(fab));
            mPullListView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    // Any user-driven scroll, dragged or flung, hides the reply bar and discards
                    // its draft.
                    switch (scrollState) {
                        case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                            rlInput.setVisibility(View.GONE);
                            etMessage.setText("");
                            break;
                        case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                            rlInput.setVisibility(View.GONE);
                            etMessage.setText("");
                            break;
                        default:
                            break;

                    }
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    // The toolbar shows only once row 0, the profile header, has scrolled off the
                    // top.
                    if (firstVisibleItem > 0) {
                        toolbar.setVisibility(View.VISIBLE);
                    } else {
                        toolbar.setVisibility(View.GONE);
                    }
                }
            });
            // The label starts at the time the screen opened, before the first load returns.
            setLastUpdateTime();
        }

        // Casting the millisecond clock to int keeps only its low 32 bits, so ts wraps and may be
        // negative. The value sent as ts is the same one used in the sign.
        int timeStamp = (int) System.currentTimeMillis();
        HttpManager httpManager = HttpManager.getInstance();
        // HttpManager is a shared instance, so its parameters are cleared before each request is
        // built.
        httpManager.clearParamMap();
        httpManager.setHeader("token", SharedPreferencesManager.getInstance().getString("token"));
        httpManager.addQueryParam("page", 1);
        httpManager.addQueryParam("pageSize", pageSize);
        httpManager.addQueryParam("ts", timeStamp);
        // timeStamp + 1 + pageSize is integer addition done before joining with the string. With
        // ts 1000 and pageSize 10, the signed text is 1011 followed by COMMON_SIGN.
        httpManager.addQueryParam("sign", MD5Util.MD5(timeStamp + 1 + pageSize + COMMON_SIGN));
        // Page 1 is requested once here; later loads go through GetDataTask.
        httpManager.create().getSpaceList(httpManager.getQueryMap(), new CustomCallback<JsonArrayResult>() {
            @Override
            public void success(JsonArrayResult jsonArrayResult, Response response) {
                super.success(jsonArrayResult, response);
                // friendCircles is null once the user has left through back or returnToFore, and
                // the response is then dropped.
                if (friendCircles == null) {
                    return;
                }
                if (jsonArrayResult.getCode() == ErrorCode.SUCCESS_CODE) {
                    JsonArray jsonArray = jsonArrayResult.getData();
                    // An empty first page shows 'no more data' in the footer.
                    if (jsonArray.size() == 0) {
                        if (mPullListView != null) {
                            mPullListView.onPullUpRefreshComplete();
                            progress.setVisibility(View.GONE);
                            tvHint.setVisibility(View.VISIBLE);
                            tvHint.setText(R.string.pull_to_refresh_no_more_data);
                        }
                    } else {
                        // Replaces rather than appends, so after this the list holds only page 1.
                        friendCircles.clear();
                        int len = jsonArrayResult.getData().size();
                        for (int i = 0; i < len; i++) {
                            try {
                                // Each item is parsed twice: JsonUtil builds the FriendCircle,
                                // then imgs, comment, starUsers and imgs2 are copied from the raw
                                // object. 'comment' and 'starUsers' are read without a has check,
                                // so an item lacking either throws, is logged and is left out,
                                // because the add comes last.
                                JSONObject jsonCircle = new JSONObject(jsonArrayResult.getData().get(i).toString());
                                FriendCircle circle = JsonUtil.parse(jsonCircle.toString(), FriendCircle.class);
                                if (jsonCircle.has("imgs")) {
                                    circle.setImgs(jsonCircle.getJSONArray("imgs").toString());
                                }
                                circle.setComment(jsonCircle.getJSONArray("comment").toString());
                                int commentIndex = 0;
                                int commentLen = jsonCircle.getJSONArray("comment").length();
                                while (commentIndex < commentLen) {
                                    JSONObject json = new JSONObject(jsonCircle.getJSONArray("comment").get(commentIndex).toString());
                                    FriendCircleComment friendCircleComment = JsonUtil.parse(json.toString(), FriendCircleComment.class);
                                    circle.addComment(friendCircleComment);
                                    commentIndex++;
                                }
                                int userIndex = 0;
                                int userLen = jsonCircle.getJSONArray("starUsers").length();
                                while (userIndex < userLen) {
                                    JSONObject json = new JSONObject(jsonCircle.getJSONArray("starUsers").get(userIndex).toString());
                                    StarUser starUser = JsonUtil.parse(json.toString(), StarUser.class);
                                    // The post is marked as praised when any star user's yulin
                                    // equals the stored one.
                                    if (starUser.getYulin().equals(SharedPreferencesManager.getInstance().getString("yulin"))) {
                                        circle.setPraise(true);
                                    }
                                    circle.addUser(starUser);
                                    userIndex++;
                                }
                                if (jsonCircle.has("imgs2")) {
                                    circle.setImgs2(jsonCircle.getJSONArray("imgs2").toString());
                                }

                                friendCircles.add(circle);
                            } catch (Exception e) {
                                Logger.e(e.toString());
                            }
                        }
                        // The adapter holds friendCircles itself, so notifying it is enough to
                        // redraw.
                        adapter.notifyDataSetChanged();
                        if (mPullListView != null) {
                            mPullListView.onPullUpRefreshComplete();

                        }

                        // The footer goes back to the loading hint so scrolling on can fetch page
                        // 2.
                        progress.setVisibility(View.VISIBLE);
                        tvHint.setVisibility(View.VISIBLE);
                        tvHint.setText(R.string.pull_to_refresh_header_hint_loading);
                        setLastUpdateTime();
                    }
                }
            }

            // A network failure on the first load ends loading and shows 'no more data'.
            @Override
            public void failure(RetrofitError error) {
                super.failure(error);
                Logger.e(error.toString());
                if (mPullListView != null) {
                    mPullListView.onPullUpRefreshComplete();
                    mPullListView.setHasMoreData(false);
                    progress.setVisibility(View.GONE);
                    tvHint.setVisibility(View.VISIBLE);
                    tvHint.setText(R.string.pull_to_refresh_no_more_data);

                }
            }
        });

        etMessage.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // content follows the latest non-empty text. Emptying the field leaves content at
                // its previous value.
                if (!s.toString().equals("")) {
                    content = s.toString();
                    ivSend.setVisibility(View.VISIBLE);
                    // The at icon falls back to normal whenever the text has no '@'. Text
                    // containing '@' keeps whatever icon showAt set.
                    if (!s.toString().contains("@")) {
                        ivAt.setBackgroundResource(R.mipmap.forum_at_normal);
                    }
                } else {
                    ivSend.setVisibility(View.GONE);
                    ivAt.setBackgroundResource(R.mipmap.forum_at_normal);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!s.toString().equals("")) {
                    if (!s.toString().contains("@")) {
                        ivAt.setBackgroundResource(R.mipmap.forum_at_normal);
                    }
                } else {
                    ivAt.setBackgroundResource(R.mipmap.forum_at_normal);
                }
            }
        });

        etMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the text field closes the emoji panel.
                llFace.setVisibility(View.GONE);
            }
        });
        // The 35 names fill two pages, 20 on the first and 15 on the second, each with a delete
        // key appended.
        reslist = getExpressionRes(35);
        List<View> views = new ArrayList<>();
        View gv1 = getGridChildView(1);
        View gv2 = getGridChildView(2);
        views.add(gv1);
        views.add(gv2);
        vpFace.setAdapter(new ExpressionPagerAdapter(views));


    }

    /**
     * Shows the current time as the pull view's last-updated label.
     */
    private void setLastUpdateTime() {
        String text = formatDateTime(System.currentTimeMillis());
        if (mPullListView != null) {
            mPullListView.setLastUpdatedLabel(text);
        }
    }

    private String formatDateTime(long time) {
        // A time of 0 gives an empty label. Any other time is shown as month-day hour:minute in
        // the default locale and time zone.
        if (0 == time) {
            return "";
        }

        SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");
        return mDateFormat.format(new Date(time));
    }

    /**
     * Builds one emoji grid page. i of 1 takes reslist[0,20), i of 2 takes reslist[20,end), and
     * any other i gives a page with only the delete key. reslist must hold at least 20 names or
     * subList throws.
     */
    private View getGridChildView(int i) {
        View view = View.inflate(this, R.layout.expression_gridview, null);
        ExpandGridView gv = (ExpandGridView) view.findViewById(R.id.gridview);
        final List<String> list = new ArrayList<>();
        if (i == 1) {
            list.addAll(reslist.subList(0, 20));
        } else if (i == 2) {
            list.addAll(reslist.subList(20, reslist.size()));
        }
        list.add("delete_expression");
        final ExpressionAdapter expressionAdapter = new ExpressionAdapter(FriendCircleActivity.this, 1, list);
        gv.setAdapter(expressionAdapter);
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String filename = expressionAdapter.getItem(position);
                // Any exception in either branch is swallowed by the empty catch, and the text
                // stays as it was.
                try {
                    if (!filename.equals("delete_expression")) {
                        // Each emoji name must be a public static String field of SmileUtils.
                        // getSmiledText converts that field's value, and the result is appended at
                        // the end of the text, not at the cursor.
                        Class<?> clz = Class.forName("com.dalreza.client.utils.SmileUtils");
                        Field field = clz.getField(filename);
                        etMessage.append(SmileUtils.getSmiledText(FriendCircleActivity.this,
                                (String) field.get(null)));
                    } else {
                        // The delete key removes a whole emoji token ending at the cursor,
                        // otherwise one character. For text 'ab[xy]' with the cursor at 6, the
                        // last '[' is at 2, so '[xy]' is removed if SmileUtils knows it; otherwise
                        // only ']' at index 5 is removed.
                        if (!TextUtils.isEmpty(etMessage.getText())) {
                            int selectionStart = etMessage.getSelectionStart();
                            // With the cursor at the start, nothing is deleted.
                            if (selectionStart > 0) {
                                String tempStr = etMessage.getText().toString().substring(0, selectionStart);
                                int i = tempStr.lastIndexOf("[");
                                if (i != -1) {
                                    CharSequence cs = tempStr.substring(i, selectionStart);
                                    if (SmileUtils.containsKey(cs.toString())) {
                                        etMessage.getEditableText().delete(i, selectionStart);
                                    } else {
                                        etMessage.getEditableText().delete(selectionStart - 1, selectionStart);
                                    }
                                } else {
                                    etMessage.getEditableText().delete(selectionStart - 1, selectionStart);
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
     * Returns the names ee_1 through ee_getSum in order; a getSum of 0 or less gives an empty
     * list.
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
     * Toggles the emoji panel and swaps the icon between express and keyboard. The soft keyboard
     * is hidden in both cases.
     */
    @OnClick(R.id.iv_face)
    public void showFace(View view) {
        if (llFace.getVisibility() == View.VISIBLE) {
            ivFace.setBackgroundResource(R.mipmap.express);
            llFace.setVisibility(View.GONE);
        } else {
            ivFace.setBackgroundResource(R.mipmap.keyboard);
            llFace.setVisibility(View.VISIBLE);
        }
        hideInput(this, etMessage);
    }


    /**
     * Hides the soft keyboard through the window token of the given view.
     */
    private void hideInput(Context context, View view) {
        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);//强制隐藏键盘

    }

    /**
     * Replaces any draft with a lone '@' and puts the cursor after it. The text watcher then sets
     * content to '@'.
     */
    @OnClick(R.id.iv_at)
    public void showAt() {
        ivAt.setBackgroundResource(R.mipmap.at);
        content = "";
        etMessage.setText("@" + content);
        etMessage.setSelection(etMessage.getText().length());
    }

    /**
     * A double tap on the toolbar jumps the list to row 0, the header. Returning false does not
     * mark the event as consumed.
     */
    class onDoubleClickListener extends GestureDetector.SimpleOnGestureListener {


        @Override
        public boolean onDoubleTap(MotionEvent e) {
            lvFriendCircle.setSelection(0);
            return false;
        }

    }

    /**
     * Posts content as a comment on friendCircles[position] behind a progress dialog that ignores
     * outside taps. On success it adds the comment locally instead of reloading. position must be
     * a valid index into the current list.
     */
    public void sendReply(View view) {
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("加载中");
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        // Same truncated millisecond timestamp as the list requests.
        int timeStamp = (int) System.currentTimeMillis();
        HttpManager httpManager = HttpManager.getInstance();
        httpManager.clearParamMap();
        httpManager.addQueryParam("id", friendCircles.get(position).getId());
        Logger.e("id:" + friendCircles.get(position).getId());
        httpManager.addQueryParam("content", content);
        httpManager.addQueryParam("ts", timeStamp);
        // Because content is a String, id, content and ts are joined as text here, unlike the list
        // signs, where the numbers are summed first.
        httpManager.addQueryParam("sign", MD5Util.MD5(friendCircles.get(position).getId() + content + timeStamp + COMMON_SIGN));
        httpManager.create().publishFriendComment(httpManager.getQueryMap(), new CustomCallback<JsonResult>() {
            @Override
            public void success(JsonResult jsonResult, Response response) {
                Logger.e(jsonResult.toString());
                progressDialog.dismiss();
                super.success(jsonResult, response);
                if (jsonResult.getCode() == ErrorCode.SUCCESS_CODE) {
                    // Clearing the field does not clear content, so the comment built below still
                    // carries the text that was sent.
                    etMessage.setText("");
                    llFace.setVisibility(View.GONE);
                    rlInput.setVisibility(View.GONE);
                    hideInput(FriendCircleActivity.this, etMessage);

                    // The copy holds the same FriendCircle objects, so addComment below also
                    // changes the entry inside friendCircles. The clear and addAll that follow
                    // restore the same elements in the same order.
                    List<FriendCircle> newCircles = new ArrayList<>();
                    newCircles.addAll(friendCircles);
                    FriendCircleComment friendCircleComment = new FriendCircleComment();
                    // Only the name and text are set on the local comment; its other fields keep
                    // FriendCircleComment's defaults until the next reload.
                    friendCircleComment.setUserName(SharedPreferencesManager.getInstance().getString("username"));
                    friendCircleComment.setContent(content);
                    newCircles.get(position).addComment(friendCircleComment);
                    friendCircles.clear();
                    friendCircles.addAll(newCircles);

                    adapter.notifyDataSetChanged();

                }
            }

            @Override
            public void failure(RetrofitError error) {
                progressDialog.dismiss();
                super.failure(error);
                Logger.e(error.toString());
            }
        });
    }

    /**
     * Opens the reply bar for the post at position and hides the fab; any existing draft is kept.
     */
    public void showEdit(int position) {
        rlInput.setVisibility(View.VISIBLE);
        fab.setVisibility(View.GONE);
        this.position = position;
    }

    public void preNameEdit(int position, String username) {
        rlInput.setVisibility(View.VISIBLE);
        fab.setVisibility(View.GONE);
        this.position = position;
        content = "";
        etMessage.setText("@" + username + " " + content);
        etMessage.setSelection(etMessage.getText().length());
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        // After this call, the injected view fields are null.
        ButterKnife.reset(this);
    }

    /**
     * Shows the bottom share panel; hide, bound to rl_cancel, closes it.
     */
    public void share(int position) {
        rlBottom.setVisibility(View.VISIBLE);

    }

    @OnClick(R.id.rl_cancel)
    public void hide() {
        rlBottom.setVisibility(View.GONE);
    }

    @OnClick(R.id.fab)
    public void write() {
        Intent intent = new Intent(this, FriendCircleWriteActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back opens HomeMainActivity at 'view_yulin' instead of the default behaviour. It also
        // empties the list and sets friendCircles to null, which the load callbacks check. Other
        // keys go to the base class.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent(this, HomeMainActivity.class);
            intent.putExtra("location", "view_yulin");
            startActivity(intent);
            friendCircles.clear();
            friendCircles = null;
            finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Runs one refresh after a 1.5 s wait off the main thread. mIsStart, set just before execute,
     * chooses between reloading page 1 and fetching the next page.
     */
    private class GetDataTask extends AsyncTask<Void, Void, List<FriendCircle>> {

        @Override
        protected List<FriendCircle> doInBackground(Void... params) {

            // Simulates a background job.
            try {
                Thread.sleep(1500);
            } catch (InterruptedException e) {
            }

            // Hands the field's current list, possibly null, to onPostExecute on the main thread.
            return friendCircles;
        }

        @Override
        protected void onPostExecute(List<FriendCircle> friendCircles) {
            // A null list means the screen was left during the wait, so no request is made.
            if (friendCircles == null) {
                return;
            }

            // The callbacks below capture this parameter, the same list object the field held, and
            // write into it.
            if (mIsStart) {
                page = 1;
                int timeStamp = (int) System.currentTimeMillis();
                HttpManager httpManager = HttpManager.getInstance();
                httpManager.clearParamMap();
                httpManager.setHeader("token", SharedPreferencesManager.getInstance().getString("token"));
                httpManager.addQueryParam("page", page);
                httpManager.addQueryParam("pageSize", pageSize);
                httpManager.addQueryParam("ts", timeStamp);
                // page, ts and pageSize are summed as ints before the secret is appended. The
                // order differs from the other requests, but the sum is the same.
                httpManager.addQueryParam("sign", MD5Util.MD5(page + timeStamp + pageSize + COMMON_SIGN));
                httpManager.create().getSpaceList(httpManager.getQueryMap(), new CustomCallback<JsonArrayResult>() {
                    @Override
                    public void success(JsonArrayResult jsonArrayResult, Response response) {
                        super.success(jsonArrayResult, response);
                        if (jsonArrayResult.getCode() == ErrorCode.SUCCESS_CODE) {
                            // Pull-down replaces the whole list with page 1 and turns loading more
                            // back on.
                            friendCircles.clear();
                            int len = jsonArrayResult.getData().size();
                            for (int i = 0; i < len; i++) {
                                try {
                                    JSONObject jsonCircle = new JSONObject(jsonArrayResult.getData().get(i).toString());
                                    FriendCircle circle = JsonUtil.parse(jsonCircle.toString(), FriendCircle.class);
                                    if (jsonCircle.has("imgs")) {
                                        circle.setImgs(jsonCircle.getJSONArray("imgs").toString());
                                    }
                                    circle.setComment(jsonCircle.getJSONArray("comment").toString());
                                    int commentIndex = 0;
                                    int commentLen = jsonCircle.getJSONArray("comment").length();
                                    while (commentIndex < commentLen) {
                                        JSONObject json = new JSONObject(jsonCircle.getJSONArray("comment").get(commentIndex).toString());
                                        FriendCircleComment friendCircleComment = JsonUtil.parse(json.toString(), FriendCircleComment.class);
                                        circle.addComment(friendCircleComment);
                                        commentIndex++;
                                    }
                                    int userIndex = 0;
                                    int userLen = jsonCircle.getJSONArray("starUsers").length();
                                    while (userIndex < userLen) {
                                        JSONObject json = new JSONObject(jsonCircle.getJSONArray("starUsers").get(userIndex).toString());
                                        StarUser starUser = JsonUtil.parse(json.toString(), StarUser.class);
                                        if (starUser.getYulin().equals(SharedPreferencesManager.getInstance().getString("yulin"))) {
                                            circle.setPraise(true);
                                        }
                                        circle.addUser(starUser);
                                        userIndex++;
                                    }
                                    if (jsonCircle.has("imgs2")) {
                                        circle.setImgs2(jsonCircle.getJSONArray("imgs2").toString());
                                    }

                                    friendCircles.add(circle);
                                } catch (Exception e) {
                                    Logger.e(e.toString());
                                }
                            }
                            adapter.notifyDataSetChanged();
                            if (mPullListView != null) {
                                mPullListView.onPullDownRefreshComplete();
                                mPullListView.setHasMoreData(true);
                                progress.setVisibility(View.VISIBLE);
                                tvHint.setVisibility(View.VISIBLE);
                                tvHint.setText(R.string.pull_to_refresh_header_hint_loading);

                            }
                            setLastUpdateTime();

                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        super.failure(error);
                        Logger.e(error.toString());
                        if (mPullListView != null) {
                            mPullListView.onPullDownRefreshComplete();

                        }
                    }
                });


            } else {

                // page moves forward before the request and moves back on failure or a non-success
                // code, so the next pull-up asks for the same page. From page 2, a failed call
                // leaves page at 2 and a good one at 3.
                page++;

                progress.setVisibility(View.VISIBLE);
                tvHint.setVisibility(View.VISIBLE);
                int timeStamp = (int) System.currentTimeMillis();
                HttpManager httpManager = HttpManager.getInstance();
                httpManager.clearParamMap();
                httpManager.setHeader("token", SharedPreferencesManager.getInstance().getString("token"));
                httpManager.addQueryParam("page", page);
                httpManager.addQueryParam("pageSize", pageSize);
                httpManager.addQueryParam("ts", timeStamp);
                httpManager.addQueryParam("sign", MD5Util.MD5(page + pageSize + timeStamp + COMMON_SIGN));
                httpManager.create().getSpaceList(httpManager.getQueryMap(), new CustomCallback<JsonArrayResult>() {
                    @Override
                    public void success(JsonArrayResult jsonArrayResult, Response response) {
                        super.success(jsonArrayResult, response);
                        if (jsonArrayResult.getCode() == ErrorCode.SUCCESS_CODE) {
                            JsonArray jsonArray = jsonArrayResult.getData();
                            // An empty page stops further loading and shows 'no more data'; page
                            // stays advanced.
                            if (jsonArray.size() == 0) {
                                if (mPullListView != null) {
                                    mPullListView.onPullUpRefreshComplete();
                                    mPullListView.setHasMoreData(false);
                                    progress.setVisibility(View.GONE);
                                    tvHint.setVisibility(View.VISIBLE);
                                    tvHint.setText(R.string.pull_to_refresh_no_more_data);
                                }
                            } else {
                                // New rows are appended after the existing ones, in server order.
                                int len = jsonArrayResult.getData().size();
                                for (int i = 0; i < len; i++) {
                                    try {
                                        JSONObject jsonCircle = new JSONObject(jsonArrayResult.getData().get(i).toString());
                                        FriendCircle circle = JsonUtil.parse(jsonCircle.toString(), FriendCircle.class);
                                        if (jsonCircle.has("imgs")) {
                                            circle.setImgs(jsonCircle.getJSONArray("imgs").toString());
                                        }
                                        circle.setComment(jsonCircle.getJSONArray("comment").toString());
                                        int commentIndex = 0;
                                        int commentLen = jsonCircle.getJSONArray("comment").length();
                                        while (commentIndex < commentLen) {
                                            JSONObject json = new JSONObject(jsonCircle.getJSONArray("comment").get(commentIndex).toString());
                                            FriendCircleComment friendCircleComment = JsonUtil.parse(json.toString(), FriendCircleComment.class);
                                            circle.addComment(friendCircleComment);
                                            commentIndex++;
                                        }
                                        int userIndex = 0;
                                        int userLen = jsonCircle.getJSONArray("starUsers").length();
                                        while (userIndex < userLen) {
                                            JSONObject json = new JSONObject(jsonCircle.getJSONArray("starUsers").get(userIndex).toString());
                                            StarUser starUser = JsonUtil.parse(json.toString(), StarUser.class);
                                            if (starUser.getYulin().equals(SharedPreferencesManager.getInstance().getString("yulin"))) {
                                                circle.setPraise(true);
                                            }
                                            circle.addUser(starUser);
                                            userIndex++;
                                        }
                                        if (jsonCircle.has("imgs2")) {
                                            circle.setImgs2(jsonCircle.getJSONArray("imgs2").toString());
                                        }

                                        friendCircles.add(circle);
                                    } catch (Exception e) {
                                        Logger.e(e.toString());
                                    }
                                }
                                adapter.notifyDataSetChanged();
                                if (mPullListView != null) {
                                    mPullListView.onPullUpRefreshComplete();
                                    mPullListView.setHasMoreData(true);

                                }

                                setLastUpdateTime();
                            }

                        } else {
                            // A non-success code ends the pull-up without changing the footer or
                            // the more-data flag.
                            page--;
                            if (mPullListView != null) {
                                mPullListView.onPullUpRefreshComplete();
                            }
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        super.failure(error);
                        Logger.e(error.toString());
                        page--;
                        if (mPullListView != null) {
                            mPullListView.onPullUpRefreshComplete();
                            // After a network failure more data is still assumed, so reaching the
                            // end of the list again retries the same page.
                            mPullListView.setHasMoreData(true);
                        }
                    }
                });

            }

            super.onPostExecute(friendCircles);

        }
    }

    /**
     * true for pull-down and false for pull-up. GetDataTask.onPostExecute reads it when the wait
     * ends.
     */
    private boolean mIsStart = false;

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        mIsStart = true;
        // A new task is created per pull, because an AsyncTask instance can execute only once.
        new GetDataTask().execute();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        mIsStart = false;
        new GetDataTask().execute();
    }

    /**
     * Does the same as the back key: opens HomeMainActivity at 'view_yulin', sets friendCircles to
     * null and finishes.
     */
    public void returnToFore(View view) {
        Intent intent = new Intent(this, HomeMainActivity.class);
        intent.putExtra("location", "view_yulin");
        startActivity(intent);
        friendCircles.clear();
        friendCircles = null;
        finish();
    }

    /**
     * Redraws the list after friendCircles has been changed in place.
     */
    public void changeView() {
        adapter.notifyDataSetChanged();
    }


    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }

}
