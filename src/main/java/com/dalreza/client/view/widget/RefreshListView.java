package com.dalreza.client.view.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.dalreza.client.view.OnMoreListener;

import java.util.ArrayList;
import java.util.List;

/**
 * A ListView inside a CustomSwipeRefreshLayout. Pulling down calls the refresh listener; scrolling
 * to within the set number of rows from the end calls the more listener once, until the adapter's
 * data changes or setLoadingMore(false) allows the next call.
 */
public class RefreshListView extends FrameLayout {
    private final CustomSwipeRefreshLayout mSwipeToRefresh;
    private final ListView mListView;
    private final List<View> mHeaderViews = new ArrayList<View>();
    private ListAdapter mAdapter;
    private OnMoreListener mOnMoreListener;
    private AbsListView.OnScrollListener mOnScrollListener;
    private int mItemLeftToLoadMore;
    /**
     * true from asking the more listener until a data change, setAdapter or setLoadingMore(false).
     */
    private boolean mIsLoadingMore;

    private final DataSetObserver mDataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            // New rows arrived, so the end may be asked for again.
            mIsLoadingMore = false;
        }

        @Override
        public void onInvalidated() {
            // An invalidated data set frees the next call as well.
            mIsLoadingMore = false;
        }
    };

    public RefreshListView(Context context) {
        this(context, null);
    }

    public RefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mSwipeToRefresh = new CustomSwipeRefreshLayout(context);
        mListView = new ListView(context);
        // SwipeRefreshLayout watches its one child, the list, to tell whether a pull should
        // refresh.
        mSwipeToRefresh.addView(mListView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(mSwipeToRefresh, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // This is the list's only scroll listener; the outside one is called from it.
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (mOnScrollListener != null) {
                    mOnScrollListener.onScrollStateChanged(view, scrollState);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // E.g. first 10 and 8 visible give 18; with 20 rows and max 3, 20 - 18 = 2 ≤ 3
                // asks for more.
                int lastVisibleItem = firstVisibleItem + visibleItemCount;
                // only a list longer than the screen is scrolled to its end; one that shows whole has no more
                if (mOnMoreListener != null && !mIsLoadingMore && totalItemCount > visibleItemCount
                        && totalItemCount - lastVisibleItem <= mItemLeftToLoadMore) {
                    // Set before the call, so scroll events during the load do not ask again.
                    mIsLoadingMore = true;
                    // totalItemCount counts header and footer rows too.
                    mOnMoreListener.onMoreAsked(totalItemCount, mItemLeftToLoadMore, lastVisibleItem);
                }
                if (mOnScrollListener != null) {
                    // The outside listener gets every scroll, after the more check.
                    mOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                }
            }
        });
    }

    public CustomSwipeRefreshLayout getSwipeToRefresh() {
        return mSwipeToRefresh;
    }

    public void setRefreshListener(SwipeRefreshLayout.OnRefreshListener listener) {
        mSwipeToRefresh.setOnRefreshListener(listener);
    }

    /**
     * Asks listener for more when at most max rows are left below the last visible one.
     */
    public void setupMoreListener(OnMoreListener listener, int max) {
        mOnMoreListener = listener;
        // max 0 asks only once the last row is in view.
        mItemLeftToLoadMore = max;
    }

    public void removeMoreListener() {
        // Clears only the listener; mIsLoadingMore keeps its value.
        mOnMoreListener = null;
    }

    /**
     * true holds back the more listener as if a load were running; false lets it be asked again.
     */
    public void setLoadingMore(boolean isLoadingMore) {
        mIsLoadingMore = isLoadingMore;
    }

    public void setAdapter(ListAdapter adapter) {
        // The observer moves to the new adapter, so the old one's changes no longer reset the
        // flag.
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mDataObserver);
        }
        mAdapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(mDataObserver);
        }
        mListView.setAdapter(adapter);
        // A new adapter always frees the next more call.
        mIsLoadingMore = false;
    }

    public void setOnScrollListener(AbsListView.OnScrollListener listener) {
        mOnScrollListener = listener;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        mListView.setOnItemClickListener(listener);
    }

    /**
     * Touches are delivered to the list, which is the view that receives them.
     */
    @Override
    public void setOnTouchListener(View.OnTouchListener listener) {
        mListView.setOnTouchListener(listener);
    }

    public void addHeaderView(View view) {
        // Kept so removeHeaderView removes exactly these.
        mHeaderViews.add(view);
        mListView.addHeaderView(view);
    }

    /**
     * Removes the header views added with addHeaderView.
     */
    public void removeHeaderView() {
        for (View header : mHeaderViews) {
            mListView.removeHeaderView(header);
        }
        mHeaderViews.clear();
    }

    public void addFooterView(View view) {
        mListView.addFooterView(view);
    }

    public void setSelection(int position) {
        mListView.setSelection(position);
    }
}
