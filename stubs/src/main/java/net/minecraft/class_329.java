// Stand-in for the host (Minecraft 1.21.4, InGameHud): only what this mod uses, plain values, no game logic.
package net.minecraft;

import java.util.Comparator;

public class class_329 {
    public class_355 field_2015;
    public Comparator field_47550;

    public class_329() {
    }

    public class_337 method_1740() {
        return null;
    }

    public class_338 method_1743() {
        return null;
    }
}
