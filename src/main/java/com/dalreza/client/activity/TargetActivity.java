/*
 * Shows one page of the impression questionnaire, where the user switches between two questions,
 * types an answer and saves both to shared preferences. onCreate binds the views, restores a saved
 * answer together with the question it belonged to, and sets isQuestion and question to match.
 * onQuestion swaps the question and clears the text, onAnswer reveals the edit field and opens the
 * keyboard, and a text watcher keeps answer in step with the field. next stores the question, the
 * answer and their joined form before moving on, while pre, the back key and backImpression leave
 * the page.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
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

/**
 * 印象模块第五个页面（“说说你的工作情况？”与“对未来，你有什么梦想或想做的事情吗？”两个问题共用该类，通过question变量进行区分）
 */

public class TargetActivity extends BaseActivity {
    @InjectView(R.id.ll_question_bg)
    protected LinearLayout llQuestionBackGround;

    @InjectView(R.id.rl_question1)
    protected RelativeLayout rlQuestion1;

    @InjectView(R.id.rl_question9)
    protected RelativeLayout rlQuestion9;

    @InjectView(R.id.rl_question10)
    protected RelativeLayout rlQuestion10;

    @InjectView(R.id.rl_answer)
    protected RelativeLayout rlAnswer;

    @InjectView(R.id.tv_text1)
    protected TextView tvText1;

    @InjectView(R.id.tv_text2)
    protected TextView tvText2;

    @InjectView(R.id.tv_text7)
    protected TextView tvText7;

    @InjectView(R.id.tv_text8)
    protected TextView tvText8;

    @InjectView(R.id.et_answer)
    protected EditText etAnswer;

    @InjectView(R.id.iv_page_numble)
    protected ImageView ivPage;

    @InjectView(R.id.iv_question_image)
    protected ImageView ivImage;

