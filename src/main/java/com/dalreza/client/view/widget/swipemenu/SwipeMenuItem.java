package com.dalreza.client.view.widget.swipemenu;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

/**
 * One button of a swipe menu: a title on a background, of a set width in pixels.
 */
public class SwipeMenuItem {
    private final Context mContext;
    private String mTitle;
    /**
     * 0 keeps the TextView's default text size.
     */
    private int mTitleSize;
    /**
     * 0 by default, which is fully transparent.
     */
    private int mTitleColor;
    private Drawable mBackground;
    /**
     * 0 by default. A menu whose items are all 0 wide cannot be swiped open.
     */
    private int mWidth;

    public SwipeMenuItem(Context context) {
        mContext = context;
    }

    /**
     * The background, from a drawable or colour resource.
     */
    public void setBackground(int resId) {
        // Resolved at once with this item's context.
        mBackground = ContextCompat.getDrawable(mContext, resId);
    }

    public void setWidth(int width) {
        mWidth = width;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    /**
     * Title size in sp.
     */
    public void setTitleSize(int titleSize) {
        mTitleSize = titleSize;
    }

    public void setTitleColor(int titleColor) {
        mTitleColor = titleColor;
    }

    String getTitle() {
        return mTitle;
    }

    int getTitleSize() {
        return mTitleSize;
    }

    int getTitleColor() {
        return mTitleColor;
    }

    Drawable getBackground() {
        return mBackground;
    }

    int getWidth() {
        return mWidth;
    }
}
