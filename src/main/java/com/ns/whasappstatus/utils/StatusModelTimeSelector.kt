package com.ns.whasappstatus.utils

import com.ns.whasappstatus.uimodel.WhatsAppStatusModel

internal object StatusModelTimeSelector : Function1<WhatsAppStatusModel, Comparable<*>> {
    /**
     * Sorts status items by lastModified, boxed as a Comparable.
     */
    override fun invoke(it: WhatsAppStatusModel): Comparable<*> {
        return it.lastModified
    }
}
