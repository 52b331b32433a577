/*
 * Lets the user switch a daily reminder on or off and choose its time, and saves both to
 * preferences only when the save menu item is tapped. The time is always held as an hour:minute
 * string in selectedTime. It is shown as is on 24-hour devices and converted to a 12-hour form
 * otherwise. Saving schedules or cancels DailyReminderWorker. Leaving with unsaved changes asks
 * for confirmation. When the screen is opened from a notification, it cancels that notification,
 * and the "notification_clicked" action sends the user on to SplashActivity instead.
 */
package com.ns.whasappstatus.activity

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Html
import android.text.format.DateFormat
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.View.OnClickListener
import android.widget.CompoundButton.OnCheckedChangeListener
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SwitchCompat
import androidx.appcompat.widget.Toolbar
import app.analytics.AnalyticsEvents
import com.google.android.material.timepicker.MaterialTimePicker
import com.google.android.material.timepicker.TimeFormat
import com.ns.whasappstatus.reminder.DailyReminderWorker
import com.ns.whasappstatus.utils.Logger
import com.ns.whasappstatus.utils.CommonUtils
import com.ns.whasappstatus.utils.PreferenceHelper
import com.whazappstatus.whasappstatus.R
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import java.text.SimpleDateFormat
import java.util.Locale

class ReminderActivity : AppCompatActivity() {
    private var toolbar: Toolbar? = null
    private var reminderSwitch: SwitchCompat? = null
    private var timeLayout: LinearLayout? = null
    private var timeText: TextView? = null
    /**
     * Switch state as loaded from preferences; onBackPressed compares the live switch against it
     * to detect unsaved changes.
     */
    private var shouldRemind = false

