/*
 * Forwards a broadcast's action label, notification id and navigation id to ReminderActivity,
 * started in a new task. Before Android 12 it also broadcasts a request to close system dialogs,
 * which collapses the notification shade.
 */
package com.ns.whasappstatus.reminder;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.ns.whasappstatus.activity.ReminderActivity;

public class ActionReceiver extends BroadcastReceiver {


    @Override
    public void onReceive(Context context, Intent calledIntent) {
        // Missing ids default to 0 and a missing action to null; all three are passed on
        // unchanged.
        String action = calledIntent.getStringExtra("action");
        int notificationId = calledIntent.getIntExtra("notification_id", 0);
        int navigationId = calledIntent.getIntExtra("navigation_id", 0);

        try {
            Intent intent = new Intent(context, ReminderActivity.class);
            // Starting an activity from a receiver's context needs FLAG_ACTIVITY_NEW_TASK, as
            // there is no calling task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("notification_id", notificationId);
            intent.putExtra("navigation_id", navigationId);
            intent.putExtra("action", action);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            context.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        }
    }
}
