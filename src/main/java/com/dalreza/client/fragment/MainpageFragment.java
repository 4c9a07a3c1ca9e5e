/*
 * Shows the main page: a pull-to-refresh container that holds several sections, each one a custom
 * pager view added into its own injected LinearLayout. onCreateView inflates the layout, injects
 * the fields, registers the fragment for events and sets up the preferences store, then builds the
 * sections. The impression section is rebuilt from a stored status whenever an
 * ImpressionStatusEvent arrives. emotionStage is updated by ForumUpdateEvent and passed out again
 * when the user pulls to refresh. A refresh posts forum and music update events and then closes
 * the indicator after a fixed two-second wait.
 */
package com.dalreza.client.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.dalreza.client.R;
import com.dalreza.client.database.SharedPreferencesManager;
import com.dalreza.client.eventbus.EventBusHelper;
import com.dalreza.client.eventbus.event.ForumUpdateEvent;
import com.dalreza.client.eventbus.event.ImpressionStatusEvent;
import com.dalreza.client.eventbus.event.MusicDataFlushEvent;
import com.dalreza.client.fragment.customFragmentView.ArticleViewPageView;
import com.dalreza.client.fragment.customFragmentView.FestivalViewPageView;
import com.dalreza.client.fragment.customFragmentView.ForumViewPagerView;
import com.dalreza.client.fragment.customFragmentView.HFiveGameViewPageView;
import com.dalreza.client.fragment.customFragmentView.ImpressionCompleteViewPageView;
import com.dalreza.client.fragment.customFragmentView.ImpressionViewPageView;
import com.dalreza.client.fragment.customFragmentView.MusicViewPagerView;
import com.dalreza.client.fragment.customFragmentView.SpecialViewPageView;
import com.dalreza.client.model.MusicEntities;
import com.dalreza.client.view.widget.bgarefreshlayout.BGAMoocStyleRefreshViewHolder;
import com.dalreza.client.view.widget.bgarefreshlayout.BGARefreshLayout;

public class MainpageFragment extends BaseFragment implements
		BGARefreshLayout.BGARefreshLayoutDelegate {

	@InjectView(R.id.bga_refreshlayout)
	protected BGARefreshLayout mRefreshLayout;

	@InjectView(R.id.ll_MusicView)
	protected LinearLayout ll_MusicView;

	@InjectView(R.id.ll_show_forum)
	protected LinearLayout llShowForum;

	@InjectView(R.id.ll_festival)
	protected LinearLayout llFestival;

	@InjectView(R.id.ll_article)
	protected LinearLayout llArticle;

	@InjectView(R.id.ll_special)
	protected LinearLayout llSpecial;
	
	@InjectView(R.id.ll_hfivegame)
	protected LinearLayout llHfiveGame;
	
	@InjectView(R.id.ll_impression)
	protected LinearLayout llImpression;

	private MusicViewPagerView musicViewPagerView;
	private ForumViewPagerView forumViewPagerView;
	private FestivalViewPageView festivalViewPageView;
	private ArticleViewPageView articleViewPageView;
	private SpecialViewPageView specialViewPageView;
	private HFiveGameViewPageView hfiveGameViewPageView;
	private ImpressionViewPageView impressionViewPageView;
	private ImpressionCompleteViewPageView impressionCompleteViewPageView;
	private MusicEntities musicEntity;
	/**
	 * Starts at 1 and is passed to the forum section when it is first built.
	 */
	private int emotionStage = 1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_mainpage, container,
				false);
		// Injection has to come before initView, because initView adds child views to the injected
		// containers.
		ButterKnife.inject(this, view);
		new EventBusHelper().register(this);
		// Must run before initView, because initView reads the impression status through
		// SharedPreferencesManager.getInstance().
		SharedPreferencesManager.init(mContext);
		initView(view);
		return view;
	}

	//初始化View
	protected void initView(View view) {
		super.init(view);
		musicViewPagerView = new MusicViewPagerView(getActivity(),
				getChildFragmentManager(), musicEntity);
		ll_MusicView.addView(musicViewPagerView);

		forumViewPagerView = new ForumViewPagerView(getActivity(),
				emotionStage);
		llShowForum.addView(forumViewPagerView);

		festivalViewPageView = new FestivalViewPageView(getActivity());
		llFestival.addView(festivalViewPageView);

		articleViewPageView = new ArticleViewPageView(getActivity());
		llArticle.addView(articleViewPageView);

		specialViewPageView = new SpecialViewPageView(getActivity());
		llSpecial.addView(specialViewPageView);
		
		// GONE hides the game container and also removes it from layout, so it takes no space.
		llHfiveGame.setVisibility(View.GONE);
		
		// Called directly to build the impression section at startup, using the same status check
		// that later events use.
		onEventMainThread(new ImpressionStatusEvent());

		setRefreshListener();
	}

	private void setRefreshListener() {
		// The fragment itself receives the begin-refresh and load-more callbacks.
		mRefreshLayout.setDelegate(this);
		// 设置下拉刷新和上拉加载更多的风格     参数1：应用程序上下文，参数2：是否具有上拉加载更多功能
		mRefreshLayout.setRefreshViewHolder(new BGAMoocStyleRefreshViewHolder(getContext(), true));
	}
	
	public void onEventMainThread(ImpressionStatusEvent event){
		// A status of 3 shows the completed view. Any other stored value shows the ordinary
		// impression view.
		int status = SharedPreferencesManager.getInstance().getInt("impression_status");
		if(status==3){
			// Clearing the container first means repeated events replace the section instead of
			// stacking a second view under it.
			llImpression.removeAllViews();
			impressionCompleteViewPageView = new ImpressionCompleteViewPageView(getActivity());
			llImpression.addView(impressionCompleteViewPageView);
		}else{
			llImpression.removeAllViews();
			impressionViewPageView = new ImpressionViewPageView(getActivity());
			llImpression.addView(impressionViewPageView);
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clears the injected fields, which is why the refresh task checks mRefreshLayout for null
		// before using it.
		ButterKnife.reset(this);
		new EventBusHelper().unregister(this);

	}
	
	public void onEventMainThread(ForumUpdateEvent event) {
		// A null event is ignored and leaves the current stage unchanged. Otherwise the new stage
		// is the value sent in the next refresh's ForumUpdateEvent.
		if (event != null) {
			emotionStage = event.getEmotionStatus();
		}
	}
	
	@Override
	public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
		new AsyncTask<Void, Void, Void>() {
			
			@Override
			protected void onPreExecute() {
				// onPreExecute runs before the background step, so both update events are posted
				// as soon as the refresh begins.
				new EventBusHelper().post(new ForumUpdateEvent(emotionStage));
				new EventBusHelper().post(new MusicDataFlushEvent());

			}

			@Override
			protected Void doInBackground(Void... params) {
				try {
					// Keeps the refresh indicator visible for about two seconds. An interrupt only
					// prints the trace and ends the wait early.
					Thread.sleep(2000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				return null;
			}

			@Override
			protected void onPostExecute(Void aVoid) {
				// The task can finish after onDestroy has reset the injected fields to null, so
				// endRefreshing is called only while the layout is still bound.
				if (mRefreshLayout != null) {
					mRefreshLayout.endRefreshing();
				}
			}
		}.execute();

	}

	@Override
	public boolean onBGARefreshLayoutBeginLoadingMore(
			BGARefreshLayout refreshLayout) {
		// Always returns false and starts no loading work.
		return false;
	}

}
