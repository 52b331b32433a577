/*
 * Closes the clicked LottieAlertDialog and does nothing else.
 */
package com.ns.whasappstatus.utils

import com.labters.lottiealertdialoglibrary.ClickListener
import com.labters.lottiealertdialoglibrary.LottieAlertDialog

class CancelDialogListener internal constructor() : ClickListener {
    override fun onClick(dialog: LottieAlertDialog) {
        dialog.dismiss()
    }
}
