package com.ns.whasappstatus.utils

import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import com.ns.WhasAppStatusApp

class AdClosedActivityListener internal constructor(
    private val app: WhasAppStatusApp,
    private val requestCode: Int, private val activity: AppCompatActivity, private val intent: Intent
) : ActionCallback{
    /**
     * Clears the app's reference to this listener so it is not kept after the ad.
     */
    override fun onProgress(progress: Int) {

        app.setAdCallback(null)
    }

    override fun onStart() {

    }

    override fun onStop() {
        app.setAdCallback(null)
        Logger.log("GalleryActivity", "=====onAdClosed====")
        // -1 means no result is wanted, so a plain start is used. Any other code returns through
        // onActivityResult.
        if (requestCode != -1) {
            activity.startActivityForResult(intent, requestCode)
        } else {
            activity.startActivity(intent)
        }
    }
}
