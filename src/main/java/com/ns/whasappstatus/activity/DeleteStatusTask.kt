/*
 * Deletes a saved status and then refreshes both pager pages on the UI thread. On Android R and
 * above, with SAF in use for saved statuses, the path is deleted as a document URI; otherwise it
 * is deleted as a file. After a successful delete, page 1 drops the row at the given position and
 * page 0 is told the model was removed. After a failure the loading dialog is hidden and a
 * delete-failed dialog is shown for the model's file path.
 */
package com.ns.whasappstatus.activity

import android.net.Uri
import com.ns.whasappstatus.fragment.StatusFragment
import com.ns.whasappstatus.fragment.StatusListFragment
import com.ns.whasappstatus.uimodel.WhatsAppStatusModel
import com.ns.whasappstatus.utils.CommonUtils
import java.io.File

internal class DeleteStatusTask(private val activity: MainActivity, private val path: String, private val position: Int, private val model: WhatsAppStatusModel) : () -> Unit {

    override fun invoke() {
        deleteFile();
    }

    fun deleteFile() {
        val deleted: Boolean
        // The branch here depends on the OS level and the SAF setting, not on the form of the path
        // as in the fallback task.
        if (CommonUtils.isAndroidROrAbove() && CommonUtils.useSafForSavedStatuses()) {
            deleted = android.provider.DocumentsContract.deleteDocument(activity.contentResolver, Uri.parse(path))
        } else {
            deleted = File(path).delete()
        }

        if (deleted) {
            CommonUtils.updateNoMediaAndScan(path, activity)
            // file deleted successfully
            activity.runOnUiThread(Runnable {
                refreshAfterDelete(activity, position, model)
            })
        } else {
            activity.runOnUiThread(Runnable {
                refreshAfterDeleteFailed(activity, model)
            })
        }
    }


    private fun refreshAfterDelete(
            activity: MainActivity,
            position: Int,
            model: WhatsAppStatusModel
    ) {
        val savedStatusFragment =
                activity.getWhatsAppPagerAdapter().getItem(1)
        // Each page is refreshed only while it is attached: page 1 by position and page 0 by
        // model.
        if (savedStatusFragment is StatusListFragment && savedStatusFragment.isAdded()
                && !savedStatusFragment.isDetached()
        ) {
            savedStatusFragment.deleteStatus(position)
        }
        val whatsAppStatusFragment =
                activity.getWhatsAppPagerAdapter().getItem(0)
        if (whatsAppStatusFragment is StatusFragment && whatsAppStatusFragment.isAdded()
                && !whatsAppStatusFragment.isDetached()
        ) {
            whatsAppStatusFragment.notifyStatusRemoved(model)
        }
        activity.hideLoadingDialog()
    }


    private fun refreshAfterDeleteFailed(
            activity: MainActivity,
            item: WhatsAppStatusModel
    ) {
        activity.hideLoadingDialog()
        CommonUtils.showDeleteFailedDialog(activity, item.getFilePath())
    }


}
