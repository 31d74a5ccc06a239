/*
 * Lets the player press a configured key to select the hotbar slot that holds a particular item,
 * and gives other code per-item highlight colours and bound-state checks. Each KeyBind entry ties
 * together a base item, a BindSetting, a ColorSetting and a StackMatcher. Every lookup scans the
 * keyBinds list in order, so when two entries share an item the earlier one wins. onKey only
 * records the found slot in pendingHotbarSlot, and onUpdate applies it on a later fast tick once
 * shouldDelaySlotSwitch allows, so both handlers share that one field. The enchantment helpers
 * read levels from item components for the mace, sword and bow matchers.
 */
package r.nexis.functions.impl.utils;

import com.mojang.logging.LogUtils;

import it.unimi.dsi.fastutil.objects.Object2IntMap;

import java.awt.Color;
import java.util.List;

import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1887;
import net.minecraft.class_2960;
import net.minecraft.class_5321;
import net.minecraft.class_6880;
import net.minecraft.class_7924;
import net.minecraft.class_9304;
import net.minecraft.class_9334;

import org.lwjgl.glfw.GLFW;
import org.slf4j.Logger;

import r.eventbus.EventHandler;
import r.nexis.events.client.EventKey;
import r.nexis.events.client.EventUpdate;
import r.nexis.functions.api.Category;
import r.nexis.functions.api.Function;
import r.nexis.functions.api.FunctionAdd;
import r.nexis.functions.api.settings.impl.BindSetting;
import r.nexis.functions.api.settings.impl.CheckBoxSetting;
import r.nexis.functions.api.settings.impl.ColorSetting;
import r.nexis.utils.player.PlayerInventoryUtil;
import r.nexis.utils.render.color.basic.ColorUtils;

@FunctionAdd(
        name = "ItemBind",
        alias = "Item Bind",
        category = Category.Utilities,
        description = "Бинды на ванильные предметы (аналог FT Helper)"
)
public class ItemBind extends Function {

    /**
     * Used only for debug output when reading enchantments fails.
     */
    private static final Logger LOGGER = LogUtils.getLogger();

    /**
     * Pure green; the default for every per-item ColorSetting and for the fallback highlightColor.
     */
    private static final int DEFAULT_HIGHLIGHT_COLOR = ColorUtils.rgb(0, 255, 0);
    /**
     * Registry keys are built once from field_41265 and a vanilla identifier, and
     * getEnchantmentLevel tests each enchantment entry against them with method_40225.
     */
    private static final class_5321<class_1887> ENCH_SHARPNESS =
            class_5321.method_29179(class_7924.field_41265, class_2960.method_60656("sharpness"));
    private static final class_5321<class_1887> ENCH_FLAME =
            class_5321.method_29179(class_7924.field_41265, class_2960.method_60656("flame"));
    private static final class_5321<class_1887> ENCH_BREACH =
            class_5321.method_29179(class_7924.field_41265, class_2960.method_60656("breach"));
    private static final class_5321<class_1887> ENCH_WIND_BURST =
            class_5321.method_29179(class_7924.field_41265, class_2960.method_60656("wind_burst"));

    /**
     * Every bind starts at -1, which isStackBound and isItemBound treat as unbound.
     */
    public final BindSetting windChargeBind = new BindSetting("Заряд ветра", -1);
    public final BindSetting enchantedGappleBind = new BindSetting("Зач. золотое яблоко", -1);
    public final BindSetting gappleBind = new BindSetting("Золотое яблоко", -1);
    public final BindSetting elytraBind = new BindSetting("Элитры", -1);
    public final BindSetting maceBind = new BindSetting("Булава", -1);
    public final BindSetting sharp5NetheriteSwordBind = new BindSetting("Меч (Острота 5)", -1);
    public final BindSetting bowBind = new BindSetting("Лук", -1);
    public final BindSetting flameBowBind = new BindSetting("Лук (Воспламенение)", -1);
    public final BindSetting tntMinecartBind = new BindSetting("Вагонетка с динамитом", -1);
    public final BindSetting railsBind = new BindSetting("Рельсы", -1);

