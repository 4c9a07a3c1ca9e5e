/*
 * Supplies a ListView as the scrolling content of PullToRefreshBase, with pull readiness taken
 * from the list's first and last rows. This object is the list's own scroll listener. It tracks
 * whether the last row is on screen and calls onScrollToEnd on a change to idle or fling while
 * that row shows and scroll loading is enabled. It then passes each callback on to the listener
 * given to setOnScrollListener.
 */
package com.dalreza.client.view.widget.pullrefreshlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * PullToRefreshBase around a ListView. A scroll listener set here is told of the list's scrolling
 * as well.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> implements AbsListView.OnScrollListener {
    private AbsListView.OnScrollListener mScrollListener;
    /**
     * Whether the last row was on screen at the last scroll.
     */
    private boolean mLastItemVisible;

    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        ListView listView = new ListView(context);
        // The list keeps this object as its listener; an outside listener is chained through
        // mScrollListener rather than replacing it.
        listView.setOnScrollListener(this);
        return listView;
    }

    /**
     * Does not touch the list's own listener; the given one receives each callback after this
     * class has handled it, and null stops forwarding.
     */
    public void setOnScrollListener(AbsListView.OnScrollListener scrollListener) {
        mScrollListener = scrollListener;
    }

    @Override
    protected boolean isReadyForPullDown() {
        return isFirstItemVisible(getRefreshableView());
    }

    @Override
    protected boolean isReadyForPullUp() {
        return isLastItemVisible(getRefreshableView());
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Only idle and fling states count; a change to touch scrolling never triggers loading.
        if (isScrollLoadEnabled() && scrollState != SCROLL_STATE_TOUCH_SCROLL && mLastItemVisible) {
            onScrollToEnd();
        }
        if (mScrollListener != null) {
            mScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Example: rows 40 to 49 of 50 on screen gives 40 + 10 = 50 >= 50, so true; with no rows
        // the flag stays false.
        mLastItemVisible = totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount;
        if (mScrollListener != null) {
            mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }
}
