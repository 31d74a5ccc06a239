// Stand-in for the host (Minecraft 1.21.4, GameOptions): only what this mod uses, plain values, no game logic.
package net.minecraft;

import r.nexis.mixins.accessors.GameOptionsAccessor;

/**
 * Nothing is read from or written to an options file, whereas Minecraft's GameOptions loads its
 * values from the run directory.
 */
public class class_315 implements GameOptionsAccessor {
    public final class_304 field_1894 = new class_304("key.forward", 87);
    public final class_304 field_1881 = new class_304("key.back", 83);
    public final class_304 field_1913 = new class_304("key.left", 65);
    public final class_304 field_1849 = new class_304("key.right", 68);
    public final class_304 field_1903 = new class_304("key.jump", 32);
    public final class_304 field_1832 = new class_304("key.sneak", 340);
    public final class_304 field_1867 = new class_304("key.sprint", 341);
    public final class_304 field_1904 = new class_304("key.use", class_3675.class_307.field_1672, 1);
    public final class_304 field_1907 = new class_304("key.playerlist", 258);

    private class_5498 perspective = class_5498.field_26664;
    private final class_7172<Integer> fov = new class_7172<>(70);
    private final class_7172<Double> gamma = new class_7172<>(0.5);
    private final class_7172<Double> mouseSensitivity = new class_7172<>(0.5);
    private final class_7172<class_4061> attackIndicator = new class_7172<>(class_4061.field_18152);

    public class_5498 method_31044() {
        return perspective;
    }

    public void method_31043(class_5498 perspective) {
        this.perspective = perspective;
    }

    @Override
    public void setPerspectiveField(class_5498 perspective) {
        this.perspective = perspective;
    }

    public class_7172<Integer> method_41808() {
        return fov;
    }

    public class_7172<Double> method_42473() {
        return gamma;
    }

    public class_7172<Double> method_42495() {
        return mouseSensitivity;
    }

    public class_7172<class_4061> method_42565() {
        return attackIndicator;
    }
}
