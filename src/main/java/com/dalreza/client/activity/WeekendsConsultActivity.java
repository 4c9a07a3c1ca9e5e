/*
 * Lists the consultation questions for one item, named by oeyId, and lets the user post a new
 * question or reply to an entry. After each successful post the list is reloaded. onCreate reads
 * the intent extras, hands the shared weekendsConsultList to the adapter and loads the first page.
 * submit and send each sign their fields with an MD5 over the values, a timestamp and SIGN_KEY.
 * The reply box appears only after searchId stores the target entry and recipient, so searchId
 * must run before send. cancel, back and the hardware back key all drop the drafts and reopen the
 * details screen with the same extras.
 */
package com.dalreza.client.activity;

import android.content.ComponentCallbacks2;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.dalreza.client.R;
import com.dalreza.client.im.callback.CustomCallback;
import com.dalreza.client.model.WeekendsConsult;
import com.dalreza.client.network.HttpManager;
import com.dalreza.client.network.request.BaseRequest;
import com.dalreza.client.network.result.JsonArrayResult;
import com.dalreza.client.network.result.ResultWork;
import com.dalreza.client.network.ErrorCode;
import com.dalreza.client.utils.DeviceUtil;
import com.dalreza.client.utils.JsonUtil;
import com.dalreza.client.utils.Logger;
import com.dalreza.client.utils.MD5Util;
import com.dalreza.client.view.adapter.WeekendsConsultAdpater;
import com.dalreza.client.view.widget.PasteEditText;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class WeekendsConsultActivity extends BaseActivity {

    // salt appended to request signatures
    private static final String SIGN_KEY = "YOUR_SIGN_KEY";

    @InjectView(R.id.toolbar)
    protected Toolbar toolbar;
    @InjectView(R.id.et_question)
    protected EditText etQuestion;
    @InjectView(R.id.et_message)
    protected PasteEditText etMessage;
    /**
     * Shows how many of the 200 allowed characters of etQuestion remain, updated by its text
     * watcher.
     */
    @InjectView(R.id.tvNumber)
    protected TextView tvNumberCount;
    @InjectView(R.id.ll_reply)
    protected LinearLayout llReply;
    @InjectView(R.id.lv_reply)
    protected ListView lvReply;
    /**
     * The reply input row. A list tap or a click on the question field hides it, and searchId
     * shows it.
     */
    @InjectView(R.id.rl_input)
    protected RelativeLayout rlInput;

    /**
     * Read from the intent and used in the list request, the question post and the return intent.
     * It stays 0 if the extra is absent.
     */
    private int oeyId;
    private String yulin = "";
    /**
     * Mirrors etQuestion through its text watcher. submit reads this field, not the view.
     */
    private String question = "";
    /**
     * Mirrors etMessage through its text watcher. send checks and sends this value.
     */
    private String content = "";

    /**
     * Recipient for the next reply. Only searchId sets it, together with oecstid.
     */
    private String toYulin = "";
    private boolean fromMyWeeks = false;
    private List<WeekendsConsult> weekendsConsultList;
    private WeekendsConsultAdpater adapter;
    /**
     * Nothing in this class changes page or pageSize, so every load asks for page 1 with ten
     * entries.
     */
    private int page = 1;
    private int pageSize = 10;
    private int oecstid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weekends_consult);
        ButterKnife.inject(this);

        // Makes the toolbar background fully opaque before the theme colour is applied.
        toolbar.getBackground().setAlpha(255);
        toolbar.setBackgroundColor(getResources().getColor(R.color.theme_material_primary));

        // The hasExtra guards keep the field defaults (0, empty string, false) when an extra is
        // missing.
        if (getIntent().hasExtra("oeyId")) {
            oeyId = getIntent().getIntExtra("oeyId", oeyId);
        }
        if (getIntent().hasExtra("yulin")) {
            yulin = getIntent().getStringExtra("yulin");
        }

        if (getIntent().hasExtra("fromMyWeeks")) {
            fromMyWeeks = getIntent().getBooleanExtra("fromMyWeeks", fromMyWeeks);
        }
        weekendsConsultList = new ArrayList<WeekendsConsult>();

        // The adapter receives weekendsConsultList itself. Later loads refill that list and call
        // notifyDataSetChanged instead of passing new data to the adapter.
        adapter = new WeekendsConsultAdpater(WeekendsConsultActivity.this, weekendsConsultList, yulin);
        lvReply.setAdapter(adapter);

        // The cast keeps only the low 32 bits of the milliseconds, so ts can be negative. In the
        // sign, oeyId and ts are both ints and are added before SIGN_KEY is joined: oeyId 12 and
        // ts 345 sign "357" followed by the key.
        int ts = (int) System.currentTimeMillis();
        BaseRequest weekendRequest = HttpManager.getInstance().getAdapter().create(BaseRequest.class);
        weekendRequest.getWeekConsult(oeyId, page, pageSize, ts, MD5Util.MD5(oeyId + ts + SIGN_KEY), new CustomCallback<JsonArrayResult>() {
            @Override
            public void success(JsonArrayResult result, Response response) {
                super.success(result, response);
                Logger.e(result.toString());
                // The list is replaced only on the success code. Any other code leaves the entries
                // shown before.
                if (result.getCode() == ErrorCode.SUCCESS_CODE) {
                    // Clearing first means the response replaces the entries rather than being
                    // appended to them.
                    weekendsConsultList.clear();

                    int size = result.getData().size();
                    for (int i = 0; i < size; i++) {
                        try {
                            // Each element is turned back into text so it can be parsed into a
                            // WeekendsConsult. Its newsReplyMutualList array is then kept
                            // separately as a raw JSON string.
                            JSONObject object = new JSONObject(result.getData().get(i).toString());
                            WeekendsConsult weekendsConsult = JsonUtil.parse(object.toString(), WeekendsConsult.class);
                            weekendsConsult.setNewsReplyMutualList(object.getJSONArray("newsReplyMutualList").toString());

                            weekendsConsultList.add(weekendsConsult);
                        } catch (JSONException e) {
                            Logger.e(e.toString());
                        } catch (Exception e) {
                            Logger.e(e.toString());
                        }
                    }
                    // One notify after the loop redraws the list once, not once per entry.
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                super.failure(error);
                Logger.e(error.toString());
            }
        });

        // Tapping any row closes the reply box.
        lvReply.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                rlInput.setVisibility(View.GONE);
            }
        });


        //限制输入文字大小
        etQuestion.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // question follows every edit, so it already holds the latest text when submit
                // runs.
                if (charSequence != null) {
                    question = charSequence.toString();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                int nSelStart = etQuestion.getSelectionStart();
                int nSelEnd = etQuestion.getSelectionEnd();
                // Example: 185 characters show 15. A 230-character paste briefly shows -30.
                // Deleting inside afterTextChanged runs the watcher again, which then shows 0.
                tvNumberCount.setText("" + (200 - editable.length()));
                if (editable.length() > 200) {
                    boolean nOverMaxLength = true;
                    if (nOverMaxLength) {
                        Toast.makeText(WeekendsConsultActivity.this, "只能输入200个字", Toast.LENGTH_SHORT).show();
                        // Removes everything past the 200th character at once, so a paste far
                        // past the limit is cut in one pass with one message.
                        editable.delete(200, editable.length());
                        // Puts the trimmed text back while keeping the view's cursor and selection
                        // state.
                        etQuestion.setTextKeepState(editable);
                    }
                }
            }
        });
        // Clicking the question field hides the reply box, so only one input row is in use at a
        // time.
        etQuestion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rlInput.setVisibility(View.GONE);
            }
        });
        etMessage.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // content follows every edit of the reply field, and send reads it.
                if (charSequence != null) {
                    content = charSequence.toString();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Nulls the injected views. Network callbacks that arrive later check the fields they
        // touch for null.
        ButterKnife.reset(this);
    }

    /**
     * Discards both drafts and returns to WeekendDetailsActivity with oeyId and fromMyWeeks, then
     * finishes this screen. back and the back key repeat these steps.
     */
    public void cancel(View view) {
        question = "";
        content = "";
        Intent intent = new Intent(WeekendsConsultActivity.this, WeekendDetailsActivity.class);
        intent.putExtra("oeyId", oeyId);
        intent.putExtra("fromMyWeeks", fromMyWeeks);
        startActivity(intent);
        this.finish();
    }

    /**
     * Posts question for oeyId. If the post succeeds, it clears the field and reloads page 1. An
     * empty question shows a prompt, but a question of only spaces is still sent.
     */
    public void submit(View view) {
        if (question.equals("")) {
            Toast.makeText(WeekendsConsultActivity.this, "请输入咨询问题！", Toast.LENGTH_SHORT).show();
        } else {
            int ts = (int) System.currentTimeMillis();
            HttpManager httpManager = HttpManager.getInstance();
            // Clears parameters left on the HttpManager instance by an earlier request before this
            // request's four are added.
            httpManager.clearParamMap();
            httpManager.addQueryParam("oeyId", oeyId);
            httpManager.addQueryParam("content", question);
            httpManager.addQueryParam("ts", ts);
            // question is a String, so here the values are joined as text: oeyId 12, question "hi"
            // and ts 345 sign "12hi345" followed by SIGN_KEY.
            httpManager.addQueryParam("sign", MD5Util.MD5(oeyId + question + ts + SIGN_KEY));
            httpManager.create().getPublishQuestion(httpManager.getQueryMap(), new CustomCallback<ResultWork>() {
                @Override
                public void success(ResultWork result, Response response) {
                    super.success(result, response);
                    Logger.e(result.toString());
                    if (result.getCode() == ErrorCode.SUCCESS_CODE) {
                        DeviceUtil.hideKeyboard(WeekendsConsultActivity.this);
                        Toast.makeText(WeekendsConsultActivity.this, "提交成功！", Toast.LENGTH_SHORT).show();
                        // The view is null if the screen was destroyed before the response came
                        // back, and then the reset is skipped.
                        if (etQuestion != null) {
                            etQuestion.setText("");
                        }
                        question = "";

                        // A new timestamp and signature for the reload. This ts shadows the one
                        // used for the post.
                        int ts = (int) System.currentTimeMillis();
                        BaseRequest weekendRequest = HttpManager.getInstance().getAdapter().create(BaseRequest.class);
                        weekendRequest.getWeekConsult(oeyId, page, pageSize, ts, MD5Util.MD5(oeyId + ts + SIGN_KEY), new CustomCallback<JsonArrayResult>() {
                            @Override
                            public void success(JsonArrayResult result, Response response) {
                                super.success(result, response);
                                Logger.e(result.toString());
                                if (result.getCode() == ErrorCode.SUCCESS_CODE) {
                                    weekendsConsultList.clear();
                                    // This reload clears both the list and the adapter before
                                    // refilling, which the first load in onCreate does not do.
                                    adapter.clear();

                                    int size = result.getData().size();
                                    for (int i = 0; i < size; i++) {
                                        try {
                                            JSONObject object = new JSONObject(result.getData().get(i).toString());
                                            WeekendsConsult weekendsConsult = JsonUtil.parse(object.toString(), WeekendsConsult.class);
                                            weekendsConsult.setNewsReplyMutualList(object.getJSONArray("newsReplyMutualList").toString());

                                            weekendsConsultList.add(weekendsConsult);
                                        } catch (JSONException e) {
                                            Logger.e(e.toString());
                                        } catch (Exception e) {
                                            Logger.e(e.toString());
                                        }
                                    }
                                    adapter.notifyDataSetChanged();
                                }
                            }

                            @Override
                            public void failure(RetrofitError error) {
                                super.failure(error);
                                Logger.e(error.toString());
                            }
                        });
                    }
                }

                // Only a transport failure shows the failure toast. A response with a non-success
                // code shows no message.
                @Override
                public void failure(RetrofitError error) {
                    super.failure(error);
                    Logger.e(error.toString());

                    Toast.makeText(WeekendsConsultActivity.this, "提交失败！", Toast.LENGTH_SHORT).show();
                }
            });

        }
    }

    public void back(View view) {
        question = "";
        content = "";
        Intent intent = new Intent(WeekendsConsultActivity.this, WeekendDetailsActivity.class);
        intent.putExtra("oeyId", oeyId);
        intent.putExtra("fromMyWeeks", fromMyWeeks);
        startActivity(intent);
        this.finish();
    }

    /**
     * The back key takes the same path as cancel and back. Returning true consumes the event, so
     * the default back handling does not run.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            question = "";
            content = "";
            Intent intent = new Intent(WeekendsConsultActivity.this, WeekendDetailsActivity.class);
            intent.putExtra("oeyId", oeyId);
            intent.putExtra("fromMyWeeks", fromMyWeeks);
            startActivity(intent);
            this.finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Stores the entry id and recipient that send will use, then shows the reply box. Until this
     * runs, oecstid is 0 and toYulin is empty.
     */
    public void searchId(int oecstid, String toYulin) {

        this.oecstid = oecstid;
        this.toYulin = toYulin;
        rlInput.setVisibility(View.VISIBLE);
    }

    /**
     * Posts content as a reply to the entry chosen by searchId. On success it hides the reply row,
     * clears the draft and reloads page 1. An empty draft only shows a prompt.
     */
    public void send(View view) {
        if (content.equals("")) {
            Toast.makeText(WeekendsConsultActivity.this, "请输入回复内容！", Toast.LENGTH_SHORT).show();
        } else {
            int ts = (int) System.currentTimeMillis();
            HttpManager httpManager = HttpManager.getInstance();
            httpManager.clearParamMap();
            httpManager.addQueryParam("oecstId", oecstid);
            httpManager.addQueryParam("toYulin", toYulin);
            httpManager.addQueryParam("content", content);
            httpManager.addQueryParam("ts", ts);
            // toYulin is a String, so all values are joined as text: oecstid 7, toYulin "ab",
            // content "ok" and ts 345 sign "7abok345" followed by SIGN_KEY.
            httpManager.addQueryParam("sign", MD5Util.MD5(oecstid + toYulin + content + ts + SIGN_KEY));
            httpManager.create().getQuestionReply(httpManager.getQueryMap(), new CustomCallback<ResultWork>() {
                @Override
                public void success(ResultWork result, Response response) {
                    super.success(result, response);
                    Logger.e(result.toString());
                    if (result.getCode() == ErrorCode.SUCCESS_CODE) {
                        DeviceUtil.hideKeyboard(WeekendsConsultActivity.this);
                        Toast.makeText(WeekendsConsultActivity.this, "回复成功！", Toast.LENGTH_SHORT).show();
                        // Only rlInput is checked, and etMessage is cleared inside the same guard.
                        // Both become null together through ButterKnife.reset.
                        if (rlInput != null) {
                            rlInput.setVisibility(View.GONE);
                            etMessage.setText("");
                        }
                        content = "";

                        int ts = (int) System.currentTimeMillis();
                        BaseRequest weekendRequest = HttpManager.getInstance().getAdapter().create(BaseRequest.class);
                        weekendRequest.getWeekConsult(oeyId, page, pageSize, ts, MD5Util.MD5(oeyId + ts + SIGN_KEY), new CustomCallback<JsonArrayResult>() {
                            @Override
                            public void success(JsonArrayResult result, Response response) {
                                super.success(result, response);
                                Logger.e(result.toString());
                                if (result.getCode() == ErrorCode.SUCCESS_CODE) {
                                    weekendsConsultList.clear();
                                    adapter.clear();

                                    int size = result.getData().size();
                                    for (int i = 0; i < size; i++) {
                                        try {
                                            JSONObject object = new JSONObject(result.getData().get(i).toString());
                                            WeekendsConsult weekendsConsult = JsonUtil.parse(object.toString(), WeekendsConsult.class);
                                            weekendsConsult.setNewsReplyMutualList(object.getJSONArray("newsReplyMutualList").toString());

                                            weekendsConsultList.add(weekendsConsult);
                                        } catch (JSONException e) {
                                            Logger.e(e.toString());
                                        } catch (Exception e) {
                                            Logger.e(e.toString());
                                        }
                                    }
                                    adapter.notifyDataSetChanged();
                                }
                            }

                            @Override
                            public void failure(RetrofitError error) {
                                super.failure(error);
                                Logger.e(error.toString());
                            }
                        });
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    super.failure(error);
                    Logger.e(error.toString());

                    Toast.makeText(WeekendsConsultActivity.this, "回复失败！", Toast.LENGTH_SHORT).show();
                }
            });

        }
    }

    /**
     * Only TRIM_MEMORY_RUNNING_CRITICAL clears the adapter. weekendsConsultList itself is not
     * cleared here.
     */
    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        switch (level) {
            case ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL:
                adapter.clear();
                break;
            default:
                break;
        }
    }
}
