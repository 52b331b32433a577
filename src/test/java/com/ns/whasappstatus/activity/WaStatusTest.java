/*
 * Exercises MainActivity's WhatsApp pages (live statuses, saved statuses and how to use) against
 * files laid out in Robolectric's external storage. setUp seeds a status folder with three media
 * files and a .nomedia marker, each with its own timestamp, and points the storage path at
 * Download. start() builds MainActivity and polls until the live list has rows, because the lists
 * fill asynchronously. Helpers lay the RecyclerView out at a fixed size so view holders exist,
 * read file names from either adapter, and confirm dialogs. The nested ExternalStorageDocuments
 * provider, freshInstall and grant together set up an Android 11+ install where folders are
 * reached through granted document trees instead of plain paths.
 */
package com.ns.whasappstatus.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.DocumentsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.ActionMode;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.labters.lottiealertdialoglibrary.LottieAlertDialog;
import com.ns.whasappstatus.fragment.StatusFragment;
import com.ns.whasappstatus.fragment.StatusListFragment;
import com.ns.whasappstatus.uimodel.WhatsAppStatusModel;
import com.ns.whasappstatus.utils.PreferenceHelper;
import com.whazappstatus.whasappstatus.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** The WhatsApp tabs (live statuses, saved statuses, how to use) as MainActivity shows them. */
@RunWith(RobolectricTestRunner.class)
public class WaStatusTest {
    /**
     * Robolectric's external storage root; every seeded and expected path is built under it.
     */
    private final File root = Environment.getExternalStorageDirectory();
    /**
     * The folder that saved statuses of the main app land in: the app's folder under Download,
     * then a WhatsApp subfolder.
     */
    private File saved;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The storage path decides where saves go; saved is the folder under it that the saved tab
        // lists.
        PreferenceHelper.writeString("current_storage_path", new File(root, "Download").getAbsolutePath());
        saved = new File(root, "Download/ExampleStudio/WhatsApp");
        File statuses = new File(root, "WhatsApp/Media/.Statuses");
        // Timestamps 1000 < 2000 < 3000 give the files a fixed age order a, b, c. The .nomedia
        // marker must be left out of every list.
        put(statuses, "b.jpg", 2000);
        put(statuses, "a.png", 1000);
        put(statuses, "c.mp4", 3000);
        put(statuses, ".nomedia", 4000);
    }

    /**
     * Creates the folder if needed and writes the file's own name as its content, so no file is
     * empty. Then it sets the given last-modified time.
     */
    private static File put(File dir, String name, long time) throws Exception {
        dir.mkdirs();
        File f = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(name.getBytes());
        }
        f.setLastModified(time);
        return f;
    }

    /**
     * Polls up to 200 times, idling the main looper and sleeping 25 ms each round, about 5 s in
     * all. A final idle and assert fail the test if the condition never held.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Robolectric does not lay views out by itself, so the list is measured and laid out at
     * 1080×4000 on every call. Without this, findViewHolderForAdapterPosition finds no holder for
     * rows that were never bound.
     */
    private static RecyclerView list(Fragment page) {
        RecyclerView rv = page.getView().findViewById(R.id.rvStatusList);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 4000);
        return rv;
    }

    /**
     * Throws if the row at position is not bound, so callers first wait until the adapter has that
     * many items.
     */
    private static View row(Fragment page, int position, int id) {
        return list(page).findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    /**
     * The live tab uses LiveStatusAdapter and the saved tab uses StatusAdapter. Their items are
     * reached differently, so this reads whichever adapter is present and returns file names in
     * adapter order.
     */
    private static List<String> names(RecyclerView rv) {
        List<String> names = new ArrayList<>();
        RecyclerView.Adapter<?> a = rv.getAdapter();
        for (int i = 0; i < a.getItemCount(); i++) {
            names.add((a instanceof adapters.LiveStatusAdapter ? ((adapters.LiveStatusAdapter) a).getStatuses().get(i)
                    : ((adapters.StatusAdapter) a).getItem(i)).getFileName());
        }
        return names;
    }

    /**
     * The check waits for the live page's view before calling list, which would fail on a null
     * view while the pager is still attaching it.
     */
    private MainActivity start() throws InterruptedException {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> live(activity).getView() != null && list(live(activity)).getAdapter().getItemCount() > 0);
        return activity;
    }

    private static StatusFragment live(MainActivity activity) {
        // Page 0 of the pager adapter is the live tab and page 1 is the saved tab; the casts fail
        // if that order changes.
        return (StatusFragment) activity.getWhatsAppPagerAdapter().getItem(0);
    }

    private static StatusListFragment savedTab(MainActivity activity) {
        return (StatusListFragment) activity.getWhatsAppPagerAdapter().getItem(1);
    }

    /**
     * Confirms the most recent AlertDialog, then idles so the work its click posts runs before the
     * caller's checks.
     */
    private static void clickPositive() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void liveTabListsTheVariantsStatusesAndOpensOne() throws Exception {
        MainActivity activity = start();
        // oldest first (sort code 3), .nomedia left out
        assertEquals(List.of("a.png", "b.jpg", "c.mp4"), names(list(live(activity))));
        // The tab title carries the count of listed statuses: three files, with the marker
        // excluded.
        assertEquals("STATUS(3)", activity.getTabLayout().getTabAt(0).getText().toString());
        assertEquals(3, activity.getTabLayout().getTabCount());

        list(live(activity)).findViewHolderForAdapterPosition(1).itemView.performClick();
        // The tapped position travels as the position extra, so the gallery opens at that item.
        Intent gallery = shadowOf(activity).getNextStartedActivity();
        assertEquals(GalleryActivity.class.getName(), gallery.getComponent().getClassName());
        assertEquals(1, gallery.getIntExtra("position", -1));

        // Choosing another variant in the drawer reloads the live tab from that variant's own
        // status folder, so only its single file is listed.
        put(new File(root, "GBWhatsApp/Media/.Statuses"), "gb.jpg", 10);
        activity.selectNavItem(R.id.nav_gb_statuses);
        waitFor(() -> live(activity).getView() != null && list(live(activity)).getAdapter().getItemCount() == 1);
        assertEquals(List.of("gb.jpg"), names(list(live(activity))));
    }

    @Test
    public void sortSheetAndGridListSwitchReorderAndRelayTheLiveTab() throws Exception {
        MainActivity activity = start();
        // The sort item opens a fragment tagged sort; idling lets its transaction commit before
        // findFragmentByTag.
        assertTrue(activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_wa_sort)));
        shadowOf(Looper.getMainLooper()).idle();
        Fragment sheet = activity.getSupportFragmentManager().findFragmentByTag("sort");
        sheet.getView().findViewById(R.id.ll_sort_by_name_desc).performClick();
        // Name descending reverses the order, so c.mp4 appearing first shows that the reload has
        // finished.
        waitFor(() -> names(list(live(activity))).get(0).equals("c.mp4"));
        assertEquals(List.of("c.mp4", "b.jpg", "a.png"), names(list(live(activity))));

        assertTrue(list(live(activity)).getLayoutManager() instanceof GridLayoutManager);
        // The layout switch stores IS_SWITCH_LIST and replaces the grid with a linear layout; row
        // 0 then has view type 1.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_wa_switch_layout));
        assertTrue(PreferenceHelper.readBoolean("IS_SWITCH_LIST", false));
        assertFalse(list(live(activity)).getLayoutManager() instanceof GridLayoutManager);
        assertEquals(1, list(live(activity)).getAdapter().getItemViewType(0));
    }

    @Test
    public void savingSelectedStatusesPutsThemIntoTheDownloadFolderAndTheSavedTab() throws Exception {
        // Seeded so the save can be seen to remove it.
        put(saved, ".nomedia", 0);
        MainActivity activity = start();
        // A long click on row 0 starts selection mode and a plain click on row 2 adds that row.
        // This selects a.png and c.mp4 but not b.jpg.
        list(live(activity)).findViewHolderForAdapterPosition(0).itemView.performLongClick();
        list(live(activity)).findViewHolderForAdapterPosition(2).itemView.performClick();
        assertTrue(live(activity).isActionModeActive());
        // The action mode is kept in a private field, so its menu is reached by reflection and
        // Save selected is triggered as if tapped.
        Field field = StatusFragment.class.getDeclaredField("actionMode");
        field.setAccessible(true);
        ((ActionMode) field.get(live(activity))).getMenu().performIdentifierAction(R.id.action_save_selected, 0);
        // Waits for both copies and for the saved tab to list them, because copying and the reload
        // both run asynchronously.
        waitFor(() -> new File(saved, "a.png").exists() && new File(saved, "c.mp4").exists()
                && savedTab(activity).getView() != null && list(savedTab(activity)).getAdapter().getItemCount() == 2);
        assertFalse(new File(saved, "b.jpg").exists());
        assertFalse(new File(saved, ".nomedia").exists()); // saved statuses show in the phone's gallery
        assertEquals("Saved in the download folder", ShadowToast.getTextOfLatestToast());
        assertEquals("SAVED(2)", activity.getTabLayout().getTabAt(1).getText().toString());
        // Row 2 (c.mp4) of the live list is marked saved once the live adapter has been updated.
        waitFor(() -> ((adapters.LiveStatusAdapter) list(live(activity)).getAdapter()).getStatuses().get(2).isSaved());
        assertFalse(live(activity).isActionModeActive());

        // Saving row 0 (a.png) again is refused with the already-saved message instead of copying
        // it a second time.
        row(live(activity), 0, R.id.tvSave).performClick();
        assertEquals(activity.getString(R.string.status_already_saved), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void renameIsKeptInTheDatabaseAndSearchedBy() throws Exception {
        // Seeded with the same names and times as the live files, so row 0 of the saved tab is
        // a.png.
        put(saved, "a.png", 1000);
        put(saved, "b.jpg", 2000);
        MainActivity activity = start();
        waitFor(() -> list(savedTab(activity)).getAdapter().getItemCount() == 2);
        row(savedTab(activity), 0, R.id.ivEditName).performClick();
        // The rename dialog is the latest one shown. Its EditText is found by type within the
        // dialog's view tree.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) find(dialog.getWindow().getDecorView(), EditText.class)).setText("Trip to sea");
        clickPositive();
        // The new name is kept in the database under the file name, and the file itself keeps the
        // name a.png.
        assertEquals("Trip to sea", new app.db.WaStatusDao().getUserGivenFileName("a.png"));

        // A second MainActivity reads the name back from the database, showing that it outlasts
        // the activity.
        MainActivity again = start();
        waitFor(() -> list(savedTab(again)).getAdapter().getItemCount() == 2);
        assertEquals("Trip to sea", ((adapters.StatusAdapter) list(savedTab(again)).getAdapter()).getItem(0).getUserGivenFileName());
        assertEquals("Trip to sea", ((TextView) row(savedTab(again), 0, R.id.tvPhotoName)).getText().toString());
        // Searching for lowercase trip matches the user-given name "Trip to sea", leaving only
        // a.png in the list.
        savedTab(again).filterStatuses("trip");
        waitFor(() -> list(savedTab(again)).getAdapter().getItemCount() == 1);
        assertEquals(List.of("a.png"), names(list(savedTab(again))));
    }

    /** The first view of the given type under view, depth first. */
    public static View find(View view, Class<?> type) {
        // A view that is itself of the type is returned before its children are searched. Null
        // means nothing below matches.
        if (type.isInstance(view)) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void deletingASavedStatusRemovesFileRowAndSavedMark() throws Exception {
        put(saved, "b.jpg", 2000);
        MainActivity activity = start();
        waitFor(() -> list(savedTab(activity)).getAdapter().getItemCount() == 1);
        // Row 1 of the live list is b.jpg. It is marked saved because a copy of it exists in the
        // save folder.
        assertTrue(((adapters.LiveStatusAdapter) list(live(activity)).getAdapter()).getStatuses().get(1).isSaved());
        // Delete asks for confirmation, and clickPositive confirms it.
        row(savedTab(activity), 0, R.id.ivDelete).performClick();
        clickPositive();
        waitFor(() -> list(savedTab(activity)).getAdapter().getItemCount() == 0);
        assertFalse(new File(saved, "b.jpg").exists());
        assertEquals("SAVED(0)", activity.getTabLayout().getTabAt(1).getText().toString());
        // The live row loses its saved mark once its copy is deleted.
        assertFalse(((adapters.LiveStatusAdapter) list(live(activity)).getAdapter()).getStatuses().get(1).isSaved());
    }

    @Test
    public void shareBuildsASendIntentAndDeleteRemovesALiveStatus() throws Exception {
        MainActivity activity = start();
        // Row 2 is c.mp4, so the share uses a video MIME type.
        row(live(activity), 2, R.id.ivShare).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The send intent is wrapped in a chooser. Its stream is a content URI under the app's
        // provider authority rather than a file path.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("video/*", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.whazappstatus.whasappstatus.provider", stream.getAuthority());
        assertTrue(stream.getPath().endsWith("/WhatsApp/Media/.Statuses/c.mp4"));

        // Deleting a live status removes the file itself from the status folder.
        row(live(activity), 0, R.id.ivDelete).performClick();
        clickPositive();
        waitFor(() -> list(live(activity)).getAdapter().getItemCount() == 2);
        assertFalse(new File(root, "WhatsApp/Media/.Statuses/a.png").exists());
        // WhatsApp's own .nomedia stays, so the other statuses stay out of the phone's gallery
        assertTrue(new File(root, "WhatsApp/Media/.Statuses/.nomedia").exists());
    }

    @Test
    public void howToUseTabShowsTheTipAndTheCustomAd() throws Exception {
        // Remote Config defaults are set before MainActivity starts, so the how-to-use page reads
        // them without any fetch.
        Map<String, Object> config = new HashMap<>();
        config.put("wa_how_to_use", "<b>Grant the WhatsApp folder</b>");
        config.put("should_show_custom_ads", true);
        // One ad entry with an empty countryCode, whose clickToRedirect is what a tap on the ad
        // must open.
        config.put("custom_ads", "[{\"clickToRedirect\":\"https://ads.example/go\",\"countryCode\":\"\",\"imagesArray\":[\""
                + new File(root, "ad.png").getAbsolutePath() + "\"]}]");
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(config);
        MainActivity activity = start();
        ((androidx.viewpager.widget.ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(2);
        // Idled after the pager moves to page 2, so the how-to-use page's view exists before it is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        View page = activity.getWhatsAppPagerAdapter().getItem(2).getView();
        TextView tip = page.findViewById(R.id.tvAndroid11);
        assertEquals(View.VISIBLE, tip.getVisibility());
        // The bold markup is rendered, so getText holds only the plain words.
        assertEquals("Grant the WhatsApp folder", tip.getText().toString());
        assertEquals(View.VISIBLE, page.findViewById(R.id.cvAdContainer).getVisibility());
        page.findViewById(R.id.ivCustomAd).performClick();
        assertEquals("https://ads.example/go", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    /** The system's external-storage documents provider, over Robolectric's external storage ("primary:<path>"). */
    public static class ExternalStorageDocuments extends ContentProvider {
        /**
         * Document ids look like primary:<relative path>, and everything after the first colon is
         * resolved under external storage. For example, primary:Download/a.png maps to
         * <root>/Download/a.png.
         */
        private static File file(String docId) {
            return new File(Environment.getExternalStorageDirectory(), docId.substring(docId.indexOf(':') + 1));
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            List<String> path = uri.getPathSegments();
            String docId = path.get(3);
            List<String> ids = new ArrayList<>();
            if (path.get(path.size() - 1).equals("children")) {
                // Each child id is the parent id plus /name, so ids nest like plain relative
                // paths.
                for (String name : file(docId).list()) ids.add(docId + "/" + name);
            } else {
                ids.add(docId);
            }
            // Only the requested columns are filled, in the requested order; any other column gets
            // 0.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (String id : ids) {
                File f = file(id);
                Object[] row = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    switch (projection[i]) {
                        case DocumentsContract.Document.COLUMN_DOCUMENT_ID: row[i] = id; break;
                        case DocumentsContract.Document.COLUMN_DISPLAY_NAME: row[i] = f.getName(); break;
                        case DocumentsContract.Document.COLUMN_MIME_TYPE:
                            // Directories report the documents directory type, and every file
                            // reports a generic binary type.
                            row[i] = f.isDirectory() ? DocumentsContract.Document.MIME_TYPE_DIR : "application/octet-stream"; break;
                        case DocumentsContract.Document.COLUMN_LAST_MODIFIED: row[i] = f.lastModified(); break;
                        default: row[i] = 0;
                    }
                }
                cursor.addRow(row);
            }
            return cursor;
        }

        /** DocumentsContract.deleteDocument: a missing file fails, as on the device. */
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            // The target file comes from the uri extra. Any method other than deleteDocument, or a
            // delete that fails, throws.
            Uri uri = extras.getParcelable("uri");
            File f = file(DocumentsContract.getDocumentId(uri));
            if (!"android:deleteDocument".equals(method) || !f.delete()) throw new IllegalStateException("Failed to delete " + f);
            return null;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /** A fresh Android 11+ install with the documents provider and WhatsApp's status folder under Android/media. */
    private void freshInstall() throws Exception {
        // Registers the provider under the system documents authority, so DocumentsContract calls
        // on tree URIs are answered from external storage.
        Robolectric.setupContentProvider(ExternalStorageDocuments.class, "com.android.externalstorage.documents");
        // The status file sits in the Android/media location, apart from the WhatsApp folder that
        // setUp fills.
        put(new File(root, "Android/media/com.whatsapp/WhatsApp/Media/.Statuses"), "saf.jpg", 5000);
        PreferenceHelper.writeString("is_fresh_installation", "true");
    }

    /** What Save on the folder-access screen stores: the picked tree (primary:<path>) under key, with its grant. */
    private static void grant(String key, String path) {
        // The tree id is primary:<path>, the form that file() in the provider resolves. The read
        // grant is taken as persistable before the URI string is stored under key.
        Uri tree = DocumentsContract.buildTreeDocumentUri("com.android.externalstorage.documents", "primary:" + path);
        RuntimeEnvironment.getApplication().getContentResolver()
                .takePersistableUriPermission(tree, Intent.FLAG_GRANT_READ_URI_PERMISSION);
        PreferenceHelper.writeString(key, tree.toString());
    }

    /**
     * The select-folder hint on the live tab, visible while no usable folder has been granted.
     */
    private static View hint(MainActivity activity) {
        return live(activity).getView().findViewById(R.id.llSelectDirectory);
    }

    @Test
    public void freshInstallListsTheStatusesThroughTheFolderTheUserGranted() throws Exception {
        freshInstall();
        grant("selected_whatsapp_dir", "Android/media/com.whatsapp/WhatsApp/Media");
        MainActivity activity = start();
        List<WhatsAppStatusModel> statuses = ((adapters.LiveStatusAdapter) list(live(activity)).getAdapter()).getStatuses();
        assertEquals(1, statuses.size());
        assertEquals("saf.jpg", statuses.get(0).getFileName());
        // Because the status was listed through the grant, its path is a document-tree content
        // URI.
        assertTrue(statuses.get(0).getFilePath().startsWith("content://com.android.externalstorage.documents/tree/"));
        assertEquals(View.GONE, hint(activity).getVisibility());
    }

    @Test
    public void freshInstallSavesSharesAndDeletesTheVariantsListedByPath() throws Exception {
        freshInstall();
        File gb = new File(root, "GBWhatsApp/Media/.Statuses");
        put(gb, "g1.jpg", 10);
        put(gb, "g2.mp4", 20);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.selectNavItem(R.id.nav_gb_statuses);
        // No grant exists for the variant, yet both of its files are listed, read by path.
        waitFor(() -> live(activity).getView() != null && list(live(activity)).getAdapter().getItemCount() == 2);

        row(live(activity), 0, R.id.tvSave).performClick();
        // Saving copies the file into the variant's own subfolder under the app's Download folder.
        waitFor(() -> new File(root, "Download/ExampleStudio/GB WhatsApp/g1.jpg").exists());
        // Row 1 is g2.mp4, the newer file, so the share points at its path in the variant's
        // folder.
        row(live(activity), 1, R.id.ivShare).performClick();
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.whazappstatus.whasappstatus.provider", stream.getAuthority());
        assertTrue(stream.getPath().endsWith("/GBWhatsApp/Media/.Statuses/g2.mp4"));
        row(live(activity), 1, R.id.ivDelete).performClick();
        clickPositive();
        // Delete removes both the file and its row.
        waitFor(() -> !new File(gb, "g2.mp4").exists() && list(live(activity)).getAdapter().getItemCount() == 1);
    }

    @Test
    public void leavingTheItemWhileItsLiveTabReloadsDoesNotCrash() throws Exception {
        List<Throwable> crashes = Collections.synchronizedList(new ArrayList<>());
        // Uncaught exceptions from any thread, including background loads, are collected instead
        // of ending the run. The handler is cleared in finally so later tests are unaffected.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try {
            MainActivity activity = start();
            StatusFragment left = live(activity);
            activity.selectNavItem(R.id.nav_insta_post); // the live tab is removed
            // Waits until the fragment is detached, so the reload below starts after its page is
            // gone.
            waitFor(() -> !left.isAdded());
            left.loadStatuses(false, -1); // a reload's thread still running once the page is gone (a race on the device)
            // Gives the background work half a second of real time to fail, if it is going to.
            Thread.sleep(500);
            assertEquals(List.of(), crashes);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(null);
        }
    }

    @Test
    public void grantingFolderAccessFromTheHintRefreshesTheLiveTab() throws Exception {
        freshInstall();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With nothing granted, the live tab shows the hint once its view exists.
        waitFor(() -> live(activity).getView() != null && hint(activity).getVisibility() == View.VISIBLE);
        hint(activity).performClick();
        // The hint opens SAFPermissionActivity for a result.
        Intent saf = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(SAFPermissionActivity.class.getName(), saf.getComponent().getClassName());
        grant("selected_whatsapp_dir", "Android/media/com.whatsapp/WhatsApp/Media");
        shadowOf(activity).receiveResult(saf, Activity.RESULT_CANCELED, null); // Save leaves the screen without a result
        // Even a cancelled result makes the live tab reload, find the granted status and hide the
        // hint.
        waitFor(() -> list(live(activity)).getAdapter().getItemCount() == 1);
        assertEquals(View.GONE, hint(activity).getVisibility());
    }

    @Test
    public void tabsWhoseViewsAreRebuiltWhileAttachedStillOpenATappedStatus() throws Exception {
        put(saved, "b.jpg", 2000);
        MainActivity activity = start();
        waitFor(() -> list(savedTab(activity)).getAdapter().getItemCount() == 1);
        FragmentManager fm = activity.getSupportFragmentManager();
        // Detaching and then attaching destroys and recreates each page's view on the same
        // fragment instance.
        for (Fragment page : List.of(live(activity), savedTab(activity))) { // as when back from the back stack
            fm.beginTransaction().detach(page).commitNow();
            fm.beginTransaction().attach(page).commitNow();
        }
        // Both lists must refill after the rebuild before their rows can be clicked.
        waitFor(() -> list(live(activity)).getAdapter().getItemCount() == 3 && list(savedTab(activity)).getAdapter().getItemCount() == 1);
        for (Fragment page : List.of(live(activity), savedTab(activity))) {
            list(page).findViewHolderForAdapterPosition(0).itemView.performClick();
            assertEquals(GalleryActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
    }

    /**
     * The saved tab also keeps its action mode in a private actionMode field, read here by
     * reflection.
     */
    private static ActionMode savedActionMode(MainActivity activity) throws Exception {
        Field field = StatusListFragment.class.getDeclaredField("actionMode");
        field.setAccessible(true);
        return (ActionMode) field.get(savedTab(activity));
    }

    @Test
    public void selectAllKeepsTheSavedTabsSelectionModeInStep() throws Exception {
        put(saved, "a.png", 1000);
        put(saved, "b.jpg", 2000);
        MainActivity activity = start();
        waitFor(() -> list(savedTab(activity)).getAdapter().getItemCount() == 2);
        list(savedTab(activity)).findViewHolderForAdapterPosition(0).itemView.performLongClick();
        ActionMode mode = savedActionMode(activity);
        mode.getMenu().performIdentifierAction(R.id.action_select_all, 0);
        assertTrue(savedTab(activity).isActionModeActive());
        // The action mode's title is the number of selected items.
        assertEquals("2", mode.getTitle().toString());
        list(savedTab(activity)).findViewHolderForAdapterPosition(0).itemView.performClick(); // unselects it
        assertEquals("1", mode.getTitle().toString());
    }

    @Test
    public void deletingASavedStatusWhoseDocumentIsGoneReportsItAndHidesTheLoader() throws Exception {
        List<Throwable> crashes = Collections.synchronizedList(new ArrayList<>());
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try {
            freshInstall();
            // Set together with the grant for the app's Download folder below, before MainActivity
            // starts.
            PreferenceHelper.writeString("is_fresh_installation2", "true");
            put(saved, "a.png", 1000);
            grant("selected_download_dir", "Download/ExampleStudio");
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            waitFor(() -> savedTab(activity).getView() != null && list(savedTab(activity)).getAdapter().getItemCount() == 1);
            new File(saved, "a.png").delete(); // removed meanwhile, e.g. by a file manager
            list(savedTab(activity)).findViewHolderForAdapterPosition(0).itemView.performLongClick();
            savedActionMode(activity).getMenu().performIdentifierAction(R.id.action_delete_selected, 0);
            // The delete confirmation here is a dialog with its own button_positive view, not an
            // AlertDialog button.
            ShadowDialog.getLatestDialog().findViewById(R.id.button_positive).performClick();
            // The failure text is the delete_failed format with an empty argument. The wait
            // compares it with the whole message of the latest dialog.
            String failed = activity.getString(R.string.delete_failed, "");
            waitFor(() -> ShadowDialog.getLatestDialog().findViewById(android.R.id.message) instanceof TextView && failed.equals(
                    ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString()));
            // No LottieAlertDialog is left showing after the failure.
            assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof LottieAlertDialog && d.isShowing()));
            assertEquals(List.of(), crashes);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(null);
        }
    }

    @Test
    public void aPickedFolderWithoutTheStatusesShowsTheWrongFolderMessage() throws Exception {
        freshInstall();
        // The Download folder is granted for the business variant, but it holds no status folder.
        grant("selected_whatsapp_business_dir", "Download");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.selectNavItem(R.id.nav_wa_business_statuses);
        // The wrong folder produces the wrong_wa_dir message and leaves the select-folder hint
        // visible, so the user can pick again.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && activity.getString(R.string.wrong_wa_dir).equals(
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString()));
        assertEquals(View.VISIBLE, hint(activity).getVisibility());
    }
}
