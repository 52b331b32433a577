/*
 * Saves a Retrofit media download to the path held in destinationRef on a background thread,
 * updates the no-media state and scans the file, then passes the path, mimeType and code to
 * onAction on the UI thread. The path is read through the Ref each time it is used, so a value set
 * after construction is the one used. Failures hide the progress dialog and show a toast without
 * calling the listener. saveResponseBody always receives true for hideProgress.
 */
package com.ns.whasappstatus.utils

import android.widget.Toast
import com.ns.whasappstatus.activity.BaseStatusActivity
import com.whazappstatus.whasappstatus.R
import okhttp3.ResponseBody
import kotlin.concurrent.thread
import kotlin.jvm.internal.Ref
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class MediaDownloadCallback internal constructor(
    private val activity: BaseStatusActivity, private val mimeType: String, private val destinationRef: Ref.ObjectRef<String>,
    private val callback: StatusActionListener, private val code: Int
) : Callback<Any?>{
    override fun onResponse(call: Call<Any?>?, response: Response<Any?>?) {
        if (response != null && response.body() as ResponseBody? != null && response
                .isSuccessful
        ) {
            thread(start = true) {
                // The prefix check ignores case, so "IMAGE/png" counts as an image. Both branches
                // make the same save call.
                if (mimeType.startsWith(
                        "image",
                        true
                    )
                ) {
                    CommonUtils.saveResponseBody(
                        true, response.body()!! as ResponseBody,
                        destinationRef.element, activity
                    )
                } else {
                    CommonUtils.saveResponseBody(
                        true, response.body()!! as ResponseBody,
                        destinationRef.element, activity
                    )
                }
                CommonUtils.updateNoMediaAndScan(destinationRef.element, activity)
                activity
                    .runOnUiThread {
                        callback.onAction(
                            destinationRef.element,
                            mimeType, code
                        )
                    }
            }
        } else {
            // Unlike DownloadCallback, this always hides the dialog and does not report the
            // failure to the listener.
            activity.hideProgressDialog()
            Toast.makeText(
                activity, activity.getString(R.string.general_error), Toast.LENGTH_LONG
            ).show()
        }
    }

    /**
     * Uses the throwable's message when there is one; otherwise it uses general_error.
     */
    override fun onFailure(call: Call<Any?>?, e: Throwable?) {
        activity.hideProgressDialog()
        val msg = e?.message ?: activity.getString(R.string.general_error)
        Toast.makeText(activity, msg, Toast.LENGTH_LONG).show()
    }

}
