/*
 * Keeps named page holders and inner holders and swaps their layouts into containers on request.
 * add and addInner register holders under a string key; showView and showInnerView clear the
 * target ViewGroup, attach the holder's layout and bind it only while that layout's tag is Boolean
 * false; resetView forwards to whichever maps hold the key. Both maps are static, so every manager
 * instance shares the same registrations.
 */
package com.dalreza.client.view.viewholder;

import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Map;

/**
 * 视图管理器
 * Use Case：
 * holders = new ViewHolderManager();                //创建管理器
 * holders.add(Const.MAIN_HOME,new HomeViewHolder(inflater));  //添加配置
 * holders.add(Const.MAIN_SOCIAL,new HomeViewHolder(inflater));
 * holders.showView(container,Const.MAIN_HOME);    //显示视图
 * <p/>
 * PS:当使用holders.showView(container,Const.MAIN_SOCIAL)，会将container中所有子View移除
 * 再将对应配置的getRootView()添加到container中；
 */
public class ViewHolderManager {
    /**
     * Static and created only by the first constructor call, so a key added through one manager is
     * visible through every other manager.
     */
    private static Map<String, PartViewHolder> viewMap;                //所有配置存储当衣map

    //内部
    private static Map<String, PartInnerViewHolder> innerViewMap;                //所有配置存储当衣map

    public ViewHolderManager() {
        if (null == viewMap) {
            viewMap = new HashMap<String, PartViewHolder>();
        }
        if (null == innerViewMap) {
            innerViewMap = new HashMap<String, PartInnerViewHolder>();
        }

    }

    /**
     * 在manager中添加新配置
     *
     * @param action     自定义的key
     * @param viewHolder 需要添加的配置
     */
    public void add(String action, PartViewHolder viewHolder) {
        // Putting a key that is already present replaces the earlier holder.
        viewMap.put(action, viewHolder);
    }


    //在manager中添加新配置
    public void addInner(String action, PartInnerViewHolder viewHolder) {
        innerViewMap.put(action, viewHolder);
    }

    /**
     * Preconditions: action must have been added, and the holder's root view must carry a Boolean
     * tag, since a null tag fails when unboxed in the check below.
     */
    public void showView(ViewGroup rootView, String action) throws Exception {
        if (viewMap.size() == 0) {
            throw new Exception("You have not add any views");
        }
        if (null == rootView) {
            throw new Exception("not rootView");
        }

        if (rootView.getChildCount() > 0) {
            rootView.removeAllViews();
        }
        PartViewHolder viewHolder = viewMap.get(action);

        rootView.addView(viewHolder.getRootView());
        // The tag works as an already-bound flag: bindViews runs only while it is false, and this
        // method never sets it, so the holder must do so.
        if (!(Boolean) viewHolder.getRootView().getTag()) {
            viewHolder.bindViews();
        }
    }


    //显示内部视图
    public void showInnerView(String action) throws Exception {
        if (viewMap.size() == 0) {
            throw new Exception("You have not add any views");
        }
        PartInnerViewHolder viewHolder = innerViewMap.get(action);
        // The holder's outer root must be a ViewGroup, because the inner layout is added into it.
        ViewGroup rootView = (ViewGroup) viewHolder.getRootView();
        if (rootView.getChildCount() > 0) {
            rootView.removeAllViews();
        }
        rootView.addView(viewHolder.getInnerRootView());
        if (!(Boolean) viewHolder.getInnerRootView().getTag()) {
            viewHolder.bindInnerViews();
        }

    }


    //重置数据
    public void resetView(String action) {

        if (viewMap.containsKey(action)) {
            PartViewHolder viewHolder = viewMap.get(action);
            viewHolder.resetView();
        }

        // Not an else branch: a key registered in both maps resets both holders.
        if (innerViewMap.containsKey(action)) {
            PartInnerViewHolder viewHolder = innerViewMap.get(action);
            viewHolder.resetView();
        }

    }


}
