// Stand-in for the host (Minecraft 1.21.4, ToastManager): keeps the toasts shown, in order.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps every toast forever, while the game's manager queues them and lets them expire.
 */
public class class_374 {
    private final List<class_368> toasts = new ArrayList<>();

    public void method_1999(class_368 toast) {
        toasts.add(toast);
    }

    public List<class_368> getToasts() {
        return toasts;
    }
}
