// Stand-in for the host (Minecraft 1.21.4, ClickableWidget): only what this mod uses, plain values, no game logic.
package net.minecraft;

public abstract class class_339 implements class_364, class_8021 {
    public int field_22758;
    public int field_22759;
    public boolean field_22763;

    public class_339() {
    }

    public class_339(int a0, int a1, int a2, int a3, class_2561 a4) {
    }

    public void method_25355(class_2561 a0) {
    }

    public void method_25358(int a0) {
    }

    public class_2561 method_25369() {
        return null;
    }

    public void method_48579(class_332 a0, int a1, int a2, float a3) {
    }

    public boolean method_49606() {
        return false;
    }
}
