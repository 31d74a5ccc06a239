// Stand-in for the host (Minecraft 1.21.4, AbstractTeam): only what this mod uses, plain values, no game logic.
package net.minecraft;

import java.util.ArrayList;

public abstract class class_270 {
    public class_270() {
    }

    public Iterable<String> method_1204() {
        return new ArrayList<>();
    }
}
