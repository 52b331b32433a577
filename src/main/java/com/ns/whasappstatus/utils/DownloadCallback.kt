/*
 * Handles a Retrofit download by saving the body to destinationFilePath on a background thread,
 * updating the no-media state, scanning the file, and then reporting onDownloadFinished on the UI
 * thread. Any failure shows a toast and reports onDownloadFailed. It hides the progress dialog
 * only when hideProgress is set. code passes through unchanged so the listener can tell requests
 * apart.
 */
package com.ns.whasappstatus.utils

import android.widget.Toast
import com.ns.whasappstatus.activity.BaseStatusActivity
import com.whazappstatus.whasappstatus.R
import okhttp3.ResponseBody
import kotlin.concurrent.thread
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class DownloadCallback internal constructor(
    private val hideProgress: Boolean,
    private val activity: BaseStatusActivity, private val listener: FileDownloadListener, private val destinationFilePath: String, private val code: Int
) : Callback<Any?>{
    /**
     * Success requires a non-null response, a successful status and a ResponseBody body. Anything else
     * takes the failure path.
     */
    override fun onResponse(call: Call<Any?>?, response: Response<Any?>?) {
        if (response != null && response.body() as ResponseBody? != null && response
                .isSuccessful
        ) {
            // Writing the body is blocking I/O, so it runs on a new thread. The listener hears
            // only after both the save and the scan have returned.
            thread(start = true) {
                CommonUtils.saveResponseBody(
                    hideProgress, response.body()!!
                            as ResponseBody, destinationFilePath, activity
                )
                CommonUtils.updateNoMediaAndScan(destinationFilePath, activity)
                // The listener is called back on the main thread, so it may touch views.
                activity.runOnUiThread {
                    listener.onDownloadFinished(destinationFilePath, code)
                }
            }
        } else {
            if (hideProgress) {
                activity.hideProgressDialog()
            }
            Toast.makeText(
                activity, "${if (response != null) response
                    .errorBody() else null}", Toast.LENGTH_LONG
            ).show()
            // Failure paths call onDownloadFailed and success calls onDownloadFinished, both with
            // the same path and code.
            listener.onDownloadFailed(destinationFilePath, code)
        }
    }

    /**
     * Transport failures end here. When the throwable or its message is null, the toast falls back
     * to the general_error string.
     */
    override fun onFailure(call: Call<Any?>?, e: Throwable?) {
        if (hideProgress) {
            activity.hideProgressDialog()
        }
        val msg = e?.message ?: activity.getString(R.string.general_error)
        Toast.makeText(activity, msg, Toast.LENGTH_LONG).show()
        listener.onDownloadFailed(destinationFilePath, code)
    }

}
