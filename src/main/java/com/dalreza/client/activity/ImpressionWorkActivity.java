/*
 * Shows one step of a questionnaire about work that switches between two questions: five
 * future-plan options with free text, and a grid of ten occupations for the parents. onCreate
 * picks the question from stored state, onChange toggles between them, the option handlers set
 * target and redraw highlights, and a text watcher keeps answer current. close, pre, next and the
 * back key each rebuild one string from question, target, the stored list and answer, save it with
 * the raw fields through SharedPreferencesManager, then start another activity and finish.
 * SharedPreferencesManager.init runs before any getInstance call.
 */
package com.dalreza.client.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.dalreza.client.R;
import com.dalreza.client.database.SharedPreferencesManager;
import com.dalreza.client.utils.ActivityUtil;
import com.dalreza.client.view.adapter.ImpressionWorkAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 生成记忆——工作界面
 */
public class ImpressionWorkActivity extends AppCompatActivity {

    /**
     * Filled by the generated injector during ButterKnife.inject in onCreate; null before that and
     * again after onDestroy.
     */
    @InjectView(R.id.iv_work)
    protected ImageView ivWork;
    @InjectView(R.id.ll_first)
    protected LinearLayout llFirst;
    @InjectView(R.id.ll_second)
    protected LinearLayout llSecond;
    @InjectView(R.id.ll_third)
    protected LinearLayout llThird;
    @InjectView(R.id.ll_four)
    protected LinearLayout llFour;
    @InjectView(R.id.ll_five)
    protected LinearLayout llFive;
    @InjectView(R.id.ll_answer)
    protected LinearLayout llAnswer;
    @InjectView(R.id.ll_gv)
    protected LinearLayout llGridView;
    @InjectView(R.id.rl_slide)
    protected RelativeLayout rlSlide;
    @InjectView(R.id.gv_work)
    protected GridView gvWork;
    @InjectView(R.id.et_answer)
    protected EditText etAnswer;
    /**
     * True while the future-plan question is shown and false while the occupation grid is shown;
     * onChange reads it to decide which way to switch.
     */
    private Boolean istitle = false;

