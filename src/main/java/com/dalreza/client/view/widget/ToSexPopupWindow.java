/*
 * Shows a full-width popup one fifth of the screen tall, offering two rows whose taps send a
 * profile-change request with gender code 1 or 2. The shared HttpManager builds the request, with
 * blank values for the other profile fields. A progress dialog stays up while the request runs. On
 * success the code is stored under "sex" in SharedPreferencesManager and the popup closes; on
 * failure a toast appears and the popup stays open. getGender returns the last tapped code,
 * whether or not the server accepted it.
 */
package com.dalreza.client.view.widget;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.dalreza.client.R;
import com.dalreza.client.database.SharedPreferencesManager;
import com.dalreza.client.im.callback.CustomCallback;
import com.dalreza.client.network.HttpManager;
import com.dalreza.client.network.result.Result;
import com.dalreza.client.utils.Logger;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class ToSexPopupWindow extends PopupWindow {

	private Context mContext;
	private int mWidth;
	private int mHeight;
	private View mConvertView;
	private LinearLayout llBoy, llGril;
	private ProgressDialog progressDialog;
	/**
	 * Defaults to 1 before any tap; each tap sets it before the request is sent, so it may not
	 * match what the server stored.
	 */
	private int gender = 1;

	public ToSexPopupWindow(Context context) {
		mContext = context;
		calWidthAndHeight(mContext);
		mConvertView = LayoutInflater.from(mContext).inflate(R.layout.person_sex, null);
		setContentView(mConvertView);
		setWidth(mWidth);
		setHeight(mHeight);
		setFocusable(true);
		setTouchable(true);
		setOutsideTouchable(true);
		// PopupWindow applies outside-touch dismissal only when a background drawable is set, so
		// an empty BitmapDrawable is supplied.
		setBackgroundDrawable(new BitmapDrawable());
		// ACTION_OUTSIDE touches dismiss the popup and are consumed; every other touch returns
		// false so the option rows still get their clicks.
		setTouchInterceptor(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				boolean result = false;
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					dismiss();
					result = true;
				}
				return result;
			}
		});
		// initView must run first because initEvent attaches listeners to the rows it looks up.
		initView();
		initEvent();
	}

	private void initView() {
		llBoy = (LinearLayout) mConvertView.findViewById(R.id.ll_boy);
		llGril = (LinearLayout) mConvertView.findViewById(R.id.ll_gril);
	}

	private void initEvent() {
		llBoy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				gender = 1;
				progressDialog = new ProgressDialog(mContext);
				progressDialog.setMessage("加载中");
				progressDialog.setCanceledOnTouchOutside(false);
				progressDialog.show();
				HttpManager manager = HttpManager.getInstance();
				// The manager is a shared instance, so its params are cleared before new ones are
				// added, keeping earlier requests' query values out of this one.
				manager.clearParamMap();
				// Only gender carries a chosen value; the other fields are sent blank.
				manager.addQueryParam("userName", "");
				manager.addQueryParam("gender", gender);
				Logger.e("男"+gender);
				manager.addQueryParam("occId", "");
				manager.addQueryParam("occupation", "");
				manager.addQueryParam("workDescript", "");
				manager.create().changeInfo(manager.getQueryMap(), new CustomCallback<Result>() {
					@Override
					public void success(Result data, Response response) {
						super.success(data, response);
						// The progress dialog is dismissed before the popup so it does not outlive
						// the window that opened it.
						progressDialog.dismiss();
						Toast.makeText(mContext, "修改性别成功", Toast.LENGTH_SHORT).show();
						SharedPreferencesManager.getInstance().putInt("sex", gender);
						if (SharedPreferencesManager.getInstance().getInt("sex") == 1) {
						}
						ToSexPopupWindow.this.dismiss();
					}
					@Override
					public void failure(RetrofitError error) {
						// The popup stays open on failure so the user can tap an option again.
						progressDialog.dismiss();
						Toast.makeText(mContext, "修改性别失败", Toast.LENGTH_SHORT).show();
						super.failure(error);
					}
				});
			}
		});
		llGril.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same request flow as the ll_boy row, but it sends code 2.
				gender = 2;
				progressDialog = new ProgressDialog(mContext);
				progressDialog.setMessage("加载中");
				progressDialog.setCanceledOnTouchOutside(false);
				progressDialog.show();
				HttpManager manager = HttpManager.getInstance();
				manager.clearParamMap();
				manager.addQueryParam("userName", "");
				manager.addQueryParam("gender", gender);
				Logger.e("女"+gender);
				manager.addQueryParam("occId", "");
				manager.addQueryParam("occupation", "");
				manager.addQueryParam("workDescript", "");
				manager.create().changeInfo(manager.getQueryMap(), new CustomCallback<Result>() {
					@Override
					public void success(Result data, Response response) {
						super.success(data, response);
						progressDialog.dismiss();
						Toast.makeText(mContext, "修改性别成功", Toast.LENGTH_SHORT).show();
						SharedPreferencesManager.getInstance().putInt("sex", gender);
						if (SharedPreferencesManager.getInstance().getInt("sex") == 2) {
						}
						ToSexPopupWindow.this.dismiss();
					}

					@Override
					public void failure(RetrofitError error) {
						progressDialog.dismiss();
						Toast.makeText(mContext, "修改性别失败", Toast.LENGTH_SHORT).show();
						super.failure(error);
					}
				});
			}
		});
	}

	public int getGender() {
		return this.gender;
	}

	/**
	 * For a 1080x1920 display this gives a width of 1080 and a height of (int)(1920*0.2)=384
	 * pixels.
	 */
	private void calWidthAndHeight(Context context) {
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

		DisplayMetrics outMetrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(outMetrics);

		mWidth = outMetrics.widthPixels;
		mHeight = (int) (outMetrics.heightPixels * 0.2);
	}

}
