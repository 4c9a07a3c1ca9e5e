/*
 * Runs a questionnaire page that sits between FereActivity and TargetActivity: the user picks one
 * of two alternative questions, shown in panels rlQuestion7 and rlQuestion8, and types a free-text
 * answer. onCreate restores an earlier answer and its question from SharedPreferences, a
 * TextWatcher mirrors the edit box into answer, and onQuestion swaps the panels. next saves the
 * pair and opens TargetActivity; pre and the back key return to FereActivity, and backImpression
 * leaves for HomeMainActivity. The fields question, answer and isQuestion are the state these
 * handlers share.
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
 * 问卷调查
 */
public class FearActivity extends BaseActivity {
    @InjectView(R.id.ll_question_bg)
    protected LinearLayout llQuestionBackGround;
    @InjectView(R.id.rl_question1)
    protected RelativeLayout rlQuestion1;
    @InjectView(R.id.rl_question7)
    protected RelativeLayout rlQuestion7;
    @InjectView(R.id.rl_question8)
    protected RelativeLayout rlQuestion8;
    @InjectView(R.id.rl_answer)
    protected RelativeLayout rlAnswer;
    @InjectView(R.id.tv_text1)
    protected TextView tvText1;
    @InjectView(R.id.tv_text2)
    protected TextView tvText2;
    @InjectView(R.id.tv_text6)
    protected TextView tvText6;
    @InjectView(R.id.et_answer)
    protected EditText etAnswer;
    @InjectView(R.id.iv_page_numble)
    protected ImageView ivPage;
    @InjectView(R.id.iv_question_image)
    protected ImageView ivImage;


    /**
     * Toggle for onQuestion: while false, the next tap shows the second question (panel 8); while
     * true, it shows the first (panel 7).
     */
    private Boolean isQuestion = false;
    /**
     * Holds the text of the question now shown; next saves it as the part before "#_#".
     */
    private String question = "";
    /**
     * Holds the latest text of etAnswer; next refuses to continue while it is empty.
     */
    private String answer = "";
    private String questionAndanswer = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_questionnaire);
        // Must follow setContentView, because the injector looks up every bound id in that layout
        // and fails on a missing one.
        ButterKnife.inject(this);
        // init must run before the getInstance calls below and in next.
        SharedPreferencesManager.init(this);
        llQuestionBackGround.setBackgroundResource(R.color.question_background);
        rlQuestion1.setVisibility(View.GONE);
        rlQuestion7.setVisibility(View.VISIBLE);
        tvText1.setVisibility(View.GONE);
        tvText2.setVisibility(View.GONE);
        tvText6.setVisibility(View.VISIBLE);

        // An empty stored answer means nothing was saved for this page yet, so the edit box stays
        // hidden and the hint tvText6 stays visible.
        answer = SharedPreferencesManager.getInstance().getString("impression_fouranswer");
        if (answer.equals("")) {
            etAnswer.setVisibility(View.GONE);
        } else {
            // 选择了问题1/问题2
            if (SharedPreferencesManager.getInstance().getString("four_question").equals("最害怕的事情OR最不能忍受别人的缺点？")) {
                rlQuestion7.setVisibility(View.VISIBLE);
                rlQuestion8.setVisibility(View.GONE);
                tvText6.setVisibility(View.GONE);
                etAnswer.setVisibility(View.VISIBLE);
                etAnswer.setText(answer);
                etAnswer.setSelection(answer.length());
            } else {
                rlQuestion7.setVisibility(View.GONE);
                rlQuestion8.setVisibility(View.VISIBLE);
                tvText6.setVisibility(View.GONE);
                etAnswer.setVisibility(View.VISIBLE);
                etAnswer.setText(answer);
                etAnswer.setSelection(answer.length());
                isQuestion = true;
            }
        }
        // question starts as the text of whichever panel was restored above.
        question = rlQuestion8.getVisibility() == View.VISIBLE ? "说说你的家庭氛围？" : "最害怕的事情OR最不能忍受别人的缺点？";
        // The watcher is attached after the restored text is set, which is why answer was read
        // straight from preferences above. From here on, every edit updates answer, including the
        // clearing done in onQuestion.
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
        // Clearing runs through the watcher and empties answer, so next shows the toast until the
        // new question is answered.
        if (!isQuestion) {
            question = "说说你的家庭氛围？";
            rlQuestion7.setVisibility(View.GONE);
            rlQuestion8.setVisibility(View.VISIBLE);
            etAnswer.setVisibility(View.GONE);
            etAnswer.setText("");
            isQuestion = !isQuestion;
        } else {
            question = "最害怕的事情OR最不能忍受别人的缺点？";
            rlQuestion8.setVisibility(View.GONE);
            rlQuestion7.setVisibility(View.VISIBLE);
            etAnswer.setVisibility(View.GONE);
            etAnswer.setText("");
            isQuestion = !isQuestion;
        }
    }

    /**
     * 选择题写答案
     */
    public void onAnswer(View view) {
        // The edit box is made focusable before requestFocus so that the focus request can take
        // effect.
        tvText6.setVisibility(View.GONE);
        etAnswer.setVisibility(View.VISIBLE);
        etAnswer.setFocusable(true);
        etAnswer.setFocusableInTouchMode(true);
        etAnswer.requestFocus();

        final EditText editText = etAnswer;
        // The keyboard is requested from a java.util.Timer task 100 ms after the visibility and
        // focus changes above, not at once; showSoftInput with flags 0 asks for it explicitly.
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
        ActivityUtil.gotoActivityWithoutBundle(this, FereActivity.class);
    }

    public void next(View view) {
        // Only an exactly empty answer is rejected; whitespace-only text passes.
        if (answer.equals("")) {
            Toast.makeText(this, "回答不能为空哦！", Toast.LENGTH_SHORT).show();
        } else {
            // For example, the family question with answer "abc" is stored as that question text
            // followed by "#_#abc". four_question and impression_fouranswer keep the two parts
            // separately so that onCreate can restore them.
            questionAndanswer = question + "#_#" + answer;
            SharedPreferencesManager.getInstance().putString("impression_fourquestion", questionAndanswer);
            SharedPreferencesManager.getInstance().putString("four_question", question);
            SharedPreferencesManager.getInstance().putString("impression_fouranswer", answer);
            ActivityUtil.gotoActivityWithoutBundle(this, TargetActivity.class);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed, returning true, and replaced by an explicit start of FereActivity,
        // after which this page finishes.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent(this, FereActivity.class);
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
