package com.dalreza.client.im.listener;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.ContentValues;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.dalreza.client.database.DatabaseStore;
import com.dalreza.client.exception.BaseSQLiteException;
import com.dalreza.client.model.table.Message;
import com.dalreza.client.utils.Logger;
import com.dalreza.client.view.adapter.ChatAdapter;

import java.io.File;
import java.io.IOException;

/**
 * Plays a voice message when its bubble is tapped (ChatAdapter). The message content is the path
 * (or URL) of the clip. One clip plays at a time: tapping another bubble stops the one playing,
 * and tapping the playing bubble again stops it. While a clip plays its voice icon pulses.
 * <p>
 * The first play of a received clip hides its unread marker at once (adapter.setPlayStatus and the
 * read status view, when given) and stores isPlay = 1 for the message, so the marker stays hidden
 * when the chat is loaded again.
 */
public class VoicePlayClickListener implements View.OnClickListener {

    /** The listener whose clip is playing, and its player; touched on the main thread only. */
    private static VoicePlayClickListener playing;
    /**
     * Both fields are static, so only one clip plays across every bubble. They must be changed as
     * a pair, on the main thread.
     */
    private static MediaPlayer player;

    private final int position;
    private final Message message;
    private final ImageView ivVoice;
    private final ImageView ivReadStatus;
    private final ChatAdapter adapter;
    private final Activity activity;
    private final boolean isReceiver;
    /**
     * This listener's own animator. stop() cancels it and sets it back to null.
     */
    private ObjectAnimator pulse;

    public VoicePlayClickListener(int position, Message message, ImageView ivVoice, ImageView ivReadStatus,
                                  ChatAdapter adapter, Activity activity, boolean isReceiver) {
        this.position = position;
        this.message = message;
        this.ivVoice = ivVoice;
        this.ivReadStatus = ivReadStatus;
        this.adapter = adapter;
        this.activity = activity;
        this.isReceiver = isReceiver;
    }

    @Override
    public void onClick(View v) {
        // Keep the reference, because stop() clears the static field.
        VoicePlayClickListener current = playing;
        if (current != null) {
            current.stop();
            // Same position and same content means the tap was on the playing bubble. Return after
            // stopping, so the tap acts as stop.
            if (current.position == position
                    && TextUtils.equals(current.message.getContent(), message.getContent())) {
                return;
            }
        }
        play();
    }

    private void play() {
        String path = message.getContent();
        // Only paths starting with "/" are checked on disk. Any other non-empty content, such as a
        // URL, goes to the player as it is.
        if (TextUtils.isEmpty(path) || (path.startsWith("/") && !new File(path).isFile())) {
            Logger.e("voice file not found: " + path);
            Toast.makeText(activity, "语音文件不存在", Toast.LENGTH_SHORT).show();
            return;
        }
        MediaPlayer mediaPlayer = new MediaPlayer();
        try {
            // setAudioAttributes needs API 21 or higher.
            mediaPlayer.setAudioAttributes(new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                    .build());
            mediaPlayer.setDataSource(path);
            // On natural end the player is released and the icon restored. This only acts if this
            // listener is still the playing one.
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    stop();
                }
            });
            // prepare() is synchronous, so start() runs only once the source is ready.
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (IOException | RuntimeException e) {
            Logger.e("voice play failed: " + e.toString());
            mediaPlayer.release();
            return;
        }
        // The static state is set only after a successful start.
        player = mediaPlayer;
        playing = this;
        startPulse();
        // Only received clips are marked, and only the first time (isPlay 0).
        if (isReceiver && message.getIsPlay() == 0) {
            markPlayed();
        }
    }

    /** Stops and releases the clip, if this listener's clip is the one playing. */
    private void stop() {
        if (playing != this) {
            return;
        }
        // Clear the statics first, so any later stop() on this listener returns early.
        MediaPlayer mediaPlayer = player;
        player = null;
        playing = null;
        if (mediaPlayer != null) {
            try {
                // stop() throws in some player states. The error is logged and release() still
                // runs.
                mediaPlayer.stop();
            } catch (IllegalStateException e) {
                Logger.e(e.toString());
            }
            mediaPlayer.release();
        }
        if (pulse != null) {
            pulse.cancel();
            pulse = null;
        }
        // cancel() leaves the view at its current animated alpha, so restore full opacity here.
        ivVoice.setAlpha(1f);
    }

    private void startPulse() {
        // Example: alpha goes from 1 to 0.3 in 400 ms, then back, so one pulse takes 800 ms. It
        // repeats until stop().
        pulse = ObjectAnimator.ofFloat(ivVoice, "alpha", 1f, 0.3f);
        pulse.setDuration(400);
        pulse.setRepeatMode(ValueAnimator.REVERSE);
        pulse.setRepeatCount(ValueAnimator.INFINITE);
        pulse.start();
    }

    private void markPlayed() {
        // Tell the adapter as well, so a row that is bound again keeps the marker hidden.
        adapter.setPlayStatus(position, true);
        if (ivReadStatus != null) {
            ivReadStatus.setVisibility(View.GONE);
        }
        message.setIsPlay(1);
        ContentValues values = new ContentValues();
        values.put("isPlay", 1);
        try {
            // Updates every Message row with the same content, meaning every copy of this clip
            // path. On failure the in-memory state is already set.
            DatabaseStore.getInstance().from("Message").updateAll(values, "content", message.getContent());
        } catch (BaseSQLiteException e) {
            Logger.e(e.toString());
        }
    }
}
