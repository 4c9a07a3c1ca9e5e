/*
 * Shows a stack of six news cards that the user drags up and down, and switches to a two-column
 * pull-to-refresh grid of further news. bindInnerViews does the setup: it inflates both views,
 * requests page 1, puts the first six items on the cards and adds the rest to newsList. newsList
 * is the same list the grid adapter shows. The six card touch listeners share screenHeight and the
 * isDowning/isPulling flags, and each listener moves its own card and the next one. Dragging the
 * first card up shows the grid. On the grid, a pull-down runs GetDataTask to bring the cards back,
 * and a pull-up runs it to fetch and append the next page. bindInnerViews must run before any
 * refresh callback, because it creates newsList, the adapter and every view those callbacks touch.
 */
package com.dalreza.client.view.viewholder;

import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.dalreza.client.R;
import com.dalreza.client.exception.NoSuchTableException;
import com.dalreza.client.im.callback.CustomCallback;
import com.dalreza.client.model.News;
import com.dalreza.client.network.HttpManager;
import com.dalreza.client.network.result.JsonArrayResult;
import com.dalreza.client.network.ErrorCode;
import com.dalreza.client.utils.ImageUtil;
import com.dalreza.client.utils.JsonUtil;
import com.dalreza.client.utils.Logger;
import com.dalreza.client.utils.MD5Util;
import com.dalreza.client.view.adapter.ImpressionSwipeAdapter;
import com.dalreza.client.view.widget.pullrefreshlistview.PullToRefreshBase;
import com.dalreza.client.view.widget.pullrefreshlistview.PullToRefreshGridView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * As the grid's refresh listener, this object handles both pull directions through
 * onPullDownToRefresh and onPullUpToRefresh. innerRootView and rootView are fields it inherits
 * from PartInnerViewHolder.
 */
public class ImpressionSwipeCardViewHolder extends PartInnerViewHolder implements PullToRefreshBase.OnRefreshListener<GridView> {

    /**
     * Holds the pull wrapper around the grid. It can be null if the layout lacks gv_index, because
     * findViewById returns null then. That is why grid calls are guarded.
     */
    private PullToRefreshGridView mPullGridView;
    /**
     * The adapter is built with this exact list object, so items appended here appear after
     * notifyDataSetChanged. The list must never be replaced by a new one. GetDataTask also returns
     * this same reference.
     */
    private List<News> newsList;
    private GridView gvIndex;
    private ImpressionSwipeAdapter adapter;
    /**
     * animation1 plays when the grid enters from the first card. animation3 plays when the grid
     * leaves on a pull-down, and animation2 plays on the card area as it comes back.
     */
    private Animation animation1;
    private Animation animation2;
    private Animation animation3;
    private RelativeLayout rlTitle;
    private LinearLayout llShowPull;
    private FrameLayout contentLayout;
    private View cardView;
    /**
     * The six card frames, each with its own touch listener. Their left, right and bottom margins
     * are reassigned on release among three tiers: 30/30/90, 60/60/60 and 90/90/30.
     */
    private FrameLayout fl1;
    private FrameLayout fl2;
    private FrameLayout fl3;
    private FrameLayout fl4;
    private FrameLayout fl5;
    private FrameLayout fl6;
    private ImageView ivFirst;
    private ImageView ivSecond;
    private ImageView ivThird;
    private ImageView ivFour;
    private ImageView ivFive;
    private ImageView ivSix;
    private TextView tvFirstTitle;
    private TextView tvSecondTitle;
    private TextView tvThirdTitle;
    private TextView tvFourTitle;
    private TextView tvFiveTitle;
    private TextView tvSixTitle;
    /**
     * Per-card gesture state. yN is the touch-down y, dyN is the latest offset from it, and wN/hN
     * are the image's measured size, passed to getSmallImagePath when that card's image is loaded.
     */
    float y6 = 0;
    float aPosY6 = 0;
    float dy6 = 0;
    int w6 = 0;
    int h6 = 0;
    float y5 = 0;
    float aPosY5 = 0;
    float dy5 = 0;
    int w5 = 0;
    int h5 = 0;
    float y4 = 0;
    float aPosY4 = 0;
    float dy4 = 0;
    int w4 = 0;
    int h4 = 0;
    float y3 = 0;
    float aPosY3 = 0;
    float dy3 = 0;
    int w3 = 0;
    int h3 = 0;
    float y2 = 0;
    float aPosY2 = 0;
    float dy2 = 0;
    int w2 = 0;
    int h2 = 0;
    float y1 = 0;
    float aPosY1 = 0;
    float dy1 = 0;
    int w1 = 0;
    int h1 = 0;
    /**
     * Set true by a pull-down and false by a pull-up just before GetDataTask starts. Both phases
     * of the task read it to pick their behaviour.
     */
    private boolean mIsStart = false;
    /**
     * Shared by all six listeners. The first direction a drag reaches sets its flag, and that
     * blocks the other direction's flag and movement until ACTION_UP clears both.
     */
    private boolean isDowning = false;
    private boolean isPulling = false;
    /**
     * Page numbers start at 1. The first request sends 1, and each load-more increments before
     * sending, so the first pull-up asks for page 2. Nothing here resets it.
     */
    private int page = 1;
    private int pageSize = 20;
    /**
     * Pixel height of the default display, read once in bindInnerViews. Cards are parked or sent
     * this far above their place.
     */
    private int screenHeight = 0;

