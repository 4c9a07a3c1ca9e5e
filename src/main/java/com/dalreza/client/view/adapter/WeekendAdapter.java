/*
 * Binds a list of weekend event records to list rows, one inflated item_week_details row per
 * record, and reuses rows through a holder stored as the row's tag. getView fills a row's text,
 * web content and star icons from one record and wires three tap targets. Each target starts the
 * consult, evaluate or map screen with the event's oeyId and the fromMyWeeks flag. getView then
 * hands the record to setImage, which parses the participants JSON into three index-aligned lists.
 * Based on the participant count, setImage shows up to ten circular avatars, and each avatar opens
 * a detail screen for its own participant. Every screen is started through the constructor's
 * context, and the bound list is read live on each call.
 */
package com.dalreza.client.view.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalreza.client.R;
import com.dalreza.client.activity.DetailedInformActivity;
import com.dalreza.client.activity.WeekendsConsultActivity;
import com.dalreza.client.activity.WeekendsEvaluateActivity;
import com.dalreza.client.activity.WeekendsMapForTencentActivity;
import com.dalreza.client.model.StarUser;
import com.dalreza.client.model.Weekends;
import com.dalreza.client.utils.ActivityUtil;
import com.dalreza.client.utils.ImageUtil;
import com.dalreza.client.utils.Logger;
import com.dalreza.client.utils.SmileUtils;
import com.dalreza.client.utils.TimeUtil;
import com.dalreza.client.view.viewmodel.WeekendsViewModel;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Row adapter for a list of Weekends. The framework calls getCount, getItem and getView, and every
 * value a row shows comes from the list element at the requested position at the moment that row
 * is bound.
 */
public class WeekendAdapter extends BaseAdapter {

	/**
	 * Holder of the row being bound right now. Each getView call overwrites it, either with a new
	 * holder for a freshly inflated row or with the holder tagged on the recycled row, so its
	 * value only means something within a single getView pass. The click listeners do not read it;
	 * they capture their own finals.
	 */
	private ViewHolder viewHolder;

	/**
	 * Used to inflate rows, resolve resources and start every activity launched from a row or an
	 * avatar. On Android, starting an activity from a non-Activity context needs
	 * FLAG_ACTIVITY_NEW_TASK on the intent, so the caller is expected to pass an Activity.
	 */
	private Context context;
	/**
	 * The caller's own list, held by reference rather than copied. getCount and getView read it on
	 * every call, so edits to it appear once the adapter is told the data changed. It must not be
	 * null, because getCount calls size() on it.
	 */
	private List<Weekends> weekendsList;
	/**
	 * Passed unchanged as the boolean extra fromMyWeeks to the consult, evaluate and map screens.
	 * The avatar detail screen opened from setImage does not receive it.
	 */
	private boolean fromMyWeeks = false;
	private Map<Integer,WeekendsViewModel> weekendsViewModelMap;

	/**
	 * Stores the three arguments exactly as given. No row is built until the framework first calls
	 * getView.
	 */
	public WeekendAdapter(Context context,List<Weekends> weekendsList,boolean fromMyWeeks) {
		this.context       = context;
		this.weekendsList  = weekendsList;
		this.fromMyWeeks   = fromMyWeeks;
		weekendsViewModelMap = new HashMap<Integer,WeekendsViewModel>();
	}

	@Override
	public int getCount() {
		// Each list element yields exactly one row. An empty list gives zero rows, so getView is
		// never asked for any position.
		return weekendsList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the Weekends element itself. Per the List contract, a position outside 0 to
		// size-1 throws IndexOutOfBoundsException.
		return weekendsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids are not stable across list edits. For example,
		// after an insert at index 0, the element that had id 0 now reports id 1.
		return position;
	}

