/*
 * Decides on launch whether to show a four-page image tour or to skip it. When started with a true
 * "fromAbout" extra, it only shows the tour, and the last page returns to AboutTeamActivity.
 * Otherwise a stored "welcome" preference flag decides. If it is set, the layout is torn down and
 * the screen forwards to login or StartActivity. If it is not set, the local database is seeded
 * with two welcome messages, a conversation summary and a contact for a fixed sender, and then the
 * tour is shown, with the last page leading to StartActivity. The imageViews list is shared by
 * onCreate, the pager adapter and the exit paths.
 */
package com.dalreza.client.activity;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.dalreza.client.R;
import com.dalreza.client.constant.AppConstant;
import com.dalreza.client.database.DatabaseStore;
import com.dalreza.client.database.SharedPreferencesManager;
import com.dalreza.client.exception.BaseSQLiteException;
import com.dalreza.client.exception.NoSuchTableException;
import com.dalreza.client.model.table.ContactUser;
import com.dalreza.client.model.table.LastMessage;
import com.dalreza.client.model.table.Message;
import com.dalreza.client.utils.ActivityUtil;
import com.dalreza.client.utils.CharacterParser;
import com.dalreza.client.utils.ImageUtil;
import com.dalreza.client.utils.Logger;
import com.dalreza.client.utils.MD5Util;
import com.dalreza.client.im.ChatManager;

import java.util.ArrayList;
import java.util.List;

