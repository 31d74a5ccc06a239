// Stand-in for the host (Minecraft 1.21.4, Item): only what this mod uses, plain values, no game logic.
package net.minecraft;

public class class_1792 implements class_1935 {
    private final String name;
    private final int maxDamage;

    public class_1792(String name, int maxDamage) {
        this.name = name;
        this.maxDamage = maxDamage;
    }

    @Override
    public class_1792 method_8389() {
        return this;
    }

    /**
     * This returns plain literal text, whereas the game gives translatable text.
     */
    public class_2561 method_63680() {
        return class_2561.method_43470(name);
    }

    public int getMaxDamage() {
        return maxDamage;
    }
}
