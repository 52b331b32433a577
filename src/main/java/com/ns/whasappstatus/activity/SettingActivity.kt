/*
 * Builds the app's settings screen. The activity applies the saved theme, sets up the toolbar,
 * puts a preference fragment into its container and may show a one-time auto-start help dialog.
 * The nested fragment loads the preference XML and wires click and change listeners. Turning
 * notifications on unchecks and disables auto-save, and both are disabled while notification
 * permission is missing. Checkbox changes are forwarded to StatusForgroundService as an Intent
 * with action, title and message extras, some after short delays. Theme and image-size changes
 * relaunch MainActivity in a fresh task, and the clear-cache entry asks the activity to confirm
 * wiping WebView data.
 */
package com.ns.whasappstatus.activity

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.media.RingtoneManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.preference.RingtonePreference
import android.text.Html
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.webkit.WebStorage
import android.webkit.WebView
import android.widget.CheckBox
import androidx.appcompat.widget.Toolbar
import androidx.preference.CheckBoxPreference
import androidx.preference.EditTextPreference
import androidx.preference.ListPreference
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import com.nordenor.FileChooserActivity
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.ns.whasappstatus.service.StatusForgroundService
import com.ns.whasappstatus.utils.CommonUtils
import com.ns.whasappstatus.utils.CookieUtils
import com.ns.whasappstatus.utils.Logger
import com.ns.whasappstatus.utils.PreferenceHelper
import com.whazappstatus.whasappstatus.R

class SettingActivity : BaseStatusActivity() {
    private var toolbar: Toolbar? = null
    /**
     * Set true in onResume and false in onPause; in this class it is only written to the log.
     */
    private var resumed = false

    override fun onCreate(savedInstanceState: Bundle?) {
        // setTheme must run before super.onCreate and setContentView so that the inflated views
        // use the selected theme.
        setTheme(CommonUtils.getSelectedThemeStyle(this))
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_setting)

        toolbar = findViewById<Toolbar>(R.id.toolbar)
        setTitle(getString(R.string.settings))
        setSupportActionBar(toolbar)
        // Relies on setSupportActionBar having installed the toolbar; the !! throws if the layout
        // gives no toolbar.
        getSupportActionBar()!!.setDisplayHomeAsUpEnabled(true)


