// Stand-in for the host (Minecraft 1.21.4, ScreenTexts): only what this mod uses, plain values, no game logic.
package net.minecraft;

public class class_5244 {
    public static final class_2561 field_24334 = class_2561.method_43471("gui.done");
    public static final class_2561 field_24335 = class_2561.method_43471("gui.cancel");
    public static final class_2561 field_24339 = class_2561.method_43471("gui.back");
    public static final class_2561 field_45692 = class_2561.method_43471("menu.disconnect");
}
