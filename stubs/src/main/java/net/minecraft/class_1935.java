// Stand-in for the host (Minecraft 1.21.4, ItemConvertible): only what this mod uses, plain values, no game logic.
package net.minecraft;

public interface class_1935 {
    class_1792 method_8389();
}
