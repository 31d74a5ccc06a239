// Stand-in for the host (Minecraft 1.21.4, VertexConsumer): only what this mod uses, plain values, no game logic.
package net.minecraft;

import org.joml.Matrix4f;

public interface class_4588 {
    /**
     * Every method drops its values and returns this; real consumers write the vertex data.
     */
    default class_4588 method_1336(int a0, int a1, int a2, int a3) {
        return this;
    }

    default class_4588 method_22913(float a0, float a1) {
        return this;
    }

    default class_4588 method_22914(float a0, float a1, float a2) {
        return this;
    }

    default class_4588 method_22915(float a0, float a1, float a2, float a3) {
        return this;
    }

    default class_4588 method_22918(Matrix4f a0, float a1, float a2, float a3) {
        return this;
    }

    default class_4588 method_39415(int a0) {
        return this;
    }

    default class_4588 method_60831(class_4587.class_4665 a0, float a1, float a2, float a3) {
        return this;
    }
}
