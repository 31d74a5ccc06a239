// Stand-in for the host (Minecraft 1.21.4, WorldListWidget): only what this mod uses, plain values, no game logic.
package net.minecraft;

import java.util.Optional;

public class class_528 {
    private class_4272 selected;

    public Optional<class_4272> method_20159() {
        // Always empty here, since nothing sets a selection, unlike the game.
        return Optional.ofNullable(selected);
    }

    public void method_44677(String search) {
    }

    public static class class_4272 {
        public void method_20164() {
        }

        public void method_20169() {
        }

        public void method_20171() {
        }

        public void method_20173() {
        }
    }
}
