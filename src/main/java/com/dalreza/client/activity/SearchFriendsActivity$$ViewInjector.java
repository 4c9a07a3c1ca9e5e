/*
 * Binds the eight view fields of a SearchFriendsActivity to their layout ids and nulls them again.
 * inject resolves each id in the source, type-checks the view and assigns it. reset clears the
 * same eight fields, mirroring inject field for field.
 */
package com.dalreza.client.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dalreza.client.R;

public class SearchFriendsActivity$$ViewInjector<T extends com.dalreza.client.activity.SearchFriendsActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView stops injection with the quoted field description if the id is not in the
    // layout.
    view = (View) finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = (Toolbar) finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = (View) finder.findRequiredView(source, R.id.rl_back, "field 'rlBack'");
    target.rlBack = (RelativeLayout) finder.castView(view, R.id.rl_back, "field 'rlBack'");
    view = (View) finder.findRequiredView(source, R.id.ll_bottom, "field 'll_Bottom'");
    target.ll_Bottom = (LinearLayout) finder.castView(view, R.id.ll_bottom, "field 'll_Bottom'");
    view = (View) finder.findRequiredView(source, R.id.rl_sex, "field 'rl_Sex'");
    target.rl_Sex = (RelativeLayout) finder.castView(view, R.id.rl_sex, "field 'rl_Sex'");
    view = (View) finder.findRequiredView(source, R.id.rl_occupation, "field 'rl_Occupation'");
    target.rl_Occupation = (RelativeLayout) finder.castView(view, R.id.rl_occupation, "field 'rl_Occupation'");
    view = (View) finder.findRequiredView(source, R.id.rl_label, "field 'rl_Label'");
    target.rl_Label = (RelativeLayout) finder.castView(view, R.id.rl_label, "field 'rl_Label'");
    // The id tv_label1 feeds the field tvLabel; the description string names the field, not the
    // id, so a failure message points at the field.
    view = (View) finder.findRequiredView(source, R.id.tv_label1, "field 'tvLabel'");
    target.tvLabel = (TextView) finder.castView(view, R.id.tv_label1, "field 'tvLabel'");
    view = (View) finder.findRequiredView(source, R.id.rl_search, "field 'rlSearch'");
    target.rlSearch = (RelativeLayout) finder.castView(view, R.id.rl_search, "field 'rlSearch'");
  }

  @Override public void reset(T target) {
    // Nulling drops the references once the activity no longer uses its layout.
    target.toolbar = null;
    target.rlBack = null;
    target.ll_Bottom = null;
    target.rl_Sex = null;
    target.rl_Occupation = null;
    target.rl_Label = null;
    target.tvLabel = null;
    target.rlSearch = null;
  }
}
