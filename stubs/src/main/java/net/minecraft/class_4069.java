// Stand-in for the host (Minecraft 1.21.4, ParentElement): only what this mod uses, plain values, no game logic.
package net.minecraft;

import java.util.List;

public interface class_4069 extends class_364 {
    List<? extends class_364> method_25396();
}
