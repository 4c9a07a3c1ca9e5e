/*
 * Callback for a click on a child view within the item at the given position.
 */
package com.dalreza.client.view.widget.bgarefreshlayout;

import android.view.View;
import android.view.ViewGroup;

public interface BGAOnItemChildClickListener {
    public void onItemChildClick(ViewGroup parent, View childView, int position);
}
