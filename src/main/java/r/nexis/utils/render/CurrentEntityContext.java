/*
 * Keeps, for each thread, the living entity being rendered and which hit-color part is being
 * drawn, so render code can read them without extra parameters. The getters return null on a
 * thread that has not set them, or after clear.
 */
package r.nexis.utils.render;

import net.minecraft.class_1309;

public final class CurrentEntityContext {
    private static final ThreadLocal<class_1309> CURRENT_ENTITY = new ThreadLocal<>();
    private static final ThreadLocal<HitColorPart> HITCOLOR_PART = new ThreadLocal<>();

    private CurrentEntityContext() {
    }

    public enum HitColorPart {
        SKIN,
        ARMOR,
        OTHER
    }

    public static class_1309 get() {
        return CURRENT_ENTITY.get();
    }

    public static void set(class_1309 entity) {
        CURRENT_ENTITY.set(entity);
    }

    public static HitColorPart getHitColorPart() {
        return HITCOLOR_PART.get();
    }

    public static void setHitColorPart(HitColorPart part) {
        HITCOLOR_PART.set(part);
    }

    public static void clear() {
        // remove drops the entries entirely, so the thread no longer holds a reference to the
        // entity.
        CURRENT_ENTITY.remove();
        HITCOLOR_PART.remove();
    }
}
