/*
 * Fills toolbar and tvInvite from the source's views; reset nulls both references.
 */
package com.dalreza.client.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.dalreza.client.R;

/**
 * Binds InviteFriendsActivity's toolbar and invitation text to their layout ids.
 */
public class InviteFriendsActivity$$ViewInjector<T extends InviteFriendsActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // A lookup throws when the id is absent; castView fails when the view does not match the
    // field's type.
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.tv_invite, "field 'tvInvite'");
    target.tvInvite = finder.castView(view, R.id.tv_invite, "field 'tvInvite'");
  }

  /**
   * Called through ButterKnife.reset in the activity's onDestroy.
   */
  @Override public void reset(T target) {
    target.toolbar = null;
    target.tvInvite = null;
  }
}
