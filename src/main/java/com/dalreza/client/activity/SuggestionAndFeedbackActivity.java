/*
 * Collects a feedback category, a message and a contact string, then sends them to the server as
 * one signed request. Two text watchers copy the edit fields into content and phone as the user
 * types. The row click handlers set typeId and show only the matching check image. onSubmit checks
 * the fields, reads the stored username, signs all parameters with MD5 and posts them through
 * Retrofit; on a success code it resets the state and closes the screen with a slide-out
 * animation, which the back key and onBack also use.
 */
package com.dalreza.client.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.dalreza.client.R;
import com.dalreza.client.database.SharedPreferencesManager;
import com.dalreza.client.im.callback.CustomCallback;
import com.dalreza.client.network.HttpManager;
import com.dalreza.client.network.request.BaseRequest;
import com.dalreza.client.network.result.ResultWork;
import com.dalreza.client.network.ErrorCode;
import com.dalreza.client.utils.Logger;
import com.dalreza.client.utils.MD5Util;
import com.dalreza.client.view.SoftKeyBoardListener;

import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 
 * 建议与反馈界面
 *
 */
public class SuggestionAndFeedbackActivity extends BaseActivity {

	@InjectView(R.id.et_content)
	protected EditText etContent;
	
	@InjectView(R.id.et_message)
	protected EditText etMsg;
	
	@InjectView(R.id.rl_submit)
	protected RelativeLayout rlSubmit;
	
	@InjectView(R.id.rl_program)
	protected RelativeLayout rlProgram;
	
	@InjectView(R.id.iv_here_one)
	protected ImageView ivOne;
	
	@InjectView(R.id.rl_product)
	protected RelativeLayout rlProduct;
	
	@InjectView(R.id.iv_here_second)
	protected ImageView ivSecond;
	
	@InjectView(R.id.rl_surface)
	protected RelativeLayout rlSurface;
	
	@InjectView(R.id.iv_here_three)
	protected ImageView ivThree;
	
	@InjectView(R.id.rl_content)
	protected RelativeLayout rlContent;
	
	@InjectView(R.id.iv_here_four)
	protected ImageView ivFour;
	
	@InjectView(R.id.rl_bicker)
	protected RelativeLayout rlBicker; 
	
	@InjectView(R.id.iv_here_five)
	protected ImageView ivFive;
	
	@InjectView(R.id.rl_contact)
	protected RelativeLayout rlContact;
	
