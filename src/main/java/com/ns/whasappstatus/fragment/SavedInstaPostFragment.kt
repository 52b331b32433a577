/*
 * Lists saved posts from InstaPostPhotoDao in a RecyclerView, loading only rows whose post_type
 * matches the host's selected navigation item. onAttach stores that item as tabType along with the
 * listener, onCreate reads the column count, and onCreateView creates the DAO, binds the views and
 * calls refreshList, which loads the rows and builds or refills the SavedPhotoAdapter. The host
 * then calls savePhoto and deletePhoto, which update the database, the adapter, the count on tab
 * index 1 and the empty or tips panel together. getPhotos and getPhotoPaths expose the loaded
 * list.
 */
package com.ns.whasappstatus.fragment

import adapters.SavedPhotoAdapter
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.airbnb.lottie.LottieAnimationView
import com.ns.whasappstatus.activity.MainActivity
import com.ns.whasappstatus.uimodel.InstaPostPhoto
import com.ns.whasappstatus.utils.CommonUtils
import com.whazappstatus.whasappstatus.R
import app.db.InstaPostPhotoDao
import java.io.File

/**
 * A fragment representing a list of Items.
 *
 *
 * Activities containing this fragment MUST implement the [OnSavedInstaPostFragmentInteractionListener]
 * interface.
 */

class SavedInstaPostFragment : Fragment() {

    /**
     * Set in onAttach. It picks which post_type rows load, which postType savePhoto writes and
     * which toasts appear. Values other than nav_insta_post and nav_tiktok_video_dowload load
     * nothing.
     */
    private var tabType = 0

    /**
     * Created once in onCreateView and kept across view recreation. savePhoto and loadPhotos
     * dereference it with !!, so they need onCreateView to have run.
     */
    private var database: InstaPostPhotoDao? = null

    private var listener: OnSavedInstaPostFragmentInteractionListener? = null
    private var swipeRefreshLayout: SwipeRefreshLayout? = null
    private var recyclerView: RecyclerView? = null
    private var emptyLayout: LinearLayout? = null
    private var tipsLayout: LinearLayout? = null
    private var animationView: LottieAnimationView? = null
    private var titleView: TextView? = null
    private var descView: TextView? = null
    private var adapter: SavedPhotoAdapter? = null
    private var photos: ArrayList<InstaPostPhoto>? = null
    /**
     * A value of 1 or less gives a linear list, and anything larger gives a grid; for example, 3
     * gives a three-column grid.
     */
    private var columnCount = 1

