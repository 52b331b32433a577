/*
 * Robolectric tests of the daily status screen against a local stub server that serves files from
 * a temporary folder. They check that the image and video tabs list the served items, that save,
 * share and select-all work through the action mode, and that the preview pager opens at the
 * tapped item. They also check that failures stop the refresh spinners and that a recreated screen
 * still shows the cached lists once the server stops. setUp points the app at the server through a
 * system property, and the helpers poll the main looper because loading and saving happen off it.
 */
package com.ns.whasappstatus.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.MenuItem;

import androidx.appcompat.view.ActionMode;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.ns.whasappstatus.fragment.DailyStatusFragment;
import com.ns.whasappstatus.fragment.DailyStatusVideoFragment;
import com.ns.whasappstatus.uimodel.DailyStatusModel;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class DailyStatusTest {
    /**
     * Start of every image URL the tests expect in the list models.
     */
    private static final String STATUSES = "https://www.status-host.example/daily-statuses/";
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private StubServer server;
    private File data;
    private ActivityController<DailyStatusActivity> controller;

    @Before
    public void setUp() throws Exception {
        data = tmp.newFolder();
        // Each file's path begins with the host of the URL it is expected under. There are four
        // images, two of them in the "Best Quotes, Shayari" folder, and two videos.
        for (String f : new String[]{"www.status-host.example/daily-statuses/a.jpg", "www.status-host.example/daily-statuses/Best Quotes, Shayari/q1.jpg",
                "www.status-host.example/daily-statuses/Best Quotes, Shayari/q2.png", "www.status-host.example/daily-statuses/Love/l1.jpg",
                "cdn.statusfeed.example/daily-videos/v1.mp4", "cdn.statusfeed.example/daily-videos/v2.mp4"}) {
            File file = new File(data, f);
            file.getParentFile().mkdirs();
            // Each file holds distinct bytes ("bytes of " plus its path), so the save test can
            // compare the saved file byte for byte.
            Files.write(file.toPath(), ("bytes of " + f).getBytes());
        }
        server = StubServer.start(0, data);
        // The app reads its server address from this property, so every request in these tests
        // reaches the stub server.
        System.setProperty("whasappstatus.server", server.url());
        // as SplashActivity leaves a fresh install (on a device the Downloads folder is inside external storage)
        BaseStatusActivity.setRemoteConfigDefaults();
        PreferenceHelper.writeString("is_fresh_installation2", "true");
        // Saved files then land under the Download folder, which the save and share tests look
        // for.
        PreferenceHelper.writeString("current_storage_path", downloads().getAbsolutePath());
    }

    private static File downloads() {
        return new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DOWNLOADS);
    }

    @After
    public void tearDown() {
        // Clearing the property stops later tests in the same JVM from pointing at a stopped
        // server.
        System.clearProperty("whasappstatus.server");
        server.stop();
    }

    private static void waitFor(Callable<Boolean> done) throws Exception {
        // Checks the condition before each round, for up to 200 rounds of 25 ms, about five
        // seconds, so a condition already true costs nothing.
        for (int i = 0; i < 200 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        // The final assertion checks once more and reports a timeout as a test failure.
        assertTrue(done.call());
    }

    /**
     * Returns the first attached fragment of the given type, or null. Callers use the result
     * directly.
     */
    private static <T extends Fragment> T fragment(DailyStatusActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        return null;
    }

    /** Opens the screen from the home screen's menu and waits for both tabs to load. */
    private DailyStatusActivity open() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Opening through the main screen's menu checks the menu's intent, and the screen is then
        // built from that same intent.
        shadowOf(main).clickMenuItem(R.id.action_daily_status);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(DailyStatusActivity.class.getName(), next.getComponent().getClassName());
        // The controller is kept so that the cache test can recreate this same activity.
        controller = Robolectric.buildActivity(DailyStatusActivity.class, next).setup();
        DailyStatusActivity activity = controller.get();
        // 6 is the four images plus the two category headers, and 2 is the two videos.
        waitFor(() -> fragment(activity, DailyStatusFragment.class).getSelectedStatuses().size() == 6
                && fragment(activity, DailyStatusVideoFragment.class).getSelectedItems().size() == 2);
        return activity;
    }

    private static List<String> urls(List<?> models) {
        List<String> urls = new ArrayList<>();
        for (Object o : models) {
            DailyStatusModel m = (DailyStatusModel) o;
            // A model with a URL becomes "mediaType url" and a header becomes "# category", so the
            // lists compare as plain strings; for example, "# Love".
            urls.add(m.getStatusUrl() != null ? m.getMediaType() + " " + m.getStatusUrl() : "# " + m.getCategoryName());
        }
        return urls;
    }

    private static RecyclerView.ViewHolder holder(DailyStatusFragment f, int position) {
        RecyclerView list = f.getView().findViewById(R.id.rvStatusList);
        // Scrolling and then idling makes the RecyclerView bind a holder at that position.
        // Otherwise an off-screen position gives null.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position);
    }

    /** Long-presses the given items (starting the action mode) and taps an action of it. */
    private static void selectAndTap(DailyStatusFragment f, int action, int... positions) {
        // Each long press selects one item. The action mode's title must then equal the number of
        // positions pressed, for example "2" for two.
        for (int p : positions) holder(f, p).itemView.performLongClick();
        // actionMode is a private field of the fragment, so it is read by reflection.
        ActionMode mode = ReflectionHelpers.getField(f, "actionMode");
        assertEquals(String.valueOf(positions.length), mode.getTitle());
        // performIdentifierAction runs the action as tapping its menu item would.
        mode.getMenu().performIdentifierAction(action, 0);
    }

    @Test
    public void bothTabsListTheServedItems() throws Exception {
        DailyStatusActivity activity = open();
        // The pager has two tabs: images and videos.
        assertEquals(2, ((ViewPager) activity.findViewById(R.id.vpDailyStatusViewPager)).getAdapter().getCount());
        List<String> all = urls(fragment(activity, DailyStatusFragment.class).getSelectedStatuses());
        // the items up to the "Best Quotes, Shayari" header keep their order, the rest come shuffled
        assertEquals(List.of("1 " + STATUSES + "a.jpg", "# Best Quotes, Shayari"), all.subList(0, 2));
        // The part after the first header comes in a random order, so it is sorted before
        // comparing. "# Love" sorts first because '#' comes before the digit '1'.
        List<String> rest = new ArrayList<>(all.subList(2, 6));
        Collections.sort(rest);
        // The space and the comma in the folder name are percent-encoded in the URL as %20 and
        // %2C.
        assertEquals(List.of("# Love", "1 " + STATUSES + "Best%20Quotes%2C%20Shayari/q1.jpg",
                "1 " + STATUSES + "Best%20Quotes%2C%20Shayari/q2.png", "1 " + STATUSES + "Love/l1.jpg"), rest);
        List<String> videos = urls(fragment(activity, DailyStatusVideoFragment.class).getSelectedItems());
        Collections.sort(videos);
        assertEquals(List.of("2 https://cdn.statusfeed.example/daily-videos/v1.mp4",
                "2 https://cdn.statusfeed.example/daily-videos/v2.mp4"), videos);
    }

    @Test
    public void videoUrlsUseTheRemoteConfigBaseUrl() throws Exception {
        File other = new File(data, "cdn.statusfeed.example/other");
        other.mkdirs();
        // A file is placed under the other base so the server has something to serve there.
        Files.write(new File(other, "v3.mp4").toPath(), new byte[]{1});
        // The Remote Config default is set before open(), so the video tab builds its URLs from
        // the other base.
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(java.util.Map.of("daily_video_base_url", "https://cdn.statusfeed.example/other/"));
        DailyStatusActivity activity = open();
        for (String url : urls(fragment(activity, DailyStatusVideoFragment.class).getSelectedItems())) {
            assertTrue(url, url.startsWith("2 https://cdn.statusfeed.example/other/v"));
        }
    }

    @Test
    public void savingOneWritesItIntoTheDownloadFolder() throws Exception {
        DailyStatusFragment f = fragment(open(), DailyStatusFragment.class);
        selectAndTap(f, R.id.action_save_selected, 0);
        // Saved images go into the Daily Status folder below the download path set in setUp.
        File saved = new File(downloads(), "ExampleStudio/Daily Status/a.jpg");
        // The save finishes off the main thread, so the test waits for the file to appear.
        waitFor(saved::isFile);
        assertArrayEquals(Files.readAllBytes(new File(data, "www.status-host.example/daily-statuses/a.jpg").toPath()), Files.readAllBytes(saved.toPath()));
        // A finished save ends the action mode.
        assertTrue(!f.isActionModeActive());
    }

    @Test
    public void selectAllKeepsTheRunningActionMode() throws Exception {
        DailyStatusFragment f = fragment(open(), DailyStatusFragment.class);
        // After one long press, select all raises the count to 4, the images without the headers,
        // and the mode stays open.
        selectAndTap(f, R.id.action_select_all, 0);
        assertTrue(f.isActionModeActive());
        assertEquals("4", ((ActionMode) ReflectionHelpers.getField(f, "actionMode")).getTitle());
    }

    private static boolean spinning(DailyStatusActivity activity, Class<? extends Fragment> tab) {
        // True while that tab's swipe-to-refresh spinner is still showing.
        return ((SwipeRefreshLayout) fragment(activity, tab).getView().findViewById(R.id.srlSwipeToRefresh)).isRefreshing();
    }

    @Test
    public void withTheListsMissingOrTheServerDownBothTabsStopTheirSpinners() throws Exception {
        for (String host : new String[]{"www.status-host.example", "cdn.statusfeed.example"}) {
            assertTrue(new File(data, host).renameTo(new File(tmp.getRoot(), host))); // both lists answered with 404
        }
        // Built directly rather than through open(), because open() waits for items that a 404
        // never delivers.
        DailyStatusActivity activity = Robolectric.buildActivity(DailyStatusActivity.class).setup().get();
        waitFor(() -> !spinning(activity, DailyStatusFragment.class) && !spinning(activity, DailyStatusVideoFragment.class));
        // Second round: with the server stopped, both requests fail to connect, and the spinners
        // must stop in that case too.
        server.stop();
        DailyStatusActivity offline = Robolectric.buildActivity(DailyStatusActivity.class).setup().get();
        waitFor(() -> !spinning(offline, DailyStatusFragment.class) && !spinning(offline, DailyStatusVideoFragment.class));
    }

    @Test
    public void multiSelectShareBuildsTheShareIntent() throws Exception {
        DailyStatusActivity activity = open();
        DailyStatusFragment f = fragment(activity, DailyStatusFragment.class);
        // The shuffle moves l1.jpg, so its position is looked up rather than fixed.
        int second = urls(f.getSelectedStatuses()).indexOf("1 " + STATUSES + "Love/l1.jpg");
        selectAndTap(f, R.id.action_share_selected, 0, second);
        // The share starts only after background work, so the test waits for a started activity.
        // peek leaves it for getNextStartedActivity below.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // The chooser carries the real SEND_MULTIPLE intent in EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
        ArrayList<Uri> streams = share.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(2, streams.size());
        // The streams are content URIs under the app's file provider authority, pointing at copies
        // in the Daily Status download folder.
        assertEquals("com.whazappstatus.whasappstatus.provider", streams.get(1).getAuthority());
        assertTrue(streams.get(1).getPath(), streams.get(1).getPath().endsWith("/Download/ExampleStudio/Daily Status/l1.jpg"));
    }

    @Test
    public void previewPagerOpensAtTheTappedItemAndSwipes() throws Exception {
        DailyStatusActivity activity = open();
        DailyStatusFragment f = fragment(activity, DailyStatusFragment.class);
        List<String> all = urls(f.getSelectedStatuses());
        int tapped = all.indexOf("1 " + STATUSES + "Love/l1.jpg");
        // A plain tap opens the gallery instead of selecting the item.
        holder(f, tapped).itemView.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(DailyStatusGalleryActivity.class.getName(), next.getComponent().getClassName());
        // headers are left out of the pager, so the start index skips those before the tapped item
        int headersBefore = 0;
        for (String u : all.subList(0, tapped)) if (u.startsWith("#")) headersBefore++;
        // For example, if l1.jpg is at position 5 with two headers before it, the pager starts at
        // 3.
        assertEquals(tapped - headersBefore, next.getIntExtra("position", -1));

        DailyStatusGalleryActivity gallery = Robolectric.buildActivity(DailyStatusGalleryActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = gallery.findViewById(R.id.vpViewPager);
        // The pager has four pages, one per image, with no headers.
        assertEquals(4, pager.getAdapter().getCount());
        int start = pager.getCurrentItem();
        assertEquals(tapped - headersBefore, start);
        pager.beginFakeDrag();
        // A drag of 70% of the width moves back one page, or forward to page 1 when the start is
        // page 0.
        pager.fakeDragBy(start == 0 ? -pager.getWidth() * 0.7f : pager.getWidth() * 0.7f);
        pager.endFakeDrag();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(start == 0 ? 1 : start - 1, pager.getCurrentItem());
    }

    @Test
    public void withTheServerStoppedTheCachedListShows() throws Exception {
        DailyStatusActivity activity = open();
        List<String> all = urls(fragment(activity, DailyStatusFragment.class).getSelectedStatuses());
        List<String> videos = urls(fragment(activity, DailyStatusVideoFragment.class).getSelectedItems());
        // Stopping the server before recreate means the lists can only come from what the first
        // load cached.
        server.stop();
        DailyStatusActivity recreated = controller.recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The cached list keeps its order, including the shuffled part, so it equals the earlier
        // list element for element.
        assertEquals(all, urls(fragment(recreated, DailyStatusFragment.class).getSelectedStatuses()));
        assertEquals(videos, urls(fragment(recreated, DailyStatusVideoFragment.class).getSelectedItems()));
        assertNotNull(recreated.findViewById(R.id.rvStatusList));
    }
}
