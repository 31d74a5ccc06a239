// Stand-in for the host (Minecraft 1.21.4, GenericContainerScreenHandler): only what this mod uses, plain values, no game logic.
package net.minecraft;

public class class_1707 extends class_1703 {
    private final int rows;

    public class_1707(int rows) {
        this.rows = rows;
    }

    /** getRows */
    public int method_17388() {
        return rows;
    }
}