    /**
     * The tips panel, which prompts the user to pick a folder, appears only on Android R or above,
     * on a fresh install (isFreshInstallation2) and without download-folder permission. Otherwise
     * the tips are hidden, and the empty layout shows only when the adapter is null or holds zero
     * items; with 3 items it is GONE.
     */
    private fun updateEmptyState() {


        if (CommonUtils.isAndroidROrAbove() && CommonUtils.isFreshInstallation2() && !CommonUtils.hasDownloadDirPermission(
                activity as MainActivity
            )
        ) {
            emptyLayout?.visibility = View.GONE
            tipsLayout?.visibility = View.VISIBLE
            animationView?.setAnimation(R.raw.select_folder)
            animationView?.playAnimation()
            titleView?.text =
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) Html.fromHtml(
                        getString(R.string.select_storage_title),
                        Html.FROM_HTML_MODE_COMPACT
                    ) else Html.fromHtml(getString(R.string.select_storage_title))
            descView?.text =
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) Html.fromHtml(
                        getString(R.string.select_storage_msg),
                        Html.FROM_HTML_MODE_COMPACT
                    ) else Html.fromHtml(getString(R.string.select_storage_msg))
            // Tapping the tips panel opens MainActivity's directory picker. onResume reloads the
            // list once the activity reports the permission was granted.
            tipsLayout?.setOnClickListener { (activity as MainActivity).launchDirectoryPicker() }
        } else {
            tipsLayout?.visibility = View.GONE
            if (adapter != null && adapter!!.itemCount > 0) {
                emptyLayout?.visibility = View.GONE
            } else {
                emptyLayout?.visibility = View.VISIBLE
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) {
            // The Bundle comes from newInstance. If the key is absent, getInt returns 0, which
            // falls into the linear-list branch.
            columnCount = requireArguments().getInt(columnCountKey)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        if (database == null) database = InstaPostPhotoDao()

        val view = inflater.inflate(R.layout.fragment_status, container, false)

        swipeRefreshLayout = view.findViewById(R.id.srlSwipeToRefresh)
        swipeRefreshLayout?.setEnabled(false)

        recyclerView =
            view.findViewById(R.id.rvStatusList)
        emptyLayout = view.findViewById(R.id.llNoRecordFound)
        tipsLayout = view.findViewById(R.id.llTips)
        animationView = view.findViewById(R.id.lottieAnimationView)
        titleView = view.findViewById(R.id.tvTitle)
        descView = view.findViewById(R.id.tvDesc)

        if (columnCount <= 1) {
            // The manager is chosen here, before refreshList attaches an adapter.
            recyclerView?.layoutManager = LinearLayoutManager(context)
        } else {
            recyclerView?.setLayoutManager(GridLayoutManager(context, columnCount))
        }
        // After onDestroyView, adapter is null, so this builds a new adapter for the new
        // RecyclerView.
        refreshList()
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // All view references and the adapter are dropped; the listener is kept until onDetach. The
        // next onCreateView then builds a new adapter bound to the new RecyclerView.
        swipeRefreshLayout = null
        recyclerView = null
        emptyLayout = null
        tipsLayout = null
        animationView = null
        titleView = null
        descView = null
        adapter = null
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    /**
     * One reload happens per signal. The GalleryFragment media flag takes precedence over the
     * activity's permission flag, and each flag is cleared after its reload so later resumes do
     * not reload again until it is set anew.
     */
    override fun onResume() {
        if (GalleryFragment.Companion.isMediaChanged()) {
            refreshList()
            GalleryFragment.Companion.setMediaChanged(false)
        } else {
            if ((activity as MainActivity).getDirPermissionGranted()) {
                refreshList()
                (activity as MainActivity).setDirPermissionGranted(false)
            }
        }

        super.onResume()
    }

    /**
     * Returns the list from the last load and throws if no load has set it yet.
     */
    fun getPhotos(): ArrayList<InstaPostPhoto> {
        return photos!!
    }

    /**
     * Each entry has the form type`path`photoId`2. The path is the local file in the download
     * folder when that file exists, and the remote URL otherwise. For example, an image with
     * photoId 7 saved at D/f.jpg gives "image`D/f.jpg`7`2". Types other than video and image are
     * skipped, so indexes here can differ from those in photos.
     */
    fun getPhotoPaths(): ArrayList<String?> {
        val paths: ArrayList<String?> = ArrayList()

        for (photo in photos!!) {

            if (photo.type == "video") {
                val fileName =
                    CommonUtils.getFileNameFromUrl(photo.videoUrl, photo.type, requireActivity())

                val selectedNavId = (activity as MainActivity).getSelectedNavItemId()

                val destinationFilePath: String =
                    (CommonUtils.getDownloadFolderPath(requireActivity(), selectedNavId)
                            + File.separator + fileName)
                val fileOut = File(destinationFilePath)
                if (fileOut.exists()) {
                    paths.add("video`$destinationFilePath`${photo.photoId}`2")
                } else {
                    paths.add("video`${photo.videoUrl}`${photo.photoId}`2")
                }
            } else if (photo.type == "image") {
                val fileName =
                    CommonUtils.getFileNameFromUrl(photo.url, photo.type, requireActivity())

                val selectedNavId = (activity as MainActivity).getSelectedNavItemId()

                val destinationFilePath: String =
                    (CommonUtils.getDownloadFolderPath(requireActivity(), selectedNavId)
                            + File.separator + fileName)
                val fileOut = File(destinationFilePath)

                if (fileOut.exists()) {
                    paths.add("image`$destinationFilePath`${photo.photoId}`2")
                } else {
                    paths.add("image`${photo.url}`${photo.photoId}`2")
                }
            }
        }

        return paths
    }

    /**
     * The file name is derived from videoUrl or url according to type. If the name is empty, only
     * a tab-specific toast is shown. Otherwise the local file, the row with that photoId and the
     * adapter item at position are removed, and the tab count and empty state are refreshed.
     */
    fun deletePhoto(photo: InstaPostPhoto, position: Int) {
        // The database row is removed only together with the file and the list item.
        var fileName = ""

        if (photo.type == "video") {
            fileName = CommonUtils.getFileNameFromUrl(photo.videoUrl, photo.type, requireActivity())
        } else if (photo.type == "image") {
            fileName = CommonUtils.getFileNameFromUrl(photo.url, photo.type, requireActivity())
        }


        // fileName stays empty for a type that is neither video nor image, as well as when the
        // helper returns nothing.
        if (fileName.isEmpty()) {
            if (tabType == R.id.nav_insta_post) {
                Toast.makeText(
                    activity,
                    getString(R.string.invalid_insta_post),
                    Toast.LENGTH_LONG
                ).show()

            } else if (tabType == R.id.nav_tiktok_video_dowload) {
                Toast.makeText(
                    activity,
                    getString(R.string.invalid_tiktok_video),
                    Toast.LENGTH_LONG
                ).show()
            }
        } else {
            val selectedNavId = (activity as MainActivity).getSelectedNavItemId()

            // This is the same path that getPhotoPaths checks for a local copy.
            val destinationFilePath: String =
                (CommonUtils.getDownloadFolderPath(requireActivity(), selectedNavId)
                        + File.separator + fileName)

            val fileOut = File(destinationFilePath)
            // A file that is already gone counts as deleted
            val isDeleted = if (fileOut.exists()) fileOut.delete() else true
            if (isDeleted) {
                database?.deleteByPhotoId(photo.photoId)
                CommonUtils.updateNoMediaAndScan(
                    destinationFilePath,
                    requireActivity()
                )
                // position must be the adapter index the listener reported for this photo.
                adapter?.removeItem(position)
                val tabLayout =
                    (activity as MainActivity).getTabLayout()
                // Tab 1 shows the saved count; for example, after this removal leaves 4 items, the
                // label reads saved_caps followed by (4).
                val tab = tabLayout?.getTabAt(1)
                if (tab != null) {
                    tab.setText(
                        getString(R.string.saved_caps) + "(" + adapter?.itemCount + ")"
                    )
                }
                updateEmptyState()
            } else {
                // The failure dialog is posted to the UI thread, and the database row and list
                // item are kept.
                requireActivity().runOnUiThread {
                    CommonUtils.showDeleteFailedDialog(requireActivity(), destinationFilePath)
                }
            }
        }
    }

    /**
     * The Insta tab stores postType -1 and detects duplicates by photoId. The TikTok tab stores
     * postType 1 and detects duplicates by the derived file name passed to existsByVideoUrl. On
     * any other tab, exists stays false, so the photo is inserted with its postType unchanged. The
     * values -1 and 1 match loadPhotos' filters, so a row saved under one tab lists only under
     * that tab.
     */
    fun savePhoto(photo: InstaPostPhoto, position: Int) {
        var exists = false
        if (tabType == R.id.nav_insta_post) {
            photo.postType = -1
            exists = database!!.existsByPhotoId(photo.photoId)
        } else if (tabType == R.id.nav_tiktok_video_dowload) {
            photo.postType = 1

            var fileName: String? = ""

            if (photo.type == "video") {
                fileName = CommonUtils.getFileNameFromUrl(photo.videoUrl, photo.type, requireActivity())
            } else if (photo.type == "image") {
                fileName =
                    CommonUtils.getFileNameFromUrl(photo.url, photo.type, requireActivity())
            }

            // Comparing with true turns a null database into false rather than a null result.
            exists = database?.existsByVideoUrl(fileName) == true
        }
        if (!exists) {
            database?.insert(photo)

            adapter?.addItem(photo)
            // The list scrolls to the top, where loadPhotos' id DESC order places the newest rows
            // on the next reload.
            recyclerView?.scrollToPosition(0)

            val tabLayout = (activity as MainActivity).getTabLayout()
            val tab = tabLayout?.getTabAt(1)
            if (tab != null) {
                tab.setText(getString(R.string.saved_caps) + "(" + adapter?.itemCount + ")")
            }

            updateEmptyState()

            if (tabType == R.id.nav_insta_post) {
                Toast.makeText(
                    context,
                    getString(R.string.insta_post_saved),
                    Toast.LENGTH_LONG
                ).show()
            } else if (tabType == R.id.nav_tiktok_video_dowload) {
                Toast.makeText(
                    context,
                    getString(R.string.tiktok_video_saved),
                    Toast.LENGTH_LONG
                ).show()
            }
        } else {
            Toast.makeText(
                context,
                getString(R.string.post_video_exist),
                Toast.LENGTH_LONG
            ).show()
        }
    }

    /**
     * The first call with loaded data creates the adapter with the listener and attaches it. Later
     * calls pass the fresh list to setPhotos. The tab label and empty state are posted to the
     * TabLayout's queue, so nothing is posted when photos is null or getTabLayout returns null.
     */
    fun refreshList() {
        loadPhotos()

        if (photos != null) {
            if (adapter == null) {
                adapter = SavedPhotoAdapter(
                    photos!!, listener
                )
                recyclerView?.adapter = adapter
            } else {
                adapter?.setPhotos(photos!!)
            }

            (activity as MainActivity).getTabLayout()
                ?.post {
                    // Skipped when the fragment has left its activity before this runs.
                    if (activity == null) return@post
                    // The activity is read again inside the posted block, because the fragment may
                    // have detached between posting and running.
                    val tabLayout = (activity as MainActivity).getTabLayout()
                    val tab = tabLayout?.getTabAt(1)
                    if (tab != null) {
                        tab.setText(
                            getString(R.string.saved_caps) + "(" + adapter?.itemCount + ")"
                        )
                    }
                    updateEmptyState()
                }
        }
    }

    /**
     * Filters on post_type with the value savePhoto writes for the current tab, newest id first.
     * On any other tab, photos keeps its previous value.
     */
    private fun loadPhotos() {
        if (tabType == R.id.nav_insta_post) {
            photos = database!!.queryPhotos(
                null,
                arrayOf("post_type"),
                arrayOf("-1"),
                null,
                null,
                "id DESC"
            ) as ArrayList<InstaPostPhoto>
        } else if (tabType == R.id.nav_tiktok_video_dowload) {
            photos = database!!.queryPhotos(
                null,
                arrayOf("post_type"),
                arrayOf("1"),
                null,
                null,
                "id DESC"
            ) as ArrayList<InstaPostPhoto>
        }
    }

    /**
     * The host must implement the listener and also be a MainActivity, because tabType is read
     * through that cast.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is OnSavedInstaPostFragmentInteractionListener) {
            listener = context
            tabType = (context as MainActivity).getSelectedNavItemId()

        } else {
            throw RuntimeException("${requireContext()} must implement OnSavedInstaPostFragmentInteractionListener")
        }
    }

    /**
     * The fragment only passes this listener on to SavedPhotoAdapter; none of these callbacks is
     * invoked directly in this class.
     */
    interface OnSavedInstaPostFragmentInteractionListener {
        fun onPhotoSelected(photo: InstaPostPhoto, position: Int)

        fun onPhotoSave(photo: InstaPostPhoto, position: Int)

        fun onPhotoShare(photo: InstaPostPhoto, position: Int)

        fun onPhotoDelete(photo: InstaPostPhoto, position: Int)

        fun onPhotoOpen(photo: InstaPostPhoto, position: Int)
    }

    companion object {
        /**
         * newInstance writes this key and onCreate reads it back.
         */
        private val columnCountKey = "column-count"

        /**
         * The column count travels in the arguments Bundle so it is read back in onCreate after
         * recreation.
         */
        fun newInstance(columnCount: Int): SavedInstaPostFragment {
            val fragment = SavedInstaPostFragment()
            val args = Bundle()
            args.putInt(columnCountKey, columnCount)
            fragment.arguments = args
            return fragment
        }
    }
}
