/*
 * Binds the eleven view fields of HomeSelectActivity to views in the inflated layout by resource
 * id, and in reset sets the same eleven fields back to null. ButterKnife.inject calls inject once
 * the content view exists. ButterKnife.reset calls reset, after which the activity's network
 * callbacks find null views and skip their work.
 */
package com.dalreza.client.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.dalreza.client.R;
import com.dalreza.client.view.widget.nicespinner.NiceSpinner;

/**
 * Assigns the activity's protected fields directly, so those fields must stay visible to this
 * class in the same package.
 */
public class HomeSelectActivity$$ViewInjector<T extends com.dalreza.client.activity.HomeSelectActivity>
    implements ButterKnife.Injector<T> {

  /**
   * Each pair of calls first looks up a view in source by id, then casts it to the field's type.
   * If a view is absent, the lookup fails with the quoted field name in its message, so a layout
   * lacking any of these ids stops injection.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ns_province, "field 'nsProvince'");
    target.nsProvince = finder.castView(view, R.id.ns_province, "field 'nsProvince'");
    view = finder.findRequiredView(source, R.id.rl_city, "field 'rlCity'");
    target.rlCity = finder.castView(view, R.id.rl_city, "field 'rlCity'");
    view = finder.findRequiredView(source, R.id.rl_town, "field 'rlTown'");
    target.rlTown = finder.castView(view, R.id.rl_town, "field 'rlTown'");
    view = finder.findRequiredView(source, R.id.ll_people, "field 'llPeople'");
    target.llPeople = finder.castView(view, R.id.ll_people, "field 'llPeople'");
    view = finder.findRequiredView(source, R.id.iv_province_pull, "field 'ivProvincePull'");
    target.ivProvincePull = finder.castView(view, R.id.iv_province_pull, "field 'ivProvincePull'");
    view = finder.findRequiredView(source, R.id.iv_city_pull, "field 'ivCityPull'");
    target.ivCityPull = finder.castView(view, R.id.iv_city_pull, "field 'ivCityPull'");
    view = finder.findRequiredView(source, R.id.ns_city, "field 'nsCity'");
    target.nsCity = finder.castView(view, R.id.ns_city, "field 'nsCity'");
    view = finder.findRequiredView(source, R.id.ns_town, "field 'nsTown'");
    target.nsTown = finder.castView(view, R.id.ns_town, "field 'nsTown'");
    view = finder.findRequiredView(source, R.id.iv_town_pull, "field 'ivTownPull'");
    target.ivTownPull = finder.castView(view, R.id.iv_town_pull, "field 'ivTownPull'");
    view = finder.findRequiredView(source, R.id.ll_count, "field 'llCount'");
    target.llCount = finder.castView(view, R.id.ll_count, "field 'llCount'");
    view = finder.findRequiredView(source, R.id.ll_content, "field 'llContent'");
    target.llContent = finder.castView(view, R.id.ll_content, "field 'llContent'");
  }

  /**
   * Clears the fields in the same order that inject fills them.
   */
  @Override public void reset(T target) {
    target.nsProvince = null;
    target.rlCity = null;
    target.rlTown = null;
    target.llPeople = null;
    target.ivProvincePull = null;
    target.ivCityPull = null;
    target.nsCity = null;
    target.nsTown = null;
    target.ivTownPull = null;
    target.llCount = null;
    target.llContent = null;
  }
}
