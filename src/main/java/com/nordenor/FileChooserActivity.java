/*
 * Lets the user pick a new folder for stored media and moves the existing media there. onCreate
 * reads the current path from preferences, opens the chooser list at it and wires the buttons. OK
 * goes through onOkClicked, which warns about folders under the app's package name, then
 * confirmMove, which asks again when the move crosses between primary external storage and
 * elsewhere, then moveMedia. moveMedia moves the files on a background thread, stores the old and
 * new paths on success, and reports back on the UI thread, restarting MainActivity as a fresh task
 * after success.
 */
package com.nordenor;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import app.analytics.AnalyticsEvents;

import com.ns.whasappstatus.activity.BaseStatusActivity;
import com.ns.whasappstatus.activity.MainActivity;
import com.ns.whasappstatus.utils.CommonUtils;
import com.ns.whasappstatus.utils.PreferenceHelper;
import com.whazappstatus.whasappstatus.R;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import java.io.File;
import java.util.Objects;

import kotlin.text.StringsKt;

public final class FileChooserActivity extends BaseStatusActivity {
   private Button cancelButton;
   private CustomRecyclerView fileList;
   private TextView fullPathView;
   /**
    * Set in onCreateOptionsMenu; its current title, not a separate flag, records whether hidden
    * folders are being shown.
    */
   private MenuItem hiddenFoldersMenuItem;
   private Button okButton;
   private Toolbar toolbar;

