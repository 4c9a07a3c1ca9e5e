/*
 * Stand-in for the Flyco round view library's RoundRelativeLayout (com.flyco.roundview), written from
 * GroupListAdapter, which uses it as a plain container: a RelativeLayout with a rounded
 * background taken from its attributes (see RoundViewDelegate).
 */
package com.flyco.roundview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class RoundRelativeLayout extends RelativeLayout {

    public RoundRelativeLayout(Context context) {
        this(context, null);
    }

    public RoundRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        RoundViewDelegate.apply(this, context, attrs);
    }
}
