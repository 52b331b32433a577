// Stand-in for Instagram's media info API on i.instagram.com: /api/v1/media/<media id>/info/ answers, as an "items" feed,
// the post whose page (InstaPostRoute) gave that media_id ("<shortcode>_0"), from <data>/www.instagram.com/p/<shortcode>/
// (a private one only to a signed-in request, as InstaPostRoute answers it).
// Other i.instagram.com paths (the story API) are not answered here.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.util.Properties;

public final class InstaMediaRoute implements StubServer.Route {
    @Override
    public void handle(HttpExchange ex, String path, StubServer server) throws IOException {
        String[] parts = path.split("/");
        // The part before the id's last underscore is read as a shortcode, so only ids this server
        // issued are found; Instagram's own media ids are numeric, a media number and the owner's
        // id joined by an underscore.
        int cut = parts.length == 6 && path.startsWith("/api/v1/media/") && parts[5].equals("info") ? parts[4].lastIndexOf('_') : -1;
        File[] media = cut > 0 ? InstaPostRoute.media(server, parts[4].substring(0, cut)) : new File[0];
        if (media.length == 0) {
            StubServer.send(ex, 404, "application/json", "{\"status\":\"fail\",\"message\":\"Media not found\"}");
            return;
        }
        String sc = parts[4].substring(0, cut);
        if (InstaPostRoute.refused(ex, server, sc)) return;
        Properties p = InstaPostRoute.postInfo(server, sc);
        JsonObject item = media.length > 1 ? new JsonObject() : item(sc, media[0], parts[4]);
        if (media.length > 1) {
            item.addProperty("media_type", 8);
            item.addProperty("id", parts[4]);
            JsonArray carousel = new JsonArray();
            for (int i = 0; i < media.length; i++) carousel.add(item(sc, media[i], sc + "_" + (i + 1)));
            item.add("carousel_media", carousel);
        }
        item.addProperty("code", sc);
        JsonObject user = new JsonObject();
        user.addProperty("full_name", p.getProperty("owner", ""));
        user.addProperty("profile_pic_url", InstaPostRoute.CDN + sc + "/" + media[0].getName());
        item.add("user", user);
        if (p.getProperty("caption") != null) {
            JsonObject caption = new JsonObject();
            caption.addProperty("text", p.getProperty("caption"));
            item.add("caption", caption);
        }
        JsonArray items = new JsonArray();
        items.add(item);
        JsonObject reply = new JsonObject();
        reply.add("items", items);
        reply.addProperty("status", "ok");
        StubServer.send(ex, 200, "application/json", reply.toString());
    }

    private static JsonObject item(String sc, File file, String id) {
        boolean video = file.getName().endsWith(".mp4");
        String url = InstaPostRoute.CDN + sc + "/" + file.getName();
        JsonObject item = new JsonObject();
        item.addProperty("id", id);
        item.addProperty("media_type", video ? 2 : 1);
        item.addProperty("original_width", 1080);
        item.addProperty("original_height", 1080);
        JsonObject candidate = new JsonObject();
        candidate.addProperty("url", url);
        candidate.addProperty("width", 1080);
        candidate.addProperty("height", 1080);
        JsonArray candidates = new JsonArray();
        candidates.add(candidate);
        JsonObject versions = new JsonObject();
        versions.add("candidates", candidates);
        item.add("image_versions2", versions);
        if (video) {
            JsonObject v = new JsonObject();
            v.addProperty("url", url);
            JsonArray videos = new JsonArray();
            videos.add(v);
            item.add("video_versions", videos);
        }
        return item;
    }
}
