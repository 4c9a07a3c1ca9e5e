/*
 * Shows a question with fourteen fixed labels in a grid and a free-text field, then saves the
 * user's answer and moves to another screen. On start the text field is refilled from the saved
 * "new_character_answer" value, and a watcher keeps the answer field equal to the typed text. Grid
 * selections are not read from the grid here. Instead close, pre, the back key and next each load
 * them from the "new_character_list" preference and join them with the question and typed text.
 * Each then saves both the raw text and the joined record before opening the next activity and
 * finishing.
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
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.dalreza.client.R;
import com.dalreza.client.database.SharedPreferencesManager;
import com.dalreza.client.utils.ActivityUtil;
import com.dalreza.client.view.adapter.NewCharacterAdpter;

import java.util.ArrayList;
import java.util.List;

public class NewCharacterActivity extends AppCompatActivity {

    /**
     * Copied in order into characterList in onCreate, and that list is what the adapter receives.
     */
    private String characterArray[] = {"乐观开朗", "沉稳内敛", "温柔顾家", "机智幽默", "活泼可爱",
            "多愁善感", "追求刺激", "热情直率", "完美主义", "随性自由",
            "务实理性", "孝顺义气", "单纯善良", "性感妩媚"};

    /**
     * Static, so this single adapter is reachable without an activity reference, and each onCreate
     * replaces it.
     */
    public static NewCharacterAdpter adpter;
    private List<String> characterList;
    /**
     * Only grows: each exit method appends the stored list with addAll, and nothing here clears
     * it.
     */
    private List<String> selectList;
    /**
     * Set in onCreate to the fixed question text, which leads every saved record.
     */
    private String question = "";
    /**
     * The free-text answer. It is seeded from preferences in onCreate and afterwards rewritten by
     * the text watcher on each edit.
     */
    private String answer = "";
    private String characterAnswer = "";

    @InjectView(R.id.gv_character)
    protected GridView gridView;
    @InjectView(R.id.et_answer)
    protected EditText etAnswer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_character);
        // Must come after setContentView so that et_answer and gv_character exist in the inflated
        // layout.
        ButterKnife.inject(this);
        SharedPreferencesManager.init(this);
        characterList = new ArrayList<String>();
        selectList = new ArrayList<String>();
        question = "你的性格是怎样呢";
        answer = SharedPreferencesManager.getInstance().getString("new_character_answer");
        etAnswer.setText(answer);
        // Puts the cursor after the restored text. For example, a saved answer of 6 characters
        // gives selection 6. This is skipped when the saved answer is empty.
        if (!answer.equals(""))
            etAnswer.setSelection(answer.length());
        for (int i = 0; i < characterArray.length; i++) {
            characterList.add(characterArray[i]);
        }
        adpter = new NewCharacterAdpter(NewCharacterActivity.this, characterList);
        gridView.setAdapter(adpter);

        // Only onTextChanged does work here, so the exit methods save whatever the field held
        // after the latest edit.
        etAnswer.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.equals(""))
                    answer = SharedPreferencesManager.getInstance().getString("new_character_answer");
                else
                    answer = s.toString();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    /**
     * Has the View-parameter signature of a click handler. It only shows a short toast and changes
     * no state.
     */
    public void onChange(View view) {
        Toast.makeText(NewCharacterActivity.this,"只有一道题哦！",Toast.LENGTH_SHORT).show();
    }

    /**
     * Saves without checking that anything was chosen, then opens HomeMainActivity with the
     * left-in/right-out animation.
     */
    public void close(View view) {
        selectList.addAll(SharedPreferencesManager.getInstance().getListString("new_character_list"));
        StringBuilder answerBuilder = new StringBuilder();
        for (int i = 0; i < selectList.size(); i++) {
            answerBuilder.append(selectList.get(i) + ",");
        }
        // Record layout is the question, then "#_#", then each selection followed by a comma, then
        // the typed text. With selections A and B and text x, the part after the question is
        // "#_#A,B,x".
        characterAnswer = question + "#_#" + answerBuilder.toString() + answer;
        SharedPreferencesManager.getInstance().putString("new_character_answer", answer);
        SharedPreferencesManager.getInstance().putString("new_character", characterAnswer);
        ActivityUtil.gotoActivityWithoutBundle(NewCharacterActivity.this, HomeMainActivity.class);
        overridePendingTransition(R.anim.activity_left_in, R.anim.activity_right_out);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Performs the same saving and navigation as pre, and returning true stops the default
        // back handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            selectList.addAll(SharedPreferencesManager.getInstance().getListString("new_character_list"));
            StringBuilder answerBuilder = new StringBuilder();
            for (int i = 0; i < selectList.size(); i++) {
                answerBuilder.append(selectList.get(i) + ",");
            }
            characterAnswer = question + "#_#" + answerBuilder.toString() + answer;
            SharedPreferencesManager.getInstance().putString("new_character_answer", answer);
            SharedPreferencesManager.getInstance().putString("new_character", characterAnswer);
            ActivityUtil.gotoActivityWithoutBundle(NewCharacterActivity.this, HeightAndWeightActivity.class);
            overridePendingTransition(R.anim.activity_left_in, R.anim.activity_right_out);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Steps backward: saves without validation and opens HeightAndWeightActivity.
     */
    public void pre(View view) {
        selectList.addAll(SharedPreferencesManager.getInstance().getListString("new_character_list"));
        StringBuilder answerBuilder = new StringBuilder();
        for (int i = 0; i < selectList.size(); i++) {
            answerBuilder.append(selectList.get(i) + ",");
        }
        characterAnswer = question + "#_#" + answerBuilder.toString() + answer;
        SharedPreferencesManager.getInstance().putString("new_character_answer", answer);
        SharedPreferencesManager.getInstance().putString("new_character", characterAnswer);
        ActivityUtil.gotoActivityWithoutBundle(NewCharacterActivity.this, HeightAndWeightActivity.class);
        overridePendingTransition(R.anim.activity_left_in, R.anim.activity_right_out);
        finish();
    }

    /**
     * Forward step, the only exit that checks for input before saving.
     */
    public void next(View view) {
        SharedPreferencesManager.init(this);
        selectList.addAll(SharedPreferencesManager.getInstance().getListString("new_character_list"));
        StringBuilder answerBuilder = new StringBuilder();
        for (int i = 0; i < selectList.size(); i++) {
            answerBuilder.append(selectList.get(i) + ",");
        }
        // Blocks moving on only when there are no stored selections and the typed text is empty.
        // One selection or any text is enough to continue.
        if (selectList.size() == 0 && answer.equals(""))
            Toast.makeText(NewCharacterActivity.this, "亲，请选择或者回答该问题哦！", Toast.LENGTH_SHORT).show();
        else {
            characterAnswer = question + "#_#" + answerBuilder.toString() + answer;
            SharedPreferencesManager.getInstance().putString("new_character_answer", answer);
            SharedPreferencesManager.getInstance().putString("new_character", characterAnswer);
            ActivityUtil.gotoActivityWithoutBundle(NewCharacterActivity.this, ImpressionHobbyActivity.class);
            // Uses the right-in/left-out pair, the reverse of the other exits, so moving forward
            // slides the other way.
            overridePendingTransition(R.anim.activity_right_in, R.anim.activity_left_out);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears etAnswer and gridView through the generated injector's reset.
        ButterKnife.reset(this);
    }
}
