/*
 * Wraps one SharedPreferences file, opened in private mode, behind static read and write helpers
 * used elsewhere here, for instance by CookieUtils to keep a stored cookie string.
 * Companion.init(context) must run before any read or write: it stores the preferences object and
 * a single editor in two static fields that every method then shares. Reads and writes check these
 * fields and throw UninitializedPropertyAccessException when init has not run. The static methods
 * on PreferenceHelper and the get/put methods on Companion are aliases that forward to the
 * matching Companion read or write method.
 */
package com.ns.whasappstatus.utils;

import android.content.Context;
import android.content.SharedPreferences;

import kotlin.jvm.internal.Intrinsics;

public abstract class PreferenceHelper {
    /**
     * Set only through setSharedPreferences, normally by init; null until then, which every read
     * treats as an error.
     */
    private static SharedPreferences sharedPreferences;
    /**
     * One editor reused for every write, so each write commits through the same object instead of
     * creating a new one.
     */
    private static SharedPreferences.Editor editor;
    public static final Companion Companion = new Companion(null);

    public static final SharedPreferences.Editor getEditor() {
              return editor;
          }

          public static final SharedPreferences getSharedPreferences() {
              return sharedPreferences;
          }

          /**
           * Public setters let other code replace the shared objects; setting the editor to null
           * makes every later write throw.
           */
          public static final void setEditor(SharedPreferences.Editor editor) {
              PreferenceHelper.editor = editor;
          }

          public static final void setSharedPreferences(SharedPreferences sharedPreferences) {
              PreferenceHelper.sharedPreferences = sharedPreferences;
          }


          // Static forms for Kotlin callers (PreferenceHelper.readString(..) and the get/put names they use).
          public static String readString(String k, String d) {
              return Companion.readString(k, d);
          }

          public static void writeString(String k, String v) {
              Companion.writeString(k, v);
          }

          public static boolean readBoolean(String k, boolean d) {
              return Companion.readBoolean(k, d);
          }

          public static void writeBoolean(String k, boolean v) {
              Companion.writeBoolean(k, v);
          }

          public static String getString(String k, String d) {
              return Companion.readString(k, d);
          }

          public static void putString(String k, String v) {
              Companion.writeString(k, v);
          }

          public static boolean getBoolean(String k, boolean d) {
              return Companion.readBoolean(k, d);
          }

          public static void putBoolean(String k, boolean v) {
              Companion.writeBoolean(k, v);
          }

          /**
           * Another alias for writeBoolean; only booleans can be written through this name.
           */
          public static void setPreference(String k, boolean v) {
              Companion.writeBoolean(k, v);
          }

    public static final class Companion {
          /**
           * Names kept for callers using get/put; each forwards to the read or write method of the
           * same type.
           */
          public final boolean getBoolean(String k, boolean d) {
              return readBoolean(k, d);
          }

          public final void putBoolean(String k, boolean v) {
              writeBoolean(k, v);
          }

          public final String getString(String k, String d) {
              return readString(k, d);
          }

        /**
         * The marker argument is ignored; it only gives the static Companion field a public way to
         * reach the private constructor.
         */
        public Companion(kotlin.jvm.internal.DefaultConstructorMarker marker) {
            this();
        }

        public final boolean readBoolean(String prefName, boolean defaultValue) {
            Intrinsics.checkNotNullParameter(prefName, "prefName");
            SharedPreferences preferences = null;
            // throwUninitializedPropertyAccessException always throws, so the null preferences
            // below is never dereferenced; the same pattern guards every read and write.
            if (PreferenceHelper.getSharedPreferences() == null) {
                Intrinsics.throwUninitializedPropertyAccessException("sharedPreferences");
            } else {
                preferences = PreferenceHelper.getSharedPreferences();
            }
            // Returns defaultValue when prefName is absent; a value stored under that name with
            // another type makes SharedPreferences throw ClassCastException.
            return preferences.getBoolean(prefName, defaultValue) ;
        }

