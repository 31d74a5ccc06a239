// Stand-in for the host (Minecraft 1.21.4, ClientPlayNetworkHandler): only what this mod uses, plain values, no game logic.
package net.minecraft;

import java.util.ArrayList;
import java.util.Collection;
import java.util.UUID;

public class class_634 {
    public class_634() {
    }

    public class_640 method_2871(UUID a0) {
        return null;
    }

    public Collection<class_640> method_2880() {
        return new ArrayList<>();
    }

    public void method_45729(String a0) {
    }

    public void method_45730(String a0) {
    }

    public class_2535 method_48296() {
        return null;
    }
}
