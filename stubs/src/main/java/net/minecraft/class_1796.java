// Stand-in for the host (Minecraft 1.21.4, ItemCooldownManager): only what this mod uses, plain values, no game logic.
package net.minecraft;

import java.util.Map;

public class class_1796 {
    public Map field_8024;
    public int field_8025;

    public class_1796() {
    }

    public boolean method_7904(class_1799 a0) {
        return false;
    }

    public float method_7905(class_1799 a0, float a1) {
        return 0f;
    }

    public static class class_1797 {
        public int comp_3084;

        public class_1797() {
        }
    }
}
