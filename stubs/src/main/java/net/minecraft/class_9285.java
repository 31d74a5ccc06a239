// Stand-in for the host (Minecraft 1.21.4, AttributeModifiersComponent): only what this mod uses, plain values, no game logic.
package net.minecraft;

import java.util.List;

public record class_9285(List<class_9287> comp_2393) {
    public record class_9287(class_6880<class_1320> comp_2395, class_1322 comp_2396) {
    }
}
