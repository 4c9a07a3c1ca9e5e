/*
 * Runs the impression questionnaire end to end under Robolectric. Each test opens a screen, fills
 * its views, calls the screen's handlers directly with a null view, and uses the inherited
 * startNext to get the screen that step opened. Answers are checked in the shared preferences
 * written between steps. For the full application they are also checked in the test server's JSON
 * replies. Widgets with no plain setter are driven by three private helpers: choose opens a
 * spinner's popup list and clicks a row, pick drags a number wheel until it shows a value, and
 * tick clicks the choice cell inside a grid item view.
 */
package com.dalreza.client.jobs;

import android.content.ComponentName;
import android.content.pm.ActivityInfo;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.dalreza.client.AppTestBase;
import com.dalreza.client.R;
import com.dalreza.client.activity.CharacterActivity;
import com.dalreza.client.activity.ConstellationActivity;
import com.dalreza.client.activity.EmotionStatusActivity;
import com.dalreza.client.activity.FearActivity;
import com.dalreza.client.activity.FereActivity;
import com.dalreza.client.activity.HeightAndWeightActivity;
import com.dalreza.client.activity.HomeMainActivity;
import com.dalreza.client.activity.HomeSelectActivity;
import com.dalreza.client.activity.ImageSelectorActivity;
import com.dalreza.client.activity.ImpressionCuriosityActivity;
import com.dalreza.client.activity.ImpressionHobbyActivity;
import com.dalreza.client.activity.ImpressionNameActivity;
import com.dalreza.client.activity.ImpressionOccupationActivity;
import com.dalreza.client.activity.ImpressionStoryActivity;
import com.dalreza.client.activity.ImpressionUploadImgActivity;
import com.dalreza.client.activity.ImpressionWorkActivity;
import com.dalreza.client.activity.InterestActivity;
import com.dalreza.client.activity.NewCharacterActivity;
import com.dalreza.client.activity.NowFamilyActivity;
import com.dalreza.client.activity.NowHomeActivity;
import com.dalreza.client.activity.SelectHomeActivity;
import com.dalreza.client.activity.TargetActivity;
import com.dalreza.client.activity.TimeSelectActivity;
import com.dalreza.client.fragment.customFragmentView.ImpressionViewPageView;
import com.dalreza.client.view.widget.PickerView;
import com.dalreza.client.view.widget.nicespinner.NiceSpinner;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.Period;
import java.util.Random;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Filling in my impression: from the home card through the questionnaire steps, the photos and the application;
 * the answers kept between steps and the card resuming at the first empty step; the older questionnaire from its
 * manifest entries. (Browsing impressions: ImpressionBrowseJobsTest.)
 */
public class ImpressionJobsTest extends AppTestBase {

    // ---------------------------------------------------------------- jobs

