/*
 * Lets the user pick male or female and saves the choice to the server. onCreate injects the
 * views, then reads the stored "sex" preference to preset the gender field and check marks, and
 * the ripple listeners change both as the user taps. onComplete sends the chosen gender with a
 * timestamp and signature. Only after the server reports success is the preference updated, an
 * event posted and the screen closed.
 */
package com.dalreza.client.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.dalreza.client.R;
import com.dalreza.client.database.SharedPreferencesManager;
import com.dalreza.client.eventbus.EventBusHelper;
import com.dalreza.client.eventbus.event.FragChangePersonMsgEvent;
import com.dalreza.client.im.callback.CustomCallback;
import com.dalreza.client.network.HttpManager;
import com.dalreza.client.network.result.Result;
import com.dalreza.client.utils.Logger;
import com.dalreza.client.utils.MD5Util;
import com.dalreza.client.view.widget.RippleView;
import com.dalreza.client.view.widget.loadinganim.ShapeLoadingDialog;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class ChangePersonSexActivity extends BaseActivity
{
	@InjectView(R.id.rv_boy)
	protected RippleView rvBoy;
	@InjectView(R.id.rv_girl)
	protected RippleView rvGirl;
	@InjectView(R.id.iv_select_boy)
	protected ImageView ivBoy;
	@InjectView(R.id.iv_select_girl)
	protected ImageView ivGirl;
	/**
	 * Gender code sent to the server and saved under "sex": 1 for the boy row, 2 for the girl row;
	 * it starts at 1 and is overwritten in onCreate and by each tap.
	 */
	private int gender = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_person_sex);
		ButterKnife.inject(this);
		SharedPreferencesManager.init(this);
		// Any stored value other than 1 or 2 falls to the last branch and shows the boy mark, so
		// the screen starts with exactly one of the two marks visible.
		if (SharedPreferencesManager.getInstance().getInt("sex") == 1)
		{
			ivBoy.setVisibility(View.VISIBLE);
			ivGirl.setVisibility(View.GONE);
			gender = 1;
		}
		else if (SharedPreferencesManager.getInstance().getInt("sex") == 2)
		{
			ivGirl.setVisibility(View.VISIBLE);
			ivBoy.setVisibility(View.GONE);
			gender = 2;
		}
		else
		{
			ivBoy.setVisibility(View.VISIBLE);
			ivGirl.setVisibility(View.GONE);
			gender = 1;
		}

		pressEvent();
	}

	private void pressEvent()
	{
		// Each listener fires when its ripple finishes, setting gender and showing only the
		// matching mark; nothing is saved until onComplete.
		rvBoy.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener()
		{
			@Override
			public void onComplete(RippleView rippleView)
			{
				gender = 1;
				ivBoy.setVisibility(View.VISIBLE);
				ivGirl.setVisibility(View.GONE);
			}
		});

		rvGirl.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener()
		{
			@Override
			public void onComplete(RippleView rippleView)
			{
				gender = 2;
				ivBoy.setVisibility(View.GONE);
				ivGirl.setVisibility(View.VISIBLE);
			}
		});
	}

	public void onComplete(View view)
	{
		final ShapeLoadingDialog shapeLoadingDialog = new ShapeLoadingDialog(this);
		shapeLoadingDialog.setLoadingText("修改中...请稍等...");
		shapeLoadingDialog.show();
		// Seconds since the epoch, narrowed to int; the same value goes out as "ts" and begins the
		// signed text.
		int ts = (int) (System.currentTimeMillis() / 1000L);
		HttpManager httpManager = HttpManager.getInstance();
		// HttpManager is a shared instance, so parameters left from an earlier request are cleared
		// before this one adds its own.
		httpManager.clearParamMap();
		httpManager.setHeader("token", SharedPreferencesManager.getInstance().getString("token"));
		{
			httpManager.addQueryParam("gender", gender);
			httpManager.addQueryParam("birthday", null);
			httpManager.addQueryParam("ts", ts);
			// The signature is the MD5 of ts with a fixed suffix appended; for ts 1000 the hashed
			// text is "1000" followed by that suffix.
			String sign = ts + "SIGN_SALT_PLACEHOLDER";
			httpManager.addQueryParam("sign", MD5Util.MD5(sign));
		}
		httpManager.create().changeInfo(httpManager.getQueryMap(), new CustomCallback<Result>()
		{
			@Override
			public void success(Result data, Response response) {
				super.success(data, response);
				Logger.e(data.toString());
				// The closing steps run 300 ms later; the stored "sex" changes only here, so a
				// failed request leaves the previous value in place.
				new Handler().postDelayed(new Runnable() {
					public void run() {
						shapeLoadingDialog.dismiss();
						Toast.makeText(ChangePersonSexActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
						SharedPreferencesManager.getInstance().putInt("sex", gender);
						new EventBusHelper().post(new FragChangePersonMsgEvent());
						overridePendingTransition(R.anim.activity_left_in, R.anim.activity_right_out);
						finish();
					}
				}, 300L);
			}

			@Override
			public void failure(RetrofitError retrofitError) {
				super.failure(retrofitError);
				// On failure the dialog closes and the activity stays open with the current
				// selection, so the user can send again.
				Toast.makeText(ChangePersonSexActivity.this, "修改失败", Toast.LENGTH_SHORT).show();
				shapeLoadingDialog.dismiss();
			}
		});
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Clears the injected view fields through the injector's reset.
		ButterKnife.reset(this);
		new EventBusHelper().unregister(this);

	}

	public void onBack(View view)
	{
		// onBack and the back key leave with the same transition pair and never save the
		// selection.
		overridePendingTransition(R.anim.activity_left_in, R.anim.activity_right_out);
		finish();
	}

	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Only the back key is consumed here; every other key goes to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			overridePendingTransition(R.anim.activity_left_in, R.anim.activity_right_out);
			finish();
			return true;
		} else
		{
			return super.onKeyDown(keyCode, event);
		}
	}
}
