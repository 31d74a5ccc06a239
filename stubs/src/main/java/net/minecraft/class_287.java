// Stand-in for the host (Minecraft 1.21.4, BufferBuilder): keeps the positions of the vertices, as their matrices place them; draws nothing.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

import org.joml.Matrix4f;
import org.joml.Vector3f;

public class class_287 implements class_4588 {
    private final List<Vector3f> vertices = new ArrayList<>();

    public class_287() {
    }

    @Override
    public class_4588 method_22918(Matrix4f matrix, float x, float y, float z) {
        vertices.add(matrix.transformPosition(new Vector3f(x, y, z)));
        return this;
    }

    /**
     * Never throws or gives null when no vertex was added, unlike Minecraft, where end throws and
     * endNullable returns null on an empty buffer.
     */
    public class_9801 method_60794() {
        return new class_9801(vertices);
    }

    public class_9801 method_60800() {
        return new class_9801(vertices);
    }
}
