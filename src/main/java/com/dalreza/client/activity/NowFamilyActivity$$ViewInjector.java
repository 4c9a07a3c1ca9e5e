/*
 * Connects a NowFamilyActivity's fourteen view fields to views in a layout and disconnects them
 * again. inject looks up each resource id in the given source with findRequiredView, then casts
 * the found view to the field's declared type with castView and stores it. reset sets the same
 * fields to null. Both methods have to name the same set of fields, or a field would stay bound
 * after reset.
 */
package com.dalreza.client.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.dalreza.client.R;

public class NowFamilyActivity$$ViewInjector<T extends com.dalreza.client.activity.NowFamilyActivity> implements ButterKnife.Injector<T> {
  /**
   * The quoted text passed with each id names the target field, so a missing or wrongly typed view
   * produces an error that points at that field. Lookups run in field order and stop at the first
   * failure.
   */
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // One local holds each looked-up view only until it is cast and stored.
    view = finder.findRequiredView(source, R.id.rl_page, "field 'rlPage'");
    target.rlPage = finder.castView(view, R.id.rl_page, "field 'rlPage'");
    view = finder.findRequiredView(source, R.id.ll_popup, "field 'llPopup'");
    target.llPopup = finder.castView(view, R.id.ll_popup, "field 'llPopup'");
    view = finder.findRequiredView(source, R.id.lv_list, "field 'lvList'");
    target.lvList = finder.castView(view, R.id.lv_list, "field 'lvList'");
    view = finder.findRequiredView(source, R.id.rl_province, "field 'rlProvince'");
    target.rlProvince = finder.castView(view, R.id.rl_province, "field 'rlProvince'");
    view = finder.findRequiredView(source, R.id.rl_city, "field 'rlCity'");
    target.rlCity = finder.castView(view, R.id.rl_city, "field 'rlCity'");
    view = finder.findRequiredView(source, R.id.rl_town, "field 'rlTown'");
    target.rlTown = finder.castView(view, R.id.rl_town, "field 'rlTown'");
    view = finder.findRequiredView(source, R.id.tv_province, "field 'tvProvince'");
    target.tvProvince = finder.castView(view, R.id.tv_province, "field 'tvProvince'");
    view = finder.findRequiredView(source, R.id.tv_city, "field 'tvCity'");
    target.tvCity = finder.castView(view, R.id.tv_city, "field 'tvCity'");
    view = finder.findRequiredView(source, R.id.tv_town, "field 'tvTown'");
    target.tvTown = finder.castView(view, R.id.tv_town, "field 'tvTown'");
    view = finder.findRequiredView(source, R.id.iv_province_pull, "field 'ivProvincePull'");
    target.ivProvincePull = finder.castView(view, R.id.iv_province_pull, "field 'ivProvincePull'");
    view = finder.findRequiredView(source, R.id.iv_city_pull, "field 'ivCityPull'");
    target.ivCityPull = finder.castView(view, R.id.iv_city_pull, "field 'ivCityPull'");
    view = finder.findRequiredView(source, R.id.iv_town_pull, "field 'ivTownPull'");
    target.ivTownPull = finder.castView(view, R.id.iv_town_pull, "field 'ivTownPull'");
    view = finder.findRequiredView(source, R.id.ll_people, "field 'llPeople'");
    target.llPeople = finder.castView(view, R.id.ll_people, "field 'llPeople'");
    view = finder.findRequiredView(source, R.id.hsv_people, "field 'hsvPeople'");
    target.hsvPeople = finder.castView(view, R.id.hsv_people, "field 'hsvPeople'");
  }

  /**
   * Called through ButterKnife.reset from the activity's onDestroy. Afterwards the activity's
   * network callbacks find rlPage and llPeople null and skip their view updates.
   */
  @Override public void reset(T target) {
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
