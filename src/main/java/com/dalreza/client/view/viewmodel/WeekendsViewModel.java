/*
 * Binds one Weekends entity to Android views: each set method takes the views to fill and writes
 * one part of the entity into them, and setImage also builds a row of up to ten tappable
 * participant avatars. The entity is given once to the constructor and read again on every call,
 * so the setters share no state with each other and can be called in any order or repeated.
 * setImage parses the participants JSON into three parallel lists kept as fields. The click
 * listeners it installs read those fields when tapped, and each builds a Bundle for the tapped
 * participant plus the entity's oeyId and hands it to ActivityUtil with DetailedInformActivity.
 */
package com.dalreza.client.view.viewmodel;

import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalreza.client.R;
import com.dalreza.client.activity.DetailedInformActivity;
import com.dalreza.client.model.StarUser;
import com.dalreza.client.model.Weekends;
import com.dalreza.client.utils.ActivityUtil;
import com.dalreza.client.utils.ImageUtil;
import com.dalreza.client.utils.Logger;
import com.dalreza.client.utils.SmileUtils;
import com.dalreza.client.utils.TimeUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps no view references between calls. Only the entity and the participant data parsed by the
 * latest setImage call stay in the object, and the click listeners set up by setImage read that
 * data when they fire.
 */
public class WeekendsViewModel {
    /**
     * Entity read by every setter. It is assigned only in the constructor, so all views bound
     * through one instance show the same event. A null entity makes each setter throw a
     * NullPointerException on its first getter call.
     */
    private Weekends weekends;

    /**
     * Participants array from the latest setImage call that parsed successfully. The assignment
     * runs only after the JSONArray constructor returns, so a failed parse leaves the earlier
     * array here, or null if no parse has succeeded yet.
     */
    private JSONArray imageArr;
    /**
     * Avatar addresses, one per participant array element and in array order. A new list replaces
     * this one at the start of every setImage call. It is read both while the slots are bound and
     * later by the click listeners when a slot is tapped.
     */
    private List<String> urlList;
    /**
     * Participant names at the same indices as urlList, so index k in all three lists describes
     * the same array element.
     */
    private List<String> userList;
    /**
     * Per-participant yulin values, kept at the same indices as urlList and userList and copied
     * into StarUser when a slot is tapped.
     */
    private List<String> yulinList;

    /**
     * Scratch values for the element being parsed. They are fields rather than loop locals, so
     * when an element's parse stops early, a value survives into the next element and even into
     * the next setImage call. The empty starting values show up only if the very first element
     * read by this object fails before its reads complete.
     */
    private String userIcon = "";
    /**
     * Last userName read successfully. It carries over to later elements in the same way as
     * userIcon when a read fails.
     */
    private String userName = "";
    /**
     * Last yulin read successfully. It is read last of the three keys, so any earlier failing read
     * in the same element also leaves it unchanged.
     */
    private String yulin = "";

    /**
     * Stores the entity reference as given and parses nothing here, so the participant JSON is
     * read only when setImage runs, and it is read again on each call.
     */
    public WeekendsViewModel(Weekends entity) {
        weekends = entity;
    }

    /**
     * Runs the title through SmileUtils.getSmiledText to get a Spannable, then shows that
     * Spannable, so any spans the helper attaches are displayed by the TextView.
     */
    public void setTitle(Context context, TextView tvTitle) {
        Spannable span = SmileUtils.getSmiledText(context, weekends.getTitle());

        // BufferType.SPANNABLE makes the TextView keep its text as a Spannable, so the spans stay
        // attached and can be changed later without setting the text again.
        tvTitle.setText(span, TextView.BufferType.SPANNABLE);
    }

    /**
     * Shows the entity's user name as plain text, with no span handling, unlike the title.
     */
    public void setName(TextView tvName) {
        tvName.setText(weekends.getUserName());
    }

    /**
     * Shows the entity's location text in the given view with no formatting applied.
     */
    public void setLocation(TextView tvAddress) {
        tvAddress.setText(weekends.getLocation());
    }

    /**
     * Treats the entity's introduction as an address and loads it into the WebView, rather than
     * showing it as text.
     */
    public void setWeb(WebView wvUrl) {
        // Set before loadUrl so that scripts on the first page can already run. The setting stays
        // on this WebView's settings for any later loads as well.
        wvUrl.getSettings().setJavaScriptEnabled(true);
        wvUrl.loadUrl(weekends.getIntroduction());
    }

    /**
     * Wraps the entity's event time in a Date and shows the text that
     * TimeUtil.getRelativeDateUnYear returns for it.
     */
    public void setTime(TextView tvTime) {
        tvTime.setText(TimeUtil.getRelativeDateUnYear(new Date(weekends.getEventTime())));
    }

    /**
     * Builds the label by string concatenation: the comment count followed by a fixed Chinese
     * suffix meaning comments. For example, a count of 12 gives 12条评论. No plural or zero case is
     * handled separately, so 0 gives 0条评论.
     */
    public void setNumber(TextView tvNumber) {
        tvNumber.setText(weekends.getCommentTimes() + "条评论");
    }

    /**
     * Gives all five star views the same activities_star_press resource. Nothing from the entity
     * is read, so every event shows the same five stars whatever its data.
     */
    public void setStar(ImageView ivStarFirst, ImageView ivStarSecond, ImageView ivStarThird, ImageView ivStarFour, ImageView ivStarFive) {
        // setBackgroundResource changes the view background, not its image source, so any source
        // drawable already set on these ImageViews is still drawn on top of the star.
        ivStarFirst.setBackgroundResource(R.mipmap.activities_star_press);
        ivStarSecond.setBackgroundResource(R.mipmap.activities_star_press);
        ivStarThird.setBackgroundResource(R.mipmap.activities_star_press);
        ivStarFour.setBackgroundResource(R.mipmap.activities_star_press);
        ivStarFive.setBackgroundResource(R.mipmap.activities_star_press);
    }

