package com.dalreza.client.view.widget.sliderlayout;

import android.view.View;

/**
 * Slider page change effect: the description of the page coming in is hidden while the pages
 * move and then slides up into place from the bottom edge.
 */
public class DescriptionAnimation {
    /**
     * Milliseconds of the slide.
     */
    private static final int DURATION = 400;

    /**
     * The next page is about to move in: its description waits out of sight.
     */
    void onPrepareNextItemShowInScreen(View descriptionView) {
        if (descriptionView != null) {
            // Stops a slide still running from a previous appearance before the view is hidden.
            descriptionView.animate().cancel();
            descriptionView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The page is in place: its description slides up from below.
     */
    void onNextItemAppear(View descriptionView) {
        if (descriptionView == null) {
            return;
        }
        descriptionView.setVisibility(View.VISIBLE);
        // Starts one own height down. A view not yet laid out has height 0 and shows no slide.
        descriptionView.setTranslationY(descriptionView.getHeight());
        descriptionView.animate().translationY(0).setDuration(DURATION).start();
    }
}
