/*
 * After an ad closes, starts the intent through startActivityWithAd only if some activity resolves
 * it; otherwise nothing happens. Both load failure and close clear the app's ad callback.
 */
package com.ns.whasappstatus.utils

import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import com.ns.WhasAppStatusApp

class ResolvableIntentCallback internal constructor(
    private val app: WhasAppStatusApp,
    private val intent: Intent, private val activity: AppCompatActivity
) : AdCallback{
    override fun onAdFailedToLoad(errorCode: Int) {
        app.setAdCallback(null)
    }

    override fun onAdLoaded() {

    }

    override fun onAdClosed() {
        app.setAdCallback(null)
        if (intent.resolveActivity(activity.packageManager) != null) {
            CommonUtils.startActivityWithAd(activity, intent, -1, false)
        }
    }
}
