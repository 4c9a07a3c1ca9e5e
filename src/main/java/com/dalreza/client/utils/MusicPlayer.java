package com.dalreza.client.utils;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.dalreza.client.fragment.musics.MusicsListEntity;

import java.io.IOException;

/**
 * Plays one piece of music from its address with a MediaPlayer and reports to the player pages by
 * broadcast: when a track is ready, its length ("ACTION_MUSIC_BUNDLE_BROADCAST"); while it plays,
 * the position once a second ("ACTION_MUSIC_CURRENT_PROGRESS_BROADCAST"); while it loads, how much
 * is buffered ("ACTION_MUSIC_SECOND_PROGRESS_BROADCAST"). Positions and lengths are milliseconds.
 */
public class MusicPlayer implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnErrorListener {

    private static final int PROGRESS_INTERVAL = 1000;

    private final Context context;
    /**
     * The main looper, so progress ticks and their broadcasts run on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaPlayer mediaPlayer;
    private String currentUrl;
    private boolean prepared;
    private boolean preparing;

    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            // The task stops rescheduling itself once the track is paused, stopped, finished or
            // failed.
            if (mediaPlayer != null && prepared && mediaPlayer.isPlaying()) {
                sendProgress(mediaPlayer.getCurrentPosition());
                handler.postDelayed(this, PROGRESS_INTERVAL);
            }
        }
    };

    public MusicPlayer(Context context) {
        this.context = context;
    }

    /**
     * Loads the music at url and plays it from the start once it is ready.
     */
    public void play(String url) {
        if (TextUtils.isEmpty(url)) {
            Logger.e("no music address to play");
            return;
        }
        currentUrl = url;
        // Ticks of the previous track must stop before reset, or they would report positions of an
        // idle player.
        stopProgress();
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnBufferingUpdateListener(this);
            mediaPlayer.setOnErrorListener(this);
        }
        // reset brings the player back to idle from any state, which setDataSource requires.
        mediaPlayer.reset();
        prepared = false;
        try {
            mediaPlayer.setDataSource(url);
            // preparing is set before prepareAsync so that play() during loading does not start a
            // second load. The catch clears it again.
            preparing = true;
            mediaPlayer.prepareAsync();
        } catch (IOException | IllegalStateException | IllegalArgumentException e) {
            preparing = false;
            Logger.e(e.toString());
        }
    }

    /**
     * Plays the current track on from where it is; a track that was stopped is loaded again.
     */
    public void play() {
        // prepared is false after stop, an error or exit, so play() then loads currentUrl again.
        if (prepared) {
            if (!mediaPlayer.isPlaying()) {
                mediaPlayer.start();
                startProgress();
            }
        } else if (!preparing && currentUrl != null) {
            play(currentUrl);
        }
    }

    public void pause() {
        if (prepared && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            stopProgress();
            sendProgress(mediaPlayer.getCurrentPosition());
        }
    }

    /**
     * Resumes after a pause, the same way as play().
     */
    public void replay() {
        play();
    }

    public void stop() {
        stopProgress();
        if (mediaPlayer != null) {
            // stop() is only allowed once prepared; reset works in any state.
            if (prepared) {
                mediaPlayer.stop();
            }
            mediaPlayer.reset();
        }
        prepared = false;
        preparing = false;
    }

    /**
     * Stops and gives the MediaPlayer back; a later play(url) makes a new one.
     */
    public void exit() {
        stopProgress();
        if (mediaPlayer != null) {
            // A released MediaPlayer cannot be used again, hence null, so that play(url) builds a
            // new one.
            mediaPlayer.release();
            mediaPlayer = null;
        }
        prepared = false;
        preparing = false;
    }

    /**
     * @param progress position to go to, in milliseconds from the start
     */
    public void seekTo(int progress) {
        if (prepared) {
            mediaPlayer.seekTo(progress);
            sendProgress(progress);
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        preparing = false;
        prepared = true;
        // Playback starts as soon as the track is ready, without waiting for another call.
        mp.start();
        Intent intent = new Intent("ACTION_MUSIC_BUNDLE_BROADCAST");
        intent.putExtra("KEY_MUSIC_PARCELABLE_DATA", new MusicsListEntity(currentUrl));
        intent.putExtra("KEY_MUSIC_TOTAL_DURATION", mp.getDuration());
        context.sendBroadcast(intent);
        startProgress();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        stopProgress();
        if (prepared) {
            sendProgress(mp.getDuration());
        }
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        if (prepared) {
            Intent intent = new Intent("ACTION_MUSIC_SECOND_PROGRESS_BROADCAST");
            // long avoids int overflow: e.g. 30,000,000 ms * 100 would pass Integer.MAX_VALUE.
            // 240,000 ms at 50% gives 120,000.
            intent.putExtra("KEY_MUSIC_SECOND_PROGRESS", (int) ((long) mp.getDuration() * percent / 100));
            context.sendBroadcast(intent);
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Logger.e("music player error " + what + "/" + extra + " for " + currentUrl);
        stopProgress();
        prepared = false;
        preparing = false;
        mp.reset();
        // Returning true marks the error as handled, so onCompletion is not called afterwards.
        // After reset, play() loads the track again.
        return true;
    }

    private void startProgress() {
        // Removing first keeps at most one tick chain running.
        handler.removeCallbacks(progressTask);
        handler.post(progressTask);
    }

    private void stopProgress() {
        handler.removeCallbacks(progressTask);
    }

    private void sendProgress(int position) {
        Intent intent = new Intent("ACTION_MUSIC_CURRENT_PROGRESS_BROADCAST");
        // The key name must match exactly what the receivers read.
        intent.putExtra("KEY_MUSIC_CURRENT_DUTATION", position);
        context.sendBroadcast(intent);
    }
}
