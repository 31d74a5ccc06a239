// Stand-in for the host (Minecraft 1.21.4, PlayerInteractItemC2SPacket): only what this mod uses, plain values, no game logic.
package net.minecraft;

public class class_2886 implements class_2596<class_2547> {
    private final class_1268 hand;
    private final int sequence;
    private final float yaw;
    private final float pitch;

    public class_2886(class_1268 hand, int sequence, float yaw, float pitch) {
        this.hand = hand;
        this.sequence = sequence;
        this.yaw = yaw;
        this.pitch = pitch;
    }

    public class_1268 method_12551() {
        return hand;
    }

    public float method_52288() {
        return yaw;
    }

    public float method_52289() {
        return pitch;
    }
}
