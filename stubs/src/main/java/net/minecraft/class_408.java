// Stand-in for the host (Minecraft 1.21.4, ChatScreen): only what this mod uses, plain values, no game logic.
package net.minecraft;

public class class_408 extends class_437 {
    public class_408() {
    }
}
