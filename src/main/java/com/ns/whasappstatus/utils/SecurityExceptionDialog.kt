/*
 * Explains a storage security exception to the user and offers either the system all-files-access
 * settings or a help video. showSecurityExceptionDialog logs an analytics event, renders the HTML
 * message and wires the two buttons to onSettingsClick and onVideoHelpClick. It returns the shown
 * dialog so the caller can dismiss it. The click handlers sit in the companion object as JvmStatic
 * functions, so they work without a dialog instance. Each handler notifies the callback first and
 * then starts the matching activity.
 */
package com.ns.whasappstatus.utils

import app.analytics.AnalyticsEvents
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.whazappstatus.whasappstatus.R

class SecurityExceptionDialog {

    interface SecurityExceptionCallback {
        fun onSettings()
        fun onWatchVideo()
    }


    /**
     * Logs the analytics event on every call, before any view work, so each display is counted.
     */
    fun showSecurityExceptionDialog(
        activity: Activity,
        callback: SecurityExceptionCallback?
    ): AlertDialog {
        AnalyticsEvents.INSTANCE.logSecurityException(activity)
        val inflater = activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val dialogView = inflater.inflate(R.layout.dialog_security_exception_help, null)
        val textViewPermissions =
            dialogView.findViewById<TextView>(R.id.textView_message)
        val htmlString = activity.getString(R.string.security_exp_msg)

        // API 24 and later take the legacy-mode flag, while older versions use the one-argument
        // form.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            textViewPermissions.text =
                android.text.Html.fromHtml(htmlString, android.text.Html.FROM_HTML_MODE_LEGACY)
        } else {
            textViewPermissions.text = android.text.Html.fromHtml(htmlString)
        }
        val dialogBuilder = com.google.android.material.dialog.MaterialAlertDialogBuilder(activity)
        dialogBuilder.setView(dialogView)


        dialogBuilder.setPositiveButton(
            activity.getString(R.string.settings)
        ) { dialogInterface, which -> onSettingsClick(callback, activity, dialogInterface, which) }

        // The help video address is fixed here and passed through onVideoHelpClick to
        // openVideoUrl.
        dialogBuilder.setNegativeButton(
            activity.getString(R.string.watch_video)
        ) { dialogInterface, which ->
            onVideoHelpClick(
                callback, activity,
                "https://youtu.be/AEXZdXT127E",
                dialogInterface, which
            )
        }

        // Create and show the AlertDialog
        val alertDialog = dialogBuilder.show()

        alertDialog.setCancelable(false)
        alertDialog.setCanceledOnTouchOutside(false)
        alertDialog.window!!.setLayout(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        // The dialog is returned already shown and non-cancelable, unlike the other dialogs, which
        // return a boolean.
        return alertDialog
    }


    companion object {
    @JvmStatic
    fun onSettingsClick(
        callback: SecurityExceptionCallback?,
        activity: Activity,
        dialogInterface: DialogInterface,
        which: Int
    ) {
        openAllFilesAccess(callback, activity, dialogInterface, which)
    }

    @JvmStatic
    fun onVideoHelpClick(
        callback: SecurityExceptionCallback?,
        activity: Activity,
        stringUrl: String,
        dialogInterface: DialogInterface,
        which: Int
    ) {
        openVideoUrl(callback, activity, stringUrl, dialogInterface, which)
    }

    private fun openAllFilesAccess(
        callback: SecurityExceptionCallback?,
        activity: Activity,
        dialogInterface: DialogInterface,
        which: Int
    ) {
        callback?.onSettings()
        try {
            // Below API 30 (R), only the callback runs, because this settings action is used from
            // R onward.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                val intent =
                    Intent(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION)
                // Points the settings screen at the com.android.externalstorage package. If that
                // launch throws, the catch starts the same action without a data URI.
                intent.data = Uri.parse("package:com.android.externalstorage")
                activity.startActivity(intent)
            }
        } catch (e: Exception) {
            // Fall back to the general all-files-access screen
            val intent =
                Intent(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION)
            activity.startActivity(intent)
            e.printStackTrace()
        }
    }

    private fun openVideoUrl(
        callback: SecurityExceptionCallback?, activity: Activity, stringUrl: String,
        dialogInterface: DialogInterface,
        which: Int
    ) {
        // The callback fires before the launch, so onWatchVideo runs even when the URL cannot be
        // opened. That failure is only printed.
        callback?.onWatchVideo()
        try {
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(stringUrl)))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
}
