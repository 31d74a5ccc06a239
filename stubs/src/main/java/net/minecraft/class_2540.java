// Stand-in for the host (Minecraft 1.21.4, PacketByteBuf): only what this mod uses, plain values, no game logic.
package net.minecraft;

public class class_2540 {
    public class_2540() {
    }

    public class_2540(io.netty.buffer.ByteBuf a0) {
    }

    public int method_10816() {
        return 0;
    }

    public Enum method_10818(Class a0) {
        return null;
    }
}
