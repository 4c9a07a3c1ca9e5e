/*
 * Shows the user's own profile page (avatar, name, occupation, signature, sex icon and up to three
 * coloured labels) above a set of rows that each open another screen. onCreateView inflates
 * frag_mypage, binds the view fields, reads the profile from SharedPreferencesManager and then
 * wires the click handlers through pressEvent. The fragment also registers itself with the event
 * helper, and two onEventMainThread handlers refresh the page later: one rereads the profile from
 * preferences, the other replaces the labels with those carried by the event. onDestroy clears the
 * bound views and then unregisters.
 */
package com.dalreza.client.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.dalreza.client.R;
import com.dalreza.client.activity.AboutTeamActivity;
import com.dalreza.client.activity.AttentionFriendActivity;
import com.dalreza.client.activity.ImpressionContentActivity;
import com.dalreza.client.activity.InviteFriendsActivity;
import com.dalreza.client.activity.MyCardActivity;
import com.dalreza.client.activity.PersonalDataActivity;
import com.dalreza.client.activity.SelectOccupationActivity;
import com.dalreza.client.activity.SetupActivity;
import com.dalreza.client.activity.SetupSignatureActivity;
import com.dalreza.client.activity.ShowLabelActivity;
import com.dalreza.client.activity.SuggestionAndFeedbackActivity;
import com.dalreza.client.activity.WeekendsActivitiesForMyListActivity;
import com.dalreza.client.database.SharedPreferencesManager;
import com.dalreza.client.eventbus.EventBusHelper;
import com.dalreza.client.eventbus.event.ChangeLabelEvent;
import com.dalreza.client.eventbus.event.FragChangePersonMsgEvent;
import com.dalreza.client.utils.ActivityUtil;
import com.dalreza.client.utils.ImageUtil;
import com.dalreza.client.view.widget.MaterialRippleLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：我的主界面
 */
public class MyPageFragment extends BaseFragment {

