/*
 * Holds texture overrides in two pieces of static state: a map from class_1799 keys to class_2960
 * textures, and a single current override. Callers set and read each one independently. clearAll
 * resets both, while the other removal methods touch only one of them.
 */
package r.nexis.utils.render;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.class_1799;
import net.minecraft.class_2960;

public class PotionTextureManager {
    /**
     * Lookups depend on how class_1799 implements equals and hashCode, because the map is a
     * HashMap keyed by it.
     */
    private static final Map<class_1799, class_2960> customTextures = new HashMap<>();
    private static class_2960 currentOverride = null;

    public static void setCustomTexture(class_1799 stack, class_2960 texture) {
        // Null stacks and null textures are ignored rather than stored.
        if (stack == null || texture == null) return;
        customTextures.put(stack, texture);
    }

    public static class_2960 getCustomTexture(class_1799 stack) {
        // Returns null when no texture was set for the stack.
        return customTextures.get(stack);
    }

    public static void removeCustomTexture(class_1799 stack) {
        customTextures.remove(stack);
    }

    public static void clearAll() {
        customTextures.clear();
        currentOverride = null;
    }


    public static void setCurrentOverride(class_2960 texture) {
        // Passing null works the same as clearCurrentOverride.
        currentOverride = texture;
    }

    public static class_2960 getCurrentOverride() {
        return currentOverride;
    }

    public static void clearCurrentOverride() {
        currentOverride = null;
    }

    public static boolean hasCurrentOverride() {
        return currentOverride != null;
    }
}
