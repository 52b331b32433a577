/*
 * Shows daily status videos in a two-column grid, lets the user select several of them in an
 * action mode, and saves or shares the selection. On first creation the model list is empty, so
 * setupAdapter calls downloadAll. After storage checks, that runs startRefresh, which sets the
 * static loading flag and spinner. fetchDailyStatusList then shows a dialog and requests the file
 * list over Retrofit. A good response is passed to DailyStatusLoader on a worker thread; failures
 * clear the flag and spinner through stopLoading or revealEmptyView. A swipe only reshuffles the
 * adapter's items. Selected items download one at a time through downloadNext and
 * SavedFileCallback, and the collected paths go to a FilesCallback.
 */
package com.ns.whasappstatus.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.ns.whasappstatus.activity.BaseStatusActivity;
import com.ns.whasappstatus.activity.DailyStatusActivity;
import com.ns.whasappstatus.uimodel.DailyStatusModel;
import com.ns.whasappstatus.utils.CommonUtils;
import com.ns.whasappstatus.utils.PreferenceHelper;

import com.whazappstatus.whasappstatus.R;

import adapters.DailyStatusAdapter;
import app.analytics.AnalyticsEvents;
import api.AccountService;
import api.RetrofitClient;
import kotlin.concurrent.ThreadsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;

public final class DailyStatusVideoFragment extends Fragment {
   public static final DailyStatusVideoFragment.Companion Companion = new DailyStatusVideoFragment.Companion();
   /**
    * Static, so it is shared by every instance. startRefresh sets it true, and
    * Companion.setLoadingState, stopLoading and the reshuffle path clear it.
    */
   private static boolean loading;
   /**
    * Given to the adapter when it is created. It is written to shared preferences as JSON in
    * onSaveInstanceState and read back in onCreateView.
    */
   private ArrayList dailyStatusModels;
   SwipeRefreshLayout swipeRefresh;
   RecyclerView recyclerView;
   TextView emptyView;
   DailyStatusAdapter adapter;
   private DailyStatusVideoFragment.DailyStatusVideosListener listener;
   /**
    * Set in onAttach only when the context is a DailyStatusActivity. The methods that call
    * checkNotNull on it throw if it was never set.
    */
   DailyStatusActivity activity;
   /**
    * Filled on a worker thread by DailyStatusLoader and read on the UI thread by its
    * showStatusList.
    */
   ArrayList fileNames;
   private ActionModeCallback actionModeCallback;
   private ActionMode actionMode;

   public final void onStatusSelected(DailyStatusModel dailyStatusModel, int position) {
      Intrinsics.checkNotNullParameter(dailyStatusModel, "dailyStatusModel");
      // Only the position is used. The model is checked for null but otherwise ignored.
      this.startActionMode(position);
   }

   private final void setupAdapter() {
      if (this.activity == null) {
         return;
      }

      ArrayList models = this.dailyStatusModels;
      Intrinsics.checkNotNull(models);
      DailyStatusAdapter statusAdapter = this.adapter = new DailyStatusAdapter(models, this.activity);
      RecyclerView list = this.recyclerView;
      if (list != null) {
         list.setAdapter(statusAdapter);
      }

      // An empty model list starts a network load. A non-empty list, such as one restored from
      // preferences, is shown at the top without fetching.
      models = this.dailyStatusModels;
      if (models != null) {
         if (models.size() <= 0) {
            downloadAll();
            return;
         }
      }

      list = this.recyclerView;
      if (list != null && this.adapter != null) {
         list.scrollToPosition(0);
      }

   }

