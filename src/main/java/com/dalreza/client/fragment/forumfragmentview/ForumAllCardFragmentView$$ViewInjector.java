/*
 * Binds the three annotated view fields of ForumAllCardFragmentView to views looked up by id in
 * the given source, and clears them again on reset. inject finds each required view and then casts
 * it to the field's declared type, passing a field description that names it if either step fails;
 * reset sets the same three fields back to null.
 */
package com.dalreza.client.fragment.forumfragmentview;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.shamanland.fab.FloatingActionButton;
import com.dalreza.client.R;
import com.dalreza.client.view.widget.bgarefreshlayout.BGARefreshLayout;

public class ForumAllCardFragmentView$$ViewInjector<T extends ForumAllCardFragmentView> implements ButterKnife.Injector<T> {

  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.bga_refreshlayout, "field 'mRefreshLayout'");
    target.mRefreshLayout = finder.castView(view, R.id.bga_refreshlayout, "field 'mRefreshLayout'");
    view = finder.findRequiredView(source, R.id.lv_forum, "field 'lvForum'");
    target.lvForum = finder.castView(view, R.id.lv_forum, "field 'lvForum'");
    view = finder.findRequiredView(source, R.id.fab, "field 'floatingActionButton'");
    target.floatingActionButton = finder.castView(view, R.id.fab, "field 'floatingActionButton'");
  }

  @Override public void reset(T target) {
    target.mRefreshLayout = null;
    target.lvForum = null;
    target.floatingActionButton = null;
  }
}
