package com.dalreza.client.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The picture of a chat image that is being sent. setProgress(0..100) lays a dark veil over the
 * part of the picture not yet uploaded, from the top down, with the percentage in the middle;
 * setProgress(-1) marks the upload done and shows the picture plain.
 */
public class ProcessImageView extends ImageView {

    private final Paint veilPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * -1 before the first setProgress too, so a new view shows the picture plain.
     */
    private int progress = -1;

    public ProcessImageView(Context context) {
        this(context, null);
    }

    public ProcessImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProcessImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        veilPaint.setColor(Color.argb(150, 0, 0, 0));
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
    }

    /**
     * @param progress upload progress from 0 to 100, or -1 once the upload has finished
     */
    public void setProgress(int progress) {
        // Negative becomes -1 and above 100 becomes 100, so onDraw sees only -1 or 0..100.
        this.progress = progress < 0 ? -1 : Math.min(progress, 100);
        // postInvalidate, unlike invalidate, may be called from any thread.
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (progress < 0) {
            return;
        }
        int width = getWidth();
        int height = getHeight();
        // E.g. height 200 at 30% gives a veil from y=0 to y=140; at 100 there is no veil but
        // "100%" still shows.
        float veilBottom = height * (100 - progress) / 100f;
        canvas.drawRect(0, 0, width, veilBottom, veilPaint);
        float baseline = height / 2f - (textPaint.descent() + textPaint.ascent()) / 2f;
        canvas.drawText(progress + "%", width / 2f, baseline, textPaint);
    }
}
