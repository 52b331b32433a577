/*
 * Shows daily statuses in a two-column grid, loaded as a JSON text file over Retrofit, with
 * pull-to-refresh and a multi-select action mode for saving or sharing chosen items. On a fresh
 * start the list is empty, so setupRecyclerView goes through ensureStorageAndLoad to loadStatuses.
 * loadStatuses sets the shared downloading flag and the spinner, then fetchStatusFile reads the
 * body on a worker thread and hands the text back to processStatusResponse on the UI thread.
 * Selection taps arrive through onStatusSelected, which opens or updates the action mode; its save
 * and share items download the selected statuses one after another before reporting. The statuses
 * list goes to preferences on save and comes back when the view is recreated with saved state.
 */
package com.ns.whasappstatus.fragment

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.view.ActionMode
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.ns.whasappstatus.activity.DailyStatusActivity
import com.ns.whasappstatus.uimodel.DailyStatusModel
import com.ns.whasappstatus.utils.CommonUtils
import com.ns.whasappstatus.utils.PreferenceHelper
import com.ns.whasappstatus.utils.StatusActionListener
import com.whazappstatus.whasappstatus.R
import app.analytics.AnalyticsEvents
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import api.AccountService
import api.RetrofitClient
import java.io.BufferedReader
import java.io.InputStreamReader
import kotlin.concurrent.thread

/**
 * The host must implement OnDailyStatusFragmentInteractionListener or onAttach throws, and
 * hostActivity is set only when the host is a DailyStatusActivity, which the many !! uses of it
 * assume.
 */
class DailyStatusFragment : Fragment() {
    /**
     * Receives the file paths that downloadStatusesFrom collected once it has walked past the last
     * selected item.
     */
    interface OnFilesDownloadedListener {
        fun onFilesDownloaded(downloadedFiles: ArrayList<String>)
    }

    /**
     * Null until onAttach sees a DailyStatusActivity; setupRecyclerView, loadStatuses and
     * showEmptyState return early without it, while the download and permission paths force it
     * with !!.
     */
    private var hostActivity: DailyStatusActivity? = null
    private var listener: OnDailyStatusFragmentInteractionListener? = null
    private var swipeRefreshLayout: SwipeRefreshLayout? = null
    private var recyclerView: RecyclerView? = null
    private var emptyView: TextView? = null
    private var statusAdapter: adapters.DailyStatusAdapter? = null
    /**
     * Empty on a fresh start or restored from preference JSON; setupRecyclerView hands it to the
     * adapter and uses its size to decide whether to fetch.
     */
    private var statuses: ArrayList<DailyStatusModel>? = null
    private var actionModeCallback: ActionModeCallback? = null
    /**
     * Non-null while the contextual bar is shown; isActionModeActive reads it and
     * onDestroyActionMode clears it.
     */
    private var actionMode: ActionMode? = null

    /**
     * A refresh keeps the current scroll position, unlike the first load, which passes true.
     */
    private fun onSwipeRefresh() {
        loadStatuses(scrollToTop = false)
    }

    private fun setupSwipeRefresh() {
        swipeRefreshLayout?.setColorSchemeColors(Color.RED, Color.BLUE, Color.RED, Color.MAGENTA)
        swipeRefreshLayout?.setSize(SwipeRefreshLayout.DEFAULT)
        swipeRefreshLayout?.setOnRefreshListener {
            onSwipeRefresh()
        }
    }

    /**
     * Runs on the UI thread. An empty body shows the empty view and clears the adapter, and a Gson
     * failure lands in the catch and shows the empty state. Example: with 10 items where index 3
     * has the matching category, indexes 0–3 keep their order and 4–9 are shuffled. If no item
     * matches, the loop adds every item, lastNonShuffledIndex ends at 9, and nothing is shuffled.
     */
    private fun processStatusResponse(fragment: DailyStatusFragment, strResponse: StringBuilder, scrollToTop: Boolean) {
        try {
            fragment.hostActivity?.hideLoadingDialog()
            if (strResponse.isNotEmpty()) {
                fragment.emptyView?.visibility = View.GONE
                val listType = object : TypeToken<ArrayList<DailyStatusModel>>() {}.type
                val allStatusModels: ArrayList<DailyStatusModel> = Gson().fromJson(strResponse.toString(), listType)
                val preShuffledList = ArrayList<DailyStatusModel>()
                // Starting at -1 makes an empty parsed list give startIndex 0 and an empty
                // subList(0, 0) rather than an out-of-range index.
                var lastNonShuffledIndex = -1
                // Statuses up to and including the "Best Quotes, Shayari" category keep their order, the rest are shuffled
                for ((index, status) in allStatusModels.withIndex()) {
                    preShuffledList.add(status)
                    lastNonShuffledIndex = index
                    val catName = status.categoryName
                    if (!catName.isNullOrEmpty() && catName.equals("Best Quotes, Shayari", ignoreCase = true)) {
                        break
                    }
                }
                val startIndex = lastNonShuffledIndex + 1
                // shuffled() returns a new list, so allStatusModels keeps its order and only the
                // copy is appended.
                val shuffledList = allStatusModels.subList(startIndex, allStatusModels.size).shuffled()
                preShuffledList.addAll(shuffledList)
                fragment.statusAdapter?.setItems(preShuffledList)
                fragment.playListAnimation()
                // True on the first load, false after a swipe refresh.
                if (scrollToTop) fragment.recyclerView?.scrollToPosition(0)
                setDownloading(false)
                fragment.swipeRefreshLayout?.isRefreshing = false
            } else {
                fragment.emptyView?.visibility = View.VISIBLE
                fragment.statusAdapter?.setItems(ArrayList())
                setDownloading(false)
                fragment.swipeRefreshLayout?.isRefreshing = false
            }
        } catch (e: Exception) {
            fragment.showEmptyState()
        }
    }

