/*
 * Copies a newly seen status file into the app's Parallel Space folder on the thread the service
 * starts for it. The fields hold everything copyStatus needs, so the task carries no other state
 * between construction and invoke.
 */
package com.ns.whasappstatus.service;

import android.content.Context;

import com.ns.whasappstatus.utils.CommonUtils;
import com.whazappstatus.whasappstatus.R;

import java.io.File;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.text.StringsKt;

final class CopyParallelSpaceStatusTask extends Lambda implements Function0 {
  final String sourcePath;
  final StatusForgroundService service;
  final Context context;

  public final void copyStatus() {
    String fileName = StringsKt.substringAfterLast(sourcePath, "/", sourcePath);
    if (fileName == null || fileName.length() == 0) {
      fileName = StringsKt.substringAfterLast(sourcePath, "\\", sourcePath);
    }

    // For the name "a.mp4", this yields the Parallel Space local folder, then File.separator, then
    // "a.mp4". An existing file there is handled by copyFile.
    String destinationParallelSpaceFilePath = CommonUtils.companion.getLocalPath(service, R.id.nav_parallel_space) + File.separator + fileName;
    CommonUtils.companion.copyFile(context, sourcePath, destinationParallelSpaceFilePath);
  }

  @Override
  public Object invoke() {
    copyStatus();
    return Unit.INSTANCE;
  }

  CopyParallelSpaceStatusTask(String sourcePath, StatusForgroundService statusForgroundService, Context context) {
    // Arity 0 matches Function0, since invoke takes no arguments.
    super(0);
    this.sourcePath = sourcePath;
    this.service = statusForgroundService;
    this.context = context;
  }
}
