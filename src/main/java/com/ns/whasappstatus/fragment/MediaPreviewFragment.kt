/*
 * Shows one status item, an image or a video, inside a DailyStatusGalleryActivity, with a floating
 * action menu to share it, save it or set it as wallpaper. The path arrives through the
 * newInstance arguments and is read in onCreate. In onCreateView it is split into a type and a
 * path, and the type decides between loading a bitmap with Glide and showing the ExoPlayer view.
 * For video, the player is built and released across lifecycle callbacks: releasePlayer saves the
 * play state and position, and the next initPlayer restores them, while setMenuVisibility limits
 * playback to the visible page. Each menu action hands the media to CommonUtils.downloadStatus and
 * acts in its callback.
 */
package com.ns.whasappstatus.fragment

import app.analytics.AnalyticsEvents
import android.animation.Animator
import android.content.Context
import android.content.DialogInterface
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.ui.StyledPlayerView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.progressindicator.LinearProgressIndicator
import com.ns.whasappstatus.activity.DailyStatusGalleryActivity
import com.ns.whasappstatus.gallery.TouchImageView
import com.ns.whasappstatus.gw.swipeback.SwipeBackLayout
import com.ns.whasappstatus.utils.CommonUtils
import com.ns.whasappstatus.utils.StatusActionListener
import com.whazappstatus.whasappstatus.R
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import java.io.File
import player.PlayerEventListener
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource
import com.google.android.exoplayer2.util.Util

class MediaPreviewFragment : Fragment() {

    /**
     * Set from setMenuVisibility and ANDed with playWhenReady when a player is built, so a page
     * that is not shown does not start playing when its player is created.
     */
    private var userVisible = false
    private var fabMain: FloatingActionButton? = null
    private var fabChild1: FloatingActionButton? = null
    private var fabChild2: FloatingActionButton? = null
    private var fabChild3: FloatingActionButton? = null
    private var fabChild4: FloatingActionButton? = null
    private var deleteLayout: LinearLayout? = null
    private var deleteLabel: TextView? = null
    private var setAsLayout: LinearLayout? = null
    private var setAsLabel: TextView? = null
    private var shareLayout: LinearLayout? = null
    private var shareLabel: TextView? = null
    private var saveLayout: LinearLayout? = null
    private var saveLabel: TextView? = null
    private var fabBackground: View? = null

    /**
     * The main button toggles on this flag, and the end callback in hideFabMenu checks it, so
     * reopening the menu during the closing animation keeps the rows visible.
     */
    private var menuOpen = false

    /**
     * Holds the raw argument string until onCreateView; if it contains a backtick it is then
     * replaced by the part after the backtick.
     */
    private var mediaPath: String? = null
    /**
     * Starts empty so that, when the path has no type prefix, onCreateView falls back to
     * CommonUtils.getMimeType. It is checked with contains("image") or contains("video"), so a
     * full MIME type such as "video/mp4" matches.
     */
    var mediaType: String? = ""
        private set

    /**
     * Set in onAttach only when the host is a DailyStatusGalleryActivity; the action methods
     * dereference it with !!, so they require that host.
     */
    private var activity: DailyStatusGalleryActivity? = null
    private var swipeLayout: SwipeBackLayout? = null
    private var imageView: TouchImageView? = null
    private var progressIndicator: LinearProgressIndicator? = null

    private var playerView: StyledPlayerView? = null
    private var player: ExoPlayer? = null
    private var playerListener: PlayerEventListener? = null

    /**
     * Playback state written by releasePlayer and read by initPlayer, so a stop and start cycle
     * resumes at the same item and position with the same play intent.
     */
    private var playWhenReady = true
    private var resumeWindow = 0
    private var resumePosition: Long = 0

    /**
     * Glide delivers the decoded bitmap here and it goes straight into imageView; nothing is done
     * when the load is cleared.
     */
    private val imageTarget =
        object : CustomTarget<Bitmap>() {
            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                imageView?.setImageBitmap(resource)
            }

