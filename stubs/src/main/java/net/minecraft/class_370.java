// Stand-in for the host (Minecraft 1.21.4, SystemToast): only what this mod uses, plain values, no game logic.
package net.minecraft;

/**
 * The type argument is ignored, and toString joins the title and description.
 */
public class class_370 implements class_368 {
    private final class_2561 title;
    private final class_2561 description;

    public class_370(class_9037 type, class_2561 title, class_2561 description) {
        this.title = title;
        this.description = description;
    }

    @Override
    public String toString() {
        return title.getString() + ": " + description.getString();
    }

    public static class class_9037 {
        public static final class_9037 field_47583 = new class_9037();
    }
}
