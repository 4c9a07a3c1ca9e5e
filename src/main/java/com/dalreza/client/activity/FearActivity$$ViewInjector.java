/*
 * Binds FearActivity's eleven view fields to views in its inflated layout, and clears them again.
 * ButterKnife.inject in FearActivity.onCreate drives inject, and ButterKnife.reset in onDestroy
 * drives reset, so both lists must match the activity's @InjectView fields.
 */
package com.dalreza.client.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.dalreza.client.R;

public class FearActivity$$ViewInjector<T extends FearActivity> implements ButterKnife.Injector<T> {
	/**
	 * Each field takes two steps. findRequiredView looks the id up in source and fails with the
	 * quoted field description if the id is absent. castView then casts the view to the field's
	 * declared type. The fields are assigned directly, so they must stay non-private in
	 * FearActivity.
	 */
	@Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
		View view;
		view = finder.findRequiredView(source, R.id.ll_question_bg, "field 'llQuestionBackGround'");
		target.llQuestionBackGround = finder.castView(view, R.id.ll_question_bg, "field 'llQuestionBackGround'");
		view = finder.findRequiredView(source, R.id.rl_question1, "field 'rlQuestion1'");
		target.rlQuestion1 = finder.castView(view, R.id.rl_question1, "field 'rlQuestion1'");
		view = finder.findRequiredView(source, R.id.rl_question7, "field 'rlQuestion7'");
		target.rlQuestion7 = finder.castView(view, R.id.rl_question7, "field 'rlQuestion7'");
		view = finder.findRequiredView(source, R.id.rl_question8, "field 'rlQuestion8'");
		target.rlQuestion8 = finder.castView(view, R.id.rl_question8, "field 'rlQuestion8'");
		view = finder.findRequiredView(source, R.id.rl_answer, "field 'rlAnswer'");
		target.rlAnswer = finder.castView(view, R.id.rl_answer, "field 'rlAnswer'");
		view = finder.findRequiredView(source, R.id.tv_text1, "field 'tvText1'");
		target.tvText1 = finder.castView(view, R.id.tv_text1, "field 'tvText1'");
		view = finder.findRequiredView(source, R.id.tv_text2, "field 'tvText2'");
		target.tvText2 = finder.castView(view, R.id.tv_text2, "field 'tvText2'");
		view = finder.findRequiredView(source, R.id.tv_text6, "field 'tvText6'");
		target.tvText6 = finder.castView(view, R.id.tv_text6, "field 'tvText6'");
		view = finder.findRequiredView(source, R.id.et_answer, "field 'etAnswer'");
		target.etAnswer = finder.castView(view, R.id.et_answer, "field 'etAnswer'");
		view = finder.findRequiredView(source, R.id.iv_page_numble, "field 'ivPage'");
		target.ivPage = finder.castView(view, R.id.iv_page_numble, "field 'ivPage'");
		view = finder.findRequiredView(source, R.id.iv_question_image, "field 'ivImage'");
		target.ivImage = finder.castView(view, R.id.iv_question_image, "field 'ivImage'");
	}

	/**
	 * Nulls every field set in inject, so the activity keeps no view references after onDestroy. A
	 * field added to one method needs the same entry in the other.
	 */
	@Override public void reset(T target) {
		target.llQuestionBackGround = null;
		target.rlQuestion1 = null;
		target.rlQuestion7 = null;
		target.rlQuestion8 = null;
		target.rlAnswer = null;
		target.tvText1 = null;
		target.tvText2 = null;
		target.tvText6 = null;
		target.etAnswer = null;
		target.ivPage = null;
		target.ivImage = null;
	}
}
