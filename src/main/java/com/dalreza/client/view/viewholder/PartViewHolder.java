/*
 * Abstract base for a page holder: ViewHolderManager.showView adds getRootView() to a container
 * and calls bindViews() only while that view's tag is Boolean false, and resetView() is public so
 * callers can reset the holder's data.
 */
package com.dalreza.client.view.viewholder;

import android.view.LayoutInflater;
import android.view.View;

public abstract class PartViewHolder {
    protected LayoutInflater inflater; //视图构造器
    protected View rootView;       //根布局

    public PartViewHolder(LayoutInflater inflater) {
        this.inflater = inflater;
    }


    //返回跟布局
    protected abstract View getRootView();

    //初始化布局
    protected abstract void bindViews();

    //重置数据
    public abstract void resetView();



}
