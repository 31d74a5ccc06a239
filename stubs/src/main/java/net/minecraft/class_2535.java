// Stand-in for the host (Minecraft 1.21.4, ClientConnection; the packets sent are kept in order, its channel's pipeline keeps the handlers added): only what this mod uses, plain values, no game logic.
package net.minecraft;

import io.netty.channel.ChannelPipeline;
import io.netty.channel.local.LocalChannel;

import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BiPredicate;
import java.util.function.Consumer;

public class class_2535 {
    /** What a mixin woven into send does first; true cancels the send (the launcher sets it). */
    public static BiPredicate<class_2535, class_2596<?>> woven = (connection, packet) -> false;
    /** What a mixin woven into addHandlers does at its return (the launcher sets it). */
    public static Consumer<ChannelPipeline> addHandlers = pipeline -> { };
    private final SocketAddress address;
    /** The channel's pipeline: an unregistered channel's, so its handlers are kept and none runs. */
    private final ChannelPipeline pipeline = new LocalChannel().pipeline();
    private final List<class_2596<?>> sent = new ArrayList<>();

    public class_2535(SocketAddress address) {
        this.address = address;
    }

    /** connect: a connection to the server, its channel's handlers added; prints the address and the handlers' names. */
    public static class_2535 connect(String host, int port) {
        class_2535 connection = new class_2535(InetSocketAddress.createUnresolved(host, port));
        addHandlers.accept(connection.pipeline);
        System.out.println("[server] connect " + host + ":" + port + " " + connection.pipeline.toMap().keySet());
        return connection;
    }

    public ChannelPipeline getPipeline() {
        return pipeline;
    }

    public SocketAddress method_10755() {
        return address;
    }

    public void method_10743(class_2596<?> packet) {
        method_10752(packet, null);
    }

    public void method_10752(class_2596<?> packet, class_7648 callbacks) {
        if (woven.test(this, packet)) return;
        // Kept in this list instead of being written to the channel, and callbacks is never
        // invoked, unlike the game, which reports the send's outcome through it.
        sent.add(packet);
    }

    public List<class_2596<?>> getSentPackets() {
        return sent;
    }
}
