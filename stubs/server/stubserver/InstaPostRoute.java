// Stand-in for Instagram's web (www.instagram.com) and its media host (scontent.cdninstagram.com). Answers from
// <data>/www.instagram.com: p/<shortcode>/ holds a post's media files in name order (.mp4 a video, any other an image;
// several make a carousel) and post.properties (owner, caption, private=true; optional: a private post is answered only
// to a request whose sessionid cookie the sign-in below issued, else 403 login_required as the story API answers);
// accounts/<username>.properties (password, pk) are the accounts that can sign in.
// Paths: /graphql/query/?variables={.."shortcode":"<sc>"..} (the post as shortcode_media), /p/<sc>/ and /reel/<sc>/
// (the post page, carrying the media_id that /api/v1/media/<id>/info/ on i.instagram.com answers: InstaMediaRoute),
// /accounts/login/ (the form), /accounts/login/ajax/ (POST username, password: sets the sessionid and ds_user_id
// cookies; the session is kept as <data>/i.instagram.com/sessions/<sessionid>), and /v/<sc>/<file> (a post's media file).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class InstaPostRoute implements StubServer.Route {
    static final String CDN = "https://scontent.cdninstagram.com/v/";

    @Override
    public void handle(HttpExchange ex, String path, StubServer server) throws IOException {
        File root = new File(server.data, "www.instagram.com");
        String[] parts = path.split("/");
        // Media files are looked up by their bare path alone, while links from Instagram's CDN
        // carry signed query parameters and are refused once those expire or no longer match.
        if (path.startsWith("/v/") && parts.length == 4) {
            File file = new File(root, "p/" + parts[2] + "/" + parts[3]);
            if (parts[2].startsWith(".") || parts[3].startsWith(".") || !file.isFile()) StubServer.send(ex, 404, "text/plain", "no such media");
            else StubServer.send(ex, 200, parts[3].endsWith(".mp4") ? "video/mp4" : "image/jpeg", Files.readAllBytes(file.toPath()));
        } else if (path.equals("/graphql/query/")) {
            // Only the shortcode inside the variables parameter is read, whereas Instagram's
            // GraphQL endpoint also needs a query_hash or doc_id naming the query to run.
            Matcher m = Pattern.compile("\"shortcode\":\"([^\"]+)\"").matcher(StubServer.form(ex.getRequestURI().getRawQuery()).getOrDefault("variables", ""));
            boolean found = m.find();
            if (found && refused(ex, server, m.group(1))) return;
            JsonObject post = found ? post(server, m.group(1)) : null;
            if (post == null) {
                StubServer.send(ex, 404, "application/json", "{\"status\":\"fail\"}");
                return;
            }
            JsonObject data = new JsonObject();
            data.add("shortcode_media", post);
            JsonObject reply = new JsonObject();
            reply.add("data", data);
            StubServer.send(ex, 200, "application/json", reply.toString());
        } else if ((path.startsWith("/p/") || path.startsWith("/reel/")) && parts.length == 3 && media(server, parts[2]).length > 0) {
            if (!refused(ex, server, parts[2])) StubServer.send(ex, 200, "text/html", "<html><body><script>{\"media_id\":\"" + parts[2] + "_0\"}</script></body></html>");
        } else if (path.equals("/accounts/login/")) {
            StubServer.send(ex, 200, "text/html", "<html><body><form method=\"post\" action=\"/accounts/login/ajax/\">"
                    + "<input name=\"username\"><input name=\"password\" type=\"password\"><button type=\"submit\">Log in</button></form></body></html>");
        } else if (path.equals("/accounts/login/ajax/") && ex.getRequestMethod().equals("POST")) {
            // The login form is accepted without any CSRF token, unlike Instagram, whose login
            // call expects a csrftoken cookie echoed in an X-CSRFToken header.
            Map<String, String> f = StubServer.form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            String user = f.getOrDefault("username", "");
            Properties account = StubServer.properties(new File(root, "accounts/" + user + ".properties"));
            if (user.isEmpty() || user.contains("/") || !f.getOrDefault("password", "").equals(account.getProperty("password"))) {
                StubServer.send(ex, 400, "application/json", "{\"authenticated\":false}");
                return;
            }
            String pk = account.getProperty("pk", "");
            String session = pk + "%3A" + hex(user + ":" + f.get("password") + ":" + System.nanoTime()).substring(0, 20);
            File sessions = new File(server.data, "i.instagram.com/sessions");
            sessions.mkdirs();
            Files.write(new File(sessions, session).toPath(), user.getBytes(StandardCharsets.UTF_8));
            ex.getResponseHeaders().add("Set-Cookie", "sessionid=" + session + "; Domain=.instagram.com; Path=/; Secure; HttpOnly");
            ex.getResponseHeaders().add("Set-Cookie", "ds_user_id=" + pk + "; Domain=.instagram.com; Path=/");
            StubServer.send(ex, 200, "application/json", "{\"authenticated\":true,\"userId\":\"" + pk + "\"}");
        } else {
            StubServer.send(ex, 404, "text/plain", "not found");
        }
    }

    /** A post's media files in name order (none for an unknown post). */
    static File[] media(StubServer server, String shortcode) {
        File[] files = shortcode.startsWith(".") ? null : new File(server.data, "www.instagram.com/p/" + shortcode)
                .listFiles(f -> f.isFile() && !f.getName().endsWith(".properties"));
        if (files == null) return new File[0];
        Arrays.sort(files);
        return files;
    }

    /** For a private post asked without a session the sign-in issued: answers "log in" and returns true. */
    static boolean refused(HttpExchange ex, StubServer server, String shortcode) throws IOException {
        Matcher m = Pattern.compile("(?:^|;)\\s*sessionid=([^;/]+)").matcher(String.valueOf(ex.getRequestHeaders().getFirst("Cookie")));
        // Any session the sign-in issued opens every private post, while on Instagram a private
        // account's posts are shown only to signed-in followers that account has approved.
        if (!Boolean.parseBoolean(postInfo(server, shortcode).getProperty("private"))
                || m.find() && new File(server.data, "i.instagram.com/sessions/" + m.group(1).trim()).isFile()) return false;
        StubServer.send(ex, 403, "application/json", "{\"message\":\"login_required\",\"status\":\"fail\"}");
        return true;
    }

    static Properties postInfo(StubServer server, String shortcode) throws IOException {
        return StubServer.properties(new File(server.data, "www.instagram.com/p/" + shortcode + "/post.properties"));
    }

    private static JsonObject post(StubServer server, String sc) throws IOException {
        File[] media = media(server, sc);
        if (media.length == 0) return null;
        Properties p = postInfo(server, sc);
        JsonObject post = node(sc, media[0], 0);
        JsonObject owner = new JsonObject();
        owner.addProperty("username", p.getProperty("owner", ""));
        owner.addProperty("full_name", p.getProperty("owner", ""));
        owner.addProperty("profile_pic_url", CDN + sc + "/" + media[0].getName());
        post.add("owner", owner);
        JsonArray captions = new JsonArray();
        if (p.getProperty("caption") != null) {
            JsonObject text = new JsonObject();
            text.addProperty("text", p.getProperty("caption"));
            JsonObject edge = new JsonObject();
            edge.add("node", text);
            captions.add(edge);
        }
        JsonObject caption = new JsonObject();
        caption.add("edges", captions);
        post.add("edge_media_to_caption", caption);
        if (media.length > 1) {
            post.addProperty("__typename", "GraphSidecar");
            JsonArray edges = new JsonArray();
            for (int i = 0; i < media.length; i++) {
                JsonObject edge = new JsonObject();
                edge.add("node", node(sc, media[i], i));
                edges.add(edge);
            }
            JsonObject children = new JsonObject();
            children.add("edges", edges);
            post.add("edge_sidecar_to_children", children);
        }
        return post;
    }

    private static JsonObject node(String sc, File file, int i) {
        boolean video = file.getName().endsWith(".mp4");
        JsonObject node = new JsonObject();
        node.addProperty("__typename", video ? "GraphVideo" : "GraphImage");
        node.addProperty("id", sc + "_" + i);
        node.addProperty("shortcode", sc);
        node.addProperty("is_video", video);
        JsonObject resource = new JsonObject();
        resource.addProperty("src", CDN + sc + "/" + file.getName());
        JsonArray resources = new JsonArray();
        resources.add(resource);
        node.add("display_resources", resources);
        if (video) node.addProperty("video_url", CDN + sc + "/" + file.getName());
        return node;
    }

    private static String hex(String s) {
        try {
            StringBuilder b = new StringBuilder();
            for (byte x : MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8))) b.append(String.format("%02x", x));
            return b.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
