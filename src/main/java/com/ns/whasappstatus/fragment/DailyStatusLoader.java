/*
 * Reads a list of file names from a successful Retrofit response on a worker thread, then hands
 * display work to the UI thread. It is a zero-argument Kotlin function, so the fragment's thread()
 * call runs it through invoke, which calls loadStatusList. That method fills the fragment's
 * fileNames with one name per line of the body and shuffles them. It then posts showStatusList,
 * which prefixes each name with a base URL, wraps it in a DailyStatusModel and gives the list to
 * the fragment's adapter. Both threads read and write the fragment's fields and its static loading
 * flag. Any exception on either side ends in the fragment's showEmptyView.
 */
package com.ns.whasappstatus.fragment;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ns.whasappstatus.activity.BaseStatusActivity;
import com.ns.whasappstatus.uimodel.DailyStatusModel;
import com.ns.whasappstatus.utils.CommonUtils;

import adapters.DailyStatusAdapter;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref;
import okhttp3.ResponseBody;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;

import retrofit2.Response;

/**
 * Extends Kotlin's Lambda with arity 0, passed by super(0), so the instance can be handed to
 * Kotlin's thread() as a Function0.
 */
final class DailyStatusLoader extends Lambda implements Function0 {
   final boolean scrollToTop;
   final DailyStatusVideoFragment fragment;
   final Response response;
   /**
    * Holder that loadStatusList fills with the response body's byte stream; the fragment creates
    * it before sending the request.
    */
   final Ref.ObjectRef streamRef;

   DailyStatusLoader(DailyStatusVideoFragment fragment, Ref.ObjectRef streamRef, Response response, boolean scrollToTop) {
      super(0);
      this.fragment = fragment;
      this.streamRef = streamRef;
      this.response = response;
      this.scrollToTop = scrollToTop;
   }

   // Runs on the UI thread and turns the loaded file names into status models.
   private static final void showStatusList(DailyStatusVideoFragment fragment, boolean scrollToTop) {
      try {
         BaseStatusActivity activity = fragment.activity;
         if (activity != null) {
            activity.hideLoadingDialog();
         }

         // fileNames was filled and shuffled by loadStatusList before this was posted, so an empty
         // list here means the body had no lines.
         ArrayList fileNames = fragment.fileNames;
         Intrinsics.checkNotNull(fileNames);
         if (fileNames.isEmpty()) {
            View emptyView = fragment.emptyView;
            if (emptyView != null) {
               emptyView.setVisibility(View.VISIBLE);
            }

            DailyStatusAdapter adapter = fragment.adapter;
            if (adapter != null) {
               // Giving the adapter an empty list removes items from an earlier load, so the grid
               // does not show stale statuses next to the empty view.
               adapter.setItems(new ArrayList());
            }

            DailyStatusVideoFragment.Companion.setLoadingState(false);
            SwipeRefreshLayout refreshLayout = fragment.swipeRefresh;
            if (refreshLayout != null) {
               refreshLayout.setRefreshing(false);
            }
         } else {
            View emptyView = fragment.emptyView;
            if (emptyView != null) {
               emptyView.setVisibility(View.GONE);
            }

            ArrayList dailyStatusModels = new ArrayList();
            CommonUtils.Companion utils = CommonUtils.companion;
            CharSequence configuredUrl = utils.getDailyVideoBaseUrl();
            // Falls back to the fixed URL when the configured base is null or has length 0;
            // otherwise the getter is called a second time for the value.
            String baseURL = configuredUrl == null || configuredUrl.length() == 0
                    ? "https://cdn.statusfeed.example/daily-videos/" : utils.getDailyVideoBaseUrl();
            ArrayList names = fragment.fileNames;
            Intrinsics.checkNotNull(names);
            // Walks from the last index down to 0, so models come out in the reverse of the
            // shuffled order: names [a, b, c] give URLs for c, b, a.
            for (int i = names.size() - 1; -1 < i; i--) {
               ArrayList currentNames = fragment.fileNames;
               Intrinsics.checkNotNull(currentNames);
               String statusUrl = baseURL + currentNames.get(i);
               dailyStatusModels.add(new DailyStatusModel(null, statusUrl, 2));
            }

            DailyStatusAdapter adapter = fragment.adapter;
            if (adapter != null) {
               adapter.setItems(dailyStatusModels);
            }

            // Notifies the adapter and replays the bottom-up layout animation, so the new items
            // animate in.
            fragment.refreshLayoutAnimated();
            if (scrollToTop) {
               RecyclerView recyclerView = fragment.recyclerView;
               if (recyclerView != null) {
                  recyclerView.scrollToPosition(0);
               }
            }

            // Clears the static loading flag that startRefresh set, and stops the spinner.
            DailyStatusVideoFragment.Companion.setLoadingState(false);
            SwipeRefreshLayout refreshLayout = fragment.swipeRefresh;
            if (refreshLayout != null) {
               refreshLayout.setRefreshing(false);
            }
         }
      } catch (Exception e) {
         // Failures during view updates also go to the empty-state path, which hides the dialog
         // and stops the spinner too.
         fragment.showEmptyView();
      }

   }

   public final void loadStatusList() {
      try {
         // Reuses the existing list when there is one, clearing names from a previous load so they
         // do not pile up across refreshes.
         if (this.fragment.fileNames == null) {
            this.fragment.fileNames = new ArrayList();
         } else {
            ArrayList names = this.fragment.fileNames;
            Intrinsics.checkNotNull(names);
            names.clear();
         }

         Ref.ObjectRef ref = this.streamRef;
         Object body = this.response.body();
         Intrinsics.checkNotNull(body);
         // The stream is stored in the shared holder before the reader wraps it.
         ref.element = ((ResponseBody) body).byteStream();
         BufferedReader reader = new BufferedReader(new InputStreamReader((InputStream) this.streamRef.element));

         // Each line, including an empty one, becomes one file name. The loop ends when readLine
         // returns null at the end of the body.
         while (true) {
            String line = reader.readLine();
            if (line == null) {
               break;
            }

            ArrayList names = this.fragment.fileNames;
            Intrinsics.checkNotNull(names);
            names.add(line);
         }

         reader.close();
         ArrayList loadedNames = this.fragment.fileNames;
         Intrinsics.checkNotNull(loadedNames);
         // The shuffle makes each network load show the statuses in a different order.
         Collections.shuffle(loadedNames);
         Activity activity = this.fragment.activity;
         if (activity != null) {
            // Views may only be changed on the UI thread. If the fragment has no activity, the
            // names are loaded but never shown.
            activity.runOnUiThread(() -> showStatusList(this.fragment, this.scrollToTop));
         }
      } catch (Exception e) {
         // Read errors or a missing body show the empty view; showEmptyView posts itself to the UI
         // thread, so calling it from this worker thread is allowed.
         this.fragment.showEmptyView();
      }

   }

   @Override
   public Object invoke() {
      // Function0 needs a return value, so Unit is returned once loading is done.
      this.loadStatusList();
      return Unit.INSTANCE;
   }
}
