// Stand-in for Instagram's story API (i.instagram.com) and its short story links (instagram.com/s/<code>).
// Answers from <data>/i.instagram.com: sessions/<sessionid> (a file per live session), and per user
// users/<username>/ with user.properties (pk, full_name; both optional), profile.jpg, story/<media> (the live
// story) and highlights/<id>/<media>. Media: .mp4 is a video (media_type 2), anything else an image (1).
// Paths: /api/v1/feed/reels_tray/, /api/v1/feed/reels_media/?reel_ids=<pk>|highlight:<id>,
// /api/v1/feed/user/<pk>/reel_media/, /api/v1/users/web_profile_info/?username=<name>, /media/<file under users/>,
// and on instagram.com /s/<base64 of "highlight:<id>"> (a redirect to the highlight's page).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Base64;
import java.util.Map;

public final class StoryApiRoute implements StubServer.Route {
    private static final String API = "https://i.instagram.com";

    @Override
    public void handle(HttpExchange ex, String path, StubServer server) throws IOException {
        File root = new File(server.data, "i.instagram.com");
        File users = new File(root, "users");
        if (path.startsWith("/s/")) {
            String target = new String(Base64.getUrlDecoder().decode(path.substring(3).replace("/", "")), StandardCharsets.UTF_8);
            if (!target.startsWith("highlight:")) {
                StubServer.send(ex, 404, "text/plain", "unknown link");
                return;
            }
            ex.getResponseHeaders().set("Location", "https://www.instagram.com/stories/highlights/" + target.substring(10) + "/");
            StubServer.send(ex, 302, "text/plain", "");
            return;
        }
        if (path.startsWith("/media/")) {
            File file = new File(users, path.substring(7));
            boolean inside = file.getCanonicalPath().startsWith(users.getCanonicalPath() + File.separator);
            if (!inside || !file.isFile()) StubServer.send(ex, 404, "text/plain", "no such media");
            else StubServer.send(ex, 200, file.getName().endsWith(".mp4") ? "video/mp4" : "image/jpeg", Files.readAllBytes(file.toPath()));
            return;
        }
        String cookie = ex.getRequestHeaders().getFirst("Cookie");
        String session = cookie == null ? null : cookieValue(cookie, "sessionid");
        if (session == null || session.isEmpty() || session.contains("/") || !new File(root, "sessions/" + session).isFile()) {
            json(ex, 403, fail("login_required"));
            return;
        }
        Map<String, String> params = StubServer.form(ex.getRequestURI().getRawQuery());
        // Only one reel_ids value is used, the last one, because form keeps one value per key,
        // whereas the real reels_media call takes several reel ids in a single request.
        String query = params.get("reel_ids"), username = params.get("username");
        JsonObject reply = new JsonObject();
        if (path.equals("/api/v1/feed/reels_tray/")) {
            JsonArray tray = new JsonArray();
            for (File user : list(users)) {
                if (list(new File(user, "story")).length > 0) tray.add(reel(user, "story", pk(user)));
            }
            reply.add("tray", tray);
        } else if (path.equals("/api/v1/feed/reels_media/") && query != null) {
            JsonObject reels = new JsonObject();
            for (File user : list(users)) {
                boolean highlight = query.startsWith("highlight:");
                String folder = highlight ? "highlights/" + query.substring(10) : "story";
                if ((highlight || query.equals(pk(user))) && list(new File(user, folder)).length > 0) {
                    reels.add(query, reel(user, folder, query));
                }
            }
            reply.add("reels", reels);
        } else if (path.matches("/api/v1/feed/user/[^/]+/reel_media/")) {
            String pk = path.split("/")[5];
            File user = Arrays.stream(list(users)).filter(u -> pk(u).equals(pk)).findFirst().orElse(null);
            if (user == null) {
                json(ex, 404, fail("User not found"));
                return;
            }
            reply = reel(user, "story", pk);
            for (int i = 0; i < reply.getAsJsonArray("items").size(); i++) {
                JsonObject owner = new JsonObject();
                owner.addProperty("username", user.getName());
                reply.getAsJsonArray("items").get(i).getAsJsonObject().add("user", owner);
            }
        } else if (path.equals("/api/v1/users/web_profile_info/") && username != null) {
            File user = new File(users, username);
            if (!user.isDirectory() || user.getName().startsWith(".")) {
                json(ex, 404, fail("User not found"));
                return;
            }
            JsonObject profile = user(user);
            profile.addProperty("id", pk(user));
            profile.addProperty("profile_pic_url_hd", profile.get("profile_pic_url").getAsString());
            JsonObject data = new JsonObject();
            data.add("user", profile);
            reply.add("data", data);
        } else {
            json(ex, 404, fail("Page not found"));
            return;
        }
        reply.addProperty("status", "ok");
        json(ex, 200, reply);
    }

    /** A reel (tray entry / reels_media entry): the owner and one item per media file of the folder. */
    private static JsonObject reel(File user, String folder, String id) throws IOException {
        JsonObject reel = new JsonObject();
        reel.addProperty("id", id);
        reel.add("user", user(user));
        JsonArray items = new JsonArray();
        for (File media : list(new File(user, folder))) {
            String url = API + "/media/" + user.getName() + "/" + folder + "/" + media.getName();
            JsonObject item = new JsonObject();
            boolean video = media.getName().endsWith(".mp4");
            item.addProperty("media_type", video ? 2 : 1);
            JsonObject versions = new JsonObject();
            versions.add("candidates", urls(url));
            item.add("image_versions2", versions);
            if (video) item.add("video_versions", urls(url));
            items.add(item);
        }
        reel.add("items", items);
        return reel;
    }

    private static JsonArray urls(String url) {
        JsonObject version = new JsonObject();
        version.addProperty("url", url);
        JsonArray array = new JsonArray();
        array.add(version);
        return array;
    }

    private static JsonObject user(File user) throws IOException {
        JsonObject json = new JsonObject();
        json.addProperty("pk", pk(user));
        json.addProperty("username", user.getName());
        json.addProperty("full_name", StubServer.properties(new File(user, "user.properties")).getProperty("full_name", user.getName()));
        json.addProperty("profile_pic_id", pk(user) + "_" + pk(user));
        json.addProperty("profile_pic_url", API + "/media/" + user.getName() + "/profile.jpg");
        return json;
    }

    private static String pk(File user) {
        try {
            return StubServer.properties(new File(user, "user.properties")).getProperty("pk", String.valueOf(user.getName().hashCode() & 0x7fffffff));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The folder's entries sorted by name, hidden ones and user.properties/profile.jpg left out. */
    private static File[] list(File dir) {
        File[] files = dir.listFiles(f -> !f.getName().startsWith(".") && !f.getName().equals("user.properties")
                && !f.getName().equals("profile.jpg"));
        if (files == null) return new File[0];
        Arrays.sort(files);
        return files;
    }

    private static String cookieValue(String cookie, String name) {
        for (String part : cookie.split(";")) {
            String[] kv = part.trim().split("=", 2);
            if (kv.length == 2 && kv[0].equals(name)) return kv[1];
        }
        return null;
    }

    private static JsonObject fail(String message) {
        JsonObject json = new JsonObject();
        json.addProperty("message", message);
        json.addProperty("status", "fail");
        return json;
    }

    private static void json(HttpExchange ex, int code, JsonObject body) throws IOException {
        StubServer.send(ex, code, "application/json", body.toString());
    }
}
