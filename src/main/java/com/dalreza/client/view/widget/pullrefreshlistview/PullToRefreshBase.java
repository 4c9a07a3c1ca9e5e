/*
 * Pulls by scrolling this FrameLayout itself: a negative scrollY brings the header laid out above
 * the top into view, and a positive scrollY brings the footer below the bottom into view.
 * onInterceptTouchEvent claims a drag once the child is at its top or end. onTouchEvent then turns
 * finger movement into scroll and tracks one State per edge, mirrored into the header or footer.
 * On release it either animates back to 0 or enters REFRESHING, holds the header or footer in view
 * and calls the listener. Subclasses supply the child, the two readiness checks and calls to
 * onScrollToEnd.
 */
package com.dalreza.client.view.widget.pullrefreshlistview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Holds a scrollable view T between a header and a footer that sit outside the visible area.
 * Pulling T down at its top reveals the header; released past the header's height it refreshes
 * (onPullDownToRefresh) until onPullDownRefreshComplete. Pulling T up at its end does the same
 * with the footer (onPullUpToRefresh, onPullUpRefreshComplete) when pull-load is enabled; with
 * scroll-load enabled, reaching the end of T asks for more the same way while more data remains.
 */
public abstract class PullToRefreshBase<T extends View> extends FrameLayout {

    /**
     * While a callback's edge stays REFRESHING, new pulls or end-reached loads on that edge are
     * ignored until the matching complete method is called.
     */
    public interface OnRefreshListener<V extends View> {
        /**
         * The header was pulled and released: reload, then call onPullDownRefreshComplete.
         */
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        /**
         * The footer was pulled and released or the end was reached: load more, then call
         * onPullUpRefreshComplete.
         */
        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    /**
     * PULL_TO_REFRESH means less than the header or footer height is showing and
     * RELEASE_TO_REFRESH means more; NO_MORE_DATA is only ever shown by the footer and is never
     * stored in either pull state.
     */
    enum State {
        RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING, NO_MORE_DATA
    }

    /**
     * The header and footer move by the finger's distance divided by this.
     */
    private static final float OFFSET_RATIO = 2.5f;
    /**
     * Duration in milliseconds of every snap-back or snap-to-hold scroll.
     */
    private static final int SCROLL_DURATION = 250;

