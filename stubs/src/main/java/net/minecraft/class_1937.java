// Stand-in for the host (Minecraft 1.21.4, World): only what this mod uses, plain values, no game logic.
package net.minecraft;

public abstract class class_1937 implements class_1936 {
    public class_1937() {
    }

    public class_5321 method_27983() {
        return null;
    }

    public class_269 method_8428() {
        return null;
    }

    public class_1297 method_8469(int a0) {
        return null;
    }

    public long method_8510() {
        return 0L;
    }
}
