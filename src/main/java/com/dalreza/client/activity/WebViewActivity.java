package com.dalreza.client.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.dalreza.client.R;

/**
 * Shows an agreement page served by the app's server: the event sign-up terms when opened from
 * WeekendsSingUpActivity ("fromSingUp"), otherwise the user agreement (from AboutTeamActivity with
 * "fromAbout", or from the registration page).
 */
public class WebViewActivity extends BaseActivity {

    @InjectView(R.id.toolbar)
    protected Toolbar toolbar;
    @InjectView(R.id.tv_title)
    protected TextView tvTitle;
    @InjectView(R.id.wv_content)
    protected WebView wvContent;

    private boolean fromAbout = false;
    private boolean fromSingUp = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        ButterKnife.inject(this);
        toolbar.setBackgroundColor(getResources().getColor(R.color.theme_material_primary));

        // Both flags default to false, so an intent with neither extra shows the user agreement
        // and closes without the reverse slide.
        fromAbout = getIntent().getBooleanExtra("fromAbout", false);
        fromSingUp = getIntent().getBooleanExtra("fromSingUp", false);

        String type;
        if (fromSingUp) {
            tvTitle.setText("活动报名须知");
            type = "signup";
        } else {
            tvTitle.setText("用户协议");
            type = "user";
        }
        // Links inside the page stay in this WebView.
        wvContent.setWebViewClient(new WebViewClient());
        wvContent.loadUrl(getPageUrl(type));
    }

    /**
     * The page address on the same server HttpManager talks to.
     */
    private String getPageUrl(String type) {
        // The "client.endpoint" system property replaces the default server address. It must end
        // in "/", since the page path is appended directly: the default gives
        // ".../a2a/agreementPage?type=signup".
        String endpoint = System.getProperty("client.endpoint", "https://www.client.example/a2a/");
        return endpoint + "agreementPage?type=" + type;
    }

    public void back(View view) {
        close();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key goes through close() too, so the reverse slide also applies there;
        // returning true keeps the default back handling from running.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            close();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * AboutTeamActivity opened this page sliding in from the right, so it leaves the other way.
     */
    private void close() {
        finish();
        // Only pages opened from AboutTeamActivity get the reverse slide; other callers keep the
        // default exit animation.
        if (fromAbout) {
            overridePendingTransition(R.anim.activity_left_in, R.anim.activity_right_out);
        }
    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed while the field still points at it, before ButterKnife.reset
        // sets it to null.
        wvContent.destroy();
        super.onDestroy();
        ButterKnife.reset(this);
    }
}