public class WelcomeActivity extends BaseActivity {
    @InjectView(R.id.vp)
    protected ViewPager viewPager;
    @InjectView(R.id.fl_out)
    protected FrameLayout flOut;
    /**
     * Tour pages in display order. They are built in onCreate before the adapter is set, and the
     * list is set to null when leaving through the back key or the last page, so the adapter then
     * reports zero pages.
     */
    private List<ImageView> imageViews;
    /**
     * Taken from the "fromAbout" intent extra; it chooses where the last page and the back key
     * lead.
     */
    private Boolean fromAbout = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        ButterKnife.inject(this);
        // The about path returns early, so it never reads the "welcome" flag or writes to the
        // database.
        if (getIntent().hasExtra("fromAbout")) {
            fromAbout = getIntent().getBooleanExtra("fromAbout", true);
            if (fromAbout) {
                imageViews = new ArrayList<>();
                ImageView imageView1 = new ImageView(this);
                ImageUtil.loadImage(this, R.drawable.introductory1_xhdpi, imageView1);
                ImageView imageView2 = new ImageView(this);
                ImageUtil.loadImage(this, R.drawable.introductory2_xhdpi, imageView2);
                ImageView imageView3 = new ImageView(this);
                ImageUtil.loadImage(this, R.drawable.introductory3_xhdpi, imageView3);
                ImageView imageView4 = new ImageView(this);
                ImageUtil.loadImage(this, R.drawable.introductory4_xhdpi, imageView4);
                imageViews.add(imageView1);
                imageViews.add(imageView2);
                imageViews.add(imageView3);
                imageViews.add(imageView4);

                // The adapter is set only after the list is filled, because getCount reads its
                // size.
                viewPager.setAdapter(new MyAdapter());
                return;
            }
        }
        // Returning users skip the tour; the layout is unbound before finishing so its drawables
        // drop their callbacks.
        if (SharedPreferencesManager.getInstance().getBoolean("welcome")) {
            unbindDrawables(flOut);
            // An empty stored token means no session, so login is shown; any other value goes to
            // StartActivity.
            if (SharedPreferencesManager.getInstance().getString("token").equals("")) {
                ActivityUtil.gotoActivityWithoutBundle(this, LoginPageActivity.class);
                finish();
            } else {
                ActivityUtil.gotoActivityWithoutBundle(this, StartActivity.class);
                finish();
            }
        } else {
            // First-run seeding: saves two messages from the fixed sender in this order, each
            // stamped with the current time.
            saveDefaultMessage("欢迎来到小柠乐！我是萌萌哒的红娘—柠妹！\n" +
                    "小柠乐——专为IT、金融、媒体等行业的单身白领，\n" +
                    "打造的高品质恋爱交友平台。\n\n" +
                    "您可以在线填写小柠乐印象问卷，私人定制个性化形象！\n" +
                    "小柠乐自带1000＋话题和游戏，让你和TA的聊天不再冷场！\n" +
                    "别忘了参加小柠乐每周举办的主题联谊聚会趴，让你的恋爱更靠谱！\n\n" +
                    "小柠乐目前已有84%的用户来自互联网行业\n" +
                    "而其他APP的互联网行业用户平均只到16%\n" +
                    "这意味着您可以在小柠乐找到更多从事高薪行业的单身白领们。\n\n" +
                    "关注微信公众号“小柠乐”，了解每周的主题联谊活动！\n");
            saveDefaultMessage("申请小柠乐，定制属于你的个人专访吧！");
            // Conversation summary for the same sender and receiver as the seeded messages; its
            // unread count of 2 matches the two messages saved just above.
            LastMessage lastMessage = new LastMessage();
            lastMessage.setChatType(ChatManager.CHATTYPE_SINGLE);
            lastMessage.setDirect(1);
            lastMessage.setContent("申请小柠乐印象，定制属于你的个人专访吧！");
            lastMessage.setHxKey("7b19d6e1413217d5e4a9d46403b9e97e");
            // The receiver is the lowercase MD5 of AppConstant.APP_YULIN with "yl" appended, the
            // same formula saveDefaultMessage uses, so the messages and the summary share one
            // receiver.
            lastMessage.setReceiver(MD5Util.MD5(AppConstant.APP_YULIN + "yl").toLowerCase());
            lastMessage.setSender("柠妹");
            lastMessage.setUnreadCount(2);
            lastMessage.setStatus("status_success");

            // Time is stored as a decimal string of epoch milliseconds.
            lastMessage.setTime(System.currentTimeMillis() + "");
            lastMessage.setType(0);
            lastMessage.setUserImage("http://img1.app.example/head/QJQWSPYWYEK0OPERZD84.jpg");
            try {
                // The contact is inserted only when no ContactUser with this user name exists, so
                // repeated first runs do not add a duplicate. A query failure is logged and setup
                // continues.
                if (DatabaseStore.getInstance().from("ContactUser").where("userName", "柠妹").findFirst(ContactUser.class) == null) {
                    ContactUser contactUser = new ContactUser();
                    contactUser.setHxKey("7b19d6e1413217d5e4a9d46403b9e97e");
                    contactUser.setUserImg("http://img1.app.example/head/QJQWSPYWYEK0OPERZD84.jpg");
                    contactUser.setGender(1);
                    contactUser.setIsFriend(1);
                    // The sort letter is the first character of CharacterParser's spelling of the
                    // name, uppercased. A spelling starting with "n" gives "N", while one starting
                    // with a digit or symbol fails the [A-Z] test and becomes "#".
                    String sortString = CharacterParser.getInstance().getSelling("柠妹").substring(0, 1).toUpperCase();
                    if (sortString.matches("[A-Z]")) {
                        contactUser.setSortLetters(sortString.toUpperCase());
                    } else {
                        contactUser.setSortLetters("#");
                    }
                    contactUser.setUserName("柠妹");
                    try {
                        // A missing table is only logged; setup still goes on to save the summary
                        // and build the tour.
                        contactUser.save();
                    } catch (NoSuchTableException e) {
                        Logger.e(e.toString());
                    }
                }
            } catch (BaseSQLiteException e) {
                Logger.e(e.toString());
            }

            try {
                //数据放入数据库
                lastMessage.save();
            } catch (NoSuchTableException e) {
                Logger.e(e.toString());
            }
            // Same four pages as the about path, so both paths share MyAdapter.
            imageViews = new ArrayList<>();
            ImageView imageView1 = new ImageView(this);
            ImageUtil.loadImage(this, R.drawable.introductory1_xhdpi, imageView1);
            ImageView imageView2 = new ImageView(this);
            ImageUtil.loadImage(this, R.drawable.introductory2_xhdpi, imageView2);
            ImageView imageView3 = new ImageView(this);
            ImageUtil.loadImage(this, R.drawable.introductory3_xhdpi, imageView3);
            ImageView imageView4 = new ImageView(this);
            ImageUtil.loadImage(this, R.drawable.introductory4_xhdpi, imageView4);
            imageViews.add(imageView1);
            imageViews.add(imageView2);
            imageViews.add(imageView3);
            imageViews.add(imageView4);

            viewPager.setAdapter(new MyAdapter());
        }
    }

    /**
     * Walks the tree depth-first, clearing each background drawable's callback and emptying every
     * non-AdapterView group after its children are visited. AdapterView is skipped because its
     * removeAllViews throws UnsupportedOperationException.
     */
    private void unbindDrawables(View view) {
        if (view.getBackground() != null) {
            view.getBackground().setCallback(null);
        }
        if (view instanceof ViewGroup && !(view instanceof AdapterView)) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                unbindDrawables(((ViewGroup) view).getChildAt(i));
            }
            ((ViewGroup) view).removeAllViews();
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key clears the image list and tears down the layout as the screen closes.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            imageViews = null;
            unbindDrawables(flOut);
            // From the about path, back leads to AboutTeamActivity; otherwise the screen just
            // closes. Returning true consumes the key, so the default back handling does not also
            // run.
            if (fromAbout) {
                ActivityUtil.gotoActivityWithoutBundle(this, AboutTeamActivity.class);
                finish();
            } else {
                finish();
            }

            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 欢迎页判断首次登陆，第一句话的消息保存到数据库中。
     */
    private void saveDefaultMessage(String content) {
        // Uses the same sender, receiver, key and image as the summary built in onCreate, so every
        // seeded row belongs to one conversation. Each call saves one row; if the table is
        // missing, the error is logged and that message is not stored.
        Message message = new Message();
        message.setChatType(ChatManager.CHATTYPE_SINGLE);
        message.setDirect(1);
        message.setContent(content);
        message.setHxKey("7b19d6e1413217d5e4a9d46403b9e97e");
        message.setReceiver(MD5Util.MD5(AppConstant.APP_YULIN + "yl").toLowerCase());
        message.setSender("柠妹");
        message.setTime(System.currentTimeMillis() + "");
        message.setType(0);
        message.setUserImage("http://img1.app.example/head/QJQWSPYWYEK0OPERZD84.jpg");
        try {
            //数据放入数据库
            message.save();
        } catch (NoSuchTableException e) {
            Logger.e(e.toString());
        }
    }

    /**
     * Serves the prebuilt ImageViews directly, using each view as its own page key.
     */
    private class MyAdapter extends PagerAdapter {

        @Override
        public int getCount() {

            // A null list reports zero pages, which is the state after an exit path has released
            // it.
            return imageViews != null ? imageViews.size() : 0;

        }

        @Override
        public boolean isViewFromObject(View view, Object object) {

            // The page key is the view itself, because instantiateItem returns the ImageView.
            return view == object;

        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {

            ImageView iv = imageViews.get(position);
            // A view can have only one parent, so any earlier parent is detached first. Otherwise
            // addView would throw IllegalStateException when the pager asks for the same page
            // again.
            ViewParent vp = iv.getParent();
            if (vp != null) {
                ViewGroup parent = (ViewGroup) vp;
                parent.removeView(iv);
            }
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewPager.LayoutParams.MATCH_PARENT,
                    ViewPager.LayoutParams.MATCH_PARENT);
            iv.setLayoutParams(params);
            ((ViewPager) container).addView(iv);
            // Only the fourth page (index 3) gets a click handler. It releases the list and
            // layout, then opens AboutTeamActivity or StartActivity depending on fromAbout.
            if (fromAbout) {
                if (position == 3) {
                    iv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            imageViews.clear();
                            imageViews = null;
                            unbindDrawables(flOut);
                            ActivityUtil.gotoActivityWithoutBundle(WelcomeActivity.this, AboutTeamActivity.class);
                            finish();
                        }
                    });
                }
            } else {
                if (position == 3) {
                    iv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            imageViews.clear();
                            imageViews = null;
                            unbindDrawables(flOut);
                            ActivityUtil.gotoActivityWithoutBundle(WelcomeActivity.this, StartActivity.class);
                            finish();
                        }
                    });
                }
            }

            return iv;

        }

        /**
         * Pages are left in the container; re-adding a page relies on the detach step in
         * instantiateItem.
         */
        @Override
        public void destroyItem(View container, int position, Object object) {

        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {

        }

        @Override
        public void startUpdate(View container) {

        }

        @Override
        public void finishUpdate(View container) {

        }

        /**
         * No pager state is saved, and restoreState above ignores whatever it is given.
         */
        @Override
        public Parcelable saveState() {
            return null;
        }

    }
}
