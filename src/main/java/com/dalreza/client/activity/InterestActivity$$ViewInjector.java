/*
 * Binds the nine view fields of InterestActivity to their layout views and clears them again.
 * inject looks up each id in source through the finder, which requires the view to exist, then
 * casts it to the field's declared type. reset sets the same fields back to null so the activity
 * stops holding the views.
 */
package com.dalreza.client.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dalreza.client.R;

public class InterestActivity$$ViewInjector<T extends InterestActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description string names the target field so a missing view can be reported against it.
    // Field and id names differ for two bindings here: ivPage is bound to iv_page_numble and
    // ivImage to iv_question_image.
    view = finder.findRequiredView(source, R.id.rl_question1, "field 'rlQuestion1'");
    target.rlQuestion1 = finder.castView(view, R.id.rl_question1, "field 'rlQuestion1'");
    view = finder.findRequiredView(source, R.id.rl_question3, "field 'rlQuestion3'");
    target.rlQuestion3 = finder.castView(view, R.id.rl_question3, "field 'rlQuestion3'");
    view = finder.findRequiredView(source, R.id.rl_question4, "field 'rlQuestion4'");
    target.rlQuestion4 = finder.castView(view, R.id.rl_question4, "field 'rlQuestion4'");
    view = finder.findRequiredView(source, R.id.tv_text1, "field 'tvText1'");
    target.tvText1 = finder.castView(view, R.id.tv_text1, "field 'tvText1'");
    view = finder.findRequiredView(source, R.id.tv_text2, "field 'tvText2'");
    target.tvText2 = finder.castView(view, R.id.tv_text2, "field 'tvText2'");
    view = finder.findRequiredView(source, R.id.tv_text5, "field 'tvText5'");
    target.tvText5 = finder.castView(view, R.id.tv_text5, "field 'tvText5'");
    view = finder.findRequiredView(source, R.id.et_answer, "field 'etAnswer'");
    target.etAnswer = finder.castView(view, R.id.et_answer, "field 'etAnswer'");
    view = finder.findRequiredView(source, R.id.iv_page_numble, "field 'ivPage'");
    target.ivPage = finder.castView(view, R.id.iv_page_numble, "field 'ivPage'");
    view = finder.findRequiredView(source, R.id.iv_question_image, "field 'ivImage'");
    target.ivImage = finder.castView(view, R.id.iv_question_image, "field 'ivImage'");
  }

  /**
   * Must clear exactly the fields inject assigns. The activity calls ButterKnife.reset in
   * onDestroy, and that call reaches this method.
   */
  @Override public void reset(T target) {
    target.rlQuestion1 = null;
    target.rlQuestion3 = null;
    target.rlQuestion4 = null;
    target.tvText1 = null;
    target.tvText2 = null;
    target.tvText5 = null;
    target.etAnswer = null;
    target.ivPage = null;
    target.ivImage = null;
  }
}
