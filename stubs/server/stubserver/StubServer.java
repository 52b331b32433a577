// Stand-in for the outside web services the app calls (the content server, Instagram, the TikTok download
// page, Facebook's video pages, the sign-in page, Remote Config's fetch): one local HTTP server that answers
// from a data folder it is given. The app is pointed at it with the system property
// whasappstatus.server=http://127.0.0.1:PORT, under which every request goes to
// http://127.0.0.1:PORT/<original host>/<original path>.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public final class StubServer {
    /** Answers the requests for one host; path is the original path (starting with "/"). */
    public interface Route {
        void handle(HttpExchange exchange, String path, StubServer server) throws IOException;
    }

    public final File data;
    private final HttpServer http;
    private final Map<String, Route> routes = new HashMap<>();

    private StubServer(int port, File data) throws IOException {
        this.data = data;
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        // ---- routes of each service ----
        route("www.status-host.example", new ContentRoute());
        route("cdn.statusfeed.example", new ContentRoute());
        route("www.instagram.com", new InstaPostRoute());
        route("scontent.cdninstagram.com", new InstaPostRoute());
        // i.instagram.com: media info (InstaMediaRoute), the story API (StoryApiRoute)
        Route media = new InstaMediaRoute(), story = new StoryApiRoute();
        route("i.instagram.com", (ex, path, s) -> (path.startsWith("/api/v1/media/") ? media : story).handle(ex, path, s));
        route("instagram.com", story);
        route("tiktokdownload.online", new TikTokRoute());
        route("m.facebook.com", new FacebookRoute()); route("video.xx.fbcdn.net", new FacebookRoute());
        route("firebaseremoteconfig.googleapis.com", new RemoteConfigRoute());
        // ---- end of routes ----
        http.createContext("/", exchange -> {
            try {
                String path = exchange.getRequestURI().getRawPath();
                int slash = path.indexOf('/', 1);
                String host = slash < 0 ? path.substring(1) : path.substring(1, slash);
                Route route = routes.get(host);
                if (route == null) {
                    send(exchange, 404, "text/plain", "no such host: " + host);
                } else {
                    route.handle(exchange, slash < 0 ? "/" : path.substring(slash), this);
                }
            } catch (RuntimeException e) {
                send(exchange, 500, "text/plain", String.valueOf(e));
            } finally {
                exchange.close();
            }
        });
    }

    public static StubServer start(int port, File data) throws IOException {
        StubServer server = new StubServer(port, data);
        server.http.start();
        return server;
    }

    private void route(String host, Route route) {
        routes.put(host, route);
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    public static void send(HttpExchange exchange, int code, String type, String body) throws IOException {
        send(exchange, code, type, body.getBytes(StandardCharsets.UTF_8));
    }

    public static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    static Map<String, String> form(String encoded) {
        Map<String, String> map = new HashMap<>();
        for (String pair : encoded == null ? new String[0] : encoded.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) map.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return map;
    }

    static Properties properties(File file) throws IOException {
        Properties p = new Properties();
        if (file.isFile()) {
            try (Reader r = new FileReader(file, StandardCharsets.UTF_8)) {
                p.load(r);
            }
        }
        return p;
    }

    /** java -cp target/test-classes stubserver.StubServer PORT DATA_DIR */
    public static void main(String[] args) throws IOException {
        StubServer server = start(Integer.parseInt(args[0]), new File(args[1]));
        System.out.println("stand-in server on " + server.url() + " serving " + server.data);
    }
}
