/*
 * Binds six views of a ForgetPasswordActivity, or a subclass, into its fields through
 * ButterKnife's Finder, and clears them again on reset. inject looks each view up by resource id
 * in the given source and casts it to the field's declared type. reset nulls the same six fields.
 */
package com.dalreza.client.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.dalreza.client.R;

public class ForgetPasswordActivity$$ViewInjector<T extends ForgetPasswordActivity> implements ButterKnife.Injector<T> {
    @Override
    public void inject(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView throws if the id is not found in source, naming the quoted field in its
        // message. castView then converts to the field's type, so a layout view of another type
        // fails here rather than later.
        view = finder.findRequiredView(source, R.id.iv_look, "field 'ivLook'");
        target.ivLook = finder.castView(view, R.id.iv_look, "field 'ivLook'");
        view = finder.findRequiredView(source, R.id.et_user_phone, "field 'etPhone'");
        target.etPhone = finder.castView(view, R.id.et_user_phone, "field 'etPhone'");
        view = finder.findRequiredView(source, R.id.et_pwd, "field 'etPwd'");
        target.etPwd = finder.castView(view, R.id.et_pwd, "field 'etPwd'");
        view = finder.findRequiredView(source, R.id.btn_code, "field 'btnCode'");
        target.btnCode = finder.castView(view, R.id.btn_code, "field 'btnCode'");
        view = finder.findRequiredView(source, R.id.etCode, "field 'etCode'");
        target.etCode = finder.castView(view, R.id.etCode, "field 'etCode'");
        view = finder.findRequiredView(source, R.id.llupload, "field 'llUpload'");
        target.llUpload = finder.castView(view, R.id.llupload, "field 'llUpload'");
    }

    /**
     * Clears exactly the fields inject sets, so a binding added above also needs a matching null
     * here.
     */
    @Override
    public void reset(T target) {
        target.ivLook = null;
        target.etPhone = null;
        target.etPwd = null;
        target.btnCode = null;
        target.etCode = null;
        target.llUpload = null;
    }
}
