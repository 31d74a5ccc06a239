/*
 * Checks that FunTimeClient reads its base address from the cascadevisual.funtimeApi system
 * property at call time: a loopback HTTP server answers /api/servers with a one-item list and any
 * other /api/ path with one events object naming the server taken from the query. Setting the
 * property after the client is built and clearing it before the last call shows it is not cached;
 * with no address getServers throws IOException.
 */
package r.nexis.utils.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import com.sun.net.httpserver.HttpServer;

import org.junit.jupiter.api.Test;

class FunTimeClientTest {
    @Test
    void readsTheServersAndAServersEventsFromTheSetAddressAndNeedsOne() throws Exception {
        // Port 0 lets the system pick a free port; getAddress then reports it.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/api/", exchange -> {
            String query = exchange.getRequestURI().toString();
            String body = query.equals("/api/servers") ? "[\"anarchy-101\"]"
                    : "[{\"server\":\"" + exchange.getRequestURI().getQuery().substring(7) + "\",\"events\":[{\"name\":\"Мистик\"}]}]";
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            // The exact length is sent, so the client reads the whole body.
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        FunTimeClient client = new FunTimeClient();
        try {
            // Set after the client is built, so it must be read on each call.
            System.setProperty("cascadevisual.funtimeApi", "http://127.0.0.1:" + server.getAddress().getPort() + "/api");
            assertEquals("anarchy-101", client.getServers().getString(0));
            var events = client.getEvents("anarchy-101").getJSONObject(0);
            assertEquals("anarchy-101", events.getString("server"));
            assertEquals("Мистик", events.getJSONArray("events").getJSONObject(0).getString("name"));
            System.clearProperty("cascadevisual.funtimeApi");
            // With the property cleared there is no address to use, and the call fails.
            assertThrows(IOException.class, client::getServers);
        } finally {
            System.clearProperty("cascadevisual.funtimeApi");
            server.stop(0);
        }
    }
}
