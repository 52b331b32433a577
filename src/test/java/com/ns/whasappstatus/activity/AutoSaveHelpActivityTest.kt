/*
 * Checks where the auto-save help screen's turn-on button leads. Normally it opens the battery
 * optimisation settings. When Build.BRAND is set to the brand the test uses and the vendor's
 * security center package is installed, it opens that vendor's auto-start screen instead.
 */
package com.ns.whasappstatus.activity

import android.content.pm.PackageInfo
import android.os.Build
import android.provider.Settings
import android.view.View
import com.whazappstatus.whasappstatus.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers

@RunWith(RobolectricTestRunner::class)
class AutoSaveHelpActivityTest {
    private fun turnOn(): android.content.Intent {
        val activity = Robolectric.buildActivity(AutoSaveHelpActivity::class.java).setup().get()
        activity.findViewById<View>(R.id.btnTurnOn).performClick()
        // Returns the intent that the tap started. Because the declared return type is non-null, a
        // tap that starts nothing throws here.
        return shadowOf(activity).nextStartedActivity
    }

    @Test
    fun withoutAVendorScreenTheBatterySettingsOpen() {
        assertEquals(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS, turnOn().action)
    }

    @Test
    fun onXiaomiTheMiuiAutoStartScreenOpens() {
        val brand = Build.BRAND
        // Build.BRAND is a static final field, so it is changed by reflection and restored in
        // finally, keeping the real brand for later tests in the same process.
        ReflectionHelpers.setStaticField(Build::class.java, "BRAND", "Xiaomi")
        try {
            val miui = PackageInfo().apply { packageName = "com.miui.securitycenter" }
            // Installing the package lets the screen find the vendor's security center, which the
            // auto-start branch needs.
            shadowOf(RuntimeEnvironment.getApplication().packageManager).installPackage(miui)
            assertEquals("com.miui.permcenter.autostart.AutoStartManagementActivity", turnOn().component!!.className)
        } finally {
            ReflectionHelpers.setStaticField(Build::class.java, "BRAND", brand)
        }
    }
}
