// Stand-in for the host (Minecraft 1.21.4, SelectWorldScreen): only what this mod uses, plain values, no game logic.
package net.minecraft;

public class class_526 extends class_437 {
    public class_4185 field_3215;
    public class_4185 field_3216;
    public class_528 field_3218;
    public class_4185 field_3219;
    public class_342 field_3220;
    public class_437 field_3221;
    public class_4185 field_3224;

    public class_526(class_437 parent) {
        super(class_2561.method_43471("selectWorld.title"));
        this.field_3221 = parent;
    }

    public void method_19940(class_34 a0) {
    }
}
