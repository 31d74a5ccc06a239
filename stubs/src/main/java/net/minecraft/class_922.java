// Stand-in for the host (Minecraft 1.21.4, LivingEntityRenderer: its model, and the pose and cape it was last drawn with): only what this mod uses, plain values, no game logic.
package net.minecraft;

import org.joml.Matrix4f;

public abstract class class_922 {
    /** model */
    protected final class_583 field_4737;
    /** Where the model was last drawn: the matrix of its pose, and the cape drawn on it, if any (kept here only; the game draws them). */
    public Matrix4f drawn;
    public class_2960 cape;

    protected class_922(class_583 model) {
        this.field_4737 = model;
    }

    /** getModel */
    public class_583 method_4038() {
        return field_4737;
    }
}
