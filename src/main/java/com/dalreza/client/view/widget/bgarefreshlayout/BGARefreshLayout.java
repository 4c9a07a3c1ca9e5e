/*
 * Runs a pull-to-refresh state machine over a vertical stack made of a header wrapper, the content
 * and an optional footer. The header wrapper is child 0 and hides the header with negative top
 * padding, so the inflated content must be child 1. onInterceptTouchEvent takes the gesture once a
 * downward move past the touch slop begins with the content at its top. onTouchEvent then maps the
 * pull to a header height and to the IDLE, PULL_DOWN and RELEASE_REFRESH states, and on release
 * either starts REFRESHING or animates the header back. Until setRefreshViewHolder is called,
 * touches are handled as in a plain LinearLayout.
 */
package com.dalreza.client.view.widget.bgarefreshlayout;

import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v4.view.ScrollingView;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/**
 * Wraps one content view (a list, a scroll view...). Pulling the content down when it is at its
 * top shows the header of the BGARefreshViewHolder; releasing it past the header's height starts
 * a refresh, which the delegate is told of and ends with endRefreshing. Pulling the content up
 * when it is at its end asks the delegate to load more; if it agrees the footer shows until
 * endLoadingMore.
 */
public class BGARefreshLayout extends LinearLayout {

    public interface BGARefreshLayoutDelegate {
        /**
         * A refresh has started; end it with endRefreshing.
         */
        void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout);

