// Stand-in for the host (Minecraft 1.21.4, DataComponentTypes: the components this mod reads): only what this mod uses, plain values, no game logic.
package net.minecraft;

public class class_9334 {
    public static final class_9331<class_9279> field_49628 = new class_9331<>() {};
    public static final class_9331<class_9304> field_49633 = new class_9331<>() {};
    public static final class_9331<class_9285> field_49636 = new class_9331<>() {};
    public static final class_9331<class_9304> field_49643 = new class_9331<>() {};
    public static final class_9331<class_1844> field_49651 = new class_9331<>() {};
}
