/*
 * Groups stateless helpers in one companion object, called from the activities, fragments and
 * download callbacks. Flags are read from Firebase Remote Config and PreferenceHelper on every
 * call, so the only state held here is screenState. Every saved-media path is built from the
 * current_storage_path preference, then APP_FOLDER, then a drawer item's folder name. Both listing
 * routes, plain files and SAF document trees, end in toModels, so filtering, the saved flag and
 * sorting match. Downloads are queued on Retrofit's AccountService and are completed by callback
 * objects after the starting method has returned.
 */
package com.ns.whasappstatus.utils

import android.Manifest
import android.app.Activity
import android.app.WallpaperManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.drawable.Drawable
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Build
import android.provider.DocumentsContract
import android.provider.Settings
import android.telephony.TelephonyManager
import android.webkit.MimeTypeMap
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.core.graphics.drawable.DrawableCompat
import androidx.preference.PreferenceManager
import api.AccountService
import api.RetrofitClient
import com.google.android.material.color.MaterialColors
import com.google.gson.Gson
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.ns.WhasAppStatusApp
import com.ns.whasappstatus.activity.BaseStatusActivity
import com.ns.whasappstatus.uimodel.CustomAdsVo
import com.whazappstatus.whasappstatus.R
import okhttp3.ResponseBody
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.util.Locale

/**
 * The app's shared helpers: storage folders and permissions, Remote Config flags, themes, dialogs.
 * Java reaches them as CommonUtils.Companion.x() or CommonUtils.companion.x(), Kotlin as CommonUtils.x().
 */
