/*
 * Binds the views of MyPageViewFragment's inflated layout to its annotated fields, and clears them
 * again, following ButterKnife's injector contract. inject looks up each id under the given source
 * through the Finder, casts the view to the field's declared type and assigns it. reset sets every
 * one of those fields back to null. The fragment calls ButterKnife.inject(this, view) while
 * building its view and ButterKnife.reset(this) in onDestroy, and these reach the two methods
 * here. The fields are therefore only usable between those two calls.
 */
package com.dalreza.client.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dalreza.client.R;
import com.dalreza.client.view.widget.RippleView;

/**
 * Generic over T, so the same injector also serves subclasses of the fragment. The fields it
 * writes are protected in the fragment and are reachable here because both classes share the
 * package.
 */
public class MyPageViewFragment$$ViewInjector<T extends MyPageViewFragment> implements ButterKnife.Injector<T> {
	/**
	 * source is whatever was passed to ButterKnife.inject, here the inflated root view, and finder
	 * knows how to search it. Every view is required: findRequiredView throws, with the quoted
	 * field description in its message, if the id is absent. A layout missing any of these ids
	 * therefore fails at inject time rather than leaving a null field.
	 */
	@Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {

		// One temporary is reused for every lookup. Each pair of lines below finds a view by id,
		// then casts it and stores it.
		View view;
		view = finder.findRequiredView(source, R.id.rv_setting, "field 'rvSetting'");
		// castView reports the id and field name on a type mismatch, for example if rv_setting
		// were not a RippleView in the layout.
		target.rvSetting = (RippleView) finder.castView(view, R.id.rv_setting, "field 'rvSetting'");
		view = finder.findRequiredView(source, R.id.rv_accountMsg, "field 'rvAccountMsg'");
		target.rvAccountMsg = (RippleView) finder.castView(view, R.id.rv_accountMsg, "field 'rvAccountMsg'");
		view = finder.findRequiredView(source, R.id.iv_header, "field 'ivHeader'");
		target.ivHeader = (ImageView) finder.castView(view, R.id.iv_header, "field 'ivHeader'");
		view = finder.findRequiredView(source, R.id.tv_name, "field 'tvName'");
		target.tvName = (TextView) finder.castView(view, R.id.tv_name, "field 'tvName'");
		view = finder.findRequiredView(source, R.id.iv_gender, "field 'ivGender'");
		target.ivGender = (ImageView) finder.castView(view, R.id.iv_gender, "field 'ivGender'");
		view = finder.findRequiredView(source, R.id.tv_age, "field 'tvAge'");
		target.tvAge = (TextView) finder.castView(view, R.id.tv_age, "field 'tvAge'");
		view = finder.findRequiredView(source, R.id.tv_constellation, "field 'tvConstellation'");
		target.tvConstellation = (TextView) finder.castView(view, R.id.tv_constellation, "field 'tvConstellation'");
		view = finder.findRequiredView(source, R.id.tv_status, "field 'tvStatus'");
		target.tvStatus = (TextView) finder.castView(view, R.id.tv_status, "field 'tvStatus'");
		view = finder.findRequiredView(source, R.id.tv_occur, "field 'tvOccur'");
		target.tvOccur = (TextView) finder.castView(view, R.id.tv_occur, "field 'tvOccur'");
		view = finder.findRequiredView(source, R.id.ll_fans, "field 'llFans'");
		target.llFans = (LinearLayout) finder.castView(view, R.id.ll_fans, "field 'llFans'");
		view = finder.findRequiredView(source, R.id.tv_fans_count, "field 'tvFansCount'");
		target.tvFansCount = (TextView) finder.castView(view, R.id.tv_fans_count, "field 'tvFansCount'");
		view = finder.findRequiredView(source, R.id.ll_follow, "field 'llFollow'");
		target.llFollow = (LinearLayout) finder.castView(view, R.id.ll_follow, "field 'llFollow'");
		view = finder.findRequiredView(source, R.id.tv_follow_count, "field 'tvFollowCount'");
		target.tvFollowCount = (TextView) finder.castView(view, R.id.tv_follow_count, "field 'tvFollowCount'");
		view = finder.findRequiredView(source, R.id.rv_Card, "field 'rvCard'");
		target.rvCard = (RippleView) finder.castView(view, R.id.rv_Card, "field 'rvCard'");
		// The id and the field name differ here. The description string carries the Java field
		// name, ivPost, so error messages point at the field and not at the id.
		view = finder.findRequiredView(source, R.id.iv_post_triangle, "field 'ivPost'");
		target.ivPost = (ImageView) finder.castView(view, R.id.iv_post_triangle, "field 'ivPost'");
		view = finder.findRequiredView(source, R.id.ll_card, "field 'llCard'");
		target.llCard = (LinearLayout) finder.castView(view, R.id.ll_card, "field 'llCard'");
		view = finder.findRequiredView(source, R.id.rv_first_card, "field 'rvFirCard'");
		target.rvFirCard = (RippleView) finder.castView(view, R.id.rv_first_card, "field 'rvFirCard'");
		view = finder.findRequiredView(source, R.id.tv_first_title, "field 'tvFirTitle'");
		target.tvFirTitle = (TextView) finder.castView(view, R.id.tv_first_title, "field 'tvFirTitle'");
		view = finder.findRequiredView(source, R.id.sdv_first, "field 'sdvFirImg'");
		target.sdvFirImg = (SimpleDraweeView) finder.castView(view, R.id.sdv_first, "field 'sdvFirImg'");
		view = finder.findRequiredView(source, R.id.rv_second_card, "field 'rvSecCard'");
		target.rvSecCard = (RippleView) finder.castView(view, R.id.rv_second_card, "field 'rvSecCard'");
		view = finder.findRequiredView(source, R.id.tv_second_title, "field 'tvSecTitle'");
		target.tvSecTitle = (TextView) finder.castView(view, R.id.tv_second_title, "field 'tvSecTitle'");
		view = finder.findRequiredView(source, R.id.sdv_second, "field 'sdvSecImg'");
		target.sdvSecImg = (SimpleDraweeView) finder.castView(view, R.id.sdv_second, "field 'sdvSecImg'");
		view = finder.findRequiredView(source, R.id.rv_Feedback, "field 'rvFeedback'");
		target.rvFeedback = (RippleView) finder.castView(view, R.id.rv_Feedback, "field 'rvFeedback'");
		// These four ids are spelled without underscores, unlike the ones above, and must match
		// the layout ids exactly as written.
		view = finder.findRequiredView(source, R.id.rvAge, "field 'rvAge'");
		target.rvAge = (RippleView) finder.castView(view, R.id.rvAge, "field 'rvAge'");
		view = finder.findRequiredView(source, R.id.rvConstellation, "field 'rvConstellation'");
		target.rvConstellation = (RippleView) finder.castView(view, R.id.rvConstellation, "field 'rvConstellation'");
		view = finder.findRequiredView(source, R.id.rvEmotionalState, "field 'rvEmotionalState'");
		target.rvEmotionalState = (RippleView) finder.castView(view, R.id.rvEmotionalState, "field 'rvEmotionalState'");
		view = finder.findRequiredView(source, R.id.rvOccur, "field 'rvOccur'");
		target.rvOccur = (RippleView) finder.castView(view, R.id.rvOccur, "field 'rvOccur'");
	}

	/**
	 * Undoes inject for the same set of fields. After this runs, fragment code that touches these
	 * views meets null; the card-loading callback in the fragment guards against this by checking
	 * llCard first.
	 */
	@Override public void reset(T target) {
		target.rvSetting = null;
		target.rvAccountMsg = null;
		target.ivHeader = null;
		target.tvName = null;
		target.ivGender = null;
		target.tvAge = null;
		target.tvConstellation = null;
		target.tvStatus = null;
		target.tvOccur = null;
		target.llFans = null;
		target.tvFansCount = null;
		target.llFollow = null;
		target.tvFollowCount = null;
		target.rvCard = null;
		target.ivPost = null;
		target.llCard = null;
		target.rvFirCard = null;
		target.tvFirTitle = null;
		target.sdvFirImg = null;
		target.rvSecCard = null;
		target.tvSecTitle = null;
		target.sdvSecImg = null;
		target.rvFeedback = null;
		target.rvAge = null;
		target.rvConstellation = null;
		target.rvEmotionalState = null;
		target.rvOccur = null;
	}
}
