package com.dalreza.client.view.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A pager whose pages are lists with swipe-to-delete rows. In view touch mode the pager leaves
 * every touch to its pages, so a sideways swipe opens a row's menu instead of turning the page;
 * pages are then changed through the tabs only.
 */
public class CustomViewPagerForListView extends ViewPager {

    /**
     * false at first, so the pager turns pages by swiping until setViewTouchMode(true).
     */
    private boolean viewTouchMode;

    public CustomViewPagerForListView(Context context) {
        super(context);
    }

    public CustomViewPagerForListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewTouchMode(boolean viewTouchMode) {
        this.viewTouchMode = viewTouchMode;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While in view touch mode super is skipped, so the pager never starts a drag and the rows
        // receive the sideways swipe.
        return !viewTouchMode && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return !viewTouchMode && super.onTouchEvent(ev);
    }
}
