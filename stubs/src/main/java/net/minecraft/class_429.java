// Stand-in for the host (Minecraft 1.21.4, OptionsScreen): only what this mod uses, plain values, no game logic.
package net.minecraft;

public class class_429 extends class_437 {
    private final class_437 parent;
    private final class_315 settings;

    public class_429(class_437 parent, class_315 settings) {
        super(class_2561.method_43471("options.title"));
        this.parent = parent;
        this.settings = settings;
    }

    /** The field-of-view slider at the top, as the game's options screen has it. */
    @Override
    protected void method_25426() {
        method_37063(new class_357(field_22789 / 2 - 155, field_22790 / 6 - 12, 150, 20, class_2561.method_43471("options.fov"), 0.5) {
        });
    }
}
