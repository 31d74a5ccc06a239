// Stand-in for the host (Minecraft 1.21.4, BlockState): only what this mod uses, plain values, no game logic.
package net.minecraft;

public class class_2680 extends class_4970.class_4971 {
    static final class_2680 AIR = new class_2680(class_7923.field_41175.method_63535(class_7923.field_41175.method_10137()));

    public class_2680(class_2248 block) {
        super(block);
    }
}
