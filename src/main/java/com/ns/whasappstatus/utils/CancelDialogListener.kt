package com.ns.whasappstatus.utils

import kb.d_2
import kb.i_2

class CancelDialogListener internal constructor() : d_2 {
    /**
     * Only dismisses the dialog; no other action follows a cancel.
     */
    override fun a(dialog: i_2) {
        dialog.dismiss()
    }
}
