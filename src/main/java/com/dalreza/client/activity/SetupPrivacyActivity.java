/*
 * Shows two switches that are set to opened right after binding. The screen closes with a slide
 * animation from either the back key or onBack.
 */
package com.dalreza.client.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.dalreza.client.R;
import com.dalreza.client.view.widget.SwitchButton;

public class SetupPrivacyActivity extends BaseActivity {

    @InjectView(R.id.sb_first)
    protected SwitchButton sbFirst;
    @InjectView(R.id.sb_second)
    protected SwitchButton sbSecond;

    private boolean isFirst = false;
    private boolean isSecond = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setup_privacy);
        ButterKnife.inject(this);

        // Runs after ButterKnife.inject, which is what fills these fields. Both switches start
        // opened on each creation.
        sbFirst.setOpened(true);
        sbSecond.setOpened(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ButterKnife.reset(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean retValue;
        switch (keyCode) {
            // The back key plays the same left-in/right-out transition as onBack. It returns true
            // so the default back handling is skipped.
            case KeyEvent.KEYCODE_BACK:
                overridePendingTransition(R.anim.activity_left_in, R.anim.activity_right_out);
                finish();
                retValue = true;
                break;
            default:
                retValue = super.onKeyDown(keyCode, event);
                break;
        }
        return retValue;
    }

    /**
     * Takes a View so it can serve as a click handler; it exits the same way as the back key.
     */
    public void onBack(View view) {
        overridePendingTransition(R.anim.activity_left_in, R.anim.activity_right_out);
        finish();
    }
}
