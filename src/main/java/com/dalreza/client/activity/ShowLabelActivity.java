/*
 * Lets the user pick at most three labels from fourteen names drawn at random from a server list,
 * shows each pick as a removable coloured chip, and uploads the chosen label ids. onCreate builds
 * the lists and views, restores chips saved in preferences, starts the asynchronous download that
 * fills the fourteen slots, and wires the tap handlers. Chip views, texts and backgrounds share
 * one set of indexes. Sampled names, their ids, the slot TextViews and the fourteen per-slot flags
 * share slot numbers. onComplete maps the chosen texts back to ids and sends them signed; on
 * success it saves the chips, posts a ChangeLabelEvent and closes.
 */
package com.dalreza.client.activity;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.dalreza.client.R;
import com.dalreza.client.database.SharedPreferencesManager;
import com.dalreza.client.eventbus.EventBusHelper;
import com.dalreza.client.eventbus.event.ChangeLabelEvent;
import com.dalreza.client.im.callback.CustomCallback;
import com.dalreza.client.network.HttpManager;
import com.dalreza.client.network.request.ChangeInfoRequest;
import com.dalreza.client.network.result.JsonArrayResult;
import com.dalreza.client.network.result.Result;
import com.dalreza.client.network.ErrorCode;
import com.dalreza.client.utils.Logger;
import com.dalreza.client.utils.MD5Util;
import com.dalreza.client.view.widget.loadinganim.ShapeLoadingDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * State lives in instance fields shared by the slot tap handlers, the delete handler of each chip
 * and the network callbacks, so each handler works on whatever the previous one left behind.
 */
public class ShowLabelActivity extends BaseActivity {

    /**
     * Count shown as n/3; changeData rewrites it, and so does the delete handler of every chip.
     */
    @InjectView(R.id.tv_labelcount)
    protected TextView tvLabelCount;

    /**
     * Tapping this image draws a new set of fourteen names for the slots; see initEvent.
     */
    @InjectView(R.id.iv_label_replace)
    protected ImageView ivReplace;

    /**
     * Row of chip views; changeData rebuilds its children from list, and the delete handlers
     * remove single chips from it.
     */
    @InjectView(R.id.ll_showlabel)
    protected LinearLayout llShowlabel;

    /**
     * The fourteen sample slots, found in initView; labelN shows tabList entry N-1 and is gated by
     * the flag of the same ordinal.
     */
    private TextView label1;
    private TextView label2;
    private TextView label3;
    private TextView label4;
    private TextView label5;
    private TextView label6;
    private TextView label7;
    private TextView label8;
    private TextView label9;
    private TextView label10;
    private TextView label11;
    private TextView label12;
    private TextView label13;
    private TextView label14;

    /**
     * Per-slot flags in slot order, all true at start. True lets a tap on that slot add a chip.
     * The tap handler flips it to false and the chip's delete handler flips it back; initPressed
     * and the replace handler recompute it.
     */
    private Boolean isOneselect = true;
    private Boolean isTwoselect = true;
    private Boolean isThreeselect = true;
    private Boolean isFourselect = true;
    private Boolean isFiveselect = true;
    private Boolean isSixselect = true;
    private Boolean isSevenselect = true;
    private Boolean isEightselect = true;
    private Boolean isNineselect = true;
    private Boolean isTenselect = true;
    private Boolean iseElevenselect = true;
    private Boolean isTwelveselect = true;
    private Boolean isThirteenselect = true;
    private Boolean isFourteenselect = true;

    /**
     * Chip views in display order. Each add appends to list, textlist and bglist together, and
     * each delete removes the chip's entry from all three, so their indexes stay aligned.
     */
    private List<View> list;
    /**
     * The slot TextViews in slot order, filled by initListData; index j receives tabList entry j.
     */
    private List<TextView> labeltextList;

    /**
     * 最终显示的文本list
     */
    private List<String> textlist;

    /**
     * 最终显示点背景list
     */
    private List<Integer> bglist;

    /**
     * 显示14个随机数的list
     */
    private List<String> tabList;

    /**
     * 所有的数据
     */
    private List<String> allDataList;

    /**
     * 所有的数据id
     */

    private List<Integer> allListID;

    /**
     * 随机取的数据id
     */
    private List<Integer> labelID;


