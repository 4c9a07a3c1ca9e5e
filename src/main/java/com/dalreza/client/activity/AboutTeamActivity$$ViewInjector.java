/*
 * Binds the about screen's ten views to the fields of an AboutTeamActivity and clears them again.
 * inject looks each view up by resource id in the given source, casts it to the field's declared
 * type and assigns it. reset sets the same ten fields back to null, so the two methods must always
 * list the same fields.
 */
package com.dalreza.client.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dalreza.client.R;
import com.dalreza.client.view.widget.MaterialRippleLayout;

public class AboutTeamActivity$$ViewInjector<T extends AboutTeamActivity> implements ButterKnife.Injector<T> {
   /**
    * Every lookup is required, so a layout that lacks any of these ids fails here instead of
    * leaving a field null. The quoted field name is only the text used in that failure's message.
    * castView then checks that the found view really has the field's type, for example that
    * R.id.mrlWelcome is a MaterialRippleLayout.
    */
   public void inject(ButterKnife.Finder finder, T target, Object source) {
      View view;
      view = (View)finder.findRequiredView(source, R.id.tv_app_version, "field \'tvVersion\'");
      target.tvVersion = (TextView)finder.castView(view, R.id.tv_app_version, "field \'tvVersion\'");
      view = (View)finder.findRequiredView(source, R.id.ll_agreement, "field \'llAgreement\'");
      target.llAgreement = (LinearLayout)finder.castView(view, R.id.ll_agreement, "field \'llAgreement\'");
      view = (View)finder.findRequiredView(source, R.id.iv_applogo, "field \'ivAppLogo\'");
      target.ivAppLogo = (ImageView)finder.castView(view, R.id.iv_applogo, "field \'ivAppLogo\'");
      view = (View)finder.findRequiredView(source, R.id.rl_welcome, "field \'rlWelcome\'");
      target.rlWelcome = (RelativeLayout)finder.castView(view, R.id.rl_welcome, "field \'rlWelcome\'");
      view = (View)finder.findRequiredView(source, R.id.rl_function, "field \'rlFunction\'");
      target.rlFunction = (RelativeLayout)finder.castView(view, R.id.rl_function, "field \'rlFunction\'");
      view = (View)finder.findRequiredView(source, R.id.rl_update_version, "field \'rlUpdate\'");
      target.rlUpdate = (RelativeLayout)finder.castView(view, R.id.rl_update_version, "field \'rlUpdate\'");
      view = (View)finder.findRequiredView(source, R.id.rl_system_inform, "field \'rlSystemInform\'");
      target.rlSystemInform = (RelativeLayout)finder.castView(view, R.id.rl_system_inform, "field \'rlSystemInform\'");
      view = (View)finder.findRequiredView(source, R.id.iv_hint, "field \'ivHint\'");
      target.ivHint = (ImageView)finder.castView(view, R.id.iv_hint, "field \'ivHint\'");
      view = (View)finder.findRequiredView(source, R.id.mrlWelcome, "field \'mrlWelcome\'");
      target.mrlWelcome = (MaterialRippleLayout)finder.castView(view, R.id.mrlWelcome, "field \'mrlWelcome\'");
      view = (View)finder.findRequiredView(source, R.id.mrlUpdate, "field \'mrlUpdate\'");
      target.mrlUpdate = (MaterialRippleLayout)finder.castView(view, R.id.mrlUpdate, "field \'mrlUpdate\'");
   }

   /**
    * Drops every reference that inject set, so the activity stops holding its views once it is
    * torn down. A field added to inject needs a matching line here.
    */
   public void reset(T target) {
      target.tvVersion = null;
      target.llAgreement = null;
      target.ivAppLogo = null;
      target.rlWelcome = null;
      target.rlFunction = null;
      target.rlUpdate = null;
      target.rlSystemInform = null;
      target.ivHint = null;
      target.mrlWelcome = null;
      target.mrlUpdate = null;
   }
}
