// Stand-in for the host (Minecraft 1.21.4, Team): only what this mod uses, plain values, no game logic.
package net.minecraft;

public class class_268 extends class_270 {
    private class_2561 prefix = class_2561.method_43473();

    public class_2561 method_1144() {
        return prefix;
    }

    /**
     * A null prefix is stored as null here, whereas Minecraft's Team stores an empty text in its
     * place.
     */
    public void method_1138(class_2561 prefix) {
        this.prefix = prefix;
    }
}
