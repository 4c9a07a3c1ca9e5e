/*
 * Binds ForumPageFragment's tab layout and view pager fields to their views by id when
 * ButterKnife.inject runs, and sets both fields back to null on reset.
 */
package com.dalreza.client.fragment;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.ButterKnife;

import com.dalreza.client.R;

public class ForumPageFragment$$ViewInjector<T extends ForumPageFragment> implements ButterKnife.Injector<T>
{

  @Override public void inject(ButterKnife.Finder finder, final T target, Object source)
  {
    View view;
    // findRequiredView looks the id up in source, and castView casts the result to the field's
    // type. The quoted text names the field in error messages.
    view = (View) finder.findRequiredView(source, R.id.tablayout, "field 'mTabLayout'");
    target.mTabLayout = (TabLayout) finder.castView(view, R.id.tablayout, "field 'mTabLayout'");
    view = (View) finder.findRequiredView(source, R.id.vp_forum, "field 'vpForum'");
    target.vpForum = (ViewPager) finder.castView(view, R.id.vp_forum, "field 'vpForum'");
  }

  @Override public void reset(T target)
  {
    target.mTabLayout = null;
    target.vpForum = null;
  }
}
