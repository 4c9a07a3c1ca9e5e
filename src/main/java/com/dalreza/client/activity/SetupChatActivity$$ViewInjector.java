/*
 * Binds the message-settings screen's back row, its three option rows and the three marker images
 * beside them to SetupChatActivity's fields, and nulls all seven on reset.
 */
package com.dalreza.client.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.dalreza.client.R;

public class SetupChatActivity$$ViewInjector<T extends com.dalreza.client.activity.SetupChatActivity> implements ButterKnife.Injector<T> {
  /**
   * Rows and markers are found by id in the same source. A missing id or a view of the wrong class
   * throws, and the quoted field name appears in the error.
   */
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ll_back, "field 'llBack'");
    target.llBack = (LinearLayout) finder.castView(view, R.id.ll_back, "field 'llBack'");
    view = finder.findRequiredView(source, R.id.rl_all_people, "field 'rlAllpeople'");
    target.rlAllpeople = (RelativeLayout) finder.castView(view, R.id.rl_all_people, "field 'rlAllpeople'");
    view = finder.findRequiredView(source, R.id.rl_myfriend, "field 'rlMyfriend'");
    target.rlMyfriend = (RelativeLayout) finder.castView(view, R.id.rl_myfriend, "field 'rlMyfriend'");
    view = finder.findRequiredView(source, R.id.rl_refuse, "field 'rlRefuse'");
    target.rlRefuse = (RelativeLayout) finder.castView(view, R.id.rl_refuse, "field 'rlRefuse'");
    view = finder.findRequiredView(source, R.id.iv_here_one, "field 'ivHereone'");
    target.ivHereone = (ImageView) finder.castView(view, R.id.iv_here_one, "field 'ivHereone'");
    view = finder.findRequiredView(source, R.id.iv_here_second, "field 'ivHeresecond'");
    target.ivHeresecond = (ImageView) finder.castView(view, R.id.iv_here_second, "field 'ivHeresecond'");
    view = finder.findRequiredView(source, R.id.iv_here_three, "field 'ivHerethree'");
    target.ivHerethree = (ImageView) finder.castView(view, R.id.iv_here_three, "field 'ivHerethree'");
  }

  /**
   * Reached through ButterKnife.reset in the activity's onDestroy; after this runs, any listener
   * that touches these fields would hit null.
   */
  @Override public void reset(T target) {
    target.llBack = null;
    target.rlAllpeople = null;
    target.rlMyfriend = null;
    target.rlRefuse = null;
    target.ivHereone = null;
    target.ivHeresecond = null;
    target.ivHerethree = null;
  }
}