	private String username = "";//用户名
	private String content = "";//提交内容
	private String phone = "";//电话号码
	/**
	 * Feedback category sent with the request; it starts at 1, matching the first row, and the row
	 * clicks in pressEvent set it to 1 through 5.
	 */
	private int typeId = 1;//反馈类型
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_suggestion_feedback);
		// Injection must follow setContentView so the @InjectView fields resolve against the
		// inflated layout; every field access below depends on it.
		ButterKnife.inject(this);
		// Prepares the preferences store so onSubmit can later read the saved username through
		// getInstance.
		SharedPreferencesManager.init(this);
		
		// Both keyboard callbacks are empty, so showing or hiding the soft keyboard changes
		// nothing on this screen.
		SoftKeyBoardListener.setListener(this, new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
			
			@Override
			public void keyBoardShow(int height) {
				
			}
			
			@Override
			public void keyBoardHide(int height) {
				
			}
		});
		
		// Mirrors the message field into content on every edit, so onSubmit reads plain strings
		// instead of the views; clearing the field sets content back to "".
		etContent.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if(s != null){
					content = s.toString();
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		
		// Mirrors the contact field into phone the same way, so an emptied field fails the second
		// check in onSubmit.
		etMsg.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if(s != null){
					phone = s.toString();
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		// Runs last because the click handlers use the injected row and image views.
		pressEvent();
	}
	
	// 提交
	public void onSubmit(View view){
		RestAdapter adapter = HttpManager.getInstance().getAdapter();
		BaseRequest request = adapter.create(BaseRequest.class);
		int timeStamp = (int) System.currentTimeMillis();
		// The message is checked first, and the contact only when the message has text; with both
		// empty, only the first toast appears and nothing is sent.
		if(content.equals("")){
			Toast.makeText(this, "您还未填写任何建议和意见哦！", Toast.LENGTH_SHORT).show();
		}else if(phone.equals("")){
			Toast.makeText(this, "手机号/QQ号/微信号,不可为空哦！", Toast.LENGTH_SHORT).show();
		}else{
			// The username is read at send time, so it reflects whatever is stored when the user
			// taps submit.
			username = SharedPreferencesManager.getInstance().getString("username");
			// The signature input joins typeId, username, phone, content, timeStamp and a fixed
			// suffix as one string in the same order as the arguments; for example typeId 2,
			// username "a", phone "1", content "x" and timeStamp 5 hash "2a1x5" followed by the
			// suffix.
			request.getFeedback(typeId, username, phone, content, timeStamp, MD5Util.MD5(typeId+username+phone+content+timeStamp+"YOUR_API_SIGN_KEY"), new CustomCallback<ResultWork>(){

				@Override
				public void success(ResultWork data, Response response) {
					super.success(data, response);
					Logger.e(data.toString());
					// A response with any other code shows nothing and leaves the screen open with
					// its input intact.
					if(data.getCode() == ErrorCode.SUCCESS_CODE){
						Toast.makeText(SuggestionAndFeedbackActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
						// State is reset before finish so the fields hold their starting values.
						username = "";
						content = "";
						phone = "";
						typeId = 1;
						// The transition is set before finish so the close uses the left-in and
						// right-out animations.
						SuggestionAndFeedbackActivity.this.overridePendingTransition(R.anim.activity_left_in, R.anim.activity_right_out);
						finish();
					}
				}
				
				@Override
				public void failure(RetrofitError error) {
					super.failure(error);
					Logger.e(error.toString());
					// Network or conversion errors end here; the screen stays open, so the user
					// can submit again.
					Toast.makeText(SuggestionAndFeedbackActivity.this, "提交失败", Toast.LENGTH_SHORT).show();
				}
			});
		}
	}
	
	/**
	 * Each of the five rows shows its own check image, sets typeId to its position from 1 to 5 and
	 * hides the other four images, so after any click exactly one image is visible.
	 */
	private void pressEvent() {
		rlProgram.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ivOne.setVisibility(View.VISIBLE);
				ivOne.setBackgroundResource(R.mipmap.selected);
				typeId = 1;
				ivSecond.setVisibility(View.GONE);
				ivThree.setVisibility(View.GONE);
				ivFour.setVisibility(View.GONE);
				ivFive.setVisibility(View.GONE);
			}
		});
		rlProduct.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ivSecond.setVisibility(View.VISIBLE);
				ivSecond.setBackgroundResource(R.mipmap.selected);
				typeId = 2;
				ivOne.setVisibility(View.GONE);
				ivThree.setVisibility(View.GONE);
				ivFour.setVisibility(View.GONE);
				ivFive.setVisibility(View.GONE);
			}
		});
		rlSurface.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ivThree.setVisibility(View.VISIBLE);
				ivThree.setBackgroundResource(R.mipmap.selected);
				typeId = 3;
				ivOne.setVisibility(View.GONE);
				ivSecond.setVisibility(View.GONE);
				ivFour.setVisibility(View.GONE);
				ivFive.setVisibility(View.GONE);
			}
		});
		rlContent.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ivFour.setVisibility(View.VISIBLE);
				ivFour.setBackgroundResource(R.mipmap.selected);
				typeId = 4;
				ivOne.setVisibility(View.GONE);
				ivSecond.setVisibility(View.GONE);
				ivThree.setVisibility(View.GONE);
				ivFive.setVisibility(View.GONE);
			}
		});
		rlBicker.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ivFive.setVisibility(View.VISIBLE);
				ivFive.setBackgroundResource(R.mipmap.selected);
				typeId = 5;
				ivOne.setVisibility(View.GONE);
				ivSecond.setVisibility(View.GONE);
				ivThree.setVisibility(View.GONE);
				ivFour.setVisibility(View.GONE);
			}
		});
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean b = false;
		switch (keyCode) {
		// The back key closes the screen with the same animation as onBack; returning true stops
		// the default back handling.
		case KeyEvent.KEYCODE_BACK:// 返回键被点击
			SuggestionAndFeedbackActivity.this.overridePendingTransition(R.anim.activity_left_in, R.anim.activity_right_out);
			finish();
			b = true;
			break;
		default:
			// Every other key falls through to the default handling and returns its result.
			b = super.onKeyDown(keyCode, event);
		}
		return b;
	}
	
	public void onBack(View view) {
		SuggestionAndFeedbackActivity.this.overridePendingTransition(R.anim.activity_left_in, R.anim.activity_right_out);
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the injected view references once the activity is destroyed.
		ButterKnife.reset(this);
	}
	
	
}
