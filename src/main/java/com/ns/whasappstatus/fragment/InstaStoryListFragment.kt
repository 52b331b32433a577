/*
 * Shows saved story users in a RecyclerView, with a "no record" panel or a folder-selection tip
 * when there is nothing to show. onCreateView binds the views, picks a linear or grid layout, and
 * calls loadStories. loadStories checks permissions, prepares folders, queries UsersDao and hands
 * the list to updateAdapter. updateAdapter sorts the list in place by the remembered sortMode,
 * then creates or refreshes the adapter. It then posts a tab title update, which in turn decides
 * which empty or tips panel is visible. The host is cast to MainActivity in several places and
 * must implement the interaction listener, or onAttach throws.
 */
package com.ns.whasappstatus.fragment

import adapters.StoryUsersAdapter
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.google.android.material.tabs.TabLayout
import com.ns.whasappstatus.activity.MainActivity
import com.ns.whasappstatus.uimodel.UsersVo
import com.ns.whasappstatus.utils.CommonUtils
import com.ns.whasappstatus.utils.PreferenceHelper
import com.whazappstatus.whasappstatus.R
import app.db.UsersDao

class InstaStoryListFragment : Fragment() {
   /**
    * Remembered sort choice reapplied on every reload; the default 4 selects
    * TimestampDescComparator, newest first.
    */
   private var sortMode = 4

    /**
     * Read from arguments in onCreate; 1 or less gives a vertical list, while a value such as 3
     * gives a GridLayoutManager with 3 columns.
     */
    private var columnCount = 1

    // Repositories
    private var storyRepository: UsersDao? = null
    /**
     * Sorted in place by sortStories before being handed to the adapter.
     */
    private var stories: ArrayList<UsersVo>? = null

    // Layout Views
    private var recyclerView: RecyclerView? = null

    private var noRecordLayout: LinearLayout? = null
    private var noRecordImage: ImageView? = null
    private var noRecordText: TextView? = null

    private var tipsLayout: LinearLayout? = null
    private var animationView: LottieAnimationView? = null
    private var titleView: TextView? = null
    private var descView: TextView? = null

    private var adapter: StoryUsersAdapter? = null

    // User Interaction Listener
    private var interactionListener: InstaStoryFragment.OnInstaStoryInteractionListener? = null

    //region Activity Life Cycle
    override fun onCreateView( inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle? ): View? {
        // Created once and kept across view recreations, because onDestroyView does not clear it.
        if (storyRepository == null) {
            storyRepository = UsersDao()
        }
        val view = inflater.inflate(R.layout.fragment_insta_story, container, false)

        recyclerView = view.findViewById(R.id.rvInstaStoryList)
        noRecordLayout = view.findViewById(R.id.llNoRecordFound)
        noRecordImage = view.findViewById(R.id.ivNoRecordFound)
        noRecordText = view.findViewById(R.id.tvNoRecordFound)
        tipsLayout = view.findViewById(R.id.llTips)
        animationView = view.findViewById(R.id.lottieAnimationView2)
        titleView = view.findViewById(R.id.tvTitle)
        descView = view.findViewById(R.id.tvDesc)

        if (columnCount <= 1) {
            recyclerView?.layoutManager = LinearLayoutManager(context)
        } else {
            recyclerView?.layoutManager = GridLayoutManager(context, columnCount)
        }
        stories = ArrayList()
        loadStories()
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops view references so the destroyed view is not held. The adapter is cleared too, so
        // the next updateAdapter builds a new one bound to the new RecyclerView.
        recyclerView = null;
        noRecordLayout = null
        noRecordImage = null
        noRecordText = null
        tipsLayout = null
        animationView = null
        titleView = null
        descView = null
        adapter = null;
    }

    override fun onDetach() {
        super.onDetach()
        interactionListener = null
    }

    override fun onResume() {
        // The media-change flag is checked first. If both flags are set, only the media flag is
        // cleared, so the permission flag triggers another reload on the next resume.
        if(GalleryFragment.isMediaChanged()){
            loadStories()
            GalleryFragment.setMediaChanged(false)
        }else if((activity as MainActivity).getDirPermissionGranted()){
            loadStories()
            (activity as MainActivity).setDirPermissionGranted(false)
        }
        super.onResume()
    }
    //endregion Activity Life Cycle
    //region Handle Methods
    fun loadStories() {
        // Continues only on Android R or above when isFreshInstallation2 holds, or when storage
        // permission is held. The empty branches just fall through; otherwise the list and adapter
        // are left untouched.
        if (CommonUtils.isAndroidROrAbove() && CommonUtils.isFreshInstallation2()) {
        } else if (CommonUtils.hasStoragePermission(requireActivity())) {
        } else {
            return
        }

        // The stored storage path is passed to createStatusFolders before the query runs.
        val storagePath = PreferenceHelper.getString("current_storage_path", "")
        CommonUtils.createStatusFolders(requireActivity(), storagePath)


        if (storyRepository != null) {
            // Every query argument is null. A result that is not an ArrayList makes this cast
            // throw ClassCastException.
            stories = storyRepository!!.queryUsers(null, null, null, null, null, null) as ArrayList<UsersVo>
            updateAdapter()
        }
    }

