/*
 * A fragment that lists the status media for whichever section the host activity's navigation has
 * selected, as a vertical list or a grid. updateAdapterForSection picks one of five per-section
 * lists, wraps it in a LiveStatusAdapter and may start loadStatuses. loadStatuses reads the
 * statuses on a background thread and posts them to onStatusesLoaded on the UI thread, which
 * refills the adapter and retitles the first tab. A long click starts a support action mode whose
 * callback sends delete, save, share and select-all to helpers here; delete runs on a worker
 * thread and then reloads. The host must implement StatusFragmentListener, and most paths need it
 * to be a MainActivity.
 */
package com.ns.whasappstatus.fragment

import adapters.LiveStatusAdapter
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.DocumentsContract
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.LinearLayout
import android.widget.Toast
import androidx.appcompat.view.ActionMode
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.db.WaStatusDao
import com.ns.whasappstatus.activity.BaseStatusActivity
import com.ns.whasappstatus.activity.MainActivity
import com.ns.whasappstatus.uimodel.WhatsAppStatusModel
import com.ns.whasappstatus.utils.CommonUtils
import com.ns.whasappstatus.utils.PreferenceHelper
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import dev.shreyaspatil.MaterialDialog.AbstractDialog
import dev.shreyaspatil.MaterialDialog.MaterialDialog
import dev.shreyaspatil.MaterialDialog.interfaces.DialogInterface as MaterialDialogInterface
import com.whazappstatus.whasappstatus.R
import java.io.File
import kotlin.concurrent.thread

class StatusFragment : Fragment() {
    /**
     * Built again in every onCreateView; startActionMode hands it to the activity, and its
     * onDestroyActionMode clears the selection and the actionMode field.
     */
    private lateinit var actionModeCallback: ActionModeCallback
    private var actionMode: ActionMode? = null
    private var mainActivity: MainActivity? = null
    /**
     * Set by onPause and consumed by onResume; onCreateView clears it so the resume after view
     * creation does not start a second load on top of one updateAdapterForSection may start.
     */
    private var reloadOnResume: Boolean = false
    private lateinit var statusDao: WaStatusDao
    private var statusListener: StatusFragmentListener? = null

    private var recyclerView: RecyclerView? = null

    private var emptyStateLayout: LinearLayout? = null

    private var statusAdapter: LiveStatusAdapter? = null


    /**
     * Read from the arguments in onCreate; the value 1 stays when no arguments were set.
     */
    private var columnCount = 1

    /**
     * One list per navigation section, each replaced by an empty ArrayList in every onCreateView;
     * the adapter is built over whichever list matches the selected section.
     */
    private var waStatuses: ArrayList<WhatsAppStatusModel>? = null
    private var gbStatuses: ArrayList<WhatsAppStatusModel>? = null
    private var waBusinessStatuses: ArrayList<WhatsAppStatusModel>? = null
    private var parallelSpaceStatuses: ArrayList<WhatsAppStatusModel>? = null
    private var parallelSpaceLiteStatuses: ArrayList<WhatsAppStatusModel>? = null

    /**
     * Position passed to the status readers; -1 means none recorded yet, and loadStatuses keeps
     * the last value whenever it is called with -1.
     */
    private var refreshPosition = -1

    /**
     * Callbacks the host activity must implement; onAttach throws when it does not, and the
     * listener is handed to every adapter this fragment builds.
     */
    interface StatusFragmentListener {
        fun onThumbnailSecurityException()

        fun onLiveStatusShareClicked(
            itemForAdapter: WhatsAppStatusModel?,
            position: Int
        )

        fun onStatusLongClicked(
            itemForAdapter: WhatsAppStatusModel?,
            position: Int
        )

        fun onStatusSaved(
            itemForAdapter: WhatsAppStatusModel?,
            position: Int
        )

        fun onLiveStatusClicked(
            itemForAdapter: WhatsAppStatusModel?,
            position: Int
        )

        fun onLiveStatusDeleteClicked(
            itemForAdapter: WhatsAppStatusModel?,
            position: Int
        )
    }

    /**
     * The model's indexOf looks itself up in the adapter's list; -1 means not found and the
     * adapter is left as it was.
     */
    fun notifyStatusRemoved(itemForAdapter: WhatsAppStatusModel) {
        val position = itemForAdapter.indexOf(statusAdapter?.getStatuses())
        if (position != -1) {
            statusAdapter?.markUnsaved(position)
        }
    }

