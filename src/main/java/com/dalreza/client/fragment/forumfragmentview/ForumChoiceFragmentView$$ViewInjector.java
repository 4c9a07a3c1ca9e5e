/*
 * Connects ForumChoiceFragmentView's refresh layout, list and floating button fields to the views
 * with matching ids in the source, and nulls them again on reset. Each field is found with
 * findRequiredView and then cast to its type, with the quoted field name describing it if the
 * lookup or cast fails; reset leaves the fragment holding no view references.
 */
package com.dalreza.client.fragment.forumfragmentview;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.shamanland.fab.FloatingActionButton;
import com.dalreza.client.R;
import com.dalreza.client.view.widget.bgarefreshlayout.BGARefreshLayout;

public class ForumChoiceFragmentView$$ViewInjector<T extends ForumChoiceFragmentView> implements ButterKnife.Injector<T> {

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
