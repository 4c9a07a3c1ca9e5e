/*
 * Wraps the caller's adapter so each row becomes a SwipeMenuLayout holding the caller's view and a
 * menu built by the creator, then drives those rows from the list's own touch handling.
 * onInterceptTouchEvent records the down point and target row and takes over once a move is
 * clearly sideways; onTouchEvent moves the row's offset with the finger and on release animates it
 * fully open or shut. mOpenedView tracks the row last opened, and a down outside its menu only
 * closes it and swallows the rest of that gesture. Menu taps go through onMenuItemClicked to the
 * listener.
 */
package com.dalreza.client.view.widget.swipemenu;

import android.animation.ValueAnimator;
import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

/**
 * ListView whose rows can be swiped sideways to show the menu the SwipeMenuCreator made for them.
 * A tap on a menu item reaches the OnMenuItemClickListener with the row's adapter position and the
 * item's index; the menu then closes unless the listener returns true. Header and footer views
 * are not swipeable.
 */
public class SwipeMenuListView extends ListView {

    public interface OnMenuItemClickListener {
        /**
         * Return true to keep the menu open.
         */
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    /**
     * Swiping to the left shows the menu at the right edge of the row.
     */
    public static final int DIRECTION_LEFT = 1;
    /**
     * Swiping to the right shows the menu at the left edge of the row.
     */
    public static final int DIRECTION_RIGHT = -1;

    /**
     * NONE until the gesture picks an axis; X means this list drives the row; Y means ordinary
     * list scrolling; CLOSING swallows events until the finger lifts.
     */
    private static final int TOUCH_STATE_NONE = 0;
    private static final int TOUCH_STATE_X = 1;
    private static final int TOUCH_STATE_Y = 2;
    private static final int TOUCH_STATE_CLOSING = 3;

    /**
     * Pixels a finger must move before a move counts as a drag.
     */
    private final int mTouchSlop;
    private SwipeMenuCreator mMenuCreator;
    private OnMenuItemClickListener mOnMenuItemClickListener;
    private int mDirection = DIRECTION_LEFT;
    private int mTouchState = TOUCH_STATE_NONE;
    private float mDownX;
    private float mDownY;
    /**
     * The row's offset at ACTION_DOWN; the drag distance is added to it, so dragging an already
     * open row starts from open.
     */
    private int mStartOffset;
    private SwipeMenuLayout mTouchView;
    /**
     * The row last opened by a swipe, or null.
     */
    private SwipeMenuLayout mOpenedView;

    public SwipeMenuListView(Context context) {
        this(context, null);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The list receives the wrapper; header and footer views are not made by it, so findRow
        // never sees them as swipe rows.
        super.setAdapter(adapter == null ? null : new SwipeMenuAdapter(adapter));
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        mMenuCreator = menuCreator;
        // Rows made before the creator was set get their menu when they are bound again.
        invalidateViews();
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener onMenuItemClickListener) {
        mOnMenuItemClickListener = onMenuItemClickListener;
    }

