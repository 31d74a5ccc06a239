// Stand-in for the host (Minecraft 1.21.4, Session): only what this mod uses, plain values, no game logic.
package net.minecraft;

import java.util.Optional;
import java.util.UUID;

public class class_320 {
    public class_320() {
    }

    public class_320(String a0, UUID a1, String a2, Optional a3, Optional a4, class_320.class_321 a5) {
    }

    public String method_1676() {
        return "";
    }

    public enum class_321 {
        field_1990;
    }
}
