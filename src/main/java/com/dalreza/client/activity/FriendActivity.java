/*
 * Shows a list of followed users that is passed in through the launching Intent, and opens a
 * detail screen when an entry is tapped. onCreate first reads the Intent extra into
 * attentionFriendList. It then binds views, builds an adapter over sourceDateList, and copies the
 * Intent list into sourceDateList before attaching the adapter. The click handler reads from the
 * same sourceDateList, so the list the adapter shows and the list taps index into are one object.
 */
package com.dalreza.client.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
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
import com.dalreza.client.model.AttentionList;
import com.dalreza.client.utils.ActivityUtil;
import com.dalreza.client.utils.PinyinComparator;
import com.dalreza.client.view.adapter.SortGroupMemberAdapter;
import com.dalreza.client.view.widget.SideBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的关注好友
 */
public class FriendActivity extends BaseActivity{

    @InjectView(R.id.lv_country)
    protected ListView listView;

    @InjectView(R.id.sidrbar)
    protected SideBar sideBar;

    @InjectView(R.id.dialog)
    protected TextView dialog;
    private ImageView ivHint;

    @InjectView(R.id.tv_catalog)
    protected TextView tvTitle;

    private LinearLayout headerView;

    @InjectView(R.id.pb_more)
    protected ProgressBar pbMore;

    //数据
    private List<AttentionList> attentionFriendList=new ArrayList<AttentionList>();
    /**
     * The one list instance the adapter displays; it is only ever appended to, never replaced, so
     * the adapter keeps seeing its contents.
     */
    private List<AttentionList> sourceDateList;
    private List<AttentionList> sourceAttentionList;

    // 根据拼音进行排序
    private PinyinComparator pinyinComparator;
    private SortGroupMemberAdapter adapter;

    @InjectView(R.id.toolbar)
    protected Toolbar toolbar;

    @InjectView(R.id.tv_left_title)
    protected TextView tv_Title;

    private AsyncTaskManager asyncTaskManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.view_friend);

        //初始化数据
        getIntentData();

        // Must run after setContentView, because the injector looks the views up in the inflated
        // layout. Every injected field is null before this call.
        ButterKnife.inject(this);

        toolbar.setBackgroundColor(getResources().getColor(R.color.white_70));

        // The alphabetical side bar is hidden, so it plays no part in this screen.
        sideBar.setVisibility(View.GONE);
        tv_Title.setText("关注的人");

        MobclickAgent.onEvent(this, "friend");

        sourceDateList = new ArrayList<AttentionList>();
        // The adapter is handed sourceDateList itself, which is still empty here. showFriendList1
        // fills that same object, and its notifyDataSetChanged refreshes the view.
        adapter = new SortGroupMemberAdapter(this,sourceDateList);

        pinyinComparator = new PinyinComparator();
        //显示关注的好友列表
        showFriendList1();

        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row position indexes sourceDateList directly. The tapped entry is sent to
                // DetailedInformActivity as a Serializable under the key attentionList.
                AttentionList attentionList=sourceDateList.get(position);
                Bundle bundle=new Bundle();
                bundle.putSerializable("attentionList",attentionList);
                ActivityUtil.gotoActivityWithBundle(FriendActivity.this, DetailedInformActivity.class, bundle);
            }
        });

    }


    //获取关注好友列表
    public void getIntentData(){
        // Without the attentionLists extra, the field keeps its empty initial list, and the screen
        // shows no entries.
        if(getIntent().hasExtra("attentionLists")){
            attentionFriendList= (List<AttentionList>) getIntent().getSerializableExtra("attentionLists");
        }


    }


    //显示关注好友
    public void showFriendList1(){

        // This appends rather than replaces, so calling it a second time would list every entry
        // twice. For example, three entries would become six.
        sourceDateList.addAll(attentionFriendList);
        // The data is already in memory, so the loading indicator is hidden at once.
        pbMore.setVisibility(View.GONE);
        adapter.notifyDataSetChanged();
    }


    /**
     * This takes a View, so it can serve as a click handler. It uses the same left-in and left-out
     * animations as the back key.
     */
    public void back(View view) {
        overridePendingTransition(R.anim.activity_left_in, R.anim.activity_left_out);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so the default handling does not finish the
        // activity a second time.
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
        // Nulls the injected view fields once the activity is destroyed.
        ButterKnife.reset(this);
    }
}
