package com.dalreza.client.view.widget.bgarefreshlayout;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for ListView/GridView whose rows all use one layout. Subclasses only fill a row in
 * fillData; the row's views come from the BGAViewHolderHelper kept with the row.
 */
public abstract class BGAAdapterViewAdapter<M> extends BaseAdapter {
    protected Context mContext;
    protected int mItemLayoutId;
    protected List<M> mDatas = new ArrayList<M>();

    public BGAAdapterViewAdapter(Context context, int itemLayoutId) {
        mContext = context;
        mItemLayoutId = itemLayoutId;
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public M getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids do not follow items when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BGAViewHolderHelper viewHolderHelper;
        // A recycled row without a helper tag is inflated anew instead of being cast.
        if (convertView == null || !(convertView.getTag() instanceof BGAViewHolderHelper)) {
            // attachToRoot is false because the AdapterView adds the row itself; the parent only
            // supplies layout params.
            convertView = LayoutInflater.from(mContext).inflate(mItemLayoutId, parent, false);
            viewHolderHelper = new BGAViewHolderHelper(convertView);
            convertView.setTag(viewHolderHelper);
        } else {
            viewHolderHelper = (BGAViewHolderHelper) convertView.getTag();
        }
        fillData(viewHolderHelper, position, getItem(position));
        return convertView;
    }

    /**
     * Fills one row with the model at position.
     */
    protected abstract void fillData(BGAViewHolderHelper viewHolderHelper, int position, M model);

    /**
     * Shows the given items in place of the current ones. The items are copied, so later changes
     * to the caller's list show only after the next setDatas.
     */
    public void setDatas(List<M> datas) {
        // Passing the adapter's own list would clear it before copying, so that case only
        // notifies.
        if (datas != mDatas) {
            mDatas.clear();
            if (datas != null) {
                mDatas.addAll(datas);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Removes every item.
     */
    public void clear() {
        mDatas.clear();
        notifyDataSetChanged();
    }
}
