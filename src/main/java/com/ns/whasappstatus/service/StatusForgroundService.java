package com.ns.whasappstatus.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.FileObserver;
import android.os.Handler;
import android.os.Looper;
import android.provider.DocumentsContract;
import android.widget.Toast;

import com.ns.whasappstatus.utils.Logger;
import com.ns.whasappstatus.utils.CommonUtils;
import com.ns.whasappstatus.utils.PreferenceHelper;
import com.whazappstatus.whasappstatus.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Objects;

import kotlin.concurrent.ThreadsKt;
import kotlin.text.StringsKt;

/**
 * An [IntentService] subclass that watches the status directories for new files.
 */
public final class StatusForgroundService extends IntentService {
    private final String logTag;
    private String action;
    /**
     * Set on the first start and cleared by a "stop" action or onDestroy. While it is set, later start
     * commands do not rebuild the watchers. It is static, so it outlives a single service instance
     * in the process.
     */
    private static boolean isServiceRunning;

    public StatusForgroundService() {
        super("TheirService");
        logTag = StatusForgroundService.class.getSimpleName();
        action = "";
    }

    public final static Companion companion = new Companion();

    public static final class Companion {
        private Companion() {
        }
    }

    /**
     * Observers of the watched status directories.
     */
    private static ArrayList<FileObserver> observers;

    /**
     * Package-level entry point so the copy tasks can log with this service's tag.
     */
    static void logViaService(StatusForgroundService service, String message) {
        service.log(message);
    }

    private void log(String message) {
        Logger.log(logTag, "=======" + message + "=========");
    }

    /**
     * Behaviour follows the action from the last start command. The notify action only posts a
     * prompt. The auto-save action posts a saved notification and starts the copy. Any other
     * action, including null, does nothing.
     */
    private void onNewFileAdded(Context context, String newFilePath) {
        log("New File Added. Source: " + newFilePath);
        if (this.action != null) {
            if (this.action.equals(getString(R.string.pref_key_notification))) {
                //show notification
                StatusNotificationTask.Companion.show(this, getString(R.string.new_status_available), getString(R.string.open_app_save_manually), 0);
            } else if (this.action.equals(getString(R.string.pref_key_auto_save))) {
                //show save notification
                StatusNotificationTask.Companion.show(this, getString(R.string.status_saved_successfully), getString(R.string.all_status_saved), 0);
                // The saved notification is already posted before this call, so it does not wait
                // for the copy result.
                copyToStatusFolders(context, newFilePath);
            }
        }
    }

    /**
     * Observers call this from onEvent, so it runs on the FileObserver event thread, not the main
     * thread.
     * Access is checked on every event because it can change while watching. Without access the
     * event is dropped and a toast is shown.
     */
    private void handleFileEvent(String path, int event, String file) {
        boolean shouldHaveAccess = false;
        // && binds tighter than ||. Access means scoped storage with folder and URI permission
        // granted, or storage permission alone.
        boolean hasAccess = (CommonUtils.companion.isScopedStorage()
                && CommonUtils.companion.isFolderAccessGranted()
                && CommonUtils.companion.hasUriPermission(this) || CommonUtils.companion.hasStoragePermission(this));

        if (hasAccess) {
            shouldHaveAccess = true;
        }

        if (!shouldHaveAccess) {
            // This runs on the observer's thread, which has no looper, so the toast goes to the main one.
            new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(this, getString(R.string.read_storage_to_save), Toast.LENGTH_LONG).show());
            return;
        }

