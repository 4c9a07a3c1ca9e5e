/*
 * Handles one step of a multi-screen flow that asks for the user's occupation. It fills the text
 * field with the value stored under "impression_occupation" and records edits in answer. pre, the
 * back key and backImpression all save answer, then open NowFamilyActivity or HomeMainActivity.
 * next saves and moves on to SelectHomeActivity only when answer is not empty. Every navigation
 * finishes this activity.
 */
package com.dalreza.client.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.dalreza.client.R;
import com.dalreza.client.database.SharedPreferencesManager;
import com.dalreza.client.utils.ActivityUtil;

public class ImpressionOccupationActivity extends AppCompatActivity {
	@InjectView(R.id.et_answer)
	protected EditText etAnswer;
	/**
	 * Holds the value that gets saved; it starts as the stored value.
	 */
	private String answer = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_impression_occupation);
		ButterKnife.inject(this);
		SharedPreferencesManager.init(this);

		answer = SharedPreferencesManager.getInstance().getString(
				"impression_occupation");
		etAnswer.setText(answer);
		// Places the cursor after the restored text.
		etAnswer.setSelection(answer.length());
		etAnswer.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int start,
					int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence charSequence, int start, int before,
					int count) {
				if (charSequence.equals("")) {
					answer = SharedPreferencesManager.getInstance().getString(
							"impression_occupation");
				} else {
					// While the user types, answer follows the field's contents.
					answer = charSequence.toString();
				}

			}

			@Override
			public void afterTextChanged(Editable editable) {

			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ButterKnife.reset(this);
	}

	/**
	 * 上一步
	 */
	public void pre(View view) {
		SharedPreferencesManager.getInstance().putString(
				"impression_occupation", answer);
		ActivityUtil.gotoActivityWithoutBundle(this,
				NowFamilyActivity.class);
		// Backward moves use the left-in/right-out animation pair, and next uses the mirrored
		// pair.
		overridePendingTransition(R.anim.activity_left_in,
				R.anim.activity_right_out);
		finish();
	}

	/**
	 * 下一步
	 */
	public void next(View view) {
		// With an empty answer, a toast is shown and nothing is saved or opened.
		if (answer.equals("")) {
			Toast.makeText(this, "请输入您的职业哦！", Toast.LENGTH_SHORT).show();
		} else {
			SharedPreferencesManager.getInstance().putString(
					"impression_occupation", answer);
			ActivityUtil.gotoActivityWithoutBundle(this,
					SelectHomeActivity.class);
			overridePendingTransition(R.anim.activity_right_in,
					R.anim.activity_left_out);
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Behaves like pre, and returns true so the default back handling does not also run.
			SharedPreferencesManager.getInstance().putString(
					"impression_occupation", answer);
			ActivityUtil
					.gotoActivityWithoutBundle(this, NowFamilyActivity.class);
			overridePendingTransition(R.anim.activity_left_in,
					R.anim.activity_right_out);
			finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	public void backImpression(View view) {
		// Saves the answer without the empty check that next applies.
		SharedPreferencesManager.getInstance().putString(
				"impression_occupation", answer);
		ActivityUtil.gotoActivityWithoutBundle(this, HomeMainActivity.class);
		overridePendingTransition(R.anim.activity_left_in,
				R.anim.activity_right_out);
		finish();
	}
}
