// Stand-in for the host (Minecraft 1.21.4, Scoreboard): only what this mod uses, plain values, no game logic.
package net.minecraft;

import java.util.ArrayList;
import java.util.Collection;

public class class_269 {
    public class_269() {
    }

    public Iterable<class_268> method_1159() {
        return new ArrayList<>();
    }

    public Collection method_1184(class_266 a0) {
        return new ArrayList<>();
    }

    public class_266 method_1189(class_8646 a0) {
        return null;
    }
}
