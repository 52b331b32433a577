// Stand-in for Firebase Remote Config in this project (its server can't be had and its SDK is not served): a small
// working replacement. With the setting whasappstatus.server, fetchAndActivate fetches the values from the stand-in
// server (stubs/server, RemoteConfigRoute) through the app's own client, which sends the request there, and activates
// them; the fetch runs at the call (Robolectric is the device here), so the returned task is complete. Activated values
// win over the defaults and stay for the app process; setDefaultsAsync sets the defaults only. Without the setting
// only the defaults are served.
package com.google.firebase.remoteconfig;

import api.RetrofitClient;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class FirebaseRemoteConfig {
    private static final FirebaseRemoteConfig INSTANCE = new FirebaseRemoteConfig();
    private static final Pattern TRUE_REGEX = Pattern.compile("^(1|true|t|yes|y|on)$", Pattern.CASE_INSENSITIVE);
    private static final String FETCH_URL = "https://firebaseremoteconfig.googleapis.com/v1/namespaces/firebase:fetch";
    private static final Map<String, String> activatedValues = new ConcurrentHashMap<>();
    private final Map<String, String> defaults = new ConcurrentHashMap<>();
    private boolean activated;

    public static FirebaseRemoteConfig getInstance() {
        return INSTANCE;
    }

    public Task<Void> setDefaultsAsync(Map<String, Object> defaultsMap) {
        defaults.clear();
        for (Map.Entry<String, Object> e : defaultsMap.entrySet()) {
            defaults.put(e.getKey(), String.valueOf(e.getValue()));
        }
        return Tasks.forResult(null);
    }

    /** True when the fetched values differ from the ones activated before. */
    public synchronized Task<Boolean> fetchAndActivate() {
        String server = System.getProperty("whasappstatus.server");
        if (server == null || server.isEmpty()) {
            boolean first = !activated;
            activated = true;
            return Tasks.forResult(first);
        }
        // Fetches on every call, unlike the SDK, which reuses a cached fetch until its minimum
        // fetch interval has passed.
        Request request = new Request.Builder().url(FETCH_URL)
                .post(RequestBody.create("{}", MediaType.get("application/json"))).build();
        try (Response response = RetrofitClient.httpClient().newCall(request).execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("Remote Config fetch: HTTP " + response.code());
            }
            Map<String, String> fetched = new HashMap<>();
            for (Map.Entry<String, JsonElement> e : JsonParser.parseString(response.body().string()).getAsJsonObject()
                    .getAsJsonObject("entries").entrySet()) {
                fetched.put(e.getKey(), e.getValue().getAsString());
            }
            boolean changed = !fetched.equals(activatedValues);
            activatedValues.keySet().retainAll(fetched.keySet());
            activatedValues.putAll(fetched);
            return Tasks.forResult(changed);
        } catch (Exception e) {
            return Tasks.forException(e);
        }
    }

    /** Drops the activated values and the defaults, as the SDK's reset does. */
    public Task<Void> reset() {
        activatedValues.clear();
        defaults.clear();
        activated = false;
        return Tasks.forResult(null);
    }

    private String value(String key) {
        String v = activatedValues.get(key);
        return v != null ? v : defaults.get(key);
    }

    public String getString(String key) {
        String v = value(key);
        return v != null ? v : "";
    }

    public boolean getBoolean(String key) {
        String v = value(key);
        return v != null && TRUE_REGEX.matcher(v).matches();
    }

    public long getLong(String key) {
        try {
            return Long.parseLong(value(key));
        } catch (NumberFormatException e) {
            return 0L;
        }
    }
}
