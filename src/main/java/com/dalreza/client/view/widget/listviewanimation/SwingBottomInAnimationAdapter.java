/*
 * Gives each new row a second animator next to the parent's fade, so the row fades in while
 * sliding up from below its place.
 */
package com.dalreza.client.view.widget.listviewanimation;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * Like AlphaInAnimationAdapter, but each new row also rises into place from the bottom of the
 * list.
 */
public class SwingBottomInAnimationAdapter extends AlphaInAnimationAdapter {

    public SwingBottomInAnimationAdapter(BaseAdapter baseAdapter) {
        super(baseAdapter);
    }

    @Override
    protected Animator[] getAnimators(ViewGroup parent, View view) {
        // Starts the row half the list's measured height below its place, so 400px for an 800px
        // list; an unmeasured list falls back to a quarter of the screen height.
        float from = parent.getMeasuredHeight() > 0 ? parent.getMeasuredHeight() / 2f : view.getResources()
                .getDisplayMetrics().heightPixels / 4f;
        return new Animator[]{
                ObjectAnimator.ofFloat(view, "alpha", 0f, 1f),
                ObjectAnimator.ofFloat(view, "translationY", from, 0f)
        };
    }
}