          /**
           * readInt and readLong follow readBoolean: the same init check and the same default
           * handling.
           */
          public final int readInt(String prefName, int defaultValue) {
              Intrinsics.checkNotNullParameter(prefName, "prefName");
              SharedPreferences preferences = null;
              if (PreferenceHelper.getSharedPreferences() == null) {
                  Intrinsics.throwUninitializedPropertyAccessException("sharedPreferences");
              } else {
                  preferences = PreferenceHelper.getSharedPreferences();
              }
              return preferences.getInt(prefName, defaultValue) ;
          }
          public final long readLong(String prefName, long defaultValue) {
              Intrinsics.checkNotNullParameter(prefName, "prefName");
              SharedPreferences preferences = null;
              if (PreferenceHelper.getSharedPreferences() == null) {
                  Intrinsics.throwUninitializedPropertyAccessException("sharedPreferences");
              } else {
                  preferences = PreferenceHelper.getSharedPreferences();
              }
              return preferences.getLong(prefName, defaultValue);
          }

          public final String readString(String prefName, String defaultValue) {
              Intrinsics.checkNotNullParameter(prefName, "prefName");
              Intrinsics.checkNotNullParameter(defaultValue, "defaultValue");
              SharedPreferences preferences = null;
              if (PreferenceHelper.getSharedPreferences() == null) {
                  Intrinsics.throwUninitializedPropertyAccessException("sharedPreferences");
              } else {
                  preferences = PreferenceHelper.getSharedPreferences();
              }
              // defaultValue must be non-null, so a missing key yields it; checkNotNull makes the
              // method throw rather than return null.
              String string = preferences.getString(prefName, defaultValue);
              Intrinsics.checkNotNull(string);
              return string;
          }

          public final void init(Context context) {
              Intrinsics.checkNotNullParameter(context, "context");
              // Mode 0 (MODE_PRIVATE) keeps the file private to the calling application; calling
              // init again replaces both static fields with fresh objects.
              SharedPreferences sharedPreferences = context.getSharedPreferences("WhasAppStatusPreferenceUtils", Context.MODE_PRIVATE);
              Intrinsics.checkNotNullExpressionValue(sharedPreferences, "context.getSharedPrefere…(PREFERENCE_FILE_NAME, 0)");
              PreferenceHelper.setSharedPreferences(sharedPreferences);
              SharedPreferences preferences = PreferenceHelper.getSharedPreferences();
              if (preferences == null) {
                  Intrinsics.throwUninitializedPropertyAccessException("sharedPreferences");
                  preferences = null;
              }
              // The editor is created from the just-stored preferences, so init must finish before
              // the first write.
              SharedPreferences.Editor editor = preferences.edit();
              Intrinsics.checkNotNullExpressionValue(editor, "sharedPreferences.edit()");
              PreferenceHelper.setEditor(editor);
          }

          public final void writeBoolean(String prefName, boolean value) {
              Intrinsics.checkNotNullParameter(prefName, "prefName");
              SharedPreferences.Editor editor = null;
              if (PreferenceHelper.getEditor() == null) {
                  Intrinsics.throwUninitializedPropertyAccessException("editor");
              } else {
                  editor = PreferenceHelper.getEditor();
              }
              // commit() writes to disk before returning, on the calling thread; its success flag
              // is not passed back to the caller.
              editor.putBoolean(prefName, value).commit();
          }

          public final void writeInt(String prefName, int value) {
              Intrinsics.checkNotNullParameter(prefName, "prefName");
              SharedPreferences.Editor editor = null;
              if (PreferenceHelper.getEditor() == null) {
                  Intrinsics.throwUninitializedPropertyAccessException("editor");
              } else {
                  editor = PreferenceHelper.getEditor();
              }
              editor.putInt(prefName, value).commit();
          }
          public final void writeLong(String prefName, long value) {
              Intrinsics.checkNotNullParameter(prefName, "prefName");
              SharedPreferences.Editor editor = null;
              if (PreferenceHelper.getEditor() == null) {
                  Intrinsics.throwUninitializedPropertyAccessException("editor");
              } else {
                  editor = PreferenceHelper.getEditor();
              }
              editor.putLong(prefName, value).commit();
          }

          /**
           * Null names or values are rejected before the editor is touched, so nothing partial is
           * written.
           */
          public final void writeString(String prefName, String value) {
              Intrinsics.checkNotNullParameter(prefName, "prefName");
              Intrinsics.checkNotNullParameter(value, "value");
              SharedPreferences.Editor editor = null;
              if (PreferenceHelper.getEditor() == null) {
                  Intrinsics.throwUninitializedPropertyAccessException("editor");
              } else {
                  editor = PreferenceHelper.getEditor();
              }
              editor.putString(prefName, value).commit();
          }

          private Companion() {
          }
      }
}
