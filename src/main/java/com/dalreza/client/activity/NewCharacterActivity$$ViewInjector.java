/*
 * Binds the two views NewCharacterActivity marks for injection. inject looks each one up by id and
 * casts it into the activity's field, and reset clears both fields.
 */
package com.dalreza.client.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import butterknife.ButterKnife;

import com.dalreza.client.R;

public class NewCharacterActivity$$ViewInjector<T extends com.dalreza.client.activity.NewCharacterActivity> implements ButterKnife.Injector<T> {
  public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails instead of giving null when the id is not in the layout, and its
    // error names the quoted field.
    view = (View) finder.findRequiredView(source, R.id.et_answer, "field 'etAnswer'");
    target.etAnswer = (EditText) finder.castView(view, R.id.et_answer, "field 'etAnswer'");
    view = (View) finder.findRequiredView(source, R.id.gv_character, "field 'gridView'");
    target.gridView = (GridView) finder.castView(view, R.id.gv_character, "field 'gridView'");
  }

  /**
   * Reached through ButterKnife.reset in the activity's onDestroy, after which both fields are
   * null.
   */
  public void reset(T target) {
    target.etAnswer = null;
    target.gridView = null;
  }
}
