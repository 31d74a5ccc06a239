// Stand-in for the host (Minecraft 1.21.4, MultiplayerServerListWidget: an entry per saved server and per LAN server): only what this mod uses, plain values, no game logic.
package net.minecraft;

import java.util.List;

public class class_4267 extends class_4280<class_4267.class_504> {
    public class_4267(class_500 screen, class_310 client, int width, int height, int top, int entryHeight) {
        super(client, width, height, top, entryHeight);
    }

    public void method_20122(class_504 entry) {
        method_25313(entry);
    }

    public void method_20125(class_641 servers) {
        entries.removeIf(entry -> entry instanceof class_4270);
        for (int i = 0; i < servers.method_2984(); i++) entries.add(new class_4270(servers.method_2982(i)));
    }

    public void method_20126(List<class_1131> lanServers) {
        entries.removeIf(entry -> entry instanceof class_4269);
        for (class_1131 server : lanServers) entries.add(new class_4269(server));
    }

    public void method_52204() {
    }

    public abstract static class class_504 extends class_350.class_351<class_504> {
    }

    public static class class_4268 extends class_504 {
    }

    public static class class_4269 extends class_504 {
        private final class_1131 server;

        class_4269(class_1131 server) {
            this.server = server;
        }

        public class_1131 method_20132() {
            return server;
        }
    }

    public static class class_4270 extends class_504 {
        private final class_642 server;

        class_4270(class_642 server) {
            this.server = server;
        }

        public class_642 method_20133() {
            return server;
        }
    }
}
