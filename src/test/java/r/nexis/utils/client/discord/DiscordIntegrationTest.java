/*
 * Plays Discord's side of its local IPC: it binds discord-ipc-0 in XDG_RUNTIME_DIR, starts the
 * client with Game.play and reads the first two frames the client sends. The first must be the
 * opcode 0 handshake carrying the app id set for this JVM; the second an opcode 1 SET_ACTIVITY
 * whose details name the release. frame reads each one as an 8 byte header of two little-endian
 * ints, opcode then length, then that many bytes of UTF-8 JSON. The Timeout bounds the blocking
 * accept and reads should the client never connect or write.
 */
package r.nexis.utils.client.discord;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.StandardProtocolFamily;
import java.net.UnixDomainSocketAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.Channels;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import r.nexis.Game;

/**
 * Runs in a JVM of its own (pom.xml), started as with -Dcascadevisual.discordRpc=true and
 * -Dcascadevisual.discordAppId=4242, its XDG_RUNTIME_DIR a folder where this test listens as Discord.
 */
class DiscordIntegrationTest {
    @Test
    @Timeout(10)
    void theStartSendsTheHandshakeAndTheActivityToDiscordsSocket() throws IOException {
        // The directory is created if absent; the socket file is removed first, since binding
        // fails while a file is at that path.
        Path socket = Files.createDirectories(Path.of(System.getenv("XDG_RUNTIME_DIR"))).resolve("discord-ipc-0");
        Files.deleteIfExists(socket);
        try (ServerSocketChannel discord = ServerSocketChannel.open(StandardProtocolFamily.UNIX)) {
            discord.bind(UnixDomainSocketAddress.of(socket));
            // Starting the client is what makes it connect; accept blocks until it does.
            Game.play();
            try (SocketChannel client = discord.accept()) {
                DataInputStream in = new DataInputStream(Channels.newInputStream(client));
                assertEquals("0 {\"v\":1,\"client_id\":\"4242\"}", frame(in));
                String activity = frame(in);
                assertTrue(activity.startsWith("1 {\"cmd\":\"SET_ACTIVITY\"") && activity.contains("\"details\":\"Cascade Visuals Release\""), activity);
            }
        } finally {
            // Removes the socket file so later runs can bind again.
            Files.deleteIfExists(socket);
        }
    }

    /** One frame of Discord's IPC: its opcode and its JSON. */
    private static String frame(DataInputStream in) throws IOException {
        byte[] header = in.readNBytes(8);
        ByteBuffer fields = ByteBuffer.wrap(header).order(ByteOrder.LITTLE_ENDIAN);
        int opcode = fields.getInt();
        // The second int is the JSON's byte length, read after the opcode; readNBytes returns
        // fewer bytes only at end of stream.
        byte[] json = in.readNBytes(fields.getInt());
        return opcode + " " + new String(json, StandardCharsets.UTF_8);
    }
}
