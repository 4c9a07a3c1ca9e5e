/*
 * Part of the stand-in for the Flyco round view library (com.flyco.roundview): reads the round
 * layouts' attributes (res/values/stubs.xml: roundViewBackgroundColor, roundViewCornerRadius,
 * roundViewStrokeWidth, roundViewStrokeColor) and gives the view a rounded background. Without a
 * background colour attribute, a plain colour background set on the view is kept and rounded.
 */
package com.flyco.roundview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;

import com.dalreza.client.R;

final class RoundViewDelegate {

    private RoundViewDelegate() {
    }

    static void apply(View view, Context context, AttributeSet attrs) {
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.RoundViewStub);
        try {
            Drawable current = view.getBackground();
            int fallback = current instanceof ColorDrawable ? ((ColorDrawable) current).getColor() : Color.TRANSPARENT;
            boolean hasColor = array.hasValue(R.styleable.RoundViewStub_roundViewBackgroundColor);
            int color = array.getColor(R.styleable.RoundViewStub_roundViewBackgroundColor, fallback);
            float radius = array.getDimension(R.styleable.RoundViewStub_roundViewCornerRadius, 0);
            int strokeWidth = array.getDimensionPixelSize(R.styleable.RoundViewStub_roundViewStrokeWidth, 0);
            int strokeColor = array.getColor(R.styleable.RoundViewStub_roundViewStrokeColor, Color.TRANSPARENT);
            if (!hasColor && radius == 0 && strokeWidth == 0) {
                return;
            }
            if (!hasColor && current != null && !(current instanceof ColorDrawable)) {
                return;
            }
            GradientDrawable background = new GradientDrawable();
            background.setColor(color);
            background.setCornerRadius(radius);
            if (strokeWidth > 0) {
                background.setStroke(strokeWidth, strokeColor);
            }
            view.setBackground(background);
        } finally {
            array.recycle();
        }
    }
}