    /**
     * Fallback colour, returned when the stack or item is null or empty, or when no entry with a
     * colour matches.
     */
    public final ColorSetting highlightColor = new ColorSetting("Цвет подсветки", DEFAULT_HIGHLIGHT_COLOR);
    public final CheckBoxSetting highlightPulse = new CheckBoxSetting("Пульсация подсветки", true);
    public final ColorSetting windChargeHighlightColor = new ColorSetting("Заряд ветра: Цвет", DEFAULT_HIGHLIGHT_COLOR);
    public final ColorSetting enchantedGappleHighlightColor = new ColorSetting("Зач. яблоко: Цвет", DEFAULT_HIGHLIGHT_COLOR);
    public final ColorSetting gappleHighlightColor = new ColorSetting("Яблоко: Цвет", DEFAULT_HIGHLIGHT_COLOR);
    public final ColorSetting elytraHighlightColor = new ColorSetting("Элитры: Цвет", DEFAULT_HIGHLIGHT_COLOR);
    public final ColorSetting maceHighlightColor = new ColorSetting("Булава: Цвет", DEFAULT_HIGHLIGHT_COLOR);
    public final ColorSetting swordHighlightColor = new ColorSetting("Меч: Цвет", DEFAULT_HIGHLIGHT_COLOR);
    public final ColorSetting bowHighlightColor = new ColorSetting("Лук: Цвет", DEFAULT_HIGHLIGHT_COLOR);
    public final ColorSetting flameBowHighlightColor = new ColorSetting("Лук (восплам.): Цвет", DEFAULT_HIGHLIGHT_COLOR);
    public final ColorSetting tntMinecartHighlightColor = new ColorSetting("Вагонетка: Цвет", DEFAULT_HIGHLIGHT_COLOR);
    public final ColorSetting railsHighlightColor = new ColorSetting("Рельсы: Цвет", DEFAULT_HIGHLIGHT_COLOR);

    /**
     * Hotbar slot in 0..8 chosen by onKey and still waiting to be applied; -1 means nothing is
     * pending.
     */
    private int pendingHotbarSlot = -1;

    public ItemBind() {
        addSettings(
                windChargeBind,
                enchantedGappleBind,
                gappleBind,
                elytraBind,
                maceBind,
                sharp5NetheriteSwordBind,
                bowBind,
                flameBowBind,
                tntMinecartBind,
                railsBind,
                highlightPulse,
                windChargeHighlightColor,
                enchantedGappleHighlightColor,
                gappleHighlightColor,
                elytraHighlightColor,
                maceHighlightColor,
                swordHighlightColor,
                bowHighlightColor,
                flameBowHighlightColor,
                tntMinecartHighlightColor,
                railsHighlightColor,
                highlightColor
        );
    }

    /**
     * Entries are scanned top to bottom and the first hit decides. The bow and flame-bow entries
     * share base item field_8102. The rails matcher accepts four items, but its baseItem is only
     * field_8129, so item-based lookups find just that one.
     */
    private final List<KeyBind> keyBinds = List.of(
            new KeyBind(class_1802.field_49098, windChargeBind, windChargeHighlightColor, stack -> stack != null && !stack.method_7960() && stack.method_7909() == class_1802.field_49098),
            new KeyBind(class_1802.field_8367, enchantedGappleBind, enchantedGappleHighlightColor, stack -> stack != null && !stack.method_7960() && stack.method_7909() == class_1802.field_8367),
            new KeyBind(class_1802.field_8463, gappleBind, gappleHighlightColor, stack -> stack != null && !stack.method_7960() && stack.method_7909() == class_1802.field_8463),
            new KeyBind(class_1802.field_8833, elytraBind, elytraHighlightColor, stack -> stack != null && !stack.method_7960() && stack.method_7909() == class_1802.field_8833),
            new KeyBind(class_1802.field_49814, maceBind, maceHighlightColor, ItemBind::isMaceWithWindOrBreach),
            new KeyBind(class_1802.field_22022, sharp5NetheriteSwordBind, swordHighlightColor, ItemBind::isSharp5NetheriteSword),
            // IMPORTANT: flame bow должен проверяться ПЕРЕД обычным луком (getHighlightColor/getBind идут по списку по порядку)
            new KeyBind(class_1802.field_8102, flameBowBind, flameBowHighlightColor, ItemBind::isFlameBow),
            new KeyBind(class_1802.field_8102, bowBind, bowHighlightColor, stack -> stack != null && !stack.method_7960() && stack.method_7909() == class_1802.field_8102),
            new KeyBind(class_1802.field_8069, tntMinecartBind, tntMinecartHighlightColor, stack -> stack != null && !stack.method_7960() && stack.method_7909() == class_1802.field_8069),
            new KeyBind(class_1802.field_8129, railsBind, railsHighlightColor, ItemBind::isRailItem)
    );

