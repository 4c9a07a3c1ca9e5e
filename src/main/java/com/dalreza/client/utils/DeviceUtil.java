/*
 * Hides and shows the soft keyboard through the system InputMethodManager. Showing first makes the
 * view focusable and focused, and if the window has no focus yet it waits for window focus before
 * asking.
 */
package com.dalreza.client.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;

/**
 * 设备相关工具类(软键盘)
 */

public class DeviceUtil {

    private DeviceUtil() {
    }

    /**
     * 隐藏当前获得焦点的控件弹出的软键盘
     */
    public static void hideKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        // With no focused view, the decor view's token is used, because hiding only needs a token
        // of this window.
        if (view == null) {
            view = activity.getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * 让控件获得焦点并弹出软键盘
     */
    public static void showKeyboard(final View view) {
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        // The input method only honours a show request from a window that has focus.
        if (view.hasWindowFocus()) {
            showSoftInput(view);
            return;
        }
        // Called from onCreate the window has no focus yet and the input method ignores the
        // request, so it is repeated once the window gets focus.
        view.getViewTreeObserver().addOnWindowFocusChangeListener(new ViewTreeObserver.OnWindowFocusChangeListener() {
            @Override
            public void onWindowFocusChanged(boolean hasFocus) {
                if (hasFocus) {
                    // The listener removes itself before showing, so the keyboard is requested
                    // only on the first focus gain and not each time the window regains focus.
                    view.getViewTreeObserver().removeOnWindowFocusChangeListener(this);
                    showSoftInput(view);
                }
            }
        });
    }

    private static void showSoftInput(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_IMPLICIT marks the request as not made explicitly by the user.
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }
}
