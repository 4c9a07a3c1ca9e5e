/*
 * Binds the activity's annotated view fields to views found in its layout, and clears them again.
 * inject runs one lookup-then-cast pair per field. reset sets the same seventeen fields to null,
 * so a field added to the activity must be added to both methods to be bound and released.
 * ButterKnife.inject(this) in the activity's onCreate and ButterKnife.reset(this) in its onDestroy
 * drive these two methods.
 */
package com.dalreza.client.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.dalreza.client.R;

/**
 * The type is T extends FriendRecommendActivity, so the same binding also serves subclasses. It
 * writes the target's protected fields directly, which works because it sits in the same package
 * as the activity.
 */
public class FriendRecommendActivity$$ViewInjector<T extends FriendRecommendActivity>
        implements ButterKnife.Injector<T> {

  /**
   * Each pair first looks the id up in source with findRequiredView, which fails with the quoted
   * field description if the view is absent. castView then casts the view to the field's declared
   * type, for example a ListView for lv_Praise. The lookups run in field order, and a failure
   * stops the method, leaving any later fields unset.
   */
  public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.ll_praise, "field 'll_Praise'");
    target.ll_Praise = finder.castView(view, R.id.ll_praise, "field 'll_Praise'");
    view = finder.findRequiredView(source, R.id.ll_transmit, "field 'll_Transmit'");
    target.ll_Transmit = finder.castView(view, R.id.ll_transmit, "field 'll_Transmit'");
    view = finder.findRequiredView(source, R.id.ll_sametime, "field 'll_Sametime'");
    target.ll_Sametime = finder.castView(view, R.id.ll_sametime, "field 'll_Sametime'");
    // The rl_praise_paging id is bound to the field named ll_Praise_Paging. The description string
    // carries the field name, not the id name.
    view = finder.findRequiredView(source, R.id.rl_praise_paging, "field 'll_Praise_Paging'");
    target.ll_Praise_Paging = finder.castView(view, R.id.rl_praise_paging, "field 'll_Praise_Paging'");
    view = finder.findRequiredView(source, R.id.rl_transmit_paging, "field 'rl_Transmit_Paging'");
    target.rl_Transmit_Paging = finder.castView(view, R.id.rl_transmit_paging, "field 'rl_Transmit_Paging'");
    view = finder.findRequiredView(source, R.id.rl_sametime_paging, "field 'rl_Sametime_Paging'");
    target.rl_Sametime_Paging = finder.castView(view, R.id.rl_sametime_paging, "field 'rl_Sametime_Paging'");
    view = finder.findRequiredView(source, R.id.lv_praise, "field 'lv_Praise'");
    target.lv_Praise = finder.castView(view, R.id.lv_praise, "field 'lv_Praise'");
    view = finder.findRequiredView(source, R.id.lv_transmit, "field 'lv_Transmit'");
    target.lv_Transmit = finder.castView(view, R.id.lv_transmit, "field 'lv_Transmit'");
    view = finder.findRequiredView(source, R.id.lv_sametime, "field 'lv_Sametime'");
    target.lv_Sametime = finder.castView(view, R.id.lv_sametime, "field 'lv_Sametime'");
    view = finder.findRequiredView(source, R.id.iv_praise, "field 'iv_Praise'");
    target.iv_Praise = finder.castView(view, R.id.iv_praise, "field 'iv_Praise'");
    view = finder.findRequiredView(source, R.id.iv_transmit, "field 'iv_Transmit'");
    target.iv_Transmit = finder.castView(view, R.id.iv_transmit, "field 'iv_Transmit'");
    view = finder.findRequiredView(source, R.id.iv_sametime, "field 'iv_Sametime'");
    target.iv_Sametime = finder.castView(view, R.id.iv_sametime, "field 'iv_Sametime'");
    view = finder.findRequiredView(source, R.id.rl_update_one, "field 'rl_Update_one'");
    target.rl_Update_one = finder.castView(view, R.id.rl_update_one, "field 'rl_Update_one'");
    view = finder.findRequiredView(source, R.id.rl_update_second, "field 'rl_Update_second'");
    target.rl_Update_second = finder.castView(view, R.id.rl_update_second, "field 'rl_Update_second'");
    view = finder.findRequiredView(source, R.id.rl_update_three, "field 'rl_Update_three'");
    target.rl_Update_three = finder.castView(view, R.id.rl_update_three, "field 'rl_Update_three'");
    view = finder.findRequiredView(source, R.id.ll_hint, "field 'llHint'");
    target.llHint = finder.castView(view, R.id.ll_hint, "field 'llHint'");
  }

  /**
   * Nulls every field that inject sets, in the same order, so the activity holds no view
   * references afterwards. It does no lookups, so it cannot fail on a missing view.
   */
  public void reset(T target) {
    target.toolbar = null;
    target.ll_Praise = null;
    target.ll_Transmit = null;
    target.ll_Sametime = null;
    target.ll_Praise_Paging = null;
    target.rl_Transmit_Paging = null;
    target.rl_Sametime_Paging = null;
    target.lv_Praise = null;
    target.lv_Transmit = null;
    target.lv_Sametime = null;
    target.iv_Praise = null;
    target.iv_Transmit = null;
    target.iv_Sametime = null;
    target.rl_Update_one = null;
    target.rl_Update_second = null;
    target.rl_Update_three = null;
    target.llHint = null;
  }
}
