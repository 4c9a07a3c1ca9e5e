/*
 * Stand-in for the Flyco animation library's animation base (com.flyco.animation), written from
 * DialogUtil, which hands an enter and an exit animation to NormalDialog. A subclass puts its
 * animators on the view; playOn runs them together for the set duration.
 */
package com.flyco.animation;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.view.View;

public abstract class BaseAnimatorSet {

    protected long duration = 500;
    protected AnimatorSet animatorSet = new AnimatorSet();

    /** Adds this animation's animators for view to animatorSet. */
    protected abstract void setAnimation(View view);

    public void playOn(View view, Animator.AnimatorListener listener) {
        animatorSet = new AnimatorSet();
        // Unlike the Flyco library, this does not reset the view's alpha, scale, translation and
        // rotation first.
        setAnimation(view);
        animatorSet.setDuration(duration);
        if (listener != null) {
            animatorSet.addListener(listener);
        }
        animatorSet.start();
    }
}