class CommonUtils {
    companion object {
        /**
         * JvmField makes this a plain static field with no getter; it is the same object as
         * CommonUtils.Companion, so both spellings reach the same members.
         */
        @JvmField
        val companion = this

        /**
         * getInstance returns the default app's shared instance, so each read sees the currently
         * activated values, not values fetched but not yet activated.
         */
        private fun config(): FirebaseRemoteConfig = FirebaseRemoteConfig.getInstance()

        // ---- storage ----
        /** The app's folder inside the storage path (the SAF picker in BaseStatusActivity accepts Download/ExampleStudio). */
        private const val APP_FOLDER = "ExampleStudio"

        /**
         * Android 11 is API level 30, so this is true on 30 and above.
         */
        @JvmStatic
        fun isAndroidROrAbove(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R

        /**
         * The flag is stored as a string; only the exact text true counts, and a missing key reads
         * as false.
         */
        @JvmStatic
        fun isFreshInstallation(): Boolean = PreferenceHelper.readString("is_fresh_installation", "") == "true"

        @JvmStatic
        fun isFreshInstallation2(): Boolean = PreferenceHelper.readString("is_fresh_installation2", "") == "true"

        /**
         * An empty URI returns false without asking the resolver; otherwise the stored string must
         * equal a persisted grant's URI text exactly.
         */
        private fun hasPersistedPermission(context: Context, uri: String): Boolean =
            uri.isNotEmpty() && context.contentResolver.persistedUriPermissions.any { it.uri.toString() == uri }

        /**
         * Reads the URI stored when the user picked the main variant's folder; the grant for it
         * must still be persisted.
         */
        @JvmStatic
        fun hasWhatsAppDirPermission(context: Context): Boolean =
            hasPersistedPermission(context, PreferenceHelper.readString("selected_whatsapp_dir", ""))

        @JvmStatic
        fun hasWhatsAppBusinessDirPermission(context: Context): Boolean =
            hasPersistedPermission(context, PreferenceHelper.readString("selected_whatsapp_business_dir", ""))

        @JvmStatic
        fun hasDownloadDirPermission(context: Context): Boolean =
            hasPersistedPermission(context, PreferenceHelper.readString("selected_download_dir", ""))

        /**
         * Checks only the legacy runtime write permission; the SAF folder grants are checked by
         * hasWhatsAppDirPermission and its siblings.
         */
        @JvmStatic
        fun hasStoragePermission(context: Context): Boolean =
            ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED

        /** Folder name under the app folder for each drawer item (and the daily-status request code). */
        private fun folderName(navId: Int): String = when (navId) {
            // Any id not listed here, including R.id.nav_wa_statuses, falls to the else branch and
            // gets the default folder name.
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

        /**
         * Must hold every id that folderName distinguishes, so createStatusFolders and
         * moveMediaToDownloadDir cover each folder; an id left out gets no folder created or
         * migrated.
         */
        private val FOLDER_IDS = intArrayOf(
            R.id.nav_wa_statuses, R.id.nav_wa_business_statuses, R.id.nav_gb_statuses, R.id.nav_parallel_space,
            R.id.nav_parallel_space_lite, R.id.nav_insta_post, R.id.nav_tiktok_video_dowload, R.id.nav_insta_story,
            R.id.nav_facebook_video_dowload, 26477
        )

        /**
         * Read on every call, so a new storage path chosen in settings applies at once to every
         * path built from it.
         */
        private fun appFolder(): String = PreferenceHelper.readString("current_storage_path", "") + File.separator + APP_FOLDER

        /**
         * Example: a storage path of /storage/emulated/0 and R.id.nav_parallel_space give
         * /storage/emulated/0, then APP_FOLDER, then Parallel Space, joined by separators.
         */
        @JvmStatic
        fun getDownloadFolderPath(context: Context, navId: Int): String = appFolder() + File.separator + folderName(navId)

        /**
         * basePath is a storage root; the folders go under its APP_FOLDER, one per id in
         * FOLDER_IDS.
         */
        @JvmStatic
        fun createStatusFolders(context: Context, basePath: String?) {
            for (id in FOLDER_IDS) {
                // mkdirs returns false for folders that already exist and the result is ignored,
                // so repeat calls change nothing.
                File(basePath + File.separator + APP_FOLDER + File.separator + folderName(id)).mkdirs()
            }
        }

        /** Moves media saved by older versions (the storage path's top-level variant folders) into the app folder, once. */
        @JvmStatic
        fun moveMediaToDownloadDir(context: Context) {
            val base = PreferenceHelper.readString("current_storage_path", "")
            for (id in FOLDER_IDS) {
                // old is the folder of the same name directly under the storage path; target is
                // the same name under APP_FOLDER.
                val old = File(base, folderName(id))
                val target = File(getDownloadFolderPath(context, id))
                // listFiles returns null for a missing or unreadable folder, which ?. skips; the
                // target is created only when there is something to move.
                old.listFiles()?.forEach { file ->
                    target.mkdirs()
                    // renameTo returns false when the move cannot be done in place; the failure is
                    // only logged and the file stays in the old folder.
                    if (!file.renameTo(File(target, file.name))) app.analytics.AnalyticsEvents.INSTANCE.logFailToMoveMedia(context)
                }
            }
            // Written after the loop, whether or not every rename succeeded.
            PreferenceHelper.writeBoolean("IsMediaMovedToDownloadDir", true)
        }

        // ---- Remote Config flags ----
        @JvmStatic
        fun getWelcomeMessage(): String = config().getString("welcome_message")

        /**
         * Remote Config returns numbers as long; toInt keeps the low 32 bits, so only values
         * within Int range come through unchanged.
         */
        @JvmStatic
        fun getAdFrequency(): Int = config().getLong("ad_frequency").toInt()

        /**
         * Premium users are ruled out before Remote Config is read.
         */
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

        // ---- files: copy, scan, names and types ----
        private fun copy(input: InputStream?, dst: String) {
            // Missing parent folders are created first; FileOutputStream then creates dst or
            // truncates it.
            File(dst).parentFile?.mkdirs()
            // A null stream, such as from a content URI the resolver cannot open, throws
            // NullPointerException here; use closes both streams even when the copy fails midway.
            input!!.use { inp -> FileOutputStream(dst).use { inp.copyTo(it) } }
        }

        /**
         * Throws FileNotFoundException when src does not exist; nothing is caught here.
         */
        @JvmStatic
        fun copyFile(context: Context, src: String, dst: String) = copy(File(src).inputStream(), dst)

        @JvmStatic
        fun copyFileAndScan(activity: Activity, src: String, dst: String) {
            // The copy comes first and the scan second, so the scanner indexes the complete file.
            copyFile(activity, src, dst)
            updateNoMediaAndScan(dst, activity)
        }

        @JvmStatic
        fun copyFileFromUri(context: Context, uri: Uri, dst: String) = copy(context.contentResolver.openInputStream(uri), dst)

        @JvmStatic
        fun copyUriToFile(activity: Activity, uri: Uri, dst: String) {
            copyFileFromUri(activity, uri, dst)
            updateNoMediaAndScan(dst, activity)
        }

        /** Scans a saved or deleted file so the gallery follows it; in the app folder it also drops the .nomedia beside it
         *  (other folders', such as WhatsApp's .Statuses, stay). */
        @JvmStatic
        fun updateNoMediaAndScan(path: String, context: Context) {
            // The separator is part of the prefix, so a sibling folder whose name merely starts
            // with APP_FOLDER does not match; delete on a missing .nomedia returns false and is
            // ignored.
            if (path.startsWith(appFolder() + File.separator)) File(path).parentFile?.let { File(it, ".nomedia").delete() }
            // The scan is asynchronous and has no callback, so the gallery may lag behind this
            // method's return.
            MediaScannerConnection.scanFile(context, arrayOf(path), null, null)
        }

        /** The last path segment of the URL (query dropped), with .jpg/.mp4 added when it has no extension. */
        @JvmStatic
        fun getFileNameFromUrl(url: String?, type: String, context: Context?): String {
            // A null url parses as empty and gives no path segment.
            var name = Uri.parse(url ?: "").lastPathSegment ?: ""
            // With no segment, the current time in milliseconds becomes the name.
            if (name.isEmpty()) name = System.currentTimeMillis().toString()
            // Any dot counts as an extension. Example: a URL ending in /v/clip?x=1 with type
            // video/mp4 yields clip.mp4, and an image type yields clip.jpg.
            if (!name.contains('.')) name += if (type.startsWith("video")) ".mp4" else ".jpg"
            return name
        }

        /**
         * Only the content scheme counts; plain paths and file URIs return false.
         */
        @JvmStatic
        fun isPrimarySafPath(path: String?): Boolean = path != null && path.startsWith("content://")

        /**
         * SAF paths ask the owning provider; file paths map their lowercased extension, so
         * IMG_1.JPG gives image/jpeg and an unknown extension gives null.
         */
        @JvmStatic
        fun getMediaType(path: String?, context: Context, isSaf: Boolean): String? =
            if (isSaf) context.contentResolver.getType(Uri.parse(path))
            else MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(path ?: "").lowercase(Locale.ROOT))

        /**
         * Returns exactly what getMediaType returns for the same arguments.
         */
        @JvmStatic
        fun getMimeType(path: String?, context: Context, isSaf: Boolean): String? = getMediaType(path, context, isSaf)

        /** The document URI, inside the granted download-folder tree, of a file path on the primary volume. */
        @JvmStatic
        fun getSafUriFromFilePath(context: Context, path: String): String {
            val tree = Uri.parse(PreferenceHelper.readString("selected_download_dir", ""))
            // Example: /storage/emulated/0/Download/A/B becomes Download/A/B, then the document id
            // primary:Download/A/B inside the stored tree.
            val relative = path.removePrefix(android.os.Environment.getExternalStorageDirectory().absolutePath).trimStart('/')
            return DocumentsContract.buildDocumentUriUsingTree(tree, "primary:$relative").toString()
        }

        // ---- downloads ----
        /** Streams a response body to a file, showing the progress dialog while it runs. */
        @JvmStatic
        fun saveResponseBody(hideProgress: Boolean, body: ResponseBody, destPath: String, activity: BaseStatusActivity) {
            // OkHttp reports -1 for an unknown length; then no percentages are posted and the
            // dialog keeps whatever it last showed.
            val total = body.contentLength()
            File(destPath).parentFile?.mkdirs()
            // Reading the body blocks on the network, so this must run off the main thread; the
            // dialog updates are posted with runOnUiThread.
            body.byteStream().use { input ->
                FileOutputStream(destPath).use { output ->
                    val buffer = ByteArray(8192)
                    var done = 0L
                    while (true) {
                        val n = input.read(buffer)
                        // read returns -1 only at the end of the stream.
                        if (n < 0) break
                        output.write(buffer, 0, n)
                        done += n
                        if (total > 0) {
                            // done is a Long, so done * 100 cannot overflow for large files; 3 MB
                            // written of 12 MB gives 25.
                            val percent = (done * 100 / total).toInt()
                            // There is one UI post per 8 KiB chunk, and each post captures its own
                            // percent value.
                            activity.runOnUiThread { activity.showProgress(activity.getString(R.string.downloading), percent) }
                        }
                    }
                }
            }
            // With hideProgress false, the dialog stays open at its last value for the caller to
            // close.
            if (hideProgress) activity.runOnUiThread { activity.hideProgressDialog() }
        }

        /** Downloads url into the drawer item's download folder; the listener gets the path, MIME type and action. */
        @JvmStatic
        fun downloadStatus(
            fileName: String, url: String, mimeType: String?, activity: BaseStatusActivity, navId: Int, action: Int,
            listener: StatusActionListener
        ) {
            // A given type wins; otherwise the type is guessed from the URL's extension, and when
            // that also fails the file is treated as video/mp4.
            val type = if (mimeType.isNullOrEmpty()) (getMediaType(url, activity, false) ?: "video/mp4") else mimeType
            val name = fileName.ifEmpty { getFileNameFromUrl(url, type, activity) }
            // A mutable holder for the destination, handed to the callback along with the other
            // state it needs once the download returns.
            val destination = kotlin.jvm.internal.Ref.ObjectRef<String>()
            destination.element = getDownloadFolderPath(activity, navId) + File.separator +
                    if (name.contains('.')) name else name + if (type.startsWith("image")) ".jpg" else ".mp4"
            // The dialog opens at 0 here; enqueue returns at once, and everything after the
            // request completes happens in MediaDownloadCallback.
            activity.showProgress(activity.getString(R.string.downloading), 0)
            RetrofitClient.getRetrofit().create(AccountService::class.java).downloadFile(url)
                .enqueue(MediaDownloadCallback(activity, type, destination, listener, action))
        }

        /**
         * Unlike downloadStatus, this opens no progress dialog and uses destPath as given; code
         * and hideProgress travel to the callback.
         */
        @JvmStatic
        fun downloadFile(
            destPath: String, url: String, mimeType: String, activity: BaseStatusActivity, code: Int, hideProgress: Boolean,
            listener: FileDownloadListener
        ) {
            RetrofitClient.getRetrofit().create(AccountService::class.java).downloadFile(url)
                .enqueue(DownloadCallback(hideProgress, activity, listener, destPath, code))
        }

        // ---- sharing and opening ----
        private fun contentUri(context: Context, path: String, isSaf: Boolean): Uri =
            if (isPrimarySafPath(path)) Uri.parse(path)
            else FileProvider.getUriForFile(context, context.packageName + ".provider", File(path))

        private fun share(activity: Activity, intent: Intent) {
            // Without the read grant, the receiving app cannot open the content URIs in the
            // extras.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.share)))
        }

        /**
         * File paths go through FileProvider with the authority packageName.provider, which must
         * match the manifest; a path outside the provider's configured roots throws
         * IllegalArgumentException.
         */
        @JvmStatic
        fun shareImage(path: String, activity: Activity, isSaf: Boolean) = share(activity,
            Intent(Intent.ACTION_SEND).setType("image/*").putExtra(Intent.EXTRA_STREAM, contentUri(activity, path, isSaf)))

        @JvmStatic
        fun shareVideo(path: String, activity: Activity, isSaf: Boolean) = share(activity,
            Intent(Intent.ACTION_SEND).setType("video/*").putExtra(Intent.EXTRA_STREAM, contentUri(activity, path, isSaf)))

        @JvmStatic
        fun shareMultipleFiles(paths: ArrayList<String>, activity: Activity, isSaf: Boolean) = share(activity,
            Intent(Intent.ACTION_SEND_MULTIPLE).setType("*/*")
                .putParcelableArrayListExtra(Intent.EXTRA_STREAM, ArrayList(paths.map { contentUri(activity, it, isSaf) })))

        @JvmStatic
        fun setAsWallpaper(path: String, activity: Activity, isSaf: Boolean) {
            try {
                // A null stream from the resolver fails at input!! and lands in the catch, like
                // any I/O or permission error.
                val input = if (isSaf) activity.contentResolver.openInputStream(Uri.parse(path)) else File(path).inputStream()
                input!!.use { WallpaperManager.getInstance(activity).setStream(it) }
                Toast.makeText(activity, R.string.wallpaper_set, Toast.LENGTH_SHORT).show()
            } catch (e: Exception) {
                // Falls back to the generic message when the exception carries none.
                Toast.makeText(activity, e.message ?: activity.getString(R.string.general_error), Toast.LENGTH_LONG).show()
            }
        }

        @JvmStatic
        fun openUrl(activity: Activity, url: String) {
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        }

        @JvmStatic
        fun openPlayStore(activity: Activity) {
            // The market scheme points at this app's own store listing, taken from packageName.
            openUrl(activity, "market://details?id=" + activity.packageName)
        }

        @JvmStatic
        fun sendFeedbackEmail(activity: Activity, subject: String, body: String) {
            // ACTION_SENDTO with a bare mailto URI limits the choice to mail apps and leaves the
            // recipient empty.
            activity.startActivity(Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"))
                .putExtra(Intent.EXTRA_SUBJECT, subject).putExtra(Intent.EXTRA_TEXT, body))
        }

        /** Starts the screen, after an interstitial when showAd is set and one is shown (then when it closes). */
        @JvmStatic
        fun startActivityWithAd(activity: AppCompatActivity, intent: Intent, requestCode: Int, showAd: Boolean) {
            // The cast requires the Application class to be WhasAppStatusApp.
            val app = activity.application as WhasAppStatusApp
            if (showAd && shouldShowInScreenChange()) {
                // The callback is set before the ad shows so that it is in place when the ad
                // closes; it carries the intent and request code.
                app.setAdCallback(AdClosedActivityListener(app, requestCode, activity, intent))
                // When an ad is shown, the screen is not started here.
                if (app.showInterstitialAd(activity)) return
                // When no ad was shown, the callback is cleared so that a later ad cannot start
                // this screen, and the screen starts below.
                app.setAdCallback(null)
            }
            // A request code of -1 means no result is expected. Example: startAuthIfNeeded passes
            // 1 and so goes through startActivityForResult.
            if (requestCode == -1) activity.startActivity(intent) else activity.startActivityForResult(intent, requestCode)
        }

        /**
         * Both the screen-change flag and the premium-and-ads check must pass.
         */
        @JvmStatic
        fun shouldShowInterstitialAd(activity: Activity): Boolean = shouldShowInScreenChange() && shouldShowAdMobAds(activity)

        @JvmStatic
        fun showDeleteFailedDialog(context: Context, path: String) {
            // The full path is formatted into the delete_failed message; OK only dismisses the
            // dialog.
            AlertDialog.Builder(context).setTitle(R.string.fail).setMessage(context.getString(R.string.delete_failed, path))
                .setPositiveButton(R.string.ok, null).show()
        }

        // ---- look ----
        /** The theme picked in the settings (theme_values: "0" default, "1" dark). */
        private fun isDarkTheme(context: Context): Boolean = PreferenceManager.getDefaultSharedPreferences(context)
            .getString(context.getString(R.string.pref_key_selected_theme), "0") == "1"

        /**
         * All three theme getters share isDarkTheme, so any stored value other than 1 gives the
         * light style.
         */
        @JvmStatic
        fun getThemeResId(context: Context): Int = if (isDarkTheme(context)) R.style.AppThemeDark else R.style.AppTheme

        @JvmStatic
        fun getFullscreenThemeResId(context: Context): Int =
            if (isDarkTheme(context)) R.style.AppThemeDark_Fullscreen else R.style.AppTheme_Fullscreen

        @JvmStatic
        fun getSelectedTransparentTheme(context: Context): Int =
            if (isDarkTheme(context)) R.style.AppThemeDark_Transparent else R.style.AppTheme_Transparent

        /**
         * The fallback colour applies only when the theme does not resolve colorAccent.
         */
        @JvmStatic
        fun getAccentColor(context: Context): Int = MaterialColors.getColor(context, R.attr.colorAccent, 0xFF00897B.toInt())

        @JvmStatic
        fun tintDrawable(drawable: Drawable, color: Int): Drawable {
            // mutate gives the wrapped drawable its own state, so the tint does not spread to
            // other drawables loaded from the same resource.
            val wrapped = DrawableCompat.wrap(drawable).mutate()
            DrawableCompat.setTint(wrapped, color)
            return wrapped
        }

        /** The thumbnail size chosen in the settings (dp), in pixels. */
        @JvmStatic
        fun getStatusImageSize(context: Context): Int {
            // Stored as a string preference; a value that is not a number throws
            // NumberFormatException.
            val dp = PreferenceManager.getDefaultSharedPreferences(context)
                .getString(context.getString(R.string.pref_key_status_image_size), "120")!!.toInt()
            // Example: 120 dp at density 2.75 gives 330 px, with any fraction dropped.
            return (dp * context.resources.displayMetrics.density).toInt()
        }

        // ---- custom ads (Remote Config custom_ads) ----
        @JvmStatic
        fun isCustomAdsEnabled(): Boolean = config().getBoolean("should_show_custom_ads")

        /**
         * The list is fetched and parsed on every call; nothing is cached.
         */
        @JvmStatic
        fun getCustomAdsList(): ArrayList<CustomAdsVo>? {
            val json = config().getString("custom_ads")
            if (json.isEmpty()) return null
            // The token supplies the generic element type that Gson needs; a JSON null gives null,
            // and malformed JSON throws JsonSyntaxException out of this method.
            return ArrayList(Gson().fromJson<List<CustomAdsVo>>(json, CustomAdsVoListToken().type) ?: return null)
        }

        /**
         * Never null: a missing or null config becomes an empty list.
         */
        @JvmStatic
        fun getCustomAds(): ArrayList<CustomAdsVo> = getCustomAdsList() ?: ArrayList()

        @JvmStatic
        fun getUserCountryCode(context: Context): String {
            // Takes the SIM country first, else the default locale's country, upper-cased, so a
            // SIM country of gb gives GB.
            val telephony = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager?
            val sim = telephony?.simCountryIso ?: ""
            return (sim.ifEmpty { Locale.getDefault().country }).uppercase(Locale.ROOT)
        }

        // ---- screens, themes and dialogs ----
        @JvmStatic
        fun finishActivity(activity: Activity) {
            activity.finish()
        }

        @JvmStatic
        fun getSelectedThemeStyle(context: Context): Int = getThemeResId(context)

        @JvmStatic
        fun showNotificationPermissionDialog(activity: Activity) {
            AlertDialog.Builder(activity).setMessage(R.string.notification_permission_msg)
                .setPositiveButton(R.string.ok) { _, _ ->
                    if (activity is com.ns.whasappstatus.activity.BaseStatusActivity && Build.VERSION.SDK_INT >= 33)
                        // The launcher runs only from a BaseStatusActivity on API 33 or above, and
                        // only when it exposes a launcher; otherwise OK just closes the dialog.
                        activity.getNotificationPermissionLauncher()?.launch(Manifest.permission.POST_NOTIFICATIONS)
                }.setNegativeButton(R.string.cancel, null).show()
        }

        @JvmStatic
        fun showNotificationSettingsDialog(activity: Activity) {
            // Opens this app's system details page, where notifications can be switched on.
            AlertDialog.Builder(activity).setMessage(R.string.notification_settings_msg)
                .setPositiveButton(R.string.ok) { _, _ ->
                    activity.startActivity(
                        Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.packageName, null))
                    )
                }.setNegativeButton(R.string.cancel, null).show()
        }

