/*
 * Shows one of five prompt images with a single answer box, lets the user cycle through the
 * prompts, and saves the shown prompt and typed answer to shared preferences when leaving. The
 * prompt number lives in type and is mirrored to the stored new_story_type. A text watcher copies
 * the edit field's text into answer. The previous button, the close button, the back key and the
 * next button (only with a non-empty answer) each join prompt and answer, store both, open another
 * activity and finish this one.
 */
package com.dalreza.client.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.dalreza.client.R;
import com.dalreza.client.database.SharedPreferencesManager;
import com.dalreza.client.utils.ActivityUtil;

/**
 * 新版   五大哥
 */
public class ImpressionStoryActivity extends AppCompatActivity {

    @InjectView(R.id.iv_question)
    protected ImageView ivQuestion;
    @InjectView(R.id.et_answer)
    protected EditText etAnswer;

    /**
     * Prompt number, kept in 1..5 by onChange. It starts at 1 on every creation, so the first
     * prompt is shown on entry even though the saved answer is restored.
     */
    private int type = 1;  //当前小题序号，1~5 循环切换
    private String question = "";
    private String answer = "";
    /**
     * Prompt and answer joined with "#_#", rebuilt just before each save.
     */
    private String storyAnswer = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_fivequestion);
        // Views must be injected before the branches below touch ivQuestion and etAnswer, and the
        // preferences manager must be initialised before getInstance is used.
        ButterKnife.inject(this);
        SharedPreferencesManager.init(this);
        question = "你当下的人生最大的改变是什么";
        // Stores the starting type, which the chain below reads back to pick the prompt text and
        // image.
        SharedPreferencesManager.getInstance().putInt("new_story_type",type);
        // The answer saved by an earlier exit is put back into the field, whichever prompt is
        // shown.
        answer = SharedPreferencesManager.getInstance().getString("new_story_answer");
        if(SharedPreferencesManager.getInstance().getInt("new_story_type")==1){
            question = "你当下的人生最大的改变是什么";
            ivQuestion.setBackgroundResource(R.mipmap.five_question_01);
            etAnswer.setText(answer); //设置答案
        }else if(SharedPreferencesManager.getInstance().getInt("new_story_type")==2){
            question = "最近一次感动是因为什么";
            ivQuestion.setBackgroundResource(R.mipmap.five_question_02);
            etAnswer.setText(answer); //设置答案
        }else if(SharedPreferencesManager.getInstance().getInt("new_story_type")==3){
            question = "最近一次难过是因为什么";
            ivQuestion.setBackgroundResource(R.mipmap.five_question_03);
            etAnswer.setText(answer); //设置答案
        }else if(SharedPreferencesManager.getInstance().getInt("new_story_type")==4){
            question = "你做过最有成就感的事情是什么";
            ivQuestion.setBackgroundResource(R.mipmap.five_question_04);
            etAnswer.setText(answer); //设置答案
        }else if(SharedPreferencesManager.getInstance().getInt("new_story_type")==5){
            question = "你做过最逗哔的事情是什么";
            ivQuestion.setBackgroundResource(R.mipmap.five_question_05);
            etAnswer.setText(answer); //设置答案
        }

        // Keeps answer in step with the field, so the exit methods save what is on screen.
        etAnswer.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(s.equals("")){
                    answer = SharedPreferencesManager.getInstance().getString("new_story_answer");
                }else{
                    answer = s.toString();
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * 切换小题
     */
    public void onChange(View v){
        // Advances the prompt one step, wrapping 5 back to 1; for example, type 3 becomes 4 and
        // shows the fourth image. The answer is not cleared, so the typed text is saved against
        // whichever prompt is showing when the user leaves.
        if(type == 1){
            question = "最近一次感动是因为什么";
            type = 2;
            ivQuestion.setBackgroundResource(R.mipmap.five_question_02);
            SharedPreferencesManager.getInstance().putInt("new_story_type",type);
        }else if(type == 2){
            question = "最近一次难过是因为什么";
            type = 3;
            ivQuestion.setBackgroundResource(R.mipmap.five_question_03);
            SharedPreferencesManager.getInstance().putInt("new_story_type",type);
        }else if(type == 3){
            question = "你做过最有成就感的事情是什么";
            type = 4;
            ivQuestion.setBackgroundResource(R.mipmap.five_question_04);
            SharedPreferencesManager.getInstance().putInt("new_story_type",type);
        }else if(type == 4){
            question = "你做过最逗哔的事情是什么";
            type = 5;
            ivQuestion.setBackgroundResource(R.mipmap.five_question_05);
            SharedPreferencesManager.getInstance().putInt("new_story_type",type);
        }else if(type == 5){
            question = "你当下的人生最大的改变是什么";
            type = 1;
            ivQuestion.setBackgroundResource(R.mipmap.five_question_01);
            SharedPreferencesManager.getInstance().putInt("new_story_type",type);
        }
    }

    /**
     * 上一步
     */
    public void pre(View v){
        // With prompt Q and answer A, the stored story is "Q#_#A". The raw answer is also kept
        // under new_story_answer so onCreate can refill the field on return.
        storyAnswer = question + "#_#" + answer;
        SharedPreferencesManager.getInstance().putString("new_story_answer",answer);
        SharedPreferencesManager.getInstance().putString("new_story",storyAnswer);
        ActivityUtil.gotoActivityWithoutBundle(ImpressionStoryActivity.this, ImpressionWorkActivity.class);
        // The left-in/right-out animation marks a backward move; finishing removes this screen
        // from the back stack.
        ImpressionStoryActivity.this.overridePendingTransition(R.anim.activity_left_in, R.anim.activity_right_out);
        finish();
    }

    /**
     * 下一步
     */
    public void next(View v){
        // Moves forward only with a non-empty answer; an empty one shows a toast and stays here
        // without saving anything.
        if(answer.equals("")){
            Toast.makeText(ImpressionStoryActivity.this,"请任选一小题回答哦！",Toast.LENGTH_SHORT).show();
        }else{
            storyAnswer = question + "#_#" + answer;
            SharedPreferencesManager.getInstance().putString("new_story_answer",answer);
            SharedPreferencesManager.getInstance().putString("new_story",storyAnswer);
            ActivityUtil.gotoActivityWithoutBundle(ImpressionStoryActivity.this, ImpressionUploadImgActivity.class);
            ImpressionStoryActivity.this.overridePendingTransition(R.anim.activity_right_in, R.anim.activity_left_out);
            finish();
        }
    }

    /**
     * 关闭
     */
    public void close(View v){
        // Saves exactly as pre does, but returns to the home screen instead.
        storyAnswer = question + "#_#" + answer;
        SharedPreferencesManager.getInstance().putString("new_story_answer",answer);
        SharedPreferencesManager.getInstance().putString("new_story",storyAnswer);
        ActivityUtil.gotoActivityWithoutBundle(ImpressionStoryActivity.this, HomeMainActivity.class);
        ImpressionStoryActivity.this.overridePendingTransition(R.anim.activity_left_in, R.anim.activity_right_out);
        finish();
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key behaves like pre. Returning true consumes the event so the default back
        // handling does not also run; other keys go to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            storyAnswer = question + "#_#" + answer;
            SharedPreferencesManager.getInstance().putString("new_story_answer",answer);
            SharedPreferencesManager.getInstance().putString("new_story",storyAnswer);
            ActivityUtil.gotoActivityWithoutBundle(ImpressionStoryActivity.this, ImpressionWorkActivity.class);
            ImpressionStoryActivity.this.overridePendingTransition(R.anim.activity_left_in, R.anim.activity_right_out);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the injected view references through the injector's reset once the activity is
        // destroyed.
        ButterKnife.reset(this);
    }
}