   /**
    * Only a move that switches storage gets this extra dialog: Yes runs moveMedia with the same
    * arguments and No just closes the dialog. Any other move starts at once.
    */
   private final void confirmMove(final String currentStoragePath, final String selectedPath, final boolean isInternal) {
      if (isInternal) {
         AlertDialog alertDialog = (new AlertDialog.Builder(this)).create();
         alertDialog.setTitle(this.getString(R.string.warning));
         alertDialog.setMessage(this.getString(R.string.switch_internal));
         DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            public final void onClick(DialogInterface dialog, int which) {
               FileChooserActivity.this.moveMedia(currentStoragePath, selectedPath, isInternal);
            }
         };
         alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, this.getString(R.string.yes), listener);
         listener = new DialogInterface.OnClickListener() {
            public final void onClick(DialogInterface dialog, int which) {
            }
         };
         alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, this.getString(R.string.no), listener);
         alertDialog.show();
      } else {
         this.moveMedia(currentStoragePath, selectedPath, isInternal);
      }

   }

   /**
    * The loading dialog is shown on the calling thread, the move then runs on a new thread, and
    * the result dialog is built back on the UI thread through runOnUiThread.
    */
   private final void moveMedia(final String currentStoragePath, final String selectedPath, final boolean isInternal) {
      super.showLoadingDialog(this.getString(R.string.moving_media));
      new Thread(new Runnable() {
         public void run() {
            this.runMove();
         }

         public final void runMove() {
            final String message;
            // A true result means the move failed. Only a successful move touches preferences,
            // saving the old path as last_storage_path before current_storage_path is replaced
            // with the selection.
            final boolean failed = CommonUtils.Companion.moveMediaFiles(FileChooserActivity.this, currentStoragePath, selectedPath, isInternal);
            PreferenceHelper.Companion preferences;
            if (failed) {
               message = FileChooserActivity.this.getString(R.string.failed_to_move_media);
               AnalyticsEvents.INSTANCE.logFailToMoveMedia(FileChooserActivity.this);
            } else {
               message = FileChooserActivity.this.getString(R.string.all_media_moved);
               preferences = PreferenceHelper.Companion;
               preferences.writeString("last_storage_path", currentStoragePath);
               preferences.writeString("current_storage_path", selectedPath);
            }

            FileChooserActivity.this.runOnUiThread(new Runnable() {
               public final void run() {
                  FileChooserActivity.this.hideLoadingDialog();
                  String title = FileChooserActivity.this.getString(R.string.fail);
                  if (!failed) {
                     title = FileChooserActivity.this.getString(R.string.success);
                  }

                  MaterialAlertDialogBuilder alertDialog = new MaterialAlertDialogBuilder(FileChooserActivity.this);
                  alertDialog.setTitle(title);
                  // Html.fromHtml with a flags argument exists from API 24 (N); older releases use
                  // the single-argument form.
                  if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                     alertDialog.setMessage(Html.fromHtml(message, Html.FROM_HTML_MODE_LEGACY));
                  } else {
                     alertDialog.setMessage(Html.fromHtml(message));
                  }

                  // Back presses and outside taps can't dismiss the dialog, so the user must press
                  // OK. After success that restarts MainActivity; after failure the user stays on
                  // the chooser.
                  alertDialog.setCancelable(false);
                  alertDialog.setPositiveButton(FileChooserActivity.this.getString(R.string.ok), new DialogInterface.OnClickListener() {
                     public final void onClick(DialogInterface dialogInterface, int i) {
                        if (!failed) {
                           FileChooserActivity.this.openMainActivity();
                        }

                     }
                  });
                  Dialog dialog = alertDialog.create();
                  dialog.setCanceledOnTouchOutside(false);
                  dialog.show();
               }
            });
         }
      }).start();
   }

   /**
    * Choosing the folder already in use just closes the screen without moving anything. The stored
    * path defaults to an empty string, so on first use any selection counts as a change.
    */
   private final void onOkClicked() {
      CustomRecyclerView fileList = this.fileList;
      Objects.requireNonNull(fileList);
      final String selectedPath = fileList.getSelected().getAbsolutePath();
      final String currentStoragePath = PreferenceHelper.Companion.readString("current_storage_path", "");
      if (!selectedPath.equals(currentStoragePath)) {
         // Both tests are case-insensitive substring checks. If primary storage is
         // /storage/emulated/0, moving from /storage/emulated/0/Media to /storage/1234-5678/Media
         // makes the first test true, so switchStorage is true. An empty stored path never
         // contains it, so selecting any folder under primary storage also counts as a switch.
         String internalPath = Environment.getExternalStorageDirectory().getAbsolutePath();
         // The move switches between internal and external storage
         final boolean switchStorage = StringsKt.contains(currentStoragePath, internalPath, true) && !StringsKt.contains(selectedPath, internalPath, true)
               || !StringsKt.contains(currentStoragePath, internalPath, true) && StringsKt.contains(selectedPath, internalPath, true);
         String packageName = this.getPackageName();
         // A selection whose path contains the package name gets a warning first. Yes continues
         // into confirmMove, so a move that also switches storage asks a second time.
         if (StringsKt.contains(selectedPath, packageName, true)) {
            AlertDialog alertDialog = (new AlertDialog.Builder(this)).create();
            alertDialog.setTitle(this.getString(R.string.warning));
            alertDialog.setMessage(this.getString(R.string.app_specific_dir_warning));
            alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, this.getString(R.string.yes), new DialogInterface.OnClickListener() {
               public final void onClick(DialogInterface dialog, int which) {
                  FileChooserActivity.this.confirmMove(currentStoragePath, selectedPath, switchStorage);
               }
            });
            alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, this.getString(R.string.no), new DialogInterface.OnClickListener() {
               public final void onClick(DialogInterface dialog, int which) {
               }
            });
            alertDialog.show();
         } else {
            this.confirmMove(currentStoragePath, selectedPath, switchStorage);
         }
      } else {
         this.finish();
      }
   }

   private final void openMainActivity() {
      Intent intent = new Intent(this, MainActivity.class);
      // NEW_TASK together with CLEAR_TASK removes this activity and everything under it, so the
      // main screen starts alone and Back can't return to the chooser.
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
      this.startActivity(intent);
   }

   protected void onCreate(Bundle savedInstanceState) {
      // The theme is applied before super.onCreate and setContentView so the views inflated below
      // use it.
      this.setTheme(CommonUtils.Companion.getThemeResId(this));
      super.onCreate(savedInstanceState);
      this.setContentView(R.layout.activity_file_chooser);
      this.setTitle(this.getString(R.string.download_location));
      this.toolbar = this.findViewById(R.id.toolbar);
      this.setSupportActionBar(this.toolbar);
      ActionBar actionBar = this.getSupportActionBar();
      Objects.requireNonNull(actionBar);
      actionBar.setDisplayHomeAsUpEnabled(true);
      String currentStoragePath = PreferenceHelper.Companion.readString("current_storage_path", "");
      this.fullPathView = this.findViewById(R.id.tvFullPath);
      CustomRecyclerView fileList = this.findViewById(R.id.crvFileList);
      this.fileList = fileList;
      // The path label and default directory are handed over before loadFileList, which is the
      // call that attaches the adapter and loads the list.
      if (fileList != null) {
         fileList.setFullPathView(this.fullPathView);
      }

      if (this.fileList != null) {
         this.fileList.setDefaultDir(new File(currentStoragePath));
      }

      if (this.fileList != null) {
         this.fileList.loadFileList();
      }

      this.cancelButton = this.findViewById(R.id.btnCancel);
      this.okButton = this.findViewById(R.id.btnOk);
      if (this.cancelButton != null) {
         this.cancelButton.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
               FileChooserActivity.this.finish();
            }
         });
      }

      if (this.okButton != null) {
         this.okButton.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
               FileChooserActivity.this.onOkClicked();
            }
         });
      }
   }

   public boolean onCreateOptionsMenu(Menu menu) {
      this.getMenuInflater().inflate(R.menu.file_chooser_activity_menu, menu);
      this.hiddenFoldersMenuItem = menu.findItem(R.id.action_show_hide_hidden_folders);
      return true;
   }

   public boolean onOptionsItemSelected(MenuItem item) {
      // The toolbar's up arrow behaves like the system Back button.
      if (item.getItemId() == android.R.id.home) {
         this.onBackPressed();
      } else if (item.getItemId() == R.id.action_show_hide_hidden_folders && this.hiddenFoldersMenuItem != null) {
         MenuItem menuItem = this.hiddenFoldersMenuItem;
         Objects.requireNonNull(menuItem);
         // The current title decides the direction. If it offers to show hidden folders, they are
         // shown and the title later flips to the hide action; otherwise the reverse happens.
         if (Objects.equals(menuItem.getTitle(), this.getString(R.string.action_show_hidden_folders))) {
            CustomRecyclerView fileList = this.fileList;
            if (fileList != null) {
               fileList.showHiddenFolders();
            }

            (new Handler(Looper.getMainLooper())).postDelayed(new Runnable() {
               public final void run() {
                  MenuItem menuItem = FileChooserActivity.this.hiddenFoldersMenuItem;
                  Objects.requireNonNull(menuItem);
                  menuItem.setTitle(R.string.action_hide_hidden_folders);
               }
            }, 500L);
         } else {
            CustomRecyclerView fileList = this.fileList;
            if (fileList != null) {
               fileList.hideHiddenFolders();
            }

            (new Handler(Looper.getMainLooper())).postDelayed(new Runnable() {
               public final void run() {
                  MenuItem menuItem = FileChooserActivity.this.hiddenFoldersMenuItem;
                  Objects.requireNonNull(menuItem);
                  menuItem.setTitle(R.string.action_show_hidden_folders);
               }
            }, 500L);
         }
      }

      // Both handled cases still fall through, so the superclass's result is what the framework
      // receives.
      return super.onOptionsItemSelected(item);
   }
}
