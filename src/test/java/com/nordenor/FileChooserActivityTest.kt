package com.nordenor

import android.os.Environment
import android.os.Looper
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.ns.whasappstatus.activity.MainActivity
import com.ns.whasappstatus.utils.CommonUtils
import com.ns.whasappstatus.utils.PreferenceHelper
import com.whazappstatus.whasappstatus.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File

@RunWith(RobolectricTestRunner::class)
class FileChooserActivityTest {
    private val root = Environment.getExternalStorageDirectory()

    private fun clickRow(list: CustomRecyclerView, name: String) {
        list.measure(0, 0)
        list.layout(0, 0, 1000, 4000)
        val row = (0 until list.childCount).map { list.getChildAt(it) as TextView }.first { it.text == name }
        row.performClick()
    }

    @Test
    fun choosingAFolderMovesTheSavedMediaThere() {
        val old = File(root, "Old").apply { mkdirs() }
        File(root, "New").mkdirs()
        val saved = File(old, "ExampleStudio/WhatsApp/a.jpg").apply { parentFile!!.mkdirs(); writeText("jpg") }
        PreferenceHelper.writeString("current_storage_path", old.absolutePath)

        val activity = Robolectric.buildActivity(FileChooserActivity::class.java).setup().get()
        val list = activity.findViewById<CustomRecyclerView>(R.id.crvFileList)
        assertEquals(old.absolutePath, activity.findViewById<TextView>(R.id.tvFullPath).text.toString())
        clickRow(list, "..")
        clickRow(list, "New")
        assertEquals(File(root, "New").absolutePath, list.selected.absolutePath)
        activity.findViewById<Button>(R.id.btnOk).performClick()
        for (i in 0 until 100) {
            shadowOf(Looper.getMainLooper()).idle()
            if (ShadowDialog.getLatestDialog() is AlertDialog) break
            Thread.sleep(50)
        }
        assertFalse(saved.exists())
        assertEquals(File(root, "New").absolutePath, PreferenceHelper.readString("current_storage_path", ""))
        // the saved tab of WhatsApp reads its folder under the new path
        assertEquals("jpg", File(CommonUtils.getDownloadFolderPath(activity, R.id.nav_wa_statuses), "a.jpg").readText())
        assertEquals(old.absolutePath, PreferenceHelper.readString("last_storage_path", ""))
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(MainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun choosingTheFolderInUseMovesNothing() {
        val current = File(root, "Cur/ExampleStudio/WhatsApp").apply { mkdirs() }.parentFile!!.parentFile!!
        PreferenceHelper.writeString("current_storage_path", current.absolutePath)
        val activity = Robolectric.buildActivity(FileChooserActivity::class.java).setup().get()
        activity.findViewById<Button>(R.id.btnOk).performClick()
        assertTrue(activity.isFinishing)
        assertNull(ShadowDialog.getLatestDialog())
        assertTrue(current.resolve("ExampleStudio/WhatsApp").isDirectory)
    }
}
