/*
 * Binds the four selection views of ChangePersonSexActivity for ButterKnife. inject looks up each
 * resource id in the source, casts the view to the target field's type and stores it, and reset
 * clears the same fields, so inject must run before the activity uses any of them.
 */
package com.dalreza.client.activity;

import android.view.View;

import butterknife.ButterKnife;

public class ChangePersonSexActivity$$ViewInjector<T extends com.dalreza.client.activity.ChangePersonSexActivity> implements ButterKnife.Injector<T> {

	@Override
	public void inject(ButterKnife.Finder finder, final T target, Object source) {
		View view;
		// findRequiredView fails when the id is absent from the layout, naming the field by the
		// quoted description, instead of leaving the field null.
		view = (View) finder.findRequiredView(source, com.dalreza.client.R.id.rv_boy, "field 'rvBoy'");
		target.rvBoy = finder.castView(view, com.dalreza.client.R.id.rv_boy, "field 'rvBoy'");
		view = (View) finder.findRequiredView(source, com.dalreza.client.R.id.rv_girl, "field 'rvGirl'");
		target.rvGirl = finder.castView(view, com.dalreza.client.R.id.rv_girl, "field 'rvGirl'");
		view = (View) finder.findRequiredView(source,
				com.dalreza.client.R.id.iv_select_boy, "field 'ivBoy'");
		target.ivBoy = finder.castView(view, com.dalreza.client.R.id.iv_select_boy, "field 'ivBoy'");
		view = (View) finder.findRequiredView(source,
				com.dalreza.client.R.id.iv_select_girl, "field 'ivGirl'");
		target.ivGirl = finder.castView(view, com.dalreza.client.R.id.iv_select_girl, "field 'ivGirl'");
	}


	@Override
	public void reset(T target) {
		// Reached through ButterKnife.reset in the activity's onDestroy; the fields are unusable
		// afterwards.
		target.rvBoy = null;
		target.rvGirl = null;
		target.ivBoy = null;
		target.ivGirl = null;
	}
}
