/*
 * Lists saved FBVideo items from a download folder chosen by the host's selected navigation item,
 * and keeps the list, an empty or tips panel, and the second tab's count label in step. loadVideos
 * reads the folder on a background thread, either through the Storage Access Framework or as plain
 * files, and hands the result to updateAdapter on the UI thread. updateAdapter then posts
 * updateTabTitle, which refreshes the count and calls updateEmptyState. The host must be a
 * MainActivity, which supplies the folder, loading dialog, tab layout and directory picker. The
 * public add and delete methods patch the adapter in place instead of reloading.
 */
package com.ns.whasappstatus.fragment;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.DocumentsContract;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.documentfile.provider.DocumentFile;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.tabs.TabLayout;
import com.ns.whasappstatus.activity.BaseStatusActivity;
import com.ns.whasappstatus.activity.MainActivity;
import com.ns.whasappstatus.uimodel.FBVideo;
import com.ns.whasappstatus.utils.CommonUtils;
import com.whazappstatus.whasappstatus.R;

import adapters.VideoAdapter;

import kotlin.Unit;
import kotlin.concurrent.ThreadsKt;
import kotlin.jvm.functions.Function0;
import kotlin.text.StringsKt;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

public final class SavedFBVideoFragment extends Fragment {

    /**
     * Callbacks carry the item and its adapter position. The host activity receives them when it
     * implements this interface, because onAttach picks the listener up from the context.
     */
    public interface SavedFBVideoListener {
        void onVideoOpened(FBVideo fbVideo, int position);
        void onVideoShared(FBVideo fbVideo, int position);
        void onVideoDeleted(FBVideo fbVideo, int position);
    }

    public static final class Companion {
        private Companion() {
        }

        public final SavedFBVideoFragment newInstance() {
            return new SavedFBVideoFragment();
        }
    }

    /**
     * Lets callers create the fragment through Companion.newInstance(), which takes no arguments
     * and sets no Bundle.
     */
    public static final Companion Companion = new Companion();