    /**
     * Each MaterialRippleLayout is a tappable row; pressEvent gives all twelve a click listener,
     * and eleven of them simply start another activity.
     */
    @InjectView(R.id.mrlTop)
    protected MaterialRippleLayout mrlTop;
    @InjectView(R.id.mrlAttention)
    protected MaterialRippleLayout mrlAttention;
    @InjectView(R.id.mrlCard)
    protected MaterialRippleLayout mrlCard;
    @InjectView(R.id.mrlActivity)
    protected MaterialRippleLayout mrlActivity;
    @InjectView(R.id.mrlImpression)
    protected MaterialRippleLayout mrlImpression;
    @InjectView(R.id.mrlOccur)
    protected MaterialRippleLayout mrlOccur;
    @InjectView(R.id.mrlLabel)
    protected MaterialRippleLayout mrlLabel;
    @InjectView(R.id.mrlSign)
    protected MaterialRippleLayout mrlSign;
    @InjectView(R.id.mrlOpinion)
    protected MaterialRippleLayout mrlOpinion;
    @InjectView(R.id.mrlShare)
    protected MaterialRippleLayout mrlShare;
    @InjectView(R.id.mrlAbout)
    protected MaterialRippleLayout mrlAbout;
    @InjectView(R.id.mrlSetup)
    protected MaterialRippleLayout mrlSetup;
    /**
     * The header views below are rewritten both in onCreateView and whenever a
     * FragChangePersonMsgEvent arrives.
     */
    @InjectView(R.id.iv_header)
    protected ImageView ivHeader;
    @InjectView(R.id.tv_name)
    protected TextView tvName;
    @InjectView(R.id.iv_sex)
    protected ImageView ivSex;
    @InjectView(R.id.tv_occur)
    protected TextView tvOccur;
    @InjectView(R.id.tv_sign)
    protected TextView tvSign;
    /**
     * The three label rows are shown or hidden by label count; each row's background comes from
     * labelBgList and its text view's text from labelTextList at the same index.
     */
    @InjectView(R.id.ll_onelabel)
    protected LinearLayout llFirLabel;
    @InjectView(R.id.ll_twolabel)
    protected LinearLayout llSecLabel;
    @InjectView(R.id.ll_threelabel)
    protected LinearLayout llThrLabel;
    @InjectView(R.id.tv_label1)
    protected TextView tvFirLabel;
    @InjectView(R.id.tv_label2)
    protected TextView tvSecLabel;
    @InjectView(R.id.tv_label3)
    protected TextView tvThrLabel;
    /**
     * Label texts in display order, index 0 going to the first row; filled from the "label"
     * preference on creation and replaced from each ChangeLabelEvent afterwards.
     */
    private List<String> labelTextList;
    /**
     * Background drawable resource ids paired by index with labelTextList and applied with
     * setBackgroundResource, so each entry must be a valid resource id and the list needs an entry
     * for every shown label.
     */
    private List<Integer> labelBgList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //绑定Fragment
        View view = inflater.inflate(R.layout.frag_mypage, container, false);
        // Has to run before any view field below is used, since until then every one of them is
        // null.
        ButterKnife.inject(this, view);
        //初始化SharePreference
        SharedPreferencesManager.init(getActivity());
        //初始化EventBus
        new EventBusHelper().register(this);
        //初始化List
        labelTextList = new ArrayList<>();
        labelBgList = new ArrayList<>();
        //显示用户信息
        labelTextList.clear();
        labelBgList.clear();
        // SharedPreferencesManager.init(getActivity()) runs earlier in this method, before this
        // first getInstance() call; the "usericon" value is loaded as a circular image into
        // ivHeader.
        ImageUtil.loadCircleImage(getActivity(), SharedPreferencesManager.getInstance().getString("usericon"), ivHeader);
        tvName.setText(SharedPreferencesManager.getInstance().getString("username"));
        tvOccur.setText(SharedPreferencesManager.getInstance().getString("occur"));
        tvSign.setText(SharedPreferencesManager.getInstance().getString("sign"));
        // Only a stored sex of 2 shows sex_gril; 1 and every other value, for example 0, show
        // sex_boy.
        if (SharedPreferencesManager.getInstance().getInt("sex") == 1) {
            ivSex.setBackgroundResource(R.mipmap.sex_boy);
        } else if (SharedPreferencesManager.getInstance().getInt("sex") == 2) {
            ivSex.setBackgroundResource(R.mipmap.sex_gril);
        } else {
            ivSex.setBackgroundResource(R.mipmap.sex_boy);
        }
        // Both stored lists are appended in order, so index p in one matches index p in the other
        // when the rows are filled below.
        labelTextList.addAll(SharedPreferencesManager.getInstance().getListString("label"));
        labelBgList.addAll(SharedPreferencesManager.getInstance().getListInt("labelbg"));
        // Visibility follows the count: 0 hides all three rows, 1 shows only the first, 2 the
        // first two, 3 all of them; a list of four or more matches no branch, so this block
        // changes no row.
        if (labelTextList.size() == 0) {
            llFirLabel.setVisibility(View.GONE);
            llSecLabel.setVisibility(View.GONE);
            llThrLabel.setVisibility(View.GONE);
        } else if (labelTextList.size() == 1) {
            llFirLabel.setVisibility(View.VISIBLE);
            llSecLabel.setVisibility(View.GONE);
            llThrLabel.setVisibility(View.GONE);
            // With one label the loop runs once with p = 0, putting labelBgList.get(0) and
            // labelTextList.get(0) into the first row.
            for (int p = 0; p < labelTextList.size(); p++) {
                llFirLabel.setBackgroundResource(labelBgList.get(p));
                tvFirLabel.setText(labelTextList.get(p));
            }
        } else if (labelTextList.size() == 2) {
            llFirLabel.setVisibility(View.VISIBLE);
            llSecLabel.setVisibility(View.VISIBLE);
            llThrLabel.setVisibility(View.GONE);
            // p selects the row: for labels [a, b], p = 0 fills the first row with a and p = 1
            // fills the second with b, using labelBgList.get(1) as its background.
            for (int p = 0; p < labelTextList.size(); p++) {
                if (p == 0) {
                    llFirLabel.setBackgroundResource(labelBgList.get(p));
                    tvFirLabel.setText(labelTextList.get(p));
                } else if (p == 1) {
                    llSecLabel.setBackgroundResource(labelBgList.get(p));
                    tvSecLabel.setText(labelTextList.get(p));
                }
            }
        } else if (labelTextList.size() == 3) {
            llFirLabel.setVisibility(View.VISIBLE);
            llSecLabel.setVisibility(View.VISIBLE);
            llThrLabel.setVisibility(View.VISIBLE);
            // Same pattern extended to three rows; p = 2 fills the third row from index 2 of both
            // lists.
            for (int p = 0; p < labelTextList.size(); p++) {
                if (p == 0) {
                    llFirLabel.setBackgroundResource(labelBgList.get(p));
                    tvFirLabel.setText(labelTextList.get(p));
                } else if (p == 1) {
                    llSecLabel.setBackgroundResource(labelBgList.get(p));
                    tvSecLabel.setText(labelTextList.get(p));
                } else if (p == 2) {
                    llThrLabel.setBackgroundResource(labelBgList.get(p));
                    tvThrLabel.setText(labelTextList.get(p));
                }
            }
        }
        //Fragment按下方法
        pressEvent();
        return view;
    }

    //修改个人信息事件刷新
    public void onEventMainThread(FragChangePersonMsgEvent event) {
        // The event's payload is not read: avatar, name, occupation, signature and sex are reread
        // from preferences, so the sender must save the new values before posting; labels are not
        // touched here.
        ImageUtil.loadCircleImage(getActivity(), SharedPreferencesManager.getInstance().getString("usericon"), ivHeader);
        tvName.setText(SharedPreferencesManager.getInstance().getString("username"));
        tvOccur.setText(SharedPreferencesManager.getInstance().getString("occur"));
        tvSign.setText(SharedPreferencesManager.getInstance().getString("sign"));
        // Same sex mapping as in onCreateView: 2 shows sex_gril, any other value sex_boy.
        if (SharedPreferencesManager.getInstance().getInt("sex") == 1) {
            ivSex.setBackgroundResource(R.mipmap.sex_boy);
        } else if (SharedPreferencesManager.getInstance().getInt("sex") == 2) {
            ivSex.setBackgroundResource(R.mipmap.sex_gril);
        } else {
            ivSex.setBackgroundResource(R.mipmap.sex_boy);
        }
    }

    //修改标签事件刷新
    public void onEventMainThread(ChangeLabelEvent event) {
        // Clearing first makes each event a full replacement: labels [a, b, c] followed by an
        // event carrying [d] leaves only d, and the count checks below then hide the second and
        // third rows.
        labelTextList.clear();
        labelBgList.clear();
        // Unlike onCreateView, the new labels come from the event itself rather than from
        // preferences, so nothing here depends on the stored "label" lists being updated.
        labelTextList.addAll(event.getLabelList());
        labelBgList.addAll(event.getLabelbgList());
        // Same count-to-row mapping as in onCreateView; if the event carries more than three
        // labels, every row keeps what it showed before.
        if (labelTextList.size() == 0) {
            llFirLabel.setVisibility(View.GONE);
            llSecLabel.setVisibility(View.GONE);
            llThrLabel.setVisibility(View.GONE);
        } else if (labelTextList.size() == 1) {
            llFirLabel.setVisibility(View.VISIBLE);
            llSecLabel.setVisibility(View.GONE);
            llThrLabel.setVisibility(View.GONE);
            for (int p = 0; p < labelTextList.size(); p++) {
                llFirLabel.setBackgroundResource(labelBgList.get(p));
                tvFirLabel.setText(labelTextList.get(p));
            }
        } else if (labelTextList.size() == 2) {
            llFirLabel.setVisibility(View.VISIBLE);
            llSecLabel.setVisibility(View.VISIBLE);
            llThrLabel.setVisibility(View.GONE);
            for (int p = 0; p < labelTextList.size(); p++) {
                if (p == 0) {
                    llFirLabel.setBackgroundResource(labelBgList.get(p));
                    tvFirLabel.setText(labelTextList.get(p));
                } else if (p == 1) {
                    llSecLabel.setBackgroundResource(labelBgList.get(p));
                    tvSecLabel.setText(labelTextList.get(p));
                }
            }
        } else if (labelTextList.size() == 3) {
            llFirLabel.setVisibility(View.VISIBLE);
            llSecLabel.setVisibility(View.VISIBLE);
            llThrLabel.setVisibility(View.VISIBLE);
            for (int p = 0; p < labelTextList.size(); p++) {
                if (p == 0) {
                    llFirLabel.setBackgroundResource(labelBgList.get(p));
                    tvFirLabel.setText(labelTextList.get(p));
                } else if (p == 1) {
                    llSecLabel.setBackgroundResource(labelBgList.get(p));
                    tvSecLabel.setText(labelTextList.get(p));
                } else if (p == 2) {
                    llThrLabel.setBackgroundResource(labelBgList.get(p));
                    tvThrLabel.setText(labelTextList.get(p));
                }
            }
        }
    }

    //设置各项点击事件
    private void pressEvent() {
        // Each plain row opens its activity through ActivityUtil with no extras and then calls
        // overridePendingTransition so the new screen slides in from the right while this one
        // slides out to the left; the override sits directly after the start call so it applies to
        // that transition.
        mrlTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtil.gotoActivityWithoutBundle(getActivity(), PersonalDataActivity.class);
                getActivity().overridePendingTransition(R.anim.activity_right_in, R.anim.activity_left_out);
            }
        });
        mrlAttention.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtil.gotoActivityWithoutBundle(getActivity(), AttentionFriendActivity.class);
                getActivity().overridePendingTransition(R.anim.activity_right_in, R.anim.activity_left_out);
            }
        });
        mrlCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtil.gotoActivityWithoutBundle(getActivity(), MyCardActivity.class);
                getActivity().overridePendingTransition(R.anim.activity_right_in, R.anim.activity_left_out);
            }
        });
        mrlActivity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtil.gotoActivityWithoutBundle(getActivity(), WeekendsActivitiesForMyListActivity.class);
                getActivity().overridePendingTransition(R.anim.activity_right_in, R.anim.activity_left_out);
            }
        });
        // Unlike the other rows, this one checks a stored state before navigating.
        mrlImpression.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // impression_status selects the outcome: 0, 1 and 2 only show a short toast (not
                // applied for yet, still being edited, application failed), 3 opens the impression
                // page, and any other value does nothing.
                int status = SharedPreferencesManager.getInstance().getInt("impression_status");
                if (status == 0) {
                    Toast.makeText(getActivity(), "您还没有申请遇邻印象哦！", Toast.LENGTH_SHORT).show();
                } else if (status == 1) {
                    Toast.makeText(getActivity(), "遇邻印象正在编辑中哦！敬请期待！", Toast.LENGTH_SHORT).show();
                } else if (status == 2) {
                    Toast.makeText(getActivity(), "您申请遇邻印象失败哦！去重新申请一次吧！", Toast.LENGTH_SHORT).show();
                } else if (status == 3) {
                    // Built by hand rather than through ActivityUtil because it carries extras: po
                    // set to true plus the stored impression title, image and url.
                    Intent intent = new Intent(getActivity(), ImpressionContentActivity.class);
                    intent.putExtra("po", true);
                    intent.putExtra("title", SharedPreferencesManager.getInstance().getString("impression_title"));
                    intent.putExtra("img", SharedPreferencesManager.getInstance().getString("impression_img"));
                    intent.putExtra("url", SharedPreferencesManager.getInstance().getString("impression_url"));
                    getActivity().startActivity(intent);
                    // Same slide-in animation as the other rows, applied right after
                    // startActivity.
                    getActivity().overridePendingTransition(R.anim.activity_right_in, R.anim.activity_left_out);
                }
            }
        });
        // Occupation, label and signature rows open the screens that edit those values; the label
        // screen's changes can come back through ChangeLabelEvent.
        mrlOccur.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtil.gotoActivityWithoutBundle(getActivity(), SelectOccupationActivity.class);
                getActivity().overridePendingTransition(R.anim.activity_right_in, R.anim.activity_left_out);
            }
        });
        mrlLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtil.gotoActivityWithoutBundle(getActivity(), ShowLabelActivity.class);
                getActivity().overridePendingTransition(R.anim.activity_right_in, R.anim.activity_left_out);
            }
        });
        mrlSign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtil.gotoActivityWithoutBundle(getActivity(), SetupSignatureActivity.class);
                getActivity().overridePendingTransition(R.anim.activity_right_in, R.anim.activity_left_out);
            }
        });
        mrlOpinion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtil.gotoActivityWithoutBundle(getActivity(), SuggestionAndFeedbackActivity.class);
                getActivity().overridePendingTransition(R.anim.activity_right_in, R.anim.activity_left_out);
            }
        });
        mrlShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtil.gotoActivityWithoutBundle(getActivity(), InviteFriendsActivity.class);
                getActivity().overridePendingTransition(R.anim.activity_right_in, R.anim.activity_left_out);
            }
        });
        mrlAbout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtil.gotoActivityWithoutBundle(getActivity(), AboutTeamActivity.class);
                getActivity().overridePendingTransition(R.anim.activity_right_in, R.anim.activity_left_out);
            }
        });
        mrlSetup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtil.gotoActivityWithoutBundle(getActivity(), SetupActivity.class);
                getActivity().overridePendingTransition(R.anim.activity_right_in, R.anim.activity_left_out);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Nulls every view field bound in onCreateView; the event helper unregistration follows on
        // the next line, undoing the register call made in onCreateView.
        ButterKnife.reset(this);
        new EventBusHelper().unregister(this);
    }
}
