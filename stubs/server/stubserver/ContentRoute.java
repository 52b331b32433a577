// Stand-in for the app's content server (www.status-host.example, cdn.statusfeed.example): serves the media files
// under data/<host>/ and builds the two lists from the folder they are asked for. daily-statuses.txt is the JSON array
// of status models (files at the folder's top first, then each sub-folder as a category header followed by its files);
// daily-videos.txt names the folder's files, one per line.
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class ContentRoute implements StubServer.Route {
    @Override
    public void handle(HttpExchange exchange, String path, StubServer server) throws IOException {
        String host = exchange.getRequestURI().getRawPath().split("/")[1];
        String decoded = URLDecoder.decode(path.replace("+", "%2B"), StandardCharsets.UTF_8);
        File file = new File(new File(server.data, host), decoded);
        File dir = file.getParentFile();
        String dirUrl = "https://" + host + path.substring(0, path.lastIndexOf('/') + 1);
        if (file.getName().equals("daily-statuses.txt") && dir.isDirectory()) {
            StringBuilder json = new StringBuilder();
            for (File f : media(dir)) {
                item(json, null, dirUrl + enc(f.getName()), f.getName());
            }
            for (File cat : sorted(dir.listFiles(File::isDirectory))) {
                item(json, cat.getName(), null, null);
                for (File f : media(cat)) {
                    item(json, null, dirUrl + enc(cat.getName()) + "/" + enc(f.getName()), f.getName());
                }
            }
            StubServer.send(exchange, 200, "text/plain", "[" + json + "]");
        } else if (file.getName().equals("daily-videos.txt") && dir.isDirectory()) {
            StringBuilder lines = new StringBuilder();
            for (File f : media(dir)) {
                lines.append(f.getName()).append('\n');
            }
            StubServer.send(exchange, 200, "text/plain", lines.toString());
        } else if (file.isFile()) {
            String type = URLConnection.guessContentTypeFromName(file.getName());
            StubServer.send(exchange, 200, type == null ? "application/octet-stream" : type, Files.readAllBytes(file.toPath()));
        } else {
            StubServer.send(exchange, 404, "text/plain", "not found: " + path);
        }
    }

    private static List<File> media(File dir) {
        List<File> files = new ArrayList<>();
        for (File f : sorted(dir.listFiles(File::isFile))) {
            if (!f.getName().endsWith(".txt")) files.add(f);
        }
        return files;
    }

    private static File[] sorted(File[] files) {
        Arrays.sort(files);
        return files;
    }

    /** One status model: a category header (name only) or a media item (type 1 image, 2 video). */
    private static void item(StringBuilder json, String category, String url, String name) {
        if (json.length() > 0) json.append(',');
        if (category != null) {
            json.append("{\"categoryName\":\"").append(category.replace("\"", "\\\"")).append("\"}");
        } else {
            String type = URLConnection.guessContentTypeFromName(name);
            json.append("{\"statusUrl\":\"").append(url).append("\",\"mediaType\":")
                .append(type != null && type.startsWith("video") ? 2 : 1).append('}');
        }
    }

    private static String enc(String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8).replace("+", "%20");
    }
}
