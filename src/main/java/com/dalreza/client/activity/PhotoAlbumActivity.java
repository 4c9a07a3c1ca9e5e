/*
 * Shows one user's album feed in a list with a profile header on top and a loading footer below,
 * filled from paged getAlbumList requests. onCreate reads the user's details from intent extras,
 * builds the header and footer, wires the listeners and fetches page 1; onMoreAsked appends the
 * next page and onRefresh reloads from page 1. All three handlers parse the same JSON shape into
 * Space objects held in the shared spaceList, which is the list handed to AlbumAdpter. The
 * HttpManager singleton's parameters are cleared and set again before every request, so each
 * request builds its whole query itself.
 */
package com.dalreza.client.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.dalreza.client.R;
import com.dalreza.client.database.SharedPreferencesManager;
import com.dalreza.client.im.callback.CustomCallback;
import com.dalreza.client.model.PhotoComment;
import com.dalreza.client.model.Space;
import com.dalreza.client.network.HttpManager;
import com.dalreza.client.network.result.JsonArrayResult;
import com.dalreza.client.network.ErrorCode;
import com.dalreza.client.utils.ImageUtil;
import com.dalreza.client.utils.MD5Util;
import com.dalreza.client.view.OnMoreListener;
import com.dalreza.client.view.adapter.AlbumAdpter;
import com.dalreza.client.view.widget.CustomSwipeRefreshLayout;
import com.dalreza.client.view.widget.RefreshListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class PhotoAlbumActivity extends BaseActivity implements OnMoreListener, CustomSwipeRefreshLayout.OnRefreshListener {
    /**
     * Set by the generated injector during ButterKnife.inject and set back to null by
     * ButterKnife.reset in onDestroy.
     */
    @InjectView(R.id.lv_album)
    protected RefreshListView lvAllbum;

    /**
     * Hidden while the list's first row is on screen and shown once it scrolls away; a double tap
     * on it jumps the list back to the top.
     */
    @InjectView(R.id.toolbar)
    protected Toolbar toolbar;

    private LinearLayout llBack;

    private TextView tvLeft, tvName, tvYulin, tvSign, tvHint;

    private ImageView ivHeader;

    private AlbumAdpter adpter;

    /**
     * Start as empty strings and are replaced only when the intent has extras; Bundle.getString
     * returns null for a key that is absent.
     */
    private String yulin = "", userName = "", headerurl = "";

    /**
     * Backs the adapter and the item-click lookup; the header takes list position 0, so list
     * position p maps to index p - 1 here.
     */
    private List<Space> spaceList;

    /**
     * page is the last page requested. It starts at 1, is incremented before a load-more request,
     * is decremented again on failure and is reset to 1 on refresh. For example, after one
     * successful load-more page is 2; a second load-more sends 3 and, if it fails, drops back to
     * 2, so the next attempt asks for 3 again.
     */
    private int page = 1, pageSize = 10;

    /**
     * Holds only the header image URL, so the preview screen opens on index 0 of a one-item list.
     */
    private List<String> imgUrllist;

    private GestureDetector gestureDetector;

    /**
     * Spinner in the footer, shown while a load-more request is in flight.
     */
    private ProgressBar progress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_album);
        // Must run after setContentView, because the injector looks the views up in the inflated
        // layout, and before any use of toolbar or lvAllbum below.
        ButterKnife.inject(this);
        toolbar.setBackgroundColor(getResources().getColor(R.color.theme_material_primary));
        // Done before the SharedPreferencesManager.getInstance() call that reads the token for the
        // request further down.
        SharedPreferencesManager.init(this);
        imgUrllist = new ArrayList<>();
        spaceList = new ArrayList<>();

        // double tap on the toolbar scrolls the list back to the top
        gestureDetector = new GestureDetector(this, new onDoubleClickListener());
        // Handing every toolbar touch to the detector is what lets onDoubleTap fire; its return
        // value decides whether the touch is consumed.
        toolbar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return gestureDetector.onTouchEvent(event);
            }
        });
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            yulin = bundle.getString("yulin");
            userName = bundle.getString("name");
            headerurl = bundle.getString("imgurl");
        }
        // Added after the extras are read, so the preview gets the URL that was passed in, or the
        // empty default when there were no extras.
        imgUrllist.add(headerurl);
        // Both footer views are kept in fields so onMoreAsked can switch between the spinner and
        // the hint.
        View footerView = getLayoutInflater().inflate(R.layout.widget_progress, null);
        progress = (ProgressBar) footerView.findViewById(R.id.pb_more);
        tvHint = (TextView) footerView.findViewById(R.id.tv_hint);
        View headerView = getLayoutInflater().inflate(R.layout.view_friend_circle_header, null);
        llBack = (LinearLayout) headerView.findViewById(R.id.ll_left);
        llBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvLeft = (TextView) headerView.findViewById(R.id.tv_left_title);
        // The left title is set to a fixed string in code rather than taken from the extras.
        tvLeft.setText("个人相册");
        ivHeader = (ImageView) headerView.findViewById(R.id.iv_header);
        ImageUtil.loadCircleImage(this, headerurl, ivHeader);
        // Tapping the avatar opens ImagePreviewActivity with the one-item URL list, starting at
        // position 0.
        ivHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PhotoAlbumActivity.this, ImagePreviewActivity.class);
                intent.putExtra("image", (Serializable) imgUrllist);
                intent.putExtra("position", 0);
                startActivity(intent);
            }
        });
        tvName = (TextView) headerView.findViewById(R.id.tv_name);
        tvName.setText(userName);
        tvYulin = (TextView) headerView.findViewById(R.id.tv_yulin);
        tvYulin.setText(yulin);
        tvSign = (TextView) headerView.findViewById(R.id.tv_sign);
        // The sign line is hidden on this screen.
        tvSign.setVisibility(View.GONE);
        lvAllbum.addFooterView(footerView);
        // Registering the header makes it list position 0, which the item-click handler below
        // skips and compensates for.
        lvAllbum.addHeaderView(headerView);
        lvAllbum.setRefreshListener(this);
        lvAllbum.getSwipeToRefresh().isPull(false);
        // Registers this activity's onMoreAsked as the load-more callback; the second argument is
        // 0.
        lvAllbum.setupMoreListener(this, 0);
        lvAllbum.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (firstVisibleItem > 0) {
                    toolbar.setVisibility(View.VISIBLE);
                } else {
                    toolbar.setVisibility(View.GONE);
                }
            }
        });
        // HttpManager is a shared singleton, so its parameters are cleared before this request's
        // header and query are set.
        HttpManager httpManager = HttpManager.getInstance();
        // The current time in milliseconds is cast to int. The sign is the MD5 of its decimal
        // digits followed by a fixed suffix, so a timestamp of 12345 signs the string "12345" plus
        // that suffix.
        int timeStamp = (int) System.currentTimeMillis();
        httpManager.clearParamMap();
        httpManager.setHeader("token", SharedPreferencesManager.getInstance().getString("token"));
        httpManager.addQueryParam("page", page);
        httpManager.addQueryParam("pageSize", pageSize);
        httpManager.addQueryParam("yulin", yulin);
        httpManager.addQueryParam("ts", timeStamp);
        httpManager.addQueryParam("sign", MD5Util.MD5(timeStamp + "YOUR_SIGN_SECRET"));
        httpManager.create().getAlbumList(httpManager.getQueryMap(), new CustomCallback<JsonArrayResult>() {
            @Override
            public void success(JsonArrayResult data, Response response) {
                super.success(data, response);
                // Only a success code is handled; any other code leaves the list as it is and
                // shows no message.
                if (data.getCode() == ErrorCode.SUCCESS_CODE) {
                    // Cleared before parsing so the first page replaces whatever the list already
                    // held.
                    spaceList.clear();
                    JsonArray dataArr = data.getData();
                    int size = dataArr.size();
                    for (int i = 0; i < size; i++) {
                        JsonObject jsonObject = dataArr.get(i).getAsJsonObject();
                        Space space = new Space();
                        space.setId(jsonObject.get("id").getAsInt());
                        space.setContent(jsonObject.get("content").getAsString());
                        // The server's "star" field goes into setStart.
                        space.setStart(jsonObject.get("star").getAsInt());
                        space.setTime(jsonObject.get("createTime").getAsLong());
                        JsonArray imgJsonArr = jsonObject.get("imgs").getAsJsonArray();
                        List<String> imgs = new ArrayList<>();
                        int length = imgJsonArr.size();
                        for (int j = 0; j < length; j++) {
                            String img = imgJsonArr.get(j).getAsString();
                            // Empty image strings are dropped, so an entry whose imgs are "",
                            // "a.jpg" ends up with one image.
                            if (!img.equals("")) {
                                imgs.add(img);
                            }
                        }
                        space.setImgs(imgs);
                        JsonArray commentJson = jsonObject.get("comment").getAsJsonArray();
                        List<PhotoComment> comments = new ArrayList<PhotoComment>();
                        int commentSize = commentJson.size();
                        // Each comment object is copied field by field into a PhotoComment in
                        // server order.
                        for (int k = 0; k < commentSize; k++) {
                            PhotoComment comment = new PhotoComment();
                            comment.setUserImg(commentJson.get(k).getAsJsonObject().get("userImg").getAsString());
                            comment.setUserName(commentJson.get(k).getAsJsonObject().get("userName").getAsString());
                            comment.setYulin(commentJson.get(k).getAsJsonObject().get("yulin").getAsString());
                            comment.setHxKey(commentJson.get(k).getAsJsonObject().get("hxKey").getAsString());
                            comment.setGender(commentJson.get(k).getAsJsonObject().get("gender").getAsInt());
                            comment.setRaking(commentJson.get(k).getAsJsonObject().get("raking").getAsInt());
                            comment.setMessage(commentJson.get(k).getAsJsonObject().get("message").getAsString());
                            comments.add(comment);
                        }
                        space.setPhotoComments(comments);
                        spaceList.add(space);
                    }
                    // With no entries the user gets a toast and the list gets an empty adapter,
                    // leaving adpter null for onMoreAsked to check.
                    if (spaceList.size()==0){
                        Toast.makeText(PhotoAlbumActivity.this,"该用户没发过朋友圈哦！",Toast.LENGTH_SHORT).show();
                        setNullAdapter();
                    }else{
                        // The adapter is given spaceList itself, so later changes to that list
                        // only need notifyDataSetChanged.
                        adpter = new AlbumAdpter(PhotoAlbumActivity.this, spaceList, yulin);
                        lvAllbum.setAdapter(adpter);
                        lvAllbum.setAdapter(adpter);
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                super.failure(error);
                Toast.makeText(PhotoAlbumActivity.this, "数据获取失败！", Toast.LENGTH_SHORT).show();
            }
        });
        lvAllbum.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 (the header) and the footer view are skipped. Any other position p
                // opens the detail screen for spaceList.get(p - 1); position 3, for example, opens
                // the third loaded entry, at index 2.
                if (position != 0 && view != footerView) {
                    Intent intent = new Intent(PhotoAlbumActivity.this, CircleDetailActivity.class);
                    intent.putExtra("space", (Serializable) spaceList.get(position - 1));
                    intent.putExtra("yulin", yulin);
                    intent.putExtra("imgurl", headerurl);
                    intent.putExtra("name", userName);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Gives the list an adapter with zero items, so only the header and footer are shown; getView
     * is never called because the count is 0. The null check covers calls made after onDestroy has
     * reset the injected views.
     */
    public void setNullAdapter() {
        if (lvAllbum != null) {
            lvAllbum.setAdapter(new BaseAdapter() {
                @Override
                public int getCount() {
                    return 0;
                }

                @Override
                public Object getItem(int i) {
                    return null;
                }

                @Override
                public long getItemId(int i) {
                    return 0;
                }

                @Override
                public View getView(int i, View view, ViewGroup viewGroup) {
                    return null;
                }
            });

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs the injector's reset, which sets lvAllbum and toolbar back to null.
        ButterKnife.reset(this);
    }

    @Override
    public void onMoreAsked(int numberOfItems, int numberBeforeMore, int currentItemPos) {
        tvHint.setVisibility(View.GONE);
        progress.setVisibility(View.VISIBLE);
        page++;
        HttpManager httpManager = HttpManager.getInstance();
        int timeStamp = (int) System.currentTimeMillis();
        httpManager.clearParamMap();
        httpManager.setHeader("token", SharedPreferencesManager.getInstance().getString("token"));
        httpManager.addQueryParam("yulin", yulin);
        httpManager.addQueryParam("page", page);
        httpManager.addQueryParam("pageSize", pageSize);
        httpManager.addQueryParam("ts", timeStamp);
        httpManager.addQueryParam("sign", MD5Util.MD5(timeStamp + "YOUR_SIGN_SECRET"));
        httpManager.create().getAlbumList(httpManager.getQueryMap(), new CustomCallback<JsonArrayResult>() {
            @Override
            public void success(JsonArrayResult data, Response response) {
                super.success(data, response);
                // The spinner is hidden as soon as any response arrives; this path does not check
                // the result code.
                progress.setVisibility(View.GONE);
                // An empty page shows the footer hint and leaves page where it is, so the next
                // load-more asks for the page after it.
                if (data.getData().size() == 0) {
                    tvHint.setVisibility(View.VISIBLE);
                } else {
                    JsonArray dataArr = data.getData();
                    int size = dataArr.size();
                    // New entries are appended after the ones already loaded.
                    for (int i = 0; i < size; i++) {
                        JsonObject jsonObject = dataArr.get(i).getAsJsonObject();
                        Space space = new Space();
                        space.setId(jsonObject.get("id").getAsInt());
                        space.setContent(jsonObject.get("content").getAsString());
                        space.setStart(jsonObject.get("star").getAsInt());
                        space.setTime(jsonObject.get("createTime").getAsLong());
                        JsonArray imgJsonArr = jsonObject.get("imgs").getAsJsonArray();
                        List<String> imgs = new ArrayList<>();
                        int length = imgJsonArr.size();
                        for (int j = 0; j < length; j++) {
                            String img = imgJsonArr.get(j).getAsString();
                            if (!img.equals("")) {
                                imgs.add(img);
                            }
                        }
                        space.setImgs(imgs);
                        JsonArray commentJson = jsonObject.get("comment").getAsJsonArray();
                        List<PhotoComment> comments = new ArrayList<PhotoComment>();
                        int commentSize = commentJson.size();
                        for (int k = 0; k < commentSize; k++) {
                            PhotoComment comment = new PhotoComment();
                            comment.setUserImg(commentJson.get(k).getAsJsonObject().get("userImg").getAsString());
                            comment.setUserName(commentJson.get(k).getAsJsonObject().get("userName").getAsString());
                            comment.setYulin(commentJson.get(k).getAsJsonObject().get("yulin").getAsString());
                            comment.setHxKey(commentJson.get(k).getAsJsonObject().get("hxKey").getAsString());
                            comment.setGender(commentJson.get(k).getAsJsonObject().get("gender").getAsInt());
                            comment.setRaking(commentJson.get(k).getAsJsonObject().get("raking").getAsInt());
                            comment.setMessage(commentJson.get(k).getAsJsonObject().get("message").getAsString());
                            comments.add(comment);
                        }
                        space.setPhotoComments(comments);
                        spaceList.add(space);
                    }
                    // adpter is still null when the first load found no entries or did not
                    // succeed; otherwise the existing adapter already holds spaceList and only
                    // needs to be told about the new rows.
                    if (adpter == null) {
                        adpter = new AlbumAdpter(PhotoAlbumActivity.this, spaceList, yulin);
                        lvAllbum.setAdapter(adpter);
                    } else {
                        adpter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                super.failure(error);
                // Undoes the increment so a retry asks for the same page again.
                page--;
                progress.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onRefresh() {
        page = 1;
        HttpManager httpManager = HttpManager.getInstance();
        int timeStamp = (int) System.currentTimeMillis();
        httpManager.clearParamMap();
        httpManager.setHeader("token", SharedPreferencesManager.getInstance().getString("token"));
        httpManager.addQueryParam("yulin", yulin);
        httpManager.addQueryParam("page", page);
        httpManager.addQueryParam("pageSize", pageSize);
        httpManager.addQueryParam("ts", timeStamp);
        httpManager.addQueryParam("sign", MD5Util.MD5(timeStamp + "YOUR_SIGN_SECRET"));
        httpManager.create().getAlbumList(httpManager.getQueryMap(), new CustomCallback<JsonArrayResult>() {
            @Override
            public void success(JsonArrayResult data, Response response) {
                super.success(data, response);
                // The refresh spinner is stopped on both success and failure so it never stays
                // spinning.
                lvAllbum.getSwipeToRefresh().setRefreshing(false);
                // Cleared before parsing, so the list ends up holding only page 1.
                spaceList.clear();
                JsonArray dataArr = data.getData();
                int size = dataArr.size();
                for (int i = 0; i < size; i++) {
                    JsonObject jsonObject = dataArr.get(i).getAsJsonObject();
                    Space space = new Space();
                    space.setId(jsonObject.get("id").getAsInt());
                    space.setContent(jsonObject.get("content").getAsString());
                    space.setStart(jsonObject.get("star").getAsInt());
                    space.setTime(jsonObject.get("createTime").getAsLong());
                    JsonArray imgJsonArr = jsonObject.get("imgs").getAsJsonArray();
                    List<String> imgs = new ArrayList<>();
                    int length = imgJsonArr.size();
                    for (int j = 0; j < length; j++) {
                        String img = imgJsonArr.get(j).getAsString();
                        if (!img.equals("")) {
                            imgs.add(img);
                        }
                    }
                    space.setImgs(imgs);
                    JsonArray commentJson = jsonObject.get("comment").getAsJsonArray();
                    List<PhotoComment> comments = new ArrayList<PhotoComment>();
                    int commentSize = commentJson.size();
                    for (int k = 0; k < commentSize; k++) {
                        PhotoComment comment = new PhotoComment();
                        comment.setUserImg(commentJson.get(k).getAsJsonObject().get("userImg").getAsString());
                        comment.setUserName(commentJson.get(k).getAsJsonObject().get("userName").getAsString());
                        comment.setYulin(commentJson.get(k).getAsJsonObject().get("yulin").getAsString());
                        comment.setHxKey(commentJson.get(k).getAsJsonObject().get("hxKey").getAsString());
                        comment.setGender(commentJson.get(k).getAsJsonObject().get("gender").getAsInt());
                        comment.setRaking(commentJson.get(k).getAsJsonObject().get("raking").getAsInt());
                        comment.setMessage(commentJson.get(k).getAsJsonObject().get("message").getAsString());
                        comments.add(comment);
                    }
                    space.setPhotoComments(comments);
                    spaceList.add(space);
                }
                // adpter shares spaceList with this activity, so notifying it is enough to redraw
                // the reloaded entries.
                adpter.notifyDataSetChanged();
            }

            @Override
            public void failure(RetrofitError error) {
                super.failure(error);
                lvAllbum.getSwipeToRefresh().setRefreshing(false);
            }
        });
    }

    /**
     * Has the public void (View) shape that a layout's android:onClick attribute can name, and
     * simply closes the screen.
     */
    public void back(View view) {
        finish();
    }

    /**
     * Has the same public void (View) shape as back and also just closes the screen.
     */
    public void returnToFore(View view) {
        finish();
    }

    /**
     * Scrolls the list back to its first row, the header, on a double tap of the toolbar. It
     * returns false, leaving the event marked as not consumed.
     */
    class onDoubleClickListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            lvAllbum.setSelection(0);
            return false;
        }
    }
}
