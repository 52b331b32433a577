/*
 * Deletes a saved FB video at a list position by casting the given fragment to
 * SavedFBVideoFragment, so it works only with that fragment type.
 */
package com.ns.whasappstatus.activity

import androidx.fragment.app.Fragment
import com.ns.whasappstatus.fragment.SavedFBVideoFragment
import com.ns.whasappstatus.uimodel.FBVideo

internal class VideoActionCallback(private val fragment: Fragment, private val video: FBVideo, private val position: Int) : () -> Unit {

    override fun invoke() {
        deleteVideo()
    }

    fun deleteVideo() {
        (fragment as SavedFBVideoFragment).deleteVideo(video, position)
    }
}
