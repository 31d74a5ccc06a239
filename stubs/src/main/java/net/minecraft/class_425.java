// Stand-in for the host (Minecraft 1.21.4, SplashOverlay): only what this mod uses, plain values, no game logic.
package net.minecraft;

import java.util.function.Consumer;

public class class_425 {
    public class_4011 field_17767;
    public float field_17770;
    public long field_17771;
    public Consumer field_18218;
    public boolean field_18219;
    public long field_18220;

    public class_425() {
    }
}
