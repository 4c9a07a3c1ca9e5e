/*
 * Builds a carousel from a ViewPager, fed by an inner PagerAdapter over the mSliders list, with a
 * row of dots laid over its bottom edge. A main-thread Handler reposts mNextPage every mDuration
 * ms to move the pager forward, wrapping from the last page to the first. A touch or detaching
 * stops it, while releasing the touch, attaching and setDuration restart it. Page callbacks
 * repaint the dots and, when a DescriptionAnimation is set, hide the other pages' descriptions
 * during a scroll and slide the selected page's description in. Adding or clearing sliders
 * rebuilds the dots.
 */
package com.dalreza.client.view.widget.sliderlayout;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.dalreza.client.view.widget.RefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Carousel of BaseSliderView pages. The pages turn by themselves every setDuration milliseconds,
 * except while touched; a row of dots shows the current page.
 */
public class SliderLayout extends FrameLayout {

    public enum PresetIndicators {
        Right_Bottom
    }

    private final ViewPager mViewPager;
    private final LinearLayout mIndicator;
    private final List<BaseSliderView> mSliders = new ArrayList<BaseSliderView>();
    private final SliderAdapter mAdapter = new SliderAdapter();
    /**
     * Bound to the main looper so mNextPage runs on the UI thread, where the pager may be changed.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private DescriptionAnimation mCustomAnimation;
    private RefreshListView mRefreshListView;
    private long mDuration;
    /**
     * Cleared by stopAutoCycle; mNextPage posts itself again only while this is true.
     */
    private boolean mCycling;

    private final Runnable mNextPage = new Runnable() {
        @Override
        public void run() {
            int count = mSliders.size();
            // With zero or one page nothing turns, but the timer still keeps reposting while
            // cycling.
            if (count > 1) {
                // Example: with 3 pages and current page 2, (2 + 1) % 3 = 0, and the jump back to
                // the first page is made without smooth scrolling; every other step animates.
                int next = (mViewPager.getCurrentItem() + 1) % count;
                mViewPager.setCurrentItem(next, next != 0);
            }
            if (mCycling) {
                mHandler.postDelayed(this, mDuration);
            }
        }
    };

    public SliderLayout(Context context) {
        this(context, null);
    }

    public SliderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mViewPager = new ViewPager(context);
        mViewPager.setAdapter(mAdapter);
        addView(mViewPager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mIndicator = new LinearLayout(context);
        mIndicator.setOrientation(LinearLayout.HORIZONTAL);
        addView(mIndicator, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                // A drag or settle hides the descriptions of the pages other than the current one
                // before they come into view.
                if (state == ViewPager.SCROLL_STATE_DRAGGING || state == ViewPager.SCROLL_STATE_SETTLING) {
                    prepareDescriptions();
                }
            }

            @Override
            public void onPageSelected(int position) {
                updateIndicator();
                // The bound keeps get from being called with an index past the end of mSliders.
                if (mCustomAnimation != null && position < mSliders.size()) {
                    mCustomAnimation.onNextItemAppear(mSliders.get(position).getDescriptionView());
                }
            }
        });
    }

    public void addSlider(BaseSliderView slider) {
        mSliders.add(slider);
        mAdapter.notifyDataSetChanged();
        // All dots are recreated, one per slider, rather than appended.
        rebuildIndicator();
    }

    public void removeAllSliders() {
        mSliders.clear();
        mAdapter.notifyDataSetChanged();
        rebuildIndicator();
    }

    /**
     * The preset value is not read; a call places the dots at the bottom right with 10 dp margins.
     */
    public void setPresetIndicator(PresetIndicators presetIndicator) {
        // The cast holds because the constructor added mIndicator with FrameLayout.LayoutParams.
        LayoutParams params = (LayoutParams) mIndicator.getLayoutParams();
        int margin = dp2px(10);
        params.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        params.rightMargin = margin;
        params.bottomMargin = margin;
        mIndicator.setLayoutParams(params);
    }

    public void setCustomAnimation(DescriptionAnimation animation) {
        mCustomAnimation = animation;
    }

    /**
     * Turns the page every duration milliseconds.
     */
    public void setDuration(long duration) {
        // A duration of zero or less leaves the carousel stopped, because startAutoCycle posts
        // only for positive values; any call also restarts the wait from now.
        mDuration = duration;
        startAutoCycle();
    }

    /**
     * While the slider is dragged, the list it sits in must not start a pull-to-refresh.
     */
    public void setRefreshListView(RefreshListView refreshListView) {
        mRefreshListView = refreshListView;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Seeing the gesture here, before the pager and pages, stops the timer even when a child
        // consumes the touch.
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                stopAutoCycle();
                if (mRefreshListView != null) {
                    // Stays off until UP or CANCEL, so a downward drag on the slider is not also
                    // taken as a refresh pull by the list around it.
                    mRefreshListView.getSwipeToRefresh().setEnabled(false);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mRefreshListView != null) {
                    mRefreshListView.getSwipeToRefresh().setEnabled(true);
                }
                startAutoCycle();
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startAutoCycle();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removes the pending post so the handler does not turn pages after the view leaves the
        // window.
        stopAutoCycle();
        super.onDetachedFromWindow();
    }

    private void startAutoCycle() {
        // Stopping first keeps at most one mNextPage pending, so repeated starts do not make pages
        // turn faster.
        stopAutoCycle();
        if (mDuration > 0) {
            mCycling = true;
            mHandler.postDelayed(mNextPage, mDuration);
        }
    }

    private void stopAutoCycle() {
        mCycling = false;
        mHandler.removeCallbacks(mNextPage);
    }

    private void prepareDescriptions() {
        if (mCustomAnimation == null) {
            return;
        }
        // The current page is skipped, so its description stays in place while it moves out.
        int current = mViewPager.getCurrentItem();
        for (int i = 0; i < mSliders.size(); i++) {
            if (i != current) {
                mCustomAnimation.onPrepareNextItemShowInScreen(mSliders.get(i).getDescriptionView());
            }
        }
    }

    private void rebuildIndicator() {
        mIndicator.removeAllViews();
        int size = dp2px(7);
        int margin = dp2px(3);
        for (int i = 0; i < mSliders.size(); i++) {
            View dot = new View(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.leftMargin = margin;
            params.rightMargin = margin;
            mIndicator.addView(dot, params);
        }
        // Repaints right away so the dot for the current page is highlighted from the start.
        updateIndicator();
    }

    private void updateIndicator() {
        int current = mViewPager.getCurrentItem();
        for (int i = 0; i < mIndicator.getChildCount(); i++) {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            // The current dot is opaque white; the others use the same white with alpha 0x88.
            dot.setColor(i == current ? 0xFFFFFFFF : 0x88FFFFFF);
            mIndicator.getChildAt(i).setBackgroundDrawable(dot);
        }
    }

    private int dp2px(float dp) {
        // Example: on a display of density 2, dp2px(7) gives 14 px; the cast drops any fraction.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    private class SliderAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return mSliders.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            // Pages may have been removed, so every page is looked up again.
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View page = mSliders.get(position).getView();
            // Each slider caches its page view, so a page still attached to an earlier container
            // is detached first; adding a view that already has a parent would throw.
            if (page.getParent() instanceof ViewGroup) {
                ((ViewGroup) page.getParent()).removeView(page);
            }
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