    /**
     * DIRECTION_LEFT (1) or DIRECTION_RIGHT (-1).
     */
    public void setSwipeDirection(int direction) {
        // Any value but DIRECTION_RIGHT falls back to DIRECTION_LEFT.
        mDirection = direction == DIRECTION_RIGHT ? DIRECTION_RIGHT : DIRECTION_LEFT;
        if (mOpenedView != null) {
            // Shut at once, without animation, because its menu is laid out on the old side.
            mOpenedView.closeMenu();
            mOpenedView = null;
        }
        // Rebinding the rows passes the new direction to each through getView.
        invalidateViews();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                // Each gesture starts undecided; the axis is chosen again on the first qualifying
                // move.
                mTouchState = TOUCH_STATE_NONE;
                SwipeMenuLayout touched = findRow(ev.getX(), ev.getY());
                if (mOpenedView != null && mOpenedView.isOpen()
                        && (touched != mOpenedView || !mOpenedView.isInMenu(ev.getX()))) {
                    // A touch anywhere but on the open menu only closes it.
                    mOpenedView.smoothCloseMenu();
                    mOpenedView = null;
                    // Returning true takes the gesture; onTouchEvent then consumes everything up
                    // to UP or CANCEL, so the same tap does not also click a row or a menu item.
                    mTouchState = TOUCH_STATE_CLOSING;
                    return true;
                }
                mTouchView = touched;
                // A touch outside any row leaves mTouchView null, and isHorizontalSwipe then never
                // reports a swipe for this gesture.
                mStartOffset = touched == null ? 0 : touched.getOffset();
                break;
            case MotionEvent.ACTION_MOVE:
                if (mTouchState == TOUCH_STATE_NONE && isHorizontalSwipe(ev)) {
                    mTouchState = TOUCH_STATE_X;
                    // Returning true makes the framework cancel the touch in the child and send
                    // the rest of the gesture to onTouchEvent.
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Every event of a closing gesture is consumed here; only the end of the gesture resets
        // the state.
        if (mTouchState == TOUCH_STATE_CLOSING) {
            int action = ev.getActionMasked();
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                mTouchState = TOUCH_STATE_NONE;
            }
            return true;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // Moves can reach this method without the intercept branch having set the state,
                // so the same axis test runs here too.
                if (mTouchState == TOUCH_STATE_NONE) {
                    if (isHorizontalSwipe(ev)) {
                        mTouchState = TOUCH_STATE_X;
                        // The ListView's own handling is cancelled so it does not also scroll or
                        // press the row while the row slides.
                        cancelListTouch(ev);
                    } else if (Math.abs(ev.getY() - mDownY) > mTouchSlop) {
                        // Once vertical, the gesture stays vertical; later sideways drift does not
                        // open a menu.
                        mTouchState = TOUCH_STATE_Y;
                    }
                }
                if (mTouchState == TOUCH_STATE_X) {
                    float dx = ev.getX() - mDownX;
                    // Example: DIRECTION_LEFT (1), start offset 0, finger 60 px to the left (dx =
                    // -60) gives 0 - (-60 * 1) = 60; setOffset then clamps to 0..menu width. With
                    // DIRECTION_RIGHT a move to the right grows the offset.
                    mTouchView.setOffset((int) (mStartOffset - dx * mDirection));
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mTouchState == TOUCH_STATE_X) {
                    mTouchState = TOUCH_STATE_NONE;
                    // Snap rule, past half the menu opens: with a 200 px menu, offset 101 opens
                    // and 100 closes.
                    if (mTouchView.getOffset() > mTouchView.getMenuWidth() / 2) {
                        mTouchView.smoothOpenMenu();
                        mOpenedView = mTouchView;
                    } else {
                        mTouchView.smoothCloseMenu();
                    }
                    // Cancels the list's touch so the release is not also taken as a click on the
                    // row.
                    cancelListTouch(ev);
                    return true;
                }
                // A vertical or undecided gesture ends here and is left to the ListView.
                mTouchState = TOUCH_STATE_NONE;
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    private boolean isHorizontalSwipe(MotionEvent ev) {
        float dx = Math.abs(ev.getX() - mDownX);
        float dy = Math.abs(ev.getY() - mDownY);
        // A missing row or an empty menu (width 0) never starts a swipe; otherwise the move must
        // pass the slop and be more sideways than vertical.
        return mTouchView != null && mTouchView.getMenuWidth() > 0 && dx > mTouchSlop && dx > dy;
    }

    private void cancelListTouch(MotionEvent ev) {
        // A copy is changed instead of ev, which the caller still uses, and is recycled once the
        // list has seen it.
        MotionEvent cancel = MotionEvent.obtain(ev);
        cancel.setAction(MotionEvent.ACTION_CANCEL);
        super.onTouchEvent(cancel);
        cancel.recycle();
    }

    private SwipeMenuLayout findRow(float x, float y) {
        int position = pointToPosition((int) x, (int) y);
        if (position == INVALID_POSITION) {
            return null;
        }
        // pointToPosition gives an adapter position; subtracting the first visible position turns
        // it into a child index.
        View view = getChildAt(position - getFirstVisiblePosition());
        // Header and footer views and any other view not made by the wrapper give null.
        return view instanceof SwipeMenuLayout ? (SwipeMenuLayout) view : null;
    }

    private void onMenuItemClicked(SwipeMenuLayout row, int index) {
        // With no listener keepOpen is false, so every tap closes the menu.
        boolean keepOpen = mOnMenuItemClickListener != null
                && mOnMenuItemClickListener.onMenuItemClick(row.getPosition(), row.getMenu(), index);
        if (!keepOpen) {
            row.smoothCloseMenu();
            // Cleared only when this row is the tracked open one.
            if (mOpenedView == row) {
                mOpenedView = null;
            }
        }
    }

    /**
     * Wraps the caller's adapter so that each row is a SwipeMenuLayout around the caller's view.
     */
    private class SwipeMenuAdapter implements WrapperListAdapter {
        private final ListAdapter mAdapter;

        SwipeMenuAdapter(ListAdapter adapter) {
            mAdapter = adapter;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SwipeMenuLayout row;
            if (convertView instanceof SwipeMenuLayout) {
                row = (SwipeMenuLayout) convertView;
                // A recycled row is shut instantly and no longer tracked as open, since it will
                // now show another position.
                row.closeMenu();
                if (row == mOpenedView) {
                    mOpenedView = null;
                }
                // The caller's old content view is offered for reuse; setContentView does nothing
                // when the caller returns that same view.
                View content = mAdapter.getView(position, row.getContentView(), row);
                row.setContentView(content);
            } else {
                row = new SwipeMenuLayout(getContext());
                row.setContentView(mAdapter.getView(position, null, row));
            }
            // The menu is built once per row view, so the creator runs once per SwipeMenuLayout,
            // not per position, and recycled rows keep the menu they had.
            if (row.getMenu() == null && mMenuCreator != null) {
                SwipeMenu menu = new SwipeMenu(getContext());
                mMenuCreator.create(menu);
                row.setMenu(menu);
            }
            row.setDirection(mDirection);
            // This adapter position is what onMenuItemClick later receives.
            row.setPosition(position);
            return row;
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return mAdapter;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return mAdapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return mAdapter.isEnabled(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            // Observers go straight to the caller's adapter, so its data changes reach the list.
            mAdapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            mAdapter.unregisterDataSetObserver(observer);
        }

        @Override
        public int getCount() {
            return mAdapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return mAdapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return mAdapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return mAdapter.hasStableIds();
        }

        @Override
        public int getItemViewType(int position) {
            // Recycling follows the caller's view types, so a convertView's content was made for
            // the same type.
            return mAdapter.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return mAdapter.getViewTypeCount();
        }

        @Override
        public boolean isEmpty() {
            return mAdapter.isEmpty();
        }
    }

    /**
     * A row: the caller's view, with the menu just outside one edge. The offset (0 closed, the
     * menu's width open) moves both sideways.
     */
    private class SwipeMenuLayout extends FrameLayout {
        /**
         * Open and close animations each run for 200 ms.
         */
        private static final int ANIM_DURATION = 200;
        private View mContentView;
        private LinearLayout mMenuView;
        private SwipeMenu mMenu;
        private int mMenuWidth;
        /**
         * Kept within 0..mMenuWidth by setOffset.
         */
        private int mOffset;
        private int mDirection = DIRECTION_LEFT;
        private int mPosition;
        private ValueAnimator mAnimator;

        SwipeMenuLayout(Context context) {
            super(context);
        }

        View getContentView() {
            return mContentView;
        }

        void setContentView(View contentView) {
            // Same view as before: nothing to do, which avoids removing and adding it again.
            if (contentView == mContentView) {
                return;
            }
            if (mContentView != null) {
                removeView(mContentView);
            }
            mContentView = contentView;
            // Index 0 keeps the content first in drawing order, below the menu.
            addView(contentView, 0);
        }

        SwipeMenu getMenu() {
            return mMenu;
        }

        void setMenu(final SwipeMenu menu) {
            mMenu = menu;
            mMenuView = new LinearLayout(getContext());
            mMenuView.setOrientation(LinearLayout.HORIZONTAL);
            // The width is the sum of the item widths in pixels; example: items of 150 and 200
            // give a 350 px menu.
            mMenuWidth = 0;
            int index = 0;
            for (SwipeMenuItem item : menu.getMenuItems()) {
                TextView itemView = new TextView(getContext());
                itemView.setGravity(Gravity.CENTER);
                itemView.setText(item.getTitle());
                // A size of 0 or less keeps the TextView's default text size.
                if (item.getTitleSize() > 0) {
                    itemView.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.getTitleSize());
                }
                itemView.setTextColor(item.getTitleColor());
                if (item.getBackground() != null) {
                    itemView.setBackgroundDrawable(item.getBackground());
                }
                // A final copy so each item's listener reports its own index.
                final int itemIndex = index;
                itemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onMenuItemClicked(SwipeMenuLayout.this, itemIndex);
                    }
                });
                // Fixed pixel width from the item; the height follows the row.
                mMenuView.addView(itemView, new LinearLayout.LayoutParams(item.getWidth(),
                        ViewGroup.LayoutParams.MATCH_PARENT));
                mMenuWidth += item.getWidth();
                index++;
            }
            // Added after the content, so the menu draws above it.
            addView(mMenuView);
        }

