package com.ns.whasappstatus.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ns.whasappstatus.uimodel.InstaPostPhoto;
import com.ns.whasappstatus.uimodel.InstaUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;

import api.RetrofitClient;
import okhttp3.Request;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class InstaPostParserTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private StubServer server;

    @Before
    public void start() throws IOException {
        server = StubServer.start(0, tmp.getRoot());
        System.setProperty("whasappstatus.server", server.url());
        File post = new File(tmp.getRoot(), "www.instagram.com/p/Cx2");
        post.mkdirs();
        Files.write(new File(post, "a.jpg").toPath(), new byte[]{1});
        Files.write(new File(post, "b.mp4").toPath(), new byte[]{2});
        Files.write(new File(post, "post.properties").toPath(), "owner=carol\ncaption=Hi\n".getBytes());
        File reel = new File(tmp.getRoot(), "www.instagram.com/p/Cx3");
        reel.mkdirs();
        Files.write(new File(reel, "r.mp4").toPath(), new byte[]{3});
    }

    @After
    public void stop() {
        System.clearProperty("whasappstatus.server");
        server.stop();
    }

    private static String get(String url) throws IOException {
        return RetrofitClient.httpClient().newCall(new Request.Builder().url(url).build()).execute().body().string();
    }

    @Test
    public void mediaInfoCarouselGivesOneEntryPerChildWithTheParentsOwnerAndCaption() throws IOException {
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
        String json = get("https://www.instagram.com/graphql/query/?query_hash=b3&variables=%7B%22shortcode%22%3A%22Cx3%22%7D");
        ArrayList<InstaPostPhoto> photos = InstaPostParser.INSTANCE.parsePostResponse(json);
        assertEquals(1, photos.size());
        assertEquals("video", photos.get(0).getType());
        assertEquals("https://scontent.cdninstagram.com/v/Cx3/r.mp4", photos.get(0).getVideoUrl());
        assertEquals("Cx3_0", photos.get(0).getPhotoId());
    }

    @Test
    public void aPostPageIsNoPostButCarriesTheMediaId() throws IOException {
        String page = get("https://www.instagram.com/reel/Cx3/");
        assertTrue(InstaPostParser.INSTANCE.parsePostResponse(page).isEmpty());
        assertTrue(page.contains("\"media_id\":\"Cx3_0\""));
    }

    @Test
    public void photoIdIsTheSegmentAfterPostTvOrReel() {
        assertEquals("Cx9", InstaUtils.extractPhotoId("https://www.instagram.com/reel/Cx9/?igsh=a"));
        assertEquals("Cx1", InstaUtils.extractPhotoId("https://www.instagram.com/p/Cx1/"));
        assertEquals("", InstaUtils.extractPhotoId("https://example.com/x/"));
        assertEquals("a\"b", InstaUtils.extractCaption("a\\\"b"));
    }
}