    /**
     * Shows up to ten participant avatars in the ten slots, in the order of the participants JSON
     * array. Slot k shows element k-1 and opens that participant's detail screen when tapped.
     * Slots past the participant count are hidden. With zero participants the whole llApply row is
     * hidden. A count above ten shows the first ten participants in the ten slots.
     */
    public void setImage(final Context context, LinearLayout llApply, ImageView ivFirst, ImageView ivSecond, ImageView ivThird, ImageView ivFour, ImageView ivFive,
                         ImageView ivSix, ImageView ivSeven, ImageView ivEight, ImageView ivNine, ImageView ivTen) {

        // Stays 0 if the participants text fails to parse. That sends control to the branch that
        // hides the whole row, so bad JSON shows no participants instead of failing the bind.
        int iSize = 0;
        // Fresh lists on every call, so entries from an earlier call never mix with this one.
        // Listeners installed by earlier calls read the fields at tap time, so they now see these
        // new lists too.
        urlList = new ArrayList<String>();
        userList = new ArrayList<String>();
        yulinList = new ArrayList<String>();
        // This try covers only the array parse. A parse failure is logged and execution goes on
        // with iSize at 0, so the method still reaches the visibility logic.
        try {
            // The participants value is parsed as JSON array text whose elements are expected to
            // be objects with userImg, userName and yulin keys; iSize takes the element count.
            imageArr = new JSONArray(weekends.getParticipants());
            iSize = imageArr.length();
        } catch (JSONException e) {
            // The error is only logged. No exception reaches the caller, and the row ends up
            // hidden by the zero-count branch.
            Logger.e(e.toString());
        }
        // One pass per array element. Each pass appends exactly one entry to each list, even when
        // reading fails, so all three lists end with iSize entries and every index used in the
        // branches below is in range.
        for (int i = 0; i < iSize; i++) {
            // Caught per element, so one bad element does not stop the later elements from being
            // read.
            try {
                // getString throws JSONException for a missing key, and that is caught below. A
                // present value that is not a String, such as a number or JSON null, is turned
                // into its text form.
                userIcon = new JSONObject(imageArr.get(i).toString()).getString("userImg");
                // Each key re-parses the element from its text form. If the element is not a JSON
                // object, including JSON null, the first JSONObject constructor throws and none of
                // the three fields change for this element.
                userName = new JSONObject(imageArr.get(i).toString()).getString("userName");
                // The three reads run in order, so a missing key stops at that read. With userImg
                // present but userName missing, userIcon takes the new value while userName and
                // yulin keep the previous element's values.
                yulin = new JSONObject(imageArr.get(i).toString()).getString("yulin");
            } catch (JSONException e) {
                // Only logged. The appends below still run with whatever the three fields hold at
                // this point, which may be values left over from an earlier element.
                Logger.e(e.toString());
            }
            // Appended outside the try, so the list length always matches the element count. For
            // example, with three elements where the second lacks userImg, the second entry of
            // each list repeats the first element's icon, name and yulin, and the third entry is
            // the third element's own values.
            urlList.add(userIcon);
            userList.add(userName);
            yulinList.add(yulin);
        }

        // The chain tests exact counts 0 through 9 and then 10 or more, which covers every length
        // a JSONArray can report. Exactly one branch runs per call.
        if (iSize == 0) {
            // No participants, or participants text that could not be parsed. The row is hidden as
            // a whole, and the slot views are left as they were, including any images and
            // listeners set by earlier calls.
            llApply.setVisibility(View.GONE);
        } else if (iSize == 1) {
            // Set to VISIBLE in every nonzero branch because an earlier call with zero
            // participants may have set the row GONE, and it would otherwise stay hidden.
            llApply.setVisibility(View.VISIBLE);
            ivFirst.setVisibility(View.VISIBLE);
            // With one participant only slot 1 loads an image, taking urlList.get(0) as a circular
            // avatar through ImageUtil.
            ImageUtil.loadCircleImage(context, urlList.get(0), ivFirst);
            // The listener does not copy values now. It reads index 0 of the three lists, and the
            // entity's oeyId, at the moment of the tap.
            ivFirst.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A new StarUser per tap, filled from a single list index so that yulin, name
                    // and image all describe the same participant.
                    StarUser mUser = new StarUser();
                    mUser.setYulin(yulinList.get(0));
                    mUser.setUserName(userList.get(0));
                    mUser.setUserImg(urlList.get(0));
                    Bundle bundle = new Bundle();
                    // putSerializable takes a Serializable, so StarUser must implement it. The
                    // Bundle carries the participant under starUser, together with the fromWeek
                    // flag and oeyId.
                    bundle.putSerializable("starUser", mUser);
                    // fromWeek is always true when the screen is opened from this row. oeyId is
                    // taken from this view model's entity, so every slot in one row passes the
                    // same id.
                    bundle.putBoolean("fromWeek", true);
                    bundle.putInt("oeyId", weekends.getOeyId());
                    // Hands the context captured from setImage, the DetailedInformActivity class
                    // and the Bundle to ActivityUtil.gotoActivityWithBundle. The listener keeps
                    // that context until it is replaced or the view is gone.
                    ActivityUtil.gotoActivityWithBundle(context, DetailedInformActivity.class, bundle);
                }
            });
            // Slots 2 to 10 are hidden only through visibility. Any images and listeners they got
            // from earlier calls stay attached, but GONE views take no space and receive no taps.
            ivSecond.setVisibility(View.GONE);
            ivThird.setVisibility(View.GONE);
            ivFour.setVisibility(View.GONE);
            ivFive.setVisibility(View.GONE);
            ivSix.setVisibility(View.GONE);
            ivSeven.setVisibility(View.GONE);
            ivEight.setVisibility(View.GONE);
            ivNine.setVisibility(View.GONE);
            ivTen.setVisibility(View.GONE);
        } else if (iSize == 2) {
            // Two participants: slots 1 and 2 are shown and bound to indices 0 and 1, and slots 3
            // to 10 are hidden below.
            llApply.setVisibility(View.VISIBLE);
            ivFirst.setVisibility(View.VISIBLE);
            ivSecond.setVisibility(View.VISIBLE);
            // Slot 1 takes urlList.get(0) and slot 2 takes urlList.get(1), the same index offset
            // that the listeners below use, so a slot's picture and its tap always refer to one
            // participant.
            ImageUtil.loadCircleImage(context, urlList.get(0), ivFirst);
            ImageUtil.loadCircleImage(context, urlList.get(1), ivSecond);
            ivFirst.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StarUser mUser = new StarUser();
                    mUser.setYulin(yulinList.get(0));
                    mUser.setUserName(userList.get(0));
                    mUser.setUserImg(urlList.get(0));
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("starUser", mUser);
                    bundle.putBoolean("fromWeek", true);
                    bundle.putInt("oeyId", weekends.getOeyId());
                    ActivityUtil.gotoActivityWithBundle(context, DetailedInformActivity.class, bundle);
                }
            });
            // The second slot's listener reads index 1, so tapping it opens the second array
            // element's participant with the same oeyId as slot 1.
            ivSecond.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StarUser mUser = new StarUser();
                    mUser.setYulin(yulinList.get(1));
                    mUser.setUserName(userList.get(1));
                    mUser.setUserImg(urlList.get(1));
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("starUser", mUser);
                    bundle.putBoolean("fromWeek", true);
                    bundle.putInt("oeyId", weekends.getOeyId());
                    ActivityUtil.gotoActivityWithBundle(context, DetailedInformActivity.class, bundle);
                }
            });
            // Eight slots hidden here, from slot 3 up. Together with the two shown slots, all ten
            // slots get an explicit visibility in this branch.
            ivThird.setVisibility(View.GONE);
            ivFour.setVisibility(View.GONE);
            ivFive.setVisibility(View.GONE);
            ivSix.setVisibility(View.GONE);
            ivSeven.setVisibility(View.GONE);
            ivEight.setVisibility(View.GONE);
            ivNine.setVisibility(View.GONE);
            ivTen.setVisibility(View.GONE);
        } else if (iSize == 3) {
            // Three participants: slots 1 to 3 are shown. For example, participants [A, B, C] put
            // A in slot 1, B in slot 2 and C in slot 3, and the taps follow the same mapping.
            llApply.setVisibility(View.VISIBLE);
            ivFirst.setVisibility(View.VISIBLE);
            ivSecond.setVisibility(View.VISIBLE);
            ivThird.setVisibility(View.VISIBLE);
            // The image for slot 3 is requested before slots 1 and 2, but each call pairs a view
            // with its own index, so every slot still gets the participant whose position matches
            // it.
            ImageUtil.loadCircleImage(context, urlList.get(2), ivThird);
            ImageUtil.loadCircleImage(context, urlList.get(0), ivFirst);
            ImageUtil.loadCircleImage(context, urlList.get(1), ivSecond);
            ivFirst.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StarUser mUser = new StarUser();
                    mUser.setYulin(yulinList.get(0));
                    mUser.setUserName(userList.get(0));
                    mUser.setUserImg(urlList.get(0));
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("starUser", mUser);
                    bundle.putBoolean("fromWeek", true);
                    bundle.putInt("oeyId", weekends.getOeyId());
                    ActivityUtil.gotoActivityWithBundle(context, DetailedInformActivity.class, bundle);
                }
            });
            ivSecond.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StarUser mUser = new StarUser();
                    mUser.setYulin(yulinList.get(1));
                    mUser.setUserName(userList.get(1));
                    mUser.setUserImg(urlList.get(1));
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("starUser", mUser);
                    bundle.putBoolean("fromWeek", true);
                    bundle.putInt("oeyId", weekends.getOeyId());
                    ActivityUtil.gotoActivityWithBundle(context, DetailedInformActivity.class, bundle);
                }
            });
            // The slot 3 listener reads index 2, the last valid index when the lists hold three
            // entries.
            ivThird.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StarUser mUser = new StarUser();
                    mUser.setYulin(yulinList.get(2));
                    mUser.setUserName(userList.get(2));
                    mUser.setUserImg(urlList.get(2));
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("starUser", mUser);
                    bundle.putBoolean("fromWeek", true);
                    bundle.putInt("oeyId", weekends.getOeyId());
                    ActivityUtil.gotoActivityWithBundle(context, DetailedInformActivity.class, bundle);
                }
            });
            // Slots 4 to 10 are hidden, seven in all, so only the three bound slots can be seen or
            // tapped.
            ivFour.setVisibility(View.GONE);
            ivFive.setVisibility(View.GONE);
            ivSix.setVisibility(View.GONE);
            ivSeven.setVisibility(View.GONE);
            ivEight.setVisibility(View.GONE);
            ivNine.setVisibility(View.GONE);
            ivTen.setVisibility(View.GONE);
        } else if (iSize == 4) {
            // Four participants: slots 1 to 4 are shown and bound to indices 0 to 3, and the
            // remaining six slots are hidden.
            llApply.setVisibility(View.VISIBLE);
            ivFirst.setVisibility(View.VISIBLE);
            ivSecond.setVisibility(View.VISIBLE);
            ivThird.setVisibility(View.VISIBLE);
            ivFour.setVisibility(View.VISIBLE);
            // The loads run from slot 4 down to slot 3 and then slots 1 and 2. Each target view
            // still receives its own index, so placement matches ascending order.
            ImageUtil.loadCircleImage(context, urlList.get(3), ivFour);
            ImageUtil.loadCircleImage(context, urlList.get(2), ivThird);
            ImageUtil.loadCircleImage(context, urlList.get(0), ivFirst);
            ImageUtil.loadCircleImage(context, urlList.get(1), ivSecond);
            ivFirst.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StarUser mUser = new StarUser();
                    mUser.setYulin(yulinList.get(0));
                    mUser.setUserName(userList.get(0));
                    mUser.setUserImg(urlList.get(0));
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("starUser", mUser);
                    bundle.putBoolean("fromWeek", true);
                    bundle.putInt("oeyId", weekends.getOeyId());
                    ActivityUtil.gotoActivityWithBundle(context, DetailedInformActivity.class, bundle);
                }
            });
            ivSecond.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StarUser mUser = new StarUser();
                    mUser.setYulin(yulinList.get(1));
                    mUser.setUserName(userList.get(1));
                    mUser.setUserImg(urlList.get(1));
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("starUser", mUser);
                    bundle.putBoolean("fromWeek", true);
                    bundle.putInt("oeyId", weekends.getOeyId());
                    ActivityUtil.gotoActivityWithBundle(context, DetailedInformActivity.class, bundle);
                }
            });
            ivThird.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StarUser mUser = new StarUser();
                    mUser.setYulin(yulinList.get(2));
                    mUser.setUserName(userList.get(2));
                    mUser.setUserImg(urlList.get(2));
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("starUser", mUser);
                    bundle.putBoolean("fromWeek", true);
                    bundle.putInt("oeyId", weekends.getOeyId());
                    ActivityUtil.gotoActivityWithBundle(context, DetailedInformActivity.class, bundle);
                }
            });
            // Slot 4 reads index 3, which is valid because the lists hold exactly four entries in
            // this branch.
            ivFour.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StarUser mUser = new StarUser();
                    mUser.setYulin(yulinList.get(3));
                    mUser.setUserName(userList.get(3));
                    mUser.setUserImg(urlList.get(3));
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("starUser", mUser);
                    bundle.putBoolean("fromWeek", true);
                    bundle.putInt("oeyId", weekends.getOeyId());
                    ActivityUtil.gotoActivityWithBundle(context, DetailedInformActivity.class, bundle);
                }
            });
            // Slots 5 to 10 are hidden, six in all, leaving four visible avatars.
            ivFive.setVisibility(View.GONE);
            ivSix.setVisibility(View.GONE);
            ivSeven.setVisibility(View.GONE);
            ivEight.setVisibility(View.GONE);
            ivNine.setVisibility(View.GONE);
            ivTen.setVisibility(View.GONE);
        } else if (iSize == 5) {
            // Five participants: the first five slots are shown with indices 0 to 4, and slots 6
            // to 10 are hidden.
            llApply.setVisibility(View.VISIBLE);
            ivFirst.setVisibility(View.VISIBLE);
            ivSecond.setVisibility(View.VISIBLE);
            ivThird.setVisibility(View.VISIBLE);
            ivFour.setVisibility(View.VISIBLE);
            ivFive.setVisibility(View.VISIBLE);
            // Requests go from slot 5 down to slot 3 and then slots 1 and 2. Slot k always
            // receives urlList.get(k-1), so the order of the calls does not change which avatar
            // each slot gets.
            ImageUtil.loadCircleImage(context, urlList.get(4), ivFive);
            ImageUtil.loadCircleImage(context, urlList.get(3), ivFour);
            ImageUtil.loadCircleImage(context, urlList.get(2), ivThird);
            ImageUtil.loadCircleImage(context, urlList.get(0), ivFirst);
            ImageUtil.loadCircleImage(context, urlList.get(1), ivSecond);
            ivFirst.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StarUser mUser = new StarUser();
                    mUser.setYulin(yulinList.get(0));
                    mUser.setUserName(userList.get(0));
                    mUser.setUserImg(urlList.get(0));
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("starUser", mUser);
                    bundle.putBoolean("fromWeek", true);
                    bundle.putInt("oeyId", weekends.getOeyId());
                    ActivityUtil.gotoActivityWithBundle(context, DetailedInformActivity.class, bundle);
                }
            });
            ivSecond.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StarUser mUser = new StarUser();
                    mUser.setYulin(yulinList.get(1));
                    mUser.setUserName(userList.get(1));
                    mUser.setUserImg(urlList.get(1));
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("starUser", mUser);
                    bundle.putBoolean("fromWeek", true);
                    bundle.putInt("oeyId", weekends.getOeyId());
                    ActivityUtil.gotoActivityWithBundle(context, DetailedInformActivity.class, bundle);
                }
            });
            ivThird.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StarUser mUser = new StarUser();
                    mUser.setYulin(yulinList.get(2));
                    mUser.setUserName(userList.get(2));
                    mUser.setUserImg(urlList.get(2));
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("starUser", mUser);
                    bundle.putBoolean("fromWeek", true);
                    bundle.putInt("oeyId", weekends.getOeyId());
                    ActivityUtil.gotoActivityWithBundle(context, DetailedInformActivity.class, bundle);
                }
            });
            ivFour.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StarUser mUser = new StarUser();
                    mUser.setYulin(yulinList.get(3));
                    mUser.setUserName(userList.get(3));
                    mUser.setUserImg(urlList.get(3));
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("starUser", mUser);
                    bundle.putBoolean("fromWeek", true);
                    bundle.putInt("oeyId", weekends.getOeyId());
                    ActivityUtil.gotoActivityWithBundle(context, DetailedInformActivity.class, bundle);
                }
            });
            // The fifth slot reads index 4 when tapped. This is the highest index in a five-entry
            // list.
            ivFive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StarUser mUser = new StarUser();
                    mUser.setYulin(yulinList.get(4));
                    mUser.setUserName(userList.get(4));
                    mUser.setUserImg(urlList.get(4));
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("starUser", mUser);
                    bundle.putBoolean("fromWeek", true);
                    bundle.putInt("oeyId", weekends.getOeyId());
                    ActivityUtil.gotoActivityWithBundle(context, DetailedInformActivity.class, bundle);
                }
            });
            // Slots 6 to 10 are hidden, five in all, so the visible row holds exactly the five
            // bound avatars.
            ivSix.setVisibility(View.GONE);
            ivSeven.setVisibility(View.GONE);
            ivEight.setVisibility(View.GONE);
            ivNine.setVisibility(View.GONE);
            ivTen.setVisibility(View.GONE);
        } else if (iSize == 6) {
            // Six participants: slots 1 to 6 are shown with indices 0 to 5, and four slots stay
            // hidden.
            llApply.setVisibility(View.VISIBLE);
            ivFirst.setVisibility(View.VISIBLE);
            ivSecond.setVisibility(View.VISIBLE);
            ivThird.setVisibility(View.VISIBLE);
            ivFour.setVisibility(View.VISIBLE);
            ivFive.setVisibility(View.VISIBLE);
            ivSix.setVisibility(View.VISIBLE);
            // The image for slot 6 comes from urlList.get(5), and the following calls work down to
            // slot 3 before binding slots 1 and 2, each with its matching index.
            ImageUtil.loadCircleImage(context, urlList.get(5), ivSix);
            ImageUtil.loadCircleImage(context, urlList.get(4), ivFive);
            ImageUtil.loadCircleImage(context, urlList.get(3), ivFour);
            ImageUtil.loadCircleImage(context, urlList.get(2), ivThird);
            ImageUtil.loadCircleImage(context, urlList.get(0), ivFirst);
            ImageUtil.loadCircleImage(context, urlList.get(1), ivSecond);
            ivFirst.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StarUser mUser = new StarUser();
                    mUser.setYulin(yulinList.get(0));
                    mUser.setUserName(userList.get(0));
                    mUser.setUserImg(urlList.get(0));
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("starUser", mUser);
                    bundle.putBoolean("fromWeek", true);
                    bundle.putInt("oeyId", weekends.getOeyId());
                    ActivityUtil.gotoActivityWithBundle(context, DetailedInformActivity.class, bundle);
                }
            });
            ivSecond.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StarUser mUser = new StarUser();
                    mUser.setYulin(yulinList.get(1));
                    mUser.setUserName(userList.get(1));
                    mUser.setUserImg(urlList.get(1));
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("starUser", mUser);
                    bundle.putBoolean("fromWeek", true);
                    bundle.putInt("oeyId", weekends.getOeyId());
                    ActivityUtil.gotoActivityWithBundle(context, DetailedInformActivity.class, bundle);
                }
            });
            ivThird.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StarUser mUser = new StarUser();
                    mUser.setYulin(yulinList.get(2));
                    mUser.setUserName(userList.get(2));
                    mUser.setUserImg(urlList.get(2));
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("starUser", mUser);
                    bundle.putBoolean("fromWeek", true);
                    bundle.putInt("oeyId", weekends.getOeyId());
                    ActivityUtil.gotoActivityWithBundle(context, DetailedInformActivity.class, bundle);
                }
            });
            ivFour.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StarUser mUser = new StarUser();
                    mUser.setYulin(yulinList.get(3));
                    mUser.setUserName(userList.get(3));
                    mUser.setUserImg(urlList.get(3));
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("starUser", mUser);
                    bundle.putBoolean("fromWeek", true);
                    bundle.putInt("oeyId", weekends.getOeyId());
                    ActivityUtil.gotoActivityWithBundle(context, DetailedInformActivity.class, bundle);
                }
            });
            ivFive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StarUser mUser = new StarUser();
                    mUser.setYulin(yulinList.get(4));
                    mUser.setUserName(userList.get(4));
                    mUser.setUserImg(urlList.get(4));
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("starUser", mUser);
                    bundle.putBoolean("fromWeek", true);
                    bundle.putInt("oeyId", weekends.getOeyId());
                    ActivityUtil.gotoActivityWithBundle(context, DetailedInformActivity.class, bundle);
                }
            });
            // The sixth slot's listener reads index 5. Like the others, it builds its Bundle only
            // when tapped, from whatever the list fields hold then.
            ivSix.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StarUser mUser = new StarUser();
                    mUser.setYulin(yulinList.get(5));
                    mUser.setUserName(userList.get(5));
                    mUser.setUserImg(urlList.get(5));
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("starUser", mUser);
                    bundle.putBoolean("fromWeek", true);
                    bundle.putInt("oeyId", weekends.getOeyId());
                    ActivityUtil.gotoActivityWithBundle(context, DetailedInformActivity.class, bundle);
                }
            });
            // Slots 7 to 10 are hidden, four in all, matching the six shown to make ten.
            ivSeven.setVisibility(View.GONE);
            ivEight.setVisibility(View.GONE);
            ivNine.setVisibility(View.GONE);
            ivTen.setVisibility(View.GONE);
        } else if (iSize == 7) {
            // Seven participants: slots 1 to 7 are shown for indices 0 to 6, and the last three
            // slots are hidden.
            llApply.setVisibility(View.VISIBLE);
            ivFirst.setVisibility(View.VISIBLE);
            ivSecond.setVisibility(View.VISIBLE);
            ivThird.setVisibility(View.VISIBLE);
            ivFour.setVisibility(View.VISIBLE);
            ivFive.setVisibility(View.VISIBLE);
            ivSix.setVisibility(View.VISIBLE);
            ivSeven.setVisibility(View.VISIBLE);
            // Slot 7 gets urlList.get(6) first, then the calls step down through slot 3 and finish
            // with slots 1 and 2.
            ImageUtil.loadCircleImage(context, urlList.get(6), ivSeven);
            ImageUtil.loadCircleImage(context, urlList.get(5), ivSix);
            ImageUtil.loadCircleImage(context, urlList.get(4), ivFive);
            ImageUtil.loadCircleImage(context, urlList.get(3), ivFour);
            ImageUtil.loadCircleImage(context, urlList.get(2), ivThird);
            ImageUtil.loadCircleImage(context, urlList.get(0), ivFirst);
            ImageUtil.loadCircleImage(context, urlList.get(1), ivSecond);
            ivFirst.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StarUser mUser = new StarUser();
                    mUser.setYulin(yulinList.get(0));
                    mUser.setUserName(userList.get(0));
                    mUser.setUserImg(urlList.get(0));
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("starUser", mUser);
                    bundle.putBoolean("fromWeek", true);
                    bundle.putInt("oeyId", weekends.getOeyId());
                    ActivityUtil.gotoActivityWithBundle(context, DetailedInformActivity.class, bundle);
                }
            });
            ivSecond.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StarUser mUser = new StarUser();
                    mUser.setYulin(yulinList.get(1));
                    mUser.setUserName(userList.get(1));
                    mUser.setUserImg(urlList.get(1));
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("starUser", mUser);
                    bundle.putBoolean("fromWeek", true);
                    bundle.putInt("oeyId", weekends.getOeyId());
                    ActivityUtil.gotoActivityWithBundle(context, DetailedInformActivity.class, bundle);
                }
            });
            ivThird.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StarUser mUser = new StarUser();
                    mUser.setYulin(yulinList.get(2));
                    mUser.setUserName(userList.get(2));
                    mUser.setUserImg(urlList.get(2));
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("starUser", mUser);
                    bundle.putBoolean("fromWeek", true);
                    bundle.putInt("oeyId", weekends.getOeyId());
                    ActivityUtil.gotoActivityWithBundle(context, DetailedInformActivity.class, bundle);
                }
            });
            ivFour.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StarUser mUser = new StarUser();
                    mUser.setYulin(yulinList.get(3));
                    mUser.setUserName(userList.get(3));
                    mUser.setUserImg(urlList.get(3));
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("starUser", mUser);
                    bundle.putBoolean("fromWeek", true);
                    bundle.putInt("oeyId", weekends.getOeyId());
                    ActivityUtil.gotoActivityWithBundle(context, DetailedInformActivity.class, bundle);
                }
            });
            ivFive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StarUser mUser = new StarUser();
                    mUser.setYulin(yulinList.get(4));
                    mUser.setUserName(userList.get(4));
                    mUser.setUserImg(urlList.get(4));
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("starUser", mUser);
                    bundle.putBoolean("fromWeek", true);
                    bundle.putInt("oeyId", weekends.getOeyId());
                    ActivityUtil.gotoActivityWithBundle(context, DetailedInformActivity.class, bundle);
                }
            });
            ivSix.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StarUser mUser = new StarUser();
                    mUser.setYulin(yulinList.get(5));
                    mUser.setUserName(userList.get(5));
                    mUser.setUserImg(urlList.get(5));
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("starUser", mUser);
                    bundle.putBoolean("fromWeek", true);
                    bundle.putInt("oeyId", weekends.getOeyId());
                    ActivityUtil.gotoActivityWithBundle(context, DetailedInformActivity.class, bundle);
                }
            });
            // The seventh slot reads index 6. With seven entries this is the final element of each
            // list.
            ivSeven.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StarUser mUser = new StarUser();
                    mUser.setYulin(yulinList.get(6));
                    mUser.setUserName(userList.get(6));
                    mUser.setUserImg(urlList.get(6));
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("starUser", mUser);
                    bundle.putBoolean("fromWeek", true);
                    bundle.putInt("oeyId", weekends.getOeyId());
                    ActivityUtil.gotoActivityWithBundle(context, DetailedInformActivity.class, bundle);
                }
            });
            // Slots 8 to 10 are hidden, three in all.
            ivEight.setVisibility(View.GONE);
            ivNine.setVisibility(View.GONE);
            ivTen.setVisibility(View.GONE);
        } else if (iSize == 8) {
            // Eight participants: slots 1 to 8 are shown with indices 0 to 7, and only slots 9 and
            // 10 are hidden.
            llApply.setVisibility(View.VISIBLE);
            ivFirst.setVisibility(View.VISIBLE);
            ivSecond.setVisibility(View.VISIBLE);
            ivThird.setVisibility(View.VISIBLE);
            ivFour.setVisibility(View.VISIBLE);
            ivFive.setVisibility(View.VISIBLE);
            ivSix.setVisibility(View.VISIBLE);
            ivSeven.setVisibility(View.VISIBLE);
            ivEight.setVisibility(View.VISIBLE);
            // Slot 8 takes urlList.get(7). The remaining loads descend to slot 3 and then bind
            // slots 1 and 2, the same pattern as the smaller counts.
            ImageUtil.loadCircleImage(context, urlList.get(7), ivEight);
            ImageUtil.loadCircleImage(context, urlList.get(6), ivSeven);
            ImageUtil.loadCircleImage(context, urlList.get(5), ivSix);
            ImageUtil.loadCircleImage(context, urlList.get(4), ivFive);
            ImageUtil.loadCircleImage(context, urlList.get(3), ivFour);
            ImageUtil.loadCircleImage(context, urlList.get(2), ivThird);
            ImageUtil.loadCircleImage(context, urlList.get(0), ivFirst);
            ImageUtil.loadCircleImage(context, urlList.get(1), ivSecond);
            ivFirst.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StarUser mUser = new StarUser();
                    mUser.setYulin(yulinList.get(0));
                    mUser.setUserName(userList.get(0));
                    mUser.setUserImg(urlList.get(0));
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("starUser", mUser);
                    bundle.putBoolean("fromWeek", true);
                    bundle.putInt("oeyId", weekends.getOeyId());
                    ActivityUtil.gotoActivityWithBundle(context, DetailedInformActivity.class, bundle);
                }
            });
            ivSecond.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StarUser mUser = new StarUser();
                    mUser.setYulin(yulinList.get(1));
                    mUser.setUserName(userList.get(1));
                    mUser.setUserImg(urlList.get(1));
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("starUser", mUser);
                    bundle.putBoolean("fromWeek", true);
                    bundle.putInt("oeyId", weekends.getOeyId());
                    ActivityUtil.gotoActivityWithBundle(context, DetailedInformActivity.class, bundle);
                }
            });
            ivThird.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StarUser mUser = new StarUser();
                    mUser.setYulin(yulinList.get(2));
                    mUser.setUserName(userList.get(2));
                    mUser.setUserImg(urlList.get(2));
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("starUser", mUser);
                    bundle.putBoolean("fromWeek", true);
                    bundle.putInt("oeyId", weekends.getOeyId());
                    ActivityUtil.gotoActivityWithBundle(context, DetailedInformActivity.class, bundle);
                }
            });
            ivFour.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StarUser mUser = new StarUser();
                    mUser.setYulin(yulinList.get(3));
                    mUser.setUserName(userList.get(3));
                    mUser.setUserImg(urlList.get(3));
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("starUser", mUser);
                    bundle.putBoolean("fromWeek", true);
                    bundle.putInt("oeyId", weekends.getOeyId());
                    ActivityUtil.gotoActivityWithBundle(context, DetailedInformActivity.class, bundle);
                }
            });
            ivFive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StarUser mUser = new StarUser();
                    mUser.setYulin(yulinList.get(4));
                    mUser.setUserName(userList.get(4));
                    mUser.setUserImg(urlList.get(4));
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("starUser", mUser);
                    bundle.putBoolean("fromWeek", true);
                    bundle.putInt("oeyId", weekends.getOeyId());
                    ActivityUtil.gotoActivityWithBundle(context, DetailedInformActivity.class, bundle);
                }
            });
            ivSix.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StarUser mUser = new StarUser();
                    mUser.setYulin(yulinList.get(5));
                    mUser.setUserName(userList.get(5));
                    mUser.setUserImg(urlList.get(5));
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("starUser", mUser);
                    bundle.putBoolean("fromWeek", true);
                    bundle.putInt("oeyId", weekends.getOeyId());
                    ActivityUtil.gotoActivityWithBundle(context, DetailedInformActivity.class, bundle);
                }
            });
            ivSeven.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StarUser mUser = new StarUser();
                    mUser.setYulin(yulinList.get(6));
                    mUser.setUserName(userList.get(6));
                    mUser.setUserImg(urlList.get(6));
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("starUser", mUser);
                    bundle.putBoolean("fromWeek", true);
                    bundle.putInt("oeyId", weekends.getOeyId());
                    ActivityUtil.gotoActivityWithBundle(context, DetailedInformActivity.class, bundle);
                }
            });
            // The eighth slot's listener reads index 7. For example, tapping it in a row of eight
            // opens the last participant in the array.
            ivEight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StarUser mUser = new StarUser();
                    mUser.setYulin(yulinList.get(7));
                    mUser.setUserName(userList.get(7));
                    mUser.setUserImg(urlList.get(7));
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("starUser", mUser);
                    bundle.putBoolean("fromWeek", true);
                    bundle.putInt("oeyId", weekends.getOeyId());
                    ActivityUtil.gotoActivityWithBundle(context, DetailedInformActivity.class, bundle);
                }
            });
            // The two unused slots, 9 and 10, are hidden so that only eight avatars appear.
            ivNine.setVisibility(View.GONE);
            ivTen.setVisibility(View.GONE);
        } else if (iSize == 9) {
            // Nine participants: slots 1 to 9 are shown for indices 0 to 8, and only slot 10 is
            // hidden.
            llApply.setVisibility(View.VISIBLE);
            ivFirst.setVisibility(View.VISIBLE);
            ivSecond.setVisibility(View.VISIBLE);
            ivThird.setVisibility(View.VISIBLE);
            ivFour.setVisibility(View.VISIBLE);
            ivFive.setVisibility(View.VISIBLE);
            ivSix.setVisibility(View.VISIBLE);
            ivSeven.setVisibility(View.VISIBLE);
            ivEight.setVisibility(View.VISIBLE);
            ivNine.setVisibility(View.VISIBLE);
            // Slot 9 gets urlList.get(8), then the loads go down to slot 3 and end with slots 1
            // and 2.
            ImageUtil.loadCircleImage(context, urlList.get(8), ivNine);
            ImageUtil.loadCircleImage(context, urlList.get(7), ivEight);
            ImageUtil.loadCircleImage(context, urlList.get(6), ivSeven);
            ImageUtil.loadCircleImage(context, urlList.get(5), ivSix);
            ImageUtil.loadCircleImage(context, urlList.get(4), ivFive);
            ImageUtil.loadCircleImage(context, urlList.get(3), ivFour);
            ImageUtil.loadCircleImage(context, urlList.get(2), ivThird);
            ImageUtil.loadCircleImage(context, urlList.get(0), ivFirst);
            ImageUtil.loadCircleImage(context, urlList.get(1), ivSecond);
            ivFirst.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StarUser mUser = new StarUser();
                    mUser.setYulin(yulinList.get(0));
                    mUser.setUserName(userList.get(0));
                    mUser.setUserImg(urlList.get(0));
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("starUser", mUser);
                    bundle.putBoolean("fromWeek", true);
                    bundle.putInt("oeyId", weekends.getOeyId());
                    ActivityUtil.gotoActivityWithBundle(context, DetailedInformActivity.class, bundle);
                }
            });
            ivSecond.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StarUser mUser = new StarUser();
                    mUser.setYulin(yulinList.get(1));
                    mUser.setUserName(userList.get(1));
                    mUser.setUserImg(urlList.get(1));
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("starUser", mUser);
                    bundle.putBoolean("fromWeek", true);
                    bundle.putInt("oeyId", weekends.getOeyId());
                    ActivityUtil.gotoActivityWithBundle(context, DetailedInformActivity.class, bundle);
                }
            });
            ivThird.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StarUser mUser = new StarUser();
                    mUser.setYulin(yulinList.get(2));
                    mUser.setUserName(userList.get(2));
                    mUser.setUserImg(urlList.get(2));
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("starUser", mUser);
                    bundle.putBoolean("fromWeek", true);
                    bundle.putInt("oeyId", weekends.getOeyId());
                    ActivityUtil.gotoActivityWithBundle(context, DetailedInformActivity.class, bundle);
                }
            });
            ivFour.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StarUser mUser = new StarUser();
                    mUser.setYulin(yulinList.get(3));
                    mUser.setUserName(userList.get(3));
                    mUser.setUserImg(urlList.get(3));
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("starUser", mUser);
                    bundle.putBoolean("fromWeek", true);
                    bundle.putInt("oeyId", weekends.getOeyId());
                    ActivityUtil.gotoActivityWithBundle(context, DetailedInformActivity.class, bundle);
                }
            });
            ivFive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StarUser mUser = new StarUser();
                    mUser.setYulin(yulinList.get(4));
                    mUser.setUserName(userList.get(4));
                    mUser.setUserImg(urlList.get(4));
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("starUser", mUser);
                    bundle.putBoolean("fromWeek", true);
                    bundle.putInt("oeyId", weekends.getOeyId());
                    ActivityUtil.gotoActivityWithBundle(context, DetailedInformActivity.class, bundle);
                }
            });
            ivSix.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StarUser mUser = new StarUser();
                    mUser.setYulin(yulinList.get(5));
                    mUser.setUserName(userList.get(5));
                    mUser.setUserImg(urlList.get(5));
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("starUser", mUser);
                    bundle.putBoolean("fromWeek", true);
                    bundle.putInt("oeyId", weekends.getOeyId());
                    ActivityUtil.gotoActivityWithBundle(context, DetailedInformActivity.class, bundle);
                }
            });
            ivSeven.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StarUser mUser = new StarUser();
                    mUser.setYulin(yulinList.get(6));
                    mUser.setUserName(userList.get(6));
                    mUser.setUserImg(urlList.get(6));
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("starUser", mUser);
                    bundle.putBoolean("fromWeek", true);
                    bundle.putInt("oeyId", weekends.getOeyId());
                    ActivityUtil.gotoActivityWithBundle(context, DetailedInformActivity.class, bundle);
                }
            });
            ivEight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StarUser mUser = new StarUser();
                    mUser.setYulin(yulinList.get(7));
                    mUser.setUserName(userList.get(7));
                    mUser.setUserImg(urlList.get(7));
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("starUser", mUser);
                    bundle.putBoolean("fromWeek", true);
                    bundle.putInt("oeyId", weekends.getOeyId());
                    ActivityUtil.gotoActivityWithBundle(context, DetailedInformActivity.class, bundle);
                }
            });
            // The ninth slot reads index 8, the last entry when nine participants were parsed.
            ivNine.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StarUser mUser = new StarUser();
                    mUser.setYulin(yulinList.get(8));
                    mUser.setUserName(userList.get(8));
                    mUser.setUserImg(urlList.get(8));
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("starUser", mUser);
                    bundle.putBoolean("fromWeek", true);
                    bundle.putInt("oeyId", weekends.getOeyId());
                    ActivityUtil.gotoActivityWithBundle(context, DetailedInformActivity.class, bundle);
                }
            });
            // Only slot 10 is hidden here, since nine of the ten slots are in use.
            ivTen.setVisibility(View.GONE);
        } else if (iSize >= 10) {
            // Ten or more participants: all ten slots are shown with indices 0 to 9. For example,
            // 14 participants fill the lists with 14 entries, but entries 10 to 13 are parsed and
            // never shown or reachable by a tap.
            llApply.setVisibility(View.VISIBLE);
            ivFirst.setVisibility(View.VISIBLE);
            ivSecond.setVisibility(View.VISIBLE);
            ivThird.setVisibility(View.VISIBLE);
            ivFour.setVisibility(View.VISIBLE);
            ivFive.setVisibility(View.VISIBLE);
            ivSix.setVisibility(View.VISIBLE);
            ivSeven.setVisibility(View.VISIBLE);
            ivEight.setVisibility(View.VISIBLE);
            ivNine.setVisibility(View.VISIBLE);
            ivTen.setVisibility(View.VISIBLE);
            // Slot 10 takes urlList.get(9), and the rest follow in descending slot order down to
            // slot 3, then slots 1 and 2. No slot reads an index above 9, however long the lists
            // are.
            ImageUtil.loadCircleImage(context, urlList.get(9), ivTen);
            ImageUtil.loadCircleImage(context, urlList.get(8), ivNine);
            ImageUtil.loadCircleImage(context, urlList.get(7), ivEight);
            ImageUtil.loadCircleImage(context, urlList.get(6), ivSeven);
            ImageUtil.loadCircleImage(context, urlList.get(5), ivSix);
            ImageUtil.loadCircleImage(context, urlList.get(4), ivFive);
            ImageUtil.loadCircleImage(context, urlList.get(3), ivFour);
            ImageUtil.loadCircleImage(context, urlList.get(2), ivThird);
            ImageUtil.loadCircleImage(context, urlList.get(0), ivFirst);
            ImageUtil.loadCircleImage(context, urlList.get(1), ivSecond);
            ivFirst.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StarUser mUser = new StarUser();
                    mUser.setYulin(yulinList.get(0));
                    mUser.setUserName(userList.get(0));
                    mUser.setUserImg(urlList.get(0));
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("starUser", mUser);
                    bundle.putBoolean("fromWeek", true);
                    bundle.putInt("oeyId", weekends.getOeyId());
                    ActivityUtil.gotoActivityWithBundle(context, DetailedInformActivity.class, bundle);
                }
            });
            ivSecond.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StarUser mUser = new StarUser();
                    mUser.setYulin(yulinList.get(1));
                    mUser.setUserName(userList.get(1));
                    mUser.setUserImg(urlList.get(1));
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("starUser", mUser);
                    bundle.putBoolean("fromWeek", true);
                    bundle.putInt("oeyId", weekends.getOeyId());
                    ActivityUtil.gotoActivityWithBundle(context, DetailedInformActivity.class, bundle);
                }
            });
            ivThird.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StarUser mUser = new StarUser();
                    mUser.setYulin(yulinList.get(2));
                    mUser.setUserName(userList.get(2));
                    mUser.setUserImg(urlList.get(2));
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("starUser", mUser);
                    bundle.putBoolean("fromWeek", true);
                    bundle.putInt("oeyId", weekends.getOeyId());
                    ActivityUtil.gotoActivityWithBundle(context, DetailedInformActivity.class, bundle);
                }
            });
            ivFour.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StarUser mUser = new StarUser();
                    mUser.setYulin(yulinList.get(3));
                    mUser.setUserName(userList.get(3));
                    mUser.setUserImg(urlList.get(3));
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("starUser", mUser);
                    bundle.putBoolean("fromWeek", true);
                    bundle.putInt("oeyId", weekends.getOeyId());
                    ActivityUtil.gotoActivityWithBundle(context, DetailedInformActivity.class, bundle);
                }
            });
            ivFive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StarUser mUser = new StarUser();
                    mUser.setYulin(yulinList.get(4));
                    mUser.setUserName(userList.get(4));
                    mUser.setUserImg(urlList.get(4));
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("starUser", mUser);
                    bundle.putBoolean("fromWeek", true);
                    bundle.putInt("oeyId", weekends.getOeyId());
                    ActivityUtil.gotoActivityWithBundle(context, DetailedInformActivity.class, bundle);
                }
            });
            ivSix.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StarUser mUser = new StarUser();
                    mUser.setYulin(yulinList.get(5));
                    mUser.setUserName(userList.get(5));
                    mUser.setUserImg(urlList.get(5));
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("starUser", mUser);
                    bundle.putBoolean("fromWeek", true);
                    bundle.putInt("oeyId", weekends.getOeyId());
                    ActivityUtil.gotoActivityWithBundle(context, DetailedInformActivity.class, bundle);
                }
            });
            ivSeven.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StarUser mUser = new StarUser();
                    mUser.setYulin(yulinList.get(6));
                    mUser.setUserName(userList.get(6));
                    mUser.setUserImg(urlList.get(6));
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("starUser", mUser);
                    bundle.putBoolean("fromWeek", true);
                    bundle.putInt("oeyId", weekends.getOeyId());
                    ActivityUtil.gotoActivityWithBundle(context, DetailedInformActivity.class, bundle);
                }
            });
            ivEight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StarUser mUser = new StarUser();
                    mUser.setYulin(yulinList.get(7));
                    mUser.setUserName(userList.get(7));
                    mUser.setUserImg(urlList.get(7));
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("starUser", mUser);
                    bundle.putBoolean("fromWeek", true);
                    bundle.putInt("oeyId", weekends.getOeyId());
                    ActivityUtil.gotoActivityWithBundle(context, DetailedInformActivity.class, bundle);
                }
            });
            ivNine.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StarUser mUser = new StarUser();
                    mUser.setYulin(yulinList.get(8));
                    mUser.setUserName(userList.get(8));
                    mUser.setUserImg(urlList.get(8));
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("starUser", mUser);
                    bundle.putBoolean("fromWeek", true);
                    bundle.putInt("oeyId", weekends.getOeyId());
                    ActivityUtil.gotoActivityWithBundle(context, DetailedInformActivity.class, bundle);
                }
            });
            // The tenth slot reads index 9, the highest index any slot uses. Participants beyond
            // the tenth never reach DetailedInformActivity from this row.
            ivTen.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StarUser mUser = new StarUser();
                    mUser.setYulin(yulinList.get(9));
                    mUser.setUserName(userList.get(9));
                    mUser.setUserImg(urlList.get(9));
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("starUser", mUser);
                    bundle.putBoolean("fromWeek", true);
                    bundle.putInt("oeyId", weekends.getOeyId());
                    ActivityUtil.gotoActivityWithBundle(context, DetailedInformActivity.class, bundle);
                }
            });
        }
    }


}