        int getMenuWidth() {
            return mMenuWidth;
        }

        void setDirection(int direction) {
            if (mDirection != direction) {
                mDirection = direction;
                requestLayout();
            }
        }

        int getPosition() {
            return mPosition;
        }

        void setPosition(int position) {
            mPosition = position;
        }

        int getOffset() {
            return mOffset;
        }

        boolean isOpen() {
            // Any offset above 0, even one part of the way, counts as open.
            return mOffset > 0;
        }

        /**
         * Whether x (in this row) falls on the visible part of the menu.
         */
        boolean isInMenu(float x) {
            if (mDirection == DIRECTION_LEFT) {
                // Example: DIRECTION_LEFT, row 400 px wide, offset 120: the menu shows over x 280
                // to 400.
                return x >= getWidth() - mOffset;
            }
            return x <= mOffset;
        }

        void setOffset(int offset) {
            mOffset = Math.max(0, Math.min(mMenuWidth, offset));
            // DIRECTION_LEFT moves both views left by the offset and DIRECTION_RIGHT moves them
            // right; example: offset 80 with DIRECTION_LEFT gives -80.
            float translation = -mOffset * mDirection;
            if (mContentView != null) {
                mContentView.setTranslationX(translation);
            }
            if (mMenuView != null) {
                mMenuView.setTranslationX(translation);
            }
        }

