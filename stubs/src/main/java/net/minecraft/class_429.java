// Stand-in for the host (Minecraft 1.21.4, OptionsScreen: the field-of-view slider, tied to the FOV option, and Done; closing it goes back to its parent): only what this mod uses, plain values, no game logic.
package net.minecraft;

public class class_429 extends class_437 {
    private final class_437 parent;
    private final class_315 settings;

    public class_429(class_437 parent, class_315 settings) {
        super(class_2561.method_43471("options.title"));
        this.parent = parent;
        this.settings = settings;
    }

    /** The field-of-view slider at the top (30 to 110), as the game's options screen has it, and Done at the foot. */
    @Override
    protected void method_25426() {
        class_7172<Integer> fov = settings.method_41808();
        method_37063(new class_357(field_22789 / 2 - 155, field_22790 / 6 - 12, 150, 20, class_2561.method_43473(), (fov.method_41753() - 30) / 80.0) {
            {
                method_25346();
            }

            @Override
            protected void method_25346() {
                method_25355(class_2561.method_43469("options.generic_value", class_2561.method_43471("options.fov"), fov.method_41753()));
            }

            @Override
            protected void method_25344() {
                fov.method_41748((int) Math.round(30 + field_22753 * 80));
            }
        });
        method_37063(class_4185.method_46430(class_5244.field_24334, button -> method_25419())
                .method_46434(field_22789 / 2 - 100, field_22790 - 27, 200, 20).method_46431());
    }

    @Override
    public void method_25419() {
        field_22787.method_1507(parent);
    }
}
