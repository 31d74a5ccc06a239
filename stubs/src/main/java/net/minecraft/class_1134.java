// Stand-in for the host (Minecraft 1.21.4, LanServerQueryManager): only what this mod uses, plain values, no game logic.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_1134 {
    public class_1134() {
    }

    public static class class_1135 extends Thread {
        public class_1135(class_1134.class_1136 entryList) throws java.io.IOException {
        }
    }

    public static class class_1136 {
        public class_1136() {
        }

        public List<class_1131> method_45912() {
            return new ArrayList<>();
        }
    }
}
