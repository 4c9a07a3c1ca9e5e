/*
 * Binds the two views CommunityForumActivity uses. inject looks up each required view by id in the
 * source, casts it and stores it in ivRed and toolbar. reset sets both fields back to null when
 * the activity is torn down.
 */
package com.dalreza.client.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.dalreza.client.R;

public class CommunityForumActivity$$ViewInjector<T extends com.dalreza.client.activity.CommunityForumActivity>
  implements ButterKnife.Injector<T>
{
  public void inject(ButterKnife.Finder finder, T target, Object source)
  {
    View view = (View)finder.findRequiredView(source, R.id.iv_dynamic, "field 'ivRed'");
    target.ivRed = ((ImageView)finder.castView(view, R.id.iv_dynamic, "field 'ivRed'"));
    view = (View)finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = ((Toolbar)finder.castView(view, R.id.toolbar, "field 'toolbar'"));
  }

  public void reset(T target)
  {
    target.ivRed = null;
    target.toolbar = null;
  }
}
