package com.dalreza.client.view.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.dalreza.client.utils.Logger;

/**
 * The pager of the image preview. Its pages are zoomable photos that take multi-touch gestures;
 * when a pinch ends, ViewPager can be handed a pointer index it no longer knows and throws. Such a
 * touch is dropped here instead of ending the screen.
 */
public class CustomViewPager extends ViewPager {

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            // Only IllegalArgumentException is caught; any other exception still propagates.
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            Logger.e(e.toString());
            // false: the pager does not take the gesture over, so the event stays with the page
            // under the finger.
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            Logger.e(e.toString());
            // false: the event counts as not handled by the pager.
            return false;
        }
    }
}
