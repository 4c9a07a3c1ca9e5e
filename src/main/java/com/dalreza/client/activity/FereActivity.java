/*
 * Runs a questionnaire page between InterestActivity and FearActivity: the user picks one of two
 * alternative questions, shown in panels rlQuestion5 and rlQuestion6, and types a free-text
 * answer. onCreate restores a saved answer and its question from SharedPreferences, a TextWatcher
 * keeps answer in step with the edit box, and onQuestion swaps the panels. next stores the pair
 * and opens FearActivity; pre and the back key go to InterestActivity, and backImpression returns
 * to HomeMainActivity.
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
 * 问卷调查
 */
public class FereActivity extends BaseActivity {
    @InjectView(R.id.rl_question1)
    protected RelativeLayout rlQuestion1;
    @InjectView(R.id.rl_question5)
    protected RelativeLayout rlQuestion5;
    @InjectView(R.id.rl_question6)
    protected RelativeLayout rlQuestion6;
    @InjectView(R.id.tv_text1)
    protected TextView tvText1;
    @InjectView(R.id.tv_text2)
    protected TextView tvText2;
    @InjectView(R.id.et_answer)
    protected EditText etAnswer;
    @InjectView(R.id.iv_page_numble)
    protected ImageView ivPage;
    @InjectView(R.id.iv_question_image)
    protected ImageView ivImage;

    /**
     * Toggle for onQuestion: while false, the next tap shows the second question (panel 6); while
     * true, it shows the first (panel 5).
     */
    private Boolean isQuestion = false;
    /**
     * Holds the text of the question now shown; next saves it before the "#_#" separator.
     */
    private String question = "";
    /**
     * Holds the latest text of etAnswer; an empty value blocks next.
     */
    private String answer = "";
    private String questionAndanswer = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_questionnaire);
        // Must follow setContentView, since every bound id is looked up in that layout.
        ButterKnife.inject(this);
        // init must run before the getInstance calls below and in next.
        SharedPreferencesManager.init(this);
        rlQuestion1.setVisibility(View.GONE);
        rlQuestion5.setVisibility(View.VISIBLE);
        tvText1.setVisibility(View.GONE);
        tvText2.setVisibility(View.GONE);

        // An empty stored answer means this page was never completed, so the edit box stays
        // hidden.
        answer = SharedPreferencesManager.getInstance().getString("impression_threeanswer");
        if (answer.equals("")) {
            etAnswer.setVisibility(View.GONE);
        } else {
            // 选择了问题1/问题2
            if (SharedPreferencesManager.getInstance().getString("three_question").equals("八卦一下，说说你对理想伴侣的择偶条件？")) {
                rlQuestion6.setVisibility(View.GONE);
                rlQuestion5.setVisibility(View.VISIBLE);
                etAnswer.setVisibility(View.VISIBLE);
                etAnswer.setText(answer);
                etAnswer.setSelection(answer.length());
            } else {
                rlQuestion6.setVisibility(View.VISIBLE);
                rlQuestion5.setVisibility(View.GONE);
                etAnswer.setVisibility(View.VISIBLE);
                etAnswer.setText(answer);
                etAnswer.setSelection(answer.length());
                // Marks the second question as showing, so the next onQuestion tap returns to
                // panel 5.
                isQuestion = true;
            }
        }
        // question starts as the text of whichever panel was restored above.
        question = rlQuestion5.getVisibility() == View.VISIBLE ? "八卦一下，说说你对理想伴侣的择偶条件？" : "说说你理想的爱情和婚姻？";
        // The watcher is attached after the restored text is set, so answer was assigned from
        // preferences above. Later edits, including the clearing in onQuestion, update it here.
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
     * 题目互换(问题1/问题2)
     */
    public void onQuestion(View view) {
        // Each branch swaps the panels, hides and clears the edit box, and flips isQuestion.
        // Clearing empties answer through the watcher, so switching questions discards what was
        // typed.
        if (!isQuestion) {
            question = "说说你理想的爱情和婚姻？";
            rlQuestion5.setVisibility(View.GONE);
            rlQuestion6.setVisibility(View.VISIBLE);
            etAnswer.setVisibility(View.GONE);
            etAnswer.setText("");
            isQuestion = !isQuestion;
        } else {
            question = "八卦一下，说说你对理想伴侣的择偶条件？";
            rlQuestion6.setVisibility(View.GONE);
            rlQuestion5.setVisibility(View.VISIBLE);
            etAnswer.setVisibility(View.GONE);
            etAnswer.setText("");
            isQuestion = !isQuestion;
        }
    }

    /**
     * 选择题写答案
     */
    public void onAnswer(View view) {
        // The edit box is made focusable before requestFocus so that the focus request can
        // succeed.
        etAnswer.setVisibility(View.VISIBLE);
        etAnswer.setFocusable(true);
        etAnswer.setFocusableInTouchMode(true);
        etAnswer.requestFocus();
        final EditText editText = etAnswer;
        // The keyboard is requested 100 ms later from a java.util.Timer task, after the focus
        // change above, rather than at once.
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

    public void pre(View view) {
        ActivityUtil.gotoActivityWithoutBundle(this, InterestActivity.class);
    }

    public void next(View view) {
        // Only an exactly empty answer is rejected; whitespace-only text passes.
        if (answer.equals("")) {
            Toast.makeText(this, "回答不能为空哦！", Toast.LENGTH_SHORT).show();
        } else {
            // For example, the second question with answer "abc" is stored as that question text
            // followed by "#_#abc". three_question and impression_threeanswer keep the parts
            // separately for onCreate to restore.
            questionAndanswer = question + "#_#" + answer;
            SharedPreferencesManager.getInstance().putString("impression_threequestion", questionAndanswer);
            SharedPreferencesManager.getInstance().putString("three_question", question);
            SharedPreferencesManager.getInstance().putString("impression_threeanswer", answer);
            ActivityUtil.gotoActivityWithoutBundle(this, FearActivity.class);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed, returning true, and replaced by an explicit start of InterestActivity,
        // after which this page finishes.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent(this, InterestActivity.class);
            startActivity(intent);
            finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * 退出问卷调查
     */
    public void backImpression(View view) {
        // Leaves with the extra location=view_impression and finishes without saving the current
        // answer.
        Intent intent = new Intent(this, HomeMainActivity.class);
        intent.putExtra("location", "view_impression");
        startActivity(intent);
        finish();
    }
}
