/*
 * Binds fourteen view fields of SelectHomeActivity to the views under a source, and clears them
 * again. inject looks up each view by its resource id through the Finder and casts it to the
 * field's type. reset later nulls the same fields. The activity's onCreate and onDestroy reach
 * these two methods through ButterKnife.inject and ButterKnife.reset.
 */
package com.dalreza.client.activity;

import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dalreza.client.R;

/**
 * 选择家乡页面
 */
@SuppressWarnings("ALL")
public class SelectHomeActivity$$ViewInjector<T extends com.dalreza.client.activity.SelectHomeActivity> implements ButterKnife.Injector<T>
{

  /**
   * Each view is looked up as required and then cast with the same id and field description. A
   * missing id, or a view of the wrong class, fails with a message naming that field instead of
   * leaving the field null.
   */
  @Override
  public void inject(final ButterKnife.Finder finder, final T target, Object source)
  {
    // One local is reused for every lookup, and each value is read only by the cast that follows
    // it.
    View view;
    view = finder.findRequiredView(source, R.id.rl_page, "field 'rlPage'");
    target.rlPage = (RelativeLayout) finder.castView(view, R.id.rl_page, "field 'rlPage'");
    view = finder.findRequiredView(source, R.id.ll_popup, "field 'llPopup'");
    target.llPopup = (LinearLayout) finder.castView(view, R.id.ll_popup, "field 'llPopup'");
    view = finder.findRequiredView(source, R.id.lv_list, "field 'lvList'");
    target.lvList = (ListView) finder.castView(view, R.id.lv_list, "field 'lvList'");
    view = finder.findRequiredView(source, R.id.rl_province, "field 'rlProvince'");
    target.rlProvince = (RelativeLayout) finder.castView(view, R.id.rl_province, "field 'rlProvince'");
    view = finder.findRequiredView(source, R.id.rl_city, "field 'rlCity'");
    target.rlCity = (RelativeLayout) finder.castView(view, R.id.rl_city, "field 'rlCity'");
    view = finder.findRequiredView(source, R.id.rl_town, "field 'rlTown'");
    target.rlTown = (RelativeLayout) finder.castView(view, R.id.rl_town, "field 'rlTown'");
    view = finder.findRequiredView(source, R.id.tv_province, "field 'tvProvince'");
    target.tvProvince = (TextView) finder.castView(view, R.id.tv_province, "field 'tvProvince'");
    view = finder.findRequiredView(source, R.id.tv_city, "field 'tvCity'");
    target.tvCity = (TextView) finder.castView(view, R.id.tv_city, "field 'tvCity'");
    view = finder.findRequiredView(source, R.id.tv_town, "field 'tvTown'");
    target.tvTown = (TextView) finder.castView(view, R.id.tv_town, "field 'tvTown'");
    view = finder.findRequiredView(source, R.id.iv_province_pull, "field 'ivProvincePull'");
    target.ivProvincePull = (ImageView) finder.castView(view, R.id.iv_province_pull, "field 'ivProvincePull'");
    view = finder.findRequiredView(source, R.id.iv_city_pull, "field 'ivCityPull'");
    target.ivCityPull = (ImageView) finder.castView(view, R.id.iv_city_pull, "field 'ivCityPull'");
    view = finder.findRequiredView(source, R.id.iv_town_pull, "field 'ivTownPull'");
    target.ivTownPull = (ImageView) finder.castView(view, R.id.iv_town_pull, "field 'ivTownPull'");
    view = finder.findRequiredView(source, R.id.ll_people, "field 'llPeople'");
    target.llPeople = (LinearLayout) finder.castView(view, R.id.ll_people, "field 'llPeople'");
    view = finder.findRequiredView(source, R.id.hsv_people, "field 'hsvPeople'");
    target.hsvPeople = (HorizontalScrollView) finder.castView(view, R.id.hsv_people, "field 'hsvPeople'");
  }

  /**
   * Nulls every field that inject set, one for one, so the activity stops holding the views. It
   * does no lookup and needs no Finder.
   */
  @Override
  public void reset(T target)
  {
    target.rlPage = null;
    target.llPopup = null;
    target.lvList = null;
    target.rlProvince = null;
    target.rlCity = null;
    target.rlTown = null;
    target.tvProvince = null;
    target.tvCity = null;
    target.tvTown = null;
    target.ivProvincePull = null;
    target.ivCityPull = null;
    target.ivTownPull = null;
    target.llPeople = null;
    target.hsvPeople = null;
  }
}
