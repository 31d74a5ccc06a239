package r.nexis.utils.mods;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import com.sun.net.httpserver.HttpServer;

import net.minecraft.class_310;
import net.minecraft.class_442;

import org.junit.jupiter.api.Test;

import r.nexis.Game;
import r.nexis.core.ClientContainer;
import r.nexis.ui.screen.custom.AutoModLoadingScreen;

class AutoModDownloaderTest {
    private static final String JAR = "waveycapes-fabric-1.8.0-mc1.21.4.jar";

    @Test
    void titleScreenFetchesAMissingModJarAndLogsAFailedOne() throws Exception {
        Game.play();
        class_310 mc = class_310.method_1551();
        byte[] jar = "a mod's jar".getBytes(StandardCharsets.UTF_8);
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/files/7215/244/" + JAR, exchange -> {
            exchange.sendResponseHeaders(200, jar.length);
            exchange.getResponseBody().write(jar);
            exchange.close();
        });
        server.start();
        Path mods = Path.of("mods");
        Files.deleteIfExists(mods.resolve(JAR));
        System.setProperty("cascadevisual.modsHost", "http://127.0.0.1:" + server.getAddress().getPort());
        AutoModDownloader.add(new ModEntry("cj-missing.jar", "http://127.0.0.1/files/cj-missing.jar"));
        ClientContainer.customMainMenuEnabled = false;
        try {
            mc.method_1507(new class_442());
            AutoModLoadingScreen screen = (AutoModLoadingScreen) mc.field_1755;
            Field status = AutoModLoadingScreen.class.getDeclaredField("status");
            status.setAccessible(true);
            for (int i = 0; i < 100 && !((String) status.get(screen)).startsWith("Завершено"); i++) {
                Thread.sleep(50);
                Game.play("tick");
            }
            assertEquals("Завершено: " + JAR, status.get(screen));
            assertArrayEquals(jar, Files.readAllBytes(mods.resolve(JAR)));
            assertFalse(Files.exists(mods.resolve("cj-missing.jar")), "the server has no such jar");
        } finally {
            ClientContainer.customMainMenuEnabled = true;
            System.clearProperty("cascadevisual.modsHost");
            server.stop(0);
            mc.method_1507(null);
            Files.deleteIfExists(mods.resolve(JAR));
        }
    }
}
