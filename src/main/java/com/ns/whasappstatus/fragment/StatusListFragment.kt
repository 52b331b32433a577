/*
 * Shows one list of saved status files in a RecyclerView, choosing the source from the host
 * activity's selected navigation item, and lets the user refresh, filter, rename, share and delete
 * entries. Loading runs on a background thread. It lists files either through the storage access
 * framework or from a plain directory, filters them by the search text, and hands the result back
 * on the UI thread to the adapter. That step also refreshes the saved-tab count and the
 * empty-state views. Long-pressing starts a support action mode whose callback shares or deletes
 * the selected items. Deletion also runs off the UI thread and reloads the list when it finishes.
 * The host activity must implement OnSavedFragmentInteractionListener or onAttach throws, and most
 * paths dereference mainActivity with !!, so the host is expected to be a MainActivity.
 */
package com.ns.whasappstatus.fragment

import adapters.StatusAdapter
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.DocumentsContract
import android.text.Html
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.view.ActionMode
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.airbnb.lottie.LottieAnimationView
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.ns.whasappstatus.activity.MainActivity
import com.ns.whasappstatus.uimodel.StatusDbModel
import com.ns.whasappstatus.uimodel.WhatsAppStatusModel
import com.ns.whasappstatus.utils.CommonUtils
import com.ns.whasappstatus.utils.PreferenceHelper
import com.whazappstatus.whasappstatus.R
import app.db.WaStatusDao
import dev.shreyaspatil.MaterialDialog.MaterialDialog
import dev.shreyaspatil.MaterialDialog.interfaces.DialogInterface as MaterialDialogInterface
import java.io.File
import kotlin.concurrent.thread

class StatusListFragment : Fragment() {
    /**
     * Callbacks to the host for actions on a single item. The listener is passed into each
     * StatusAdapter this fragment creates, so the adapter calls the host directly.
     */
    interface OnSavedFragmentInteractionListener {
        fun onSavedStatusRenameClicked(whatsAppStatus: WhatsAppStatusModel?, position: Int)
        fun onStatusShared(whatsAppStatus: WhatsAppStatusModel?, position: Int)
        fun onSavedStatusDeleteClicked(whatsAppStatus: WhatsAppStatusModel?, position: Int)
        fun onSavedStatusClicked(whatsAppStatus: WhatsAppStatusModel?, position: Int)
        fun onStatusSelected(whatsAppStatus: WhatsAppStatusModel?, position: Int)
    }

