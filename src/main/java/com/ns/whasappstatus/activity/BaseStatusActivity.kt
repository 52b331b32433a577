/*
 * Base activity for the status screens that gives them shared loading and progress dialogs,
 * Firebase Remote Config setup, handling of the notification-permission result and a
 * storage-folder grant through the system folder picker. onCreate registers two result launchers
 * and then starts a Remote Config fetch; when that fetch activates new values, the application
 * object loads ads and schedules a reminder. The folder grant runs as a loop:
 * showDirectoryPermissionDialog opens launchDirectoryPicker, and onDirectoryPicked either saves
 * the chosen tree URI or shows the dialog again. Each dialog field holds at most one live dialog
 * and is reset to null when that dialog is dismissed, so the next call builds a fresh one.
 */
package com.ns.whasappstatus.activity

import android.Manifest
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.storage.StorageManager
import android.text.Html
import android.text.Spanned
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.labters.lottiealertdialoglibrary.DialogTypes
import com.labters.lottiealertdialoglibrary.LottieAlertDialog
import com.ns.WhasAppStatusApp
import com.ns.whasappstatus.utils.Logger
import com.ns.whasappstatus.utils.CommonUtils
import com.ns.whasappstatus.utils.PreferenceHelper
import com.whazappstatus.whasappstatus.R
import java.io.File

abstract class BaseStatusActivity : AppCompatActivity() {
    /**
     * Set in initRemoteConfig and held only to start the fetch.
     */
    private var remoteConfig: FirebaseRemoteConfig? = null
    /**
     * Replaced by showProgress whenever it is null or not showing, and cleared by either dismiss
     * path.
     */
    private var progressDialog: android.app.ProgressDialog? = null
    /**
     * Reused while it exists, so a later message reaches only a newly built dialog;
     * dismissLoadingDialog clears it so the next call builds one with its own text.
     */
    private var loadingDialog: LottieAlertDialog? = null

    /**
     * Both launchers stay null until onCreate registers them; launchDirectoryPicker checks for
     * null before launching.
     */
    private var notificationPermissionLauncher: ActivityResultLauncher<String>? = null
    private var directoryPickerLauncher: ActivityResultLauncher<Intent>? = null
    /**
     * Held per activity instance and never read back from preferences here, so a new instance
     * starts at false until onDirectoryPicked or the setter changes it.
     */
    private var dirPermissionGranted = false