   private final void downloadAll() {
      CommonUtils.Companion utils = CommonUtils.companion;
      // On Android R or above with a fresh installation the permission check is skipped.
      // Otherwise, without storage permission, only a toast is shown and nothing loads.
      if (utils.isAndroidROrAbove() && utils.isFreshInstallation2()) {
         String storagePath = PreferenceHelper.Companion.readString("current_storage_path", "");
         DailyStatusActivity host = this.activity;
         Intrinsics.checkNotNull(host);
         utils.createStatusFolders(host, storagePath);
         // The first load scrolls to the top and fetches from the network.
         this.startRefresh(true, true);
      } else {
         DailyStatusActivity host = this.activity;
         Intrinsics.checkNotNull(host);
         if (utils.hasStoragePermission(host)) {
            String storagePath = PreferenceHelper.Companion.readString("current_storage_path", "");
            DailyStatusActivity target = this.activity;
            Intrinsics.checkNotNull(target);
            utils.createStatusFolders(target, storagePath);
            this.startRefresh(true, true);
         } else {
            DailyStatusActivity target = this.activity;
            Intrinsics.checkNotNull(target);
            Toast.makeText(target, this.getString(R.string.grant_storage_permission), Toast.LENGTH_LONG).show();
         }
      }

   }

   private final void startRefresh(boolean scrollToTop, boolean fetchFromNetwork) {
      if (this.activity == null) {
         return;
      }

      // The flag is set before the fetch, so it stays true while the request is in flight, until a
      // success or failure path clears it.
      loading = true;
      SwipeRefreshLayout refreshLayout = this.swipeRefresh;
      if (refreshLayout != null) {
         refreshLayout.setRefreshing(true);
      }

      this.fetchDailyStatusList(scrollToTop, fetchFromNetwork);
   }

   private final void setupSwipeRefresh() {
      SwipeRefreshLayout refreshLayout = this.swipeRefresh;
      if (refreshLayout != null) {
         refreshLayout.setColorSchemeColors(Color.RED, Color.BLUE, Color.RED, Color.MAGENTA);
      }

      refreshLayout = this.swipeRefresh;
      if (refreshLayout != null) {
         refreshLayout.setSize(SwipeRefreshLayout.DEFAULT);
      }

      refreshLayout = this.swipeRefresh;
      if (refreshLayout != null) {
         // A swipe passes fetchFromNetwork false, which reshuffles the items already in the
         // adapter instead of requesting the list again.
         refreshLayout.setOnRefreshListener(() -> onSwipeRefresh(this));
      }

   }

   private static final void onSwipeRefresh(DailyStatusVideoFragment fragment) {
      fragment.startRefresh(false, false);
   }

   /**
    * notifyDataSetChanged runs after the layout animation is set and before it is scheduled, so
    * the rebound items use the animation. Returns the list view, which is null after
    * onDestroyView.
    */
   final RecyclerView refreshLayoutAnimated() {
      RecyclerView list = this.recyclerView;
      if (list != null) {
         list.setLayoutAnimation(AnimationUtils.loadLayoutAnimation(this.getContext(), R.anim.layout_animation_from_bottom));
      }

      RecyclerView.Adapter statusAdapter = this.adapter;
      if (statusAdapter != null) {
         statusAdapter.notifyDataSetChanged();
      }

      ViewGroup group = this.recyclerView;
      if (group != null) {
         group.scheduleLayoutAnimation();
      }

      return list;
   }

   private final void fetchDailyStatusList(boolean scrollToTop, boolean fetchFromNetwork) {
      // The reshuffle path finishes synchronously, so the flag and spinner are cleared here
      // without a dialog.
      if (!fetchFromNetwork) {
         DailyStatusAdapter statusAdapter = this.adapter;
         if (statusAdapter != null) {
            statusAdapter.shuffleItems();
         }

         this.refreshLayoutAnimated();
         loading = false;
         SwipeRefreshLayout refreshLayout = this.swipeRefresh;
         if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
         }

         return;
      }

      Ref.ObjectRef streamRef = new Ref.ObjectRef();
      BaseStatusActivity host = this.activity;
      if (host != null) {
         String message = this.getString(R.string.please_wait);
         Intrinsics.checkNotNullExpressionValue(message, "getString(R.string.please_wait)");
         host.showLoadingDialog(message);
      }

