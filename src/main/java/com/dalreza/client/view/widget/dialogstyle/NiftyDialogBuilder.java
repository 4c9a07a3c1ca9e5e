/*
 * Builds a dialog whose content is created in code: a rounded panel holding a title and divider, a
 * message, and a right-aligned row of two buttons. The title, divider and buttons stay hidden
 * until their text is set. Each with... method changes one part and returns this, so calls chain
 * before show(). onStart sizes the window to 85% of the screen width. The show listener then plays
 * the chosen Effectstype's animators on the panel together, for mDuration milliseconds.
 */
package com.dalreza.client.view.widget.dialogstyle;

import android.animation.AnimatorSet;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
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
 * Confirm dialog set up by chained calls: optional title over a divider, a message and up to two
 * buttons (a button shows only once it has a text). On show the panel enters with the chosen
 * effect over the chosen duration.
 */
public class NiftyDialogBuilder extends Dialog {
    /**
     * Entrance length in milliseconds, used when withDuration is never called.
     */
    private static final int DEFAULT_DURATION = 700;

    private final LinearLayout mPanel;
    private final TextView mTitle;
    private final View mDivider;
    private final TextView mMessage;
    private final TextView mButton1;
    private final TextView mButton2;
    /**
     * Kept so withDialogColor can recolour the panel without losing its rounded corners.
     */
    private final GradientDrawable mPanelBackground;
    /**
     * Null means the panel appears without animation.
     */
    private Effectstype mEffect;
    private int mDuration = DEFAULT_DURATION;

    /**
     * A new dialog for context, not yet shown.
     */
    public static NiftyDialogBuilder getInstance(Context context) {
        return new NiftyDialogBuilder(context);
    }

    private NiftyDialogBuilder(Context context) {
        super(context);
        // Android accepts window features only before content is set, so this must come before
        // setContentView below.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int padding = dp2px(16);

        mPanel = new LinearLayout(context);
        mPanel.setOrientation(LinearLayout.VERTICAL);
        mPanelBackground = new GradientDrawable();
        mPanelBackground.setColor(Color.WHITE);
        mPanelBackground.setCornerRadius(dp2px(6));
        mPanel.setBackgroundDrawable(mPanelBackground);

        mTitle = new TextView(context);
        mTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        mTitle.setTypeface(Typeface.DEFAULT_BOLD);
        mTitle.setTextColor(Color.parseColor("#333333"));
        // The half-size bottom padding keeps the title close to the divider under it.
        mTitle.setPadding(padding, padding, padding, padding / 2);
        mTitle.setVisibility(View.GONE);
        mPanel.addView(mTitle, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        mDivider = new View(context);
        mDivider.setBackgroundColor(Color.parseColor("#11000000"));
        mDivider.setVisibility(View.GONE);
        // A 1dp line, shown together with the title.
        mPanel.addView(mDivider, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp2px(1)));

        mMessage = new TextView(context);
        mMessage.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        mMessage.setTextColor(Color.parseColor("#333333"));
        mMessage.setPadding(padding, padding, padding, padding);
        mPanel.addView(mMessage, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        // Buttons align to the end edge; button1 is added first, so it sits before button2.
        buttons.setGravity(Gravity.END);
        buttons.setPadding(padding / 2, 0, padding / 2, padding / 2);
        mButton1 = createButton(context, buttons);
        mButton2 = createButton(context, buttons);
        mPanel.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        setContentView(mPanel);
        Window window = getWindow();
        if (window != null) {
            // A clear window background lets only the panel's rounded background show, instead of
            // a rectangle round it.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // The effect runs on every show, after the window is on screen, so the panel
                // animates from its start values.
                startEffect();
            }
        });
    }

    private TextView createButton(Context context, LinearLayout parent) {
        TextView button = new TextView(context);
        int padding = dp2px(10);
        button.setPadding(padding * 2, padding, padding * 2, padding);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        button.setTextColor(Color.parseColor("#FF5A5F"));
        button.setGravity(Gravity.CENTER);
        // Hidden until withButton1Text or withButton2Text gives it a text, so an unused button
        // takes no room.
        button.setVisibility(View.GONE);
        parent.addView(button, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return button;
    }

    public NiftyDialogBuilder withTitle(CharSequence title) {
        mTitle.setText(title);
        mTitle.setVisibility(View.VISIBLE);
        // Title and divider appear together; without a title, neither shows.
        mDivider.setVisibility(View.VISIBLE);
        return this;
    }

    public NiftyDialogBuilder withTitleColor(String colorString) {
        // Color.parseColor throws IllegalArgumentException for a string it can't read, such as a
        // colour name it doesn't know.
        mTitle.setTextColor(Color.parseColor(colorString));
        return this;
    }

    public NiftyDialogBuilder withDividerColor(String colorString) {
        mDivider.setBackgroundColor(Color.parseColor(colorString));
        return this;
    }

    public NiftyDialogBuilder withMessage(CharSequence message) {
        mMessage.setText(message);
        return this;
    }

    public NiftyDialogBuilder withMessageColor(String colorString) {
        mMessage.setTextColor(Color.parseColor(colorString));
        return this;
    }

    public NiftyDialogBuilder withDialogColor(String colorString) {
        mPanelBackground.setColor(Color.parseColor(colorString));
        return this;
    }

    public NiftyDialogBuilder isCancelableOnTouchOutside(boolean cancelable) {
        setCanceledOnTouchOutside(cancelable);
        return this;
    }

    /**
     * Length of the entering effect in milliseconds.
     */
    public NiftyDialogBuilder withDuration(int duration) {
        mDuration = duration;
        return this;
    }

    public NiftyDialogBuilder withEffect(Effectstype effect) {
        mEffect = effect;
        return this;
    }

    public NiftyDialogBuilder withButton1Text(CharSequence text) {
        mButton1.setText(text);
        mButton1.setVisibility(View.VISIBLE);
        return this;
    }

    public NiftyDialogBuilder withButton2Text(CharSequence text) {
        mButton2.setText(text);
        mButton2.setVisibility(View.VISIBLE);
        return this;
    }

    public NiftyDialogBuilder setButton1Click(View.OnClickListener listener) {
        // Only the listener runs on a click; nothing here dismisses the dialog, so it stays open
        // unless the listener closes it.
        mButton1.setOnClickListener(listener);
        return this;
    }

    public NiftyDialogBuilder setButton2Click(View.OnClickListener listener) {
        mButton2.setOnClickListener(listener);
        return this;
    }

    @Override
    protected void onStart() {
        super.onStart();
        Window window = getWindow();
        if (window != null) {
            // Example: on a 1080px-wide screen the dialog is 918px wide, and its height follows
            // the content.
            int width = (int) (getContext().getResources().getDisplayMetrics().widthPixels * 0.85f);
            window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    private void startEffect() {
        // Without withEffect nothing is animated, and the panel shows at once.
        if (mEffect == null) {
            return;
        }
        AnimatorSet set = new AnimatorSet();
        // All animators of the effect run at the same time, over the single duration set below.
        set.playTogether(mEffect.animators(mPanel));
        // A negative duration is taken as its size, so -500 runs for 500ms.
        set.setDuration(Math.abs(mDuration));
        set.start();
    }

    private int dp2px(float dp) {
        // Truncates to whole pixels, using the dialog's context set by the super constructor.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getContext().getResources().getDisplayMetrics());
    }
}
