/*
 * Edits the stored nickname. The field starts with the saved name and is held to 10 characters,
 * with a counter showing how many remain. The complete button saves a non-empty name to
 * SharedPreferences and opens BasicDocumentActivity. The activity registers with the event bus on
 * create and unregisters on destroy.
 */
package com.dalreza.client.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.dalreza.client.R;
import com.dalreza.client.database.SharedPreferencesManager;
import com.dalreza.client.eventbus.EventBusHelper;

public class SetNameActivity extends BaseActivity {
    /**
     * Mirrors the edit text through the watcher, and it is the value the complete button saves.
     */
    private String username = "";

    @InjectView(R.id.etUserName)
    protected EditText etUsername;
    @InjectView(R.id.ll_back)
    protected LinearLayout llBack;
    @InjectView(R.id.ll_complete)
    protected LinearLayout llComplete;
    @InjectView(R.id.toolbar)
    protected Toolbar toolbar;
    @InjectView(R.id.tv_number)
    protected TextView tvNumber;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setusername);
        ButterKnife.inject(this);
        new EventBusHelper().register(this);
        changeName();
        initEvent();

    }

    private void changeName() {
        String oldName = SharedPreferencesManager.getInstance().getString("username");
        etUsername.setText(oldName);
        // Seeded with the saved name, so pressing complete without editing saves the same name
        // again.
        username =oldName;
        etUsername.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                username = s.toString();
            }

            @Override
            public void afterTextChanged(Editable s) {
                /** 得到光标开始和结束位置 ,超过最大数后记录刚超出的数字索引进行控制 */
                int nSelStart = etUsername.getSelectionStart();
                int nSelEnd = etUsername.getSelectionEnd();

                // Shows the characters left out of 10. For example, 7 characters shows 3.
                tvNumber.setText("" + (10 - s.length()));

                boolean nOverMaxLength = s.length() > 10;
                if (nOverMaxLength)
                {
                    Toast.makeText(SetNameActivity.this, "只能输入10个字", Toast.LENGTH_SHORT). show();
                    /** 删除多余输入的字（不会显示出来） */
                    s.delete(10, s.length());
                    etUsername.setTextKeepState(s);
                }
            }
        });

    }

    private void initEvent() {
        llBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens BasicDocumentActivity without finishing this screen and without saving.
                Intent intent = new Intent(SetNameActivity.this,BasicDocumentActivity.class);
                SetNameActivity.this.startActivity(intent);
            }
        });
        llComplete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an exact empty string is rejected. A name made only of spaces passes.
                if(username.equals("")){
                    Toast.makeText(SetNameActivity.this, "昵称不能为空", Toast.LENGTH_SHORT).show();
                }else {
                    // The name is saved only to local preferences; no request is sent here.
                    SharedPreferencesManager.getInstance().putString("username", username);
                    Intent intent = new Intent(SetNameActivity.this,BasicDocumentActivity.class);
                    SetNameActivity.this.startActivity(intent);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ButterKnife.reset(this);
        // Pairs with the register call in onCreate.
        new EventBusHelper().unregister(this);
    }
    public void onBack(View view) {
        finish();
    }
    public void onComplete(View view) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes without saving the edited name.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            finish();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }


}
