/*
 * Holds one story item (id, user name, profile picture URL, media type, image URL and video URL)
 * and lets it be passed between Android components as a Parcel. writeToParcel and the Parcel
 * constructor use the same field order, and CREATOR is what the Parcelable framework calls to
 * rebuild instances. String fields start as empty strings, and reading turns null strings into
 * empty ones.
 */
package com.ns.whasappstatus.uimodel;

import android.os.Parcel;
import android.os.Parcelable;

public final class StoryVo implements Parcelable {

    /**
     * The Parcelable framework looks this creator up by the field name CREATOR, so the name must
     * stay as it is.
     */
    public static final CREATOR CREATOR = new CREATOR();
    private String id = "";
    private String userName = "";
    private String profilePicUrl = "";
    /**
     * Stays -1 until setMediaType assigns a value, and is carried through the parcel unchanged.
     */
    private int mediaType = -1;
    private String imageUrl = "";
    private String videoUrl = "";


    public final String getId() {
        return this.id;
    }

    public final String getImageUrl() {
        return this.imageUrl;
    }

    public final int getMediaType() {
        return this.mediaType;
    }

    public final String getProfilePicUrl() {
        return this.profilePicUrl;
    }

    public final String getUserName() {
        return this.userName;
    }

    public final String getVideoUrl() {
        return this.videoUrl;
    }

    public final void setId(String id) {
        this.id = id;
    }

    public final void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public final void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }

    public final void setProfilePicUrl(String profilePicUrl) {
        this.profilePicUrl = profilePicUrl;
    }

    public final void setUserName(String userName) {
        this.userName = userName;
    }

    public final void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.id);
        parcel.writeString(this.userName);
        parcel.writeString(this.profilePicUrl);
        parcel.writeInt(this.mediaType);
        parcel.writeString(this.imageUrl);
        parcel.writeString(this.videoUrl);
    }

    @Override
    public int describeContents() {
        return 0;
    }


    public StoryVo() {
    }

    /**
     * Each string read that returns null becomes "". A story written with a null imageUrl
     * therefore comes back with an empty imageUrl.
     */
    public StoryVo(Parcel p) {
        this();
        String value = p.readString();
        if (value == null) {
            value = "";
        }

        this.id = value;
        value = p.readString();
        if (value == null) {
            value = "";
        }

        this.userName = value;
        value = p.readString();
        if (value == null) {
            value = "";
        }

        this.profilePicUrl = value;
        // mediaType is read between profilePicUrl and imageUrl to match where writeToParcel put
        // the int.
        this.mediaType = p.readInt();
        value = p.readString();
        if (value == null) {
            value = "";
        }

        this.imageUrl = value;
        String videoValue = p.readString();
        if (videoValue == null) {
            videoValue = "";
        }

        this.videoUrl = videoValue;
    }

    public static final class CREATOR implements Parcelable.Creator<StoryVo> {

        private CREATOR() {
        }

        @Override
        public StoryVo createFromParcel(Parcel parcel) {
            return new StoryVo(parcel);
        }

        @Override
        public StoryVo[] newArray(int size) {
            return new StoryVo[size];
        }
    }
}
