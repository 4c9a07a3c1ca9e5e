/*
 * Collects a review of a weekend activity: up to 200 characters of text plus two star ratings from
 * 0 to 5, one for the event and one for the compere, and sends them to the server. onCreate reads
 * the activity id, title image and title text from the launching Intent, fills the header, and
 * attaches a watcher that keeps content and the character counter in step with the edit box. The
 * star click handlers set eventScore and compereScore. submit signs and sends the text with both
 * scores, then opens WeekendsEvaluateActivity on success. Both back paths return to
 * WeekendsActivitiesForMyListActivity and close this screen.
 */
package com.dalreza.client.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.dalreza.client.R;
import com.dalreza.client.im.callback.CustomCallback;
import com.dalreza.client.network.HttpManager;
import com.dalreza.client.network.result.ResultWork;
import com.dalreza.client.network.ErrorCode;
import com.dalreza.client.utils.ImageUtil;
import com.dalreza.client.utils.Logger;
import com.dalreza.client.utils.MD5Util;
import com.dalreza.client.view.widget.PasteEditText;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class WeekendsReplyActivity extends BaseActivity {

    @InjectView(R.id.et_content)
    protected PasteEditText etContent;           //评论编辑框

    @InjectView(R.id.tvNumber)
    protected TextView tvNumberCount;             //输入的字数

    @InjectView(R.id.iv_title)
    protected ImageView ivTitle;                 //标题照片

    @InjectView(R.id.tv_title)
    protected TextView tvTitle;                 //标题文字

    @InjectView(R.id.iv_first)
    protected ImageView ivFirst;              //满意度第一颗星

    @InjectView(R.id.iv_second)
    protected ImageView ivSecond;             //满意度第二颗星

    @InjectView(R.id.iv_third)
    protected ImageView ivThird;              //满意度第三颗星

    @InjectView(R.id.iv_four)
    protected ImageView ivFour;              //满意度第四颗星

    @InjectView(R.id.iv_five)
    protected ImageView ivFive;              //满意度第五颗星

    @InjectView(R.id.iv_six)
    protected ImageView ivSix;              //满意度第一颗星

    @InjectView(R.id.iv_seven)
    protected ImageView ivSeven;              //满意度第二颗星

    @InjectView(R.id.iv_eight)
    protected ImageView ivEight;             //满意度第三颗星

    @InjectView(R.id.iv_nine)
    protected ImageView ivNine;              //满意度第四颗星

    @InjectView(R.id.iv_ten)
    protected ImageView ivTen;              //满意度第五颗星


    @InjectView(R.id.toolbar)
    protected Toolbar toolbar;

    /**
     * Sent as oeyId, folded into the signature and passed on to WeekendsEvaluateActivity. It stays
     * 0 when the Intent has no such extra.
     */
    private int oeyId;                            //周末活动id
    private String imgTitle = "";                   //标题图片题
    private String textTitle = "";                 //标题名字
    /**
     * Mirrors the edit box text and is kept current by the watcher in onCreate. submit reads this
     * field rather than the view, and the field is cleared after a successful send.
     */
    private String content = "";                 //评价内容
    /**
     * Both scores start at 0, meaning no star chosen, so a review sent without touching a row
     * carries 0 for that rating.
     */
    private int eventScore = 0;                  //活动评分
    private int compereScore = 0;                  //主持人评分

    /**
     * Toggle flags read only by onFive and onTen. Repeated taps on that last star alternate
     * between a score of 1 and an empty row with score 0.
     */
    private Boolean isEvent = false;              //是否是点击了第五颗星
    private Boolean isComper = false;              //是否是点击了第十颗星


    private int width;              //图片宽度
    private int height;             //图片高度

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weekends_reply);
        // Must follow setContentView, because the injector looks the views up in the layout just
        // set. Any id it cannot find there makes inject fail.
        ButterKnife.inject(this);
        toolbar.setBackgroundColor(getResources().getColor(R.color.theme_material_primary));
        // Each extra is read only if present, so a missing one leaves the field's default: 0 for
        // the id and an empty string for both titles.
        if (getIntent().hasExtra("oeyId")) {
            oeyId = getIntent().getIntExtra("oeyId", oeyId);
        }
        if (getIntent().hasExtra("imgTitle")) {
            imgTitle = getIntent().getStringExtra("imgTitle");
        }
        if (getIntent().hasExtra("textTitle")) {
            textTitle = getIntent().getStringExtra("textTitle");
        }

        tvTitle.setText(textTitle);
        // The image view's measured size is handed to ImageUtil.getSmallImagePath to build the
        // path of a sized version of the title image, which is then loaded into ivTitle.
        width = ivTitle.getMeasuredWidth();
        height = ivTitle.getMeasuredHeight();
        ImageUtil.loadFullImage(this, ImageUtil.getSmallImagePath(imgTitle, width, height), ivTitle);
        etContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Each edit copies the whole text into content, so content matches the box,
                // including after the trim in afterTextChanged rewrites it.
                if (s != null) {
                    content = s.toString();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                /** 得到光标开始和结束位置 ,超过最大数后记录刚超出的数字索引进行控制 */
                int nSelStart = etContent
                        .getSelectionStart();
                int nSelEnd = etContent.getSelectionEnd();
                // Shows the characters left: with 150 typed it shows 50, and a paste reaching 205
                // first shows -5. The delete below then changes the Editable, which runs this
                // watcher again and brings the count to 0.
                tvNumberCount.setText(200 - s.length() + "");
                boolean nOverMaxLength = (s.length() > 200);
                if (nOverMaxLength) {
                    Toast.makeText(WeekendsReplyActivity.this, "只能输入200个字", Toast.LENGTH_SHORT).show();
                    // Deletes everything past the 200th character in one pass, so a paste that runs
                    // past 200 is cut back to 200 with a single toast.
                    s.delete(200, s.length());
                    // setTextKeepState puts the trimmed text back into the view while keeping the
                    // current cursor position.
                    etContent
                            .setTextKeepState(s);
                }

            }

        });

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Nulls the injected view fields. This is why callbacks that can still arrive afterwards,
        // such as the one in submit, check etContent for null.
        ButterKnife.reset(this);
    }

    /**
     * 提交评论
     */
    public void submit(View view) {
        // Only an exactly empty string is refused here, so text made only of spaces is still sent.
        if (content.equals("")) {
            Toast.makeText(this, "评价不能为空哦！", Toast.LENGTH_SHORT).show();
        } else {
            // The cast keeps the low 32 bits of the millisecond clock. The same int is sent as ts
            // and folded into sign, so both carry one value.
            int timeStamp = (int) System.currentTimeMillis();
            HttpManager manager = HttpManager.getInstance();
            // Clearing the map first means only the six parameters added below are in it when
            // getQueryMap is read.
            manager.clearParamMap();
            manager.addQueryParam("oeyId", oeyId);
            manager.addQueryParam("content", content);
            manager.addQueryParam("compereScore", compereScore);
            manager.addQueryParam("eventScore", eventScore);
            manager.addQueryParam("ts", timeStamp);
            // The signature is the MD5 of the fields joined as text in this order, followed by a
            // fixed suffix. For example, oeyId 12, content "good", compereScore 4, eventScore 5
            // and ts 1000 give the string 12good451000 followed by that suffix.
            manager.addQueryParam("sign", MD5Util.MD5(oeyId + content + compereScore + eventScore + timeStamp + "SIGN_SALT_PLACEHOLDER"));
            manager.create().getCommentPublish(manager.getQueryMap(), new CustomCallback<ResultWork>() {
                @Override
                public void success(ResultWork data, Response response) {
                    super.success(data, response);
                    Logger.e(data.toString());
                    // Only a response whose code equals ErrorCode.SUCCESS_CODE moves on. Any other
                    // code is logged above and leaves the screen unchanged, with no message shown.
                    if (data.getCode() == ErrorCode.SUCCESS_CODE) {
                        Toast.makeText(WeekendsReplyActivity.this, "评价成功！", Toast.LENGTH_SHORT).show();
                        // The null check covers a response that arrives after onDestroy has reset
                        // the injected views.
                        if (etContent != null) {
                            etContent.setText("");
                        }
                        content = "";
                        // WeekendsEvaluateActivity receives the same id and titles this screen was
                        // given, plus fromMyWeeks set to true, and this screen then closes.
                        Intent intent = new Intent(WeekendsReplyActivity.this, WeekendsEvaluateActivity.class);
                        intent.putExtra("oeyId", oeyId);
                        intent.putExtra("imgTitle", imgTitle);
                        intent.putExtra("textTitle", textTitle);
                        intent.putExtra("fromMyWeeks", true);
                        startActivity(intent);
                        finish();
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    // Network and conversion errors land here and show a failure toast. The typed
                    // text and both scores are kept, so submit can be tapped again.
                    super.failure(error);
                    Logger.e(error.toString());
                    Toast.makeText(WeekendsReplyActivity.this, "评价失败！", Toast.LENGTH_SHORT).show();
                }
            });
        }

    }

    /**
     * 活动评分星级
     */
    public void onFirst(View view) {
        // The event stars score in reverse of their names. ivFirst is the top star: it lights all
        // five and gives 5. Each later star lights itself and the stars after it, so onThird
        // lights ivThird to ivFive and gives 3.
        ivFirst.setBackgroundResource(R.mipmap.activities_star_press);
        ivSecond.setBackgroundResource(R.mipmap.activities_star_press);
        ivThird.setBackgroundResource(R.mipmap.activities_star_press);
        ivFour.setBackgroundResource(R.mipmap.activities_star_press);
        ivFive.setBackgroundResource(R.mipmap.activities_star_press);
        eventScore = 5;
    }

    public void onSecond(View view) {
        ivFirst.setBackgroundResource(R.mipmap.activities_star);
        ivSecond.setBackgroundResource(R.mipmap.activities_star_press);
        ivThird.setBackgroundResource(R.mipmap.activities_star_press);
        ivFour.setBackgroundResource(R.mipmap.activities_star_press);
        ivFive.setBackgroundResource(R.mipmap.activities_star_press);
        eventScore = 4;
    }

    public void onThird(View view) {
        ivFirst.setBackgroundResource(R.mipmap.activities_star);
        ivSecond.setBackgroundResource(R.mipmap.activities_star);
        ivThird.setBackgroundResource(R.mipmap.activities_star_press);
        ivFour.setBackgroundResource(R.mipmap.activities_star_press);
        ivFive.setBackgroundResource(R.mipmap.activities_star_press);
        eventScore = 3;
    }

    public void onFour(View view) {
        ivFirst.setBackgroundResource(R.mipmap.activities_star);
        ivSecond.setBackgroundResource(R.mipmap.activities_star);
        ivThird.setBackgroundResource(R.mipmap.activities_star);
        ivFour.setBackgroundResource(R.mipmap.activities_star_press);
        ivFive.setBackgroundResource(R.mipmap.activities_star_press);
        eventScore = 2;
    }

    public void onFive(View view) {
        // The first tap lights only ivFive for a score of 1 and sets isEvent. The next tap empties
        // all five stars, sets the score to 0 and clears the flag.
        if (!isEvent) {
            ivFirst.setBackgroundResource(R.mipmap.activities_star);
            ivSecond.setBackgroundResource(R.mipmap.activities_star);
            ivThird.setBackgroundResource(R.mipmap.activities_star);
            ivFour.setBackgroundResource(R.mipmap.activities_star);
            ivFive.setBackgroundResource(R.mipmap.activities_star_press);
            eventScore = 1;
            isEvent = true;
        } else {
            ivFirst.setBackgroundResource(R.mipmap.activities_star);
            ivSecond.setBackgroundResource(R.mipmap.activities_star);
            ivThird.setBackgroundResource(R.mipmap.activities_star);
            ivFour.setBackgroundResource(R.mipmap.activities_star);
            ivFive.setBackgroundResource(R.mipmap.activities_star);
            eventScore = 0;
            isEvent = false;
        }
    }


    /**
     * 主持人评分星级
     */
    public void onSix(View view) {
        // The compere row repeats the event row on ivSix to ivTen. ivSix lights all five and gives
        // 5; ivNine lights ivNine and ivTen and gives 2.
        ivSix.setBackgroundResource(R.mipmap.activities_star_press);
        ivSeven.setBackgroundResource(R.mipmap.activities_star_press);
        ivEight.setBackgroundResource(R.mipmap.activities_star_press);
        ivNine.setBackgroundResource(R.mipmap.activities_star_press);
        ivTen.setBackgroundResource(R.mipmap.activities_star_press);
        compereScore = 5;
    }

    public void onSeven(View view) {
        ivSix.setBackgroundResource(R.mipmap.activities_star);
        ivSeven.setBackgroundResource(R.mipmap.activities_star_press);
        ivEight.setBackgroundResource(R.mipmap.activities_star_press);
        ivNine.setBackgroundResource(R.mipmap.activities_star_press);
        ivTen.setBackgroundResource(R.mipmap.activities_star_press);
        compereScore = 4;
    }

    public void onEight(View view) {
        ivSix.setBackgroundResource(R.mipmap.activities_star);
        ivSeven.setBackgroundResource(R.mipmap.activities_star);
        ivEight.setBackgroundResource(R.mipmap.activities_star_press);
        ivNine.setBackgroundResource(R.mipmap.activities_star_press);
        ivTen.setBackgroundResource(R.mipmap.activities_star_press);
        compereScore = 3;
    }

    public void onNine(View view) {
        ivSix.setBackgroundResource(R.mipmap.activities_star);
        ivSeven.setBackgroundResource(R.mipmap.activities_star);
        ivEight.setBackgroundResource(R.mipmap.activities_star);
        ivNine.setBackgroundResource(R.mipmap.activities_star_press);
        ivTen.setBackgroundResource(R.mipmap.activities_star_press);
        compereScore = 2;
    }

    public void onTen(View view) {
        // Same toggle as onFive, kept in isComper: the first tap gives 1 with only ivTen lit, and
        // the next gives 0 with none lit.
        if (!isComper) {
            ivSix.setBackgroundResource(R.mipmap.activities_star);
            ivSeven.setBackgroundResource(R.mipmap.activities_star);
            ivEight.setBackgroundResource(R.mipmap.activities_star);
            ivNine.setBackgroundResource(R.mipmap.activities_star);
            ivTen.setBackgroundResource(R.mipmap.activities_star_press);
            compereScore = 1;
            isComper = true;
        } else {
            ivSix.setBackgroundResource(R.mipmap.activities_star);
            ivSeven.setBackgroundResource(R.mipmap.activities_star);
            ivEight.setBackgroundResource(R.mipmap.activities_star);
            ivNine.setBackgroundResource(R.mipmap.activities_star);
            ivTen.setBackgroundResource(R.mipmap.activities_star);
            compereScore = 0;
            isComper = false;
        }
    }

    public void back(View view) {
        // Starts a new WeekendsActivitiesForMyListActivity and finishes this one. onKeyDown does
        // the same for the hardware back key.
        Intent intent = new Intent(this, WeekendsActivitiesForMyListActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * 监听返回按钮
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so the default back handling does not also run.
        // All other keys go to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent(this, WeekendsActivitiesForMyListActivity.class);
            startActivity(intent);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
