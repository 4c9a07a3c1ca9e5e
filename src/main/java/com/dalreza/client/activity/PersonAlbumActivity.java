/*
 * Shows, as a paged list, the album of the user whose identity is stored in shared preferences,
 * with a header for avatar, name and actions and a footer for load progress or an end hint.
 * onCreate builds the views, reads identity and token, and sends the first page request; onRefresh
 * and the delete-event handler reload page 1 into spaceList, and onMoreAsked appends later pages.
 * Every request goes through the HttpManager singleton, whose parameter map is cleared and
 * refilled just before each call. Each response is parsed into Space and PhotoComment objects kept
 * in spaceList, which the adapter shows. The back key and the back() and returnToFore() handlers
 * either finish or open the home screen first.
 */
package com.dalreza.client.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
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
import com.dalreza.client.eventbus.EventBusHelper;
import com.dalreza.client.eventbus.event.DeleteCircleEvent;
import com.dalreza.client.im.callback.CustomCallback;
import com.dalreza.client.model.PhotoComment;
import com.dalreza.client.model.Space;
import com.dalreza.client.network.HttpManager;
import com.dalreza.client.network.result.JsonArrayResult;
import com.dalreza.client.network.ErrorCode;
import com.dalreza.client.utils.ImageUtil;
import com.dalreza.client.utils.MD5Util;
import com.dalreza.client.view.OnMoreListener;
import com.dalreza.client.view.adapter.PersonAlbumAdpter;
import com.dalreza.client.view.widget.CustomSwipeRefreshLayout;
import com.dalreza.client.view.widget.RefreshListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class PersonAlbumActivity extends BaseActivity implements OnMoreListener, CustomSwipeRefreshLayout.OnRefreshListener {

    @InjectView(R.id.lv_album)
    protected RefreshListView lvAllbum;
    @InjectView(R.id.toolbar)
    protected Toolbar toolbar;

    private LinearLayout llBack;
    /**
     * Held in a static field, so it is shared across instances and each onCreate replaces it with
     * the newly inflated header's view.
     */
    public static LinearLayout llTodayView;
    private ImageView ivCamera, ivHeader;
    private TextView tvName, tvLeft;
    /**
     * All three are read from shared preferences in onCreate, and yulin is sent with every album
     * request.
     */
    private String yulin = "", userName = "", headerurl = "";
    /**
     * page is 1-based. onMoreAsked advances it, onRefresh and the delete reload set it back to 1,
     * and the initial load sends whatever value it holds.
     */
    private int page = 1, pageSize = 10;
    /**
     * Boxed and false at start; back(), returnToFore() and onKeyDown overwrite it from the intent
     * extra "fromDatail", but only when that extra is present.
     */
    private Boolean fromDetail = false;
    private ProgressBar progress;
    private TextView tvHint;
    /**
     * Null until a load returns at least one item; the initial and delete-triggered loads build a
     * new one, while paging and refresh notify the existing one.
     */
    private PersonAlbumAdpter adpter;
    /**
     * Cleared and refilled by page-1 loads, appended to by paging; item clicks map list position p
     * to index p - 1 because the header takes position 0.
     */
    private List<Space> spaceList;
    private GestureDetector gestureDetector;
    /**
     * Holds only the avatar URL, so the image preview always opens with one image at index 0.
     */
    private List<String> imgUrllist;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_album);
        // Must follow setContentView, since lvAllbum and toolbar stay null until injection and are
        // used straight after.
        ButterKnife.inject(this);

        toolbar.setBackgroundColor(getResources().getColor(R.color.theme_material_primary));
        // While registered, each DeleteCircleEvent reloads the first page; onDestroy removes the
        // registration.
        new EventBusHelper().register(this);
        // Has to run before the getInstance calls below that read yulin, username, usericon and
        // token.
        SharedPreferencesManager.init(this);
        imgUrllist = new ArrayList<>();
        spaceList = new ArrayList<>();
        // A double tap on the toolbar scrolls the list back to its top.
        gestureDetector = new GestureDetector(this, new onDoubleClickListener());

        toolbar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Every toolbar touch is handed to the detector, whose return value decides
                // whether the toolbar treats the event as consumed.
                return gestureDetector.onTouchEvent(event);
            }
        });


        yulin = SharedPreferencesManager.getInstance().getString("yulin");
        userName = SharedPreferencesManager.getInstance().getString("username");
        headerurl = SharedPreferencesManager.getInstance().getString("usericon");

        // Added once per onCreate, so the preview list has exactly one entry.
        imgUrllist.add(headerurl);
        // The footer's progress bar and hint are toggled only by onMoreAsked: the bar while a page
        // loads, the hint when a page comes back empty.
        View footerView = getLayoutInflater().inflate(R.layout.widget_progress, null);
        progress = (ProgressBar) footerView.findViewById(R.id.pb_more);
        tvHint = (TextView) footerView.findViewById(R.id.tv_hint);

        View headerView = getLayoutInflater().inflate(R.layout.view_myalbum_header, null);
        llBack = (LinearLayout) headerView.findViewById(R.id.ll_back);
        llBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // The header's back control just finishes, without the home-screen routing that
               // back() and the back key apply.
               finish();
            }
        });
        llTodayView = (LinearLayout) headerView.findViewById(R.id.llshowview);
        ivCamera = (ImageView) headerView.findViewById(R.id.iv_camera);
        ivCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(PersonAlbumActivity.this,MyAlbumWriteActivity.class);
                startActivity(intent);
            }
        });

        ivHeader = (ImageView) headerView.findViewById(R.id.iv_usericon);
        ImageUtil.loadCircleImage(this,headerurl,ivHeader);
        ivHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PersonAlbumActivity.this,ImagePreviewActivity.class);
                // ArrayList implements Serializable, so the list can travel as an extra; position
                // 0 selects the avatar.
                intent.putExtra("image", (Serializable) imgUrllist);
                intent.putExtra("position",0);
                startActivity(intent);
            }
        });

        tvName = (TextView) headerView.findViewById(R.id.tv_username);
        tvName.setText(userName);
        tvLeft = (TextView) headerView.findViewById(R.id.tv_return);
        tvLeft.setText("我的相册");

        // Header and footer are attached before any adapter, because setAdapter runs only later in
        // network callbacks; position 0 is therefore the header.
        lvAllbum.addFooterView(footerView);
        lvAllbum.addHeaderView(headerView);

        // Pull-to-refresh and load-more both call back into this activity, through onRefresh and
        // onMoreAsked.
        lvAllbum.setRefreshListener(this);
        lvAllbum.getSwipeToRefresh().isPull(false);
        lvAllbum.setupMoreListener(this, 0);
        lvAllbum.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case OnScrollListener.SCROLL_STATE_IDLE:
                        break;
                    case OnScrollListener.SCROLL_STATE_FLING:
                        break;
                    case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                // firstVisibleItem 0 means the header is still on screen, so the toolbar is
                // hidden; from index 1 onward the header has scrolled away and the toolbar shows,
                // which is also when its double tap becomes reachable.
                if (firstVisibleItem > 0) {
                    toolbar.setVisibility(View.VISIBLE);
                } else {
                    toolbar.setVisibility(View.GONE);
                }
            }
        });
        //向服务器请求自己相册
        HttpManager manager = HttpManager.getInstance();
        // The cast keeps only the low 32 bits of the millisecond clock, so ts can be negative; the
        // same int is both sent as ts and hashed into sign, so the two always match.
        int time = (int) System.currentTimeMillis();
        // HttpManager is a shared singleton, so the map is emptied first; otherwise parameters
        // left by an earlier request would be sent with this one.
        manager.clearParamMap();
        manager.setHeader("token", SharedPreferencesManager.getInstance().getString("token"));
        manager.addQueryParam("page", page);
        manager.addQueryParam("pageSize", pageSize);
        manager.addQueryParam("yulin", yulin);
        manager.addQueryParam("ts", time);
        // sign is the MD5 of the decimal ts followed by a fixed suffix.
        manager.addQueryParam("sign", MD5Util.MD5(time + "YOUR_SIGN_SECRET"));
        manager.create().getAlbumList(manager.getQueryMap(), new CustomCallback<JsonArrayResult>() {
            @Override
            public void success(JsonArrayResult data, Response response) {
                super.success(data, response);
                // A non-success code does nothing: no toast, no adapter change.
                if (data.getCode() == ErrorCode.SUCCESS_CODE) {
                    // A null data array shows the empty adapter; an empty array ends up there too,
                    // through the size check after parsing.
                    if (data.getData() == null) {
                        setNullAdapter();
                    } else {
                        // Clearing first makes page 1 replace everything already shown instead of
                        // adding to it.
                        spaceList.clear();
                        JsonArray dataArr = data.getData();
                        int size = dataArr.size();

                        for (int i = 0; i < size; i++) {
                            // Each element must be an object with id, content, star, createTime,
                            // imgs and comment; Gson's get returns null for a missing key, and the
                            // chained conversion then throws inside the callback.
                            JsonObject jsonObject = dataArr.get(i).getAsJsonObject();
                            Space space = new Space();
                            space.setId(jsonObject.get("id").getAsInt());
                            space.setContent(jsonObject.get("content").getAsString());
                            // The server's star field is stored through setStart.
                            space.setStart(jsonObject.get("star").getAsInt());
                            space.setTime(jsonObject.get("createTime").getAsLong());
                            JsonArray imgJsonArr = jsonObject.get("imgs").getAsJsonArray();
                            List<String> images = new ArrayList<String>();
                            int length = imgJsonArr.size();
                            for (int j = 0; j < length; j++) {
                                String imgJson = imgJsonArr.get(j).getAsString();
                                // Blank image entries are dropped, so an imgs array of three
                                // entries with one blank gives a Space with two images.
                                if (!imgJson.equals("")) {
                                    images.add(imgJson);
                                }
                            }
                            space.setImgs(images);
                            JsonArray commentJson = jsonObject.get("comment").getAsJsonArray();
                            List<PhotoComment> comments = new ArrayList<PhotoComment>();
                            int commentSize = commentJson.size();
                            // Each comment object must carry all seven keys read here, with gender
                            // and raking as numbers.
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

                        if (spaceList.size() == 0){
                            setNullAdapter();
                        }else{
                            // A new adapter is built over spaceList each time this first load
                            // succeeds with items.
                            adpter = new PersonAlbumAdpter(PersonAlbumActivity.this, spaceList,yulin);
                            if (adpter != null){
                                lvAllbum.setAdapter(adpter);
                            }

                        }

                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                super.failure(error);
                // A failed first load leaves the list without an adapter and only shows a short
                // toast.
                Toast.makeText(PersonAlbumActivity.this, "数据获取失败！", Toast.LENGTH_SHORT).show();
            }
        });

        lvAllbum.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The header at position 0 and the footer (matched by identity) are skipped; for
                // example the first album item sits at position 1 and opens spaceList index 0.
                if (position != 0) {
                    if (view != footerView) {
                        Intent intent = new Intent(PersonAlbumActivity.this, CircleDetailActivity.class);
                        // The chosen Space travels as a Serializable extra, together with the
                        // viewer's yulin.
                        intent.putExtra("space", (Serializable) spaceList.get(position - 1));
                        intent.putExtra("yulin",yulin);
                        startActivity(intent);
                    }
                }
            }
        });
    }

    //空数据adapter
    public void setNullAdapter(){
        // Installs an adapter with zero items, so getView is never asked for a row; the null check
        // covers calls after onDestroy, when reset has set lvAllbum to null.
        if (lvAllbum != null) {
            lvAllbum.setAdapter(new BaseAdapter() {
                @Override
                public int getCount() {
                    return 0;
                }

                @Override
                public Object getItem(int position) {
                    return null;
                }

                @Override
                public long getItemId(int position) {
                    return 0;
                }

                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    return null;
                }
            });
        }
    }

    //删除圈子事件接收
    public void onEventMainThread(DeleteCircleEvent event){
        //向服务器请求自己相册
        page = 1;
        // After a delete, page 1 is fetched again and replaces spaceList, so items loaded by
        // scrolling are dropped; since page is back at 1, the next load-more asks for page 2.
        HttpManager manager = HttpManager.getInstance();
        int time = (int) System.currentTimeMillis();
        manager.clearParamMap();
        manager.setHeader("token", SharedPreferencesManager.getInstance().getString("token"));
        manager.addQueryParam("page", page);
        manager.addQueryParam("pageSize", pageSize);
        manager.addQueryParam("yulin", yulin);
        manager.addQueryParam("ts", time);
        manager.addQueryParam("sign", MD5Util.MD5(time + "YOUR_SIGN_SECRET"));
        manager.create().getAlbumList(manager.getQueryMap(), new CustomCallback<JsonArrayResult>() {
            @Override
            public void success(JsonArrayResult data, Response response) {
                super.success(data, response);
                // Same rules as the first load: a non-success code changes nothing, and a null or
                // empty result shows the empty adapter.
                if (data.getCode() == ErrorCode.SUCCESS_CODE) {
                    if (data.getData() == null) {
                        setNullAdapter();
                    } else {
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
                            List<String> images = new ArrayList<String>();
                            int length = imgJsonArr.size();
                            for (int j = 0; j < length; j++) {
                                String imgJson = imgJsonArr.get(j).getAsString();
                                if (!imgJson.equals("")) {
                                    images.add(imgJson);
                                }
                            }
                            space.setImgs(images);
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
                        if (spaceList.size() == 0){
                            setNullAdapter();
                        }else{
                            adpter = new PersonAlbumAdpter(PersonAlbumActivity.this, spaceList,yulin);
                            // This path always installs a freshly built adapter over the refilled
                            // spaceList.
                            lvAllbum.setAdapter(adpter);
                        }
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                super.failure(error);
                Toast.makeText(PersonAlbumActivity.this, "数据获取失败！", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // reset sets lvAllbum and toolbar to null through the generated injector, and
        // unregistering stops later delete events from reaching this finished instance.
        ButterKnife.reset(this);
        new EventBusHelper().unregister(this);
    }

    @Override
    public void onMoreAsked(int numberOfItems, int numberBeforeMore, int currentItemPos) {
        // Hides any earlier end hint and shows the footer progress bar until a response arrives.
        tvHint.setVisibility(View.GONE);
        progress.setVisibility(View.VISIBLE);
        // The page is incremented before the request is sent. For example, with pageSize 10 the
        // first call asks for page 2, meaning items 11 to 20. The counter is lowered again if the
        // request fails, but not if it returns nothing.
        page++;
        HttpManager manager = HttpManager.getInstance();
        int time = (int) System.currentTimeMillis();
        manager.clearParamMap();
        manager.setHeader("token", SharedPreferencesManager.getInstance().getString("token"));
        // Same signing as the other requests; only the order in which parameters are added
        // differs.
        manager.addQueryParam("yulin", yulin);
        manager.addQueryParam("page", page);
        manager.addQueryParam("pageSize", pageSize);
        manager.addQueryParam("ts", time);
        manager.addQueryParam("sign", MD5Util.MD5(time + "YOUR_SIGN_SECRET"));
        manager.create().getAlbumList(manager.getQueryMap(), new CustomCallback<JsonArrayResult>() {
            @Override
            public void success(JsonArrayResult data, Response response) {
                super.success(data, response);
                // The progress bar is hidden on success here and on failure below.
                progress.setVisibility(View.GONE);
                // The response code is not checked here, so only the data array decides: null or
                // empty shows the end hint and adds nothing.
                if (data.getData() == null || data.getData().size() == 0) {
                    tvHint.setVisibility(View.VISIBLE);
                } else {
                    // Items are appended after those already loaded, with no clearing.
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
                        List<String> images = new ArrayList<String>();
                        int length = imgJsonArr.size();
                        for (int j = 0; j < length; j++) {
                            String imgJson = imgJsonArr.get(j).getAsString();
                            if (!imgJson.equals("")) {
                                images.add(imgJson);
                            }
                        }
                        space.setImgs(images);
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
                    // Notifies the adapter created by the initial load, which wraps this same
                    // spaceList, or makes one if the first load left none.
                    if (adpter == null) {
                        adpter = new PersonAlbumAdpter(PersonAlbumActivity.this, spaceList, yulin);
                        lvAllbum.setAdapter(adpter);
                    } else {
                        adpter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                super.failure(error);
                progress.setVisibility(View.GONE);
                // Undoing the increment lets the next load-more retry the same page: page 3 after
                // the increment becomes 2 again on failure.
                page--;
                Toast.makeText(PersonAlbumActivity.this, "数据获取失败！", Toast.LENGTH_SHORT).show();
            }
        });
    }


    @Override
    public void onRefresh() {
        // Back to page 1 so that load-more after a refresh continues with page 2.
        page = 1;
        HttpManager manager = HttpManager.getInstance();
        int time = (int) System.currentTimeMillis();
        manager.clearParamMap();
        manager.setHeader("token", SharedPreferencesManager.getInstance().getString("token"));
        manager.addQueryParam("yulin", yulin);
        manager.addQueryParam("page", page);
        manager.addQueryParam("pageSize", pageSize);
        manager.addQueryParam("ts", time);
        manager.addQueryParam("sign", MD5Util.MD5(time + "YOUR_SIGN_SECRET"));
        manager.create().getAlbumList(manager.getQueryMap(), new CustomCallback<JsonArrayResult>() {
            @Override
            public void success(JsonArrayResult data, Response response) {
                super.success(data, response);
                // The refresh spinner stops before parsing, here and in failure alike.
                lvAllbum.getSwipeToRefresh().setRefreshing(false);
                // Refresh replaces all items with page 1 without checking the response code, then
                // notifies the existing adapter instead of building a new one.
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
                    List<String> images = new ArrayList<String>();
                    int length = imgJsonArr.size();
                    for (int j = 0; j < length; j++) {
                        String imgJson = imgJsonArr.get(j).getAsString();
                        if (!imgJson.equals("")) {
                            images.add(imgJson);
                        }
                    }
                    space.setImgs(images);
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
     * With fromDatail true it just finishes; when the extra is false or absent it opens
     * HomeMainActivity at location view_mypage and then finishes. The hasExtra check means the
     * true default passed to getBooleanExtra is never used.
     */
    public void back(View view){
        if (getIntent().hasExtra("fromDatail")) {
            fromDetail = getIntent().getBooleanExtra("fromDatail", true);
        }
        if (fromDetail) {
            finish();
        }else{
            Intent intent = new Intent(PersonAlbumActivity.this, HomeMainActivity.class);
            intent.putExtra("location","view_mypage");
            startActivity(intent);
            finish();
        }
    }

    /**
     * 返回到母版
     */
    public void returnToFore(View view) {
        // Same decision as back(): finish when fromDatail is true, otherwise open the home screen
        // at view_mypage first.
        if (getIntent().hasExtra("fromDatail")) {
            fromDetail = getIntent().getBooleanExtra("fromDatail", true);
        }
        if (fromDetail) {
            finish();
        }else{
            Intent intent = new Intent(PersonAlbumActivity.this, HomeMainActivity.class);
            intent.putExtra("location","view_mypage");
            startActivity(intent);
            finish();
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key gets the same routing and returns true so default back handling does not
        // run as well; other keys go to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (getIntent().hasExtra("fromDatail")) {
                fromDetail = getIntent().getBooleanExtra("fromDatail", true);
            }
            if (fromDetail) {
                finish();
            }else{
                Intent intent = new Intent(PersonAlbumActivity.this, HomeMainActivity.class);
                intent.putExtra("location","view_mypage");
                startActivity(intent);
                finish();
            }
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    //双击跳转
    class onDoubleClickListener extends GestureDetector.SimpleOnGestureListener{
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            // Jumps the list to position 0, the header.
            lvAllbum.setSelection(0);
            return false;
        }
    }

}
