/*
 * Builds notifications that open SplashActivity as a launcher intent, either to promote a
 * foreground service or to post one on its own. Running the task registers the channel on Android
 * O and later, builds the notification off the main thread and passes it to the service's
 * startForeground under a fixed id. The companion show posts through NotificationManager under an
 * id the caller chooses. Both paths share buildNotification and CHANNEL_ID, but only the task
 * creates the channel, so on O and later show relies on the channel already being registered.
 */
package com.ns.whasappstatus.service

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.AsyncTask
import android.os.Build
import com.ns.whasappstatus.activity.SplashActivity
import com.whazappstatus.whasappstatus.R

/**
 * service may be null; the task then still registers the channel and builds the notification, but
 * nothing is started or posted. Title and message are fixed once constructed.
 */
class StatusNotificationTask(
    private val context: Context,
    private var service: StatusForgroundService?,
    private var title: String,
    private var message: String
) : AsyncTask<Long, Any?, Any?>() {
    private val delayMillis = 1000

    /**
     * Does nothing below O, where channels do not exist; buildNotification sets PRIORITY_MAX on
     * those versions instead of using channel importance. Called on every run of the task.
     */
    private fun createChannel(context: Context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationManager = context
                .getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            val notificationChannel =
                NotificationChannel(
                    CHANNEL_ID, "Notify or Auto Save",
                    NotificationManager.IMPORTANCE_HIGH
                )
            notificationChannel.enableVibration(true)
            notificationChannel.setShowBadge(true)
            notificationChannel.enableLights(true)
            notificationChannel.lightColor = Color.parseColor("#e8334a")
            notificationChannel.description = "Based on your setting, you will receive notification"
            // Public visibility lets the full title and text show on the lock screen.
            notificationChannel.lockscreenVisibility = Notification.VISIBILITY_PUBLIC
            notificationManager.createNotificationChannel(notificationChannel)
        }
    }

    /**
     * The vararg params are ignored and the result is always null. The channel is created first so
     * the CHANNEL_ID used by the builder is registered before the service goes foreground.
     */
    override fun doInBackground(vararg params: Long?): Any? {
        createChannel(context)
        val notification = buildNotification(context, title, message)
        service?.startForeground(9385899, notification)
        return null
    }

    companion object {
        private const val CHANNEL_ID = "WhasApp.Notification.CHANNEL_ID"

        /**
         * A repeated notificationId replaces the earlier notification rather than adding a second
         * one.
         */
        fun show(context: Context, title: String, message: String, notificationId: Int) {
            val notification = buildNotification(context, title, message)
            val notificationManager = context
                .getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.notify(notificationId, notification)
        }

        /**
         * Both branches set the same content, tap intent, icon and auto-cancel; only the channel
         * id (O and later) or PRIORITY_MAX (older versions) differs. BigTextStyle lets a long
         * message expand, while setContentText supplies the collapsed line.
         */
        private fun buildNotification(context: Context, title: String, message: String): Notification {
            val notification: Notification
            val intent = Intent(context, SplashActivity::class.java)
            intent.action = Intent.ACTION_MAIN
            intent.addCategory(Intent.CATEGORY_LAUNCHER)
            // NEW_TASK is needed because the activity may be started from a service context rather
            // than from an activity.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            // Request code 0 with FLAG_UPDATE_CURRENT means every notification shares one
            // PendingIntent, updated to the newest intent. From Android S a mutability flag must
            // be given, so FLAG_IMMUTABLE is added there.
            val pIntent: PendingIntent = PendingIntent.getActivity(
                context, 0, intent,
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT else PendingIntent.FLAG_UPDATE_CURRENT
            )

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                notification = Notification.Builder(context, CHANNEL_ID)
                    .setContentIntent(pIntent)
                    .setSmallIcon(R.drawable.baseline_check_circle_outline_white_48)
                    .setAutoCancel(true).setContentTitle(title)
                    .setStyle(Notification.BigTextStyle().bigText(message))
                    .setContentText(message)
                    .build()
            } else {
                notification = Notification.Builder(context)
                    .setContentIntent(pIntent)
                    .setSmallIcon(R.drawable.baseline_check_circle_outline_white_48)
                    .setAutoCancel(true).setPriority(Notification.PRIORITY_MAX)
                    .setContentTitle(title)
                    .setStyle(Notification.BigTextStyle().bigText(message))
                    .setContentText(message)
                    .build()
            }
            return notification
        }
    }
}
