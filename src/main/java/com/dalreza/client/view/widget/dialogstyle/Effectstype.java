package com.dalreza.client.view.widget.dialogstyle;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;

/**
 * How a NiftyDialogBuilder's panel enters the screen when the dialog shows.
 */
public enum Effectstype {
    /**
     * Fades in.
     */
    Fadein {
        @Override
        Animator[] animators(View view) {
            return new Animator[]{ObjectAnimator.ofFloat(view, "alpha", 0f, 1f)};
        }
    },
    /**
     * Flips down about its horizontal axis.
     */
    Flipv {
        @Override
        Animator[] animators(View view) {
            // Starts edge-on at -90 degrees, so the panel is at first unseen as well as faint.
            return new Animator[]{
                    ObjectAnimator.ofFloat(view, "rotationX", -90f, 0f),
                    ObjectAnimator.ofFloat(view, "alpha", 0.25f, 1f)
            };
        }
    },
    /**
     * Spins in while growing from small, like a thrown newspaper.
     */
    Newspager {
        @Override
        Animator[] animators(View view) {
            // One full turn backwards, ending at 720, which looks the same as upright.
            return new Animator[]{
                    ObjectAnimator.ofFloat(view, "rotation", 1080f, 720f),
                    ObjectAnimator.ofFloat(view, "scaleX", 0.1f, 1f),
                    ObjectAnimator.ofFloat(view, "scaleY", 0.1f, 1f),
                    ObjectAnimator.ofFloat(view, "alpha", 0f, 1f)
            };
        }
    },
    /**
     * Slides in from the left.
     */
    Slideleft {
        @Override
        Animator[] animators(View view) {
            // Starts half a screen width left of its place, e.g. -540px on a 1080px-wide display.
            float from = -view.getResources().getDisplayMetrics().widthPixels / 2f;
            return new Animator[]{
                    ObjectAnimator.ofFloat(view, "translationX", from, 0f),
                    ObjectAnimator.ofFloat(view, "alpha", 0f, 1f)
            };
        }
    };

    /**
     * The animators that bring view to its resting state.
     */
    abstract Animator[] animators(View view);
}
