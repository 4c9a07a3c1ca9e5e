/*
 * Lays out a shape view, a shadow and a text vertically in the constructor. A single repeating
 * ValueAnimator drives the shape's height, rotation and the shadow's width, and a repeat listener
 * swaps the shape at each landing. The animator is created only while the view is attached and
 * shown, and is cancelled and dropped otherwise. updateAnimation is the single switch that decides
 * which of these applies.
 */
package com.dalreza.client.view.widget.loadinganim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Loading indicator: a shape that bounces over its shadow, turning into the next shape (circle,
 * square, triangle) each time it lands, above a loading text. It moves only while shown.
 */
public class LoadingView extends LinearLayout {
    private static final int BOUNCE_DURATION = 500;

    private final ShapeView mShapeView;
    private final View mShadowView;
    private final TextView mTextView;
    private final float mBounceHeight;
    private ValueAnimator mAnimator;

    public LoadingView(Context context) {
        this(context, null);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        // 40dp of rise; the same amount is used as the shape's top margin.
        mBounceHeight = dp2px(40);

        int shapeSize = (int) dp2px(24);
        mShapeView = new ShapeView(context);
        LayoutParams shapeParams = new LayoutParams(shapeSize, shapeSize);
        // The top margin reserves the space the shape rises into, so at the top of the bounce it
        // stays inside this layout.
        shapeParams.topMargin = (int) mBounceHeight;
        addView(mShapeView, shapeParams);

        mShadowView = new View(context);
        GradientDrawable shadow = new GradientDrawable();
        shadow.setShape(GradientDrawable.OVAL);
        shadow.setColor(0x33000000);
        // A translucent black oval as wide as the shape and 4dp tall.
        mShadowView.setBackgroundDrawable(shadow);
        LayoutParams shadowParams = new LayoutParams(shapeSize, (int) dp2px(4));
        shadowParams.topMargin = (int) dp2px(4);
        addView(mShadowView, shadowParams);

        mTextView = new TextView(context);
        mTextView.setTextColor(Color.parseColor("#666666"));
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mTextView.setText("加载中...");
        LayoutParams textParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textParams.topMargin = (int) dp2px(10);
        addView(mTextView, textParams);
    }

    public void setLoadingText(CharSequence text) {
        mTextView.setText(text);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        updateAnimation();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancels and drops the animator so it stops running once the view has left the window.
        stopAnimation();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // This also fires for changes on an ancestor (changedView may not be this view); isShown
        // in updateAnimation checks the whole chain.
        updateAnimation();
    }

    private void updateAnimation() {
        // A null window token means the view is not attached, since visibility changes can arrive
        // before attachment.
        if (getWindowToken() != null && isShown()) {
            startAnimation();
        } else {
            stopAnimation();
        }
    }

    private void startAnimation() {
        // Attach and visibility callbacks can both ask to start, and this guard keeps it to one
        // animator.
        if (mAnimator != null) {
            return;
        }
        mAnimator = ValueAnimator.ofFloat(0f, 1f);
        mAnimator.setDuration(BOUNCE_DURATION);
        // Each 500ms cycle alternates direction: 0 to 1 rises and the next cycle, 1 to 0, falls,
        // so one full bounce takes 1000ms.
        mAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mAnimator.setRepeatMode(ValueAnimator.REVERSE);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // 0 is on the ground, 1 at the top of the bounce.
                float height = (Float) animation.getAnimatedValue();
                // Negative translation moves up; at 0.5 the shape is 20dp up and turned 90
                // degrees.
                mShapeView.setTranslationY(-mBounceHeight * height);
                mShapeView.setRotation(180f * height);
                // The shadow shrinks from full width on the ground to 0.4 at the top of the
                // bounce.
                float shadowScale = 1f - 0.6f * height;
                mShadowView.setScaleX(shadowScale);
            }
        });
        mAnimator.addListener(new AnimatorListenerAdapter() {
            // Starts true because the first cycle rises; onAnimationRepeat fires at each reversal,
            // so after the toggle true means a falling cycle has just ended.
            private boolean mGoingUp = true;

            @Override
            public void onAnimationRepeat(Animator animation) {
                mGoingUp = !mGoingUp;
                if (mGoingUp) {
                    // It has just landed: take off as the next shape.
                    mShapeView.nextShape();
                }
            }
        });
        mAnimator.start();
    }

    private void stopAnimation() {
        if (mAnimator != null) {
            mAnimator.cancel();
            // Nulling lets the next startAnimation build a fresh animator that starts on the
            // ground with a fresh going-up flag.
            mAnimator = null;
        }
    }

    private float dp2px(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    /**
     * Draws a circle, a square or a triangle, each in its own colour.
     */
    private static class ShapeView extends View {
        /**
         * Indexed by shape: circle, square, triangle.
         */
        private static final int[] COLORS = {0xFFE84E40, 0xFF5677FC, 0xFFFFC107};
        private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Path mPath = new Path();
        private int mShape;

        ShapeView(Context context) {
            super(context);
        }

        void nextShape() {
            // Cycles 0, 1, 2, 0.
            mShape = (mShape + 1) % 3;
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float w = getWidth();
            float h = getHeight();
            mPaint.setColor(COLORS[mShape]);
            if (mShape == 0) {
                canvas.drawCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, mPaint);
            } else if (mShape == 1) {
                canvas.drawRect(0, 0, w, h, mPaint);
            } else {
                mPath.reset();
                // Apex at the top centre, base along the bottom edge.
                mPath.moveTo(w / 2f, 0);
                mPath.lineTo(w, h);
                mPath.lineTo(0, h);
                mPath.close();
                canvas.drawPath(mPath, mPaint);
            }
        }
    }
}
