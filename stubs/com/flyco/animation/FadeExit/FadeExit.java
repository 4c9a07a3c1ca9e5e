/*
 * Stand-in for the Flyco animation library's fade-out (com.flyco.animation), written from
 * DialogUtil.
 */
package com.flyco.animation.FadeExit;

import android.animation.ObjectAnimator;
import android.view.View;

import com.flyco.animation.BaseAnimatorSet;

public class FadeExit extends BaseAnimatorSet {

    @Override
    protected void setAnimation(View view) {
        animatorSet.playTogether(ObjectAnimator.ofFloat(view, "alpha", 1, 0));
    }
}