    /**
     * Select-all leaves the mode open. Save and share read the selection first and then call
     * finish, because finishing runs onDestroyActionMode, which deselects everything in the
     * adapter.
     */
    private inner class ActionModeCallback : ActionMode.Callback {
        override fun onCreateActionMode(mode: ActionMode, menu: Menu): Boolean {
            mode.menuInflater.inflate(R.menu.daily_status_menu_action_mode, menu)
            return true
        }

        override fun onPrepareActionMode(mode: ActionMode, menu: Menu): Boolean {
            // Returning false tells the framework this call left the menu unchanged.
            return false
        }

        override fun onActionItemClicked(mode: ActionMode, item: MenuItem): Boolean {
            when (item.itemId) {
                R.id.action_select_all -> {
                    selectAllStatuses()
                    return true
                }
                R.id.action_save_selected -> {
                    saveSelectedStatuses()
                    mode.finish()
                    return true
                }
                R.id.action_share_selected -> {
                    shareSelectedStatuses()
                    mode.finish()
                    return true
                }
                else -> return false
            }
        }

        override fun onDestroyActionMode(mode: ActionMode) {
            statusAdapter?.deselectAll()
            // Clearing the field lets startOrUpdateActionMode start a fresh mode on the next
            // selection.
            actionMode = null
        }
    }

    /**
     * Downloads finish asynchronously, so the share only happens if the host is still resumed and
     * not finishing when the last file arrives. The analytics event is logged at once, before any
     * download completes.
     */
    private fun shareSelectedStatuses() {
        val selectedStatuses = statusAdapter?.selectedItems!!
        val downloadedFiles = ArrayList<String>()
        downloadStatusesFrom(selectedStatuses, 0, downloadedFiles, object : OnFilesDownloadedListener {
            override fun onFilesDownloaded(downloadedFiles: ArrayList<String>) {
                val activity = hostActivity!!
                if (activity.isResumed && !activity.isFinishing) {
                    CommonUtils.shareMultipleFiles(downloadedFiles, activity, false)
                }
            }
        })
        AnalyticsEvents.INSTANCE.logDailyStatusShare(hostActivity!!)
    }

    /**
     * Views must be found and statuses restored before setupRecyclerView, since it builds the
     * adapter from statuses!! and may start a load that touches the spinner.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        actionModeCallback = ActionModeCallback()
        val view = inflater.inflate(R.layout.fragment_daily_status, container, false)
        swipeRefreshLayout = view.findViewById(R.id.srlSwipeToRefresh)
        recyclerView = view.findViewById(R.id.rvStatusList)
        emptyView = view.findViewById(R.id.tvNoDailyStatuses)
        val layoutManager = GridLayoutManager(hostActivity, 2)
        recyclerView?.layoutManager = layoutManager
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                // Items whose view type is 1 take both columns; every other type takes one of the
                // two.
                return if (statusAdapter!!.getItemViewType(position) == 1) 2 else 1
            }
        }
        // Preferences are read only when there is saved state, and a parse exception falls back to
        // an empty list, which then triggers a fresh fetch.
        statuses = if (savedInstanceState == null) ArrayList() else {
            try {
                val json = PreferenceHelper.readString("dailyStatusModelsData", "")
                val listType = object : TypeToken<List<DailyStatusModel>>() {}.type
                Gson().fromJson<ArrayList<DailyStatusModel>>(json, listType)
            } catch (e: Exception) {
                ArrayList()
            }
        }
        setupRecyclerView()
        setupSwipeRefresh()
        return view
    }

    /**
     * Drops the view and adapter references so they are not held after the view is gone;
     * hostActivity stays until the fragment itself is discarded.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        listener = null
        swipeRefreshLayout = null
        recyclerView = null
        emptyView = null
        statusAdapter = null
    }

    /**
     * Posts to the UI thread because it is also called from the reader thread in fetchStatusFile;
     * without a host it does nothing.
     */
    private fun showEmptyState() {
        val activity = hostActivity ?: return
        activity.runOnUiThread {
            endLoading()
            emptyView?.visibility = View.VISIBLE
        }
    }

