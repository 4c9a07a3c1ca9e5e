/*
 * Builds a confirm dialog entirely in code. The constructor lays out a white rounded panel holding
 * the title, the message, a 1 px divider and a row of two equal buttons, then shows the dialog and
 * sizes its window. Because the dialog is already on screen when the constructor returns,
 * setTitle, setMessage and the two button setters fill it in afterwards. getConfirmColor is read
 * once, inside the constructor, which lets a subclass recolour the confirm button; such an
 * override runs before the subclass's own fields are set, so it must not rely on them.
 */
package com.dalreza.client.view.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Confirm dialog that shows as soon as it is created: a title, a message and two buttons side by
 * side, cancel on the left and confirm on the right. The buttons only do what their listeners do,
 * so a listener that should close the dialog calls dissmiss().
 */
public class ChatDialog {
    private final Dialog mDialog;
    private final TextView mTitleView;
    private final TextView mMessageView;
    private final TextView mCancelButton;
    private final TextView mRealyButton;

    public ChatDialog(Context context) {
        mDialog = new Dialog(context);
        // The dialog's own title bar is removed, so mTitleView below is the only title shown.
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Converted to pixels once and shared by the title and the message; at a density of 3, 16
        // dp becomes 48 px.
        int padding = dp2px(context, 16);

        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(dp2px(context, 8));
        panel.setBackgroundDrawable(background);

        mTitleView = new TextView(context);
        mTitleView.setGravity(Gravity.CENTER);
        mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        mTitleView.setTypeface(Typeface.DEFAULT_BOLD);
        mTitleView.setTextColor(Color.parseColor("#333333"));
        mTitleView.setPadding(padding, padding, padding, 0);
        panel.addView(mTitleView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        mMessageView = new TextView(context);
        mMessageView.setGravity(Gravity.CENTER);
        mMessageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        mMessageView.setTextColor(Color.parseColor("#666666"));
        mMessageView.setPadding(padding, padding, padding, padding);
        panel.addView(mMessageView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        View line = new View(context);
        line.setBackgroundColor(Color.parseColor("#E5E5E5"));
        // The divider height is a raw 1 px, not dp, so it stays a hairline on every screen
        // density.
        panel.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        // Buttons take their places in the order they are added: cancel first on the left, then
        // the divider, then confirm.
        mCancelButton = createButton(context, buttons, Color.parseColor("#999999"));
        View buttonLine = new View(context);
        buttonLine.setBackgroundColor(Color.parseColor("#E5E5E5"));
        buttons.addView(buttonLine, new LinearLayout.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT));
        mRealyButton = createButton(context, buttons, getConfirmColor());
        panel.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        mDialog.setContentView(panel);
        Window window = mDialog.getWindow();
        if (window != null) {
            // A transparent window background keeps the default dialog frame from showing around
            // the panel's rounded corners.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        mDialog.show();
        if (window != null) {
            // The window is 80% of the screen width, so a 720 px wide screen gives 576, and the
            // cast drops any fraction.
            int width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.8f);
            window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * Text colour of the confirm button.
     */
    protected int getConfirmColor() {
        return Color.parseColor("#FF5A5F");
    }

    private TextView createButton(Context context, LinearLayout parent, int textColor) {
        TextView button = new TextView(context);
        int padding = dp2px(context, 12);
        button.setGravity(Gravity.CENTER);
        button.setPadding(0, padding, 0, padding);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        button.setTextColor(textColor);
        // Width 0 with weight 1 makes the two buttons share equally the width the 1 px divider
        // leaves in the row.
        parent.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        return button;
    }

    public void setTitle(String title) {
        mTitleView.setText(title);
    }

    public void setMessage(String message) {
        mMessageView.setText(message);
    }

    /**
     * Text and action of the cancel (left) button.
     */
    public void setOnCancelListener(String text, View.OnClickListener listener) {
        mCancelButton.setText(text);
        mCancelButton.setOnClickListener(listener);
    }

    /**
     * Text and action of the confirm (right) button.
     */
    public void setOnRealyListener(String text, View.OnClickListener listener) {
        mRealyButton.setText(text);
        mRealyButton.setOnClickListener(listener);
    }

    /**
     * Dismisses only while showing, so a listener can call it without checking first.
     */
    public void dissmiss() {
        if (mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    private static int dp2px(Context context, float dp) {
        // The (int) cast truncates: 8 dp at density 2.625 is 21.0 px, and 5 dp at 1.5 is 7.5,
        // which gives 7.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
    }
}
