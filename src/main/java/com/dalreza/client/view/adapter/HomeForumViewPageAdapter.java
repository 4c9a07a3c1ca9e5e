package com.dalreza.client.view.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pages of the home page's forum card. The card removes pages from the shared list when there are
 * too few posts to fill them; every page is then looked up again, so removed pages leave the pager
 * on notifyDataSetChanged.
 */
public class HomeForumViewPageAdapter extends PagerAdapter {

    private final List<View> viewList;

    public HomeForumViewPageAdapter(Context context, List<View> viewList) {
        this.viewList = viewList;
    }

    @Override
    public int getCount() {
        return viewList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View page = viewList.get(position);
        // A page already in this container is not added again. One still in another parent is
        // removed first, because addView throws on a view that has a parent.
        if (page.getParent() != container) {
            if (page.getParent() instanceof ViewGroup) {
                ((ViewGroup) page.getParent()).removeView(page);
            }
            container.addView(page);
        }
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        int index = viewList.indexOf(object);
        // Returning the current index, not POSITION_UNCHANGED, lets the pager move the remaining
        // pages and drop the removed ones on notifyDataSetChanged.
        return index < 0 ? POSITION_NONE : index;
    }
}
