/*
 * Binds each view field of MyPageFragment to its view in the inflated layout, and later clears
 * those fields again. inject looks up each id in source through the ButterKnife finder, which
 * fails with the quoted field description when a view is absent, then casts the result to the
 * field's type. reset sets the same twenty-three fields back to null. MyPageFragment calls
 * ButterKnife.inject in onCreateView and ButterKnife.reset in onDestroy, so the fields hold views
 * only between those two calls.
 */
package com.dalreza.client.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dalreza.client.R;
import com.dalreza.client.view.widget.MaterialRippleLayout;

/**
 * T is bounded by MyPageFragment, so instances of its subclasses can be passed in too; every field
 * assigned here is protected in MyPageFragment and reachable because both classes share a package.
 */
public class MyPageFragment$$ViewInjector<T extends MyPageFragment> implements ButterKnife.Injector<T> {
  /**
   * source is the object the finder searches, here the root view inflated from frag_mypage; view
   * is a scratch variable reused for each lookup before the cast result is stored on target.
   */
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // A required lookup: if the layout lacks this id the call throws instead of returning null,
    // and the quoted string only labels the error message.
    view = finder.findRequiredView(source, R.id.mrlTop, "field 'mrlTop'");
    // castView takes its target type from the field being assigned, so a layout view of the wrong
    // class fails here, again labelled with the field description.
    target.mrlTop = finder.castView(view, R.id.mrlTop, "field 'mrlTop'");
    view = finder.findRequiredView(source, R.id.mrlAttention, "field 'mrlAttention'");
    target.mrlAttention = finder.castView(view, R.id.mrlAttention, "field 'mrlAttention'");
    view = finder.findRequiredView(source, R.id.mrlCard, "field 'mrlCard'");
    target.mrlCard = finder.castView(view, R.id.mrlCard, "field 'mrlCard'");
    view = finder.findRequiredView(source, R.id.mrlActivity, "field 'mrlActivity'");
    target.mrlActivity = finder.castView(view, R.id.mrlActivity, "field 'mrlActivity'");
    view = finder.findRequiredView(source, R.id.mrlImpression, "field 'mrlImpression'");
    target.mrlImpression = finder.castView(view, R.id.mrlImpression, "field 'mrlImpression'");
    view = finder.findRequiredView(source, R.id.mrlOccur, "field 'mrlOccur'");
    target.mrlOccur = finder.castView(view, R.id.mrlOccur, "field 'mrlOccur'");
    view = finder.findRequiredView(source, R.id.mrlLabel, "field 'mrlLabel'");
    target.mrlLabel = finder.castView(view, R.id.mrlLabel, "field 'mrlLabel'");
    view = finder.findRequiredView(source, R.id.mrlSign, "field 'mrlSign'");
    target.mrlSign = finder.castView(view, R.id.mrlSign, "field 'mrlSign'");
    view = finder.findRequiredView(source, R.id.mrlOpinion, "field 'mrlOpinion'");
    target.mrlOpinion = finder.castView(view, R.id.mrlOpinion, "field 'mrlOpinion'");
    view = finder.findRequiredView(source, R.id.mrlShare, "field 'mrlShare'");
    target.mrlShare = finder.castView(view, R.id.mrlShare, "field 'mrlShare'");
    view = finder.findRequiredView(source, R.id.mrlAbout, "field 'mrlAbout'");
    target.mrlAbout = finder.castView(view, R.id.mrlAbout, "field 'mrlAbout'");
    view = finder.findRequiredView(source, R.id.mrlSetup, "field 'mrlSetup'");
    target.mrlSetup = finder.castView(view, R.id.mrlSetup, "field 'mrlSetup'");
    // From here the ids are snake_case while the fields are camelCase, so each description names
    // the field, not the id; for example id ll_onelabel fills llFirLabel.
    view = finder.findRequiredView(source, R.id.iv_header, "field 'ivHeader'");
    target.ivHeader = finder.castView(view, R.id.iv_header, "field 'ivHeader'");
    view = finder.findRequiredView(source, R.id.tv_name, "field 'tvName'");
    target.tvName = finder.castView(view, R.id.tv_name, "field 'tvName'");
    view = finder.findRequiredView(source, R.id.iv_sex, "field 'ivSex'");
    target.ivSex = finder.castView(view, R.id.iv_sex, "field 'ivSex'");
    view = finder.findRequiredView(source, R.id.tv_occur, "field 'tvOccur'");
    target.tvOccur = finder.castView(view, R.id.tv_occur, "field 'tvOccur'");
    view = finder.findRequiredView(source, R.id.tv_sign, "field 'tvSign'");
    target.tvSign = finder.castView(view, R.id.tv_sign, "field 'tvSign'");
    view = finder.findRequiredView(source, R.id.ll_onelabel, "field 'llFirLabel'");
    target.llFirLabel = finder.castView(view, R.id.ll_onelabel, "field 'llFirLabel'");
    view = finder.findRequiredView(source, R.id.ll_twolabel, "field 'llSecLabel'");
    target.llSecLabel = finder.castView(view, R.id.ll_twolabel, "field 'llSecLabel'");
    view = finder.findRequiredView(source, R.id.ll_threelabel, "field 'llThrLabel'");
    target.llThrLabel = finder.castView(view, R.id.ll_threelabel, "field 'llThrLabel'");
    // tv_label1 to tv_label3 are the text views for the three label rows bound just above, filled
    // in the same first, second, third order.
    view = finder.findRequiredView(source, R.id.tv_label1, "field 'tvFirLabel'");
    target.tvFirLabel = finder.castView(view, R.id.tv_label1, "field 'tvFirLabel'");
    view = finder.findRequiredView(source, R.id.tv_label2, "field 'tvSecLabel'");
    target.tvSecLabel = finder.castView(view, R.id.tv_label2, "field 'tvSecLabel'");
    view = finder.findRequiredView(source, R.id.tv_label3, "field 'tvThrLabel'");
    target.tvThrLabel = finder.castView(view, R.id.tv_label3, "field 'tvThrLabel'");
  }

  /**
   * Drops every reference to the views so the fragment no longer holds the old view tree; any
   * access to these fields after this sees null until inject runs again.
   */
  @Override public void reset(T target) {
    target.mrlTop = null;
    target.mrlAttention = null;
    target.mrlCard = null;
    target.mrlActivity = null;
    target.mrlImpression = null;
    target.mrlOccur = null;
    target.mrlLabel = null;
    target.mrlSign = null;
    target.mrlOpinion = null;
    target.mrlShare = null;
    target.mrlAbout = null;
    target.mrlSetup = null;
    target.ivHeader = null;
    target.tvName = null;
    target.ivSex = null;
    target.tvOccur = null;
    target.tvSign = null;
    target.llFirLabel = null;
    target.llSecLabel = null;
    target.llThrLabel = null;
    target.tvFirLabel = null;
    target.tvSecLabel = null;
    target.tvThrLabel = null;
  }
}
