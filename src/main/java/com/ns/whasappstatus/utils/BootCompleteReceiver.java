/*
 * When a broadcast arrives, reads the default shared preferences and starts the status foreground
 * service if notifications or auto-save are enabled. The static Companion holds the start logic,
 * so other code can call startStatusService without a receiver instance.
 */
package com.ns.whasappstatus.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;

import com.ns.whasappstatus.service.StatusForgroundService;
import com.whazappstatus.whasappstatus.R;

public final class BootCompleteReceiver extends BroadcastReceiver {

    public static final BootCompleteReceiver.Companion companion = new BootCompleteReceiver.Companion();
    private final String tag = BootCompleteReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.log(tag, "===========BOOT Completed...onReceive=======");
        Logger.log(tag, "===========BOOT Completed...context=======" + context);
        // The intent action is not checked, so any broadcast delivered to this receiver triggers
        // the same start.
        companion.startStatusService(context);
        Logger.log(tag, "===========BOOT Completed...notify=======");
        Logger.log(tag, "===========BOOT Completed...autoSave=======");
    }

    public static final class Companion {

        private Companion() {
        }

        /**
         * A null context does nothing. Any exception while reading preferences or starting the
         * service is printed and swallowed.
         */
        public final void startStatusService(Context context) {
            if (context != null) {
                try {
                    String action;
                    String title;
                    String message;
                    SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
                    boolean isNotify = pref.getBoolean(context.getString(R.string.pref_key_notification), false);
                    boolean isAutoSave = pref.getBoolean(context.getString(R.string.pref_key_auto_save), false);
                    // Notification takes precedence: with both preferences on, only the
                    // notification action, title and message are sent. With neither on, no service
                    // is started.
                    if (isNotify) {
                        action = context.getString(R.string.pref_key_notification);
                        title = context.getString(R.string.notify);
                        message = context.getString(R.string.new_status_notify);
                        this.startForegroundStatusService(context, action, title, message);
                    } else if (isAutoSave) {
                        action = context.getString(R.string.pref_key_auto_save);
                        title = context.getString(R.string.pref_title_auto_save);
                        message = context.getString(R.string.status_auto_save);
                        this.startForegroundStatusService(context, action, title, message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Passes the strings as intent extras under the keys "action", "title" and "message".
         */
        public final void startForegroundStatusService(Context context, String action,
                                                       String title, String message) {
            Intent intent = new Intent(context, StatusForgroundService.class);
            intent.putExtra("action", action);
            intent.putExtra("title", title);
            intent.putExtra("message", message);
            // From API 26 (O) a service started from the background must use
            // startForegroundService, and the service then has to call startForeground soon after.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(intent);
            } else {
                context.startService(intent);
            }
        }
    }
}
