package com.ns.whasappstatus.utils

import android.Manifest
import androidx.appcompat.app.AppCompatActivity
import com.ns.whasappstatus.activity.BaseActivity
import kb.d_2
import kb.i_2

class PermissionRequestListener internal constructor(private val activity: AppCompatActivity?) :
    d_2 {
    /**
     * activity must be a non-null BaseActivity, or the cast throws. A null launcher skips the
     * request, but the dialog is still dismissed.
     */
    override fun a(dialog: i_2) {
        (activity as BaseActivity).notificationPermissionLauncher?.launch(
            Manifest.permission.POST_NOTIFICATIONS
        )

        dialog.dismiss()
    }
}
