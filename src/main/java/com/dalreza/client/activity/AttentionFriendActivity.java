/*
 * Lists the followed friends, sorted by their sort letters, under a fixed header with entries for
 * group chats and friend notifications. onCreate builds the adapter over sourceDateList, adds the
 * header, then starts showFriendList. That method loads locally stored AttentionMessage rows with
 * isAttention 1 on a background task and sorts them once loading completes. getAttentionFriendList
 * fills the same list from the server's friend list instead, converting each entry to an
 * AttentionMessage. The side bar jumps to the first row for a touched letter, and tapping a row
 * opens that friend's details. sourceDateList is shared by the adapter, both loaders and the click
 * handler, so it is changed in place and never replaced.
 */
package com.dalreza.client.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.umeng.analytics.MobclickAgent;
import com.dalreza.client.R;
import com.dalreza.client.async.AsyncTaskManager;
import com.dalreza.client.async.BackgroundCallback;
import com.dalreza.client.async.DoneCallback;
import com.dalreza.client.constant.AppConstant;
import com.dalreza.client.database.DatabaseStore;
import com.dalreza.client.exception.BaseSQLiteException;
import com.dalreza.client.exception.NoSuchTableException;
import com.dalreza.client.im.callback.CustomCallback;
import com.dalreza.client.model.AttentionList;
import com.dalreza.client.model.table.AttentionMessage;
import com.dalreza.client.network.HttpManager;
import com.dalreza.client.network.result.JsonArrayResult;
import com.dalreza.client.network.ErrorCode;
import com.dalreza.client.utils.ActivityUtil;
import com.dalreza.client.utils.CharacterParser;
import com.dalreza.client.utils.JsonUtil;
import com.dalreza.client.utils.Logger;
import com.dalreza.client.utils.MD5Util;
import com.dalreza.client.utils.PinyinComparatorAttention;
import com.dalreza.client.view.adapter.SortGroupMemberAttentionAdapter;
import com.dalreza.client.view.widget.SideBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * @description 关注好友列表页面
 */
public class AttentionFriendActivity extends BaseActivity {
    @InjectView(R.id.lv_country)
    protected ListView listView;
    @InjectView(R.id.sidrbar)
    protected SideBar sideBar;
    @InjectView(R.id.dialog)
    protected TextView dialog;
    @InjectView(R.id.tv_catalog)
    protected TextView tvTitle;
    @InjectView(R.id.pb_more)
    protected ProgressBar pbMore;
    @InjectView(R.id.toolbar)
    protected Toolbar toolbar;

