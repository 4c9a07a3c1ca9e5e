/*
 * Login and register entry panel: one row starts the login page with a boolean "fromMessage" extra
 * set to true, and the other opens the register page with no extras.
 */
package com.dalreza.client.view.viewholder;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.dalreza.client.R;
import com.dalreza.client.activity.LoginPageActivity;
import com.dalreza.client.activity.RegisterPageActivity;
import com.dalreza.client.utils.ActivityUtil;

/**
 * 登录注册<br>
 * 
 * 
 */
public class LoginViewHolder extends PartViewHolder {

	private LinearLayout llLogin;
	private LinearLayout llRegister;

	public LoginViewHolder(LayoutInflater inflater) {
		super(inflater);
		rootView = inflater.inflate(R.layout.view_login_register, null);
		// The tag starts as Boolean false, and bindViews here never changes it.
		rootView.setTag(false);
	}

	@Override
	protected View getRootView() {
		return rootView;
	}

	@Override
	protected void bindViews() {
		llLogin = (LinearLayout) rootView.findViewById(R.id.ll_login);
		llRegister = (LinearLayout) rootView.findViewById(R.id.ll_register);

		llLogin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(rootView.getContext(),
						LoginPageActivity.class);
				// Only the login path carries this extra. The register row below goes through
				// ActivityUtil without a bundle.
				intent.putExtra("fromMessage", true);
				rootView.getContext().startActivity(intent);
			}
		});
		llRegister.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ActivityUtil.gotoActivityWithoutBundle(rootView.getContext(),
						RegisterPageActivity.class);
			}
		});
	}

	@Override
	public void resetView() {

	}
}