    public ImpressionSwipeCardViewHolder(LayoutInflater inflater, View rootView) {
        super(inflater, rootView);
        // Inflated without a parent view. getInnerRootView hands this view to the base class.
        this.innerRootView = inflater.inflate(R.layout.view_swipe_index, null);
        // Stores a Boolean false as the view's tag.
        this.innerRootView.setTag(false);
    }

    @Override
    protected View getInnerRootView() {
        return innerRootView;
    }

    @Override
    protected View getRootView() {
        return rootView;
    }

    @Override
    protected void bindInnerViews() {
        // Created before the adapter below so the adapter receives this instance.
        newsList = new ArrayList<>();
        WindowManager wm = (WindowManager) innerRootView.getContext().getSystemService(Context.WINDOW_SERVICE);
        // Filled here rather than in the field declaration because it needs the view's Context.
        screenHeight = wm.getDefaultDisplay().getHeight();
        // Each animation is loaded once and reused on every switch between cards and grid.
        animation1 = AnimationUtils.loadAnimation(innerRootView.getContext(), R.anim.score_business_query_enter);
        animation2 = AnimationUtils.loadAnimation(innerRootView.getContext(), R.anim.score_business_query_exit);
        animation3 = AnimationUtils.loadAnimation(innerRootView.getContext(), R.anim.score_business_query_exit_01);
        mPullGridView = (PullToRefreshGridView) innerRootView.findViewById(R.id.gv_index);
        rlTitle = (RelativeLayout) innerRootView.findViewById(R.id.rl_title);
        llShowPull = (LinearLayout) innerRootView.findViewById(R.id.ll_showPull);
        contentLayout = (FrameLayout) innerRootView.findViewById(R.id.cardcontent);
        // The card stack is inflated on its own and added to contentLayout. contentLayout is then
        // hidden, so the grid is what shows first.
        cardView = LayoutInflater.from(innerRootView.getContext()).inflate(R.layout.swipe_card_home_page, null);
        fl1 = (FrameLayout) cardView.findViewById(R.id.fl1);
        fl2 = (FrameLayout) cardView.findViewById(R.id.fl2);
        fl3 = (FrameLayout) cardView.findViewById(R.id.fl3);
        fl4 = (FrameLayout) cardView.findViewById(R.id.fl4);
        fl5 = (FrameLayout) cardView.findViewById(R.id.fl5);
        fl6 = (FrameLayout) cardView.findViewById(R.id.fl6);
        ivFirst = (ImageView) cardView.findViewById(R.id.iv_first_title);
        ivSecond = (ImageView) cardView.findViewById(R.id.iv_second_title);
        ivThird = (ImageView) cardView.findViewById(R.id.iv_third_title);
        ivFour = (ImageView) cardView.findViewById(R.id.iv_four_title);
        ivFive = (ImageView) cardView.findViewById(R.id.iv_five_title);
        ivSix = (ImageView) cardView.findViewById(R.id.iv_six_title);
        tvFirstTitle = (TextView) cardView.findViewById(R.id.tv_first_title);
        tvSecondTitle = (TextView) cardView.findViewById(R.id.tv_second_title);
        tvThirdTitle = (TextView) cardView.findViewById(R.id.tv_third_title);
        tvFourTitle = (TextView) cardView.findViewById(R.id.tv_four_title);
        tvFiveTitle = (TextView) cardView.findViewById(R.id.tv_five_title);
        tvSixTitle = (TextView) cardView.findViewById(R.id.tv_six_title);
        contentLayout.addView(cardView);
        contentLayout.setVisibility(View.GONE);
        // These sizes are read once here and later passed to getSmallImagePath to request an image
        // scaled for each card.
        w1 = ivFirst.getMeasuredWidth();
        h1 = ivFirst.getMeasuredHeight();
        w2 = ivSecond.getMeasuredWidth();
        h2 = ivSecond.getMeasuredHeight();
        w3 = ivThird.getMeasuredWidth();
        h3 = ivThird.getMeasuredHeight();
        w4 = ivFour.getMeasuredWidth();
        h4 = ivFour.getMeasuredHeight();
        w5 = ivFive.getMeasuredWidth();
        h5 = ivFive.getMeasuredHeight();
        w6 = ivSix.getMeasuredWidth();
        h6 = ivSix.getMeasuredHeight();
        if (mPullGridView != null) {
            gvIndex = mPullGridView.getRefreshableView();
            mPullGridView.setVisibility(View.VISIBLE);
            // Turns scroll loading on and pull loading off, and makes this holder the listener
            // that receives both refresh callbacks.
            mPullGridView.setScrollLoadEnabled(true);
            mPullGridView.setPullLoadEnabled(false);
            mPullGridView.setOnRefreshListener(this);
            // Two news items per row.
            gvIndex.setNumColumns(2);
            gvIndex.setVerticalScrollBarEnabled(false);
            // The adapter and the gvIndex reference exist only when the pull grid was found.
            adapter = new ImpressionSwipeAdapter(innerRootView.getContext(), newsList);
            gvIndex.setAdapter(adapter);

        }
        // HttpManager is a shared instance. The param map is cleared first so parameters from an
        // earlier request are not sent with this one.
        HttpManager manager = HttpManager.getInstance();
        manager.clearParamMap();
        // The cast keeps only the low 32 bits of the millisecond clock. The same int is sent as ts
        // and used in the sign.
        int timeStamp = (int) System.currentTimeMillis();
        manager.addQueryParam("ts", timeStamp);
        manager.addQueryParam("page", page);
        manager.addQueryParam("pageSize", pageSize);
        // sign: MD5 of the numeric sum page + ts + pageSize followed by the signing salt
        manager.addQueryParam("sign", MD5Util.MD5(page + timeStamp + pageSize + "SIGN_SALT_PLACEHOLDER"));
        // Requests page 1 of the list. The callback fills the cards and the grid from the returned
        // array.
        manager.create().getSdList(manager.getQueryMap(), new CustomCallback<JsonArrayResult>() {
            @Override
            public void success(JsonArrayResult jsonResult, Response response) {
                super.success(jsonResult, response);
                // Only the success code is handled. Any other code leaves the cards and the grid
                // as they are.
                if (jsonResult.getCode() == ErrorCode.SUCCESS_CODE) {
                    JsonArray jsonArray = jsonResult.getData();
                    // An empty first page ends the load state and tells the grid there is nothing
                    // more to fetch.
                    if (jsonArray.size() == 0) {
                        if (mPullGridView != null) {
                            mPullGridView.onPullUpRefreshComplete();
                            mPullGridView.setHasMoreData(false);
                        }
                    } else {
                        int length = jsonArray.size();
                        for (int i = 0; i < length; i++) {
                            try {
                                // Each array element is turned back into text, parsed as a
                                // JSONObject and then mapped to News by JsonUtil.
                                JSONObject jsonObject = new JSONObject(jsonArray.get(i).toString());
                                News news = (News) JsonUtil.parse(jsonObject.toString(), News.class);
                                // The index fixes which card gets which item. Item 0 goes to the
                                // sixth card, item 1 to the fifth, and so on up to item 5 on the
                                // first card. Items after 5 go to the grid.
                                if (i == 0) {
                                    ImageUtil.loadAnimationImage(innerRootView.getContext(), ImageUtil.getSmallImagePath(news.getImg(), w6, h6), ivSix);
                                    tvSixTitle.setText(news.getTitle());
                                }
                                if (i == 1) {
                                    ImageUtil.loadAnimationImage(innerRootView.getContext(), ImageUtil.getSmallImagePath(news.getImg(), w5, h5), ivFive);
                                    tvFiveTitle.setText(news.getTitle());
                                }
                                if (i == 2) {
                                    ImageUtil.loadAnimationImage(innerRootView.getContext(), ImageUtil.getSmallImagePath(news.getImg(), w4, h4), ivFour);
                                    tvFourTitle.setText(news.getTitle());
                                }
                                if (i == 3) {
                                    ImageUtil.loadAnimationImage(innerRootView.getContext(), ImageUtil.getSmallImagePath(news.getImg(), w3, h3), ivThird);
                                    // ivThird gets a second load into the same view, this time
                                    // with the unscaled image path.
                                    ImageUtil.loadImage(innerRootView.getContext(), news.getImg(), ivThird);
                                    tvThirdTitle.setText(news.getTitle());
                                }
                                if (i == 4) {
                                    ImageUtil.loadAnimationImage(innerRootView.getContext(), ImageUtil.getSmallImagePath(news.getImg(), w2, h2), ivSecond);
                                    tvSecondTitle.setText(news.getTitle());
                                }
                                if (i == 5) {
                                    ImageUtil.loadAnimationImage(innerRootView.getContext(), ImageUtil.getSmallImagePath(news.getImg(), w1, h1), ivFirst);
                                    tvFirstTitle.setText(news.getTitle());
                                }
                                // Only items past the six card slots reach newsList. An answer of
                                // six or fewer items therefore leaves the grid empty after the
                                // first load.
                                if (i > 5) {
                                    // Grid items from the first page are not given a source,
                                    // unlike the items appended by a load-more.
                                    newsList.add(news);
                                }

                            } catch (JSONException e) {
                                // A failing element is logged and skipped while the loop goes on.
                                // Slots are chosen by the original index i, so a skipped item
                                // among the first six leaves its card as it was.
                                Logger.e(e.toString());
                            } catch (NoSuchTableException e) {
                                Logger.e(e.toString());
                            } catch (Exception e) {
                                Logger.e(e.toString());
                            }
                        }
                        // The grid is refreshed once, after all items are in.
                        adapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                super.failure(retrofitError);
                // A failed first request is only logged. The cards and grid stay as they were.
                Logger.e(retrofitError.toString());
            }
        });
        // First card: dragging it down pulls fl2 in from above, and dragging it up and releasing
        // switches to the grid.
        fl1.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // The starting y is stored and the last drag's distance cleared. dy1 is
                        // worked out against it on each move and read again on UP.
                        y1 = event.getY();
                        dy1 = 0;
                        break;

                    case MotionEvent.ACTION_MOVE:
                        float yMove1 = event.getY();
                        dy1 = yMove1 - y1;
                        // An upward drag here only sets isPulling. Unlike fl2 to fl6, this card is
                        // not moved while the finger is down.
                        if (dy1 < 0) {
                            if (!isDowning) {
                                isPulling = true;
                            }
                        } else {
                            // The first downward move locks the gesture as a pull-down unless a
                            // pull-up already started.
                            if (!isPulling) {
                                isDowning = true;
                                // fl2 is parked one screen height above its place and follows the
                                // finger down. For example, with a screen height of 1920 and a 300
                                // px drag, its y becomes -1620.
                                fl2.setY(-screenHeight + dy1);
                            }
                        }
                        break;

                    case MotionEvent.ACTION_UP:
                        // Both flags are cleared on every release, so the next gesture starts
                        // unlocked.
                        if (isDowning) {
                            isDowning = false;
                        }
                        if (isPulling) {
                            isPulling = false;
                        }
                        // The branch is chosen by the sign of the last dy, not by the flags. A tap
                        // with no move leaves dy1 at 0 and takes the else branch.
                        if (dy1 < 0) {
                            try {
                                // After a 200 ms pause, the card area and the pull hint are hidden
                                // and the grid is shown with its enter animation.
                                Thread.sleep(200);
                                contentLayout.setVisibility(View.GONE);
                                llShowPull.setVisibility(View.GONE);
                                if (mPullGridView != null) {
                                    rlTitle.setVisibility(View.GONE);
                                    mPullGridView.setVisibility(View.VISIBLE);
                                    mPullGridView.startAnimation(animation1);
                                }
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        } else {
                            // fl2 slides back to zero translation over 200 ms.
                            fl2.animate().setDuration(200).setInterpolator(new LinearInterpolator()).translationY(0)
                                    .start();
                            // fl2 takes the 30/30/90 tier and fl1 the 60/60/60 tier.
                            FrameLayout.LayoutParams frameParams2 = (FrameLayout.LayoutParams) fl2.getLayoutParams();
                            frameParams2.leftMargin = 30;
                            frameParams2.rightMargin = 30;
                            frameParams2.bottomMargin = 90;
                            fl2.setLayoutParams(frameParams2);
                            FrameLayout.LayoutParams frameParams = (FrameLayout.LayoutParams) fl1.getLayoutParams();
                            frameParams.leftMargin = 60;
                            frameParams.rightMargin = 60;
                            frameParams.bottomMargin = 60;
                            fl1.setLayoutParams(frameParams);
                        }
                        break;
                    default:
                        break;
                }
                // Returning true consumes the events, so this listener keeps getting the MOVE and
                // UP events after DOWN.
                return true;
            }
        });
        // Second card: the same scheme as fl1, except that an upward drag moves fl2 itself and
        // releasing sends it away instead of switching to the grid.
        fl2.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        y2 = event.getY();
                        dy2 = 0;
                        break;

