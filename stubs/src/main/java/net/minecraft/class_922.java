// Stand-in for the host (Minecraft 1.21.4, LivingEntityRenderer: its model, and the pose, cape and armour colours it was last drawn with): only what this mod uses, plain values, no game logic.
package net.minecraft;

import java.util.List;

import org.joml.Matrix4f;

public abstract class class_922 {
    /** model */
    protected final class_583 field_4737;
    /** Where the model was last drawn: the matrix of its pose, the cape drawn on it, if any, and the colour of each armour piece drawn (kept here only; the game draws them). */
    public Matrix4f drawn;
    public class_2960 cape;
    public List<Integer> armour = List.of();

    protected class_922(class_583 model) {
        this.field_4737 = model;
    }

    /** getModel */
    public class_583 method_4038() {
        return field_4737;
    }
}