            override fun onLoadCleared(placeholder: Drawable?) {}
        }

    companion object {
        /**
         * Stores the path under the "mediaFilePath" key that onCreate reads back; passing it
         * through arguments lets the value survive fragment recreation.
         */
        fun newInstance(mediaFilePath: String): MediaPreviewFragment {
            val fragment = MediaPreviewFragment()
            val args = Bundle()
            args.putString("mediaFilePath", mediaFilePath)

            fragment.arguments = args
            return fragment
        }
    }




    /**
     * Hands the media to CommonUtils.downloadStatus with action code 1 and shares the
     * destinationFilePath that it reports back. The share runs only when the callback reports
     * action 1 and the host is resumed and not finishing, so a result that arrives after the user
     * has left is dropped. The analytics event is logged even when mediaPath is empty.
     */
    private fun shareMedia() {
        if (!mediaPath.isNullOrEmpty()) {
            CommonUtils.downloadStatus(
                "",
                mediaPath!!,
                mediaType,
                activity!!,
                26477,
                1,
                object : StatusActionListener {
                    override fun onAction(
                        destinationFilePath: String,
                        fileMimeType: String,
                        action: Int
                    ) {
                        val isActive = activity!!.isResumed && !activity!!.isFinishing
                        if (action == 1 && isActive) {
                            // Picks the share helper by media type; a type that matches neither
                            // image nor video shares nothing.
                            if (mediaType!!.contains("image")) {
                                CommonUtils.shareImage(destinationFilePath, activity!!, false)
                            } else if (mediaType!!.contains("video")) {
                                CommonUtils.shareVideo(destinationFilePath, activity!!, false)
                            }
                        }
                    }
                })
        }
        AnalyticsEvents.INSTANCE.logDailyStatusShare(activity!!)
    }

    /**
     * Shows a Material dialog titled with the app name; saveToDownloads uses it to report the
     * result.
     */
    private fun showMessageDialog(message: String) {
        val builder = com.google.android.material.dialog.MaterialAlertDialogBuilder(activity!!)
        builder.setTitle(getString(R.string.app_name))
        builder.setMessage(message)
        builder.setPositiveButton("OK") { dialog, which: Int -> dismissDialog(dialog, which) }
        builder.show()
    }

    private fun dismissDialog(dialog: DialogInterface, which: Int) {
        // Nothing to do, the dialog closes itself on click
    }

    /**
     * Opens the menu by rotating the main button half a turn and sliding the action rows up by
     * standard_55, standard_110 and standard_165. The delete row is always hidden. Images get the
     * set-as, share and save rows; other types drop set-as and move share and save down one step
     * to fill its slot.
     */
    private fun showFabMenu() {
        menuOpen = true
        fabBackground!!.visibility = View.VISIBLE
        fabMain!!.animate().rotationBy(180f)

        deleteLayout!!.visibility = View.GONE
        if ((mediaType != null) && mediaType!!.contains("image")) {
            setAsLayout!!.visibility = View.VISIBLE
            shareLayout!!.visibility = View.VISIBLE
            saveLayout!!.visibility = View.VISIBLE
            setAsLayout!!.animate().translationY(-resources.getDimension(R.dimen.standard_55))
            shareLayout!!.animate().translationY(-resources.getDimension(R.dimen.standard_110))
            saveLayout!!.animate().translationY(-resources.getDimension(R.dimen.standard_165))
        } else {
            setAsLayout!!.visibility = View.GONE
            shareLayout!!.visibility = View.VISIBLE
            saveLayout!!.visibility = View.VISIBLE
            shareLayout!!.animate().translationY(-resources.getDimension(R.dimen.standard_55))
            saveLayout!!.animate().translationY(-resources.getDimension(R.dimen.standard_110))
        }
    }

    /**
     * Reverses showFabMenu: the rows slide back to 0 and the button rotates back. The rows are
     * hidden only when the save row's animation ends, and only if menuOpen is still false, so
     * opening the menu again mid-animation does not leave the rows invisible.
     */
    private fun hideFabMenu() {
        menuOpen = false
        fabBackground!!.visibility = View.GONE
        fabMain!!.animate().rotationBy(-180f)
        deleteLayout!!.animate().translationY(0f)
        setAsLayout!!.animate().translationY(0f)
        shareLayout!!.animate().translationY(0f)
        saveLayout!!.animate().translationY(0f).setListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {}
            override fun onAnimationEnd(animation: Animator) {
                if (!menuOpen) {
                    deleteLayout!!.visibility = View.GONE
                    setAsLayout!!.visibility = View.GONE
                    shareLayout!!.visibility = View.GONE
                    saveLayout!!.visibility = View.GONE
                }
            }

            override fun onAnimationCancel(animation: Animator) {}
            override fun onAnimationRepeat(animation: Animator) {}
        })
    }

    /**
     * Returns early when a player already exists, so overlapping calls build only one player. A
     * player is built only for video types. Media is fetched through a CacheDataSource that uses
     * the activity's shared cache with HTTP upstream; getCache() must be non-null here, or the !!
     * throws.
     */
    private fun initPlayer() {
        if (player != null) {
            return
        }
        if ((mediaType != null) && mediaType!!.contains("video")) {
            val galleryActivity = requireActivity() as DailyStatusGalleryActivity
            // Create and initialize the player event listener
            playerListener = PlayerEventListener(galleryActivity, progressIndicator, player)

            val cacheDataSourceFactory = com.google.android.exoplayer2.upstream.cache.CacheDataSource.Factory()
                .setCache(DailyStatusGalleryActivity.getCache()!!)
                .setUpstreamDataSourceFactory(DefaultHttpDataSource.Factory())

            player = ExoPlayer.Builder(requireActivity()).setMediaSourceFactory(
                        DefaultMediaSourceFactory(cacheDataSourceFactory)
                ).build()

            playerView!!.setPlayer(player)
            playerView?.setControllerAutoShow(false)

            // Paths that start with "http", "https" included, are streamed by URL; any other path
            // is treated as a local file.
            val uri = if (mediaPath!!.startsWith("http")) {
                Uri.parse(mediaPath)
            } else {
                Uri.fromFile(File(mediaPath!!))
            }

            val mediaItem = MediaItem.fromUri(uri)

            player!!.setMediaItem(mediaItem)

            // Autoplays only if the saved intent is to play and this page is visible. It then
            // seeks to the saved item and position, which are 0 and 0 on first creation.
            player!!.setPlayWhenReady(playWhenReady && userVisible)
            player!!.seekTo(resumeWindow, resumePosition)
            player!!.addListener(playerListener!!)
            player!!.prepare()
        }
    }

    /**
     * Saves the play state, position and item index before releasing, so the next initPlayer
     * resumes there. Setting player to null lets initPlayer build a fresh one.
     */
    private fun releasePlayer() {
        if (player != null) {
            playWhenReady = player!!.getPlayWhenReady()
            resumePosition = player!!.getCurrentPosition()
            resumeWindow = player!!.getCurrentMediaItemIndex()
            player!!.removeListener(playerListener!!)
            player!!.release()
            player = null
        }
    }

    override fun onPause() {
        super.onPause()
        // When Util.SDK_INT is 24 or more, the player lives from onStart to onStop; otherwise it lives
        // from onResume to onPause. Each pair of callbacks checks the same threshold, so creation
        // and release pair up.
        if (Util.SDK_INT < Build.VERSION_CODES.N) {
            releasePlayer()
        }
    }

    /**
     * On SDK 24 and up, this calls initPlayer only when no player exists, which for a non-video
     * item does nothing.
     */
    override fun onResume() {
        super.onResume()
        if (Util.SDK_INT < Build.VERSION_CODES.N || player == null) {
            initPlayer()
        }
    }

    /**
     * A hidden page is paused, while a shown page returns to the saved playWhenReady instead of
     * being forced to play. The controller is hidden in both cases.
     */
    override fun setMenuVisibility(menuVisible: Boolean) {
        super.setMenuVisibility(menuVisible)
        userVisible = menuVisible
        if (player != null) {
            if (menuVisible) {
                player!!.setPlayWhenReady(playWhenReady)
            } else {
                player!!.setPlayWhenReady(false)
            }
        }
        playerView?.hideController()
    }

    override fun onStart() {
        super.onStart()
        if (Util.SDK_INT >= Build.VERSION_CODES.N) {
            initPlayer()
        }
    }

    override fun onStop() {
        super.onStop()
        if (Util.SDK_INT >= Build.VERSION_CODES.N) {
            releasePlayer()
        }
    }


    /**
     * Uses action code 3; the callback shows the saved-to-downloads dialog whatever action it
     * reports.
     */
    private fun saveToDownloads() {
        if (!mediaPath.isNullOrEmpty()) {
            CommonUtils.downloadStatus(
                "",
                mediaPath!!,
                mediaType,
                activity!!,
                26477,
                3,
                object : StatusActionListener {
                    override fun onAction(
                        destinationFilePath: String,
                        fileMimeType: String,
                        action: Int
                    ) {
                        showMessageDialog(
                            this@MediaPreviewFragment.getString(R.string.saved_in_download_dir)
                        )
                    }
                })
        }
        AnalyticsEvents.INSTANCE.logDailyStatusSave(activity!!)
    }

    /**
     * Uses action code 2 and sets the wallpaper only if the callback reports 2. It logs the same
     * save analytics event as saveToDownloads.
     */
    private fun setAsWallpaper() {
        if (!mediaPath.isNullOrEmpty()) {
            CommonUtils.downloadStatus(
                "",
                mediaPath!!,
                mediaType,
                activity!!,
                26477,
                2,
                object : StatusActionListener {
                    override fun onAction(
                        destinationFilePath: String,
                        fileMimeType: String,
                        action: Int
                    ) {
                        if (action == 2) {
                            CommonUtils.setAsWallpaper(
                                destinationFilePath,
                                getActivity()!!,
                                false
                            )
                        }
                    }
                })
        }
        AnalyticsEvents.INSTANCE.logDailyStatusSave(activity!!)

    }

    /**
     * Looks up the views, resolves the media type and path, starts the image load or shows the
     * player view, and wires the FAB menu. Each action row runs its action inside try/catch and
     * then closes the menu, so a failing action still closes it.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        setHasOptionsMenu(true)
        // Inflate the layout for this fragment
        val view: View = inflater.inflate(R.layout.fragment_gallery, container, false)

        swipeLayout = view.findViewById(R.id.swipeBackLayout)

        imageView = view.findViewById(R.id.ivImage)

        imageView?.setSwipeBackLayout(swipeLayout)
        playerView = view.findViewById(R.id.pvPlayerView)
        progressIndicator = view.findViewById(R.id.linearProgressIndicator)

        progressIndicator!!.visibility = View.GONE
        try {
            // Splits a "type`path" string: "video/mp4`/s/v.mp4" gives type "video/mp4" and path
            // "/s/v.mp4". Without a backtick, values has one element, so values[1] throws and is
            // caught, which leaves mediaType empty and mediaPath unchanged.
            val values = mediaPath!!.split("`")
            mediaType = values[0]
            mediaPath = values[1]
        } catch (e: Exception) {
            e.printStackTrace()
        }

        val mediaFile = File(mediaPath)


        // Falls back to a type derived from the path when no prefix supplied one.
        if (mediaType.isNullOrEmpty()) {
            mediaType =
                CommonUtils.getMimeType(mediaPath, requireActivity(), false)
        }
        // Images are decoded by Glide into imageTarget, from a URL for http paths or from the file
        // otherwise. Videos only switch views here, because the player itself is built in
        // initPlayer. Any other type leaves both views as laid out.
        if ((mediaType != null) && mediaType!!.contains("image")) {
            imageView?.visibility = View.VISIBLE
            playerView?.visibility = View.GONE
            if (mediaPath!!.startsWith("http")) {
                val loader =
                    com.bumptech.glide.Glide.with(requireActivity()).asBitmap()
                loader.load(mediaPath!!).into(imageTarget)
            } else {
                val loader =
                    com.bumptech.glide.Glide.with(requireActivity()).asBitmap()
                loader.load(mediaFile).into(imageTarget)
            }
        } else if ((mediaType != null) && mediaType!!.contains("video")) {
            imageView?.visibility = View.GONE
            playerView?.visibility = View.VISIBLE
        }

        // Binds the menu rows and labels by id; the casts throw if the views in the layout have
        // other types.
        deleteLayout = view.findViewById<View>(R.id.llFabLayout1) as LinearLayout
        deleteLabel = view.findViewById<View>(R.id.tvDelete) as TextView
        setAsLayout = view.findViewById<View>(R.id.llFabLayout2) as LinearLayout
        setAsLabel = view.findViewById<View>(R.id.tvSetAs) as TextView
        shareLayout = view.findViewById<View>(R.id.llFabLayout3) as LinearLayout
        shareLabel = view.findViewById<View>(R.id.tvShare) as TextView
        saveLayout = view.findViewById<View>(R.id.llFabLayout4) as LinearLayout
        saveLabel = view.findViewById<View>(R.id.tvSave) as TextView
        fabMain = view.findViewById<View>(R.id.fab) as FloatingActionButton
        fabChild1 = view.findViewById<View>(R.id.fab1) as FloatingActionButton
        fabChild2 = view.findViewById<View>(R.id.fab2) as FloatingActionButton
        fabChild3 = view.findViewById<View>(R.id.fab3) as FloatingActionButton
        fabChild4 = view.findViewById<View>(R.id.fab4) as FloatingActionButton

        fabBackground = view.findViewById(R.id.fabBGLayout)

        // Toggles on menuOpen, so the one button both opens and closes the menu.
        fabMain!!.setOnClickListener(View.OnClickListener { view: View ->
            if (!menuOpen) {
                showFabMenu()
            } else {
                hideFabMenu()
            }
        })
        // Tapping the background view behind the menu closes it.
        fabBackground!!.setOnClickListener(View.OnClickListener { view: View ->
            hideFabMenu()
        })

        // showFabMenu keeps the delete row hidden; a click on it only closes the menu.
        deleteLayout!!.setOnClickListener(View.OnClickListener { view: View ->
            hideFabMenu()
        })
        // Wallpaper is offered only for images, and only when the host activity reference is set.
        setAsLayout!!.setOnClickListener(View.OnClickListener { view: View ->
            try {
                if (mediaPath != null) {
                    if (mediaType!!.contains("image") && (activity != null)) {
                        setAsWallpaper()
                    }
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
            hideFabMenu()
        })

        shareLayout!!.setOnClickListener(View.OnClickListener { view: View ->
            try {
                shareMedia()
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
            hideFabMenu()
        })

        saveLayout!!.setOnClickListener(View.OnClickListener { view: View ->
            try {
                saveToDownloads()
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
            hideFabMenu()
        })


        return view
    }

    /**
     * Releases any player still held; releasePlayer does nothing when player is already null.
     */
    override fun onDestroy() {
        super.onDestroy()
        releasePlayer()
    }

    /**
     * Keeps a typed reference only when the host is a DailyStatusGalleryActivity; any other host
     * leaves activity null.
     */
    override fun onAttach(context: Context) {
        if (context is DailyStatusGalleryActivity) {
            activity = context
        }
        super.onAttach(context)
    }

    /**
     * Reads the path stored by newInstance; onCreateView dereferences it with !!, so it must be
     * present.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) {
            mediaPath = requireArguments().getString("mediaFilePath")
        }
    }
}