        // ---- WhatsApp statuses ----
        /** The .Statuses folders of a WhatsApp variant under external storage; Parallel Space (Lite) keeps its
         *  clones' storage under parallel_intl/0 (parallel_lite/0). */
        @JvmStatic
        fun getStatusFolders(context: Context, navId: Int): ArrayList<String> {
            // The second entry covers installs whose media lives under Android/media; both entries
            // are returned whether or not they exist.
            val wa = arrayOf("WhatsApp/Media/.Statuses", "Android/media/com.whatsapp/WhatsApp/Media/.Statuses")
            // Variants not named below, including the main one and any unknown id, use the default
            // pair.
            val relative = when (navId) {
                R.id.nav_wa_business_statuses -> arrayOf("WhatsApp Business/Media/.Statuses",
                    "Android/media/com.whatsapp.w4b/WhatsApp Business/Media/.Statuses")
                R.id.nav_gb_statuses -> arrayOf("GBWhatsApp/Media/.Statuses")
                // Example: WhatsApp/Media/.Statuses becomes
                // parallel_intl/0/WhatsApp/Media/.Statuses.
                R.id.nav_parallel_space -> wa.map { "parallel_intl/0/$it" }.toTypedArray()
                R.id.nav_parallel_space_lite -> wa.map { "parallel_lite/0/$it" }.toTypedArray()
                else -> wa
            }
            // Each path is made absolute under the external storage root; getRootPaths keeps only
            // the ones that exist.
            return relative.mapTo(ArrayList()) { File(android.os.Environment.getExternalStorageDirectory(), it).absolutePath }
        }