      // Retrofit on Android delivers these callbacks on the main thread, so the views and toasts
      // below can be used directly.
      RetrofitClient.Companion.getRetrofit().create(AccountService.class).getDailyVideos("no-cache", "https://cdn.statusfeed.example/daily-videos/daily-videos.txt").enqueue(new Callback() {
         @Override
         public void onFailure(Call call, Throwable t) {
            BaseStatusActivity activity = DailyStatusVideoFragment.this.activity;
            if (activity != null) {
               activity.hideLoadingDialog();
            }

            // Uses the throwable's message when it has one; otherwise it uses the generic error
            // string.
            String message = (t != null ? t.getMessage() : null) != null ? t.getMessage()
                    : DailyStatusVideoFragment.this.getString(R.string.general_error);
            Toast.makeText(DailyStatusVideoFragment.this.activity, message, Toast.LENGTH_LONG).show();
            DailyStatusVideoFragment.stopLoading(DailyStatusVideoFragment.this);
         }

         @Override
         public void onResponse(Call call, Response response) {
            // Only a successful response that has a body goes to the loader. An error status or a
            // missing body takes the else branch, which clears the dialog, the flag and the
            // spinner.
            if ((response != null ? (ResponseBody) response.body() : null) != null && response.isSuccessful()) {
               // The file list is read on a worker thread.
               ThreadsKt.thread(true, false, null, null, -1,
                       new DailyStatusLoader(DailyStatusVideoFragment.this, streamRef, response, scrollToTop));
            } else {
               BaseStatusActivity activity = DailyStatusVideoFragment.this.activity;
               if (activity != null) {
                  activity.hideLoadingDialog();
               }

               DailyStatusVideoFragment.stopLoading(DailyStatusVideoFragment.this);

               Toast.makeText(DailyStatusVideoFragment.this.activity,
                       DailyStatusVideoFragment.this.getString(R.string.general_error), Toast.LENGTH_LONG).show();
            }

         }
      });
   }

   private final void startActionMode(int position) {
      // A single action mode is started and then reused for later selections. When the host is
      // null, the field stays null and only the selection is toggled.
      if (this.actionMode == null) {
         AppCompatActivity host = this.activity;
         ActionMode mode;
         if (host != null) {
            ActionModeCallback callback = this.actionModeCallback;
            Intrinsics.checkNotNull(callback);
            mode = host.startSupportActionMode(callback);
         } else {
            mode = null;
         }

         this.actionMode = mode;
      }

      this.toggleSelectionAt(position);
   }

   private final void toggleSelectionAt(int position) {
      DailyStatusAdapter statusAdapter = this.adapter;
      if (statusAdapter != null) {
         statusAdapter.toggleSelection(position);
      }

      statusAdapter = this.adapter;
      Integer selectedCount = statusAdapter != null ? statusAdapter.getSelectedCount() : null;
      // When the last selected item is cleared, the mode is finished and the field reset, so the
      // next selection starts a new mode. Otherwise the title shows the count, for example "3".
      if (selectedCount == null || selectedCount != 0) {
         ActionMode mode = this.actionMode;
         if (mode != null) {
            mode.setTitle(String.valueOf(selectedCount));
         }

         mode = this.actionMode;
         if (mode != null) {
            mode.invalidate();
         }
      } else {
         ActionMode mode = this.actionMode;
         if (mode != null) {
            mode.finish();
         }

         this.actionMode = null;
      }

   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      Intrinsics.checkNotNullParameter(inflater, "inflater");
      this.actionModeCallback = new ActionModeCallback();
      View view = inflater.inflate(R.layout.fragment_daily_status, container, false);
      this.swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.srlSwipeToRefresh);
      this.recyclerView = (RecyclerView) view.findViewById(R.id.rvStatusList);
      this.emptyView = (TextView) view.findViewById(R.id.tvNoDailyStatuses);
      // Items whose view type is 1 span both columns; every other item takes one of the two.
      GridLayoutManager gridLayoutManager = new GridLayoutManager(this.activity, 2);
      RecyclerView list = this.recyclerView;
      if (list != null) {
         list.setLayoutManager(gridLayoutManager);
      }

      gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
         @Override
         public int getSpanSize(int position) {
            DailyStatusAdapter statusAdapter = DailyStatusVideoFragment.this.adapter;
            Intrinsics.checkNotNull(statusAdapter);
            return statusAdapter.getItemViewType(position) == 1 ? 2 : 1;
         }
      });
      // A fresh creation starts empty, which makes setupAdapter download the list. A recreation
      // parses the JSON written by onSaveInstanceState, and if parsing throws, it falls back to an
      // empty list.
      if (savedInstanceState == null) {
         this.dailyStatusModels = new ArrayList();
      } else {
         try {
            String json = PreferenceHelper.Companion.readString("dailyStatusVideoModelsData", "");
            this.dailyStatusModels = (ArrayList) new Gson().fromJson(json, new DailyStatusModelListType().getType());
         } catch (Exception e) {
            this.dailyStatusModels = new ArrayList();
         }
      }

      this.setupAdapter();
      this.setupSwipeRefresh();
      return view;
   }

   @Override
   public void onDestroyView() {
      super.onDestroyView();
      // Views and the adapter are released with the view. Code that runs later, such as the loader
      // or the Retrofit callbacks, null-checks them and skips the view updates.
      this.listener = null;
      this.swipeRefresh = null;
      this.recyclerView = null;
      this.emptyView = null;
      this.adapter = null;
   }

   /**
    * The model list is kept in shared preferences under "dailyStatusVideoModelsData" rather than in the
    * bundle. onCreateView reads it from there.
    */
   @Override
   public void onSaveInstanceState(Bundle outState) {
      Intrinsics.checkNotNullParameter(outState, "outState");
      String modelsJson = new Gson().toJson(this.dailyStatusModels);
      PreferenceHelper.Companion prefs = PreferenceHelper.Companion;
      Intrinsics.checkNotNullExpressionValue(modelsJson, "dailyStatusModelsData");
      prefs.writeString("dailyStatusVideoModelsData", modelsJson);
      super.onSaveInstanceState(outState);
   }

   public final ArrayList getSelectedItems() {
      DailyStatusAdapter statusAdapter = this.adapter;
      if (statusAdapter != null) {
         return statusAdapter.getDailyStatusModels();
      }

      return null;
   }

   public final boolean isActionModeActive() {
      return this.actionMode != null;
   }

   @Override
   public void onAttach(Context context) {
      Intrinsics.checkNotNullParameter(context, "context");
      super.onAttach(context);
      if (context instanceof DailyStatusActivity) {
         this.activity = (DailyStatusActivity) context;
      }

      // The host must implement the listener interface or attaching fails. This check is
      // independent of the DailyStatusActivity check above, so a host can pass it while activity
      // stays unset.
      if (!(context instanceof DailyStatusVideoFragment.DailyStatusVideosListener)) {
         throw new RuntimeException(this.requireContext() + " must implement OnDailyStatusVideosFragmentInteractionListener");
      }

      this.listener = (DailyStatusVideoFragment.DailyStatusVideosListener) context;
   }

   // Downloads the models one after another and hands the collected file paths to the callback.
   final void downloadNext(ArrayList dailyStatusModels, int index, ArrayList downloadedFiles, DailyStatusVideoFragment.FilesCallback callback) {
      // Base case: once index reaches the size, the accumulated paths go to the callback. An empty
      // selection reports an empty list at once.
      if (dailyStatusModels.size() == index) {
         if (callback != null) {
            callback.onFilesCollected(downloadedFiles);
         }

         return;
      }

      Object item = dailyStatusModels.get(index);
      Intrinsics.checkNotNullExpressionValue(item, "dailyStatusModels[index]");
      DailyStatusModel model = (DailyStatusModel) item;
      CharSequence statusUrl = model.getStatusUrl();
      if (statusUrl != null && statusUrl.length() != 0) {
         // Media type 1 downloads as an image; any other value downloads as a video.
         String contentType = model.getMediaType() == 1 ? "image" : "video";
         CommonUtils.Companion utils = CommonUtils.companion;
         String url = model.getStatusUrl();
         Intrinsics.checkNotNull(url);
         DailyStatusActivity host = this.activity;
         Intrinsics.checkNotNull(host);
         // The next index is requested only from SavedFileCallback.onAction, so the downloads run
         // in sequence. With three items, indices 0, 1 and 2 download, and then index 3 reports
         // the result.
         utils.downloadStatus("", url, contentType, host, 26477, 3,
                 new SavedFileCallback(downloadedFiles, this, dailyStatusModels, index, callback));
      } else {
         // An item without a URL is skipped, so the later ones are still handled.
         this.downloadNext(dailyStatusModels, index + 1, downloadedFiles, callback);
      }
   }

   private final void shareSelected() {
      DailyStatusAdapter statusAdapter = this.adapter;
      ArrayList selected = statusAdapter != null ? statusAdapter.getSelectedItems() : null;
      ArrayList downloadedFiles = new ArrayList();
      Intrinsics.checkNotNull(selected);
      // The analytics event below is logged after downloadNext returns, whether or not the
      // downloads have finished by then.
      this.downloadNext(selected, 0, downloadedFiles, new DailyStatusVideoFragment.FilesCallback() {
         @Override
         public void onFilesCollected(ArrayList downloadedFiles) {
            Intrinsics.checkNotNullParameter(downloadedFiles, "downloadedFiles");
            DailyStatusActivity activity = DailyStatusVideoFragment.this.activity;
            Intrinsics.checkNotNull(activity);
            boolean canShare;
            // The files are shared only if the host is resumed and not finishing, so no share is
            // started over a screen that has gone to the background or is closing.
            if (activity.isResumed()) {
               Activity current = DailyStatusVideoFragment.this.activity;
               Intrinsics.checkNotNull(current);
               canShare = !current.isFinishing();
            } else {
               canShare = false;
            }

            if (canShare) {
               CommonUtils.Companion utils = CommonUtils.companion;
               DailyStatusActivity target = DailyStatusVideoFragment.this.activity;
               Intrinsics.checkNotNull(target);
               utils.shareMultipleFiles(downloadedFiles, target, false);
            }

         }
      });
      AnalyticsEvents events = AnalyticsEvents.INSTANCE;
      DailyStatusActivity host = this.activity;
      Intrinsics.checkNotNull(host);
      events.logDailyStatusShare(host);
   }

   private final void saveSelectedToDownloads() {
      DailyStatusAdapter statusAdapter = this.adapter;
      ArrayList selected = statusAdapter != null ? statusAdapter.getSelectedItems() : null;
      ArrayList downloadedFiles = new ArrayList();
      Intrinsics.checkNotNull(selected);
      // Once every selected item has been handled, a message tells the user where the files went.
      // The paths themselves are not used.
      this.downloadNext(selected, 0, downloadedFiles, new DailyStatusVideoFragment.FilesCallback() {
         @Override
         public void onFilesCollected(ArrayList downloadedFiles) {
            Intrinsics.checkNotNullParameter(downloadedFiles, "downloadedFiles");
            BaseStatusActivity activity = DailyStatusVideoFragment.this.activity;
            if (activity != null) {
               String message = DailyStatusVideoFragment.this.getString(R.string.saved_in_download_dir);
               Intrinsics.checkNotNullExpressionValue(message, "getString(R.string.saved_in_download_dir)");
               activity.showMessage(message);
            }

         }
      });
      AnalyticsEvents events = AnalyticsEvents.INSTANCE;
      DailyStatusActivity host = this.activity;
      Intrinsics.checkNotNull(host);
      events.logDailyStatusSave(host);
   }

   private final void selectAll() {
      DailyStatusAdapter statusAdapter = this.adapter;
      if (statusAdapter != null) {
         statusAdapter.selectUncategorized();
      }

      statusAdapter = this.adapter;
      Integer selectedCount = statusAdapter != null ? statusAdapter.getSelectedCount() : null;
      // Same count handling as toggleSelectionAt: a count of zero ends the action mode; otherwise
      // its title is updated.
      if (selectedCount == null || selectedCount != 0) {
         ActionMode mode = this.actionMode;
         if (mode != null) {
            mode.setTitle(String.valueOf(selectedCount));
         }

         mode = this.actionMode;
         if (mode != null) {
            mode.invalidate();
         }
      } else {
         ActionMode mode = this.actionMode;
         if (mode != null) {
            mode.finish();
         }

         this.actionMode = null;
      }

   }

   /**
    * May be called from the loader's worker thread, so the view work is posted to the UI thread.
    * Nothing happens if there is no activity.
    */
   final void showEmptyView() {
      Activity host = this.activity;
      if (host != null) {
         host.runOnUiThread(() -> revealEmptyView(this));
      }

   }

   // A load that ends without a list clears its flag and spinner.
   private static final void stopLoading(DailyStatusVideoFragment fragment) {
      loading = false;
      if (fragment.swipeRefresh != null) {
         fragment.swipeRefresh.setRefreshing(false);
      }
   }

   /**
    * Runs on the UI thread through showEmptyView.
    */
   private static final void revealEmptyView(DailyStatusVideoFragment fragment) {
      // A failed load ends here, so its dialog, flag and spinner are cleared as well.
      if (fragment.activity != null) {
         fragment.activity.hideLoadingDialog();
      }

      stopLoading(fragment);
      View view = fragment.emptyView;
      if (view != null) {
         view.setVisibility(View.VISIBLE);
      }

   }

   private final class ActionModeCallback implements ActionMode.Callback {
      @Override
      public void onDestroyActionMode(ActionMode mode) {
         Intrinsics.checkNotNullParameter(mode, "mode");
         DailyStatusAdapter statusAdapter = DailyStatusVideoFragment.this.adapter;
         if (statusAdapter != null) {
            statusAdapter.deselectAll();
         }

         DailyStatusVideoFragment.this.actionMode = null;
      }

      @Override
      public boolean onCreateActionMode(ActionMode mode, Menu menu) {
         Intrinsics.checkNotNullParameter(mode, "mode");
         Intrinsics.checkNotNullParameter(menu, "menu");
         MenuInflater menuInflater = mode.getMenuInflater();
         menuInflater.inflate(R.menu.daily_status_menu_action_mode, menu);
         return true;
      }

      @Override
      public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
         Intrinsics.checkNotNullParameter(mode, "mode");
         Intrinsics.checkNotNullParameter(menu, "menu");
         // Returning false tells the framework the menu was not changed.
         return false;
      }

      @Override
      public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
         Intrinsics.checkNotNullParameter(mode, "mode");
         Intrinsics.checkNotNullParameter(item, "item");
         int itemId = item.getItemId();
         // Save and share finish the mode after starting their downloads. Select all leaves the
         // mode open so its title shows the new count.
         if (itemId != R.id.action_save_selected) {
            if (itemId != R.id.action_select_all) {
               if (itemId != R.id.action_share_selected) {
                  return false;
               }

               shareSelected();
               mode.finish();
               return true;
            }

            selectAll();
            return true;
         }

         saveSelectedToDownloads();
         mode.finish();
         return true;
      }
   }

   /**
    * Receives the file paths collected by the downloadNext chain, in download order.
    */
   public interface FilesCallback {
      void onFilesCollected(ArrayList downloadedFiles);
   }

   public static final class Companion {
      private Companion() {
      }

      public final DailyStatusVideoFragment newInstance() {
         return new DailyStatusVideoFragment();
      }

      /**
       * Lets DailyStatusLoader clear the private static loading flag from outside the fragment.
       */
      public final void setLoadingState(boolean loadingState) {
         loading = loadingState;
      }
   }

   /**
    * Has no methods; onAttach only checks that the host implements it.
    */
   public interface DailyStatusVideosListener {
   }
}