    /**
     * Only the position is used; a position of -1 is ignored so the adapter is never asked to
     * remove a missing row.
     */
    fun notifyStatusDeleted(itemForAdapter: WhatsAppStatusModel, position: Int) {
        if (position == -1) {
            return
        }
        statusAdapter?.removeAt(position)
    }

    /**
     * The first long click opens the action mode; later ones only toggle the clicked row because
     * startActionMode reuses an open mode.
     */
    fun onStatusLongClick(
        itemForAdapter: WhatsAppStatusModel,
        position: Int
    ) {
        startActionMode(position)
    }

    fun updateStatusAt(position: Int) {
        statusAdapter?.notifyItemChanged(position)
    }

    /**
     * The selection is reversed in place before it is forwarded, so the activity gets it in the
     * reverse of the order the adapter returned it.
     */
    private fun forwardSelectedStatuses() {

        val selectedItems = statusAdapter?.getSelectedItems()

        if (selectedItems != null) {
            selectedItems.reverse()
            mainActivity?.forwardStatuses(selectedItems)
        }
    }

    /**
     * Select-all keeps the action mode open and shows the new count as its title; invalidate makes
     * the mode prepare its menu again.
     */
    private fun selectAllStatuses() {
        statusAdapter?.selectAll()
        val count = statusAdapter?.getSelectedCount()
        if (count != 0) {
            actionMode?.setTitle(count.toString())
            actionMode?.invalidate()
        } else {
            actionMode?.finish()
            actionMode = null
        }
    }

    /**
     * A pull on the list is routed to onSwipeRefresh, which decides whether a reload may run.
     */
    private fun setupSwipeRefresh() {
        swipeRefreshLayout?.setColorSchemeColors(Color.RED, Color.BLUE, Color.RED, Color.MAGENTA)
        swipeRefreshLayout?.setSize(SwipeRefreshLayout.DEFAULT)
        swipeRefreshLayout?.setOnRefreshListener(SwipeRefreshLayout.OnRefreshListener {
            this.onSwipeRefresh()
        })
    }

    /**
     * While rows are selected a pull only stops the spinner, so the list is not replaced under the
     * current selection.
     */
    private fun onSwipeRefresh() {
        if (!isActionModeActive()) {
            loadStatuses(false, refreshPosition)
        } else {
            swipeRefreshLayout?.setRefreshing(false)
        }
    }


    /**
     * Creates the status folders under the saved storage path, then loads and scrolls to the top;
     * when neither branch's checks pass, nothing is loaded and the list stays empty.
     */
    private fun ensureStorageAndLoad(position: Int) {
        if (CommonUtils.isAndroidROrAbove() && CommonUtils.isFreshInstallation2()) {
            val savedDir = PreferenceHelper.readString("current_storage_path", "")
            CommonUtils.createStatusFolders(mainActivity!!, savedDir)
            loadStatuses(true, position)
        } else if (CommonUtils.hasStoragePermission(mainActivity!!)) {
            val savedDir = PreferenceHelper.readString("current_storage_path", "")
            CommonUtils.createStatusFolders(mainActivity!!, savedDir)
            loadStatuses(true, position)
        }
    }

    fun isActionModeActive(): Boolean {
        return actionMode != null
    }

    /**
     * columnCount comes from the bundle written by newInstance and is read before onCreateView
     * chooses the layout manager.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) {
            this.columnCount = requireArguments().getInt(ARG_COLUMN_COUNT)
        }
    }

    /**
     * Returns the adapter's whole status list, not only the rows that are selected; null before a
     * view exists or after onDestroyView.
     */
    fun getSelectedStatuses(): ArrayList<WhatsAppStatusModel>? {
        return statusAdapter?.getStatuses()
    }

