// Stand-in for the host (Minecraft 1.21.4, OverlayTexture): only what this mod uses, plain values, no game logic.
package net.minecraft;

public class class_4608 {
    public class_1043 field_21013 = new class_1043(new class_1011(16, 16, false));
    public static final int field_21444 = 10 << 16;

    public class_4608() {
    }
}
