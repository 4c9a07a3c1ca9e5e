/*
 * Stand-in for the Flyco round view library's RoundLinearLayout (com.flyco.roundview), written from
 * CircleDetailActivity, FriendCircleAdapter and FriendCircleViewModel, which use it as a plain
 * container: a LinearLayout with a rounded background taken from its attributes (see
 * RoundViewDelegate).
 */
package com.flyco.roundview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class RoundLinearLayout extends LinearLayout {

    public RoundLinearLayout(Context context) {
        this(context, null);
    }

    public RoundLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        RoundViewDelegate.apply(this, context, attrs);
    }
}
