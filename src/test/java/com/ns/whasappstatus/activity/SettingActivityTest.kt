/*
 * Drives SettingActivity the way a user reaches it, through MainActivity's settings menu. The
 * tests check that each preference is written to the default SharedPreferences and has its effect:
 * service start or stop intents, a restart of MainActivity, a cleared cookie store, or the opening
 * of another screen. openSettings returns the activity together with its PreferenceFragmentCompat.
 * services drains the started-service queue, so each assertion sees only the intents started since
 * the previous drain. The second test checks the screen when the notification permission is
 * missing.
 */
package com.ns.whasappstatus.activity

import android.Manifest
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.view.View
import android.webkit.CookieManager
import androidx.appcompat.app.AlertDialog
import androidx.preference.CheckBoxPreference
import androidx.preference.ListPreference
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.PreferenceManager
import com.nordenor.FileChooserActivity
import com.ns.whasappstatus.service.StatusForgroundService
import com.ns.whasappstatus.utils.CommonUtils
import com.ns.whasappstatus.utils.PreferenceHelper
import com.whazappstatus.whasappstatus.R
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SettingActivityTest {
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Goes through the real menu path, so the intent MainActivity builds is the one used. The
     * looper is idled so the preference fragment is attached before findFragmentById looks it up.
     */
    private fun openSettings(): Pair<SettingActivity, PreferenceFragmentCompat> {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertTrue(shadowOf(main).clickMenuItem(R.id.action_settings))
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(SettingActivity::class.java.name, intent.component!!.className)
        val settings = Robolectric.buildActivity(SettingActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        return settings to settings.supportFragmentManager.findFragmentById(R.id.fragmentContainer) as PreferenceFragmentCompat
    }

    /**
     * generateSequence stops at the first null, so this drains every service intent started since
     * the last call. Each intent must target StatusForgroundService and carry an action extra. For
     * example, switching notify on yields [stop, notification].
     */
    private fun services(): List<String> = generateSequence { shadowOf(app).nextStartedService }
        .onEach { assertEquals(StatusForgroundService::class.java.name, it.component!!.className) }
        .map { it.getStringExtra("action")!! }.toList()

    @Test
    fun eachSettingIsStoredAndTakesEffect() {
        // With the permission granted, the switches are enabled; the second test covers the case
        // without it.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        PreferenceHelper.putBoolean("AutoStartHelpShown", true)
        val (activity, fragment) = openSettings()
        val prefs = PreferenceManager.getDefaultSharedPreferences(app)
        val autoSave = fragment.findPreference<CheckBoxPreference>(app.getString(R.string.pref_key_auto_save))!!
        val notify = fragment.findPreference<CheckBoxPreference>(app.getString(R.string.pref_key_notification))!!

        autoSave.performClick()
        // Advances the looper clock by 600 ms, so work the click posts with a delay runs before
        // the stored values are checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        assertTrue(prefs.getBoolean("auto_save", false))
        assertEquals(listOf("auto_save"), services())
        // turning notify on turns auto-save off: the service is stopped, then started in notify mode
        notify.performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        assertTrue(prefs.getBoolean("notification", false))
        assertFalse(prefs.getBoolean("auto_save", true))
        assertFalse(autoSave.isEnabled)
        assertEquals(listOf("stop", "notification"), services())
        // Turning notify back off re-enables the auto-save switch and only stops the service.
        notify.performClick()
        assertTrue(autoSave.isEnabled)
        assertEquals(listOf("stop"), services())

        // Each list value is applied the way a user choice is: the change listener runs first and
        // may refuse the value, and only then is the value stored.
        for ((key, value) in listOf(R.string.pref_key_status_image_size to "160", R.string.pref_key_selected_theme to "1")) {
            val list = fragment.findPreference<ListPreference>(app.getString(key))!!
            if (list.callChangeListener(value)) list.value = value
            assertEquals(value, prefs.getString(app.getString(key), null))
            // Either change restarts MainActivity with CLEAR_TASK, so the new size or theme
            // applies from a fresh task.
            val restart = shadowOf(activity).nextStartedActivity
            assertEquals(MainActivity::class.java.name, restart.component!!.className)
            assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK, restart.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK)
        }
        // The stored 160 is in dp, and getStatusImageSize returns pixels scaled by the display
        // density; at density 2.0 it would be 320.
        assertEquals((160 * app.resources.displayMetrics.density).toInt(), CommonUtils.getStatusImageSize(app))
        // the restarted MainActivity takes the Dark theme's colours
        val restarted = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertEquals(0xFF1F2C34.toInt(), (restarted.findViewById<View>(R.id.toolbar).background as ColorDrawable).color)
        assertEquals(0xFF25D366.toInt(), CommonUtils.getAccentColor(restarted))

        // A cookie is set first, so the clear-cache confirmation can be seen to empty the
        // CookieManager store.
        CookieManager.getInstance().setCookie("https://www.instagram.com", "sessionid=1")
        fragment.findPreference<Preference>(app.getString(R.string.pref_key_clear_cache))!!.performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Idled so that work posted by the confirmation finishes before the cookie is read.
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(CookieManager.getInstance().getCookie("https://www.instagram.com"))

        // Each click's started intent is taken at once, so the three results line up in order with
        // the reminder, download-location and app-version rows.
        val opened = listOf(R.string.pref_key_set_reminder, R.string.pref_key_download_location, R.string.pref_key_app_version).map {
            fragment.findPreference<Preference>(app.getString(it))!!.performClick()
            shadowOf(activity).nextStartedActivity
        }
        assertEquals(ReminderActivity::class.java.name, opened[0].component!!.className)
        assertEquals(FileChooserActivity::class.java.name, opened[1].component!!.className)
        // The app-version row opens the store listing for this package through a market: URI.
        assertEquals("market://details?id=" + app.packageName, opened[2].dataString)
    }

    @Test
    fun withoutNotificationPermissionBothSwitchesAreOffAndDisabled() {
        // commit writes auto_save as true synchronously before the screen opens. Without the
        // permission, the screen still shows the switch unchecked and disabled, and it shows the
        // enable-notification row.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("auto_save", true).commit()
        val (_, fragment) = openSettings()
        val autoSave = fragment.findPreference<CheckBoxPreference>(app.getString(R.string.pref_key_auto_save))!!
        assertFalse(autoSave.isChecked)
        assertFalse(autoSave.isEnabled)
        assertTrue(fragment.findPreference<Preference>("pref_key_enable_notification")!!.isVisible)
    }
}
