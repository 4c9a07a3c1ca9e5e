/*
 * Supplies a GridView as the scrolling content of PullToRefreshBase and answers its pull-down and
 * pull-up readiness checks from the grid's first and last items. The grid's scroll callbacks come
 * back to this object: onScroll records whether the last item is on screen, and
 * onScrollStateChanged reads that record to decide when to call onScrollToEnd.
 */
package com.dalreza.client.view.widget.pullrefreshlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.GridView;

/**
 * PullToRefreshBase around a GridView.
 */
public class PullToRefreshGridView extends PullToRefreshBase<GridView> implements AbsListView.OnScrollListener {
    /**
     * Whether the last item was on screen at the last scroll.
     */
    private boolean mLastItemVisible;

    public PullToRefreshGridView(Context context) {
        super(context);
    }

    public PullToRefreshGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected GridView createRefreshableView(Context context, AttributeSet attrs) {
        GridView gridView = new GridView(context);
        // Registers this object so onScroll keeps mLastItemVisible current for
        // onScrollStateChanged.
        gridView.setOnScrollListener(this);
        return gridView;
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
        // Runs on a change to idle or fling, not while the finger is dragging, and uses the flag
        // from the most recent onScroll.
        if (isScrollLoadEnabled() && scrollState != SCROLL_STATE_TOUCH_SCROLL && mLastItemVisible) {
            onScrollToEnd();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Example: items 12 to 19 of 20 on screen gives 12 + 8 = 20 >= 20, so true; an empty grid
        // is never treated as scrolled to its end.
        mLastItemVisible = totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount;
    }
}
