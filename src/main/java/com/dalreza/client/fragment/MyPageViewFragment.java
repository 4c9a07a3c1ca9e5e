/*
 * Shows the signed-in user's profile page. The header, name, gender icon, follow and fan counts
 * and the optional age, constellation, emotional state and occur rows are filled from values in
 * SharedPreferencesManager. Up to two of the user's forum cards are fetched over HTTP and shown
 * below. onCreateView binds the views, registers for events, fills the profile, starts the card
 * request and wires click handlers; onDestroy clears the bindings and unregisters. A profile
 * change event rereads the stored values, forum type and delete events refetch the cards, and an
 * attention event refetches the friend list to update the follow count.
 */
package com.dalreza.client.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dalreza.client.R;
import com.dalreza.client.activity.AttentionFriendActivity;
import com.dalreza.client.activity.ForumDetailActivity;
import com.dalreza.client.activity.MyCardActivity;
import com.dalreza.client.activity.SuggestionAndFeedbackActivity;
import com.dalreza.client.activity.UserInfoActivity;
import com.dalreza.client.activity.UserSettingActivity;
import com.dalreza.client.database.SharedPreferencesManager;
import com.dalreza.client.eventbus.EventBusHelper;
import com.dalreza.client.eventbus.event.AddAttentionEvent;
import com.dalreza.client.eventbus.event.DeleteForumCardEvent;
import com.dalreza.client.eventbus.event.ForumTypeEvent;
import com.dalreza.client.eventbus.event.FragChangePersonMsgEvent;
import com.dalreza.client.im.callback.CustomCallback;
import com.dalreza.client.model.Forum;
import com.dalreza.client.network.HttpManager;
import com.dalreza.client.network.result.JsonArrayResult;
import com.dalreza.client.network.ErrorCode;
import com.dalreza.client.utils.ActivityUtil;
import com.dalreza.client.utils.ImageUtil;
import com.dalreza.client.utils.JsonUtil;
import com.dalreza.client.utils.Logger;
import com.dalreza.client.utils.MD5Util;
import com.dalreza.client.utils.SmileUtils;
import com.dalreza.client.utils.ViewUtil;
import com.dalreza.client.view.widget.RippleView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * @Title 个人主页
 */
public class MyPageViewFragment extends BaseFragment {

    @InjectView(R.id.rv_setting)
    protected RippleView rvSetting;
    @InjectView(R.id.rv_accountMsg)
    protected RippleView rvAccountMsg;

    //基本信息
    @InjectView(R.id.iv_header)
    protected ImageView ivHeader;
    @InjectView(R.id.tv_name)
    protected TextView tvName;
    @InjectView(R.id.iv_gender)
    protected ImageView ivGender;
    @InjectView(R.id.tv_age)
    protected TextView tvAge;
    @InjectView(R.id.tv_constellation)
    protected TextView tvConstellation;
    @InjectView(R.id.tv_status)
    protected TextView tvStatus;
    @InjectView(R.id.tv_occur)
    protected TextView tvOccur;

    //粉丝及关注
    @InjectView(R.id.ll_fans)
    protected LinearLayout llFans;
    @InjectView(R.id.tv_fans_count)
    protected TextView tvFansCount;
    @InjectView(R.id.ll_follow)
    protected LinearLayout llFollow;
    @InjectView(R.id.tv_follow_count)
    protected TextView tvFollowCount;

    //我的名片
    @InjectView(R.id.rv_Card)
    protected RippleView rvCard;
    @InjectView(R.id.iv_post_triangle)
    protected ImageView ivPost;
    @InjectView(R.id.ll_card)
    protected LinearLayout llCard;
    @InjectView(R.id.rv_first_card)
    protected RippleView rvFirCard;
    @InjectView(R.id.tv_first_title)
    protected TextView tvFirTitle;
    @InjectView(R.id.sdv_first)
    protected SimpleDraweeView sdvFirImg;

    @InjectView(R.id.rv_second_card)
    protected RippleView rvSecCard;
    @InjectView(R.id.tv_second_title)
    protected TextView tvSecTitle;
    @InjectView(R.id.sdv_second)
    protected SimpleDraweeView sdvSecImg;