        // path already ends in a separator, e.g. "/x/Statuses/" + "a.jpg" gives
        // "/x/Statuses/a.jpg".
        String newFilePath = path + file;
        // event is a bit mask and the first matching branch wins, so a mask with several bits is
        // handled once. Only CREATE and MOVED_TO are treated as a new file.
        if ((event & FileObserver.CREATE) != 0) {
            log("File XYZ CREATE: " + newFilePath);
            onNewFileAdded(this, newFilePath);
        } else if ((event & FileObserver.MODIFY) != 0) {
            log("File XYZ MODIFY: " + newFilePath);
        } else if ((event & FileObserver.DELETE) != 0) {
            log("File XYZ DELETE: " + newFilePath);
        } else if ((event & FileObserver.DELETE_SELF) != 0) {
            log("File XYZ DELETE_SELF: " + newFilePath);
        } else if ((event & FileObserver.MOVED_FROM) != 0) {
            log("File XYZ MOVED_FROM: " + newFilePath);
        } else if ((event & FileObserver.MOVED_TO) != 0) {
            log("File XYZ MOVED_TO: " + newFilePath);
            onNewFileAdded(this, newFilePath);
        } else if ((event & FileObserver.MOVE_SELF) != 0) {
            log("File XYZ MOVE_SELF: " + newFilePath);
        } else {
            log("File XYZ Unhandled event: " + newFilePath);
        }
    }

    /**
     * Roots are matched by substring, so a path that contains several roots is copied once per
     * match. Each match copies on a new thread, except business roots, which copy on the calling
     * thread.
     */
    private void copyToStatusFolders(final Context context, final String sourceFilePath) {
        ArrayList<String> whatsappRootPath = CommonUtils.companion.getRootPaths(context, R.id.nav_wa_statuses);
        ArrayList<String> gbWhatsappRootPath = CommonUtils.companion.getRootPaths(context, R.id.nav_gb_statuses);
        ArrayList<String> whatsAppBusinessRootPath = CommonUtils.companion.getRootPaths(context, R.id.nav_wa_business_statuses);

        ArrayList<String> whatsAppPSRootPath = CommonUtils.companion.getRootPaths(context, R.id.nav_parallel_space);
        ArrayList<String> whatsAppPSlRootPath = CommonUtils.companion.getRootPaths(context, R.id.nav_parallel_space_lite);

        for (String whatsappRootPath1 : whatsappRootPath) {
            if (sourceFilePath.contains(whatsappRootPath1)) {
                //copy it to our whatsapp status directory
                ThreadsKt.thread(true, false, null, null, -1, new CopyWhatsappStatusTask(sourceFilePath, this, context));
            }
        }

        for (String gbWhatsappRootPath1 : gbWhatsappRootPath) {
            if (sourceFilePath.contains(gbWhatsappRootPath1)) {
                //copy it to our GB status directory
                ThreadsKt.thread(true, false, null, null, -1, new CopyGbStatusTask(sourceFilePath, this, context));
            }
        }

        for (String whatsappBusinessRootPath : whatsAppBusinessRootPath) {
            if (sourceFilePath.contains(whatsappBusinessRootPath)) {
                //copy it to our whatsapp business status directory
                String fileName = StringsKt.substringAfterLast(sourceFilePath, "/", sourceFilePath);
                if (fileName == null || fileName.length() == 0) {
                    fileName = StringsKt.substringAfterLast(sourceFilePath, "\\", sourceFilePath);
                }
                String destinationFilePath = CommonUtils.companion.getLocalPath(this, R.id.nav_wa_business_statuses) + File.separator + fileName;

                if (CommonUtils.companion.isScopedStorage() && CommonUtils.companion.useDocumentTree()) {
                    // An empty stored folder URI skips the copy. The file is .Statuses/<name> under
                    // the granted Media folder (tree URI).
                    String waBusinessRootUri = PreferenceHelper.Companion.getString("selected_whatsapp_business_dir", "");
                    boolean shouldCopy = waBusinessRootUri.length() > 0;
                    if (shouldCopy) {
                        Uri fileUri = DocumentsContract.buildDocumentUriUsingTree(Uri.parse(waBusinessRootUri), DocumentsContract.getTreeDocumentId(Uri.parse(waBusinessRootUri)) + "/.Statuses/" + fileName);
                        CommonUtils.companion.copyFileFromUri(context, fileUri, destinationFilePath);
                    }
                } else {
                    CommonUtils.companion.copyFile(context, sourceFilePath, destinationFilePath);
                }
            }
        }


        for (String parallelSpaceRootPath : whatsAppPSRootPath) {
            if (sourceFilePath.contains(parallelSpaceRootPath)) {
                //copy it to our parallel space status directory
                ThreadsKt.thread(true, false, null, null, -1, new CopyParallelSpaceStatusTask(sourceFilePath, this, context));
            }
        }

        for (String parallelSpaceLiteRootPath : whatsAppPSlRootPath) {
            if (sourceFilePath.contains(parallelSpaceLiteRootPath)) {
                //copy it to our parallel space lite status directory
                ThreadsKt.thread(true, false, null, null, -1, new CopyParallelSpaceLiteStatusTask(sourceFilePath, this, context));
            }
        }

    }

    /**
     * The notification task runs before the access check. The running flag is set even without
     * access, so later starts do not retry until a stop.
     */
    private void startStatusWatching(String title, String message) {
        isServiceRunning = true;
        log("startForegroundService.");

        new StatusNotificationTask(this, this, title, message).execute();
        boolean shouldHaveAccess = false;
        boolean hasAccess = (CommonUtils.companion.isScopedStorage()
                && CommonUtils.companion.isFolderAccessGranted()
                && CommonUtils.companion.hasUriPermission(this) || CommonUtils.companion.hasStoragePermission(this));

        if (hasAccess) {
            shouldHaveAccess = true;
        }

        if (shouldHaveAccess) {
            startWatchingDirectories();
        } else {
            Toast.makeText(this, getString(R.string.read_storage_to_notify), Toast.LENGTH_LONG).show();
        }
    }

    private void startWatchingDirectories() {
        // Earlier observers are stopped first so a directory is never watched twice and no event
        // is delivered twice.
        stopWatchingDirectories();
        final ArrayList<String> allWhatsappRootDirectories = new ArrayList<>();
        allWhatsappRootDirectories.addAll(CommonUtils.companion.getRootPaths(this, R.id.nav_wa_statuses));
        allWhatsappRootDirectories.addAll(CommonUtils.companion.getRootPaths(this, R.id.nav_wa_business_statuses));
        // The other roots are only watched under scoped storage.
        if (CommonUtils.companion.isScopedStorage()) {
            allWhatsappRootDirectories.addAll(CommonUtils.companion.getRootPaths(this, R.id.nav_gb_statuses));
            allWhatsappRootDirectories.addAll(CommonUtils.companion.getRootPaths(this, R.id.nav_parallel_space));
            allWhatsappRootDirectories.addAll(CommonUtils.companion.getRootPaths(this, R.id.nav_parallel_space_lite));
        }
        if (observers != null) {
            observers.clear();
            observers = null;
        }

        observers = new ArrayList<>();
        for (String directory : allWhatsappRootDirectories) {
            //add the separator so that the file name can be appended to make the file path.
            final String rootPath = directory + File.separator;
            log("========My Service Started and trying to watch " + rootPath);
            // Events carry only a name relative to the watched directory. rootPath is captured so
            // the full path can be rebuilt.
            FileObserver observer = new FileObserver(rootPath) { // set up a file observer to watch this directory
                @Override
                public void onEvent(int event, String file) {
                    // Events for a file named ".probe" are ignored. file is null for events on the
                    // directory itself, and equals handles that.
                    if (!".probe".equals(file)) { // changed or added or deleted a file in this directory
                        handleFileEvent(rootPath, event, file);
                    }

                }
            };
            observer.startWatching(); // START WATCHING!!
            // The static list keeps each observer reachable, because a garbage-collected
            // FileObserver stops sending events.
            observers.add(observer); // get and save a list of observers
        }
    }

    /**
     * Clearing the running flag lets the next start command build the watchers again.
     */
    private void shutdownWatching() {
        // Close each FileObserver and the file it's watching
        isServiceRunning = false;
        stopWatchingDirectories();

        // Quit the service and stop the foreground notification
        log("Stop foreground service.");
        stopForeground(true);
        stopSelf();
    }

    /**
     * Does nothing when no observers exist.
     */
    private void stopWatchingDirectories() {
        if (observers != null) {
            for (FileObserver observer : observers) {
                observer.stopWatching();
            }
            observers.clear();
            observers = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Destroyed without the stop action too: the watchers go with the service.
        isServiceRunning = false;
        stopWatchingDirectories();
        log("onDestroy.");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        log("onHandleIntent.");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        log("onStartCommand.");
        // The "action" extra is required on every start. Title and message are required only when
        // watching starts. The stored action is replaced even when already running, and later
        // events use the new one.
        String title = intent.getStringExtra("title");
        String message = intent.getStringExtra("message");
        //get type of action notification/auto Save
        this.action = Objects.requireNonNull(intent.getStringExtra("action"));
        if (this.action.equals("stop")) {
            shutdownWatching();
        } else if (!isServiceRunning) {
            startStatusWatching(Objects.requireNonNull(title), Objects.requireNonNull(message));
        }
        // Asks the system to restart the service with the last intent if the process is killed.
        return START_REDELIVER_INTENT;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        log("onTaskRemoved.");
        super.onTaskRemoved(rootIntent);
    }
}
