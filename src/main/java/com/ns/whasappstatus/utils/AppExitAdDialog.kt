/*
 * Builds an exit dialog that shows one randomly chosen custom ad image and lets the user either
 * follow the ad or leave the activity. showAppExitAd picks an ad from CommonUtils' list, filters
 * it by the user's location and then picks a random image from it. Any miss or exception returns
 * false without showing anything, so the caller keeps its own exit handling. Once shown, the Open
 * button goes through onOpenClick to handleOpenClick, and the Exit button goes through onExitClick
 * to handleExitClick, which finishes the activity.
 */
package com.ns.whasappstatus.utils

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.ns.whasappstatus.uimodel.CustomAdsVo
import com.whazappstatus.whasappstatus.R
import java.util.Random

class AppExitAdDialog {

    interface AppExitAdCallback {
        fun onOpen()
        fun onExit()
    }


    /**
     * Returns true only after the dialog is shown. False means no dialog appeared and the caller
     * still owns the exit.
     */
    fun showAppExitAd(activity: Activity, callback: AppExitAdCallback?): Boolean {
        val inflater = activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val dialogView = inflater.inflate(R.layout.dialog_app_exit_ad, null)
        val ivCustomAd =
            dialogView.findViewById<ImageView>(R.id.ivCustomAd)
        val rlAdContainer =
            dialogView.findViewById<RelativeLayout>(R.id.rlAdContainer)
        // Declared outside the try so the image click listener and the Open button lambda both see
        // the same redirect string.
        var clickToRedirect: String? = null
        try {
            val customAdsList = CommonUtils.getCustomAdsList()
            if (customAdsList == null) return false
            val size: Int = customAdsList.size
            // With an empty list the bound is 0, so nextInt throws and the catch below turns that
            // into a false return. For example, a size of 3 gives an index in 0..2.
            val adIndex: Int = Random().nextInt(size)
            val vo: CustomAdsVo = customAdsList[adIndex]
            Logger.log("AppExitAdDialog","=====Size:Random===="+size+":"+adIndex)
            val location = CommonUtils.getUserLocation(activity)
            // A null or empty country code lets the ad show everywhere. Otherwise the code must
            // equal the location string exactly.
            val countryCode: String? = vo.getCountryCode()
            // An ad bound to a country is only shown there
            if (!countryCode.isNullOrEmpty() && location != countryCode) {
                rlAdContainer.visibility = View.GONE
                return false
            }
            val imagesArray: ArrayList<String>? = vo.getImagesArray()
            if (imagesArray != null && imagesArray.size > 0) {
                clickToRedirect = vo.getClickToRedirect()
                val imageIndex: Int = Random().nextInt(imagesArray.size)
                val imagePath: String = imagesArray[imageIndex]
                // An empty image path returns before the container is made visible, so no dialog
                // is built.
                if(imagePath.isEmpty())return false
                rlAdContainer.visibility = View.VISIBLE
                GlideViews.getRequestManager(ivCustomAd).load(imagePath)
                    .into(ivCustomAd)
                ivCustomAd.setOnClickListener {
                    openRedirectUrl(clickToRedirect, activity, it)
                }
            } else {
                rlAdContainer.visibility = View.GONE
                return false
            }
        } catch (e: Exception) {
            rlAdContainer.visibility = View.GONE
            return false
        }

        val dialogBuilder = MaterialAlertDialogBuilder(activity)
        dialogBuilder.setView(dialogView)


        dialogBuilder.setPositiveButton(
            activity.getString(R.string.open)
        ) { dialogInterface, which ->
            onOpenClick(callback, clickToRedirect, activity, dialogInterface, which)
        }

        dialogBuilder.setNegativeButton(
            activity.getString(R.string.exit)
        ) { dialogInterface, which -> onExitClick(callback, activity, dialogInterface, which) }

        // Create the AlertDialog
        val alertDialog = dialogBuilder.create()

        // Back presses and outside taps cannot close the dialog, so the user must press Open or
        // Exit.
        alertDialog.setCancelable(false)
        alertDialog.setCanceledOnTouchOutside(false)

        // Show the dialog
        alertDialog.show()
        // Stretches the dialog to the full screen width while its height wraps the content.
        alertDialog.window!!.setLayout(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        return true
    }

    /**
     * Starts a VIEW intent for the redirect. A null or empty target is ignored, and a launch that
     * throws is printed and swallowed.
     */
    private fun openRedirectUrl(clickToRedirect: String?, activity: Activity, view: View) {
        if (clickToRedirect != null && clickToRedirect.isNotEmpty()) {
            try {
                activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(clickToRedirect)))
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Public entry for the Open button. It only forwards to handleOpenClick.
     */
    fun onOpenClick(
        callback: AppExitAdCallback?, clickToRedirect: String?,
        activity: Activity,
        dialogInterface: DialogInterface,
        which: Int
    ) {
        handleOpenClick(callback, clickToRedirect,activity, dialogInterface, which)
    }


    fun onExitClick(
        callback: AppExitAdCallback?,
        activity: Activity,
        dialogInterface: DialogInterface,
        which: Int
    ) {
        handleExitClick(callback, activity,dialogInterface,which)
    }


    private fun handleOpenClick(
        callback: AppExitAdCallback?,
        clickToRedirect: String?,
        activity: Activity,
        dialogInterface: DialogInterface,
        which: Int
    ) {
        // The callback is told before the redirect is tried, so onOpen fires even when the target
        // is empty or the launch fails.
        callback?.onOpen()
        if (clickToRedirect != null && clickToRedirect.isNotEmpty()) {
            try {
                activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(clickToRedirect)))
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }


    private fun handleExitClick(
        callback: AppExitAdCallback?,
        activity: Activity, dialogInterface: DialogInterface,
        which: Int
    ) {
        // onExit runs before finish(), so the callback acts while the activity is still alive.
        callback?.onExit()
        activity.finish()
    }
}
