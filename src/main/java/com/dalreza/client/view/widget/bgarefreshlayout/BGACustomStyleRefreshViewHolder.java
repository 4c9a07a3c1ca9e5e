/*
 * Supplies a pull-to-refresh header drawn by an AnimationView, which is created on the first
 * getRefreshHeaderView call and then reused. Only the refreshing and end-of-refresh states change
 * the view, by toggling its refreshing flag. The idle, pull-down and release states leave it
 * untouched. While the user pulls, handleScale grows the header with the pull progress.
 */
package com.dalreza.client.view.widget.bgarefreshlayout;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.view.View;

import com.dalreza.client.view.widget.circlerefreshlayout.AnimationView;

public class BGACustomStyleRefreshViewHolder extends BGARefreshViewHolder {
    private AnimationView mCustomRefreshView;
    /**
     * Colors are ARGB ints passed to the animation as its background and foreground.
     */
    private int mHeaderBackColor = 0xff8b90af;
    private int mHeaderForeColor = 0xffffffff;
    private int mHeaderCircleSmaller = 6;
    private Context context;

    public BGACustomStyleRefreshViewHolder(Context context, boolean isCanLoadingMore) {
        super(context, isCanLoadingMore);
        this.context = context;
    }

    @Override
    public View getRefreshHeaderView() {
        // The view is built once, so later calls return the same instance with the same settings.
        if (mCustomRefreshView == null){
            mCustomRefreshView = new AnimationView(context);
            mCustomRefreshView.setAniBackColor(mHeaderBackColor);
            mCustomRefreshView.setAniForeColor(mHeaderForeColor);
            mCustomRefreshView.setRadius(mHeaderCircleSmaller);
        }
        return mCustomRefreshView;
    }

    @Override
    public void changeToIdle() {

    }

    @Override
    public void changeToPullDown() {

    }

    @Override
    public void changeToReleaseRefresh() {

    }

    @Override
    public void changeToRefreshing() {
        // Relies on getRefreshHeaderView having created the view first; the same holds for
        // onEndRefreshing and handleScale.
        mCustomRefreshView.setRefreshing(true);
    }

    @Override
    public void onEndRefreshing() {
        mCustomRefreshView.setRefreshing(false);
    }

    @Override
    public void handleScale(float scale, int moveYDistance) {
        // A scale of 0 yields 0.4, plus 0.2 gives a factor of 0.6; a scale of 0.5 gives 0.8; a
        // scale of 1 gives a full-size 1.0.
        float fraction = 0.4f + 0.4f * scale;
        ViewCompat.setScaleX(mCustomRefreshView, fraction + 0.2f);
        ViewCompat.setScaleY(mCustomRefreshView, fraction + 0.2f);
    }
}
