/*
 * Shows one media item in a gallery page: it splits a backtick-joined argument into media type,
 * path, file name and a source flag, then loads an image through Glide into a TouchImageView or
 * plays a video with ExoPlayer. A floating menu offers delete, set-as, share and save; which
 * entries appear and what each does depends on navId, read from the hosting GalleryActivity in
 * onAttach, and on fromWhere. The player is built and released by lifecycle callbacks.
 * releasePlayer stores the play flag, position and item index so initializePlayer can restore
 * them. Downloads go through CommonUtils.downloadStatus, whose results come back to small
 * StatusActionListener classes keyed by an action code. Saves and deletes set the shared
 * mediaChanged flag.
 */
package com.ns.whasappstatus.fragment

import android.animation.Animator
import android.content.Context
import dev.shreyaspatil.MaterialDialog.interfaces.DialogInterface
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.DocumentsContract
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.documentfile.provider.DocumentFile
import androidx.fragment.app.Fragment
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.ui.StyledPlayerView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.progressindicator.LinearProgressIndicator
import com.ns.whasappstatus.activity.GalleryActivity
import com.ns.whasappstatus.gallery.TouchImageView
import com.ns.whasappstatus.gw.swipeback.SwipeBackLayout
import com.ns.whasappstatus.uimodel.InstaPostPhoto
import com.ns.whasappstatus.utils.CommonUtils
import com.ns.whasappstatus.utils.Logger
import com.ns.whasappstatus.utils.StatusActionListener
import com.whazappstatus.whasappstatus.R
import app.analytics.AnalyticsEvents
import app.db.InstaPostPhotoDao
import app.db.WaStatusDao
import dev.shreyaspatil.MaterialDialog.MaterialDialog
import player.PlayerEventListener
import java.io.File
import kotlin.concurrent.thread

/**
 * Expects its host to be a GalleryActivity. The action handlers dereference galleryActivity with
 * !!, and navId is only read from that activity. With another host both keep their defaults, null
 * and -1.
 */
class GalleryFragment : Fragment() {
    /**
     * Mirrors the visibility hint. A player only starts playing when this is true, so a page built
     * off screen prepares its video but waits.
     */
    private var userVisible = false
    private var mainFab: FloatingActionButton? = null
    private var firstSubFab: FloatingActionButton? = null
    private var secondSubFab: FloatingActionButton? = null
    private var thirdSubFab: FloatingActionButton? = null
    private var fourthSubFab: FloatingActionButton? = null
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
     * True between showFabMenu and hideFabMenu. It decides whether the main button opens or closes
     * the menu. It also keeps releasePlayer from saving the pause that the open menu forced. It
     * also stops a late hide animation from hiding entries that were reopened meanwhile.
     */
    private var menuOpen = false
    /**
     * Holds the whole backtick-joined argument after onCreate. onCreateView replaces it with just
     * the path part, which may be an http URL, a primary SAF content Uri string or a plain file
     * path.
     */
    private var mediaFilePath: String? = null
    private var instaPostPhoto: InstaPostPhoto? = null
    private var galleryActivity: GalleryActivity? = null
    private var swipeLayout: SwipeBackLayout? = null
    private var imageView: TouchImageView? = null
    private var progressIndicator: LinearProgressIndicator? = null
    private var playerView: StyledPlayerView? = null
    private var player: ExoPlayer? = null
    private var playerListener: PlayerEventListener? = null
    /**
     * Player state that releasePlayer saves and initializePlayer feeds back, so a rebuilt player
     * resumes at the same item and position. The flag starts true, so the first visible video
     * plays at once, from item 0 at position 0.
     */
    private var playWhenReady = true
    private var playbackPosition: Long = 0
    private var mediaItemIndex = 0
    /**
     * Drawer item id taken from GalleryActivity in onAttach. It is read once, so a later drawer
     * change does not reach an existing page; it selects the menu layout and the behaviour of
     * every action.
     */
    private var navId = -1
    /**
     * Third field of the argument. It stays empty when the argument has fewer fields, and the
     * delete and save branches for downloaded posts treat empty as missing.
     */
    private var fileName = ""
    /**
     * Fourth field of the argument. It stays -1 when the field is absent or not an integer; values
     * 1 and 2 change which menu entries show, and 2 also makes a delete remove a WaStatusDao
     * record.
     */
    private var fromWhere = -1
    /**
     * First field of the argument. When it is empty, CommonUtils works it out from the path; later
     * code only asks whether it contains "image" or "video".
     */
    private var mediaType: String? = ""

