/*
 * Parcelable post record holding ids, author, caption, type, image and video URLs, and a nested
 * list of posts. writeToParcel writes two ints and then eight strings in a fixed order, and the
 * Parcel constructor reads them back in that same order, turning any null string into an empty
 * one. Android rebuilds instances through the public CREATOR field, which calls that constructor.
 * The posts list is never written, so an instance rebuilt from a Parcel has posts set to null.
 */
package com.ns.whasappstatus.uimodel;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public final class InstaPostPhoto implements Parcelable {
    public static final CREATOR CREATOR = new CREATOR();
    private String albumId = "";
    private String authorName = "";
    private String caption = "";
    /**
     * -1 is the unset value, both for a new object and until setId or unparceling replaces it.
     */
    private int id = -1;
    private String photoId = "";
    private int postType = -1;
    /**
     * Not part of the parcel, so it starts null and stays null on instances rebuilt from a Parcel.
     */
    private ArrayList<InstaPostPhoto> posts;
    private String profilePhoto = "";
    /**
     * Defaults to "image"; the Parcel constructor overwrites it with the written value, or with ""
     * if null was written.
     */
    private String type = "image";
    private String url = "";
    private String videoUrl = "";

    public InstaPostPhoto() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; adding or reordering a field in
     * one method without the other shifts every later value. Each readString result that is null
     * becomes "", so right after unparceling no string getter returns null.
     */
    public InstaPostPhoto(Parcel parcel) {
        this();
        this.id = parcel.readInt();
        this.postType = parcel.readInt();
        // The same null-to-empty step repeats for each of the eight strings, reusing value and
        // text.
        String value = parcel.readString();
        String text;
        if (value == null) {
            text = "";
        } else {
            text = value;
        }

        this.albumId = text;
        value = parcel.readString();
        if (value == null) {
            text = "";
        } else {
            text = value;
        }

        this.authorName = text;
        value = parcel.readString();
        if (value == null) {
            text = "";
        } else {
            text = value;
        }

        this.caption = text;
        value = parcel.readString();
        if (value == null) {
            text = "";
        } else {
            text = value;
        }

        this.photoId = text;
        value = parcel.readString();
        if (value == null) {
            text = "";
        } else {
            text = value;
        }

        this.profilePhoto = text;
        value = parcel.readString();
        if (value == null) {
            text = "";
        } else {
            text = value;
        }

        this.type = text;
        value = parcel.readString();
        if (value == null) {
            text = "";
        } else {
            text = value;
        }

        this.url = text;
        value = parcel.readString();
        if (value == null) {
            text = "";
        } else {
            text = value;
        }

        this.videoUrl = text;
    }

    public final String getAlbumId() {
        return this.albumId;
    }

    public final String getAuthorName() {
        return this.authorName;
    }

    public final String getCaption() {
        return this.caption;
    }

    public final int getId() {
        return this.id;
    }

    public final String getPhotoId() {
        return this.photoId;
    }

    public final int getPostType() {
        return this.postType;
    }

    public final ArrayList<InstaPostPhoto> getPosts() {
        return this.posts;
    }

    public final String getProfilePhoto() {
        return this.profilePhoto;
    }

    public final String getType() {
        return this.type;
    }

    public final String getUrl() {
        return this.url;
    }

    public final String getVideoUrl() {
        return this.videoUrl;
    }

    public final void setAlbumId(String albumId) {
        this.albumId = albumId;
    }

    public final void setAuthorName(String authorName) {
        this.authorName = authorName;
    }

    public final void setCaption(String caption) {
        this.caption = caption;
    }

    public final void setId(int id) {
        this.id = id;
    }

    public final void setPhotoId(String photoId) {
        this.photoId = photoId;
    }

    public final void setPostType(int postType) {
        this.postType = postType;
    }

    public final void setPosts(ArrayList<InstaPostPhoto> posts) {
        this.posts = posts;
    }

    public final void setProfilePhoto(String profilePhoto) {
        this.profilePhoto = profilePhoto;
    }

    public final void setType(String type) {
        this.type = type;
    }

    public final void setUrl(String url) {
        this.url = url;
    }

    public final void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    /**
     * 0 means the parcel carries no special objects such as file descriptors.
     */
    public int describeContents() {
        return 0;
    }

    /**
     * Order is id, postType, then albumId, authorName, caption, photoId, profilePhoto, type, url
     * and videoUrl; the flag argument is unused and posts is left out.
     */
    public void writeToParcel(Parcel parcel, int flag) {
        parcel.writeInt(this.id);
        parcel.writeInt(this.postType);
        parcel.writeString(this.albumId);
        parcel.writeString(this.authorName);
        parcel.writeString(this.caption);
        parcel.writeString(this.photoId);
        parcel.writeString(this.profilePhoto);
        parcel.writeString(this.type);
        parcel.writeString(this.url);
        parcel.writeString(this.videoUrl);
    }

    /**
     * Parcelable requires a static field named CREATOR implementing Parcelable.Creator, which
     * Android looks up to rebuild objects.
     */
    public static final class CREATOR implements Parcelable.Creator<InstaPostPhoto> {
        private CREATOR() {
        }

        public InstaPostPhoto createFromParcel(Parcel parcel) {
            return new InstaPostPhoto(parcel);
        }

        /**
         * Returns an array of the given size filled with nulls, for Parcel's array reading.
         */
        public InstaPostPhoto[] newArray(int size) {
            return new InstaPostPhoto[size];
        }
    }
}
