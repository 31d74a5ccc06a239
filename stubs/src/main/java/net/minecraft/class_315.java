// Stand-in for the host (Minecraft 1.21.4, GameOptions): only what this mod uses, plain values, no game logic.
package net.minecraft;

public class class_315 {
    public class_304 field_1849;
    public class_304 field_1867;
    public class_304 field_1881;
    public class_304 field_1894;
    public class_304 field_1903;
    public class_304 field_1904;
    public class_304 field_1907;
    public class_304 field_1913;

    public class_315() {
    }

    public class_5498 method_31044() {
        return null;
    }

    public class_7172 method_41808() {
        return null;
    }

    public class_7172 method_42473() {
        return null;
    }

    public class_7172 method_42565() {
        return null;
    }
}
