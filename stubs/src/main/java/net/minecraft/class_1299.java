// Stand-in for the host (Minecraft 1.21.4, EntityType: a name and how to create one; the wolf as woven): only what this mod uses, plain values, no game logic.
package net.minecraft;

public class class_1299<T extends class_1297> {
    public static final class_1299<class_1451> field_16281 = new class_1299<>("cat", class_1451::new);
    public static final class_1299<class_4019> field_17943 = new class_1299<>("fox", class_4019::new);
    public static final class_1299<class_1493> field_6055 = new class_1299<>("wolf", net.minecraft.client.main.WovenWolf::new);
    public static final class_1299<class_1657> field_6097 = new class_1299<>("player", null);

    private final String id;
    private final Factory<T> factory;

    private class_1299(String id, Factory<T> factory) {
        this.id = id;
        this.factory = factory;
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
