package com.ns.whasappstatus.utils;

import android.content.Context;
import android.webkit.CookieManager;

import kotlin.jvm.internal.Intrinsics;

public abstract class CookieUtils {
    public static final Companion Companion = new Companion(null);

    // Static forms for Kotlin callers (CookieUtils.getInstagramCookie() and the like).
    public static void clearCookies(Context context) { Companion.clearCookies(context); }
    public static void saveInstagramCookie(String cookie) { Companion.saveInstagramCookie(cookie); }
    public static String getInstagramCookie() { return Companion.getInstagramCookie(); }
    public static String getCookie() { return Companion.getInstagramCookie(); }
    public static boolean hasSessionCookie() { return Companion.hasSessionCookie(); }
    public static boolean containsSessionId(String cookieString) { return Companion.containsSessionId(cookieString); }

    /**
     * Companion methods for managing Instagram cookies.
     */
    public static final class Companion {

        public Companion(kotlin.jvm.internal.DefaultConstructorMarker marker) {
            this();
        }

        private Companion() {}

        /**
         * Clears all cookies from WebView storage.
         */
        public final void clearCookies(Context context) {
            // The context is not otherwise used, because CookieManager is process-wide.
            Intrinsics.checkNotNullParameter(context, "context");
            // Passing null skips the completion callback. flush then writes the removal to
            // persistent storage.
            CookieManager.getInstance().removeAllCookies(null);
            CookieManager.getInstance().flush();
        }

        /**
         * Saves the given Instagram cookie string to shared preferences.
         */
        public final void saveInstagramCookie(String cookie) {
            Intrinsics.checkNotNullParameter(cookie, "cookie");
            // This key must match the one read in getInstagramCookie.
            PreferenceHelper.Companion.writeString("InstagramCookiesForWhasAppStatus", cookie);
        }

        /**
         * Gets the saved Instagram cookie string from shared preferences.
         *
         * @return the Instagram cookie string, or an empty string if not found.
         */
        public final String getInstagramCookie() {
            // Needs PreferenceHelper.init to have run. An absent key yields the empty default.
            return PreferenceHelper.Companion.readString("InstagramCookiesForWhasAppStatus", "");
        }

        /**
         * Checks if the stored Instagram cookie contains a session ID.
         */
        public final boolean hasSessionCookie() {
            return containsSessionId(getInstagramCookie());
        }

        /**
         * Determines if the cookie string contains "sessionid".
         */
        public final boolean containsSessionId(String cookieString) {
            // A null cookie string returns false without any further check.
            return cookieString != null && kotlin.text.StringsKt.contains(cookieString, "sessionid", false);
        }
    }
}