    // Entries have the form "image`<path>``1" or "video`<path>``1".
    fun getSelectedMediaEntries(): ArrayList<String?> {
        // Every status of the selected section is listed, whether or not it is selected; type 1
        // becomes an image entry and every other type a video entry, and a missing activity gives
        // an empty list.
        val mediaList = ArrayList<String?>()
        val activity = mainActivity
        if (activity == null) return mediaList
        val selectedNavId = activity.getSelectedNavItemId()
        if (selectedNavId == R.id.nav_wa_statuses && waStatuses != null) {
            for (status in waStatuses!!) {
                val prefix = if (status.type == 1) "image`" else "video`"
                mediaList.add(prefix + status.filePath + "``1")
            }
        }
        if (selectedNavId == R.id.nav_gb_statuses && gbStatuses != null) {
            for (status in gbStatuses!!) {
                val prefix = if (status.type == 1) "image`" else "video`"
                mediaList.add(prefix + status.filePath + "``1")
            }
        }
        if (selectedNavId == R.id.nav_wa_business_statuses && waBusinessStatuses != null) {
            for (status in waBusinessStatuses!!) {
                val prefix = if (status.type == 1) "image`" else "video`"
                mediaList.add(prefix + status.filePath + "``1")
            }
        }
        if (selectedNavId == R.id.nav_parallel_space && parallelSpaceStatuses != null) {
            for (status in parallelSpaceStatuses!!) {
                val prefix = if (status.type == 1) "image`" else "video`"
                mediaList.add(prefix + status.filePath + "``1")
            }
        }
        if (selectedNavId == R.id.nav_parallel_space_lite && parallelSpaceLiteStatuses != null) {
            for (status in parallelSpaceLiteStatuses!!) {
                val prefix = if (status.type == 1) "image`" else "video`"
                mediaList.add(prefix + status.filePath + "``1")
            }
        }
        return mediaList
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // updateAdapterForSection below may already start a load, so the resume that follows view
        // creation must not start another.
        this.reloadOnResume = false

        // The DAO survives view recreation and is created only once per fragment instance.
        if (!::statusDao.isInitialized) {
            this.statusDao = WaStatusDao()
        }

        this.actionModeCallback = ActionModeCallback()
        val rootView = inflater.inflate(R.layout.fragment_status, container, false)
        this.swipeRefreshLayout =
            rootView.findViewById<SwipeRefreshLayout?>(R.id.srlSwipeToRefresh)
        this.recyclerView = rootView.findViewById<RecyclerView?>(R.id.rvStatusList)

        this.emptyStateLayout =
            rootView.findViewById<LinearLayout?>(R.id.llSelectDirectory)


        // Tapping the empty state asks the activity to request directory access.
        emptyStateLayout!!.setOnClickListener { view ->
            this.onSelectDirectoryClick(
                view
            )
        }
        // A column count of 1 or less gives a vertical list; for example, 3 gives a three-column
        // grid. columnCount defaults to 1 when no arguments were set.
        if (columnCount <= 1) {
            recyclerView?.setLayoutManager(LinearLayoutManager(this.mainActivity))
        } else {
            recyclerView?.setLayoutManager(
                GridLayoutManager(
                    this.mainActivity,
                    this.columnCount
                )
            )
        }

        // Fresh empty lists mean the size checks in updateAdapterForSection all pass on view
        // creation, so a new view always asks for a load when storage checks allow it.
        this.waStatuses = ArrayList()
        this.gbStatuses = ArrayList()
        this.waBusinessStatuses = ArrayList()
        this.parallelSpaceStatuses = ArrayList()
        this.parallelSpaceLiteStatuses = ArrayList()

        // Runs before setupSwipeRefresh; mainActivity was set in onAttach, so the adapter can be
        // built here, and it may trigger the first load.
        this.updateAdapterForSection()

        this.setupSwipeRefresh()
        return rootView
    }

