/*
 * Deletes one status item and then updates the UI. A content URI is deleted as a document and any
 * other path as a plain file. On success the path is rescanned, and on the UI thread the first
 * pager page is told that the item at the given position was deleted, but only if that page is a
 * StatusFragment. On failure a toast asks the user to try again. Both outcomes hide the activity's
 * loading dialog, so the caller is expected to show it before invoking.
 */
package com.ns.whasappstatus.activity

import android.net.Uri
import android.widget.Toast
import com.ns.whasappstatus.fragment.StatusFragment
import com.ns.whasappstatus.uimodel.WhatsAppStatusModel
import com.ns.whasappstatus.utils.CommonUtils
import com.whazappstatus.whasappstatus.R
import java.io.File

internal class DeleteStatusFallbackTask(private val activity: MainActivity, private val path: String, private val model: WhatsAppStatusModel, private val position: Int) : () -> Unit {

    /**
     * invoke passes the constructor fields to deleteFile, which can also be called directly with
     * other values.
     */
    override fun invoke() {
        deleteFile(path, activity, model, position);
    }

    fun deleteFile(path: String, activity: MainActivity, model: WhatsAppStatusModel, position: Int) {
        var deleted: Boolean
        try {
            // A content URI (WA and WA Business on a fresh R+ install) is a document; any other path a file.
            if (CommonUtils.isPrimarySafPath(path)) {
                deleted = android.provider.DocumentsContract.deleteDocument(activity.contentResolver, Uri.parse(path))
            } else {
                deleted = File(path).delete()
            }
        } catch (e: Exception) {
            // The not-deleted branch below shows the error once.
            e.printStackTrace()
            deleted = false
        }

        // The rescan runs on the calling thread before the UI refresh is posted.
        if (deleted) {
            CommonUtils.updateNoMediaAndScan(path, activity)
            // file deleted successfully
            activity.runOnUiThread(Runnable {
                refreshAfterDelete(activity, model, position)
            })
        } else {
            activity.runOnUiThread(Runnable {
                showDeleteErrorAndHideLoading(activity)
            })
        }
    }

    private fun showDeleteError(activity: MainActivity) {
        Toast.makeText(activity, activity.getString(R.string.something_went_try_again), Toast.LENGTH_LONG).show()
    }

    private fun refreshAfterDelete(
            activity: MainActivity,
            model: WhatsAppStatusModel,
            position: Int
    ) {
        val whatsAppStatusFragment =
                activity.getWhatsAppPagerAdapter().getItem(0)
        // The page is notified only while it is added and not detached; otherwise only the loading
        // dialog is hidden.
        if (whatsAppStatusFragment is StatusFragment && whatsAppStatusFragment.isAdded()
                && !whatsAppStatusFragment.isDetached()
        ) {
            whatsAppStatusFragment.notifyStatusDeleted(model, position)
        }
        activity.hideLoadingDialog()
    }

    private fun showDeleteErrorAndHideLoading(activity: MainActivity) {
        showDeleteError(activity)
        activity.hideLoadingDialog()
    }

}
