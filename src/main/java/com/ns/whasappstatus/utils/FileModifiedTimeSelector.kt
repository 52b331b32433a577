package com.ns.whasappstatus.utils

import java.io.File

internal object FileModifiedTimeSelector :Function1<File, Comparable<*>> {
    /**
     * Sort key in milliseconds. A missing file gives 0 and sorts first.
     */
    override fun invoke(file: File): Comparable<*> {
        return file.lastModified()
    }
}
