/*
 * Wraps a title-less Dialog whose whole content is a LoadingView on a rounded white card. Its
 * methods forward text, showing and dismissing to that dialog and view.
 */
package com.dalreza.client.view.widget.loadinganim;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Window;

/**
 * Modal dialog holding a LoadingView; touches outside do not close it.
 */
public class ShapeLoadingDialog {
    private final Dialog mDialog;
    private final LoadingView mLoadingView;

    public ShapeLoadingDialog(Context context) {
        mDialog = new Dialog(context);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mLoadingView = new LoadingView(context);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20,
                context.getResources().getDisplayMetrics());
        // With 20dp as the base, padding is 40dp on each side, 10dp above and 20dp below, and the
        // card corners are 10dp.
        mLoadingView.setPadding(padding * 2, padding / 2, padding * 2, padding);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(padding / 2f);
        mLoadingView.setBackgroundDrawable(background);
        mDialog.setContentView(mLoadingView);
        mDialog.setCanceledOnTouchOutside(false);
        Window window = mDialog.getWindow();
        if (window != null) {
            // A transparent window background leaves only the rounded card visible.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    public void setLoadingText(CharSequence text) {
        mLoadingView.setLoadingText(text);
    }

    public void show() {
        mDialog.show();
    }

    public void dismiss() {
        // Dismissing a dialog that was never shown or is already gone does nothing.
        if (mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }
}
