// Stand-in for Firebase Remote Config's fetch (firebaseremoteconfig.googleapis.com), which the Remote Config stand-in
// (stubs/java/com/google/firebase/remoteconfig/FirebaseRemoteConfig.java) calls. Reads
// <data>/firebaseremoteconfig.googleapis.com/remote-config.json, a JSON object of key -> value, and answers
// {"entries": {key: value as text}}: a string as it is, any other value (a number, a flag, the object of
// home_screen_alert, the array of custom_ads) as its JSON text. Without the file: 404.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

public final class RemoteConfigRoute implements StubServer.Route {
    @Override
    public void handle(HttpExchange ex, String path, StubServer server) throws IOException {
        // Path, method and request body are ignored, so every request gets the same entries,
        // unlike the real fetch, a POST to one project's namespace that also evaluates conditions.
        File file = new File(server.data, "firebaseremoteconfig.googleapis.com/remote-config.json");
        if (!file.isFile()) {
            StubServer.send(ex, 404, "text/plain", "no remote-config.json");
            return;
        }
        JsonObject entries = new JsonObject();
        String json = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        for (Map.Entry<String, JsonElement> e : JsonParser.parseString(json).getAsJsonObject().entrySet()) {
            JsonElement value = e.getValue();
            entries.addProperty(e.getKey(), value.isJsonPrimitive() ? value.getAsString() : value.toString());
        }
        JsonObject answer = new JsonObject();
        answer.add("entries", entries);
        StubServer.send(ex, 200, "application/json", answer.toString());
    }
}
