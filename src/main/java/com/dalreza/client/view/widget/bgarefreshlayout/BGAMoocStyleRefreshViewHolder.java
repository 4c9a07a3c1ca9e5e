/*
 * Supplies the pull-to-refresh header: a padded row holding one round WaveView, which is built
 * once and then reused. The refresh layout drives it through the state callbacks. handleScale
 * raises the wave and grows the badge with the pull, release-refresh fills it, refreshing fixes it
 * at a partial level and starts the wave rolling, and idle or end stops the roll. Every callback
 * uses mWaveView, so getRefreshHeaderView must have been called before any of them.
 */
package com.dalreza.client.view.widget.bgarefreshlayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.v4.view.ViewCompat;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Refresh header with a round badge that fills with a wave as the header is pulled down; while
 * refreshing the wave keeps rolling until the refresh ends.
 */
public class BGAMoocStyleRefreshViewHolder extends BGARefreshViewHolder {
    private LinearLayout mRefreshHeaderView;
    private WaveView mWaveView;

    public BGAMoocStyleRefreshViewHolder(Context context, boolean isLoadingMoreEnabled) {
        super(context, isLoadingMoreEnabled);
    }

    @Override
    public View getRefreshHeaderView() {
        // Built lazily on the first call; later calls return the same view, so the layout always
        // measures one header.
        if (mRefreshHeaderView == null) {
            mRefreshHeaderView = new LinearLayout(mContext);
            mRefreshHeaderView.setGravity(Gravity.CENTER);
            // The vertical padding adds to the header's measured height, which the layout uses as
            // the distance a pull must reach to trigger a refresh.
            int padding = dp2px(12);
            mRefreshHeaderView.setPadding(0, padding, 0, padding);
            mRefreshHeaderView.setBackgroundColor(Color.parseColor("#F5F5F5"));
            mWaveView = new WaveView(mContext);
            int size = dp2px(40);
            mRefreshHeaderView.addView(mWaveView, new LinearLayout.LayoutParams(size, size));
        }
        return mRefreshHeaderView;
    }

    @Override
    public void handleScale(float scale, int moveYDistance) {
        mWaveView.setLevel(scale);
        // The badge grows from half size to full: scale 0 gives 0.5, scale 0.4 gives 0.7 and scale
        // 1 gives 1.
        float viewScale = 0.5f + 0.5f * scale;
        ViewCompat.setScaleX(mWaveView, viewScale);
        ViewCompat.setScaleY(mWaveView, viewScale);
    }

    @Override
    public void changeToIdle() {
        mWaveView.setRolling(false);
        mWaveView.setLevel(0f);
    }

    @Override
    public void changeToPullDown() {
        mWaveView.setRolling(false);
    }

    @Override
    public void changeToReleaseRefresh() {
        mWaveView.setLevel(1f);
    }

    @Override
    public void changeToRefreshing() {
        // Full size is set directly, so the badge is whole while refreshing whatever the last pull
        // scale was.
        ViewCompat.setScaleX(mWaveView, 1f);
        ViewCompat.setScaleY(mWaveView, 1f);
        // Refreshing shows a fixed partial fill; only the phase moves while the wave is rolling.
        mWaveView.setLevel(0.6f);
        mWaveView.setRolling(true);
    }

    @Override
    public void onEndRefreshing() {
        mWaveView.setRolling(false);
    }

    /**
     * A circle whose lower part, up to level (0 to 1), is filled with a sine wave.
     */
    private static class WaveView extends View {
        private final Paint mBackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint mWavePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Path mClipPath = new Path();
        private final Path mWavePath = new Path();
        private float mLevel;
        private float mPhase;
        private boolean mRolling;

        WaveView(Context context) {
            super(context);
            mBackPaint.setColor(Color.parseColor("#DDDDDD"));
            mWavePaint.setColor(Color.parseColor("#FF7A5C"));
        }

        void setLevel(float level) {
            // Clamped to 0..1 so the surface stays inside the view; level 1 puts the wave's mean
            // line at the top edge.
            mLevel = Math.max(0f, Math.min(1f, level));
            invalidate();
        }

        void setRolling(boolean rolling) {
            mRolling = rolling;
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            int w = getWidth();
            int h = getHeight();
            if (w == 0 || h == 0) {
                return;
            }
            float radius = Math.min(w, h) / 2f;
            // The wave path spans the whole width, so clipping to the circle keeps both the back
            // and the wave inside the badge. save and restore limit the clip to this draw.
            mClipPath.reset();
            mClipPath.addCircle(w / 2f, h / 2f, radius, Path.Direction.CW);
            canvas.save();
            canvas.clipPath(mClipPath);
            canvas.drawCircle(w / 2f, h / 2f, radius, mBackPaint);

            // The mean water line is measured from the top: for h = 40 and level 0.6, surface =
            // 16, and the wave swings 2.4 px above and below it.
            float surface = h * (1f - mLevel);
            float amplitude = h * 0.06f;
            mWavePath.reset();
            mWavePath.moveTo(0, h);
            // One full sine period is drawn across the width, sampled every 2 px. The path then
            // closes along the bottom edge, so everything below the curve is filled.
            for (int x = 0; x <= w; x += 2) {
                double angle = 2 * Math.PI * x / w + mPhase;
                mWavePath.lineTo(x, (float) (surface + amplitude * Math.sin(angle)));
            }
            mWavePath.lineTo(w, h);
            mWavePath.close();
            canvas.drawPath(mWavePath, mWavePaint);
            canvas.restore();

            // While rolling, each frame moves the phase by 0.2 rad and schedules another frame, so
            // the wave keeps shifting until setRolling(false). Stopping leaves the phase where it
            // is.
            if (mRolling) {
                mPhase += 0.2f;
                ViewCompat.postInvalidateOnAnimation(this);
            }
        }
    }
}