    /**
     * isQuestion false means the work question is showing, so the first branch moves to the dream
     * question. Both branches hide and empty the answer field, and setText("") fires the watcher,
     * which resets answer to "", so next refuses to continue until a new answer is typed.
     */
    public void onQuestion(View view) {
        if (!isQuestion) {
            question = "对未来，你有什么梦想或想做的事情吗？";
            rlQuestion9.setVisibility(View.GONE);
            rlQuestion10.setVisibility(View.VISIBLE);
            etAnswer.setVisibility(View.GONE);
            etAnswer.setText("");
            // This always flips isQuestion, because this branch is only reached when it is false.
            isQuestion = isQuestion ? false : true;
        } else {
            question = "说说你的工作情况？";
            rlQuestion10.setVisibility(View.GONE);
            rlQuestion9.setVisibility(View.VISIBLE);
            etAnswer.setVisibility(View.GONE);
            etAnswer.setText("");
            isQuestion = isQuestion ? false : true;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_questionnaire);
        // Injection must follow setContentView so the ids resolve in the inflated layout, and it
        // must come before any use of the fields below.
        ButterKnife.inject(this);
        // The preferences manager is initialised here, before getInstance is used below to read
        // the saved answer.
        SharedPreferencesManager.init(this);
        llQuestionBackGround.setBackgroundResource(R.color.question_background);
        rlQuestion1.setVisibility(View.GONE);
        rlQuestion9.setVisibility(View.VISIBLE);
        ivImage.setBackgroundResource(R.mipmap.target_image);
        tvText1.setVisibility(View.GONE);
        tvText2.setVisibility(View.GONE);
        tvText7.setVisibility(View.VISIBLE);
        tvText8.setVisibility(View.VISIBLE);
        answer = SharedPreferencesManager.getInstance().getString("impression_fiveanswer");
        // An empty saved answer means nothing was stored yet, so the page keeps the work question
        // with its prompt texts and hides the edit field.
        if (answer.equals("")) {
            etAnswer.setVisibility(View.GONE);
        } else {
            // The saved five_question decides which panel to restore; any stored value other than
            // the work question text restores the dream question and sets isQuestion.
            if (SharedPreferencesManager.getInstance().getString("five_question").equals("说说你的工作情况？")) {
                rlQuestion10.setVisibility(View.GONE);
                rlQuestion9.setVisibility(View.VISIBLE);
                tvText7.setVisibility(View.GONE);
                tvText8.setVisibility(View.GONE);
                etAnswer.setVisibility(View.VISIBLE);
                etAnswer.setText(answer);
                // Puts the cursor after the restored text; for example, a 12-character answer gets
                // selection index 12.
                etAnswer.setSelection(answer.length());
            } else {
                rlQuestion10.setVisibility(View.VISIBLE);
                rlQuestion9.setVisibility(View.GONE);
                tvText7.setVisibility(View.GONE);
                tvText8.setVisibility(View.GONE);
                etAnswer.setVisibility(View.VISIBLE);
                etAnswer.setText(answer);
                etAnswer.setSelection(answer.length());
                isQuestion = true;
            }
        }
        // question is derived from isQuestion after the restore, so the text that next saves
        // matches the panel on screen.
        question = isQuestion ? "对未来，你有什么梦想或想做的事情吗？" : "说说你的工作情况？";

        // Every later edit, including the setText calls in onQuestion, updates answer. The
        // setText(answer) calls above run before this listener is added, so answer already holds
        // the restored value.
        etAnswer.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s != null) {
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
     * Hides the two prompt texts and shows the edit field with focus. The keyboard request runs
     * 100 ms later on the Timer's background thread instead of immediately.
     */
    public void onAnswer(View view) {
        tvText7.setVisibility(View.GONE);
        tvText8.setVisibility(View.GONE);
        etAnswer.setVisibility(View.VISIBLE);
        etAnswer.setFocusable(true);
        etAnswer.setFocusableInTouchMode(true);
        etAnswer.requestFocus();
        final EditText editText = etAnswer;
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {

            @Override
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) editText.getContext().getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(editText, 0);
            }
        }, 100);
    }

    /**
     * isQuestion is false while the work question is chosen and true for the dream question.
     * question and answer start empty and are set in onCreate and by the watcher.
     */
    private Boolean isQuestion = false;
    private String question = "";
    private String answer = "";
    private String questionAndanswer = "";

    public void pre(View view) {
        ActivityUtil.gotoActivityWithoutBundle(TargetActivity.this, FearActivity.class);
    }

    /**
     * An empty answer only shows a toast and keeps the user on this page. Otherwise the entry is
     * saved three ways: question and answer joined by "#_#" under impression_fivequestion, so a
     * question Q with the answer "teacher" gives "Q#_#teacher", plus each part on its own so
     * onCreate can restore them.
     */
    public void next(View view) {
        if(answer.equals("")){
            Toast.makeText(TargetActivity.this,"回答不能为空哦！",Toast.LENGTH_SHORT).show();
        }else {
            questionAndanswer = question + "#_#" + answer;
            SharedPreferencesManager.getInstance().putString("impression_fivequestion", questionAndanswer);
            SharedPreferencesManager.getInstance().putString("five_question", question);
            SharedPreferencesManager.getInstance().putString("impression_fiveanswer", answer);
            ActivityUtil.gotoActivityWithoutBundle(TargetActivity.this, ImpressionUploadImgActivity.class);
        }
    }

    /**
     * The back key opens FearActivity, the same destination as pre, but it also finishes this
     * activity and consumes the event; other keys keep the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent(TargetActivity.this, FearActivity.class);
            startActivity(intent);
            finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Returns to HomeMainActivity with the extra location set to "view_impression" and finishes
     * this page; nothing typed here is saved.
     */
    public void backImpression(View view) {
        Intent intent = new Intent(TargetActivity.this, HomeMainActivity.class);
        intent.putExtra("location", "view_impression");
        startActivity(intent);
        finish();
    }
}
