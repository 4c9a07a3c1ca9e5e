package com.dalreza.client.view.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * SwipeRefreshLayout whose pull gesture can be switched off with isPull(false); setRefreshing
 * still shows or hides the spinner either way.
 */
public class CustomSwipeRefreshLayout extends SwipeRefreshLayout {
    /**
     * Starts true, so the layout works like a plain SwipeRefreshLayout until isPull(false).
     */
    private boolean mPullEnabled = true;

    public CustomSwipeRefreshLayout(Context context) {
        super(context);
    }

    public CustomSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Whether pulling the content down starts a refresh.
     */
    public void isPull(boolean pullEnabled) {
        mPullEnabled = pullEnabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With pull off, super is never called, so no pull is tracked and every touch stays with
        // the child.
        return mPullEnabled && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return mPullEnabled && super.onTouchEvent(ev);
    }
}
