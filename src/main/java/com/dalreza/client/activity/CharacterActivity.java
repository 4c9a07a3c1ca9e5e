/*
 * Collects the user's answer to one of two alternative prompts as a step between
 * HeightAndWeightActivity and InterestActivity. onCreate restores any saved answer and the prompt
 * it belonged to, a TextWatcher copies every edit of etAnswer into answer, and onQuestion switches
 * between the prompts. next saves prompt and answer to shared preferences before moving on, while
 * the back key and pre return to the height step.
 */
package com.dalreza.client.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.dalreza.client.R;
import com.dalreza.client.database.SharedPreferencesManager;
import com.dalreza.client.utils.ActivityUtil;

import java.util.Timer;
import java.util.TimerTask;

public class CharacterActivity extends BaseActivity {
    @InjectView(R.id.rl_question1)
    protected RelativeLayout rlQuestion1;
    @InjectView(R.id.rl_question2)
    protected RelativeLayout rlQuestion2;
    @InjectView(R.id.tv_text1)
    protected TextView tvText1;
    @InjectView(R.id.tv_text2)
    protected TextView tvText2;
    @InjectView(R.id.tv_text3)
    protected TextView tvText3;
    @InjectView(R.id.tv_text4)
    protected TextView tvText4;
    @InjectView(R.id.et_answer)
    protected EditText etAnswer;
    /**
     * false while the first prompt (rlQuestion1) is shown, true for the second; onQuestion flips
     * it.
     */
    private Boolean isQuestion = false;
    /**
     * Prompt text saved by next; it is only ever one of the two literal prompts set in this class.
     */
    private String question = "";
    /**
     * Mirrors etAnswer's text through the watcher; next checks it for emptiness and saves it.
     */
    private String answer = "";
    private String questionAndanswer = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_questionnaire);
        ButterKnife.inject(this);
        SharedPreferencesManager.init(this);
        question = "跟邻妹聊聊你的性格是怎样的？";
        answer = SharedPreferencesManager.getInstance().getString("impression_fristanswer");
        // With no saved answer the field is hidden and the layout's own prompt and hint visibility
        // is left as it is.
        if (answer.equals("")) {
            etAnswer.setVisibility(View.GONE);
        } else {
            // The saved prompt decides which row to restore; anything other than the first prompt
            // restores the second and sets isQuestion, so the next onQuestion returns to the
            // first.
            if (SharedPreferencesManager.getInstance().getString("frist_question").equals("跟邻妹聊聊你的性格是怎样的？")) {
                rlQuestion2.setVisibility(View.GONE);
                rlQuestion1.setVisibility(View.VISIBLE);
                tvText1.setVisibility(View.GONE);
                tvText2.setVisibility(View.GONE);
                tvText3.setVisibility(View.GONE);
                tvText4.setVisibility(View.GONE);
                etAnswer.setVisibility(View.VISIBLE);
                etAnswer.setText(answer);
                etAnswer.setSelection(answer.length());
            } else {
                question = "跟邻妹分享一段有趣的经历吧！";
                rlQuestion1.setVisibility(View.GONE);
                rlQuestion2.setVisibility(View.VISIBLE);
                tvText1.setVisibility(View.GONE);
                tvText2.setVisibility(View.GONE);
                tvText3.setVisibility(View.GONE);
                tvText4.setVisibility(View.GONE);
                etAnswer.setVisibility(View.VISIBLE);
                etAnswer.setText(answer);
                etAnswer.setSelection(answer.length());
                isQuestion = true;
            }
        }
        // Added after the restore, so the restoring setText never reaches the watcher, but answer
        // already holds that same saved text.
        etAnswer.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s != null) {
                    // Every later setText, including setText("") in onQuestion and next, passes
                    // through here, so clearing the field also clears answer.
                    answer = s.toString();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ButterKnife.reset(this);
    }

    /**
     * Switches to the other prompt, showing its two hint texts and hiding and emptying the answer
     * field; the emptied field resets answer through the watcher, so an answer never carries over
     * to the other prompt.
     */
    public void onQuestion(View view) {
        if (!isQuestion) {
            question = "跟邻妹分享一段有趣的经历吧！";
            rlQuestion1.setVisibility(View.GONE);
            rlQuestion2.setVisibility(View.VISIBLE);
            tvText1.setVisibility(View.GONE);
            tvText2.setVisibility(View.GONE);
            tvText3.setVisibility(View.VISIBLE);
            tvText4.setVisibility(View.VISIBLE);
            etAnswer.setVisibility(View.GONE);
            etAnswer.setText("");
            // Always flips the flag: false becomes true in this branch, and true becomes false in
            // the other.
            isQuestion = isQuestion ? false : true;
        } else {
            question = "跟邻妹聊聊你的性格是怎样的？";
            rlQuestion2.setVisibility(View.GONE);
            rlQuestion1.setVisibility(View.VISIBLE);
            tvText1.setVisibility(View.VISIBLE);
            tvText2.setVisibility(View.VISIBLE);
            tvText3.setVisibility(View.GONE);
            tvText4.setVisibility(View.GONE);
            etAnswer.setVisibility(View.GONE);
            etAnswer.setText("");
            isQuestion = isQuestion ? false : true;
        }


    }

    /**
     * Hides all four hints and shows the focused answer field; the soft keyboard is requested 100
     * ms later from a Timer task, after requestFocus has been issued.
     */
    public void onAnswer(View view) {
        tvText1.setVisibility(View.GONE);
        tvText2.setVisibility(View.GONE);
        tvText3.setVisibility(View.GONE);
        tvText4.setVisibility(View.GONE);
        etAnswer.setVisibility(View.VISIBLE);
        etAnswer.setFocusable(true);
        etAnswer.setFocusableInTouchMode(true);
        etAnswer.requestFocus();
        final EditText editText = etAnswer;
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(editText, 0);
            }
        }, 100);

    }

    public void pre(View view) {
        ActivityUtil.gotoActivityWithoutBundle(CharacterActivity.this, HeightAndWeightActivity.class);
    }

    /**
     * An empty answer only shows a toast; nothing is saved and the screen stays.
     */
    public void next(View view) {
        if (answer.equals("")) {
            Toast.makeText(CharacterActivity.this, "回答不能为空哦！", Toast.LENGTH_SHORT).show();
        } else {
            // Joins prompt and answer with "#_#"; for answer "abc" on the first prompt the stored
            // value is that prompt's text followed by "#_#abc".
            questionAndanswer = question + "#_#" + answer;
            SharedPreferencesManager.getInstance().putString("impression_firstquestion", questionAndanswer);
            // Prompt and answer are also saved separately under the keys onCreate reads, so coming
            // back here restores the same prompt and text.
            SharedPreferencesManager.getInstance().putString("frist_question", question);
            SharedPreferencesManager.getInstance().putString("impression_fristanswer", answer);
            etAnswer.setText("");
            ActivityUtil.gotoActivityWithoutBundle(CharacterActivity.this, InterestActivity.class);
        }
    }

    /**
     * 返回事件
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key opens HeightAndWeightActivity and finishes this one instead of using the
        // default back behaviour.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent(CharacterActivity.this, HeightAndWeightActivity.class);
            startActivity(intent);
            finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }


    public void backImpression(View view) {
        // Leaves the flow for HomeMainActivity with "location" set to "view_impression", finishing
        // this screen without saving the answer.
        Intent intent = new Intent(CharacterActivity.this, HomeMainActivity.class);
        intent.putExtra("location", "view_impression");
        startActivity(intent);
        finish();
    }
}
