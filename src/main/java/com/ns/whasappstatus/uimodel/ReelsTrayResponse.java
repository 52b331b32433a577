/*
 * Gson fills these classes from a JSON reply by their serialized names, writing the private fields
 * directly, so every getter returns null when its key is missing. Each Tray pairs an id and a list
 * of items with the User who owns them. The outer class adds only the tray list to what
 * BaseResponse holds.
 */
package com.ns.whasappstatus.uimodel;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/** The story tray: one entry per followed user with a live story. */
public final class ReelsTrayResponse extends BaseResponse {
    @SerializedName("tray")
    private List<Tray> tray;

    public final List<Tray> getTray() {
        return tray;
    }

    public static final class Tray {
        @SerializedName("id")
        private String id;
        @SerializedName("items")
        private List<Object> items;
        @SerializedName("user")
        private User user;

        public final String getId() {
            return id;
        }

        /**
         * The elements are typed Object, so Gson yields generic maps, lists, strings or numbers
         * that callers must inspect themselves.
         */
        public final List<Object> getItems() {
            return items;
        }

        public final User getUser() {
            return user;
        }
    }

    public static final class User {
        @SerializedName("full_name")
        private String fullname;
        @SerializedName("pk")
        private String pk;
        @SerializedName("profile_pic_id")
        private String profilePicId;
        @SerializedName("profile_pic_url")
        private String profilePicUrl;
        @SerializedName("username")
        private String username;

        public final String getFullname() {
            return fullname;
        }

        public final String getPk() {
            return pk;
        }

        public final String getProfilePicId() {
            return profilePicId;
        }

        public final String getProfilePicUrl() {
            return profilePicUrl;
        }

        public final String getUsername() {
            return username;
        }
    }
}
