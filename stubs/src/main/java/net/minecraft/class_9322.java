// Stand-in for the host (Minecraft 1.21.4, ComponentHolder): only what this mod uses, plain values, no game logic.
package net.minecraft;

public interface class_9322 {
    <T> T method_57824(class_9331<? extends T> type);
}
