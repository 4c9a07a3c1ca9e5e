/*
 * Binds one Evaluate record to the views of a list row: avatar, name, emoji-rendered text, a
 * five-star score, relative time, its nested replies, and a reply or delete action. Every setter
 * reads the Evaluate passed to the constructor, and setReply also fills consultMoreReplyList from
 * the record's reply JSON. Reply clicks call searchId on the hosting WeekendsEvaluateActivity, so
 * the Context passed in must be that activity. Deleting one's own evaluation sends a signed
 * request. On success it reloads the first ten evaluations into the activity's static list and
 * adapter.
 */
package com.dalreza.client.view.viewmodel;

import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalreza.client.R;
import com.dalreza.client.activity.DetailedInformActivity;
import com.dalreza.client.activity.WeekendsEvaluateActivity;
import com.dalreza.client.database.SharedPreferencesManager;
import com.dalreza.client.im.callback.CustomCallback;
import com.dalreza.client.model.ConsultMoreReply;
import com.dalreza.client.model.Evaluate;
import com.dalreza.client.model.table.ContactUser;
import com.dalreza.client.network.HttpManager;
import com.dalreza.client.network.request.BaseRequest;
import com.dalreza.client.network.result.JsonArrayResult;
import com.dalreza.client.network.result.ResultWork;
import com.dalreza.client.network.ErrorCode;
import com.dalreza.client.utils.ActivityUtil;
import com.dalreza.client.utils.ImageUtil;
import com.dalreza.client.utils.JsonUtil;
import com.dalreza.client.utils.Logger;
import com.dalreza.client.utils.MD5Util;
import com.dalreza.client.utils.SmileUtils;
import com.dalreza.client.utils.TimeUtil;
import com.dalreza.client.view.widget.ChatDialog;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Each instance serves one row, and each setter writes straight into the views it receives.
 */
public class WeekendsEvaluateModel {

    public WeekendsEvaluateModel(Evaluate evaluate) {
        this.evaluate = evaluate;
    }

    /**
     * The record shown in this row; the setters only read it and never replace it.
     */
    private Evaluate evaluate;
    /**
     * Rebuilt from scratch on each setReply call; it holds the parsed replies only while their
     * rows are inflated.
     */
    private List<ConsultMoreReply> consultMoreReplyList;

