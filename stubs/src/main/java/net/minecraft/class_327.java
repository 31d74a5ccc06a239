// Stand-in for the host (Minecraft 1.21.4, TextRenderer): only what this mod uses, plain values, no game logic.
package net.minecraft;

public class class_327 {
    public int field_2000;

    public class_327() {
    }

    public int method_1727(String a0) {
        return 0;
    }

    public int method_27525(class_5348 a0) {
        return 0;
    }
}
