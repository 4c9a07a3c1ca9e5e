package com.dalreza.client.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.dalreza.client.R;
import com.dalreza.client.database.SharedPreferencesManager;
import com.dalreza.client.utils.ActivityUtil;

/**
 * First step of the impression flow: the name the impression is published under. The name is
 * saved under "impression_name" on every way out of the screen; next() goes on to the birthday
 * step (TimeSelectActivity).
 */
public class ImpressionNameActivity extends BaseActivity {

    @InjectView(R.id.et_name)
    protected EditText etName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_impression_name);
        ButterKnife.inject(this);
        // Must run before the first getInstance() call below.
        SharedPreferencesManager.init(this);

        // Coming back from a later step shows the name saved before.
        etName.setText(SharedPreferencesManager.getInstance().getString("impression_name"));
        // The cursor goes to the end of the restored name.
        etName.setSelection(etName.getText().length());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ButterKnife.reset(this);
    }

    private String getName() {
        // Trimmed, so a name of only spaces counts as empty and is saved without its outer spaces.
        return etName.getText().toString().trim();
    }

    /**
     * Saves the name and moves on; an empty name only shows a toast.
     */
    public void next(View view) {
        if (getName().equals("")) {
            Toast.makeText(this, "名字不能为空哦！", Toast.LENGTH_SHORT).show();
        } else {
            SharedPreferencesManager.getInstance().putString("impression_name", getName());
            ActivityUtil.gotoActivityWithoutBundle(this, TimeSelectActivity.class);
            // This is the forward slide; it is set right after starting the next step.
            overridePendingTransition(R.anim.activity_right_in, R.anim.activity_left_out);
            // Finishing keeps this step off the back stack, so back from the next step returns
            // here only through a new launch.
            finish();
        }
    }

    /**
     * Leaves the flow for the home screen, keeping the name typed so far.
     */
    public void backImpression(View view) {
        SharedPreferencesManager.getInstance().putString("impression_name", getName());
        ActivityUtil.gotoActivityWithoutBundle(this, HomeMainActivity.class);
        overridePendingTransition(R.anim.activity_left_in, R.anim.activity_right_out);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // This is the first step, so back only saves and closes the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            SharedPreferencesManager.getInstance().putString("impression_name", getName());
            finish();
            // This is the backward slide, the reverse of the one used in next().
            overridePendingTransition(R.anim.activity_left_in, R.anim.activity_right_out);
            // Returning true consumes the key, so the default back handling does not finish the
            // screen a second time.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
