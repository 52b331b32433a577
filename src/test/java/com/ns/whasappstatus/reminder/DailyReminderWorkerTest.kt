/*
 * Tests the daily reminder path. Saving a time in ReminderActivity must enqueue unique periodic
 * work whose first run falls at that time, on a job service bound only by the system. Running
 * DailyReminderWorker must either post a notification that opens ReminderActivity or, with
 * reminders turned off, cancel the schedule. Before each test a fresh WorkManagerImpl delegate is
 * installed with direct executors. After each test its database is closed and the delegate
 * cleared, so no work carries over between tests.
 */
package com.ns.whasappstatus.reminder

import android.Manifest
import android.app.NotificationManager
import android.app.job.JobScheduler
import android.os.Looper
import android.view.View
import androidx.work.Configuration
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor
import com.google.android.material.timepicker.MaterialTimePicker
import com.ns.whasappstatus.activity.ReminderActivity
import com.ns.whasappstatus.utils.PreferenceHelper
import com.whazappstatus.whasappstatus.R
import org.junit.After
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSettings
import java.util.Calendar
import java.util.concurrent.Executor

/** WorkManager runs here on an in-memory database with direct executors (work-testing 2.8.1 is not on Maven Central). */
@RunWith(RobolectricTestRunner::class)
class DailyReminderWorkerTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * A getter, so each use fetches the WorkManager delegate installed for the current test rather
     * than one captured at construction.
     */
    private val work get() = WorkManager.getInstance(app)

    @Before
    fun freshWorkManager() {
        // Each task runs on the calling thread, so enqueueing and the worker itself finish before
        // the call returns.
        val direct = Executor { it.run() }
        val config = Configuration.Builder().setExecutor(direct).setTaskExecutor(direct).build()
        WorkManagerImpl.setDelegate(WorkManagerImpl(app, config, WorkManagerTaskExecutor(direct), true))
    }

    @After
    fun reset() {
        WorkManagerImpl.getInstance(app).workDatabase.close()
        WorkManagerImpl.setDelegate(null)
    }

    private fun runWorker(): List<android.app.Notification> {
        // With direct executors, the enqueue result is ready only after the worker has run; idling
        // the main looper then runs anything it posted before the notifications are read.
        work.enqueue(OneTimeWorkRequest.from(DailyReminderWorker::class.java)).result.get()
        shadowOf(Looper.getMainLooper()).idle()
        return shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications
    }

    @Test
    fun aSavedReminderTimeSchedulesTheFirstReminderAtThatTime() {
        // Three hours from now with seconds zeroed, for example 14:05:37 becomes 17:05:00, because
        // the picker sets only hour and minute.
        val at = Calendar.getInstance().apply { add(Calendar.HOUR_OF_DAY, 3); set(Calendar.SECOND, 0) }
        ShadowSettings.set24HourTimeFormat(true)
        val activity = Robolectric.buildActivity(ReminderActivity::class.java).setup().get()
        activity.findViewById<View>(R.id.llTimePicker).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val picker = activity.supportFragmentManager.findFragmentByTag("TimePicker") as MaterialTimePicker
        picker.setHour(at.get(Calendar.HOUR_OF_DAY))
        picker.setMinute(at.get(Calendar.MINUTE))
        picker.requireView().findViewById<View>(R.id.material_timepicker_ok_button).performClick()
        // Read just before saving, so at minus now is the delay the save should compute.
        val now = System.currentTimeMillis()
        shadowOf(activity).clickMenuItem(R.id.action_save)

        // The time is stored unpadded as hour:minute, so 09:05 is saved as 9:5.
        assertEquals("${at.get(Calendar.HOUR_OF_DAY)}:${at.get(Calendar.MINUTE)}", PreferenceHelper.readString("remind_at", ""))
        assertTrue(PreferenceHelper.readBoolean("should_remind", false))
        assertTrue(activity.isFinishing)
        val info = work.getWorkInfosForUniqueWork("ReminderToWatchStatus").get().single()
        assertEquals(WorkInfo.State.ENQUEUED, info.state)
        val spec = WorkManagerImpl.getInstance(app).workDatabase.workSpecDao().getWorkSpec(info.id.toString())!!
        // the first run comes initialDelay + interval - flex after enqueueing
        val firstRunIn = spec.initialDelay + spec.intervalDuration - spec.flexDuration
        // The 60-second tolerance covers the zeroed seconds and the time spent saving; for
        // 14:05:37, at minus now is 10,800,000 minus 37,000, or 10,763,000 ms.
        assertEquals((at.timeInMillis - now).toDouble(), firstRunIn.toDouble(), 60_000.0)
        // the system runs it through WorkManager's job service, which must be in the manifest, bound by the system only
        val job = app.getSystemService(JobScheduler::class.java).allPendingJobs.single()
        assertEquals(Manifest.permission.BIND_JOB_SERVICE, app.packageManager.getServiceInfo(job.service, 0).permission)
    }

    @Test
    fun theWorkerPostsAReminderThatOpensTheReminderScreen() {
        val notification = runWorker().single()
        // Any stored reminder title, or the default reminder's title, is accepted.
        assertTrue(NotificationVo.loadReminders(app).map { (it as NotificationVo).title }.plus(NotificationVo.createDefault().title)
            .contains(notification.extras.getString("android.title")))
        val tap = shadowOf(notification.contentIntent).savedIntent
        assertEquals(ReminderActivity::class.java.name, tap.component!!.className)
        // The tap intent must name ReminderActivity and carry the action extra
        // notification_clicked.
        assertEquals("notification_clicked", tap.getStringExtra("action"))
    }

    @Test
    fun withRemindersOffTheWorkerPostsNothingAndCancelsTheSchedule() {
        // Scheduling first gives the worker unique work to cancel; with should_remind false it
        // posts nothing and that single entry ends CANCELLED.
        DailyReminderWorker.scheduleDailyReminder(app)
        PreferenceHelper.writeBoolean("should_remind", false)
        assertTrue(runWorker().isEmpty())
        assertEquals(WorkInfo.State.CANCELLED, work.getWorkInfosForUniqueWork("ReminderToWatchStatus").get().single().state)
    }
}
