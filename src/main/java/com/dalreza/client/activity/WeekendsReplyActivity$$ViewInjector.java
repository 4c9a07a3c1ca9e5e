/*
 * Binds the views of WeekendsReplyActivity's layout to that activity's fields, and clears them
 * again. ButterKnife calls inject once the content view exists; it looks up fifteen view ids in
 * the source and casts each view to the type of its target field. ButterKnife calls reset to drop
 * all those references. WeekendsReplyActivity triggers the two through ButterKnife.inject in
 * onCreate and ButterKnife.reset in onDestroy.
 */
package com.dalreza.client.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dalreza.client.R;
import com.dalreza.client.view.widget.PasteEditText;

/**
 *活动回评价
 */
public class WeekendsReplyActivity$$ViewInjector<T extends WeekendsReplyActivity> implements ButterKnife.Injector<T> {
  /**
   * Each field is set by the same two steps. findRequiredView looks up the id in source and fails
   * if it is absent, then castView converts the view to the field's declared type. The quoted
   * string names the field, so such a failure says which binding broke.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.et_content, "field 'etContent'");
    target.etContent = finder.castView(view, R.id.et_content, "field 'etContent'");
    view = finder.findRequiredView(source, R.id.tvNumber, "field 'tvNumberCount'");
    target.tvNumberCount = finder.castView(view, R.id.tvNumber, "field 'tvNumberCount'");
    view = finder.findRequiredView(source, R.id.iv_title, "field 'ivTitle'");
    target.ivTitle = finder.castView(view, R.id.iv_title, "field 'ivTitle'");
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.iv_first, "field 'ivFirst'");
    target.ivFirst = finder.castView(view, R.id.iv_first, "field 'ivFirst'");
    view = finder.findRequiredView(source, R.id.iv_second, "field 'ivSecond'");
    target.ivSecond = finder.castView(view, R.id.iv_second, "field 'ivSecond'");
    view = finder.findRequiredView(source, R.id.iv_third, "field 'ivThird'");
    target.ivThird = finder.castView(view, R.id.iv_third, "field 'ivThird'");
    view = finder.findRequiredView(source, R.id.iv_four, "field 'ivFour'");
    target.ivFour = finder.castView(view, R.id.iv_four, "field 'ivFour'");
    view = finder.findRequiredView(source, R.id.iv_five, "field 'ivFive'");
    target.ivFive = finder.castView(view, R.id.iv_five, "field 'ivFive'");
    view = finder.findRequiredView(source, R.id.iv_six, "field 'ivSix'");
    target.ivSix = finder.castView(view, R.id.iv_six, "field 'ivSix'");
    view = finder.findRequiredView(source, R.id.iv_seven, "field 'ivSeven'");
    target.ivSeven = finder.castView(view, R.id.iv_seven, "field 'ivSeven'");
    view = finder.findRequiredView(source, R.id.iv_eight, "field 'ivEight'");
    target.ivEight = finder.castView(view, R.id.iv_eight, "field 'ivEight'");
    view = finder.findRequiredView(source, R.id.iv_nine, "field 'ivNine'");
    target.ivNine = finder.castView(view, R.id.iv_nine, "field 'ivNine'");
    view = finder.findRequiredView(source, R.id.iv_ten, "field 'ivTen'");
    target.ivTen = finder.castView(view, R.id.iv_ten, "field 'ivTen'");
    // The toolbar is bound after the ten star views. The activity recolours it right after inject
    // returns, so it must be bound by then.
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
  }

  /**
   * Sets every field that inject filled, all fifteen, back to null. Code that runs after
   * onDestroy, such as a late network callback, then sees null instead of a view of the finished
   * activity.
   */
  @Override public void reset(T target) {
    target.etContent = null;
    target.tvNumberCount = null;
    target.ivTitle = null;
    target.tvTitle = null;
    target.ivFirst = null;
    target.ivSecond = null;
    target.ivThird = null;
    target.ivFour = null;
    target.ivFive = null;
    target.ivSix = null;
    target.ivSeven = null;
    target.ivEight = null;
    target.ivNine = null;
    target.ivTen = null;
    target.toolbar = null;
  }
}
