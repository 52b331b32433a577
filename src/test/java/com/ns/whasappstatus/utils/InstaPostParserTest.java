/*
 * Robolectric tests for how InstaPostParser, InstaUtils and WebViewVideoFetcher read post data.
 * Before each test, start runs a StubServer over a temporary folder that holds two posts as
 * folders of media files, with an optional properties file. It also puts the server URL in the
 * whasappstatus.server system property before any request is made. Page fetches are served by a
 * separate local HttpServer built by page, which records each request's Cookie header in cookies.
 * The JsBridge test feeds HTML straight into the bridge and idles the main looper to collect
 * results. stop clears the property and stops both servers.
 */
package com.ns.whasappstatus.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ns.whasappstatus.activity.MainActivity;
import com.ns.whasappstatus.uimodel.InstaPostPhoto;
import com.ns.whasappstatus.uimodel.InstaUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import com.sun.net.httpserver.HttpServer;

import api.RetrofitClient;
import okhttp3.Request;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class InstaPostParserTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private StubServer server;
    private HttpServer pageHost;
    /**
     * The Cookie header of each request to pageHost, in arrival order. An entry is null when a
     * request sent no Cookie header.
     */
    private final List<String> cookies = new ArrayList<>();

    @Before
    public void start() throws IOException {
        server = StubServer.start(0, tmp.getRoot());
        System.setProperty("whasappstatus.server", server.url());
        // Post Cx2 holds an image and a video, which gives the two-child carousel checked below.
        // Its owner and caption come from post.properties.
        File post = new File(tmp.getRoot(), "www.instagram.com/p/Cx2");
        post.mkdirs();
        Files.write(new File(post, "a.jpg").toPath(), new byte[]{1});
        Files.write(new File(post, "b.mp4").toPath(), new byte[]{2});
        Files.write(new File(post, "post.properties").toPath(), "owner=carol\ncaption=Hi\n".getBytes());
        // Post Cx3 holds a single video and no properties file.
        File reel = new File(tmp.getRoot(), "www.instagram.com/p/Cx3");
        reel.mkdirs();
        Files.write(new File(reel, "r.mp4").toPath(), new byte[]{3});
    }

    @After
    public void stop() {
        // Clearing the property keeps it from reaching later tests that run in the same JVM.
        System.clearProperty("whasappstatus.server");
        server.stop();
        // pageHost is set only by tests that called page, so it can still be null here.
        if (pageHost != null) pageHost.stop(0);
    }

    /** Serves html as a post page at a local address (Jsoup fetches go straight to the host) and notes each request's Cookie header. */
    private String page(String html) throws IOException {
        // Port 0 makes the OS pick a free port, which is read back when the URL is built.
        pageHost = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        pageHost.createContext("/", ex -> {
            cookies.add(ex.getRequestHeaders().getFirst("Cookie"));
            // The length sent in the headers is the UTF-8 byte count of html, which differs from
            // its character count once non-ASCII text appears.
            byte[] body = html.getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "text/html");
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        pageHost.start();
        // The handler is bound at "/", so it answers any path with the same html. /p/Cx7/ only
        // gives the URL the shape of a post link.
        return "http://127.0.0.1:" + pageHost.getAddress().getPort() + "/p/Cx7/";
    }

    private static String get(String url) throws IOException {
        // Runs a blocking call through the client RetrofitClient.httpClient returns and gives back
        // the whole body as text. The tests then parse that text themselves.
        return RetrofitClient.httpClient().newCall(new Request.Builder().url(url).build()).execute().body().string();
    }

    @Test
    public void mediaInfoCarouselGivesOneEntryPerChildWithTheParentsOwnerAndCaption() throws IOException {
        // Cx2_0 is the media id of post Cx2. Both children come back carrying the parent's owner,
        // caption and album id, image first, then video.
        ArrayList<InstaPostPhoto> photos = InstaPostParser.INSTANCE.parsePostResponse(get("https://i.instagram.com/api/v1/media/Cx2_0/info/"));
        assertEquals(2, photos.size());
        assertEquals("image", photos.get(0).getType());
        assertEquals("video", photos.get(1).getType());
        assertEquals("https://scontent.cdninstagram.com/v/Cx2/b.mp4", photos.get(1).getVideoUrl());
        assertEquals("Cx2", photos.get(1).getAlbumId());
        assertEquals("carol", photos.get(1).getAuthorName());
        assertEquals("Hi", photos.get(1).getCaption());
    }

    @Test
    public void singleVideoPostFromGraphqlHasItsVideoUrl() throws IOException {
        // The shortcode Cx3 travels inside the URL-encoded variables parameter.
        String json = get("https://www.instagram.com/graphql/query/?query_hash=b3&variables=%7B%22shortcode%22%3A%22Cx3%22%7D");
        ArrayList<InstaPostPhoto> photos = InstaPostParser.INSTANCE.parsePostResponse(json);
        assertEquals(1, photos.size());
        assertEquals("video", photos.get(0).getType());
        assertEquals("https://scontent.cdninstagram.com/v/Cx3/r.mp4", photos.get(0).getVideoUrl());
        // For the single item, the photo id is the shortcode plus _0.
        assertEquals("Cx3_0", photos.get(0).getPhotoId());
    }

    @Test
    public void aPostPageIsNoPostButCarriesTheMediaId() throws IOException {
        String page = get("https://www.instagram.com/reel/Cx3/");
        // A page is not a post response, so parsing it gives an empty list, even though its text
        // still holds the media id Cx3_0.
        assertTrue(InstaPostParser.INSTANCE.parsePostResponse(page).isEmpty());
        assertTrue(page.contains("\"media_id\":\"Cx3_0\""));
    }

    @Test
    public void photoIdIsTheSegmentAfterPostTvOrReel() {
        // The id is the path segment after the kind of post, with the query string dropped. A URL
        // of another shape gives an empty string, not null. The Java literal a\\\"b is the text
        // a\"b, and extractCaption turns it into a"b.
        assertEquals("Cx9", InstaUtils.extractPhotoId("https://www.instagram.com/reel/Cx9/?igsh=a"));
        assertEquals("Cx1", InstaUtils.extractPhotoId("https://www.instagram.com/p/Cx1/"));
        assertEquals("", InstaUtils.extractPhotoId("https://example.com/x/"));
        assertEquals("a\"b", InstaUtils.extractCaption("a\\\"b"));
    }

    @Test
    public void carouselPageWhoseLastChildIsCutShortKeepsTheChildrenBeforeIt() throws Exception {
        // The second child has a type but no shortcode and no display_url. The page also carries
        // og:image and an owner picture.
        String url = page("<html><head><meta property=\"og:image\" content=\"https://cdn.example/1.jpg\"></head><body><script>"
                + "{\"owner\":{\"profile_pic_url\":\"https://cdn.example/p.jpg\"},\"edge_sidecar_to_children\":{\"edges\":["
                + "{\"node\":{\"__typename\":\"GraphImage\",\"shortcode\":\"C1\",\"display_url\":\"https://cdn.example/c1.jpg\"}},"
                + "{\"node\":{\"__typename\":\"GraphImage\"}}]}}</script></body></html>");
        // Runs off the test thread with a 20 second limit, so a hang fails the test with a
        // TimeoutException instead of blocking it.
        InstaPostPhoto post = Executors.newSingleThreadExecutor().submit(() -> InstaPostParser.INSTANCE.fetchPostPhoto(url)).get(20, TimeUnit.SECONDS);
        // Only the broken child is dropped, not the whole post. The complete first child keeps its
        // id, type and URL.
        assertEquals(1, post.getPosts().size());
        assertEquals("C1", post.getPosts().get(0).getPhotoId());
        assertEquals("image", post.getPosts().get(0).getType());
        assertEquals("https://cdn.example/c1.jpg", post.getPosts().get(0).getUrl());
    }

    @Test
    public void postPageFetchSendsTheStoredSessionAsItsCookies() throws IOException {
        // The stored string is expected back unchanged, with %3A still encoded, as the Cookie
        // header of the first page request.
        CookieUtils.saveInstagramCookie("sessionid=4242%3Aabc; ds_user_id=4242");
        InstaPostParser.INSTANCE.fetchPostJson(page("<html><body><script>{\"image\":\"u\",\"author\":\"a\"}</script></body></html>"));
        assertEquals("sessionid=4242%3Aabc; ds_user_id=4242", cookies.get(0));
    }

    @Test
    public void tikTokDownloadBlockStillWithoutItsBoxWaitsForTheFilledOne() {
        List<ScrapeResult> results = new ArrayList<>();
        // The fetcher needs a real, fully set-up activity. Each ScrapeResult it produces is handed
        // to results::add.
        WebViewVideoFetcher fetcher = new WebViewVideoFetcher(Robolectric.buildActivity(MainActivity.class).setup().get(), results::add);
        fetcher.fetchVideo("https://www.tiktok.com/@bob/video/7301");
        // The inner-class syntax ties the bridge to this fetcher, so calls on it act as the page
        // script reporting HTML.
        WebViewVideoFetcher.JsBridge bridge = fetcher.new JsBridge();
        // A page still loading, with no download-box element, must produce no result.
        bridge.showHTML("<div class=\"loader\">Please wait</div>");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(results.isEmpty());
        bridge.showHTML("<div class=\"download-box\"><div class=\"info\"><span>bob</span><div class=\"video-title\">Dance</div></div>"
                + "<div class=\"video-links\"><a href=\"/dl/v.mp4\" title=\"MP4\">MP4</a></div></div>");
        shadowOf(Looper.getMainLooper()).idle();
        // The relative href /dl/v.mp4 comes back resolved against the host that served the page,
        // as an absolute URL.
        assertEquals("https://snaptik.app/dl/v.mp4", ((ScrapeResult.DownloadLink) results.get(0).items.get(0)).url);
    }
}
