/*
 * Gson model for a reels reply: it inherits the status string and maps a top-level "items" list
 * next to one top-level "user", whose only field is a username. Each item carries image
 * candidates, an int media type and video versions, but no user of its own. Nested types are inner
 * classes, not static ones, and fields without @SerializedName use their field names as JSON keys.
 * Unlike the nested types, the top-level items and user have setters, so a caller can replace them
 * after parsing.
 */
package com.ns.whasappstatus.uimodel;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public final class ReelsMediaResponseNew extends BaseResponse {
    @SerializedName("items")
    private List<Item> items;
    @SerializedName("user")
    private User user;

    public final List<Item> getItems() {
        return items;
    }

    public final User getUser() {
        return user;
    }

    /**
     * Stores the given list itself, so later changes to that list show through getItems.
     */
    public final void setItems(List<Item> items) {
        this.items = items;
    }

    public final void setUser(User user) {
        this.user = user;
    }

    /**
     * Holds only a final username, which its constructor sets to an empty string.
     */
    public final class User {
        private final String username;

        public User() {
            username = "";
        }

        public final String getUsername() {
            return username;
        }
    }

    /**
     * One media entry with image candidates, a raw int media type and a list of video versions;
     * the user is kept at the top level instead.
     */
    public final class Item {
        @SerializedName("image_versions2")
        private ImageVersions2 imageVersions2;
        @SerializedName("media_type")
        private int mediaType;
        @SerializedName("video_versions")
        private List<VideoVersion> videoVersions;

        public final ImageVersions2 getImageVersions2() {
            return imageVersions2;
        }

        public final int getMediaType() {
            return mediaType;
        }

        public final List<VideoVersion> getVideoVersions() {
            return videoVersions;
        }

        public final class ImageVersions2 {
            @SerializedName("candidates")
            private List<Candidate> candidates;

            public final List<Candidate> getCandidates() {
                return candidates;
            }

            /**
             * One image size option; height and width start at 0 and the final url starts empty.
             */
            public final class Candidate {
                private int height;
                private final String url;
                private int width;

                public Candidate() {
                    url = "";
                }

                public final int getHeight() {
                    return height;
                }

                public final String getUrl() {
                    return url;
                }

                public final int getWidth() {
                    return width;
                }
            }
        }

        /**
         * One video size option with int height and width and a final url set empty by the
         * constructor.
         */
        public final class VideoVersion {
            private int height;
            private final String url;
            private int width;

            public VideoVersion() {
                url = "";
            }

            public final int getHeight() {
                return height;
            }

            public final String getUrl() {
                return url;
            }

            public final int getWidth() {
                return width;
            }
        }
    }
}
