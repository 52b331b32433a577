/*
 * Checks which pushes the messaging service turns into notifications. Each test builds a
 * RemoteMessage by hand, calls onMessageReceived directly under Robolectric, and reads back the
 * titles held by the shadow NotificationManager. The os, app_version and type fields, together
 * with the process importance for type 1, decide whether a push is posted. A posted notification
 * opens SplashActivity and carries the payload.
 */
package com.ns.whasappstatus.fcm

import android.app.ActivityManager
import android.app.NotificationManager
import android.os.Bundle
import com.google.firebase.messaging.RemoteMessage
import com.ns.whasappstatus.activity.SplashActivity
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MyFireBaseMessagingServiceTest {
    private val app = RuntimeEnvironment.getApplication()
    private val service = Robolectric.buildService(MyFireBaseMessagingService::class.java).create().get()

    /**
     * Builds the RemoteMessage from a Bundle of data keys, with message and country_code fixed so
     * only title, os, version and type vary between pushes; type defaults to 2.
     */
    private fun push(title: String, os: String, version: String, type: String = "2") = service.onMessageReceived(RemoteMessage(Bundle().apply {
        putString("title", title); putString("message", "m"); putString("type_name", type)
        putString("os", os); putString("app_version", version); putString("country_code", "all")
    }))

    /**
     * android.title is the notification extra that holds the title; mapping to it lets the
     * assertions compare plain strings in posting order.
     */
    private fun titles() = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications
        .map { it.extras.getString("android.title") }

    @Test
    fun aPushForThisOsAndVersionIsPostedOthersAreDropped() {
        push("for us", "android", "5.2")
        push("for ios", "ios", "5.2")
        push("for another version", "Android", "9.9")
        // Only the first push survives, because ios is another os and version 9.9 is not accepted
        // while 5.2 is.
        assertEquals(listOf("for us"), titles())
        // The content intent must be a PendingIntent for SplashActivity that carries the
        // serialized payload under PUSH_NOTIFICATION_PAYLOAD.
        val tap = shadowOf(shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications[0].contentIntent).savedIntent
        assertEquals(SplashActivity::class.java.name, tap.component!!.className)
        assertNotNull(tap.getSerializableExtra("PUSH_NOTIFICATION_PAYLOAD"))
    }

    @Test
    fun aTypeOnePushIsPostedOnlyWhileTheAppIsInTheBackground() {
        // Replaces the shadow ActivityManager's process list with a single entry for this package
        // and pid, so the service's foreground check sees the given importance.
        fun process(importance: Int) = shadowOf(app.getSystemService(ActivityManager::class.java)).setProcesses(listOf(
            ActivityManager.RunningAppProcessInfo(app.packageName, android.os.Process.myPid(), arrayOf(app.packageName)).also { it.importance = importance }))
        process(ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND)
        push("in front", "android", "all", "1")
        process(ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED)
        push("behind", "android", "all", "1")
        // The push made at foreground importance posts nothing, and the one made at cached
        // importance is posted.
        assertEquals(listOf("behind"), titles())
    }
}