	/**
	 * Builds or reuses a row and binds the element at position into it. Rows are recycled, so
	 * every view whose state can differ between elements has to be reset on each call. Anything
	 * left unset here would keep showing the previous element's value on a reused row.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// No row to recycle, so one is inflated with attachToRoot false because the list attaches
		// the returned view itself. Every child is looked up once here and kept in the holder, so
		// later binds of this row skip findViewById entirely.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_week_details, parent, false);

			viewHolder.tvName     = (TextView) convertView.findViewById(R.id.tv_username);
			viewHolder.tvTitle    = (TextView) convertView.findViewById(R.id.tv_title);
			viewHolder.ivConsult  = (ImageView) convertView.findViewById(R.id.iv_consult);
			viewHolder.tvReply    = (TextView) convertView.findViewById(R.id.tv_reply);
			viewHolder.tvTime     = (TextView) convertView.findViewById(R.id.tv_time);
			viewHolder.tvAddress  = (TextView) convertView.findViewById(R.id.tv_address);
			viewHolder.rlAddress  = (RelativeLayout) convertView.findViewById(R.id.rl_address);
			viewHolder.llApply    = (LinearLayout) convertView.findViewById(R.id.ll_apply);
			viewHolder.rlStar     = (RelativeLayout) convertView.findViewById(R.id.rl_star);
			viewHolder.ivStarFirst     = (ImageView) convertView.findViewById(R.id.iv_star_first);
			viewHolder.ivStarSecond    = (ImageView) convertView.findViewById(R.id.iv_star_second);
			viewHolder.ivStarThird     = (ImageView) convertView.findViewById(R.id.iv_star_third);
			viewHolder.ivStarFour      = (ImageView) convertView.findViewById(R.id.iv_star_four);
			viewHolder.ivStarFive      = (ImageView) convertView.findViewById(R.id.iv_star_five);
			viewHolder.ivFirst         = (ImageView) convertView.findViewById(R.id.iv_first);
			viewHolder.ivSecond        = (ImageView) convertView.findViewById(R.id.iv_second);
			viewHolder.ivThird         = (ImageView) convertView.findViewById(R.id.iv_third);
			viewHolder.ivFour          = (ImageView) convertView.findViewById(R.id.iv_four);
			viewHolder.ivFive          = (ImageView) convertView.findViewById(R.id.iv_five);
			viewHolder.ivSix           = (ImageView) convertView.findViewById(R.id.iv_six);
			viewHolder.ivSeven         = (ImageView) convertView.findViewById(R.id.iv_seven);
			viewHolder.ivEight         = (ImageView) convertView.findViewById(R.id.iv_eight);
			viewHolder.ivNine          = (ImageView) convertView.findViewById(R.id.iv_nine);
			viewHolder.ivTen           = (ImageView) convertView.findViewById(R.id.iv_ten);
			// The content area is a WebView, so its settings and loadUrl are available during
			// binding below.
			viewHolder.wvUrl           = (WebView)convertView.findViewById(R.id.wv_content);
			// The else branch reads this tag back. A convertView that was not inflated by this
			// adapter would carry a foreign or null tag and fail at the cast or on first use.
			convertView.setTag(viewHolder);
		}else{ 
			// Recycled row: its holder is reused. The binding below resets the texts, web content,
			// stars, avatars and all three click listeners, so nothing visible from the row's
			// earlier element should remain.
			viewHolder = (ViewHolder)convertView.getTag();
		}


		// Captured as final so the three click listeners read this element's fields at tap time. A
		// later rebind of the recycled row installs fresh listeners tied to the new element, so
		// taps always match what the row shows.
		final Weekends  weekends = weekendsList.get(position);
		viewHolder.tvName.setText(weekends.getUserName());
		// The event time is wrapped in java.util.Date, whose long constructor takes milliseconds
		// since the epoch, so getEventTime has to be in milliseconds. The displayed relative text
		// itself is produced by TimeUtil.
		viewHolder.tvTime.setText(TimeUtil.getRelativeDateUnYear(new Date(weekends.getEventTime())));
		
		// The title is passed through SmileUtils.getSmiledText, and the returned Spannable is what
		// the TextView receives instead of the plain title string.
		Spannable span = SmileUtils.getSmiledText(context, weekends.getTitle());
		
		// BufferType.SPANNABLE makes the TextView store the text as a Spannable, so the spans
		// returned by the call above are kept rather than flattened.
		viewHolder.tvTitle.setText(span,TextView.BufferType.SPANNABLE);
		// The integer count is concatenated with a fixed Chinese suffix; a count of 3 shows as 3
		// followed by that suffix. The label is a literal rather than a string resource, so it
		// does not change with the device locale.
		viewHolder.tvReply.setText(weekends.getCommentTimes()+"条评论");

		// The same location text is sent to the map screen when rlAddress is tapped, so what the
		// user sees and what the map receives always match.
		viewHolder.tvAddress.setText(weekends.getLocation());
		// JavaScript is enabled on the row's WebView before loading. The introduction field is
		// handed to loadUrl, so it has to hold a loadable address rather than raw markup. The page
		// loads again on every bind, including when a recycled row is rebound to the same element.
		WebSettings webSettings=viewHolder.wvUrl.getSettings();
		webSettings.setJavaScriptEnabled(true);
		viewHolder.wvUrl.loadUrl(weekends.getIntroduction());
		// All five star icons get the same pressed drawable on every bind, whatever the element
		// holds. A recycled row therefore never shows a different star state, and no rating value
		// is read from the element here.
		viewHolder.ivStarFirst.setBackgroundResource(R.mipmap.activities_star_press);
		viewHolder.ivStarSecond.setBackgroundResource(R.mipmap.activities_star_press);
		viewHolder.ivStarThird.setBackgroundResource(R.mipmap.activities_star_press);
		viewHolder.ivStarFour.setBackgroundResource(R.mipmap.activities_star_press);
		viewHolder.ivStarFive.setBackgroundResource(R.mipmap.activities_star_press);
		// Avatar slots are filled last. setImage touches only llApply and the ten avatar views,
		// and what it shows depends solely on the element's participants string.
		setImage(weekends,viewHolder.llApply,viewHolder.ivFirst,viewHolder.ivSecond,viewHolder.ivThird,
				viewHolder.ivFour,viewHolder.ivFive,viewHolder.ivSix,viewHolder.ivSeven,viewHolder.ivEight,
				viewHolder.ivNine,viewHolder.ivTen);
		
		// Consult tap starts WeekendsConsultActivity with three extras: the event's oeyId as an
		// int, its yulin string and the fromMyWeeks flag. Renaming a key here changes the name
		// under which the started screen receives that value.
		viewHolder.ivConsult.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(context, WeekendsConsultActivity.class);
				int oeyId = weekends.getOeyId();
				String yulin = weekends.getYulin();
				intent.putExtra("oeyId", oeyId);
				intent.putExtra("yulin",yulin);
				intent.putExtra("fromMyWeeks", fromMyWeeks);
				context.startActivity(intent);
			}
		});

		// Evaluate tap on the star area passes oeyId and the event image under imgTitle. It passes
		// the raw title string under textTitle, not the smiley span shown in tvTitle, and adds the
		// fromMyWeeks flag.
		viewHolder.rlStar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent=new Intent(context, WeekendsEvaluateActivity.class);
				intent.putExtra("oeyId", weekends.getOeyId());
				intent.putExtra("imgTitle", weekends.getEventImg());
				intent.putExtra("textTitle", weekends.getTitle());
				intent.putExtra("fromMyWeeks", fromMyWeeks);
				context.startActivity(intent);

			}
		});

		// Address tap starts WeekendsMapForTencentActivity with oeyId, the location text under the
		// key address, and fromMyWeeks. All values are read from the captured element at the
		// moment of the tap.
		viewHolder.rlAddress.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent=new Intent(context, WeekendsMapForTencentActivity.class);
				intent.putExtra("oeyId", weekends.getOeyId());
				intent.putExtra("address", weekends.getLocation());
				intent.putExtra("fromMyWeeks", fromMyWeeks);
				context.startActivity(intent);

			}
		});

		// Returns the same view instance that was recycled or inflated above, and the list places
		// it at position.
		return convertView;
	}

	public void clear() {
	
	}


	// Shows one avatar per participant (up to ten); each opens that participant's profile.
	private void setImage(final Weekends weekends, LinearLayout llApply, final ImageView ivFirst, final ImageView ivSecond, 
			final ImageView ivThird, final ImageView ivFour,  final ImageView ivFive,  final ImageView ivSix, 
			final ImageView ivSeven,  final ImageView ivEight, final ImageView ivNine, final ImageView ivTen) {
		// These three strings live outside the loop and hold the last values read. When a read
		// throws partway through, the strings not yet read keep the previous element's values, or
		// the empty string for the first element, and are still added. For example, if element 1
		// lacks userName, its userImg is read but its userName and yulin repeat element 0's.
		String imageUrl = "";
		String userName = "";
		String yulin = "";
		// Three parallel lists with one entry per array element, in array order, so index i in
		// each list refers to the same participant. They are final because the avatar click
		// listeners created below capture them and read from them at tap time.
		final List<String> urlList = new ArrayList<String>();
		final List<String> userList = new ArrayList<String>();
		final List<String> yulinList = new ArrayList<String>();
		// Stays null when the participants string fails to parse. size then stays 0, the loop is
		// skipped and the avatar area is hidden, so imageArr is never used while null.
		JSONArray imageArr = null;
		int size = 0;
		try {
			// getParticipants has to be the text of a JSON array. A JSON object or any other text
			// throws JSONException, which is only logged.
			imageArr   = new JSONArray(weekends.getParticipants());
			size = imageArr.length();
		} catch (JSONException e) {
			Logger.e(e.toString());
		}
		// Each element is read for "userImg", "userName" and "yulin". A missing key throws a
		// JSONException, which is logged; a number or JSON null is read as its text.
		for (int i = 0; i < size; i++){  
			try {
				// Each element is turned back into text and parsed as a JSONObject once per key,
				// three parses per element. If an element is not an object, the first parse throws
				// and all three values carry over from the previous element.
				imageUrl = new JSONObject(imageArr.get(i).toString()).getString("userImg");
				userName = new JSONObject(imageArr.get(i).toString()).getString("userName");
				yulin  = new JSONObject(imageArr.get(i).toString()).getString("yulin");
			} catch (JSONException e) {
				Logger.e(e.toString());
			}
			// These adds sit outside the try, so each element adds exactly one entry to each list
			// even when a read fails. The three lists therefore always have length size, and the
			// fixed-index get calls below rely on that.
			urlList.add(imageUrl);
			userList.add(userName);
			yulinList.add(yulin);
		} 
		
		// Zero participants, or an unparsable string: the whole container is hidden. The ten slots
		// keep whatever visibility and listeners an earlier bind gave them, but they cannot show
		// or be tapped while their parent is GONE.
		if (size == 0) {
			llApply.setVisibility(View.GONE);
		}else if (size == 1) {
			llApply.setVisibility(View.VISIBLE);
			ivFirst.setVisibility(View.VISIBLE);
			ImageUtil.loadCircleImage(context, urlList.get(0),ivFirst);
			// Tapping slot one builds a StarUser from index 0 of the three lists and stores it
			// with putSerializable under starUser, so StarUser is Serializable. fromWeek is set to
			// true and the event's oeyId is added, then ActivityUtil opens DetailedInformActivity.
			// Every avatar listener below follows this pattern with its own fixed index.
			ivFirst.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					StarUser starUser = new StarUser();
					starUser.setYulin(yulinList.get(0));
					starUser.setUserName(userList.get(0));	
					starUser.setUserImg(urlList.get(0));
					Bundle bundle = new Bundle();
					bundle.putSerializable("starUser", starUser);
					bundle.putBoolean("fromWeek",true);
					bundle.putInt("oeyId", weekends.getOeyId());
					ActivityUtil.gotoActivityWithBundle(context,DetailedInformActivity.class,bundle);
				}
			});
			// Slots past the participant count are hidden explicitly. Without this, a recycled row
			// that was earlier bound with more participants would keep showing those avatars and
			// their listeners.
			ivSecond.setVisibility(View.GONE);
			ivThird.setVisibility(View.GONE);
			ivFour.setVisibility(View.GONE);
			ivFive.setVisibility(View.GONE);
			ivSix.setVisibility(View.GONE);
			ivSeven.setVisibility(View.GONE);
			ivEight.setVisibility(View.GONE);
			ivNine.setVisibility(View.GONE);
			ivTen.setVisibility(View.GONE);
		}else if (size == 2) {
			llApply.setVisibility(View.VISIBLE);
			ivFirst.setVisibility(View.VISIBLE);
			ivSecond.setVisibility(View.VISIBLE);
			ImageUtil.loadCircleImage(context, urlList.get(0),ivFirst);			
			ImageUtil.loadCircleImage(context, urlList.get(1),ivSecond);
			ivFirst.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					StarUser starUser = new StarUser();
					starUser.setYulin(yulinList.get(0));
					starUser.setUserName(userList.get(0));	
					starUser.setUserImg(urlList.get(0));
					Bundle bundle = new Bundle();
					bundle.putSerializable("starUser", starUser);
					bundle.putBoolean("fromWeek",true);
					bundle.putInt("oeyId", weekends.getOeyId());
					ActivityUtil.gotoActivityWithBundle(context,DetailedInformActivity.class,bundle);
				}
			});
			ivSecond.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					StarUser starUser = new StarUser();
					starUser.setYulin(yulinList.get(1));
					starUser.setUserName(userList.get(1));	
					starUser.setUserImg(urlList.get(1));
					Bundle bundle = new Bundle();
					bundle.putSerializable("starUser", starUser);
					bundle.putBoolean("fromWeek",true);
					bundle.putInt("oeyId", weekends.getOeyId());
					ActivityUtil.gotoActivityWithBundle(context,DetailedInformActivity.class,bundle);
				}
			});
			// Slots three to ten are hidden for two participants, so only the two bound slots stay
			// on screen.
			ivThird.setVisibility(View.GONE);
			ivFour.setVisibility(View.GONE);
			ivFive.setVisibility(View.GONE);
			ivSix.setVisibility(View.GONE);
			ivSeven.setVisibility(View.GONE);
			ivEight.setVisibility(View.GONE);
			ivNine.setVisibility(View.GONE);
			ivTen.setVisibility(View.GONE);
		}else if (size == 3) {
			llApply.setVisibility(View.VISIBLE);
			ivFirst.setVisibility(View.VISIBLE);
			ivSecond.setVisibility(View.VISIBLE);
			ivThird.setVisibility(View.VISIBLE);
			ImageUtil.loadCircleImage(context, urlList.get(2),ivThird);
			ImageUtil.loadCircleImage(context, urlList.get(0),ivFirst);
			ImageUtil.loadCircleImage(context, urlList.get(1),ivSecond);
			ivFirst.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					StarUser starUser = new StarUser();
					starUser.setYulin(yulinList.get(0));
					starUser.setUserName(userList.get(0));	
					starUser.setUserImg(urlList.get(0));
					Bundle bundle = new Bundle();
					bundle.putSerializable("starUser", starUser);
					bundle.putBoolean("fromWeek",true);
					bundle.putInt("oeyId", weekends.getOeyId());
					ActivityUtil.gotoActivityWithBundle(context,DetailedInformActivity.class,bundle);
				}
			});
			ivSecond.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					StarUser starUser = new StarUser();
					starUser.setYulin(yulinList.get(1));
					starUser.setUserName(userList.get(1));	
					starUser.setUserImg(urlList.get(1));
					Bundle bundle = new Bundle();
					bundle.putSerializable("starUser", starUser);
					bundle.putBoolean("fromWeek",true);
					bundle.putInt("oeyId", weekends.getOeyId());
					ActivityUtil.gotoActivityWithBundle(context,DetailedInformActivity.class,bundle);
				}
			});
			ivThird.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					StarUser starUser = new StarUser();
					starUser.setYulin(yulinList.get(2));
					starUser.setUserName(userList.get(2));	
					starUser.setUserImg(urlList.get(2));
					Bundle bundle = new Bundle();
					bundle.putSerializable("starUser", starUser);
					bundle.putBoolean("fromWeek",true);
					bundle.putInt("oeyId", weekends.getOeyId());
					ActivityUtil.gotoActivityWithBundle(context,DetailedInformActivity.class,bundle);
				}
			});
			// With three participants, slots four to ten are hidden, so for example a row earlier
			// bound with seven participants loses avatars four to seven here.
			ivFour.setVisibility(View.GONE);
			ivFive.setVisibility(View.GONE);
			ivSix.setVisibility(View.GONE);
			ivSeven.setVisibility(View.GONE);
			ivEight.setVisibility(View.GONE);
			ivNine.setVisibility(View.GONE);
			ivTen.setVisibility(View.GONE);
		}else if (size == 4) {
			llApply.setVisibility(View.VISIBLE);
			ivFirst.setVisibility(View.VISIBLE);
			ivSecond.setVisibility(View.VISIBLE);
			ivThird.setVisibility(View.VISIBLE);
			ivFour.setVisibility(View.VISIBLE);
			ImageUtil.loadCircleImage(context, urlList.get(3),ivFour);
			ImageUtil.loadCircleImage(context, urlList.get(2),ivThird);
			ImageUtil.loadCircleImage(context, urlList.get(0),ivFirst);
			ImageUtil.loadCircleImage(context, urlList.get(1),ivSecond);
			ivFirst.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					StarUser starUser = new StarUser();
					starUser.setYulin(yulinList.get(0));
					starUser.setUserName(userList.get(0));	
					starUser.setUserImg(urlList.get(0));
					Bundle bundle = new Bundle();
					bundle.putSerializable("starUser", starUser);
					bundle.putBoolean("fromWeek",true);
					bundle.putInt("oeyId", weekends.getOeyId());
					ActivityUtil.gotoActivityWithBundle(context,DetailedInformActivity.class,bundle);
				}
			});
			ivSecond.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					StarUser starUser = new StarUser();
					starUser.setYulin(yulinList.get(1));
					starUser.setUserName(userList.get(1));	
					starUser.setUserImg(urlList.get(1));
					Bundle bundle = new Bundle();
					bundle.putSerializable("starUser", starUser);
					bundle.putBoolean("fromWeek",true);
					bundle.putInt("oeyId", weekends.getOeyId());
					ActivityUtil.gotoActivityWithBundle(context,DetailedInformActivity.class,bundle);
				}
			});
			ivThird.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					StarUser starUser = new StarUser();
					starUser.setYulin(yulinList.get(2));
					starUser.setUserName(userList.get(2));	
					starUser.setUserImg(urlList.get(2));
					Bundle bundle = new Bundle();
					bundle.putSerializable("starUser", starUser);
					bundle.putBoolean("fromWeek",true);
					bundle.putInt("oeyId", weekends.getOeyId());
					ActivityUtil.gotoActivityWithBundle(context,DetailedInformActivity.class,bundle);
				}
			});
			// Slot four reads index 3, which is the last entry when the lists hold four, so every
			// get call in this branch stays within range.
			ivFour.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					StarUser starUser = new StarUser();
					starUser.setYulin(yulinList.get(3));
					starUser.setUserName(userList.get(3));	
					starUser.setUserImg(urlList.get(3));
					Bundle bundle = new Bundle();
					bundle.putSerializable("starUser", starUser);
					bundle.putBoolean("fromWeek",true);
					bundle.putInt("oeyId", weekends.getOeyId());
					ActivityUtil.gotoActivityWithBundle(context,DetailedInformActivity.class,bundle);
				}
			});
			ivFive.setVisibility(View.GONE);
			ivSix.setVisibility(View.GONE);
			ivSeven.setVisibility(View.GONE);
			ivEight.setVisibility(View.GONE);
			ivNine.setVisibility(View.GONE);
			ivTen.setVisibility(View.GONE);
		}else if (size == 5) {
			llApply.setVisibility(View.VISIBLE);
			ivFirst.setVisibility(View.VISIBLE);
			ivSecond.setVisibility(View.VISIBLE);
			ivThird.setVisibility(View.VISIBLE);
			ivFour.setVisibility(View.VISIBLE);
			ivFive.setVisibility(View.VISIBLE);
			ImageUtil.loadCircleImage(context, urlList.get(4),ivFive);
			ImageUtil.loadCircleImage(context, urlList.get(3),ivFour);
			ImageUtil.loadCircleImage(context, urlList.get(2),ivThird);
			ImageUtil.loadCircleImage(context, urlList.get(0),ivFirst);
			ImageUtil.loadCircleImage(context, urlList.get(1),ivSecond);
			ivFirst.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					StarUser starUser = new StarUser();
					starUser.setYulin(yulinList.get(0));
					starUser.setUserName(userList.get(0));	
					starUser.setUserImg(urlList.get(0));
					Bundle bundle = new Bundle();
					bundle.putSerializable("starUser", starUser);
					bundle.putBoolean("fromWeek",true);
					bundle.putInt("oeyId", weekends.getOeyId());
					ActivityUtil.gotoActivityWithBundle(context,DetailedInformActivity.class,bundle);
				}
			});
			ivSecond.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					StarUser starUser = new StarUser();
					starUser.setYulin(yulinList.get(1));
					starUser.setUserName(userList.get(1));	
					starUser.setUserImg(urlList.get(1));
					Bundle bundle = new Bundle();
					bundle.putSerializable("starUser", starUser);
					bundle.putBoolean("fromWeek",true);
					bundle.putInt("oeyId", weekends.getOeyId());
					ActivityUtil.gotoActivityWithBundle(context,DetailedInformActivity.class,bundle);
				}
			});
			ivThird.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					StarUser starUser = new StarUser();
					starUser.setYulin(yulinList.get(2));
					starUser.setUserName(userList.get(2));	
					starUser.setUserImg(urlList.get(2));
					Bundle bundle = new Bundle();
					bundle.putSerializable("starUser", starUser);
					bundle.putBoolean("fromWeek",true);
					bundle.putInt("oeyId", weekends.getOeyId());
					ActivityUtil.gotoActivityWithBundle(context,DetailedInformActivity.class,bundle);
				}
			});
			ivFour.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					StarUser starUser = new StarUser();
					starUser.setYulin(yulinList.get(3));
					starUser.setUserName(userList.get(3));	
					starUser.setUserImg(urlList.get(3));
					Bundle bundle = new Bundle();
					bundle.putSerializable("starUser", starUser);
					bundle.putBoolean("fromWeek",true);
					bundle.putInt("oeyId", weekends.getOeyId());
					ActivityUtil.gotoActivityWithBundle(context,DetailedInformActivity.class,bundle);
				}
			});
			// Slot five reads index 4, the last of five entries. The lists were filled to exactly
			// size entries, so no get in this branch goes past the end.
			ivFive.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					StarUser starUser = new StarUser();
					starUser.setYulin(yulinList.get(4));
					starUser.setUserName(userList.get(4));	
					starUser.setUserImg(urlList.get(4));
					Bundle bundle = new Bundle();
					bundle.putSerializable("starUser", starUser);
					bundle.putBoolean("fromWeek",true);
					bundle.putInt("oeyId", weekends.getOeyId());
					ActivityUtil.gotoActivityWithBundle(context,DetailedInformActivity.class,bundle);
				}
			});
			// Slots six to ten are hidden for five participants.
			ivSix.setVisibility(View.GONE);
			ivSeven.setVisibility(View.GONE);
			ivEight.setVisibility(View.GONE);
			ivNine.setVisibility(View.GONE);
			ivTen.setVisibility(View.GONE);
		}else if (size == 6) {
			llApply.setVisibility(View.VISIBLE);
			ivFirst.setVisibility(View.VISIBLE);
			ivSecond.setVisibility(View.VISIBLE);
			ivThird.setVisibility(View.VISIBLE);
			ivFour.setVisibility(View.VISIBLE);
			ivFive.setVisibility(View.VISIBLE);
			ivSix.setVisibility(View.VISIBLE);
			ImageUtil.loadCircleImage(context, urlList.get(5),ivSix);
			ImageUtil.loadCircleImage(context, urlList.get(4),ivFive);
			ImageUtil.loadCircleImage(context, urlList.get(3),ivFour);
			ImageUtil.loadCircleImage(context, urlList.get(2),ivThird);
			ImageUtil.loadCircleImage(context, urlList.get(0),ivFirst);
			ImageUtil.loadCircleImage(context, urlList.get(1),ivSecond);
			ivFirst.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					StarUser starUser = new StarUser();
					starUser.setYulin(yulinList.get(0));
					starUser.setUserName(userList.get(0));	
					starUser.setUserImg(urlList.get(0));
					Bundle bundle = new Bundle();
					bundle.putSerializable("starUser", starUser);
					bundle.putBoolean("fromWeek",true);
					bundle.putInt("oeyId", weekends.getOeyId());
					ActivityUtil.gotoActivityWithBundle(context,DetailedInformActivity.class,bundle);
				}
			});
			ivSecond.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					StarUser starUser = new StarUser();
					starUser.setYulin(yulinList.get(1));
					starUser.setUserName(userList.get(1));	
					starUser.setUserImg(urlList.get(1));
					Bundle bundle = new Bundle();
					bundle.putSerializable("starUser", starUser);
					bundle.putBoolean("fromWeek",true);
					bundle.putInt("oeyId", weekends.getOeyId());
					ActivityUtil.gotoActivityWithBundle(context,DetailedInformActivity.class,bundle);
				}
			});
			ivThird.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					StarUser starUser = new StarUser();
					starUser.setYulin(yulinList.get(2));
					starUser.setUserName(userList.get(2));	
					starUser.setUserImg(urlList.get(2));
					Bundle bundle = new Bundle();
					bundle.putSerializable("starUser", starUser);
					bundle.putBoolean("fromWeek",true);
					bundle.putInt("oeyId", weekends.getOeyId());
					ActivityUtil.gotoActivityWithBundle(context,DetailedInformActivity.class,bundle);
				}
			});
			ivFour.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					StarUser starUser = new StarUser();
					starUser.setYulin(yulinList.get(3));
					starUser.setUserName(userList.get(3));	
					starUser.setUserImg(urlList.get(3));
					Bundle bundle = new Bundle();
					bundle.putSerializable("starUser", starUser);
					bundle.putBoolean("fromWeek",true);
					bundle.putInt("oeyId", weekends.getOeyId());
					ActivityUtil.gotoActivityWithBundle(context,DetailedInformActivity.class,bundle);
				}
			});
			ivFive.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					StarUser starUser = new StarUser();
					starUser.setYulin(yulinList.get(4));
					starUser.setUserName(userList.get(4));	
					starUser.setUserImg(urlList.get(4));
					Bundle bundle = new Bundle();
					bundle.putSerializable("starUser", starUser);
					bundle.putBoolean("fromWeek",true);
					bundle.putInt("oeyId", weekends.getOeyId());
					ActivityUtil.gotoActivityWithBundle(context,DetailedInformActivity.class,bundle);
				}
			});
			// Slot six reads index 5, the last of six entries.
			ivSix.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					StarUser starUser = new StarUser();
					starUser.setYulin(yulinList.get(5));
					starUser.setUserName(userList.get(5));	
					starUser.setUserImg(urlList.get(5));
					Bundle bundle = new Bundle();
					bundle.putSerializable("starUser", starUser);
					bundle.putBoolean("fromWeek",true);
					bundle.putInt("oeyId", weekends.getOeyId());
					ActivityUtil.gotoActivityWithBundle(context,DetailedInformActivity.class,bundle);
				}
			});
			ivSeven.setVisibility(View.GONE);
			ivEight.setVisibility(View.GONE);
			ivNine.setVisibility(View.GONE);
			ivTen.setVisibility(View.GONE);
		}else if (size == 7) {
			llApply.setVisibility(View.VISIBLE);
			ivFirst.setVisibility(View.VISIBLE);
			ivSecond.setVisibility(View.VISIBLE);
			ivThird.setVisibility(View.VISIBLE);
			ivFour.setVisibility(View.VISIBLE);
			ivFive.setVisibility(View.VISIBLE);
			ivSix.setVisibility(View.VISIBLE);
			ivSeven.setVisibility(View.VISIBLE);
			ImageUtil.loadCircleImage(context, urlList.get(6),ivSeven);
			ImageUtil.loadCircleImage(context, urlList.get(5),ivSix);
			ImageUtil.loadCircleImage(context, urlList.get(4),ivFive);
			ImageUtil.loadCircleImage(context, urlList.get(3),ivFour);
			ImageUtil.loadCircleImage(context, urlList.get(2),ivThird);
			ImageUtil.loadCircleImage(context, urlList.get(0),ivFirst);
			ImageUtil.loadCircleImage(context, urlList.get(1),ivSecond);
			ivFirst.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					StarUser starUser = new StarUser();
					starUser.setYulin(yulinList.get(0));
					starUser.setUserName(userList.get(0));	
					starUser.setUserImg(urlList.get(0));
					Bundle bundle = new Bundle();
					bundle.putSerializable("starUser", starUser);
					bundle.putBoolean("fromWeek",true);
					bundle.putInt("oeyId", weekends.getOeyId());
					ActivityUtil.gotoActivityWithBundle(context,DetailedInformActivity.class,bundle);
				}
			});
			ivSecond.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					StarUser starUser = new StarUser();
					starUser.setYulin(yulinList.get(1));
					starUser.setUserName(userList.get(1));	
					starUser.setUserImg(urlList.get(1));
					Bundle bundle = new Bundle();
					bundle.putSerializable("starUser", starUser);
					bundle.putBoolean("fromWeek",true);
					bundle.putInt("oeyId", weekends.getOeyId());
					ActivityUtil.gotoActivityWithBundle(context,DetailedInformActivity.class,bundle);
				}
			});
			ivThird.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					StarUser starUser = new StarUser();
					starUser.setYulin(yulinList.get(2));
					starUser.setUserName(userList.get(2));	
					starUser.setUserImg(urlList.get(2));
					Bundle bundle = new Bundle();
					bundle.putSerializable("starUser", starUser);
					bundle.putBoolean("fromWeek",true);
					bundle.putInt("oeyId", weekends.getOeyId());
					ActivityUtil.gotoActivityWithBundle(context,DetailedInformActivity.class,bundle);
				}
			});
			ivFour.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					StarUser starUser = new StarUser();
					starUser.setYulin(yulinList.get(3));
					starUser.setUserName(userList.get(3));	
					starUser.setUserImg(urlList.get(3));
					Bundle bundle = new Bundle();
					bundle.putSerializable("starUser", starUser);
					bundle.putBoolean("fromWeek",true);
					bundle.putInt("oeyId", weekends.getOeyId());
					ActivityUtil.gotoActivityWithBundle(context,DetailedInformActivity.class,bundle);
				}
			});
			ivFive.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					StarUser starUser = new StarUser();
					starUser.setYulin(yulinList.get(4));
					starUser.setUserName(userList.get(4));	
					starUser.setUserImg(urlList.get(4));
					Bundle bundle = new Bundle();
					bundle.putSerializable("starUser", starUser);
					bundle.putBoolean("fromWeek",true);
					bundle.putInt("oeyId", weekends.getOeyId());
					ActivityUtil.gotoActivityWithBundle(context,DetailedInformActivity.class,bundle);
				}
			});
			ivSix.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					StarUser starUser = new StarUser();
					starUser.setYulin(yulinList.get(5));
					starUser.setUserName(userList.get(5));	
					starUser.setUserImg(urlList.get(5));
					Bundle bundle = new Bundle();
					bundle.putSerializable("starUser", starUser);
					bundle.putBoolean("fromWeek",true);
					bundle.putInt("oeyId", weekends.getOeyId());
					ActivityUtil.gotoActivityWithBundle(context,DetailedInformActivity.class,bundle);
				}
			});
			// Slot seven reads index 6, the last of seven entries.
			ivSeven.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					StarUser starUser = new StarUser();
					starUser.setYulin(yulinList.get(6));
					starUser.setUserName(userList.get(6));	
					starUser.setUserImg(urlList.get(6));
					Bundle bundle = new Bundle();
					bundle.putSerializable("starUser", starUser);
					bundle.putBoolean("fromWeek",true);
					bundle.putInt("oeyId", weekends.getOeyId());
					ActivityUtil.gotoActivityWithBundle(context,DetailedInformActivity.class,bundle);
				}
			});
			// Slots eight to ten are hidden for seven participants.
			ivEight.setVisibility(View.GONE);
			ivNine.setVisibility(View.GONE);
			ivTen.setVisibility(View.GONE);
		}else if (size == 8) {
			llApply.setVisibility(View.VISIBLE);
			ivFirst.setVisibility(View.VISIBLE);
			ivSecond.setVisibility(View.VISIBLE);
			ivThird.setVisibility(View.VISIBLE);
			ivFour.setVisibility(View.VISIBLE);
			ivFive.setVisibility(View.VISIBLE);
			ivSix.setVisibility(View.VISIBLE);
			ivSeven.setVisibility(View.VISIBLE);
			ivEight.setVisibility(View.VISIBLE);
			ImageUtil.loadCircleImage(context, urlList.get(7),ivEight);
			ImageUtil.loadCircleImage(context, urlList.get(6),ivSeven);
			ImageUtil.loadCircleImage(context, urlList.get(5),ivSix);
			ImageUtil.loadCircleImage(context, urlList.get(4),ivFive);
			ImageUtil.loadCircleImage(context, urlList.get(3),ivFour);
			ImageUtil.loadCircleImage(context, urlList.get(2),ivThird);
			ImageUtil.loadCircleImage(context, urlList.get(0),ivFirst);
			ImageUtil.loadCircleImage(context, urlList.get(1),ivSecond);
			ivFirst.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					StarUser starUser = new StarUser();
					starUser.setYulin(yulinList.get(0));
					starUser.setUserName(userList.get(0));	
					starUser.setUserImg(urlList.get(0));
					Bundle bundle = new Bundle();
					bundle.putSerializable("starUser", starUser);
					bundle.putBoolean("fromWeek",true);
					bundle.putInt("oeyId", weekends.getOeyId());
					ActivityUtil.gotoActivityWithBundle(context,DetailedInformActivity.class,bundle);
				}
			});
			ivSecond.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					StarUser starUser = new StarUser();
					starUser.setYulin(yulinList.get(1));
					starUser.setUserName(userList.get(1));	
					starUser.setUserImg(urlList.get(1));
					Bundle bundle = new Bundle();
					bundle.putSerializable("starUser", starUser);
					bundle.putBoolean("fromWeek",true);
					bundle.putInt("oeyId", weekends.getOeyId());
					ActivityUtil.gotoActivityWithBundle(context,DetailedInformActivity.class,bundle);
				}
			});
			ivThird.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					StarUser starUser = new StarUser();
					starUser.setYulin(yulinList.get(2));
					starUser.setUserName(userList.get(2));	
					starUser.setUserImg(urlList.get(2));
					Bundle bundle = new Bundle();
					bundle.putSerializable("starUser", starUser);
					bundle.putBoolean("fromWeek",true);
					bundle.putInt("oeyId", weekends.getOeyId());
					ActivityUtil.gotoActivityWithBundle(context,DetailedInformActivity.class,bundle);
				}
			});
			ivFour.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					StarUser starUser = new StarUser();
					starUser.setYulin(yulinList.get(3));
					starUser.setUserName(userList.get(3));	
					starUser.setUserImg(urlList.get(3));
					Bundle bundle = new Bundle();
					bundle.putSerializable("starUser", starUser);
					bundle.putBoolean("fromWeek",true);
					bundle.putInt("oeyId", weekends.getOeyId());
					ActivityUtil.gotoActivityWithBundle(context,DetailedInformActivity.class,bundle);
				}
			});
			ivFive.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					StarUser starUser = new StarUser();
					starUser.setYulin(yulinList.get(4));
					starUser.setUserName(userList.get(4));	
					starUser.setUserImg(urlList.get(4));
					Bundle bundle = new Bundle();
					bundle.putSerializable("starUser", starUser);
					bundle.putBoolean("fromWeek",true);
					bundle.putInt("oeyId", weekends.getOeyId());
					ActivityUtil.gotoActivityWithBundle(context,DetailedInformActivity.class,bundle);
				}
			});
			ivSix.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					StarUser starUser = new StarUser();
					starUser.setYulin(yulinList.get(5));
					starUser.setUserName(userList.get(5));	
					starUser.setUserImg(urlList.get(5));
					Bundle bundle = new Bundle();
					bundle.putSerializable("starUser", starUser);
					bundle.putBoolean("fromWeek",true);
					bundle.putInt("oeyId", weekends.getOeyId());
					ActivityUtil.gotoActivityWithBundle(context,DetailedInformActivity.class,bundle);
				}
			});
			ivSeven.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					StarUser starUser = new StarUser();
					starUser.setYulin(yulinList.get(6));
					starUser.setUserName(userList.get(6));	
					starUser.setUserImg(urlList.get(6));
					Bundle bundle = new Bundle();
					bundle.putSerializable("starUser", starUser);
					bundle.putBoolean("fromWeek",true);
					bundle.putInt("oeyId", weekends.getOeyId());
					ActivityUtil.gotoActivityWithBundle(context,DetailedInformActivity.class,bundle);
				}
			});
			// Slot eight reads index 7, the last of eight entries.
			ivEight.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					StarUser starUser = new StarUser();
					starUser.setYulin(yulinList.get(7));
					starUser.setUserName(userList.get(7));	
					starUser.setUserImg(urlList.get(7));
					Bundle bundle = new Bundle();
					bundle.putSerializable("starUser", starUser);
					bundle.putBoolean("fromWeek",true);
					bundle.putInt("oeyId", weekends.getOeyId());
					ActivityUtil.gotoActivityWithBundle(context,DetailedInformActivity.class,bundle);
				}
			});
			ivNine.setVisibility(View.GONE);
			ivTen.setVisibility(View.GONE);
		}else if (size == 9) {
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
			ImageUtil.loadCircleImage(context, urlList.get(8),ivNine);
			ImageUtil.loadCircleImage(context, urlList.get(7),ivEight);
			ImageUtil.loadCircleImage(context, urlList.get(6),ivSeven);
			ImageUtil.loadCircleImage(context, urlList.get(5),ivSix);
			ImageUtil.loadCircleImage(context, urlList.get(4),ivFive);
			ImageUtil.loadCircleImage(context, urlList.get(3),ivFour);
			ImageUtil.loadCircleImage(context, urlList.get(2),ivThird);
			ImageUtil.loadCircleImage(context, urlList.get(0),ivFirst);
			ImageUtil.loadCircleImage(context, urlList.get(1),ivSecond);
			ivFirst.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					StarUser starUser = new StarUser();
					starUser.setYulin(yulinList.get(0));
					starUser.setUserName(userList.get(0));	
					starUser.setUserImg(urlList.get(0));
					Bundle bundle = new Bundle();
					bundle.putSerializable("starUser", starUser);
					bundle.putBoolean("fromWeek",true);
					bundle.putInt("oeyId", weekends.getOeyId());
					ActivityUtil.gotoActivityWithBundle(context,DetailedInformActivity.class,bundle);
				}
			});
			ivSecond.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					StarUser starUser = new StarUser();
					starUser.setYulin(yulinList.get(1));
					starUser.setUserName(userList.get(1));	
					starUser.setUserImg(urlList.get(1));
					Bundle bundle = new Bundle();
					bundle.putSerializable("starUser", starUser);
					bundle.putBoolean("fromWeek",true);
					bundle.putInt("oeyId", weekends.getOeyId());
					ActivityUtil.gotoActivityWithBundle(context,DetailedInformActivity.class,bundle);
				}
			});
			ivThird.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					StarUser starUser = new StarUser();
					starUser.setYulin(yulinList.get(2));
					starUser.setUserName(userList.get(2));	
					starUser.setUserImg(urlList.get(2));
					Bundle bundle = new Bundle();
					bundle.putSerializable("starUser", starUser);
					bundle.putBoolean("fromWeek",true);
					bundle.putInt("oeyId", weekends.getOeyId());
					ActivityUtil.gotoActivityWithBundle(context,DetailedInformActivity.class,bundle);
				}
			});
			ivFour.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					StarUser starUser = new StarUser();
					starUser.setYulin(yulinList.get(3));
					starUser.setUserName(userList.get(3));	
					starUser.setUserImg(urlList.get(3));
					Bundle bundle = new Bundle();
					bundle.putSerializable("starUser", starUser);
					bundle.putBoolean("fromWeek",true);
					bundle.putInt("oeyId", weekends.getOeyId());
					ActivityUtil.gotoActivityWithBundle(context,DetailedInformActivity.class,bundle);
				}
			});
			ivFive.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					StarUser starUser = new StarUser();
					starUser.setYulin(yulinList.get(4));
					starUser.setUserName(userList.get(4));	
					starUser.setUserImg(urlList.get(4));
					Bundle bundle = new Bundle();
					bundle.putSerializable("starUser", starUser);
					bundle.putBoolean("fromWeek",true);
					bundle.putInt("oeyId", weekends.getOeyId());
					ActivityUtil.gotoActivityWithBundle(context,DetailedInformActivity.class,bundle);
				}
			});
			ivSix.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					StarUser starUser = new StarUser();
					starUser.setYulin(yulinList.get(5));
					starUser.setUserName(userList.get(5));	
					starUser.setUserImg(urlList.get(5));
					Bundle bundle = new Bundle();
					bundle.putSerializable("starUser", starUser);
					bundle.putBoolean("fromWeek",true);
					bundle.putInt("oeyId", weekends.getOeyId());
					ActivityUtil.gotoActivityWithBundle(context,DetailedInformActivity.class,bundle);
				}
			});
			ivSeven.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					StarUser starUser = new StarUser();
					starUser.setYulin(yulinList.get(6));
					starUser.setUserName(userList.get(6));	
					starUser.setUserImg(urlList.get(6));
					Bundle bundle = new Bundle();
					bundle.putSerializable("starUser", starUser);
					bundle.putBoolean("fromWeek",true);
					bundle.putInt("oeyId", weekends.getOeyId());
					ActivityUtil.gotoActivityWithBundle(context,DetailedInformActivity.class,bundle);
				}
			});
			ivEight.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					StarUser starUser = new StarUser();
					starUser.setYulin(yulinList.get(7));
					starUser.setUserName(userList.get(7));	
					starUser.setUserImg(urlList.get(7));
					Bundle bundle = new Bundle();
					bundle.putSerializable("starUser", starUser);
					bundle.putBoolean("fromWeek",true);
					bundle.putInt("oeyId", weekends.getOeyId());
					ActivityUtil.gotoActivityWithBundle(context,DetailedInformActivity.class,bundle);
				}
			});
			// Slot nine reads index 8, the last of nine entries.
			ivNine.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					StarUser starUser = new StarUser();
					starUser.setYulin(yulinList.get(8));
					starUser.setUserName(userList.get(8));	
					starUser.setUserImg(urlList.get(8));
					Bundle bundle = new Bundle();
					bundle.putSerializable("starUser", starUser);
					bundle.putBoolean("fromWeek",true);
					bundle.putInt("oeyId", weekends.getOeyId());
					ActivityUtil.gotoActivityWithBundle(context,DetailedInformActivity.class,bundle);
				}
			});
			// Only slot ten remains hidden with nine participants, so a row earlier bound with ten
			// or more stops showing its tenth avatar.
			ivTen.setVisibility(View.GONE);
		}else if (size >= 10) {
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
			ImageUtil.loadCircleImage(context, urlList.get(9),ivTen);
			ImageUtil.loadCircleImage(context, urlList.get(8),ivNine);
			ImageUtil.loadCircleImage(context, urlList.get(7),ivEight);
			ImageUtil.loadCircleImage(context, urlList.get(6),ivSeven);
			ImageUtil.loadCircleImage(context, urlList.get(5),ivSix);
			ImageUtil.loadCircleImage(context, urlList.get(4),ivFive);
			ImageUtil.loadCircleImage(context, urlList.get(3),ivFour);
			ImageUtil.loadCircleImage(context, urlList.get(2),ivThird);
			ImageUtil.loadCircleImage(context, urlList.get(0),ivFirst);
			ImageUtil.loadCircleImage(context, urlList.get(1),ivSecond);
			ivFirst.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					StarUser starUser = new StarUser();
					starUser.setYulin(yulinList.get(0));
					starUser.setUserName(userList.get(0));	
					starUser.setUserImg(urlList.get(0));
					Bundle bundle = new Bundle();
					bundle.putSerializable("starUser", starUser);
					bundle.putBoolean("fromWeek",true);
					bundle.putInt("oeyId", weekends.getOeyId());
					ActivityUtil.gotoActivityWithBundle(context,DetailedInformActivity.class,bundle);
				}
			});
			ivSecond.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					StarUser starUser = new StarUser();
					starUser.setYulin(yulinList.get(1));
					starUser.setUserName(userList.get(1));	
					starUser.setUserImg(urlList.get(1));
					Bundle bundle = new Bundle();
					bundle.putSerializable("starUser", starUser);
					bundle.putBoolean("fromWeek",true);
					bundle.putInt("oeyId", weekends.getOeyId());
					ActivityUtil.gotoActivityWithBundle(context,DetailedInformActivity.class,bundle);
				}
			});
			ivThird.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					StarUser starUser = new StarUser();
					starUser.setYulin(yulinList.get(2));
					starUser.setUserName(userList.get(2));	
					starUser.setUserImg(urlList.get(2));
					Bundle bundle = new Bundle();
					bundle.putSerializable("starUser", starUser);
					bundle.putBoolean("fromWeek",true);
					bundle.putInt("oeyId", weekends.getOeyId());
					ActivityUtil.gotoActivityWithBundle(context,DetailedInformActivity.class,bundle);
				}
			});
			ivFour.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					StarUser starUser = new StarUser();
					starUser.setYulin(yulinList.get(3));
					starUser.setUserName(userList.get(3));	
					starUser.setUserImg(urlList.get(3));
					Bundle bundle = new Bundle();
					bundle.putSerializable("starUser", starUser);
					bundle.putBoolean("fromWeek",true);
					bundle.putInt("oeyId", weekends.getOeyId());
					ActivityUtil.gotoActivityWithBundle(context,DetailedInformActivity.class,bundle);
				}
			});
			ivFive.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					StarUser starUser = new StarUser();
					starUser.setYulin(yulinList.get(4));
					starUser.setUserName(userList.get(4));	
					starUser.setUserImg(urlList.get(4));
					Bundle bundle = new Bundle();
					bundle.putSerializable("starUser", starUser);
					bundle.putBoolean("fromWeek",true);
					bundle.putInt("oeyId", weekends.getOeyId());
					ActivityUtil.gotoActivityWithBundle(context,DetailedInformActivity.class,bundle);
				}
			});
			ivSix.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					StarUser starUser = new StarUser();
					starUser.setYulin(yulinList.get(5));
					starUser.setUserName(userList.get(5));	
					starUser.setUserImg(urlList.get(5));
					Bundle bundle = new Bundle();
					bundle.putSerializable("starUser", starUser);
					bundle.putBoolean("fromWeek",true);
					bundle.putInt("oeyId", weekends.getOeyId());
					ActivityUtil.gotoActivityWithBundle(context,DetailedInformActivity.class,bundle);
				}
			});
			ivSeven.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					StarUser starUser = new StarUser();
					starUser.setYulin(yulinList.get(6));
					starUser.setUserName(userList.get(6));	
					starUser.setUserImg(urlList.get(6));
					Bundle bundle = new Bundle();
					bundle.putSerializable("starUser", starUser);
					bundle.putBoolean("fromWeek",true);
					bundle.putInt("oeyId", weekends.getOeyId());
					ActivityUtil.gotoActivityWithBundle(context,DetailedInformActivity.class,bundle);
				}
			});
			ivEight.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					StarUser starUser = new StarUser();
					starUser.setYulin(yulinList.get(7));
					starUser.setUserName(userList.get(7));	
					starUser.setUserImg(urlList.get(7));
					Bundle bundle = new Bundle();
					bundle.putSerializable("starUser", starUser);
					bundle.putBoolean("fromWeek",true);
					bundle.putInt("oeyId", weekends.getOeyId());
					ActivityUtil.gotoActivityWithBundle(context,DetailedInformActivity.class,bundle);
				}
			});
			ivNine.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					StarUser starUser = new StarUser();
					starUser.setYulin(yulinList.get(8));
					starUser.setUserName(userList.get(8));	
					starUser.setUserImg(urlList.get(8));
					Bundle bundle = new Bundle();
					bundle.putSerializable("starUser", starUser);
					bundle.putBoolean("fromWeek",true);
					bundle.putInt("oeyId", weekends.getOeyId());
					ActivityUtil.gotoActivityWithBundle(context,DetailedInformActivity.class,bundle);
				}
			});
			// Slot ten reads index 9. With size at least 10, every list holds at least ten
			// entries, so this index is always in range.
			ivTen.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					StarUser starUser = new StarUser();
					starUser.setYulin(yulinList.get(9));
					starUser.setUserName(userList.get(9));	
					starUser.setUserImg(urlList.get(9));
					Bundle bundle = new Bundle();
					bundle.putSerializable("starUser", starUser);
					bundle.putBoolean("fromWeek",true);
					bundle.putInt("oeyId", weekends.getOeyId());
					ActivityUtil.gotoActivityWithBundle(context,DetailedInformActivity.class,bundle);
				}
			});
		}
	}

	/**
	 * Caches the row's child views, found once at inflation, so rebinding a recycled row needs no
	 * findViewById. There is one instance per inflated row, stored as that row's tag.
	 */
	static final class ViewHolder {
		TextView  tvName;
		TextView  tvTitle;
		ImageView ivConsult;
		TextView  tvReply;
		TextView  tvTime;
		TextView  tvAddress;
		RelativeLayout rlAddress;
		/**
		 * Container of the ten avatar slots. It is hidden as a whole when there are no
		 * participants and made visible in every other case.
		 */
		LinearLayout llApply;
		/**
		 * Tap target for the evaluate screen that surrounds the five star icons.
		 */
		RelativeLayout rlStar;
		/**
		 * Five star icons, all reset to the same drawable on every bind.
		 */
		ImageView ivStarFirst;
		ImageView ivStarSecond;
		ImageView ivStarThird;
		ImageView ivStarFour;
		ImageView ivStarFive;
		/**
		 * Ten avatar slots in display order; setImage fills slot n from participant index n-1 and
		 * hides the slots past the participant count.
		 */
		ImageView ivFirst;
		ImageView ivSecond;
		ImageView ivThird;
		ImageView ivFour;
		ImageView ivFive;
		ImageView ivSix;
		ImageView ivSeven;
		ImageView ivEight;
		ImageView ivNine;
		ImageView ivTen;
		/**
		 * Shows the element's introduction, loaded as a URL with JavaScript enabled on each bind.
		 */
		WebView wvUrl;
	}
}
