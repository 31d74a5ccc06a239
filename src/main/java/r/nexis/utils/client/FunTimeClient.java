package r.nexis.utils.client;

import java.io.IOException;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import org.json.JSONArray;

/**
 * The FunTime event API: the servers, and the events of a server, as JSON. Its address is the
 * setting -Dcascadevisual.funtimeApi (for example http://host:port/api).
 */
public class FunTimeClient {
    private final HttpClient http = HttpClient.newBuilder().connectTimeout(Duration.ofSeconds(5)).build();

    /** ["server", ...] */
    public JSONArray getServers() throws IOException, InterruptedException {
        return get("/servers");
    }

    /** [{"server": "...", "events": [{"name": "..."}, ...]}, ...] */
    public JSONArray getEvents(String server) throws IOException, InterruptedException {
        return get("/events?server=" + URLEncoder.encode(server, StandardCharsets.UTF_8));
    }

    private JSONArray get(String path) throws IOException, InterruptedException {
        String base = System.getProperty("cascadevisual.funtimeApi");
        if (base == null || base.isBlank()) throw new IOException("No API address: set -Dcascadevisual.funtimeApi");
        HttpRequest request = HttpRequest.newBuilder(URI.create(base + path)).timeout(Duration.ofSeconds(10)).GET().build();
        HttpResponse<String> response = http.send(request, HttpResponse.BodyHandlers.ofString());
        if (response.statusCode() != 200) throw new IOException("HTTP " + response.statusCode() + " from " + request.uri());
        return new JSONArray(response.body());
    }
}
