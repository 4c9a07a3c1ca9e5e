package com.dalreza.client.view.widget.swipemenu;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * The items shown beside one swiped row, in the order they were added.
 */
public class SwipeMenu {
    private final Context mContext;
    /**
     * Kept in the order added. An item's index here is the index the click listener receives.
     */
    private final List<SwipeMenuItem> mItems = new ArrayList<SwipeMenuItem>();

    SwipeMenu(Context context) {
        mContext = context;
    }

    public void addMenuItem(SwipeMenuItem item) {
        mItems.add(item);
    }

    Context getContext() {
        return mContext;
    }

    /**
     * Returns the live list, not a copy.
     */
    List<SwipeMenuItem> getMenuItems() {
        return mItems;
    }
}
