// Stand-in for the host (Minecraft 1.21.4, EntityStatusS2CPacket: an entity's id and a status byte): only what this mod uses, plain values, no game logic.
package net.minecraft;

public class class_2663 implements class_2596<class_2547> {
    private final int entityId;
    private final byte status;

    public class_2663(class_1297 entity, byte status) {
        this.entityId = entity.method_5628();
        this.status = status;
    }

    /** getEntity */
    public class_1297 method_11469(class_1937 world) {
        return world.method_8469(entityId);
    }

    /** getStatus */
    public byte method_11470() {
        return status;
    }
}
