package com.dalreza.client.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * A RelativeLayout whose click plays a ripple spreading from the touch point over its children.
 * The OnRippleCompleteListener runs once the ripple has finished, so the action that follows (a
 * new screen, a dialog) does not cut the effect short. Plain OnClickListeners still run at once.
 * While the view is not clickable or not enabled no ripple starts and no listener runs.
 */
public class RippleView extends RelativeLayout {

    /**
     * Length of one ripple in milliseconds.
     */
    private static final int RIPPLE_DURATION = 300;

    /**
     * Alpha is set per frame in draw; only the colour is fixed here.
     */
    private final Paint ripplePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnRippleCompleteListener onCompleteListener;

    /**
     * -1 means no touch has been seen since the last click, and performClick then uses the centre.
     */
    private float touchX = -1;
    private float touchY = -1;
    private float rippleX;
    private float rippleY;
    /**
     * -1 while no ripple is showing; draw skips the circle then.
     */
    private long rippleStart = -1;

    /**
     * Clears the ripple and requests a redraw before the listener runs, so its action follows an
     * empty frame.
     */
    private final Runnable completeRunnable = new Runnable() {
        @Override
        public void run() {
            rippleStart = -1;
            invalidate();
            if (onCompleteListener != null) {
                onCompleteListener.onComplete(RippleView.this);
            }
        }
    };

    public RippleView(Context context) {
        this(context, null);
    }

    public RippleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RippleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ripplePaint.setStyle(Paint.Style.FILL);
        ripplePaint.setColor(Color.BLACK);
        // Without this a ViewGroup skips draw(), and the ripple would never be painted.
        setWillNotDraw(false);
        setClickable(true);
    }

    public void setOnRippleCompleteListener(OnRippleCompleteListener listener) {
        this.onCompleteListener = listener;
    }

    /**
     * Children see the touch as usual; the down position is kept as the ripple's centre.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Recorded here because a child that consumes the down keeps it from onTouchEvent.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            touchX = event.getX();
            touchY = event.getY();
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Reached when no child takes the touch, so the point is recorded here too.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            touchX = event.getX();
            touchY = event.getY();
        }
        return super.onTouchEvent(event);
    }

    /**
     * Starts the ripple (from the last touch, or from the centre for a click without touch) and
     * runs the click listener. The complete listener follows when the ripple ends; a second click
     * during a ripple restarts it and the listener still runs only once.
     */
    @Override
    public boolean performClick() {
        if (isEnabled() && isClickable()) {
            rippleX = touchX >= 0 ? touchX : getWidth() / 2f;
            rippleY = touchY >= 0 ? touchY : getHeight() / 2f;
            // Reset so a later click without touch, such as from a key, starts from the centre.
            touchX = -1;
            touchY = -1;
            rippleStart = SystemClock.uptimeMillis();
            // Dropping the pending runnable makes a restarted ripple end, and notify, only once.
            removeCallbacks(completeRunnable);
            postDelayed(completeRunnable, RIPPLE_DURATION);
            invalidate();
        }
        return super.performClick();
    }

    @Override
    public void draw(Canvas canvas) {
        // Painting after super puts the ripple over the children.
        super.draw(canvas);
        if (rippleStart < 0) {
            return;
        }
        // For example, 150 ms into a ripple gives a fraction of 0.5.
        float fraction = (SystemClock.uptimeMillis() - rippleStart) / (float) RIPPLE_DURATION;
        if (fraction > 1f) {
            fraction = 1f;
        }
        // Reaches the farthest corner so the circle covers the view at the end. A 200x100 view
        // touched at (50, 20) gives hypot(150, 80) = 170.
        float maxRadius = (float) Math.hypot(Math.max(rippleX, getWidth() - rippleX),
                Math.max(rippleY, getHeight() - rippleY));
        // Fades from alpha 60 to 0 as it grows.
        ripplePaint.setAlpha((int) (60 * (1f - fraction)));
        canvas.drawCircle(rippleX, rippleY, maxRadius * fraction, ripplePaint);
        // Frames stop at full size; completeRunnable then clears the ripple.
        if (fraction < 1f) {
            postInvalidateOnAnimation();
        }
    }

    public interface OnRippleCompleteListener {
        void onComplete(RippleView rippleView);
    }
}