        /** 1 = image, 2 = video, 0 = other (not listed). */
        private fun mediaKind(name: String): Int = when (name.substringAfterLast('.', "").lowercase(Locale.ROOT)) {
            "jpg", "jpeg", "png", "gif", "webp" -> 1
            "mp4", "3gp", "mkv", "webm" -> 2
            else -> 0
        }

        /** Entries (path or document URI, name, time) to models, sorted by the SortByBottomSheet code
         *  (1 name A-Z, 2 name Z-A, 3 oldest first, 4 newest first). Live statuses are marked saved when the
         *  download folder has the name; saved ones carry the name the user gave them. */
        private fun toModels(context: Context, entries: List<Triple<String, String, Long>>, navId: Int,
                             dao: app.db.WaStatusDao?, live: Boolean, sortType: Int): ArrayList<com.ns.whasappstatus.uimodel.WhatsAppStatusModel> {
            // The saved flag of a live status depends on this folder holding a file of the same
            // name.
            val saveDir = getDownloadFolderPath(context, navId)
            // A new formatter is built on each call, since SimpleDateFormat instances must not be
            // shared between threads.
            val format = java.text.SimpleDateFormat("dd MMM yyyy, hh:mm a", Locale.getDefault())
            // Non-media names are dropped first. The DAO is asked for a user-given name only for
            // saved entries. Saved entries are always flagged saved, and a live abc.jpg is flagged
            // when saveDir holds abc.jpg.
            val models = entries.filter { mediaKind(it.second) != 0 }.map { (path, name, time) ->
                com.ns.whasappstatus.uimodel.WhatsAppStatusModel(null, mediaKind(name), path, name, if (live) null else dao?.getUserGivenFileName(name),
                    format.format(java.util.Date(time)), time, !live || File(saveDir, name).exists(), false)
            }
            // Codes other than 1 to 4 keep the listing order, which the file system or the
            // provider decides.
            return ArrayList(when (sortType) {
                // Name sorts ignore case, and the sort is stable, so b.jpg and B.jpg keep their
                // relative order.
                1 -> models.sortedBy { it.fileName.lowercase(Locale.ROOT) }
                2 -> models.sortedByDescending { it.fileName.lowercase(Locale.ROOT) }
                3 -> models.sortedWith(compareBy(StatusModelDateSelector))
                4 -> models.sortedWith(compareByDescending(StatusModelDateSelector))
                else -> models
            })
        }

