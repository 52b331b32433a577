/*
 * Runs MainActivity under Robolectric with the video-download item selected, and exercises the
 * browser tab, the saved tab and the toolbar controls end to end. Before each test a StubServer is
 * started on a temporary folder and its URL is published through the whasappstatus.server system
 * property. Storage permission is granted and the storage folder is marked as already set up, so
 * saved videos land as plain files in the folder CommonUtils reports. A video tap is simulated by
 * handing a redirect link to the WebView client's shouldOverrideUrlLoading. Probes, downloads and
 * list loads finish asynchronously, so waitFor alternates idling the main looper with short
 * sleeps.
 */
package com.ns.whasappstatus.fragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.os.storage.StorageManager;
import android.view.View;
import android.webkit.WebView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.labters.lottiealertdialoglibrary.LottieAlertDialog;
import com.ns.whasappstatus.activity.GalleryActivity;
import com.ns.whasappstatus.activity.MainActivity;
import com.ns.whasappstatus.utils.CommonUtils;
import com.ns.whasappstatus.utils.PreferenceHelper;
import com.whazappstatus.whasappstatus.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.StorageVolumeBuilder;

import java.io.File;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.Random;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** The Facebook item: the browser tab's download path, the saved tab and the browser controls of MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class FBVideoTest {
    /**
     * The path of this video URL is mirrored under the server's data folder by the first test, and
     * the URL is encoded into the src parameter of every redirect link.
     */
    private static final String VIDEO = "https://video.xx.fbcdn.net/v/t42.1790-2/123_456_n.mp4?efg=abc&oh=00";
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private StubServer server;
    private MainActivity activity;
    private File downloads;

    @Before
    public void setUp() throws Exception {
        // The server serves files from a new data folder in each test, so nothing is published
        // until a test writes it.
        server = StubServer.start(0, tmp.newFolder("data"));
        // The property is set before MainActivity is built and cleared in tearDown, so no other
        // test class sees this server's address.
        System.setProperty("whasappstatus.server", server.url());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // an install that already had its storage folder: saved videos are plain files
        PreferenceHelper.writeString("current_storage_path", Environment.getExternalStorageDirectory().getAbsolutePath());
        // The value false means a download skips the folder-access prompt; the first test sets it
        // to true to go through that prompt.
        PreferenceHelper.writeString("is_fresh_installation2", "false");
        // Marking the tips alert as already shown keeps the latest dialog in tapVideo the options
        // dialog.
        PreferenceHelper.putBoolean("fb_alert_tips_shown", true);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Tests assert directly on this folder's contents, so it is created up front even before
        // the app has written to it.
        downloads = new File(CommonUtils.getDownloadFolderPath(activity, R.id.nav_facebook_video_dowload));
        downloads.mkdirs();
    }

    @After
    public void tearDown() {
        System.clearProperty("whasappstatus.server");
        server.stop();
    }

    /**
     * Polls up to 200 times with 25 ms sleeps, about five seconds in all, and idles the main
     * looper each round so callbacks posted by background work run; the final assertTrue fails the
     * test if the condition never held.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertTrue(done.getAsBoolean());
    }

    private static boolean loadingShown() {
        // getShownDialogs also keeps dialogs that were shown and later dismissed, so isShowing is
        // checked as well to tell whether the loading dialog is still up.
        return ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof LottieAlertDialog && d.isShowing());
    }

    /**
     * Once the saved tab's list has an adapter the tab counts as loaded. Page 0 of the pager
     * adapter is the browser fragment.
     */
    private FBVideoFragment browser() throws InterruptedException {
        activity.selectNavItem(R.id.nav_facebook_video_dowload);
        shadowOf(Looper.getMainLooper()).idle();
        waitFor(() -> savedList().getAdapter() != null);
        return (FBVideoFragment) activity.getWhatsAppPagerAdapter().getItem(0);
    }

    private RecyclerView savedList() {
        // Page 1 is the saved tab; its list is looked up from the fragment's current view each
        // time, because that view can be rebuilt, as the detach/attach test does.
        return activity.getWhatsAppPagerAdapter().getItem(1).requireView().findViewById(R.id.rvStatusList);
    }

    /** The WebView hands a tapped video's redirect link to its client; returns the watch/download dialog. */
    private Dialog tapVideo(FBVideoFragment fragment, String link) throws InterruptedException {
        WebView web = fragment.requireView().findViewById(R.id.wvWebView);
        // A return of true means the client takes the link itself instead of letting the WebView
        // navigate to it.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link));
        Dialog options = ShadowDialog.getLatestDialog();
        // The dialog is read straight after the call returns, so the options dialog must already
        // be shown by then, before the loading indicator is waited out.
        assertNotNull(options.findViewById(R.id.llDownloadContainer));
        waitFor(() -> !loadingShown()); // the link's probe through the stand-in is answered
        return options;
    }

    private static String redirect(String id) throws Exception {
        // The id argument is appended as it is, so callers pass "&id=98765" or an empty string for
        // a link with no id; for "&id=98765" the saved file is expected as 98765.mp4.
        return "https://m.facebook.com/video_redirect/?src=" + URLEncoder.encode(VIDEO, "UTF-8") + "&source=media_collage" + id;
    }

    @Test
    public void videoHandedByTheBrowserIsDownloadedAndShownInTheSavedTab() throws Exception {
        // A fixed seed gives the same 40,000 bytes on every run, and the final byte comparison
        // catches any altered or truncated copy.
        byte[] bytes = new byte[40000];
        new Random(6).nextBytes(bytes);
        // The served file sits at the video URL's host and path under the data folder, without the
        // query string.
        File served = new File(server.data, "video.xx.fbcdn.net/v/t42.1790-2/123_456_n.mp4");
        served.getParentFile().mkdirs();
        Files.write(served.toPath(), bytes);
        PreferenceHelper.writeString("is_fresh_installation2", "true"); // a fresh install on Android 11+: folder access first
        // Registers a mounted primary volume at the external storage directory with the shadow
        // StorageManager before the folder-access flow below runs.
        shadowOf(activity.getSystemService(StorageManager.class)).addStorageVolume(new StorageVolumeBuilder("primary",
                Environment.getExternalStorageDirectory(), "Storage", Process.myUserHandle(), "mounted").setIsPrimary(true).build());
        FBVideoFragment fragment = browser();

        tapVideo(fragment, redirect("&id=98765")).findViewById(R.id.llDownloadContainer).performClick();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.select_dir_msg),
                ((android.widget.TextView) ask.findViewById(android.R.id.message)).getText().toString());
        // Accepting the prompt must start an ACTION_OPEN_DOCUMENT_TREE request for a result. That
        // request is then answered with a tree URI and read/write grant flags.
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, picker.getAction());
        Uri tree = Uri.parse("content://com.android.externalstorage.documents/tree/primary%3ADownload%2FExampleStudio");
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK,
                new Intent().setData(tree).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION));
        // Granting folder access does not resume the download: nothing is saved until the video is
        // tapped again.
        assertEquals(0, downloads.list().length);

        tapVideo(fragment, redirect("&id=98765")).findViewById(R.id.llDownloadContainer).performClick();
        // The download completes asynchronously; the saved list reaching one item signals that the
        // file is written and the tab has reloaded.
        waitFor(() -> savedList().getAdapter().getItemCount() == 1);
        // The file name is the link's id, 98765, plus .mp4, and its bytes must equal what the
        // server held.
        assertArrayEquals(bytes, Files.readAllBytes(new File(downloads, "98765.mp4").toPath()));
        assertEquals(activity.getString(R.string.fb_video_downloaded), ShadowToast.getTextOfLatestToast());
        // The saved tab's title carries the item count in parentheses, here one.
        assertEquals("SAVED(1)", activity.getTabLayout().getTabAt(1).getText().toString());

        // the same video again is not downloaded twice
        tapVideo(fragment, redirect("&id=98765")).findViewById(R.id.llDownloadContainer).performClick();
        // Instead of a second copy, the already-exists toast is shown.
        assertEquals(activity.getString(R.string.fb_video_already_exist), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void videoWithoutAnIdIsRefused() throws Exception {
        // With no id parameter the options dialog still opens, and only the download click is
        // refused.
        tapVideo(browser(), redirect("")).findViewById(R.id.llDownloadContainer).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.invalid_fb_video_link), ShadowToast.getTextOfLatestToast());
        // A refused link leaves the download folder empty.
        assertEquals(0, downloads.list().length);
    }

    @Test
    public void linkWithoutSourceOrWithTheNetworkDownStillOffersTheVideo() throws Exception {
        FBVideoFragment fragment = browser();
        // This link lacks the source=media_collage parameter, yet the options dialog must still
        // open.
        tapVideo(fragment, "https://m.facebook.com/video_redirect/?src=" + URLEncoder.encode(VIDEO, "UTF-8") + "&id=7");
        server.stop(); // the link's probe gets no answer
        // With the server stopped, tapVideo still requires the options dialog to appear and the
        // loading indicator to go away, so an unanswered probe must not leave the dialog waiting.
        tapVideo(fragment, redirect("&id=98765"));
    }

    @Test
    public void webViewGivesFilePagesNoOtherOriginsAndBlocksMixedContent() throws Exception {
        android.webkit.WebSettings ws = ((WebView) browser().requireView().findViewById(R.id.wvWebView)).getSettings();
        // Both file-URL access flags must be off, and MIXED_CONTENT_NEVER_ALLOW stops a secure
        // page from loading insecure subresources.
        assertFalse(ws.getAllowFileAccessFromFileURLs());
        assertFalse(ws.getAllowUniversalAccessFromFileURLs());
        assertEquals(android.webkit.WebSettings.MIXED_CONTENT_NEVER_ALLOW, ws.getMixedContentMode());
    }

    @Test
    public void liveVideoAndPathLikeIdAreRefused() throws Exception {
        FBVideoFragment fragment = browser();
        // JsVideoBridge is an inner class, so it is created on the fragment instance; a live .mpd
        // URL is refused at once with the live-video toast.
        fragment.new JsVideoBridge().processVideo("https://video.xx.fbcdn.net/live/1.mpd", "1");
        assertEquals(activity.getString(R.string.err_live_video), ShadowToast.getTextOfLatestToast());
        // An id shaped like a relative path still reaches the options dialog, but the download
        // click is refused with the invalid-link toast.
        fragment.new JsVideoBridge().processVideo(VIDEO, "../../evil");
        ShadowDialog.getLatestDialog().findViewById(R.id.llDownloadContainer).performClick();
        assertEquals(activity.getString(R.string.invalid_fb_video_link), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void savedVideosOpenShareAndDelete() throws Exception {
        File older = new File(downloads, "1.mp4");
        File newer = new File(downloads, "2.mp4");
        Files.write(older.toPath(), new byte[]{1});
        Files.write(newer.toPath(), new byte[]{2});
        // 1.mp4 is backdated to 1,000,000 ms after the epoch while 2.mp4 keeps the current time,
        // so newest-first order puts 2.mp4 at child 0 and 1.mp4 at child 1.
        older.setLastModified(1_000_000L);
        // A non-video file in the folder must stay out of the list, which is expected to hold only
        // the two videos.
        Files.write(new File(downloads, "note.txt").toPath(), new byte[]{3});
        browser();
        RecyclerView list = savedList();
        // The clicks below go to child views, so the wait covers both the adapter count and the
        // laid-out rows.
        waitFor(() -> list.getAdapter().getItemCount() == 2 && list.getChildCount() == 2);

        list.getChildAt(0).findViewById(R.id.rlCenterContainer).performClick();
        Intent gallery = shadowOf(activity).getNextStartedActivity();
        assertEquals(GalleryActivity.class.getName(), gallery.getComponent().getClassName());
        // The open click passes position 0 and the downloads drawer item as extras to
        // GalleryActivity.
        assertEquals(0, gallery.getIntExtra("position", -1));
        assertEquals(R.id.nav_facebook_video_dowload, gallery.getIntExtra("currentlySelectedDrawerItem", -1));

        list.getChildAt(0).findViewById(R.id.ivShare).performClick();
        // The started activity wraps the actual share intent in EXTRA_INTENT.
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("video/*", share.getType());
        // Child 0 is the newer file, 2.mp4.
        assertTrue(((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getPath().endsWith("2.mp4"));

        // Deleting child 1 removes the older file from disk and from the list, and the tab title
        // drops to SAVED(1).
        list.getChildAt(1).findViewById(R.id.ivDelete).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertFalse(older.exists());
        assertTrue(newer.exists());
        assertEquals("SAVED(1)", activity.getTabLayout().getTabAt(1).getText().toString());
    }

    @Test
    public void savedTabViewRebuiltWithoutReattachKeepsItsListAndActions() throws Exception {
        Files.write(new File(downloads, "1.mp4").toPath(), new byte[]{1});
        browser();
        androidx.fragment.app.Fragment saved = activity.getWhatsAppPagerAdapter().getItem(1);
        androidx.fragment.app.FragmentManager fm = saved.getParentFragmentManager();
        // Detaching destroys the saved tab's view and attaching builds a new one on the same
        // fragment instance, so the tab must load into whichever view is current.
        fm.beginTransaction().detach(saved).commitNow();
        fm.beginTransaction().attach(saved).commitNow();
        fm.beginTransaction().detach(saved).commitNow(); // its load finishes with the view gone
        waitFor(() -> !loadingShown());
        fm.beginTransaction().attach(saved).commitNow();
        // After the final attach the new view must get its own adapter and row, and its share
        // button must still start the share intent.
        waitFor(() -> savedList().getAdapter() != null && savedList().getChildCount() == 1);
        savedList().getChildAt(0).findViewById(R.id.ivShare).performClick();
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("video/*", share.getType());
    }

    private android.view.Menu menu() {
        return ((androidx.appcompat.widget.Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
    }

    @Test
    public void pasteBackAndMenuDriveTheBrowser() throws Exception {
        WebView web = browser().requireView().findViewById(R.id.wvWebView);
        ((androidx.viewpager.widget.ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        // Page 2 is the how-to tab, and switching to it must build its view.
        assertEquals("HOW TO USE", activity.getTabLayout().getTabAt(2).getText().toString());
        assertNotNull(((FBHowToUseFragment) activity.getWhatsAppPagerAdapter().getItem(2)).getView());
        ((androidx.viewpager.widget.ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(0);
        ((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE))
                .setPrimaryClip(ClipData.newPlainText("link", "https://www.facebook.com/watch/?v=5"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fab).getVisibility());
        activity.findViewById(R.id.fab).performClick();
        assertEquals("https://m.facebook.com/watch/?v=5", shadowOf(web).getLastLoadedUrl());

        // When the WebView can go back, a back press goes back inside it once and the activity
        // stays open.
        shadowOf(web).setCanGoBack(true);
        activity.onBackPressed();
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertFalse(activity.isFinishing());

        // The browser actions are visible only while the downloads item is selected; selecting the
        // statuses item at the end hides them.
        assertTrue(menu().findItem(R.id.action_fb_home).isVisible());
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_fb_home));
        assertEquals("https://m.facebook.com/", shadowOf(web).getLastLoadedUrl());
        // Pasting again moves the WebView off home, so the home URL seen after confirming the
        // cache clear comes from a new load.
        activity.findViewById(R.id.fab).performClick();
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_fb_clear_cache));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("https://m.facebook.com/", shadowOf(web).getLastLoadedUrl());
        activity.selectNavItem(R.id.nav_wa_statuses);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(menu().findItem(R.id.action_fb_home).isVisible());
    }
}
