// Stand-in for the host (Minecraft 1.21.4, ServerList: the saved servers, kept in servers.dat in the game directory, one "name<TAB>address" line each; those added hidden, as a direct connection adds them, are kept apart, neither listed nor saved): only what this mod uses, plain values, no game logic.
package net.minecraft;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

public class class_641 {
    private final List<class_642> servers = new ArrayList<>();
    private final List<class_642> hiddenServers = new ArrayList<>();
    private final File file;

    public class_641(class_310 client) {
        this.file = new File(client.field_1697, "servers.dat");
    }

    /** loadFile: no file, no servers. */
    public void method_2981() {
        // Only the listed servers are cleared, so hidden ones survive a reload here; the game
        // clears and reloads both.
        servers.clear();
        if (!file.exists()) return;
        try {
            for (String line : Files.readAllLines(file.toPath())) {
                String[] parts = line.split("\t", 2);
                if (parts.length == 2) servers.add(new class_642(parts[0], parts[1], class_642.class_8678.field_45611));
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** saveFile */
    public void method_2987() {
        try {
            Files.write(file.toPath(), servers.stream().map(s -> s.field_3752 + "\t" + s.field_3761).toList());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int method_2984() {
        return servers.size();
    }

    public class_642 method_2982(int index) {
        return servers.get(index);
    }

    /**
     * Hidden servers are appended with no cap here; the game puts each first and keeps at most 16.
     */
    public void method_2988(class_642 server, boolean hidden) {
        (hidden ? hiddenServers : servers).add(server);
    }

    public void method_2983(class_642 server) {
        servers.remove(server);
    }

    /** get: a listed server of that address, else a hidden one. */
    public class_642 method_44295(String address) {
        return Stream.concat(servers.stream(), hiddenServers.stream()).filter(s -> s.field_3761.equals(address)).findFirst().orElse(null);
    }

    /** tryUnhide: a hidden server of that address becomes a listed one. */
    public class_642 method_44296(String address) {
        class_642 server = hiddenServers.stream().filter(s -> s.field_3761.equals(address)).findFirst().orElse(null);
        if (server != null && hiddenServers.remove(server)) servers.add(server);
        return server;
    }
}
