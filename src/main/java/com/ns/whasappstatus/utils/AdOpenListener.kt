package com.ns.whasappstatus.utils

import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import com.ns.WhasAppStatusApp

class AdOpenListener internal constructor(
    private val app: WhasAppStatusApp,
    private val activity: AppCompatActivity, private val intent: Intent
) : AdCallback{
    /**
     * Clears the app's reference to this listener so it is not kept after the ad.
     */
    override fun onAdFailedToLoad(errorCode: Int) {

        app.setAdCallback(null)
    }

    override fun onAdLoaded() {

    }

    /**
     * Opens the intent once the ad closes. The app reference is cleared before the activity starts.
     */
    override fun onAdClosed() {
        app.setAdCallback(null)
        CommonUtils.startActivityWithAd(activity, intent, -1, false)
    }

}
