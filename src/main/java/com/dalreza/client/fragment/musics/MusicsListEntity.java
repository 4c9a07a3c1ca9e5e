package com.dalreza.client.fragment.musics;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The music a player page is about, known by the address it plays from. The player service sends
 * it with the track's length once the track is ready; the music loader hands it to the view.
 */
public class MusicsListEntity implements Parcelable {

    private final String url;

    public MusicsListEntity(String url) {
        // May be null; writeString and readString carry null through.
        this.url = url;
    }

    /**
     * Reads in the order writeToParcel writes; a field added to one must go in the same place in
     * the other.
     */
    private MusicsListEntity(Parcel in) {
        url = in.readString();
    }

    @Override
    public int describeContents() {
        // 0: the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
    }

    public static final Creator<MusicsListEntity> CREATOR = new Creator<MusicsListEntity>() {
        @Override
        public MusicsListEntity createFromParcel(Parcel in) {
            return new MusicsListEntity(in);
        }

        @Override
        public MusicsListEntity[] newArray(int size) {
            return new MusicsListEntity[size];
        }
    };
}