    // A load that ends without a list hides its dialog and clears its flag and spinner.
    private fun endLoading() {
        hostActivity?.hideLoadingDialog()
        setDownloading(false)
        swipeRefreshLayout?.isRefreshing = false
    }

    /**
     * Downloads run one at a time. Each completion starts the next index, so downloadedFiles
     * follows the order of statusList. When index reaches the size, the callback gets the
     * collected paths, and an empty list calls it at once. An item with a null or empty URL is
     * skipped.
     */
    private fun downloadStatusesFrom(
        statusList: ArrayList<DailyStatusModel>,
        index: Int,
        downloadedFiles: ArrayList<String>,
        callback: OnFilesDownloadedListener?
    ) {
        if (statusList.size == index) {
            callback?.onFilesDownloaded(downloadedFiles)
            return
        }
        val item = statusList[index]
        val statusUrl = item.statusUrl
        // Skipping calls straight into the next index on the same stack, so a run of empty URLs is
        // handled in one synchronous pass.
        if (statusUrl.isNullOrEmpty()) return downloadStatusesFrom(statusList, index + 1, downloadedFiles, callback)
        // mediaType 1 is sent as "image" and any other value as "video".
        val type = if (item.mediaType == 1) "image" else "video"
        // Only the listener's onAction advances the chain; if it is never called for an item,
        // later items are not downloaded and the callback never fires.
        CommonUtils.downloadStatus("", statusUrl, type, hostActivity!!, 26477, 3, object : StatusActionListener {
            override fun onAction(destinationFilePath: String, mimeType: String, requestCode: Int) {
                downloadedFiles.add(destinationFilePath)
                downloadStatusesFrom(statusList, index + 1, downloadedFiles, callback)
            }
        })
    }