    private fun updateEmptyState() {
        // Without download directory permission on this path, shows the animated tip, which opens
        // the directory picker when tapped. It returns early, so the no-record panel stays hidden
        // whatever the item count.
        if (CommonUtils.isAndroidROrAbove() && CommonUtils.isFreshInstallation2()) {
            if (!CommonUtils.hasDownloadDirPermission(activity as MainActivity)) {
                noRecordLayout?.visibility = View.GONE
                tipsLayout?.visibility = View.VISIBLE
                animationView?.setAnimation(R.raw.select_folder)
                animationView?.playAnimation()
                // The flag-taking Html.fromHtml overload needs API 24, so older devices use the
                // single-argument form.
                titleView?.text = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    Html.fromHtml(
                        getString(R.string.select_storage_title),
                        Html.FROM_HTML_MODE_COMPACT
                    )
                } else {
                    Html.fromHtml(getString(R.string.select_storage_title))
                }

                descView?.text = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    Html.fromHtml(getString(R.string.select_storage_msg), Html.FROM_HTML_MODE_COMPACT)
                } else {
                    Html.fromHtml(getString(R.string.select_storage_msg))
                }
                tipsLayout?.setOnClickListener { view: View -> onSelectFolderClick(view) }
                return
            }
        }

        tipsLayout?.visibility = View.GONE

        // A missing adapter or zero items shows the "no record" message; any items hide it.
        if (adapter == null || adapter!!.itemCount <= 0) {
            noRecordLayout?.visibility = View.VISIBLE
            noRecordText?.text = getString(R.string.saved_stories_appear)
        } else {
            noRecordLayout?.visibility = View.GONE
        }
    }

    fun sortStories(sort: Int, updateOnly: Boolean) {
        // Returns before sortMode is stored, so a sort requested on an empty list is not
        // remembered for later loads.
        if (stories.isNullOrEmpty()) {
            return
        }
        sortMode = sort
        stories?.let { mutableList ->
            when (sort) {
                1 -> mutableList.sortWith(FullNameComparator())
                2 -> mutableList.sortWith(FullNameDescComparator())
                3 -> mutableList.sortWith(TimestampComparator())
                4 -> mutableList.sortWith(TimestampDescComparator())
            }

        }
        // With updateOnly false, the sorted list is pushed to the adapter immediately.
        if (!updateOnly) {
            adapter!!.updateData(stories!!, null)
        }
    }

    private fun updateAdapter() {
        if (stories == null) return
        // Sorts without notifying the adapter, since the adapter is created or updated right
        // below.
        sortStories(sortMode, updateOnly = true)
        if (adapter == null) {
            adapter = StoryUsersAdapter(2, stories!!, null, interactionListener)
            recyclerView?.adapter = adapter
        } else {
            adapter?.updateData(stories!!, null)
        }
        // Skipped when the fragment has left its activity before the post runs.
        (activity as MainActivity).tabLayout?.post { if (context != null) updateTabTitle() }
    }

    private fun updateTabTitle() {
        // For example, 5 items label tab 1 as the saved_caps string followed by "(5)".
        val size = adapter?.itemCount
        val mainActivity = activity as MainActivity
        val tabLayout = mainActivity.tabLayout
        val tab: TabLayout.Tab? = tabLayout?.getTabAt(1)
        tab?.apply {
            text = getString(R.string.saved_caps) + "(" + size + ")"
        }
        updateEmptyState()
    }

    fun onSelectFolderClick(view: View?) {
        (activity as MainActivity).launchDirectoryPicker()
    }
    //endregion Handle Methods

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Rejects any host that does not implement the listener, so the adapter always receives a
        // listener once attached.
        if (context is InstaStoryFragment.OnInstaStoryInteractionListener) {
            interactionListener = context
        } else {
            throw RuntimeException("${requireContext()} must implement OnInstaStoryInteractionListener")
        }
    }

    //region Activity Life Cycle
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // getInt returns 0 when the key is absent, which onCreateView treats as a linear list.
        if (arguments != null) {
            columnCount = requireArguments().getInt(COLUMN_COUNT_KEY)
        }
    }
    //endregion Activity Life Cycle

    internal class FullNameComparator : Comparator<UsersVo> {
        override fun compare(o1: UsersVo, o2: UsersVo): Int {
            // Case-insensitive ascending order; a null fullName throws through the !! operator.
            val name1 = o1.fullName!!.lowercase()
            val name2 = o2.fullName!!.lowercase()
            return compareValues(name1, name2)
        }
    }

    internal class FullNameDescComparator : Comparator<UsersVo> {
        override fun compare(o1: UsersVo, o2: UsersVo): Int {
            // Same lowercase comparison as FullNameComparator with the operands swapped, giving Z
            // to A.
            val name2 = o2.fullName!!.lowercase()
            val name1 = o1.fullName!!.lowercase()
            return compareValues(name2, name1)
        }
    }

    internal class TimestampComparator : Comparator<UsersVo> {
        override fun compare(o1: UsersVo, o2: UsersVo): Int {
            // Ascending timestamp order, oldest first.
            return compareValues(o1.timestamp, o2.timestamp)
        }
    }

    internal class TimestampDescComparator : Comparator<UsersVo> {
        override fun compare(o1: UsersVo, o2: UsersVo): Int {
            // Operands swapped relative to TimestampComparator, giving newest first.
            return compareValues(o2.timestamp, o1.timestamp)
        }
    }

    companion object {
        private const val COLUMN_COUNT_KEY: String = "column-count"

        /**
         * Stores the column count in the arguments Bundle, which onCreate reads back into
         * columnCount.
         */
        fun newInstance(columnCount: Int): InstaStoryListFragment {
            val fragment = InstaStoryListFragment()
            val args = Bundle()
            args.putInt(COLUMN_COUNT_KEY, columnCount)
            fragment.arguments = args
            return fragment
        }
    }
}
