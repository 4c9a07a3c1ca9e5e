package com.dalreza.client.view.widget.listviewanimation;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.database.DataSetObserver;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import java.util.WeakHashMap;

/**
 * Wraps an adapter and fades in each row the first time it comes into view, once the list is
 * given with setAbsListView. Rows that appear together start one after another. The wrapped
 * adapter keeps its data: its notifyDataSetChanged reaches the list through this adapter.
 */
public class AlphaInAnimationAdapter extends BaseAdapter {
    private static final long DURATION = 300;
    private static final long DELAY_BETWEEN_ROWS = 100;

    private final BaseAdapter mDecoratedBaseAdapter;
    /**
     * Keyed by row view so a recycled row can stop its own fade. Weak keys let rows the list drops
     * be collected along with their animators.
     */
    private final WeakHashMap<View, Animator> mRunningAnimators = new WeakHashMap<View, Animator>();
    private AbsListView mAbsListView;
    /**
     * Highest position animated so far, or -1 for none. Rows at or below it are shown without a
     * fade, so scrolling back does not replay them.
     */
    private int mLastAnimatedPosition = -1;
    private long mLastAnimationStart;

    public AlphaInAnimationAdapter(BaseAdapter baseAdapter) {
        mDecoratedBaseAdapter = baseAdapter;
        mDecoratedBaseAdapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                // Rows past the new end have gone, so they animate again when they come back.
                mLastAnimatedPosition = Math.min(mLastAnimatedPosition, mDecoratedBaseAdapter.getCount() - 1);
            }

            @Override
            public void onInvalidated() {
                // After invalidation every row fades in again.
                mLastAnimatedPosition = -1;
            }
        });
    }

    /**
     * The list that shows this adapter; rows animate only once it is set.
     */
    public void setAbsListView(AbsListView absListView) {
        mAbsListView = absListView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row may still be mid-fade. Cancel first so the animator stops writing alpha,
        // then restore full alpha and no offset before the wrapped adapter fills the row.
        if (convertView != null) {
            Animator running = mRunningAnimators.remove(convertView);
            if (running != null) {
                running.cancel();
            }
            resetView(convertView);
        }
        View view = mDecoratedBaseAdapter.getView(position, convertView, parent);
        if (mAbsListView != null && position > mLastAnimatedPosition) {
            mLastAnimatedPosition = position;
            animateView(parent, view);
        }
        return view;
    }

    private void animateView(ViewGroup parent, View view) {
        long now = SystemClock.uptimeMillis();
        // Starts are spaced at least DELAY_BETWEEN_ROWS apart. Example: last start 1000 and now
        // 1040 give a delay of 60 and a start at 1100; if now is 1200 the delay is 0.
        long delay = Math.max(0, mLastAnimationStart + DELAY_BETWEEN_ROWS - now);
        mLastAnimationStart = now + delay;
        resetView(view);
        Animator[] animators = getAnimators(parent, view);
        // The row takes its starting look at once, not only when its delay is over.
        for (Animator animator : animators) {
            if (animator instanceof ValueAnimator) {
                ((ValueAnimator) animator).setCurrentPlayTime(0);
            }
        }
        AnimatorSet set = new AnimatorSet();
        set.playTogether(animators);
        set.setStartDelay(delay);
        // The set's duration applies to every animator in it and overrides their own.
        set.setDuration(DURATION);
        set.start();
        mRunningAnimators.put(view, set);
    }

    /**
     * The animators run on a row as it first appears.
     */
    protected Animator[] getAnimators(ViewGroup parent, View view) {
        return new Animator[]{ObjectAnimator.ofFloat(view, "alpha", 0f, 1f)};
    }

    /**
     * Restores only alpha and translationY. An override of getAnimators that changes other
     * properties leaves them, on a recycled row, as the last animation left them.
     */
    private void resetView(View view) {
        view.setAlpha(1f);
        view.setTranslationY(0f);
    }

    @Override
    public int getCount() {
        return mDecoratedBaseAdapter.getCount();
    }

    @Override
    public Object getItem(int position) {
        return mDecoratedBaseAdapter.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return mDecoratedBaseAdapter.getItemId(position);
    }

    @Override
    public boolean hasStableIds() {
        return mDecoratedBaseAdapter.hasStableIds();
    }

    @Override
    public int getItemViewType(int position) {
        return mDecoratedBaseAdapter.getItemViewType(position);
    }

    @Override
    public int getViewTypeCount() {
        return mDecoratedBaseAdapter.getViewTypeCount();
    }

    @Override
    public boolean areAllItemsEnabled() {
        return mDecoratedBaseAdapter.areAllItemsEnabled();
    }

    @Override
    public boolean isEnabled(int position) {
        return mDecoratedBaseAdapter.isEnabled(position);
    }

    @Override
    public boolean isEmpty() {
        return mDecoratedBaseAdapter.isEmpty();
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        mDecoratedBaseAdapter.registerDataSetObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        mDecoratedBaseAdapter.unregisterDataSetObserver(observer);
    }

    @Override
    public void notifyDataSetChanged() {
        mDecoratedBaseAdapter.notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetInvalidated() {
        mDecoratedBaseAdapter.notifyDataSetInvalidated();
    }
}
