/*
 * Adds pull-to-refresh to its first child. onFinishInflate takes that child as content, finds the
 * view whose scroll position decides when a pull may start, and adds a collapsed AnimationView
 * header. The two touch methods turn a downward drag, begun while that view is at its top, into an
 * offset; setOffset gives the header that height and moves the content down by the same amount. On
 * release the offset is animated either to the refresh height, which starts a refresh, or back to
 * 0. While mRefreshing is true both touch methods defer to FrameLayout, so no new pull starts
 * until finishRefreshing.
 */
package com.dalreza.client.view.widget.circlerefreshlayout;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v4.view.ScrollingView;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ScrollView;

/**
 * Wraps one content view. Pulling the content down when it is at its top opens an AnimationView
 * above it; releasing past the refresh height keeps the header open and calls refreshing() on the
 * listener. finishRefreshing closes the header and then calls completeRefresh().
 */
public class CircleRefreshLayout extends FrameLayout {

    public interface OnCircleRefreshListener {
        /**
         * The header has closed after finishRefreshing.
         */
        void completeRefresh();

        /**
         * A refresh has started; call finishRefreshing when it is done.
         */
        void refreshing();
    }

    /**
     * Finger travel per pixel of offset: pulling 128dp opens the header to the 64dp refresh
     * height, and 240dp reaches the 120dp maximum.
     */
    private static final float PULL_RATIO = 2f;
    private static final int ANIM_DURATION = 300;

    private final int mTouchSlop;
    /**
     * Offset in pixels at or past which a release starts a refresh, and the height the header
     * stays at while refreshing.
     */
    private final int mRefreshHeight;
    private final int mMaxPullHeight;
    private AnimationView mHeaderView;
    private View mContentView;
    private View mScrollTarget;
    private OnCircleRefreshListener mListener;
    private boolean mRefreshing;
    private boolean mIsBeingDragged;
    private float mDownY;
    /**
     * Current header height and content translation in pixels; 0 means closed. Animations start
     * from this value.
     */
    private int mOffset;
    /**
     * The one running offset animation, kept so that a new one can cancel it.
     */
    private ValueAnimator mAnimator;

    public CircleRefreshLayout(Context context) {
        this(context, null);
    }

    public CircleRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mRefreshHeight = dp2px(64);
        mMaxPullHeight = dp2px(120);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The content must be declared inside the layout; only child 0 is used as content.
        if (getChildCount() < 1) {
            throw new IllegalStateException("CircleRefreshLayout needs a content view");
        }
        mContentView = getChildAt(0);
        mScrollTarget = findScrollTarget(mContentView);
        if (mScrollTarget == null) {
            // With no list or scrolling view inside, the content itself answers whether it can
            // scroll up.
            mScrollTarget = mContentView;
        }
        // The header is added after the content, so FrameLayout draws it on top, at the top edge;
        // height 0 keeps it hidden until a pull.
        mHeaderView = new AnimationView(getContext());
        addView(mHeaderView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
    }

    public void setOnRefreshListener(OnCircleRefreshListener listener) {
        mListener = listener;
    }

    /**
     * Ends the running refresh: the header closes and completeRefresh follows.
     */
    public void finishRefreshing() {
        // Without a running refresh this does nothing, so repeated calls don't report
        // completeRefresh twice.
        if (!mRefreshing) {
            return;
        }
        mRefreshing = false;
        // The arc stops before the header starts closing.
        mHeaderView.setRefreshing(false);
        animateOffsetTo(0, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (mListener != null) {
                    mListener.completeRefresh();
                }
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mContentView == null || mRefreshing) {
            return super.onInterceptTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mIsBeingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // A drag starts only once the finger has moved down more than the touch slop and
                // the content is already at its top; upward moves or a scrolled list leave the
                // events to the children.
                if (ev.getY() - mDownY > mTouchSlop && !canContentScrollUp()) {
                    mIsBeingDragged = true;
                    // Resetting the start point to where the drag begins keeps the header from
                    // jumping open by the slop distance.
                    mDownY = ev.getY();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mIsBeingDragged = false;
                break;
            default:
                break;
        }
        // Returning true takes the rest of the gesture away from the children and sends it to
        // onTouchEvent.
        return mIsBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mContentView == null || mRefreshing) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                // Claiming the down event is what lets this view receive the moves that follow
                // when no child took the touch.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!mIsBeingDragged) {
                    if (ev.getY() - mDownY > mTouchSlop && !canContentScrollUp()) {
                        mIsBeingDragged = true;
                        mDownY = ev.getY();
                    }
                    return true;
                }
                // Example: 150px below the drag start gives an offset of 75px. Moving back above
                // the start gives a negative value, which is clamped to 0, and any pull is capped
                // at mMaxPullHeight.
                int offset = (int) ((ev.getY() - mDownY) / PULL_RATIO);
                setOffset(Math.max(0, Math.min(mMaxPullHeight, offset)));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mIsBeingDragged) {
                    mIsBeingDragged = false;
                    // Reaching the refresh height is enough. The header then animates to exactly
                    // that height, so an offset of up to 120dp shrinks to 64dp while the listener
                    // does its work.
                    if (mOffset >= mRefreshHeight) {
                        mRefreshing = true;
                        mHeaderView.setRefreshing(true);
                        animateOffsetTo(mRefreshHeight, null);
                        if (mListener != null) {
                            mListener.refreshing();
                        }
                    } else {
                        animateOffsetTo(0, null);
                    }
                }
                return true;
            default:
                return true;
        }
    }

    private void setOffset(int offset) {
        mOffset = offset;
        ViewGroup.LayoutParams params = mHeaderView.getLayoutParams();
        params.height = offset;
        mHeaderView.setLayoutParams(params);
        // Header height and content translation stay equal, so the header fills exactly the gap
        // opened above the content.
        ViewCompat.setTranslationY(mContentView, offset);
    }

    private void animateOffsetTo(int offset, Animator.AnimatorListener endListener) {
        if (mAnimator != null) {
            // Cancelling first stops two animations from writing the offset in turn.
            mAnimator.cancel();
        }
        // Starts from the current offset, so a half-finished drag or an interrupted animation
        // continues without a jump.
        mAnimator = ValueAnimator.ofInt(mOffset, offset);
        mAnimator.setDuration(ANIM_DURATION);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setOffset((Integer) animation.getAnimatedValue());
            }
        });
        if (endListener != null) {
            mAnimator.addListener(endListener);
        }
        mAnimator.start();
    }

    private boolean canContentScrollUp() {
        if (mScrollTarget instanceof AbsListView) {
            AbsListView listView = (AbsListView) mScrollTarget;
            // A list can scroll up if its first row isn't item 0 or if that row sits above the top
            // padding; an empty list counts as being at its top.
            return listView.getChildCount() > 0 && (listView.getFirstVisiblePosition() > 0
                    || listView.getChildAt(0).getTop() < listView.getPaddingTop());
        }
        // The negative direction asks about scrolling toward the top.
        return ViewCompat.canScrollVertically(mScrollTarget, -1);
    }

    private static View findScrollTarget(View view) {
        // Searches depth-first in child order, and the first list, ScrollView or ScrollingView
        // found wins.
        if (view instanceof AbsListView || view instanceof ScrollView || view instanceof ScrollingView) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View target = findScrollTarget(group.getChildAt(i));
                if (target != null) {
                    return target;
                }
            }
        }
        return null;
    }

    private int dp2px(float dp) {
        // Rounds down to whole pixels: 64dp at density 1.5 gives 96px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }
}
