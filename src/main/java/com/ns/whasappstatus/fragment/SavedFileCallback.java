/*
 * Continuation for one step of the fragment's sequential download. The download utility calls
 * onAction after a file is saved. It appends the saved path and asks the fragment to download the
 * model at the next index, passing along the same list, the accumulator and the final callback.
 * The MIME type and status are not used.
 */
package com.ns.whasappstatus.fragment;

import com.ns.whasappstatus.utils.StatusActionListener;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

public final class SavedFileCallback implements StatusActionListener {
   final ArrayList downloadedFiles;
   final DailyStatusVideoFragment fragment;
   final ArrayList statusModels;
   final int index;
   final DailyStatusVideoFragment.FilesCallback callback;

   SavedFileCallback(ArrayList downloadedFiles, DailyStatusVideoFragment fragment, ArrayList statusModels, int index, DailyStatusVideoFragment.FilesCallback callback) {
      this.downloadedFiles = downloadedFiles;
      this.fragment = fragment;
      this.statusModels = statusModels;
      this.index = index;
      this.callback = callback;
   }

   @Override
   public void onAction(String destinationFilePath, String fileMimeType, int status) {
      Intrinsics.checkNotNullParameter(destinationFilePath, "destinationFilePath");
      Intrinsics.checkNotNullParameter(fileMimeType, "fileMimeType");
      // Paths are appended in download order, so the result follows the selection order, minus
      // items that had no URL.
      this.downloadedFiles.add(destinationFilePath);
      this.fragment.downloadNext(this.statusModels, this.index + 1, this.downloadedFiles, this.callback);
   }
}
