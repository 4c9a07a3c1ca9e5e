/*
 * Binds the activity's list, popup panel and three gender icons to the views with the matching
 * ids, and clears those fields again; the activity runs both through ButterKnife.inject and
 * ButterKnife.reset.
 */
package com.dalreza.client.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.dalreza.client.R;
import com.dalreza.client.view.widget.RefreshListView;

public class ImpressionShowActivity$$ViewInjector<T extends ImpressionShowActivity> implements ButterKnife.Injector<T> {
  /**
   * Each field is looked up as a required view and then cast to its declared type. The quoted
   * field name only feeds the error ButterKnife raises when an id is missing or the cast fails.
   */
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.list_impression, "field 'listView'");
    target.listView = (RefreshListView) finder.castView(view, R.id.list_impression, "field 'listView'");
    view = (View) finder.findRequiredView(source, R.id.rl_popup, "field 'rlPopup'");
    target.rlPopup = (RelativeLayout) finder.castView(view, R.id.rl_popup, "field 'rlPopup'");
    view = (View) finder.findRequiredView(source, R.id.iv_sex, "field 'ivSex'");
    target.ivSex = (ImageView) finder.castView(view, R.id.iv_sex, "field 'ivSex'");
    view = (View) finder.findRequiredView(source, R.id.iv_boy, "field 'ivBoy'");
    target.ivBoy = (ImageView) finder.castView(view, R.id.iv_boy, "field 'ivBoy'");
    view = (View) finder.findRequiredView(source, R.id.iv_girl, "field 'ivGirl'");
    target.ivGirl = (ImageView) finder.castView(view, R.id.iv_girl, "field 'ivGirl'");
  }

  /**
   * Nulls exactly the five fields that inject sets, so the activity stops holding its views after
   * teardown.
   */
  @Override public void reset(T target) {
    target.listView = null;
    target.rlPopup = null;
    target.ivSex = null;
    target.ivBoy = null;
    target.ivGirl = null;
  }
}
