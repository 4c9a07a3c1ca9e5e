/*
 * Drives the home screen of a signed-in test user and checks each home card against what the test
 * server returns. Each test gets its screen from HomeJobsTest.home and passes a phone number that
 * picks the seeded user, so the same cards show different data per user. The private helpers share
 * one pattern: act on a view, let the main looper run through the AppTestBase idle helpers, then
 * read the next started activity or the visible text. The music test installs ShadowMediaPlayer
 * hooks before the screen is built, and the method marked @After removes them again.
 */
package com.dalreza.client.jobs;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import com.dalreza.client.AppTestBase;
import com.dalreza.client.R;
import com.dalreza.client.activity.ForumDetailActivity;
import com.dalreza.client.activity.GiftRecommendActivity;
import com.dalreza.client.activity.HomeMainActivity;
import com.dalreza.client.activity.ImpressionContentActivity;
import com.dalreza.client.activity.NewsListActivity;
import com.dalreza.client.activity.UserEmotionalActivity;
import com.dalreza.client.activity.UserInfoActivity;
import com.dalreza.client.activity.WeekyActivity;
import com.dalreza.client.activity.WeekyListActivity;
import com.dalreza.client.eventbus.EventBusHelper;
import com.dalreza.client.eventbus.event.ImpressionStatusEvent;
import com.dalreza.client.fragment.MainpageFragment;
import com.dalreza.client.fragment.MusicPlayService;
import com.dalreza.client.fragment.customFragmentView.ImpressionCompleteViewPageView;
import com.dalreza.client.fragment.customFragmentView.ImpressionViewPageView;
import com.dalreza.client.fragment.customFragmentView.MusicViewPagerView;
import com.dalreza.client.fragment.musics.MusicInnerFragment;
import com.dalreza.client.model.Forum;
import com.dalreza.client.model.Impression;
import com.dalreza.client.model.News;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The home page's cards: each loads from the server and opens its screen; the completed
 * impression card; the music card plays, pauses and moves between the server's tracks.
 */
public class HomeCardsJobsTest extends AppTestBase {

