/*
 * Drives the weekend-event screens end to end under Robolectric and checks the views, toasts,
 * started intents and server data at each step. Each test signs in as a seeded account and usually
 * walks from the events list into details, then on to sign-up, consult, map, profile, review or
 * refund screens. The tests share the PayTask paid flag, which every test leaves unpaid. They also
 * share the server's seeded data, so a test that adds a review deletes it again. openDetails is
 * the common entry, openSignUp and openConsult build on it, and waitForRows and rowsOf read the
 * list's own adapter inside any header wrapper.
 */
package com.dalreza.client.jobs;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.dalreza.client.AppTestBase;
import com.dalreza.client.R;
import com.dalreza.client.activity.ApplyRefundActivity;
import com.dalreza.client.activity.ApplyRefundSuccessActivity;
import com.dalreza.client.activity.WebViewActivity;
import com.dalreza.client.activity.WeekendActivity;
import com.dalreza.client.activity.WeekendDetailsActivity;
import com.dalreza.client.activity.WeekendsActivitiesForMyListActivity;
import com.dalreza.client.activity.WeekendsConsultActivity;
import com.dalreza.client.activity.WeekendsEvaluateActivity;
import com.dalreza.client.activity.WeekendsMapForTencentActivity;
import com.dalreza.client.activity.WeekendsReplyActivity;
import com.dalreza.client.activity.WeekendsSingUpActivity;
import com.dalreza.client.database.SharedPreferencesManager;
import com.dalreza.client.fragment.ActivitiesFragment;
import com.dalreza.client.fragment.CircleActivitiesFragment;
import com.dalreza.client.model.StarUser;
import com.dalreza.client.model.Weekends;
import com.dalreza.client.view.widget.pullrefreshlistview.PullToRefreshListView;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Weekend events: the list and an event's details (participants, map), signing up and paying (the Alipay stand-in
 * answers unpaid), asking the organiser, reviewing an event taken part in, and asking a refund. Seed: 城西徒步 (in 5
 * days, 林小雨 signed up and paid), 读书会 (one place, taken by 苏苏), 湖边野餐会 (6 days ago, 林小雨 and 陈阳 took
 * part), all organised by 周末小助手.
 */
public class WeekendJobsTest extends AppTestBase {

    /**
     * Rows are found by comparing these titles with equals, so they must match the seeded titles
     * character for character.
     */
    private static final String HIKE = "城西徒步·十公里";
    private static final String READING = "读书会·汪曾祺专场";
    private static final String PICNIC = "湖边野餐会";
    /**
     * The phone numbers are the log-in names; signIn always pairs them with the password 123456.
     */
    private static final String XIAOYU = "13800000001";   // 林小雨, female
    private static final String YANG = "13800000002";     // 陈阳, male
    private static final String ORGANISER = "13800000003";

    /**
     * The paid flag is set through a static call on PayTask, so it outlives one test; resetting it
     * here keeps a test that set it paid from changing the next test's sign-up.
     */
    @After
    public void answerUnpaidAgain() {
        PayTask.setAnswerPaid(false);
    }

    // ---------------------------------------------------------------- jobs

    @Test
    public void listOpensDetailsWithParticipantsAndMap() throws Exception {
        signIn(YANG);
        WeekendActivity list = start(WeekendActivity.class);
        ListView rows = pullList(list, R.id.plv_weeks);
        // It waits for all three seeded events, then builds the hike row by its looked-up
        // position, so the test does not rely on the row order.
        BaseAdapter events = waitForRows(rows, 3);
        View hikeRow = events.getView(position(events, HIKE), null, rows);
        assertEquals("¥99", textOf(hikeRow, R.id.tv_money));            // the male fee
        assertEquals("13人感兴趣", textOf(hikeRow, R.id.tv_interest));    // 12 + one paid sign-up
        hikeRow.performClick();

        WeekendDetailsActivity details = startNext(list, WeekendDetailsActivity.class);
        waitForTitle(details, HIKE);
        assertEquals("¥99", textOf(details.getWindow().getDecorView(), R.id.tv_money));
        View event = detailsRow(details);
        assertEquals("周末小助手", textOf(event, R.id.tv_username));
        assertEquals("杭州市西湖区龙井村", textOf(event, R.id.tv_address));
        // Only the prefix is compared, so the check does not depend on which id the event has.
        assertTrue(shadowOf((WebView) event.findViewById(R.id.wv_content)).getLastLoadedUrl().startsWith(server.endpoint() + "weekPage?oeyId="));
        // With one participant seeded, the first avatar is shown and the second stays hidden; a
        // second participant would make iv_second visible.
        assertEquals(View.VISIBLE, event.findViewById(R.id.iv_first).getVisibility());
        assertEquals(View.GONE, event.findViewById(R.id.iv_second).getVisibility());

        event.findViewById(R.id.rl_address).performClick();
        WeekendsMapForTencentActivity map = startNext(details, WeekendsMapForTencentActivity.class);
        // The map needs a short idle before its label is searched; clickable is false because the
        // address label needs no listener.
        idleFor(200);
        assertNotNull(findText(map.findViewById(R.id.mapview), "杭州市西湖区龙井村", false));

        event.findViewById(R.id.iv_first).performClick();
        // next waits for the profile intent and consumes it, so it is no longer pending on
        // details.
        Intent profile = next(details);
        assertEquals("林小雨", ((StarUser) profile.getSerializableExtra("starUser")).getUserName());
        assertTrue(profile.getBooleanExtra("fromWeek", false));
    }

