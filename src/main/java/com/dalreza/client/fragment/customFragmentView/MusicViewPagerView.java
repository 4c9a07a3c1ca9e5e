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

import com.dalreza.client.fragment.musics.MusicInnerFragment;
import com.dalreza.client.model.MusicEntities;

import java.util.ArrayList;
import java.util.List;

/**
 * The music card of the home page: a pager with one player page (MusicInnerFragment) per piece of
 * music it was given. MUSICURL always holds the address of the page on show; the player service
 * plays it when a page's play button is pressed. With no music the card is not shown.
 */
public class MusicViewPagerView extends LinearLayout {

    /**
     * Address of the music on the page currently shown.
     */
    public static String MUSICURL;

    private final List<MusicEntities> musicList = new ArrayList<>();

    public MusicViewPagerView(Context context, FragmentManager fragmentManager, MusicEntities musicEntity) {
        super(context);
        setOrientation(VERTICAL);
        if (musicEntity != null) {
            musicList.add(musicEntity);
        }
        if (musicList.isEmpty()) {
            setVisibility(GONE);
            return;
        }

        ViewPager vpMusic = new ViewPager(context);
        // The fragments of the pager are found by the pager's id, so it needs one of its own.
        vpMusic.setId(View.generateViewId());
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 240,
                getResources().getDisplayMetrics());
        addView(vpMusic, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));

        vpMusic.setAdapter(new FragmentPagerAdapter(fragmentManager) {
            @Override
            public Fragment getItem(int position) {
                MusicInnerFragment fragment = new MusicInnerFragment();
                fragment.setArguments(fragment.setDatas(musicList.get(position)));
                return fragment;
            }

            @Override
            public int getCount() {
                return musicList.size();
            }
        });
        vpMusic.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                MUSICURL = musicList.get(position).getUrl();
            }
        });
        MUSICURL = musicList.get(0).getUrl();
    }
}
