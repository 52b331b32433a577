package com.ns.whasappstatus.utils

import android.Manifest
import androidx.appcompat.app.AppCompatActivity
import com.ns.whasappstatus.activity.BaseStatusActivity
import com.labters.lottiealertdialoglibrary.ClickListener
import com.labters.lottiealertdialoglibrary.LottieAlertDialog

class PermissionRequestListener internal constructor(private val activity: AppCompatActivity?) :
    ClickListener {
    /**
     * activity must be a non-null BaseStatusActivity, or the cast throws. A null launcher skips the
     * request, but the dialog is still dismissed.
     */
    override fun onClick(dialog: LottieAlertDialog) {
        (activity as BaseStatusActivity).getNotificationPermissionLauncher()?.launch(
            Manifest.permission.POST_NOTIFICATIONS
        )

        dialog.dismiss()
    }
}
