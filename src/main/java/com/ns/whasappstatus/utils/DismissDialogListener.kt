/*
 * Dismisses the clicked LottieAlertDialog, just as CancelDialogListener does.
 */
package com.ns.whasappstatus.utils

import com.labters.lottiealertdialoglibrary.ClickListener
import com.labters.lottiealertdialoglibrary.LottieAlertDialog

class DismissDialogListener internal constructor() : ClickListener {
    override fun onClick(dialog: LottieAlertDialog) {
        dialog.dismiss()
    }
}
