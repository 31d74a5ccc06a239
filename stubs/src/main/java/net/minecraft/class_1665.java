// Stand-in for the host (Minecraft 1.21.4, PersistentProjectileEntity): only what this mod uses, plain values, no game logic.
package net.minecraft;

public abstract class class_1665 extends class_1676 {
    public class_1665() {
    }
}
