/*
 * Copies every selected status into the download folder of the current nav item, then refreshes
 * the UI. Each item is read either as a content URI or as a file path. Items with a missing source
 * or an empty destination are skipped without notice. After the loop the loading dialog is hidden.
 * Then, on the UI thread, selection mode is left, the saved list is reloaded and the
 * save-completed step runs.
 */
package com.ns.whasappstatus.activity

import android.net.Uri
import androidx.documentfile.provider.DocumentFile
import com.ns.whasappstatus.fragment.StatusFragment
import com.ns.whasappstatus.fragment.StatusListFragment
import com.ns.whasappstatus.uimodel.WhatsAppStatusModel
import com.ns.whasappstatus.utils.CommonUtils
import com.ns.whasappstatus.utils.Logger
import java.io.File

internal class SaveSelectedTask(private val selectedItems: ArrayList<WhatsAppStatusModel>, private val activity: MainActivity) : () -> Unit {


    override fun invoke() {
        saveSelected();
    }

    fun saveSelected() {
        for (item in selectedItems) {

            val itemPath = item.getFilePath();
            val itemName = item.getFileName();

            // The folder is looked up for each item, from the activity's selected nav item.
            val targetFolderPath =
                    CommonUtils.getDownloadFolderPath(
                            activity,
                            activity.getSelectedNavItemId())

            // The copy keeps the source name: an item named x.mp4 with folder D goes to D +
            // separator + x.mp4.
            val destinationFilePath = targetFolderPath + File.separator + itemName;

            // Content URIs (WA and WA Business on a fresh R+ install) are checked through
            // DocumentFile, and fromSingleUri must return non-null. Otherwise they are file paths.
            if (CommonUtils.isPrimarySafPath(itemPath)) {
                val fileExists = DocumentFile.fromSingleUri(activity, Uri.parse(itemPath))!!.exists();
                if (itemPath.isNullOrEmpty() || !fileExists || destinationFilePath.isEmpty()) {
                    continue;
                }
            } else {
                if (itemPath.isNullOrEmpty() || !File(itemPath).exists() || destinationFilePath.isEmpty()) {
                    continue;
                }
            }

            // The same test as above picks the copy method: URIs stream through copyUriToFile, and
            // files go through copyFileAndScan.
            if (CommonUtils.isPrimarySafPath(itemPath)) {

                val source = Uri.parse(itemPath);

                Logger.log(activity.getScreenTag(), "=====Save Selected. Source:$source")
                Logger.log(activity.getScreenTag(), "=====Save Selected. destinationFilePath:$destinationFilePath")

                CommonUtils.copyUriToFile(activity, source, destinationFilePath)


            } else {
                CommonUtils.copyFileAndScan(activity, itemPath, destinationFilePath)
            }
        }

        // The loading dialog is hidden before the UI refresh is posted.
        activity.hideLoadingDialog()
        activity.runOnUiThread(Runnable {
            refreshAfterSave(activity)
        })
    }

    private fun refreshAfterSave(activity: MainActivity) {
        val whatsAppFragment = activity.getWhatsAppPagerAdapter().getItem(0);
        // Selection mode is turned off, and the saved list refreshed, only for pages that are
        // added and not detached.
        if (whatsAppFragment is StatusFragment && whatsAppFragment.isAdded() && !whatsAppFragment.isDetached()) {
            activity.setStatusSelectionMode(false, -1);
        }
        val savedStatusFragment = activity.getWhatsAppPagerAdapter().getItem(1);
        if (savedStatusFragment is StatusListFragment && savedStatusFragment.isAdded() && !savedStatusFragment.isDetached()) {
            MainActivity.refreshSavedList(activity, -1);
        }
        MainActivity.onSaveCompleted(activity);
    }
}