    @Test
    public void fragmentsListTheEvents() throws Exception {
        signIn(XIAOYU);
        // A bare FragmentActivity hosts both fragments in the same content container; commitNow
        // attaches them at once, so getView is non-null on the following lines.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ActivitiesFragment cards = new ActivitiesFragment();
        CircleActivitiesFragment circle = new CircleActivitiesFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, cards).add(android.R.id.content, circle).commitNow();

        ListView cardList = (ListView) cards.getView().findViewById(R.id.lv_card);
        // The cards list is a plain ListView, so its count is read directly; the circle list sits
        // inside a PullToRefreshListView and goes through waitForRows, which unwraps a header
        // wrapper.
        idleUntil("the cards", () -> cardList.getAdapter().getCount() == 3);
        ListView circleList = ((PullToRefreshListView) circle.getView().findViewById(R.id.plv_card)).getRefreshableView();
        BaseAdapter circleEvents = waitForRows(circleList, 3);
        // XIAOYU is female, so both lists must show the hike's female fee, whichever fragment
        // built the row.
        for (ListView list : new ListView[]{cardList, circleList}) {
            BaseAdapter events = rowsOf(list);
            View hikeRow = events.getView(position(events, HIKE), null, list);
            assertEquals("¥69", textOf(hikeRow, R.id.tv_money));        // the female fee
            assertEquals("户外", textOf(hikeRow, R.id.tv_type));
        }
        // The picnic has already ended, yet its row in the circle list still opens the details
        // screen.
        circleEvents.getView(position(circleEvents, PICNIC), null, circleList).performClick();
        assertEquals(".activity.WeekendDetailsActivity", nextScreen(host));
    }

    @Test
    public void signUpAndUnpaidAnswerRecordsNoSignUp() throws Exception {
        signIn(YANG);
        WeekendsSingUpActivity signUp = openSignUp(HIKE);
        View form = signUp.getWindow().getDecorView();
        assertEquals(HIKE, textOf(form, R.id.tv_title));
        assertEquals("¥99", textOf(form, R.id.tv_money));

        click(signUp, R.id.ll_argee);
        WebViewActivity terms = startNext(signUp, WebViewActivity.class);
        assertEquals("活动报名须知", textOf(terms.getWindow().getDecorView(), R.id.tv_title));
        assertEquals(server.endpoint() + "agreementPage?type=signup",
                shadowOf((WebView) terms.findViewById(R.id.wv_content)).getLastLoadedUrl());

        type(signUp, R.id.et_phone, "13912345678");
        click(signUp, R.id.rl_bottom);
        // The name check answers at once, before any request, so the latest toast is read without
        // waiting.
        assertEquals("姓名不可为空!", ShadowToast.getTextOfLatestToast());

        type(signUp, R.id.et_name, "陈阳");
        click(signUp, R.id.rl_bottom);
        // The flag is unpaid here, so the payment answers unpaid and the screen shows the failure
        // toast.
        waitForToast("支付失败");
        assertFalse(WeekendsSingUpActivity.OUT_TRADE_NO.isEmpty());   // the server's order went to the payment
        // No screen is started after the failed payment; the form stays open.
        assertNull(nextScreen(signUp));

        // still one participant, and the event is not among my events
        View event = detailsRow(openDetails(HIKE));
        assertEquals(View.GONE, event.findViewById(R.id.iv_second).getVisibility());
        // YANG took part only in the picnic, so one row means the failed order added nothing to
        // his events.
        WeekendsActivitiesForMyListActivity mine = start(WeekendsActivitiesForMyListActivity.class);
        BaseAdapter myEvents = waitForRows(pullList(mine, R.id.plv_weeks), 1);
        assertEquals(PICNIC, ((Weekends) myEvents.getItem(0)).getTitle());
    }

    @Test
    public void signUpRefusesFullAndEndedEventsAndFollowsAPaidAnswer() throws Exception {
        signIn(YANG);
        WeekendsSingUpActivity full = openSignUp(READING);
        type(full, R.id.et_name, "陈阳");
        type(full, R.id.et_phone, "13912345678");
        click(full, R.id.rl_bottom);
        // The reading club's one place is taken, so the filled form is refused with the full
        // message.
        waitForToast("报名人数已满");

        WeekendDetailsActivity ended = openDetails(PICNIC);
        TextView button = (TextView) ended.findViewById(R.id.tv_singup);
        // The picnic lies in the past, so the sign-up button shows the ended text and takes no
        // clicks.
        assertEquals("活动已结束", button.getText().toString());
        assertFalse(button.isEnabled());

        PayTask.setAnswerPaid(true);
        // The flag is restored in finally as well, so it is back to unpaid as soon as this block
        // ends.
        try {
            WeekendsSingUpActivity signUp = openSignUp(HIKE);
            type(signUp, R.id.et_name, "陈阳");
            type(signUp, R.id.et_phone, "13912345678");
            click(signUp, R.id.rl_bottom);
            waitForToast("支付成功");
            Intent back = next(signUp);
            assertEquals(WeekendDetailsActivity.class.getName(), back.getComponent().getClassName());
            // The sign-up screen goes back to details with the id of the event it was opened for;
            // the default 0 makes a missing extra fail the check unless the id itself were 0.
            assertEquals(((Weekends) signUp.getIntent().getSerializableExtra("weekends")).getOeyId(), back.getIntExtra("oeyId", 0));
        } finally {
            PayTask.setAnswerPaid(false);
        }
    }

    @Test
    public void askTheOrganiserAndSeeTheAnswer() throws Exception {
        signIn(YANG);
        WeekendsConsultActivity ask = openConsult(HIKE);
        ListView questions = (ListView) ask.findViewById(R.id.lv_reply);
        // The hike is seeded with one question, so its list starts with one row.
        waitForRows(questions, 1);
        // clickText picks the clickable view showing the text, so a title with the same words is
        // passed over; an empty question is refused at once.
        clickText(ask, "提问");
        assertEquals("请输入咨询问题！", ShadowToast.getTextOfLatestToast());
        type(ask, R.id.et_question, "集合地点在哪里？");
        clickText(ask, "提问");
        waitForToast("提交成功！");
        // After submitting, the new question is row 0 of two; its reply icon is hidden for the
        // asker.
        BaseAdapter rows = waitForRows(questions, 2);
        assertEquals("集合地点在哪里？", textOf(rows.getView(0, null, questions), R.id.tv_question));
        assertEquals(View.GONE, rows.getView(0, null, questions).findViewById(R.id.iv_reply).getVisibility());

        // the organiser answers
        signIn(ORGANISER);
        WeekendsConsultActivity answer = openConsult(HIKE);
        ListView answerList = (ListView) answer.findViewById(R.id.lv_reply);
        View question = waitForRows(answerList, 2).getView(0, null, answerList);
        // For the organiser the reply icon works, and clicking it shows the input bar.
        question.findViewById(R.id.iv_reply).performClick();
        assertTrue(answer.findViewById(R.id.rl_input).isShown());
        clickText(answer, "发送");
        assertEquals("请输入回复内容！", ShadowToast.getTextOfLatestToast());
        type(answer, R.id.et_message, "龙井村村口，早上八点");
        clickText(answer, "发送");
        waitForToast("回复成功！");

        // the asker sees the answer and replies to it
        signIn(YANG);
        WeekendsConsultActivity again = openConsult(HIKE);
        ListView againList = (ListView) again.findViewById(R.id.lv_reply);
        // Row 0 is still the asker's question; its ll_MoreReply holds one child per reply, here
        // the organiser's.
        ViewGroup replies = (ViewGroup) waitForRows(againList, 2).getView(0, null, againList).findViewById(R.id.ll_MoreReply);
        assertEquals(1, replies.getChildCount());
        assertEquals("周末小助手:", textOf(replies.getChildAt(0), R.id.tv_username));
        assertEquals("龙井村村口，早上八点", textOf(replies.getChildAt(0), R.id.tv_more_reply));
        // Clicking the organiser's reply opens the input for a reply to that reply.
        replies.getChildAt(0).performClick();
        type(again, R.id.et_message, "好的，谢谢");
        clickText(again, "发送");
        waitForToast("回复成功！");
        // getView is called again on every poll, so each check builds the row from the adapter's
        // current data.
        idleUntil("the second reply", () -> ((ViewGroup) ((BaseAdapter) againList.getAdapter()).getView(0, null, againList)
                .findViewById(R.id.ll_MoreReply)).getChildCount() == 2);
    }

    @Test
    public void reviewAnEventTakenPartInAndReplyToTheReview() throws Exception {
        signIn(XIAOYU);
        WeekendsActivitiesForMyListActivity mine = start(WeekendsActivitiesForMyListActivity.class);
        ListView myList = pullList(mine, R.id.plv_weeks);
        BaseAdapter myEvents = waitForRows(myList, 2);
        View picnic = myEvents.getView(position(myEvents, PICNIC), null, myList);
        // The picnic is over and XIAOYU took part, so its status offers a review.
        assertEquals(mine.getString(R.string.activities_evaluate), textOf(picnic, R.id.tv_status));
        picnic.findViewById(R.id.rl_status).performClick();

        WeekendsReplyActivity review = startNext(mine, WeekendsReplyActivity.class);
        clickText(review, "提交");
        // An empty review is refused before any stars are checked.
        assertEquals("评价不能为空哦！", ShadowToast.getTextOfLatestToast());
        // each row lights from the left: the fourth star from the left gives four, the last one five
        tap(((ViewGroup) review.findViewById(R.id.iv_first).getParent()).getChildAt(3));
        tap(((ViewGroup) review.findViewById(R.id.iv_six).getParent()).getChildAt(4));
        type(review, R.id.et_content, "湖边很舒服，下次还来");
        clickText(review, "提交");
        waitForToast("评价成功！");

        // A successful review opens the review list for the same event.
        WeekendsEvaluateActivity reviews = startNext(review, WeekendsEvaluateActivity.class);
        ListView reviewList = pullList(reviews, R.id.plv_reply);
        View mineRow = waitForRows(reviewList, 1).getView(0, null, reviewList);
        assertEquals("林小雨", textOf(mineRow, R.id.tv_name));
        assertEquals("湖边很舒服，下次还来", textOf(mineRow, R.id.tv_reply));
        // With four stars given, the fourth star shows the pressed image and the fifth the plain
        // one.
        assertEquals(R.mipmap.activities_score_press, shadowOf(mineRow.findViewById(R.id.iv_four).getBackground()).getCreatedFromResId());
        assertEquals(R.mipmap.activities_score, shadowOf(mineRow.findViewById(R.id.iv_five).getBackground()).getCreatedFromResId());
        // The reviewer sees a delete icon on her own review.
        assertEquals(View.VISIBLE, mineRow.findViewById(R.id.iv_delete).getVisibility());

        // another participant replies to the review from the event's details
        signIn(YANG);
        WeekendDetailsActivity details = openDetails(PICNIC);
        // The star area in the details row opens the same review list for another participant.
        detailsRow(details).findViewById(R.id.rl_star).performClick();
        WeekendsEvaluateActivity others = startNext(details, WeekendsEvaluateActivity.class);
        ListView otherList = pullList(others, R.id.plv_reply);
        // Tapping the review's reply area shows the input bar used by the next steps.
        waitForRows(otherList, 1).getView(0, null, otherList).findViewById(R.id.ll_reply).performClick();
        assertTrue(others.findViewById(R.id.rl_input).isShown());
        type(others, R.id.et_message, "同感！");
        clickText(others, "发送");
        waitForToast("回复成功！");
        idleUntil("the reply under the review", () -> {
            ViewGroup replies = (ViewGroup) rowsOf(otherList).getView(0, null, otherList).findViewById(R.id.ll_MoreReply);
            return replies.getChildCount() == 1 && "同感！".equals(textOf(replies.getChildAt(0), R.id.tv_more_reply));
        });
    }

    @Test
    public void reviewSentJustBeforeLeavingTheScreenIsTaken() throws Exception {
        signIn(XIAOYU);
        WeekendsActivitiesForMyListActivity mine = start(WeekendsActivitiesForMyListActivity.class);
        ListView myList = pullList(mine, R.id.plv_weeks);
        BaseAdapter myEvents = waitForRows(myList, 2);
        int picnic = position(myEvents, PICNIC);
        myEvents.getView(picnic, null, myList).findViewById(R.id.rl_status).performClick();
        // The review screen is built from the intent the list screen started, through a
        // controller, so the test can end its lifecycle itself.
        ActivityController<WeekendsReplyActivity> review = Robolectric.buildActivity(WeekendsReplyActivity.class,
                opens(mine, WeekendsReplyActivity.class)).setup();
        type(review.get(), R.id.et_content, "湖边很舒服");
        // The submit handler is called directly, and the screen is paused, stopped and destroyed
        // straight after, before any answer comes back.
        review.get().submit(null);
        review.pause().stop().destroy();   // left before the server answers
        // The success toast still appears after the screen is gone, which shows the answer was
        // handled.
        waitForToast("评价成功！");

        // the review is stored; it is taken away again, so the other jobs see the seeded reviews
        JsonObject stored = serverJson("getEvaluateList?oeyId=" + ((Weekends) myEvents.getItem(picnic)).getOeyId())
                .getAsJsonArray("data").get(0).getAsJsonObject();
        assertEquals("湖边很舒服", stored.get("content").getAsString());
        // The token comes from the preferences filled by the last log-in, and the review's id
        // picks which review is deleted.
        serverJson("deleteReply?token=" + SharedPreferencesManager.getInstance().getString("token") + "&oecmtId=" + stored.get("oecmtId").getAsInt());
    }

    @Test
    public void askARefundForAPaidEvent() throws Exception {
        signIn(XIAOYU);
        WeekendsActivitiesForMyListActivity mine = start(WeekendsActivitiesForMyListActivity.class);
        ListView myList = pullList(mine, R.id.plv_weeks);
        BaseAdapter myEvents = waitForRows(myList, 2);
        View hike = myEvents.getView(position(myEvents, HIKE), null, myList);
        // XIAOYU has paid for the hike, so its status offers a refund.
        assertEquals(mine.getString(R.string.activities_apply_refund), textOf(hike, R.id.tv_status));
        hike.findViewById(R.id.rl_status).performClick();

        ApplyRefundActivity refund = startNext(mine, ApplyRefundActivity.class);
        // The refund amount is the female fee she paid.
        assertEquals("¥69", textOf(refund.getWindow().getDecorView(), R.id.tv_refund_money));   // the female fee
        clickText(refund, "申请退款");
        ApplyRefundSuccessActivity asked = startNext(refund, ApplyRefundSuccessActivity.class);
        clickText(asked, "我的活动");

        WeekendsActivitiesForMyListActivity again = startNext(asked, WeekendsActivitiesForMyListActivity.class);
        ListView againList = pullList(again, R.id.plv_weeks);
        BaseAdapter againEvents = waitForRows(againList, 2);
        View asking = againEvents.getView(position(againEvents, HIKE), null, againList);
        // Once asked, the hike's status shows the refund as in progress, and tapping it leads back
        // to the success screen.
        assertEquals(again.getString(R.string.activities_refund_in), textOf(asking, R.id.tv_status));
        asking.findViewById(R.id.rl_status).performClick();
        assertEquals(".activity.ApplyRefundSuccessActivity", nextScreen(again));
    }

    // ---------------------------------------------------------------- helpers

    /** Logs in on the login screen (after any earlier log-in) and waits until it opens the home screen. */
    private static void signIn(String phone) throws Exception {
        // The token is emptied before logging in, so no earlier account's token is left in place.
        SharedPreferencesManager.getInstance().putString("token", "");
        final Activity login = logIn(phone, "123456");
        idleUntil("the home screen", () -> {
            // Started intents are taken off one by one until the home screen appears; any earlier
            // screens are consumed and dropped, and the wait goes on while none is home.
            for (Intent next; (next = shadowOf(login).getNextStartedActivity()) != null; ) {
                if (next.getComponent().getClassName().endsWith(".HomeMainActivity")) {
                    return true;
                }
            }
            return false;
        });
    }

    /** From the events list (WeekendActivity, the screen's manifest entry) to the loaded details of the event titled title. */
    private static WeekendDetailsActivity openDetails(String title) throws Exception {
        // Each call starts a fresh events list, so every caller sees the server's current data.
        WeekendActivity list = start(WeekendActivity.class);
        ListView rows = pullList(list, R.id.plv_weeks);
        BaseAdapter events = waitForRows(rows, 3);
        // position throws an AssertionError naming the title when no row has it, so a wrong title
        // fails here.
        events.getView(position(events, title), null, rows).performClick();
        WeekendDetailsActivity details = startNext(list, WeekendDetailsActivity.class);
        // The details load after the screen starts, so the wait holds until the title shows the
        // requested event.
        waitForTitle(details, title);
        return details;
    }

    private static WeekendsSingUpActivity openSignUp(String title) throws Exception {
        WeekendDetailsActivity details = openDetails(title);
        click(details, R.id.tv_singup);
        return startNext(details, WeekendsSingUpActivity.class);
    }

    private static WeekendsConsultActivity openConsult(String title) throws Exception {
        WeekendDetailsActivity details = openDetails(title);
        detailsRow(details).findViewById(R.id.iv_consult).performClick();
        return startNext(details, WeekendsConsultActivity.class);
    }

    private static View detailsRow(WeekendDetailsActivity details) {
        ListView list = (ListView) details.findViewById(R.id.lv_details);
        // The event itself is row 0 of lv_details; every call builds a new row view, so clicks go
        // to that new view.
        return list.getAdapter().getView(0, null, list);
    }

    private static void waitForTitle(final Activity details, final String title) throws Exception {
        idleUntil("the event " + title, () -> title.equals(textOf(details.getWindow().getDecorView(), R.id.tv_title)));
    }

    private static ListView pullList(Activity activity, int id) {
        // The pull-to-refresh widget wraps the real ListView, which holds the adapter and rows.
        return ((PullToRefreshListView) activity.findViewById(id)).getRefreshableView();
    }

    /** The list's own adapter (inside the header/footer wrapper), once it holds count rows. */
    private static BaseAdapter waitForRows(final ListView list, final int count) throws Exception {
        // The count must equal, not just reach, the expected number; a list with more rows keeps
        // the wait going.
        idleUntil(count + " rows", () -> rowsOf(list).getCount() == count);
        return rowsOf(list);
    }

    private static BaseAdapter rowsOf(ListView list) {
        ListAdapter adapter = list.getAdapter();
        // A list with a header or footer hands out a HeaderViewListAdapter; the wrapped adapter is
        // the one whose positions match getItem.
        return (BaseAdapter) (adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter);
    }

    private static int position(BaseAdapter events, String title) {
        for (int i = 0; i < events.getCount(); i++) {
            // The first row with the title wins; titles are distinct in the seed.
            if (((Weekends) events.getItem(i)).getTitle().equals(title)) {
                return i;
            }
        }
        throw new AssertionError("no event " + title);
    }

    private static void waitForToast(final String text) throws Exception {
        // Only the latest toast is compared, so an earlier toast with other text does not count.
        idleUntil("the message " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static Intent next(final Activity from) throws Exception {
        // It peeks while waiting so nothing is consumed, then takes the intent, so a later call
        // sees the following one.
        idleUntil("the next screen", () -> shadowOf(from).peekNextStartedActivity() != null);
        return shadowOf(from).getNextStartedActivity();
    }

    /** Clicks the view showing text that takes clicks (a title may show the same text). */
    private static void clickText(Activity activity, String text) throws Exception {
        View view = findText(activity.getWindow().getDecorView(), text, true);
        assertNotNull("a view showing " + text, view);
        view.performClick();
        // The short idle lets work posted by the click run before the caller checks the result.
        idleFor(100);
    }

    private static View findText(View view, String text, boolean clickable) {
        // The whole text must match; with clickable set, a view without a click listener is passed
        // over.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString()) && (!clickable || view.hasOnClickListeners())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            // The search is depth-first in child order and returns the first match, or null once
            // the whole tree is searched.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text, clickable);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