        /**
         * Lists direct children only; a missing or unreadable folder gives an empty list, not an
         * error.
         */
        private fun fileEntries(dir: File) =
            dir.listFiles()?.filter { it.isFile }?.map { Triple(it.absolutePath, it.name, it.lastModified()) } ?: emptyList()

        /**
         * A null folder gives an empty list; a null display name becomes empty, and toModels then
         * drops it as non-media.
         */
        private fun documentEntries(dir: androidx.documentfile.provider.DocumentFile?) =
            dir?.listFiles()?.filter { it.isFile }?.map { Triple(it.uri.toString(), it.name ?: "", it.lastModified()) } ?: emptyList()

        private fun treeChild(context: Context, treeKey: String, child: String): androidx.documentfile.provider.DocumentFile? {
            val tree = PreferenceHelper.readString(treeKey, "")
            // No stored tree gives null; findFile searches only the direct children of the tree
            // root, by display name.
            return if (tree.isEmpty()) null else androidx.documentfile.provider.DocumentFile.fromTreeUri(context, Uri.parse(tree))?.findFile(child)
        }

        /** The live statuses in the given folders; null when listing fails. */
        @JvmStatic
        fun getStatusesFromDirectories(context: Context, dirs: ArrayList<String>, navId: Int, dao: app.db.WaStatusDao,
                                       sortType: Int): ArrayList<com.ns.whasappstatus.uimodel.WhatsAppStatusModel?>? = try {
            // Entries from all folders are merged, so the same name in two folders yields two
            // models.
            ArrayList<com.ns.whasappstatus.uimodel.WhatsAppStatusModel?>(toModels(context, dirs.flatMap { fileEntries(File(it)) }, navId, dao, true, sortType))
        } catch (e: Exception) {
            e.printStackTrace()
            // Returns null, not an empty list, so callers can tell a failed listing from an empty
            // one.
            null
        }

