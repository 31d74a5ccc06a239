// Stand-in for the host (Minecraft 1.21.4, TitleScreen): only what this mod uses, plain values, no game logic.
package net.minecraft;

public class class_442 extends class_437 {
    public class_442() {
        super(class_2561.method_43471("narrator.screen.title"));
    }
}
