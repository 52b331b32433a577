/*
 * Runs the post-link, video-link and sign-in flows end to end against a local StubServer whose
 * root is a temporary folder, where each test writes response files named by host and path. Most
 * tests put a link on the clipboard and tap the main fab. They then poll, idling the main looper
 * and sleeping, until background work fills the post fragment's photo list or writes a file. Setup
 * empties the user-info and post tables and clears browser cookies, because the database holder is
 * static and outlives a test. Teardown clears the server property and stops the server.
 */
package com.ns.whasappstatus.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.webkit.CookieManager;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.ns.whasappstatus.fragment.InstaPostFragment;
import com.ns.whasappstatus.uimodel.InstaPostPhoto;
import com.ns.whasappstatus.utils.CommonUtils;
import com.ns.whasappstatus.utils.CookieUtils;
import com.ns.whasappstatus.utils.PreferenceHelper;
import com.whazappstatus.whasappstatus.R;

import org.jsoup.Jsoup;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import api.RetrofitClient;
import app.db.InstaPostPhotoDao;
import app.db.UserInfoDao;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import qb.AdsInitializer;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class InstaPostTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private StubServer server;

    @Before
    public void start() throws IOException {
        // Port 0 lets the system choose a free port; the chosen URL is published in the
        // whasappstatus.server property, which stop clears again.
        server = StubServer.start(0, tmp.getRoot());
        System.setProperty("whasappstatus.server", server.url());
        // Remote-config defaults are reset before each test, so one test's flag override starts
        // from the same known values.
        BaseStatusActivity.setRemoteConfigDefaults();
        PreferenceHelper.writeString("current_storage_path", Environment.getExternalStorageDirectory().getPath());
        // the database outlives a test (the holder is static): start from empty tables
        AdsInitializer.instance.getDatabase().delete("tbl_iss_user_info", null, null);
        AdsInitializer.instance.getDatabase().delete("tbl_insta_post", null, null);
        // A null callback means nothing is notified when the removal completes.
        CookieManager.getInstance().removeAllCookies(null);
    }

    @After
    public void stop() {
        System.clearProperty("whasappstatus.server");
        server.stop();
    }

    /**
     * Writes UTF-8 text at a path under the server root and creates the parent folders; writing
     * the same path again replaces the file.
     */
    private void data(String path, String text) throws IOException {
        File file = new File(tmp.getRoot(), path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Up to 200 rounds of idle, check and 50 ms sleep, about ten seconds, before failing. Idling
     * each round lets results posted back to the main thread land, so the condition can become
     * true.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            Thread.sleep(50);
        }
        fail("timed out");
    }

    /**
     * Selects the nav item and idles, so its pages exist before the link is placed on the
     * clipboard as plain text.
     */
    private static MainActivity paste(int navId, String link) {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.selectNavItem(navId);
        shadowOf(Looper.getMainLooper()).idle();
        ((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("link", link));
        // Returns without idling after the click, so each caller waits for its own result.
        activity.findViewById(R.id.fab).performClick();
        return activity;
    }

    private static RecyclerView list(MainActivity activity, int page) {
        Fragment fragment = activity.getWhatsAppPagerAdapter().getItem(page);
        RecyclerView list = fragment.requireView().findViewById(R.id.rvStatusList);
        // Measuring and laying out at 1080 by 1920 binds the visible view holders, which
        // findViewHolderForAdapterPosition needs; an unbound position gives null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    private static void click(RecyclerView list, int position, int id) {
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Signs in at the stand-in as AuthActivity's page does: the form's post sets the cookies, the page's end keeps them. */
    private static void signIn(String user, String password) throws IOException {
        // Action 1 is the same extra that the session-refresh path starts AuthActivity with.
        AuthActivity auth = Robolectric.buildActivity(AuthActivity.class, new Intent().putExtra("action", 1)).setup().get();
        Response signedIn = RetrofitClient.httpClient().newCall(new Request.Builder().url("https://www.instagram.com/accounts/login/ajax/")
                .post(new FormBody.Builder().add("username", user).add("password", password).build()).build()).execute();
        // Each Set-Cookie header carries one cookie, so they are stored one call at a time under
        // the site's root URL.
        for (String cookie : signedIn.headers("Set-Cookie")) CookieManager.getInstance().setCookie("https://www.instagram.com/", cookie);
        auth.onPageFinished("https://www.instagram.com/");
    }

    @Test
    public void pastedPostIsListedSavedSharedAndDeleted() throws Exception {
        data("www.instagram.com/p/Cx1/1.jpg", "jpeg bytes");
        data("www.instagram.com/p/Cx1/2.mp4", "mp4 bytes");
        // The properties file supplies the post's owner and caption alongside its two media files.
        data("www.instagram.com/p/Cx1/post.properties", "owner=alice\ncaption=Sea\n");
        MainActivity activity = paste(R.id.nav_insta_post, "https://www.instagram.com/p/Cx1/");
        InstaPostFragment page = (InstaPostFragment) activity.getWhatsAppPagerAdapter().getItem(0);
        // Both files become photos, in the order 1.jpg then 2.mp4, so index 1 is the video.
        waitFor(() -> page.getPhotos().size() == 2);
        InstaPostPhoto video = page.getPhotos().get(1);
        assertEquals("alice", video.getAuthorName());
        assertEquals("video", video.getType());
        // The tab title carries the count of listed items, 2 here.
        assertEquals("POSTS(2)", activity.getTabLayout().getTabAt(0).getText().toString());

        // Saving keeps the file name 2.mp4 and its exact bytes.
        File saved = new File(CommonUtils.getDownloadFolderPath(activity, R.id.nav_insta_post), "2.mp4");
        click(list(activity, 0), 1, R.id.ivDownloadOrDelete);
        waitFor(saved::isFile);
        assertEquals("mp4 bytes", new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8));
        // The saved row's id joins the post code and the item index: the item at index 1 of post
        // Cx1 gives Cx1_1.
        assertTrue(new InstaPostPhotoDao().existsByPhotoId("Cx1_1"));
        ((com.ns.whasappstatus.fragment.SavedInstaPostFragment) activity.getWhatsAppPagerAdapter().getItem(1)).refreshList();
        RecyclerView savedList = list(activity, 1);
        assertEquals(1, savedList.getAdapter().getItemCount());

        click(savedList, 0, R.id.ivShare);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The share type follows the item's kind, video here.
        assertEquals("video/*", send.getType());

        // On the saved page the same button deletes, removing the file, the row and the list
        // entry.
        click(savedList, 0, R.id.ivDownloadOrDelete);
        assertFalse(saved.exists());
        assertFalse(new InstaPostPhotoDao().existsByPhotoId("Cx1_1"));
        assertEquals(0, savedList.getAdapter().getItemCount());
    }

    @Test
    public void tikTokLinkIsFetchedThroughTheDownloadPage() throws Exception {
        data("tiktokdownload.online/7301/v.mp4", "tiktok bytes");
        data("tiktokdownload.online/7301/title.txt", "Dance");
        // The link carries the user name bob and id 7301; the query string does not stop the id
        // from matching the data folder.
        MainActivity activity = paste(R.id.nav_tiktok_video_dowload, "https://www.tiktok.com/@bob/video/7301?lang=en");
        InstaPostFragment page = (InstaPostFragment) activity.getWhatsAppPagerAdapter().getItem(0);
        waitFor(() -> page.getPhotos().size() == 1);
        InstaPostPhoto video = page.getPhotos().get(0);
        assertEquals("bob", video.getAuthorName());
        assertEquals("Dance", video.getCaption());
        // The video is fetched through the download host's dl path rather than the folder the test
        // wrote to.
        assertEquals("https://tiktokdownload.online/dl/7301/v.mp4", video.getVideoUrl());
        // the page's MP3 link is not taken
        assertEquals(1, com.ns.whasappstatus.utils.SnapTikService.getCurrentResult().items.size());
    }

    @Test
    public void rewardedOfferForNonPremiumSavesWhenNoAdFills() throws Exception {
        // Turning this flag on makes tapping download show the rewarded-ad offer instead of saving
        // straight away.
        java.util.HashMap<String, Object> flags = new java.util.HashMap<>();
        flags.put("should_show_tiktok_rewarded", true);
        com.google.firebase.remoteconfig.FirebaseRemoteConfig.getInstance().setDefaultsAsync(flags);
        data("tiktokdownload.online/7302/w.mp4", "tiktok bytes");
        MainActivity activity = paste(R.id.nav_tiktok_video_dowload, "https://www.tiktok.com/@bob/video/7302");
        InstaPostFragment page = (InstaPostFragment) activity.getWhatsAppPagerAdapter().getItem(0);
        waitFor(() -> page.getPhotos().size() == 1);
        click(list(activity, 0), 0, R.id.ivDownloadOrDelete);
        androidx.appcompat.app.AlertDialog offer = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        // The negative button is the watch-ad choice; with no ad filled in a test, choosing it
        // must still save the file.
        assertEquals(activity.getString(R.string.watch_video_ad), offer.getButton(android.content.DialogInterface.BUTTON_NEGATIVE).getText().toString());
        offer.getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick();
        File saved = new File(CommonUtils.getDownloadFolderPath(activity, R.id.nav_tiktok_video_dowload), "w.mp4");
        waitFor(saved::isFile);
    }

    @Test
    public void helpTabShowsTheTutorialOfTheSelectedItem() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.selectNavItem(R.id.nav_tiktok_video_dowload);
        shadowOf(Looper.getMainLooper()).idle();
        ((androidx.viewpager.widget.ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getWhatsAppPagerAdapter().getItem(2).requireView().findViewById(R.id.t1) instanceof android.widget.ImageView);
        assertEquals(activity.getString(R.string.post_help_caps), activity.getTabLayout().getTabAt(2).getText().toString());
    }

    @Test
    public void linkThatIsNotInstagramIsRefused() {
        // A link on another host is refused with the invalid-post message, and nothing is started.
        MainActivity activity = paste(R.id.nav_insta_post, "https://example.com/p/Cx1/");
        shadowOf(Looper.getMainLooper()).idle();
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(activity.getString(R.string.invalid_insta_post), message.getText().toString());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void storedSessionDueForRefreshOpensSignIn() {
        // A stored account whose session cookie is due for refresh must send the paste to
        // AuthActivity, started for result with action 1 and request code 1, instead of fetching
        // the post.
        com.ns.whasappstatus.uimodel.UserInfoResponse info = new com.ns.whasappstatus.uimodel.UserInfoResponse();
        com.ns.whasappstatus.uimodel.UserInfoResponse.User user = info.new User();
        user.setPk("1");
        user.setCookie("sessionid=1%3Aold; ds_user_id=1");
        info.setUser(user);
        new UserInfoDao().insert(info);
        MainActivity activity = paste(R.id.nav_insta_post, "https://www.instagram.com/p/Cx1/");
        org.robolectric.shadows.ShadowActivity.IntentForResult auth = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(AuthActivity.class.getName(), auth.intent.getComponent().getClassName());
        assertEquals(1, auth.intent.getIntExtra("action", 0));
        assertEquals(1, auth.requestCode);
    }

    @Test
    public void signInAgainstTheStandInStoresTheSessionCookie() throws Exception {
        // The account file gives alice the password secret and pk 4242, which the session cookie
        // is expected to carry.
        data("www.instagram.com/accounts/alice.properties", "password=secret\npk=4242\n");
        AuthActivity auth = Robolectric.buildActivity(AuthActivity.class, new Intent().putExtra("action", 1)).setup().get();
        // as the WebView would: load the sign-in page, post its form, keep the cookies it sets
        OkHttpClient http = RetrofitClient.httpClient();
        String form = http.newCall(new Request.Builder().url(AuthActivity.LOGIN_URL).build()).execute().body().string();
        // Finishing on the sign-in page itself must leave the activity open, waiting for the form.
        auth.onPageFinished(AuthActivity.LOGIN_URL);
        assertFalse(auth.isFinishing());
        // The form's action is resolved against the sign-in URL, so a relative action becomes an
        // absolute address to post to.
        String action = URI.create(AuthActivity.LOGIN_URL).resolve(Jsoup.parse(form).selectFirst("form").attr("action")).toString();
        Response signedIn = http.newCall(new Request.Builder().url(action)
                .post(new FormBody.Builder().add("username", "alice").add("password", "secret").build()).build()).execute();
        for (String cookie : signedIn.headers("Set-Cookie")) {
            CookieManager.getInstance().setCookie("https://www.instagram.com/", cookie);
        }
        auth.onPageFinished("https://www.instagram.com/");
        // Finishing on the home page after the cookies are set ends the activity with RESULT_OK.
        assertTrue(auth.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(auth).getResultCode());
        String cookie = CookieUtils.getInstagramCookie();
        // The session cookie begins with the pk 4242 followed by an encoded colon, and ds_user_id
        // repeats the pk; the same string is stored in the database, so no refresh is due.
        assertTrue(cookie, cookie.contains("sessionid=4242%3A") && cookie.contains("ds_user_id=4242"));
        assertEquals(cookie, new UserInfoDao().getCookie());
        assertFalse(CommonUtils.shouldRefreshIgCookie());
    }

    @Test
    public void downloadedPostOpensInTheViewerBeforeTheFolderGrant() throws Exception {
        PreferenceHelper.writeString("is_fresh_installation2", "true"); // a fresh Android 11+ install, download folder not granted
        data("www.instagram.com/p/Cx2/1.jpg", "jpeg bytes");
        MainActivity activity = paste(R.id.nav_insta_post, "https://www.instagram.com/p/Cx2/");
        InstaPostFragment page = (InstaPostFragment) activity.getWhatsAppPagerAdapter().getItem(0);
        waitFor(() -> page.getPhotos().size() == 1);
        click(list(activity, 0), 0, R.id.ivDownloadOrDelete);
        // The save still writes into the download folder although the folder has not been granted.
        waitFor(new File(CommonUtils.getDownloadFolderPath(activity, R.id.nav_insta_post), "1.jpg")::isFile);
        // Tapping the item's centre opens the viewer; it is built from the started intent and must
        // show the image page.
        click(list(activity, 0), 0, R.id.rlCenterContainer);
        Intent viewer = shadowOf(activity).getNextStartedActivity();
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, viewer).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        androidx.viewpager.widget.ViewPager pager = gallery.findViewById(R.id.vpViewPager);
        Fragment shown = (Fragment) pager.getAdapter().instantiateItem(pager, 0);
        assertEquals(View.VISIBLE, shown.requireView().findViewById(R.id.ivImage).getVisibility());
    }

    @Test
    public void privatePostDownloadsOnceSignedInAtTheStandIn() throws Exception {
        data("www.instagram.com/accounts/alice.properties", "password=secret\npk=4242\n");
        data("www.instagram.com/p/Cx3/1.jpg", "jpeg bytes");
        // The post is marked private, so it is fetched only because the sign-in came first.
        data("www.instagram.com/p/Cx3/post.properties", "owner=bob\nprivate=true\n");
        signIn("alice", "secret");
        MainActivity activity = paste(R.id.nav_insta_post, "https://www.instagram.com/p/Cx3/");
        InstaPostFragment page = (InstaPostFragment) activity.getWhatsAppPagerAdapter().getItem(0);
        waitFor(() -> page.getPhotos().size() == 1);
        assertEquals("bob", page.getPhotos().get(0).getAuthorName());
    }

    @Test
    public void clearingTheBrowserCacheKeepsTheInstagramSignIn() throws Exception {
        data("www.instagram.com/accounts/alice.properties", "password=secret\npk=4242\n");
        signIn("alice", "secret");
        String session = new UserInfoDao().getCookie();
        // Marks the tips as shown before the item is selected, so the latest dialog is the
        // clear-cache question.
        PreferenceHelper.putBoolean("fb_alert_tips_shown", true);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.selectNavItem(R.id.nav_facebook_video_dowload);
        shadowOf(Looper.getMainLooper()).idle();
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_fb_clear_cache));
        androidx.appcompat.app.AlertDialog ask = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        String text = ((TextView) ask.findViewById(android.R.id.message)).getText().toString();
        // The question names what is cleared and says the Instagram sign-in stays.
        assertTrue(text, text.contains("cache, cookies") && text.contains("Instagram sign-in stays"));
        ask.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After confirming, the browser holds no cookie for the site, yet the stored session
        // cookie is unchanged.
        assertNull(CookieManager.getInstance().getCookie("https://www.instagram.com/"));
        assertEquals(session, new UserInfoDao().getCookie());
        assertTrue(session, session.contains("sessionid=4242%3A"));
    }

    @Test
    public void postAndSavedPagesStillAnswerTapsAfterTheirViewsAreRecreated() throws Exception {
        data("www.instagram.com/p/Cx4/1.jpg", "jpeg bytes");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.selectNavItem(R.id.nav_insta_post);
        shadowOf(Looper.getMainLooper()).idle();
        for (int page = 0; page < 2; page++) { // views destroyed and made again, the pages staying attached
            Fragment fragment = activity.getWhatsAppPagerAdapter().getItem(page);
            // Detaching and reattaching with commitNow destroys and rebuilds each page's view at
            // once while keeping the same fragment, so the taps below reach the rebuilt views.
            activity.getSupportFragmentManager().beginTransaction().detach(fragment).commitNow();
            activity.getSupportFragmentManager().beginTransaction().attach(fragment).commitNow();
        }
        ((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("link", "https://www.instagram.com/p/Cx4/"));
        activity.findViewById(R.id.fab).performClick();
        InstaPostFragment page = (InstaPostFragment) activity.getWhatsAppPagerAdapter().getItem(0);
        waitFor(() -> page.getPhotos().size() == 1);
        click(list(activity, 0), 0, R.id.ivDownloadOrDelete);
        waitFor(new File(CommonUtils.getDownloadFolderPath(activity, R.id.nav_insta_post), "1.jpg")::isFile);
        ((com.ns.whasappstatus.fragment.SavedInstaPostFragment) activity.getWhatsAppPagerAdapter().getItem(1)).refreshList();
        click(list(activity, 1), 0, R.id.ivShare);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // The share from the saved page still produces a send intent inside the chooser.
        assertEquals(Intent.ACTION_SEND, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
    }

    @Test
    public void storedAccountWithoutACookieDownloadsThePostSignedOut() throws Exception {
        // An account row with a pk but no cookie must not open sign-in; the post is fetched signed
        // out and keeps its owner.
        com.ns.whasappstatus.uimodel.UserInfoResponse info = new com.ns.whasappstatus.uimodel.UserInfoResponse();
        com.ns.whasappstatus.uimodel.UserInfoResponse.User user = info.new User();
        user.setPk("1");
        info.setUser(user);
        new UserInfoDao().insert(info);
        data("www.instagram.com/p/Cx5/1.jpg", "jpeg bytes");
        data("www.instagram.com/p/Cx5/post.properties", "owner=alice\n");
        MainActivity activity = paste(R.id.nav_insta_post, "https://www.instagram.com/p/Cx5/");
        InstaPostFragment page = (InstaPostFragment) activity.getWhatsAppPagerAdapter().getItem(0);
        waitFor(() -> page.getPhotos().size() == 1);
        assertEquals("alice", page.getPhotos().get(0).getAuthorName());
    }
}