    /**
     * Static, so the latest adapter outlives this instance; each switch to the grid question
     * replaces it.
     */
    public static ImpressionWorkAdapter adapter;
    private List<String> workList;
    /**
     * Working copy of the list stored under new_work_list; every exit path reloads it from storage
     * before building the answer, so its contents in between are not relied on.
     */
    private List<String> selectList;
    /**
     * Ten occupations shown in the grid, copied into workList in this order on each switch to the
     * grid question.
     */
    private String workArray[] = {"公务员","医生","教师","会计","厨师","自营","金融","房地产","律师","已退休"};
    /**
     * Label of the chosen future-plan option, or empty when none is chosen.
     */
    private String target = "";
    private String question = "";
    private String answer = "";
    /**
     * Combined result: question, the separator #_#, then target, any list entries each followed by
     * a comma, then answer.
     */
    private String workAnswer = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_fourquestion);

        // Must run before any view field below is touched, and init must run before the
        // getInstance calls that follow.
        ButterKnife.inject(this);
        SharedPreferencesManager.init(this);

        target = SharedPreferencesManager.getInstance().getString("new_work_target");
        workList = new ArrayList<String>();
        selectList = new ArrayList<String>();

        // A non-empty stored list means the occupation question was last in use, so it is
        // reopened; otherwise the future-plan question is shown.
        selectList.addAll(SharedPreferencesManager.getInstance().getListString("new_work_list"));
        if(selectList.size() != 0){
            //题目是父母的职业
            question = "父母从事什么职业";
            ivWork.setBackgroundResource(R.mipmap.four_question_02);
            llAnswer.setVisibility(View.GONE);
            llGridView.setVisibility(View.VISIBLE);
            rlSlide.setVisibility(View.VISIBLE);
            // Only the in-memory target is cleared; the stored new_work_target stays until
            // onChange or pre/next overwrites it.
            target = "";
            llFirst.setBackgroundResource(R.mipmap.work_answer_01);
            llSecond.setBackgroundResource(R.mipmap.work_answer_02);
            llThird.setBackgroundResource(R.mipmap.work_answer_03);
            llFour.setBackgroundResource(R.mipmap.work_answer_04);
            llFive.setBackgroundResource(R.mipmap.work_answer_03);

            workList.clear();
            for (int i = 0; i < workArray.length; i++) {
                workList.add(workArray[i]);
            }
            adapter = new ImpressionWorkAdapter(this,workList);
            gvWork.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            istitle = false;
        }else {
            question = "你对未来的工作有什么打算";
            // Restores the highlight of the previously saved option by matching its exact text; an
            // empty or unmatched value leaves the layout's own backgrounds.
            if (SharedPreferencesManager.getInstance().getString("new_work_target").equals("在原来的岗位上继续奋斗")){
                llFirst.setBackgroundResource(R.mipmap.work_answer_01_press);
            }else if(SharedPreferencesManager.getInstance().getString("new_work_target").equals("跳槽去更好的企业")){
                llSecond.setBackgroundResource(R.mipmap.work_answer_02_press);
            }else if(SharedPreferencesManager.getInstance().getString("new_work_target").equals("自由职业")){
                llThird.setBackgroundResource(R.mipmap.work_answer_03_press);
            }else if(SharedPreferencesManager.getInstance().getString("new_work_target").equals("创业实现理想")){
                llFour.setBackgroundResource(R.mipmap.work_answer_04_press);
            }else if(SharedPreferencesManager.getInstance().getString("new_work_target").equals("乐观开朗")){
                llFive.setBackgroundResource(R.mipmap.work_answer_03_press);
            }
            ivWork.setBackgroundResource(R.mipmap.four_question_01);
            llAnswer.setVisibility(View.VISIBLE);
            llGridView.setVisibility(View.GONE);
            rlSlide.setVisibility(View.GONE);

            workList.clear();
            selectList.clear();
            // Persists the emptied list so a later onCreate also opens on the future-plan
            // question.
            SharedPreferencesManager.getInstance().putListString("new_work_list",selectList);
            istitle = true;
        }
        // Saved free text is restored and the cursor placed after it; the empty check skips
        // setSelection when there is no text.
        answer = SharedPreferencesManager.getInstance().getString("new_work_answer");
        etAnswer.setText(answer);
        if (!answer.equals("")){
            etAnswer.setSelection(answer.length());
        }
        etAnswer.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // Every edit copies the field's text into answer, which the exit paths then save.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.equals("")){
                    answer = SharedPreferencesManager.getInstance().getString("new_work_answer");
                }else {
                    answer = s.toString();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Called from the layout; switches to whichever question istitle says is not showing.
     */
    public void onChange(View v){//改变题目
        if(istitle == true){
            //题目是父母的职业
            question = "父母从事什么职业";
            ivWork.setBackgroundResource(R.mipmap.four_question_02);
            llAnswer.setVisibility(View.GONE);
            llGridView.setVisibility(View.VISIBLE);
            rlSlide.setVisibility(View.VISIBLE);

            llFirst.setBackgroundResource(R.mipmap.work_answer_01);
            llSecond.setBackgroundResource(R.mipmap.work_answer_02);
            llThird.setBackgroundResource(R.mipmap.work_answer_03);
            llFour.setBackgroundResource(R.mipmap.work_answer_04);
            llFive.setBackgroundResource(R.mipmap.work_answer_03);

            // Switching to the grid clears both earlier choices in storage, the occupation list
            // and the saved option label.
            selectList.clear();
            SharedPreferencesManager.getInstance().putListString("new_work_list",selectList);
            target = ""; //选项也被清空了
            SharedPreferencesManager.getInstance().putString("new_work_target",target);

            workList.clear();
            for (int i = 0; i < workArray.length; i++) {
                workList.add(workArray[i]);
            }
            adapter = new ImpressionWorkAdapter(this,workList);
            gvWork.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            istitle = false;
        }else{
            //题目是未来的工作打算
            question = "你对未来的工作有什么打算";
            ivWork.setBackgroundResource(R.mipmap.four_question_01);
            llAnswer.setVisibility(View.VISIBLE);
            llGridView.setVisibility(View.GONE);
            rlSlide.setVisibility(View.GONE);

            // Switching away from the grid discards occupation choices, while target keeps its
            // value until another option is clicked.
            workList.clear();
            selectList.clear();
            SharedPreferencesManager.getInstance().putListString("new_work_list", selectList);
            istitle = true;
        }
    }

    /* 关闭 */
    public void close(View v){
        // Builds the answer from storage rather than from the screen for choices: target is
        // re-read from new_work_target, so an option clicked since the last save is left out,
        // while answer comes from the text field. Ends on HomeMainActivity.
        selectList.clear();
        selectList.addAll(SharedPreferencesManager.getInstance().getListString("new_work_list"));
        StringBuilder answerBuilder = new StringBuilder();
        for (int i = 0; i < selectList.size(); i++) {
            answerBuilder.append(selectList.get(i) + ",");
        }
        target = SharedPreferencesManager.getInstance().getString("new_work_target");
        // For question q, stored target T, list [a, b] and answer x this yields q#_#Ta,b,x; with
        // nothing chosen it is just q#_#.
        workAnswer = question + "#_#" + target + answerBuilder.toString() + answer;
        SharedPreferencesManager.getInstance().putString("new_work_answer", answer);
        SharedPreferencesManager.getInstance().putString("new_work", workAnswer);
        ActivityUtil.gotoActivityWithoutBundle(ImpressionWorkActivity.this, HomeMainActivity.class);
        overridePendingTransition(R.anim.activity_left_in,R.anim.activity_right_out);
        finish();
    }

    /* 返回键 */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK){
            // Re-initialises the preferences manager before reading; the remaining steps match
            // close but return to ImpressionCuriosityActivity.
            SharedPreferencesManager.init(this);
            selectList.clear();
            selectList.addAll(SharedPreferencesManager.getInstance().getListString("new_work_list"));
            StringBuilder answerBuilder = new StringBuilder();
            for (int i = 0; i < selectList.size(); i++) {
                answerBuilder.append(selectList.get(i) + ",");
            }
            target = SharedPreferencesManager.getInstance().getString("new_work_target");
            workAnswer = question + "#_#" + target + answerBuilder.toString() + answer;
            SharedPreferencesManager.getInstance().putString("new_work_answer", answer);
            SharedPreferencesManager.getInstance().putString("new_work", workAnswer);
            ActivityUtil.gotoActivityWithoutBundle(ImpressionWorkActivity.this, ImpressionCuriosityActivity.class);
            overridePendingTransition(R.anim.activity_left_in,R.anim.activity_right_out);
            finish();
            // Returning true consumes the key so the default back handling does not also run.
            return true;
        }else{
            return super.onKeyDown(keyCode, event);
        }
    }

    /* 第一个选项 */
    public void onFirst(View v){
        // Each option handler stores its label in target and highlights only its own row by
        // resetting the other four to their plain images.
        target = "在原来的岗位上继续奋斗";
        llFirst.setBackgroundResource(R.mipmap.work_answer_01_press);
        llSecond.setBackgroundResource(R.mipmap.work_answer_02);
        llThird.setBackgroundResource(R.mipmap.work_answer_03);
        llFour.setBackgroundResource(R.mipmap.work_answer_04);
        llFive.setBackgroundResource(R.mipmap.work_answer_03);
    }
    /* 第三个选项 */
    public void onThird(View v){
        target = "自由职业";
        llFirst.setBackgroundResource(R.mipmap.work_answer_01);
        llSecond.setBackgroundResource(R.mipmap.work_answer_02);
        llThird.setBackgroundResource(R.mipmap.work_answer_03_press);
        llFour.setBackgroundResource(R.mipmap.work_answer_04);
        llFive.setBackgroundResource(R.mipmap.work_answer_03);
    }

    /* 第二个选项 */
    public void onSecond(View v){
        target = "跳槽去更好的企业";
        llFirst.setBackgroundResource(R.mipmap.work_answer_01);
        llSecond.setBackgroundResource(R.mipmap.work_answer_02_press);
        llThird.setBackgroundResource(R.mipmap.work_answer_03);
        llFour.setBackgroundResource(R.mipmap.work_answer_04);
        llFive.setBackgroundResource(R.mipmap.work_answer_03);
    }

    /* 第四个选项 */
    public void onFour(View v){
        target = "创业实现理想";
        llFirst.setBackgroundResource(R.mipmap.work_answer_01);
        llSecond.setBackgroundResource(R.mipmap.work_answer_02);
        llThird.setBackgroundResource(R.mipmap.work_answer_03);
        llFour.setBackgroundResource(R.mipmap.work_answer_04_press);
        llFive.setBackgroundResource(R.mipmap.work_answer_03);
    }

    /* 第五个选项 */
    public void onFive(View v){
        target = "乐观开朗";
        llFirst.setBackgroundResource(R.mipmap.work_answer_01);
        llSecond.setBackgroundResource(R.mipmap.work_answer_02);
        llThird.setBackgroundResource(R.mipmap.work_answer_03);
        llFour.setBackgroundResource(R.mipmap.work_answer_04);
        llFive.setBackgroundResource(R.mipmap.work_answer_03_press);
    }

    /* 上一步 */
    public void pre(View v){
        // Unlike close and the back key, this saves the current target field, so an option picked
        // here survives returning to ImpressionCuriosityActivity.
        selectList.clear();
        selectList.addAll(SharedPreferencesManager.getInstance().getListString("new_work_list"));
        StringBuilder answerBuilder = new StringBuilder();
        for (int i = 0; i < selectList.size(); i++) {
            answerBuilder.append(selectList.get(i) + ",");
        }
        workAnswer = question + "#_#" + target + answerBuilder.toString() + answer;
        SharedPreferencesManager.getInstance().putString("new_work_target", target);
        SharedPreferencesManager.getInstance().putString("new_work_answer", answer);
        SharedPreferencesManager.getInstance().putString("new_work", workAnswer);
        ActivityUtil.gotoActivityWithoutBundle(ImpressionWorkActivity.this, ImpressionCuriosityActivity.class);
        overridePendingTransition(R.anim.activity_left_in,R.anim.activity_right_out);
        finish();
    }

    /* 下一步 */
    public void next(View v){
        selectList.clear();
        selectList.addAll(SharedPreferencesManager.getInstance().getListString("new_work_list"));
        StringBuilder answerBuilder = new StringBuilder();
        for (int i = 0; i < selectList.size(); i++) {
            answerBuilder.append(selectList.get(i) + ",");
        }
        // Leaving is refused only when no option, no occupation and no text are present; any one
        // of them is enough to continue.
        if (target.equals("") && selectList.size() == 0 && answer.equals("")){
            Toast.makeText(ImpressionWorkActivity.this,"亲，请选择或者回答该问题哦！",Toast.LENGTH_SHORT).show();
        }else {
            // Here a comma always follows target: with target 自由职业, an empty list and answer abc
            // the result is question#_#自由职业,abc, and an empty target gives question#_#, followed
            // by the rest.
            workAnswer = question + "#_#" + target + "," +  answerBuilder.toString() + answer;
            SharedPreferencesManager.getInstance().putString("new_work_target", target);
            SharedPreferencesManager.getInstance().putString("new_work_answer", answer);
            SharedPreferencesManager.getInstance().putString("new_work", workAnswer);
            ActivityUtil.gotoActivityWithoutBundle(ImpressionWorkActivity.this, ImpressionStoryActivity.class);
            // Forward step uses the right-in/left-out animation pair, the reverse of the backward
            // paths.
            overridePendingTransition(R.anim.activity_right_in,R.anim.activity_left_out);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Nulls the injected view fields through the injector's reset.
        ButterKnife.reset(this);
    }
}
