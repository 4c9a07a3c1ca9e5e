/*
 * Binds the eighteen view fields of a BasicDocumentActivity to their views and clears them again.
 * ButterKnife.inject(this) in the activity's onCreate leads to inject, which receives a Finder and
 * a source. For each id, the Finder looks up the view under that source and casts it to the
 * field's type, and the quoted field description labels any error. ButterKnife.reset(this) in
 * onDestroy leads to reset, which drops the references.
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
import com.dalreza.client.view.widget.RippleView;
import com.dalreza.client.view.widget.loadinganim.LoadingView;

/**
 * The injector assigns target.rlPage and the other fields directly, so those fields in
 * BasicDocumentActivity must not be private. The bound T lets any BasicDocumentActivity instance
 * be the target.
 */
public class BasicDocumentActivity$$ViewInjector<T extends BasicDocumentActivity> implements ButterKnife.Injector<T> {
    @Override
    public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        // One local is reused for every lookup. It holds the plain View returned by
        // findRequiredView until castView narrows it to the field's widget type.
        View view;
        // findRequiredView fails at once when the id is absent under source. A layout that lacks
        // any of these ids breaks here, at injection, rather than later with a null field in a
        // click handler.
        view = (View) finder.findRequiredView(source, R.id.rl_page, "field 'rlPage'");
        target.rlPage = (RelativeLayout) finder.castView(view, R.id.rl_page, "field 'rlPage'");
        view = (View) finder.findRequiredView(source, R.id.rl_loading, "field 'rlLoadLayout'");
        target.rlLoadLayout = (RelativeLayout) finder.castView(view, R.id.rl_loading, "field 'rlLoadLayout'");
        view = (View) finder.findRequiredView(source, R.id.loadView, "field 'loadingView'");
        target.loadingView = (LoadingView) finder.castView(view, R.id.loadView, "field 'loadingView'");
        view = (View) finder.findRequiredView(source, R.id.linearLayout, "field 'llTextLayout'");
        target.llTextLayout = (LinearLayout) finder.castView(view, R.id.linearLayout, "field 'llTextLayout'");
        view = (View) finder.findRequiredView(source, R.id.ll_changeHeader, "field 'llChangeHeader'");
        target.llChangeHeader = (LinearLayout) finder.castView(view, R.id.ll_changeHeader, "field 'llChangeHeader'");
        view = (View) finder.findRequiredView(source, R.id.iv_header, "field 'ivHeader'");
        target.ivHeader = (ImageView) finder.castView(view, R.id.iv_header, "field 'ivHeader'");
        view = (View) finder.findRequiredView(source, R.id.tv_name, "field 'tvName'");
        target.tvName = (TextView) finder.castView(view, R.id.tv_name, "field 'tvName'");
        view = (View) finder.findRequiredView(source, R.id.rl_name, "field 'rlName'");
        target.rlName = (RelativeLayout) finder.castView(view, R.id.rl_name, "field 'rlName'");
        view = (View) finder.findRequiredView(source, R.id.et_name, "field 'etName'");
        target.etName = (EditText) finder.castView(view, R.id.et_name, "field 'etName'");
        // rv_girl, rv_boy, rv_single and rv_love become the four RippleViews whose click listeners
        // set gender and emotionState in the activity.
        view = (View) finder.findRequiredView(source, R.id.rv_girl, "field 'rvGirl'");
        target.rvGirl = (RippleView) finder.castView(view, R.id.rv_girl, "field 'rvGirl'");
        view = (View) finder.findRequiredView(source, R.id.rv_boy, "field 'rvBoy'");
        target.rvBoy = (RippleView) finder.castView(view, R.id.rv_boy, "field 'rvBoy'");
        view = (View) finder.findRequiredView(source, R.id.iv_girl, "field 'ivGirl'");
        target.ivGirl = (ImageView) finder.castView(view, R.id.iv_girl, "field 'ivGirl'");
        view = (View) finder.findRequiredView(source, R.id.iv_boy, "field 'ivBoy'");
        target.ivBoy = (ImageView) finder.castView(view, R.id.iv_boy, "field 'ivBoy'");
        view = (View) finder.findRequiredView(source, R.id.rv_single, "field 'rvSingle'");
        target.rvSingle = (RippleView) finder.castView(view, R.id.rv_single, "field 'rvSingle'");
        view = (View) finder.findRequiredView(source, R.id.rv_love, "field 'rvLove'");
        target.rvLove = (RippleView) finder.castView(view, R.id.rv_love, "field 'rvLove'");
        view = (View) finder.findRequiredView(source, R.id.tv_single, "field 'tvSingle'");
        target.tvSingle = (TextView) finder.castView(view, R.id.tv_single, "field 'tvSingle'");
        view = (View) finder.findRequiredView(source, R.id.tv_love, "field 'tvLove'");
        target.tvLove = (TextView) finder.castView(view, R.id.tv_love, "field 'tvLove'");
        // mrlGoing is the RippleView whose ripple-complete listener submits the profile.
        view = (View) finder.findRequiredView(source, R.id.mrlGoing, "field 'mrlGoing'");
        target.mrlGoing = (RippleView) finder.castView(view, R.id.mrlGoing, "field 'mrlGoing'");
    }

    /**
     * Undoes inject for the same target once the activity is destroyed.
     */
    @Override
    public void reset(T target) {
        // Every bound field is set to null, so the destroyed activity no longer references its
        // views. Any code that reads these fields after reset gets null.
        target.rlPage = null;
        target.rlLoadLayout = null;
        target.loadingView = null;
        target.llTextLayout = null;
        target.llChangeHeader = null;
        target.ivHeader = null;
        target.tvName = null;
        target.rlName = null;
        target.etName = null;
        target.rvGirl = null;
        target.rvBoy = null;
        target.ivGirl = null;
        target.ivBoy = null;
        target.rvSingle = null;
        target.rvLove = null;
        target.tvSingle = null;
        target.tvLove = null;
        target.mrlGoing = null;
    }
}
