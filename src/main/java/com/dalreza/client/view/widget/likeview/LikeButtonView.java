/*
 * Builds a ten-point star outline whenever the view's size changes and paints it in onDraw,
 * stroked and grey while unchecked or filled and coloured while checked. performClick ties the two
 * together: it flips the checked flag, which triggers a redraw, restarts a scale bounce and then
 * runs both the view's ordinary click listener and the like listener.
 */
package com.dalreza.client.view.widget.likeview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * A star-shaped like button: outlined while not liked, filled once liked. A click flips the state,
 * gives the star a short bounce and then tells the like click listener, which reads the new state
 * through its own bookkeeping.
 */
public class LikeButtonView extends View {

    private static final int COLOR_LIKED = Color.rgb(255, 193, 7);
    private static final int COLOR_NOT_LIKED = Color.rgb(170, 170, 170);

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path star = new Path();
    private boolean checked;
    private View.OnClickListener onLikeClickListener;

    public LikeButtonView(Context context) {
        this(context, null);
    }

    public LikeButtonView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LikeButtonView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The stroke is 1.5dp, so 3px at density 2; onSizeChanged subtracts it from the outer
        // radius so the stroke stays inside the view's bounds.
        paint.setStrokeWidth(getResources().getDisplayMetrics().density * 1.5f);
        paint.setStrokeJoin(Paint.Join.ROUND);
        setClickable(true);
    }

    public void setChecked(boolean checked) {
        // Setting the value the view already has causes no redraw.
        if (this.checked != checked) {
            this.checked = checked;
            invalidate();
        }
    }

    public void setOnLikeClickListener(View.OnClickListener listener) {
        this.onLikeClickListener = listener;
    }

    @Override
    public boolean performClick() {
        // The flag flips before either listener runs, so both see the new state.
        setChecked(!checked);
        // Cancelling first lets a quick second click restart the bounce from 0.7 instead of
        // fighting the running animation.
        animate().cancel();
        setScaleX(0.7f);
        setScaleY(0.7f);
        animate().scaleX(1f).scaleY(1f).setDuration(250).start();
        // super.performClick returns true only if an OnClickListener ran; having a like listener
        // also makes the click count as handled.
        boolean handled = super.performClick();
        if (onLikeClickListener != null) {
            onLikeClickListener.onClick(this);
            handled = true;
        }
        return handled;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        star.reset();
        float cx = w / 2f;
        float cy = h / 2f;
        // For a 48x40 view at 3px stroke, outer is 40/2 - 3 = 17 and inner is 17 * 0.45 = 7.65.
        float outer = Math.min(w, h) / 2f - paint.getStrokeWidth();
        float inner = outer * 0.45f;
        for (int i = 0; i < 10; i++) {
            // Points are 36 degrees apart, starting at -90 degrees so that point 0 is straight up;
            // even points are tips and odd points are notches.
            double angle = Math.PI / 5 * i - Math.PI / 2;
            float r = i % 2 == 0 ? outer : inner;
            float x = cx + (float) (r * Math.cos(angle));
            float y = cy + (float) (r * Math.sin(angle));
            if (i == 0) {
                star.moveTo(x, y);
            } else {
                star.lineTo(x, y);
            }
        }
        star.close();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setColor(checked ? COLOR_LIKED : COLOR_NOT_LIKED);
        // FILL_AND_STROKE fills the star and also paints the stroke width around it, so the
        // checked star has the same edge as the outline.
        paint.setStyle(checked ? Paint.Style.FILL_AND_STROKE : Paint.Style.STROKE);
        canvas.drawPath(star, paint);
    }
}
