/*
 * Displays one music entry with a play/pause control, an animated wave while playing, and a seek
 * bar fed by playback broadcasts. The host supplies the entry through setDatas and getDatas, which
 * fill the title, image and URL and publish the URL in the static MUSICURL. Button taps advance a
 * three-state status and call the presenter. The MusicsView command methods send broadcast
 * actions, and three receivers registered in onActivityCreated pass the total duration, current
 * position and secondary progress on to the presenter. The refresh methods write such values into
 * the seek bar and time labels, and the receivers are unregistered in onDetach.
 */
package com.dalreza.client.fragment.musics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.dalreza.client.R;
import com.dalreza.client.fragment.BaseFragment;
import com.dalreza.client.fragment.MusicPlayService;
import com.dalreza.client.model.MusicEntities;
import com.dalreza.client.utils.CommonUtils;
import com.dalreza.client.utils.UniversalUtil;
import com.dalreza.client.view.widget.FButton;

import java.util.ArrayList;
import java.util.List;

public class MusicInnerFragment extends BaseFragment<MusicEntities> implements View.OnClickListener, MusicsView {

    @InjectView(R.id.iv_music_first)
    protected ImageView iv_title;
    @InjectView(R.id.tv_title)
    protected TextView tv_title;
    @InjectView(R.id.tv_url)
    protected TextView tv_url;
    @InjectView(R.id.ll_playingGroup)
    protected LinearLayout llPlayingGroup;

    @InjectView(R.id.image_wave)
    protected ImageView image_wave;
    @InjectView(R.id.button_play)
    protected ImageButton button_play;
    @InjectView(R.id.music_seekBar)
    protected SeekBar musicSeekBar;
    @InjectView(R.id.tv_currentTime)
    protected TextView tv_currentTime;
    @InjectView(R.id.tv_totalTime)
    protected TextView tv_totalTime;
    @InjectView(R.id.button_listenNow)
    protected FButton button_listenNow;

    MusicEntities musicEntities;
    private View view;
    /**
     * Bundle key shared by setDatas and getDatas; both must use it for the round trip to work.
     */
    private static final String DATA_KEY = "data";
    List<MusicEntities> musicEntitiesList;
    private AnimationDrawable frameAnim;

    //播放歌曲的 广播
    private PlayBundleBroadCast mBundleBroadCast;
    //更新当前进度的广播
    private PlayPositionBroadCast mPositionBroadCast;
    //第二进度条广播
    private PlaySecondProgressBroadCast mSecondProgressBroadCast;

    //当前播放状态
    int status = 1;
    /**
     * Because this field is static, the URL from the most recent getDatas on any instance is
     * visible to every reader and outlives the fragment.
     */
    public static String MUSICURL;


    /**
     * Last total duration received from the bundle broadcast.
     */
    int totalDuration;
    /**
     * Last playback position received from the progress broadcast.
     */
    int getCurrentPosition;