        // replace removes any fragment already in the container, including one restored after
        // recreation, so only one settings fragment is shown.
        getSupportFragmentManager().beginTransaction().replace(
            R.id.fragmentContainer,
            SettingsFragment()
        ).commit()
        // Runs on every creation until the user opts out in the dialog.
        showAutoStartHelp()
    }

    class SettingsFragment : PreferenceFragmentCompat() {
        private var notificationPref: Preference? = null
        private var enableNotificationPref: Preference? = null
        private var clearCachePref: Preference? = null
        private var reminderPref: Preference? = null
        private var downloadLocationPref: Preference? = null
        private var downloadLocationApi11Pref: Preference? = null
        private var autoSavePref: Preference? = null

        /**
         * Shared handler attached through bindChangeListener; here it is bound only to the
         * notification and auto-save preferences. Checkbox values arrive as Boolean, so toString
         * gives "true" or "false". Returning true at the end lets the new value be stored.
         */
        private val changeListener =
            Preference.OnPreferenceChangeListener { preference, value ->
                val stringValue = value.toString()
                if (preference is ListPreference) {
                    val index = preference.findIndexOfValue(stringValue)
                    // An unknown value gives index -1, which clears the summary instead of
                    // indexing out of range.
                    preference.setSummary(if (index >= 0) preference.entries[index] else null)
                } else if ((preference as Any) is RingtonePreference) {
                    // An empty value or an unresolved ringtone leaves the summary unchanged.
                    if (!TextUtils.isEmpty(stringValue)) {
                        val ringtone = RingtoneManager.getRingtone(
                            preference.getContext(), Uri.parse(stringValue)
                        )
                        if (ringtone != null) {
                            val name =
                                ringtone.getTitle(preference.getContext())
                            preference.setSummary(name)
                        }
                    }
                } else if (preference is EditTextPreference) {
                    // Only this key mirrors its text into the summary; other text preferences are
                    // ignored.
                    if (preference.getKey().equals("key_gallery_name")) {
                        preference.setSummary(stringValue)
                    }
                } else {
                    if (preference.getKey()
                            .equals(getString(R.string.pref_key_notification))
                    ) {
                        val pref = findPreference<Preference>(getString(R.string.pref_key_auto_save))

                        // Notifications and auto-save are exclusive. Turning notifications on
                        // unchecks and disables auto-save. setChecked called from code does not
                        // run change listeners, so the stop request for auto-save must be sent
                        // explicitly below.
                        if (stringValue == "true") {
                            val autoSave = pref as CheckBoxPreference
                            val wasChecked = autoSave.isChecked()
                            autoSave.setChecked(false)
                            autoSave.setEnabled(false)
                            autoSave.setSummary(getString(R.string.pref_summary_auto_save2))
                            // The stop is posted at 200 ms and the notification start at 400 ms,
                            // so the service receives the stop first. If auto-save was off, only
                            // the start is sent.
                            if (wasChecked) {
                                Handler().postDelayed(Runnable {
                                    sendServiceAction(
                                        "stop",
                                        getString(R.string.pref_title_auto_save),
                                        getString(R.string.status_auto_save_whatsapp)
                                    )
                                }, 200)
                            }
                            Handler().postDelayed(
                                {
                                    sendServiceAction(
                                        getString(R.string.pref_key_notification),
                                        getString(R.string.notify),
                                        getString(R.string.notify_new_status)
                                    )
                                },
                                400
                            ) // Time to wait in
                            // milliseconds
                        } else {
                            // pref can be null if the key is missing from the XML. Auto-save is
                            // enabled again but stays unchecked, so the user must tick it again.
                            if (pref != null) {
                                pref.setEnabled(true)
                            }
                            if (pref != null) {
                                pref.setSummary(getString(R.string.pref_summary_auto_save1))
                            }
                            // Sent at once, with the notification title and message so the service
                            // can tell which mode is being stopped.
                            sendServiceAction(
                                "stop",
                                getString(R.string.notify),
                                getString(R.string.notify_new_status)
                            )
                        }
                    } else if (preference.getKey()
                            .equals(getString(R.string.pref_key_auto_save))
                    ) {
                        if (stringValue == "true") {
                            // The start is delayed 500 ms; turning auto-save off sends stop with
                            // no delay.
                            Handler().postDelayed(Runnable {
                                sendServiceAction(
                                    getString(R.string.pref_key_auto_save),
                                    getString(R.string.pref_title_auto_save),
                                    getString(R.string.status_auto_save_whatsapp)
                                )
                            }, 500)
                        } else {
                            sendServiceAction(
                                "stop",
                                getString(R.string.pref_title_auto_save),
                                getString(R.string.status_auto_save_whatsapp)
                            )
                        }
                    }
                }
                true
            }

        /**
         * Rereads the stored path on every resume, so a path changed while this screen was hidden
         * is shown. An unset path gives an empty summary. The permission check is repeated because
         * notification permission can change outside the app.
         */
        override fun onResume() {
            val storagePath = PreferenceHelper.getString(
                "current_storage_path", ""
            )
            if (downloadLocationPref != null) {
                downloadLocationPref!!.setSummary(storagePath)
            }
            updatePreferenceStates()
            super.onResume()
        }

        override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
            // rootKey is ignored; the whole XML hierarchy is always loaded.
            addPreferencesFromResource(R.xml.setting_pref)
            val appVersionPref = findPreference<Preference>(getString(R.string.pref_key_app_version))
            // Shows a fixed version string; tapping it passes the host activity to
            // CommonUtils.openPlayStore.
            appVersionPref?.setSummary("5.2")
            appVersionPref?.setOnPreferenceClickListener(Preference.OnPreferenceClickListener {
                CommonUtils.openPlayStore(requireActivity())
                true
            })

            // Download location
            downloadLocationPref = findPreference(
                getString(R.string.pref_key_download_location)
            )

            // Download location (Android 11 and above)
            downloadLocationApi11Pref = findPreference(
                "pref_key_download_location_11_above"
            )

            // Only on Android R or later and on a fresh installation is the old location entry
            // disabled and the newer one shown. In every other case the old entry stays enabled
            // and the newer one is hidden.
            if (CommonUtils.isAndroidROrAbove()
                && CommonUtils.isFreshInstallation()
            ) {

                downloadLocationPref?.isEnabled = false
                downloadLocationApi11Pref?.isVisible = true

            } else if (downloadLocationApi11Pref != null) {

                downloadLocationApi11Pref?.isVisible = false
            }
            // Opens the chooser; returning true marks the click as handled.
            downloadLocationPref?.setOnPreferenceClickListener { preference ->
                startActivity(
                    Intent(
                        activity,
                        FileChooserActivity::class.java
                    )
                )
                true
            }



            autoSavePref = findPreference(getString(R.string.pref_key_auto_save))
            notificationPref = findPreference(getString(R.string.pref_key_notification))
            enableNotificationPref =
                findPreference<Preference?>("pref_key_enable_notification")
            // The two-argument Html.fromHtml exists only from API 24, so older devices use the
            // one-argument form for the same styled summary.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                enableNotificationPref?.setSummary(
                    Html.fromHtml(
                        "<font color='#FF7700'><i>" + getString(R.string.enable_notification_summary) + "</i></font>",
                        Html.FROM_HTML_MODE_LEGACY
                    )
                )
            } else {
                enableNotificationPref?.setSummary(
                    Html.fromHtml(
                        "<font color='#FF7700'><i>" + getString(R.string.enable_notification_summary) + "</i></font>"
                    )
                )
            }

            // Sets the initial enabled and checked states before the change listeners are bound.
            // Changes made from code here send no service intents.
            updatePreferenceStates()

            // Tapping only prompts when permission is still missing; 1 is passed to
            // showNotificationDialog unchanged.
            enableNotificationPref?.setOnPreferenceClickListener(
                Preference.OnPreferenceClickListener {
                    if (!CommonUtils.isNotificationPermissionGranted(requireContext())) {
                        CommonUtils.showNotificationDialog(
                            requireActivity() as BaseStatusActivity, 1
                        )
                    }
                    true
                })

            // Applies the exclusivity rule when the screen opens: if notifications are already on,
            // auto-save is unchecked and disabled. No stop is sent here.
            if ((notificationPref is CheckBoxPreference
                        && (notificationPref as CheckBoxPreference).isChecked)
            ) {
                if (autoSavePref is CheckBoxPreference) {
                    (autoSavePref as CheckBoxPreference).setChecked(false)
                    autoSavePref!!.setEnabled(false)
                    autoSavePref!!.setSummary(getString(R.string.pref_summary_auto_save2))
                }
            }
            // Only these two preferences use the shared listener; a missing key is skipped by
            // bindChangeListener.
            bindChangeListener(findPreference(getString(R.string.pref_key_notification)))
            bindChangeListener(findPreference(getString(R.string.pref_key_auto_save)))

            val imageSizePref = findPreference<ListPreference?>(
                getString(R.string.pref_key_status_image_size)
            )
            // Any new size relaunches the app; returning true still accepts and stores the value.
            imageSizePref?.setOnPreferenceChangeListener(
                Preference.OnPreferenceChangeListener { preference, newValue ->
                    restartToMain()
                    true
                })

            val themePref = findPreference<ListPreference?>(
                getString(R.string.pref_key_selected_theme)
            )
            themePref?.setOnPreferenceChangeListener(
                Preference.OnPreferenceChangeListener { preference, newValue ->
                    restartToMain()
                    true
                })

            clearCachePref = findPreference(getString(R.string.pref_key_clear_cache))
            clearCachePref?.setOnPreferenceClickListener(
                Preference.OnPreferenceClickListener {
                    // The type check skips the dialog when the fragment is detached or hosted by
                    // another activity. A nested class may call the outer class's private method.
                    if (activity != null && activity is SettingActivity) {
                        (activity as SettingActivity).showClearCacheDialog()
                    }
                    true
                })

            reminderPref = findPreference(getString(R.string.pref_key_set_reminder))
            reminderPref?.setOnPreferenceClickListener(
                Preference.OnPreferenceClickListener {
                    if (activity != null && activity is SettingActivity) {
                        // Like the clear-cache entry, this does nothing unless the host is
                        // SettingActivity.
                        startActivity(Intent(activity, ReminderActivity::class.java))
                    }
                    true
                })
        }

        private fun bindChangeListener(preference: Preference?) {
            if (preference != null) {
                preference.setOnPreferenceChangeListener(changeListener)
            }
        }

        /**
         * Does nothing unless both preferences are checkboxes. With permission granted, auto-save,
         * notification and reminder are enabled and the enable-notification entry is hidden.
         * Without it, both checkboxes are unchecked and disabled, the reminder is disabled and the
         * entry is shown. Note that the granted branch enables auto-save even if notifications are
         * checked.
         */
        private fun updatePreferenceStates() {
            if (notificationPref is CheckBoxPreference && autoSavePref is CheckBoxPreference) {
                if (CommonUtils.isNotificationPermissionGranted(requireContext())) {
                    autoSavePref?.setEnabled(true)
                    notificationPref?.setEnabled(true)
                    reminderPref?.setEnabled(true)
                    enableNotificationPref?.isVisible = false
                } else {
                    (autoSavePref as CheckBoxPreference).setChecked(false)
                    autoSavePref?.setEnabled(false)
                    (notificationPref as CheckBoxPreference).setChecked(false)
                    notificationPref?.setEnabled(false)
                    reminderPref?.setEnabled(false)
                    enableNotificationPref?.isVisible = true
                }
            }
        }

        /**
         * Resets the saved file type, drawer item and theme color to -1 before relaunching.
         * NEW_TASK with CLEAR_TASK finishes every activity in the task, this one included, so the
         * app is rebuilt with the new settings.
         */
        private fun restartToMain() {
            CommonUtils.setSavedFileType(-1)
            CommonUtils.setSavedDrawerItem(-1)
            CommonUtils.setThemeColor(-1)
            val i = Intent(activity, MainActivity::class.java)
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            startActivity(i)
        }

        /**
         * action is either a preference key string or "stop"; title and message go with it as
         * extras. Both SDK branches call startService in the same way.
         */
        fun sendServiceAction(action: String, title: String, message: String) {
            val serviceIntent = Intent(activity, StatusForgroundService::class.java)
            serviceIntent.putExtra("action", action)
            serviceIntent.putExtra("title", title)
            serviceIntent.putExtra("message", message)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                activity?.startService(serviceIntent)
            } else {
                activity?.startService(serviceIntent)
            }
        }
    }

    /**
     * The flag is set only when OK is pressed with the checkbox ticked. Dismissing the dialog any
     * other way leaves the flag unset, so the dialog appears again on the next creation.
     */
    private fun showAutoStartHelp() {
        if (PreferenceHelper.getBoolean("AutoStartHelpShown", false)) {
            return
        }
        val customView = LayoutInflater.from(this)
            .inflate(R.layout.alert_auto_save_help_never_show_again, null)
        val dontShowAgain =
            customView.findViewById<CheckBox>(R.id.chkDontShowAgain)
        val builder = MaterialAlertDialogBuilder(this)
        builder.setTitle(getString(R.string.app_name))
        builder.setMessage(getString(R.string.auto_save_help_text_title))
        builder.setView(customView)
        builder.setPositiveButton(
            getString(R.string.ok),
            DialogInterface.OnClickListener { dialog, which ->
                val intent = Intent(this, AutoSaveHelpActivity::class.java)
                // Opens the help screen through CommonUtils.startActivityWithAd, passing -1 and
                // true as given; the menu path passes false instead.
                CommonUtils.startActivityWithAd(this, intent, -1, true)
                if (dontShowAgain.isChecked) {
                    PreferenceHelper.putBoolean(
                        "AutoStartHelpShown", true
                    )
                }
            })
        builder.create().show()
    }

    public override fun onCreateOptionsMenu(menu: Menu): Boolean {
        getMenuInflater().inflate(R.menu.settings, menu)
        return true
    }

    public override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Home acts as Back. Both handled cases still fall through to super, whose result is
        // returned.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed()
        } else if (item.getItemId() == R.id.action_auto_save_help) {
            val autoSaveHelp = Intent(this, AutoSaveHelpActivity::class.java)
            CommonUtils.startActivityWithAd(this, autoSaveHelp, -1, false)
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onPause() {
        resumed = false
        Logger.log("LifeCycle", "=========onPause======" + resumed)
        super.onPause()
    }

    override fun onResume() {
        resumed = true
        Logger.log("LifeCycle", "=========onResume======" + resumed)
        super.onResume()
    }

    companion object {
        /**
         * Lives in the companion object so it can run without a SettingActivity instance. A
         * temporary WebView is created only to call clearCache(true), which also deletes disk
         * files, and is then destroyed. Cookies and web storage are cleared separately. Creating a
         * WebView needs the UI thread.
         */
        fun clearCache(context: Context) {
            val webView = WebView(context)
            webView.clearCache(true)
            webView.clearHistory()
            webView.destroy()
            CookieUtils.clearCookies(context)
            WebStorage.getInstance().deleteAllData()
        }
    }

    private fun showClearCacheDialog() {
        val builder = MaterialAlertDialogBuilder(this)
        builder.setTitle(getString(R.string.clear_browser_cache))
        builder.setMessage(getString(R.string.clear_browser_cache_alert))
        // Only Yes clears data; the empty No handler just lets the dialog close.
        builder.setPositiveButton(getString(R.string.yes)) { dialog, which ->
            clearCache(this)
        }
        builder.setNegativeButton(getString(R.string.no)) { dialog, which ->
        }
        builder.create().show()
    }

}