        /** The live statuses through the tree the user granted (WA, WA Business); the other variants by path.
         *  The .Statuses found in the tree is kept as wa_root_uri / wab_root_uri ("" when the tree has none). */
        @JvmStatic
        fun getWhatsAppStatusesViaSaf(context: Context, navId: Int, dao: app.db.WaStatusDao, sortType: Int): ArrayList<com.ns.whasappstatus.uimodel.WhatsAppStatusModel?>? {
            // Only the two variants with tree grants go through SAF; every other id returns the
            // path-based listing directly.
            val key = when (navId) {
                R.id.nav_wa_statuses -> "selected_whatsapp_dir"
                R.id.nav_wa_business_statuses -> "selected_whatsapp_business_dir"
                else -> return getStatusesFromDirectories(context, getStatusFolders(context, navId), navId, dao, sortType)
            }
            return try {
                // Only the direct .Statuses child of the granted tree is read, so the user must
                // have granted its parent folder.
                val root = treeChild(context, key, ".Statuses")
                // Written before the listing, so it is updated even when listing the entries fails
                // afterwards.
                PreferenceHelper.writeString(if (navId == R.id.nav_wa_statuses) "wa_root_uri" else "wab_root_uri", root?.uri?.toString() ?: "")
                ArrayList<com.ns.whasappstatus.uimodel.WhatsAppStatusModel?>(toModels(context, documentEntries(root), navId, dao, true, sortType))
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }

        /** The saved statuses in a download folder; null when listing fails. */
        @JvmStatic
        fun getStatusesFromDirectory(context: Context, dir: String, navId: Int, dao: app.db.WaStatusDao?, sortType: Int): ArrayList<com.ns.whasappstatus.uimodel.WhatsAppStatusModel>? = try {
            // A null dao leaves every user-given name null.
            toModels(context, fileEntries(File(dir)), navId, dao, false, sortType)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }

        /** The saved statuses through the granted download-folder tree (Download/ExampleStudio/<variant>). */
        @JvmStatic
        fun getDownloadedFilesViaSaf(context: Context, navId: Int, dao: app.db.WaStatusDao?, sortType: Int): ArrayList<com.ns.whasappstatus.uimodel.WhatsAppStatusModel>? = try {
            // The variant folder must be a direct child of the granted tree.
            toModels(context, documentEntries(treeChild(context, "selected_download_dir", folderName(navId))), navId, dao, false, sortType)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }

        /** Saved statuses are document URIs where the saved list is read through SAF (see StatusListFragment). */
        @JvmStatic
        fun useSafForSavedStatuses(): Boolean = isFreshInstallation2()

        @JvmStatic
        fun isAndroid11TipEnabled(): Boolean = isAndroidROrAbove()

        @JvmStatic
        fun getWaTipHtml(): String = config().getString("wa_how_to_use")

        @JvmStatic
        fun getWaBusinessTipHtml(): String = config().getString("wab_how_to_use")

        // ---- gallery viewer and direct chat ----
        /** Hands the media paths (and post photos) to GalleryActivity and opens it at position. */
        @JvmStatic
        @Suppress("UNCHECKED_CAST")
        fun openGallery(activity: Activity, position: Int, navId: Int, paths: ArrayList<String>,
                        photos: ArrayList<com.ns.whasappstatus.uimodel.InstaPostPhoto>?) {
            // The lists travel through static setters, not the intent, so they must be set before
            // startActivity; the cast only retypes the list reference.
            com.ns.whasappstatus.activity.GalleryActivity.setMediaList(paths as ArrayList<Any>)
            com.ns.whasappstatus.activity.GalleryActivity.setPhotoList(photos as ArrayList<Any>?)
            // currentlySelectedDrawerItem carries navId, and position picks the first item shown.
            activity.startActivity(Intent(activity, com.ns.whasappstatus.activity.GalleryActivity::class.java)
                .putExtra("position", position).putExtra("currentlySelectedDrawerItem", navId))
        }

        // ---- Instagram post and TikTok ----
        /** A stored session older than Remote Config ig_cookie_refresh_interval (minutes) is signed in again. */
        @JvmStatic
        fun shouldRefreshIgCookie(): Boolean = System.currentTimeMillis() - (PreferenceHelper.readString("ig_cookie_saved_at", "").toLongOrNull() ?: 0) >
                /**
                 * The saved time is milliseconds stored as a string; a missing or unparsable value
                 * counts as 0, which forces a refresh. An interval of 30 gives 1,800,000 ms.
                 */
                config().getLong("ig_cookie_refresh_interval") * 60_000

        /** Opens the Instagram sign-in screen (action 1, request code 1). */
        @JvmStatic
        fun startAuthIfNeeded(activity: AppCompatActivity) =
            startActivityWithAd(activity, Intent(activity, com.ns.whasappstatus.activity.AuthActivity::class.java).putExtra("action", 1), 1, false)

        @JvmStatic
        fun getCountryCode(context: Context): String = getUserCountryCode(context)

        @JvmStatic
        fun isTiktokWebBrowserEnabled(): Boolean = config().getBoolean("tiktok_web_browser")

        /** The browser user agent of the TikTok download page (WebViewVideoFetcher). */
        @JvmStatic
        fun getUserAgent(): String = config().getString("tiktok_user_agent_wb2")

        /** Remote Config insta_post_custom_headers: a JSON array of {key, value}. */
        @JvmStatic
        fun getInstaPostCustomHeaders(): ArrayList<com.ns.whasappstatus.uimodel.CustomHeaders>? {
            val json = config().getString("insta_post_custom_headers")
            if (json.isEmpty()) return null
            // Gson maps into an array class, so no type token is needed.
            return ArrayList(Gson().fromJson(json, Array<com.ns.whasappstatus.uimodel.CustomHeaders>::class.java).asList())
        }

        @JvmStatic
        fun getRandomString(length: Int): String {
            val chars = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789"
            // A length of 0 or less gives an empty range and an empty string.
            return (1..length).map { chars.random() }.joinToString("")
        }

        /** Hands the saved file to the Instagram app to post it again. */
        @JvmStatic
        fun repostInstaPhoto(activity: Activity, photo: com.ns.whasappstatus.uimodel.InstaPostPhoto, isSaf: Boolean, path: String) {
            val intent = Intent(Intent.ACTION_SEND).setType(if (photo.type == "video") "video/*" else "image/*")
                .putExtra(Intent.EXTRA_STREAM, contentUri(activity, path, isSaf)).setPackage("com.instagram.android")
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            try {
                activity.startActivity(intent)
            } catch (e: android.content.ActivityNotFoundException) {
                // Reached when that app is not installed.
                Toast.makeText(activity, R.string.general_error, Toast.LENGTH_LONG).show()
            }
        }

        // ---- Instagram stories ----
        @JvmStatic
        fun shouldUseBuiltInHeaders(): Boolean = config().getBoolean("should_use_built_in_headers")

        /** Where the profile pictures of saved story users go (a hidden folder beside the download folders). */
        @JvmStatic
        val instaProfilePicsPath: String
            get() = appFolder() + File.separator + ".ProfilePics"

        /** The URL a (short) link finally leads to, following each redirect through the app's client. */
        @JvmStatic
        fun findRedirectedUrl(url: String): String {
            // A copy of the shared client with redirects turned off, so that each Location header
            // can be read by hand.
            val client = RetrofitClient.httpClient().newBuilder().followRedirects(false).followSslRedirects(false).build()
            var current = url
            // Follows at most 10 hops; a longer chain returns the URL reached after the tenth.
            for (i in 0 until 10) {
                // execute is synchronous, so this must run off the main thread; use closes each
                // response, and a missing Location header ends the search.
                val location = client.newCall(okhttp3.Request.Builder().url(current).build()).execute().use { it.header("Location") }
                    ?: return current
                // resolve turns a relative Location such as /p/x into a full URL against the
                // current one.
                current = java.net.URI(current).resolve(location).toString()
            }
            return current
        }

        /** Opens the user's stories in the Instagram app, or in the browser without it. */
        @JvmStatic
        fun openInstagramStory(activity: Activity, userName: String?) {
            // The intent is first tied to the app's package, so the link opens in the app when it
            // is installed.
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse("https://www.instagram.com/stories/$userName/")).setPackage("com.instagram.android")
            // Without the app, the package is cleared so that any browser can take the same URL.
            if (intent.resolveActivity(activity.packageManager) == null) intent.setPackage(null)
            activity.startActivity(intent)
        }