    /**
     * Chooses the section list for the adapter and then decides whether that section needs loading
     * or only a scroll and tab retitle; a missing activity skips everything.
     */
    private fun updateAdapterForSection() {
        val activity = this.mainActivity ?: return
        val selectedNavId = activity.getSelectedNavItemId()
        val selectedWaStatuses = this.waStatuses
        val selectedGbStatuses = this.gbStatuses
        val selectedWaBusinessStatuses = this.waBusinessStatuses
        val selectedParallelSpaceStatuses = this.parallelSpaceStatuses
        val selectedParallelSpaceLiteStatuses = this.parallelSpaceLiteStatuses

        // The adapter is built over the section's list itself, so later changes made through the
        // adapter act on that field's list.
        if (selectedNavId == R.id.nav_wa_statuses && selectedWaStatuses != null) {
            statusAdapter = LiveStatusAdapter(selectedWaStatuses, this.statusListener)
        } else if (selectedNavId == R.id.nav_gb_statuses && selectedGbStatuses != null) {
            statusAdapter = LiveStatusAdapter(
                selectedGbStatuses,
                this.statusListener
            )
        } else if (selectedNavId == R.id.nav_wa_business_statuses && selectedWaBusinessStatuses != null) {
            statusAdapter =
                LiveStatusAdapter(selectedWaBusinessStatuses, this.statusListener)
        } else if (selectedNavId == R.id.nav_parallel_space && selectedParallelSpaceStatuses != null) {
            statusAdapter =
                LiveStatusAdapter(selectedParallelSpaceStatuses, this.statusListener)
        } else if (selectedNavId != R.id.nav_parallel_space_lite || selectedParallelSpaceLiteStatuses == null) {
        } else {
            statusAdapter =
                LiveStatusAdapter(selectedParallelSpaceLiteStatuses, this.statusListener)
        }

        // A null adapter, possible when no branch matched on the first call, leaves the
        // RecyclerView without one.
        if (statusAdapter != null) {
            this.recyclerView?.setAdapter(statusAdapter)
        }

        // WA and WA business always reload, with position 3; GB, parallel space and parallel space
        // lite reload only when their list is still empty, and each reload returns before the
        // scroll below.
        if (selectedNavId == R.id.nav_wa_statuses && selectedWaStatuses != null) {
            this.ensureStorageAndLoad(3)
            return
        } else if (selectedNavId == R.id.nav_gb_statuses && selectedGbStatuses != null &&
            selectedGbStatuses.size <= 0
        ) {
            this.ensureStorageAndLoad(3)
            return
        } else if (selectedNavId == R.id.nav_wa_business_statuses && selectedWaBusinessStatuses != null) {
            this.ensureStorageAndLoad(3)
            return
        } else if (selectedNavId == R.id.nav_parallel_space && selectedParallelSpaceStatuses != null &&
            selectedParallelSpaceStatuses.size <= 0
        ) {
            this.ensureStorageAndLoad(3)
            return
        } else if (selectedNavId == R.id.nav_parallel_space_lite && selectedParallelSpaceLiteStatuses != null &&
            selectedParallelSpaceLiteStatuses.size <= 0
        ) {
            this.ensureStorageAndLoad(3)
            return
        }

        // Reached only when no reload started; the tab title is posted to the tab layout so it
        // runs after the current layout pass.
        val recyclerView = this.recyclerView
        if (recyclerView != null && statusAdapter != null) {
            recyclerView.smoothScrollToPosition(0)
            val currentActivity = this.mainActivity
            if (currentActivity != null) {
                val tabLayout = currentActivity.getTabLayout()
                tabLayout?.post(java.lang.Runnable { this.updateTabTitle() })
            }
        }
    }

    private fun updateTabTitle() {
        // Posted, so it can run after detach, when getString would throw.
        if (this.context == null) return
        // Only the first tab is retitled, with the adapter's count; for example 12 items give the
        // status_caps text followed by "(12)".
        val statusTab = this.mainActivity?.getTabLayout()?.getTabAt(0) ?: return
        val statusCaps = getString(R.string.status_caps)
        statusTab.setText(statusCaps + "(" + statusAdapter?.getItemCount() + ")")
    }

    /**
     * The clicked view is not used; the call assumes the host is a MainActivity.
     */
    private fun onSelectDirectoryClick(view: View?) {
        mainActivity!!.requestSafPermission()
    }

    /**
     * shouldScrollToTop is passed through to onStatusesLoaded, and position is recorded in
     * refreshPosition unless it is -1.
     */
    fun loadStatuses(shouldScrollToTop: Boolean, position: Int) {
        if (position != -1) {
            this.refreshPosition = position
        }
        val context: MainActivity = this.mainActivity ?: return
        // A companion-level flag shared by every instance of this fragment; onStatusesLoaded
        // clears it through setLoading.
        loadingInProgress = true
        val selectedNavId: Int = context.getSelectedNavItemId()
        val statusDirs = CommonUtils.getStatusFolders(mainActivity!!, selectedNavId)
        this.swipeRefreshLayout?.setRefreshing(true)

        // The statuses are read off the main thread, through the SAF reader when both CommonUtils
        // checks pass and from the folders found above otherwise.
        thread {
            val statusList: ArrayList<WhatsAppStatusModel?>?
            if (CommonUtils.isAndroidROrAbove() && CommonUtils.isFreshInstallation()) {
                statusList =
                    CommonUtils.getWhatsAppStatusesViaSaf(
                        context,
                        selectedNavId,
                        statusDao,
                        refreshPosition
                    )
            } else {
                statusList =
                    CommonUtils.getStatusesFromDirectories(
                        context,
                        statusDirs,
                        selectedNavId,
                        statusDao,
                        refreshPosition
                    )
            }

            // The result is posted only while the activity is alive and the fragment is still
            // attached and not being removed; otherwise it is dropped.
            val activity = mainActivity
            if (activity != null && !activity.isFinishing() && !this@StatusFragment.isRemoving && this@StatusFragment.context != null) {
                mainActivity?.runOnUiThread(object : Runnable {
                    override fun run() {
                        onStatusesLoaded(statusList, shouldScrollToTop)
                    }
                })
            }
        }
    }

