/*
 * Draws a refresh header: the whole view is filled with the back colour, and a fore-colour circle
 * sits at its centre. The circle's radius is capped at a quarter of the current height, so it
 * grows as the header opens. setRefreshing(true) adds a 270-degree arc round the circle, and
 * onDraw moves it on each frame by asking for the next animation frame. setRefreshing(false) ends
 * that loop on the next draw. The colour and radius setters redraw at once.
 */
package com.dalreza.client.view.widget.circlerefreshlayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * Refresh header: a band of the back colour with a small circle of the fore colour in its middle.
 * While refreshing, an arc of the fore colour runs round the circle until refreshing stops.
 */
public class AnimationView extends View {
    /**
     * Height asked for when the parent leaves the height open; resolveSize gives way to an exact
     * height, such as the one CircleRefreshLayout sets through layout params.
     */
    private static final int DEFAULT_HEIGHT_DP = 56;

    private final Paint mBackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mForePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mArcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mArcRect = new RectF();
    /**
     * Circle radius in pixels, converted from dp by setRadius; it is only an upper bound on the
     * drawn radius.
     */
    private float mRadius;
    private boolean mRefreshing;
    /**
     * Start angle of the arc in degrees, kept in the range 0 to 359.
     */
    private float mArcStart;

    public AnimationView(Context context) {
        this(context, null);
    }

    public AnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mBackPaint.setStyle(Paint.Style.FILL);
        mForePaint.setStyle(Paint.Style.FILL);
        mArcPaint.setStyle(Paint.Style.STROKE);
        mArcPaint.setStrokeCap(Paint.Cap.ROUND);
        mArcPaint.setStrokeWidth(dp2px(2));
        setAniBackColor(0xff8b90af);
        setAniForeColor(0xffffffff);
        setRadius(6);
    }

    public void setAniBackColor(int color) {
        mBackPaint.setColor(color);
        invalidate();
    }

    public void setAniForeColor(int color) {
        mForePaint.setColor(color);
        mArcPaint.setColor(color);
        invalidate();
    }

    /**
     * Radius of the middle circle, in dp.
     */
    public void setRadius(int radius) {
        mRadius = dp2px(radius);
        invalidate();
    }

    public void setRefreshing(boolean refreshing) {
        mRefreshing = refreshing;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = resolveSize((int) dp2px(DEFAULT_HEIGHT_DP), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        canvas.drawRect(0, 0, w, h, mBackPaint);
        // A collapsed header shows nothing beyond the empty fill, and returning here also skips
        // scheduling the next arc frame.
        if (h == 0) {
            return;
        }
        float cx = w / 2f;
        float cy = h / 2f;
        // A short header shows a smaller circle, so the circle grows as the header is pulled.
        float radius = Math.min(mRadius, h / 4f);
        // With the default 6dp radius and a 56dp height the cap is 14dp, so the full 6dp shows; at
        // a 16dp height the circle is held to 4dp.
        canvas.drawCircle(cx, cy, radius, mForePaint);
        if (mRefreshing) {
            // The arc's circle is 2.2 times the dot's radius, 13.2dp for a 6dp dot, which leaves a
            // gap between dot and arc.
            float ring = radius * 2.2f;
            mArcRect.set(cx - ring, cy - ring, cx + ring, cy + ring);
            canvas.drawArc(mArcRect, mArcStart, 270, false, mArcPaint);
            // At 8 degrees per frame the arc makes one full turn every 45 frames; requesting
            // another frame keeps the loop running while mRefreshing is true.
            mArcStart = (mArcStart + 8) % 360;
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    private float dp2px(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }
}