    /**
     * Retrofit delivers these callbacks on the main thread, so the toasts and endLoading run
     * there, while the blocking stream read is moved to its own thread.
     */
    private fun fetchStatusFile(scrollToTop: Boolean) {
        hostActivity?.showLoadingDialog(getString(R.string.downloading_status))
        val baseUrl = "https://www.status-host.example/daily-statuses/"
        val client = RetrofitClient.retrofit()
        val service = client.create(AccountService::class.java)
        service.fetchDailyStatuses("no-cache", baseUrl + "daily-statuses.txt").enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                endLoading()
                val message = t.message ?: getString(R.string.general_error)
                Toast.makeText(hostActivity, message, Toast.LENGTH_LONG).show()
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                // Requires both a 2xx status and a non-null body; anything else ends loading with
                // the generic error toast.
                if (response.body() != null && response.isSuccessful) {
                    thread(true) {
                        try {
                            val reader = BufferedReader(InputStreamReader(response.body()!!.byteStream()))
                            val strResponse = StringBuilder()
                            var line: String?
                            try {
                                // readLine strips line endings, so the text is rebuilt as one line
                                // before JSON parsing.
                                while (reader.readLine().also { line = it } != null) {
                                    strResponse.append(line)
                                }
                            } finally {
                                reader.close()
                            }
                            // If the host is gone by now, the parsed text is dropped and
                            // processStatusResponse does not run.
                            hostActivity?.runOnUiThread {
                                processStatusResponse(this@DailyStatusFragment, strResponse, scrollToTop)
                            }
                        } catch (e: Exception) {
                            showEmptyState()
                        }
                    }
                } else {
                    endLoading()
                    Toast.makeText(hostActivity, getString(R.string.general_error), Toast.LENGTH_LONG).show()
                }
            }
        })
    }

    /**
     * The list goes to preferences under the same key onCreateView reads, not into the Bundle.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        val statuses = Gson().toJson(statuses)
        PreferenceHelper.writeString("dailyStatusModelsData", statuses)
        super.onSaveInstanceState(outState)
    }

    private fun startOrUpdateActionMode(currentPos: Int) {
        // Only the first selection starts the support action mode; later taps just update the
        // selection.
        if (actionMode == null) actionMode = hostActivity?.startSupportActionMode(actionModeCallback!!)
        updateSelection(currentPos)
    }

    /**
     * Toggles one position, then reacts to the adapter's count. Example: selecting an item gives
     * count 1 and the title "1"; toggling it again gives 0, and the mode finishes.
     */
    private fun updateSelection(currentPos: Int) {
        statusAdapter?.toggleSelection(currentPos)
        val selectedCount = statusAdapter?.selectedCount
        if (selectedCount == 0) {
            actionMode?.finish()
            actionMode = null
        } else {
            actionMode?.setTitle(selectedCount.toString())
            actionMode?.invalidate()
        }
    }

    private fun setupRecyclerView() {
        val activity = hostActivity ?: return
        statusAdapter = adapters.DailyStatusAdapter(statuses!!, activity)
        recyclerView?.adapter = statusAdapter
        // An empty list starts the storage check and network load; a restored list is only
        // scrolled to its top.
        if (statuses?.size!! <= 0) {
            ensureStorageAndLoad()
        } else if (recyclerView != null && statusAdapter != null) {
            recyclerView?.scrollToPosition(0)
        }
    }

    /**
     * When both isAndroidROrAbove() and isFreshInstallation2() return true, folders are created
     * and the load starts without the permission check. Otherwise storage permission is needed,
     * and without it the user only gets a toast and nothing is fetched.
     */
    private fun ensureStorageAndLoad() {
        if (CommonUtils.isAndroidROrAbove() && CommonUtils.isFreshInstallation2()) {
            val storagePathUri = PreferenceHelper.readString("current_storage_path", "")
            CommonUtils.createStatusFolders(hostActivity!!, storagePathUri)
            loadStatuses(true)
        } else if (CommonUtils.hasStoragePermission(hostActivity!!)) {
            val storagePathUri = PreferenceHelper.readString("current_storage_path", "")
            CommonUtils.createStatusFolders(hostActivity!!, storagePathUri)
            loadStatuses(true)
        } else {
            Toast.makeText(hostActivity!!, getString(R.string.grant_storage_permission), Toast.LENGTH_LONG).show()
        }
    }

    /**
     * Without a host nothing starts, so the flag and spinner are not left set.
     */
    private fun loadStatuses(scrollToTop: Boolean) {
        if (hostActivity == null) return
        setDownloading(true)
        swipeRefreshLayout?.isRefreshing = true
        fetchStatusFile(scrollToTop)
    }

    /**
     * Sets the layout animation, notifies a full data change and schedules the animation, so every
     * item animates in again after each load.
     */
    private fun playListAnimation(): RecyclerView? {
        recyclerView?.layoutAnimation = AnimationUtils.loadLayoutAnimation(context, R.anim.layout_animation_from_bottom)
        statusAdapter?.notifyDataSetChanged()
        recyclerView?.scheduleLayoutAnimation()
        return recyclerView
    }

    interface OnDailyStatusFragmentInteractionListener {
        fun onShareRequested(dailyStatusModel: DailyStatusModel, position: Int)
        fun onSaveRequested(dailyStatusModel: DailyStatusModel, position: Int)
    }

    /**
     * The saved message appears only after the last selected item has been processed; analytics is
     * logged immediately.
     */
    private fun saveSelectedStatuses() {
        val selectedStatuses = statusAdapter?.selectedItems!!
        val downloadedFiles = ArrayList<String>()
        downloadStatusesFrom(selectedStatuses, 0, downloadedFiles, object : OnFilesDownloadedListener {
            override fun onFilesDownloaded(downloadedFiles: ArrayList<String>) {
                hostActivity?.showMessage(getString(R.string.saved_in_download_dir))
            }
        })
        AnalyticsEvents.INSTANCE.logDailyStatusSave(hostActivity!!)
    }

    private fun selectAllStatuses() {
        // Selection comes from the adapter's selectUncategorized, then the count is handled as in
        // updateSelection, so an empty result closes the mode.
        statusAdapter?.selectUncategorized()
        val selectedCount = statusAdapter?.selectedCount
        if (selectedCount == 0) {
            actionMode?.finish()
            actionMode = null
        } else {
            actionMode?.setTitle(selectedCount.toString())
            actionMode?.invalidate()
        }
    }

    val selectedStatuses: ArrayList<DailyStatusModel>?
        get() = statusAdapter?.getDailyStatusModels()
    val isActionModeActive: Boolean
        get() = actionMode != null

    /**
     * Only the position is used; the model argument is ignored.
     */
    fun onStatusSelected(dailyStatusModel: DailyStatusModel, currentPos: Int) {
        startOrUpdateActionMode(currentPos)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is DailyStatusActivity) {
            hostActivity = context
        }
        if (context is OnDailyStatusFragmentInteractionListener) {
            listener = context
        } else {
            throw RuntimeException("${requireContext()} must implement OnDailyStatusFragmentInteractionListener")
        }
    }

    companion object {
        /**
         * Lives in the companion object, so one value is shared by every instance of this
         * fragment.
         */
        private var isDownloading = false
        fun newInstance(): DailyStatusFragment {
            return DailyStatusFragment()
        }

        fun setDownloading(downloading: Boolean) {
            isDownloading = downloading
        }
    }
}