    /**
     * Runs on the UI thread. A null list means the reader failed and the user is offered an error
     * report; any other list, even an empty one, replaces the adapter contents.
     */
    private fun onStatusesLoaded(list: ArrayList<WhatsAppStatusModel?>?, shouldScrollToTop: Boolean) {
        updateEmptyState(true)
        if (list == null) {
            val activity = this.mainActivity!!

            val builder = MaterialAlertDialogBuilder(activity)
            builder.setTitle(getString(R.string.err_report_us))
            builder.setMessage(getString(R.string.report_to_fix))
            builder.setPositiveButton(
                getString(R.string.btn_report),
                object : DialogInterface.OnClickListener {
                    override fun onClick(dialog: DialogInterface?, which: Int) {
                        if (dialog != null) {
                            onReportClick(dialog, which)
                        }
                    }
                })
            builder.setNegativeButton(getString(R.string.btn_cancel),
                object : DialogInterface.OnClickListener {
                    override fun onClick(dialog: DialogInterface?, which: Int) {
                        if (dialog != null) {
                            onCancelClick(dialog, which)
                        }
                    }
                })
            builder.create().show()
        } else {
            // replaceAll swaps the data and animateRecyclerView then redraws every row with the
            // slide-in animation.
            statusAdapter?.replaceAll(list)
            animateRecyclerView()
            if (shouldScrollToTop) {
                recyclerView?.smoothScrollToPosition(0)
            }

            val activity = this.mainActivity
            if (activity != null) {
                val tabLayout = activity.getTabLayout()
                if (tabLayout != null) {
                    // Posted to the tab layout so the count is written after the adapter update
                    // has been handled.
                    tabLayout.post(object : Runnable {
                        override fun run() {
                            updateTabCount()
                        }
                    })
                }
            }
        }
        // Both the shared loading flag and the spinner are cleared on either path, success or
        // failure.
        setLoading(false)
        swipeRefreshLayout?.setRefreshing(false)
    }

    /**
     * Builds a multi-line text with the app version, the two saved WhatsApp directory preferences,
     * the device maker, model and SDK level, and hands it to sendFeedbackEmail; the dialog and
     * button index are unused.
     */
    private fun onReportClick(dialog: DialogInterface, which: Int) {
        val activity = this.mainActivity
        val pInfo = activity!!
            .getPackageManager()
            .getPackageInfo(activity.getPackageName(), 0)
        val appVersion: String? = pInfo.versionName
        val report =
            ("App Version:" + appVersion + "\nWA Root Dir:" + PreferenceHelper.readString(
                "selected_whatsapp_dir", ""
            ) + "\nWAB Root Dir:" + PreferenceHelper.readString(
                "selected_whatsapp_business_dir", ""
            ) + "\nManufacturer:" + Build.MANUFACTURER + "\nModel:" + Build.MODEL + "\nVersion:" + Build.VERSION.SDK_INT) + "\n"
        CommonUtils.sendFeedbackEmail(activity, "Error in listing directory.", report)
    }

    private fun onCancelClick(dialog: DialogInterface, which: Int) {
    }

    /**
     * Same title format as updateTabTitle but reads the string through the activity, and returns
     * when the fragment is detached.
     */
    private fun updateTabCount() {
        if (this.mainActivity == null || this.context == null) return
        val statusTab = this.mainActivity?.getTabLayout()?.getTabAt(0) ?: return

        val statusCaps = this.mainActivity!!.getString(R.string.status_caps)
        statusTab.setText(statusCaps + "(" + statusAdapter?.getItemCount() + ")")
    }

    /**
     * notifyDataSetChanged must come before scheduleLayoutAnimation so the animation plays on the
     * rebound rows; the returned view is ignored by its caller.
     */
    private fun animateRecyclerView(): RecyclerView? {
        this.recyclerView?.setLayoutAnimation(
            AnimationUtils.loadLayoutAnimation(
                this.context,
                R.anim.layout_animation_from_bottom
            )
        )
        this.statusAdapter?.notifyDataSetChanged()
        this.recyclerView?.scheduleLayoutAnimation()
        return this.recyclerView
    }

