package com.ns.whasappstatus.uimodel;

import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;

import xc.StringsKt;

public final class InstaUtils {
    public static final Companion Companion = new Companion();

    public static final class Companion {
        private Companion() {
        }

        /**
         * Returns html with every backslash removed, and null in gives null out. The writer is
         * sized to the input length, since the output is never longer.
         */
        public final String extractCaption(String html) {
            if (html == null) {
                return null;
            } else {
                Writer out = new StringWriter(html.length());
                try {
                    this.processToWritter(out, html);
                } catch (IOException e) {
                    // The catch exists because processToWritter declares IOException. On that path
                    // the result is null.
                    e.printStackTrace();
                    return null;
                }
                return out.toString();
            }
        }

        /**
         * Returns the id segment of a post, tv or reel link. It returns "" when none of the three
         * prefixes is found or any exception is thrown.
         */
        public final String extractPhotoId(String postUrl) {
            int startIndex;
            int endIndex;
            String insId;
            try {
                // drop a trailing slash
                if (StringsKt.j(postUrl, "/", false, 2, null)) {
                    insId = postUrl.substring(0, postUrl.length() - 1);
                    postUrl = insId;
                }

                startIndex = StringsKt.J(postUrl, "instagram.com/p/", 0, false, 6, null);
                if (startIndex == -1) {
                    startIndex = StringsKt.J(postUrl, "instagram.com/tv/", 0, false, 6, null);
                }

                if (startIndex == -1) {
                    startIndex = StringsKt.J(postUrl, "instagram.com/reel/", 0, false, 6, null);
                }

                // If all three lookups give -1, the link has no known prefix.
                if (startIndex == -1) {
                    return "";
                }

                // skip past the matched prefix
                if (StringsKt.v(postUrl, "instagram.com/p/", false, 2, null)) {
                    startIndex += 16;
                } else if (StringsKt.v(postUrl, "instagram.com/tv/", false, 2, null)) {
                    startIndex += 17;
                } else {
                    if (!StringsKt.v(postUrl, "instagram.com/reel/", false, 2, null)) {
                        return "";
                    }

                    startIndex += 19;
                }

                // The search starts one character past startIndex. On -1 the id runs to the end of
                // the string.
                endIndex = StringsKt.E(postUrl, "/", startIndex + 1, false, 4, null);
                if (endIndex == -1) {
                    insId = postUrl.substring(startIndex, postUrl.length());
                } else {
                    insId = postUrl.substring(startIndex, endIndex);
                }
            } catch (Exception e) {
                insId = "";
            }

            return insId;
        }

        /**
         * Copies html to writer one char at a time, skipping backslashes. For example, a\"b
         * becomes a"b. A null html writes nothing, and a null writer throws
         * IllegalArgumentException.
         */
        public final void processToWritter(Writer writer, String html) throws IOException {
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
