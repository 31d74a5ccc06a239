// Stand-in for the host (Minecraft 1.21.4, PlayerInteractEntityC2SPacket): only what this mod uses, plain values, no game logic.
package net.minecraft;

public class class_2824 implements class_2596<class_2547> {
    private final int entityId;
    private final int type;
    private final boolean sneaking;

    private class_2824(int entityId, int type, boolean sneaking) {
        this.entityId = entityId;
        this.type = type;
        this.sneaking = sneaking;
    }

    /** attack */
    public static class_2824 method_34206(class_1297 entity, boolean sneaking) {
        return new class_2824(entity.method_5628(), 1, sneaking);
    }

    /** write: the entity id, the interaction type, sneaking */
    public void method_55976(class_2540 buf) {
        buf.method_10804(entityId);
        buf.method_10804(type);
        buf.method_52964(sneaking);
    }
}
