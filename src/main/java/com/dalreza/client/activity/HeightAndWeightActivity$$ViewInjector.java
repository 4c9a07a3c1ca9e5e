/*
 * Binds the height field, weight field and people row of a HeightAndWeightActivity to the views
 * found by id through ButterKnife's finder, casting each to the field's type. reset nulls those
 * same three fields, which the activity calls from onDestroy.
 */
package com.dalreza.client.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.dalreza.client.R;

public class HeightAndWeightActivity$$ViewInjector<T extends HeightAndWeightActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted description is the text the finder reports if this required id is absent from the
    // source.
    view = finder.findRequiredView(source, R.id.et_height, "field 'etHeight'");
    target.etHeight = finder.castView(view, R.id.et_height, "field 'etHeight'");
    view = finder.findRequiredView(source, R.id.et_weight, "field 'etWeight'");
    target.etWeight = finder.castView(view, R.id.et_weight, "field 'etWeight'");
    view = finder.findRequiredView(source, R.id.ll_people, "field 'llPeople'");
    target.llPeople = finder.castView(view, R.id.ll_people, "field 'llPeople'");
  }

  @Override public void reset(T target) {
    target.etHeight = null;
    target.etWeight = null;
    target.llPeople = null;
  }
}
