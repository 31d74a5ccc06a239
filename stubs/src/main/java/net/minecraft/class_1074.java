// Stand-in for the host (Minecraft 1.21.4, I18n: no translations are loaded, so a key translates to itself): only what this mod uses, plain values, no game logic.
package net.minecraft;

public class class_1074 {
    public class_1074() {
    }

    public static String method_4662(String a0, Object... a1) {
        return a0;
    }
}
