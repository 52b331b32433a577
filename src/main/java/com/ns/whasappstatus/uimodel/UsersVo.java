/*
 * Holds one user entry (timestamp, id, pk, full name, profile picture id and URL, user name) and
 * lets it be passed between components as a Parcel. Both writeToParcel and the Parcel constructor
 * handle the seven strings in the same fixed order. Four fields default to "" and are read back as
 * "" when null. fullName, profilePicId and userName have no default and keep null through a round
 * trip.
 */
package com.ns.whasappstatus.uimodel;

import android.os.Parcel;
import android.os.Parcelable;

public final class UsersVo implements Parcelable {

    public static final UsersVo.CREATOR CREATOR = new UsersVo.CREATOR();
    /**
     * timestamp, id, pk and profilePicUrl start as ""; fullName, profilePicId and userName start
     * as null.
     */
    private String timestamp = "";

    private String fullName;
    private String id = "";
    private String profilePicId;
    private String pk = "";
    private String profilePicUrl = "";
    private String userName;


    public final String getFullName() {
        return this.fullName;
    }

    public final String getId() {
        return this.id;
    }

    public final String getPk() {
        return this.pk;
    }

    public final String getProfilePicId() {
        return this.profilePicId;
    }

    public final String getProfilePicUrl() {
        return this.profilePicUrl;
    }

    public final String getTimestamp() {
        return this.timestamp;
    }

    public final String getUserName() {
        return this.userName;
    }

    public final void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public final void setId(String id) {
        this.id = id;
    }

    public final void setPk(String pk) {
        this.pk = pk;
    }

    public final void setProfilePicId(String profilePicId) {
        this.profilePicId = profilePicId;
    }

    public final void setProfilePicUrl(String profilePicUrl) {
        this.profilePicUrl = profilePicUrl;
    }

    public final void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public final void setUserName(String userName) {
        this.userName = userName;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // The parcel layout is timestamp, id, pk, fullName, profilePicId, profilePicUrl, userName.
        // The constructor must read in exactly this order.
        parcel.writeString(this.timestamp);
        parcel.writeString(this.id);
        parcel.writeString(this.pk);
        parcel.writeString(this.fullName);
        parcel.writeString(this.profilePicId);
        parcel.writeString(this.profilePicUrl);
        parcel.writeString(this.userName);
    }

    @Override
    public int describeContents() {
        return 0;
    }


    public UsersVo() {
    }

    /**
     * Restores fields in writeToParcel order. timestamp, id, pk and profilePicUrl replace a null
     * read with "". fullName, profilePicId and userName are stored exactly as read, so a null
     * written for any of them comes back as null.
     */
    public UsersVo(Parcel p) {
        this();
        String value = p.readString();
        if (value == null) {
            value = "";
        }

        this.timestamp = value;
        value = p.readString();
        // pk is read straight after id, before id's null check. The checks can move, but the two
        // reads must stay in this sequence because they consume id and then pk.
        String nextValue = p.readString();
        if (value == null) {
            value = "";
        }
        this.id = value;
        if (nextValue == null) {
            nextValue = "";
        }
        this.pk = nextValue;
        this.fullName = p.readString();
        this.profilePicId = p.readString();
        // nextValue is reused for profilePicUrl, which comes after the fullName and profilePicId
        // reads.
        nextValue = p.readString();
        if (nextValue == null) {
            nextValue = "";
        }

        this.profilePicUrl = nextValue;
        this.userName = p.readString();
    }

    public static final class CREATOR implements Parcelable.Creator<UsersVo> {

        private CREATOR() {
        }

        @Override
        public UsersVo createFromParcel(Parcel parcel) {
            return new UsersVo(parcel);
        }

        @Override
        public UsersVo[] newArray(int size) {
            return new UsersVo[size];
        }
    }
}
