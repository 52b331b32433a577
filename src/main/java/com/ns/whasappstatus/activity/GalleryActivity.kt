/*
 * Full-screen, immersive pager for media handed over through static lists. A caller fills the
 * companion's mediaList and photoList before starting the activity. onCreate reads the start
 * position and drawer item from the intent or from saved state. setGalleryAdapter passes both
 * lists to an InstaPagerAdapter and jumps to that position after posting. After a save, a delayed
 * check may show an interstitial ad, but only while the activity is resumed. Leaving clears the
 * shared lists, and removing the last item finishes the activity.
 */
package com.ns.whasappstatus.activity

import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.view.WindowManager
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager
import adapters.InstaPagerAdapter
import com.ns.WhasAppStatusApp
import com.ns.whasappstatus.utils.CommonUtils
import com.ns.whasappstatus.utils.Logger
import com.whazappstatus.whasappstatus.R
import compat.WindowFlagsHelper

class GalleryActivity : BaseStatusActivity() {

    private val logTag = "GalleryActivity"
    private var viewPager: ViewPager? = null
    private var galleryAdapter: InstaPagerAdapter? = null

    /**
     * Set in onCreate before the adapter is built, because restorePosition unwraps it with !!.
     */
    private var startPosition: Int? = null
    /**
     * Kept in step with onResume and onPause so the delayed ad check can skip a paused activity.
     */
    private var isResumed = false
    /**
     * Drawer item id from the launching screen; stays -1 when none was passed.
     */
    private var currentlySelectedDrawerItem = -1

    fun getSelectedDrawerItem(): Int {
        return currentlySelectedDrawerItem
    }

    private fun hideSystemUi() {

        // Set the IMMERSIVE flag.
        // Set the content to appear under the system bars so that the content
        // doesn't resize when the system bars hide and show.
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                // Sticky immersive mode lets a swipe reveal the bars briefly, after which they
                // hide again on their own.
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                View.SYSTEM_UI_FLAG_FULLSCREEN or
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
    }

    private fun setGalleryAdapter() {
        Logger.log(logTag, "=======setGalleryAdapter=====")

        galleryAdapter = InstaPagerAdapter(supportFragmentManager)
        galleryAdapter!!.setMediaList(mediaList)
        galleryAdapter?.setPhotoList(photoList)
        viewPager?.adapter = galleryAdapter
        // Posting runs the jump after the current pass, and false makes it an instant switch
        // rather than a scroll.
        viewPager?.post { restorePosition(this) }
    }

    private fun restorePosition(activity: GalleryActivity) {
        activity.viewPager?.setCurrentItem(activity.startPosition!!, false)
    }

    fun afterMediaSaved() {
        Logger.log(this.logTag, "=======afterMediaSaved=====")
        val selectedDrawerItemId = getSelectedDrawerItem()
        // Groups the drawer ids into four kinds. Each branch only logs, so any other id goes
        // straight to the delayed ad check.
        val isWhatsAppSelected = selectedDrawerItemId == R.id.nav_wa_statuses
                || selectedDrawerItemId == R.id.nav_gb_statuses
                || selectedDrawerItemId == R.id.nav_wa_business_statuses
                || selectedDrawerItemId == R.id.nav_parallel_space
                || selectedDrawerItemId == R.id.nav_parallel_space_lite
        val isInstaSelected = selectedDrawerItemId == R.id.nav_insta_post
        val isTikTokVideoSelected = selectedDrawerItemId == R.id.nav_tiktok_video_dowload
        val isFacebookVideoSelected = selectedDrawerItemId == R.id.nav_facebook_video_dowload

        if (isWhatsAppSelected) {
            Logger.log(logTag, "=======WA Saved=====")
        } else if (isInstaSelected) {
            Logger.log(logTag, "=======Insta Post Saved=====")


        } else if (isTikTokVideoSelected) {
            Logger.log(logTag, "=======TikTok Saved=====")

        } else if (isFacebookVideoSelected) {
            Logger.log(logTag, "=======FB Saved=====")

        }

        // notifyMediaSaved runs 400 ms later, when the user may already have left; it checks for
        // that itself.
        Handler().postDelayed({
            notifyMediaSaved(this)
        }, 400)
    }

