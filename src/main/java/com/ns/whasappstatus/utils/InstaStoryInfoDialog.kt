/*
 * Shows an information dialog whose title and description come from HTML string resources. It
 * offers one button that records acknowledgement and one that opens a URL from resources. The
 * positive button goes through onGotItClick to handleGotIt, which stores the
 * "insta_story_info_got_it" preference and notifies the callback. The negative button goes through
 * onOpenInstaClick to openInstaUrl. The close icon only dismisses the dialog, so neither the
 * callback nor the preference is touched.
 */
package com.ns.whasappstatus.utils

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.whazappstatus.whasappstatus.R

class InstaStoryInfoDialog {

    interface InstaStoryInfoCallback {
        fun onGotIt()
        fun onOpenInsta()
    }

    /**
     * Returns true on every call once the dialog is shown.
     */
    fun showInstaStoryInfo(activity: Activity, callback: InstaStoryInfoCallback?): Boolean {
        val inflater = activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val dialogView = inflater.inflate(R.layout.dialog_insta_story_info, null)
        val ivClose =
            dialogView.findViewById<ImageView>(R.id.ivClose)

        val tvTitle =
            dialogView.findViewById<TextView>(R.id.tvTitle)
        val tvDescription =
            dialogView.findViewById<TextView>(R.id.tvDescription)
        // fromHtml with a mode flag exists from API 24 (N). Older versions use the one-argument
        // form, so both branches render the same two resources.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            tvTitle.text = android.text.Html.fromHtml(
                activity.getString(R.string.high_title),
                android.text.Html.FROM_HTML_MODE_LEGACY
            )
            tvDescription.text = android.text.Html.fromHtml(
                activity.getString(R.string.high_desc),
                android.text.Html.FROM_HTML_MODE_LEGACY
            )
        } else {
            tvTitle.text = android.text.Html.fromHtml(activity.getString(R.string.high_title))
            tvDescription.text = android.text.Html.fromHtml(activity.getString(R.string.high_desc))
        }
        val dialogBuilder = MaterialAlertDialogBuilder(activity)
        dialogBuilder.setView(dialogView)

        dialogBuilder.setPositiveButton(
            activity.getString(R.string.ok_got_it)
        ) { dialogInterface, which -> onGotItClick(callback, dialogInterface, which) }
        dialogBuilder.setNegativeButton(
            activity.getString(R.string.chat_with_us)
        ) { dialogInterface, which -> onOpenInstaClick(activity, callback, dialogInterface, which) }

        // Create and show the AlertDialog
        val alertDialog = dialogBuilder.show()
        // The dialog's buttons are only available after show(), so these calls must follow it.
        // They stop button labels from being forced to upper case.
        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setAllCaps(false)
        alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setAllCaps(false)

        // With cancel disabled, back presses and outside taps do nothing. The two buttons and
        // ivClose are the only ways to close the dialog.
        alertDialog.setCancelable(false)
        alertDialog.setCanceledOnTouchOutside(false)
        ivClose.setOnClickListener {
            dismissDialog(alertDialog, it)
        }
        alertDialog.window!!.setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        return true
    }

    fun onOpenInstaClick(
        activity: Activity,
        callback: InstaStoryInfoCallback?,
        dialogInterface: DialogInterface,
        which: Int
    ) {
        openInstaUrl(activity, callback, dialogInterface, which)
    }

    fun onGotItClick(
        callback: InstaStoryInfoCallback?,
        dialogInterface: DialogInterface,
        which: Int
    ) {
        handleGotIt(callback, dialogInterface, which)
    }

    private fun handleGotIt(
        callback: InstaStoryInfoCallback?,
        dialogInterface: DialogInterface,
        which: Int
    ) {
        // Only the positive-button path writes this key. Closing through ivClose or opening the
        // URL leaves it unset.
        PreferenceHelper.setPreference("insta_story_info_got_it", true)
        callback?.onGotIt()
    }

    private fun openInstaUrl(
        activity: Activity,
        callback: InstaStoryInfoCallback?,
        dialogInterface: DialogInterface,
        which: Int
    ) {
        val instaUrl = activity.getString(R.string.insta_url)
        // The URL is opened before onOpenInsta is called, and nothing is stored on this path.
        CommonUtils.openUrl(activity, instaUrl)
        callback?.onOpenInsta()
    }

    private fun dismissDialog(alertDialog: AlertDialog, view: View) {
        alertDialog.dismiss()
    }
}
