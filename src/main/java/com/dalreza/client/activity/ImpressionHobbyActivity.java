/*
 * Shows one of four hobby questions, each with a grid of preset choices and a free-text answer,
 * and onChange cycles through them. The current question number is kept in SharedPreferences under
 * "hobby_type", so a return visit opens the same question, and the typed answer is restored from
 * "new_hobby_answer". Before leaving, pre, next, close and the back key read the stored
 * "new_hobby_list" and join it with the question title and typed text into one "new_hobby" string.
 * Only next requires a choice or typed text before it saves and moves on.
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
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.dalreza.client.R;
import com.dalreza.client.database.SharedPreferencesManager;
import com.dalreza.client.utils.ActivityUtil;
import com.dalreza.client.view.adapter.ImpressionHobbyAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 兴趣
 */
public class ImpressionHobbyActivity extends AppCompatActivity {

    @InjectView(R.id.iv_character)
    protected ImageView ivCharacter;
    @InjectView(R.id.iv_hobby)
    protected ImageView ivHobby;
    @InjectView(R.id.gv_character)
    protected GridView gvHobby;
    /**
     * Static, so it holds the adapter most recently built by any instance; onCreate and onChange
     * replace it whenever the question changes.
     */
    public static ImpressionHobbyAdapter adapter;
    @InjectView(R.id.et_answer)
    protected EditText etAnswer;
    @InjectView(R.id.rl_slide)
    protected RelativeLayout rlSlide;

    /**
     * Question number, 1 to 4 once onCreate has checked it, mirroring the saved "hobby_type"
     * value.
     */
    private int hobbyType;
    /**
     * Backing list for the grid, filled from one of the arrays below; onChange clears it and
     * refills it in place.
     */
    private List<String> hobbyList;
    /**
     * 休闲活动
     */
    private String[] leisure_activity = {"跑步", "游泳", "篮球", "足球", "爬山", "羽毛球"
            , "兵乓球", "网球", "健身", "骑行", "徒步", "煲剧", "听歌", "阅读", "画画"
            , "打游戏", "旅行", "逛街", "吃货", "唱歌", "跳舞"};

