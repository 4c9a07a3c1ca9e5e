/*
 * Runs music playback in the background under broadcast control. onCreate makes one MusicPlayer
 * and registers a receiver for the play action strings; each broadcast then maps to one player
 * call, such as pause, play, seek or play by URL constant. onDestroy unregisters the receiver and
 * exits the player. onBind returns null, so the service is meant to be started rather than bound.
 */
package com.dalreza.client.fragment;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.dalreza.client.fragment.customFragmentView.MusicViewPagerView;
import com.dalreza.client.fragment.musics.MusicInnerFragment;
import com.dalreza.client.utils.MusicPlayer;

/**
 * 播放音乐服务
 */
public class MusicPlayService  extends Service{
    /**
     * Static, so the one player is shared by every instance of this class; each onCreate replaces
     * it with a new one.
     */
    private static MusicPlayer mPlayer = null;
    /** 接收广播包对象 */
    private PlayBroadCastReceiver mBroadCastReceiver = null;



    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The player must exist before the receiver is registered, because every branch of
        // onReceive calls it.
        mPlayer = new MusicPlayer(this);
        mBroadCastReceiver = new PlayBroadCastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("ACTION_MUSIC_NEXT");
        intentFilter.addAction("ACTION_MUSIC_PAUSE");
        intentFilter.addAction("ACTION_MUSIC_PLAY");
        intentFilter.addAction("ACTION_MUSIC_URL");
        intentFilter.addAction("ACTION_MUSIC_PREV");
        intentFilter.addAction("ACTION_MUSIC_REPLAY");
        intentFilter.addAction("ACTION_MUSIC_STOP");
        intentFilter.addAction("ACTION_EXIT");
        intentFilter.addAction("ACTION_SEEK_TO");
        // Only actions added to this filter reach the receiver; an action with no branch in
        // onReceive is received and ignored.
        registerReceiver(mBroadCastReceiver, intentFilter);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Returns the default start mode from Service; nothing from the start intent is read here.
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * A stopped service no longer takes the play broadcasts and gives its player back.
     */
    @Override
    public void onDestroy() {
        unregisterReceiver(mBroadCastReceiver);
        mPlayer.exit();
        super.onDestroy();
    }

    /**
     * 播放广播接收对象
     */
    private class PlayBroadCastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            // Each action matches one branch; the last two branches each pass the URL constant of
            // the matching screen class to play.
            if (action.equals("ACTION_MUSIC_PAUSE")) {
                // 暂停音乐播放
                mPlayer.pause();
            } else if (action.equals("ACTION_MUSIC_PLAY")) {
                // 开始音乐播放
                mPlayer.play();
            } else if (action.equals("ACTION_MUSIC_REPLAY")) {
                // 重新播放音乐
                mPlayer.replay();
            } else if (action.equals("ACTION_MUSIC_STOP")) {
                // 停止音乐播放
                mPlayer.stop();
            } else if (action.equals("ACTION_EXIT")) {
                // 退出播放器
                mPlayer.exit();
            } else if (action.equals("ACTION_SEEK_TO")) {
                // 调转到某处播放
                final int progress = intent.getIntExtra("KEY_PLAYER_SEEK_TO_PROGRESS", 0);
                // A seek broadcast without the progress extra seeks to 0.
                mPlayer.seekTo(progress);
            } else if(action.equals(MusicInnerFragment.MUSICURL)){
                //个人音乐界面点击播放
                mPlayer.play(MusicInnerFragment.MUSICURL);
            }else if(action.equals("ACTION_MUSIC_URL")){
                //音乐厅界面点击播放
                mPlayer.play(MusicViewPagerView.MUSICURL);
            }
        }
    }
}
