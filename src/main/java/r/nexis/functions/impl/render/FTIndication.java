/*
 * Picks a replacement overlay texture for two kinds of item stacks during item-overlay rendering.
 * For the potion item, it gathers every effect on the stack, keeps the highest level of each
 * tracked effect, and tests fixed minimum-level rules. For the other item, it matches the stack's
 * attribute modifiers against fixed attribute, amount and operation combinations. In both branches
 * the first rule that matches wins, so the order of the checks decides ties. A match is written to
 * the render event and to PotionTextureManager for that stack; no match leaves rendering
 * untouched.
 */
package r.nexis.functions.impl.render;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.StreamSupport;

import net.minecraft.class_1291;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1320;
import net.minecraft.class_1322;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1844;
import net.minecraft.class_2960;
import net.minecraft.class_6880;
import net.minecraft.class_7923;
import net.minecraft.class_9285;
import net.minecraft.class_9334;

import r.eventbus.EventHandler;
import r.nexis.events.render.EventRenderItemOverlay;
import r.nexis.functions.api.Category;
import r.nexis.functions.api.Function;
import r.nexis.functions.api.FunctionAdd;
import r.nexis.utils.render.PotionTextureManager;

@FunctionAdd(
    name = "FT Indication",
    alias = "FTIndication",
    category = Category.Render,
    description = "Идентификация взрывных зелий с кастомными текстурами"
)
public class FTIndication extends Function {

    // Текстуры для основных зелий
    private static final class_2960 ASSASSIN_TEXTURE = class_2960.method_60655("cascadevisual", "textures/potion_overlays/assassin.png");
    private static final class_2960 WRATH_TEXTURE = class_2960.method_60655("cascadevisual", "textures/potion_overlays/wrath.png");
    private static final class_2960 PALADIN_TEXTURE = class_2960.method_60655("cascadevisual", "textures/potion_overlays/paladin.png");
    private static final class_2960 HOLY_WATER_TEXTURE = class_2960.method_60655("cascadevisual", "textures/potion_overlays/holy_water.png");
    private static final class_2960 FIRECRACKER_TEXTURE = class_2960.method_60655("cascadevisual", "textures/potion_overlays/firecracker.png");
    private static final class_2960 SLEEPING_TEXTURE = class_2960.method_60655("cascadevisual", "textures/potion_overlays/sleeping.png");
    private static final class_2960 RADIATION_TEXTURE = class_2960.method_60655("cascadevisual", "textures/potion_overlays/radiation.png");

    // Текстуры для талисманов
    private static final class_2960 TALISMAN_CRUSHER_TEXTURE = class_2960.method_60655("minecraft", "optifine/cit/talisman_crusher/talisman_crusher0/tal-krush0.png");
    private static final class_2960 TALISMAN_TIRANA_TEXTURE = class_2960.method_60655("minecraft", "optifine/cit/talisman_tirana/tal-tirana_lvl3.png");
    private static final class_2960 TALISMAN_PUNISHER_TEXTURE = class_2960.method_60655("minecraft", "optifine/cit/talisman_punisher/tal-karatel0.png");
    private static final class_2960 TALISMAN_DAEDALUS_TEXTURE = class_2960.method_60655("minecraft", "optifine/cit/talisman_daedalus/tal-dedala_lvl3.png");
    private static final class_2960 TALISMAN_DARKNESS_TEXTURE = class_2960.method_60655("minecraft", "optifine/cit/talisman_darkness/tal-mraka_lvl3.png");
    private static final class_2960 TALISMAN_DEMON_TEXTURE = class_2960.method_60655("minecraft", "optifine/cit/talisman_demon/tal-demon_lvl3.png");
    private static final class_2960 TALISMAN_DISCORD_TEXTURE = class_2960.method_60655("minecraft", "optifine/cit/talisman_discord/talisman_razdora0/tal-razdora0.png");
    private static final class_2960 TALISMAN_VIHR_TEXTURE = class_2960.method_60655("minecraft", "optifine/cit/talisman_vihr/tal-vihrya_lvl3.png");