    /**
     * 喜欢的电影或电视剧
     */
    private String[] hobby_movie = {"老炮儿", "盗梦空间", "阿甘正传", "罗马假日", "千与千寻"
            , "蝴蝶效应", "让子弹飞", "冰雪奇缘", "破产姐妹"
            , "唐顿庄园", "琅琊榜", "甄嬛传", "朝五晚九", "海贼王"};
    /**
     * 喜欢看的电影或电视剧的类型
     */
    private String[] hobby_movie_type = {"动作片", "喜剧", "爱情片",
            "悬疑惊悚", "科幻片", "文艺片", "动画片"};
    /**
     * 美食
     */
    private String[] hobby_food = {"寿司", "饺子", "冬阴功", "蛋糕",
            "冰糖葫芦", "臭豆腐", "榴莲", "牛肉面", "米饭", "火锅",
            "烧烤", "沙拉", "茶叶蛋"};
    /**
     * Question text for the current category; it starts the saved "new_hobby" string.
     */
    private String title = "";
    /**
     * Filled by addAll from "new_hobby_list" in pre, next, close and the back key, then joined
     * into the saved answer.
     */
    private List<String> selectList;
    /**
     * Free-text answer: it starts as the saved "new_hobby_answer" and is replaced by the field's
     * content on each edit.
     */
    private String answer = "";
    private String hobbyAnswer = "";
    /**
     * Set together with hobbyType in onCreate and onChange; onChange switches on it to pick the
     * next question.
     */
    private int titleCount = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_character);
        ButterKnife.inject(this);

        // Initialised with this context before any getInstance call in this activity.
        SharedPreferencesManager.init(this);
        ivCharacter.setVisibility(View.GONE);
        ivHobby.setVisibility(View.VISIBLE);
        hobbyList = new ArrayList<>();
        selectList = new ArrayList<>();
        // Restores the question last reached through onChange, so reopening the screen shows the
        // same category.
        hobbyType = SharedPreferencesManager.getInstance().getInt("hobby_type");

        // Any value outside 1 to 4 falls back to the leisure-activity question, so one branch
        // below always sets title and the adapter.
        if (hobbyType != 1 && hobbyType != 2 && hobbyType != 3 && hobbyType != 4) {
            hobbyType = 1;
        }

        // Each branch sets the title, titleCount, header image and slide layout, copies its array
        // into hobbyList and binds a new adapter; only question 3 hides rlSlide.
        if (hobbyType == 1) {//休闲活动
            title = "有空时有什么休闲活动";
            titleCount = 1;
            ivHobby.setBackgroundResource(R.mipmap.leisure_activity);
            rlSlide.setVisibility(View.VISIBLE);
            for (int i = 0; i < leisure_activity.length; i++) {
                hobbyList.add(leisure_activity[i]);
            }
            adapter = new ImpressionHobbyAdapter(ImpressionHobbyActivity.this, hobbyList);
            gvHobby.setAdapter(adapter);
            adapter.notifyDataSetChanged();

        } else if (hobbyType == 2) {//喜欢看的电影或电视剧
            title = "最喜欢看那部电影或电视剧";
            titleCount = 2;
            ivHobby.setBackgroundResource(R.mipmap.hobby_movie);
            rlSlide.setVisibility(View.VISIBLE);
            for (int i = 0; i < hobby_movie.length; i++) {
                hobbyList.add(hobby_movie[i]);
            }
            adapter = new ImpressionHobbyAdapter(ImpressionHobbyActivity.this, hobbyList);
            gvHobby.setAdapter(adapter);
            adapter.notifyDataSetChanged();

        } else if (hobbyType == 3) {//喜欢看的电影或电视剧的类型
            title = "喜欢看什么类型的电影或电视剧";
            titleCount = 3;
            ivHobby.setBackgroundResource(R.mipmap.hobby_movie_type);
            rlSlide.setVisibility(View.GONE);
            for (int i = 0; i < hobby_movie_type.length; i++) {
                hobbyList.add(hobby_movie_type[i]);
            }
            adapter = new ImpressionHobbyAdapter(ImpressionHobbyActivity.this, hobbyList);
            gvHobby.setAdapter(adapter);
            adapter.notifyDataSetChanged();

        } else if (hobbyType == 4) {//美食
            title = "如果你是个吃货，推荐一下你喜欢的美食吧";
            titleCount = 4;
            ivHobby.setBackgroundResource(R.mipmap.hobby_food);
            rlSlide.setVisibility(View.VISIBLE);
            for (int i = 0; i < hobby_food.length; i++) {
                hobbyList.add(hobby_food[i]);
            }
            adapter = new ImpressionHobbyAdapter(ImpressionHobbyActivity.this, hobbyList);
            gvHobby.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }

        // The saved typed answer goes back into the field, with the cursor placed after its last
        // character.
        answer = SharedPreferencesManager.getInstance().getString("new_hobby_answer");

        etAnswer.setText(answer);
        if (!answer.equals("")) {
            etAnswer.setSelection(answer.length());
        }
        // Keeps answer in step with the field, so the exit handlers save what is currently typed.
        etAnswer.addTextChangedListener(new TextWatcher() {
            // 编辑框的内容发生改变之前的回调方法
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            // 编辑框的内容发生改变时的回调方法
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                if (s.equals("")) {
                    answer = SharedPreferencesManager.getInstance().getString("new_hobby_answer");
                } else {
                    answer = s.toString();
                }
            }

            // 编辑框的内容发生改变以后的回调方法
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
     * Advances through the questions in the order 1, 2, 3, 4 and back to 1; for example,
     * titleCount 4 loads the leisure list and sets titleCount to 1. Each step clears the adapter's
     * static selection list and saves it empty under "new_hobby_list", so choices for the old
     * question do not carry over. It also saves the new hobbyType, so onCreate reopens that
     * question.
     */
    public void onChange(View view) {

        if (titleCount == 1) {
            hobbyType = 2;   //喜欢看的电影或电视剧
            hobbyList.clear();
            ImpressionHobbyAdapter.selectList.clear();
            SharedPreferencesManager.getInstance().putListString("new_hobby_list", ImpressionHobbyAdapter.selectList);
            SharedPreferencesManager.getInstance().putInt("hobby_type", hobbyType);
            ivHobby.setBackgroundResource(R.mipmap.hobby_movie);
            rlSlide.setVisibility(View.VISIBLE);
            title = "最喜欢看那部电影或电视剧";


            for (int i = 0; i < hobby_movie.length; i++) {
                hobbyList.add(hobby_movie[i]);

            }
            adapter = new ImpressionHobbyAdapter(ImpressionHobbyActivity.this, hobbyList);
            gvHobby.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            // titleCount changes only at the end of a branch, and the branches form an else-if
            // chain, so each click moves exactly one step.
            titleCount = 2;
        } else if (titleCount == 2) {
            hobbyType = 3;
            hobbyList.clear();
            ImpressionHobbyAdapter.selectList.clear();
            SharedPreferencesManager.getInstance().putListString("new_hobby_list", ImpressionHobbyAdapter.selectList);
            SharedPreferencesManager.getInstance().putInt("hobby_type", hobbyType);
            ivHobby.setBackgroundResource(R.mipmap.hobby_movie_type);
            // Question 3 is the only one that hides rlSlide, matching onCreate.
            rlSlide.setVisibility(View.GONE);
            title = "喜欢看什么类型的电影或电视剧";
            for (int i = 0; i < hobby_movie_type.length; i++) {
                hobbyList.add(hobby_movie_type[i]);

            }
            adapter = new ImpressionHobbyAdapter(ImpressionHobbyActivity.this, hobbyList);
            gvHobby.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            titleCount = 3;
        } else if (titleCount == 3) {
            hobbyType = 4;
            hobbyList.clear();
            ImpressionHobbyAdapter.selectList.clear();
            SharedPreferencesManager.getInstance().putInt("hobby_type", hobbyType);
            SharedPreferencesManager.getInstance().putListString("new_hobby_list", ImpressionHobbyAdapter.selectList);
            ivHobby.setBackgroundResource(R.mipmap.hobby_food);
            rlSlide.setVisibility(View.VISIBLE);
            title = "如果你是个吃货，推荐一下你喜欢的美食吧";
            for (int i = 0; i < hobby_food.length; i++) {
                hobbyList.add(hobby_food[i]);

            }
            adapter = new ImpressionHobbyAdapter(ImpressionHobbyActivity.this, hobbyList);
            gvHobby.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            titleCount = 4;
        } else if (titleCount == 4) {
            hobbyType = 1;   //有空时有什么休闲活动
            hobbyList.clear();
            ImpressionHobbyAdapter.selectList.clear();
            SharedPreferencesManager.getInstance().putListString("new_hobby_list", ImpressionHobbyAdapter.selectList);
            SharedPreferencesManager.getInstance().putInt("hobby_type", hobbyType);
            ivHobby.setBackgroundResource(R.mipmap.leisure_activity);
            rlSlide.setVisibility(View.VISIBLE);
            title = "有空时有什么休闲活动";


            for (int i = 0; i < leisure_activity.length; i++) {
                hobbyList.add(leisure_activity[i]);

            }
            adapter = new ImpressionHobbyAdapter(ImpressionHobbyActivity.this, hobbyList);
            gvHobby.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            titleCount = 1;
        }

    }

    /**
     * Returns to NewCharacterActivity, saving the current state first without checking whether
     * anything was chosen or typed.
     */
    public void pre(View view) {
        // Choices come from the stored list rather than from the adapter, so whatever was last
        // written to "new_hobby_list" is used.
        selectList.addAll(SharedPreferencesManager.getInstance().getListString("new_hobby_list"));
        StringBuilder answerBuilder = new StringBuilder();
        for (int j = 0; j < selectList.size(); j++) {
            // Every entry, the last one included, is followed by a comma, so the typed text comes
            // straight after it.
            answerBuilder.append(selectList.get(j) + ",");
        }
        // The format is title, "#_#", the comma-terminated choices, then the typed text. For
        // example, choices A and B with answer "x" give title#_#A,B,x, and no choices with an
        // empty answer give title#_#.
        hobbyAnswer = title + "#_#" + answerBuilder.toString() + answer;
        // The raw typed text is also saved on its own, so onCreate can put it back into the field.
        SharedPreferencesManager.getInstance().putString("new_hobby_answer", answer);
        SharedPreferencesManager.getInstance().putString("new_hobby", hobbyAnswer);
        // finish follows the start, so this screen does not stay on the back stack.
        ActivityUtil.gotoActivityWithoutBundle(ImpressionHobbyActivity.this, NewCharacterActivity.class);
        overridePendingTransition(R.anim.activity_left_in, R.anim.activity_right_out);
        finish();

    }

    /**
     * Moves on to ImpressionCuriosityActivity only when there is at least one stored choice or
     * some typed text.
     */
    public void next(View view) {
        selectList.addAll(SharedPreferencesManager.getInstance().getListString("new_hobby_list"));


        StringBuilder answerBuilder = new StringBuilder();
        for (int j = 0; j < selectList.size(); j++) {
            answerBuilder.append(selectList.get(j) + ",");
        }
        // With nothing chosen and nothing typed, a toast asks for an answer, nothing is saved and
        // the screen stays.
        if (selectList.size() == 0 && answer.equals("")) {
            Toast.makeText(ImpressionHobbyActivity.this, "亲，请选择或者回答该问题哦！", Toast.LENGTH_SHORT).show();
        } else {

            // Same format as in pre, for example title#_#A,B,x.
            hobbyAnswer = title + "#_#" + answerBuilder.toString() + answer;
            SharedPreferencesManager.getInstance().putString("new_hobby_answer", answer);
            SharedPreferencesManager.getInstance().putString("new_hobby", hobbyAnswer);
            ActivityUtil.gotoActivityWithoutBundle(ImpressionHobbyActivity.this, ImpressionCuriosityActivity.class);
            overridePendingTransition(R.anim.activity_right_in, R.anim.activity_left_out);
            finish();

        }
    }

    /**
     * Saves the same way as pre, then leaves for HomeMainActivity instead of the previous step.
     */
    public void close(View view) {
        selectList.addAll(SharedPreferencesManager.getInstance().getListString("new_hobby_list"));


        StringBuilder answerBuilder = new StringBuilder();
        for (int j = 0; j < selectList.size(); j++) {
            answerBuilder.append(selectList.get(j) + ",");
        }

        hobbyAnswer = title + "#_#" + answerBuilder.toString() + answer;
        SharedPreferencesManager.getInstance().putString("new_hobby_answer", answer);
        SharedPreferencesManager.getInstance().putString("new_hobby", hobbyAnswer);
        ActivityUtil.gotoActivityWithoutBundle(ImpressionHobbyActivity.this, HomeMainActivity.class);
        overridePendingTransition(R.anim.activity_left_in, R.anim.activity_right_out);
        finish();
    }

    /**
     * The back key behaves like pre: it saves and opens NewCharacterActivity instead of letting
     * the system simply close this activity.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // init runs again here before getInstance, as in onCreate.
            SharedPreferencesManager.init(this);
            selectList.addAll(SharedPreferencesManager.getInstance().getListString("new_hobby_list"));


            StringBuilder answerBuilder = new StringBuilder();
            for (int j = 0; j < selectList.size(); j++) {
                answerBuilder.append(selectList.get(j) + ",");
            }
            hobbyAnswer = title + "#_#" + answerBuilder.toString() + answer;
            SharedPreferencesManager.getInstance().putString("new_hobby_answer", answer);
            SharedPreferencesManager.getInstance().putString("new_hobby", hobbyAnswer);
            ActivityUtil.gotoActivityWithoutBundle(ImpressionHobbyActivity.this, NewCharacterActivity.class);
            overridePendingTransition(R.anim.activity_left_in, R.anim.activity_right_out);
            finish();
            // Returning true consumes the key, so the default back handling does not also run.
            return true;
        }
        // Other keys get the default handling.
        return super.onKeyDown(keyCode, event);
    }
}
