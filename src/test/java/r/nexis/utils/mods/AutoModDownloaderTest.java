/*
 * Checks that opening the title screen with jars missing shows AutoModLoadingScreen, which
 * downloads each missing entry into mods and then sets its countdown message. One jar comes from
 * its own loopback URL; serving it sets cascadevisual.modsHost, after which a jar listed under the
 * unresolvable mods.invalid host is fetched from the set host by its /files path. A third download
 * breaks off part way, and no file may remain for it. The test polls the private countdownMessage
 * field, ticking the client, until it is filled, then checks each jar's bytes; the finally block
 * clears the property, server, screen and jars.
 */
package r.nexis.utils.mods;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import net.minecraft.class_310;
import net.minecraft.class_442;

import org.junit.jupiter.api.Test;

import r.nexis.Game;
import r.nexis.ui.screen.custom.AutoModLoadingScreen;

class AutoModDownloaderTest {
    private static final Path MODS = Path.of("mods");
    private static final String DEFAULT_JAR = "waveycapes-fabric-1.8.0-mc1.21.4.jar";

    private static void respond(HttpExchange exchange, byte[] body) throws IOException {
        exchange.sendResponseHeaders(200, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    @Test
    void customTitleScreenStillFetchesMissingJarsFromTheirOwnUrlOrTheSetHost() throws Exception {
        Game.play();
        class_310 mc = class_310.method_1551();
        byte[] own = "own".getBytes(StandardCharsets.UTF_8), hosted = "hosted".getBytes(StandardCharsets.UTF_8);
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // The port is bound by create, so it is known before start.
        String address = "http://127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/own/cj-own.jar", exchange -> {
            // The jar after this one comes from the host the setting names.
            System.setProperty("cascadevisual.modsHost", address);
            respond(exchange, own);
        });
        server.createContext("/files/cj-hosted.jar", exchange -> respond(exchange, hosted));
        server.createContext("/files/cj-cut.jar", exchange -> {
            // The connection drops after the first 10 bytes, before the body's end.
            exchange.sendResponseHeaders(200, 0);
            exchange.getResponseBody().write(new byte[10]);
            exchange.getResponseBody().flush();
            // Stopping the whole server cuts this connection; nothing is served after it.
            exchange.getHttpContext().getServer().stop(0);
        });
        server.start();
        // The default jar is in place, so nothing is fetched from its own (outside) address.
        Files.createDirectories(MODS);
        Files.write(MODS.resolve(DEFAULT_JAR), new byte[0]);
        // Entries are added in the order they must be fetched: own URL, then the set host, then
        // the broken one.
        AutoModDownloader.add(new ModEntry("cj-own.jar", address + "/own/cj-own.jar"));
        AutoModDownloader.add(new ModEntry("cj-hosted.jar", "http://mods.invalid/files/cj-hosted.jar"));
        AutoModDownloader.add(new ModEntry("cj-cut.jar", "http://mods.invalid/files/cj-cut.jar"));
        try {
            mc.method_1507(new class_442());
            AutoModLoadingScreen screen = (AutoModLoadingScreen) mc.field_1755;
            // Once every jar is seen to, the screen counts down to a restart.
            Field countdown = AutoModLoadingScreen.class.getDeclaredField("countdownMessage");
            countdown.setAccessible(true);
            // Up to 100 rounds of 50 ms, about five seconds, ticking the client each round until
            // the message is no longer empty.
            for (int i = 0; i < 100 && ((String) countdown.get(screen)).isEmpty(); i++) {
                Thread.sleep(50);
                Game.play("tick");
            }
            assertEquals("Запустите чит ещё раз", countdown.get(screen));
            assertArrayEquals(own, Files.readAllBytes(MODS.resolve("cj-own.jar")));
            assertArrayEquals(hosted, Files.readAllBytes(MODS.resolve("cj-hosted.jar")));
            // The cut download leaves no partial jar behind.
            assertFalse(Files.exists(MODS.resolve("cj-cut.jar")));
        } finally {
            System.clearProperty("cascadevisual.modsHost");
            server.stop(0);
            mc.method_1507(null);
            // Deletes every jar this test wrote, including the empty default one.
            for (String jar : List.of(DEFAULT_JAR, "cj-own.jar", "cj-hosted.jar", "cj-cut.jar")) Files.deleteIfExists(MODS.resolve(jar));
        }
    }
}
