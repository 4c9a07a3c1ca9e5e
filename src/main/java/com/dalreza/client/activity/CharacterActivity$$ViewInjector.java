/*
 * Binds CharacterActivity's two question rows, four hint texts and the answer field for
 * ButterKnife. inject looks up each id in the source, casts the view to the field's type and
 * assigns it; reset sets the same seven fields back to null. inject has to run before onCreate
 * reads any of these fields, and after reset the activity can no longer use them.
 */
package com.dalreza.client.activity;

import android.view.View;

import butterknife.ButterKnife;

public class CharacterActivity$$ViewInjector<T extends com.dalreza.client.activity.CharacterActivity> implements ButterKnife.Injector<T> {

	@Override
	public void inject(ButterKnife.Finder finder, final T target, Object source) {
		View view;
		// Each lookup is required: a layout without the id makes inject fail, naming the field by
		// the quoted description, rather than leaving a null field.
		view = (View) finder.findRequiredView(source, com.dalreza.client.R.id.rl_question1, "field 'rlQuestion1'");
		target.rlQuestion1 = finder.castView(view, com.dalreza.client.R.id.rl_question1, "field 'rlQuestion1'");
		view = (View) finder.findRequiredView(source, com.dalreza.client.R.id.rl_question2, "field 'rlQuestion2'");
		target.rlQuestion2 = finder.castView(view, com.dalreza.client.R.id.rl_question2, "field 'rlQuestion2'");
		view = (View) finder.findRequiredView(source, com.dalreza.client.R.id.tv_text1, "field 'tvText1'");
		target.tvText1 = finder.castView(view, com.dalreza.client.R.id.tv_text1, "field 'tvText1'");
		view = (View) finder.findRequiredView(source, com.dalreza.client.R.id.tv_text2, "field 'tvText2'");
		target.tvText2 = finder.castView(view, com.dalreza.client.R.id.tv_text2, "field 'tvText2'");
		view = (View) finder.findRequiredView(source, com.dalreza.client.R.id.tv_text3, "field 'tvText3'");
		target.tvText3 = finder.castView(view, com.dalreza.client.R.id.tv_text3, "field 'tvText3'");
		view = (View) finder.findRequiredView(source, com.dalreza.client.R.id.tv_text4, "field 'tvText4'");
		target.tvText4 = finder.castView(view, com.dalreza.client.R.id.tv_text4, "field 'tvText4'");
		view = (View) finder.findRequiredView(source, com.dalreza.client.R.id.et_answer, "field 'etAnswer'");
		target.etAnswer = finder.castView(view, com.dalreza.client.R.id.et_answer, "field 'etAnswer'");
	}


	@Override
	public void reset(T target) {
		// Reached through ButterKnife.reset in the activity's onDestroy.
		target.rlQuestion1 = null;
		target.rlQuestion2 = null;
		target.tvText1 = null;
		target.tvText2 = null;
		target.tvText3 = null;
		target.tvText4 = null;
		target.etAnswer = null;
	}
}
