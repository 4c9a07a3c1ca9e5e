/*
 * Binds ten views of the single-track music fragment. inject finds each id in the source, casts it
 * to the field's declared type and assigns it to the target's protected field, and reset nulls the
 * same ten fields. MusicInnerFragment calls inject from onCreateView before initView, which
 * immediately uses button_play, button_listenNow and musicSeekBar, and calls reset from onDestroy.
 */
package com.dalreza.client.fragment.musics;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dalreza.client.R;
import com.dalreza.client.view.widget.FButton;

public class MusicInnerFragment$$ViewInjector<T extends MusicInnerFragment> implements ButterKnife.Injector<T> {

    @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // The view with id iv_music_first is stored in iv_title. The quoted text names that field
        // in the exception thrown if the id is missing from fragment_innermusix.
        view = finder.findRequiredView(source, R.id.iv_music_first, "field 'iv_title'");
        target.iv_title = finder.castView(view, R.id.iv_music_first, "field 'iv_title'");
        view = finder.findRequiredView(source, R.id.tv_title, "field 'tv_title'");
        target.tv_title = finder.castView(view, R.id.tv_title, "field 'tv_title'");
        view = finder.findRequiredView(source, R.id.tv_url, "field 'tv_url'");
        target.tv_url = finder.castView(view, R.id.tv_url, "field 'tv_url'");
        view = finder.findRequiredView(source, R.id.ll_playingGroup, "field 'llPlayingGroup'");
        target.llPlayingGroup = finder.castView(view, R.id.ll_playingGroup, "field 'llPlayingGroup'");
        view = finder.findRequiredView(source, R.id.image_wave, "field 'image_wave'");
        target.image_wave = finder.castView(view, R.id.image_wave, "field 'image_wave'");
        view = finder.findRequiredView(source, R.id.button_play, "field 'button_play'");
        target.button_play = finder.castView(view, R.id.button_play, "field 'button_play'");
        view = finder.findRequiredView(source, R.id.music_seekBar, "field 'musicSeekBar'");
        target.musicSeekBar = finder.castView(view, R.id.music_seekBar, "field 'musicSeekBar'");
        view = finder.findRequiredView(source, R.id.tv_currentTime, "field 'tv_currentTime'");
        target.tv_currentTime = finder.castView(view, R.id.tv_currentTime, "field 'tv_currentTime'");
        view = finder.findRequiredView(source, R.id.tv_totalTime, "field 'tv_totalTime'");
        target.tv_totalTime = finder.castView(view, R.id.tv_totalTime, "field 'tv_totalTime'");
        // castView converts the found view to FButton, the field's type, so a layout element of
        // another type under this id makes binding fail.
        view = finder.findRequiredView(source, R.id.button_listenNow, "field 'button_listenNow'");
        target.button_listenNow = finder.castView(view, R.id.button_listenNow, "field 'button_listenNow'");
    }

    @Override public void reset(T target) {
        // Every field goes back to null here, so code running after onDestroy cannot rely on these
        // views.
        target.iv_title = null;
        target.tv_title = null;
        target.tv_url = null;
        target.llPlayingGroup = null;
        target.image_wave = null;
        target.button_play = null;
        target.musicSeekBar = null;
        target.tv_currentTime = null;
        target.tv_totalTime = null;
        target.button_listenNow = null;
    }
}