    /**
     * Runs once per overlay render of a stack and keeps no state between calls, so the texture is
     * worked out again every frame. Stacks of any other item type fall through both branches
     * unchanged.
     */
    @EventHandler
    public void onRenderItemOverlay(EventRenderItemOverlay event) {
        class_1799 stack = event.getStack();
        
        // Обрабатываем зелья
        if (stack.method_7909() == class_1802.field_8436) {
            // Reads the potion-contents component. A potion stack without it returns early, so no
            // custom texture is set.
            class_1844 component = stack.method_57824(class_9334.field_49651);
            if (component == null) {
                return;
            }

            // Collects the effects from two sources into one list, so a rule can be met by base
            // and custom effects together.
            List<class_1293> effects = new ArrayList<>();

            // The base potion is optional; when present, its registered effects are added before
            // the stack's own custom effects.
            if (component.comp_2378().isPresent()) {
                component.comp_2378().get().comp_349().method_8049().forEach(effects::add);
            }

            StreamSupport.stream(component.method_57397().spliterator(), false).forEach(effects::add);

            // Null means no potion rule matched, and the stack keeps its normal rendering.
            class_2960 texture = identifyPotionType(effects);

            if (texture != null) {
                // Переопределяем спрайт для рендеринга
                event.setCustomTexture(texture);
                // Помечаем этот стек для кастомной текстуры во время рендеринга
                PotionTextureManager.setCustomTexture(stack, texture);
            }
        }
        // Обрабатываем талисманы
        else if (stack.method_7909() == class_1802.field_8288) {
            // Talismans are identified only from attribute modifiers, never from name or lore.
            class_2960 tex = identifyTalismanType(stack);
            if (tex != null) {
                // Переопределяем спрайт для рендеринга
                event.setCustomTexture(tex);
                // Помечаем этот стек для кастомной текстуры во время рендеринга
                PotionTextureManager.setCustomTexture(stack, tex);
            }
        }
    }