    private MusicsPresenter mMusicsPresenter = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_innermusix, container, false);
        ButterKnife.inject(this, view);
        initView(view);
        // The receivers registered later in onActivityCreated call into this presenter, and
        // onCreateView runs before onActivityCreated, so the presenter exists before any of them
        // can fire.
        mMusicsPresenter = new MusicsPresenterImpl(mContext, this);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // If onActivityCreated runs again without an onDetach in between, the old receivers are
        // still registered, so they are unregistered first to avoid duplicate delivery. onDetach
        // nulls mBundleBroadCast, which makes this test skip the unregister after a detach.
        if (mBundleBroadCast != null) {
            mContext.unregisterReceiver(mBundleBroadCast);
            mContext.unregisterReceiver(mPositionBroadCast);
            mContext.unregisterReceiver(mSecondProgressBroadCast);
        }

        //注册广播
        mBundleBroadCast = new PlayBundleBroadCast();
        // Each receiver gets its own filter with a single action, and each onReceive checks that
        // action again before reading extras.
        IntentFilter bundleFilter = new IntentFilter();
        bundleFilter.addAction("ACTION_MUSIC_BUNDLE_BROADCAST");
        mContext.registerReceiver(mBundleBroadCast, bundleFilter);

        //注册广播
        mPositionBroadCast = new PlayPositionBroadCast();
        IntentFilter posFilter = new IntentFilter();
        posFilter.addAction("ACTION_MUSIC_CURRENT_PROGRESS_BROADCAST");
        mContext.registerReceiver(mPositionBroadCast, posFilter);

        //注册广播
        mSecondProgressBroadCast = new PlaySecondProgressBroadCast();
        IntentFilter secondProgressFilter = new IntentFilter();
        secondProgressFilter.addAction("ACTION_MUSIC_SECOND_PROGRESS_BROADCAST");
        mContext.registerReceiver(mSecondProgressBroadCast, secondProgressFilter);

        // Calling startService on a service that is already running does not create a second
        // instance; it delivers another start command.
        Intent intent = new Intent(mContext, MusicPlayService.class);
        mContext.startService(intent);

    }

    private void initView(View view) {
        // Loaded once per view creation; startAnim and stopAnim start and stop this drawable.
        frameAnim = (AnimationDrawable) getResources().getDrawable(R.drawable.anim_musicplaying);
        button_play.setOnClickListener(this);
        button_listenNow.setOnClickListener(this);

        musicSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            // Seeks only when the user releases the thumb, so a drag sends a single ACTION_SEEK_TO
            // broadcast carrying the final progress, in the same units as the bar's maximum.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                //快进到指定的位置
                mContext.sendBroadcast(new Intent("ACTION_SEEK_TO")
                        .putExtra("KEY_PLAYER_SEEK_TO_PROGRESS", seekBar.getProgress()));

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_listenNow:
                // Reveals the player controls and hides this button; nothing in this class shows
                // the button again.
                llPlayingGroup.setVisibility(View.VISIBLE);
                button_listenNow.setVisibility(View.GONE);
                break;
            // status means 1 not yet started, 2 playing and 3 paused. Trace: the first tap goes
            // from 1 to 2 and calls onStartPlay, the second from 2 to 3 and calls onPausePlay, and
            // the third from 3 to 2 and calls onRePlay. Later taps alternate between 2 and 3, so
            // onStartPlay runs only once per fragment instance.
            case R.id.button_play:
                //点第一下 开始播放
                //点第二下 暂停
                //点第三下 重新播放
                if (status == 1) {
                    startAnim();
                    button_play.setBackgroundResource(R.drawable.button_play);
                    status = 2;
                    mMusicsPresenter.onStartPlay();
                } else if (status == 2) {
                    stopAnim();
                    button_play.setBackgroundResource(R.drawable.button_pause);
                    status = 3;
                    mMusicsPresenter.onPausePlay();
                } else if (status == 3) {
                    startAnim();
                    button_play.setBackgroundResource(R.drawable.button_play);
                    status = 2;
                    mMusicsPresenter.onRePlay();
                }
                break;
            default:
                break;
        }

    }

    @Override
    public Bundle setDatas(MusicEntities musicEntity) {
        Bundle bundle = new Bundle();
        // putSerializable only compiles because MusicEntities is Serializable; the returned Bundle
        // is the one getDatas reads.
        bundle.putSerializable(DATA_KEY, musicEntity);
        return bundle;
    }

    @Override
    public void getDatas(Bundle bundle) {
        // A bundle without the key yields null and leaves the views untouched. Otherwise this
        // writes straight into the views, so they must already be bound.
        musicEntities = (MusicEntities) bundle.getSerializable(DATA_KEY);
        if (musicEntities != null) {
            // A fresh one-element list is built on each call, replacing any earlier one.
            musicEntitiesList = new ArrayList<>();
            musicEntitiesList.add(musicEntities);
            UniversalUtil.displayImage(musicEntities.getImg(), iv_title, null);
            iv_title.setColorFilter(Color.parseColor("#eedddddd"), PorterDuff.Mode.MULTIPLY);
            tv_title.setText(musicEntities.getTitle());
            tv_url.setText(musicEntities.getUrl());
            // Copies the URL text just placed in the label into the static field for other code to
            // read.
            MUSICURL = tv_url.getText().toString();
        }

    }

    /*****************************************
     * 播放对应动画
     *****************************************/
    public void startAnim() {
        // Shows the wave image, then starts the animation only if it is not already running, so
        // repeated calls start it once.
        image_wave.setVisibility(View.VISIBLE);
        if (!frameAnim.isRunning()) {
            if (frameAnim != null) {
                frameAnim.start();
            }
        }
    }

    /*****************************************
     * 停止播放动画
     *****************************************/
    public void stopAnim() {
        // Stops the animation only if it is running; the visibility of image_wave is left
        // unchanged.
        if (frameAnim.isRunning()) {
            if (frameAnim != null) {
                frameAnim.stop();
            }
        }
    }

    @Override
    public void rePlayMusic() {
        // Each playback command is a bare broadcast carrying only an action string.
        mContext.sendBroadcast(new Intent("ACTION_MUSIC_REPLAY"));
    }

    @Override
    public void startPlayMusic() {
        mContext.sendBroadcast(new Intent("ACTION_MUSIC_URL"));
    }

    @Override
    public void pausePlayMusic() {
        mContext.sendBroadcast(new Intent("ACTION_MUSIC_PAUSE"));
    }

    @Override
    public void stopPlayMusic() {
        mContext.sendBroadcast(new Intent("ACTION_MUSIC_STOP"));
    }

    @Override
    public void seekToPosition(int position) {
        // Uses the same action and extra key as the seek bar's release handler, so a seek from
        // code and a seek by the user produce identical broadcasts.
        mContext.sendBroadcast(new Intent("ACTION_SEEK_TO")
                .putExtra("KEY_PLAYER_SEEK_TO_PROGRESS", position));
    }

    @Override
    public void refreshPlayProgress(int progress) {
        // progress is in the same units as the seek bar's maximum. convertTime formats it, and a
        // null or empty result keeps the previous time text.
        musicSeekBar.setProgress(progress);
        String currentPosition = CommonUtils.convertTime(progress);
        if (currentPosition != null && !TextUtils.isEmpty(currentPosition)) {
            tv_currentTime.setText(currentPosition);
        }
    }

    @Override
    public void refreshPageInfo(MusicsListEntity entity, int totalDuration) {
        if (entity != null) {
            StringBuilder builder = new StringBuilder();
            builder.append("--\t");
            builder.append("\t--");
        }

        // A zero or negative duration keeps the previous maximum, but convertTime is still called
        // and may still change the total label.
        if (totalDuration > 0) {
            musicSeekBar.setMax(totalDuration);
        }
        String totalTime = CommonUtils.convertTime(totalDuration);
        if (totalTime != null && !TextUtils.isEmpty(totalTime)) {
            tv_totalTime.setText(totalTime);
        }
    }

    @Override
    public void refreshPlaySecondProgress(int progress) {
        // Sets the bar's second fill, in the same units as its maximum.
        musicSeekBar.setSecondaryProgress(progress);
    }


    /*********************************************************
     * 广播  ---  广播
     *********************************************************/

    /**
     * 获取歌曲的相关信息的广播
     */
    private class PlayBundleBroadCast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            if (action != null && !TextUtils.isEmpty(action)) {
                if (action.equals("ACTION_MUSIC_BUNDLE_BROADCAST")) {
                    Bundle extras = intent.getExtras();
                    intent.setExtrasClassLoader(MusicsListEntity.class.getClassLoader());
                    if (extras != null) {
                        // totalDuration is kept in the field and handed to the presenter together
                        // with the entity. getInt returns 0 when the key is absent.
                        MusicsListEntity entity = extras.getParcelable("KEY_MUSIC_PARCELABLE_DATA");
                        totalDuration = extras.getInt("KEY_MUSIC_TOTAL_DURATION");
                        mMusicsPresenter.refreshPageInfo(entity, totalDuration);
                    }
                }
            }
        }
    }

    /**
     * 获取歌曲的实时进度的广播
     */
    private class PlayPositionBroadCast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            if (action != null && !TextUtils.isEmpty(action)) {
                if (action.equals("ACTION_MUSIC_CURRENT_PROGRESS_BROADCAST")) {
                    Bundle extras = intent.getExtras();
                    if (extras != null) {
                        // The extra key is read exactly as KEY_MUSIC_CURRENT_DUTATION, so the
                        // sender must use this spelling.
                        getCurrentPosition = extras.getInt("KEY_MUSIC_CURRENT_DUTATION");
                        mMusicsPresenter.refreshProgress(getCurrentPosition);

                    }
                }
            }
        }
    }

    /**
     * 获取第二进度条的实时进度的广播
     */
    private class PlaySecondProgressBroadCast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            if (action != null && !TextUtils.isEmpty(action)) {
                if (action.equals("ACTION_MUSIC_SECOND_PROGRESS_BROADCAST")) {
                    Bundle extras = intent.getExtras();
                    if (extras != null) {
                        // A missing key yields 0, which the presenter receives like any other
                        // value.
                        int progress = extras.getInt("KEY_MUSIC_SECOND_PROGRESS");
                        mMusicsPresenter.refreshSecondProgress(progress);
                    }
                }
            }
        }
    }


    @Override
    public void onDetach() {
        super.onDetach();
        // Pairs with the registration in onActivityCreated. Only mBundleBroadCast is nulled, and
        // it is the field that onActivityCreated's guard checks.
        mContext.unregisterReceiver(mBundleBroadCast);
        mContext.unregisterReceiver(mPositionBroadCast);
        mContext.unregisterReceiver(mSecondProgressBroadCast);
        mBundleBroadCast = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Nulls the ten bound views through the generated injector's reset.
        ButterKnife.reset(this);
    }
}
