package com.ns.whasappstatus.utils;

import android.content.Context;
import android.content.SharedPreferences;

import qc.i_2;

/**
 * Process-wide static holder of one preferences instance and one shared editor. init must run
 * before any read or write.
 */
public abstract class PreferenceHelper {
    private static SharedPreferences sharedPreferences;
    private static SharedPreferences.Editor editor;
    /**
     * This instance is built through the marker constructor with null, and all reads and writes go
     * through it.
     */
    public static final Companion Companion = new Companion(null);

    public static final SharedPreferences.Editor getEditor() {
              return editor;
          }

          public static final SharedPreferences getSharedPreferences() {
              return sharedPreferences;
          }

          public static final void setEditor(SharedPreferences.Editor editor) {
              PreferenceHelper.editor = editor;
          }

          public static final void setSharedPreferences(SharedPreferences sharedPreferences) {
              PreferenceHelper.sharedPreferences = sharedPreferences;
          }


    public static final class Companion {

        public Companion(qc.e_2 marker) {
            this();
        }

        /**
         * Every read needs init to have run first. With no stored preferences the local stays
         * null, and the getter call below cannot complete normally.
         */
        public final boolean readBoolean(String prefName, boolean defaultValue) {
            i_2.f(prefName, "prefName");
            SharedPreferences sharedPreferences2 = null;
            if (PreferenceHelper.getSharedPreferences() == null) {
                i_2.w("sharedPreferences");
            } else {
                sharedPreferences2 = PreferenceHelper.getSharedPreferences();
            }
            return sharedPreferences2.getBoolean(prefName, defaultValue) ;
        }

          public final int readInt(String prefName, int defaultValue) {
              i_2.f(prefName, "prefName");
              SharedPreferences sharedPreferences2 = null;
              if (PreferenceHelper.getSharedPreferences() == null) {
                  i_2.w("sharedPreferences");
              } else {
                  sharedPreferences2 = PreferenceHelper.getSharedPreferences();
              }
              return sharedPreferences2.getInt(prefName, defaultValue) ;
          }
          public final long readLong(String prefName, long defaultValue) {
              i_2.f(prefName, "prefName");
              SharedPreferences sharedPreferences2 = null;
              if (PreferenceHelper.getSharedPreferences() == null) {
                  i_2.w("sharedPreferences");
              } else {
                  sharedPreferences2 = PreferenceHelper.getSharedPreferences();
              }
              return sharedPreferences2.getLong(prefName, defaultValue);
          }

          public final String readString(String prefName, String defaultValue) {
              i_2.f(prefName, "prefName");
              i_2.f(defaultValue, "defaultValue");
              SharedPreferences sharedPreferences2 = null;
              if (PreferenceHelper.getSharedPreferences() == null) {
                  i_2.w("sharedPreferences");
              } else {
                  sharedPreferences2 = PreferenceHelper.getSharedPreferences();
              }
              // If the key holds a value that is not a string, getString throws ClassCastException
              // instead of returning defaultValue.
              String string = sharedPreferences2.getString(prefName, defaultValue);
              i_2.c(string);
              return string;
          }

          /**
           * Call this before any read or write. Calling it again replaces both the stored
           * preferences and the editor.
           */
          public final void init(Context context) {
              i_2.f(context, "context");
              // Mode 0 is Context.MODE_PRIVATE, so the file is private to this app.
              SharedPreferences sharedPreferences = context.getSharedPreferences("WhasAppStatusPreferenceUtils", 0);
              i_2.e(sharedPreferences, "context.getSharedPrefere…(PREFERENCE_FILE_NAME, 0)");
              PreferenceHelper.setSharedPreferences(sharedPreferences);
              SharedPreferences editor = PreferenceHelper.getSharedPreferences();
              if (editor == null) {
                  i_2.w("sharedPreferences");
                  editor = null;
              }
              // The editor is created once here, and every write method reuses it rather than
              // getting a new one per call.
              SharedPreferences.Editor editor2 = editor.edit();
              i_2.e(editor2, "sharedPreferences.edit()");
              PreferenceHelper.setEditor(editor2);
          }

          /**
           * Writes need the editor from init. commit() writes to disk synchronously on the calling
           * thread before returning.
           */
          public final void writeBoolean(String prefName, boolean value) {
              i_2.f(prefName, "prefName");
              SharedPreferences.Editor editor = null;
              if (PreferenceHelper.getEditor() == null) {
                  i_2.w("editor");
              } else {
                  editor = PreferenceHelper.getEditor();
              }
              editor.putBoolean(prefName, value).commit();
          }

          public final void writeInt(String prefName, int value) {
              i_2.f(prefName, "prefName");
              SharedPreferences.Editor editor = null;
              if (PreferenceHelper.getEditor() == null) {
                  i_2.w("editor");
              } else {
                  editor = PreferenceHelper.getEditor();
              }
              editor.putInt(prefName, value).commit();
          }
          public final void writeLong(String prefName, long value) {
              i_2.f(prefName, "prefName");
              SharedPreferences.Editor editor = null;
              if (PreferenceHelper.getEditor() == null) {
                  i_2.w("editor");
              } else {
                  editor = PreferenceHelper.getEditor();
              }
              editor.putLong(prefName, value).commit();
          }

          public final void writeString(String prefName, String value) {
              i_2.f(prefName, "prefName");
              i_2.f(value, "value");
              SharedPreferences.Editor editor = null;
              if (PreferenceHelper.getEditor() == null) {
                  i_2.w("editor");
              } else {
                  editor = PreferenceHelper.getEditor();
              }
              editor.putString(prefName, value).commit();
          }

          private Companion() {
          }
      }
}