    // Определяет тип талисмана по модификаторам атрибутов
    private class_2960 identifyTalismanType(class_1799 stack) {
        // Without an attribute-modifier component no rule can match. The checks run top to bottom
        // and return on the first match. Because each rule needs only its listed modifiers to be
        // present, a stack with -4 max_health, +2 armor and both +2 and +5 attack_damage meets the
        // Tirana and Daedalus rules and gets Tirana.
        class_9285 modifiers = stack.method_57824(class_9334.field_49636);
        if (modifiers == null) return null;

        // Краш: armor_toughness +2, armor +2, attack_damage +3, max_health +4
        if (hasModifier(modifiers, "minecraft:armor_toughness", 2.0, 0)
                && hasModifier(modifiers, "minecraft:armor", 2.0, 0)
                && hasModifier(modifiers, "minecraft:attack_damage", 3.0, 0)
                && hasModifier(modifiers, "minecraft:max_health", 4.0, 0)) {
            return TALISMAN_CRUSHER_TEXTURE;
        }

        // Тирана: max_health −4, attack_damage +2, armor +2
        if (hasModifier(modifiers, "minecraft:max_health", -4.0, 0)
                && hasModifier(modifiers, "minecraft:attack_damage", 2.0, 0)
                && hasModifier(modifiers, "minecraft:armor", 2.0, 0)) {
            return TALISMAN_TIRANA_TEXTURE;
        }

        // Каратель: max_health −4, movement_speed +0.1 ADD_MULTIPLIED_BASE, attack_damage +7
        if (hasModifier(modifiers, "minecraft:max_health", -4.0, 0)
                && hasModifier(modifiers, "minecraft:movement_speed", 0.1, 1)
                && hasModifier(modifiers, "minecraft:attack_damage", 7.0, 0)) {
            return TALISMAN_PUNISHER_TEXTURE;
        }

        // Дедал: max_health −4, attack_damage +5
        if (hasModifier(modifiers, "minecraft:max_health", -4.0, 0)
                && hasModifier(modifiers, "minecraft:attack_damage", 5.0, 0)) {
            // Reached only after the Tirana and Punisher checks have failed, even though both of
            // them also need -4 max_health.
            return TALISMAN_DAEDALUS_TEXTURE;
        }

        // Тьма: max_health +1.5, armor +1.5
        if (hasModifier(modifiers, "minecraft:max_health", 1.5, 0)
                && hasModifier(modifiers, "minecraft:armor", 1.5, 0)) {
            return TALISMAN_DARKNESS_TEXTURE;
        }

        // Демонический: attack_damage +2.5, attack_speed +0.1 ADD_MULTIPLIED_BASE
        if (hasModifier(modifiers, "minecraft:attack_damage", 2.5, 0)
                && hasModifier(modifiers, "minecraft:attack_speed", 0.1, 1)) {
            return TALISMAN_DEMON_TEXTURE;
        }

        // Раздора: включает max_health +2, movement +0.1, attack_damage +4, armor -3, attack_speed +0.1
        if (hasModifier(modifiers, "minecraft:max_health", 2.0, 0)
                && hasModifier(modifiers, "minecraft:movement_speed", 0.1, 1)
                && hasModifier(modifiers, "minecraft:attack_damage", 4.0, 0)
                && hasModifier(modifiers, "minecraft:armor", -3.0, 0)
                && hasModifier(modifiers, "minecraft:attack_speed", 0.1, 1)) {
            return TALISMAN_DISCORD_TEXTURE;
        }

        // Вихрь: max_health +2, movement_speed +0.15 ADD_MULTIPLIED_BASE, attack_speed +0.15 ADD_MULTIPLIED_BASE
        if (hasModifier(modifiers, "minecraft:max_health", 2.0, 0)
                && hasModifier(modifiers, "minecraft:movement_speed", 0.15, 1)
                && hasModifier(modifiers, "minecraft:attack_speed", 0.15, 1)) {
            return TALISMAN_VIHR_TEXTURE;
        }

        // No rule matched, so the caller leaves the stack's texture alone.
        return null;
    }

    // Проверка наличия атрибута в компоненте модификаторов с заданным amount и operation ordinal
    // operation == 0 -> ADD_VALUE (обычный +/-). operation == 1 -> ADD_MULTIPLIED_BASE.
    private static boolean hasModifier(class_9285 component, String attributeIdString, double expectedAmount, int expectedOperationOrdinal) {
        // A null component or id counts as "no such modifier" and never throws.
        if (component == null || attributeIdString == null) return false;

        // Scans every modifier entry and stops at the first one that matches all three criteria.
        // Each hasModifier call scans on its own, so two attributes in a rule can be met by
        // different entries.
        for (class_9285.class_9287 entry : component.comp_2393()) {
            class_6880<class_1320> attrEntry = entry.comp_2395();
            if (attrEntry == null) continue;

            class_2960 id;
            try {
                // Turns the attribute holder into its registry id so it can be compared as text
                // such as "minecraft:armor". A failed lookup skips this entry instead of ending
                // the whole scan.
                id = class_7923.field_41190.method_10221(attrEntry.comp_349());
            } catch (Throwable t) {
                id = null;
            }

            if (id == null) continue;

            // The comparison ignores case, so "MINECRAFT:ARMOR" and "minecraft:armor" are treated
            // as the same attribute.
            if (!attributeIdString.equalsIgnoreCase(id.toString())) continue;

            class_1322 mod = entry.comp_2396();
            if (mod == null) continue;

            double amt;
            try {
                // A failure reading the amount or the operation only skips this entry; the
                // remaining entries are still checked.
                amt = mod.comp_2449();
            } catch (Throwable t) {
                continue;
            }

            int opOrd;
            try {
                opOrd = mod.comp_2450().ordinal();
            } catch (Throwable t) {
                continue;
            }

            // Needs both the same operation ordinal and an amount within 1e-6. For example, a
            // stored 0.1000000004 passes a 0.1 check, but 0.15 does not.
            if (opOrd == expectedOperationOrdinal && Math.abs(amt - expectedAmount) <= 1e-6) {
                return true;
            }
        }
        // Also returned when the component has no entries at all.
        return false;
    }