    /**
     * Handed to the adapter only when a new adapter is built, so a listener change reaches later
     * adapters but not the current one.
     */
    private SavedFBVideoFragment.SavedFBVideoListener listener;
    /**
     * Set in onAttach and never cleared here. Every method that touches storage, the tab layout or
     * dialogs goes through it.
     */
    private MainActivity mainActivity;
    private LinearLayout noRecordLayout;
    private LinearLayout tipsLayout;
    private LottieAnimationView animationView;
    private TextView titleView;
    private TextView descriptionView;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefresh;
    /**
     * Holds FBVideo items. Each load replaces it from the background thread, and it is read on the
     * UI thread and by buildShareList.
     */
    private ArrayList videos;
    /**
     * Cleared in onDestroyView so the next view gets a fresh adapter bound to its new
     * RecyclerView.
     */
    private VideoAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_status, container, false);
        SwipeRefreshLayout refreshLayout = view.findViewById(R.id.srlSwipeToRefresh);
        this.swipeRefresh = refreshLayout;
        if(null != refreshLayout) {
            // Pull-to-refresh stays off, so reloads come only from onCreateView, onResume or the
            // host.
            refreshLayout.setEnabled(false);
        }

        this.recyclerView = view.findViewById(R.id.rvStatusList);
        this.noRecordLayout = view.findViewById(R.id.llNoRecordFound);
        this.tipsLayout = view.findViewById(R.id.llTips);
        this.animationView = view.findViewById(R.id.lottieAnimationView);
        this.titleView = view.findViewById(R.id.tvTitle);
        this.descriptionView = view.findViewById(R.id.tvDesc);
        RecyclerView list = this.recyclerView;
        if(null != list) {
            list.setLayoutManager(new LinearLayoutManager(this.getContext()));
        }

        // Starts a load as soon as the views are found, which makes the list fill on every view
        // creation, including after returning from the back stack.
        this.loadVideos();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the view references lets later callbacks see null and skip UI work. The null
        // checks in the loader and in updateEmptyState rely on this.
        this.recyclerView = null;
        this.noRecordLayout = null;
        this.tipsLayout = null;
        this.animationView = null;
        this.titleView = null;
        this.descriptionView = null;
        this.swipeRefresh = null;
        this.adapter = null;
    }

    @Override
    public void onResume() {
        GalleryFragment.Companion statusCompanion = GalleryFragment.Companion;
        // Reloads when the flag is set, then clears it. The flag lives on
        // GalleryFragment.Companion, so whichever fragment resumes first consumes it.
        if(statusCompanion.isMediaChanged()) {
            this.loadVideos();
            statusCompanion.setMediaChanged(false);
        } else {
            // Without a media change, a reload still happens once when the host reports a newly
            // granted directory; the flag is then reset so the next resume does not reload again.
            BaseStatusActivity activity = this.mainActivity;
            if(activity.getDirPermissionGranted()) {
                this.loadVideos();
                activity = this.mainActivity;
                activity.setDirPermissionGranted(false);
            }
        }

        super.onResume();
    }


    private final void loadVideos() {
        // Does nothing before onAttach has set the host, since the folder path and dialog both
        // come from it.
        if(null != this.mainActivity) {
            MainActivity activity = this.mainActivity;
            final int navId = activity.getSelectedNavItemId();
            CommonUtils.Companion utils = CommonUtils.companion;
            // The folder depends on the navigation item selected at call time. navId is captured
            // as final so the background thread uses the value from when the load began.
            final String selectedFolderPath = utils.getDownloadFolderPath(this.mainActivity, navId);
            BaseStatusActivity baseActivity = this.mainActivity;
            if(baseActivity != null) {
                String message = this.getString(R.string.loading_data);
                baseActivity.showLoadingDialog(message);
            }

            // Videos are read on a background thread, then the list is refreshed on the UI thread.
            ThreadsKt.thread(true, false, null, null, -1, new Function0<Unit>() {

                private void loadVideosInBackground() {
                    // On Android R or above with isFreshInstallation2 true, videos are found
                    // through the Storage Access Framework, and their paths are then content URI
                    // strings. Otherwise the directory is listed as files. deleteVideo and
                    // addSavedVideo make the same choice, so the path format matches across them.
                    SavedFBVideoFragment.this.videos = CommonUtils.companion.isAndroidROrAbove() && CommonUtils.companion.isFreshInstallation2() ? CommonUtils.companion.findFbVideosViaSaf(SavedFBVideoFragment.this.requireContext(), selectedFolderPath, navId) : CommonUtils.companion.getVideosFromDirectory(SavedFBVideoFragment.this.requireContext(), selectedFolderPath, navId);
                    Activity host = SavedFBVideoFragment.this.mainActivity;
                    // Adapter and view changes must run on the main thread. The loading dialog is
                    // hidden only here, after the list is updated.
                    host.runOnUiThread(new Runnable() {
                        public final void run() {
                            SavedFBVideoFragment.this.updateAdapter();
                            RecyclerView list = SavedFBVideoFragment.this.recyclerView;
                            if(null != list) {
                                // Scrolling to 0 after each load shows the newest or first item
                                // instead of keeping the old scroll offset.
                                list.scrollToPosition(0);
                            }

                            BaseStatusActivity loadingHost = SavedFBVideoFragment.this.mainActivity;
                            if(loadingHost != null) {
                                loadingHost.hideLoadingDialog();
                            }

                        }
                    });
                }

                @Override
                public Unit invoke() {
                    this.loadVideosInBackground();
                    return Unit.INSTANCE;
                }
            });
        }

    }

    private final void updateAdapter() {
        ArrayList currentVideos = this.videos;
        // A load that has not finished leaves videos null, and in that case nothing is shown or
        // counted.
        if(currentVideos != null) {
            VideoAdapter currentAdapter = this.adapter;
            // The second test catches a view rebuilt while an adapter object survived. The
            // condition is true if the RecyclerView holds a different adapter, and it then
            // rebinds.
            if(currentAdapter == null || this.recyclerView != null && this.recyclerView.getAdapter() != currentAdapter) {
                // The first load, or the first one with a new list view, creates the adapter with
                // the current listener. Later loads only swap its items.
                VideoAdapter created = this.adapter = new VideoAdapter(currentVideos, this.listener);
                RecyclerView list = this.recyclerView;
                if(null != list) {
                    list.setAdapter(created);
                }
            } else {
                currentAdapter.setVideos(currentVideos);
            }

            MainActivity activity = this.mainActivity;
            if(null != activity) {
                TabLayout tabLayout = activity.getTabLayout();
                if(null != tabLayout) {
                    // Posting defers the label and empty-state update to a later UI message, after
                    // the adapter change has been applied.
                    tabLayout.post(new Runnable() {
                        public final void run() {
                            SavedFBVideoFragment.this.updateTabTitle();
                        }
                    });
                }
            }
        }
    }

    private final void updateEmptyState() {
        CommonUtils.Companion utils = CommonUtils.companion;
        // Checks the storage mode used by the loader. Only in SAF mode without a granted download
        // directory does the tips panel replace the list state.
        if(utils.isAndroidROrAbove() && utils.isFreshInstallation2()) {
            MainActivity activity = this.mainActivity;
            if(!utils.hasDownloadDirPermission(activity)) {
                LinearLayout layout = this.noRecordLayout;
                if(layout != null) {
                    layout.setVisibility(View.GONE);
                }

                layout = this.tipsLayout;
                if(layout != null) {
                    layout.setVisibility(View.VISIBLE);
                }

                LottieAnimationView animation = this.animationView;
                if(animation != null) {
                    // Sets the folder-selection animation and plays it in the next step. The
                    // panel's title and description are filled from HTML string resources below.
                    animation.setAnimation(R.raw.select_folder);
                }

                animation = this.animationView;
                if(animation != null) {
                    animation.playAnimation();
                }

                TextView textView = this.titleView;
                if(textView != null) {
                    // The two-argument overload exists only from API 24.
                    textView.setText(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                            ? Html.fromHtml(this.getString(R.string.select_storage_title), Html.FROM_HTML_MODE_COMPACT)
                            : Html.fromHtml(this.getString(R.string.select_storage_title)));
                }

                textView = this.descriptionView;
                if(textView != null) {
                    textView.setText(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                            ? Html.fromHtml(this.getString(R.string.select_storage_msg), Html.FROM_HTML_MODE_COMPACT)
                            : Html.fromHtml(this.getString(R.string.select_storage_msg)));
                }

                LinearLayout tips = this.tipsLayout;
                if(null != tips) {
                    // Tapping the tips panel opens the host's directory picker. The grant is
                    // noticed in onResume through the host's flag, which triggers a reload.
                    tips.setOnClickListener(view -> openFolderPicker(view));
                }

                // Returning early keeps the no-record panel hidden while permission is missing,
                // even if the list is empty.
                return;
            }
        }

        LinearLayout tips = this.tipsLayout;
        if(null != tips) {
            tips.setVisibility(View.GONE);
        }

        VideoAdapter currentAdapter = this.adapter;
        if(null != currentAdapter) {
            // The no-record panel shows when there is no adapter or it has zero items; otherwise
            // it is hidden.
            if(currentAdapter.getItemCount() > 0) {
                LinearLayout noRecord = this.noRecordLayout;
                if(noRecord == null) {
                    return;
                }

                noRecord.setVisibility(View.GONE);
                return;
            }
        }

        LinearLayout noRecord = this.noRecordLayout;
        if(noRecord != null) {
            noRecord.setVisibility(View.VISIBLE);
        }
    }

    // Each entry is "video`<path>`<extension>`2".
    public final ArrayList buildShareList() {
        String fileName;
        ArrayList shareList = new ArrayList();
        ArrayList currentVideos = this.videos;
        // Reads the list from the most recent load, so it reflects files on disk rather than later
        // adapter edits from addSavedVideo.
        Iterator iterator = currentVideos.iterator();

        while(iterator.hasNext()) {
            FBVideo fbVideo = (FBVideo)iterator.next();
            fileName = CommonUtils.companion.getFileNameFromUrl(fbVideo.getVideoPath(), "video", this.mainActivity);
            String extension = "";
            try {
                // substringAfterLast returns the whole name when there is no dot. So "clip.mp4"
                // gives "mp4", but "clip" gives "clip" as the extension.
                extension = StringsKt.substringAfterLast(fileName, ".", fileName);
            } catch (Exception ignored) {
            }

            shareList.add("video`" + fbVideo.getVideoPath() + "`" + extension + "`2");
        }

        return shareList;
    }

    public final void deleteVideo(final FBVideo fbVideo, final int position) {
        try {
            // Starts as true so that an item already gone from storage still counts as deleted and
            // is removed from the list.
            boolean isDeleted = true;
            File f = new File(fbVideo.getVideoPath());
            boolean exists;
            if(CommonUtils.companion.isAndroidROrAbove() && CommonUtils.companion.isFreshInstallation2()) {
                // In SAF mode the stored path is a content URI string, so existence and deletion
                // go through DocumentFile and DocumentsContract instead of File.
                DocumentFile document = DocumentFile.fromSingleUri(this.requireContext(), Uri.parse(fbVideo.getVideoPath()));
                exists = document.exists();
            } else {
                exists = f.exists();
            }

            if(exists) {
                boolean deleted;
                if(CommonUtils.companion.isAndroidROrAbove() && CommonUtils.companion.isFreshInstallation2()) {
                    Context context = this.mainActivity;
                    deleted = DocumentsContract.deleteDocument(context.getContentResolver(), Uri.parse(fbVideo.getVideoPath()));
                } else {
                    deleted = f.delete();
                }

                isDeleted = deleted;
            }

            final boolean deleteResult = isDeleted;
            Activity activity = this.mainActivity;
            // The result is posted to the UI thread, so this method may be called from a worker
            // thread while adapter changes still happen on the main thread.
            activity.runOnUiThread(() -> onDeleteFinished(deleteResult, fbVideo, position));
        } catch (Throwable thrown) {
            // deleteDocument can throw FileNotFoundException; this passes it and any other
            // throwable to the caller unchanged.
            throw sneakyThrow(thrown);
        }
    }

    public final void addSavedVideo(FBVideo fbVideo) {
        // The input must be a real file path. The existence check runs on it before it is turned
        // into a SAF URI.
        if(new File(fbVideo.getVideoPath()).exists()) {
            if(CommonUtils.companion.isAndroidROrAbove() && CommonUtils.companion.isFreshInstallation2()) {
                MainActivity activity = this.mainActivity;
                // Converting keeps the new item's path in the same URI form that loaded items have
                // in SAF mode, so later deletes use the right branch.
                fbVideo.setVideoPath(CommonUtils.companion.getSafUriFromFilePath(activity, fbVideo.getVideoPath()));
            }

            VideoAdapter currentAdapter = this.adapter;
            if(null != currentAdapter) {
                currentAdapter.addItem(fbVideo);
            }

            RecyclerView list = this.recyclerView;
            if(null != list) {
                list.scrollToPosition(0);
            }

            MainActivity activity = this.mainActivity;
            TabLayout tabLayout = activity != null?activity.getTabLayout():null;
            if(null != tabLayout) {
                TabLayout.Tab tab = tabLayout.getTabAt(1);
                if(tab != null) {
                    String title = this.getString(R.string.saved_caps);
                    VideoAdapter countAdapter = this.adapter;
                    // Same count label as updateTabTitle, applied at once. For example, three
                    // items give the saved_caps text followed by "(3)".
                    tab.setText(title + "(" + (countAdapter != null?Integer.valueOf(countAdapter.getItemCount()):null) + ")");
                }
            }

            // Refreshes the empty state so adding the first item hides the no-record panel.
            this.updateEmptyState();
        } else {
            Toast.makeText(this.getContext(), this.getString(R.string.failed_to_save_video), Toast.LENGTH_LONG).show();
        }

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if(context instanceof SavedFBVideoFragment.SavedFBVideoListener) {
            this.listener = (SavedFBVideoFragment.SavedFBVideoListener)context;
        }

        if(context instanceof MainActivity) {
            this.mainActivity = (MainActivity)context;
        } else {
            // Any host that is not a MainActivity fails fast at attach time, since most methods
            // cast on and use mainActivity.
            throw new RuntimeException(this.requireContext() + " must implement OnSavedFBVideoFragmentInteractionListener");
        }
    }

    // The listener lives as long as the attachment, so a view recreated without a new onAttach
    // still gets it.
    @Override
    public void onDetach() {
        super.onDetach();
        this.listener = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    // Shows the saved item count on the second tab.
    private void updateTabTitle() {
        MainActivity activity = this.mainActivity;
        TabLayout tabLayout = activity != null?activity.getTabLayout():null;
        if(null != tabLayout) {
            // Index 1 is assumed to be the saved tab, and the label is skipped if the layout has
            // fewer tabs.
            TabLayout.Tab tab = tabLayout.getTabAt(1);
            if(tab != null) {
                String title = this.getString(R.string.saved_caps);
                VideoAdapter countAdapter = this.adapter;
                tab.setText(title + "(" + (countAdapter != null?Integer.valueOf(countAdapter.getItemCount()):null) + ")");
            }
        }

        this.updateEmptyState();
    }

    private void openFolderPicker(View view) {
        BaseStatusActivity activity = this.mainActivity;
        // Runs without a null check on the host; it is reached only from the tips panel's click
        // listener.
        activity.launchDirectoryPicker();
    }

    private void onDeleteFinished(boolean isDeleted, FBVideo fbVideo, int position) {
        if(isDeleted) {
            CommonUtils.Companion utils = CommonUtils.companion;
            String mediaPath = fbVideo.getVideoPath();
            MainActivity activity = this.mainActivity;
            // Runs before the adapter item is removed, with the path of the deleted item, so the
            // host's media state reflects the deletion.
            utils.updateNoMediaAndScan(mediaPath, activity);
            VideoAdapter currentAdapter = this.adapter;
            if(null != currentAdapter) {
                // Removes by the position the caller passed, so that position must still match the
                // adapter's order when the posted callback runs.
                currentAdapter.removeItem(position);
            }

            MainActivity tabHost = this.mainActivity;
            TabLayout tabLayout = tabHost != null?tabHost.getTabLayout():null;
            if(null != tabLayout) {
                TabLayout.Tab tab = tabLayout.getTabAt(1);
                if(tab != null) {
                    String title = this.getString(R.string.saved_caps);
                    VideoAdapter countAdapter = this.adapter;
                    tab.setText(title + "(" + (countAdapter != null?Integer.valueOf(countAdapter.getItemCount()):null) + ")");
                }
            }

            this.updateEmptyState();
        } else {
            CommonUtils.Companion utils = CommonUtils.companion;
            MainActivity activity = this.mainActivity;
            // On failure the list is left unchanged and the host shows a dialog naming the path.
            utils.showDeleteFailedDialog(activity, fbVideo.getVideoPath());
        }

    }

    // Rethrows checked exceptions (such as from deleteDocument) without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is unchecked and erased, so the original throwable propagates as is. The
        // RuntimeException return type lets callers write "throw sneakyThrow(...)" to end a block.
        throw (T) thrown;
    }
}
