// Stand-in for the host (Minecraft 1.21.4, LivingEntity: health, held and worn items, effects, which run down each tick, and attributes, stored as set): only what this mod uses, plain values, no game logic.
package net.minecraft;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class class_1309 extends class_1297 {
    public int field_6235;
    public float field_6241, field_6259, field_6283, field_6220, field_6251;
    private float health = 20f, maxHealth = 20f, absorption;
    private final Map<class_1304, class_1799> equipment = new EnumMap<>(class_1304.class);
    private final Map<class_6880<class_1291>, class_1293> effects = new HashMap<>();
    private final Map<class_6880<class_1320>, Double> attributes = new HashMap<>();
    private class_1799 activeItem = class_1799.field_8037;
    private int itemUseTimeLeft;
    private boolean gliding, sleeping;

    protected class_1309(class_1299<?> type, class_1937 world) {
        super(type, world);
    }

    @Override
    public void method_5773() {
        super.method_5773();
        field_6259 = field_6241;
        if (field_6235 > 0) field_6235--;
        // The item in use counts down its time; used up, it is no longer used (what using it does is not modelled).
        if (method_6115() && --itemUseTimeLeft <= 0) method_6075();
        effects.values().removeIf(effect -> !effect.tick());
    }

    /**
     * This is empty here, whereas in the game it runs the entity's movement and AI each tick.
     */
    public void method_6007() {
    }

    public float method_6032() {
        return health;
    }

    public void method_6033(float health) {
        this.health = Math.max(0, Math.min(maxHealth, health));
    }

    /**
     * This is always 20 here, however the max-health attribute is set, whereas the game reads it
     * from that attribute.
     */
    public float method_6063() {
        return maxHealth;
    }

    public float method_6067() {
        return absorption;
    }

    /**
     * The value is stored as given, whereas the game clamps it between zero and the max-absorption
     * attribute.
     */
    public void method_6073(float absorption) {
        this.absorption = absorption;
    }

    public class_1799 method_6118(class_1304 slot) {
        return equipment.getOrDefault(slot, class_1799.field_8037);
    }

    public void method_5673(class_1304 slot, class_1799 stack) {
        equipment.put(slot, stack);
    }

    public class_1799 method_5998(class_1268 hand) {
        return method_6118(hand == class_1268.field_5808 ? class_1304.field_6173 : class_1304.field_6171);
    }

    public void method_6122(class_1268 hand, class_1799 stack) {
        method_5673(hand == class_1268.field_5808 ? class_1304.field_6173 : class_1304.field_6171, stack);
    }

    public class_1799 method_6047() {
        return method_5998(class_1268.field_5808);
    }

    public class_1799 method_6079() {
        return method_5998(class_1268.field_5810);
    }

    /** The worn armour, feet first. */
    public Iterable<class_1799> method_5661() {
        List<class_1799> armor = new ArrayList<>();
        for (class_1304 slot : new class_1304[]{class_1304.field_6166, class_1304.field_6172, class_1304.field_6174, class_1304.field_6169}) {
            armor.add(method_6118(slot));
        }
        return armor;
    }

    public int method_6096() {
        return (int) method_45325(class_5134.field_23724);
    }

    public double method_45325(class_6880<class_1320> attribute) {
        // An attribute that was never set gives 0 here, not the default base value the game would
        // give.
        return attributes.getOrDefault(attribute, 0.0);
    }

    public void setAttributeValue(class_6880<class_1320> attribute, double value) {
        attributes.put(attribute, value);
    }

    public Map<class_6880<class_1291>, class_1293> method_6088() {
        return effects;
    }

    public boolean method_6059(class_6880<class_1291> effect) {
        return effects.containsKey(effect);
    }

    public class_1293 method_6112(class_6880<class_1291> effect) {
        return effects.get(effect);
    }

    /**
     * This always replaces any effect of that kind and returns true, whereas the game keeps the
     * stronger or longer effect, refuses effects the entity can't have, and then returns false.
     */
    public boolean method_6092(class_1293 effect) {
        effects.put(effect.method_5579(), effect);
        return true;
    }

    /**
     * This is always the right arm here, not the main arm the player chose.
     */
    public class_1306 method_6068() {
        return class_1306.field_6183;
    }

    public boolean method_6115() {
        return !activeItem.method_7960();
    }

    public class_1799 method_6030() {
        return activeItem;
    }

    public int method_6014() {
        return itemUseTimeLeft;
    }

    /** setCurrentHand: the stack in that hand is used for as long as it can be. */
    public void method_6019(class_1268 hand) {
        activeItem = method_5998(hand);
        itemUseTimeLeft = activeItem.method_7935(this);
    }

    /** stopUsingItem */
    public void method_6075() {
        activeItem = class_1799.field_8037;
        itemUseTimeLeft = 0;
    }

    public boolean method_6128() {
        return gliding;
    }

    public boolean method_6113() {
        return sleeping;
    }
}
