// Stand-in for the host (Minecraft 1.21.4, ItemEnchantmentsComponent): only what this mod uses, plain values, no game logic.
package net.minecraft;

import it.unimi.dsi.fastutil.objects.Object2IntMap;
import java.util.Set;

public class class_9304 {
    private final Object2IntMap<class_6880<class_1887>> enchantments;

    public class_9304(Object2IntMap<class_6880<class_1887>> enchantments) {
        this.enchantments = enchantments;
    }

    public Set<Object2IntMap.Entry<class_6880<class_1887>>> method_57539() {
        return enchantments.object2IntEntrySet();
    }
}
