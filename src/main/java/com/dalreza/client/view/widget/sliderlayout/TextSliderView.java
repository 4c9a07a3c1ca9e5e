/*
 * Builds a slider page once and caches it: a grey-backed ImageView filling a FrameLayout, with a
 * translucent dark bar holding one line of white description text pinned to the bottom. The bar is
 * what getDescriptionView hands to DescriptionAnimation, and bindEventAndShow attaches the click
 * listener and loads the image.
 */
package com.dalreza.client.view.widget.sliderlayout;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Slider page: the image fills the page and the description runs along its bottom on a dark band.
 */
public class TextSliderView extends BaseSliderView {
    private FrameLayout mPage;
    private LinearLayout mDescriptionLayout;

    public TextSliderView(Context context) {
        super(context);
    }

    @Override
    View getView() {
        // Built only on the first call and returned as is afterwards, so the description text is
        // read once, when the page is first created.
        if (mPage == null) {
            mPage = new FrameLayout(mContext);
            ImageView imageView = new ImageView(mContext);
            imageView.setBackgroundColor(Color.parseColor("#DDDDDD"));
            mPage.addView(imageView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));

            mDescriptionLayout = new LinearLayout(mContext);
            mDescriptionLayout.setBackgroundColor(0x77000000);
            mDescriptionLayout.setGravity(Gravity.CENTER_VERTICAL);
            // 8 dp in pixels, used for three sides; the right side gets eight times that, 64 dp.
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
                    mContext.getResources().getDisplayMetrics());
            // The right side stays clear for the page indicator.
            mDescriptionLayout.setPadding(padding, padding, padding * 8, padding);
            TextView description = new TextView(mContext);
            description.setTextColor(Color.WHITE);
            description.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            // A long description is cut to one line ending in an ellipsis.
            description.setSingleLine(true);
            description.setEllipsize(TextUtils.TruncateAt.END);
            description.setText(getDescription());
            mDescriptionLayout.addView(description);
            mPage.addView(mDescriptionLayout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

            // Called once the layout is built, so the click listener and image go onto the
            // finished page.
            bindEventAndShow(mPage, imageView);
        }
        return mPage;
    }

    @Override
    View getDescriptionView() {
        // Null until getView has run.
        return mDescriptionLayout;
    }
}