    @Test
    public void fillInMyImpressionFromTheHomeCardAndApply() throws Exception {
        // The returned account JSON is kept for later checks: its "message" is the token for the
        // server queries at the end, and its data.yulin is compared with the user the server
        // reports.
        JsonObject me = newAccount("13900001501", "pw1501", "");
        HomeMainActivity home = openHome("13900001501", "pw1501");
        // The card is looked up by type in the home window's view tree. It is kept so its label
        // can be checked again after submission, when it should change from 立即申请 to 申请中.
        ImpressionViewPageView card = firstOf(home.getWindow().getDecorView(), ImpressionViewPageView.class);
        assertNotNull(card);
        assertEquals("立即申请", textOf(card, R.id.tv_apply));
        card.findViewById(R.id.mrl_apply_impression).performClick();
        ImpressionNameActivity name = startNext(home, ImpressionNameActivity.class);

        // Calling next before anything is typed checks the refusal; the toast text is the only
        // visible result.
        name.next(null);
        assertEquals("名字不能为空哦！", ShadowToast.getTextOfLatestToast());
        // The name is typed with spaces around it, and the step still moves on to the birthday
        // screen.
        type(name, R.id.et_name, " 小橙 ");
        name.next(null);
        TimeSelectActivity time = startNext(name, TimeSelectActivity.class);

        // The wait gives the wheels a height, since pick asserts that its wheel is laid out before
        // dragging it.
        idleFor(300);
        pick((PickerView) time.findViewById(R.id.pv_year), 1995);
        pick((PickerView) time.findViewById(R.id.pv_month), 3);
        pick((PickerView) time.findViewById(R.id.pv_day), 12);
        // send asks for the users born on the chosen day. After one such row arrives, the day is
        // moved to 13, so the stored birthday shows the value at the moment of next, not the one
        // that was queried.
        time.send(null);
        final ViewGroup timePeople = (ViewGroup) time.findViewById(R.id.ll_people);
        idleUntil("the users born that day", () -> timePeople.getChildCount() == 1);
        pick((PickerView) time.findViewById(R.id.pv_day), 13);
        time.next(null);
        assertEquals("1995-03-13", prefs().getString("impression_birthday"));
        final NowFamilyActivity now = startNext(time, NowFamilyActivity.class);

        // residence: the first province, city and district come from the server; the district is changed
        idleUntil("the districts", () -> textOf(now, R.id.tv_town).equals("上城区"));
        // Each location step lists matching users in ll_people; the child count is the number of
        // rows that came back.
        final ViewGroup nowPeople = (ViewGroup) now.findViewById(R.id.ll_people);
        idleUntil("the users living there", () -> nowPeople.getChildCount() == 1);
        now.onTown(null);
        AdapterView<?> towns = (AdapterView<?>) now.findViewById(R.id.lv_list);
        // The district list has three rows. Row 1 is clicked with a null view and becomes 西湖区,
        // which triggers a new query that returns two users.
        assertEquals(3, towns.getAdapter().getCount());
        towns.performItemClick(null, 1, 1);
        assertEquals("西湖区", textOf(now, R.id.tv_town));
        idleUntil("the users living in 西湖区", () -> nowPeople.getChildCount() == 2);
        now.next(null);
        // The stored residence is province, city and district joined with no separator.
        assertEquals("浙江省杭州市西湖区", prefs().getString("impression_nowhome"));
        ImpressionOccupationActivity occupation = startNext(now, ImpressionOccupationActivity.class);

        occupation.next(null);
        assertEquals("请输入您的职业哦！", ShadowToast.getTextOfLatestToast());
        type(occupation, R.id.et_answer, "插画师");
        occupation.next(null);
        final SelectHomeActivity family = startNext(occupation, SelectHomeActivity.class);

        // home town: another province, so its cities and districts are asked for again
        idleUntil("the districts", () -> textOf(family, R.id.tv_town).equals("上城区"));
        family.onProvince(null);
        AdapterView<?> provinces = (AdapterView<?>) family.findViewById(R.id.lv_list);
        // Province row 1 is 江苏省. Choosing it reloads its cities and districts, so the test waits
        // for the district to become 玄武区 before reading the city.
        provinces.performItemClick(null, 1, 1);
        idleUntil("the districts of 江苏省", () -> textOf(family, R.id.tv_town).equals("玄武区"));
        assertEquals("南京市", textOf(family, R.id.tv_city));
        family.next(null);
        assertEquals("江苏省南京市玄武区", prefs().getString("impression_familyhome"));
        HeightAndWeightActivity size = startNext(family, HeightAndWeightActivity.class);

        // Clearing the height first checks the empty-height refusal before any value is set.
        type(size, R.id.et_height, "");
        size.next(null);
        assertEquals("身高不能为空哦！", ShadowToast.getTextOfLatestToast());
        type(size, R.id.et_height, "165");
        type(size, R.id.et_weight, "50");
        final ViewGroup sizePeople = (ViewGroup) size.findViewById(R.id.ll_people);
        // The lookup for 165/50 returns one user. The values are then changed to 183/77, which are
        // the values the final server query for same-impression users searches by.
        idleUntil("the users of that height and weight", () -> sizePeople.getChildCount() == 1);
        type(size, R.id.et_height, "183");
        type(size, R.id.et_weight, "77");
        size.next(null);
        NewCharacterActivity character = startNext(size, NewCharacterActivity.class);

        character.next(null);
        assertEquals("亲，请选择或者回答该问题哦！", ShadowToast.getTextOfLatestToast());
        AdapterView<?> traits = (AdapterView<?>) character.findViewById(R.id.gv_character);
        // Traits 0 and 3 are ticked and a free answer is typed. The stored value puts the two
        // trait names first, then the typed text, all joined by commas.
        tick(traits, 0);
        tick(traits, 3);
        type(character, R.id.et_answer, "爱笑");
        character.next(null);
        ImpressionHobbyActivity hobby = startNext(character, ImpressionHobbyActivity.class);

        AdapterView<?> hobbies = (AdapterView<?>) hobby.findViewById(R.id.gv_character);
        // Hobby cells 0 and 16 are ticked. The stored hobby text ends with a trailing comma after
        // the last one.
        tick(hobbies, 0);
        tick(hobbies, 16);
        hobby.next(null);
        ImpressionCuriosityActivity curiosity = startNext(hobby, ImpressionCuriosityActivity.class);

        type(curiosity, R.id.et_answer, "真诚");
        curiosity.next(null);
        ImpressionWorkActivity work = startNext(curiosity, ImpressionWorkActivity.class);

        // onSecond chooses the second fixed answer, which is stored as 跳槽去更好的企业 followed by a
        // comma.
        work.onSecond(null);
        work.next(null);
        ImpressionStoryActivity story = startNext(work, ImpressionStoryActivity.class);

        story.next(null);
        assertEquals("请任选一小题回答哦！", ShadowToast.getTextOfLatestToast());
        type(story, R.id.et_answer, "换了一座城市");
        story.next(null);
        final ImpressionUploadImgActivity upload = startNext(story, ImpressionUploadImgActivity.class);
        // Each stored answer is the question text, the separator #_#, and then the answer text.
        assertEquals("你的性格是怎样呢#_#乐观开朗,机智幽默,爱笑", prefs().getString("new_character"));
        assertEquals("有空时有什么休闲活动#_#跑步,旅行,", prefs().getString("new_hobby"));
        assertEquals("嘿嘿，八卦一下！你最看重未来另一半的哪点#_#真诚", prefs().getString("new_curiosity"));
        assertEquals("你对未来的工作有什么打算#_#跳槽去更好的企业,", prefs().getString("new_work"));
        assertEquals("你当下的人生最大的改变是什么#_#换了一座城市", prefs().getString("new_story"));

        // photos: fewer than three are refused, then three picked in the image selector are sent
        upload.upLoad(null);
        assertEquals("至少提交三张生活照", ShadowToast.getTextOfLatestToast());
        // Four pictures go into the gallery, and the selector's adapter then reports five entries.
        // Positions 1 to 3 are the ones checked.
        gallery("life", 4);
        upload.addImage(null);
        ImageSelectorActivity selector = startNext(upload, ImageSelectorActivity.class);
        final AdapterView<?> images = (AdapterView<?>) selector.findViewById(R.id.gv_images);
        idleUntil("the pictures", () -> images.getAdapter().getCount() == 5);
        for (int position = 1; position <= 3; position++) {
            // A fresh item view is built for each position with the grid as its parent. Clicking
            // its check view relies on the listener that the adapter attaches inside getView.
            images.getAdapter().getView(position, null, images).findViewById(R.id.iv_selector_check).performClick();
        }
        selector.done(null);
        upload.upLoad(null);
        // the running home screen is brought back, the questionnaire's screens above it closed
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, RuntimeEnvironment.getApplication().getPackageManager()
                .getActivityInfo(new ComponentName(RuntimeEnvironment.getApplication(), HomeMainActivity.class), 0).launchMode);
        // Submitting with three photos brings the home screen back. The same card object is then
        // read again, because that view belongs to the home screen that was brought back.
        startNext(upload, HomeMainActivity.class);
        assertEquals("提交成功，请耐心等待审核哦，我们会在1～2个工作日内给您答复", ShadowToast.getTextOfLatestToast());
        assertEquals("申请中", textOf(card, R.id.tv_apply));
        // After the application, the stored name is reset to an empty string, so a new
        // questionnaire starts blank.
        assertEquals("", prefs().getString("impression_name"));

