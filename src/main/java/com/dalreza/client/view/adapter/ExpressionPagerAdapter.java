/*
 * Adds each ready-made page view to the container when the pager asks for it and removes it when
 * the pager drops it. The view itself is the key object the pager keeps, which is why
 * isViewFromObject compares by identity.
 */
package com.dalreza.client.view.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pages of the emoji panel: each page is one ready-made emoji grid view.
 */
public class ExpressionPagerAdapter extends PagerAdapter {

    private final List<View> views;

    public ExpressionPagerAdapter(List<View> views) {
        this.views = views;
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View page = views.get(position);
        // A page must have no parent when added, since addView throws for a view that already has
        // one; destroyItem removing it keeps that true for the next visit.
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
