/*
 * Shows rows that open other screens and two images that toggle between on and off artwork.
 * Tapping the comment, reply, praise or chat row starts SetupCommentActivity, SetupReplyActivity,
 * SetupPraiseActivity or SetupChatActivity on top of this screen. The back row and the back key
 * both just finish. Views are bound in onCreate before initEvent attaches listeners, and they are
 * unbound in onDestroy. The two toggle flags are kept only as activity fields; nothing here stores
 * them.
 */
package com.dalreza.client.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.dalreza.client.R;

public class NewInformActivity extends BaseActivity {

    @InjectView(R.id.ll_back)
    protected LinearLayout llBack;
    @InjectView(R.id.rl_comment_inform)
    protected RelativeLayout rlCommentInform;
    @InjectView(R.id.rl_praise_inform)
    protected RelativeLayout rlPraiseInform;
    @InjectView(R.id.rl_reply_inform)
    protected RelativeLayout rlReplyInform;
    @InjectView(R.id.iv_one_transmit)
    protected ImageView ivOneTransmit;
    @InjectView(R.id.iv_second_transmit)
    protected ImageView ivSecondTransmit;
    @InjectView(R.id.rl_chat_inform)
    protected RelativeLayout rlChatInform;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_inform);
        // Must precede initEvent, which reads every bound field when attaching listeners.
        ButterKnife.inject(this);
        initEvent();
    }

    /**
     * Starts true. Only the first toggle image reads and flips this flag.
     */
    private Boolean isHit = true;
    /**
     * Starts true. Only the second toggle image reads and flips this flag.
     */
    private Boolean isHitSecond = true;
    /**
     * Adds one click listener per bound view. The rows start activities without finishing this
     * one, so going back from them returns here.
     */
    private void initEvent() {
        llBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        rlCommentInform.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(NewInformActivity.this, SetupCommentActivity.class);
                startActivity(intent);
            }
        });
        rlReplyInform.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(NewInformActivity.this, SetupReplyActivity.class);
                startActivity(intent);
            }
        });
        rlPraiseInform.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(NewInformActivity.this, SetupPraiseActivity.class);
                startActivity(intent);
            }
        });
        rlChatInform.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(NewInformActivity.this, SetupChatActivity.class);
                startActivity(intent);
            }
        });
        // Each tap swaps the image between on and off and flips that toggle's own flag.
        ivOneTransmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Trace from the start: the first tap shows on and sets the flag false, and the
                // second shows off and sets it true. Both branches flip the flag; only the image
                // differs.
                if (isHit) {
                    ivOneTransmit.setBackgroundResource(R.mipmap.on);
                    isHit = !isHit;
                } else {
                    ivOneTransmit.setBackgroundResource(R.mipmap.off);
                    isHit = !isHit;
                }
            }
        });
        // When its flag is true, this toggle shows off.
        ivSecondTransmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Two taps from the start show off and then on, the reverse order of the first
                // toggle.
                if (isHitSecond) {
                    ivSecondTransmit.setBackgroundResource(R.mipmap.off);
                    isHitSecond = !isHitSecond;
                } else {
                    ivSecondTransmit.setBackgroundResource(R.mipmap.on);
                    isHitSecond = !isHitSecond;
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Nulls the seven bound fields through the generated reset.
        ButterKnife.reset(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Finishes directly and returns true so the default handling is skipped, which has the
        // same effect as tapping the back row.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
