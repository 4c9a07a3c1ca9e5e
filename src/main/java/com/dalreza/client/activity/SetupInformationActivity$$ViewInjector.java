/*
 * Binds the eleven views of SetupInformationActivity, including a support Toolbar, to its fields
 * and clears them again. inject finds each id under source through the finder, which fails if the
 * view is absent. It then casts each view to the field's declared type, so a layout element of a
 * different class fails here and not later in the activity. reset nulls the same eleven fields.
 */
package com.dalreza.client.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dalreza.client.R;

public class SetupInformationActivity$$ViewInjector<T extends com.dalreza.client.activity.SetupInformationActivity> implements ButterKnife.Injector<T> {
  /**
   * The lookups run in a fixed order and stop at the first missing view, leaving the later fields
   * unset. Each field name in the quoted text must match the activity's field for error messages
   * to point at the right place.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ll_back, "field 'llBack'");
    target.llBack = (LinearLayout) finder.castView(view, R.id.ll_back, "field 'llBack'");
    view = finder.findRequiredView(source, R.id.rl_user_message, "field 'rlUserMsg'");
    target.rlUserMsg = (RelativeLayout) finder.castView(view, R.id.rl_user_message, "field 'rlUserMsg'");
    view = finder.findRequiredView(source, R.id.iv_userIcon, "field 'ivUserIcon'");
    target.ivUserIcon = (ImageView) finder.castView(view, R.id.iv_userIcon, "field 'ivUserIcon'");
    view = finder.findRequiredView(source, R.id.tv_userName, "field 'tvUserName'");
    target.tvUserName = (TextView) finder.castView(view, R.id.tv_userName, "field 'tvUserName'");
    view = finder.findRequiredView(source, R.id.tv_sign, "field 'tvSign'");
    target.tvSign = (TextView) finder.castView(view, R.id.tv_sign, "field 'tvSign'");
    view = finder.findRequiredView(source, R.id.rl_build_group, "field 'rlBuiChat'");
    target.rlBuiChat = (RelativeLayout) finder.castView(view, R.id.rl_build_group, "field 'rlBuiChat'");
    view = finder.findRequiredView(source, R.id.rl_delete_chat, "field 'rlDeleteChat'");
    target.rlDeleteChat = (RelativeLayout) finder.castView(view, R.id.rl_delete_chat, "field 'rlDeleteChat'");
    // Binds the view whose background the activity swaps between the on and off images for the
    // "black" list toggle.
    view = finder.findRequiredView(source, R.id.ivcover, "field 'ivCover'");
    target.ivCover = (ImageView) finder.castView(view, R.id.ivcover, "field 'ivCover'");
    view = finder.findRequiredView(source, R.id.ll_deletefriend, "field 'llDel'");
    target.llDel = (LinearLayout) finder.castView(view, R.id.ll_deletefriend, "field 'llDel'");
    view = finder.findRequiredView(source, R.id.ll_addfriend, "field 'llAdd'");
    target.llAdd = (LinearLayout) finder.castView(view, R.id.ll_addfriend, "field 'llAdd'");
    // Binds the support-library Toolbar. The activity colours it right after injection, so this
    // lookup must succeed before onCreate continues.
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = (Toolbar) finder.castView(view, R.id.toolbar, "field 'toolbar'");
  }

  /**
   * Clears exactly the fields set by inject. SetupInformationActivity calls it through
   * ButterKnife.reset in onDestroy, before cancelling its tasks.
   */
  @Override public void reset(T target) {
    target.llBack = null;
    target.rlUserMsg = null;
    target.ivUserIcon = null;
    target.tvUserName = null;
    target.tvSign = null;
    target.rlBuiChat = null;
    target.rlDeleteChat = null;
    target.ivCover = null;
    target.llDel = null;
    target.llAdd = null;
    target.toolbar = null;
  }
}