    companion object {
        @JvmStatic
        fun setRemoteConfigDefaults() {
            val firebaseRemoteConfig = FirebaseRemoteConfig.getInstance()
            val defaults: MutableMap<String?, Any?> = HashMap()

            defaults.put("ad_frequency", 1)
            defaults.put("app_open_ads_frequency", 1)

            // The ad-placement flags default to false, so those placements stay off until a fetch
            // activates other values.
            defaults.put("should_show_after_file_share_22_05_2020", false)
            defaults.put("should_show_in_screen_change", false)
            defaults.put("screen_change_threshold", 3)
            defaults.put("should_show_in_splash_screen_22_05_2020", false)
            defaults.put("should_show_on_app_exit", false)

            defaults.put("welcome_message", "")

            defaults.put("hide_tiktok_in_countries", "")

            defaults.put("should_show_app_exit_ad", false)
            defaults.put("app_exit_ad_dialog_count", 3)
            defaults.put("splash_bg_url", "")

            defaults.put("should_show_custom_ads", false)
            defaults.put("custom_ads", "")

            defaults.put(
                "insta_post_custom_headers", ""
            )
            // Request user-agent defaults; values fetched from Remote Config replace them once
            // activated.
            defaults.put(
                "insta_user_agent_login",
                "Mozilla/5.0 (Linux; Android 8.1.0; Nexus 5X Build/OPM3.171019.013; wv) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/65.0.3325.109 Mobile Safari/537.36 Instagram 37.0.0.21.97 Android (27/8.1.0; 420dpi; 1080x1794; LGE/google; Nexus 5X; bullhead; bullhead; ru_UA; 98288242)"
            )
            defaults.put(
                "insta_user_agent_story",
                "Mozilla/5.0 (Linux; Android 8.1.0; Nexus 5X Build/OPM3.171019.013; wv) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/65.0.3325.109 Mobile Safari/537.36 Instagram 37.0.0.21.97 Android (27/8.1.0; 420dpi; 1080x1794; LGE/google; Nexus 5X; bullhead; bullhead; ru_UA; 98288242)"
            )
            defaults.put("should_use_built_in_headers", false)
            defaults.put(
                "insta_user_agent_post",
                "Instagram 146.0.0.27.125 (iPhone12,1; iOS 13_3; en_US; en-US; scale=2.00; 1656x3584; 190542906)"
            )
            defaults.put(
                "insta_user_agent_post_api",
                "Instagram 146.0.0.27.125 (iPhone12,1; iOS 13_3; en_US; en-US; scale=2.00; 1656x3584; 190542906)"
            )
            defaults.put("insta_post_cookie", "")
            defaults.put("ig_cookie_refresh_interval", 60)

            defaults.put(
                "browser_insta_user_agent_login",
                "Mozilla/5.0 (Linux; U; Android 2.2; en-gb; Nexus One Build/FRF50) AppleWebKit/533.1 (KHTML, like Gecko) Version/4.0 Mobile Safari/533.1"
            )
            defaults.put(
                "browser_insta_user_agent_fb_login",
                "Mozilla/5.0 (Linux; U; Android 2.2; en-gb; Nexus One Build/FRF50) AppleWebKit/533.1 (KHTML, like Gecko) Version/4.0 Mobile Safari/533.1"
            )
            defaults.put(
                "browser_fb_user_agent_login_video_download",
                "Mozilla/5.0 (Macintosh; Intel Mac OS X 11_2_3) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/89.0.4389.90 Safari/537.36"
            )
            defaults.put(
                "browser_fb_user_agent_mp4",
                "Mozilla/5.0 (Linux; U; Android 2.2; en-gb; Nexus One Build/FRF50) AppleWebKit/533.1 (KHTML, like Gecko) Version/4.0 Mobile Safari/533.1"
            )
            defaults.put(
                "tiktok_user_agent_wb2",
                "Mozilla/5.0 (Windows NT 10.0; Win64; x64; rv:91.0) Gecko/20100101 Firefox/91.0"
            )

            defaults.put("wa_how_to_use_saf", "")
            defaults.put("wa_how_to_use", "")
            defaults.put("wab_how_to_use", "")
            defaults.put("tiktok_web_browser", false)
            defaults.put("block_ads_in_countries", "")
            defaults.put("should_show_ads", false)
            defaults.put("should_show_app_open_ads", false)
            defaults.put("should_show_tiktok_rewarded", false)

            defaults.put("should_show_on_save", false)
            defaults.put("should_show_on_first_save", false)
            defaults.put("on_save_threshold", 0)

            defaults.put(
                "home_screen_alert", ""
            )

            defaults.put("should_show_daily_reminder", false)

            defaults.put(
                "force_in_app_update", ""
            )

            defaults.put(
                "daily_video_base_url", ""
            )

            // Runs asynchronously and its returned Task is ignored, so reads made before it
            // completes may not yet see these defaults.
            firebaseRemoteConfig.setDefaultsAsync(defaults)
        }
    }

    /**
     * Single-method callback that showDialog runs when its positive button is pressed.
     */
    interface ActionCallback {
        fun onAction()
    }

    /**
     * If a dialog already exists and is showing, the new message is ignored; any exception raised
     * while building or showing it is swallowed.
     */
    fun showLoadingDialog(message: String) {
        try {
            if (loadingDialog == null) {
                loadingDialog = LottieAlertDialog.Builder(this, DialogTypes.TYPE_LOADING)
                    .setTitle(getString(R.string.please_wait)).setDescription(message).build()

                loadingDialog!!.setCancelable(false)
                loadingDialog!!.show()
            } else if (!loadingDialog!!.isShowing()) {
                loadingDialog!!.show()
            }
        } catch (e: Exception) {
        }
    }

    fun hideLoadingDialog() {
        try {
            // Posting through runOnUiThread lets background work call this; on the UI thread the
            // dismissal runs at once.
            runOnUiThread(Runnable { this.dismissLoadingDialog() })
        } catch (e: Exception) {
        }
    }

