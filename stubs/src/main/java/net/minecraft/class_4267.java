// Stand-in for the host (Minecraft 1.21.4, MultiplayerServerListWidget: an entry per saved server and per LAN server; a click selects one, a double click joins it): only what this mod uses, plain values, no game logic.
package net.minecraft;

import java.util.List;

public class class_4267 extends class_4280<class_4267.class_504> {
    private final class_500 screen;

    public class_4267(class_500 screen, class_310 client, int width, int height, int top, int entryHeight) {
        super(client, width, height, top, entryHeight);
        this.screen = screen;
    }

    public void method_20122(class_504 entry) {
        method_25313(entry);
    }

    public void method_20125(class_641 servers) {
        entries.removeIf(entry -> entry instanceof class_4270);
        // Server entries are appended after whatever entries remain; the game rebuilds the list as
        // saved servers, then a LAN scanning entry, then LAN servers.
        for (int i = 0; i < servers.method_2984(); i++) entries.add(new class_4270(screen, servers.method_2982(i)));
    }

    public void method_20126(List<class_1131> lanServers) {
        entries.removeIf(entry -> entry instanceof class_4269);
        for (class_1131 server : lanServers) entries.add(new class_4269(screen, server));
    }

    public void method_52204() {
    }

    public abstract static class class_504 extends class_350.class_351<class_504> {
    }

    /** An entry of a server: a click selects it on the screen, a second within 250 ms joins it. */
    abstract static class Joinable extends class_504 {
        private final class_500 screen;
        private long time;

        Joinable(class_500 screen) {
            this.screen = screen;
        }

        @Override
        public boolean method_25402(double mouseX, double mouseY, int button) {
            screen.method_2531(this);
            if (System.currentTimeMillis() - time < 250) screen.method_2536();
            time = System.currentTimeMillis();
            return true;
        }
    }

    public static class class_4268 extends class_504 {
    }

    public static class class_4269 extends Joinable {
        private final class_1131 server;

        class_4269(class_500 screen, class_1131 server) {
            super(screen);
            this.server = server;
        }

        public class_1131 method_20132() {
            return server;
        }
    }

    public static class class_4270 extends Joinable {
        private final class_642 server;

        class_4270(class_500 screen, class_642 server) {
            super(screen);
            this.server = server;
        }

        public class_642 method_20133() {
            return server;
        }
    }
}
