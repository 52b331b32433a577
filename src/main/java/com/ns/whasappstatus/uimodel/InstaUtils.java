/*
 * String helpers for Instagram post data: one copies a text with every backslash removed, the
 * other pulls the post code out of a post, tv or reel URL. The static methods on the outer class
 * forward to the shared Companion instance. Null text gives null, and a URL with no known prefix,
 * or one whose parsing throws, gives an empty string.
 */
package com.ns.whasappstatus.uimodel;

import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;

import kotlin.text.StringsKt;

public final class InstaUtils {
    public static final Companion Companion = new Companion();

    // Static forms for Kotlin callers (InstaUtils.extractCaption(..)).
    public static String extractCaption(String html) { return Companion.extractCaption(html); }
    public static String extractPhotoId(String postUrl) { return Companion.extractPhotoId(postUrl); }

    public static final class Companion {
        private Companion() {
        }

        /**
         * Copies the text into a StringWriter sized to its length while dropping backslashes, so
         * the input it\'s comes back as it's.
         */
        public final String extractCaption(String html) {
            if (html == null) {
                return null;
            } else {
                Writer out = new StringWriter(html.length());
                try {
                    this.writeWithoutBackslashes(out, html);
                } catch (IOException e) {
                    // The catch exists because writeWithoutBackslashes declares IOException. On that path
                    // the result is null.
                    e.printStackTrace();
                    return null;
                }
                return out.toString();
            }
        }

        public final String extractPhotoId(String postUrl) {
            int startIndex;
            int endIndex;
            String photoId;
            try {
                // drop a trailing slash
                if (StringsKt.endsWith(postUrl, "/", false)) {
                    postUrl = postUrl.substring(0, postUrl.length() - 1);
                }

                // Prefixes are tried in the order p, tv, reel; the first one found sets
                // startIndex.
                startIndex = StringsKt.indexOf(postUrl, "instagram.com/p/", 0, false);
                if (startIndex == -1) {
                    startIndex = StringsKt.indexOf(postUrl, "instagram.com/tv/", 0, false);
                }

                if (startIndex == -1) {
                    startIndex = StringsKt.indexOf(postUrl, "instagram.com/reel/", 0, false);
                }

                if (startIndex == -1) {
                    return "";
                }

                // skip past the matched prefix
                if (StringsKt.contains(postUrl, "instagram.com/p/", false)) {
                    startIndex += 16;
                } else if (StringsKt.contains(postUrl, "instagram.com/tv/", false)) {
                    startIndex += 17;
                } else {
                    if (!StringsKt.contains(postUrl, "instagram.com/reel/", false)) {
                        return "";
                    }

                    startIndex += 19;
                }

                // The search starts one past startIndex, so a slash at startIndex itself does not
                // end the code; with no later slash the code runs to the end of the string.
                endIndex = StringsKt.indexOf(postUrl, "/", startIndex + 1, false);
                if (endIndex == -1) {
                    photoId = postUrl.substring(startIndex, postUrl.length());
                } else {
                    photoId = postUrl.substring(startIndex, endIndex);
                }
            } catch (Exception e) {
                photoId = "";
            }

            return photoId;
        }

        /**
         * Throws IllegalArgumentException for a null writer, and writes nothing for null text; any
         * IOException comes from the writer itself.
         */
        public final void writeWithoutBackslashes(Writer writer, String html) throws IOException {
            if (writer == null) {
                throw new IllegalArgumentException("The Writer must not be null");
            } else {
                if (html != null) {
                    int length = html.length();

                    // copy everything except backslashes
                    for(int i = 0; i < length; ++i) {
                        char ch = html.charAt(i);
                        if (ch != '\\') {
                            writer.write(ch);
                        }
                    }
                }

            }
        }
    }
}