        /**
         * The content was pulled up at its end. Return true if more items are being loaded (end
         * it with endLoadingMore), false to ignore the pull.
         */
        boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout);
    }

    /**
     * REFRESHING lasts until endRefreshing; the other states follow the finger during a drag.
     */
    private enum RefreshStatus {
        IDLE, PULL_DOWN, RELEASE_REFRESH, REFRESHING
    }

    /**
     * The header moves by the finger's distance divided by this.
     */
    private static final float PULL_RATIO = 1.8f;
    /**
     * Milliseconds the header takes to slide to its target height.
     */
    private static final int ANIM_DURATION = 300;

    /**
     * Child 0, created in the constructor; its top padding shifts the header up out of sight.
     */
    private final LinearLayout mHeaderWrapper;
    /**
     * Minimum finger travel in pixels before a move counts as a drag, taken from the platform
     * configuration.
     */
    private final int mTouchSlop;
    private BGARefreshViewHolder mRefreshViewHolder;
    private BGARefreshLayoutDelegate mDelegate;
    private View mRefreshHeaderView;
    /**
     * Measured height of the header, used both as the release threshold and as the fully shown
     * size.
     */
    private int mHeaderHeight;
    private View mContentView;
    /**
     * The view whose scroll position decides whether a pull may begin: the first list or scroll
     * view found in the content, or else the content itself.
     */
    private View mScrollTarget;
    private View mLoadMoreFooterView;
    private boolean mIsShowLoadingMoreView = true;
    private boolean mIsLoadingMore;
    private RefreshStatus mStatus = RefreshStatus.IDLE;
    /**
     * Y where the gesture started; when dragging begins it is moved to the drag start, so the pull
     * is measured from there.
     */
    private float mDownY;
    private boolean mIsBeingDragged;
    /**
     * Set once load-more has been requested in the current gesture and cleared on each
     * ACTION_DOWN.
     */
    private boolean mLoadMoreAsked;
    /**
     * Kept so that a new header animation can cancel the running one instead of both setting the
     * padding.
     */
    private ValueAnimator mHeaderAnimator;

    public BGARefreshLayout(Context context) {
        this(context, null);
    }

    public BGARefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mHeaderWrapper = new LinearLayout(context);
        mHeaderWrapper.setOrientation(VERTICAL);
        // Added before inflation adds the XML children, so the first XML child ends up at index 1.
        addView(mHeaderWrapper, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Fewer than two children means the XML gave no content beside the header wrapper.
        if (getChildCount() < 2) {
            throw new IllegalStateException("BGARefreshLayout needs a content view");
        }
        mContentView = getChildAt(1);
        // The content takes the height left over by the header and the footer.
        LayoutParams params = (LayoutParams) mContentView.getLayoutParams();
        params.height = 0;
        params.weight = 1;
        mContentView.setLayoutParams(params);
        mScrollTarget = findScrollTarget(mContentView);
        if (mScrollTarget == null) {
            mScrollTarget = mContentView;
        }
    }

    public void setDelegate(BGARefreshLayoutDelegate delegate) {
        mDelegate = delegate;
    }

    /**
     * Whether the holder's footer shows while more items load.
     */
    public void setIsShowLoadingMoreView(boolean isShowLoadingMoreView) {
        mIsShowLoadingMoreView = isShowLoadingMoreView;
    }

    public void setRefreshViewHolder(BGARefreshViewHolder refreshViewHolder) {
        mRefreshViewHolder = refreshViewHolder;
        // Removes a previous holder's header, so the wrapper only ever holds one.
        mHeaderWrapper.removeAllViews();
        mRefreshHeaderView = refreshViewHolder.getRefreshHeaderView();
        // A header view still attached somewhere else is removed from it first, because a view can
        // have only one parent.
        detach(mRefreshHeaderView);
        mHeaderWrapper.addView(mRefreshHeaderView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // Measured without limits to get its natural height now, before layout, because the
        // wrapper padding needs that height at once.
        mRefreshHeaderView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        mHeaderHeight = mRefreshHeaderView.getMeasuredHeight();
        // The header starts fully hidden, with a top padding of minus the header height.
        setHeaderVisibleHeight(0);
        mStatus = RefreshStatus.IDLE;
        mRefreshViewHolder.changeToIdle();

        // The old footer is removed before a new one is added, so footers never stack.
        if (mLoadMoreFooterView != null) {
            removeView(mLoadMoreFooterView);
            mLoadMoreFooterView = null;
        }
        if (refreshViewHolder.isLoadingMoreEnabled()) {
            mLoadMoreFooterView = refreshViewHolder.getLoadMoreFooterView();
            detach(mLoadMoreFooterView);
            // Appended after the content, so it sits below it; it stays GONE until a load-more
            // request is accepted.
            addView(mLoadMoreFooterView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            mLoadMoreFooterView.setVisibility(GONE);
        }
    }

    /**
     * Shows the header fully and starts a refresh, as a released pull does.
     */
    public void beginRefreshing() {
        // With no holder there is no header; a call during a refresh is ignored, so the delegate
        // is told once per refresh.
        if (mRefreshViewHolder == null || mStatus == RefreshStatus.REFRESHING) {
            return;
        }
        mStatus = RefreshStatus.REFRESHING;
        // The header slides from its current visible height to full height; after a 300 px pull
        // with a 150 px header it shrinks back to 150.
        animateHeaderTo(mHeaderHeight);
        mRefreshViewHolder.handleScale(1f, mHeaderHeight);
        mRefreshViewHolder.changeToRefreshing();
        if (mDelegate != null) {
            mDelegate.onBGARefreshLayoutBeginRefreshing(this);
        }
    }

    /**
     * Ends a running refresh and hides the header.
     */
    public void endRefreshing() {
        // Does nothing unless a refresh is running, so extra calls have no effect.
        if (mStatus != RefreshStatus.REFRESHING) {
            return;
        }
        mStatus = RefreshStatus.IDLE;
        // The holder gets onEndRefreshing and then changeToIdle, while the header slides back to
        // hidden.
        mRefreshViewHolder.onEndRefreshing();
        animateHeaderTo(0);
        mRefreshViewHolder.changeToIdle();
    }

    /**
     * Ends a running load-more and hides the footer.
     */
    public void endLoadingMore() {
        if (!mIsLoadingMore) {
            return;
        }
        mIsLoadingMore = false;
        mRefreshViewHolder.onEndLoadingMore();
        if (mLoadMoreFooterView != null) {
            mLoadMoreFooterView.setVisibility(GONE);
        }
    }

    private void beginLoadingMore() {
        // Skipped while a load or a refresh is running, or when there is no delegate or no holder
        // with load-more enabled.
        if (mLoadMoreAsked || mIsLoadingMore || mStatus == RefreshStatus.REFRESHING || mDelegate == null
                || mRefreshViewHolder == null || !mRefreshViewHolder.isLoadingMoreEnabled()) {
            return;
        }
        // Asked at most once per gesture.
        mLoadMoreAsked = true;
        // Only an accepted request marks loading. A refused one still counts as this gesture's
        // request, so the delegate is not asked again until the next touch down.
        if (mDelegate.onBGARefreshLayoutBeginLoadingMore(this)) {
            mIsLoadingMore = true;
            if (mIsShowLoadingMoreView && mLoadMoreFooterView != null) {
                mLoadMoreFooterView.setVisibility(VISIBLE);
                mRefreshViewHolder.changeToLoadingMore();
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Until a holder is set and the content is inflated, touches are handled as in a plain
        // LinearLayout.
        if (mRefreshViewHolder == null || mContentView == null) {
            return super.onInterceptTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // ACTION_DOWN is recorded but not intercepted, so the content gets the gesture
                // first.
                mDownY = ev.getY();
                mIsBeingDragged = false;
                mLoadMoreAsked = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Returning true takes the rest of the gesture from the content; later moves reach
                // onTouchEvent with mIsBeingDragged already set.
                if (checkDragStart(ev.getY())) {
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mIsBeingDragged = false;
                break;
            default:
                break;
        }
        return mIsBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mRefreshViewHolder == null || mContentView == null) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mLoadMoreAsked = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                // When no child consumed the down, moves arrive here without passing through the
                // intercept check, so the drag check is repeated here.
                if (!mIsBeingDragged) {
                    checkDragStart(ev.getY());
                    return true;
                }
                handlePull(ev.getY());
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A release past the threshold starts a refresh, and a shorter pull goes back to
                // idle and hides the header; a refresh that is already running keeps its header.
                if (mIsBeingDragged) {
                    mIsBeingDragged = false;
                    if (mStatus == RefreshStatus.RELEASE_REFRESH) {
                        beginRefreshing();
                    } else if (mStatus != RefreshStatus.REFRESHING) {
                        mStatus = RefreshStatus.IDLE;
                        animateHeaderTo(0);
                        mRefreshViewHolder.changeToIdle();
                    }
                }
                return true;
            default:
                return true;
        }
    }

    /**
     * Starts dragging the header when the finger moved down with the content at its top, or asks
     * for more when it moved up with the content at its end. Returns true if dragging started.
     */
    private boolean checkDragStart(float y) {
        // dy is positive for a downward move.
        float dy = y - mDownY;
        // With a slop of 8 px, a finger 10 px below the down point over a list at its top starts
        // the drag. mDownY moves to the current y, so the header starts at 0 instead of jumping by
        // the slop.
        if (dy > mTouchSlop && mStatus != RefreshStatus.REFRESHING && !canContentScrollUp()) {
            mIsBeingDragged = true;
            mDownY = y;
            return true;
        }
        // An upward move past the slop at the content's end asks for more without starting a drag,
        // so the content keeps scrolling.
        if (dy < -mTouchSlop && !canContentScrollDown()) {
            beginLoadingMore();
        }
        return false;
    }

    private void handlePull(float y) {
        // The pull is damped: 180 px of finger travel gives 100 px of header, and moving back
        // above the drag start clamps it to 0.
        int distance = (int) ((y - mDownY) / PULL_RATIO);
        if (distance < 0) {
            distance = 0;
        }
        setHeaderVisibleHeight(distance);
        // Fraction of the header shown, capped at 1; a header of height 0 counts as fully shown.
        float scale = mHeaderHeight == 0 ? 1f : Math.min(1f, distance / (float) mHeaderHeight);
        mRefreshViewHolder.handleScale(scale, distance);
        // The holder is told of a status only when the status changes, not on every move.
        if (distance >= mHeaderHeight) {
            if (mStatus != RefreshStatus.RELEASE_REFRESH) {
                mStatus = RefreshStatus.RELEASE_REFRESH;
                mRefreshViewHolder.changeToReleaseRefresh();
            }
        } else if (distance > 0) {
            if (mStatus != RefreshStatus.PULL_DOWN) {
                mStatus = RefreshStatus.PULL_DOWN;
                mRefreshViewHolder.changeToPullDown();
            }
        } else if (mStatus != RefreshStatus.IDLE) {
            mStatus = RefreshStatus.IDLE;
            mRefreshViewHolder.changeToIdle();
        }
    }

    /**
     * Shows the lower visibleHeight pixels of the header.
     */
    private void setHeaderVisibleHeight(int visibleHeight) {
        // Negative top padding pulls the header up: with a 150 px header, visibleHeight 40 gives
        // padding -110, so the bottom 40 px show. Values above the header height add space above
        // it.
        mHeaderWrapper.setPadding(0, visibleHeight - mHeaderHeight, 0, 0);
    }

    private int getHeaderVisibleHeight() {
        // Inverse of setHeaderVisibleHeight: reads the visible height back from the padding.
        return mHeaderWrapper.getPaddingTop() + mHeaderHeight;
    }

    private void animateHeaderTo(int visibleHeight) {
        if (mHeaderAnimator != null) {
            mHeaderAnimator.cancel();
        }
        // Starts from the current padding, so an interrupted animation continues from where it
        // stopped.
        mHeaderAnimator = ValueAnimator.ofInt(getHeaderVisibleHeight(), visibleHeight);
        mHeaderAnimator.setDuration(ANIM_DURATION);
        mHeaderAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setHeaderVisibleHeight((Integer) animation.getAnimatedValue());
            }
        });
        mHeaderAnimator.start();
    }

    private boolean canContentScrollUp() {
        if (mScrollTarget instanceof AbsListView) {
            AbsListView listView = (AbsListView) mScrollTarget;
            // A list counts as scrolled when its first row is off screen or reaches above the top
            // padding; an empty list counts as at its top.
            return listView.getChildCount() > 0 && (listView.getFirstVisiblePosition() > 0
                    || listView.getChildAt(0).getTop() < listView.getPaddingTop());
        }
        // Other views use the standard scroll check, where -1 means upward.
        return ViewCompat.canScrollVertically(mScrollTarget, -1);
    }

    private boolean canContentScrollDown() {
        if (mScrollTarget instanceof AbsListView) {
            AbsListView listView = (AbsListView) mScrollTarget;
            int count = listView.getAdapter() == null ? 0 : listView.getAdapter().getCount();
            if (count == 0 || listView.getChildCount() == 0) {
                // Nothing shown yet: there is nothing to load more after.
                return true;
            }
            // The list is not at its end while rows beyond the last visible one exist or the last
            // row reaches below the bottom padding.
            return listView.getLastVisiblePosition() < count - 1
                    || listView.getChildAt(listView.getChildCount() - 1).getBottom()
                    > listView.getHeight() - listView.getPaddingBottom();
        }
        // Other views use the standard scroll check, where 1 means downward.
        return ViewCompat.canScrollVertically(mScrollTarget, 1);
    }

    private static View findScrollTarget(View view) {
        // Searches depth-first in child order, so when the content holds several lists or scroll
        // views, the first one found is used.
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

    private static void detach(View view) {
        // Only a ViewGroup parent can remove the view; a view with no parent is left as it is.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