    private fun dismissLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog!!.dismiss()
            loadingDialog = null
        }
    }

    /**
     * Progress runs from 0 to 100. For example, calls with 40 and then 100 reuse one dialog and
     * show 40 and then 100, and 500 ms after the second call it is dismissed; a call after that
     * builds a new dialog.
     */
    fun showProgress(message: String, progress: Int) {
        try {
            if (progressDialog == null || !progressDialog!!.isShowing) {
                progressDialog = android.app.ProgressDialog(this, R.style.MyProgressDialogTheme)
                progressDialog!!.max = 100
                progressDialog!!.setMessage(message)
                progressDialog!!.setCancelable(false)
                progressDialog!!.setProgressStyle(android.app.ProgressDialog.STYLE_HORIZONTAL)
                progressDialog!!.show()
                // Reset for a newly built dialog, then overwritten straight away by the caller's
                // value below.
                progressDialog!!.progress = 0
            }

            progressDialog!!.progress = progress
            if (progress == 100) {
                // The delay keeps the full bar visible briefly before the dialog closes.
                Handler(Looper.getMainLooper()).postDelayed(
                    Runnable { this.dismissProgressDialog() },
                    500
                )
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Dismisses at once, unlike the delayed path at 100; if dismiss throws, the field is not
     * cleared.
     */
    fun hideProgressDialog() {
        try {
            if (progressDialog != null) {
                progressDialog!!.dismiss()
            }
            progressDialog = null
        } catch (e: Exception) {
        }
    }

    private fun dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog!!.dismiss()
            progressDialog = null
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The Activity Result API requires launchers to be registered before the activity is
        // started, which is why this happens in onCreate.
        notificationPermissionLauncher =
            registerForActivityResult(ActivityResultContracts.RequestPermission())
            { isGranted: Boolean -> this.onNotificationPermissionResult(isGranted) }


        directoryPickerLauncher =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
                this.onDirectoryPicked(
                    result
                )
            }

        // Each subclass activity starts a new fetch when it is created.
        initRemoteConfig()
    }

    private fun initRemoteConfig() {
        remoteConfig = FirebaseRemoteConfig.getInstance()
        val onCompleteListener =
            OnCompleteListener { task: Task<Boolean?>? -> this.onRemoteConfigFetched(task!!) }
        remoteConfig!!.fetchAndActivate().addOnCompleteListener(onCompleteListener)
    }

    private fun onRemoteConfigFetched(task: Task<Boolean?>) {
        // A true result means newly fetched values were just activated; false means the activated
        // values were already current. Only true triggers the ad loading and reminder scheduling,
        // while the logging below runs for any successful task.
        if (task.isSuccessful()) {
            if (task.getResult() != null) {
                val fetched: Boolean = task.getResult()!!

                Logger.log("TAG", "======fetched=====" + fetched)

                if (fetched) {
                    (application as WhasAppStatusApp).loadFullScreenAd()
                    val appOpenAdManager = (application as WhasAppStatusApp).appOpenAdManager
                    if (appOpenAdManager != null)
                        appOpenAdManager.fetchAd()

                    (application as WhasAppStatusApp).scheduleReminderIfNeeded()
                }
            }

            // These reads return the activated values, or the registered defaults if nothing has
            // been activated.
            val adFrequency = CommonUtils.getAdFrequency()
            val shouldShowAfterFileShare = CommonUtils.shouldShowAfterFileShare()
            val shouldShowInScreenChange = CommonUtils.shouldShowInScreenChange()
            val shouldShowInSplashScreen = CommonUtils.shouldShowInSplashScreen()
            val shouldShowOnAppExit = CommonUtils.shouldShowOnAppExit()

            Logger.log("TAG", "======adFrequency=====" + adFrequency)
            Logger.log("TAG", "======shouldShowAfterFileShare=====" + shouldShowAfterFileShare)
            Logger.log("TAG", "======shouldShowInScreenChange=====" + shouldShowInScreenChange)
            Logger.log("TAG", "======shouldShowInSplashScreen=====" + shouldShowInSplashScreen)
            Logger.log("TAG", "======shouldShowOnAppExit=====" + shouldShowOnAppExit)
        }
    }

    /**
     * Runs only on denial. On Android 13 and later, a true rationale flag leads to the explanatory
     * dialog; otherwise the dialog that points to the system settings is shown.
     */
    private fun onNotificationPermissionResult(isGranted: Boolean) {
        if (!isGranted) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
            ) {
                if (shouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS)) {
                    CommonUtils.showNotificationPermissionDialog(this)
                } else {
                    CommonUtils.showNotificationSettingsDialog(this)
                }
            }
        }
    }

    /**
     * A cancelled or failed pick falls through and does nothing. Success requires the returned URI
     * string to contain the same encoded Download subfolder suffix that launchDirectoryPicker
     * appends.
     */
    private fun onDirectoryPicked(result: ActivityResult) {
        if (result.getResultCode() == RESULT_OK) {
            val intent = result.getData()
            val uri = intent!!.getData()

            val uriString = "" + uri

            // Only the app's own folder under Download is accepted
            if (uriString.contains("%3ADownload%2FExampleStudio")) {
                try {
                    // Grants this package access to the URI itself; a failure is only printed and
                    // does not stop the persist step below.
                    grantUriPermission(
                        getPackageName(),
                        uri,
                        Intent.FLAG_GRANT_READ_URI_PERMISSION or
                                Intent.FLAG_GRANT_WRITE_URI_PERMISSION or
                                Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                    )
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                try {
                    // The returned flags are masked to read and write only, because
                    // takePersistableUriPermission accepts just those bits; for example, read,
                    // write and persistable bits reduce to read plus write.
                    val takeFlags = intent.getFlags() and
                            (Intent.FLAG_GRANT_READ_URI_PERMISSION or
                                    Intent.FLAG_GRANT_WRITE_URI_PERMISSION)

                    contentResolver.takePersistableUriPermission(uri!!, takeFlags)
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                // Set even when either grant attempt above threw.
                dirPermissionGranted = true

                // Stores the full tree URI string, which getDisplayPath can turn into a readable
                // label.
                PreferenceHelper.putString("selected_download_dir", uriString)
            } else {
                // A wrong folder reopens the prompt, whose OK button launches the picker again, so
                // the loop ends only on a matching pick or a cancelled picker.
                showDirectoryPermissionDialog(null)
            }
        }
    }

    fun getDisplayPath(strUri: String): String {
        if (strUri.length == 0) {
            return ""
        }
        return "Storage" + File.separator + Uri.parse(strUri).getPath()!!
            .replace("/tree/primary:", "")
    }

    fun launchDirectoryPicker() {
        // Below Android 10 nothing is launched.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            val intent = Intent(Intent.ACTION_OPEN_DOCUMENT_TREE)
            val volume =
                (getSystemService(STORAGE_SERVICE) as StorageManager).getPrimaryStorageVolume()

            // Takes the initial URI from the primary volume's own tree intent, switches "/root/"
            // to "/document/" and appends the encoded subfolder so the picker opens on that
            // folder.
            val initialUri =
                "" + volume.createOpenDocumentTreeIntent().getParcelableExtra<Uri>("android.provider.extra.INITIAL_URI")
            intent.putExtra(
                "android.provider.extra.INITIAL_URI",
                Uri.parse(initialUri.replace("/root/", "/document/") + "%3ADownload%2FExampleStudio")
            )

            // Requests persistable, prefix-wide read and write access for the returned tree.
            intent.addFlags(
                Intent.FLAG_GRANT_READ_URI_PERMISSION or
                        Intent.FLAG_GRANT_WRITE_URI_PERMISSION or
                        Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION or
                        Intent.FLAG_GRANT_PREFIX_URI_PERMISSION
            )

            if (directoryPickerLauncher != null) {
                directoryPickerLauncher!!.launch(intent)
            }
        }
    }

    /**
     * Lets subclasses set or reset the in-memory grant flag without going through the picker.
     */
    fun setDirPermissionGranted(dirPermissionGranted: Boolean) {
        this.dirPermissionGranted = dirPermissionGranted
    }

    fun getDirPermissionGranted(): Boolean {
        return dirPermissionGranted
    }

    /**
     * Shows a dialog with the app name as its title and no action on OK.
     */
    fun showMessage(message: String) {
        showDialog(null, message, null)
    }

    /**
     * Both strings are parsed as HTML, and versions before Android 7 use the older single-argument
     * fromHtml. The dialog cannot be cancelled, so only OK closes it, and any error while showing
     * it is printed.
     */
    fun showDialog(title: String?, message: String, callback: ActionCallback?) {
        val spannedTitle: Spanned
        var messageSpanned: Spanned? = null

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // An empty or null title falls back to the app name.
            if (title == null || title.isEmpty()) {
                spannedTitle = Html.fromHtml(getString(R.string.app_name), Html.FROM_HTML_MODE_LEGACY)
            } else {
                spannedTitle = Html.fromHtml(title, Html.FROM_HTML_MODE_LEGACY)
            }
            messageSpanned = Html.fromHtml(message, Html.FROM_HTML_MODE_LEGACY)
        } else {
            if (title == null || title.isEmpty()) {
                spannedTitle = Html.fromHtml(getString(R.string.app_name))
            } else {
                spannedTitle = Html.fromHtml(title)
            }
            messageSpanned = Html.fromHtml(message)
        }

        try {
            MaterialAlertDialogBuilder(this)
                .setTitle(spannedTitle)
                .setMessage(messageSpanned)
                .setPositiveButton(
                    getString(R.string.ok)
                ) { dialog: DialogInterface?, which: Int -> invokeCallback(callback, dialog, which) }
                .setCancelable(false)
                .show()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The dialog and button arguments are ignored; only the optional callback runs.
     */
    private fun invokeCallback(
        callback: ActionCallback?,
        dialog: DialogInterface?,
        which: Int
    ) {
        if (callback != null) {
            callback.onAction()
        }
    }

    /**
     * OK launches the picker and then runs the caller's callback straight away, before any folder
     * has been picked.
     */
    fun showDirectoryPermissionDialog(callback: ActionCallback?) {
        showDialog(
            getString(R.string.select_dir_title),
            getString(R.string.select_dir_msg),
            object : ActionCallback {
                override fun onAction() {
                    launchDirectoryPicker()
                    if (callback != null) {
                        callback.onAction()
                    }
                }
            }
        )
    }

    /**
     * Returns null until onCreate has registered the launcher.
     */
    fun getNotificationPermissionLauncher(): ActivityResultLauncher<String>? {
        return notificationPermissionLauncher
    }
}
