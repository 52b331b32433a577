/*
 * Handles the broadcast sent when a reminder notification is dismissed, and only logs a swipe
 * analytics event.
 */
package com.ns.whasappstatus.reminder;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.analytics.AnalyticsEvents;

public class DeletePendingIntent extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        AnalyticsEvents.INSTANCE.logDailyReminderSwipe(context);
    }
}
