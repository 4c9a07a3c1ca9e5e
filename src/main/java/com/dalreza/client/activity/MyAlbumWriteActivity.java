package com.dalreza.client.activity;

import android.view.View;

import com.dalreza.client.R;
import com.dalreza.client.eventbus.EventBusHelper;
import com.dalreza.client.eventbus.event.DeleteCircleEvent;

import java.util.List;

/**
 * Writes a new entry of the user's album (opened by the camera icon of PersonAlbumActivity): the
 * friend-circle composer (text and up to nine pictures) under the album's title. After publishing
 * the album below is told to reload (DeleteCircleEvent, the event it reloads its list on) and this
 * screen closes; leaving just closes it.
 */
public class MyAlbumWriteActivity extends FriendCircleWriteActivity {

    @Override
    protected int layoutId() {
        return R.layout.activity_my_album_write;
    }

    @Override
    protected void onPublished(List<String> paths) {
        // DeleteCircleEvent is reused as the album's reload signal; no event of its own exists for
        // a new entry.
        new EventBusHelper().post(new DeleteCircleEvent());
    }

    @Override
    public void back(View view) {
        // This replaces the composer's own back handling, so leaving only closes the screen.
        finish();
    }
}
