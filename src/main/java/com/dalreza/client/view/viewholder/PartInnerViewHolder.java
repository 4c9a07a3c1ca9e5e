/*
 * Abstract base for a holder that swaps an inner layout into an outer root view:
 * ViewHolderManager.showInnerView casts getRootView() to a ViewGroup, adds getInnerRootView() to
 * it, and calls bindInnerViews() only while the inner view's tag is Boolean false.
 */
package com.dalreza.client.view.viewholder;

import android.view.LayoutInflater;
import android.view.View;

public abstract class PartInnerViewHolder {
    protected View rootView;             //跟布局
    protected View innerRootView;        //内部跟布局
    protected LayoutInflater inflater; //视图构造器


    public PartInnerViewHolder(LayoutInflater inflater, View rootView) {
        this.inflater = inflater;
        this.rootView = rootView;
    }

    protected abstract void resetView();   //重置数据

    protected abstract void bindInnerViews();  //绑定数据


    protected abstract View getRootView();

    protected abstract View getInnerRootView();  //返回内部根布局

}