    private fun notifyMediaSaved(activity: GalleryActivity) {
        Logger.log("LifeCycle", "=========afterMediaSaved======" + activity.isResumed)
        // An ad is shown only on a resumed, unfinished activity, and only when
        // CommonUtils.shouldShowInterstitialAd agrees.
        if (activity.isResumed && !activity.isFinishing) {
            if (CommonUtils.shouldShowInterstitialAd(activity)) {
                (activity.applicationContext as WhasAppStatusApp).showInterstitialAd(activity)
            }
        }
    }

    fun removeCurrentItem() {
        if (galleryAdapter != null) {
            // Removes the page at the current index, then re-selects that same index without
            // animation. An adapter left with no items closes the gallery.
            galleryAdapter!!.removeItem(viewPager!!.currentItem)
        }
        if (viewPager != null) viewPager!!.setCurrentItem(viewPager!!.currentItem, false)
        if (galleryAdapter!!.count <= 0) {
            finish()
        }
    }

    fun finishGallery() {
        Logger.log(logTag, "=======onFinished=====")
        // Clearing the static lists drops the shared references before finishing, so the next
        // launch must set them again.
        mediaList = null
        photoList = null
        finish()
    }

    /**
     * @see Activity.onBackPressed
     */
    override fun onBackPressed() {
        Logger.log(logTag, "=======onBackPressed=====")
        finishGallery()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        Logger.log(logTag, "=======onCreate=====")

        // On recreation, CommonUtils.finishActivity is called first; the rest of onCreate still
        // runs afterwards.
        if (savedInstanceState != null) {
            CommonUtils.finishActivity(this)
        }

        // The theme is set before super.onCreate so that it applies to the window.
        setTheme(CommonUtils.getSelectedTransparentTheme(this))
        super.onCreate(savedInstanceState)


        hideSystemUi()
        window.statusBarColor = ContextCompat.getColor(this, android.R.color.black)
        // The short-edges cutout mode exists from API 28 (P) and lets content draw into the cutout
        // area.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowFlagsHelper.applyFlags(window.attributes, WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES)
        }
        setContentView(R.layout.activity_gallery)
        // A first launch reads the intent extras; a recreated instance reads the values written in
        // onSaveInstanceState. Both use the defaults 0 and -1.
        if (savedInstanceState == null) {
            startPosition = intent.getIntExtra("position", 0)
            currentlySelectedDrawerItem = intent.getIntExtra("currentlySelectedDrawerItem", -1)
        } else {
            startPosition = savedInstanceState.getInt("position", 0)
            currentlySelectedDrawerItem = savedInstanceState.getInt("currentlySelectedDrawerItem", -1)
        }


        viewPager = findViewById(R.id.vpViewPager)
        setGalleryAdapter()
    }

    /**
     * @see Activity.onPause
     */
    override fun onPause() {
        isResumed = false
        Logger.log(logTag, "=========onPause======$isResumed")
        super.onPause()
    }


    /**
     * @see Activity.onResume
     */
    override fun onResume() {
        isResumed = true
        Logger.log(logTag, "=========onResume======$isResumed")
        super.onResume()
    }

    /**
     * @see Activity.onSaveInstanceState
     */
    override fun onSaveInstanceState(outState: Bundle) {
        Logger.log(logTag, "=======onSaveInstanceState=====")
        super.onSaveInstanceState(outState)
        // The values are written only once the adapter and pager exist; otherwise a restore falls
        // back to 0 and -1.
        if (galleryAdapter != null && viewPager != null) {
            outState.putInt("position", viewPager!!.currentItem)
            outState.putInt("currentlySelectedDrawerItem", currentlySelectedDrawerItem)
        }
    }

    companion object {

        /**
         * These static lists are shared by every instance. setMediaList fills mediaList and
         * setPhotoList fills photoList, which the adapter gets under the same names.
         */
        private var mediaList: ArrayList<Any>? = null
        private var photoList: java.util.ArrayList<Any>? = null

        /**
         * Must be called before the activity starts, since onCreate hands whatever is stored here
         * to the adapter.
         */
        fun setMediaList(mediaList: ArrayList<Any>?) {
            GalleryActivity.mediaList = mediaList
        }

        fun setPhotoList(photoList: java.util.ArrayList<Any>?) {
            GalleryActivity.photoList = photoList

        }
    }

}
