/*
 * Binds the six view fields of GroupSetupActivity to their views and clears them again. inject
 * looks up each id in source as a required view, casts it to the field's type and assigns it to
 * target. reset nulls the same fields. The activity calls inject after setContentView and reset
 * from onDestroy, so both lists must match its @InjectView fields.
 */
package com.dalreza.client.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dalreza.client.R;
import com.dalreza.client.view.widget.GroupChatGridView;
import com.dalreza.client.view.widget.MaterialRippleLayout;

public class GroupSetupActivity$$ViewInjector<T extends GroupSetupActivity> implements ButterKnife.Injector<T> {
  /**
   * Each pair first finds a required view and then casts it. The quoted field name only labels the
   * error raised when a view is missing or has the wrong type.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.gridView, "field 'gcPersonGridView'");
    target.gcPersonGridView = (GroupChatGridView) finder.castView(view, R.id.gridView, "field 'gcPersonGridView'");
    view = finder.findRequiredView(source, R.id.mrl_changeName, "field 'mrlChangeName'");
    target.mrlChangeName = (MaterialRippleLayout) finder.castView(view, R.id.mrl_changeName, "field 'mrlChangeName'");
    view = finder.findRequiredView(source, R.id.mrl_cleanMsg, "field 'mrlCleanMsg'");
    target.mrlCleanMsg = (MaterialRippleLayout) finder.castView(view, R.id.mrl_cleanMsg, "field 'mrlCleanMsg'");
    view = finder.findRequiredView(source, R.id.mrl_report, "field 'mrlReport'");
    target.mrlReport = (MaterialRippleLayout) finder.castView(view, R.id.mrl_report, "field 'mrlReport'");
    view = finder.findRequiredView(source, R.id.mrl_delete, "field 'mrlDetele'");
    target.mrlDetele = (MaterialRippleLayout) finder.castView(view, R.id.mrl_delete, "field 'mrlDetele'");
    view = finder.findRequiredView(source, R.id.tv_groupname, "field 'tvGroupName'");
    target.tvGroupName = (TextView) finder.castView(view, R.id.tv_groupname, "field 'tvGroupName'");
  }

  /**
   * Drops the view references so the finished activity no longer points at its views.
   */
  @Override public void reset(T target) {
    target.gcPersonGridView = null;
    target.mrlChangeName = null;
    target.mrlCleanMsg = null;
    target.mrlReport = null;
    target.mrlDetele = null;
    target.tvGroupName = null;
  }
}
