/*
 * Lets the user answer one of two curiosity questions: pick labels from a grid, type a free
 * answer, or both. The question shown is read from shared preferences under "new_curiosity_type"
 * and can be switched with onChange, which saves the new type. The labels picked are held by
 * ImpressionCuriosityAdapter's static selectList and saved under "new_curiosity_list". The typed
 * text is mirrored into answer. Leaving through close, pre, next or the back key reads the saved
 * labels and builds one string from the question, the labels and the answer. That string is saved
 * under "new_curiosity" before moving to another activity.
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
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.dalreza.client.R;
import com.dalreza.client.database.SharedPreferencesManager;
import com.dalreza.client.utils.ActivityUtil;
import com.dalreza.client.view.adapter.ImpressionCuriosityAdapter;

import java.util.ArrayList;
import java.util.List;

public class ImpressionCuriosityActivity extends AppCompatActivity {

    @InjectView(R.id.iv_character)
    protected ImageView ivCharacter;
    @InjectView(R.id.iv_hobby)
    protected ImageView ivCuriosity;
    @InjectView(R.id.et_answer)
    protected EditText etAnswer;
    @InjectView(R.id.gv_character)
    protected GridView gridView;

    /**
     * Static, so each time the question is shown or switched, this reference is replaced by a new
     * adapter built over curiosityList.
     */
    public static ImpressionCuriosityAdapter adapter;
    private List<String> curiosityList;
    /**
     * Filled from the saved "new_curiosity_list" each time the user leaves, then joined into the
     * combined answer.
     */
    private List<String> selectList;
    private String[] featureArray={"爱我一个","温柔体贴","风度翩翩","颜值高",
            "富二代","萌萌哒","孝顺","性感妩媚","成熟稳重","甜蜜浪漫","诚实务实",
            "出手大方","善良单纯","随性自由","认真严谨","身材完美"};
    private String[] lucidaArray={"胡歌","杨幂","EXO","周杰伦","赵本山","黄渤",
            "费玉清","王祖蓝","艾薇儿","蕾哈娜","阿黛尔","碧昂丝","猫王","麦当娜"};
    private int type=1;//1 代表另一半特点 2代表偶像
    /**
     * Prompt of the question now shown; it becomes the part of the combined answer before "#_#".
     */
    private String question="";
    private String answer="";
    /**
     * Combined result, for example question Q, labels A and B, and answer x give "Q#_#A,B,x"; with
     * no labels and no text it is "Q#_#".
     */
    private String curiosityAnswer="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_character);
        ButterKnife.inject(this);
        // This must run before the getInstance calls below, which read the saved type and answer.
        SharedPreferencesManager.init(this);

        ivCharacter.setVisibility(View.GONE);
        ivCuriosity.setVisibility(View.VISIBLE);
        ivCuriosity.setBackgroundResource(R.mipmap.three_question_01);
        curiosityList=new ArrayList<>();
        selectList=new ArrayList<>();
        type=SharedPreferencesManager.getInstance().getInt("new_curiosity_type");
        // Any stored value other than 1 or 2 falls back to the first question.
        if(type!=1&&type!=2) {
            type = 1;
        }
        // The grid is filled from featureArray for type 1 and from lucidaArray for type 2, each
        // with its own header image.
        if(type==1){
            question="嘿嘿，八卦一下！你最看重未来另一半的哪点";
            ivCuriosity.setBackgroundResource(R.mipmap.three_question_01);
            curiosityList.clear();
            for(int i=0;i<featureArray.length;i++){
                curiosityList.add(featureArray[i]);
            }
            adapter=new ImpressionCuriosityAdapter(ImpressionCuriosityActivity.this, curiosityList);
            gridView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }else if(type==2){
            question="你的偶像是谁？为什么喜欢TA";
            ivCuriosity.setBackgroundResource(R.mipmap.three_question_02);
            curiosityList.clear();
            for(int i=0;i<lucidaArray.length;i++){
                curiosityList.add(lucidaArray[i]);
            }
            adapter=new ImpressionCuriosityAdapter(ImpressionCuriosityActivity.this, curiosityList);
            gridView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
        // Restores the text saved on the last exit so that returning to this screen keeps the
        // typed answer.
        answer= SharedPreferencesManager.getInstance().getString("new_curiosity_answer");
        etAnswer.setText(answer);
        if(!answer.equals("")){
            // Puts the cursor after the restored text instead of at its start.
            etAnswer.setSelection(answer.length());
        }
        etAnswer.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Keeps answer in step with the field so the exit methods can save it without
                // reading the view.
                if(s.equals("")){
                    answer=SharedPreferencesManager.getInstance().getString("new_curiosity_answer");
                }else{
                    answer=s.toString();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    //在两个问题之间切换
    public void onChange(View view){
        // Switching clears the adapter's shared selections and saves the empty list, so labels
        // picked for one question are not kept for the other.
        if(type==1){
            question="你的偶像是谁？为什么喜欢TA";
            ivCuriosity.setBackgroundResource(R.mipmap.three_question_02);
            curiosityList.clear();
            ImpressionCuriosityAdapter.selectList.clear();
            SharedPreferencesManager.getInstance().putListString("new_curiosity_list", ImpressionCuriosityAdapter.selectList);
            for(int i=0;i<lucidaArray.length;i++){
                curiosityList.add(lucidaArray[i]);
            }
            adapter=new ImpressionCuriosityAdapter(ImpressionCuriosityActivity.this, curiosityList);
            gridView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            type=2;
            // Saving the new type makes onCreate reopen on the question last shown.
            SharedPreferencesManager.getInstance().putInt("new_curiosity_type", type);
        }else if(type==2){
            question="嘿嘿，八卦一下！你最看重未来另一半的哪点";
            ivCuriosity.setBackgroundResource(R.mipmap.three_question_01);
            curiosityList.clear();
            ImpressionCuriosityAdapter.selectList.clear();
            SharedPreferencesManager.getInstance().putListString("new_curiosity_list", ImpressionCuriosityAdapter.selectList);
            for(int i=0;i<featureArray.length;i++){
                curiosityList.add(featureArray[i]);
            }
            adapter=new ImpressionCuriosityAdapter(ImpressionCuriosityActivity.this, curiosityList);
            gridView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            type=1;
            SharedPreferencesManager.getInstance().putInt("new_curiosity_type",type);
        }
    }

    //关闭
    public void close(View view){
        // Leads to HomeMainActivity; like pre and the back key, it saves without checking that
        // anything was chosen or typed.
        selectList.addAll(SharedPreferencesManager.getInstance().getListString("new_curiosity_list"));
        StringBuilder answerBuilder=new StringBuilder();
        for(int j=0;j<selectList.size();j++){
            // Each label is followed by a comma, so the typed answer comes right after the last
            // comma.
            answerBuilder.append(selectList.get(j)+",");
        }
        curiosityAnswer=question+"#_#"+answerBuilder.toString()+answer;
        SharedPreferencesManager.getInstance().putString("new_curiosity_answer",answer);
        SharedPreferencesManager.getInstance().putString("new_curiosity", curiosityAnswer);
        ActivityUtil.gotoActivityWithoutBundle(ImpressionCuriosityActivity.this, HomeMainActivity.class);
        // Left-in/right-out, the same pair used when going back.
        overridePendingTransition(R.anim.activity_left_in, R.anim.activity_right_out);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        switch (keyCode) {
            // Back does the same save as pre, returns to ImpressionHobbyActivity, and returns true
            // so the system's own back handling does not run as well.
            case KeyEvent.KEYCODE_BACK:
                selectList.addAll(SharedPreferencesManager.getInstance().getListString("new_curiosity_list"));
                StringBuilder answerBuilder=new StringBuilder();
                for(int j=0;j<selectList.size();j++){
                    answerBuilder.append(selectList.get(j)+",");
                }
                curiosityAnswer=question+"#_#"+answerBuilder.toString()+answer;
                SharedPreferencesManager.getInstance().putString("new_curiosity_answer",answer);
                SharedPreferencesManager.getInstance().putString("new_curiosity", curiosityAnswer);
                ActivityUtil.gotoActivityWithoutBundle(ImpressionCuriosityActivity.this, ImpressionHobbyActivity.class);
                overridePendingTransition(R.anim.activity_left_in, R.anim.activity_right_out);
                finish();
                result = true;
                break;
            default:
                // All other keys get the default handling.
                result = super.onKeyDown(keyCode, event);
                break;
        }
        return result;
    }



    //上一步
    public void pre(View view){
        selectList.addAll(SharedPreferencesManager.getInstance().getListString("new_curiosity_list"));
        StringBuilder answerBuilder=new StringBuilder();
        for(int j=0;j<selectList.size();j++){
            answerBuilder.append(selectList.get(j)+",");
        }
        curiosityAnswer=question+"#_#"+answerBuilder.toString()+answer;
        SharedPreferencesManager.getInstance().putString("new_curiosity_answer",answer);
        SharedPreferencesManager.getInstance().putString("new_curiosity", curiosityAnswer);
        ActivityUtil.gotoActivityWithoutBundle(ImpressionCuriosityActivity.this, ImpressionHobbyActivity.class);
        overridePendingTransition(R.anim.activity_left_in, R.anim.activity_right_out);
        finish();
    }
    //下一步
    public void next(View view){
        // Next requires at least one saved label or non-empty typed text; otherwise it only shows
        // a toast and stays on this screen.
        selectList.addAll(SharedPreferencesManager.getInstance().getListString("new_curiosity_list"));
        StringBuilder answerBuilder=new StringBuilder();
        for(int j=0;j<selectList.size();j++){
            answerBuilder.append(selectList.get(j)+",");
        }
        if(selectList.size()==0&&answer.equals("")){
            Toast.makeText(this, "亲，请选择或者回答该问题哦！", Toast.LENGTH_SHORT).show();
        }else {
            curiosityAnswer = question + "#_#" + answerBuilder.toString() + answer;
            SharedPreferencesManager.getInstance().putString("new_curiosity_answer", answer);
            SharedPreferencesManager.getInstance().putString("new_curiosity", curiosityAnswer);
            ActivityUtil.gotoActivityWithoutBundle(ImpressionCuriosityActivity.this, ImpressionWorkActivity.class);
            // Right-in/left-out, the reverse of the pair used for going back.
            overridePendingTransition(R.anim.activity_right_in, R.anim.activity_left_out);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs the injector's reset, which sets the four view fields to null.
        ButterKnife.reset(this);
    }
}
