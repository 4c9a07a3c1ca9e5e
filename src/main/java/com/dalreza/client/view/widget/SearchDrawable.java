package com.dalreza.client.view.widget;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * A magnifying glass that draws itself in as its phase runs from 0 to 1: the lens circle is traced
 * during the first part of the phase and the handle grows out of it during the rest. The search
 * screen drives the phase from its start animation.
 */
public class SearchDrawable extends Drawable {

    /**
     * Share of the phase spent tracing the lens; the rest draws the handle.
     */
    private static final float LENS_SHARE = 0.7f;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF lens = new RectF();
    private float phase;

    public SearchDrawable() {
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setPhase(float phase) {
        // Clamped so lensPart and handlePart stay within 0 to 1.
        this.phase = Math.max(0f, Math.min(1f, phase));
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        float size = Math.min(bounds.width(), bounds.height());
        // Empty bounds draw nothing and avoid a zero stroke.
        if (size <= 0) {
            return;
        }
        paint.setStrokeWidth(size * 0.08f);
        float radius = size * 0.3f;
        // Moved up and left by a tenth of the size to leave room for the handle at the lower
        // right.
        float cx = bounds.left + bounds.width() / 2f - size * 0.1f;
        float cy = bounds.top + bounds.height() / 2f - size * 0.1f;
        lens.set(cx - radius, cy - radius, cx + radius, cy + radius);

        // Phase 0.35 gives lensPart 0.5, a half circle; the lens is whole from 0.7 on.
        float lensPart = Math.min(1f, phase / LENS_SHARE);
        // The circle starts where the handle leaves it, at the lower right.
        canvas.drawArc(lens, 45f, 360f * lensPart, false, paint);

        if (phase > LENS_SHARE) {
            // Phase 0.85 gives handlePart 0.5, a handle half its full length.
            float handlePart = (phase - LENS_SHARE) / (1f - LENS_SHARE);
            // cos 45°, so the handle leaves the lens on the lower-right diagonal.
            float diagonal = (float) (Math.sqrt(0.5));
            float startX = cx + radius * diagonal;
            float startY = cy + radius * diagonal;
            float length = size * 0.3f * handlePart;
            canvas.drawLine(startX, startY, startX + length * diagonal, startY + length * diagonal, paint);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // Only the stroke is painted, so the rest of the bounds stays transparent.
        return PixelFormat.TRANSLUCENT;
    }
}
