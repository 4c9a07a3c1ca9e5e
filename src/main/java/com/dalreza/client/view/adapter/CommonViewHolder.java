package com.dalreza.client.view.adapter;

import android.util.SparseArray;
import android.view.View;

/**
 * Finds the child views of a list row and remembers them on the row, so a recycled row is not
 * searched again: the first get for an id looks the view up, later gets for the same row return
 * it from the row's own cache (kept in the row's tag).
 */
public class CommonViewHolder {

    private CommonViewHolder() {
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T get(View view, int id) {
        // The row's tag is taken over for this cache; any tag that is not a SparseArray is
        // replaced.
        SparseArray<View> viewHolder;
        Object tag = view.getTag();
        if (tag instanceof SparseArray) {
            viewHolder = (SparseArray<View>) tag;
        } else {
            viewHolder = new SparseArray<>();
            view.setTag(viewHolder);
        }
        View childView = viewHolder.get(id);
        if (childView == null) {
            // If the id is not found, null is stored, and SparseArray.get reads that as absent, so
            // the next call searches again.
            childView = view.findViewById(id);
            viewHolder.put(id, childView);
        }
        return (T) childView;
    }
}
