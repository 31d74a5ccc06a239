// Stand-in for the host (Minecraft 1.21.4, EntityRenderDispatcher: the camera, a player renderer): only what this mod uses, plain values, no game logic.
package net.minecraft;

import org.joml.Quaternionf;

public class class_898 {
    public class_4184 field_4686;
    private final class_922 playerRenderer = new class_922(new class_572()) {
    };

    public class_898() {
    }

    /** getRotation: the camera's. */
    public Quaternionf method_24197() {
        return field_4686.method_23767();
    }

    /** getRenderer: a player's (with the biped model); the stand-in has none for other entities. */
    public class_922 method_3953(class_1297 entity) {
        return entity instanceof class_1657 ? playerRenderer : null;
    }

    public void method_3948(boolean a0) {
    }

    /**
     * Draws nothing here, while the game's dispatcher renders the entity.
     */
    public void method_62424(class_1297 a0, double a1, double a2, double a3, float a4, class_4587 a5, class_4597 a6, int a7) {
    }
}
