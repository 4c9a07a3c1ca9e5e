package com.dalreza.client.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * A FrameLayout that draws a ripple over its content from the point where it is pressed. Clicks
 * are the layout's own: its OnClickListener runs as for any view, and callers that open a screen
 * delay that a little so the ripple can be seen.
 */
public class MaterialRippleLayout extends FrameLayout {

    private static final int RIPPLE_DURATION = 350;

    private final Paint ripplePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float rippleX;
    private float rippleY;
    /**
     * -1 means no ripple is running; otherwise the uptime when the last press began.
     */
    private long rippleStart = -1;

    public MaterialRippleLayout(Context context) {
        this(context, null);
    }

    public MaterialRippleLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MaterialRippleLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ripplePaint.setStyle(Paint.Style.FILL);
        ripplePaint.setColor(Color.BLACK);
        // Without this a FrameLayout with no background skips draw(), and no ripple is painted.
        setWillNotDraw(false);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // A new press restarts the ripple from its own point.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && isEnabled() && isClickable()) {
            rippleX = event.getX();
            rippleY = event.getY();
            rippleStart = SystemClock.uptimeMillis();
            invalidate();
        }
        // The ripple never consumes the event; children and click handling still get it.
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        if (rippleStart < 0) {
            return;
        }
        float fraction = (SystemClock.uptimeMillis() - rippleStart) / (float) RIPPLE_DURATION;
        if (fraction >= 1f) {
            rippleStart = -1;
            return;
        }
        // Radius to the farthest corner, e.g. a press at (30,40) in 100x100 gives hypot(70,60) ≈
        // 92.2.
        float maxRadius = (float) Math.hypot(Math.max(rippleX, getWidth() - rippleX),
                Math.max(rippleY, getHeight() - rippleY));
        ripplePaint.setAlpha((int) (50 * (1f - fraction)));
        canvas.drawCircle(rippleX, rippleY, maxRadius * fraction, ripplePaint);
        // Redraws each frame until the 350 ms are over.
        postInvalidateOnAnimation();
    }
}
