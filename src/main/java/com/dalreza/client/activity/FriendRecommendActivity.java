/*
 * Shows three lists of ContactUser entries: same-city online users, praise and transmit. Each list
 * is loaded from a FriendsRequest endpoint, each can be reloaded, and two of them can be
 * collapsed. onCreate binds the views, builds the lists and their adapters in initSour, starts the
 * three loads, and then wires the refresh and collapse listeners. Every load and refresh follows
 * one pattern: sign the request with an MD5 over page, pageSize, timeStamp and a fixed key, then,
 * on a success code, replace the matching list with the parsed users, each merged with the
 * isFriend value already stored for that userName and saved, and notify the adapter. The row,
 * page, pageSize, timeStamp, token, adapter and request fields are shared by the loads and
 * handlers, so call order decides which paging values a signature uses.
 */
package com.dalreza.client.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.google.gson.JsonArray;
import com.dalreza.client.R;
import com.dalreza.client.database.DatabaseStore;
import com.dalreza.client.database.SharedPreferencesManager;
import com.dalreza.client.im.callback.CustomCallback;
import com.dalreza.client.model.table.ContactUser;
import com.dalreza.client.network.HttpManager;
import com.dalreza.client.network.request.FriendsRequest;
import com.dalreza.client.network.result.JsonArrayResult;
import com.dalreza.client.network.ErrorCode;
import com.dalreza.client.utils.JsonUtil;
import com.dalreza.client.utils.Logger;
import com.dalreza.client.utils.MD5Util;
import com.dalreza.client.view.adapter.PraiseAdpter;
import com.dalreza.client.view.adapter.SameOnlineAdpter;
import com.dalreza.client.view.adapter.TransmitAdpter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * All network callbacks write to the lists and adapters built in initSour, and most of them touch
 * the injected views, so both must exist before any request is sent.
 */
public class FriendRecommendActivity extends BaseActivity {

    @InjectView(R.id.toolbar)
    protected Toolbar toolbar;

    @InjectView(R.id.ll_praise)
    protected LinearLayout ll_Praise;
    @InjectView(R.id.ll_transmit)
    protected LinearLayout ll_Transmit;
    @InjectView(R.id.ll_sametime)
    protected LinearLayout ll_Sametime;

    @InjectView(R.id.rl_praise_paging) // 下面的翻页布局
    protected RelativeLayout ll_Praise_Paging;
    @InjectView(R.id.rl_transmit_paging) // 下面的翻页布局
    protected RelativeLayout rl_Transmit_Paging;
    @InjectView(R.id.rl_sametime_paging) // 下面的翻页布局
    protected RelativeLayout rl_Sametime_Paging;

    @InjectView(R.id.lv_praise)
    protected ListView lv_Praise;
    @InjectView(R.id.lv_transmit)
    protected ListView lv_Transmit;
    @InjectView(R.id.lv_sametime)
    protected ListView lv_Sametime;

    @InjectView(R.id.iv_praise)
    protected ImageView iv_Praise; // 下拉箭头
    @InjectView(R.id.iv_transmit)
    protected ImageView iv_Transmit; // 下拉箭头
    @InjectView(R.id.iv_sametime)
    protected ImageView iv_Sametime; // 下拉箭头

    @InjectView(R.id.rl_update_one)
    protected RelativeLayout rl_Update_one; // 刷新
    @InjectView(R.id.rl_update_second)
    protected RelativeLayout rl_Update_second; // 刷新
    @InjectView(R.id.rl_update_three)
    protected RelativeLayout rl_Update_three; // 刷新

    /**
     * The RestAdapter and FriendsRequest proxy are recreated by each init method and by the praise
     * and transmit refresh handlers, rather than being built once in onCreate.
     */
    private RestAdapter adapter;
    private FriendsRequest request;

    @InjectView(R.id.ll_hint)
    protected LinearLayout llHint;

