/*
 * Gson model for a reels media reply: it inherits the status string and maps the "items" array,
 * where each item carries image candidates, an int media type, a user and video versions. The
 * nested types are inner classes, not static ones, so each instance is tied to an enclosing
 * instance. Fields without @SerializedName, such as height, url, width and username, use JSON keys
 * matching their field names under Gson's default naming. The url and username fields are final
 * and set to empty strings by no-argument constructors.
 */
package com.ns.whasappstatus.uimodel;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public final class ReelsMediaResponse extends BaseResponse {
    @SerializedName("items")
    private List<Item> items;

    public final List<Item> getItems() {
        return items;
    }

    /**
     * One media entry; media_type is kept as a raw int and this class gives its values no meaning.
     */
    public final class Item {
        @SerializedName("image_versions2")
        private ImageVersions2 imageVersions2;
        @SerializedName("media_type")
        private int mediaType;
        @SerializedName("user")
        private User user;
        @SerializedName("video_versions")
        private List<VideoVersion> videoVersions;

        public final ImageVersions2 getImageVersions2() {
            return imageVersions2;
        }

        public final int getMediaType() {
            return mediaType;
        }

        public final User getUser() {
            return user;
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
         * One video size option, shaped like an image candidate: int height and width plus a final
         * url that starts empty.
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
