package r.nexis.utils.client.discord;

import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.UnixDomainSocketAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.Channels;
import java.nio.channels.SocketChannel;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;

import lombok.experimental.UtilityClass;

import r.nexis.core.ClientContainer;

/**
 * Shows the client as the Discord activity through Discord's local IPC socket. The application
 * id comes from -Dcascadevisual.discordAppId; without it, or with no Discord running, nothing
 * happens.
 */
@UtilityClass
public class DiscordIntegration {
    private OutputStream out;
    private AutoCloseable pipe;

    public synchronized void initialize() {
        String appId = System.getProperty("cascadevisual.discordAppId");
        if (appId == null || appId.isBlank() || out != null) return;
        try {
            if (!open()) return;
            send(0, "{\"v\":1,\"client_id\":\"" + appId + "\"}");
            send(1, "{\"cmd\":\"SET_ACTIVITY\",\"nonce\":\"" + UUID.randomUUID() + "\",\"args\":{\"pid\":" + ProcessHandle.current().pid()
                    + ",\"activity\":{\"details\":\"" + ClientContainer.getNameFull() + "\",\"state\":\"Minecraft " + ClientContainer.getVersion()
                    + "\",\"timestamps\":{\"start\":" + System.currentTimeMillis() / 1000 + "}}}}");
        } catch (Exception e) {
            shutdown();
        }
    }

    public synchronized void shutdown() {
        try {
            if (pipe != null) pipe.close();
        } catch (Exception ignored) {
        }
        pipe = null;
        out = null;
    }

    private boolean open() throws IOException {
        for (int i = 0; i < 10; i++) {
            if (System.getProperty("os.name").toLowerCase().contains("windows")) {
                String name = "\\\\?\\pipe\\discord-ipc-" + i;
                try {
                    RandomAccessFile file = new RandomAccessFile(name, "rw");
                    pipe = file;
                    out = Channels.newOutputStream(file.getChannel());
                    return true;
                } catch (IOException ignored) {
                }
                continue;
            }
            for (String dir : new String[]{System.getenv("XDG_RUNTIME_DIR"), System.getenv("TMPDIR"), "/tmp"}) {
                if (dir == null) continue;
                Path socket = Path.of(dir, "discord-ipc-" + i);
                if (!Files.exists(socket)) continue;
                SocketChannel channel = SocketChannel.open(UnixDomainSocketAddress.of(socket));
                pipe = channel;
                out = Channels.newOutputStream(channel);
                return true;
            }
        }
        return false;
    }

    private void send(int opcode, String json) throws IOException {
        byte[] payload = json.getBytes(StandardCharsets.UTF_8);
        ByteBuffer frame = ByteBuffer.allocate(8 + payload.length).order(ByteOrder.LITTLE_ENDIAN);
        frame.putInt(opcode).putInt(payload.length).put(payload);
        out.write(frame.array());
        out.flush();
    }
}
