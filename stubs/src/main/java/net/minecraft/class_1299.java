// Stand-in for the host (Minecraft 1.21.4, EntityType: a name and how to create one; the types by id): only what this mod uses, plain values, no game logic.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_1299<T extends class_1297> {
    private static final Map<String, class_1299<?>> BY_ID = new HashMap<>();
    public static final class_1299<class_1451> field_16281 = new class_1299<>("cat", class_1451::new);
    public static final class_1299<class_4019> field_17943 = new class_1299<>("fox", class_4019::new);
    public static final class_1299<class_1493> field_6055 = new class_1299<>("wolf", class_1493::new);
    public static final class_1299<class_1657> field_6097 = new class_1299<>("player", null);

    static {
        new class_1299<>("item", class_1542::new);
        new class_1299<>("arrow", class_1667::new);
        new class_1299<>("trident", class_1685::new);
        new class_1299<>("snowball", class_1680::new);
        new class_1299<>("ender_pearl", class_1684::new);
    }

    private final String id;
    private final Factory<T> factory;

    private class_1299(String id, Factory<T> factory) {
        this.id = id;
        this.factory = factory;
        BY_ID.put(id, this);
    }

    /** The entity type registered under this id (as the registry holds it), or null. */
    public static class_1299<?> byId(String id) {
        return BY_ID.get(id);
    }

    public String method_5882() {
        return "entity.minecraft." + id;
    }

    public T method_5883(class_1937 world, class_3730 reason) {
        return factory == null ? null : factory.create(this, world);
    }

    @FunctionalInterface
    public interface Factory<T extends class_1297> {
        T create(class_1299<T> type, class_1937 world);
    }
}
