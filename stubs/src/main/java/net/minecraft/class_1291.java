// Stand-in for the host (Minecraft 1.21.4, StatusEffect): only what this mod uses, plain values, no game logic.
package net.minecraft;

public class class_1291 {
    private final String translationKey;

    public class_1291(String translationKey) {
        this.translationKey = translationKey;
    }

    public class_2561 method_5560() {
        return class_2561.method_43471(translationKey);
    }
}