    /**
     * Acts only on the press action. It stops at the first visible bind whose key is down, even
     * when no hotbar slot holds a matching stack. If the flame-bow and bow binds use the same key,
     * only the flame-bow entry is ever tried.
     */
    @EventHandler
    public void onKey(EventKey e) {
        if (nullCheck()) return;
        if (e.getAction() != GLFW.GLFW_PRESS) return;

        for (KeyBind bind : keyBinds) {
            if (bind == null) continue;
            if (!bind.setting.isVisible()) continue;
            if (!e.isKeyDown(bind.setting.get())) continue;

            // Any error while reading an inventory index makes that index count as non-matching.
            // Only a result in 0..8 is queued, and the actual switch waits for onUpdate.
            int slot = PlayerInventoryUtil.getHotbarSlotId(index -> {
                class_1799 stack;
                try {
                    stack = mc.field_1724.method_31548().method_5438(index);
                } catch (Throwable ignored) {
                    return false;
                }
                return bind.matcher.matches(stack);
            });

            if (slot >= 0 && slot < 9) {
                pendingHotbarSlot = slot;
            }
            return;
        }
    }

    /**
     * Example: pressing the wind-charge key with the charge in slot 3 while eating queues 3. Each
     * tick keeps it while the delay check holds. Once eating ends, slot 3 is applied once and the
     * field goes back to -1. A failed null check drops the queued slot instead of keeping it.
     */
    @EventHandler
    public void onUpdate(EventUpdate.Fast e) {
        if (pendingHotbarSlot < 0) return;
        if (nullCheck()) {
            pendingHotbarSlot = -1;
            return;
        }

        if (shouldDelaySlotSwitch()) return;

        int slot = pendingHotbarSlot;
        // Cleared before switching, so each queued press is applied at most once.
        pendingHotbarSlot = -1;
        switchToHotbarSlot(slot);
    }

    /**
     * Returns true, which delays the switch, when there is no player, while method_6115 reports
     * true, or while mc.field_1755 is non-null.
     */
    private boolean shouldDelaySlotSwitch() {
        if (mc.field_1724 == null) return true;
        if (mc.field_1724.method_6115()) return true; // игрок использует предмет (еда/лук/щит и т.п.)
        return mc.field_1755 != null;
    }

    /**
     * Re-checks 0..8 because this is the last step before writing field_7545 directly. It skips
     * the write when that slot is already selected.
     */
    private void switchToHotbarSlot(int slot) {
        if (mc.field_1724 == null) return;
        if (slot < 0 || slot > 8) return;

        if (mc.field_1724.method_31548().field_7545 == slot) return;
        mc.field_1724.method_31548().field_7545 = slot;
    }

    /**
     * Returns the key of the first entry whose baseItem is the same object as item, or -1 if none;
     * visibility and the matcher are not consulted. For field_8102 the flame-bow entry comes
     * first, so its key is the one returned.
     */
    public int getBind(class_1792 item) {
        if (item == null) return -1;
        for (KeyBind bind : keyBinds) {
            if (bind == null) continue;
            if (bind.baseItem != item) continue;
            return bind.setting.get();
        }
        return -1;
    }

    public boolean isHighlightPulseEnabled() {
        return highlightPulse.get();
    }

    /**
     * Same first-by-baseItem scan, except that an entry with a null colour is passed over and the
     * scan continues; it ends with highlightColor.
     */
    public Color getHighlightColor(class_1792 item) {
        if (item == null) return highlightColor.getColor();
        for (KeyBind bind : keyBinds) {
            if (bind == null) continue;
            if (bind.baseItem != item) continue;
            if (bind.color != null) return bind.color.getColor();
        }
        return highlightColor.getColor();
    }

    /**
     * True only when some entry has a key other than -1, is visible, and its matcher accepts the
     * stack. Example: for a plain bow, the flame-bow entry fails its matcher, and the bow entry
     * decides if its key is set.
     */
    public boolean isStackBound(class_1799 stack) {
        if (stack == null || stack.method_7960()) return false;
        for (KeyBind bind : keyBinds) {
            if (bind == null) continue;
            if (bind.setting.get() == -1) continue;
            if (!bind.setting.isVisible()) continue;
            if (bind.matcher == null) continue;
            if (bind.matcher.matches(stack)) return true;
        }
        return false;
    }