    /**
     * Backing list of the adapter; ListView position p maps to index p - 1 here, because the
     * header takes position 0.
     */
    private List<AttentionMessage> sourceDateList;
    /**
     * Raw server entries from getAttentionFriendList, kept beside the converted rows and cleared
     * at the start of each successful response.
     */
    private List<AttentionList> attentionLists = new ArrayList<>();
    private SortGroupMemberAttentionAdapter adapter;
    private PinyinComparatorAttention pinyinComparator;
    /**
     * Created in showFriendList; onDestroy cancels its tasks, which relies on onCreate having
     * called showFriendList first.
     */
    private AsyncTaskManager asyncTaskManager;
    private LinearLayout headerView;
    private ImageView ivHint;
    private AttentionList attentionList;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_friend);
        ButterKnife.inject(this);
        //友盟
        MobclickAgent.onEvent(this, "friend");
        //实例化集合
        sourceDateList = new ArrayList<AttentionMessage>();
        // The adapter keeps this same list instance, so later clear and addAll calls show up once
        // notifyDataSetChanged runs.
        adapter = new SortGroupMemberAttentionAdapter(this, sourceDateList);
        pinyinComparator = new PinyinComparatorAttention();
        // The side bar shows the touched letter in the dialog view.
        sideBar.setTextView(dialog);
        // Adds the header and only then sets the adapter, the order that older ListView versions
        // require for header views.
        addHeaderView();
        //从本地SQL数据库拿信息
        showFriendList();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the header, whose entries handle their own clicks; data rows start
                // at 1, so position 3 reads sourceDateList index 2.
                if (position != 0) {
                    AttentionMessage user = sourceDateList.get(position - 1);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("userAttention", user);
                    ActivityUtil.gotoActivityWithBundle(AttentionFriendActivity.this, DetailedInformActivity.class, bundle);
                }
            }
        });
    }

    public void addHeaderView() {
        headerView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.view_header_attention, null);
        ivHint = (ImageView) headerView.findViewById(R.id.iv_hint);
        // The hint icon shows while AppConstant.isNotification is set; tapping the notifications
        // entry clears that flag and hides the icon.
        if (AppConstant.isNotification == true) {
            ivHint.setVisibility(View.VISIBLE);
        } else {
            ivHint.setVisibility(View.GONE);
        }
        // Keeps the header from being added twice if this method runs again, since with the header
        // in place the count is 1.
        if (listView.getHeaderViewsCount() != 1) {
            listView.addHeaderView(headerView);
        }
        LinearLayout llGroup = (LinearLayout) headerView.findViewById(R.id.ll_groupchat);
        llGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AttentionFriendActivity.this, GroupListActivity.class);
                startActivity(intent);
            }
        });
        LinearLayout llNotification = (LinearLayout) headerView.findViewById(R.id.ll_friendschat);
        llNotification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppConstant.isNotification = false;
                ivHint.setVisibility(View.GONE);
                Intent intent = new Intent(AttentionFriendActivity.this, FriendNotificationActivity.class);
                startActivity(intent);
            }
        });
        listView.setAdapter(adapter);
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            public void onTouchingLetterChanged(String s) {
                //该字母首次出现的位置
                int position = adapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    listView.setSelection(position);
                }
            }
        });
    }

    public void showFriendList() {
        asyncTaskManager = new AsyncTaskManager(this);
        asyncTaskManager.when(new BackgroundCallback<List<AttentionMessage>>() {

            @Override
            public List<AttentionMessage> doInBackground() {
                // If the query throws, this empty list is returned, and the page shows no rows.
                List<AttentionMessage> userList = new ArrayList<>();
                try {
                    userList = DatabaseStore.getInstance()
                            .from("AttentionMessage")
                            .where("isAttention", 1)
                            .find(AttentionMessage.class);
                } catch (BaseSQLiteException e) {
                    Logger.e(e.toString());
                }
                return userList;
            }
        }).done(new DoneCallback<Object, List<AttentionMessage>>() {
            @Override
            public void onSuccess(Object attachment, List<AttentionMessage> result) {
                // Clears and refills the list instead of swapping it, because the adapter holds
                // this instance; the rows are sorted with the pinyin comparator, and the loading
                // bar is hidden before the redraw.
                sourceDateList.clear();
                List<AttentionMessage> userList = new ArrayList<>();
                sourceDateList.addAll(result);
                Collections.sort(sourceDateList, pinyinComparator);
                pbMore.setVisibility(View.GONE);
                adapter.notifyDataSetChanged();

            }
        }).run();
    }

    public void getAttentionFriendList() {
        new AsyncTaskManager<>(this);
        HttpManager httpManager = HttpManager.getInstance();
        // Seconds since the epoch as an int; the signature is the MD5 of its digits followed by
        // the key, so ts 1700 signs "1700" plus the key.
        int timestamp = (int) (System.currentTimeMillis() / 1000);
        httpManager.clearParamMap();
        httpManager.addQueryParam("ts", timestamp);
        httpManager.addQueryParam("sign", MD5Util.MD5(timestamp + "YOUR_SIGN_KEY"));
        httpManager.create().getFriendList(httpManager.getQueryMap(), new CustomCallback<JsonArrayResult>() {
            @Override
            public void success(JsonArrayResult data, Response response) {
                super.success(data, response);
                // The lists are emptied only on the success code; on any other code, or on a
                // failure, the rows already shown stay.
                if (data.getCode() == ErrorCode.SUCCESS_CODE) {
                    attentionLists.clear();
                    sourceDateList.clear();
                    // Each entry is turned back into text and parsed into an AttentionList; an
                    // entry that throws is logged and skipped, and the loop moves on to the next
                    // one.
                    for (int i = 0; i < data.getData().size(); i++) {
                        try {
                            JSONObject jsonObject = new JSONObject(data.getData().get(i).toString());
                            attentionList = (AttentionList) JsonUtil.parse(jsonObject.toString(), AttentionList.class);
                            attentionLists.add(attentionList);
                            // the shown list holds each friend as HomeMainActivity stores them
                            AttentionMessage message = new AttentionMessage();
                            message.setHxKey(attentionList.getHxKey());
                            message.setUserName(attentionList.getUserName());
                            message.setUserImg(attentionList.getUserImg());
                            message.setYulin(attentionList.getYulin());
                            message.setOccupation(attentionList.getOccupation());
                            message.setGender(attentionList.getGender());
                            message.setSignature(attentionList.getSignature());
                            message.setIsAttention(1);
                            // The sort letter is the upper-cased first character of getSelling's
                            // result for the user name; anything outside A–Z, such as a digit,
                            // becomes "#". An empty result makes substring throw, and the generic
                            // catch then skips that entry.
                            String sortString = CharacterParser.getInstance().getSelling(attentionList.getUserName()).substring(0, 1).toUpperCase();
                            message.setSortLetters(sortString.matches("[A-Z]") ? sortString : "#");
                            sourceDateList.add(message);
                            // The list is sorted and redrawn after every added entry, so rows
                            // appear while the loop is still running.
                            Collections.sort(sourceDateList, pinyinComparator);
                            pbMore.setVisibility(View.GONE);
                            adapter.notifyDataSetChanged();
                        } catch (JSONException e) {
                            Logger.e(e.toString());
                        } catch (NoSuchTableException e) {
                            Logger.e(e.toString());
                        } catch (Exception e) {
                            Logger.e(e.toString());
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

    //左滑手势操作
    public void returnToFore(View view) {
        // Sets the left-slide transition for closing; the back button and the back key do the
        // same.
        overridePendingTransition(R.anim.activity_left_in, R.anim.activity_left_out);
        finish();
    }

    /**
     * 返回键处理
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key closes the page with the same left-slide transition and consumes the event
        // by returning true.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            overridePendingTransition(R.anim.activity_left_in, R.anim.activity_left_out);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        ButterKnife.reset(this);
        // Cancels the local database load if it is still running when the page closes.
        asyncTaskManager.cancelAll();
    }
    /**
     * @param view
     * @describe 返回
     */
    public void back(View view) {
        overridePendingTransition(R.anim.activity_left_in, R.anim.activity_left_out);
        finish();
    }
}
