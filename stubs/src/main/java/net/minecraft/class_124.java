// Stand-in for the host (Minecraft 1.21.4, Formatting): only what this mod uses, plain values, no game logic.
package net.minecraft;

public enum class_124 {
    field_1060('a', 0x55FF55), field_1061('c', 0xFF5555), field_1062('3', 0x00AAAA), field_1063('8', 0x555555),
    field_1067('l', null), field_1068('f', 0xFFFFFF), field_1070('r', null), field_1075('b', 0x55FFFF),
    field_1080('7', 0xAAAAAA);

    private final char code;
    private final Integer colorValue;

    class_124(char code, Integer colorValue) {
        this.code = code;
        this.colorValue = colorValue;
    }

    public Integer method_532() {
        return colorValue;
    }

    @Override
    public String toString() {
        return "§" + code;
    }
}
