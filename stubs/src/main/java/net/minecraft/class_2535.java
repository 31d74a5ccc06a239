// Stand-in for the host (Minecraft 1.21.4, ClientConnection; the packets sent are kept in order): only what this mod uses, plain values, no game logic.
package net.minecraft;

import java.net.SocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BiPredicate;

public class class_2535 {
    /** What a mixin woven into send does first; true cancels the send (the launcher sets it). */
    public static BiPredicate<class_2535, class_2596<?>> woven = (connection, packet) -> false;
    private final SocketAddress address;
    private final List<class_2596<?>> sent = new ArrayList<>();

    public class_2535(SocketAddress address) {
        this.address = address;
    }

    public SocketAddress method_10755() {
        return address;
    }

    public void method_10743(class_2596<?> packet) {
        method_10752(packet, null);
    }

    public void method_10752(class_2596<?> packet, class_7648 callbacks) {
        if (woven.test(this, packet)) return;
        sent.add(packet);
    }

    public List<class_2596<?>> getSentPackets() {
        return sent;
    }
}
