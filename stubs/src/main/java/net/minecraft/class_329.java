// Stand-in for the host (Minecraft 1.21.4, InGameHud): only what this mod uses, plain values, no game logic.
package net.minecraft;

import java.util.Comparator;

public class class_329 {
    public class_355 field_2015 = new class_355();
    /**
     * Equal scores are not ordered further here, whereas Minecraft then sorts their owners
     * alphabetically, ignoring case.
     */
    public static Comparator<class_9011> field_47550 = Comparator.comparingInt(class_9011::comp_2128).reversed();
    private final class_338 chatHud = new class_338();
    private final class_337 bossBarHud = new class_337();

    public class_337 method_1740() {
        return bossBarHud;
    }

    public class_338 method_1743() {
        return chatHud;
    }
}
