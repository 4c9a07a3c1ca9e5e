package com.dalreza.client.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The row of page dots under a pager: one grey dot per page, centred, and a white dot that slides
 * between them as the pages are swiped, following the swipe offset.
 */
public class NavPointView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int count;
    /**
     * Position of the white dot in pages, e.g. 1.5 halfway between the second and third dot.
     */
    private float selected;

    public NavPointView(Context context) {
        this(context, null);
    }

    public NavPointView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NavPointView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setCount(int count) {
        this.count = count;
        // When count shrinks, the white dot is kept on a real dot; a count of 0 puts it at 0.
        if (selected > Math.max(0, count - 1)) {
            selected = Math.max(0, count - 1);
        }
        invalidate();
    }

    /**
     * @param position       the page shown at the left during a swipe
     * @param positionOffset how far, from 0 to 1, the swipe has gone towards the next page
     */
    public void selectAnimation(int position, float positionOffset) {
        selected = position + positionOffset;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (count <= 0) {
            return;
        }
        // The radius is 4dp, but never more than half the view height. Centres are 4 radii apart.
        float radius = Math.min(getHeight() / 2f, 4 * getResources().getDisplayMetrics().density);
        float gap = radius * 4;
        // Centres the row: e.g. width 200, radius 8 (gap 32) and 3 dots give centres at 68, 100
        // and 132.
        float first = getWidth() / 2f - gap * (count - 1) / 2f;
        float cy = getHeight() / 2f;
        paint.setColor(Color.argb(120, 0, 0, 0));
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(first + gap * i, cy, radius, paint);
        }
        paint.setColor(Color.WHITE);
        // A fractional selected draws between dots, e.g. 1.5 midway between the second and third.
        canvas.drawCircle(first + gap * selected, cy, radius, paint);
    }
}