    /**
     * The mode is started once; while it is open, further long clicks only change the selection.
     */
    private fun startActionMode(position: Int) {
        if (actionMode == null) {
            this.actionMode =
                this.mainActivity?.startSupportActionMode(this.actionModeCallback)
        }
        this.toggleSelection(position)
    }

    /**
     * Toggling the last selected row off leaves a count of 0, which finishes the mode; for example
     * selecting one row and then toggling it again ends selection mode.
     */
    private fun toggleSelection(position: Int) {
        statusAdapter?.toggleSelected(position)
        val count = statusAdapter?.getSelectedCount()
        if (count != 0) {
            actionMode?.setTitle(count.toString())
            actionMode?.invalidate()
            return
        }
        actionMode?.finish()
        actionMode = null
    }

    /**
     * Collects the file path of every selected status and shares them in one request, with the
     * flag true only when both CommonUtils checks pass.
     */
    private fun shareSelectedStatuses() {
        val selectedStatuses: ArrayList<WhatsAppStatusModel?>? = statusAdapter?.getSelectedItems()

        if (selectedStatuses == null) {
            return
        }
        val selectedPaths = ArrayList<String>()
        for (status in selectedStatuses) {
            selectedPaths.add(status!!.getFilePath())
        }

        val activity = mainActivity
        // Sharing is skipped when the activity is not resumed or is finishing, for example if the
        // action mode item is handled while the screen is leaving.
        if (activity!!.isActivityResumed() && !activity.isFinishing()) {
            if (CommonUtils.isAndroidROrAbove() && CommonUtils.isFreshInstallation()) {
                CommonUtils.shareMultipleFiles(
                    selectedPaths,
                    activity,
                    true
                )
            } else {
                CommonUtils.shareMultipleFiles(
                    selectedPaths,
                    activity,
                    false
                )
            }
        }
    }

    /**
     * The selection is read here, before the caller finishes the action mode, because
     * onDestroyActionMode deselects every row.
     */
    private fun showDeleteDialog() {
        val itemList = statusAdapter?.getSelectedItems()

        val deleteDialog: AbstractDialog = MaterialDialog.Builder(this.requireActivity())
            .setTitle(getString(R.string.delete) + "?")
            .setMessage(getString(R.string.delete_selected_status))
            .setCancelable(true)
            .setPositiveButton(
                getString(R.string.delete), R.drawable.ic_delete
            ) { dialog, which -> confirmDelete(itemList, dialog, which) }
            .setNegativeButton(
                getString(R.string.btn_cancel),
                R.drawable.ic_close
            ) { dialog, which -> dismissDialog(dialog, which) }
            .setAnimation(R.raw.delete_anim)
            .build()
        deleteDialog.show()
    }

    private fun ignoreDialog(dialog: DialogInterface, which: Int) {
    }

    /**
     * A one-button alert whose button only closes it; it assumes the host is a MainActivity.
     */
    private fun showErrorDialog(title: String, message: String, positiveText: String) {
        val activity = mainActivity!!


        val builder = MaterialAlertDialogBuilder(activity)
        builder.setTitle(title)
        builder.setMessage(message)
        builder.setPositiveButton(
            positiveText,
            object : DialogInterface.OnClickListener {
                override fun onClick(dialog: DialogInterface?, which: Int) {
                    if (dialog != null) {
                        ignoreDialog(dialog, which)
                    }
                }
            })
        builder.create().show()
    }

