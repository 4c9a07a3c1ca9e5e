package com.dalreza.client.view.widget.bgarefreshlayout;

import android.util.SparseArray;
import android.view.View;

/**
 * Holds the views of one list item, looked up once by id and kept for the rows that reuse it.
 */
public class BGAViewHolderHelper {
    private final SparseArray<View> mViews = new SparseArray<View>();
    private final View mConvertView;

    public BGAViewHolderHelper(View convertView) {
        mConvertView = convertView;
    }

    /**
     * Returns the view with this id inside the item, cast to the type the caller assigns it to.
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        // A missing id caches null, so later calls look it up again.
        View view = mViews.get(viewId);
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        // Unchecked cast: a wrong target type fails with ClassCastException at the caller's
        // assignment, not here.
        return (T) view;
    }
}
