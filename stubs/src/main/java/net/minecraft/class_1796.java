// Stand-in for the host (Minecraft 1.21.4, ItemCooldownManager: cooldowns per item id, counted in ticks): only what this mod uses, plain values, no game logic.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_1796 {
    public final Map<class_2960, class_1797> field_8024 = new HashMap<>();
    public int field_8025;

    /**
     * Cooldowns are keyed by the item's registry id only, whereas the game uses the stack's
     * cooldown group when it has one.
     */
    private static class_2960 group(class_1799 stack) {
        return class_7923.field_41178.method_10221(stack.method_7909());
    }

    public boolean method_7904(class_1799 stack) {
        return method_7905(stack, 0) > 0;
    }

    public float method_7905(class_1799 stack, float tickDelta) {
        class_1797 entry = field_8024.get(group(stack));
        if (entry == null) return 0;
        float total = entry.comp_3084 - entry.comp_3083;
        return Math.max(0, (entry.comp_3084 - (field_8025 + tickDelta)) / total);
    }

    public void method_62835(class_1799 stack, int duration) {
        field_8024.put(group(stack), new class_1797(field_8025, field_8025 + duration));
    }

    /** update: one tick passes. */
    public void method_7903() {
        field_8025++;
        field_8024.values().removeIf(entry -> entry.comp_3084 <= field_8025);
    }

    public static final class class_1797 {
        public final int comp_3083;
        public final int comp_3084;

        class_1797(int startTick, int endTick) {
            this.comp_3083 = startTick;
            this.comp_3084 = endTick;
        }
    }
}
