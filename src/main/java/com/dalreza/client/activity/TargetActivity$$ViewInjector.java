/*
 * Binds the views of a TargetActivity into its protected fields by resource id, and clears them
 * again. inject looks up each id in the given source through the Finder, which requires the view
 * to exist, then casts it to the field's type. reset sets the same twelve fields back to null.
 * TargetActivity calls inject after setContentView and reset in onDestroy, so no bound field may
 * be read before inject has run.
 */
package com.dalreza.client.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dalreza.client.R;

public class TargetActivity$$ViewInjector<T extends TargetActivity> implements ButterKnife.Injector<T>{
  /**
   * Each lookup gets a description string naming the target field, which ButterKnife uses in its
   * error message when a required view is missing or has the wrong type.
   */
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ll_question_bg, "field 'llQuestionBackGround'");
    target.llQuestionBackGround = finder.castView(view, R.id.ll_question_bg, "field 'llQuestionBackGround'");
    view = finder.findRequiredView(source, R.id.rl_question1, "field 'rlQuestion1'");
    target.rlQuestion1 = finder.castView(view, R.id.rl_question1, "field 'rlQuestion1'");
    view = finder.findRequiredView(source, R.id.rl_question9, "field 'rlQuestion9'");
    target.rlQuestion9 = finder.castView(view, R.id.rl_question9, "field 'rlQuestion9'");
    view = finder.findRequiredView(source, R.id.rl_question10, "field 'rlQuestion10'");
    target.rlQuestion10 = finder.castView(view, R.id.rl_question10, "field 'rlQuestion10'");
    view = finder.findRequiredView(source, R.id.rl_answer, "field 'rlAnswer'");
    target.rlAnswer = finder.castView(view, R.id.rl_answer, "field 'rlAnswer'");
    view = finder.findRequiredView(source, R.id.tv_text1, "field 'tvText1'");
    target.tvText1 = finder.castView(view, R.id.tv_text1, "field 'tvText1'");
    view = finder.findRequiredView(source, R.id.tv_text2, "field 'tvText2'");
    target.tvText2 = finder.castView(view, R.id.tv_text2, "field 'tvText2'");
    view = finder.findRequiredView(source, R.id.tv_text7, "field 'tvText7'");
    target.tvText7 = finder.castView(view, R.id.tv_text7, "field 'tvText7'");
    view = finder.findRequiredView(source, R.id.tv_text8, "field 'tvText8'");
    target.tvText8 = finder.castView(view, R.id.tv_text8, "field 'tvText8'");
    view = finder.findRequiredView(source, R.id.et_answer, "field 'etAnswer'");
    target.etAnswer = finder.castView(view, R.id.et_answer, "field 'etAnswer'");
    // The field ivPage is bound to R.id.iv_page_numble, and the names of the id and the field
    // differ, so renaming either one must keep this pair in step in both the lookup and the cast.
    view = finder.findRequiredView(source, R.id.iv_page_numble, "field 'ivPage'");
    target.ivPage = finder.castView(view, R.id.iv_page_numble, "field 'ivPage'");
    view = finder.findRequiredView(source, R.id.iv_question_image, "field 'ivImage'");
    target.ivImage = finder.castView(view, R.id.iv_question_image, "field 'ivImage'");
  }

  /**
   * Nulls every field that inject assigns, so the destroyed activity holds no view references; any
   * field added to inject needs a matching line here.
   */
  @Override public void reset(T target) {
    target.llQuestionBackGround = null;
    target.rlQuestion1 = null;
    target.rlQuestion9 = null;
    target.rlQuestion10 = null;
    target.rlAnswer = null;
    target.tvText1 = null;
    target.tvText2 = null;
    target.tvText7 = null;
    target.tvText8 = null;
    target.etAnswer = null;
    target.ivPage = null;
    target.ivImage = null;
  }
}