    private var listener: OnSavedFragmentInteractionListener? = null
    private var swipeRefreshLayout: SwipeRefreshLayout? = null
    private var recyclerView: RecyclerView? = null
    private var noRecordLayout: LinearLayout? = null
    private var tipsLayout: LinearLayout? = null
    private var animationView: LottieAnimationView? = null
    private var titleView: TextView? = null
    private var descView: TextView? = null
    /**
     * Source selector passed to the listing utilities. A value of -1 means none has been chosen
     * yet, and loadStatuses treats -1 as "keep the current value".
     */
    private var sourceType = -1
    /**
     * Read from the arguments in onCreate. Values of 1 or less give a linear list, and larger
     * values give a grid with that many columns.
     */
    private var columnCount = 1
    /**
     * Per-source lists. Each one is recreated empty on every onCreateView, and refreshAdapter and
     * collectStatusEntries pick one of them by navigation item id.
     */
    private var waStatuses: ArrayList<WhatsAppStatusModel>? = null
    private var gbStatuses: ArrayList<WhatsAppStatusModel>? = null
    private var waBusinessStatuses: ArrayList<WhatsAppStatusModel>? = null
    private var parallelSpaceStatuses: ArrayList<WhatsAppStatusModel>? = null
    private var parallelSpaceLiteStatuses: ArrayList<WhatsAppStatusModel>? = null
    private var adapter: StatusAdapter? = null
    private var actionModeCallback: ActionModeCallback? = null
    private var actionMode: ActionMode? = null
    private var mainActivity: MainActivity? = null
    /**
     * Last search text passed to loadStatuses. Later reloads reuse it, so a swipe refresh keeps
     * the current filter.
     */
    private var searchQuery: String? = null
    private var dbHelper: WaStatusDao? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) {
            // getInt returns 0 when the key is missing, and 0 falls into the linear-layout branch
            // below.
            columnCount = requireArguments().getInt(COLUMN_COUNT_KEY)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Kept across view re-creation, because this field is not cleared in onDestroyView.
        if (dbHelper == null) dbHelper = WaStatusDao()

        actionModeCallback = ActionModeCallback()

        val view: View =
            inflater.inflate(R.layout.fragment_status, container, false)
        swipeRefreshLayout = view.findViewById(R.id.srlSwipeToRefresh)
        recyclerView = view.findViewById(R.id.rvStatusList)
        noRecordLayout = view.findViewById(R.id.llNoRecordFound)
        tipsLayout = view.findViewById(R.id.llTips)
        animationView = view.findViewById(R.id.lottieAnimationView)
        titleView = view.findViewById(R.id.tvTitle)
        descView = view.findViewById(R.id.tvDesc)

        if (columnCount <= 1) {
            recyclerView?.setLayoutManager(LinearLayoutManager(context))
        } else {
            recyclerView?.setLayoutManager(
                GridLayoutManager(
                    context,
                    columnCount
                )
            )
        }

        // Initialize lists
        waStatuses = ArrayList<WhatsAppStatusModel>()
        gbStatuses = ArrayList<WhatsAppStatusModel>()
        waBusinessStatuses = ArrayList<WhatsAppStatusModel>()
        parallelSpaceStatuses = ArrayList<WhatsAppStatusModel>()
        parallelSpaceLiteStatuses = ArrayList<WhatsAppStatusModel>()

        // Set adapter based on selected nav item
        refreshAdapter()

        setupSwipeRefresh()

        return view
    }

    private fun setupSwipeRefresh() {
        swipeRefreshLayout?.setColorSchemeColors(
            Color.RED,
            Color.BLUE,
            Color.RED,
            Color.MAGENTA
        )
        swipeRefreshLayout?.setSize(SwipeRefreshLayout.DEFAULT)
        // A pull-to-refresh reloads with the current sourceType and the stored searchQuery.
        swipeRefreshLayout?.setOnRefreshListener {
            reloadStatuses(
                sourceType
            )
        }
    }

    private fun refreshAdapter() {
        // If the id matches none of the five branches, statuses stays null. The old adapter, if
        // any, is then kept and no storage check runs.
        val selectedNavId = mainActivity!!.selectedNavItemId
        var statuses: ArrayList<WhatsAppStatusModel>? = null

        when (selectedNavId) {
            R.id.nav_wa_statuses -> statuses = waStatuses
            R.id.nav_gb_statuses -> statuses = gbStatuses
            R.id.nav_wa_business_statuses -> statuses = waBusinessStatuses
            R.id.nav_parallel_space -> statuses = parallelSpaceStatuses
            R.id.nav_parallel_space_lite -> statuses = parallelSpaceLiteStatuses
        }
        if (statuses != null) adapter = StatusAdapter(statuses, listener)
        if (adapter != null) recyclerView?.setAdapter(adapter)
        // An empty list triggers the storage check, which may start a reload with source 3. The
        // scroll and title update below are skipped in that case.
        if (statuses != null && statuses.size <= 0) {
            ensureStorageAccess()
            return
        }
        if (recyclerView != null && adapter != null) {
            recyclerView?.smoothScrollToPosition(0)
            // Posting to the tab layout defers the title update until its pending layout pass has
            // run; the fragment can detach meanwhile, so it is checked again inside the post.
            mainActivity?.tabLayout?.post { if (this.context != null) updateTabTitle() }
        }
    }

    /**
     * After selecting all, the action-mode title shows the selected count. If the count is 0, for
     * example on an empty adapter, the mode is closed instead.
     */
    private fun selectAllStatuses() {
        adapter?.selectAll()
        val selectedCount = adapter?.selectedCount
        if (selectedCount == 0) {
            actionMode?.finish()
            actionMode = null
        } else {
            actionMode?.title = selectedCount.toString()
            actionMode?.invalidate()
        }
    }

    private fun shareSelected() {
        // Each selected item's filePath is passed on as is. On the storage-access-framework path
        // it holds a document URI string; otherwise it holds a file path.
        val sharedFilesList = adapter?.selectedItems

        if (sharedFilesList != null) {
            val listOfSharedFiles = ArrayList<String>()
            for (selectedItem in sharedFilesList) {
                listOfSharedFiles.add(selectedItem.filePath)
            }

            // Sharing only happens while the host is resumed and not finishing; otherwise the
            // selection is silently not shared.
            if (mainActivity!!.isActivityResumed && !mainActivity!!.isFinishing) {
                // The boolean passed to shareMultipleFiles follows the same test used for deletion
                // and listing, so it tells the helper which kind of path string it receives.
                if (CommonUtils.isAndroidROrAbove() && CommonUtils.isFreshInstallation2()) {
                    CommonUtils.shareMultipleFiles(
                        listOfSharedFiles,
                        mainActivity!!, true
                    )
                } else {
                    CommonUtils.shareMultipleFiles(
                        listOfSharedFiles,
                        mainActivity!!, false
                    )
                }
            }
        }
    }

    /**
     * Keeps the action-mode title in step with the adapter's selection count. For example,
     * toggling the second of two selected items leaves 1 and the title becomes "1", while clearing
     * the last one finishes the mode and nulls the field.
     */
    private fun toggleSelection(position: Int) {
        adapter?.toggleSelection(position)
        val selectedCount = adapter?.selectedCount
        if (selectedCount == 0) {
            actionMode?.finish()
            actionMode = null
        } else {
            actionMode?.title = selectedCount.toString()
            actionMode?.invalidate()
        }
    }

    private fun showDeleteDialog() {
        // The selection is captured when the dialog is built. The action mode is finished right
        // after this call and deselects everything, but performDelete still receives this list.
        val selectedItems = adapter?.selectedItems

        val alert = MaterialDialog.Builder(requireActivity())
            .setTitle(
                getString(R.string.delete) + "?"
            )
            .setMessage(getString(R.string.delete_selected_status))
            .setCancelable(true)
            .setPositiveButton(
                getString(R.string.delete), R.drawable.ic_delete
            ) { dialogInterface, i ->
                performDelete(
                    selectedItems,
                    dialogInterface,
                    i
                )
            }
            .setNegativeButton(
                getString(R.string.btn_cancel), R.drawable.ic_close
            ) { dialogInterface, i -> cancelDialog(dialogInterface, i) }
            .setAnimation(R.raw.delete_anim)
            .build()

        alert.show()
    }

    private fun performDelete(
        selectedItems: ArrayList<WhatsAppStatusModel>?,
        dialogInterface: MaterialDialogInterface,
        i: Int
    ) {
        // The confirm dialog is closed before the loading dialog is shown, so the two never
        // overlap.
        dialogInterface.dismiss()

        mainActivity?.showLoadingDialog(
            getString(R.string.deleting)
        )

        thread(start = true) {

            // Set if any single delete fails. Deletion still continues with the remaining items,
            // and a single failure dialog is shown at the end.
            var isSomeFileLocked = false

            selectedItems?.let {
                for (selectedItem in selectedItems) {
                    val filePath = selectedItem.filePath

                    // On the storage-access-framework path, filePath holds a document URI string;
                    // otherwise it is a plain file path. A document that is gone or cannot be
                    // accessed throws, and counts as not deleted.
                    val deleted = if (CommonUtils.isAndroidROrAbove() && CommonUtils.isFreshInstallation2()
                    ) {
                        try {
                            DocumentsContract.deleteDocument(
                                mainActivity!!.contentResolver,
                                Uri.parse(filePath)
                            )
                        } catch (e: Exception) {
                            false
                        }
                    } else {
                        File(filePath).delete()
                    }

                    // Only successfully deleted paths are passed to updateNoMediaAndScan. Failed
                    // ones are left untouched.
                    if (deleted) {
                        CommonUtils.updateNoMediaAndScan(
                            filePath,
                            mainActivity!!
                        )
                    } else {
                        isSomeFileLocked = true
                    }
                }

                // The UI follow-up (hide the loading dialog, reload, leave selection mode, report
                // failures) must run on the main thread. It is only posted when selectedItems is
                // non-null.
                object : Runnable {
                    override fun run() {
                        mainActivity?.hideLoadingDialog()
                        reloadStatuses(sourceType)
                        mainActivity!!.setStatusSelectionMode(false, -1)
                        if (isSomeFileLocked) {
                            CommonUtils.showDeleteFailedDialog(requireActivity(), "")
                        }
                    }
                }.also { mainActivity?.runOnUiThread(it) }
            }
        }
    }

    /**
     * The database row is looked up by the item's fileName before removeItem. After removal the
     * same position refers to a different item or none at all.
     */
    fun deleteStatus(position: Int) {
        if (dbHelper != null) {
            val fileName = adapter?.getItem(position)?.fileName
            dbHelper?.deleteByOriginalFileName(fileName)
        }

        adapter?.removeItem(position)
        updateTabTitle()
    }

    /**
     * A long press starts the action mode if needed and then toggles the pressed item, so the
     * first long press selects exactly one item.
     */
    fun onStatusLongClick(whatsAppStatusModel: WhatsAppStatusModel, position: Int) {
        enterActionMode(position)
    }

    private fun cancelDialog(dialogInterface: MaterialDialogInterface, i: Int) {
        dialogInterface.dismiss()
    }

    private fun enterActionMode(position: Int) {
        if (actionMode == null) {
            // startSupportActionMode calls ActionModeCallback.onCreateActionMode, which inflates
            // the share, delete and select-all menu.
            actionMode = mainActivity?.startSupportActionMode(actionModeCallback!!)
        }
        toggleSelection(position)
    }

    /**
     * Stores the user-given name against the item's original fileName, updating the row if one
     * already exists and inserting it otherwise. The adapter is then renamed in place without a
     * reload.
     */
    fun renameStatus(userGivenFileName: String, position: Int) {
        val currentItem = adapter?.getItem(position)!!
        val fileName = currentItem.fileName

        val isFileNameExists = dbHelper?.existsByOriginalFileName(fileName)
        val dbModel =
            StatusDbModel(0, fileName, userGivenFileName)
        if (isFileNameExists == true) {
            dbHelper?.update(
                dbModel, arrayOf("original_file_name"),
                arrayOf(fileName)
            )
        } else {
            dbHelper?.insert(dbModel)
        }

        adapter?.renameItem(userGivenFileName, position)
    }

    fun filterStatuses(query: String?) {
        // Passing -1 keeps the current sourceType, so only the search text changes.
        loadStatuses(-1, query)
    }

    /**
     * The new item is added to the adapter and the list scrolls to the top. The saved-tab count
     * and empty-state view are refreshed without reloading from storage.
     */
    fun addStatus(whatsAppStatusModel: WhatsAppStatusModel) {
        adapter?.addItem(whatsAppStatusModel)
        setSavedTabText()
        recyclerView?.smoothScrollToPosition(0)

        updateEmptyState()
    }

    fun reloadStatuses(newSourceType: Int) {
        loadStatuses(newSourceType, searchQuery)
    }

    /**
     * If mainActivity is null nothing happens, and the spinner and loading flag are left
     * unchanged. Otherwise the spinner stays on until applyLoadedStatuses or showListingError
     * turns it off on the UI thread.
     */
    fun loadStatuses(newSourceType: Int, searchText: String?) {
        searchQuery = searchText
        // -1 keeps the current source type
        if (newSourceType != -1) sourceType = newSourceType
        val localMainActivity = mainActivity
        if (localMainActivity != null) {
            // loading lives in the companion object, so it is shared by every instance of this
            // fragment.
            loading = true
            val selectedNavItem = localMainActivity.selectedNavItemId
            // The directory path is only used by the plain-directory branch, but it is resolved on
            // the UI thread before the thread starts.
            val dirPath =
                CommonUtils.getDownloadFolderPath(requireActivity(), selectedNavItem)
            swipeRefreshLayout?.setRefreshing(true)
            thread(start = true) {
                // requireContext() runs on the worker thread. It throws if the fragment has
                // detached by the time the thread starts.
                val dirFilesData = if (CommonUtils.isAndroidROrAbove() && CommonUtils.isFreshInstallation2()) CommonUtils.getDownloadedFilesViaSaf(
                        requireContext(),
                        selectedNavItem,
                        dbHelper,
                        sourceType
                    ) else CommonUtils.getStatusesFromDirectory(
                        requireContext(),
                        dirPath,
                        selectedNavItem,
                        dbHelper,
                        sourceType
                    )
                // A null result means the listing itself failed. This is kept separate from an
                // empty list, which is shown normally.
                if (dirFilesData == null) {
                    object : Runnable {
                        override fun run() {
                            showListingError()
                        }
                    }.also { mainActivity?.runOnUiThread(it) }
                    return@thread
                }
                if (!searchText.isNullOrEmpty()) {
                    // The list is walked from the end, so removeAt never shifts an index that is
                    // still to be visited. For example, with [a, b, c] where only b matches, index
                    // 2 (c) is removed, then 1 (b) is kept, then 0 (a) is removed, leaving [b].
                    for (i in dirFilesData.indices.reversed()) {
                        val userGivenFileName = dirFilesData.get(i).userGivenFileName
                        // The match is a case-insensitive substring test on userGivenFileName.
                        // Items without one are dropped whenever the search text is non-empty.
                        if (userGivenFileName == null || !userGivenFileName.contains(searchText, true)) {
                            dirFilesData.removeAt(i)
                        }
                    }
                }
                // The result is discarded if the host is finishing or the fragment is being
                // removed or detached. In that case the loading flag and spinner are left as they
                // were.
                if (mainActivity != null && !mainActivity!!.isFinishing && !this.isRemoving && getContext() != null) {
                    object : Runnable {
                        override fun run() {
                            applyLoadedStatuses(dirFilesData)
                        }
                    }.also { activity?.runOnUiThread(it) }
                }
            }
        }
    }

    /**
     * Shown when a listing returns null. It offers to send a report and also clears the loading
     * flag and the refresh spinner, since applyLoadedStatuses will not run for this load.
     */
    private fun showListingError() {
        val errReportMaker = MaterialAlertDialogBuilder(mainActivity!!)
        errReportMaker.setTitle(getString(R.string.err_report_us))
        errReportMaker.setMessage(getString(R.string.report_to_fix))
        errReportMaker.setPositiveButton(
            getString(R.string.btn_report)
        ) { dialogInterface, i ->
            sendErrorReport(
                dialogInterface,
                i
            )
        }
        errReportMaker.setNegativeButton(
            getString(R.string.btn_cancel)
        ) { dialogInterface, i ->
            ignoreError(
                dialogInterface,
                i
            )
        }
        errReportMaker.create().show()
        loading = false
        swipeRefreshLayout?.setRefreshing(false)
    }

    private fun sendErrorReport(dialogInterface: DialogInterface, i: Int) {
        val pm = mainActivity!!.packageManager
        // Collects the app version, the directory preferences and device details into a plain-text
        // body for the feedback email.
        val version = pm.getPackageInfo(mainActivity!!.packageName, 0).versionName
        val aTitle = "Error in listing directory."
        val waDir = PreferenceHelper.readString("selected_whatsapp_dir", "")
        val wabDir =
            PreferenceHelper.readString("selected_whatsapp_business_dir", "")
        val dlDir = PreferenceHelper.readString("selected_download_dir", "")
        val manu = Build.MANUFACTURER
        val name = Build.MODEL
        val osVersion = Build.VERSION.SDK_INT

        val aMsg =
            "App Version:" + version + "\n" +
                    "WA Root Dir:" + waDir + "\n" +
                    "WAB Root Dir:" + wabDir + "\n" +
                    "Download Root Dir:" + dlDir + "\n" +
                    "Manufacturer:" + manu + "\n" +
                    "Model:" + name + "\n" +
                    "Version:" + osVersion + "\n"
        CommonUtils.sendFeedbackEmail(
            mainActivity!!, aTitle, aMsg
        )
    }

    private fun ignoreError(dialogInterface: DialogInterface, i: Int) {
    }

    /**
     * Any exception while updating the adapter or views is printed and swallowed. The loading flag
     * and spinner are always reset afterwards.
     */
    private fun applyLoadedStatuses(loadedStatuses: ArrayList<WhatsAppStatusModel>) {
        try {
            adapter?.updateItems(loadedStatuses)

            val recyclerView = animateRecyclerView()

            recyclerView?.smoothScrollToPosition(0)

            // As in refreshAdapter, the title update is deferred to the tab layout's queue and
            // re-checked there, because the fragment may have detached by then.
            mainActivity?.tabLayout?.post {
                if (mainActivity != null && this.context != null) {
                    updateTabTitle()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        loading = false
        swipeRefreshLayout?.setRefreshing(false)
    }

    //to show items with animation
    private fun animateRecyclerView(): RecyclerView? {
        // The layout animation is set before notifyDataSetChanged and then scheduled, so the rows
        // laid out after the data change animate in from the bottom.
        recyclerView?.setLayoutAnimation(
            AnimationUtils.loadLayoutAnimation(
                context,
                R.anim.layout_animation_from_bottom
            )
        )
        adapter?.notifyDataSetChanged()
        recyclerView?.scheduleLayoutAnimation()
        return recyclerView
    }

    private fun updateTabTitle() {
        setSavedTabText()
        updateEmptyState()
    }

    /**
     * On the storage-access-framework path without download-folder permission, a tips panel with a
     * select-folder animation replaces the list's empty view, and tapping it opens the directory
     * picker. In every other case the tips panel is hidden and the no-record view is shown exactly
     * when the adapter is null or empty.
     */
    private fun updateEmptyState() {
        if (CommonUtils.isAndroidROrAbove() && CommonUtils.isFreshInstallation2()) {
            val isGranted = CommonUtils.hasDownloadDirPermission(mainActivity!!)
            if (!isGranted) {
                noRecordLayout?.visibility = View.GONE
                tipsLayout?.visibility = View.VISIBLE
                animationView?.setAnimation(R.raw.select_folder)
                animationView?.playAnimation()
                // Html.fromHtml with a flags argument only exists from API 24. Older devices use
                // the single-argument form.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    titleView?.text = Html.fromHtml(
                        getString(R.string.select_storage_title),
                        Html.FROM_HTML_MODE_COMPACT
                    )
                    descView?.text =
                        Html.fromHtml(getString(R.string.select_storage_msg), Html.FROM_HTML_MODE_COMPACT)
                } else {
                    titleView?.text = Html.fromHtml(getString(R.string.select_storage_title))
                    descView?.text = Html.fromHtml(getString(R.string.select_storage_msg))
                }
                tipsLayout?.setOnClickListener { v: View -> onSelectFolderClick(v) }
                return
            }
        }

        tipsLayout?.visibility = View.GONE
        if (adapter != null && adapter!!.itemCount > 0) {
            noRecordLayout?.visibility = View.GONE
        } else {
            noRecordLayout?.visibility = View.VISIBLE
        }
    }

    private fun onSelectFolderClick(v: View) {
        mainActivity!!.launchDirectoryPicker()
    }

    private fun setSavedTabText() {
        // Tab index 1 is treated as the saved tab. With 3 items its text becomes the saved_caps
        // string followed by "(3)".
        val savedTab = mainActivity?.tabLayout?.getTabAt(1)
        if (savedTab != null) {
            val savedTxt = getString(R.string.saved_caps)
            var size = adapter?.itemCount
            savedTab.text = savedTxt + "(" + size + ")"
        }
    }

    /**
     * Creates the status folders under the stored current_storage_path and reloads with source 3.
     * On the storage-access-framework path this happens unconditionally; otherwise it only happens
     * when storage permission is held. Without permission nothing is done.
     */
    private fun ensureStorageAccess() {
        if (CommonUtils.isAndroidROrAbove()) { // A11
            if(CommonUtils.isFreshInstallation2()){
                var currentDir: String? =
                    PreferenceHelper.readString("current_storage_path", "")
                CommonUtils.createStatusFolders(requireActivity(), currentDir)
                reloadStatuses(3)
            }else{
                if (CommonUtils.hasStoragePermission(mainActivity!!)){
                    var currentDir: String? =
                        PreferenceHelper.readString("current_storage_path", "")
                    CommonUtils.createStatusFolders(requireActivity(), currentDir)
                    reloadStatuses(3)
                }
            }
        } else {
            if (CommonUtils.hasStoragePermission(mainActivity!!)) {
                var currentDir: String? =
                    PreferenceHelper.readString("current_storage_path", "")
                CommonUtils.createStatusFolders(requireActivity(), currentDir)
                reloadStatuses(3)
            }
        }
    }

    /**
     * Clears every view reference and the adapter so none outlive the view. mainActivity,
     * listener, dbHelper and the lists are kept until detach or re-creation.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        recyclerView = null
        noRecordLayout = null
        swipeRefreshLayout = null
        tipsLayout = null
        animationView = null
        titleView = null
        descView = null
        adapter = null
    }

    fun setLinearLayout(isLinearLayout: Boolean) {
        val layoutManager = recyclerView?.layoutManager
        // GridLayoutManager extends LinearLayoutManager, so this cast works for both layouts. The
        // first visible position is restored after the manager is swapped.
        var firstVisibleItem = if (layoutManager != null) (layoutManager as LinearLayoutManager?)!!
            .findFirstVisibleItemPosition()
        else 0
        if (isLinearLayout) {
            recyclerView?.layoutManager = LinearLayoutManager(mainActivity)
        } else {
            // The grid here is fixed at two columns, independent of the columnCount argument.
            recyclerView?.layoutManager = GridLayoutManager(mainActivity, 2)
        }
        adapter?.reloadPreference()
        recyclerView?.scrollToPosition(firstVisibleItem)
    }

    override fun onResume() {
        super.onResume()
        // The flag is consumed once. After a directory grant, the next resume reloads with source
        // 3 and resets the flag, so later resumes do not reload again.
        if (mainActivity!!.isDirPermissionGranted) {
            reloadStatuses(3)
            mainActivity!!.isDirPermissionGranted = false
        }
    }

    fun onDisplayChanged(isGridSupported: Boolean) {
        refreshAdapter()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is MainActivity) {
            this.mainActivity = context
        }
        // The host must implement the listener interface, otherwise attaching fails with a
        // RuntimeException.
        if (context is OnSavedFragmentInteractionListener) {
            listener = context
        } else {
            throw RuntimeException(requireContext().toString() + " must implement OnSavedFragmentInteractionListener")
        }
    }

    /**
     * The listener set in onAttach lives until detach, so a view rebuilt meanwhile gets it too.
     */
    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    private inner class ActionModeCallback : ActionMode.Callback {
        override fun onCreateActionMode(mode: ActionMode, menu: Menu): Boolean {
            mode.menuInflater.inflate(R.menu.saved_menu_action_mode, menu)
            return true
        }

        /**
         * Returning false reports that the menu was not changed, so invalidate() calls from the
         * selection methods leave the inflated items as they are.
         */
        override fun onPrepareActionMode(mode: ActionMode, menu: Menu): Boolean {
            return false
        }

        override fun onActionItemClicked(mode: ActionMode, item: MenuItem): Boolean {
            val id = item.itemId
            if (id == R.id.action_share_selected) {
                shareSelected()
                // Share and delete finish the mode, which deselects all items through
                // onDestroyActionMode. Select-all keeps the mode open so the count stays visible.
                mode.finish()
                return true
            } else if (id == R.id.action_delete_selected) {
                showDeleteDialog()
                mode.finish()
                return true
            } else if (id == R.id.action_select_all) {
                selectAllStatuses()
                return true
            }
            return false
        }

        /**
         * Runs both for the user closing the mode and for finish() calls. It clears the adapter
         * selection and the field so the next long press starts a new mode.
         */
        override fun onDestroyActionMode(mode: ActionMode) {
            if (adapter != null) adapter?.deselectAll()
            actionMode = null
        }
    }


    fun clearSelection() {
        if (adapter != null) adapter?.deselectAll()
        if (actionMode != null) {
            actionMode?.finish()
            actionMode = null
        }
    }

    fun isActionModeActive(): Boolean {
        return actionMode != null
    }

    /**
     * Builds one string per item of the list chosen by the current navigation item. The file type
     * is "image" when type is 1 and "video" otherwise, joined to filePath with backticks. For
     * example, a type 1 item at path p gives "image`p``2".
     */
    fun collectStatusEntries(): ArrayList<String?> {
        val statusEntries = ArrayList<String?>()
        val selectedNavId = mainActivity!!.selectedNavItemId
        var statuses: ArrayList<WhatsAppStatusModel>? = null

        when (selectedNavId) {
            R.id.nav_wa_statuses -> statuses = waStatuses
            R.id.nav_gb_statuses -> statuses = gbStatuses
            R.id.nav_wa_business_statuses -> statuses = waBusinessStatuses
            R.id.nav_parallel_space -> statuses = parallelSpaceStatuses
            R.id.nav_parallel_space_lite -> statuses = parallelSpaceLiteStatuses
        }

        if (statuses != null) {
            for (status in statuses) {
                val fileType = if (status.type == 1) "image" else "video"
                val statusInfo = StringBuilder()
                statusInfo.append(fileType).append("`")
                statusInfo.append(status.filePath).append("``2")
                statusEntries.add(statusInfo.toString())
            }
        }

        return statusEntries
    }

    companion object {
        private const val COLUMN_COUNT_KEY = "column-count"
        /**
         * Shared across all instances. loadStatuses sets it to true, and it is set back to false
         * when a load completes or fails.
         */
        private var loading = false

        fun setLoading(loading: Boolean) {
            this.loading = loading
        }

        /**
         * Stores the column count in the arguments, where onCreate reads it back after any
         * re-creation of the fragment.
         */
        fun newInstance(columnCount: Int): StatusListFragment {
            val fragment = StatusListFragment()
            val args = Bundle()
            args.putInt(COLUMN_COUNT_KEY, columnCount)
            fragment.setArguments(args)
            return fragment
        }
    }
}
