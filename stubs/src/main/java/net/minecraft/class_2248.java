// Stand-in for the host (Minecraft 1.21.4, Block): only what this mod uses, plain values, no game logic.
package net.minecraft;

public class class_2248 {
    private final String name;

    public class_2248(String name) {
        this.name = name;
    }

    public class_5250 method_9518() {
        // A literal of the name here; the game gives a translatable text.
        return class_2561.method_43470(name);
    }
}
