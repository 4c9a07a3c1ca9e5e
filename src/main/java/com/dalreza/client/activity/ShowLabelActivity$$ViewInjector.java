/*
 * Binds three views of a ShowLabelActivity, or a subclass, by resource id into its protected
 * fields, and clears them again. inject asks the finder for each required view, passing a field
 * description for its error message, and casts the view to the field's type. reset sets the same
 * three fields back to null.
 */
package com.dalreza.client.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dalreza.client.R;

public class ShowLabelActivity$$ViewInjector<T extends com.dalreza.client.activity.ShowLabelActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_labelcount, "field 'tvLabelCount'");
    target.tvLabelCount = finder.castView(view, R.id.tv_labelcount, "field 'tvLabelCount'");
    view = finder.findRequiredView(source, R.id.iv_label_replace, "field 'ivReplace'");
    target.ivReplace = finder.castView(view, R.id.iv_label_replace, "field 'ivReplace'");
    view = finder.findRequiredView(source, R.id.ll_showlabel, "field 'llShowlabel'");
    target.llShowlabel = finder.castView(view, R.id.ll_showlabel, "field 'llShowlabel'");
  }

  @Override public void reset(T target) {
    target.tvLabelCount = null;
    target.ivReplace = null;
    target.llShowlabel = null;
  }
}
