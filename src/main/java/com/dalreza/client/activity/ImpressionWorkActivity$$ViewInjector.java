/*
 * Binds the views of ImpressionWorkActivity's layout to its fields and releases them again. inject
 * looks up each of eleven ids in the source and casts the found view into the matching field.
 * reset sets the same eleven fields to null, so it pairs with an earlier inject, and the activity
 * reaches it from onDestroy through ButterKnife.reset.
 */
package com.dalreza.client.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.dalreza.client.R;

/**
 * The type bound lets the injector serve the activity or any subclass, since it writes the
 * protected fields directly.
 */
public class ImpressionWorkActivity$$ViewInjector<T extends ImpressionWorkActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is absent from the source, naming the field in its
    // message; castView then converts the View to the field's declared type, so an id that points
    // at a different widget class fails here at injection rather than later.
    view = finder.findRequiredView(source, R.id.iv_work, "field 'ivWork'");
    target.ivWork = finder.castView(view, R.id.iv_work, "field 'ivWork'");
    view = finder.findRequiredView(source, R.id.ll_first, "field 'llFirst'");
    target.llFirst = finder.castView(view, R.id.ll_first, "field 'llFirst'");
    view = finder.findRequiredView(source, R.id.ll_second, "field 'llSecond'");
    target.llSecond = finder.castView(view, R.id.ll_second, "field 'llSecond'");
    view = finder.findRequiredView(source, R.id.ll_third, "field 'llThird'");
    target.llThird = finder.castView(view, R.id.ll_third, "field 'llThird'");
    view = finder.findRequiredView(source, R.id.ll_four, "field 'llFour'");
    target.llFour = finder.castView(view, R.id.ll_four, "field 'llFour'");
    view = finder.findRequiredView(source, R.id.ll_five, "field 'llFive'");
    target.llFive = finder.castView(view, R.id.ll_five, "field 'llFive'");
    view = finder.findRequiredView(source, R.id.ll_answer, "field 'llAnswer'");
    target.llAnswer = finder.castView(view, R.id.ll_answer, "field 'llAnswer'");
    view = finder.findRequiredView(source, R.id.ll_gv, "field 'llGridView'");
    target.llGridView = finder.castView(view, R.id.ll_gv, "field 'llGridView'");
    view = finder.findRequiredView(source, R.id.rl_slide, "field 'rlSlide'");
    target.rlSlide = finder.castView(view, R.id.rl_slide, "field 'rlSlide'");
    view = finder.findRequiredView(source, R.id.gv_work, "field 'gvWork'");
    target.gvWork = finder.castView(view, R.id.gv_work, "field 'gvWork'");
    view = finder.findRequiredView(source, R.id.et_answer, "field 'etAnswer'");
    target.etAnswer = finder.castView(view, R.id.et_answer, "field 'etAnswer'");
  }

  /**
   * Drops every reference that inject set, so the destroyed activity no longer holds its views.
   */
  @Override public void reset(T target) {
    target.ivWork = null;
    target.llFirst = null;
    target.llSecond = null;
    target.llThird = null;
    target.llFour = null;
    target.llFive = null;
    target.llAnswer = null;
    target.llGridView = null;
    target.rlSlide = null;
    target.gvWork = null;
    target.etAnswer = null;
  }
}