    private val TAG = "ReminderActivity"
    /**
     * savedTime keeps the loaded value, while selectedTime is changed by the picker; neither is
     * persisted until save.
     */
    private var savedTime = ""
    private var selectedTime = ""
    override fun onBackPressed() {
        // Unsaved when the time string or the switch differs from what was loaded. For example,
        // loaded "20:00" and picked 21:30 gives "21:30", which differs, so the dialog appears.
        if (!savedTime.equals(selectedTime, ignoreCase = true) || shouldRemind != reminderSwitch!!.isChecked) {
            val builder = MaterialAlertDialogBuilder(this)
            builder.setTitle(getString(R.string.daily_reminder_4))
            builder.setMessage(getString(R.string.daily_reminder_5))
            // "Yes" finishes without writing preferences, which discards the edits; "No" only
            // dismisses the dialog.
            builder.setPositiveButton(getString(R.string.yes)
            ) { dialogInterface, i -> finish() }
            builder.setNegativeButton(getString(R.string.no)
            ) { dialogInterface, i -> }
            builder.create().show()
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme is applied before super.onCreate so the layout inflates with it.
        setTheme(CommonUtils.getSelectedThemeStyle(this)) //Applying Theme

        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_reminder)
        toolbar = findViewById(R.id.toolbar)
        setTitle(getString(R.string.daily_reminder))
        setSupportActionBar(toolbar)
        val ab = supportActionBar!!
        ab.setDisplayHomeAsUpEnabled(true)
        shouldRemind = PreferenceHelper.readBoolean("should_remind", true)
        // Defaults to "20:00" when nothing was saved; savedTime copies it for the later
        // comparison.
        selectedTime = PreferenceHelper.readString("remind_at", "20:00")
        savedTime = selectedTime
        val notificationId = intent.getIntExtra("notification_id", 0)
        val navigationId = intent.getIntExtra("navigation_id", 0)
        val action = intent.getStringExtra("action")
        val manager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Cancels the notification whose id came in the extras (0 when absent).
        manager.cancel(notificationId) // cancel this notification

        Logger.log(TAG, "===========action=======$action")
        reminderSwitch = findViewById(R.id.scDailyReminder)
        reminderSwitch?.setChecked(shouldRemind)
        timeLayout = findViewById(R.id.llTimePicker)
        timeText = findViewById(R.id.tvTime)
        if (reminderSwitch!!.isChecked()) {
            if (DateFormat.is24HourFormat(this)) {
                timeText?.setText(selectedTime)
            } else {
                // Converts for 12-hour display: "20:00" parsed with HH:mm and formatted with hh:mm
                // a gives "08:00 PM", with the AM/PM marker taken from the default locale.
                val sdf = SimpleDateFormat("HH:mm", Locale.getDefault())
                val toDateOut = SimpleDateFormat("hh:mm a", Locale.getDefault())
                val date = sdf.parse(selectedTime)
                val convertedTime = toDateOut.format(date)
                timeText?.setText(convertedTime)
            }
        } else {
            timeText?.setText("")
        }
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            reminderSwitch?.setText(Html.fromHtml(getString(R.string.daily_reminder_1), Html.FROM_HTML_MODE_LEGACY))
        } else {
            reminderSwitch?.setText(Html.fromHtml(getString(R.string.daily_reminder_1)))
        }
        // Mirrors the startup display logic on each toggle; switching off only clears the text and
        // leaves selectedTime as it was.
        reminderSwitch?.setOnCheckedChangeListener(OnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                if (DateFormat.is24HourFormat(this)) {
                    timeText?.setText(selectedTime)
                } else {
                    val sdf = SimpleDateFormat("HH:mm", Locale.getDefault())
                    val toDateOut = SimpleDateFormat("hh:mm a", Locale.getDefault())
                    val date = sdf.parse(selectedTime)
                    val convertedTime = toDateOut.format(date)
                    timeText?.setText(convertedTime)
                }
            } else {
                timeText?.setText("")
            }
        })
        timeLayout?.setOnClickListener(object : OnClickListener {
            override fun onClick(view: View) {
                // The picker opens only while the switch is on; taps on the row are ignored
                // otherwise.
                if (reminderSwitch!!.isChecked()) {
                    val is24hr = DateFormat.is24HourFormat(this@ReminderActivity)
                    // Expects selectedTime as "hour:minute"; both parts become the picker's
                    // starting hour and minute.
                    val split = selectedTime
                            .split(":").toTypedArray()
                    val picker = MaterialTimePicker.Builder()
                        .setTimeFormat(if (is24hr) TimeFormat.CLOCK_24H else TimeFormat.CLOCK_12H)
                        .setHour(split[0].toInt())
                        .setMinute(split[1].toInt())
                        .setTitleText(getString(R.string.daily_reminder_2))
                        .build()
                    picker.show(supportFragmentManager, "TimePicker")
                    picker.addOnPositiveButtonClickListener {
                        // Built from the picker's 0–23 hour and its minute, e.g. 21 and 30 give
                        // "21:30", then shown the same way as at startup.
                        selectedTime = picker.hour.toString() + ":" + picker.minute

                        if (DateFormat.is24HourFormat(this@ReminderActivity)) {
                            timeText?.setText(selectedTime)
                        } else {
                            val sdf = SimpleDateFormat("HH:mm", Locale.getDefault())
                            val toDateOut = SimpleDateFormat("hh:mm a", Locale.getDefault())
                            val date = sdf.parse(selectedTime)
                            val convertedTime = toDateOut.format(date)
                            timeText?.setText(convertedTime)
                        }
                    }
                }
            }
        })
        // Kotlin's nullable equals returns false for a missing action, so plain launches take the
        // "configured" branch.
        if (action.equals("notification_clicked", ignoreCase = true)) {
            // Starts the app's launcher entry as a new task, logs the click and closes this
            // screen.
            val launcherIntent = Intent(applicationContext, SplashActivity::class.java)
            launcherIntent.action = Intent.ACTION_MAIN
            launcherIntent.addCategory(Intent.CATEGORY_LAUNCHER)
            launcherIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(launcherIntent)
            AnalyticsEvents.INSTANCE.logDailyReminderClicked(this)
            finish()
        } else {
            AnalyticsEvents.INSTANCE.logDailyReminderConfigured(this)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.reminder_menu, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
        } else if (item.itemId == R.id.action_save) {
            // Writes the switch state and time first, so the worker that is scheduled next can
            // read the new values.
            PreferenceHelper.writeBoolean("should_remind", reminderSwitch!!.isChecked)
            PreferenceHelper.writeString("remind_at", selectedTime)
            if (reminderSwitch!!.isChecked()) {
                AnalyticsEvents.INSTANCE.logDailyReminderTurnedOn(this)
                DailyReminderWorker.scheduleDailyReminder(this)
            } else {
                AnalyticsEvents.INSTANCE.logDailyReminderTurnedOff(this)
                DailyReminderWorker.cancelDailyReminder(this)
            }
            Toast.makeText(this, getString(R.string.daily_reminder_3), Toast.LENGTH_LONG).show()
            finish()
        }
        // Reached for every item, including after finish().
        return super.onOptionsItemSelected(item)
    }
}
