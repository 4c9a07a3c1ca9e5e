/*
 * Hosts two message tabs in a swipeable pager: the first page shows MessageFragment and the second
 * ForumMessageFragment. onCreate sets the layout and calls bindViews, which finds the pager and
 * tab bar, creates the lists and builds the pages in initViewPager. Titles and fragments are
 * matched by position, so both lists must stay in the same order.
 */
package com.dalreza.client.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.dalreza.client.R;
import com.dalreza.client.fragment.ForumMessageFragment;
import com.dalreza.client.fragment.MessageFragment;
import com.dalreza.client.view.adapter.ForumPageFragmentAdapter;
import com.dalreza.client.view.widget.CustomViewPagerForListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的消息
 */
public class MyMessageActivity extends BaseActivity {

    private ForumPageFragmentAdapter forumPageFragmentAdapter;
    private CustomViewPagerForListView messageViewPage;
    private FragmentManager fm;
    protected TabLayout mTabLayout;
    private List<String> titleList;   //标签标题
    private List<Fragment> fragmentList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mymessage);
        fm = getSupportFragmentManager();
        bindViews();
    }

    /**
     * Both lists are created before initViewPager fills them.
     */
    private void bindViews() {
        messageViewPage = (CustomViewPagerForListView) findViewById(R.id.messagViewpager);
        mTabLayout = (TabLayout) findViewById(R.id.tablayout);
        titleList = new ArrayList<>();
        fragmentList = new ArrayList<>();
        initViewPager();
        messageViewPage.setViewTouchMode(true);
    }

    /**
     * The tab bar is linked to the pager after the adapter is set, so tapping a tab switches pages
     * and swiping moves the selected tab.
     */
    private void initViewPager() {
        titleList.add("会话");
        titleList.add("回复");
        for (int i = 0; i < titleList.size(); i++) {
            mTabLayout.addTab(mTabLayout.newTab().setText(titleList.get(i)));
        }
        fragmentList.add(new MessageFragment());
        fragmentList.add(new ForumMessageFragment());

        forumPageFragmentAdapter = new ForumPageFragmentAdapter(getSupportFragmentManager(),
                fragmentList, titleList);

        messageViewPage.setAdapter(forumPageFragmentAdapter);
        mTabLayout.setupWithViewPager(messageViewPage);
        mTabLayout.setTabsFromPagerAdapter(forumPageFragmentAdapter);
    }

    /**
     * Click handler for the back control; it only finishes the activity.
     */
    public void onBack(View view) {
        finish();
    }
}
