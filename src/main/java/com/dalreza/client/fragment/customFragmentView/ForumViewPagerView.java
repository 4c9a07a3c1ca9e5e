/*
 * Shows up to twelve forum posts from one network request as a four-page swipeable grid, three
 * slots per page, each slot with a title, a header image and a tap that opens ForumDetailActivity.
 * The constructor reads the token, builds all four pages once in initView, then calls loadData.
 * The response callback refills forumList and hands it to setDatas, which first puts every page
 * and slot back through restorePages, binds the posts in order, hides unused slots and drops
 * unused trailing pages from viewList. A ForumUpdateEvent replaces emotionStage and runs the same
 * load again, rewriting the shared page views and forumList in place.
 */
package com.dalreza.client.fragment.customFragmentView;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dalreza.client.R;
import com.dalreza.client.activity.ForumDetailActivity;
import com.dalreza.client.database.SharedPreferencesManager;
import com.dalreza.client.eventbus.EventBusHelper;
import com.dalreza.client.eventbus.event.ForumUpdateEvent;
import com.dalreza.client.im.callback.CustomCallback;
import com.dalreza.client.model.Forum;
import com.dalreza.client.network.HttpManager;
import com.dalreza.client.network.result.JsonArrayResult;
import com.dalreza.client.network.ErrorCode;
import com.dalreza.client.utils.JsonUtil;
import com.dalreza.client.utils.Logger;
import com.dalreza.client.utils.MD5Util;
import com.dalreza.client.utils.NavPointView;
import com.dalreza.client.view.adapter.HomeForumViewPageAdapter;
import com.dalreza.client.view.widget.RippleView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * home页面中的帖子板块ViewPage自定义View
 */
public class ForumViewPagerView extends LinearLayout {

    // Data
    private int emotionStage = 1;
    /**
     * Always 1; nothing in this view ever changes it, so every load asks for the first page only.
     */
    private int page = 1;
    /**
     * Twelve matches the slot count of four pages times three slots; posts past the twelfth are
     * received but never shown.
     */
    private int pageSize = 12;

    // Others
    private Context mContext;
    /**
     * The pages the adapter is built over, in display order; setDatas removes trailing pages from
     * it and restorePages puts all four back.
     */
    private List<View> viewList;
    /**
     * Posts of the latest successful load, cleared and refilled in place; the tap listeners read
     * from this same list at tap time, so they always see its current contents.
     */
    private List<Forum> forumList;
    private HomeForumViewPageAdapter homeForumViewPageAdapter;
    /**
     * Slots in reading order: rvFirst to rvThird are on first_view, rvFour to rvSix on
     * second_view, rvSeven to rvNine on third_view, rvTen to rvTwelve on four_view, so post index
     * i goes to slot i + 1.
     */
    private RippleView rvFirstLayout, rvSecondLayout, rvThirdLayout, rvFourLayout, rvFiveLayout, rvSixLayout, rvSevenLayout, rvEightLayout, rvNineLayout, rvTenLayout, rvElevenLayout, rvTwelveLayout;
    /**
     * All four pages are inflated from one item layout, so each holds three slots with the same
     * IDs.
     */
    private View first_view, second_view, third_view, four_view;
    /**
     * Title and header views follow the same numbering as the slots, one of each per post index.
     */
    private TextView tvFirstTitle, tvSecondTitle, tvThirdTitle, tvFourTitle, tvFiveTitle, tvSixTitle, tvSevenTitle, tvEightTitle, tvNineTitle, tvTenTitle, tvElevenTitle, tvTwelveTitle;
    private SimpleDraweeView sdvFirstHeader, sdvSecondHeader, sdvThirdHeader, sdvFourHeader, sdvFiveHeader, sdvSixHeader, sdvSevenHeader, sdvEightHeader, sdvNineHeader, sdvTenHeader, sdvElevenHeader, sdvTwelveHeader;
    /**
     * Read once in the constructor and sent as a header on every load, including reloads started
     * by events.
     */
    private String token;
    // Views
    private ViewPager vpForumShow;
    /**
     * Dot indicator for the pager, sized in initView and driven from the pager's scroll callback.
     */
    private NavPointView navPointView;