                    case MotionEvent.ACTION_MOVE:
                        float yMove2 = event.getY();
                        dy2 = yMove2 - y2;
                        if (dy2 < 0) {
                            if (!isDowning) {
                                isPulling = true;
                                // The card's y follows the drag. A drag of -250 puts its top at
                                // -250.
                                fl2.setY(dy2);
                            }
                        } else {
                            if (!isPulling) {
                                isDowning = true;
                                // fl3 enters from one screen height above, offset by the drag just
                                // as fl2 is in fl1's listener.
                                fl3.setY(-screenHeight + dy2);
                            }
                        }
                        break;

                    case MotionEvent.ACTION_UP:
                        if (isDowning) {
                            isDowning = false;
                        }
                        if (isPulling) {
                            isPulling = false;
                        }
                        if (dy2 < 0) {
                            // Releasing after an upward drag animates fl2 to a translation of
                            // -screenHeight and moves fl1 into the 30/30/90 tier.
                            fl2.animate().setDuration(200).setInterpolator(new LinearInterpolator()).translationY(-screenHeight)
                                    .start();
                            FrameLayout.LayoutParams frameParams = (FrameLayout.LayoutParams) fl1.getLayoutParams();
                            frameParams.leftMargin = 30;
                            frameParams.rightMargin = 30;
                            frameParams.bottomMargin = 90;
                            fl1.setLayoutParams(frameParams);
                        } else {
                            // Releasing after a downward drag settles fl3 at its place. The tiers
                            // then shift one step: fl3 takes 30/30/90, fl2 60/60/60 and fl1
                            // 90/90/30.
                            fl3.animate().setDuration(200).setInterpolator(new LinearInterpolator()).translationY(0)
                                    .start();
                            FrameLayout.LayoutParams frameParams3 = (FrameLayout.LayoutParams) fl3.getLayoutParams();
                            frameParams3.leftMargin = 30;
                            frameParams3.rightMargin = 30;
                            frameParams3.bottomMargin = 90;
                            fl3.setLayoutParams(frameParams3);
                            FrameLayout.LayoutParams frameParams2 = (FrameLayout.LayoutParams) fl2.getLayoutParams();
                            frameParams2.leftMargin = 60;
                            frameParams2.rightMargin = 60;
                            frameParams2.bottomMargin = 60;
                            fl2.setLayoutParams(frameParams2);
                            FrameLayout.LayoutParams frameParams = (FrameLayout.LayoutParams) fl1.getLayoutParams();
                            frameParams.leftMargin = 90;
                            frameParams.rightMargin = 90;
                            frameParams.bottomMargin = 30;
                            fl1.setLayoutParams(frameParams);
                        }
                        break;
                    default:
                        break;
                }
                return true;
            }
        });
        // Third card: pulling it up sends fl3 off and restores fl2 and fl1 to the first two tiers,
        // while pulling it down brings fl4 in.
        fl3.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        y3 = event.getY();
                        dy3 = 0;
                        break;

                    case MotionEvent.ACTION_MOVE:
                        float yMove3 = event.getY();
                        dy3 = yMove3 - y3;
                        if (dy3 < 0) {
                            if (!isDowning) {
                                isPulling = true;
                                // While pulling up, the card's y tracks the negative drag offset.
                                fl3.setY(dy3);
                            }
                        } else {
                            if (!isPulling) {
                                isDowning = true;
                                // Parks fl4 above the screen, offset by the drag, as in the other
                                // listeners.
                                fl4.setY(-screenHeight + dy3);
                            }
                        }
                        break;

                    case MotionEvent.ACTION_UP:
                        if (isDowning) {
                            isDowning = false;
                        }
                        if (isPulling) {
                            isPulling = false;
                        }
                        if (dy3 < 0) {
                            // After fl3 leaves, fl2 takes the 30/30/90 tier and fl1 the 60/60/60
                            // tier.
                            fl3.animate().setDuration(200).setInterpolator(new LinearInterpolator()).translationY(-screenHeight)
                                    .start();
                            FrameLayout.LayoutParams frameParams2 = (FrameLayout.LayoutParams) fl2.getLayoutParams();
                            frameParams2.leftMargin = 30;
                            frameParams2.rightMargin = 30;
                            frameParams2.bottomMargin = 90;
                            fl2.setLayoutParams(frameParams2);
                            FrameLayout.LayoutParams frameParams = (FrameLayout.LayoutParams) fl1.getLayoutParams();
                            frameParams.leftMargin = 60;
                            frameParams.rightMargin = 60;
                            frameParams.bottomMargin = 60;
                            fl1.setLayoutParams(frameParams);
                        } else {
                            // After fl4 settles, the top three tiers go to fl4, fl3 and fl1 in
                            // that order.
                            fl4.animate().setDuration(200).setInterpolator(new LinearInterpolator()).translationY(0)
                                    .start();
                            FrameLayout.LayoutParams frameParams4 = (FrameLayout.LayoutParams) fl4.getLayoutParams();
                            frameParams4.leftMargin = 30;
                            frameParams4.rightMargin = 30;
                            frameParams4.bottomMargin = 90;
                            fl4.setLayoutParams(frameParams4);
                            FrameLayout.LayoutParams frameParams3 = (FrameLayout.LayoutParams) fl3.getLayoutParams();
                            frameParams3.leftMargin = 60;
                            frameParams3.rightMargin = 60;
                            frameParams3.bottomMargin = 60;
                            fl3.setLayoutParams(frameParams3);
                            FrameLayout.LayoutParams frameParams = (FrameLayout.LayoutParams) fl1.getLayoutParams();
                            frameParams.leftMargin = 90;
                            frameParams.rightMargin = 90;
                            frameParams.bottomMargin = 30;
                            fl1.setLayoutParams(frameParams);
                        }
                        break;
                    default:
                        break;
                }
                return true;
            }
        });
        // Fourth card: the same two-direction scheme, with fl5 entering on a downward drag.
        fl4.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        y4 = event.getY();
                        dy4 = 0;
                        break;

                    case MotionEvent.ACTION_MOVE:
                        float yMove4 = event.getY();
                        dy4 = yMove4 - y4;
                        if (dy4 < 0) {
                            if (!isDowning) {
                                isPulling = true;
                                // The card follows an upward drag until release.
                                fl4.setY(dy4);
                            }
                        } else {
                            if (!isPulling) {
                                isDowning = true;
                                // fl5 starts one screen height above its place and follows the
                                // drag down.
                                fl5.setY(-screenHeight + dy4);
                            }
                        }
                        break;

                    case MotionEvent.ACTION_UP:
                        if (isDowning) {
                            isDowning = false;
                        }
                        if (isPulling) {
                            isPulling = false;
                        }
                        if (dy4 < 0) {
                            // After fl4 leaves, fl3, fl2 and fl1 take the three tiers in that
                            // order.
                            fl4.animate().setDuration(200).setInterpolator(new LinearInterpolator()).translationY(-screenHeight)
                                    .start();
                            FrameLayout.LayoutParams frameParams3 = (FrameLayout.LayoutParams) fl3.getLayoutParams();
                            frameParams3.leftMargin = 30;
                            frameParams3.rightMargin = 30;
                            frameParams3.bottomMargin = 90;
                            fl3.setLayoutParams(frameParams3);
                            FrameLayout.LayoutParams frameParams2 = (FrameLayout.LayoutParams) fl2.getLayoutParams();
                            frameParams2.leftMargin = 60;
                            frameParams2.rightMargin = 60;
                            frameParams2.bottomMargin = 60;
                            fl2.setLayoutParams(frameParams2);
                            FrameLayout.LayoutParams frameParams = (FrameLayout.LayoutParams) fl1.getLayoutParams();
                            frameParams.leftMargin = 90;
                            frameParams.rightMargin = 90;
                            frameParams.bottomMargin = 30;
                            fl1.setLayoutParams(frameParams);
                        } else {
                            // After fl5 settles, fl5, fl3 and fl2 take the three tiers in that
                            // order. fl1's margins are left unchanged.
                            fl5.animate().setDuration(200).setInterpolator(new LinearInterpolator()).translationY(0)
                                    .start();
                            FrameLayout.LayoutParams frameParams5 = (FrameLayout.LayoutParams) fl5.getLayoutParams();
                            frameParams5.leftMargin = 30;
                            frameParams5.rightMargin = 30;
                            frameParams5.bottomMargin = 90;
                            fl5.setLayoutParams(frameParams5);
                            FrameLayout.LayoutParams frameParams3 = (FrameLayout.LayoutParams) fl3.getLayoutParams();
                            frameParams3.leftMargin = 60;
                            frameParams3.rightMargin = 60;
                            frameParams3.bottomMargin = 60;
                            fl3.setLayoutParams(frameParams3);
                            FrameLayout.LayoutParams frameParams2 = (FrameLayout.LayoutParams) fl2.getLayoutParams();
                            frameParams2.leftMargin = 90;
                            frameParams2.rightMargin = 90;
                            frameParams2.bottomMargin = 30;
                            fl2.setLayoutParams(frameParams2);
                        }
                        break;
                    default:
                        break;
                }
                return true;
            }
        });
        // Fifth card: the same scheme, with fl6 entering on a downward drag.
        fl5.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        y5 = event.getY();
                        dy5 = 0;
                        break;

                    case MotionEvent.ACTION_MOVE:
                        float yMove5 = event.getY();
                        dy5 = yMove5 - y5;
                        if (dy5 < 0) {
                            if (!isDowning) {
                                isPulling = true;
                                // The card's y tracks the upward drag.
                                fl5.setY(dy5);
                            }
                        } else {
                            if (!isPulling) {
                                isDowning = true;
                                // fl6 is parked one screen height up and offset by the drag.
                                fl6.setY(-screenHeight + dy5);
                            }
                        }
                        break;

                    case MotionEvent.ACTION_UP:
                        if (isDowning) {
                            isDowning = false;
                        }
                        if (isPulling) {
                            isPulling = false;
                        }
                        if (dy5 < 0) {
                            // After fl5 leaves, fl4, fl3 and fl2 take the three tiers.
                            fl5.animate().setDuration(200).setInterpolator(new LinearInterpolator()).translationY(-screenHeight)
                                    .start();
                            FrameLayout.LayoutParams frameParams4 = (FrameLayout.LayoutParams) fl4.getLayoutParams();
                            frameParams4.leftMargin = 30;
                            frameParams4.rightMargin = 30;
                            frameParams4.bottomMargin = 90;
                            fl4.setLayoutParams(frameParams4);
                            FrameLayout.LayoutParams frameParams3 = (FrameLayout.LayoutParams) fl3.getLayoutParams();
                            frameParams3.leftMargin = 60;
                            frameParams3.rightMargin = 60;
                            frameParams3.bottomMargin = 60;
                            fl3.setLayoutParams(frameParams3);
                            FrameLayout.LayoutParams frameParams2 = (FrameLayout.LayoutParams) fl2.getLayoutParams();
                            frameParams2.leftMargin = 90;
                            frameParams2.rightMargin = 90;
                            frameParams2.bottomMargin = 30;
                            fl2.setLayoutParams(frameParams2);
                        } else {
                            // After fl6 settles, fl6, fl5 and fl4 take the three tiers.
                            fl6.animate().setDuration(200).setInterpolator(new LinearInterpolator()).translationY(0)
                                    .start();
                            FrameLayout.LayoutParams frameParams6 = (FrameLayout.LayoutParams) fl6.getLayoutParams();
                            frameParams6.leftMargin = 30;
                            frameParams6.rightMargin = 30;
                            frameParams6.bottomMargin = 90;
                            fl6.setLayoutParams(frameParams6);
                            FrameLayout.LayoutParams frameParams5 = (FrameLayout.LayoutParams) fl5.getLayoutParams();
                            frameParams5.leftMargin = 60;
                            frameParams5.rightMargin = 60;
                            frameParams5.bottomMargin = 60;
                            fl5.setLayoutParams(frameParams5);
                            FrameLayout.LayoutParams frameParams4 = (FrameLayout.LayoutParams) fl4.getLayoutParams();
                            frameParams4.leftMargin = 90;
                            frameParams4.rightMargin = 90;
                            frameParams4.bottomMargin = 30;
                            fl4.setLayoutParams(frameParams4);
                        }
                        break;
                    default:
                        break;
                }
                return true;
            }
        });
        // Sixth card: no next card is pulled in, and neither shared flag is read or set here.
        fl6.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        y6 = event.getY();
                        dy6 = 0;
                        break;

                    case MotionEvent.ACTION_MOVE:
                        float yMove6 = event.getY();
                        dy6 = yMove6 - y6;
                        if (dy6 < 0) {
                            // An upward drag moves this card with the finger.
                            fl6.setY(dy6);
                        } else {
                            // A downward drag shows the pull hint and moves the whole card area
                            // down by the drag distance.
                            llShowPull.setVisibility(View.VISIBLE);
                            contentLayout.setY(dy6);
                        }
                        break;

                    case MotionEvent.ACTION_UP:
                        if (dy6 < 0) {
                            // Releasing after an upward drag sends fl6 away, and fl5, fl4 and fl3
                            // take the three tiers.
                            fl6.animate().setDuration(200).setInterpolator(new LinearInterpolator()).translationY(-screenHeight)
                                    .start();
                            FrameLayout.LayoutParams frameParams5 = (FrameLayout.LayoutParams) fl5.getLayoutParams();
                            frameParams5.leftMargin = 30;
                            frameParams5.rightMargin = 30;
                            frameParams5.bottomMargin = 90;
                            fl5.setLayoutParams(frameParams5);
                            FrameLayout.LayoutParams frameParams4 = (FrameLayout.LayoutParams) fl4.getLayoutParams();
                            frameParams4.leftMargin = 60;
                            frameParams4.rightMargin = 60;
                            frameParams4.bottomMargin = 60;
                            fl4.setLayoutParams(frameParams4);
                            FrameLayout.LayoutParams frameParams3 = (FrameLayout.LayoutParams) fl3.getLayoutParams();
                            frameParams3.leftMargin = 90;
                            frameParams3.rightMargin = 90;
                            frameParams3.bottomMargin = 30;
                            fl3.setLayoutParams(frameParams3);
                        } else {
                            // Releasing after a downward drag, or a tap, hides the hint and puts
                            // the card area back at y 0 at once, with no animation.
                            llShowPull.setVisibility(View.GONE);
                            contentLayout.setY(0);
                        }
                        break;
                    default:
                        break;
                }
                return true;
            }
        });
    }

    /**
     * Nothing is reset for this holder.
     */
    @Override
    protected void resetView() {
    }

    /**
     * A pull-down on the grid sends no request. The task only waits, then swaps the grid back for
     * the card area.
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
        mIsStart = true;
        new GetDataTask().execute();
    }

    /**
     * A pull-up on the grid makes the task fetch the next page after its wait.
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
        mIsStart = false;
        new GetDataTask().execute();
    }

    /**
     * Waits on a background thread, then does its work in onPostExecute on the main thread: either
     * switching views or starting the next-page request. It reads mIsStart when it runs, not when
     * it was created.
     */
    private class GetDataTask extends AsyncTask<Void, Void, List<News>> {
        @Override
        protected List<News> doInBackground(Void... params) {
            try {
                // A pull-down waits 500 ms longer before the views are swapped.
                Thread.sleep(mIsStart ? 1300 : 800);
            } catch (InterruptedException e) {

            }
            // Returns the shared newsList itself. onPostExecute does not read it.
            return newsList;
        }

        @Override
        protected void onPostExecute(List<News> result) {
            super.onPostExecute(result);
            // Ends the pull-down indicator, hides the title, animates the grid out and shows the
            // card area with its own animation.
            if (mIsStart) {
                if (mPullGridView != null) {
                    mPullGridView.onPullDownRefreshComplete();
                    rlTitle.setVisibility(View.GONE);
                    mPullGridView.startAnimation(animation3);
                    mPullGridView.setVisibility(View.GONE);
                    contentLayout.startAnimation(animation2);
                    contentLayout.setVisibility(View.VISIBLE);
                }
            } else {
                // The page number goes up before the request is built and stays up even if the
                // request fails.
                page++;
                HttpManager manager = HttpManager.getInstance();
                // Clearing the map keeps page 1's parameters, or any other request's, out of this
                // query.
                manager.clearParamMap();
                int timeStamp = (int) System.currentTimeMillis();
                manager.addQueryParam("ts", timeStamp);
                manager.addQueryParam("page", page);
                manager.addQueryParam("pageSize", pageSize);
                // The same sign rule as the first request. For page 2, ts 1000 and pageSize 20,
                // the text fed to MD5 starts with 1022 and is followed by the salt.
                manager.addQueryParam("sign", MD5Util.MD5(page + timeStamp + pageSize + "SIGN_SALT_PLACEHOLDER"));
                // Every item from this response is appended to the grid. None of them go to the
                // cards.
                manager.create().getSdList(manager.getQueryMap(), new CustomCallback<JsonArrayResult>() {
                    @Override
                    public void success(JsonArrayResult jsonResult, Response response) {
                        super.success(jsonResult, response);
                        if (jsonResult.getCode() == ErrorCode.SUCCESS_CODE) {
                            JsonArray jsonArray = jsonResult.getData();
                            // An empty page ends loading and marks the grid as having no more
                            // data.
                            if (jsonArray.size() == 0) {
                                if (mPullGridView != null) {
                                    mPullGridView.onPullUpRefreshComplete();
                                    mPullGridView.setHasMoreData(false);
                                }
                            } else {
                                int length = jsonArray.size();
                                for (int i = 0; i < length; i++) {
                                    try {
                                        JSONObject jsonObject = new JSONObject(jsonArray.get(i).toString());
                                        News news = (News) JsonUtil.parse(jsonObject.toString(), News.class);
                                        // Marks each item from a load-more with source 2 before it
                                        // is appended.
                                        news.setSource(2);
                                        // Items are appended in response order after the existing
                                        // grid items. Elements that fail to parse are logged and
                                        // skipped.
                                        newsList.add(news);
                                    } catch (JSONException e) {
                                        Logger.e(e.toString());
                                    } catch (NoSuchTableException e) {
                                        Logger.e(e.toString());
                                    } catch (Exception e) {
                                        Logger.e(e.toString());
                                    }
                                }
                                // Once the list is extended, the grid is refreshed and loading
                                // ends with more data allowed, so the next scroll can trigger
                                // another page.
                                adapter.notifyDataSetChanged();
                                if (mPullGridView != null) {
                                    mPullGridView.onPullUpRefreshComplete();
                                    mPullGridView.setHasMoreData(true);
                                }
                            }
                        } else if (mPullGridView != null) {
                            // Another result code ends the loading state as a failure does.
                            mPullGridView.onPullUpRefreshComplete();
                            mPullGridView.setHasMoreData(false);
                        }
                    }

                    @Override
                    public void failure(RetrofitError retrofitError) {
                        super.failure(retrofitError);
                        Logger.e(retrofitError.toString());
                        // A network failure ends the load state and stops further load-more.
                        if (mPullGridView != null) {
                            mPullGridView.onPullUpRefreshComplete();
                            mPullGridView.setHasMoreData(false);
                        }
                    }
                });
            }
        }
    }
}