    @InjectView(R.id.rv_Feedback)
    protected RippleView rvFeedback;

    //个人信息部分
    @InjectView(R.id.rvAge)
    protected RippleView rvAge;
    @InjectView(R.id.rvConstellation)
    protected RippleView rvConstellation;
    @InjectView(R.id.rvEmotionalState)
    protected RippleView rvEmotionalState;
    @InjectView(R.id.rvOccur)
    protected RippleView rvOccur;

    /**
     * Holds the cards from the latest successful response. It is cleared and refilled on each
     * fetch, and the card click handlers read it at the moment of the click.
     */
    private List<Forum> forumList;
    /**
     * Requests the first page with two entries per page. setForumData lays out zero, one or two
     * cards.
     */
    private int page = 1;
    private int pageSize = 2;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_mypageview, container, false);
        // Must run before any view field is used below.
        ButterKnife.inject(this, view);
        // Initialised here, before the getInstance calls that follow in this method.
        SharedPreferencesManager.init(getActivity());
        // Subscribes the onEventMainThread handlers below; onDestroy unregisters them.
        new EventBusHelper().register(this);
        // Created before setCardData so the response callback has a list to clear and fill.
        forumList = new ArrayList<>();

        ImageUtil.loadCircleImage(getActivity(), SharedPreferencesManager.getInstance().getString("usericon"), ivHeader);
        tvName.setText(SharedPreferencesManager.getInstance().getString("username"));
        // The "" prefix turns the int into text. Passing the int directly to setText would be read
        // as a string resource id.
        tvFollowCount.setText("" + SharedPreferencesManager.getInstance().getInt("attentionCount"));
        tvFansCount.setText("" + SharedPreferencesManager.getInstance().getInt("fansCount"));
        // Only 2 selects the female icon; 1 and every other value fall back to the male icon.
        if ((SharedPreferencesManager.getInstance().getInt("sex")) == 1) {
            ivGender.setBackgroundResource(R.mipmap.profile_male);
        } else if ((SharedPreferencesManager.getInstance().getInt("sex")) == 2) {
            ivGender.setBackgroundResource(R.mipmap.profile_female);
        } else {
            ivGender.setBackgroundResource(R.mipmap.profile_male);
        }

        // An empty stored occur value hides its row; otherwise the row is shown with that text.
        if (SharedPreferencesManager.getInstance().getString("occur").equals("")) {
            rvOccur.setVisibility(View.GONE);
        } else {
            rvOccur.setVisibility(View.VISIBLE);
            tvOccur.setText(SharedPreferencesManager.getInstance().getString("occur"));
        }

        // An age of 0 hides the row. For example, 25 is shown as 25 followed by the age suffix.
        if (SharedPreferencesManager.getInstance().getInt("age") == 0) {
            rvAge.setVisibility(View.GONE);
        } else {
            rvAge.setVisibility(View.VISIBLE);
            tvAge.setText(SharedPreferencesManager.getInstance().getInt("age") + "岁");
        }

        if (SharedPreferencesManager.getInstance().getString("constellation").equals("")) {
            rvConstellation.setVisibility(View.GONE);
        } else {
            rvConstellation.setVisibility(View.VISIBLE);
            tvConstellation.setText(SharedPreferencesManager.getInstance().getString("constellation"));
        }

        // emotionStage values 1 and 2 each show a fixed status label; any other value hides the
        // row.
        if (SharedPreferencesManager.getInstance().getInt("emotionStage") == 1) {
            rvEmotionalState.setVisibility(View.VISIBLE);
            tvStatus.setText("单身");
        } else if (SharedPreferencesManager.getInstance().getInt("emotionStage") == 2) {
            rvEmotionalState.setVisibility(View.VISIBLE);
            tvStatus.setText("热恋");
        } else {
            rvEmotionalState.setVisibility(View.GONE);
        }

        // Starts the asynchronous card fetch. The result arrives later through the callback, which
        // checks llCard in case the view has been reset by then.
        setCardData();
        pressEvent();
        return view;
    }

    private void setCardData() {
        // HttpManager is a shared instance; getAttentionedCount uses the same object and the same
        // clear-then-add sequence.
        final HttpManager manager = HttpManager.getInstance();
        // Narrows the millisecond clock to int, keeping only its low 32 bits, so ts may be
        // negative. The same int is both sent and signed, so the two values agree.
        int ts = (int) System.currentTimeMillis();
        // Clears parameters left by earlier requests on the shared manager before this request's
        // parameters are added.
        manager.clearParamMap();
        manager.setHeader("token", SharedPreferencesManager.getInstance().getString("token"));
        manager.addQueryParam("yulin", SharedPreferencesManager.getInstance().getString("yulin"));
        manager.addQueryParam("page", page);
        manager.addQueryParam("pageSize", pageSize);
        manager.addQueryParam("ts", ts);
        // The sign is the MD5 of yulin, page, pageSize and ts joined as text, followed by a fixed
        // suffix. For yulin "u1", page 1, pageSize 2 and ts 1000, the hashed input begins
        // "u1121000".
        manager.addQueryParam("sign", MD5Util.MD5(
                SharedPreferencesManager.getInstance().getString("yulin") + page + pageSize + ts + "YOUR_SIGN_SECRET"
        ));
        manager.create().getMyCard(manager.getQueryMap(), new CustomCallback<JsonArrayResult>() {
            @Override
            public void success(JsonArrayResult data, Response response) {
                super.success(data, response);
                // Replaces the previous cards instead of appending, so a refetch after a delete or
                // type event shows only the latest result.
                forumList.clear();
                int length = data.getData().size();
                for (int i = 0; i < length; i++) {
                    try {
                        // Each element is re-serialised and parsed into a Forum. Its imgs array is
                        // then stored back on the Forum as a JSON string, which
                        // setForumTitleAndImg parses again.
                        JSONObject jsonObject = new JSONObject(data.getData().get(i).toString());
                        Forum forum = (Forum) JsonUtil.parse(jsonObject.toString(), Forum.class);
                        forum.setImgs(jsonObject.getJSONArray("imgs").toString());
                        forumList.add(forum);
                    } catch (JSONException e) {
                        // A malformed entry is logged and skipped, so the list can end up shorter
                        // than the response data.
                        Logger.e(e.toString());
                    } catch (Exception e) {
                        Logger.e(e.toString());
                    }
                }
                // ButterKnife.reset in onDestroy sets llCard to null. A response that arrives
                // after that skips the layout work.
                if (llCard != null) {
                    setForumData(forumList);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                super.failure(error);
                // Failures are only logged, and the card area is left unchanged.
                Logger.e(error.toString());
            }
        });
    }

    /**
     * Repeats the profile part of onCreateView from the stored values. Whatever posts this event
     * must therefore have written the new values to SharedPreferencesManager first.
     */
    public void onEventMainThread(FragChangePersonMsgEvent event) {
        ImageUtil.loadCircleImage(getActivity(), SharedPreferencesManager.getInstance().getString("usericon"), ivHeader);
        tvName.setText(SharedPreferencesManager.getInstance().getString("username"));
        tvFollowCount.setText("" + SharedPreferencesManager.getInstance().getInt("attentionCount"));
        if ((SharedPreferencesManager.getInstance().getInt("sex")) == 1) {
            ivGender.setBackgroundResource(R.mipmap.profile_male);
        } else if ((SharedPreferencesManager.getInstance().getInt("sex")) == 2) {
            ivGender.setBackgroundResource(R.mipmap.profile_female);
        } else {
            ivGender.setBackgroundResource(R.mipmap.profile_male);
        }

        if (SharedPreferencesManager.getInstance().getString("occur").equals("")) {
            rvOccur.setVisibility(View.GONE);
        } else {
            rvOccur.setVisibility(View.VISIBLE);
            tvOccur.setText(SharedPreferencesManager.getInstance().getString("occur"));
        }

        if (SharedPreferencesManager.getInstance().getInt("age") == 0) {
            rvAge.setVisibility(View.GONE);
        } else {
            rvAge.setVisibility(View.VISIBLE);
            tvAge.setText(SharedPreferencesManager.getInstance().getInt("age") + "岁");
        }

        if (SharedPreferencesManager.getInstance().getString("constellation").equals("")) {
            rvConstellation.setVisibility(View.GONE);
        } else {
            rvConstellation.setVisibility(View.VISIBLE);
            tvConstellation.setText(SharedPreferencesManager.getInstance().getString("constellation"));
        }

        if (SharedPreferencesManager.getInstance().getInt("emotionStage") == 1) {
            rvEmotionalState.setVisibility(View.VISIBLE);
            tvStatus.setText("单身");
        } else if (SharedPreferencesManager.getInstance().getInt("emotionStage") == 2) {
            rvEmotionalState.setVisibility(View.VISIBLE);
            tvStatus.setText("热恋");
        } else {
            rvEmotionalState.setVisibility(View.GONE);
        }
    }

    /**
     * Refetches the cards with the same page and pageSize.
     */
    public void onEventMainThread(ForumTypeEvent event) {
        setCardData();
    }

    /**
     * A deleted card disappears by refetching the cards, not by editing forumList locally.
     */
    public void onEventMainThread(DeleteForumCardEvent event) {
        setCardData();
    }

    /**
     * Refreshes the follow count from the server's friend list.
     */
    public void onEventMainThread(AddAttentionEvent event) {
        getAttentionedCount();
    }

    //获取关注总数
    public void getAttentionedCount() {
        // Uses the same shared manager as setCardData, cleared first for the same reason.
        final HttpManager manager = HttpManager.getInstance();
        // Here ts is in whole seconds.
        int ts = (int) (System.currentTimeMillis() / 1000);
        manager.clearParamMap();
        manager.addQueryParam("yulin", SharedPreferencesManager.getInstance().getString("yulin"));
        manager.addQueryParam("ts", ts);
        // Signed like the card request but without the page fields: the MD5 of yulin and ts joined
        // as text, followed by the same suffix.
        manager.addQueryParam("sign", MD5Util.MD5(SharedPreferencesManager.getInstance().getString("yulin")
                + ts + "YOUR_SIGN_SECRET"));
        manager.create().getFriendList(manager.getQueryMap(), new CustomCallback<JsonArrayResult>() {
            @Override
            public void success(JsonArrayResult data, Response response) {
                super.success(data, response);
                // Only a response whose code equals ErrorCode.SUCCESS_CODE updates the count;
                // other codes are ignored without any message.
                if (data.getCode() == ErrorCode.SUCCESS_CODE) {
                    try {
                        // The count is the size of the returned list. It is stored under
                        // attentionCount so onCreateView and the profile change handler show the
                        // same number; for example, a list of 7 friends shows 7.
                        SharedPreferencesManager.getInstance().putInt("attentionCount", data.getData().size());
                        // tvFollowCount is not null-checked. If the views have been reset, the
                        // exception is caught below, after the stored count has already been
                        // written.
                        tvFollowCount.setText("" + data.getData().size());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                super.failure(error);
                Logger.e(error.toString());
            }
        });
    }

    /**
     * Called once from onCreateView after binding. The header and follow views use plain click
     * listeners, while the RippleView rows act in onComplete, after their ripple finishes.
     */
    private void pressEvent() {
        ivHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the photo sheet dialog from ViewUtil against the hosting activity.
                ViewUtil.creatSheetPhotoDialog(getActivity());
            }
        });
        llFollow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtil.gotoActivityWithoutBundle(getActivity(), AttentionFriendActivity.class);
                // Each navigation is followed by the same pair of transition animations.
                getActivity().overridePendingTransition(R.anim.activity_right_in, R.anim.activity_left_out);
            }
        });
        rvSetting.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                ActivityUtil.gotoActivityWithoutBundle(getActivity(), UserSettingActivity.class);
                getActivity().overridePendingTransition(R.anim.activity_right_in, R.anim.activity_left_out);
            }
        });
        rvAccountMsg.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                ActivityUtil.gotoActivityWithoutBundle(getActivity(), UserInfoActivity.class);
                getActivity().overridePendingTransition(R.anim.activity_right_in, R.anim.activity_left_out);
            }
        });
        rvCard.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                ActivityUtil.gotoActivityWithoutBundle(getActivity(), MyCardActivity.class);
                getActivity().overridePendingTransition(R.anim.activity_right_in, R.anim.activity_left_out);
            }
        });

        rvFeedback.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                ActivityUtil.gotoActivityWithoutBundle(getActivity(), SuggestionAndFeedbackActivity.class);
                getActivity().overridePendingTransition(R.anim.activity_right_in, R.anim.activity_left_out);
            }
        });
    }

    /**
     * Shows one card row per list entry, up to two. An empty list hides the whole card area,
     * including ivPost.
     */
    private void setForumData(final List<Forum> forumList) {
        if (forumList.size() == 0) {
            llCard.setVisibility(View.GONE);
            ivPost.setVisibility(View.GONE);
            rvFirCard.setVisibility(View.GONE);
            rvSecCard.setVisibility(View.GONE);
        } else if (forumList.size() == 1) {
            llCard.setVisibility(View.VISIBLE);
            ivPost.setVisibility(View.VISIBLE);
            rvFirCard.setVisibility(View.VISIBLE);
            rvSecCard.setVisibility(View.GONE);
            // With one card, only the first row is filled and shown.
            setForumTitleAndImg(forumList, 0, tvFirTitle, sdvFirImg);
        } else if (forumList.size() == 2) {
            llCard.setVisibility(View.VISIBLE);
            ivPost.setVisibility(View.VISIBLE);
            rvFirCard.setVisibility(View.VISIBLE);
            rvSecCard.setVisibility(View.VISIBLE);
            setForumTitleAndImg(forumList, 0, tvFirTitle, sdvFirImg);
            // With two cards, both rows are filled in list order.
            setForumTitleAndImg(forumList, 1, tvSecTitle, sdvSecImg);
        }

        // Listeners are attached on every call regardless of the count, replacing earlier ones.
        // The list passed in is the forumList field itself, so a click reads whatever the field
        // holds at that moment.
        rvFirCard.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                Intent intent = new Intent(getActivity(), ForumDetailActivity.class);
                // Forum is cast to Serializable so it can be put into the intent extras under the
                // key forum.
                intent.putExtra("forum", (Serializable) forumList.get(0));
                getActivity().startActivity(intent);
            }
        });
        rvSecCard.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                Intent intent1 = new Intent(getActivity(), ForumDetailActivity.class);
                intent1.putExtra("forum", (Serializable) forumList.get(1));
                getActivity().startActivity(intent1);
            }
        });
    }

    private void setForumTitleAndImg(final List<Forum> forumList, int position, TextView tvTitle, SimpleDraweeView sdvImg) {
        // The title goes through SmileUtils into a Spannable, which is set with the SPANNABLE
        // buffer type so the view keeps it as spannable text.
        Spannable span = SmileUtils.getSmiledText(getContext(), forumList.get(position).getTitle());
        tvTitle.setText(span, TextView.BufferType.SPANNABLE);
        String jsonData = forumList.get(position).getImgs();
        JSONArray josnArr;
        try {
            josnArr = new JSONArray(jsonData);

            List<String> jsonUrl = new ArrayList<>();
            // Collects originalImg from every element, though only the first is shown. For
            // example, [{originalImg:a.jpg},{originalImg:b.jpg}] sets a.jpg.
            for (int j = 0; j < josnArr.length(); j++) {
                JSONObject jo = new JSONObject(josnArr.get(j).toString());
                String imgUrl = (String) jo.get("originalImg");
                jsonUrl.add(imgUrl);
            }
            // An empty array leaves the image view as it was.
            if (josnArr.length() != 0) {
                sdvImg.setImageURI(jsonUrl.get(0));
            }
        } catch (JSONException e) {
            // Invalid imgs JSON, or an element without an originalImg key, is printed and the
            // image is skipped. The title was already set above.
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the view bindings before unregistering. A request still in flight can complete
        // after this, which is why the card callback checks llCard.
        ButterKnife.reset(this);
        new EventBusHelper().unregister(this);
    }
}