    /**
     * The loading dialog is shown on the UI thread and the files are deleted on a worker thread;
     * the list is reloaded after the last item.
     */
    private fun confirmDelete(
        statusesToDelete: ArrayList<WhatsAppStatusModel?>?,
        dialog: MaterialDialogInterface,
        which: Int
    ) {
        // Dismissed first so the confirmation is gone before the loading dialog appears.
        dialog.dismiss()
        val activity: BaseStatusActivity? = this.mainActivity
        if (activity != null) {
            val progress: String = getString(R.string.deleting)
            activity.showLoadingDialog(progress)
        }
        // A failure on one file shows a toast and marks it unsuccessful, and the loop goes on with
        // the next file.
        thread {
            if (statusesToDelete != null) {
                for (itemForAdapter in statusesToDelete) {
                    val filePath = itemForAdapter!!.getFilePath()
                    var success: Boolean
                    try {
                        // A primary SAF path is parsed as a document URI and deleted through the
                        // content resolver; any other path is deleted as a plain file.
                        if (CommonUtils.isPrimarySafPath(filePath)) {
                            val resolver =
                                requireContext().getContentResolver()
                            success =
                                DocumentsContract.deleteDocument(resolver, Uri.parse(filePath))
                        } else {
                            val file = File(filePath)
                            success = file.delete()
                        }
                    } catch (e: java.lang.Exception) {
                        e.printStackTrace()
                        if (mainActivity != null) {
                            mainActivity!!.runOnUiThread(object : Runnable {
                                override fun run() {
                                    Toast.makeText(
                                        mainActivity,
                                        getString(R.string.something_went_try_again),
                                        Toast.LENGTH_LONG
                                    ).show()
                                }
                            })
                        }
                        success = false
                    }
                    // Only successful deletions are passed to updateNoMediaAndScan with the file's
                    // path.
                    if (success) {
                        CommonUtils.updateNoMediaAndScan(
                            filePath,
                            mainActivity!!
                        )
                    }
                }
                // Back on the UI thread the loading dialog is hidden and the list reloaded at the
                // remembered position, so the adapter shows what remains on disk.
                if (mainActivity != null) {
                    mainActivity!!.runOnUiThread(object : Runnable {
                        override fun run() {
                            val baseActivity: BaseStatusActivity? = mainActivity
                            baseActivity?.hideLoadingDialog()
                            loadStatuses(false, refreshPosition)
                        }
                    })
                }
            }
        }
    }

    private fun dismissDialog(dialog: MaterialDialogInterface, which: Int) {
        dialog.dismiss()
    }

    /**
     * Inner class so its callbacks can reach the adapter and clear the fragment's actionMode when
     * the mode closes.
     */
    private inner class ActionModeCallback : ActionMode.Callback {
        override fun onCreateActionMode(actionMode: ActionMode, menu: Menu): Boolean {
            actionMode.getMenuInflater().inflate(R.menu.status_menu_action_mode, menu)
            return true
        }

        /**
         * false tells the framework the menu was not changed; the menu inflated in
         * onCreateActionMode stays as it is.
         */
        override fun onPrepareActionMode(actionMode: ActionMode, menu: Menu): Boolean {
            return false
        }

        /**
         * Delete, save and share read the selection before finish is called, since finishing
         * deselects every row; select-all keeps the mode open.
         */
        override fun onActionItemClicked(actionMode: ActionMode, menuItem: MenuItem): Boolean {
            when (menuItem.getItemId()) {
                R.id.action_delete_selected -> {
                    showDeleteDialog()
                    actionMode.finish()
                    return true
                }

                R.id.action_save_selected -> {
                    forwardSelectedStatuses()
                    actionMode.finish()
                    return true
                }

                R.id.action_select_all -> {
                    selectAllStatuses()
                    return true
                }

                R.id.action_share_selected -> {
                    shareSelectedStatuses()
                    actionMode.finish()
                    return true
                }
            }
            return false
        }

        /**
         * Runs for every way the mode can end, including the back button, so the selection and the
         * field are always cleared together.
         */
        override fun onDestroyActionMode(actionMode: ActionMode) {
            statusAdapter?.deselectAll()
            this@StatusFragment.actionMode = null
        }
    }

    /**
     * mainActivity is set only for a MainActivity host, but every host must implement
     * StatusFragmentListener or attaching throws.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is MainActivity) {
            this.mainActivity = context
        }
        if (context is StatusFragmentListener) {
            this.statusListener = context
        } else {
            throw RuntimeException(
                this.requireContext().toString() + " must implement " +
                        "OnStatusFragmentInteractionListener"
            )
        }
    }

    /**
     * Only the listener is dropped here; mainActivity keeps its reference.
     */
    override fun onDetach() {
        super.onDetach()
        this.statusListener = null
    }

    /**
     * Rebuilds the adapter for the currently selected section and may start a load; preserveState
     * is not read.
     */
    fun refreshAdapter(preserveState: Boolean) {
        this.updateAdapterForSection()
    }

