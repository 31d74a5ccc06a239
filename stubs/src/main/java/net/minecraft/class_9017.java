// Stand-in for the host (Minecraft 1.21.4, ContainerWidget): only what this mod uses, plain values, no game logic.
package net.minecraft;

public abstract class class_9017 implements class_4069 {
    public class_9017() {
    }
}
