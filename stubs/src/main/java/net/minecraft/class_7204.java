// Stand-in for the host (Minecraft 1.21.4, SequencedPacketCreator): only what this mod uses, plain values, no game logic.
package net.minecraft;

@FunctionalInterface
public interface class_7204 {
    class_2596<?> predict(int sequence);
}
