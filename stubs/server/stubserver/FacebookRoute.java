// Stand-in for Facebook's video hosts: m.facebook.com/video_redirect/?src=<video URL> redirects to that video
// (in this server's own form), and a video host answers with the bytes of data/<host>/<path> written by a test.
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.nio.file.Files;

public final class FacebookRoute implements StubServer.Route {
    @Override
    public void handle(HttpExchange exchange, String path, StubServer server) throws IOException {
        URI request = exchange.getRequestURI();
        String host = request.getRawPath().split("/")[1];
        if (path.startsWith("/video_redirect")) {
            String src = StubServer.form(request.getRawQuery()).get("src");
            if (src == null) {
                StubServer.send(exchange, 400, "text/plain", "no src");
                return;
            }
            URI video = URI.create(src);
            exchange.getResponseHeaders().set("Location", server.url() + "/" + video.getHost() + video.getRawPath()
                    + (video.getRawQuery() == null ? "" : "?" + video.getRawQuery()));
            exchange.sendResponseHeaders(302, -1);
            return;
        }
        File file = new File(server.data, host + path);
        if (file.isFile()) {
            StubServer.send(exchange, 200, "video/mp4", Files.readAllBytes(file.toPath()));
        } else {
            StubServer.send(exchange, 404, "text/plain", "no such video: " + path);
        }
    }
}
