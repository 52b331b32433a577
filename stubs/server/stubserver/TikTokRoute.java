// Stand-in for the TikTok download page that SnapTikService posts to (tiktokdownload.online). Answers from
// <data>/tiktokdownload.online/<video id>/: the video's files (.mp4), avatar.jpg and title.txt (both optional).
// POST /abc (form field url = the TikTok link .../@<user>/video/<id>) returns the result page: the author, the title,
// a download link per .mp4 and the MP3 link; GET /dl/<id>/<file> serves a file.
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class TikTokRoute implements StubServer.Route {
    private static final String HOST = "https://tiktokdownload.online/dl/";

    @Override
    public void handle(HttpExchange ex, String path, StubServer server) throws IOException {
        File root = new File(server.data, "tiktokdownload.online");
        String[] parts = path.split("/");
        if (path.startsWith("/dl/") && parts.length == 4 && !parts[2].startsWith(".") && !parts[3].startsWith(".")) {
            File file = new File(root, parts[2] + "/" + parts[3]);
            if (file.isFile()) StubServer.send(ex, 200, parts[3].endsWith(".mp4") ? "video/mp4" : "image/jpeg", Files.readAllBytes(file.toPath()));
            else StubServer.send(ex, 404, "text/plain", "no such file");
            return;
        }
        if (!path.equals("/abc") || !ex.getRequestMethod().equals("POST")) {
            StubServer.send(ex, 404, "text/plain", "not found");
            return;
        }
        String link = StubServer.form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getOrDefault("url", "");
        Matcher m = Pattern.compile("tiktok\\.com/@([^/]+)/video/(\\d+)").matcher(link);
        File dir = m.find() ? new File(root, m.group(2)) : null;
        File[] videos = dir == null ? null : dir.listFiles(f -> f.getName().endsWith(".mp4"));
        if (videos == null || videos.length == 0) {
            StubServer.send(ex, 200, "text/html", "<html><body><div class=\"message\">Error: video not found</div></body></html>");
            return;
        }
        Arrays.sort(videos);
        File title = new File(dir, "title.txt");
        StringBuilder page = new StringBuilder("<html><body><div class=\"pure-u-6-24\"><img src=\"")
                .append(new File(dir, "avatar.jpg").isFile() ? HOST + dir.getName() + "/avatar.jpg" : "").append("\"></div>")
                .append("<div class=\"pure-u-18-24 pd-lr\"><h2>").append(m.group(1)).append("</h2><p class=\"maintext\">")
                .append(title.isFile() ? new String(Files.readAllBytes(title.toPath()), StandardCharsets.UTF_8).trim() : "").append("</p></div>")
                .append("<div class=\"flex-1 result_overlay_buttons pure-u-1 pure-u-sm-1-2\">");
        for (int i = 0; i < videos.length; i++) {
            page.append("<a class=\"abutton is-success\" title=\"Download Server ").append(i + 1).append("\" href=\"")
                    .append(HOST).append(dir.getName()).append('/').append(videos[i].getName()).append("\">Download Server ").append(i + 1).append("</a>");
        }
        page.append("<a class=\"abutton is-success music\" href=\"").append(HOST).append(dir.getName()).append("/audio.mp3\">Download MP3</a></div></body></html>");
        StubServer.send(ex, 200, "text/html", page.toString());
    }
}
