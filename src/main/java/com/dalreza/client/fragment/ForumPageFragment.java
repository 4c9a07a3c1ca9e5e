/*
 * Shows the forum home screen: a TabLayout over a ViewPager with three child pages, built in
 * onCreateView after ButterKnife has bound the two views. The second page is selected at start and
 * again whenever a TabShowEvent arrives. Events arrive because the fragment registers with the
 * event helper in onCreateView and unregisters in onDestroyView.
 */
package com.dalreza.client.fragment;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.dalreza.client.R;
import com.dalreza.client.database.SharedPreferencesManager;
import com.dalreza.client.eventbus.EventBusHelper;
import com.dalreza.client.eventbus.event.TabShowEvent;
import com.dalreza.client.fragment.forumfragmentview.ForumAllCardFragmentView;
import com.dalreza.client.fragment.forumfragmentview.ForumChoiceFragmentView;
import com.dalreza.client.fragment.forumfragmentview.FourmTypeFragmentView;
import com.dalreza.client.view.adapter.ForumPageFragmentAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Function:论坛首页
 */
public class ForumPageFragment extends BaseFragment {
    

    @InjectView(R.id.tablayout)
    protected TabLayout mTabLayout;
    @InjectView(R.id.vp_forum)
    protected ViewPager vpForum;
    private List<String> titleList;
    private List<Fragment> fragmentList;
    private ForumPageFragmentAdapter forumPageFragmentAdapter;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.frag_forumpage, container, false);
        // This must run before initViewPager, because initViewPager reads both injected fields.
        ButterKnife.inject(this,view);
        // Registered on every view creation and unregistered in onDestroyView.
        new EventBusHelper().register(this);
        SharedPreferencesManager.init(mContext);
        titleList = new ArrayList<>();
        fragmentList = new ArrayList<>();

        initViewPager(view);
        return view;
    }

    private void initViewPager(View view) {
        titleList.add("版块");
        titleList.add("精选");
        titleList.add("全部");
        // When i is 1, two tabs are added at index 1 and the first of them is selected. The tab
        // list is then rebuilt from the adapter below.
        for (int i=0;i<titleList.size();i++){
            if (1 == i) {
                mTabLayout.addTab(mTabLayout.newTab().setText(titleList.get(i)),i,true);
            }
            mTabLayout.addTab(mTabLayout.newTab().setText(titleList.get(i)),i);
        }
        //版块
        fragmentList.add(new FourmTypeFragmentView());
        //精选
        fragmentList.add(new ForumChoiceFragmentView());
        //全部
        fragmentList.add(new ForumAllCardFragmentView());

        // The child fragment manager is used because the three pages are nested inside this
        // fragment.
        forumPageFragmentAdapter = new ForumPageFragmentAdapter(getChildFragmentManager(),fragmentList,titleList);
        vpForum.setAdapter(forumPageFragmentAdapter);

        mTabLayout.setupWithViewPager(vpForum);
        // Next, the indicator is placed at position 0 plus offset 1.0, which is tab index 1. This
        // matches the pager item set current right after it.
        mTabLayout.setTabsFromPagerAdapter(forumPageFragmentAdapter);
        //滚动到某一个tab页面
        mTabLayout.setScrollPosition(0,1f,true);
        //切换到制定的tab
        vpForum.setCurrentItem(1,true);

    }

    /**
     * 切换到精选任务
     */
    public void onEventMainThread(TabShowEvent event){
        //滚动到某一个tab页面
        mTabLayout.setScrollPosition(0,1f,true);
        //切换到制定的tab
        vpForum.setCurrentItem(1,true);
        // Runs for each TabShowEvent while the fragment is registered. After the indicator and
        // pager move to index 1, the adapter is told its pages may have changed.
        forumPageFragmentAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // reset sets mTabLayout and vpForum to null through the injector's reset method.
        ButterKnife.reset(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        new EventBusHelper().unregister(this);
    }

}