    /**
     * Loads the round avatar and makes it open the poster's detail screen, passing a ContactUser
     * built from the evaluation's fields.
     */
    public void setHeader(final Context context, ImageView ivHeader) {
        ImageUtil.loadCircleImage(context, evaluate.getUserImg(), ivHeader);
        ivHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ContactUser user = new ContactUser();
                user.setUserName(evaluate.getUserName());
                user.setUserImg(evaluate.getUserImg());
                user.setYulin(evaluate.getYulin());
                // The key is the lowercase MD5 of the yulin value with "yl" appended, so yulin
                // "123" is hashed as "123yl".
                user.setHxKey(MD5Util.MD5(evaluate.getYulin() + "yl").toLowerCase());
                Bundle bundle = new Bundle();
                bundle.putSerializable("user", user);
                ActivityUtil.gotoActivityWithBundle(context, DetailedInformActivity.class, bundle);
            }
        });
    }

    public void setName(TextView tvName) {
        tvName.setText(evaluate.getUserName());
    }

    /**
     * Content goes through SmileUtils so emoji codes become image spans; BufferType.SPANNABLE
     * keeps those spans on the TextView.
     */
    public void setContent(Context context, TextView tvContent) {
        String content = evaluate.getContent();
        Spannable span = SmileUtils.getSmiledText(context, content);
        tvContent.setText(span, TextView.BufferType.SPANNABLE);
    }

    /**
     * Fills the first N stars with the pressed image and the rest with the plain one, so a score
     * of 3 gives three pressed stars and two plain ones.
     */
    public void setStar(ImageView ivFirst, ImageView ivSecond, ImageView ivThird, ImageView ivFour, ImageView ivFive) {
        // Only scores 0 to 5 are handled; any other value leaves all five backgrounds as they
        // were.
        if (evaluate.getEventScore() == 0) {
            ivFirst.setBackgroundResource(R.mipmap.activities_score);
            ivSecond.setBackgroundResource(R.mipmap.activities_score);
            ivThird.setBackgroundResource(R.mipmap.activities_score);
            ivFour.setBackgroundResource(R.mipmap.activities_score);
            ivFive.setBackgroundResource(R.mipmap.activities_score);
        } else if (evaluate.getEventScore() == 1) {
            ivFirst.setBackgroundResource(R.mipmap.activities_score_press);
            ivSecond.setBackgroundResource(R.mipmap.activities_score);
            ivThird.setBackgroundResource(R.mipmap.activities_score);
            ivFour.setBackgroundResource(R.mipmap.activities_score);
            ivFive.setBackgroundResource(R.mipmap.activities_score);
        } else if (evaluate.getEventScore() == 2) {
            ivFirst.setBackgroundResource(R.mipmap.activities_score_press);
            ivSecond.setBackgroundResource(R.mipmap.activities_score_press);
            ivThird.setBackgroundResource(R.mipmap.activities_score);
            ivFour.setBackgroundResource(R.mipmap.activities_score);
            ivFive.setBackgroundResource(R.mipmap.activities_score);
        } else if (evaluate.getEventScore() == 3) {
            ivFirst.setBackgroundResource(R.mipmap.activities_score_press);
            ivSecond.setBackgroundResource(R.mipmap.activities_score_press);
            ivThird.setBackgroundResource(R.mipmap.activities_score_press);
            ivFour.setBackgroundResource(R.mipmap.activities_score);
            ivFive.setBackgroundResource(R.mipmap.activities_score);
        } else if (evaluate.getEventScore() == 4) {
            ivFirst.setBackgroundResource(R.mipmap.activities_score_press);
            ivSecond.setBackgroundResource(R.mipmap.activities_score_press);
            ivThird.setBackgroundResource(R.mipmap.activities_score_press);
            ivFour.setBackgroundResource(R.mipmap.activities_score_press);
            ivFive.setBackgroundResource(R.mipmap.activities_score);
        } else if (evaluate.getEventScore() == 5) {
            ivFirst.setBackgroundResource(R.mipmap.activities_score_press);
            ivSecond.setBackgroundResource(R.mipmap.activities_score_press);
            ivThird.setBackgroundResource(R.mipmap.activities_score_press);
            ivFour.setBackgroundResource(R.mipmap.activities_score_press);
            ivFive.setBackgroundResource(R.mipmap.activities_score_press);
        }
    }

    /**
     * Parses the reply JSON into consultMoreReplyList, then shows one inflated row per reply under
     * the evaluation, or hides the reply area when there are none.
     */
    public void setReply(Context context, View vBottom, LinearLayout llMoreReply) {

        evaluate.getYulin();
        // 解析数据，每个回复都是通过解析后加入到list中
        consultMoreReplyList = new ArrayList<>();
        try {
            // The + "" turns a null reply list into the text "null", which JSONArray rejects. The
            // exception is caught, the list stays empty and the reply area is hidden below.
            JSONArray replyArray = new JSONArray(evaluate.getNewsReplyMutualList() + "");
            for (int i = 0; i < replyArray.length(); i++) {
                // Each element is turned into a string and parsed again, so JsonUtil receives the
                // JSON text of one reply object.
                JSONObject replyObject = new JSONObject(replyArray.get(i)+"");
                ConsultMoreReply newsMoreReply = (ConsultMoreReply) JsonUtil.parse(replyObject + "", ConsultMoreReply.class);
                consultMoreReplyList.add(newsMoreReply);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 没有回复则隐藏回复布局
        if (consultMoreReplyList.size() == 0) {
            vBottom.setVisibility(View.GONE);
            llMoreReply.setVisibility(View.GONE);
        }
        // 如果list中有数据（回复），则加载，否则不加载
        if (consultMoreReplyList.size() > 0) {
            llMoreReply.setVisibility(View.VISIBLE);
            vBottom.setVisibility(View.VISIBLE);
            for (int i = 0; i < consultMoreReplyList.size(); i++) {
                // Rows are appended to llMoreReply and nothing is removed first, so calling this
                // twice on the same layout shows the replies twice.
                View view = LayoutInflater.from(context).inflate(R.layout.view_activities_more_reply, null);
                TextView tvName = (TextView) view.findViewById(R.id.tv_username);
                TextView tvMoreReply = (TextView) view.findViewById(R.id.tv_more_reply);
                tvName.setTextColor(context.getResources().getColor(R.color.theme_material_primary));
                tvMoreReply.setTextColor(context.getResources().getColor(R.color.txt_gray));
                tvName.setText(consultMoreReplyList.get(i).getUserName() + ":");
                String replyContent = consultMoreReplyList.get(i).getContent();
                Spannable span = SmileUtils.getSmiledText(context, replyContent);
                tvMoreReply.setText(span, TextView.BufferType.SPANNABLE);
                // The yulin is copied into a final local so each row's listener keeps the user of
                // its own reply, not the last one.
                final String toYulin = consultMoreReplyList.get(i).getYulin();
                // Tapping a reply starts a reply to that reply's author on this evaluation; the
                // cast fails unless context is a WeekendsEvaluateActivity.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((WeekendsEvaluateActivity) context).searchId(evaluate.getOecmtId(), toYulin);
                    }
                });
                llMoreReply.addView(view);
            }
        }
    }

    /**
     * createTime is treated as epoch milliseconds and formatted relative to now without the year.
     */
    public void setTime(TextView tvTime) {
        tvTime.setText(TimeUtil.getRelativeDateUnYear(new Date(evaluate.getCreateTime())));
    }

    // 自己则显示删除功能，否则显示评论功能
    public void pressReply(final Context context, LinearLayout llReply, ImageView ivReply, ImageView ivDelete) {
        // The author's yulin must be non-null, because equals is called on it.
        String Yulin = evaluate.getYulin();
        // Compares the author with the yulin saved in SharedPreferences, so only the logged-in
        // user's own evaluations get the delete action.
        if (Yulin.equals(SharedPreferencesManager.getInstance().getString("yulin"))) {
            ivReply.setVisibility(View.GONE);
            ivDelete.setVisibility(View.VISIBLE);
            llReply.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final ChatDialog dialog = new ChatDialog(context);
                    dialog.setTitle("温馨提示");
                    dialog.setMessage("确认删除评论吗？");
                    dialog.setOnCancelListener("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dissmiss();
                        }
                    });

                    dialog.setOnRealyListener("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // The same timestamp is sent as ts and folded into the sign, so both
                            // values describe one request.
                            int timeStamp = (int) System.currentTimeMillis();
                            HttpManager httpManager = HttpManager.getInstance();
                            // HttpManager comes from getInstance, so its query map is shared;
                            // clearing it first keeps earlier parameters out of this request.
                            httpManager.clearParamMap();
                            httpManager.addQueryParam("oecmtId", evaluate.getOecmtId());
                            httpManager.addQueryParam("ts", timeStamp);
                            // The sign is the MD5 of oecmtId, the timestamp and a fixed suffix,
                            // joined in that order, so the server can rebuild it from the sent
                            // values.
                            httpManager.addQueryParam("sign", MD5Util.MD5(evaluate.getOecmtId() + timeStamp + "SIGN_SECRET_PLACEHOLDER"));
                            // Deletion runs asynchronously; the dialog stays open until one of the
                            // callbacks below closes it.
                            httpManager.create().deleteReply(httpManager.getQueryMap(), new CustomCallback<ResultWork>() {
                                @Override
                                public void success(ResultWork data, Response response) {
                                    super.success(data, response);
                                    Logger.e(data.toString());
                                    // Only SUCCESS_CODE closes the dialog and triggers the reload;
                                    // any other code leaves the dialog open with no message.
                                    if (data.getCode() == ErrorCode.SUCCESS_CODE) {
                                        dialog.dissmiss();
                                        Toast.makeText(context, "删除成功！", Toast.LENGTH_SHORT).show();
                                        //刷新评论列表
                                        final int timeStamp = (int) System.currentTimeMillis();
                                        BaseRequest request = HttpManager.getInstance().getAdapter().create(BaseRequest.class);
                                        // Requests page 1 with 10 items for the same parent oeyId,
                                        // signed from oeyId, 1, 10 and the timestamp in the order
                                        // they are passed.
                                        request.getEvaluateList(evaluate.getOeyId(), 1, 10, timeStamp, MD5Util.MD5(evaluate.getOeyId() + 1 + 10 + timeStamp + "SIGN_SECRET_PLACEHOLDER"), new CustomCallback<JsonArrayResult>() {
                                            @Override
                                            public void success(JsonArrayResult data, Response response) {
                                                super.success(data, response);
                                                Logger.e(data.toString());
                                                if (data.getCode() == ErrorCode.SUCCESS_CODE) {

                                                    // The adapter and list are static fields of the
                                                    // activity, so any open screen using them is
                                                    // refreshed. They are cleared only after a
                                                    // successful reply, so a failed reload keeps the old
                                                    // items.
                                                    WeekendsEvaluateActivity.adapter.clear();
                                                    WeekendsEvaluateActivity.evaluateList.clear();

                                                    int count = data.getData().size();
                                                    for (int i = 0; i < count; i++) {
                                                        try {
                                                            JSONObject jsonObject = new JSONObject(data.getData().get(i) + "");
                                                            Evaluate evaluate = (Evaluate) JsonUtil.parse(jsonObject + "", Evaluate.class);
                                                            // The reply array is stored back as raw JSON text,
                                                            // because setReply parses it again from a string. An
                                                            // item without this key throws, is logged and
                                                            // skipped, while the rest still load.
                                                            evaluate.setNewsReplyMutualList(jsonObject.getJSONArray("newsReplyMutualList").toString());
                                                            WeekendsEvaluateActivity.evaluateList.add(evaluate);
                                                        } catch (JSONException e) {
                                                            Logger.e(e.toString());
                                                        } catch (Exception e) {
                                                            Logger.e(e.toString());
                                                        }
                                                    }
                                                    // A single notify after the loop redraws the list
                                                    // once with all parsed items.
                                                    WeekendsEvaluateActivity.adapter.notifyDataSetChanged();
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
                                    // A network failure closes the dialog and shows a failure
                                    // toast, and the list is left unchanged.
                                    dialog.dissmiss();
                                    Toast.makeText(context, "删除失败！", Toast.LENGTH_SHORT).show();
                                }
                            });

                        }
                    });
                }
            });
        } else {
            // For other users' evaluations the reply icon replaces the delete icon, and tapping
            // starts a reply to the evaluation's author.
            ivReply.setVisibility(View.VISIBLE);
            ivDelete.setVisibility(View.GONE);
            llReply.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((WeekendsEvaluateActivity) context).searchId(evaluate.getOecmtId(), evaluate.getYulin());
                }
            });
        }
    }
}
