package com.dalreza.client.fragment.customFragmentView;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.dalreza.client.eventbus.EventBusHelper;
import com.dalreza.client.eventbus.event.MusicDataFlushEvent;
import com.dalreza.client.fragment.musics.MusicInnerFragment;
import com.dalreza.client.im.callback.CustomCallback;
import com.dalreza.client.model.MusicEntities;
import com.dalreza.client.network.HttpManager;
import com.dalreza.client.network.result.JsonArrayResult;
import com.dalreza.client.network.ErrorCode;
import com.dalreza.client.utils.JsonUtil;
import com.dalreza.client.utils.Logger;
import com.dalreza.client.utils.MD5Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * The music card of the home page: a pager with one player page (MusicInnerFragment) per piece of
 * music, the one it was given (if any) followed by those the server lists; the list is loaded again
 * on a MusicDataFlushEvent (pull to refresh). MUSICURL always holds the address of the page on
 * show; the player service plays it when a page's play button is pressed. With no music the card is
 * not shown.
 */
public class MusicViewPagerView extends LinearLayout {

    /**
     * Address of the music on the page currently shown.
     */
    public static String MUSICURL;

    private final List<MusicEntities> musicList = new ArrayList<>();
    private final MusicEntities musicEntity;
    private final ViewPager vpMusic;
    private final FragmentPagerAdapter musicAdapter;
    private final Map<Object, String> pageUrls = new HashMap<>();

    public MusicViewPagerView(Context context, FragmentManager fragmentManager, MusicEntities musicEntity) {
        super(context);
        setOrientation(VERTICAL);
        this.musicEntity = musicEntity;

        vpMusic = new ViewPager(context);
        // The fragments of the pager are found by the pager's id, so it needs one of its own.
        vpMusic.setId(View.generateViewId());
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 240,
                getResources().getDisplayMetrics());
        addView(vpMusic, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));

        musicAdapter = new FragmentPagerAdapter(fragmentManager) {
            @Override
            public Fragment getItem(int position) {
                MusicInnerFragment fragment = new MusicInnerFragment();
                fragment.setArguments(fragment.setDatas(musicList.get(position)));
                pageUrls.put(fragment, musicList.get(position).getUrl());
                return fragment;
            }

            @Override
            public int getCount() {
                return musicList.size();
            }

            // A page is kept by its music's address: after a reload a page moves with its music, and
            // a page whose music is no longer listed is dropped.
            @Override
            public long getItemId(int position) {
                return musicList.get(position).getUrl().hashCode();
            }

            @Override
            public int getItemPosition(Object object) {
                for (int i = 0; i < musicList.size(); i++) {
                    if (musicList.get(i).getUrl().equals(pageUrls.get(object))) {
                        return i;
                    }
                }
                return POSITION_NONE;
            }
        };
        vpMusic.setAdapter(musicAdapter);
        vpMusic.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                MUSICURL = musicList.get(position).getUrl();
            }
        });
        new EventBusHelper().registerWhileAttached(this);
        showMusic(new ArrayList<MusicEntities>());
        loadData();
    }

    /**
     * Pull to refresh on the home page: the server's list is asked for again.
     */
    public void onEventMainThread(MusicDataFlushEvent event) {
        loadData();
    }

    private void loadData() {
        int timeStamp = (int) (System.currentTimeMillis() / 1000);
        HttpManager httpManager = HttpManager.getInstance();
        httpManager.clearParamMap();
        httpManager.addQueryParam("ts", timeStamp);
        httpManager.addQueryParam("sign", MD5Util.MD5(timeStamp + "YOUR_SIGN_KEY"));
        httpManager.create().getMusicList(httpManager.getQueryMap(), new CustomCallback<JsonArrayResult>() {
            @Override
            public void success(JsonArrayResult jsonArrayResult, Response response) {
                super.success(jsonArrayResult, response);
                if (jsonArrayResult.getCode() == ErrorCode.SUCCESS_CODE) {
                    List<MusicEntities> music = new ArrayList<>();
                    for (int i = 0; i < jsonArrayResult.getData().size(); i++) {
                        try {
                            music.add((MusicEntities) JsonUtil.parse(jsonArrayResult.getData().get(i).toString(), MusicEntities.class));
                        } catch (Exception e) {
                            Logger.e(e.toString());
                        }
                    }
                    showMusic(music);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                super.failure(error);
                Logger.e(error.toString());
            }
        });
    }

    private void showMusic(List<MusicEntities> music) {
        musicList.clear();
        if (musicEntity != null) {
            musicList.add(musicEntity);
        }
        musicList.addAll(music);
        musicAdapter.notifyDataSetChanged();
        if (musicList.isEmpty()) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        MUSICURL = musicList.get(vpMusic.getCurrentItem()).getUrl();
    }
}
