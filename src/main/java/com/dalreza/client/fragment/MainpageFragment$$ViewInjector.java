/*
 * Binds the main page fragment's layout views to its fields and later clears them. inject looks up
 * each of the eight views by resource id in the source and casts it to the field's type, and reset
 * sets the same eight fields back to null. reset is meant to run after inject, once the views are
 * no longer used.
 */
package com.dalreza.client.fragment;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.dalreza.client.R;
import com.dalreza.client.view.widget.bgarefreshlayout.BGARefreshLayout;

public class MainpageFragment$$ViewInjector<T extends MainpageFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each field is bound in two steps. findRequiredView fails with an error when the id is not
    // found, and castView fails when the view is not of the field's type. The quoted description
    // names the field in either error, so a missing or mismatched view in the layout is reported
    // by field name.
    view = finder.findRequiredView(source, R.id.bga_refreshlayout, "field 'mRefreshLayout'");
    target.mRefreshLayout = finder.castView(view, R.id.bga_refreshlayout, "field 'mRefreshLayout'");
    view = finder.findRequiredView(source, R.id.ll_MusicView, "field 'll_MusicView'");
    target.ll_MusicView = finder.castView(view, R.id.ll_MusicView, "field 'll_MusicView'");
    view = finder.findRequiredView(source, R.id.ll_show_forum, "field 'llShowForum'");
    target.llShowForum = finder.castView(view, R.id.ll_show_forum, "field 'llShowForum'");
    view = finder.findRequiredView(source, R.id.ll_festival, "field 'llFestival'");
    target.llFestival = finder.castView(view, R.id.ll_festival, "field 'llFestival'");
    view = finder.findRequiredView(source, R.id.ll_article, "field 'llArticle'");
    target.llArticle = finder.castView(view, R.id.ll_article, "field 'llArticle'");
    view = finder.findRequiredView(source, R.id.ll_special, "field 'llSpecial'");
    target.llSpecial = finder.castView(view, R.id.ll_special, "field 'llSpecial'");
    view = finder.findRequiredView(source, R.id.ll_hfivegame, "field 'llHfiveGame'");
    target.llHfiveGame = finder.castView(view, R.id.ll_hfivegame, "field 'llHfiveGame'");
    view = finder.findRequiredView(source, R.id.ll_impression, "field 'llImpression'");
    target.llImpression = finder.castView(view, R.id.ll_impression, "field 'llImpression'");
  }

  /**
   * Nulling the fields drops the fragment's references to the inflated views, so any later code
   * that touches them must check for null first.
   */
  @Override public void reset(T target) {
    target.mRefreshLayout = null;
    target.ll_MusicView = null;
    target.llShowForum = null;
    target.llFestival = null;
    target.llArticle = null;
    target.llSpecial = null;
    target.llHfiveGame = null;
    target.llImpression = null;
  }
}
