/*
 * Copies thirteen views from a layout into the fields of an AgainLoginPageActivity, and later
 * clears them. Each binding takes two calls: the finder looks the view up by resource id in the
 * source, then casts it to the field's declared type, and the quoted text names the field in any
 * error. The reset method undoes what inject set, so the two lists must name the same fields.
 */
package com.dalreza.client.activity;

import android.view.View;

import com.dalreza.client.R;

/**
 * The type bound on T lets each castView call return the field's exact type with no cast written
 * here.
 */
public class AgainLoginPageActivity$$ViewInjector<T extends com.dalreza.client.activity.AgainLoginPageActivity> implements butterknife.ButterKnife.Injector<T> {
    @Override
    public void inject(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
        // This one local is reused for every lookup and only carries a view from the find step to
        // the cast step.
        View view;
        // A required lookup fails instead of returning null, so a layout missing any of these ids
        // stops injection at that binding.
        view = finder.findRequiredView(source, R.id.iv_usericon, "field 'ivUserIcon'");
        target.ivUserIcon = finder.castView(view, R.id.iv_usericon, "field 'ivUserIcon'");
        view = finder.findRequiredView(source, R.id.tv_user, "field 'tvUser'");
        target.tvUser = finder.castView(view, R.id.tv_user, "field 'tvUser'");
        view = finder.findRequiredView(source, R.id.iv_forgetpwd, "field 'tvForgetpwd'");
        target.tvForgetpwd = finder.castView(view, R.id.iv_forgetpwd, "field 'tvForgetpwd'");
        view = finder.findRequiredView(source, R.id.tv_tologin, "field 'tvTolgin'");
        target.tvTolgin = finder.castView(view, R.id.tv_tologin, "field 'tvTolgin'");
        view = finder.findRequiredView(source, R.id.et_pwd, "field 'etPwd'");
        target.etPwd = finder.castView(view, R.id.et_pwd, "field 'etPwd'");
        view = finder.findRequiredView(source, R.id.tv_password_error, "field 'tvPasswordError'");
        target.tvPasswordError = finder.castView(view, R.id.tv_password_error, "field 'tvPasswordError'");
        view = finder.findRequiredView(source, R.id.iv_look, "field 'ivLook'");
        target.ivLook = finder.castView(view, R.id.iv_look, "field 'ivLook'");
        view = finder.findRequiredView(source, R.id.rv_login, "field 'rvLogin'");
        target.rvLogin = finder.castView(view, R.id.rv_login, "field 'rvLogin'");
        view = finder.findRequiredView(source, R.id.ll_login, "field 'llLogin'");
        target.llLogin = finder.castView(view, R.id.ll_login, "field 'llLogin'");
        view = finder.findRequiredView(source, R.id.rl_out, "field 'rlOut'");
        target.rlOut = finder.castView(view, R.id.rl_out, "field 'rlOut'");
        view = finder.findRequiredView(source, R.id.rl_loading, "field 'rlLoginAnim'");
        target.rlLoginAnim = finder.castView(view, R.id.rl_loading, "field 'rlLoginAnim'");
        view = finder.findRequiredView(source, R.id.loadView, "field 'loadingView'");
        target.loadingView = finder.castView(view, R.id.loadView, "field 'loadingView'");
        // Bindings run top to bottom, so if a lookup fails, the fields bound before it keep their
        // views.
        view = finder.findRequiredView(source, R.id.tv_login_status, "field 'tvLoginStatus'");
        target.tvLoginStatus = finder.castView(view, R.id.tv_login_status, "field 'tvLoginStatus'");
    }

    /**
     * Nulls every field that inject assigned, so the target holds no references to these views; a
     * field added to inject needs a matching line here.
     */
    @Override
    public void reset(T target) {
        target.ivUserIcon = null;
        target.tvUser = null;
        target.tvForgetpwd = null;
        target.tvTolgin = null;
        target.etPwd = null;
        target.tvPasswordError = null;
        target.ivLook = null;
        target.rvLogin = null;
        target.llLogin = null;
        target.rlOut = null;
        target.rlLoginAnim = null;
        target.loadingView = null;
        target.tvLoginStatus = null;
    }
}
