/*
 * Binds five views from the inflated layout of a TimeSelectActivity into its fields and clears
 * them again. inject looks each id up through the ButterKnife finder as a required view, casts it
 * to the field's type and assigns it. reset nulls the same five fields.
 */
package com.dalreza.client.activity;

import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.dalreza.client.R;
import com.dalreza.client.view.widget.PickerView;

public class TimeSelectActivity$$ViewInjector<T extends com.dalreza.client.activity.TimeSelectActivity> implements ButterKnife.Injector<T> {
  /**
   * The finder searches source for each id in turn and assigns the cast view to the matching field
   * of target. The description string names that field in the error when a view is absent or of
   * the wrong type.
   */
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.pv_year, "field 'pvYear'");
    target.pvYear = (PickerView) finder.castView(view, R.id.pv_year, "field 'pvYear'");
    view = finder.findRequiredView(source, R.id.pv_month, "field 'pvMonth'");
    target.pvMonth = (PickerView) finder.castView(view, R.id.pv_month, "field 'pvMonth'");
    view = finder.findRequiredView(source, R.id.pv_day, "field 'pvDay'");
    target.pvDay = (PickerView) finder.castView(view, R.id.pv_day, "field 'pvDay'");
    view = finder.findRequiredView(source, R.id.ll_people, "field 'llPeople'");
    target.llPeople = (LinearLayout) finder.castView(view, R.id.ll_people, "field 'llPeople'");
    view = finder.findRequiredView(source, R.id.hsv_people, "field 'hsvPeople'");
    target.hsvPeople = (HorizontalScrollView) finder.castView(view, R.id.hsv_people, "field 'hsvPeople'");
  }

  /**
   * Drops the references to the same five views that inject set.
   */
  @Override public void reset(T target) {
    target.pvYear = null;
    target.pvMonth = null;
    target.pvDay = null;
    target.llPeople = null;
    target.hsvPeople = null;
  }
}
