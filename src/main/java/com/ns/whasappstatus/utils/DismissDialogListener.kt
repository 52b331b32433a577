package com.ns.whasappstatus.utils

import kb.d_2
import kb.i_2

class DismissDialogListener internal constructor() : d_2 {
    /**
     * Only dismisses the dialog; nothing else is triggered.
     */
    override fun a(dialog: i_2) {
        dialog.dismiss()
    }
}
