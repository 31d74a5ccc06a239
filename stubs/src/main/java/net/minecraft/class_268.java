// Stand-in for the host (Minecraft 1.21.4, Team): only what this mod uses, plain values, no game logic.
package net.minecraft;

public class class_268 extends class_270 {
    public class_268() {
    }

    public class_2561 method_1144() {
        return null;
    }
}
