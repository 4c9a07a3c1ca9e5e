/*
 * Shows the screen after a refund request succeeds and offers ways to move on. onCreate loads the
 * layout, binds the toolbar and colors it, and onDestroy releases that binding. The back method
 * and the hardware back key both finish the screen. backIndex and gotoOther start other activities
 * without finishing this one, so returning from them comes back here.
 */
package com.dalreza.client.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.dalreza.client.R;

/**
 * @description 退款申请成功
 */
public class ApplyRefundSuccessActivity extends BaseActivity {
    @InjectView(R.id.toolbar)
    protected Toolbar toolbar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_refund_success);
        // Must follow setContentView, since the injector looks views up in the content view. It
        // must also come before the toolbar call below, which would otherwise hit a null field.
        ButterKnife.inject(this);
        //设置标题栏背景色
        toolbar.setBackgroundColor(getResources().getColor(R.color.theme_material_primary));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ButterKnife.reset(this);
    }
    /**
     * @param view
     * @describe 返回
     */
    public void back(View view) {
        finish();
    }
        /**
         * 返回键处理
         */
    @Override
        public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key after finishing, so super.onKeyDown never sees it; all other keys
        // go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 我的活动
     * @param view
     */
    public void backIndex(View view) {
        // No finish() follows, so pressing back from the list returns to this success screen.
        Intent back = new Intent(this, WeekendsActivitiesForMyListActivity.class);
        startActivity(back);
    }
    public void gotoOther(View view) {
        Intent back  = new Intent(this,WeekendActivity.class);
        startActivity(back);
    }
}
