/*
 * Binds the group-name EditText of GroupChatNameActivity by id on inject, failing if the layout
 * lacks it, and clears that field on reset.
 */
package com.dalreza.client.activity;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.dalreza.client.R;

public class GroupChatNameActivity$$ViewInjector<T extends com.dalreza.client.activity.GroupChatNameActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.etGroupName, "field 'etGroupName'");
    target.etGroupName = (EditText) finder.castView(view, R.id.etGroupName, "field 'etGroupName'");
  }

  @Override public void reset(T target) {
    target.etGroupName = null;
  }
}
