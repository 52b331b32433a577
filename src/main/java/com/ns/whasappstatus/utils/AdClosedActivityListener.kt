/*
 * Starts a stored intent after an ad closes. Both onAdClosed and onAdFailedToLoad clear the app's
 * ad callback, but a failed load starts nothing.
 */
package com.ns.whasappstatus.utils

import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import com.ns.WhasAppStatusApp

class AdClosedActivityListener internal constructor(
    private val app: WhasAppStatusApp,
    private val requestCode: Int, private val activity: AppCompatActivity, private val intent: Intent
) : AdCallback{
    override fun onAdFailedToLoad(errorCode: Int) {

        app.setAdCallback(null)
    }

    override fun onAdLoaded() {

    }

    override fun onAdClosed() {
        app.setAdCallback(null)
        Logger.log("GalleryActivity", "=====onAdClosed====")
        // A requestCode of -1 starts the activity without expecting a result; any other value
        // delivers the result under that code.
        if (requestCode != -1) {
            activity.startActivityForResult(intent, requestCode)
        } else {
            activity.startActivity(intent)
        }
    }
}