        // the server holds the application: pending, aged from the birthday, with the photos and the answers
        String token = me.get("message").getAsString();
        JsonObject status = serverJson("getImpressionStatus?token=" + token + "&ts=0&sign=x").getAsJsonObject("data");
        assertEquals(1, status.get("status").getAsInt());
        // The server computes the age in full years from 1995-03-13. Period.between gives one year
        // less on any day before the 13 March anniversary in the current year.
        assertEquals(Period.between(LocalDate.of(1995, 3, 13), LocalDate.now()).getYears(), status.get("userAge").getAsInt());
        assertTrue(status.get("img").getAsString().startsWith("http://127.0.0.1:"));
        // The home town is URL-encoded because it is Chinese text placed in a query string.
        JsonArray same = serverJson("getSameImpressionUsers?height=183&weight=77&familyHome=" + urlEncode("江苏省南京市玄武区")
                + "&page=1&pageSize=10&ts=0&sign=x").getAsJsonArray("data");
        assertEquals(1, same.size());
        // The only user with that height, weight and home town is the account that just applied.
        assertEquals(me.getAsJsonObject("data").get("yulin"), same.get(0).getAsJsonObject().get("yulin"));
    }

    @Test
    public void aLargePhotoIsSentAndStaysAsItWasInTheGallery() throws Exception {
        // The account is logged in and a name is stored, so the upload step can be opened on its
        // own.
        newAccount("13900001502", "pw1502", "");
        logIn("13900001502", "pw1502");
        prefs().putString("impression_name", "小橙");
        ImpressionUploadImgActivity upload = start(ImpressionUploadImgActivity.class);
        gallery("trip", 3);
        upload.addImage(null);
        ImageSelectorActivity selector = startNext(upload, ImageSelectorActivity.class);
        final AdapterView<?> images = (AdapterView<?>) selector.findViewById(R.id.gv_images);
        idleUntil("the pictures", () -> images.getAdapter().getCount() == 4);
        // the first picture is a photo of over 200 KB
        File photo = new File((String) images.getAdapter().getItem(1));
        // With seeded random noise, 300 × 300 RGB pixels are 270,000 raw bytes that hardly
        // compress. The PNG therefore stays above the 200 × 1024 = 204,800 bytes asserted below.
        BufferedImage pixels = new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB);
        Random random = new Random(7);
        for (int x = 0; x < 300; x++) {
            for (int y = 0; y < 300; y++) {
                pixels.setRGB(x, y, random.nextInt());
            }
        }
        ImageIO.write(pixels, "png", photo);
        byte[] taken = Files.readAllBytes(photo.toPath());
        assertTrue(taken.length > 200 * 1024);
        for (int position = 1; position <= 3; position++) {
            images.getAdapter().getView(position, null, images).findViewById(R.id.iv_selector_check).performClick();
        }
        selector.done(null);
        upload.upLoad(null);
        startNext(upload, HomeMainActivity.class);
        assertEquals("提交成功，请耐心等待审核哦，我们会在1～2个工作日内给您答复", ShadowToast.getTextOfLatestToast());
        // Sending the photo must leave the picked gallery file byte for byte unchanged.
        assertArrayEquals(taken, Files.readAllBytes(photo.toPath()));
    }

    @Test
    public void residenceStepLeftBeforeItsPlacesArriveDoesNotCrash() throws Exception {
        // The name and birthday are already stored, so the card's click opens the residence step.
        prefs().putString("impression_name", "小橙");
        prefs().putString("impression_birthday", "1995-03-13");
        HomeMainActivity host = start(HomeMainActivity.class);
        firstOf(host.getWindow().getDecorView(), ImpressionViewPageView.class).findViewById(R.id.mrl_apply_impression).performClick();
        // opens returns the intent the host started for NowFamilyActivity. setup takes the screen
        // built from that intent through create, start and resume.
        ActivityController<NowFamilyActivity> now = Robolectric.buildActivity(NowFamilyActivity.class,
                opens(host, NowFamilyActivity.class)).setup();
        // The back key and the full lifecycle teardown both happen before any of the place lists
        // can arrive.
        now.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        now.pause().stop().destroy();
        // the answers to what the screen asked for on opening arrive after it is gone
        idleFor(1500);
        // Back from the residence step leads to the birthday step.
        assertEquals(".activity.TimeSelectActivity", nextScreen(now.get()));
    }

    @Test
    public void stepsKeepTheirAnswersAndTheCardResumesAtTheFirstEmptyStep() throws Exception {
        // No account is logged in; this test uses only the answers stored on the device.
        HomeMainActivity host = start(HomeMainActivity.class);
        ImpressionViewPageView card = firstOf(host.getWindow().getDecorView(), ImpressionViewPageView.class);
        card.findViewById(R.id.mrl_apply_impression).performClick();
        ImpressionNameActivity name = startNext(host, ImpressionNameActivity.class);
        type(name, R.id.et_name, "阿青");
        name.next(null);
        TimeSelectActivity time = startNext(name, TimeSelectActivity.class);
        // Back from the birthday step reopens the name step, which shows the name typed before.
        time.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        name = startNext(time, ImpressionNameActivity.class);
        assertEquals("阿青", textOf(name, R.id.et_name));
        name.next(null);
        time = startNext(name, TimeSelectActivity.class);
        idleFor(200);
        // Only the year is changed, so just the year part of the stored birthday is asserted.
        pick((PickerView) time.findViewById(R.id.pv_year), 1992);
        time.next(null);
        final NowFamilyActivity now = startNext(time, NowFamilyActivity.class);
        idleUntil("the districts", () -> textOf(now, R.id.tv_town).equals("上城区"));
        // backImpression leaves the questionnaire for the home screen, with name, birthday and
        // residence already stored.
        now.backImpression(null);
        assertEquals(".activity.HomeMainActivity", nextScreen(now));

        // With the first three answers stored, the card now resumes at the occupation step.
        card.findViewById(R.id.mrl_apply_impression).performClick();
        ImpressionOccupationActivity occupation = startNext(host, ImpressionOccupationActivity.class);
        type(occupation, R.id.et_answer, "厨师");
        // pre stores the typed occupation before going back to the residence step.
        occupation.pre(null);
        startNext(occupation, NowFamilyActivity.class);
        assertEquals("厨师", prefs().getString("impression_occupation"));
        assertTrue(prefs().getString("impression_birthday").startsWith("1992-"));
        assertEquals("浙江省杭州市上城区", prefs().getString("impression_nowhome"));

        // With the occupation stored, the card moves on to the home-town step.
        card.findViewById(R.id.mrl_apply_impression).performClick();
        startNext(host, SelectHomeActivity.class);
    }

    @Test
    public void olderQuestionnaireFromItsManifestEntries() throws Exception {
        // The older questionnaire uses NiceSpinner widgets in place of lists, and its screens are
        // started directly.
        final NowHomeActivity nowHome = start(NowHomeActivity.class);
        final NiceSpinner nowTown = (NiceSpinner) nowHome.findViewById(R.id.ns_town);
        idleUntil("the districts", () -> nowTown.getText().toString().equals("上城区"));
        // A non-zero width checks that the province spinner was laid out with the screen.
        assertTrue(nowHome.findViewById(R.id.ns_province).getWidth() > 0);
        choose(nowTown, 1);
        assertEquals("西湖区", nowTown.getText().toString());
        final ViewGroup nowPeople = (ViewGroup) nowHome.findViewById(R.id.ll_people);
        idleUntil("the users living in 西湖区", () -> nowPeople.getChildCount() == 2);
        nowHome.next(null);
        assertEquals("浙江省杭州市西湖区", prefs().getString("impression_nowhome"));

        final HomeSelectActivity homeTown = startNext(nowHome, HomeSelectActivity.class);
        final NiceSpinner homeTownTown = (NiceSpinner) homeTown.findViewById(R.id.ns_town);
        idleUntil("the districts", () -> homeTownTown.getText().toString().equals("上城区"));
        // a city without districts hides the district row; the next city with districts shows it again
        final View districtRow = homeTown.findViewById(R.id.rl_town);
        // Province row 4 is 广东省. Its first city shows 天河区 as its first district.
        choose((NiceSpinner) homeTown.findViewById(R.id.ns_province), 4);
        idleUntil("the districts of 广东省", () -> homeTownTown.getText().toString().equals("天河区"));
        NiceSpinner homeTownCity = (NiceSpinner) homeTown.findViewById(R.id.ns_city);
        choose(homeTownCity, 1);
        // City row 1, 东莞市, has no districts, so the district row is hidden. City row 0 shows it
        // again.
        idleUntil("东莞市 without districts", () -> districtRow.getVisibility() != View.VISIBLE);
        choose(homeTownCity, 0);
        idleUntil("the districts of 广州市", () -> districtRow.getVisibility() == View.VISIBLE);
        choose((NiceSpinner) homeTown.findViewById(R.id.ns_province), 1);
        idleUntil("the districts of 江苏省", () -> homeTownTown.getText().toString().equals("玄武区"));
        homeTown.next(null);
        assertEquals("江苏省南京市玄武区", prefs().getString("impression_familyhome"));

        ConstellationActivity sign = startNext(homeTown, ConstellationActivity.class);
        sign.next(null);
        assertEquals("星座不能为空哦！", ShadowToast.getTextOfLatestToast());
        AdapterView<?> signs = (AdapterView<?>) sign.findViewById(R.id.gv_constellation);
        // Grid position 11 is 双鱼座, which is also the stored text.
        signs.performItemClick(null, 11, 11);
        final ViewGroup signPeople = (ViewGroup) sign.findViewById(R.id.ll_people);
        idleUntil("the users born under 双鱼座", () -> signPeople.getChildCount() == 1);
        sign.next(null);
        assertEquals("双鱼座", prefs().getString("impression_constellation"));

        EmotionStatusActivity status = startNext(sign, EmotionStatusActivity.class);
        // Choosing wantToLove stores impression_single as 2 and lists two matching users.
        status.wantToLove(null);
        final ViewGroup statusPeople = (ViewGroup) status.findViewById(R.id.ll_people);
        idleUntil("the users in love", () -> statusPeople.getChildCount() == 2);
        status.next(null);
        assertEquals(2, prefs().getInt("impression_single"));
        startNext(status, HeightAndWeightActivity.class);

        // the five questions, each answered in its own box
        CharacterActivity character = start(CharacterActivity.class);
        character.next(null);
        assertEquals("回答不能为空哦！", ShadowToast.getTextOfLatestToast());
        // onAnswer is called before typing into et_answer on each of the five screens.
        character.onAnswer(null);
        type(character, R.id.et_answer, "开朗");
        character.next(null);
        InterestActivity interest = startNext(character, InterestActivity.class);
        interest.onAnswer(null);
        type(interest, R.id.et_answer, "爬山");
        interest.next(null);
        FereActivity fere = startNext(interest, FereActivity.class);
        fere.onAnswer(null);
        type(fere, R.id.et_answer, "善良");
        fere.next(null);
        FearActivity fear = startNext(fere, FearActivity.class);
        fear.onAnswer(null);
        type(fear, R.id.et_answer, "说谎");
        fear.next(null);
        TargetActivity target = startNext(fear, TargetActivity.class);
        target.onAnswer(null);
        type(target, R.id.et_answer, "开一家店");
        target.next(null);
        startNext(target, ImpressionUploadImgActivity.class);
        assertEquals("跟邻妹聊聊你的性格是怎样的？#_#开朗", prefs().getString("impression_firstquestion"));
        assertEquals("平时都有哪些兴趣爱好呢？#_#爬山", prefs().getString("impression_secondquestion"));
        assertEquals("八卦一下，说说你对理想伴侣的择偶条件？#_#善良", prefs().getString("impression_threequestion"));
        assertEquals("最害怕的事情OR最不能忍受别人的缺点？#_#说谎", prefs().getString("impression_fourquestion"));
        assertEquals("说说你的工作情况？#_#开一家店", prefs().getString("impression_fivequestion"));
    }

    @Test
    public void theOtherFifthQuestionKeepsItsAnswerWhenThePageIsOpenedAgain() throws Exception {
        TargetActivity target = start(TargetActivity.class);
        // Clicking the question image switches to the other fifth question, which is the one whose
        // text is stored.
        click(target, R.id.iv_question_image);
        target.onAnswer(null);
        type(target, R.id.et_answer, "环游世界");
        target.next(null);
        opens(target, ImpressionUploadImgActivity.class);
        assertEquals("对未来，你有什么梦想或想做的事情吗？#_#环游世界", prefs().getString("impression_fivequestion"));

        // A new TargetActivity shows the stored answer. Pressing next without changes keeps the
        // other question's text.
        TargetActivity again = start(TargetActivity.class);
        assertEquals("环游世界", textOf(again, R.id.et_answer));
        again.next(null);
        assertEquals("对未来，你有什么梦想或想做的事情吗？#_#环游世界", prefs().getString("impression_fivequestion"));
    }

    // ---------------------------------------------------------------- helpers

    /** Opens the spinner's list and chooses a row in it. */
    private static void choose(NiceSpinner spinner, int position) throws Exception {
        // Clicking the spinner opens its popup. The latest popup window's content view is taken as
        // the list of rows.
        spinner.performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((ListView) popup.getContentView()).performItemClick(null, position, position);
        // The short idle lets the spinner's selection handlers and any follow-up work run.
        idleFor(100);
    }

    /** Drags the wheel one row at a time until it shows the number. */
    private static void pick(PickerView picker, int value) {
        // One drag is a fifth of the wheel's height, so the wheel is treated as showing five rows.
        float row = picker.getHeight() / 5f;
        assertTrue("the picker is laid out", row > 0);
        // The guard stops after 200 drags. The shown text must parse as an integer, or parseInt
        // throws.
        for (int guard = 0; guard < 200 && Integer.parseInt(picker.getCurrentText()) != value; guard++) {
            // The code drags up, with a negative dy, when the shown number is below the target,
            // and down otherwise. For example, moving from day 12 to day 13 takes one upward drag
            // of one row.
            float dy = Integer.parseInt(picker.getCurrentText()) < value ? -row : row;
            long t = SystemClock.uptimeMillis();
            float y = picker.getHeight() / 2f;
            // Each step is a down, move and up gesture at x = 10, spaced 10 ms apart and starting
            // from the wheel's centre.
            picker.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
            picker.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 10, y + dy, 0));
            picker.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 10, y + dy, 0));
        }
        assertEquals(value, Integer.parseInt(picker.getCurrentText()));
    }

    /** Clicks the choice cell of a grid's item (made by the grid's own adapter). */
    private static void tick(AdapterView<?> grid, int position) {
        // A new item view is built rather than taken from the grid's children. The listener inside
        // ll_character must therefore come from getView.
        View item = grid.getAdapter().getView(position, null, grid);
        item.findViewById(R.id.ll_character).performClick();
    }
}