    /**
     * The colour comes from the first matcher that accepts the stack, whether or not its bind is
     * set. A bow with Flame gets the flame-bow colour; a plain bow fails isFlameBow and gets the
     * bow colour.
     */
    public Color getHighlightColor(class_1799 stack) {
        if (stack == null || stack.method_7960()) return highlightColor.getColor();
        for (KeyBind bind : keyBinds) {
            if (bind == null) continue;
            if (bind.matcher == null) continue;
            if (!bind.matcher.matches(stack)) continue;
            if (bind.color != null) return bind.color.getColor();
        }
        return highlightColor.getColor();
    }

    /**
     * Only the first entry with this baseItem decides. The answer is true only if its key is not
     * -1 and its setting is visible.
     */
    public boolean isItemBound(class_1792 item) {
        if (item == null) return false;
        for (KeyBind bind : keyBinds) {
            if (bind == null) continue;
            if (bind.baseItem != item) continue;
            return bind.setting.get() != -1 && bind.setting.isVisible();
        }
        return false;
    }

    /**
     * Accepts four item types, not only the entry's base item field_8129.
     */
    public static boolean isRailItem(class_1799 stack) {
        if (stack == null || stack.method_7960()) return false;
        class_1792 item = stack.method_7909();
        return item == class_1802.field_8129
                || item == class_1802.field_8848
                || item == class_1802.field_8211
                || item == class_1802.field_8655;
    }

    /**
     * Flame at any level above zero qualifies.
     */
    public static boolean isFlameBow(class_1799 stack) {
        if (stack == null || stack.method_7960()) return false;
        if (stack.method_7909() != class_1802.field_8102) return false;
        return getEnchantmentLevel(stack, ENCH_FLAME) > 0;
    }

    /**
     * A missing enchantment reads as 0. Sharpness 4 gives false; Sharpness 5 or higher gives true.
     */
    public static boolean isSharp5NetheriteSword(class_1799 stack) {
        if (stack == null || stack.method_7960()) return false;
        if (stack.method_7909() != class_1802.field_22022) return false;

        int lvl = getEnchantmentLevel(stack, ENCH_SHARPNESS);
        return lvl >= 5;
    }

    /**
     * Either enchantment at any level qualifies.
     */
    public static boolean isMaceWithWindOrBreach(class_1799 stack) {
        if (stack == null || stack.method_7960()) return false;
        if (stack.method_7909() != class_1802.field_49814) return false;

        return getEnchantmentLevel(stack, ENCH_BREACH) > 0
                || getEnchantmentLevel(stack, ENCH_WIND_BURST) > 0;
    }

    /**
     * Returns the level of the first entry whose holder matches the key. It returns 0 for an empty
     * stack, a null key, a missing entry, or any exception, which is logged at debug level.
     */
    public static int getEnchantmentLevel(class_1799 itemStack, class_5321<class_1887> enchantment) {
        if (itemStack == null || itemStack.method_7960() || enchantment == null) return 0;

        try {
            Iterable<Object2IntMap.Entry<class_6880<class_1887>>> entries;

            // у зачарованной книги зачарования хранятся в отдельном компоненте
            if (itemStack.method_7909() == class_1802.field_8598) {
                // A book without the stored component counts as having no enchantments.
                class_9304 stored = itemStack.method_57824(class_9334.field_49643);
                if (stored == null) return 0;
                entries = stored.method_57539();
            } else {
                // Other items use the component from method_58657 directly; anything thrown here
                // is caught below and yields 0.
                entries = itemStack.method_58657().method_57539();
            }

            for (Object2IntMap.Entry<class_6880<class_1887>> entry : entries) {
                if (entry == null) continue;
                class_6880<class_1887> e = entry.getKey();
                if (e != null && e.method_40225(enchantment)) {
                    return entry.getIntValue();
                }
            }
        } catch (Throwable t) {
            LOGGER.debug("[ItemBind] Failed to read enchantments", t);
        }

        return 0;
    }

    /**
     * The lookups tolerate a null color and a null matcher, although every entry in keyBinds sets
     * both.
     */
    private record KeyBind(class_1792 baseItem, BindSetting setting, ColorSetting color, StackMatcher matcher) {
    }

    /**
     * Predicate over a stack; every matcher in keyBinds returns false for a null or empty stack.
     */
    @FunctionalInterface
    private interface StackMatcher {
        boolean matches(class_1799 stack);
    }
}