    /**
     * GridLayoutManager extends LinearLayoutManager, so the cast works for both layouts; the first
     * visible row is restored after the swap.
     */
    fun toggleLayoutManager(isListMode: Boolean) {
        var scrollPos: Int
        if (this.recyclerView?.getLayoutManager() != null) {
            scrollPos =
                (this.recyclerView?.getLayoutManager() as LinearLayoutManager).findFirstVisibleItemPosition()
        } else {
            scrollPos = 0
        }
        if (isListMode) {
            this.recyclerView?.setLayoutManager(
                LinearLayoutManager(
                    this.mainActivity
                )
            )
        } else {
            // The grid here always has 2 columns, whatever columnCount was given.
            this.recyclerView?.setLayoutManager(GridLayoutManager(this.mainActivity, 2))
        }
        // The adapter is told about the mode switch before the list scrolls back to the saved row.
        statusAdapter?.reloadSwitchMode()
        this.recyclerView?.scrollToPosition(scrollPos)
    }

    /**
     * Pausing with no action mode active arms a reload for the next resume. Pausing while items
     * are selected arms none, so the return does not replace the list under the selection.
     */
    override fun onPause() {
        if (!isActionModeActive()) {
            reloadOnResume = true
        }
        super.onPause()
    }

    /**
     * The reload happens on return, once per armed pause; the flag is cleared first so it cannot
     * repeat.
     */
    override fun onResume() {
        if (reloadOnResume) {
            reloadOnResume = false
            loadStatuses(false, refreshPosition)
        }
        super.onResume()
    }

    /**
     * Does nothing when no mode is open; otherwise clears rows and closes the mode, whose callback
     * also clears them.
     */
    fun clearSelection() {
        if (actionMode != null) {
            statusAdapter?.deselectAll()
            actionMode?.finish()
            actionMode = null
        }
    }

    /**
     * View references and the adapter are dropped with the view. The listener set in onAttach is
     * kept until onDetach, so an adapter built for a recreated view gets it too.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        swipeRefreshLayout = null
        recyclerView = null
        emptyStateLayout = null
        statusAdapter = null
    }


    /**
     * Assigned in onCreateView and set to null in onDestroyView, so every use goes through a safe
     * call.
     */
    private var swipeRefreshLayout: SwipeRefreshLayout? = null

    /**
     * Acts only when both CommonUtils checks pass, and only for the WA and WA business sections;
     * other sections leave the empty-state view as it is, and shouldClear is not read.
     */
    private fun updateEmptyState(shouldClear: Boolean) {
        if (CommonUtils.isAndroidROrAbove() && CommonUtils.isFreshInstallation()) {
            when (mainActivity!!.getSelectedNavItemId()) {
                R.id.nav_wa_statuses -> {
                    if (CommonUtils.hasWhatsAppDirPermission(requireContext())) {
                        // With directory permission and a stored root URI the prompt is hidden;
                        // with permission but no stored URI the wrong-directory dialog is shown
                        // and the prompt stays visible.
                        if (PreferenceHelper.readString("wa_root_uri", "").length > 0) {
                            emptyStateLayout!!.visibility = View.GONE

                        } else {
                            showErrorDialog(
                                getString(R.string.no_status),
                                getString(R.string.wrong_wa_dir),
                                getString(R.string.ok)
                            )
                            emptyStateLayout!!.visibility = View.VISIBLE
                        }
                    } else {
                        emptyStateLayout!!.visibility = View.VISIBLE
                    }
                }

                R.id.nav_wa_business_statuses -> {
                    if (CommonUtils.hasWhatsAppBusinessDirPermission(requireContext())) {
                        if (PreferenceHelper.readString("wab_root_uri", "")
                                .length > 0
                        ) {
                            emptyStateLayout!!.visibility = View.GONE

                        } else {
                            showErrorDialog(
                                getString(R.string.no_status),
                                getString(R.string.wrong_wa_dir),
                                getString(R.string.ok)
                            )
                            emptyStateLayout!!.visibility = View.VISIBLE
                        }
                    } else {
                        emptyStateLayout!!.visibility = View.VISIBLE
                    }
                }
            }
        }
    }

    /**
     * Holds the arguments key and the shared loading flag; newInstance is the way to pass a column
     * count to the fragment.
     */
    companion object {
        private val ARG_COLUMN_COUNT = "column-count"
        private var loadingInProgress = false

        /**
         * The column count travels in the arguments bundle, so onCreate can read it back after the
         * fragment is recreated.
         */
        fun newInstance(columnCount: Int): StatusFragment {
            val fragment = StatusFragment()
            val args = Bundle()
            args.putInt(ARG_COLUMN_COUNT, columnCount)
            fragment.arguments = args
            return fragment
        }

        fun setLoading(inProgress: Boolean) {
            loadingInProgress = inProgress
        }
    }
}
