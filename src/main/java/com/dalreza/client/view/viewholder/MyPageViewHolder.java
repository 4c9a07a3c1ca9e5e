/*
 * Builds the "my page" profile panel: the constructor inflates the layout, and bindViews finds its
 * child views, fills them from values in SharedPreferencesManager, asks the server for the
 * impression status and wires click handlers that open other activities. The status request's
 * callback writes the status, title, img and url fields, and the impression row's click handler
 * reads them later, so a click that comes before the reply sees their defaults. initSour runs last
 * and fills up to three label rows. It takes names and backgrounds from the hosting Activity's
 * intent when both label extras are present, and from stored preferences otherwise.
 */
package com.dalreza.client.view.viewholder;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalreza.client.R;
import com.dalreza.client.activity.AboutTeamActivity;
import com.dalreza.client.activity.ImpressionContentActivity;
import com.dalreza.client.activity.InviteFriendsActivity;
import com.dalreza.client.activity.MyCardActivity;
import com.dalreza.client.activity.PersonAlbumActivity;
import com.dalreza.client.activity.PersonalDataActivity;
import com.dalreza.client.activity.SelectOccupationActivity;
import com.dalreza.client.activity.SetupActivity;
import com.dalreza.client.activity.SetupSignatureActivity;
import com.dalreza.client.activity.ShowLabelActivity;
import com.dalreza.client.activity.SuggestionAndFeedbackActivity;
import com.dalreza.client.activity.WeekendsActivitiesForMyListActivity;
import com.dalreza.client.database.SharedPreferencesManager;
import com.dalreza.client.im.callback.CustomCallback;
import com.dalreza.client.network.HttpManager;
import com.dalreza.client.network.result.JsonResult;
import com.dalreza.client.network.ErrorCode;
import com.dalreza.client.utils.ImageUtil;
import com.dalreza.client.utils.Logger;
import com.dalreza.client.utils.MD5Util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class MyPageViewHolder extends PartViewHolder {
    private RelativeLayout rl_Impression;
    private RelativeLayout rl_Card;
    private RelativeLayout rl_Album;
    private RelativeLayout rl_Weeks;
    private RelativeLayout rl_Occupation;
    private RelativeLayout rl_Mylabel;
    private RelativeLayout rl_Suggest;
    private RelativeLayout rl_Feedback;
    private RelativeLayout rl_Invite_friend;
    private RelativeLayout rl_About;
    private FrameLayout flUserImgBg;
    private LinearLayout llInstall;//设置
    private ImageView iv_UserIcon;
    public ImageView iv_UserSex;
    private TextView tv_UserName;
    private TextView tv_Status;
    public TextView tv_Occupation;
    private TextView tv_Suggest;
    private LinearLayout llOneLabel;
    private LinearLayout llTwoLabel;
    private LinearLayout llThreeLabel;
    private TextView tv_label1;
    private TextView tv_label2;
    private TextView tv_label3;
    private int gender = 1;
    /**
     * Impression application state from the server; 0 until a successful reply sets it. Values 0
     * to 3 pick the status text and the click behaviour.
     */
    private int status = 0;
    /**
     * The impressionUrl, title and imgurl fields are filled by the status callback and passed as
     * extras to ImpressionContentActivity only when status is 3.
     */
    private String impressionUrl = "";
    private String title = "";
    private String imgurl = "";

    /**
     * Label names and background resource ids read from preferences; entry i of each list belongs
     * to the same label.
     */
    private List<String> textlist;
    private List<Integer> bglist;

    /**
     * Inflating with a null parent means the root's own layout_ attributes are not applied until a
     * parent attaches it. The tag starts as false and becomes true in bindViews once the views are
     * filled.
     */
    public MyPageViewHolder(LayoutInflater inflater) {
        super(inflater);
        rootView = inflater.inflate(R.layout.view_mypage, null);
        rootView.setTag(false);
    }

    @Override
    protected View getRootView() {
        return rootView;
    }

    /**
     * Must run after the constructor, since every lookup goes through rootView; it ends with
     * initSour, which needs the label views it finds.
     */
    @Override
    protected void bindViews() {
        // New lists on each call, so the addAll in initSour never appends to labels from an
        // earlier bind.
        textlist = new ArrayList<String>();
        bglist = new ArrayList<Integer>();
        rl_Impression = (RelativeLayout) rootView.findViewById(R.id.rl_impression);
        rl_Card = (RelativeLayout) rootView.findViewById(R.id.rl_card);
        rl_Album = (RelativeLayout) rootView.findViewById(R.id.rl_album);
        rl_Weeks = (RelativeLayout) rootView.findViewById(R.id.rl_weeks);
        rl_Occupation = (RelativeLayout) rootView.findViewById(R.id.rl_occupation);
        rl_Mylabel = (RelativeLayout) rootView.findViewById(R.id.rl_mylabel);
        rl_Suggest = (RelativeLayout) rootView.findViewById(R.id.rl_suggest);
        rl_Feedback = (RelativeLayout) rootView.findViewById(R.id.rl_feedback);
        rl_Invite_friend = (RelativeLayout) rootView.findViewById(R.id.rl_invite_friend);
        rl_About = (RelativeLayout) rootView.findViewById(R.id.rl_about);


        flUserImgBg = (FrameLayout) rootView.findViewById(R.id.fl_Icon_bg);
        llInstall = (LinearLayout) rootView.findViewById(R.id.ll_install);

        iv_UserIcon = (ImageView) rootView.findViewById(R.id.iv_userIcon);
        // The avatar is drawn cropped to a circle from the stored icon url.
        String iconUrl = SharedPreferencesManager.getInstance().getString("usericon");
        ImageUtil.loadCircleImage(rootView.getContext(), iconUrl, iv_UserIcon);

        //性别(1:男,其他:女)
        iv_UserSex = (ImageView) rootView.findViewById(R.id.iv_userSex);
        // A stored sex of 1 picks the boy backgrounds and any other value, including 0, picks the
        // girl ones.
        int gender = SharedPreferencesManager.getInstance().getInt("sex");
        if (gender == 1) {
            flUserImgBg.setBackgroundResource(R.mipmap.icon_boy_bg);
            iv_UserSex.setBackgroundResource(R.mipmap.sex_bog);
        } else {
            flUserImgBg.setBackgroundResource(R.mipmap.icon_gril_bg);
            iv_UserSex.setBackgroundResource(R.mipmap.sex_gril);
        }

        tv_UserName = (TextView) rootView.findViewById(R.id.tv_userName);
        tv_UserName.setText(SharedPreferencesManager.getInstance().getString("username"));
        tv_Status = (TextView) rootView.findViewById(R.id.tv_status);

        tv_Occupation = (TextView) rootView.findViewById(R.id.tv_occupation);
        String occur = SharedPreferencesManager.getInstance().getString("occur");
        // An empty stored occupation shows "未设置" (not set) instead of a blank field.
        if (occur.equals("")) {
            occur = "未设置";
        }
        tv_Occupation.setText(occur);

        tv_Suggest = (TextView) rootView.findViewById(R.id.tv_suggest);
        String sign = SharedPreferencesManager.getInstance().getString("sign");
        tv_Suggest.setText(sign);
        llOneLabel = (LinearLayout) rootView.findViewById(R.id.ll_onelabel);
        llTwoLabel = (LinearLayout) rootView.findViewById(R.id.ll_twolabel);
        llThreeLabel = (LinearLayout) rootView.findViewById(R.id.ll_Threelabel);
        tv_label1 = (TextView) rootView.findViewById(R.id.tv_label1);
        tv_label2 = (TextView) rootView.findViewById(R.id.tv_label2);
        tv_label3 = (TextView) rootView.findViewById(R.id.tv_label3);

        // Marks the views as bound before the network request starts, so the flag does not depend
        // on the reply.
        rootView.setTag(true);

        // The cast keeps only the low 32 bits of the millisecond clock. The same int goes into the
        // ts parameter and into the sign hash, so the two always match.
        int timeStamp = (int) System.currentTimeMillis();
        HttpManager httpManager = HttpManager.getInstance();
        // HttpManager is a shared singleton, so its parameters are cleared first to keep values
        // from an earlier request out of this one.
        httpManager.clearParamMap();
        httpManager.setHeader("token", SharedPreferencesManager.getInstance().getString("token"));
        httpManager.addQueryParam("ts", timeStamp);
        // The sign parameter is the MD5 of the timestamp's decimal text followed by a constant
        // string.
        httpManager.addQueryParam("sign", MD5Util.MD5(timeStamp + "YOUR_SIGN_SALT"));
        httpManager.create().getImpressionStatus(httpManager.getQueryMap(), new CustomCallback<JsonResult>() {
            @Override
            public void success(JsonResult jsonResult, Response response) {
                super.success(jsonResult, response);
                // Replies with any other code are ignored, so the fields and the status text keep
                // their old values.
                if (jsonResult.getCode() == ErrorCode.SUCCESS_CODE) {
                    try {
                        // The data object is turned back into text and parsed again as JSON. If a
                        // key is missing, the keys read before it are still stored. For example,
                        // with no "url" the title, img and status are updated but impressionUrl
                        // stays as it was.
                        JSONObject jsonObject = new JSONObject(jsonResult.getData().toString());
                        title = jsonObject.getString("title").toString();
                        imgurl = jsonObject.getString("img").toString();
                        status = jsonObject.getInt("status");
                        impressionUrl = jsonObject.getString("url").toString();

                        // Maps 0 to "未申请" (not applied), 1 to "申请中" (applying) and 2 to "申请失败"
                        // (failed), and blanks the text for 3. Any other value leaves the text
                        // unchanged.
                        if (status == 0) {
                            tv_Status.setText("未申请");
                        } else if (status == 1) {
                            tv_Status.setText("申请中");
                        } else if (status == 2) {
                            tv_Status.setText("申请失败");
                        } else if (status == 3) {
                            tv_Status.setText("");
                        }

                    } catch (JSONException e) {
                        // Parse errors are only logged; the screen keeps whatever it showed
                        // before.
                        Logger.e(e.toString());
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // A failed request leaves status at its previous value, 0 on first load, so the
                // impression row keeps showing the "not applied" toast.
                super.failure(error);
                Logger.e(error.toString());
            }
        });
        /**
         * 点击事件
         */

        //遇邻印象页面
        rl_Impression.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Statuses 0 to 2 only show a toast. Only status 3 opens the content page, and any
                // other value makes a click do nothing.
                if (status == 0) {
                    Toast.makeText(rootView.getContext(), "您还没有申请遇邻印象哦！", Toast.LENGTH_SHORT).show();
                } else if (status == 1) {
                    Toast.makeText(rootView.getContext(), "遇邻印象正在编辑中哦！敬请期待！", Toast.LENGTH_SHORT).show();
                } else if (status == 2) {
                    Toast.makeText(rootView.getContext(), "您申请遇邻印象失败哦！去重新申请一次吧！", Toast.LENGTH_SHORT).show();
                } else if (status == 3) {
                    Intent intent = new Intent(rootView.getContext(), ImpressionContentActivity.class);
                    // The isfromMypage flag lets ImpressionContentActivity know it was opened from
                    // this panel.
                    intent.putExtra("isfromMypage", true);
                    intent.putExtra("title", title);
                    intent.putExtra("img", imgurl);
                    intent.putExtra("url", impressionUrl);
                    rootView.getContext().startActivity(intent);
                }

            }
        });

        //设置
        llInstall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each navigation handler uses the root view's context, which initSour requires to
                // be an Activity, so no new-task flag is needed.
                Intent intent = new Intent(rootView.getContext(), SetupActivity.class);
                rootView.getContext().startActivity(intent);
            }
        });

        //个人页面
        iv_UserIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the avatar image, not a row, opens the personal data screen.
                Intent intent = new Intent(rootView.getContext(), PersonalDataActivity.class);
                rootView.getContext().startActivity(intent);
            }
        });

        //我的名片
        rl_Card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(rootView.getContext(), MyCardActivity.class);
                rootView.getContext().startActivity(intent);
            }
        });


        //个人相册
        rl_Album.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(rootView.getContext(), PersonAlbumActivity.class);
                rootView.getContext().startActivity(intent);
            }
        });

        //我的周末活动
        rl_Weeks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(rootView.getContext(), WeekendsActivitiesForMyListActivity.class);
                rootView.getContext().startActivity(intent);
            }
        });

        //设置职业
        rl_Occupation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(rootView.getContext(), SelectOccupationActivity.class);
                rootView.getContext().startActivity(intent);
            }
        });

        //我的标签
        rl_Mylabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(rootView.getContext(), ShowLabelActivity.class);
                rootView.getContext().startActivity(intent);
            }
        });

        //设置签名
        rl_Suggest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(rootView.getContext(), SetupSignatureActivity.class);
                rootView.getContext().startActivity(intent);
            }
        });

        //建议反馈
        rl_Feedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(rootView.getContext(), SuggestionAndFeedbackActivity.class);
                rootView.getContext().startActivity(intent);
            }
        });

        //邀请好友
        rl_Invite_friend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(rootView.getContext(), InviteFriendsActivity.class);
                rootView.getContext().startActivity(intent);
            }
        });

        //关于团队
        rl_About.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(rootView.getContext(), AboutTeamActivity.class);
                rootView.getContext().startActivity(intent);
            }
        });
        // Called last because it writes into the label views found above.
        initSour();

    }

    /**
     * Leaves every view and field as it is; a later bindViews rebuilds the lists and refreshes the
     * values.
     */
    @Override
    public void resetView() {

    }

    private void initSour() {
        // Casts the inflater's context to Activity, so this holder must be created from an
        // Activity context or a ClassCastException is thrown.
        boolean isname = ((Activity) rootView.getContext()).getIntent().hasExtra("labelName");
        boolean isbg = ((Activity) rootView.getContext()).getIntent().hasExtra("labelBg");

        // Intent extras win only when both the name list and the background list are present; if
        // either one is missing, the stored preference lists are used.
        if (isname && isbg) {
            ArrayList<String> labelname = ((Activity) rootView.getContext()).getIntent().getStringArrayListExtra("labelName");
            // The background list must have at least as many entries as the name list, since entry
            // i of each is read together.
            ArrayList<Integer> labelbg = ((Activity) rootView.getContext()).getIntent().getIntegerArrayListExtra("labelBg");
            // Only sizes 0 to 3 are handled. A list of four or more names changes no label view,
            // so rows keep their layout defaults.
            if (labelname.size() == 0) {
                llOneLabel.setVisibility(View.GONE);
                llTwoLabel.setVisibility(View.GONE);
                llThreeLabel.setVisibility(View.GONE);
            } else if (labelname.size() == 1) {
                llOneLabel.setVisibility(View.VISIBLE);

                // Runs once, putting the only label in the first row. Rows two and three keep
                // whatever visibility they had.
                for (int i = 0; i < labelname.size(); i++) {
                    llOneLabel.setBackgroundResource(labelbg.get(i));
                    tv_label1.setText(labelname.get(i));
                }
            } else if (labelname.size() == 2) {
                llOneLabel.setVisibility(View.VISIBLE);
                llTwoLabel.setVisibility(View.VISIBLE);
                // With two names, index 0 fills row one and index 1 fills row two; row three is
                // not hidden here.
                for (int i = 0; i < labelname.size(); i++) {
                    if (i == 0) {
                        llOneLabel.setBackgroundResource(labelbg.get(i));
                        tv_label1.setText(labelname.get(i));
                    } else if (i == 1) {
                        llTwoLabel.setBackgroundResource(labelbg.get(i));
                        tv_label2.setText(labelname.get(i));
                    }
                }
            } else if (labelname.size() == 3) {
                llOneLabel.setVisibility(View.VISIBLE);
                llTwoLabel.setVisibility(View.VISIBLE);
                llThreeLabel.setVisibility(View.VISIBLE);

                // The loop and the index checks place name and background i into row i plus one,
                // for example index 2 into the third row.
                for (int i = 0; i < labelname.size(); i++) {
                    if (i == 0) {
                        llOneLabel.setBackgroundResource(labelbg.get(i));
                        tv_label1.setText(labelname.get(i));
                    } else if (i == 1) {
                        llTwoLabel.setBackgroundResource(labelbg.get(i));
                        tv_label2.setText(labelname.get(i));
                    } else if (i == 2) {
                        llThreeLabel.setBackgroundResource(labelbg.get(i));
                        tv_label3.setText(labelname.get(i));
                    }
                }
            }

        } else {
            // Fallback path: with stored labels ["a","b"] and backgrounds [r1,r2], textlist has
            // size 2, so rows one and two show "a" on r1 and "b" on r2.
            textlist.addAll(SharedPreferencesManager.getInstance().getListString("label"));
            bglist.addAll(SharedPreferencesManager.getInstance().getListInt("labelbg"));
            // Same row rules as the intent path: an empty list hides all three rows, and more than
            // three shows nothing new.
            if (textlist.size() == 0) {
                llOneLabel.setVisibility(View.GONE);
                llTwoLabel.setVisibility(View.GONE);
                llThreeLabel.setVisibility(View.GONE);
            } else if (textlist.size() == 1) {
                llOneLabel.setVisibility(View.VISIBLE);

                for (int i = 0; i < textlist.size(); i++) {
                    llOneLabel.setBackgroundResource(bglist.get(i));
                    tv_label1.setText(textlist.get(i));
                }
            } else if (textlist.size() == 2) {
                llOneLabel.setVisibility(View.VISIBLE);
                llTwoLabel.setVisibility(View.VISIBLE);
                for (int i = 0; i < textlist.size(); i++) {
                    if (i == 0) {
                        llOneLabel.setBackgroundResource(bglist.get(i));
                        tv_label1.setText(textlist.get(i));
                    } else if (i == 1) {
                        llTwoLabel.setBackgroundResource(bglist.get(i));
                        tv_label2.setText(textlist.get(i));
                    }
                }
            } else if (textlist.size() == 3) {
                llOneLabel.setVisibility(View.VISIBLE);
                llTwoLabel.setVisibility(View.VISIBLE);
                llThreeLabel.setVisibility(View.VISIBLE);

                // Index 0, 1 and 2 go to rows one, two and three; each row's background comes from
                // the matching bglist entry.
                for (int i = 0; i < textlist.size(); i++) {
                    if (i == 0) {
                        llOneLabel.setBackgroundResource(bglist.get(i));
                        tv_label1.setText(textlist.get(i));
                    } else if (i == 1) {
                        llTwoLabel.setBackgroundResource(bglist.get(i));
                        tv_label2.setText(textlist.get(i));
                    } else if (i == 2) {
                        llThreeLabel.setBackgroundResource(bglist.get(i));
                        tv_label3.setText(textlist.get(i));
                    }
                }
            }
        }
    }
}
