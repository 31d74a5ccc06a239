// Stand-in for the host (Minecraft 1.21.4, AttributeModifiersComponent): only what this mod uses, plain values, no game logic.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_9285 {
    public class_9285() {
    }

    public List comp_2393() {
        return new ArrayList<>();
    }

    public static class class_9287 {
        public class_9287() {
        }

        public class_6880 comp_2395() {
            return null;
        }

        public class_1322 comp_2396() {
            return null;
        }
    }
}
