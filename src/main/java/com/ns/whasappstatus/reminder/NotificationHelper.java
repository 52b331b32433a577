/*
 * Builds and posts one reminder notification from a NotificationVo. Every PendingIntent it creates
 * (the content tap, one per action label, and the dismissal) uses a request code equal to the
 * notify id, which is derived from the current time. A later call that arrives at the same derived
 * id therefore replaces the earlier notification rather than adding one. Taps and action buttons
 * open ReminderActivity with the notification id, navigation id and an action string; dismissal
 * broadcasts to DeletePendingIntent.
 */
package com.ns.whasappstatus.reminder;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;

import com.ns.whasappstatus.activity.ReminderActivity;
import com.ns.whasappstatus.utils.Logger;
import com.whazappstatus.whasappstatus.R;

import java.util.Calendar;

public abstract class NotificationHelper {

    public static void showNotification(Context context, NotificationVo notificationVo) {
        Calendar calendar = Calendar.getInstance();
        // The id is hour plus minute plus second, so it ranges from 0 to 141; for example,
        // 20:30:15 gives 20 + 30 + 15 = 65.
        int notificationId = calendar.get(Calendar.HOUR_OF_DAY) + calendar.get(Calendar.MINUTE);

        notificationId = notificationId + calendar.get(Calendar.SECOND);
        Logger.log("NotificationPublisher", "===========notificationId-I=======" + notificationId);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, notificationVo.channelId);
        builder.setSmallIcon(R.drawable.notifications_48px);

        // -1 marks no large icon.
        if (notificationVo.largeIconResId != -1) {

            Bitmap bm = BitmapFactory.decodeResource(context.getResources(), notificationVo.largeIconResId);
            builder.setLargeIcon(bm);

        }
        // BigTextStyle lets the full text show when the notification is expanded.
        builder.setStyle(new NotificationCompat.BigTextStyle().bigText(notificationVo.text));
        builder.setContentTitle(notificationVo.title);
        builder.setContentText(notificationVo.text);
        builder.setSound(null);

        Intent intent = new Intent(context, ReminderActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("notification_id", notificationId);
        intent.putExtra("navigation_id", notificationVo.navigationId);
        // The content tap is labelled "notification_clicked", distinct from the labels the action
        // buttons carry.
        intent.putExtra("action", "notification_clicked");

        PendingIntent pendingIntent = null;
        // FLAG_IMMUTABLE exists from API 23, and from Android 12 every PendingIntent must declare
        // its mutability.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            pendingIntent = PendingIntent.getActivity(context, notificationId, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            pendingIntent = PendingIntent.getActivity(context, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        builder.setContentIntent(pendingIntent);

        // Each action label becomes a button; an exception while building one is printed, and the
        // remaining labels are still processed.
        for (int i = 0; i < notificationVo.actions.size(); i++) {
            Intent intent1 = new Intent(context, ReminderActivity.class);
            try {

                intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent1.putExtra("notification_id", notificationId);
                intent1.putExtra("navigation_id", notificationVo.navigationId);
                intent1.putExtra("action", (String) notificationVo.actions.get(i));
                // The label as intent action and the notification id as request code keep each
                // reminder's button apart from its content intent and from other reminders, as
                // intents that differ only in extras share one PendingIntent.
                intent1.setAction((String) notificationVo.actions.get(i));
                PendingIntent pendingIntent1 = null;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // TaskStackBuilder places any declared parent activities of ReminderActivity
                    // beneath it, so back navigation from the button's activity goes to them.
                    pendingIntent1 = TaskStackBuilder.create(context).addNextIntentWithParentStack(intent1).getPendingIntent(notificationId, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
                } else {
                    pendingIntent1 = TaskStackBuilder.create(context).addNextIntentWithParentStack(intent1).getPendingIntent(notificationId, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
                }
                builder.addAction(new NotificationCompat.Action.Builder(R.drawable.notifications_off_48px, (CharSequence) notificationVo.actions.get(i), pendingIntent1).build());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The dismissal broadcast carries no extras and reaches DeletePendingIntent.
        Intent dismissIntent = new Intent(context, DeletePendingIntent.class);
        PendingIntent dismissPendingIntent = null;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            dismissPendingIntent =
                    PendingIntent.getBroadcast(context, notificationId, dismissIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            dismissPendingIntent =
                    PendingIntent.getBroadcast(context, notificationId, dismissIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        builder.setDeleteIntent(dismissPendingIntent);

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification channels exist from Android 8; the channel is created silent, with lights
        // and high importance, before the notification is posted on it.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel notificationChannel = new NotificationChannel(String.valueOf(notificationVo.channelId), notificationVo.channelName, importance);
            notificationChannel.enableLights(true);
            notificationChannel.setSound(null, null);
            builder.setChannelId(notificationVo.channelId);
            notificationManager.createNotificationChannel(notificationChannel);
        }

        // Priority matters on versions without channels, where it sets how prominently the
        // notification appears.
        builder.setPriority(NotificationCompat.PRIORITY_HIGH);
        Notification notification = builder.build();
        // Assignment replaces any flags the builder set; FLAG_AUTO_CANCEL removes the notification
        // once it is tapped.
        notification.flags = Notification.FLAG_SHOW_LIGHTS | Notification.FLAG_AUTO_CANCEL;
        notificationManager.notify(notificationId, notification);
    }
}