        // ---- Facebook video ----
        @JvmStatic
        fun getFbLoginVideoUserAgent(): String = config().getString("browser_fb_user_agent_login_video_download")

        @JvmStatic
        fun getFbMp4UserAgent(): String = config().getString("browser_fb_user_agent_mp4")

        private fun fbVideo(path: String, name: String, modified: Long) =
            com.ns.whasappstatus.uimodel.FBVideo().apply { videoPath = path; videoFileName = name; lastModified = modified }

        /** The saved videos of a download folder (file paths), newest first. */
        @JvmStatic
        fun getVideosFromDirectory(context: Context, folder: String, navId: Int): ArrayList<com.ns.whasappstatus.uimodel.FBVideo> {
            // A missing folder lists as empty; files count as videos by their extension, through
            // getMediaType.
            val videos = ArrayList((File(folder).listFiles() ?: arrayOf()).filter {
                it.isFile && getMediaType(it.path, context, false)?.startsWith("video") == true
            }.map { fbVideo(it.absolutePath, it.name, it.lastModified()) })
            videos.sortWith(compareByDescending(FbVideoLastModifiedSelector))
            return videos
        }

        /** The same through the granted download-folder tree (document URIs); none before a folder is granted. */
        @JvmStatic
        fun findFbVideosViaSaf(context: Context, folder: String, navId: Int): ArrayList<com.ns.whasappstatus.uimodel.FBVideo> {
            val videos = ArrayList<com.ns.whasappstatus.uimodel.FBVideo>()
            // Without a download-folder grant there is no query at all, and the list stays empty.
            if (!hasDownloadDirPermission(context)) return videos
            // The folder's document URI inside the tree, built from its file path by
            // getSafUriFromFilePath.
            val dir = Uri.parse(getSafUriFromFilePath(context, folder))
            // The projection order fixes the indexes read below: 0 document id, 1 name, 2 MIME
            // type, 3 last modified.
            context.contentResolver.query(DocumentsContract.buildChildDocumentsUriUsingTree(dir, DocumentsContract.getDocumentId(dir)),
                arrayOf(DocumentsContract.Document.COLUMN_DOCUMENT_ID, DocumentsContract.Document.COLUMN_DISPLAY_NAME,
                    DocumentsContract.Document.COLUMN_MIME_TYPE, DocumentsContract.Document.COLUMN_LAST_MODIFIED), null, null, null)?.use { c ->
                while (c.moveToNext()) if (c.getString(2)?.startsWith("video") == true)
                    // Each child's document URI is rebuilt under the same tree so that it can be
                    // opened later through the grant.
                    videos.add(fbVideo(DocumentsContract.buildDocumentUriUsingTree(dir, c.getString(0)).toString(), c.getString(1), c.getLong(3)))
            }
            videos.sortWith(compareByDescending(FbVideoLastModifiedSelector))
            return videos
        }

        // ---- daily statuses ----
        @JvmStatic
        fun getDailyVideoBaseUrl(): String = config().getString("daily_video_base_url")

