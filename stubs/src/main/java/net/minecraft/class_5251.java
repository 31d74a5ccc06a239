// Stand-in for the host (Minecraft 1.21.4, TextColor): only what this mod uses, plain values, no game logic.
package net.minecraft;

import java.util.Optional;

import com.mojang.serialization.DataResult;

public final class class_5251 {
    private final int rgb;

    class_5251(int rgb) {
        this.rgb = rgb & 0xFFFFFF;
    }

    public int method_27716() {
        return rgb;
    }

    public static DataResult<class_5251> method_27719(String name) {
        if (name.startsWith("#")) {
            try {
                int rgb = Integer.parseInt(name.substring(1), 16);
                // Values above 0xFFFFFF are masked here, not rejected with an error result as in
                // the game.
                return () -> Optional.of(new class_5251(rgb));
            } catch (NumberFormatException e) {
                return Optional::empty;
            }
        }
        for (class_124 formatting : class_124.values()) {
            if (formatting.name().equalsIgnoreCase(name) && formatting.method_532() != null) {
                return () -> Optional.of(new class_5251(formatting.method_532()));
            }
        }
        return Optional::empty;
    }
}
