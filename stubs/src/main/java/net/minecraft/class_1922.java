// Stand-in for the host (Minecraft 1.21.4, BlockView): only what this mod uses, plain values, no game logic.
package net.minecraft;

public interface class_1922 {
    class_3965 method_17742(class_3959 context);

    class_2680 method_8320(class_2338 pos);
}
