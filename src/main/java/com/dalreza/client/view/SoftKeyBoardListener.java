package com.dalreza.client.view;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Tells a screen when the soft keyboard opens or closes, from the change in the visible height of
 * the window: a drop of more than a fifth of the screen is the keyboard coming up, the matching
 * rise is it going away. The listener gets the height the keyboard took or gave back.
 */
public class SoftKeyBoardListener {

    private final View rootView;
    private final OnSoftKeyBoardChangeListener listener;
    private int visibleHeight;

    private SoftKeyBoardListener(Activity activity, OnSoftKeyBoardChangeListener listener) {
        this.rootView = activity.getWindow().getDecorView();
        this.listener = listener;
        // This observer holds the instance, so setListener needs no reference to keep it working.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                onLayoutChanged();
            }
        });
    }

    public static void setListener(Activity activity, OnSoftKeyBoardChangeListener listener) {
        new SoftKeyBoardListener(activity, listener);
    }

    private void onLayoutChanged() {
        Rect visible = new Rect();
        rootView.getWindowVisibleDisplayFrame(visible);
        int height = visible.height();
        // The first layout only records the baseline. Equal heights are not changes.
        if (visibleHeight == 0 || height == visibleHeight) {
            visibleHeight = height;
            return;
        }
        // Example: with a root height of 1920, the threshold is 384. A drop from 1800 to 1000
        // calls keyBoardShow(800).
        int threshold = rootView.getHeight() / 5;
        // A change within the threshold is ignored, and the baseline is not moved, so small
        // resizes do not add up into a false show or hide.
        if (visibleHeight - height > threshold) {
            listener.keyBoardShow(visibleHeight - height);
            visibleHeight = height;
        } else if (height - visibleHeight > threshold) {
            listener.keyBoardHide(height - visibleHeight);
            visibleHeight = height;
        }
    }

    public interface OnSoftKeyBoardChangeListener {
        void keyBoardShow(int height);

        void keyBoardHide(int height);
    }
}
