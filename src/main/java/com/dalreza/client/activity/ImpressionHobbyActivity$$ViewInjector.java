/*
 * Binds the views of ImpressionHobbyActivity by resource id into its fields on inject, and sets
 * those fields back to null on reset.
 */
package com.dalreza.client.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.dalreza.client.R;

public class ImpressionHobbyActivity$$ViewInjector<T extends ImpressionHobbyActivity> implements ButterKnife.Injector<T> {
  /**
   * Each required view is looked up in source and cast to its field's declared type. The quoted
   * field name is the label ButterKnife puts in its error if the id is absent. The gv_character id
   * fills gvHobby.
   */
  @Override public void inject(final ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_character, "field 'ivCharacter'");
    target.ivCharacter = finder.castView(view, R.id.iv_character, "field 'ivCharacter'");
    view = finder.findRequiredView(source, R.id.iv_hobby, "field 'ivHobby'");
    target.ivHobby = finder.castView(view, R.id.iv_hobby, "field 'ivHobby'");
    view = finder.findRequiredView(source, R.id.gv_character, "field 'gvHobby'");
    target.gvHobby = finder.castView(view, R.id.gv_character, "field 'gvHobby'");
    view = finder.findRequiredView(source, R.id.et_answer, "field 'etAnswer'");
    target.etAnswer = finder.castView(view, R.id.et_answer, "field 'etAnswer'");
    view = finder.findRequiredView(source, R.id.rl_slide, "field 'rlSlide'");
    target.rlSlide = finder.castView(view, R.id.rl_slide, "field 'rlSlide'");
  }

  /**
   * Runs through ButterKnife.reset in the activity's onDestroy, so the destroyed activity keeps no
   * views.
   */
  @Override public void reset(T target) {
    target.ivCharacter = null;
    target.ivHobby = null;
    target.gvHobby = null;
    target.etAnswer = null;
    target.rlSlide = null;
  }
}
