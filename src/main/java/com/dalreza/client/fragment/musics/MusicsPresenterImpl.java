package com.dalreza.client.fragment.musics;

import android.content.Context;
import android.os.Handler;

import com.dalreza.client.model.entity.MusicEntity;
import com.dalreza.client.utils.JsonUtil;
import com.dalreza.client.utils.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Presenter of a music player page: the page's play controls and the player's progress reports
 * go through here to the view, which talks to the player service.
 */
public class MusicsPresenterImpl implements MusicsPresenter {

    private final MusicsView musicsView;
    private final Handler mainHandler;

    public MusicsPresenterImpl(Context context, MusicsView musicsView) {
        this.musicsView = musicsView;
        // A handler on the main looper lets the load thread hand its result to the view on the UI
        // thread.
        this.mainHandler = new Handler(context.getMainLooper());
    }

    @Override
    public void onStartPlay() {
        musicsView.startPlayMusic();
    }

    @Override
    public void onStopPlay() {
        musicsView.stopPlayMusic();
    }

    @Override
    public void onPausePlay() {
        musicsView.pausePlayMusic();
    }

    @Override
    public void onRePlay() {
        musicsView.rePlayMusic();
    }

    @Override
    public void refreshProgress(int progress) {
        musicsView.refreshPlayProgress(progress);
    }

    @Override
    public void refreshSecondProgress(int second) {
        musicsView.refreshPlaySecondProgress(second);
    }

    @Override
    public void seekTo(int progress) {
        musicsView.seekToPosition(progress);
    }

    /**
     * Asks moreUrl for page `page` of the music of type musicType, off the main thread, and passes
     * the music answered back to the view; the first page replaces what the view shows (isFresh 1),
     * later pages add to it (0). An answer that is not a music query answer is logged and dropped.
     */
    @Override
    public void loadListData(final String moreUrl, final String musicType, final int page) {
        // Android forbids network work on the main thread; each call starts its own thread, so
        // answers of several calls may arrive in any order.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String query = (moreUrl.contains("?") ? "&" : "?") + "type=" + URLEncoder.encode(musicType, "UTF-8")
                            + "&page=" + page;
                    MusicEntity music = JsonUtil.getRDataByJSON(read(moreUrl + query));
                    if (music == null) {
                        Logger.e("no music in the answer of " + moreUrl);
                        return;
                    }
                    final MusicsListEntity entity = new MusicsListEntity(music.getUrl());
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Page 0 and below count as the first page too.
                            refreshPageInfo(entity, page <= 1 ? 1 : 0);
                        }
                    });
                } catch (IOException e) {
                    // URLEncoder's UnsupportedEncodingException is an IOException, so it is logged
                    // here as well.
                    Logger.e(e.toString());
                }
            }
        }).start();
    }

    @Override
    public void refreshPageInfo(MusicsListEntity pageEntity, int isFresh) {
        musicsView.refreshPageInfo(pageEntity, isFresh);
    }

    private static String read(String address) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
        try {
            // For an HTTP error status getInputStream throws, so error answers come out as
            // IOException.
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            // The body is decoded as UTF-8 whatever charset the server names.
            return out.toString("UTF-8");
        } finally {
            // Runs whether reading succeeded or threw.
            connection.disconnect();
        }
    }
}
