/*
 * RecyclerView adapter for lists whose items all use one layout. Each new holder inflates that
 * layout and wraps it once in a BGAViewHolderHelper. Each bind hands that helper and the model at
 * the position to the subclass's fillData. Items live in a list owned by the adapter, which
 * setDatas replaces whole.
 */
package com.dalreza.client.view.widget.bgarefreshlayout;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView counterpart of BGAAdapterViewAdapter: every item uses one layout and subclasses
 * fill it in fillData.
 */
public abstract class BGARecyclerViewAdapter<M> extends RecyclerView.Adapter<BGARecyclerViewAdapter.ItemViewHolder> {
    protected Context mContext;
    protected int mItemLayoutId;
    protected List<M> mDatas = new ArrayList<M>();

    public BGARecyclerViewAdapter(RecyclerView recyclerView, int itemLayoutId) {
        // Only the context is taken from the RecyclerView; this constructor does not attach the
        // adapter to it.
        mContext = recyclerView.getContext();
        mItemLayoutId = itemLayoutId;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false so the RecyclerView adds the item itself, while the parent's
        // layout params still apply.
        View itemView = LayoutInflater.from(mContext).inflate(mItemLayoutId, parent, false);
        return new ItemViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        fillData(holder.viewHolderHelper, position, mDatas.get(position));
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    /**
     * Fills one item with the model at position.
     */
    protected abstract void fillData(BGAViewHolderHelper viewHolderHelper, int position, M model);

    /**
     * Shows the given items in place of the current ones (copied, like BGAAdapterViewAdapter).
     */
    public void setDatas(List<M> datas) {
        // Passing null leaves the list empty; the full-data change notice rebinds every visible
        // item.
        mDatas.clear();
        if (datas != null) {
            mDatas.addAll(datas);
        }
        notifyDataSetChanged();
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        /**
         * Made once per holder and reused each time the holder is bound to another position.
         */
        final BGAViewHolderHelper viewHolderHelper;

        ItemViewHolder(View itemView) {
            super(itemView);
            viewHolderHelper = new BGAViewHolderHelper(itemView);
        }
    }
}
