package com.ns.whasappstatus.activity

import android.os.Handler
import android.widget.Toast
import com.ns.WhasAppStatusApp
import com.ns.whasappstatus.utils.AdCallback
import com.whazappstatus.whasappstatus.R

/**
 * Ad callback for back-press exit. Once the ad closes, a second back press within 2000 ms counts as
 * pending exit. Clearing the app callback keeps it from firing again.
 */
class DoubleBackExitListener internal constructor(private val app: WhasAppStatusApp, private val activity: MainActivity) : AdCallback {
    override fun onAdLoaded() {}
    override fun onAdClosed() {
        app.setAdCallback(null)
        activity.setBackPressPending(true)
        Toast.makeText(activity, activity.getString(R.string.double_back_exit), Toast.LENGTH_SHORT).show()
        Handler().postDelayed({ resetBackPressed(activity) }, 2000)
    }

    /**
     * A failed load also detaches this callback from the app.
     */
    override fun onAdFailedToLoad(errorCode: Int) {
        app.setAdCallback(null)
    }

}

/**
 * A top-level function, so the delayed lambda captures only the activity.
 */
private fun resetBackPressed(activity: MainActivity) {
    activity.setBackPressPending(false)
}