    /**
     * The order of steps matters. Injection comes before any use of the bound views. The
     * preference manager is initialised before initData reads it. initView creates the lists that
     * the later steps fill. initData restores saved chips before changeData shows them.
     * initPressed runs while tabList is still empty, because getTabList answers asynchronously, so
     * no chosen text matches a slot and every flag stays true.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hot_label);
        ButterKnife.inject(this);
        SharedPreferencesManager.init(ShowLabelActivity.this);
        // The translucent status bar with a white tint is applied only on API 19 and above, where
        // FLAG_TRANSLUCENT_STATUS exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(R.color.white);//通知栏所需颜色
        }
        initView();
        initListData();
        initData();
        changeData();
        initEvent();
        initPressed();
    }


    /**
     * Sets or clears only the translucent-status bit in the window flags and leaves the other bits
     * as they were. For example, flags 0 with on true become exactly that bit, and a later call
     * with false masks it out again. The attributes take effect only when written back through
     * setAttributes.
     */
    @TargetApi(19)
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    /**
     * Click handler that saves the selection. Each chosen text becomes an id: a name in the
     * current sample takes the labelID at the same index, and any other name takes the id at its
     * position in the full server list. The ids are joined with commas. For example, A at sample
     * index 3 with id 17 and B only at full-list index 5 with id 42 give "17,42". An empty
     * selection gives an empty string, which is still sent.
     */
    public void onComplete(View v) {
        // The dialog is shown before any check, so every exit path below has to dismiss it, and
        // each one does.
        final ShapeLoadingDialog shapeLoadingDialog = new ShapeLoadingDialog(this);
        shapeLoadingDialog.setLoadingText("修改中...请稍等...");
        shapeLoadingDialog.show();

        // A new service proxy is created from the shared adapter on each save.
        RestAdapter restAdapter = HttpManager.getInstance().getAdapter();
        final ChangeInfoRequest request = restAdapter.create(ChangeInfoRequest.class);
        // Casting the millisecond clock to int keeps only its low 32 bits, so the value can be
        // negative. The same value goes into the request and into the signature.
        int time = (int) System.currentTimeMillis();
        StringBuilder labels = new StringBuilder();

        for (int i = 0; i < textlist.size(); i++) {
            // The sample is checked first, so a name found in both lists takes its id from
            // labelID.
            if (tabList.indexOf(textlist.get(i)) == -1) {
                // A text found in neither list has no id; the dialog closes and nothing is sent.
                if (allDataList.indexOf(textlist.get(i)) == -1) {
                    shapeLoadingDialog.dismiss();
                    Toast.makeText(ShowLabelActivity.this, "保存失败", Toast.LENGTH_SHORT).show();
                    return;
                }
                labels.append(allListID.get(allDataList.indexOf(textlist.get(i))));
            } else {
                labels.append(labelID.get(tabList.indexOf(textlist.get(i))));
            }
            // A comma goes only between ids, never after the last one.
            if (i != textlist.size() - 1)
                labels.append(",");
        }
        // The signature is the MD5 of the joined ids, the time and a fixed string, concatenated in
        // that order. The token comes from preferences.
        request.changeLabel(SharedPreferencesManager.getInstance().getString("token"), labels.toString(), time, MD5Util.MD5(labels.toString() + time + "YOUR_SIGN_SALT"), new CustomCallback<Result>() {
            @Override
            public void success(final Result result, Response response) {
                super.success(result, response);
                Logger.e(result.toString());
                // On success the dialog stays up for 500 ms. After that the chips are saved,
                // announced and the activity closes.
                if (result.getCode() == ErrorCode.SUCCESS_CODE) {
                    // new Handler() binds to the looper of the thread running this callback, which
                    // must have one.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            shapeLoadingDialog.dismiss();
                            Toast.makeText(ShowLabelActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
                            // The preference calls return lists that replace textlist and bglist,
                            // so the event below carries the returned lists.
                            textlist = SharedPreferencesManager.getInstance().putListString("label", textlist);
                            bglist = SharedPreferencesManager.getInstance().putListInt("labelbg", bglist);

                            // Posts the saved texts and backgrounds on the event bus before finish
                            // closes this screen.
                            ChangeLabelEvent changeLabelEvent = new ChangeLabelEvent(textlist, bglist);
                            EventBusHelper eventBusHelper = new EventBusHelper();
                            eventBusHelper.post(changeLabelEvent);
                            finish();
                        }
                    }, 500);

                } else if (result.getCode() == ErrorCode.LABEL_NULL_CODE) {
                    // For LABEL_NULL_CODE the server's own message is shown after the same delay,
                    // and the activity stays open so the user can change the selection.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            shapeLoadingDialog.dismiss();
                            Toast.makeText(ShowLabelActivity.this, result.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }, 500);
                } else {
                    // Any other code dismisses at once and shows a generic failure toast.
                    shapeLoadingDialog.dismiss();
                    Toast.makeText(ShowLabelActivity.this, "保存失败", Toast.LENGTH_SHORT).show();
                }
            }

            // A transport or conversion failure closes the dialog, logs the error and leaves the
            // selection as it was.
            @Override
            public void failure(RetrofitError error) {
                super.failure(error);
                shapeLoadingDialog.dismiss();
                Logger.e(error.toString());
                Toast.makeText(ShowLabelActivity.this, "保存失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 初始化界面
     */
    private void initView() {
        // Every list starts empty here. initListData, initData and the tap handlers all use these
        // lists, so initView must run first.
        list = new ArrayList<>();
        labeltextList = new ArrayList<>();
        textlist = new ArrayList<>();
        bglist = new ArrayList<>();
        tabList = new ArrayList<>();

        allDataList = new ArrayList<>();
        allListID = new ArrayList<>();
        labelID = new ArrayList<>();


        // The fourteen slots are looked up directly by id rather than through injection.
        label1 = (TextView) findViewById(R.id.label1);
        label2 = (TextView) findViewById(R.id.label2);
        label3 = (TextView) findViewById(R.id.label3);
        label4 = (TextView) findViewById(R.id.label4);
        label5 = (TextView) findViewById(R.id.label5);
        label6 = (TextView) findViewById(R.id.label6);
        label7 = (TextView) findViewById(R.id.label7);
        label8 = (TextView) findViewById(R.id.label8);
        label9 = (TextView) findViewById(R.id.label9);
        label10 = (TextView) findViewById(R.id.label10);
        label11 = (TextView) findViewById(R.id.label11);
        label12 = (TextView) findViewById(R.id.label12);
        label13 = (TextView) findViewById(R.id.label13);
        label14 = (TextView) findViewById(R.id.label14);
    }

    /**
     * 初始化界面数据
     */
    private void initListData() {
        // Adding in slot order is what ties labeltextList index j to tabList index j and to the
        // j-th flag.
        labeltextList.add(label1);
        labeltextList.add(label2);
        labeltextList.add(label3);
        labeltextList.add(label4);
        labeltextList.add(label5);
        labeltextList.add(label6);
        labeltextList.add(label7);
        labeltextList.add(label8);
        labeltextList.add(label9);
        labeltextList.add(label10);
        labeltextList.add(label11);
        labeltextList.add(label12);
        labeltextList.add(label13);
        labeltextList.add(label14);
    }

    /**
     * Closes the screen without saving anything.
     */
    public void onBack(View v) {
        finish();
    }

    private void initData() {

        // Saved chips are restored only when both the texts and the backgrounds are stored. Each
        // background is read at its text's index, so the saved background list must be at least as
        // long as the text list.
        if (SharedPreferencesManager.getInstance().getListInt("labelbg") != null && SharedPreferencesManager.getInstance().getListString("label") != null) {
            textlist.addAll(SharedPreferencesManager.getInstance().getListString("label"));
            bglist.addAll(SharedPreferencesManager.getInstance().getListInt("labelbg"));
            for (int i = 0; i < textlist.size(); i++) {
                // 获取自定义标签集合的布局对象
                final View view = LayoutInflater.from(this).inflate(R.layout.item_show_label, null);
                // 节点布局
                LinearLayout ll_Label_bgcolor = (LinearLayout) view.findViewById(R.id.ll_label_bgcolor);
                //节点显示文字
                final TextView tv_label_text = (TextView) view.findViewById(R.id.tv_label_text);
                //节点关闭按钮
                ImageView iv_delete_label = (ImageView) view.findViewById(R.id.iv_delete_label);
                // A restored chip takes its saved background, not a slot colour, and no slot flag
                // is tied to it.
                ll_Label_bgcolor.setBackgroundResource(bglist.get(i));
                tv_label_text.setText(textlist.get(i));
                // Views are only collected here; changeData adds them to the row.
                list.add(view);
                // Deleting a restored chip removes the first entry with its text from textlist and
                // bglist, drops its view from list and the row, updates the count and recomputes
                // the slot flags.
                iv_delete_label.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view1) {
                        // Looking the chip up by its text keeps textlist and bglist aligned as
                        // long as the chosen texts are distinct.
                        int i = textlist.indexOf(tv_label_text.getText().toString());
                        textlist.remove(i);
                        bglist.remove(i);
                        list.remove(view);
                        llShowlabel.removeView(view);
                        String size = String.valueOf(list.size());
                        tvLabelCount.setText(size + "/3");
                        initPressed();
                    }
                });
            }

        }

