package com.dalreza.client.view.widget;

import android.content.Context;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * A TextView that fits its whole text into the number of lines set with setLineCounts: the text
 * keeps the size from the layout when it fits, and is made just small enough to fit otherwise.
 */
public class CalculateTextSizeView extends TextView {

    /**
     * Smallest size the text is shrunk to, in pixels.
     */
    private final float minTextSize;
    /**
     * The size set in the layout; the text never grows past it.
     */
    private final float maxTextSize;
    private int lineCounts;

    public CalculateTextSizeView(Context context) {
        this(context, null);
    }

    public CalculateTextSizeView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public CalculateTextSizeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Read after super() has applied the layout's text size. Later setTextSize calls here do
        // not change this value.
        maxTextSize = getTextSize();
        // A 6 sp floor. For example, density 3 at normal font scale gives 18 px.
        minTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 6, getResources().getDisplayMetrics());
    }

    /**
     * 0 or a negative value turns off fitting. setMaxLines cuts off text that still does not fit
     * at the minimum size.
     */
    public void setLineCounts(int lineCounts) {
        this.lineCounts = lineCounts;
        setMaxLines(lineCounts);
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int available = MeasureSpec.getSize(widthMeasureSpec) - getCompoundPaddingLeft() - getCompoundPaddingRight();
        // Fitting needs a definite width. An UNSPECIFIED width, or padding wider than the view,
        // keeps the current size.
        if (lineCounts > 0 && widthMode != MeasureSpec.UNSPECIFIED && available > 0) {
            // Fitting always starts from the layout size, so text that shrank can grow back when
            // it gets shorter.
            float size = fittingSize(getText(), available);
            // setTextSize asks for a new layout, so it is called only when the size actually
            // changes.
            if (size != getTextSize()) {
                setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * The largest size, up to the layout's, at which the text breaks into no more than lineCounts
     * lines of the given width.
     */
    private float fittingSize(CharSequence text, int width) {
        // A copy, so measuring at trial sizes does not change the paint the view draws with.
        TextPaint paint = new TextPaint(getPaint());
        if (linesAt(paint, text, width, maxTextSize) <= lineCounts) {
            return maxTextSize;
        }
        float low = minTextSize;
        float high = maxTextSize;
        // Bisect until the range is under 0.5 px. For example, 12 to 48 px takes 7 halvings. low
        // always fits, except at the floor.
        while (high - low > 0.5f) {
            float mid = (low + high) / 2f;
            if (linesAt(paint, text, width, mid) <= lineCounts) {
                low = mid;
            } else {
                high = mid;
            }
        }
        // When even minTextSize is too large, it is returned anyway and the extra lines are cut by
        // setMaxLines.
        return low;
    }

    private int linesAt(TextPaint paint, CharSequence text, int width, float size) {
        paint.setTextSize(size);
        StaticLayout layout = new StaticLayout(text, paint, width, Layout.Alignment.ALIGN_NORMAL,
                getLineSpacingMultiplier(), getLineSpacingExtra(), getIncludeFontPadding());
        return layout.getLineCount();
    }
}
