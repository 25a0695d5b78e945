/*
 * Describes one track by its path and display title, with two UI flags. It is Parcelable so that a
 * list of tracks can be passed in intent extras.
 */
package com.zalmeza.maulikvora;

import android.os.Parcel;
import android.os.Parcelable;

class AudioDataModel implements Parcelable {
    public String path, title;
    public boolean isLoading, isPlaying;

    public void setLoading(boolean loading) {
        isLoading = loading;
    }

    public boolean isLoading() {
        return isLoading;
    }

    public void setPlaying(boolean playing) {
        isPlaying = playing;
    }

    public boolean isPlaying() {
        return isPlaying;
    }

    public AudioDataModel(String path, String title, boolean isPlaying) {
        this.path = path;
        this.title = title;
        this.isPlaying = isPlaying;
    }

    /**
     * Reads path, then title, the same order writeToParcel writes them; the flags are not carried,
     * so they come back false.
     */
    protected AudioDataModel(Parcel in) {
        path = in.readString();
        title = in.readString();
    }

    /**
     * Used by readers such as getParcelableArrayList to rebuild instances from a Parcel.
     */
    public static final Creator<AudioDataModel> CREATOR = new Creator<AudioDataModel>() {
        @Override
        public AudioDataModel createFromParcel(Parcel in) {
            return new AudioDataModel(in);
        }

        @Override
        public AudioDataModel[] newArray(int size) {
            return new AudioDataModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(path);
        parcel.writeString(title);

    }


}
