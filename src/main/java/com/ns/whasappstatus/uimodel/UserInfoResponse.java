/*
 * Gson-mapped response that adds a single user object under the JSON key "user" to the fields of
 * BaseResponse. The nested User class maps the username, pk, profile picture URL and
 * anonymous-picture flag from their snake_case JSON names, and also has a cookie field.
 */
package com.ns.whasappstatus.uimodel;

import com.google.gson.annotations.SerializedName;

public final class UserInfoResponse extends BaseResponse {

    @SerializedName("user")
    private UserInfoResponse.User user;

    public final UserInfoResponse.User getUser() {
        return this.user;
    }

    public final void setUser(UserInfoResponse.User user) {
        this.user = user;
    }

    public final class User {

        private String cookie;
        @SerializedName("has_anonymous_profile_picture")
        private Boolean hasAnonymousProfilePicture;
        @SerializedName("pk")
        private String pk;
        @SerializedName("profile_pic_url")
        private String profilePicUrl;
        @SerializedName("username")
        private String username;

        public final String getCookie() {
            return this.cookie;
        }

        public final Boolean getHasAnonymousProfilePicture() {
            return this.hasAnonymousProfilePicture;
        }

        public final String getPk() {
            return this.pk;
        }

        public final String getProfilePicUrl() {
            return this.profilePicUrl;
        }

        public final String getUsername() {
            return this.username;
        }

        public final void setCookie(String cookie) {
            this.cookie = cookie;
        }

        public final void setHasAnonymousProfilePicture(Boolean hasAnonymousProfilePicture) {
            this.hasAnonymousProfilePicture = hasAnonymousProfilePicture;
        }

        public final void setPk(String pk) {
            this.pk = pk;
        }

        public final void setProfilePicUrl(String profilePicUrl) {
            this.profilePicUrl = profilePicUrl;
        }

        public final void setUsername(String username) {
            this.username = username;
        }
    }
}
