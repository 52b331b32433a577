/*
 * Reacts only to action code 3. With a real position it reposts the photo from the saved file;
 * with position -1 it only runs the activity's save-completed step.
 */
package com.ns.whasappstatus.activity

import com.ns.whasappstatus.uimodel.InstaPostPhoto
import com.ns.whasappstatus.utils.CommonUtils
import com.ns.whasappstatus.utils.StatusActionListener

class DestinationSaveCallback internal constructor(private val position: Int, private val activity: MainActivity, private val photo: InstaPostPhoto) : StatusActionListener {
    override fun onAction(destinationFilePath: String, fileMimeType: String, action: Int) {
        if (action == 3) {
            if (position != -1) {
                CommonUtils.repostInstaPhoto(activity, photo, false, destinationFilePath)
            } else {
                MainActivity.onSaveCompleted(activity)
            }
        }
    }
}
