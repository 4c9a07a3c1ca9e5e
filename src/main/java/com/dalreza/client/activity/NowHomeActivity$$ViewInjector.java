/*
 * Binds eleven views from the activity's layout to its fields by resource id, and clears those
 * same fields again. ButterKnife calls inject with a Finder and a source to look views up in, and
 * calls reset to drop the references. The target's fields are assigned directly, so they must be
 * reachable from this package.
 */
package com.dalreza.client.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.dalreza.client.R;
import com.dalreza.client.view.widget.nicespinner.NiceSpinner;

public class NowHomeActivity$$ViewInjector<T extends NowHomeActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup. Each pair of lines first finds the view by id, then
    // casts it to the field's type and stores it on the target.
    View view;
    // findRequiredView fails instead of yielding null when the id is absent from source. The
    // quoted text names the field in that failure message.
    view = finder.findRequiredView(source, R.id.ns_province, "field 'nsProvince'");
    // castView converts the view to the declared field type (NiceSpinner here), so a layout
    // element of another type fails at this step.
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
   * Nulls each field that inject filled, so the target no longer holds these views. The fields
   * must not be used again until inject runs.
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
