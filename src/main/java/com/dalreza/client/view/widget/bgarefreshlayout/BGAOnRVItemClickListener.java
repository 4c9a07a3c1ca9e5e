/*
 * Callback for a click on a whole item view at a given position in its parent.
 */
package com.dalreza.client.view.widget.bgarefreshlayout;

import android.view.View;
import android.view.ViewGroup;

public interface BGAOnRVItemClickListener {
    public void onRVItemClick(ViewGroup parent, View itemView, int position);
}
