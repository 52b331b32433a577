/*
 * Copies a newly seen WhatsApp status into the app's WhatsApp status folder and logs each step
 * through the service. Under scoped storage with a document tree, it reads the file by content URI
 * from the folder whose tree URI is stored in preferences. Otherwise it copies straight from the
 * file path. The service runs it through invoke on a thread it starts for each matching root.
 */
package com.ns.whasappstatus.service;

import android.content.Context;
import android.net.Uri;
import android.provider.DocumentsContract;

import com.ns.whasappstatus.utils.CommonUtils;
import com.ns.whasappstatus.utils.PreferenceHelper;
import com.whazappstatus.whasappstatus.R;

import java.io.File;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.text.StringsKt;

final class CopyWhatsappStatusTask extends Lambda implements Function0 {
  final String sourcePath;
  final StatusForgroundService service;
  final Context context;

  public final void copyStatus() {
    String sourceFileName = StringsKt.substringAfterLast(sourcePath, "/", sourcePath);
    if (sourceFileName == null || sourceFileName.length() == 0) {
      sourceFileName = StringsKt.substringAfterLast(sourcePath, "\\", sourcePath);
    }

    StatusForgroundService.logViaService(service, "New File Added. sourceFileName: " + sourceFileName);

    String destinationFilePath = CommonUtils.companion.getLocalPath(service, R.id.nav_wa_statuses) + File.separator + sourceFileName;

    StatusForgroundService.logViaService(service, "New File Added. destinationFilePath: " + destinationFilePath);
    // copy this file into our app's status directory.
    if (CommonUtils.companion.isScopedStorage() && CommonUtils.companion.useDocumentTree()) {
      // This is the tree URI stored for the granted WhatsApp folder. The empty default stands for
      // no grant.
      String waRootUri = PreferenceHelper.Companion.getString("selected_whatsapp_dir", "");
      StatusForgroundService.logViaService(service, "New File Added. waRootUri: " + waRootUri);
      // If no folder URI is stored, nothing is copied, and the code does not fall back to the path
      // copy.
      boolean shouldCopy = waRootUri.length() > 0;

      // The document id is the tree's own id plus the file name. For example, tree id "T" and
      // "a.jpg" give "T/.Statuses/a.jpg", which is resolved inside the same tree.
      if (shouldCopy) {
        // The file is .Statuses/<name> under the granted Media folder (tree URI).
        Uri fileUri = DocumentsContract.buildDocumentUriUsingTree(Uri.parse(waRootUri), DocumentsContract.getTreeDocumentId(Uri.parse(waRootUri)) + "/.Statuses/" + sourceFileName);
        StatusForgroundService.logViaService(service, "New File Added. fileUri: " + fileUri);
        CommonUtils.companion.copyFileFromUri(context, fileUri, destinationFilePath);
      }
    } else {
      // Without scoped storage or a document tree, the source path is read directly.
      CommonUtils.companion.copyFile(context, sourcePath, destinationFilePath);
    }
  }

  @Override
  public Object invoke() {
    copyStatus();
    return Unit.INSTANCE;
  }

  CopyWhatsappStatusTask(String sourcePath, StatusForgroundService statusForgroundService, Context context) {
    super(0);
    this.sourcePath = sourcePath;
    this.service = statusForgroundService;
    this.context = context;
  }
}
