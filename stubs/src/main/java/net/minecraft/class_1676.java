// Stand-in for the host (Minecraft 1.21.4, ProjectileEntity): only what this mod uses, plain values, no game logic.
package net.minecraft;

public abstract class class_1676 extends class_1297 implements class_8046 {
    public class_1676() {
    }
}
