// Stand-in for the host (Minecraft 1.21.4, BuiltBuffer): the vertex positions of a finished buffer.
package net.minecraft;

import java.util.List;

import org.joml.Vector3f;

public class class_9801 {
    private final List<Vector3f> vertices;

    public class_9801(List<Vector3f> vertices) {
        this.vertices = vertices;
    }

    public List<Vector3f> vertices() {
        return vertices;
    }

    /**
     * Frees nothing here, while the game's built buffer releases its memory.
     */
    public void close() {
    }
}