    // Определяет тип зелья по набору эффектов и их минимальным уровням
    private class_2960 identifyPotionType(List<class_1293> effects) {
        // Максимальный уровень каждого эффекта
        int strengthLevel = 0;
        // A level of 0 means the effect is absent, so every ">= 1" threshold below simply requires
        // the effect to be present.
        int speedLevel = 0;
        int hasteLevel = 0;
        int instantDamageLevel = 0;
        int slownessLevel = 0;
        int resistanceLevel = 0;
        int fireResistanceLevel = 0;
        int invisibilityLevel = 0;
        int instantHealthLevel = 0;
        int regenerationLevel = 0;
        int blindnessLevel = 0;
        int glowingLevel = 0;
        int weaknessLevel = 0;
        int fatigueLevel = 0;
        int witherLevel = 0;
        int poisonLevel = 0;
        int hungerLevel = 0;
        int healthBoostLevel = 0;

        // Effects whose type is not in the chain below are ignored and cannot block a match.
        for (class_1293 effect : effects) {
            class_6880<class_1291> type = effect.method_5579();
            int level = effect.method_5578() + 1; // amplifier 0 = level 1, 1 = level 2, etc.

            if (type.equals(class_1294.field_5910)) {
                // If an effect appears more than once, only the highest level counts. Strength
                // with amplifiers 2 and 4 gives strengthLevel 5.
                strengthLevel = Math.max(strengthLevel, level);
            } else if (type.equals(class_1294.field_5904)) {
                speedLevel = Math.max(speedLevel, level);
            } else if (type.equals(class_1294.field_5917)) {
                hasteLevel = Math.max(hasteLevel, level);
            } else if (type.equals(class_1294.field_5921)) {
                instantDamageLevel = Math.max(instantDamageLevel, level);
            } else if (type.equals(class_1294.field_5909)) {
                slownessLevel = Math.max(slownessLevel, level);
            } else if (type.equals(class_1294.field_5907)) {
                resistanceLevel = Math.max(resistanceLevel, level);
            } else if (type.equals(class_1294.field_5918)) {
                fireResistanceLevel = Math.max(fireResistanceLevel, level);
            } else if (type.equals(class_1294.field_5905)) {
                invisibilityLevel = Math.max(invisibilityLevel, level);
            } else if (type.equals(class_1294.field_5915)) {
                instantHealthLevel = Math.max(instantHealthLevel, level);
            } else if (type.equals(class_1294.field_5924)) {
                regenerationLevel = Math.max(regenerationLevel, level);
            } else if (type.equals(class_1294.field_5919)) {
                blindnessLevel = Math.max(blindnessLevel, level);
            } else if (type.equals(class_1294.field_5912)) {
                glowingLevel = Math.max(glowingLevel, level);
            } else if (type.equals(class_1294.field_5911)) {
                weaknessLevel = Math.max(weaknessLevel, level);
            } else if (type.equals(class_1294.field_5901)) {
                fatigueLevel = Math.max(fatigueLevel, level);
            } else if (type.equals(class_1294.field_5920)) {
                witherLevel = Math.max(witherLevel, level);
            } else if (type.equals(class_1294.field_5899)) {
                poisonLevel = Math.max(poisonLevel, level);
            } else if (type.equals(class_1294.field_5903)) {
                hungerLevel = Math.max(hungerLevel, level);
            } else if (type.equals(class_1294.field_5914)) {
                healthBoostLevel = Math.max(healthBoostLevel, level);
            }
        }

        // Логируем для отладки
        if (effects.size() > 0) {
            // Whenever there is at least one effect, the computed levels are printed to standard
            // output on every call.
            StringBuilder sb = new StringBuilder("[FTIndication] Levels: ");
            sb.append("str=").append(strengthLevel).append(" ");
            sb.append("spd=").append(speedLevel).append(" ");
            sb.append("haste=").append(hasteLevel).append(" ");
            sb.append("dmg=").append(instantDamageLevel).append(" ");
            sb.append("slow=").append(slownessLevel).append(" ");
            sb.append("res=").append(resistanceLevel).append(" ");
            sb.append("fireRes=").append(fireResistanceLevel).append(" ");
            sb.append("invis=").append(invisibilityLevel).append(" ");
            sb.append("hp=").append(instantHealthLevel).append(" ");
            sb.append("hpBoost=").append(healthBoostLevel).append(" ");
            sb.append("regen=").append(regenerationLevel).append(" ");
            sb.append("blind=").append(blindnessLevel).append(" ");
            sb.append("glow=").append(glowingLevel).append(" ");
            sb.append("weak=").append(weaknessLevel).append(" ");
            sb.append("fatigue=").append(fatigueLevel).append(" ");
            sb.append("wither=").append(witherLevel).append(" ");
            sb.append("poison=").append(poisonLevel).append(" ");
            sb.append("hunger=").append(hungerLevel);
            System.out.println(sb.toString());
        }

        // Проверяем каждое зелье по минимальным уровням эффектов
        // УБИЙЦА: Сила 4+, Скорость 3+, Проворность 1+, Мгновенный Урон 2+
        if (strengthLevel >= 4 && speedLevel >= 3 && hasteLevel >= 1 && instantDamageLevel >= 2) {
            // The rules are tested in order and the first match is returned. A stack with strength
            // 5, speed 3, haste 1, instant damage 2 and slowness 4 meets both this rule and the
            // next one, and gets ASSASSIN_TEXTURE.
            return ASSASSIN_TEXTURE;
        }

        // ГНЕВ: Сила 5+, Замедление 4+
        if (strengthLevel >= 5 && slownessLevel >= 4) {
            return WRATH_TEXTURE;
        }

        // ПАЛАДИН: Сопротивление 1+, Огнестойкость 1+, Невидимость 1+, Усиление Здоровья 3+
        if (resistanceLevel >= 1 && fireResistanceLevel >= 1 && invisibilityLevel >= 1 && healthBoostLevel >= 3) {
            return PALADIN_TEXTURE;
        }

        // СВЯТАЯ ВОДА: Регенерация 3+, Невидимость 2+, Мгновенное Лечение 2+
        if (regenerationLevel >= 3 && invisibilityLevel >= 2 && instantHealthLevel >= 2) {
            return HOLY_WATER_TEXTURE;
        }

        // ФЕЙРВЕРК: Замедление 10+, Скорость 5+, Слепота 10+, Мерцание 1+
        if (slownessLevel >= 10 && speedLevel >= 5 && blindnessLevel >= 10 && glowingLevel >= 1) {
            // Slowness 10 and blindness 10 mean amplifier 9 or higher on each, because level is
            // amplifier plus one.
            return FIRECRACKER_TEXTURE;
        }

        // СОН: Слабость 2+, Утомление 2+, Иссушение 3+, Слепота 1+
        if (weaknessLevel >= 2 && fatigueLevel >= 2 && witherLevel >= 3 && blindnessLevel >= 1) {
            return SLEEPING_TEXTURE;
        }

        // РАДИАЦИЯ: Отравление 2+, Иссушение 2+, Замедление 3+, Голод 5+, Мерцание 1+
        if (poisonLevel >= 2 && witherLevel >= 2 && slownessLevel >= 3 && hungerLevel >= 5 && glowingLevel >= 1) {
            // Slowness 3+ and glowing 1+ also appear in other rules; this one is reached only if
            // none of the earlier rules matched.
            return RADIATION_TEXTURE;
        }

        // No potion rule matched, so the stack keeps its normal texture.
        return null;
    }
}
