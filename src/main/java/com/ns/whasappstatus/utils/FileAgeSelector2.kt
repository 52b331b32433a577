package com.ns.whasappstatus.utils

import java.io.File

internal object FileAgeSelector2 : Function1<File, Comparable<*>> {
    /**
     * Sort key in milliseconds. A missing file gives 0 and sorts first.
     */
    override fun invoke(it: File): Comparable<*> {
        return it.lastModified()
    }
}
