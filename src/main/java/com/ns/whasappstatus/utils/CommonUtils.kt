package com.ns.whasappstatus.utils

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.Settings
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.whazappstatus.whasappstatus.R
import java.io.File

/**
 * The app's shared helpers: storage folders and permissions, Remote Config flags, themes, dialogs.
 * Java reaches them as CommonUtils.Companion.x() or CommonUtils.companion.x(), Kotlin as CommonUtils.x().
 */
class CommonUtils {
    companion object {
        @JvmField
        val companion = this

        private fun config(): FirebaseRemoteConfig = FirebaseRemoteConfig.getInstance()

        // ---- storage ----
        /** The app's folder inside the storage path (the SAF picker in BaseStatusActivity accepts Download/ExampleStudio). */
        private const val APP_FOLDER = "ExampleStudio"

        @JvmStatic
        fun isAndroidROrAbove(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R

        @JvmStatic
        fun isFreshInstallation(): Boolean = PreferenceHelper.readString("is_fresh_installation", "") == "true"

        @JvmStatic
        fun isFreshInstallation2(): Boolean = PreferenceHelper.readString("is_fresh_installation2", "") == "true"

        private fun hasPersistedPermission(context: Context, uri: String): Boolean =
            uri.isNotEmpty() && context.contentResolver.persistedUriPermissions.any { it.uri.toString() == uri }

        @JvmStatic
        fun hasWhatsAppDirPermission(context: Context): Boolean =
            hasPersistedPermission(context, PreferenceHelper.readString("selected_whatsapp_dir", ""))

        @JvmStatic
        fun hasWhatsAppBusinessDirPermission(context: Context): Boolean =
            hasPersistedPermission(context, PreferenceHelper.readString("selected_whatsapp_business_dir", ""))

        @JvmStatic
        fun hasDownloadDirPermission(context: Context): Boolean =
            hasPersistedPermission(context, PreferenceHelper.readString("selected_download_dir", ""))

        @JvmStatic
        fun hasStoragePermission(context: Context): Boolean =
            ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED

        /** Folder name under the app folder for each drawer item (and the daily-status request code). */
        private fun folderName(navId: Int): String = when (navId) {
            R.id.nav_wa_business_statuses -> "WhatsApp Business"
            R.id.nav_gb_statuses -> "GB WhatsApp"
            R.id.nav_parallel_space -> "Parallel Space"
            R.id.nav_parallel_space_lite -> "Parallel Space Lite"
            R.id.nav_insta_post -> "Instagram"
            R.id.nav_tiktok_video_dowload -> "TikTok"
            R.id.nav_insta_story -> "Instagram Story"
            R.id.nav_facebook_video_dowload -> "Facebook"
            26477 -> "Daily Status"
            else -> "WhatsApp"
        }

        private val FOLDER_IDS = intArrayOf(
            R.id.nav_wa_statuses, R.id.nav_wa_business_statuses, R.id.nav_gb_statuses, R.id.nav_parallel_space,
            R.id.nav_parallel_space_lite, R.id.nav_insta_post, R.id.nav_tiktok_video_dowload, R.id.nav_insta_story,
            R.id.nav_facebook_video_dowload, 26477
        )

        @JvmStatic
        fun getDownloadFolderPath(context: Context, navId: Int): String =
            PreferenceHelper.readString("current_storage_path", "") + File.separator + APP_FOLDER + File.separator + folderName(navId)

        @JvmStatic
        fun createStatusFolders(context: Context, basePath: String?) {
            for (id in FOLDER_IDS) {
                File(basePath + File.separator + APP_FOLDER + File.separator + folderName(id)).mkdirs()
            }
        }

        /** Moves media saved by older versions (the storage path's top-level variant folders) into the app folder, once. */
        @JvmStatic
        fun moveMediaToDownloadDir(context: Context) {
            val base = PreferenceHelper.readString("current_storage_path", "")
            for (id in FOLDER_IDS) {
                val old = File(base, folderName(id))
                val target = File(getDownloadFolderPath(context, id))
                old.listFiles()?.forEach { file ->
                    target.mkdirs()
                    if (!file.renameTo(File(target, file.name))) app.analytics.AnalyticsEvents.INSTANCE.logFailToMoveMedia(context)
                }
            }
            PreferenceHelper.writeBoolean("IsMediaMovedToDownloadDir", true)
        }

        // ---- Remote Config flags ----
        @JvmStatic
        fun getWelcomeMessage(): String = config().getString("welcome_message")

        @JvmStatic
        fun getAdFrequency(): Int = config().getLong("ad_frequency").toInt()

        @JvmStatic
        fun shouldShowAdMobAds(context: Context): Boolean =
            !PreferenceHelper.readBoolean("is_premium", false) && config().getBoolean("should_show_ads")

        @JvmStatic
        fun shouldShowAppOpenAds(): Boolean = config().getBoolean("should_show_app_open_ads")

        @JvmStatic
        fun shouldShowAfterFileShare(): Boolean = config().getBoolean("should_show_after_file_share_22_05_2020")

        @JvmStatic
        fun shouldShowInScreenChange(): Boolean = config().getBoolean("should_show_in_screen_change")

        @JvmStatic
        fun shouldShowInSplashScreen(): Boolean = config().getBoolean("should_show_in_splash_screen_22_05_2020")

        @JvmStatic
        fun shouldShowOnAppExit(): Boolean = config().getBoolean("should_show_on_app_exit")

        @JvmStatic
        fun shouldShowTiktokRewarded(): Boolean = config().getBoolean("should_show_tiktok_rewarded")

        @JvmStatic
        fun shouldShowDailyReminder(): Boolean = config().getBoolean("should_show_daily_reminder")

        @JvmStatic
        fun getWaHowToUseSafUrl(): String = config().getString("wa_how_to_use_saf")

        // ---- device ----
        @JvmStatic
        fun getDeviceId(context: Context): String =
            Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""

        // ---- screens, themes and dialogs ----
        @JvmStatic
        fun finishActivity(activity: Activity) {
            activity.finish()
        }

        @JvmStatic
        fun getSelectedThemeStyle(context: Context): Int = R.style.AppTheme

        @JvmStatic
        fun showNotificationPermissionDialog(activity: Activity) {
            AlertDialog.Builder(activity).setMessage(R.string.notification_permission_msg)
                .setPositiveButton(R.string.ok) { _, _ ->
                    if (activity is com.ns.whasappstatus.activity.BaseStatusActivity && Build.VERSION.SDK_INT >= 33)
                        activity.getNotificationPermissionLauncher()?.launch(Manifest.permission.POST_NOTIFICATIONS)
                }.setNegativeButton(R.string.cancel, null).show()
        }

        @JvmStatic
        fun showNotificationSettingsDialog(activity: Activity) {
            AlertDialog.Builder(activity).setMessage(R.string.notification_settings_msg)
                .setPositiveButton(R.string.ok) { _, _ ->
                    activity.startActivity(
                        Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.packageName, null))
                    )
                }.setNegativeButton(R.string.cancel, null).show()
        }
    }
}