        void closeMenu() {
            if (mAnimator != null) {
                // Cancelled first so a running animation cannot set the offset again after this
                // jump.
                mAnimator.cancel();
            }
            setOffset(0);
        }

        void smoothOpenMenu() {
            animateOffsetTo(mMenuWidth);
        }

        void smoothCloseMenu() {
            animateOffsetTo(0);
        }

        private void animateOffsetTo(int offset) {
            if (mAnimator != null) {
                mAnimator.cancel();
            }
            // Starts from the current offset, so a release mid-drag animates on from where the
            // finger left the row.
            mAnimator = ValueAnimator.ofInt(mOffset, offset);
            mAnimator.setDuration(ANIM_DURATION);
            mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    setOffset((Integer) animation.getAnimatedValue());
                }
            });
            mAnimator.start();
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int height = 0;
            if (mContentView != null) {
                // The row's height comes from the content alone; the menu is then forced to that
                // height and to its summed width.
                measureChild(mContentView, widthMeasureSpec, heightMeasureSpec);
                height = mContentView.getMeasuredHeight();
            }
            if (mMenuView != null) {
                mMenuView.measure(MeasureSpec.makeMeasureSpec(mMenuWidth, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            }
            // With no content the row measures 0 high.
            setMeasuredDimension(width, height);
        }

        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            int width = right - left;
            int height = bottom - top;
            if (mContentView != null) {
                mContentView.layout(0, 0, width, height);
            }
            if (mMenuView != null) {
                if (mDirection == DIRECTION_LEFT) {
                    // The menu sits just past the right edge, or just past the left edge for
                    // DIRECTION_RIGHT, where the translation brings it into view.
                    mMenuView.layout(width, 0, width + mMenuWidth, height);
                } else {
                    mMenuView.layout(-mMenuWidth, 0, 0, height);
                }
            }
            // Applies the translation again after layout, so a direction change, which requests
            // layout, moves both views to the new side.
            setOffset(mOffset);
        }
    }
}