    /**
     * initView has to run before loadData because the response callback writes into the views and
     * the adapter that initView creates.
     */
    public ForumViewPagerView(Context context, int emotionStage) {
        super(context);
        mContext = context;
        this.emotionStage = emotionStage;
        // This registration is what lets the ForumUpdateEvent handler at the bottom of the class
        // be reached.
        new EventBusHelper().registerWhileAttached(this);
        token = SharedPreferencesManager.getInstance().getString("token");
        initView();
        loadData();
    }

    private void initView() {
        viewList = new ArrayList<>();
        forumList = new ArrayList<>();
        // With attachToRoot true the pager layout is added to this LinearLayout and the returned
        // view is this view itself, so the two lookups below search it.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_forumviewpager, this, true);
        vpForumShow = (ViewPager) view.findViewById(R.id.vp_home_forum);
        navPointView = (NavPointView) view.findViewById(R.id.nav_id);
        // Each page is inflated with a null parent so it stays detached until the adapter places
        // it in the pager; because all pages share one layout, the same IDs are looked up again on
        // each page.
        first_view = LayoutInflater.from(getContext()).inflate(R.layout.view_home_forum_item, null);
        rvFirstLayout = (RippleView) first_view.findViewById(R.id.rv_first_content);
        rvSecondLayout = (RippleView) first_view.findViewById(R.id.rv_second_content);
        rvThirdLayout = (RippleView) first_view.findViewById(R.id.rv_third_content);
        tvFirstTitle = (TextView) first_view.findViewById(R.id.tv_first_title);
        tvSecondTitle = (TextView) first_view.findViewById(R.id.tv_second_title);
        tvThirdTitle = (TextView) first_view.findViewById(R.id.tv_third_title);
        sdvFirstHeader = (SimpleDraweeView) first_view.findViewById(R.id.sdv_first);
        sdvSecondHeader = (SimpleDraweeView) first_view.findViewById(R.id.sdv_second);
        sdvThirdHeader = (SimpleDraweeView) first_view.findViewById(R.id.sdv_third);

        // Second page: its three slots carry posts four to six.
        second_view = LayoutInflater.from(getContext()).inflate(R.layout.view_home_forum_item, null);
        rvFourLayout = (RippleView) second_view.findViewById(R.id.rv_first_content);
        rvFiveLayout = (RippleView) second_view.findViewById(R.id.rv_second_content);
        rvSixLayout = (RippleView) second_view.findViewById(R.id.rv_third_content);
        tvFourTitle = (TextView) second_view.findViewById(R.id.tv_first_title);
        tvFiveTitle = (TextView) second_view.findViewById(R.id.tv_second_title);
        tvSixTitle = (TextView) second_view.findViewById(R.id.tv_third_title);
        sdvFourHeader = (SimpleDraweeView) second_view.findViewById(R.id.sdv_first);
        sdvFiveHeader = (SimpleDraweeView) second_view.findViewById(R.id.sdv_second);
        sdvSixHeader = (SimpleDraweeView) second_view.findViewById(R.id.sdv_third);

        // Third page: posts seven to nine.
        third_view = LayoutInflater.from(getContext()).inflate(R.layout.view_home_forum_item, null);
        rvSevenLayout = (RippleView) third_view.findViewById(R.id.rv_first_content);
        rvEightLayout = (RippleView) third_view.findViewById(R.id.rv_second_content);
        rvNineLayout = (RippleView) third_view.findViewById(R.id.rv_third_content);
        tvSevenTitle = (TextView) third_view.findViewById(R.id.tv_first_title);
        tvEightTitle = (TextView) third_view.findViewById(R.id.tv_second_title);
        tvNineTitle = (TextView) third_view.findViewById(R.id.tv_third_title);
        sdvSevenHeader = (SimpleDraweeView) third_view.findViewById(R.id.sdv_first);
        sdvEightHeader = (SimpleDraweeView) third_view.findViewById(R.id.sdv_second);
        sdvNineHeader = (SimpleDraweeView) third_view.findViewById(R.id.sdv_third);

        // Fourth page: posts ten to twelve.
        four_view = LayoutInflater.from(getContext()).inflate(R.layout.view_home_forum_item, null);
        rvTenLayout = (RippleView) four_view.findViewById(R.id.rv_first_content);
        rvElevenLayout = (RippleView) four_view.findViewById(R.id.rv_second_content);
        rvTwelveLayout = (RippleView) four_view.findViewById(R.id.rv_third_content);
        tvTenTitle = (TextView) four_view.findViewById(R.id.tv_first_title);
        tvElevenTitle = (TextView) four_view.findViewById(R.id.tv_second_title);
        tvTwelveTitle = (TextView) four_view.findViewById(R.id.tv_third_title);
        sdvTenHeader = (SimpleDraweeView) four_view.findViewById(R.id.sdv_first);
        sdvElevenHeader = (SimpleDraweeView) four_view.findViewById(R.id.sdv_second);
        sdvTwelveHeader = (SimpleDraweeView) four_view.findViewById(R.id.sdv_third);

        // Initial order is first to fourth; restorePages rebuilds exactly this order.
        viewList.add(first_view);
        viewList.add(second_view);
        viewList.add(third_view);
        viewList.add(four_view);

        // A limit of four keeps up to four pages on each side of the current one alive, which
        // covers every page, so none is destroyed and rebuilt while swiping.
        vpForumShow.setOffscreenPageLimit(4);

        // The adapter is built over viewList; setDatas and restorePages change that list and then
        // call notifyDataSetChanged on this adapter.
        homeForumViewPageAdapter = new HomeForumViewPageAdapter(mContext, viewList);
        vpForumShow.setAdapter(homeForumViewPageAdapter);

        // The dot count is set once, to the full page count.
        navPointView.setCount(4);
        vpForumShow.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Gets the index of the left page and the swipe fraction, for example position 1
                // with offset 0.5 when halfway from the second page to the third, so the dots can
                // move smoothly between pages.
                navPointView.selectAnimation(position, positionOffset);

            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }


    /**
     * 请求首页帖子列表
     */
    private void loadData() {
        // Seconds since the epoch, cast to int; sent as ts and folded into the sign.
        int timeStamp = (int) (System.currentTimeMillis() / 1000);
        HttpManager manager = HttpManager.getInstance();
        // HttpManager is a shared instance, so its query map is emptied first to drop parameters
        // left by any earlier request before this one adds its own.
        manager.clearParamMap();
        // Header and query values must be set before create() and getQueryMap() below, which read
        // the collected state.
        manager.setHeader("token", token);
        // Stage, page and size go out as query values and are also the inputs of the sign, so
        // changing any of them changes the sign too.
        manager.addQueryParam("emotionStage", emotionStage);
        manager.addQueryParam("page", page);
        manager.addQueryParam("pageSize", pageSize);
        manager.addQueryParam("ts", timeStamp);
        // The four operands before the string literal are all int, so Java adds them as numbers
        // first and then appends the literal: with emotionStage 1, page 1, pageSize 12 and ts 1000
        // the hashed text is 1014 followed by the literal.
        manager.addQueryParam("sign", MD5Util.MD5(emotionStage + page + pageSize + timeStamp + "SIGN_SECRET_PLACEHOLDER"));
        // The request is asynchronous; this method returns at once and the grid changes only when
        // the callback below runs.
        manager.create().getHomeForum(manager.getQueryMap(), new CustomCallback<JsonArrayResult>() {
            @Override
            public void success(JsonArrayResult data, Response response) {
                // The base callback runs first so any shared handling it does happens before this
                // view's own work.
                super.success(data, response);
                Logger.e(data.toString());
                // Any other result code leaves forumList and the pages exactly as the previous
                // load left them.
                if (data.getCode() == ErrorCode.SUCCESS_CODE) {
                    // Cleared before parsing so posts from an earlier load never mix with this
                    // one.
                    forumList.clear();
                    // Zero items still clears the list, but setDatas then changes nothing on
                    // screen.
                    int length = data.getData().size();
                    for (int i = 0; i < length; i++) {
                        try {
                            // Each element is turned back into text and parsed again so JsonUtil
                            // can build the Forum from it while the raw imgs array is read
                            // separately.
                            JSONObject jsonObject = new JSONObject(data.getData().get(i).toString());
                            Forum forum = (Forum) JsonUtil.parse(jsonObject.toString(), Forum.class);
                            // imgs is kept as its JSON text; if the key is missing or not an
                            // array, getJSONArray throws, this post is skipped and every later
                            // post moves up one slot.
                            forum.setImgs(jsonObject.getJSONArray("imgs").toString());
                            forumList.add(forum);
                        } catch (JSONException e) {
                            Logger.e(e.toString());
                        } catch (Exception e) {
                            Logger.e(e.toString());
                        }
                    }
                    // Called once, after the loop, with every post that parsed.
                    setDatas(forumList);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                super.failure(error);
                // Network and conversion failures are only logged; the grid keeps its previous
                // content.
                Logger.e(error.toString());
            }
        });
    }

    /**
     * 赋值
     */
    private void setDatas(final List<Forum> forumList) {
        // An empty list skips the restore and matches no branch below, so the pages keep whatever
        // the previous load showed.
        if (!forumList.isEmpty()) {
            restorePages();
        }
        // Each branch binds slots 1 to n in order, then hides the slots after n on the last used
        // page and removes pages that are wholly unused: one to three posts keep one page, four to
        // six keep two, seven to nine keep three, ten and more keep all four.
        if (forumList.size() == 1) {
            tvFirstTitle.setText(forumList.get(0).getTitle());
            setImg(forumList.get(0).getImg(), sdvFirstHeader);
            pressEvent(forumList, rvFirstLayout, 0);
            // Only the second and third slot of a page are ever hidden; an empty first slot means
            // its page is removed instead.
            rvSecondLayout.setVisibility(GONE);
            rvThirdLayout.setVisibility(GONE);
            viewList.remove(second_view);
            viewList.remove(third_view);
            viewList.remove(four_view);
            // Lets the pager drop the pages just removed from viewList.
            homeForumViewPageAdapter.notifyDataSetChanged();
        } else if (forumList.size() == 2) {
            tvFirstTitle.setText(forumList.get(0).getTitle());
            tvSecondTitle.setText(forumList.get(1).getTitle());
            setImg(forumList.get(0).getImg(), sdvFirstHeader);
            setImg(forumList.get(1).getImg(), sdvSecondHeader);
            pressEvent(forumList, rvFirstLayout, 0);
            pressEvent(forumList, rvSecondLayout, 1);
            rvThirdLayout.setVisibility(GONE);
            viewList.remove(second_view);
            viewList.remove(third_view);
            viewList.remove(four_view);
            homeForumViewPageAdapter.notifyDataSetChanged();
        } else if (forumList.size() == 3) {
            tvFirstTitle.setText(forumList.get(0).getTitle());
            tvSecondTitle.setText(forumList.get(1).getTitle());
            tvThirdTitle.setText(forumList.get(2).getTitle());
            setImg(forumList.get(0).getImg(), sdvFirstHeader);
            setImg(forumList.get(1).getImg(), sdvSecondHeader);
            setImg(forumList.get(2).getImg(), sdvThirdHeader);
            pressEvent(forumList, rvFirstLayout, 0);
            pressEvent(forumList, rvSecondLayout, 1);
            pressEvent(forumList, rvThirdLayout, 2);
            viewList.remove(second_view);
            viewList.remove(third_view);
            viewList.remove(four_view);
            homeForumViewPageAdapter.notifyDataSetChanged();
        } else if (forumList.size() == 4) {
            tvFirstTitle.setText(forumList.get(0).getTitle());
            tvSecondTitle.setText(forumList.get(1).getTitle());
            tvThirdTitle.setText(forumList.get(2).getTitle());
            tvFourTitle.setText(forumList.get(3).getTitle());
            setImg(forumList.get(0).getImg(), sdvFirstHeader);
            setImg(forumList.get(1).getImg(), sdvSecondHeader);
            setImg(forumList.get(2).getImg(), sdvThirdHeader);
            setImg(forumList.get(3).getImg(), sdvFourHeader);
            pressEvent(forumList, rvFirstLayout, 0);
            pressEvent(forumList, rvSecondLayout, 1);
            pressEvent(forumList, rvThirdLayout, 2);
            pressEvent(forumList, rvFourLayout, 3);
            rvFiveLayout.setVisibility(GONE);
            rvSixLayout.setVisibility(GONE);
            viewList.remove(third_view);
            viewList.remove(four_view);
            homeForumViewPageAdapter.notifyDataSetChanged();
        } else if (forumList.size() == 5) {
            tvFirstTitle.setText(forumList.get(0).getTitle());
            tvSecondTitle.setText(forumList.get(1).getTitle());
            tvThirdTitle.setText(forumList.get(2).getTitle());
            tvFourTitle.setText(forumList.get(3).getTitle());
            tvFiveTitle.setText(forumList.get(4).getTitle());
            setImg(forumList.get(0).getImg(), sdvFirstHeader);
            setImg(forumList.get(1).getImg(), sdvSecondHeader);
            setImg(forumList.get(2).getImg(), sdvThirdHeader);
            setImg(forumList.get(3).getImg(), sdvFourHeader);
            setImg(forumList.get(4).getImg(), sdvFiveHeader);
            pressEvent(forumList, rvFirstLayout, 0);
            pressEvent(forumList, rvSecondLayout, 1);
            pressEvent(forumList, rvThirdLayout, 2);
            pressEvent(forumList, rvFourLayout, 3);
            pressEvent(forumList, rvFiveLayout, 4);
            rvSixLayout.setVisibility(GONE);
            viewList.remove(third_view);
            viewList.remove(four_view);
            homeForumViewPageAdapter.notifyDataSetChanged();
        } else if (forumList.size() == 6) {
            tvFirstTitle.setText(forumList.get(0).getTitle());
            tvSecondTitle.setText(forumList.get(1).getTitle());
            tvThirdTitle.setText(forumList.get(2).getTitle());
            tvFourTitle.setText(forumList.get(3).getTitle());
            tvFiveTitle.setText(forumList.get(4).getTitle());
            tvSixTitle.setText(forumList.get(5).getTitle());
            setImg(forumList.get(0).getImg(), sdvFirstHeader);
            setImg(forumList.get(1).getImg(), sdvSecondHeader);
            setImg(forumList.get(2).getImg(), sdvThirdHeader);
            setImg(forumList.get(3).getImg(), sdvFourHeader);
            setImg(forumList.get(4).getImg(), sdvFiveHeader);
            setImg(forumList.get(5).getImg(), sdvSixHeader);
            pressEvent(forumList, rvFirstLayout, 0);
            pressEvent(forumList, rvSecondLayout, 1);
            pressEvent(forumList, rvThirdLayout, 2);
            pressEvent(forumList, rvFourLayout, 3);
            pressEvent(forumList, rvFiveLayout, 4);
            pressEvent(forumList, rvSixLayout, 5);
            viewList.remove(third_view);
            viewList.remove(four_view);
            homeForumViewPageAdapter.notifyDataSetChanged();
        } else if (forumList.size() == 7) {
            tvFirstTitle.setText(forumList.get(0).getTitle());
            tvSecondTitle.setText(forumList.get(1).getTitle());
            tvThirdTitle.setText(forumList.get(2).getTitle());
            tvFourTitle.setText(forumList.get(3).getTitle());
            tvFiveTitle.setText(forumList.get(4).getTitle());
            tvSixTitle.setText(forumList.get(5).getTitle());
            tvSevenTitle.setText(forumList.get(6).getTitle());
            setImg(forumList.get(0).getImg(), sdvFirstHeader);
            setImg(forumList.get(1).getImg(), sdvSecondHeader);
            setImg(forumList.get(2).getImg(), sdvThirdHeader);
            setImg(forumList.get(3).getImg(), sdvFourHeader);
            setImg(forumList.get(4).getImg(), sdvFiveHeader);
            setImg(forumList.get(5).getImg(), sdvSixHeader);
            setImg(forumList.get(6).getImg(), sdvSevenHeader);
            pressEvent(forumList, rvFirstLayout, 0);
            pressEvent(forumList, rvSecondLayout, 1);
            pressEvent(forumList, rvThirdLayout, 2);
            pressEvent(forumList, rvFourLayout, 3);
            pressEvent(forumList, rvFiveLayout, 4);
            pressEvent(forumList, rvSixLayout, 5);
            pressEvent(forumList, rvSevenLayout, 6);
            rvEightLayout.setVisibility(GONE);
            rvNineLayout.setVisibility(GONE);
            viewList.remove(four_view);
            homeForumViewPageAdapter.notifyDataSetChanged();
        } else if (forumList.size() == 8) {
            tvFirstTitle.setText(forumList.get(0).getTitle());
            tvSecondTitle.setText(forumList.get(1).getTitle());
            tvThirdTitle.setText(forumList.get(2).getTitle());
            tvFourTitle.setText(forumList.get(3).getTitle());
            tvFiveTitle.setText(forumList.get(4).getTitle());
            tvSixTitle.setText(forumList.get(5).getTitle());
            tvSevenTitle.setText(forumList.get(6).getTitle());
            tvEightTitle.setText(forumList.get(7).getTitle());
            setImg(forumList.get(0).getImg(), sdvFirstHeader);
            setImg(forumList.get(1).getImg(), sdvSecondHeader);
            setImg(forumList.get(2).getImg(), sdvThirdHeader);
            setImg(forumList.get(3).getImg(), sdvFourHeader);
            setImg(forumList.get(4).getImg(), sdvFiveHeader);
            setImg(forumList.get(5).getImg(), sdvSixHeader);
            setImg(forumList.get(6).getImg(), sdvSevenHeader);
            setImg(forumList.get(7).getImg(), sdvEightHeader);
            pressEvent(forumList, rvFirstLayout, 0);
            pressEvent(forumList, rvSecondLayout, 1);
            pressEvent(forumList, rvThirdLayout, 2);
            pressEvent(forumList, rvFourLayout, 3);
            pressEvent(forumList, rvFiveLayout, 4);
            pressEvent(forumList, rvSixLayout, 5);
            pressEvent(forumList, rvSevenLayout, 6);
            pressEvent(forumList, rvEightLayout, 7);
            rvNineLayout.setVisibility(GONE);
            viewList.remove(four_view);
            homeForumViewPageAdapter.notifyDataSetChanged();
        } else if (forumList.size() == 9) {
            tvFirstTitle.setText(forumList.get(0).getTitle());
            tvSecondTitle.setText(forumList.get(1).getTitle());
            tvThirdTitle.setText(forumList.get(2).getTitle());
            tvFourTitle.setText(forumList.get(3).getTitle());
            tvFiveTitle.setText(forumList.get(4).getTitle());
            tvSixTitle.setText(forumList.get(5).getTitle());
            tvSevenTitle.setText(forumList.get(6).getTitle());
            tvEightTitle.setText(forumList.get(7).getTitle());
            tvNineTitle.setText(forumList.get(8).getTitle());
            setImg(forumList.get(0).getImg(), sdvFirstHeader);
            setImg(forumList.get(1).getImg(), sdvSecondHeader);
            setImg(forumList.get(2).getImg(), sdvThirdHeader);
            setImg(forumList.get(3).getImg(), sdvFourHeader);
            setImg(forumList.get(4).getImg(), sdvFiveHeader);
            setImg(forumList.get(5).getImg(), sdvSixHeader);
            setImg(forumList.get(6).getImg(), sdvSevenHeader);
            setImg(forumList.get(7).getImg(), sdvEightHeader);
            setImg(forumList.get(8).getImg(), sdvNineHeader);
            pressEvent(forumList, rvFirstLayout, 0);
            pressEvent(forumList, rvSecondLayout, 1);
            pressEvent(forumList, rvThirdLayout, 2);
            pressEvent(forumList, rvFourLayout, 3);
            pressEvent(forumList, rvFiveLayout, 4);
            pressEvent(forumList, rvSixLayout, 5);
            pressEvent(forumList, rvSevenLayout, 6);
            pressEvent(forumList, rvEightLayout, 7);
            pressEvent(forumList, rvNineLayout, 8);
            viewList.remove(four_view);
            homeForumViewPageAdapter.notifyDataSetChanged();
        } else if (forumList.size() == 10) {
            tvFirstTitle.setText(forumList.get(0).getTitle());
            tvSecondTitle.setText(forumList.get(1).getTitle());
            tvThirdTitle.setText(forumList.get(2).getTitle());
            tvFourTitle.setText(forumList.get(3).getTitle());
            tvFiveTitle.setText(forumList.get(4).getTitle());
            tvSixTitle.setText(forumList.get(5).getTitle());
            tvSevenTitle.setText(forumList.get(6).getTitle());
            tvEightTitle.setText(forumList.get(7).getTitle());
            tvNineTitle.setText(forumList.get(8).getTitle());
            tvTenTitle.setText(forumList.get(9).getTitle());
            setImg(forumList.get(0).getImg(), sdvFirstHeader);
            setImg(forumList.get(1).getImg(), sdvSecondHeader);
            setImg(forumList.get(2).getImg(), sdvThirdHeader);
            setImg(forumList.get(3).getImg(), sdvFourHeader);
            setImg(forumList.get(4).getImg(), sdvFiveHeader);
            setImg(forumList.get(5).getImg(), sdvSixHeader);
            setImg(forumList.get(6).getImg(), sdvSevenHeader);
            setImg(forumList.get(7).getImg(), sdvEightHeader);
            setImg(forumList.get(8).getImg(), sdvNineHeader);
            setImg(forumList.get(9).getImg(), sdvTenHeader);
            pressEvent(forumList, rvFirstLayout, 0);
            pressEvent(forumList, rvSecondLayout, 1);
            pressEvent(forumList, rvThirdLayout, 2);
            pressEvent(forumList, rvFourLayout, 3);
            pressEvent(forumList, rvFiveLayout, 4);
            pressEvent(forumList, rvSixLayout, 5);
            pressEvent(forumList, rvSevenLayout, 6);
            pressEvent(forumList, rvEightLayout, 7);
            pressEvent(forumList, rvNineLayout, 8);
            pressEvent(forumList, rvTenLayout, 9);
            // Ten and eleven posts use all four pages, so only slots are hidden here; the page
            // list already matches the restored four, which restorePages has notified.
            rvElevenLayout.setVisibility(GONE);
            rvTwelveLayout.setVisibility(GONE);
        } else if (forumList.size() == 11) {
            tvFirstTitle.setText(forumList.get(0).getTitle());
            tvSecondTitle.setText(forumList.get(1).getTitle());
            tvThirdTitle.setText(forumList.get(2).getTitle());
            tvFourTitle.setText(forumList.get(3).getTitle());
            tvFiveTitle.setText(forumList.get(4).getTitle());
            tvSixTitle.setText(forumList.get(5).getTitle());
            tvSevenTitle.setText(forumList.get(6).getTitle());
            tvEightTitle.setText(forumList.get(7).getTitle());
            tvNineTitle.setText(forumList.get(8).getTitle());
            tvTenTitle.setText(forumList.get(9).getTitle());
            tvElevenTitle.setText(forumList.get(10).getTitle());
            setImg(forumList.get(0).getImg(), sdvFirstHeader);
            setImg(forumList.get(1).getImg(), sdvSecondHeader);
            setImg(forumList.get(2).getImg(), sdvThirdHeader);
            setImg(forumList.get(3).getImg(), sdvFourHeader);
            setImg(forumList.get(4).getImg(), sdvFiveHeader);
            setImg(forumList.get(5).getImg(), sdvSixHeader);
            setImg(forumList.get(6).getImg(), sdvSevenHeader);
            setImg(forumList.get(7).getImg(), sdvEightHeader);
            setImg(forumList.get(8).getImg(), sdvNineHeader);
            setImg(forumList.get(9).getImg(), sdvTenHeader);
            setImg(forumList.get(10).getImg(), sdvElevenHeader);
            pressEvent(forumList, rvFirstLayout, 0);
            pressEvent(forumList, rvSecondLayout, 1);
            pressEvent(forumList, rvThirdLayout, 2);
            pressEvent(forumList, rvFourLayout, 3);
            pressEvent(forumList, rvFiveLayout, 4);
            pressEvent(forumList, rvSixLayout, 5);
            pressEvent(forumList, rvSevenLayout, 6);
            pressEvent(forumList, rvEightLayout, 7);
            pressEvent(forumList, rvNineLayout, 8);
            pressEvent(forumList, rvTenLayout, 9);
            pressEvent(forumList, rvElevenLayout, 10);
            rvTwelveLayout.setVisibility(GONE);
        } else if (forumList.size() >= 12) {
            tvFirstTitle.setText(forumList.get(0).getTitle());
            tvSecondTitle.setText(forumList.get(1).getTitle());
            tvThirdTitle.setText(forumList.get(2).getTitle());
            tvFourTitle.setText(forumList.get(3).getTitle());
            tvFiveTitle.setText(forumList.get(4).getTitle());
            tvSixTitle.setText(forumList.get(5).getTitle());
            tvSevenTitle.setText(forumList.get(6).getTitle());
            tvEightTitle.setText(forumList.get(7).getTitle());
            tvNineTitle.setText(forumList.get(8).getTitle());
            tvTenTitle.setText(forumList.get(9).getTitle());
            tvElevenTitle.setText(forumList.get(10).getTitle());
            tvTwelveTitle.setText(forumList.get(11).getTitle());
            setImg(forumList.get(0).getImg(), sdvFirstHeader);
            setImg(forumList.get(1).getImg(), sdvSecondHeader);
            setImg(forumList.get(2).getImg(), sdvThirdHeader);
            setImg(forumList.get(3).getImg(), sdvFourHeader);
            setImg(forumList.get(4).getImg(), sdvFiveHeader);
            setImg(forumList.get(5).getImg(), sdvSixHeader);
            setImg(forumList.get(6).getImg(), sdvSevenHeader);
            setImg(forumList.get(7).getImg(), sdvEightHeader);
            setImg(forumList.get(8).getImg(), sdvNineHeader);
            setImg(forumList.get(9).getImg(), sdvTenHeader);
            setImg(forumList.get(10).getImg(), sdvElevenHeader);
            setImg(forumList.get(11).getImg(), sdvTwelveHeader);
            pressEvent(forumList, rvFirstLayout, 0);
            pressEvent(forumList, rvSecondLayout, 1);
            pressEvent(forumList, rvThirdLayout, 2);
            pressEvent(forumList, rvFourLayout, 3);
            pressEvent(forumList, rvFiveLayout, 4);
            pressEvent(forumList, rvSixLayout, 5);
            pressEvent(forumList, rvSevenLayout, 6);
            pressEvent(forumList, rvEightLayout, 7);
            pressEvent(forumList, rvNineLayout, 8);
            pressEvent(forumList, rvTenLayout, 9);
            pressEvent(forumList, rvElevenLayout, 10);
            pressEvent(forumList, rvTwelveLayout, 11);
        }
    }

    /**
     * Puts back all four pages and every slot that an earlier load hid.
     */
    private void restorePages() {
        // Rebuilding in a fixed order, instead of re-adding only the missing pages, keeps the
        // pages first to fourth whatever the previous load removed.
        viewList.clear();
        viewList.add(first_view);
        viewList.add(second_view);
        viewList.add(third_view);
        viewList.add(four_view);
        // Only the second and third slot of each page are reset, matching the only slots setDatas
        // ever hides; first slots come back with their pages.
        rvSecondLayout.setVisibility(VISIBLE);
        rvThirdLayout.setVisibility(VISIBLE);
        rvFiveLayout.setVisibility(VISIBLE);
        rvSixLayout.setVisibility(VISIBLE);
        rvEightLayout.setVisibility(VISIBLE);
        rvNineLayout.setVisibility(VISIBLE);
        rvElevenLayout.setVisibility(VISIBLE);
        rvTwelveLayout.setVisibility(VISIBLE);
        // Notifying here lets the pager see all four pages before setDatas trims the list again
        // for the new count.
        homeForumViewPageAdapter.notifyDataSetChanged();
    }

    /**
     * 设置图片
     */
    private void setImg(String indexImg, SimpleDraweeView sdvHeader) {
        // A null or empty string falls back to a fixed local resource image; any other string goes
        // to the drawee unchanged as an image URI.
        if (indexImg != null && !indexImg.equals("")) {
            sdvHeader.setImageURI(indexImg);
        } else {
            Uri uri = Uri.parse("res:///2130903286");
            sdvHeader.setImageURI(uri);
        }
    }

    /**
     * 点击事件
     */
    private void pressEvent(final List<Forum> forumList, RippleView rvLayout, final int position) {
        // The detail screen is opened from the ripple's completion callback; a later call on the
        // same slot replaces this listener, so each slot opens only the index it was last bound
        // to.
        rvLayout.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                Intent intent = new Intent(mContext, ForumDetailActivity.class);
                // The post is looked up when the tap completes, not when bound, so after a reload
                // a tap opens whatever post now sits at this index; the cast throws
                // ClassCastException at tap time if Forum is not Serializable.
                intent.putExtra("forum", (Serializable) forumList.get(position));
                // mContext is the context passed to the constructor.
                mContext.startActivity(intent);
            }
        });

    }


    /**
     * 当前页初始化表情等级，首页表情切换使用
     */
    public void onEventMainThread(ForumUpdateEvent updateEvent) {
        // A null event keeps the current stage but still reaches the reload below.
        if (updateEvent != null) {
            emotionStage = updateEvent.getEmotionStatus();
        }
        // Always reloads page 1 with the current stage; setDatas restores the pages and slots
        // hidden by a previous load before filling them.
        loadData();
    }

}
