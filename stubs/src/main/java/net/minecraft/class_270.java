// Stand-in for the host (Minecraft 1.21.4, AbstractTeam): only what this mod uses, plain values, no game logic.
package net.minecraft;

import java.util.ArrayList;
import java.util.Collection;

public abstract class class_270 {
    private final Collection<String> players = new ArrayList<>();

    public Collection<String> method_1204() {
        return players;
    }
}
