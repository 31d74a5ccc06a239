// Stand-in for the host (Minecraft 1.21.4, ItemStack: an item, a count, damage and data components): only what this mod uses, plain values, no game logic.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public final class class_1799 implements class_9322 {
    public static final class_1799 field_8037 = new class_1799(class_1802.field_8162, 0);
    private final class_1792 item;
    private int count;
    private int damage;
    private final Map<class_9331<?>, Object> components = new HashMap<>();

    public class_1799(class_1935 item) {
        this(item, 1);
    }

    public class_1799(class_1935 item, int count) {
        this.item = item.method_8389();
        this.count = count;
    }

    public class_1792 method_7909() {
        return method_7960() ? class_1802.field_8162 : item;
    }

    public boolean method_31574(class_1792 item) {
        return method_7909() == item;
    }

    public boolean method_7960() {
        return item == class_1802.field_8162 || count <= 0;
    }

    public int method_7947() {
        return count;
    }

    public void method_7939(int count) {
        this.count = count;
    }

    public int method_7919() {
        return damage;
    }

    /**
     * The damage is stored as given, whereas the game clamps it between 0 and the max damage.
     */
    public void method_7974(int damage) {
        this.damage = damage;
    }

    public int method_7936() {
        return item.getMaxDamage();
    }

    public boolean method_7963() {
        return item.getMaxDamage() > 0;
    }

    /**
     * The stack's custom name component is ignored here, whereas the game shows it before the
     * item's name.
     */
    public class_2561 method_7964() {
        return item.method_63680();
    }

    /**
     * The rarity is fixed here, whatever the item or its rarity component.
     */
    public class_1814 method_7932() {
        return class_1814.field_8906;
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> T method_57824(class_9331<? extends T> type) {
        return (T) components.get(type);
    }

    public <T> void method_57379(class_9331<? super T> type, T value) {
        components.put(type, value);
    }

    public class_9326 method_57380() {
        return new class_9326(components);
    }

    public class_9304 method_58657() {
        class_9304 enchantments = method_57824(class_9334.field_49633);
        return enchantments != null ? enchantments : new class_9304(new it.unimi.dsi.fastutil.objects.Object2IntOpenHashMap<>());
    }

    /** use: an item used over time (a bow, crossbow, trident, golden apple) starts being used; nothing else happens to the item. */
    public class_1269 method_7913(class_1937 world, class_1657 user, class_1268 hand) {
        if (method_7935(user) <= 0) return class_1269.field_5811;
        user.method_6019(hand);
        return class_1269.field_21466;
    }

    /** getMaxUseTime: a bow and a trident 72000 ticks, a crossbow its pull time and 3, a golden apple 32. */
    public int method_7935(class_1309 user) {
        if (item instanceof class_1753 || item instanceof class_1835) return 72000;
        if (item instanceof class_1764) return class_1764.method_7775(this, user) + 3;
        return item == class_1802.field_8463 || item == class_1802.field_8367 ? 32 : 0;
    }

    public class_1799 method_7972() {
        class_1799 copy = new class_1799(item, count);
        copy.damage = damage;
        copy.components.putAll(components);
        return copy;
    }
}
