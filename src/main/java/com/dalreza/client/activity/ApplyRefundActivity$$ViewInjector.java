/*
 * Binds nine views of an ApplyRefundActivity, or of any subclass, to its fields through
 * ButterKnife and clears them again. inject looks up each view id on the source through the finder
 * and casts it to the field's type. reset sets the same fields back to null. A caller therefore
 * runs inject once the layout holding these ids is in place, and runs reset when those views are
 * no longer used.
 */
package com.dalreza.client.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dalreza.client.R;

public class ApplyRefundActivity$$ViewInjector<T extends ApplyRefundActivity> implements ButterKnife.Injector<T> {
  /**
   * Every lookup is required. If an id is absent from the source or its view has the wrong type,
   * the finder throws, and the fields after it stay unassigned. The quoted text names the field in
   * that error.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_title, "field 'ivTitle'");
    target.ivTitle = finder.castView(view, R.id.iv_title, "field 'ivTitle'");
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.tv_time, "field 'tvTime'");
    target.tvTime = finder.castView(view, R.id.tv_time, "field 'tvTime'");
    view = finder.findRequiredView(source, R.id.tv_refund_money, "field 'tvRefundMoney'");
    target.tvRefundMoney = finder.castView(view, R.id.tv_refund_money, "field 'tvRefundMoney'");
    view = finder.findRequiredView(source, R.id.tv_money, "field 'tvMoney'");
    target.tvMoney = finder.castView(view, R.id.tv_money, "field 'tvMoney'");
    view = finder.findRequiredView(source, R.id.iv_first, "field 'ivFirst'");
    target.ivFirst = finder.castView(view, R.id.iv_first, "field 'ivFirst'");
    view = finder.findRequiredView(source, R.id.iv_second, "field 'ivSecond'");
    target.ivSecond = finder.castView(view, R.id.iv_second, "field 'ivSecond'");
    view = finder.findRequiredView(source, R.id.iv_third, "field 'ivThird'");
    target.ivThird = finder.castView(view, R.id.iv_third, "field 'ivThird'");
    view = finder.findRequiredView(source, R.id.iv_four, "field 'ivFour'");
    target.ivFour = finder.castView(view, R.id.iv_four, "field 'ivFour'");
  }

  /**
   * Nulls every field that inject fills, in the same order, so the target keeps no references to
   * views from a layout that has gone away.
   */
  @Override public void reset(T target) {
    target.ivTitle = null;
    target.tvTitle = null;
    target.tvTime = null;
    target.tvRefundMoney = null;
    target.tvMoney = null;
    target.ivFirst = null;
    target.ivSecond = null;
    target.ivThird = null;
    target.ivFour = null;
  }
}
