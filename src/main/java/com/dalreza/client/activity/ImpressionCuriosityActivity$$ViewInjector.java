/*
 * Binds four views from the activity's layout into the fields of an ImpressionCuriosityActivity
 * and clears them again. ButterKnife calls inject when the activity injects itself, and reset when
 * it resets. Note that ivCuriosity is bound to R.id.iv_hobby.
 */
package com.dalreza.client.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.dalreza.client.R;

public class ImpressionCuriosityActivity$$ViewInjector<T extends ImpressionCuriosityActivity> implements ButterKnife.Injector<T> {

  /**
   * Each view is looked up as required and cast to its field's type. The quoted field name is the
   * description passed to the finder for its error message.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_character, "field 'ivCharacter'");
    target.ivCharacter = (ImageView) finder.castView(view, R.id.iv_character, "field 'ivCharacter'");
    view = finder.findRequiredView(source, R.id.iv_hobby, "field 'ivCuriosity'");
    target.ivCuriosity = (ImageView) finder.castView(view, R.id.iv_hobby, "field 'ivCuriosity'");
    view = finder.findRequiredView(source, R.id.et_answer, "field 'etAnswer'");
    target.etAnswer = (EditText) finder.castView(view, R.id.et_answer, "field 'etAnswer'");
    view = finder.findRequiredView(source, R.id.gv_character, "field 'gridView'");
    target.gridView = (GridView) finder.castView(view, R.id.gv_character, "field 'gridView'");
  }

  /**
   * Drops every reference set by inject so the destroyed activity's views are no longer held.
   */
  @Override public void reset(T target) {
    target.ivCharacter = null;
    target.ivCuriosity = null;
    target.etAnswer = null;
    target.gridView = null;
  }
}
