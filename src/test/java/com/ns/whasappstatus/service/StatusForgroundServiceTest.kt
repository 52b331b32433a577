/*
 * Robolectric tests that run StatusForgroundService in its auto-save and notify modes and check
 * its behaviour. Each mode is chosen only by the action extra of a start intent. The tests drop
 * files into the watched .Statuses folder under external storage, then check what gets copied and
 * which notification titles or toasts appear. Every run ends with a "stop" start. A last test
 * checks that BootCompleteReceiver starts the service only once the auto_save preference is on.
 */
package com.ns.whasappstatus.service

import android.Manifest
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Environment
import androidx.preference.PreferenceManager
import com.ns.whasappstatus.utils.BootCompleteReceiver
import com.ns.whasappstatus.utils.PreferenceHelper
import com.whazappstatus.whasappstatus.R
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.nio.file.Files

@RunWith(RobolectricTestRunner::class)
class StatusForgroundServiceTest {
    private val app = RuntimeEnvironment.getApplication()
    private val root = Environment.getExternalStorageDirectory()

    /**
     * Builds a fresh service for each call and runs onCreate, then onStartCommand with flags 0 and
     * startId 1. Title and message are fixed, so only the action differs between calls.
     */
    private fun start(action: String) = Robolectric.buildService(StatusForgroundService::class.java,
        Intent(app, StatusForgroundService::class.java).putExtra("action", action).putExtra("title", "t").putExtra("message", "m"))
        .create().startCommand(0, 1)

    /** Moves a new file into the folder as WhatsApp does, then waits until the condition holds. */
    private fun drop(dir: File, name: String, until: () -> Boolean) {
        // The file is written outside the watched folder and then moved in, so it appears there
        // already complete with its 6 bytes.
        val tmp = File(root, name).apply { writeText("status") }
        Files.move(tmp.toPath(), File(dir, name).toPath())
        // Polls up to 200 times at 25 ms, which is about 5 seconds. On timeout it returns silently
        // and leaves the failure to the assertions that follow.
        for (i in 0 until 200) if (until()) return else Thread.sleep(25)
    }

    /**
     * "android.title" is the key of Notification.EXTRA_TITLE. Every notification the shadow
     * manager has recorded is read, not only the latest.
     */
    private fun titles() = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        .allNotifications.map { it.extras.getString("android.title") }

    @Test
    fun autoSaveCopiesANewStatusAndNotifyAnnouncesIt() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // The copy is expected under this root, in Download/ExampleStudio/WhatsApp.
        PreferenceHelper.writeString("current_storage_path", File(root, "Download").absolutePath)
        val statuses = File(root, "WhatsApp/Media/.Statuses").apply { mkdirs() }
        val saved = File(root, "Download/ExampleStudio/WhatsApp")

        start(app.getString(R.string.pref_key_auto_save))
        // Waiting for exactly 6 bytes, the length of "status", keeps a partly written copy from
        // passing.
        drop(statuses, "a.jpg") { File(saved, "a.jpg").length() == 6L }
        assertEquals("status", File(saved, "a.jpg").readText())
        assertTrue(titles().contains(app.getString(R.string.status_saved_successfully)))

        // Switching modes takes a stop and a new start. Because a.jpg is already saved, only b.jpg
        // can show the difference: in notify mode it is announced but not copied.
        start("stop")
        start(app.getString(R.string.pref_key_notification))
        drop(statuses, "b.jpg") { titles().contains(app.getString(R.string.new_status_available)) }
        assertTrue(titles().contains(app.getString(R.string.new_status_available)))
        assertFalse(File(saved, "b.jpg").exists())
        start("stop")
    }

    @Test
    fun anEventWithoutStorageAccessIsDroppedAndTheWatcherGoesOn() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        PreferenceHelper.writeString("current_storage_path", File(root, "Download").absolutePath)
        val statuses = File(root, "WhatsApp/Media/.Statuses").apply { mkdirs() }
        val saved = File(root, "Download/ExampleStudio/WhatsApp")
        start(app.getString(R.string.pref_key_auto_save))
        try {
            // Access is withdrawn only after the service has started, so the denial hits the
            // handling of the event and not startup.
            shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            // Idling the main looper on each poll lets a toast posted there be shown before the
            // check.
            drop(statuses, "a.jpg") { ShadowLooper.idleMainLooper(); ShadowToast.getTextOfLatestToast() != null }
            assertEquals(app.getString(R.string.read_storage_to_save), ShadowToast.getTextOfLatestToast())
            shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            drop(statuses, "b.jpg") { File(saved, "b.jpg").length() == 6L }
            assertEquals("status", File(saved, "b.jpg").readText())
            // a.jpg arrived while access was denied and is never saved later, even though the
            // watcher went on to save b.jpg.
            assertFalse(File(saved, "a.jpg").exists())
        } finally {
            start("stop")
        }
    }

    @Test
    fun onBootTheServiceRestartsInTheModeSwitchedOn() {
        val receiver = BootCompleteReceiver()
        receiver.onReceive(app, Intent(Intent.ACTION_BOOT_COMPLETED))
        assertEquals(null, shadowOf(app).nextStartedService)
        // commit writes synchronously, so the second onReceive already sees auto_save set.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("auto_save", true).commit()
        receiver.onReceive(app, Intent(Intent.ACTION_BOOT_COMPLETED))
        assertEquals("auto_save", shadowOf(app).nextStartedService.getStringExtra("action"))
    }
}
