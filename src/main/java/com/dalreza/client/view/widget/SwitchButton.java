/*
 * Draws an on/off switch from one boolean: the track takes the open or closed color, and the white
 * knob sits at the right end when opened and at the left end when closed. A click flips the state
 * through setOpened before the normal click handling, so click listeners already see the new
 * state.
 */
package com.dalreza.client.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * An on/off switch drawn as a rounded track with a round knob. A click flips it; setOpened sets it
 * from code.
 */
public class SwitchButton extends View {

    private static final int COLOR_OPENED = Color.rgb(76, 217, 100);
    private static final int COLOR_CLOSED = Color.rgb(220, 220, 220);

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF track = new RectF();
    private boolean opened;

    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwitchButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setClickable(true);
    }

    /**
     * Redraws only on a real change, so setting the current value again does nothing.
     */
    public void setOpened(boolean opened) {
        if (this.opened != opened) {
            this.opened = opened;
            invalidate();
        }
    }

    @Override
    public boolean performClick() {
        setOpened(!opened);
        return super.performClick();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The drawing area is the view minus its padding; a view with no room inside its padding
        // draws nothing.
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        if (w <= 0 || h <= 0) {
            return;
        }
        float left = getPaddingLeft();
        float top = getPaddingTop();
        // Half the inner height makes both track ends full semicircles: a track 40 px high gets
        // radius 20.
        float radius = h / 2f;
        track.set(left, top, left + w, top + h);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(opened ? COLOR_OPENED : COLOR_CLOSED);
        canvas.drawRoundRect(track, radius, radius, paint);

        // The knob is smaller than the track's end radius by 8% of the height, which leaves a ring
        // of track color around it. For h = 40 the knob radius is 20 - 3.2 = 16.8.
        float knobRadius = radius - h * 0.08f;
        // The knob centre sits one radius in from the chosen end, so it lines up with that end's
        // semicircle.
        float cx = opened ? left + w - radius : left + radius;
        paint.setColor(Color.WHITE);
        canvas.drawCircle(cx, top + radius, knobRadius, paint);
    }
}