        /** Opens the daily-status preview pager at index over the "image`url" / "video`url" entries. */
        @JvmStatic
        fun showStatusDialog(activity: Activity, index: Int, media: ArrayList<*>) {
            // The list is handed over through static state, so it must be set before the screen
            // starts.
            com.ns.whasappstatus.activity.DailyStatusGalleryActivity.setGalleryList(media)
            activity.startActivity(Intent(activity, com.ns.whasappstatus.activity.DailyStatusGalleryActivity::class.java).putExtra("position", index))
        }

        /** A screen restored without the splash (e.g. after process death) gets back the Remote Config defaults it reads. */
        @JvmStatic
        fun handleSavedState(activity: Activity) = BaseStatusActivity.setRemoteConfigDefaults()

        // ---- settings, folder chooser, auto-save, reminder, push ----
        /** The .Statuses folders of a messaging-app variant that exist on this device. */
        @JvmStatic
        fun getRootPaths(context: Context, navId: Int): ArrayList<String> = getStatusFolders(context, navId).filterTo(ArrayList()) { File(it).isDirectory }

        /** Where auto-save puts a variant's statuses: its saved folder. */
        @JvmStatic
        fun getLocalPath(context: Context, navId: Int): String = getDownloadFolderPath(context, navId)

        @JvmStatic
        fun isScopedStorage(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q

        /** Statuses are read through the SAF folder grants (Android 11+ installs). */
        @JvmStatic
        fun useDocumentTree(): Boolean = isAndroidROrAbove() && isFreshInstallation()

        /**
         * Only checks that a folder was stored, not that its grant is still held, unlike
         * hasWhatsAppDirPermission.
         */
        @JvmStatic
        fun isFolderAccessGranted(): Boolean =
            PreferenceHelper.readString("selected_whatsapp_dir", "").isNotEmpty() || PreferenceHelper.readString("selected_whatsapp_business_dir", "").isNotEmpty()

        /**
         * Any persisted grant counts, whichever folder it is for.
         */
        @JvmStatic
        fun hasUriPermission(context: Context): Boolean = context.contentResolver.persistedUriPermissions.isNotEmpty()

        /** Moves the app folder (all saved media) from one storage path to another; true when it failed. */
        @JvmStatic
        fun moveMediaFiles(activity: Activity, from: String, to: String, isInternal: Boolean): Boolean = try {
            // Returns true on failure and false on success; an exception midway leaves the media
            // partly moved.
            val src = File(from, APP_FOLDER)
            // Bottom-up order visits files before their folder, so each folder is empty by the
            // time delete is called on it.
            src.walkBottomUp().forEach { f ->
                val dst = File(File(to, APP_FOLDER), f.relativeTo(src).path)
                if (f.isFile) {
                    dst.parentFile?.mkdirs()
                    // isInternal forces a copy and delete; otherwise a rename is tried first, with
                    // copying as the fallback, overwriting any file already at dst.
                    if (isInternal || !f.renameTo(dst)) f.copyTo(dst, true).also { f.delete() }
                } else f.delete()
            }
            // Recreates the full folder set at the new path, since empty folders were deleted at
            // the source and none were copied.
            createStatusFolders(activity, to)
            false
        } catch (e: Exception) {
            e.printStackTrace()
            true
        }

        /**
         * Both must hold: notifications enabled for the app and, from API 33, the
         * POST_NOTIFICATIONS runtime permission.
         */
        @JvmStatic
        fun isNotificationPermissionGranted(context: Context): Boolean =
            androidx.core.app.NotificationManagerCompat.from(context).areNotificationsEnabled() && (Build.VERSION.SDK_INT < 33 ||
                ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED)

        @JvmStatic
        fun showNotificationDialog(activity: BaseStatusActivity, type: Int) {
            // The OK action is delegated to PermissionRequestListener, which is built with the
            // activity.
            com.labters.lottiealertdialoglibrary.LottieAlertDialog.Builder(activity, com.labters.lottiealertdialoglibrary.DialogTypes.TYPE_CUSTOM)
                .setTitle(activity.getString(R.string.app_name)).setDescription(activity.getString(R.string.notification_permission_msg))
                .setPositiveText(activity.getString(R.string.ok)).setPositiveListener(PermissionRequestListener(activity)).build().show()
        }

        /** Remembered screen state (saved-file type, drawer item, theme colour), reset by the settings before MainActivity is rebuilt. */
        private val screenState = intArrayOf(-1, -1, -1)

        @JvmStatic
        fun setSavedFileType(type: Int) { screenState[0] = type }

        @JvmStatic
        fun setSavedDrawerItem(navId: Int) { screenState[1] = navId }

        @JvmStatic
        fun setThemeColor(color: Int) { screenState[2] = color }

        /** A push targets this app when its os is Android (or all). */
        @JvmStatic
        fun isOsMatching(os: String?): Boolean = os.equals("android", true) || os.equals("all", true)

        /** A push targets this version when app_version lists this version name or code (or all). */
        @JvmStatic
        fun isAppVersionMatching(context: Context, version: String?): Boolean {
            val info = context.packageManager.getPackageInfo(context.packageName, 0)
            // The value is a comma-separated list, trimmed, so 1.4.2, 57 matches versionName 1.4.2
            // or version code 57; a null list matches nothing.
            return version.orEmpty().split(",").map { it.trim() }.any {
                it.equals("all", true) || it == info.versionName || it == info.longVersionCode.toString()
            }
        }

        // ---- premium, ads, CCPA, exit dialog ----
        /** The user's country (SIM, else locale), compared with a custom ad's countryCode. */
        @JvmStatic
        fun getUserLocation(activity: Activity): String = getUserCountryCode(activity)

        /** Remote Config should_show_app_exit_ad: the exit dialog with a custom ad (not for premium users). */
        @JvmStatic
        fun shouldShowAppExitAd(): Boolean =
            !PreferenceHelper.readBoolean("is_premium", false) && config().getBoolean("should_show_app_exit_ad")

    }
}