        // Separately from the restore, this downloads the full label list. Its callback fills the
        // slots later, asynchronously.
        final RestAdapter restAdapter = HttpManager.getInstance()
                .getAdapter();
        final ChangeInfoRequest changeInfoRequest = restAdapter
                .create(ChangeInfoRequest.class);
        // This signature covers only the time and the fixed string, in that order.
        int time = (int) System.currentTimeMillis();
        // Token read from preferences, which onCreate initialised before initData runs.
        String token = SharedPreferencesManager.getInstance().getString("token");

        changeInfoRequest.getTabList(token, time, MD5Util.MD5(time + "YOUR_SIGN_SALT"), new CustomCallback<JsonArrayResult>() {
            @Override
            public void success(JsonArrayResult result, Response response) {
                super.success(result, response);
                // Each entry is read through its string form as a JSON object with labelName and
                // labelId. Both fields are read before either add, so a malformed entry is logged
                // and skipped whole, and the name and id lists stay the same length and aligned.
                for (int i = 0; i < result.getData().size(); i++) {
                    try {
                        JSONObject json = new JSONObject(result.getData().get(i).toString());
                        String labelName = json.getString("labelName");
                        int labelId = json.getInt("labelId");
                        allDataList.add(labelName);
                        allListID.add(labelId);
                    } catch (JSONException e) {
                        Logger.e(e.toString());
                    }
                }

                // Rejection sampling of fourteen indices. nextInt(size - 1) yields 0 through size
                // - 2, so with 20 names the picks cover indices 0 to 18. A pick is drawn again
                // when its name is already chosen or, compared by text, equals an earlier slot's
                // name. The loop therefore ends only once fourteen distinct names that are not
                // chosen have been drawn.
                int[] numbers = new int[14];
                for (int i = 0; i < numbers.length; i++) {
                    numbers[i] = new Random().nextInt(allDataList.size() - 1);
                    // Decrementing i here, followed by the loop's i++, repeats the same slot, slot 0
                    // included, when its pick was already chosen.
                    if (textlist.contains(allDataList.get(numbers[i])) == true) {
                        i--;
                    } else {
                        int j = 0;
                        for (; j < i; j++) {
                            // duplicate pick: draw this slot again
                            if (allDataList.get(numbers[i]).equals(allDataList.get(numbers[j]))) {
                                i--;
                                break;
                            }
                        }
                    }
                }

                // Names and ids are copied in slot order, so tabList and labelID share indexes
                // with the fourteen slots. They are appended to here without clearing; the replace
                // handler clears and refills them.
                for (int i : numbers) {
                    tabList.add(allDataList.get(i));
                    labelID.add(allListID.get(i));
                }

                // Slot j shows tabList entry j.
                for (int j = 0; j < labeltextList.size(); j++) {
                    labeltextList.get(j).setText(tabList.get(j));
                }
            }

            // On failure the slots keep their layout text and tabList stays empty. A later replace
            // tap then finds no names, and its sampling throws into its own catch.
            @Override
            public void failure(RetrofitError error) {
                super.failure(error);
                Logger.e(error.toString());
            }
        });

    }

    /**
     * Redraws the chip row from list. removeAllViews comes first because a view that still has a
     * parent cannot be added again. With more than three chips nothing is redrawn; with none the
     * count reads 0/3.
     */
    private void changeData() {
        if (list.size() <= 3) {
            llShowlabel.removeAllViews();
            String size = String.valueOf(list.size());
            tvLabelCount.setText(size + "/3");
            for (int i = 0; i < list.size(); i++) {
                llShowlabel.addView(list.get(i));
            }
        }
        if (list.size() == 0) {
            tvLabelCount.setText("0/3");
        }
    }

    /**
     * Back finishes the activity and consumes the key by returning true. Other keys get the
     * default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            ret = true;
        } else {
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }

    /**
     * Recomputes the selection flags from the chosen texts when there are at most two chips. Each
     * chosen text that is in the sample sets every flag to true except its own slot's flag.
     * Each match resets all other flags, so a second pass then blocks every chosen text's slot. A
     * chosen text that is not in the sample resets all flags to true. When list is empty the loop
     * does nothing and the flags are left as they were.
     */
    private void initPressed() {
        if (list.size() <= 2) {
            for (int i = 0; i < textlist.size(); i++) {
                // For example, take two chosen texts: A at sample index 2 (label3) and B not in
                // the sample. The first loop blocks only slot 2 for A, then resets every flag to
                // true for B. The second loop blocks slot 2 again, so only label3 ends up closed.
                if (tabList.contains(textlist.get(i)) == true) {
                    int m = tabList.indexOf(textlist.get(i));
                    if (m == 0) {
                        isOneselect = false;
                        isTwoselect = true;
                        isThreeselect = true;
                        isFourselect = true;
                        isFiveselect = true;
                        isSixselect = true;
                        isSevenselect = true;
                        isEightselect = true;
                        isNineselect = true;
                        isTenselect = true;
                        iseElevenselect = true;
                        isTwelveselect = true;
                        isThirteenselect = true;
                        isFourteenselect = true;
                    } else if (m == 1) {
                        isOneselect = true;
                        isTwoselect = false;
                        isThreeselect = true;
                        isFourselect = true;
                        isFiveselect = true;
                        isSixselect = true;
                        isSevenselect = true;
                        isEightselect = true;
                        isNineselect = true;
                        isTenselect = true;
                        iseElevenselect = true;
                        isTwelveselect = true;
                        isThirteenselect = true;
                        isFourteenselect = true;
                    } else if (m == 2) {
                        isOneselect = true;
                        isTwoselect = true;
                        isThreeselect = false;
                        isFourselect = true;
                        isFiveselect = true;
                        isSixselect = true;
                        isSevenselect = true;
                        isEightselect = true;
                        isNineselect = true;
                        isTenselect = true;
                        iseElevenselect = true;
                        isTwelveselect = true;
                        isThirteenselect = true;
                        isFourteenselect = true;
                    } else if (m == 3) {
                        isOneselect = true;
                        isTwoselect = true;
                        isThreeselect = true;
                        isFourselect = false;
                        isFiveselect = true;
                        isSixselect = true;
                        isSevenselect = true;
                        isEightselect = true;
                        isNineselect = true;
                        isTenselect = true;
                        iseElevenselect = true;
                        isTwelveselect = true;
                        isThirteenselect = true;
                        isFourteenselect = true;
                    } else if (m == 4) {
                        isOneselect = true;
                        isTwoselect = true;
                        isThreeselect = true;
                        isFourselect = true;
                        isFiveselect = false;
                        isSixselect = true;
                        isSevenselect = true;
                        isEightselect = true;
                        isNineselect = true;
                        isTenselect = true;
                        iseElevenselect = true;
                        isTwelveselect = true;
                        isThirteenselect = true;
                        isFourteenselect = true;
                    } else if (m == 5) {
                        isOneselect = true;
                        isTwoselect = true;
                        isThreeselect = true;
                        isFourselect = true;
                        isFiveselect = true;
                        isSixselect = false;
                        isSevenselect = true;
                        isEightselect = true;
                        isNineselect = true;
                        isTenselect = true;
                        iseElevenselect = true;
                        isTwelveselect = true;
                        isThirteenselect = true;
                        isFourteenselect = true;
                    } else if (m == 6) {
                        isOneselect = true;
                        isTwoselect = true;
                        isThreeselect = true;
                        isFourselect = true;
                        isFiveselect = true;
                        isSixselect = true;
                        isSevenselect = false;
                        isEightselect = true;
                        isNineselect = true;
                        isTenselect = true;
                        iseElevenselect = true;
                        isTwelveselect = true;
                        isThirteenselect = true;
                        isFourteenselect = true;
                    } else if (m == 7) {
                        isOneselect = true;
                        isTwoselect = true;
                        isThreeselect = true;
                        isFourselect = true;
                        isFiveselect = true;
                        isSixselect = true;
                        isSevenselect = true;
                        isEightselect = false;
                        isNineselect = true;
                        isTenselect = true;
                        iseElevenselect = true;
                        isTwelveselect = true;
                        isThirteenselect = true;
                        isFourteenselect = true;
                    } else if (m == 8) {
                        isOneselect = true;
                        isTwoselect = true;
                        isThreeselect = true;
                        isFourselect = true;
                        isFiveselect = true;
                        isSixselect = true;
                        isSevenselect = true;
                        isEightselect = true;
                        isNineselect = false;
                        isTenselect = true;
                        iseElevenselect = true;
                        isTwelveselect = true;
                        isThirteenselect = true;
                        isFourteenselect = true;
                    } else if (m == 9) {
                        isOneselect = true;
                        isTwoselect = true;
                        isThreeselect = true;
                        isFourselect = true;
                        isFiveselect = true;
                        isSixselect = true;
                        isSevenselect = true;
                        isEightselect = true;
                        isNineselect = true;
                        isTenselect = false;
                        iseElevenselect = true;
                        isTwelveselect = true;
                        isThirteenselect = true;
                        isFourteenselect = true;
                    } else if (m == 10) {
                        isOneselect = true;
                        isTwoselect = true;
                        isThreeselect = true;
                        isFourselect = true;
                        isFiveselect = true;
                        isSixselect = true;
                        isSevenselect = true;
                        isEightselect = true;
                        isNineselect = true;
                        isTenselect = true;
                        iseElevenselect = false;
                        isTwelveselect = true;
                        isThirteenselect = true;
                        isFourteenselect = true;
                    } else if (m == 11) {
                        isOneselect = true;
                        isTwoselect = true;
                        isThreeselect = true;
                        isFourselect = true;
                        isFiveselect = true;
                        isSixselect = true;
                        isSevenselect = true;
                        isEightselect = true;
                        isNineselect = true;
                        isTenselect = true;
                        iseElevenselect = true;
                        isTwelveselect = false;
                        isThirteenselect = true;
                        isFourteenselect = true;
                    } else if (m == 12) {
                        isOneselect = true;
                        isTwoselect = true;
                        isThreeselect = true;
                        isFourselect = true;
                        isFiveselect = true;
                        isSixselect = true;
                        isSevenselect = true;
                        isEightselect = true;
                        isNineselect = true;
                        isTenselect = true;
                        iseElevenselect = true;
                        isTwelveselect = true;
                        isThirteenselect = false;
                        isFourteenselect = true;
                    } else if (m == 13) {
                        isOneselect = true;
                        isTwoselect = true;
                        isThreeselect = true;
                        isFourselect = true;
                        isFiveselect = true;
                        isSixselect = true;
                        isSevenselect = true;
                        isEightselect = true;
                        isNineselect = true;
                        isTenselect = true;
                        iseElevenselect = true;
                        isTwelveselect = true;
                        isThirteenselect = true;
                        isFourteenselect = false;
                    }
                } else {
                    isOneselect = true;
                    isTwoselect = true;
                    isThreeselect = true;
                    isFourselect = true;
                    isFiveselect = true;
                    isSixselect = true;
                    isSevenselect = true;
                    isEightselect = true;
                    isNineselect = true;
                    isTenselect = true;
                    iseElevenselect = true;
                    isTwelveselect = true;
                    isThirteenselect = true;
                    isFourteenselect = true;
                }
            }
            for (int i = 0; i < textlist.size(); i++) {
                if (tabList.contains(textlist.get(i))) {
                    // indexOf cannot return -1 here, because contains was checked just above.
                    blockSlot(tabList.indexOf(textlist.get(i)));
                }
            }
        }

    }

    /**
     * Sets the selection flag of the sample slot at index m to false.
     */
    private void blockSlot(int m) {
        // An index outside 0 to 13 matches no branch and changes nothing.
        if (m == 0) isOneselect = false;
        else if (m == 1) isTwoselect = false;
        else if (m == 2) isThreeselect = false;
        else if (m == 3) isFourselect = false;
        else if (m == 4) isFiveselect = false;
        else if (m == 5) isSixselect = false;
        else if (m == 6) isSevenselect = false;
        else if (m == 7) isEightselect = false;
        else if (m == 8) isNineselect = false;
        else if (m == 9) isTenselect = false;
        else if (m == 10) iseElevenselect = false;
        else if (m == 11) isTwelveselect = false;
        else if (m == 12) isThirteenselect = false;
        else if (m == 13) isFourteenselect = false;
    }

    /**
     * Wires the replace image and the fourteen slot taps. Every slot handler follows one pattern.
     * The slot's flag gates the tap, and the chip takes a fixed background by slot: red for 1 to
     * 3, green for 4 to 6, yellow for 7 to 9, blue for 10 to 14. The flag flips on add and flips
     * back on delete.
     */
    private void initEvent() {
        ivReplace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every flag can be reset to true because the new sample excludes chosen names, so
                // no slot will show a name that is already a chip.
                isOneselect = true;
                isTwoselect = true;
                isThreeselect = true;
                isFourselect = true;
                isFiveselect = true;
                isSixselect = true;
                isSevenselect = true;
                isEightselect = true;
                isNineselect = true;
                isTenselect = true;
                iseElevenselect = true;
                isTwelveselect = true;
                isThirteenselect = true;
                isFourteenselect = true;


                // Cleared first so that the refill below lines up with slot indexes from 0.
                tabList.clear();
                labelID.clear();
                // Same sampling as in the download callback. With one name or none, nextInt gets a
                // bound of 0 or less and throws IllegalArgumentException, which is caught and
                // logged here. tabList and labelID then stay empty while the slots keep their
                // previous text.
                try {
                    int[] numbers = new int[14];
                    for (int i = 0; i < numbers.length; i++) {
                        numbers[i] = new Random().nextInt(allDataList.size() - 1);
                        if (textlist.contains(allDataList.get(numbers[i])) == true) {
                            i--;
                        } else {
                            int j = 0;
                            for (; j < i; j++) {
                                // duplicate pick: draw this slot again
                                if (allDataList.get(numbers[i]).equals(allDataList.get(numbers[j]))) {
                                    i--;
                                    break;
                                }
                            }
                        }
                    }
                    for (int i : numbers) {
                        tabList.add(allDataList.get(i));
                        labelID.add(allListID.get(i));
                    }
                    // Slot j shows the new tabList entry j.
                    for (int j = 0; j < labeltextList.size(); j++) {
                        labeltextList.get(j).setText(tabList.get(j));
                    }
                } catch (IllegalArgumentException e) {
                    Logger.e(e.toString());
                }
            }
        });

        // A new chip view is inflated on every tap, even when the slot's flag turns the tap away.
        label1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 获取自定义标签集合的布局对象
                final View view1 = LayoutInflater.from(ShowLabelActivity.this).inflate(R.layout.item_show_label, null);
                // 节点布局
                LinearLayout ll_Label_bgcolor = (LinearLayout) view1.findViewById(R.id.ll_label_bgcolor);
                //节点显示文字
                final TextView tv_label_text = (TextView) view1.findViewById(R.id.tv_label_text);
                //节点关闭按钮
                final ImageView iv_delete_label = (ImageView) view1.findViewById(R.id.iv_delete_label);

                // Only while slot 1 is open does its chip get the red background and the slot's
                // current text.
                if (isOneselect) {
                    ll_Label_bgcolor.setBackgroundResource(R.drawable.label_red_bg);

                    tv_label_text.setText(label1.getText());
                    // warnIfFull runs before the size check, so a tap with three chips already
                    // chosen shows the limit toast and adds nothing.
                    warnIfFull();
                    // Background, text and view are appended together so their indexes stay
                    // aligned. At three chips none of them is added.
                    if (list.size() < 3) {
                        bglist.add(R.drawable.label_red_bg);
                        textlist.add(label1.getText().toString());
                        list.add(view1);
                    }
                    // changeData redraws the row whether or not the chip was added.
                    changeData();
                    // The delete handler removes this chip by its text, updates the count, flips
                    // slot 1's flag back and then lets initPressed recompute the flags.
                    iv_delete_label.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Finds the chip's position by its text. Removing that same index from
                            // textlist and bglist keeps them aligned.
                            int i = textlist.indexOf(tv_label_text.getText().toString());
                            textlist.remove(i);
                            bglist.remove(i);
                            list.remove(view1);
                            llShowlabel.removeView(view1);
                            String size = String.valueOf(list.size());
                            tvLabelCount.setText(size + "/3");
                            // The flip comes before initPressed, and initPressed can then
                            // overwrite it when at most two chips remain.
                            isOneselect = !isOneselect;
                            initPressed();
                        }
                    });
                    // The flag flips even when the chip was not added because three were already
                    // chosen. Slot 1 then stays closed until a delete, a replace tap or
                    // initPressed reopens it.
                    isOneselect = !isOneselect;
                }
            }
        });
        // Same pattern as slot 1, for label2 with isTwoselect and the red background.
        label2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 获取自定义标签集合的布局对象
                final View view1 = LayoutInflater.from(ShowLabelActivity.this).inflate(R.layout.item_show_label, null);
                // 节点布局
                LinearLayout ll_Label_bgcolor = (LinearLayout) view1.findViewById(R.id.ll_label_bgcolor);
                //节点显示文字
                final TextView tv_label_text = (TextView) view1.findViewById(R.id.tv_label_text);
                //节点关闭按钮
                final ImageView iv_delete_label = (ImageView) view1.findViewById(R.id.iv_delete_label);

                // Slot 2 index 1 in tabList; initPressed closes this flag while its text is chosen
                // and at most two chips remain.
                if (isTwoselect) {
                    ll_Label_bgcolor.setBackgroundResource(R.drawable.label_red_bg);

                    tv_label_text.setText(label2.getText());
                    warnIfFull();
                    if (list.size() < 3) {
                        bglist.add(R.drawable.label_red_bg);
                        textlist.add(label2.getText().toString());
                        list.add(view1);
                    }
                    changeData();
                    iv_delete_label.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            int i = textlist.indexOf(tv_label_text.getText().toString());
                            textlist.remove(i);
                            bglist.remove(i);
                            list.remove(view1);
                            llShowlabel.removeView(view1);
                            String size = String.valueOf(list.size());
                            tvLabelCount.setText(size + "/3");
                            isTwoselect = !isTwoselect;
                            initPressed();
                        }
                    });
                    isTwoselect = !isTwoselect;
                }
            }
        });
        // Same pattern as slot 1, for label3 with isThreeselect, the last of the red slots.
        label3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 获取自定义标签集合的布局对象
                final View view1 = LayoutInflater.from(ShowLabelActivity.this).inflate(R.layout.item_show_label, null);
                // 节点布局
                LinearLayout ll_Label_bgcolor = (LinearLayout) view1.findViewById(R.id.ll_label_bgcolor);
                //节点显示文字
                final TextView tv_label_text = (TextView) view1.findViewById(R.id.tv_label_text);
                //节点关闭按钮
                final ImageView iv_delete_label = (ImageView) view1.findViewById(R.id.iv_delete_label);

                // Gate for slot 3; the flag flips below whether or not the chip was added.
                if (isThreeselect) {
                    ll_Label_bgcolor.setBackgroundResource(R.drawable.label_red_bg);

                    tv_label_text.setText(label3.getText());
                    warnIfFull();
                    if (list.size() < 3) {
                        bglist.add(R.drawable.label_red_bg);
                        textlist.add(label3.getText().toString());
                        list.add(view1);
                    }
                    changeData();
                    iv_delete_label.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            int i = textlist.indexOf(tv_label_text.getText().toString());
                            textlist.remove(i);
                            bglist.remove(i);
                            list.remove(view1);
                            llShowlabel.removeView(view1);
                            String size = String.valueOf(list.size());
                            tvLabelCount.setText(size + "/3");
                            isThreeselect = !isThreeselect;
                            initPressed();
                        }
                    });
                    isThreeselect = !isThreeselect;
                }
            }
        });
        // Same pattern as slot 1, for label4 with isFourselect, the first of the green slots.
        label4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 获取自定义标签集合的布局对象
                final View view1 = LayoutInflater.from(ShowLabelActivity.this).inflate(R.layout.item_show_label, null);
                // 节点布局
                LinearLayout ll_Label_bgcolor = (LinearLayout) view1.findViewById(R.id.ll_label_bgcolor);
                //节点显示文字
                final TextView tv_label_text = (TextView) view1.findViewById(R.id.tv_label_text);
                //节点关闭按钮
                final ImageView iv_delete_label = (ImageView) view1.findViewById(R.id.iv_delete_label);

                // Slot 4 chips get label_green_bg, and the same resource id is stored in bglist
                // for saving.
                if (isFourselect) {
                    ll_Label_bgcolor.setBackgroundResource(R.drawable.label_green_bg);

                    tv_label_text.setText(label4.getText());
                    warnIfFull();
                    if (list.size() < 3) {
                        bglist.add(R.drawable.label_green_bg);
                        textlist.add(label4.getText().toString());
                        list.add(view1);
                    }
                    changeData();
                    iv_delete_label.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            int i = textlist.indexOf(tv_label_text.getText().toString());
                            textlist.remove(i);
                            bglist.remove(i);
                            list.remove(view1);
                            llShowlabel.removeView(view1);
                            String size = String.valueOf(list.size());
                            tvLabelCount.setText(size + "/3");
                            isFourselect = !isFourselect;
                            initPressed();
                        }
                    });
                    isFourselect = !isFourselect;
                }
            }
        });
        // Same pattern as slot 1, for label5 with isFiveselect and the green background.
        label5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 获取自定义标签集合的布局对象
                final View view1 = LayoutInflater.from(ShowLabelActivity.this).inflate(R.layout.item_show_label, null);
                // 节点布局
                LinearLayout ll_Label_bgcolor = (LinearLayout) view1.findViewById(R.id.ll_label_bgcolor);
                //节点显示文字
                final TextView tv_label_text = (TextView) view1.findViewById(R.id.tv_label_text);
                //节点关闭按钮
                final ImageView iv_delete_label = (ImageView) view1.findViewById(R.id.iv_delete_label);

                if (isFiveselect) {
                    ll_Label_bgcolor.setBackgroundResource(R.drawable.label_green_bg);

                    tv_label_text.setText(label5.getText());
                    warnIfFull();
                    if (list.size() < 3) {
                        bglist.add(R.drawable.label_green_bg);
                        textlist.add(label5.getText().toString());
                        list.add(view1);
                    }
                    changeData();
                    iv_delete_label.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            int i = textlist.indexOf(tv_label_text.getText().toString());
                            textlist.remove(i);
                            bglist.remove(i);
                            list.remove(view1);
                            llShowlabel.removeView(view1);
                            String size = String.valueOf(list.size());
                            tvLabelCount.setText(size + "/3");
                            isFiveselect = !isFiveselect;
                            initPressed();
                        }
                    });
                    isFiveselect = !isFiveselect;
                }
            }
        });
        // Same pattern as slot 1, for label6 with isSixselect, the last of the green slots.
        label6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 获取自定义标签集合的布局对象
                final View view1 = LayoutInflater.from(ShowLabelActivity.this).inflate(R.layout.item_show_label, null);
                // 节点布局
                LinearLayout ll_Label_bgcolor = (LinearLayout) view1.findViewById(R.id.ll_label_bgcolor);
                //节点显示文字
                final TextView tv_label_text = (TextView) view1.findViewById(R.id.tv_label_text);
                //节点关闭按钮
                final ImageView iv_delete_label = (ImageView) view1.findViewById(R.id.iv_delete_label);

                if (isSixselect) {
                    ll_Label_bgcolor.setBackgroundResource(R.drawable.label_green_bg);

                    tv_label_text.setText(label6.getText());
                    warnIfFull();
                    if (list.size() < 3) {
                        bglist.add(R.drawable.label_green_bg);
                        textlist.add(label6.getText().toString());
                        list.add(view1);
                    }
                    changeData();
                    iv_delete_label.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            int i = textlist.indexOf(tv_label_text.getText().toString());
                            textlist.remove(i);
                            bglist.remove(i);
                            list.remove(view1);
                            llShowlabel.removeView(view1);
                            String size = String.valueOf(list.size());
                            tvLabelCount.setText(size + "/3");
                            isSixselect = !isSixselect;
                            initPressed();
                        }
                    });
                    isSixselect = !isSixselect;
                }
            }
        });
        // Same pattern as slot 1, for label7 with isSevenselect, the first of the yellow slots.
        label7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 获取自定义标签集合的布局对象
                final View view1 = LayoutInflater.from(ShowLabelActivity.this).inflate(R.layout.item_show_label, null);
                // 节点布局
                LinearLayout ll_Label_bgcolor = (LinearLayout) view1.findViewById(R.id.ll_label_bgcolor);
                //节点显示文字
                final TextView tv_label_text = (TextView) view1.findViewById(R.id.tv_label_text);
                //节点关闭按钮
                final ImageView iv_delete_label = (ImageView) view1.findViewById(R.id.iv_delete_label);

                // Slot 7 chips get label_yellow_bg, which is stored in bglist alongside the text.
                if (isSevenselect) {
                    ll_Label_bgcolor.setBackgroundResource(R.drawable.label_yellow_bg);

                    tv_label_text.setText(label7.getText());
                    warnIfFull();
                    if (list.size() < 3) {
                        bglist.add(R.drawable.label_yellow_bg);
                        textlist.add(label7.getText().toString());
                        list.add(view1);
                    }
                    changeData();
                    iv_delete_label.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            int i = textlist.indexOf(tv_label_text.getText().toString());
                            textlist.remove(i);
                            bglist.remove(i);
                            list.remove(view1);
                            llShowlabel.removeView(view1);
                            String size = String.valueOf(list.size());
                            tvLabelCount.setText(size + "/3");
                            isSevenselect = !isSevenselect;
                            initPressed();
                        }
                    });
                    isSevenselect = !isSevenselect;
                }
            }
        });
        // Same pattern as slot 1, for label8 with isEightselect and the yellow background.
        label8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 获取自定义标签集合的布局对象
                final View view1 = LayoutInflater.from(ShowLabelActivity.this).inflate(R.layout.item_show_label, null);
                // 节点布局
                LinearLayout ll_Label_bgcolor = (LinearLayout) view1.findViewById(R.id.ll_label_bgcolor);
                //节点显示文字
                final TextView tv_label_text = (TextView) view1.findViewById(R.id.tv_label_text);
                //节点关闭按钮
                final ImageView iv_delete_label = (ImageView) view1.findViewById(R.id.iv_delete_label);

                if (isEightselect) {
                    ll_Label_bgcolor.setBackgroundResource(R.drawable.label_yellow_bg);

                    tv_label_text.setText(label8.getText());
                    warnIfFull();
                    if (list.size() < 3) {
                        bglist.add(R.drawable.label_yellow_bg);
                        textlist.add(label8.getText().toString());
                        list.add(view1);
                    }
                    changeData();
                    iv_delete_label.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            int i = textlist.indexOf(tv_label_text.getText().toString());
                            textlist.remove(i);
                            bglist.remove(i);
                            list.remove(view1);
                            llShowlabel.removeView(view1);
                            String size = String.valueOf(list.size());
                            tvLabelCount.setText(size + "/3");
                            isEightselect = !isEightselect;
                            initPressed();
                        }
                    });
                    isEightselect = !isEightselect;
                }
            }
        });
        // Same pattern as slot 1, for label9 with isNineselect, the last of the yellow slots.
        label9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 获取自定义标签集合的布局对象
                final View view1 = LayoutInflater.from(ShowLabelActivity.this).inflate(R.layout.item_show_label, null);
                // 节点布局
                LinearLayout ll_Label_bgcolor = (LinearLayout) view1.findViewById(R.id.ll_label_bgcolor);
                //节点显示文字
                final TextView tv_label_text = (TextView) view1.findViewById(R.id.tv_label_text);
                //节点关闭按钮
                final ImageView iv_delete_label = (ImageView) view1.findViewById(R.id.iv_delete_label);

                if (isNineselect) {
                    ll_Label_bgcolor.setBackgroundResource(R.drawable.label_yellow_bg);

                    tv_label_text.setText(label9.getText());
                    warnIfFull();
                    if (list.size() < 3) {
                        bglist.add(R.drawable.label_yellow_bg);
                        textlist.add(label9.getText().toString());
                        list.add(view1);
                    }
                    changeData();
                    iv_delete_label.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            int i = textlist.indexOf(tv_label_text.getText().toString());
                            textlist.remove(i);
                            bglist.remove(i);
                            list.remove(view1);
                            llShowlabel.removeView(view1);
                            String size = String.valueOf(list.size());
                            tvLabelCount.setText(size + "/3");
                            isNineselect = !isNineselect;
                            initPressed();
                        }
                    });
                    isNineselect = !isNineselect;
                }
            }
        });
        // Same pattern as slot 1, for label10 with isTenselect, the first of the five blue slots.
        label10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 获取自定义标签集合的布局对象
                final View view1 = LayoutInflater.from(ShowLabelActivity.this).inflate(R.layout.item_show_label, null);
                // 节点布局
                LinearLayout ll_Label_bgcolor = (LinearLayout) view1.findViewById(R.id.ll_label_bgcolor);
                //节点显示文字
                final TextView tv_label_text = (TextView) view1.findViewById(R.id.tv_label_text);
                //节点关闭按钮
                final ImageView iv_delete_label = (ImageView) view1.findViewById(R.id.iv_delete_label);

                // Slots 10 to 14 all use label_blue_bg, so their saved chips cannot be told apart
                // by background.
                if (isTenselect) {
                    ll_Label_bgcolor.setBackgroundResource(R.drawable.label_blue_bg);

                    tv_label_text.setText(label10.getText());
                    warnIfFull();
                    if (list.size() < 3) {
                        bglist.add(R.drawable.label_blue_bg);
                        textlist.add(label10.getText().toString());
                        list.add(view1);
                    }
                    changeData();
                    iv_delete_label.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            int i = textlist.indexOf(tv_label_text.getText().toString());
                            textlist.remove(i);
                            bglist.remove(i);
                            list.remove(view1);
                            llShowlabel.removeView(view1);
                            String size = String.valueOf(list.size());
                            tvLabelCount.setText(size + "/3");
                            isTenselect = !isTenselect;
                            initPressed();
                        }
                    });
                    isTenselect = !isTenselect;
                }
            }
        });
        // Same pattern as slot 1, for label11 with iseElevenselect and the blue background.
        label11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 获取自定义标签集合的布局对象
                final View view1 = LayoutInflater.from(ShowLabelActivity.this).inflate(R.layout.item_show_label, null);
                // 节点布局
                LinearLayout ll_Label_bgcolor = (LinearLayout) view1.findViewById(R.id.ll_label_bgcolor);
                //节点显示文字
                final TextView tv_label_text = (TextView) view1.findViewById(R.id.tv_label_text);
                //节点关闭按钮
                final ImageView iv_delete_label = (ImageView) view1.findViewById(R.id.iv_delete_label);

                if (iseElevenselect) {
                    ll_Label_bgcolor.setBackgroundResource(R.drawable.label_blue_bg);

                    tv_label_text.setText(label11.getText());
                    warnIfFull();
                    if (list.size() < 3) {
                        bglist.add(R.drawable.label_blue_bg);
                        textlist.add(label11.getText().toString());
                        list.add(view1);
                    }
                    changeData();
                    iv_delete_label.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            int i = textlist.indexOf(tv_label_text.getText().toString());
                            textlist.remove(i);
                            bglist.remove(i);
                            list.remove(view1);
                            llShowlabel.removeView(view1);
                            String size = String.valueOf(list.size());
                            tvLabelCount.setText(size + "/3");
                            iseElevenselect = !iseElevenselect;
                            initPressed();
                        }
                    });
                    iseElevenselect = !iseElevenselect;
                }
            }
        });
        // Same pattern as slot 1, for label12 with isTwelveselect and the blue background.
        label12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 获取自定义标签集合的布局对象
                final View view1 = LayoutInflater.from(ShowLabelActivity.this).inflate(R.layout.item_show_label, null);
                // 节点布局
                LinearLayout ll_Label_bgcolor = (LinearLayout) view1.findViewById(R.id.ll_label_bgcolor);
                //节点显示文字
                final TextView tv_label_text = (TextView) view1.findViewById(R.id.tv_label_text);
                //节点关闭按钮
                final ImageView iv_delete_label = (ImageView) view1.findViewById(R.id.iv_delete_label);

                if (isTwelveselect) {
                    ll_Label_bgcolor.setBackgroundResource(R.drawable.label_blue_bg);

                    tv_label_text.setText(label12.getText());
                    warnIfFull();
                    if (list.size() < 3) {
                        bglist.add(R.drawable.label_blue_bg);
                        textlist.add(label12.getText().toString());
                        list.add(view1);
                    }
                    changeData();
                    iv_delete_label.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            int i = textlist.indexOf(tv_label_text.getText().toString());
                            textlist.remove(i);
                            bglist.remove(i);
                            list.remove(view1);
                            llShowlabel.removeView(view1);
                            String size = String.valueOf(list.size());
                            tvLabelCount.setText(size + "/3");
                            isTwelveselect = !isTwelveselect;
                            initPressed();
                        }
                    });
                    isTwelveselect = !isTwelveselect;
                }
            }
        });
        // Same pattern as slot 1, for label13 with isThirteenselect and the blue background.
        label13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 获取自定义标签集合的布局对象
                final View view1 = LayoutInflater.from(ShowLabelActivity.this).inflate(R.layout.item_show_label, null);
                // 节点布局
                LinearLayout ll_Label_bgcolor = (LinearLayout) view1.findViewById(R.id.ll_label_bgcolor);
                //节点显示文字
                final TextView tv_label_text = (TextView) view1.findViewById(R.id.tv_label_text);
                //节点关闭按钮
                final ImageView iv_delete_label = (ImageView) view1.findViewById(R.id.iv_delete_label);

                if (isThirteenselect) {
                    ll_Label_bgcolor.setBackgroundResource(R.drawable.label_blue_bg);

                    tv_label_text.setText(label13.getText());
                    warnIfFull();
                    if (list.size() < 3) {
                        bglist.add(R.drawable.label_blue_bg);
                        textlist.add(label13.getText().toString());
                        list.add(view1);
                    }
                    changeData();
                    iv_delete_label.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            int i = textlist.indexOf(tv_label_text.getText().toString());
                            textlist.remove(i);
                            bglist.remove(i);
                            list.remove(view1);
                            llShowlabel.removeView(view1);
                            String size = String.valueOf(list.size());
                            tvLabelCount.setText(size + "/3");
                            isThirteenselect = !isThirteenselect;
                            initPressed();
                        }
                    });
                    isThirteenselect = !isThirteenselect;
                }
            }
        });
        // Same pattern as slot 1, for label14 with isFourteenselect, the last slot and tabList
        // index 13.
        label14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 获取自定义标签集合的布局对象
                final View view1 = LayoutInflater.from(ShowLabelActivity.this).inflate(R.layout.item_show_label, null);
                // 节点布局
                LinearLayout ll_Label_bgcolor = (LinearLayout) view1.findViewById(R.id.ll_label_bgcolor);
                //节点显示文字
                final TextView tv_label_text = (TextView) view1.findViewById(R.id.tv_label_text);
                //节点关闭按钮
                final ImageView iv_delete_label = (ImageView) view1.findViewById(R.id.iv_delete_label);

                // Gate for the last slot; its delete handler flips isFourteenselect back before
                // initPressed runs.
                if (isFourteenselect) {
                    ll_Label_bgcolor.setBackgroundResource(R.drawable.label_blue_bg);

                    tv_label_text.setText(label14.getText());
                    warnIfFull();
                    if (list.size() < 3) {
                        bglist.add(R.drawable.label_blue_bg);
                        textlist.add(label14.getText().toString());
                        list.add(view1);
                    }
                    changeData();
                    iv_delete_label.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            int i = textlist.indexOf(tv_label_text.getText().toString());
                            textlist.remove(i);
                            bglist.remove(i);
                            list.remove(view1);
                            llShowlabel.removeView(view1);
                            String size = String.valueOf(list.size());
                            tvLabelCount.setText(size + "/3");
                            isFourteenselect = !isFourteenselect;
                            initPressed();
                        }
                    });
                    isFourteenselect = !isFourteenselect;
                }
            }
        });
    }


    /**
     * Shows the three-label limit toast when exactly three chips exist. It neither adds nor blocks
     * anything itself; the callers' size checks do that.
     */
    private void warnIfFull() {
        if (list.size() == 3) {
            Toast.makeText(ShowLabelActivity.this, "只能选择三个标签哦！", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * ButterKnife.reset runs the injector's reset, which nulls the three bound fields.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        ButterKnife.reset(this);
    }
}
