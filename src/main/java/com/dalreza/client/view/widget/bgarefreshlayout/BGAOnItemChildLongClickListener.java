/*
 * Callback for a long click on a child view inside an item, returning a boolean to the caller.
 */
package com.dalreza.client.view.widget.bgarefreshlayout;

import android.view.View;
import android.view.ViewGroup;

public interface BGAOnItemChildLongClickListener {
    public boolean onItemChildLongClick(ViewGroup parent, View childView, int position);
}