    companion object {
        /**
         * Static flag shared by every page of this class and read or reset from outside through
         * isMediaChanged and setMediaChanged. Saving or deleting sets it true; nothing in this
         * class sets it back to false.
         */
        private var mediaChanged = false
        /**
         * Both values go into the arguments bundle so they survive re-creation of the fragment.
         * mediaFilePath here is the whole joined string, split later in onCreateView.
         */
        fun newInstance(mediaFilePath: String, instaPostPhoto: InstaPostPhoto?): GalleryFragment {
            val galleryFragment = GalleryFragment()
            val args = Bundle()
            args.putString("mediaFilePath", mediaFilePath)
            args.putParcelable("instaPostPhoto", instaPostPhoto)
            galleryFragment.arguments = args
            return galleryFragment
        }

        fun isMediaChanged(): Boolean {
            return mediaChanged
        }

        fun setMediaChanged(mediaChanged: Boolean) {
            Companion.mediaChanged = mediaChanged
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        setHasOptionsMenu(true)
        val view = inflater.inflate(R.layout.fragment_gallery, container, false)
        swipeLayout = view.findViewById(R.id.swipeBackLayout)
        imageView = view.findViewById(R.id.ivImage)
        imageView?.setSwipeBackLayout(swipeLayout)
        playerView = view.findViewById(R.id.pvPlayerView)
        progressIndicator = view.findViewById(R.id.linearProgressIndicator)
        // Starts hidden; initializePlayer hands this indicator to the PlayerEventListener it
        // creates.
        progressIndicator!!.visibility = View.GONE
        try {
            // the argument holds type`path`fileName`fromWhere
            val mediaInfo = mediaFilePath!!.split("`")
            mediaType = mediaInfo[0]
            mediaFilePath = mediaInfo[1]
            fileName = mediaInfo[2]
            fromWhere = mediaInfo[3].toInt()
            Logger.log("GalleryFragment", "========fromWhere=======$fromWhere")
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Built even for URLs and content Uris. The image loader only uses it for plain paths, and
        // the delete listener captures it.
        val file = File(mediaFilePath!!)
        // Computed once here and captured by the set-as listener; the other handlers recompute it
        // from mediaFilePath.
        val isSafPath: Boolean = CommonUtils.isPrimarySafPath(mediaFilePath)
        if (mediaType.isNullOrEmpty()) {
            if (isSafPath) {
                mediaType = CommonUtils.getMediaType(mediaFilePath, requireActivity(), true)
            } else {
                mediaType = CommonUtils.getMediaType(mediaFilePath, requireActivity(), false)
            }
        }
        // The checks use contains, so both "image" and a MIME type such as "image/jpeg" match. A
        // type with neither word leaves both views as the layout set them.
        if (mediaType != null && mediaType!!.contains("image")) {
            imageView?.visibility = View.VISIBLE
            playerView?.visibility = View.GONE
            // The path form decides what Glide loads: an http string as a URL, a SAF path as a
            // parsed content Uri, and anything else as a File. initializePlayer uses the same
            // three-way order.
            if (mediaFilePath!!.startsWith("http")) {
                Glide.with(requireActivity()).asBitmap().load(mediaFilePath).into(imageTarget)
            } else if (isSafPath) {
                Glide.with(requireActivity()).asBitmap().load(Uri.parse(mediaFilePath)).into(imageTarget)
            } else {
                Glide.with(requireActivity()).asBitmap().load(file).into(imageTarget)
            }
        } else if (mediaType != null && mediaType!!.contains("video")) {
            imageView?.visibility = View.GONE
            playerView?.visibility = View.VISIBLE
        }
        deleteLayout = view.findViewById<View>(R.id.llFabLayout1) as LinearLayout
        deleteLabel = view.findViewById<View>(R.id.tvDelete) as TextView
        setAsLayout = view.findViewById<View>(R.id.llFabLayout2) as LinearLayout
        setAsLabel = view.findViewById<View>(R.id.tvSetAs) as TextView
        shareLayout = view.findViewById<View>(R.id.llFabLayout3) as LinearLayout
        shareLabel = view.findViewById<View>(R.id.tvShare) as TextView
        saveLayout = view.findViewById<View>(R.id.llFabLayout4) as LinearLayout
        saveLabel = view.findViewById<View>(R.id.tvSave) as TextView
        mainFab = view.findViewById<View>(R.id.fab) as FloatingActionButton
        firstSubFab = view.findViewById<View>(R.id.fab1) as FloatingActionButton
        secondSubFab = view.findViewById<View>(R.id.fab2) as FloatingActionButton
        thirdSubFab = view.findViewById<View>(R.id.fab3) as FloatingActionButton
        fourthSubFab = view.findViewById<View>(R.id.fab4) as FloatingActionButton
        fabBackground = view.findViewById(R.id.fabBGLayout)
        // The four action handlers close the menu when they finish. onSaveClicked skips that on
        // its early returns.
        mainFab!!.setOnClickListener({ view -> onMainFabClicked(view) })
        fabBackground!!.setOnClickListener({ view -> onBackgroundClicked(view) })
        deleteLayout!!.setOnClickListener({ view -> onDeleteClicked(file, view) })
        setAsLayout!!.setOnClickListener({ view -> onSetAsClicked(isSafPath, view) })
        shareLayout!!.setOnClickListener({ view -> onShareClicked(view) })
        saveLayout!!.setOnClickListener({ view -> onSaveClicked(view) })
        return view
    }

    /**
     * One target per fragment, so onDestroyView can clear exactly this page's request. The bitmap
     * is set straight on the TouchImageView in onResourceReady.
     */
    private val imageTarget: CustomTarget<Bitmap> = object : CustomTarget<Bitmap>() {
        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
            imageView?.setImageBitmap(resource)
        }

        // Nothing is done on clear, so the view keeps the last bitmap it was given.
        override fun onLoadCleared(placeholder: Drawable?) {}
    }

    /**
     * The image load is cleared with the view, so the activity's request manager no longer holds
     * this page's target, fragment and bitmap.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        Glide.with(this).clear(imageTarget)
        // releasePlayer returns at once when onStop or onPause has already released the player.
        releasePlayer()
    }

    /**
     * Below API 24 the player lives from onResume to onPause, the counterpart of the onStart and
     * onStop pair used from API 24.
     */
    override fun onPause() {
        super.onPause()
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            releasePlayer()
        }
    }

