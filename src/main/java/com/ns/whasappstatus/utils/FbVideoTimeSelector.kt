package com.ns.whasappstatus.utils

import com.ns.whasappstatus.uimodel.FBVideo

internal object FbVideoTimeSelector : Function1<FBVideo, Comparable<*>> {
    /**
     * Sorts videos by lastModified, boxed to satisfy Comparable.
     */
    override fun invoke(it: FBVideo): Comparable<*> {
        return it.lastModified
    }
}
