package com.dalreza.client.view.widget.sliderlayout;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;

/**
 * One page of a SliderLayout: an image loaded from a URL, a description and a click listener that
 * is told the position given with it. Setters return the slider so they can be chained.
 */
public abstract class BaseSliderView {

    /**
     * Only CenterCrop exists. A null scale type means the image is fitted inside the view.
     */
    public enum ScaleType {
        CenterCrop
    }

    public interface OnSliderClickListener {
        void onSliderClick(BaseSliderView slider, int position);
    }

    protected Context mContext;
    private Bundle mBundle;
    private String mUrl;
    private String mDescription;
    private ScaleType mScaleType;
    private OnSliderClickListener mOnSliderClickListener;
    /**
     * Passed back to the click listener exactly as given and never checked against the slider's
     * place in its SliderLayout.
     */
    private int mPosition;

    protected BaseSliderView(Context context) {
        mContext = context;
    }

    public BaseSliderView description(String description) {
        mDescription = description;
        return this;
    }

    /**
     * Read by bindEventAndShow, so changing it afterwards does not reload an image already shown.
     */
    public BaseSliderView image(String url) {
        mUrl = url;
        return this;
    }

    public BaseSliderView setScaleType(ScaleType scaleType) {
        mScaleType = scaleType;
        return this;
    }

    /**
     * A tap on the page calls listener with this slider and position.
     */
    public BaseSliderView setOnSliderClickListener(OnSliderClickListener listener, int position) {
        mOnSliderClickListener = listener;
        mPosition = position;
        return this;
    }

    /**
     * Attaches extra data to the slider, read back with getBundle.
     */
    public BaseSliderView bundle(Bundle bundle) {
        mBundle = bundle;
        return this;
    }

    /**
     * Null until bundle is called.
     */
    public Bundle getBundle() {
        return mBundle;
    }

    protected String getDescription() {
        return mDescription;
    }

    /**
     * The page's view, created on the first call.
     */
    abstract View getView();

    /**
     * The part of the page that DescriptionAnimation moves, or null.
     */
    abstract View getDescriptionView();

    /**
     * Makes the page clickable and loads the image into target.
     */
    protected void bindEventAndShow(View page, ImageView target) {
        // The listener and position are read at click time, so setting them after the view is
        // built still takes effect.
        page.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnSliderClickListener != null) {
                    mOnSliderClickListener.onSliderClick(BaseSliderView.this, mPosition);
                }
            }
        });
        // Any scale type but CenterCrop, including none, fits the whole image inside the view.
        if (mScaleType == ScaleType.CenterCrop) {
            target.setScaleType(ImageView.ScaleType.CENTER_CROP);
        } else {
            target.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }
        // With a null or empty URL nothing is loaded, and the view shows only its own background.
        if (mUrl != null && mUrl.length() > 0) {
            DrawableRequestBuilder<String> request = Glide.with(mContext).load(mUrl);
            // Glide is given the same scaling as the view, so the loaded image is shown the way it
            // was cut.
            if (mScaleType == ScaleType.CenterCrop) {
                request = request.centerCrop();
            } else {
                request = request.fitCenter();
            }
            request.into(target);
        }
    }
}