    /**
     * Passes idleUntil a condition that holds once the given text view under root shows any text;
     * the label names what is being waited for.
     */
    private static void waitText(final View root, final int id, String what) throws Exception {
        idleUntil(what, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Non-empty text marks that the card has bound its server data; before that the
                // view is still blank.
                return !textOf(root, id).isEmpty();
            }
        });
    }

    /** Taps the view and lets its ripple or delay run; answers the screen it opened. */
    private static Intent tap(HomeMainActivity home, View card, int id) throws Exception {
        // The click goes to the child with the given id, so the card view only has to contain it.
        card.findViewById(id).performClick();
        // Gives the ripple or delayed click handler time to run before the started intent is read;
        // reading too early would find no intent yet.
        idleFor(700);
        // Takes the next started intent off the shadow's queue, so each tap should be followed by
        // exactly one read.
        return shadowOf(home).getNextStartedActivity();
    }

    private static void assertScreen(Class<?> screen, Intent next) {
        // Compares class names, since the intent carries only the component name of the screen to
        // open.
        assertEquals(screen.getName(), next.getComponent().getClassName());
    }

    @After
    public void stopPlayer() {
        // Clears the media info provider and create listener set by the music test, which are
        // static and would otherwise carry into later tests.
        ShadowMediaPlayer.resetStaticState();
    }

    @Test
    public void cardsLoadFromTheServerAndOpenTheirScreens() throws Exception {
        // User 3 is a man with emotion stage 1 and no impression yet, as the comments below rely
        // on.
        HomeMainActivity home = HomeJobsTest.home("13800000003");

        // posts for emotion stage 1 (and for everyone), newest first: 5 posts on two pages
        View forum = home.findViewById(R.id.ll_show_forum);
        waitText(forum, R.id.tv_first_title, "the posts");
        assertEquals("今天听到的冷笑话", textOf(forum, R.id.tv_first_title));
        assertEquals("想认识喜欢读书的你", textOf(forum, R.id.tv_second_title));
        // Five posts on pages of three slots make two pages, matching the forum comment above.
        assertEquals(2, ((ViewPager) forum.findViewById(R.id.vp_home_forum)).getAdapter().getCount());
        // Tapping the second slot checks that the intent carries that slot's post, not only the
        // first one.
        Intent next = tap(home, forum, R.id.rv_second_content);
        assertScreen(ForumDetailActivity.class, next);
        assertEquals("想认识喜欢读书的你", ((Forum) next.getSerializableExtra("forum")).getTitle());

        // the next festival: its name with the date, the name alone, and the days left until that date
        View festival = home.findViewById(R.id.ll_festival);
        // The festival card is waited on separately, because each card loads from the server on
        // its own.
        waitText(festival, R.id.tv_day, "the festival");
        String full = textOf(festival, R.id.tv_festival_day);
        String name = textOf(festival, R.id.tv_day);
        // The full label is the plain name followed by a seven-character date suffix; this
        // assertion ties the two views together.
        assertEquals(name + full.substring(full.length() - 7), full);
        Calendar day = Calendar.getInstance();
        // Inside that suffix the month sits at the second and third characters and the day at the
        // fifth and sixth.
        int month = Integer.parseInt(full.substring(full.length() - 6, full.length() - 4));
        int date = Integer.parseInt(full.substring(full.length() - 3, full.length() - 1));
        int days = 0;
        // Counts forward one calendar day at a time from today until month and day match; Calendar
        // rolls over the year, so a date in January seen on 30 December gives 31 Dec then 1 Jan,
        // days = 2.
        while (day.get(Calendar.MONTH) + 1 != month || day.get(Calendar.DAY_OF_MONTH) != date) {
            day.add(Calendar.DAY_OF_MONTH, 1);
            days++;
        }
        // On the festival day itself the loop never runs, days stays 0 and the card shows 今
        // instead of a number.
        assertEquals(days == 0 ? "今" : String.valueOf(days), textOf(festival, R.id.tv_number_day));
        assertScreen(GiftRecommendActivity.class, tap(home, festival, R.id.mrl_gift));

        // articles: the three newest of the weekly list; a tap opens the article, "more" the list
        View article = home.findViewById(R.id.ll_article);
        // Waits on the third article, the last to be filled, so all three titles are checked only
        // once present.
        waitText(article, R.id.tv_third_article, "the articles");
        assertEquals("今日故事：在图书馆遇见你", textOf(article, R.id.tv_first_article));
        assertEquals("如何在新城市交到朋友", textOf(article, R.id.tv_second_article));
        assertEquals("周刊：春日出游指南", textOf(article, R.id.tv_third_article));
        next = tap(home, article, R.id.mrl_second_article);
        assertScreen(WeekyActivity.class, next);
        assertEquals("如何在新城市交到朋友", ((News) next.getSerializableExtra("news")).getTitle());
        assertScreen(WeekyListActivity.class, tap(home, article, R.id.mrl_more_article));

        // specials: the newest special opens as an article, "more" opens the past stories
        View special = home.findViewById(R.id.ll_special);
        next = tap(home, special, R.id.mrl_special);
        assertScreen(WeekyActivity.class, next);
        assertEquals("周刊：春日出游指南", ((News) next.getSerializableExtra("news")).getTitle());
        // The "more" link of the specials opens the news list, not the weekly list used by the
        // articles card.
        assertScreen(NewsListActivity.class, tap(home, special, R.id.llMore));

        // impressions: user 3 (a man, no impression yet) sees the women's impressions and may apply
        LinearLayout impressions = (LinearLayout) home.findViewById(R.id.ll_impression);
        // A user without an impression gets exactly one child, the apply-type impression view.
        assertEquals(1, impressions.getChildCount());
        assertTrue(impressions.getChildAt(0) instanceof ImpressionViewPageView);
        waitText(impressions, R.id.tv_second_name, "the impressions");
        assertEquals("立即申请", textOf(impressions, R.id.tv_apply));
        String first = textOf(impressions, R.id.tv_first_name);
        String second = textOf(impressions, R.id.tv_second_name);
        // The two names may come in either order; the TreeSet sorts them, so its toString is
        // stable.
        assertEquals("[林小雨, 苏苏]", new java.util.TreeSet<>(java.util.Arrays.asList(first, second)).toString());
        next = tap(home, impressions, R.id.mrl_second_impression);
        assertScreen(ImpressionContentActivity.class, next);
        // The opened impression must belong to the tapped slot, whichever name that slot shows.
        assertEquals(second, ((Impression) next.getSerializableExtra("impression")).getUserName());

        // a home screen that closes takes its forum, music and impression cards off the event bus
        ActivityController<HomeMainActivity> closed = Robolectric.buildActivity(HomeMainActivity.class).setup();
        // Each card is the first child of its container layout, which is the object that registers
        // with the event bus.
        View forumCard = ((LinearLayout) closed.get().findViewById(R.id.ll_show_forum)).getChildAt(0);
        View musicCard = ((LinearLayout) closed.get().findViewById(R.id.ll_MusicView)).getChildAt(0);
        View impressionCard = ((LinearLayout) closed.get().findViewById(R.id.ll_impression)).getChildAt(0);
        assertTrue(EventBus.getDefault().isRegistered(forumCard));
        assertTrue(EventBus.getDefault().isRegistered(impressionCard));
        // Runs the full close sequence; the card views are held before it, so they can be checked
        // after destroy.
        closed.pause().stop().destroy();
        assertFalse(EventBus.getDefault().isRegistered(forumCard));
        assertFalse(EventBus.getDefault().isRegistered(musicCard));
        assertFalse(EventBus.getDefault().isRegistered(impressionCard));
    }

    @Test
    public void theForumCardShowsEveryPostAgainWhenTheRelationshipStatusIsSetBack() throws Exception {
        // User 2 starts out single, so the first capture holds the posts shown to single users.
        HomeMainActivity home = HomeJobsTest.home("13800000002");
        View forum = home.findViewById(R.id.ll_show_forum);
        final ViewPager pager = (ViewPager) forum.findViewById(R.id.vp_home_forum);
        waitText(forum, R.id.tv_first_title, "the posts");
        // Captured as a final list so the wait condition below can compare against it.
        final List<String> single = shownTitles(pager);

        // 热恋 shows the posts for couples, which are fewer; 单身 again shows the same posts as before
        UserInfoActivity info = accountInfo(home);
        // The relationship status is changed through the account screen, the same path a user
        // takes.
        click(info, R.id.rvEmotionalState);
        UserEmotionalActivity emotion = startNext(info, UserEmotionalActivity.class);
        click(emotion, R.id.rv_love);
        // Calling onComplete directly submits the choice without going through the screen's own
        // confirm control.
        emotion.onComplete(null);
        idleUntil("the posts for couples", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waiting for fewer titles rather than a fixed time shows the card has reloaded
                // with the couples' posts.
                return shownTitles(pager).size() < single.size();
            }
        });
        click(info, R.id.rvEmotionalState);
        emotion = startNext(info, UserEmotionalActivity.class);
        click(emotion, R.id.rv_single);
        emotion.onComplete(null);
        // No visible count change marks this reload, so a fixed wait is used before comparing.
        idleFor(1000);
        // Both lists are sorted, so equality means the same set of titles is shown again.
        assertEquals(single, shownTitles(pager));
    }

    @Test
    public void aCompletedImpressionShowsTheOwnImpressionFirst() throws Exception {
        // user 1's impression is published (status 3); she is a woman, so the men's impressions follow hers
        HomeMainActivity home = HomeJobsTest.home("13800000001");
        LinearLayout impressions = (LinearLayout) home.findViewById(R.id.ll_impression);
        assertEquals(1, impressions.getChildCount());
        // A published impression swaps in the completed-card view instead of the apply view.
        assertTrue(impressions.getChildAt(0) instanceof ImpressionCompleteViewPageView);
        assertEquals(View.GONE, impressions.findViewById(R.id.mrl_apply_impression).getVisibility());
        waitText(impressions, R.id.tv_second_name, "the impressions");
        // The second slot holds a man's impression, since the user's own takes the first.
        assertEquals("陈阳", textOf(impressions, R.id.tv_second_name));

        Intent next = tap(home, impressions, R.id.mrl_first_impression);
        assertScreen(ImpressionContentActivity.class, next);
        // The first slot opens the user's own impression, which the "po" extra marks.
        assertTrue(next.getBooleanExtra("po", false));
        assertEquals("林小雨：在雨天里找到的温柔", next.getStringExtra("title"));
        // The content url must point at the test server, so the page loads from it.
        assertTrue(next.getStringExtra("url").startsWith(server.endpoint()));

        // the next status builds the card anew, and the old one leaves the event bus
        View old = impressions.getChildAt(0);
        // Posting a new status rebuilds the card at once; the check below runs without idling.
        new EventBusHelper().post(new ImpressionStatusEvent());
        assertTrue(impressions.getChildAt(0) != old);
        // Leaving the bus matters: a replaced card still registered would keep handling status
        // events.
        assertFalse(EventBus.getDefault().isRegistered(old));
    }

    @Test
    public void musicPlaysPausesAndMovesBetweenTheServersTracks() throws Exception {
        // this device plays every track; each lasts 65 s
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource source) {
                // A duration of 65000 ms with no preparation delay makes every data source valid
                // and ready at once.
                return new ShadowMediaPlayer.MediaInfo(65000, 0);
            }
        });
        // A one-slot array lets the anonymous listener hand back the most recently created player
        // to the test.
        final ShadowMediaPlayer[] player = new ShadowMediaPlayer[1];
        ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
            @Override
            public void onCreate(android.media.MediaPlayer mediaPlayer, ShadowMediaPlayer shadow) {
                player[0] = shadow;
            }
        });

        final HomeMainActivity home = HomeJobsTest.home("13800000002");
        final View card = home.findViewById(R.id.ll_MusicView);
        // The second track's page is the last one built, so its presence means the tracks have
        // loaded.
        idleUntil("the tracks", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return page(home, "周末清晨") != null;
            }
        });
        MusicViewPagerView music = (MusicViewPagerView) ((LinearLayout) card).getChildAt(0);
        assertEquals(View.VISIBLE, music.getVisibility());
        ViewPager pager = (ViewPager) music.getChildAt(0);
        // The server offers three tracks, so the pager holds three pages.
        assertEquals(3, pager.getAdapter().getCount());
        // Loading the music card starts the play service; the intent is read before the service is
        // built by hand.
        assertEquals(MusicPlayService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
        ServiceController<MusicPlayService> service = Robolectric.buildService(MusicPlayService.class).create();

        View first = page(home, "雨后");
        // The play button stays hidden until "listen now" is tapped on that page.
        assertFalse(first.findViewById(R.id.button_play).isShown());
        tap(first.findViewById(R.id.button_listenNow));
        tap(first.findViewById(R.id.button_play));
        // A longer wait covers preparing the player and updating the time label.
        idleFor(1200);
        // The player must play the url shown on the tapped page.
        assertEquals(DataSource.toDataSource(textOf(first, R.id.tv_url)), player[0].getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, player[0].getState());
        // 65000 ms is 65 s, shown as 1 minute and 5 seconds.
        assertEquals("01:05", textOf(first, R.id.tv_totalTime));

        // Pressing play again pauses; a third press resumes, so the button toggles.
        tap(first.findViewById(R.id.button_play));
        idleFor(200);
        assertEquals(ShadowMediaPlayer.State.PAUSED, player[0].getState());
        tap(first.findViewById(R.id.button_play));
        idleFor(200);
        assertEquals(ShadowMediaPlayer.State.STARTED, player[0].getState());

        // swipe to the second track and play it
        pager.setCurrentItem(1);
        // Lets the pager finish its move so the second page is current before it is used.
        settle(pager);
        View second = page(home, "周末清晨");
        tap(second.findViewById(R.id.button_listenNow));
        tap(second.findViewById(R.id.button_play));
        idleFor(500);
        // The url ending checks that the second page holds the second seeded track.
        assertTrue(textOf(second, R.id.tv_url).endsWith("seed_music2.wav"));
        // The same captured shadow now holds the second track, so switching tracks reuses one
        // player.
        assertEquals(DataSource.toDataSource(textOf(second, R.id.tv_url)), player[0].getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, player[0].getState());

        // a stopped service gives its player back and no longer takes the play broadcasts
        service.destroy();
        // Destroying the service must release the player, which leaves it in the END state.
        assertEquals(ShadowMediaPlayer.State.END, player[0].getState());
        assertTrue(shadowOf(RuntimeEnvironment.getApplication())
                .getReceiversForIntent(new Intent("ACTION_MUSIC_PLAY")).isEmpty());
    }

    /** The titles of the forum card's post slots that show, in sorted order. */
    private static List<String> shownTitles(ViewPager pager) {
        // Each pager page has three post slots; slots and titles pair up by index.
        int[] slots = {R.id.rv_first_content, R.id.rv_second_content, R.id.rv_third_content};
        int[] titles = {R.id.tv_first_title, R.id.tv_second_title, R.id.tv_third_title};
        List<String> shown = new ArrayList<>();
        // Only pages the pager currently holds as children are read.
        for (int page = 0; page < pager.getChildCount(); page++) {
            for (int i = 0; i < slots.length; i++) {
                // Hidden slots are skipped, since a page with fewer posts hides its spare slots.
                if (pager.getChildAt(page).findViewById(slots[i]).getVisibility() == View.VISIBLE) {
                    shown.add(textOf(pager.getChildAt(page), titles[i]));
                }
            }
        }
        // Sorting makes the result independent of page and slot order.
        Collections.sort(shown);
        return shown;
    }

    /** The player page of the track with the given title, or null. */
    private static View page(HomeMainActivity home, String title) {
        // Music pages are child fragments of the main page tab, so the search goes two levels
        // deep.
        for (Fragment tab : home.getSupportFragmentManager().getFragments()) {
            if (!(tab instanceof MainpageFragment)) continue;
            for (Fragment f : tab.getChildFragmentManager().getFragments()) {
                // Pages whose view is not yet created are skipped, since their title cannot be
                // read.
                if (f instanceof MusicInnerFragment && f.getView() != null && title.equals(textOf(f.getView(), R.id.tv_title))) {
                    return f.getView();
                }
            }
        }
        // Null means the track is not yet shown, which the wait in the music test relies on.
        return null;
    }
}
