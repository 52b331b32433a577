/*
 * Shows a two-choice dialog offering a premium purchase or a rewarded video, and only reports the
 * choice back to the caller. The buttons route to onPurchaseClick and onWatchVideoClick, which
 * just call the matching callback method, so any purchase or ad logic lives with the caller. The
 * close icon dismisses the dialog without any callback.
 */
package com.ns.whasappstatus.utils

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.app.AlertDialog
import com.whazappstatus.whasappstatus.R

class RewardedVideoAdDialog {

    interface RewardedVideoAdCallback {
        fun onPurchase()
        fun onWatchVideo()
    }


    /**
     * Returns true on every call. With a null callback the dialog still shows, but a button press
     * then does nothing beyond closing it.
     */
    fun showRewardedVideoAd(activity: Activity, callback: RewardedVideoAdCallback?): Boolean {
        val inflater = activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val dialogView = inflater.inflate(R.layout.dialog_rewarded_video_ad, null)
        val ivClose =
            dialogView.findViewById<ImageView>(R.id.ivClose)


        val dialogBuilder = com.google.android.material.dialog.MaterialAlertDialogBuilder(activity)
        dialogBuilder.setView(dialogView)


        dialogBuilder.setPositiveButton(
            activity.getString(R.string.purchase_premium)
        ) { dialogInterface, which -> onPurchaseClick(callback, dialogInterface, which) }

        dialogBuilder.setNegativeButton(
            activity.getString(R.string.watch_video_ad)
        )
        { dialogInterface, which -> onWatchVideoClick(callback, dialogInterface, which) }

        // Create and show the AlertDialog
        val alertDialog = dialogBuilder.show()
        // These calls run after show() because the buttons only exist on the shown dialog. They
        // keep the labels in their resource casing.
        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setAllCaps(false)
        alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setAllCaps(false)

        // Back presses and outside taps are disabled, leaving the two buttons and ivClose as the
        // only ways out.
        alertDialog.setCancelable(false)
        alertDialog.setCanceledOnTouchOutside(false)
        ivClose.setOnClickListener {
            dismissDialog(alertDialog, it)
        }
        alertDialog.window!!.setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        return true
    }


    private fun onPurchaseClick(
        callback: RewardedVideoAdCallback?,
        dialogInterface: DialogInterface,
        which: Int
    ) {
        callback?.onPurchase()
    }

    private fun onWatchVideoClick(
        callback: RewardedVideoAdCallback?,
        dialogInterface: DialogInterface,
        which: Int
    ) {
        callback?.onWatchVideo()
    }


    private fun dismissDialog(alertDialog: AlertDialog, view: View) {
        alertDialog.dismiss()
    }
}
