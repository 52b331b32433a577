/*
 * Once a rewarded ad grants its reward, saves the given Insta post photo at its position through
 * MainActivity.
 */
package com.ns.whasappstatus.activity

import com.ns.whasappstatus.uimodel.InstaPostPhoto
import com.ns.whasappstatus.utils.RewardedAdLoader

class PhotoSaveCallback internal constructor(private val activity: MainActivity, private val photo: InstaPostPhoto, private val position: Int) : RewardedAdLoader.RewardCallback {
    override fun onRewardGranted() {
        MainActivity.saveInstaPostPhoto(activity, photo, position)
    }
}