    /**
     * Below API 24 the player is always built here. From API 24 this only acts when no player
     * exists; initializePlayer returns early when one does and builds nothing for non-video media.
     */
    override fun onResume() {
        super.onResume()
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N || player == null) {
            initializePlayer()
        }
    }

    /**
     * The hint may arrive before a player exists, and then only the field is stored for
     * initializePlayer to read. With a player, hiding pauses it without touching the saved
     * playWhenReady, and showing applies the saved flag again.
     */
    override fun setUserVisibleHint(userVisible: Boolean) {
        super.setUserVisibleHint(userVisible)
        this.userVisible = userVisible
        if (userVisible) {
            if (player != null) {
                player?.playWhenReady = playWhenReady
            }
        } else {
            if (player != null) {
                player?.playWhenReady = false
            }
        }
    }

    /**
     * From API 24 the player is built in onStart and released in onStop. There a paused window can
     * still be visible in multi-window mode, so playback continues until the page is no longer
     * visible.
     */
    override fun onStart() {
        super.onStart()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            initializePlayer()
        }
    }

    override fun onStop() {
        super.onStop()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            releasePlayer()
        }
    }

    override fun onAttach(context: Context) {
        if (context is GalleryActivity) {
            val galleryActivity: GalleryActivity = context
            navId = galleryActivity.getSelectedDrawerItem()
            this.galleryActivity = galleryActivity
        }
        super.onAttach(context)
    }

    /**
     * Arguments are read here, before onCreateView splits mediaFilePath into its fields.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) {
            mediaFilePath = requireArguments().getString("mediaFilePath")
            instaPostPhoto = requireArguments().getParcelable("instaPostPhoto")
        }
    }

    /**
     * Returns at once when there is no player. The listener is removed before release, and the
     * field is cleared so the next initializePlayer builds a fresh player.
     */
    private fun releasePlayer() {
        if (player != null) {
            // A hidden page or an open menu paused the player itself, so the saved flag stays.
            if (userVisible && !menuOpen) playWhenReady = player!!.playWhenReady
            // Position and item index are saved so initializePlayer can seek the next player to
            // the same place.
            playbackPosition = player!!.currentPosition
            mediaItemIndex = player!!.currentMediaItemIndex
            player!!.removeListener(playerListener!!)
            player!!.release()
            player = null
        }
    }

    /**
     * Pauses playback without changing the saved flag, then shows entries according to navId,
     * mediaType and fromWhere. The visible entries slide up in steps of standard_55, standard_110,
     * standard_165 and standard_220. For example, an image with fromWhere 1 on nav_insta_post
     * hides delete and puts set-as at 55, share at 110 and save at 165.
     */
    private fun showFabMenu() {
        if (player != null) {
            player?.playWhenReady = false
        }
        menuOpen = true
        fabBackground!!.visibility = View.VISIBLE
        mainFab!!.animate().rotationBy(180f)
        // nav_insta_story offers only share, at the first step, whatever the media type.
        if (navId == R.id.nav_insta_story) {
            deleteLayout!!.visibility = View.GONE
            setAsLayout!!.visibility = View.GONE
            shareLayout!!.visibility = View.VISIBLE
            saveLayout!!.visibility = View.GONE
            shareLayout!!.animate().translationY(-resources.getDimension(R.dimen.standard_55))
        } else if (mediaType != null && mediaType!!.contains("image")) {
            if (fromWhere == 1 && navId == R.id.nav_insta_post) {
                deleteLayout!!.visibility = View.GONE
            } else {
                deleteLayout!!.visibility = View.VISIBLE
            }
            setAsLayout!!.visibility = View.VISIBLE
            shareLayout!!.visibility = View.VISIBLE
            if (fromWhere == 2) {
                saveLayout!!.visibility = View.GONE
            } else {
                saveLayout!!.visibility = View.VISIBLE
            }
            // When delete is hidden, every other entry moves down one step so the stack has no
            // gap.
            if (fromWhere == 1 && navId == R.id.nav_insta_post) {
                setAsLayout!!.animate().translationY(-resources.getDimension(R.dimen.standard_55))
                shareLayout!!.animate().translationY(-resources.getDimension(R.dimen.standard_110))
                saveLayout!!.animate().translationY(-resources.getDimension(R.dimen.standard_165))
            } else {
                deleteLayout!!.animate().translationY(-resources.getDimension(R.dimen.standard_55))
                setAsLayout!!.animate().translationY(-resources.getDimension(R.dimen.standard_110))
                shareLayout!!.animate().translationY(-resources.getDimension(R.dimen.standard_165))
                saveLayout!!.animate().translationY(-resources.getDimension(R.dimen.standard_220))
            }
        } else {
            // Every type that is not an image lands here, videos included, and set-as is never
            // offered for them.
            val isBasicStatusMode = (navId == R.id.nav_wa_statuses || navId == R.id.nav_gb_statuses
                    || navId == R.id.nav_wa_business_statuses || navId == R.id.nav_parallel_space
                    || navId == R.id.nav_parallel_space_lite)
            // fromWhere 2 offers only delete and share, at the first two steps.
            if (fromWhere == 2) {
                deleteLayout!!.visibility = View.VISIBLE
                setAsLayout!!.visibility = View.GONE
                shareLayout!!.visibility = View.VISIBLE
                saveLayout!!.visibility = View.GONE
                deleteLayout!!.animate().translationY(-resources.getDimension(R.dimen.standard_55))
                shareLayout!!.animate().translationY(-resources.getDimension(R.dimen.standard_110))
            } else {
                setAsLayout!!.visibility = View.GONE
                shareLayout!!.visibility = View.VISIBLE
                saveLayout!!.visibility = View.VISIBLE
                // Outside the basic status items delete is hidden, and share and save move down to
                // the first two steps.
                if (isBasicStatusMode) {
                    deleteLayout!!.visibility = View.VISIBLE
                    deleteLayout!!.animate().translationY(-resources.getDimension(R.dimen.standard_55))
                    shareLayout!!.animate().translationY(-resources.getDimension(R.dimen.standard_110))
                    saveLayout!!.animate().translationY(-resources.getDimension(R.dimen.standard_165))
                } else {
                    deleteLayout!!.visibility = View.GONE
                    shareLayout!!.animate().translationY(-resources.getDimension(R.dimen.standard_55))
                    saveLayout!!.animate().translationY(-resources.getDimension(R.dimen.standard_110))
                }
            }
        }
    }

    /**
     * Slides all four entries back to rest and hides them only when the save entry's animation
     * ends, so they stay visible while moving.
     */
    private fun hideFabMenu() {
        menuOpen = false
        fabBackground!!.visibility = View.GONE
        // The rotation is relative: showFabMenu turns the button by +180 and this turns it back,
        // so show and hide have to alternate for the button to return to its starting angle.
        mainFab!!.animate().rotationBy(-180f)
        deleteLayout!!.animate().translationY(0f)
        setAsLayout!!.animate().translationY(0f)
        shareLayout!!.animate().translationY(0f)
        // The listener stays attached to saveLayout's animator, so it also fires after later
        // slides started by showFabMenu.
        saveLayout!!.animate().translationY(0f).setListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(p0: Animator) {
            }

            override fun onAnimationEnd(p0: Animator) {
                // When the menu was reopened before this ends, menuOpen is true again and the
                // entries that showFabMenu made visible are left alone.
                if (!menuOpen) {
                    deleteLayout!!.visibility = View.GONE
                    setAsLayout!!.visibility = View.GONE
                    shareLayout!!.visibility = View.GONE
                    saveLayout!!.visibility = View.GONE
                }
            }

            override fun onAnimationCancel(p0: Animator) {}
            override fun onAnimationRepeat(p0: Animator) {}
        })
    }

    /**
     * Builds a player only for video and only when none exists. The start flag combines the saved
     * playWhenReady with visibility. seekTo uses the state saved by releasePlayer. The listener
     * added here is the one releasePlayer removes.
     */
    private fun initializePlayer() {
        if (player != null) {
            return
        }
        if (mediaType != null && mediaType!!.contains("video")) {
            playerListener = PlayerEventListener(null, progressIndicator, null)
            player = ExoPlayer.Builder(requireActivity()).build()
            playerView!!.player = player
            playerView?.setControllerAutoShow(false)
            var uri: Uri
            if (mediaFilePath!!.startsWith("http")) {
                // The specified file is a network stream.
                uri = Uri.parse(mediaFilePath)
            } else if (CommonUtils.isPrimarySafPath(mediaFilePath)) {
                // The specified file is a content URI.
                uri = Uri.parse(mediaFilePath)
            } else {
                // The specified file is a local file.
                uri = Uri.fromFile(File(mediaFilePath))
            }
            val mediaItem: MediaItem = MediaItem.fromUri(uri)
            player?.setMediaItem(mediaItem)
            player?.playWhenReady = playWhenReady && userVisible
            player?.seekTo(mediaItemIndex, playbackPosition)
            player?.addListener(playerListener!!)
            player?.prepare()
        }
    }

    private fun onMainFabClicked(view: View) {
        if (!menuOpen) {
            showFabMenu()
        } else {
            hideFabMenu()
        }
    }

    /**
     * The background is made visible by showFabMenu and hidden by hideFabMenu, so a tap beside the
     * entries closes the open menu.
     */
    private fun onBackgroundClicked(view: View) {
        hideFabMenu()
    }

    /**
     * Two delete paths by navId. The basic status items and nav_facebook_video_dowload delete the
     * media file after checking that it exists. nav_insta_post and nav_tiktok_video_dowload remove
     * the saved post record and its file. Other ids do nothing. The menu closes at once; the
     * deletion itself runs later from the dialog's positive button.
     */
    private fun onDeleteClicked(file: File, view: View) {
        if (navId == R.id.nav_wa_statuses || navId == R.id.nav_gb_statuses || navId == R.id.nav_wa_business_statuses
                || navId == R.id.nav_parallel_space || navId == R.id.nav_parallel_space_lite || navId == R.id.nav_facebook_video_dowload) {
            // A URL has no local file to delete, so only a message is shown.
            if (mediaFilePath!!.startsWith("http")) {
                Toast.makeText(galleryActivity, galleryActivity!!.getString(R.string.saved_deleted), Toast.LENGTH_LONG).show()
            } else {
                // This excludes nav_facebook_video_dowload, so confirmDelete removes a WaStatusDao
                // record only for the basic status items.
                var isBasicStatusMode = false
                if ((navId == R.id.nav_wa_statuses || navId == R.id.nav_gb_statuses
                                || navId == R.id.nav_wa_business_statuses || navId == R.id.nav_parallel_space
                                || navId == R.id.nav_parallel_space_lite)) {
                    isBasicStatusMode = true
                }
                val mediaExists: Boolean
                val isSafPath: Boolean = CommonUtils.isPrimarySafPath(mediaFilePath)
                // SAF paths are checked through DocumentFile and plain paths through File.
                if (isSafPath) {
                    val documentFile = DocumentFile.fromSingleUri(requireContext(),
                            Uri.parse(mediaFilePath))
                    mediaExists = documentFile!!.exists()
                } else {
                    mediaExists = file.exists()
                }
                if (mediaExists) {
                    val deleteDialog: MaterialDialog = MaterialDialog.Builder(requireActivity())
                            .setTitle(
                                    getString(R.string.delete) + "?")
                            .setMessage(
                                    getString(R.string.sure_delete)).setCancelable(true)
                            .setPositiveButton(
                                    getString(R.string.delete),
                                    R.drawable.ic_delete
                            ) { di: DialogInterface, i: Int ->
                                confirmDelete(isSafPath, file, isBasicStatusMode, di, i)
                            }.setNegativeButton(
                                    getString(R.string.btn_cancel),
                                    R.drawable.ic_close
                            ) { di: DialogInterface, i: Int -> dismissDialog(di, i) }
                            .setAnimation(R.raw.delete_anim).build()
                    deleteDialog.show()
                } else {
                    Toast.makeText(galleryActivity, getString(R.string.file_not_exist), Toast.LENGTH_LONG).show()
                }
            }
        } else if (navId == R.id.nav_insta_post || navId == R.id.nav_tiktok_video_dowload) {
            // An empty fileName leaves no photo id for deleteSavedFile to delete by, so only a
            // message is shown.
            if (fileName.isEmpty()) {
                Toast.makeText(galleryActivity, getString(R.string.saved_deleted), Toast.LENGTH_LONG).show()
            } else {
                val deleteDialog: MaterialDialog = MaterialDialog.Builder(requireActivity())
                        .setTitle(
                                getString(R.string.delete) + "?")
                        .setMessage(
                                getString(R.string.sure_delete)).setCancelable(true)
                        .setPositiveButton(
                                getString(R.string.delete),
                                R.drawable.ic_delete
                        ) { di: DialogInterface, i: Int -> deleteSavedFile(file, di, i) }
                        .setNegativeButton(
                                getString(R.string.btn_cancel),
                                R.drawable.ic_close) { di: DialogInterface, i: Int -> cancelDialog(di, i) }.setAnimation(R.raw.delete_anim).build()
                deleteDialog.show()
            }
        }
        hideFabMenu()
    }

    /**
     * Three branches by navId. The basic status items copy the file into the download folder on a
     * worker thread. nav_insta_post and nav_tiktok_video_dowload store the post record and start a
     * download with action 3. nav_facebook_video_dowload downloads the video as fileName plus
     * ".mp4". Any exception is printed and the menu then closes; each early return below skips
     * that.
     */
    private fun onSaveClicked(view: View) {
        // code to save image/video status
        try {
            // without the needed permission the menu stays open
            if (CommonUtils.isAndroidROrAbove() && CommonUtils.isFreshInstallation2()) {
                if (!CommonUtils.hasDownloadDirPermission(galleryActivity!!)) {
                    galleryActivity!!.showDirectoryPermissionDialog(null)
                    return
                }
            } else if (!CommonUtils.hasStoragePermission(galleryActivity!!)) {
                Toast.makeText(activity, getString(R.string.grant_storage_permission), Toast.LENGTH_LONG).show()
                return
            }
            var isAnyErrorFound = false
            val isBasicStatusMode = (navId == R.id.nav_wa_statuses || navId == R.id.nav_gb_statuses ||
                    navId == R.id.nav_wa_business_statuses || navId == R.id.nav_parallel_space ||
                    navId == R.id.nav_parallel_space_lite)
            if (isBasicStatusMode) {
                if (navId == R.id.nav_wa_statuses) {
                    AnalyticsEvents.INSTANCE.logWhatsappSave(galleryActivity!!)
                } else if (navId == R.id.nav_gb_statuses) {
                    AnalyticsEvents.INSTANCE.logGbWhatsappSave(galleryActivity!!)
                } else if (navId == R.id.nav_wa_business_statuses) {
                    AnalyticsEvents.INSTANCE.logWhatsappBusinessSave(galleryActivity!!)
                } else if (navId == R.id.nav_parallel_space) {
                    AnalyticsEvents.INSTANCE.logParallelSpaceSave(galleryActivity!!)
                } else if (navId == R.id.nav_parallel_space_lite) {
                    AnalyticsEvents.INSTANCE.logParallelSpaceLiteSave(galleryActivity!!)
                }
                // The destination keeps the source name, e.g. "/x/Statuses/abc.jpg" becomes the
                // download folder plus "/abc.jpg". That is why a second save of the same status is
                // caught by the exists check below.
                val filePath: String? = mediaFilePath
                val fileNameFromPath: String
                if (CommonUtils.isPrimarySafPath(filePath)) {
                    val documentFile = DocumentFile.fromSingleUri(galleryActivity!!, Uri.parse(filePath))
                    fileNameFromPath = documentFile!!.name!!
                } else {
                    fileNameFromPath = filePath!!.substringAfterLast("/")
                }
                val destinationFilePath: String = (CommonUtils.getDownloadFolderPath(galleryActivity!!, navId)
                        + File.separator + fileNameFromPath)
                val docFileExists: Boolean
                if (CommonUtils.isPrimarySafPath(filePath)) {
                    val documentFile = DocumentFile.fromSingleUri(galleryActivity!!, Uri.parse(filePath))
                    docFileExists = documentFile!!.exists()
                    // Errors are gathered in isAnyErrorFound instead of returning, so a missing
                    // source and an already saved target can each show their own message.
                    if (filePath == null || filePath.isEmpty() || !docFileExists ||
                            destinationFilePath.isEmpty()) {
                        isAnyErrorFound = true
                        Toast.makeText(galleryActivity!!, getString(R.string.looks_file_not_exist), Toast.LENGTH_LONG).show()
                    }
                } else {
                    if (filePath == null || filePath.isEmpty() || !File(filePath).exists() ||
                            destinationFilePath.isEmpty()) {
                        isAnyErrorFound = true
                        Toast.makeText(galleryActivity!!, getString(R.string.looks_file_not_exist), Toast.LENGTH_LONG).show()
                    }
                }
                if (File(destinationFilePath).exists()) {
                    isAnyErrorFound = true
                    Toast.makeText(galleryActivity, getString(R.string.status_already_saved), Toast.LENGTH_LONG).show()
                }
                if (!isAnyErrorFound) {
                    // The loading dialog opens on the UI thread. The copy runs on a new thread,
                    // and the result returns through runOnUiThread, where showSavedToast closes
                    // that dialog.
                    galleryActivity!!.showLoadingDialog(getString(R.string.saving_file))
                    thread(start = true) {
                        // copy status media to destination file
                        if (CommonUtils.isPrimarySafPath(filePath)) {
                            CommonUtils.copyUriToFile(galleryActivity!!, Uri.parse(filePath), destinationFilePath)
                        } else {
                            CommonUtils.copyFileAndScan(galleryActivity!!, filePath!!, destinationFilePath)
                        }
                        mediaChanged = true
                        galleryActivity!!.runOnUiThread { showSavedToast() }
                    }
                }
            } else if (instaPostPhoto != null && (navId == R.id.nav_insta_post ||
                            navId == R.id.nav_tiktok_video_dowload)) {
                val instaPostPhotoDao: InstaPostPhotoDao = InstaPostPhotoDao()
                if (navId == R.id.nav_insta_post) {
                    instaPostPhoto!!.setPostType(-1)
                } else if (navId == R.id.nav_tiktok_video_dowload) {
                    instaPostPhoto!!.setPostType(1)
                }
                // save the post to database unless it is saved already
                if (!InstaPostPhotoDao().existsByPhotoId(instaPostPhoto!!.getPhotoId())) {
                    instaPostPhotoDao.insert(instaPostPhoto!!)
                    if (navId == R.id.nav_insta_post) {
                        Toast.makeText(context, getString(R.string.insta_post_saved),
                                Toast.LENGTH_LONG).show()
                    } else if (navId == R.id.nav_tiktok_video_dowload) {
                        Toast.makeText(context, getString(R.string.tiktok_video_saved),
                                Toast.LENGTH_LONG).show()
                    }
                    mediaChanged = true
                } else {
                    Toast.makeText(context, getString(R.string.post_video_exist),
                            Toast.LENGTH_LONG).show()
                }
                // download the post
                val listener: StatusActionListener = DownloadFinishCallback(this)
                CommonUtils.downloadStatus(fileName, mediaFilePath!!, mediaType, galleryActivity!!,
                        navId, 3, listener)
            } else if (navId == R.id.nav_facebook_video_dowload) {
                AnalyticsEvents.INSTANCE.logFacebookVideoDownload(requireActivity())
                if (fileName.isEmpty()) {
                    Toast.makeText(activity, getString(R.string.invalid_fb_video_link),
                            Toast.LENGTH_LONG).show()
                    return
                } else {
                    // check if the video is already downloaded
                    val downloadedVideoName = "$fileName.mp4"
                    if (downloadedVideoName.isEmpty()) {
                        Toast.makeText(activity, getString(R.string.invalid_fb_video_link),
                                Toast.LENGTH_LONG).show()
                        return
                    } else {
                        val destinationVideoPath: String = (CommonUtils.getDownloadFolderPath(
                                galleryActivity!!, navId) + File.separator + downloadedVideoName)
                        if (File(destinationVideoPath).exists()) {
                            Toast.makeText(galleryActivity!!,
                                    getString(R.string.fb_video_already_exist),
                                    Toast.LENGTH_LONG).show()
                            return
                        } else {
                            val fbVideoDownloadCallback: StatusActionListener =
                                    FbVideoDownloadCallback(this)
                            CommonUtils.downloadStatus(fileName, mediaFilePath!!, "video",
                                    galleryActivity!!, navId, 3,
                                    fbVideoDownloadCallback)
                        }
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        hideFabMenu()
    }

    /**
     * Runs on the UI thread after the copy thread finishes. It closes the loading dialog opened
     * before the copy and tells the activity that media was saved.
     */
    private fun showSavedToast() {
        Toast.makeText(context, getString(R.string.status_saved_successfully), Toast.LENGTH_LONG).show()
        galleryActivity!!.hideLoadingDialog()
        galleryActivity?.afterMediaSaved()
    }

    /**
     * Only images can be set. A URL is first downloaded with action 2, and OpenFileCallback sets
     * the downloaded file as the wallpaper. A local or SAF path is used directly. Other types just
     * close the menu.
     */
    private fun onSetAsClicked(isSafPath: Boolean, view: View) {
        if (mediaFilePath != null) { // checking status type
            if (mediaType!!.contains("image") && galleryActivity != null) {
                if (mediaFilePath!!.startsWith("http")) {
                    val listener: StatusActionListener = OpenFileCallback(this)
                    CommonUtils.downloadStatus(fileName, mediaFilePath!!, mediaType, galleryActivity!!,
                            navId, 2, listener)
                } else {
                    if (isSafPath) {
                        CommonUtils.setAsWallpaper(mediaFilePath!!, requireActivity(), true)
                    } else {
                        CommonUtils.setAsWallpaper(mediaFilePath!!, requireActivity(), false)
                    }
                }
            }
        }
        hideFabMenu()
    }

    /**
     * The basic status items share the file where it is. The download-based items fetch a copy
     * with action 1 and share it from MediaDownloadCallback; those three branches make the same
     * call.
     */
    private fun onShareClicked(view: View) {
        if (mediaFilePath != null && mediaType != null && galleryActivity != null) {
            if (navId == R.id.nav_wa_statuses || navId == R.id.nav_gb_statuses ||
                    navId == R.id.nav_wa_business_statuses || navId == R.id.nav_parallel_space ||
                    navId == R.id.nav_parallel_space_lite) { // can share images and videos
                // Sharing is skipped when the activity is not resumed or is finishing.
                val isActivityAlive = (galleryActivity!!.isResumed() &&
                        !galleryActivity!!.isFinishing)
                if (isActivityAlive) {
                    val isSafPath: Boolean = CommonUtils.isPrimarySafPath(mediaFilePath)
                    if (mediaType!!.contains("image")) {
                        CommonUtils.shareImage(mediaFilePath!!, galleryActivity!!, isSafPath)
                    } else if (mediaType!!.contains("video")) {
                        CommonUtils.shareVideo(mediaFilePath!!, galleryActivity!!, isSafPath)
                    }
                }
            } else if (navId == R.id.nav_insta_post || navId == R.id.nav_insta_story) {
                val listener: StatusActionListener = MediaDownloadCallback(this)
                CommonUtils.downloadStatus(fileName, mediaFilePath!!, mediaType, galleryActivity!!,
                        navId, 1, listener)
            } else if (navId == R.id.nav_facebook_video_dowload) {
                val listener: StatusActionListener = MediaDownloadCallback(this)
                CommonUtils.downloadStatus(fileName, mediaFilePath!!, mediaType, galleryActivity!!, navId,
                        1, listener)
            } else if (navId == R.id.nav_tiktok_video_dowload) {
                val listener: StatusActionListener = MediaDownloadCallback(this)
                CommonUtils.downloadStatus(fileName, mediaFilePath!!, mediaType, galleryActivity!!, navId,
                        1, listener)
            }
        }
        hideFabMenu()
    }

    /**
     * Ignores every action except 2, so it only reacts to the download started by onSetAsClicked.
     * It passes false as the SAF flag, treating the downloaded path as a plain file.
     */
    private class OpenFileCallback internal constructor(private val fragment: GalleryFragment) :
            StatusActionListener {
        override fun onAction(destinationFilePath: String, fileMimeType: String, action: Int) {
            if (action == 2) {
                CommonUtils.setAsWallpaper(destinationFilePath,
                        fragment.activity!!, false)
            }
        }
    }

    /**
     * Handles action 1 from the share path. For nav_facebook_video_dowload it sets mediaChanged
     * before the activity check, so the new file counts even when nothing is shared. On Android R
     * and above with isFreshInstallation2, the downloaded path is turned into a SAF Uri string
     * before sharing.
     */
    private class MediaDownloadCallback internal constructor(private val fragment: GalleryFragment) :
            StatusActionListener {
        override fun onAction(destinationFilePath: String, fileMimeType: String, action: Int) {
            if (action == 1) {
                if (fragment.navId == R.id.nav_facebook_video_dowload) {
                    setMediaChanged(true)
                }
                val isActivityAlive = (fragment.galleryActivity!!.isResumed() &&
                        !fragment.galleryActivity!!.isFinishing)
                if (isActivityAlive) {
                    var targetPath = destinationFilePath
                    val isSafPath: Boolean
                    if (CommonUtils.isAndroidROrAbove() && CommonUtils.isFreshInstallation2()) {
                        isSafPath = true
                        targetPath = CommonUtils.getSafUriFromFilePath(fragment.
                        galleryActivity!!, destinationFilePath)
                        Logger.log("", "===URI:$targetPath")
                    } else {
                        isSafPath = false
                    }
                    // The MIME type reported by the download, not the fragment's mediaType, picks
                    // image or video sharing.
                    if (fileMimeType.contains("image")) {
                        CommonUtils.shareImage(targetPath, fragment.galleryActivity!!,
                                isSafPath)
                    } else if (fileMimeType.contains("video")) {
                        CommonUtils.shareVideo(targetPath, fragment.galleryActivity!!,
                                isSafPath)
                    }
                }
            }
        }
    }

    /**
     * Handles action 3 from the save path for nav_insta_post and nav_tiktok_video_dowload.
     * onSaveClicked already set mediaChanged when the record was new, so this only notifies the
     * activity.
     */
    private class DownloadFinishCallback internal constructor(private val fragment: GalleryFragment) :
            StatusActionListener {
        override fun onAction(destinationFilePath: String, fileMimeType: String, action: Int) {
            if (action == 3) {
                fragment.galleryActivity?.afterMediaSaved()
            }
        }
    }

    /**
     * Needs both action 3 and a video MIME type. It then shows the downloaded message, sets
     * mediaChanged and notifies the activity.
     */
    private class FbVideoDownloadCallback internal constructor(private val fragment: GalleryFragment)
        :
            StatusActionListener {
        override fun onAction(destinationFilePath: String, fileMimeType: String, action: Int) {
            if (action == 3 && fileMimeType.contains("video")) {
                Toast.makeText(fragment.galleryActivity!!, fragment.getString(R.string.fb_video_downloaded), Toast.LENGTH_LONG).show()
                setMediaChanged(true)
                fragment.galleryActivity?.afterMediaSaved()
            }
        }
    }

    /**
     * Dismisses the dialog, then deletes a plain path through File and a SAF path through
     * DocumentsContract.deleteDocument. The name is read before deleting, while the document still
     * exists, for the WaStatusDao lookup. On success it rescans, sets mediaChanged and has the
     * activity drop the current page. On failure a failure dialog is shown.
     */
    private fun confirmDelete(
        isSafPath: Boolean,
        file: File,
        isBasicStatusMode: Boolean,
        di: DialogInterface,
        i: Int
    ) {
        di.dismiss()
        var isDeleted: Boolean
        var fileNameFromPath = ""
        try {
            if (!isSafPath) {
                fileNameFromPath = mediaFilePath!!.substringAfterLast("/")
                isDeleted = file.delete()
            } else {
                val documentFile = DocumentFile.fromSingleUri(galleryActivity!!, Uri.parse(
                        mediaFilePath))
                fileNameFromPath = documentFile!!.name!!
                isDeleted = DocumentsContract.deleteDocument(requireContext().contentResolver,
                        Uri.parse(mediaFilePath))
            }
        } catch (e: Exception) {
            e.printStackTrace()
            galleryActivity?.runOnUiThread { showErrorToast() }
            // An exception counts as a failed delete, so the error toast and the failure dialog
            // both appear.
            isDeleted = false
        }
        if (isDeleted) {
            // Only basic status items opened with fromWhere 2 lose their record. The match uses
            // the file name alone, e.g. "abc.jpg" taken from "/x/y/abc.jpg".
            if (isBasicStatusMode && fromWhere == 2) {
                Logger.log("GalleryFragment", "========noOfRecordsAffected: " +
                        WaStatusDao().deleteByOriginalFileName(fileNameFromPath))
            }
            Toast.makeText(galleryActivity, getString(R.string.deleted), Toast.LENGTH_LONG).show()
            CommonUtils.updateNoMediaAndScan(mediaFilePath!!, galleryActivity!!)
            mediaChanged = true
            // Called last, after the path has been used for the message and the rescan.
            galleryActivity!!.removeCurrentItem()
        } else {
            CommonUtils.showDeleteFailedDialog(requireContext(), mediaFilePath!!)
        }
    }

    private fun showErrorToast() {
        Toast.makeText(galleryActivity, getString(R.string.something_went_try_again),
                Toast.LENGTH_LONG).show()
    }

    /**
     * This and cancelDialog back the negative buttons and only dismiss; nothing is deleted.
     */
    private fun dismissDialog(di: DialogInterface, i: Int) {
        di.dismiss()
    }

    /**
     * Removes the post record, using fileName as the photo id, and the downloaded file if it is
     * present. Either result counts as deleted; e.g. a record removed while the file was already
     * gone still shows the deleted message and drops the page.
     */
    private fun deleteSavedFile(file: File, di: DialogInterface, i: Int) {
        di.dismiss()
        val isDeleted: Boolean
        // delete the post media and remove from saved insta posts
        val removeStatus = InstaPostPhotoDao().deleteByPhotoId(fileName) // delete from database
        isDeleted = if (file.exists()) {
            file.delete() // delete from downloads folder
        } else {
            false
        }
        if (removeStatus!! > 0 || isDeleted) {
            Toast.makeText(galleryActivity, getString(R.string.deleted), Toast.LENGTH_LONG).show()
            CommonUtils.updateNoMediaAndScan(mediaFilePath!!, galleryActivity!!)
            mediaChanged = true
            // remove deleted post from gallery
            galleryActivity!!.removeCurrentItem()
        } else {
            CommonUtils.showDeleteFailedDialog(requireContext(), file.absolutePath)
        }
    }

    private fun cancelDialog(di: DialogInterface, i: Int) {
        di.dismiss()
    }
}
