/*
 * Binds Weekends items into a RecyclerView row that shows only the event image and title. The
 * context for image loading is taken from the RecyclerView passed in.
 */
package com.dalreza.client.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalreza.client.R;
import com.dalreza.client.model.Weekends;
import com.dalreza.client.utils.ImageUtil;
import com.dalreza.client.view.widget.bgarefreshlayout.BGARecyclerViewAdapter;
import com.dalreza.client.view.widget.bgarefreshlayout.BGAViewHolderHelper;

public class ActivitiesRecyclerViewAdapter extends BGARecyclerViewAdapter<Weekends> {
    private ImageView ivHeader;
    private TextView tvTitle;
    private Context context;

    public ActivitiesRecyclerViewAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.item_weekend_activities);
        context = recyclerView.getContext();
    }

    @Override
    protected void fillData(BGAViewHolderHelper viewHolderHelper, int position, Weekends weekends) {
        // These fields are rewritten on each bind, so after a bind they refer to the views of the
        // row bound last.
        ivHeader = viewHolderHelper.getView(R.id.iv_title);
        tvTitle = viewHolderHelper.getView(R.id.tv_title);
        ImageUtil.loadFullImage(context, weekends.getEventImg(), ivHeader);
        tvTitle.setText(weekends.getTitle());
    }
}
