package com.dalreza.client.view.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.Button;

/**
 * A flat button that stands on a thin shadow edge. The background given in the layout is the
 * button's face; while pressed the face sinks onto the shadow, so the press is seen as the button
 * moving down.
 */
public class FButton extends Button {

    /**
     * null when the view has no background; then no shadow is added and presses change nothing.
     */
    private LayerDrawable layers;
    private int shadowHeight;

    public FButton(Context context) {
        this(context, null);
    }

    public FButton(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.buttonStyle);
    }

    public FButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // 3dp in pixels, e.g. 9 at density 3.0; it is the shadow depth, corner radius and extra
        // bottom padding.
        shadowHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3,
                getResources().getDisplayMetrics());
        Drawable face = getBackground();
        if (face == null) {
            return;
        }
        GradientDrawable shadow = new GradientDrawable();
        shadow.setColor(Color.argb(70, 0, 0, 0));
        shadow.setCornerRadius(shadowHeight);
        layers = new LayerDrawable(new Drawable[]{shadow, face});
        // The shadow is inset from the top and the face from the bottom, so a strip of shadow
        // shows below the face.
        layers.setLayerInset(0, 0, shadowHeight, 0, 0);
        layers.setLayerInset(1, 0, 0, 0, shadowHeight);
        setBackground(layers);
        setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), getPaddingBottom() + shadowHeight);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        if (layers == null) {
            return;
        }
        boolean down = isPressed();
        layers.setLayerInset(1, 0, down ? shadowHeight : 0, 0, down ? 0 : shadowHeight);
        // New insets take effect when the bounds are laid out again.
        Rect bounds = layers.copyBounds();
        // Drawable.setBounds reacts only to changed bounds, so they go to empty first and then
        // back.
        layers.setBounds(0, 0, 0, 0);
        layers.setBounds(bounds);
        invalidate();
    }
}
