/*
 * Screen for the second impression question: the user picks one of two fixed questions, types an
 * answer and moves on. onCreate restores any earlier answer and question from
 * SharedPreferencesManager and shows the matching panel. onQuestion swaps the panel and the
 * current question, and onAnswer reveals the answer field with the keyboard. A text watcher keeps
 * answer equal to the field's text. next saves the pair under three keys and opens FereActivity,
 * pre and the back key go to CharacterActivity, and backImpression goes to HomeMainActivity.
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

public class InterestActivity extends BaseActivity {

    @InjectView(R.id.rl_question1)
    protected RelativeLayout rlQuestion1;
    @InjectView(R.id.rl_question3)
    protected RelativeLayout rlQuestion3;
    @InjectView(R.id.rl_question4)
    protected RelativeLayout rlQuestion4;
    @InjectView(R.id.tv_text1)
    protected TextView tvText1;
    @InjectView(R.id.tv_text2)
    protected TextView tvText2;
    @InjectView(R.id.tv_text5)
    protected TextView tvText5;
    @InjectView(R.id.et_answer)
    protected EditText etAnswer;
    @InjectView(R.id.iv_page_numble)
    protected ImageView ivPage;
    @InjectView(R.id.iv_question_image)
    protected ImageView ivImage;


    /**
     * True while the second question (panel 4) is shown; every onQuestion call flips it.
     */
    private Boolean isQuestion = false;
    /**
     * Text of the currently selected question; next stores it before the answer.
     */
    private String question = "";
    /**
     * Latest answer text, seeded from storage and then replaced on every edit by the text watcher.
     * While it is empty, next refuses to continue.
     */
    private String answer = "";
    /**
     * Combined string written by next, in the form question#_#answer.
     */
    private String questionAndanswer = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_questionnaire);
        ButterKnife.inject(this);
        SharedPreferencesManager.init(this);

        rlQuestion1.setVisibility(View.GONE);
        rlQuestion3.setVisibility(View.VISIBLE);
        tvText1.setVisibility(View.GONE);
        tvText2.setVisibility(View.GONE);
        tvText5.setVisibility(View.VISIBLE);

        // An empty stored answer means nothing was saved yet, so the field stays hidden and the
        // hint text tvText5 stays shown.
        answer = SharedPreferencesManager.getInstance().getString("impression_secondanswer");
        if (answer.equals("")){
            etAnswer.setVisibility(View.GONE);
        } else {
            // The saved question decides which panel comes back. The first question text restores
            // panel 3, and any other stored text restores panel 4.
            if (SharedPreferencesManager.getInstance().getString("second_question").equals("平时都有哪些兴趣爱好呢？")){
                rlQuestion4.setVisibility(View.GONE);
                rlQuestion3.setVisibility(View.VISIBLE);
                tvText1.setVisibility(View.GONE);
                tvText2.setVisibility(View.GONE);
                tvText5.setVisibility(View.GONE);
                etAnswer.setVisibility(View.VISIBLE);
                etAnswer.setText(answer);
                etAnswer.setSelection(answer.length());
            } else {
                rlQuestion4.setVisibility(View.VISIBLE);
                rlQuestion3.setVisibility(View.GONE);
                tvText1.setVisibility(View.GONE);
                tvText2.setVisibility(View.GONE);
                tvText5.setVisibility(View.GONE);
                etAnswer.setVisibility(View.VISIBLE);
                etAnswer.setText(answer);
                etAnswer.setSelection(answer.length());
                // Marks panel 4 as shown so the next onQuestion tap switches back to panel 3.
                isQuestion = true;
            }
        }

        // Start from the question whose panel is shown, so pressing next without tapping a
        // question stores that text.
        question = "平时都有哪些兴趣爱好呢？";
        // Example: a stored answer with second_question set to the second text makes question the
        // second text, matching panel 4. With no stored answer, question stays the first text
        // whatever question was stored.
        if (!answer.equals("") && !SharedPreferencesManager.getInstance().getString("second_question").equals(question)) {
            question = "在什么样的地方约会，让你觉得最浪漫？";
        }
        etAnswer.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s != null) {
                    // Lets next read the typed text from answer rather than from etAnswer. Because
                    // setText also fires this watcher, clearing the field empties answer too.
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

    public void onQuestion(View view) {
        if (!isQuestion){
            question = "在什么样的地方约会，让你觉得最浪漫？";
            rlQuestion3.setVisibility(View.GONE);
            rlQuestion4.setVisibility(View.VISIBLE);
            etAnswer.setVisibility(View.GONE);
            // Clearing the field runs the text watcher, which empties answer. The answer typed for
            // the previous question is therefore dropped, and next blocks until a new one is
            // typed.
            etAnswer.setText("");
            tvText5.setVisibility(View.VISIBLE);
            isQuestion = !isQuestion;
        } else {
            question = "平时都有哪些兴趣爱好呢？";
            rlQuestion4.setVisibility(View.GONE);
            rlQuestion3.setVisibility(View.VISIBLE);
            etAnswer.setVisibility(View.GONE);
            etAnswer.setText("");
            tvText5.setVisibility(View.VISIBLE);
            isQuestion = !isQuestion;
        }
    }

    /**
     * Swaps the hint text for the editable field and focuses it. Focusability is set first so that
     * requestFocus can take effect.
     */
    public void onAnswer(View view) {
        tvText5.setVisibility(View.GONE);
        etAnswer.setVisibility(View.VISIBLE);
        etAnswer.setFocusable(true);
        etAnswer.setFocusableInTouchMode(true);
        etAnswer.requestFocus();
        // Show the soft keyboard shortly after the field becomes focusable
        final EditText editText = etAnswer;
        // The keyboard request runs once, 100 ms later, on the Timer's own thread rather than
        // immediately.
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
        ActivityUtil.gotoActivityWithoutBundle(this, CharacterActivity.class);
    }

    public void next(View view) {
        // With an empty answer, a toast is shown, nothing is stored and the screen stays.
        if (answer.equals("")){
            Toast.makeText(this, "回答不能为空哦！", Toast.LENGTH_SHORT).show();
        } else {
            // Example: question Q and answer A give Q#_#A. The question and the answer are also
            // stored separately so onCreate can restore both the panel and the field text on
            // return.
            questionAndanswer = question+ "#_#"+answer;
            SharedPreferencesManager.getInstance().putString("impression_secondquestion", questionAndanswer);
            SharedPreferencesManager.getInstance().putString("second_question", question);
            SharedPreferencesManager.getInstance().putString("impression_secondanswer", answer);
            etAnswer.setText("");
            ActivityUtil.gotoActivityWithoutBundle(this, FereActivity.class);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back opens CharacterActivity, as pre does, and also finishes this activity. Other keys
        // keep the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent(this,CharacterActivity.class);
            startActivity(intent);
            finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Passes location=view_impression to HomeMainActivity and finishes this screen.
     */
    public void backImpression(View view) {
        Intent intent = new Intent(this, HomeMainActivity.class);
        intent.putExtra("location","view_impression");
        startActivity(intent);
        finish();
    }
}
