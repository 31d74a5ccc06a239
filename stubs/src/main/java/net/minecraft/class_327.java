// Stand-in for the host (Minecraft 1.21.4, TextRenderer): a text is 6 px wide per character and 9 px high.
package net.minecraft;

public class class_327 {
    public int field_2000 = 9;

    public class_327() {
    }

    public int method_1727(String text) {
        return 6 * text.length();
    }

    /**
     * Any text that is not a class_2561 measures 0 here, whereas Minecraft measures every
     * StringVisitable.
     */
    public int method_27525(class_5348 text) {
        return text instanceof class_2561 t ? method_1727(t.getString()) : 0;
    }
}
