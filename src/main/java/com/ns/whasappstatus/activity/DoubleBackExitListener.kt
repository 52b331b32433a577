package com.ns.whasappstatus.activity

import android.os.Handler
import android.widget.Toast
import com.ns.WhasAppStatusApp
import com.ns.whasappstatus.utils.ActionCallback
import com.whazappstatus.whasappstatus.R

/**
 * Ad callback for back-press exit. Once the ad stops, a second back press within 2000 ms counts as
 * pending exit. Clearing the app callback keeps it from firing again.
 */
class DoubleBackExitListener internal constructor(private val app: WhasAppStatusApp, private val activity: MainActivity) : ActionCallback {
    override fun onStart() {}
    override fun onStop() {
        app.setAdCallback(null)
        activity.setBackPressPending(true)
        Toast.makeText(activity, activity.getString(R.string.double_back_exit), Toast.LENGTH_SHORT).show()
        Handler().postDelayed({ resetBackPressed(activity) }, 2000)
    }

    /**
     * Any progress report also detaches this callback from the app.
     */
    override fun onProgress(progress: Int) {
        app.setAdCallback(null)
    }

}

/**
 * A top-level function, so the delayed lambda captures only the activity.
 */
private fun resetBackPressed(activity: MainActivity) {
    activity.setBackPressPending(false)
}
