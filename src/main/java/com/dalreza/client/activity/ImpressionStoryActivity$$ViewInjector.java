/*
 * Binds ImpressionStoryActivity's views: inject finds the question image and answer field by id
 * and assigns them to the target's fields, naming the field if a required view is missing, and
 * reset nulls both fields again.
 */
package com.dalreza.client.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.dalreza.client.R;

public class ImpressionStoryActivity$$ViewInjector<T extends ImpressionStoryActivity> implements ButterKnife.Injector<T>{
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_question, "field 'ivQuestion'");
    target.ivQuestion = finder.castView(view, R.id.iv_question, "field 'ivQuestion'");
    view = finder.findRequiredView(source, R.id.et_answer, "field 'etAnswer'");
    target.etAnswer = finder.castView(view, R.id.et_answer, "field 'etAnswer'");
  }

  @Override public void reset(T target) {
    target.ivQuestion = null;
    target.etAnswer = null;
  }
}