    private T mRefreshableView;
    private LoadingLayout mHeaderLayout;
    private LoadingLayout mFooterLayout;
    private OnRefreshListener<T> mRefreshListener;
    private boolean mPullRefreshEnabled;
    private boolean mPullLoadEnabled;
    private boolean mScrollLoadEnabled;
    private boolean mHasMoreData;
    /**
     * One state per edge, changed independently; only onScrollToEnd checks both.
     */
    private State mPullDownState;
    private State mPullUpState;
    private int mTouchSlop;
    /**
     * The y of the last move that was acted on, so each delta measures only the movement since
     * then.
     */
    private float mLastMotionY;
    /**
     * True while this view owns the current drag; set in onInterceptTouchEvent, read in
     * onTouchEvent, cleared on down, up and cancel.
     */
    private boolean mIsHandledTouchEvent;
    /**
     * At most one scroll animation runs; smoothScrollTo cancels the previous one.
     */
    private ValueAnimator mScrollAnimator;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Pull-to-refresh is on by default, while pull-load and scroll-load stay off until
        // enabled.
        mPullRefreshEnabled = true;
        mHasMoreData = true;
        mPullDownState = State.RESET;
        mPullUpState = State.RESET;
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mHeaderLayout = new LoadingLayout(context, true);
        mFooterLayout = new LoadingLayout(context, false);
        // This runs during the superclass constructor, so a subclass's own field initialisers have
        // not run yet when createRefreshableView is called.
        mRefreshableView = createRefreshableView(context, attrs);
        addView(mHeaderLayout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(mRefreshableView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(mFooterLayout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Creates the view that is pulled. Called once from the constructor.
     */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /**
     * True when the refreshable view shows its top, so a pull down reveals the header.
     */
    protected abstract boolean isReadyForPullDown();

    /**
     * True when the refreshable view shows its end, so a pull up reveals the footer.
     */
    protected abstract boolean isReadyForPullUp();

    public T getRefreshableView() {
        return mRefreshableView;
    }

    public void setOnRefreshListener(OnRefreshListener<T> refreshListener) {
        mRefreshListener = refreshListener;
    }

    public void setPullRefreshEnabled(boolean pullRefreshEnabled) {
        mPullRefreshEnabled = pullRefreshEnabled;
    }

    public void setPullLoadEnabled(boolean pullLoadEnabled) {
        mPullLoadEnabled = pullLoadEnabled;
    }

    public void setScrollLoadEnabled(boolean scrollLoadEnabled) {
        mScrollLoadEnabled = scrollLoadEnabled;
    }

    protected boolean isScrollLoadEnabled() {
        return mScrollLoadEnabled;
    }

    /**
     * With false, reaching or pulling the end no longer asks for more; the footer says so.
     */
    public void setHasMoreData(boolean hasMoreData) {
        mHasMoreData = hasMoreData;
        // Updates the footer's text and arrow at once, even while it is out of sight.
        mFooterLayout.setState(hasMoreData ? State.RESET : State.NO_MORE_DATA);
    }

    public void setLastUpdatedLabel(CharSequence label) {
        mHeaderLayout.setLastUpdatedLabel(label);
    }

    /**
     * Ends a pull-down refresh and hides the header.
     */
    public void onPullDownRefreshComplete() {
        // Calling this when no refresh is running does nothing.
        if (mPullDownState == State.REFRESHING) {
            mPullDownState = State.RESET;
            mHeaderLayout.setState(State.RESET);
            smoothScrollTo(0);
        }
    }

    /**
     * Ends a load-more (pulled or scrolled) and hides the footer.
     */
    public void onPullUpRefreshComplete() {
        if (mPullUpState == State.REFRESHING) {
            mPullUpState = State.RESET;
            // Without more data the footer keeps showing the no-more-data hint after hiding.
            mFooterLayout.setState(mHasMoreData ? State.RESET : State.NO_MORE_DATA);
            smoothScrollTo(0);
        }
    }

    /**
     * Called by subclasses when the refreshable view has been scrolled to its end.
     */
    protected void onScrollToEnd() {
        // Needs both edges idle; this sets REFRESHING without scrolling the footer into view, so
        // the later complete call's scroll to 0 returns at once.
        if (mScrollLoadEnabled && mHasMoreData && mPullUpState != State.REFRESHING
                && mPullDownState != State.REFRESHING) {
            mPullUpState = State.REFRESHING;
            if (mRefreshListener != null) {
                mRefreshListener.onPullUpToRefresh(this);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes the offered sizes whatever the mode, so wrap_content gets all the available space.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int exactWidth = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        // Header and footer get their natural height; the refreshable view fills this view
        // exactly.
        mHeaderLayout.measure(exactWidth, unspecified);
        mFooterLayout.measure(exactWidth, unspecified);
        mRefreshableView.measure(exactWidth, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int width = right - left;
        int height = bottom - top;
        // The header sits just above the visible area and the footer just below it; pulling
        // scrolls this view so that one of them comes into sight.
        mHeaderLayout.layout(0, -mHeaderLayout.getMeasuredHeight(), width, 0);
        mRefreshableView.layout(0, 0, width, height);
        mFooterLayout.layout(0, height, width, height + mFooterLayout.getMeasuredHeight());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With both pulls off the child gets every touch; scroll-load does not depend on
        // interception.
        if (!mPullRefreshEnabled && !mPullLoadEnabled) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastMotionY = ev.getY();
                mIsHandledTouchEvent = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaY = ev.getY() - mLastMotionY;
                // Moves count only past the touch slop or while already pulled; the last y stays
                // put until then, so with a slop of 16 four 5px moves add up to 20 and pass.
                if (Math.abs(deltaY) > mTouchSlop || getScrollY() != 0) {
                    mLastMotionY = ev.getY();
                    // Pull down wins when the child is at its top and the header is already out or
                    // the finger moves down; otherwise the footer branch decides, and if neither
                    // branch applies the flag keeps its value.
                    if (mPullRefreshEnabled && mPullDownState != State.REFRESHING && isReadyForPullDown()
                            && (getScrollY() < 0 || deltaY > 0.5f)) {
                        mIsHandledTouchEvent = getScrollY() < 0 || deltaY > 0.5f;
                    } else if (mPullLoadEnabled && mPullUpState != State.REFRESHING && isReadyForPullUp()) {
                        mIsHandledTouchEvent = getScrollY() > 0 || deltaY < -0.5f;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mIsHandledTouchEvent = false;
                break;
            default:
                break;
        }
        // Returning true takes the gesture from the child, which gets a cancel, and later events
        // go to onTouchEvent.
        return mIsHandledTouchEvent;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastMotionY = ev.getY();
                mIsHandledTouchEvent = false;
                // Reached only when no child took the down; returning false leaves that gesture
                // alone, so pulls start only through interception.
                return false;
            case MotionEvent.ACTION_MOVE:
                if (!mIsHandledTouchEvent) {
                    return false;
                }
                // A 25px move down gives delta 25, which scrolls the header 10px after the ratio.
                float deltaY = ev.getY() - mLastMotionY;
                mLastMotionY = ev.getY();
                // The header side is used while it is out or the finger moves down; otherwise the
                // footer side takes the move.
                if (getScrollY() <= 0 && mPullRefreshEnabled && mPullDownState != State.REFRESHING
                        && (getScrollY() < 0 || deltaY > 0)) {
                    pullHeaderLayout(deltaY / OFFSET_RATIO);
                } else if (getScrollY() >= 0 && mPullLoadEnabled && (getScrollY() > 0 || isReadyForPullUp())) {
                    pullFooterLayout(deltaY / OFFSET_RATIO);
                }
                // Every move is consumed while the drag is owned, even if neither side applied.
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!mIsHandledTouchEvent) {
                    return false;
                }
                mIsHandledTouchEvent = false;
                // Which side is showing decides the release; at exactly 0 there is nothing to snap
                // back.
                if (getScrollY() < 0) {
                    if (mPullDownState == State.RELEASE_TO_REFRESH) {
                        // A refresh starts only if the last move left the header more than fully
                        // shown.
                        startRefreshing();
                    } else {
                        mPullDownState = State.RESET;
                        mHeaderLayout.setState(State.RESET);
                        smoothScrollTo(0);
                    }
                } else if (getScrollY() > 0) {
                    if (mPullUpState == State.RELEASE_TO_REFRESH) {
                        startLoading();
                    } else {
                        mPullUpState = State.RESET;
                        mFooterLayout.setState(mHasMoreData ? State.RESET : State.NO_MORE_DATA);
                        smoothScrollTo(0);
                    }
                }
                return true;
            default:
                return mIsHandledTouchEvent;
        }
    }

    private void pullHeaderLayout(float delta) {
        // A positive delta (finger down) lowers scrollY, so -30 with delta 10 becomes -40; the int
        // cast drops a sub-pixel delta, so moves under 2.5px of finger travel do nothing.
        int newScrollY = getScrollY() - (int) delta;
        // Pushing back past 0 pins the scroll at 0 and resets, so one move cannot carry over into
        // showing the footer.
        if (newScrollY >= 0) {
            scrollTo(0, 0);
            mPullDownState = State.RESET;
            mHeaderLayout.setState(State.RESET);
            return;
        }
        scrollTo(0, newScrollY);
        // With a 120px header, scrollY -121 gives RELEASE_TO_REFRESH and -120 gives
        // PULL_TO_REFRESH.
        State state = -newScrollY > mHeaderLayout.getMeasuredHeight()
                ? State.RELEASE_TO_REFRESH : State.PULL_TO_REFRESH;
        // The header is updated only when the state changes, not on every move.
        if (state != mPullDownState) {
            mPullDownState = state;
            mHeaderLayout.setState(state);
        }
    }

    private void pullFooterLayout(float delta) {
        int newScrollY = getScrollY() - (int) delta;
        if (newScrollY <= 0) {
            scrollTo(0, 0);
            return;
        }
        scrollTo(0, newScrollY);
        // Without more data the footer still follows the finger, but the state never reaches
        // RELEASE_TO_REFRESH, so release snaps back.
        if (!mHasMoreData) {
            return;
        }
        State state = newScrollY > mFooterLayout.getMeasuredHeight()
                ? State.RELEASE_TO_REFRESH : State.PULL_TO_REFRESH;
        if (state != mPullUpState) {
            mPullUpState = state;
            mFooterLayout.setState(state);
        }
    }

    private void startRefreshing() {
        mPullDownState = State.REFRESHING;
        mHeaderLayout.setState(State.REFRESHING);
        // Keeps the whole header in view while refreshing; the listener is called as the animation
        // starts, not after it ends.
        smoothScrollTo(-mHeaderLayout.getMeasuredHeight());
        if (mRefreshListener != null) {
            mRefreshListener.onPullDownToRefresh(this);
        }
    }

    private void startLoading() {
        mPullUpState = State.REFRESHING;
        mFooterLayout.setState(State.REFRESHING);
        smoothScrollTo(mFooterLayout.getMeasuredHeight());
        if (mRefreshListener != null) {
            mRefreshListener.onPullUpToRefresh(this);
        }
    }

    private void smoothScrollTo(int y) {
        if (mScrollAnimator != null) {
            mScrollAnimator.cancel();
        }
        // The old animation is cancelled even when no new one is needed because the view already
        // sits at y.
        if (getScrollY() == y) {
            return;
        }
        // Interpolates from the current scroll to y over SCROLL_DURATION and scrolls on every
        // frame.
        mScrollAnimator = ValueAnimator.ofInt(getScrollY(), y);
        mScrollAnimator.setDuration(SCROLL_DURATION);
        mScrollAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scrollTo(0, (Integer) animation.getAnimatedValue());
            }
        });
        mScrollAnimator.start();
    }

    /**
     * True when the list shows its first row from the top (or has no rows).
     */
    static boolean isFirstItemVisible(AbsListView listView) {
        Adapter adapter = listView.getAdapter();
        // No adapter, no rows or no laid-out children count as the top, so an empty list can still
        // be pulled.
        if (adapter == null || adapter.isEmpty() || listView.getChildCount() == 0) {
            return true;
        }
        // The first child's top must not be above the top padding, so a top of -5 with no padding
        // gives false.
        return listView.getFirstVisiblePosition() == 0
                && listView.getChildAt(0).getTop() >= listView.getPaddingTop();
    }

    /**
     * True when the list shows its last row down to the bottom (or has no rows).
     */
    static boolean isLastItemVisible(AbsListView listView) {
        Adapter adapter = listView.getAdapter();
        if (adapter == null || adapter.isEmpty() || listView.getChildCount() == 0) {
            return true;
        }
        // With 20 rows and row 17 the last visible, the end is not reached.
        if (listView.getLastVisiblePosition() < adapter.getCount() - 1) {
            return false;
        }
        View lastChild = listView.getChildAt(listView.getChildCount() - 1);
        // The last child must end at or above the list's bottom padding edge.
        return lastChild.getBottom() <= listView.getHeight() - listView.getPaddingBottom();
    }

    /**
     * Header or footer: a spinner for the refreshing state, an arrow otherwise, a hint for the
     * state and, in the header, the time of the last update.
     */
    private static class LoadingLayout extends LinearLayout {
        /**
         * Chooses the arrow's base direction and the hint texts.
         */
        private final boolean mIsHeader;
        private final ProgressBar mProgressBar;
        private final TextView mArrowView;
        private final TextView mHintView;
        private final TextView mTimeView;

        LoadingLayout(Context context, boolean isHeader) {
            super(context);
            mIsHeader = isHeader;
            setOrientation(HORIZONTAL);
            setGravity(Gravity.CENTER);
            int padding = dp2px(context, 12);
            setPadding(padding, padding, padding, padding);

            int iconSize = dp2px(context, 22);
            FrameLayout iconBox = new FrameLayout(context);
            mProgressBar = new ProgressBar(context);
            mProgressBar.setVisibility(GONE);
            iconBox.addView(mProgressBar, new FrameLayout.LayoutParams(iconSize, iconSize, Gravity.CENTER));
            mArrowView = new TextView(context);
            mArrowView.setText("↓");
            mArrowView.setTextColor(Color.parseColor("#999999"));
            mArrowView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            mArrowView.setGravity(Gravity.CENTER);
            if (!isHeader) {
                mArrowView.setRotation(180);
            }
            iconBox.addView(mArrowView, new FrameLayout.LayoutParams(iconSize, iconSize, Gravity.CENTER));
            addView(iconBox, new LayoutParams(iconSize, iconSize));

            LinearLayout texts = new LinearLayout(context);
            texts.setOrientation(VERTICAL);
            texts.setGravity(Gravity.CENTER_HORIZONTAL);
            mHintView = new TextView(context);
            mHintView.setTextColor(Color.parseColor("#666666"));
            mHintView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            texts.addView(mHintView);
            mTimeView = new TextView(context);
            mTimeView.setTextColor(Color.parseColor("#999999"));
            mTimeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            mTimeView.setVisibility(GONE);
            texts.addView(mTimeView);
            LayoutParams textParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            textParams.leftMargin = padding;
            addView(texts, textParams);
            // Sets the initial visibilities, arrow rotation and hint.
            setState(State.RESET);
        }

        void setLastUpdatedLabel(CharSequence label) {
            mTimeView.setText("最后更新：" + label);
            // The time line is hidden whenever the label is null or empty, so the concatenated
            // text never shows then.
            mTimeView.setVisibility(label == null || label.length() == 0 ? GONE : VISIBLE);
        }

        void setState(State state) {
            // The spinner shows only while refreshing; the arrow hides while refreshing and when
            // there is no more data.
            mProgressBar.setVisibility(state == State.REFRESHING ? VISIBLE : GONE);
            mArrowView.setVisibility(state == State.REFRESHING || state == State.NO_MORE_DATA ? GONE : VISIBLE);
            // The header arrow points down and the footer arrow points up; RELEASE_TO_REFRESH
            // turns each by 180 degrees, giving 180 for the header and 360, which looks the same
            // as 0, for the footer.
            float arrowRotation = mIsHeader ? 0 : 180;
            if (state == State.RELEASE_TO_REFRESH) {
                arrowRotation += 180;
            }
            mArrowView.setRotation(arrowRotation);
            // RESET and PULL_TO_REFRESH share the default hint.
            switch (state) {
                case RELEASE_TO_REFRESH:
                    mHintView.setText(mIsHeader ? "松开后刷新" : "松开后加载");
                    break;
                case REFRESHING:
                    mHintView.setText("正在加载...");
                    break;
                case NO_MORE_DATA:
                    mHintView.setText("没有更多数据了");
                    break;
                default:
                    mHintView.setText(mIsHeader ? "下拉可以刷新" : "上拉可以加载更多");
                    break;
            }
        }

        /**
         * The int cast truncates toward zero.
         */
        private static int dp2px(Context context, float dp) {
            return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                    context.getResources().getDisplayMetrics());
        }
    }
}