    /**
     * The activity owns these backing lists. Each adapter is constructed with its list, and the
     * callbacks clear and refill these same list objects instead of assigning new ones, then call
     * notifyDataSetChanged.
     */
    private List<ContactUser> praiselist;
    private PraiseAdpter praiseAdpter;
    private List<ContactUser> transmitlist;
    private TransmitAdpter transmitAdpter;
    private List<ContactUser> onlinelist;
    private SameOnlineAdpter onlineAdpter;

    /**
     * State of the transmit toggle in initEvent.
     */
    private Boolean isTransmitShown=true;
    /**
     * State of the same-city toggle in initEvent; true when the list is hidden.
     */
    private Boolean isSametimeHidden=false;
    /**
     * Holds the low 32 bits of the millisecond clock after the int cast, so it can be negative. It
     * is sent with each request and also folded into the signature.
     */
    private int timeStamp;
    /**
     * Read from SharedPreferences under the key "token" before every request, so a token changed
     * elsewhere is picked up on the next load or refresh.
     */
    private String token;
    /**
     * row, page and pageSize are overwritten by initOneData, initSecondData and the praise and
     * transmit refresh handlers; the same-city refresh signs with page 1 whatever was set last.
     */
    private int row=5;
    private int page=1;
    private int pageSize=5;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend_recommend);
        // Injection must come before the toolbar call below and before initSour, which calls
        // setAdapter on the injected list views.
        ButterKnife.inject(this);
        toolbar.setBackgroundColor(getResources().getColor(R.color.theme_material_primary));

        // The lists and adapters must exist before any request starts, because the response
        // callbacks clear and fill them.
        initSour();

        // Order matters here. initThreeData signs with the field defaults, page 1 and pageSize 5.
        // initOneData then sets page to 2, and initSecondData sets it to 5, so page is 5 when
        // refreshData and initEvent run.
        initThreeData();
        initOneData();
        initSecondData();
        // Only registers click listeners; no request is sent until a refresh area is tapped.
        refreshData();

        initEvent();
    }

    /**
     * Loads the same-city list using the current row, page and pageSize fields. These are still 5,
     * 1 and 5 when onCreate calls it first.
     */
    private void initThreeData() {

        this.adapter = HttpManager.getInstance().getAdapter();
        this.request = adapter.create(FriendsRequest.class);
        timeStamp = (int) System.currentTimeMillis();
        token = SharedPreferencesManager.getInstance().getString("token");

        // The signature input adds the ints before it meets the string. With page 1, pageSize 5
        // and timeStamp 1000, the hashed text is "1006" followed by the key, not "151000". Only
        // token, row, timeStamp and the hash are passed, so page and pageSize reach the server
        // only through the hash.
        request.getSameOnline(token,row, timeStamp, MD5Util.MD5(page + pageSize + timeStamp + "YOUR_SIGN_KEY"),
                new CustomCallback<JsonArrayResult>() {
                    @Override
                    public void success(JsonArrayResult data, Response response) {
                        super.success(data, response);
                        // On any other code, the current list and its adapter are left unchanged.
                        if (data.getCode() == ErrorCode.SUCCESS_CODE) {
                            JsonArray array = data.getData();
                            JSONObject object;
                            // Cleared before parsing, so a response replaces the list instead of
                            // appending to it. If every element fails to parse, the list ends up
                            // empty.
                            onlinelist.clear();
                            int length = array.size();
                            for (int i = 0; i < length; i++) {

                                try {
                                    // Each element is re-serialized and parsed as a ContactUser. A
                                    // parse or database failure is logged, and only that element
                                    // is skipped; the loop continues.
                                    object = new JSONObject(array.get(i).toString());
                                    ContactUser contactUser = JsonUtil.parse(object.toString(), ContactUser.class);

                                    // Reads the isFriend column of a stored ContactUser with the
                                    // same userName. A stored value carries over into the reloaded
                                    // entry, while a user with no stored value gets 0.
                                    Object isFriend = DatabaseStore.getInstance().from("ContactUser")
                                            .where("userName", contactUser.getUserName())
                                            .findColumn("isFriend", Integer.class);
                                    if (isFriend != null) {
                                        contactUser.setIsFriend((Integer) isFriend);
                                    } else {
                                        contactUser.setIsFriend(0);
                                    }

                                    // Saving after the merge writes the user, with its
                                    // carried-over isFriend value, to the local database before it
                                    // is added to the list.
                                    contactUser.save();
                                    onlinelist.add(contactUser);
                                } catch (JSONException e) {
                                    Logger.e(e.toString());
                                } catch (Exception e) {
                                    Logger.e(e.toString());
                                }
                            }
                            // Called once after the loop, so the list view redraws once per
                            // response rather than once per element.
                            onlineAdpter.notifyDataSetChanged();

                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        super.failure(error);
                        Logger.e(error.toString());
                    }
                });


    }

    /**
     * Loads the praise list after setting page to 2, so its signature hashes 2 + 5 + timeStamp;
     * for timeStamp 1000, the text starts with "1007". It also shows llHint when the response
     * array is empty and hides it otherwise.
     */
    private void initOneData() {

        this.adapter = HttpManager.getInstance().getAdapter();
        this.request = adapter.create(FriendsRequest.class);
        row=5;
        page=2;
        pageSize=5;
        timeStamp = (int) System.currentTimeMillis();
        token = SharedPreferencesManager.getInstance().getString("token");
        request.getPraise(token, row,timeStamp,MD5Util.MD5(page + pageSize + timeStamp + "YOUR_SIGN_KEY"),
                new CustomCallback<JsonArrayResult>() {
            @Override
            public void success(JsonArrayResult data, Response response) {
                super.success(data, response);
                if (data.getCode() == ErrorCode.SUCCESS_CODE) {
                    JsonArray array = data.getData();
                    // A null data array throws here; it is logged and the response is ignored.
                    try {
                        if (array.size() == 0) {
                            llHint.setVisibility(View.VISIBLE);
                        } else {
                            llHint.setVisibility(View.GONE);

                        }
                    } catch (NullPointerException e) {
                        Logger.e(e.toString());
                        return;
                    }

                    JSONObject object;
                    // Reached only with a non-null array. An empty array shows the hint, then
                    // clears the list, leaving the praise view empty.
                    praiselist.clear();
                    int length = array.size();
                    for (int i = 0; i < length; i++) {

                        try {
                            object = new JSONObject(array.get(i).toString());
                            ContactUser contactUser = JsonUtil.parse(object.toString(), ContactUser.class);

                            // The same stored-isFriend merge as the same-city load, with 0 as the
                            // default.
                            Object isFriend = DatabaseStore.getInstance().from("ContactUser")
                                    .where("userName", contactUser.getUserName())
                                    .findColumn("isFriend", Integer.class);
                            if (isFriend != null) {
                                contactUser.setIsFriend((Integer) isFriend);
                            } else {
                                contactUser.setIsFriend(0);
                            }

                            contactUser.save();
                            praiselist.add(contactUser);
                        } catch (JSONException e) {
                            Logger.e(e.toString());
                        } catch (Exception e) {
                            Logger.e(e.toString());
                        }
                    }
                    // Runs after the loop even when every element failed, so a fully failed
                    // response still empties the displayed list.
                    praiseAdpter.notifyDataSetChanged();

                }
            }

            @Override
            public void failure(RetrofitError error) {
                super.failure(error);
                Logger.e(error.toString());
            }
        });


    }

    /**
     * Loads the transmit list after setting page to 5; for timeStamp 1000, the hashed text starts
     * with "1010". Response handling matches initThreeData and has no empty-array hint.
     */
    private void initSecondData() {
        this.adapter = HttpManager.getInstance().getAdapter();
        this.request = adapter.create(FriendsRequest.class);
        row=5;
        page=5;
        pageSize=5;
        timeStamp = (int) System.currentTimeMillis();
        token = SharedPreferencesManager.getInstance().getString("token");
        request.gettransmit(token, row,timeStamp,MD5Util.MD5(page + pageSize + timeStamp + "YOUR_SIGN_KEY"),
                new CustomCallback<JsonArrayResult>() {
            @Override
            public void success(JsonArrayResult data, Response response) {
                super.success(data, response);
                if (data.getCode() == ErrorCode.SUCCESS_CODE) {
                    JsonArray array = data.getData();
                    JSONObject object;
                    // Like the other loads, this replaces the list contents only on a success
                    // code.
                    transmitlist.clear();
                    int length = array.size();
                    for (int i = 0; i < length; i++) {

                        try {
                            object = new JSONObject(array.get(i).toString());
                            ContactUser contactUser = JsonUtil.parse(object.toString(), ContactUser.class);

                            Object isFriend = DatabaseStore.getInstance().from("ContactUser")
                                    .where("userName", contactUser.getUserName())
                                    .findColumn("isFriend", Integer.class);
                            if (isFriend != null) {
                                contactUser.setIsFriend((Integer) isFriend);
                            } else {
                                contactUser.setIsFriend(0);
                            }

                            contactUser.save();
                            transmitlist.add(contactUser);
                        } catch (JSONException e) {
                            Logger.e(e.toString());
                        } catch (Exception e) {
                            Logger.e(e.toString());
                        }
                    }
                    transmitAdpter.notifyDataSetChanged();

                }
            }

            @Override
            public void failure(RetrofitError error) {
                super.failure(error);
                Logger.e(error.toString());
            }
        });

    }

    /**
     * Creates each list and passes it to its adapter, then attaches the adapter to its list view.
     * The lists start empty, so the views show nothing until a response arrives.
     */
    private void initSour() {
        onlinelist = new ArrayList<>();
        onlineAdpter = new SameOnlineAdpter(this, onlinelist);
        lv_Sametime.setAdapter(onlineAdpter);

        praiselist = new ArrayList<>();
        praiseAdpter = new PraiseAdpter(this, praiselist);
        lv_Praise.setAdapter(praiseAdpter);

        transmitlist = new ArrayList<>();
        transmitAdpter = new TransmitAdpter(this, transmitlist);
        lv_Transmit.setAdapter(transmitAdpter);

    }

    /**
     * 不同板块的刷新
     */
    private void refreshData() {
        // Same-city refresh uses locals for the adapter, request, timestamp and token, and signs
        // with page 1 as the initial same-city load does.
        rl_Update_three.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { // 刷新
                // These locals shadow the fields, so this refresh leaves the shared adapter,
                // request, timeStamp and token unchanged.
                RestAdapter adapter = HttpManager.getInstance().getAdapter();
                FriendsRequest request = adapter.create(FriendsRequest.class);
                int timeStamp = (int) System.currentTimeMillis();
                String token = SharedPreferencesManager.getInstance().getString("token");
                // row and pageSize are read from the fields at tap time. After onCreate both are
                // 5, so with timeStamp 1000 the hashed text starts with "1006".
                request.getSameOnline(token,row, timeStamp, MD5Util.MD5(1 + pageSize + timeStamp + "YOUR_SIGN_KEY"),
                        new CustomCallback<JsonArrayResult>() {
                            @Override
                            public void success(JsonArrayResult data, Response response) {
                                super.success(data, response);
                                if (data.getCode() == ErrorCode.SUCCESS_CODE) {
                                    JsonArray array = data.getData();
                                    JSONObject object;
                                    // Same replace-and-merge handling as initThreeData.
                                    onlinelist.clear();
                                    int length = array.size();
                                    for (int i = 0; i < length; i++) {

                                        try {
                                            object = new JSONObject(array.get(i).toString());
                                            ContactUser contactUser = JsonUtil.parse(object.toString(), ContactUser.class);

                                            Object isFriend = DatabaseStore.getInstance().from("ContactUser")
                                                    .where("userName", contactUser.getUserName())
                                                    .findColumn("isFriend", Integer.class);
                                            if (isFriend != null) {
                                                contactUser.setIsFriend((Integer) isFriend);
                                            } else {
                                                contactUser.setIsFriend(0);
                                            }

                                            contactUser.save();
                                            onlinelist.add(contactUser);
                                        } catch (JSONException e) {
                                            Logger.e(e.toString());
                                        } catch (Exception e) {
                                            Logger.e(e.toString());
                                        }
                                    }
                                    onlineAdpter.notifyDataSetChanged();
                                    // Rebinds the adapter after notifying. The null check skips
                                    // the rebind once reset has cleared the field.
                                    if (lv_Sametime != null) {
                                        lv_Sametime.setAdapter(onlineAdpter);
                                    }

                                }
                            }

                            @Override
                            public void failure(RetrofitError error) {
                                super.failure(error);
                                Logger.e("错误提示："+error.toString());
                            }
                        });
            }
        });
        // Praise refresh resets the shared paging fields to 2 and 5 before signing.
        rl_Update_one.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { // 刷新
                // Writes the shared fields, so any later handler that reads them sees the values
                // set here.
                adapter = HttpManager.getInstance().getAdapter();
                request = adapter.create(FriendsRequest.class);
                row=5;
                page=2;
                pageSize=5;
                timeStamp = (int) System.currentTimeMillis();
                token = SharedPreferencesManager.getInstance().getString("token");
                request.getPraise(token, row,timeStamp,MD5Util.MD5(page + pageSize + timeStamp + "YOUR_SIGN_KEY"),
                        new CustomCallback<JsonArrayResult>() {
                            @Override
                            public void success(JsonArrayResult data, Response response) {
                                super.success(data, response);
                                if (data.getCode() == ErrorCode.SUCCESS_CODE) {
                                    JsonArray array = data.getData();
                                    // A null array ends the refresh before the list is cleared, so
                                    // the praise entries already shown stay. Unlike initOneData,
                                    // this path never changes llHint.
                                    if (array == null) {
                                        return;
                                    }
                                    JSONObject object;
                                    praiselist.clear();
                                    int length = array.size();
                                    for (int i = 0; i < length; i++) {

                                        try {
                                            object = new JSONObject(array.get(i).toString());
                                            ContactUser contactUser = JsonUtil.parse(object.toString(), ContactUser.class);

                                            Object isFriend = DatabaseStore.getInstance().from("ContactUser")
                                                    .where("userName", contactUser.getUserName())
                                                    .findColumn("isFriend", Integer.class);
                                            if (isFriend != null) {
                                                contactUser.setIsFriend((Integer) isFriend);
                                            } else {
                                                contactUser.setIsFriend(0);
                                            }

                                            contactUser.save();
                                            praiselist.add(contactUser);
                                        } catch (JSONException e) {
                                            Logger.e(e.toString());
                                        } catch (Exception e) {
                                            Logger.e(e.toString());
                                        }
                                    }
                                    // A NullPointerException here, for example when lv_Praise has
                                    // been cleared by reset, is printed and not rethrown.
                                    try {
                                        praiseAdpter.notifyDataSetChanged();
                                        lv_Praise.setAdapter(praiseAdpter);
                                    } catch (NullPointerException e) {
                                        e.printStackTrace();
                                    }

                                }
                            }

                            @Override
                            public void failure(RetrofitError error) {
                                super.failure(error);
                                Logger.e("错误提示："+error.toString());
                            }
                        });

            }
        });
        // Transmit refresh sets page to 5 before signing.
        rl_Update_second.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { // 刷新
                // Sets page to 5, matching initSecondData, so the hash covers 5 + 5 + timeStamp.
                adapter = HttpManager.getInstance().getAdapter();
                request = adapter.create(FriendsRequest.class);
                row=5;
                page=5;
                pageSize=5;
                timeStamp = (int) System.currentTimeMillis();
                token = SharedPreferencesManager.getInstance().getString("token");
                request.gettransmit(token, row,timeStamp,MD5Util.MD5(page + pageSize + timeStamp + "YOUR_SIGN_KEY"),
                        new CustomCallback<JsonArrayResult>() {
                            @Override
                            public void success(JsonArrayResult data, Response response) {
                                super.success(data, response);
                                if (data.getCode() == ErrorCode.SUCCESS_CODE) {
                                    JsonArray array = data.getData();
                                    JSONObject object;
                                    // Same replace-and-merge handling as initSecondData.
                                    transmitlist.clear();
                                    int length = array.size();
                                    for (int i = 0; i < length; i++) {

                                        try {
                                            object = new JSONObject(array.get(i).toString());
                                            ContactUser contactUser = JsonUtil.parse(object.toString(), ContactUser.class);

                                            Object isFriend = DatabaseStore.getInstance().from("ContactUser")
                                                    .where("userName", contactUser.getUserName())
                                                    .findColumn("isFriend", Integer.class);
                                            if (isFriend != null) {
                                                contactUser.setIsFriend((Integer) isFriend);
                                            } else {
                                                contactUser.setIsFriend(0);
                                            }

                                            contactUser.save();
                                            transmitlist.add(contactUser);
                                        } catch (JSONException e) {
                                            Logger.e(e.toString());
                                        } catch (Exception e) {
                                            Logger.e(e.toString());
                                        }
                                    }
                                    transmitAdpter.notifyDataSetChanged();
                                    // As in the same-city refresh, the rebind is skipped once
                                    // reset has nulled the list view.
                                    if (lv_Transmit != null) {
                                        lv_Transmit.setAdapter(transmitAdpter);
                                    }

                                }
                            }

                            @Override
                            public void failure(RetrofitError error) {
                                super.failure(error);
                                Logger.e("错误提示："+error.toString());
                            }
                        });

            }
        });


    }


    /**
     * Closes the activity with finish(); the View parameter is not read.
     */
    public void recommendToYulin(View view) {
        finish();
    }

    /**
     * Registers the header click listeners. The transmit and same-city toggles each keep their own
     * flag, and the two flags have opposite meanings.
     */
    private void initEvent() {

        ll_Praise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // A tap while isTransmitShown hides the transmit list and its pager and turns the arrow
        // down; otherwise it shows them again.
        ll_Transmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { // 点击”同城转播“的UI变化
                // The flag flips in each branch, so taps alternate. Starting from true, the first
                // tap hides the list and pager, and the second shows them again.
                if (isTransmitShown) {
                    lv_Transmit.setVisibility(View.GONE); // 隐藏条目
                    rl_Transmit_Paging.setVisibility(View.GONE); // 隐藏翻页
                    iv_Transmit.setBackgroundResource(R.mipmap.down); // 更换箭头
                    isTransmitShown = !isTransmitShown;
                } else {
                    lv_Transmit.setVisibility(View.VISIBLE);
                    rl_Transmit_Paging.setVisibility(View.VISIBLE);
                    iv_Transmit.setBackgroundResource(R.mipmap.up);
                    isTransmitShown = !isTransmitShown;
                }
            }
        });
        // This toggle uses its own flag: a tap while isSametimeHidden shows the same-city list.
        ll_Sametime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { // 点击“在线同城人”的UI变化
                // The flag starts as false, so the first tap on this header also hides its list,
                // just as the first tap on the transmit header does.
                if (isSametimeHidden) {
                    lv_Sametime.setVisibility(View.VISIBLE);
                    rl_Sametime_Paging.setVisibility(View.VISIBLE);
                    iv_Sametime.setBackgroundResource(R.mipmap.up);
                    isSametimeHidden = !isSametimeHidden;
                } else {
                    lv_Sametime.setVisibility(View.GONE);
                    rl_Sametime_Paging.setVisibility(View.GONE);
                    iv_Sametime.setBackgroundResource(R.mipmap.down);
                    isSametimeHidden = !isSametimeHidden;
                }
            }
        });
    }

    /**
     * The back key finishes the activity and returns true, so the key is consumed. Every other key
     * goes to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // After reset, the injected view fields are null. The same-city and transmit refresh
        // callbacks check their list view for null before rebinding.
        super.onDestroy();
        ButterKnife.reset(this);
    }
}
