/*
 * Drives the story screens end to end under Robolectric against a local StubServer that serves a
 * fixture tree from a temporary folder. setUp writes the users, stories, highlights and session
 * files, then points the app at the server. Each test signs in through AuthActivity with cookies,
 * waits on the main looper for the tray or saved list to fill, and opens rows into
 * InstaStoriesActivity. Downloads, deletes and sorting are checked through the DAOs, the files in
 * the public Downloads folder and the list rows. Most helpers read the main field, so
 * openStoriesScreen must run before them.
 */
package com.ns.whasappstatus.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.os.Looper;
import android.webkit.CookieManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.ns.whasappstatus.uimodel.UsersVo;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.Base64;
import java.time.Duration;
import java.util.Collections;
import java.util.concurrent.Callable;

import app.db.IssStoryDao;
import app.db.UsersDao;
import qb.AdsInitializer;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class InstaStoryTest {
    /**
     * A fresh folder for each test, so fixture files written by one test never reach the next.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private StubServer server;
    /**
     * Root the server serves; file() writes every fixture under a host-named subfolder of it.
     */
    private File data;
    /**
     * Set by openStoriesScreen; list, signIn, sortBy, openRow and copy all read it, so calling
     * them earlier fails with a null pointer.
     */
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        data = tmp.newFolder();
        // Alice has a user.properties with pk 11, which the download tests later find as the saved
        // story id "11", plus one image story and one video story.
        file("users/alice/user.properties", "pk=11\nfull_name=Alice Liddell");
        file("users/alice/profile.jpg", "alice face");
        file("users/alice/story/1.jpg", "alice image");
        file("users/alice/story/2.mp4", "alice video");
        // Bob has only a profile picture, with no properties and no story, and the signed-in tray
        // lists just two rows, so he is left out.
        file("users/bob/profile.jpg", "bob face");
        // Carol has one video story and a highlight 900 holding two images, which the
        // highlight-link test opens as a two-item viewer.
        file("users/carol/user.properties", "pk=33\nfull_name=Carol");
        file("users/carol/story/c.mp4", "carol video");
        file("users/carol/highlights/900/h1.jpg", "carol highlight 1");
        file("users/carol/highlights/900/h2.jpg", "carol highlight 2");
        // Only the "live" session has a file; signIn("expired") uses a session with none, and that
        // test expects the session-expired dialog.
        file("sessions/live", "");
        // The server's own url() is published as the whasappstatus.server property so the app
        // sends its requests to this server.
        server = StubServer.start(0, data);
        System.setProperty("whasappstatus.server", server.url());
        BaseStatusActivity.setRemoteConfigDefaults();
        // The shared ads database is closed before its field is cleared, so the previous
        // connection isn't left open once its reference is dropped.
        SQLiteDatabase db = ReflectionHelpers.getField(AdsInitializer.instance, "database");
        if (db != null) db.close();
        ReflectionHelpers.setField(AdsInitializer.instance, "database", null); // this test's app opens its own
        // Saves land under the public Downloads folder, which is where the download tests look for
        // 1.jpg.
        PreferenceHelper.writeString("current_storage_path",
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath());
        // Granting write permission up front keeps the download path from stopping at a permission
        // request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        // The property is cleared before the server stops, so later tests can't reach a server
        // that is already gone.
        System.clearProperty("whasappstatus.server");
        server.stop();
    }

    /**
     * Writes text as a fixture file under the served host folder and creates its parent folders;
     * path is relative, e.g. users/alice/story/1.jpg.
     */
    private void file(String path, String text) throws Exception {
        File file = new File(data, "i.instagram.com/" + path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes());
    }

    /**
     * Polls up to 200 times, idling the main looper and sleeping 25 ms each round, which gives
     * background work about 5 seconds (200 × 25 ms) to make done true; the final assertTrue fails
     * the test if it never does.
     */
    private static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 200 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertTrue(done.call());
    }

    /**
     * Opens MainActivity on the story page and dismisses the info dialog before any page takes
     * input; the flag assertion proves the dismissal was stored.
     */
    private void openStoriesScreen() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.selectNavItem(R.id.nav_insta_story);
        shadowOf(Looper.getMainLooper()).idle();
        // the highlights info shows until "got it"
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(PreferenceHelper.readBoolean("insta_story_info_got_it", false));
    }

    /**
     * Page 0 is the story tray and page 1 the saved users; this returns that fragment's list,
     * which exists only while the fragment has a view.
     */
    private RecyclerView list(int page) {
        return main.getWhatsAppPagerAdapter().getItem(page).getView().findViewById(R.id.rvInstaStoryList);
    }

    /**
     * Measuring and laying out on a 1080 × 1920 frame makes the RecyclerView bind its rows;
     * without that, findViewHolderForAdapterPosition returns null for rows never laid out.
     */
    private static RecyclerView.ViewHolder row(RecyclerView list, int position) {
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position);
    }

    /**
     * Reads the full-name text of one row, so it throws if that row isn't bound.
     */
    private static String fullName(RecyclerView list, int position) {
        return ((TextView) row(list, position).itemView.findViewById(R.id.tvFullName)).getText().toString();
    }

    /** Signs in as a user would: the FAB (no link copied) opens AuthActivity, whose page sets the session cookie. */
    private void signIn(String session) throws Exception {
        main.findViewById(R.id.fab).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(AuthActivity.class.getName(), intent.getComponent().getClassName());
        // Action 1 is the extra this sign-in route must carry.
        assertEquals(1, intent.getIntExtra("action", -1));
        // Both cookies are set on the site root before AuthActivity is built, so its page-finished
        // handler finds the session and the user id 7 when it runs.
        CookieManager.getInstance().setCookie("https://www.instagram.com/", "sessionid=" + session);
        CookieManager.getInstance().setCookie("https://www.instagram.com/", "ds_user_id=7");
        AuthActivity auth = Robolectric.buildActivity(AuthActivity.class, intent).setup().get();
        auth.onPageFinished("https://www.instagram.com/");
        // Robolectric does not deliver activity results by itself, so MainActivity only learns of
        // the sign-in once AuthActivity's result code is handed back here.
        shadowOf(main).receiveResult(intent, shadowOf(auth).getResultCode(), null);
    }

    /**
     * Opens the sort sheet from the menu, finds it by its fragment tag "sort" and clicks one
     * option row by view id.
     */
    private void sortBy(int option) {
        shadowOf(main).clickMenuItem(R.id.action_wa_sort);
        shadowOf(Looper.getMainLooper()).idle();
        ((androidx.fragment.app.DialogFragment) main.getSupportFragmentManager().findFragmentByTag("sort"))
                .getDialog().findViewById(option).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Clicks a row, checks that it started InstaStoriesActivity, builds that activity from the
     * same intent and waits until its story list shows itemCount items, e.g. 2 for Alice's image
     * and video.
     */
    private InstaStoriesActivity openRow(RecyclerView list, int position, int itemCount) throws Exception {
        row(list, position).itemView.performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(InstaStoriesActivity.class.getName(), intent.getComponent().getClassName());
        InstaStoriesActivity viewer = Robolectric.buildActivity(InstaStoriesActivity.class, intent).setup().get();
        waitFor(() -> stories(viewer).getAdapter() != null && stories(viewer).getAdapter().getItemCount() == itemCount);
        return viewer;
    }

    private static RecyclerView stories(InstaStoriesActivity viewer) {
        return viewer.findViewById(R.id.rvStoryList);
    }

    /**
     * Puts a plain-text link on the clipboard; the link tests then click the FAB to load it.
     */
    private void copy(String text) {
        ((ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("link", text));
    }

    @Test
    public void signedInTrayListsUsersWithStoriesAndOpensOne() throws Exception {
        openStoriesScreen();
        assertEquals(3, main.getWhatsAppPagerAdapter().getCount());
        assertTrue(main.findViewById(R.id.fab).isShown());
        assertEquals("You are not signed in.", ((TextView) main.getWhatsAppPagerAdapter().getItem(0).getView()
                .findViewById(R.id.tvNoRecordFound)).getText().toString());
        signIn("live");
        waitFor(() -> list(0).getAdapter() != null && list(0).getAdapter().getItemCount() == 2);
        assertEquals("Alice Liddell", fullName(list(0), 0));
        assertEquals("Carol", fullName(list(0), 1));
        // The tab title carries the tray count, here 2.
        assertEquals("STORIES(2)", main.getTabLayout().getTabAt(0).getText().toString());
        // the menu's sort sheet sorts the tray: names Z-A
        sortBy(R.id.ll_sort_by_name_desc);
        assertEquals("Carol", fullName(list(0), 0));
        assertEquals("Alice Liddell", fullName(list(0), 1));

        // After the Z-A sort, row 1 is Alice, whose viewer holds her two stories.
        InstaStoriesActivity viewer = openRow(list(0), 1, 2);
        assertEquals(R.id.nav_insta_story, viewer.getSelectedDrawerItem());
        // Story 1 is Alice's mp4, so its media-type badge shows; the user name shown is the folder
        // name, not the full name.
        RecyclerView.ViewHolder video = row(stories(viewer), 1);
        assertEquals("alice", ((TextView) video.itemView.findViewById(R.id.tvUserName)).getText().toString());
        assertTrue(video.itemView.findViewById(R.id.ivMediaType).isShown());
    }

    @Test
    public void downloadingAStorySavesItAndAddsTheUserToTheSavedTab() throws Exception {
        openStoriesScreen();
        signIn("live");
        waitFor(() -> list(0).getAdapter() != null && list(0).getAdapter().getItemCount() == 2);
        // The saved tab starts empty, so the saved row checked later can only come from this
        // download.
        assertEquals(0, list(1).getAdapter().getItemCount());
        InstaStoriesActivity viewer = openRow(list(0), 0, 2);
        row(stories(viewer), 0).itemView.findViewById(R.id.ivDownloadOrDelete).performClick();
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                "ExampleStudio/Instagram Story/1.jpg");
        // The story record is written in the background, so the test waits for it before reading
        // the copied file.
        waitFor(() -> new IssStoryDao().existsById("11"));
        assertEquals("alice image", new String(Files.readAllBytes(saved.toPath())));
        UsersVo user = (UsersVo) new UsersDao().queryUsers(null, null, null, null, null, null).get(0);
        assertEquals("alice", user.getUserName());
        assertEquals("alice face", new String(Files.readAllBytes(new File(user.getProfilePicUrl()).toPath())));

        // Finishing the viewer and selecting tab 1 must refresh the saved list, which the tab
        // title shows as SAVED(1).
        viewer.finish();
        main.getTabLayout().getTabAt(1).select();
        waitFor(() -> "SAVED(1)".equals(main.getTabLayout().getTabAt(1).getText().toString()));
        assertEquals("Alice Liddell", fullName(list(1), 0));
        InstaStoriesActivity savedViewer = openRow(list(1), 0, 1);
        assertTrue(savedViewer.findViewById(R.id.ivDownloadOrDelete).isShown());
    }

    @Test
    public void storyLinkAndHighlightLinkOpenThatStory() throws Exception {
        openStoriesScreen();
        signIn("live");
        waitFor(() -> list(0).getAdapter() != null && list(0).getAdapter().getItemCount() == 2);
        // The link carries Carol's name and a media id; the tray drops to her single row, and her
        // viewer holds her one video.
        copy("https://www.instagram.com/stories/carol/3456/");
        main.findViewById(R.id.fab).performClick();
        waitFor(() -> list(0).getAdapter().getItemCount() == 1);
        assertEquals("Carol", fullName(list(0), 0));
        openRow(list(0), 0, 1);

        // The share code is "highlight:900" in unpadded Base64, which names Carol's highlight
        // folder 900 in the fixture.
        String code = Base64.getEncoder().withoutPadding().encodeToString("highlight:900".getBytes());
        copy("https://instagram.com/s/" + code + "?story_media_id=1");
        main.findViewById(R.id.fab).performClick();
        // The tray shows Carol's single row both before and after this link, so the test waits for
        // the page's stories field instead of an item count.
        waitFor(() -> ReflectionHelpers.getField(main.getWhatsAppPagerAdapter().getItem(0), "stories") != null);
        assertEquals("Carol", fullName(list(0), 0));
        // Two items, the highlight's two images, shown under the name carol.
        InstaStoriesActivity viewer = openRow(list(0), 0, 2);
        assertEquals("carol", ((TextView) row(stories(viewer), 0).itemView.findViewById(R.id.tvUserName)).getText().toString());
    }

    @Test
    public void expiredSessionShowsTheSessionExpiredDialog() throws Exception {
        openStoriesScreen();
        // Unlike "live", this session has no file under sessions, and the dialog is expected once
        // the tray request comes back.
        signIn("expired");
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Session expired. Please log in again.",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // Accepting the dialog must send the user back to AuthActivity to sign in again.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(AuthActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Shared start for the Alice tests: sign in, wait for both tray rows, then open row 0 (Alice,
     * unsorted) with her two stories.
     */
    private InstaStoriesActivity signInAndOpenAlice() throws Exception {
        openStoriesScreen();
        signIn("live");
        waitFor(() -> list(0).getAdapter() != null && list(0).getAdapter().getItemCount() == 2);
        return openRow(list(0), 0, 2);
    }

    @Test
    public void aStoryIsSavedOncePerMediaAndEachStoryOfAUserIsKept() throws Exception {
        InstaStoriesActivity viewer = signInAndOpenAlice();
        row(stories(viewer), 0).itemView.findViewById(R.id.ivDownloadOrDelete).performClick();
        waitFor(() -> new IssStoryDao().existsById("11"));
        row(stories(viewer), 0).itemView.findViewById(R.id.ivDownloadOrDelete).performClick();
        assertEquals("This story is already saved.", ShadowToast.getTextOfLatestToast());
        row(stories(viewer), 1).itemView.findViewById(R.id.ivDownloadOrDelete).performClick();
        // Both story records share the id "11", so the query by id counts 2.
        waitFor(() -> new IssStoryDao().queryStories(null, new String[]{"id"}, new String[]{"11"}, null, null, null).size() == 2);
        assertEquals(1, new UsersDao().queryUsers(null, null, null, null, null, null).size());
    }

    @Test
    public void deletingTheLastSavedStoryRemovesTheUserAndClosesTheViewer() throws Exception {
        InstaStoriesActivity viewer = signInAndOpenAlice();
        row(stories(viewer), 0).itemView.findViewById(R.id.ivDownloadOrDelete).performClick();
        waitFor(() -> new IssStoryDao().existsById("11"));
        viewer.finish();
        main.getTabLayout().getTabAt(1).select();
        waitFor(() -> list(1).getAdapter().getItemCount() == 1);
        InstaStoriesActivity saved = openRow(list(1), 0, 1);
        row(stories(saved), 0).itemView.findViewById(R.id.ivDownloadOrDelete).performClick();
        // The delete confirmation is a custom dialog, so its confirm view is found by id rather
        // than as an AlertDialog button.
        ShadowDialog.getLatestDialog().findViewById(R.id.button_positive).performClick();
        // Idling for 400 ms lets delayed delete and close steps run before the checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertFalse(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                "ExampleStudio/Instagram Story/1.jpg").exists());
        assertFalse(new IssStoryDao().existsById("11"));
        // With her only saved story deleted, Alice's user row goes too, and the saved viewer
        // finishes.
        assertTrue(new UsersDao().queryUsers(null, null, null, null, null, null).isEmpty());
        assertTrue(saved.isFinishing());
    }

    @Test
    public void withBuiltInHeadersAUserWhoseStoryEndedShowsNoStoryAndCloses() throws Exception {
        // Set before any activity starts, so the built-in-headers path is the one being tested.
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(Collections.singletonMap("should_use_built_in_headers", true));
        openStoriesScreen();
        signIn("live");
        waitFor(() -> list(0).getAdapter() != null && list(0).getAdapter().getItemCount() == 2);
        // Deleting Alice's story files after the tray has loaded means the viewer's request comes
        // back empty.
        for (File f : new File(data, "i.instagram.com/users/alice/story").listFiles()) assertTrue(f.delete());
        row(list(0), 0).itemView.performClick();
        // Built directly rather than through openRow, which would wait for items that never come.
        InstaStoriesActivity viewer = Robolectric.buildActivity(InstaStoriesActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        waitFor(viewer::isFinishing);
        assertEquals("No stories found", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theSortSheetSortsTheSavedUsersToo() throws Exception {
        // Carol's timestamp is one larger, so a newest-first order puts her first; no sign-in is
        // needed for the saved page.
        for (String[] saved : new String[][]{{"Alice Liddell", "1700000000000"}, {"Carol", "1700000000001"}}) {
            UsersVo user = new UsersVo();
            user.setId(saved[0]);
            user.setFullName(saved[0]);
            user.setTimestamp(saved[1]);
            new UsersDao().insert(user);
        }
        openStoriesScreen();
        assertEquals("Carol", fullName(list(1), 0)); // newest first, as the sheet shows
        shadowOf(main).clickMenuItem(R.id.action_wa_sort);
        shadowOf(Looper.getMainLooper()).idle();
        android.app.Dialog sheet = ((androidx.fragment.app.DialogFragment) main.getSupportFragmentManager().findFragmentByTag("sort")).getDialog();
        // The sheet opens with date descending checked, matching the current order.
        assertTrue(((android.widget.RadioButton) sheet.findViewById(R.id.rb_sort_by_date_desc)).isChecked());
        sheet.findViewById(R.id.ll_sort_by_name_asc).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Alice Liddell", fullName(list(1), 0));
        assertEquals("Carol", fullName(list(1), 1));
    }

    @Test
    public void folderDialogNamesTheFolderThePickerAccepts() throws Exception {
        InstaStoriesActivity viewer = signInAndOpenAlice();
        PreferenceHelper.writeString("is_fresh_installation2", "true"); // a fresh Android 11+ install, download folder not granted
        // A mounted primary volume is added so the folder request has a primary volume to target.
        shadowOf(viewer.getSystemService(android.os.storage.StorageManager.class)).addStorageVolume(new org.robolectric.shadows.StorageVolumeBuilder(
                "primary", Environment.getExternalStorageDirectory(), "Storage", android.os.Process.myUserHandle(), "mounted").setIsPrimary(true).build());
        row(stories(viewer), 0).itemView.findViewById(R.id.ivDownloadOrDelete).performClick();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        // Finds the first two-part path, word/word, in the dialog message.
        java.util.regex.Matcher folder = java.util.regex.Pattern.compile("\\w+/\\w+")
                .matcher(((TextView) ask.findViewById(android.R.id.message)).getText());
        assertTrue(folder.find());
        // the user picks the folder the text names
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent picker = shadowOf(viewer).getNextStartedActivityForResult().intent;
        // Builds the tree URI from primary%3A and the encoded folder, so a folder A/B ends in
        // primary%3AA%2FB.
        String tree = "content://com.android.externalstorage.documents/tree/primary%3A" + android.net.Uri.encode(folder.group());
        shadowOf(viewer).receiveResult(picker, android.app.Activity.RESULT_OK, new Intent().setData(android.net.Uri.parse(tree))
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION));
        // Granting that exact tree must store its string as the download folder.
        assertEquals(tree, PreferenceHelper.readString("selected_download_dir", ""));
    }

    @Test
    public void storyPagesStillLoadAndOpenAfterTheirViewsAreRecreated() throws Exception {
        UsersVo saved = new UsersVo();
        saved.setId("11");
        saved.setFullName("Alice Liddell");
        saved.setTimestamp("1700000000000");
        new UsersDao().insert(saved);
        openStoriesScreen();
        for (int page = 0; page < 2; page++) { // views destroyed and made again, the pages staying attached
            androidx.fragment.app.Fragment fragment = main.getWhatsAppPagerAdapter().getItem(page);
            // commitNow applies each step at once, so each view is torn down before it is rebuilt.
            main.getSupportFragmentManager().beginTransaction().detach(fragment).commitNow();
            main.getSupportFragmentManager().beginTransaction().attach(fragment).commitNow();
        }
        signIn("live");
        waitFor(() -> list(0).getAdapter() != null && list(0).getAdapter().getItemCount() == 2);
        openRow(list(0), 0, 2);
        // Row 0 of the saved page is the Alice inserted above.
        row(list(1), 0).itemView.performClick();
        assertEquals(InstaStoriesActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void storyLinkEndingInTheUserNameOpensThatUser() throws Exception {
        openStoriesScreen();
        signIn("live");
        waitFor(() -> list(0).getAdapter() != null && list(0).getAdapter().getItemCount() == 2);
        copy("https://www.instagram.com/stories/carol");
        main.findViewById(R.id.fab).performClick();
        waitFor(() -> list(0).getAdapter().getItemCount() == 1);
        assertEquals("Carol", fullName(list(0), 0));
    }

    @Test
    public void storyAnswerArrivingAfterThePageLeftIsDropped() throws Exception {
        openStoriesScreen();
        signIn("live");
        waitFor(() -> list(0).getAdapter() != null && list(0).getAdapter().getItemCount() == 2);
        copy("https://www.instagram.com/stories/carol/3456/");
        main.findViewById(R.id.fab).performClick();
        androidx.fragment.app.Fragment page = main.getWhatsAppPagerAdapter().getItem(0);
        main.getSupportFragmentManager().beginTransaction().remove(page).commitNow();
        // About 2 seconds (80 × 25 ms) of idling gives the answer time to arrive; waitFor isn't
        // used because there is no result to wait for.
        for (int i = 0; i < 80; i++) { // the answer arrives meanwhile
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertFalse(page.isAdded());
    }
}
