package r.nexis.functions.impl.render;

import com.mojang.blaze3d.systems.RenderSystem;

import java.awt.Color;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_1291;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_239;
import net.minecraft.class_243;
import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_3532;
import net.minecraft.class_3959;
import net.minecraft.class_5134;
import net.minecraft.class_6880;
import net.minecraft.class_742;
import net.minecraft.class_7923;
import net.minecraft.class_9334;

import org.joml.Vector3d;

import r.eventbus.EventHandler;
import r.nexis.events.render.EventRender;
import r.nexis.functions.api.Category;
import r.nexis.functions.api.Function;
import r.nexis.functions.api.FunctionAdd;
import r.nexis.functions.api.settings.impl.SliderSetting;
import r.nexis.utils.math.MathUtil;
import r.nexis.utils.render.font.ttf.FontRenderers;
import r.nexis.utils.render.neiro.ProjectionUtil;
import r.nexis.utils.render.world.RenderUtils;

@FunctionAdd(
        name = "PvPAI",
        alias = "PvP AI",
        category = Category.Render,
        description = "Показывает шанс победы над противником"
)
public class PvPAI extends Function {

    private static final float TEXT_SIZE = 14f;

    /**
     * Each target's line-of-sight ray cast runs at most once per 120 ms and its win chance at most
     * once per 250 ms; at most 24 labels are drawn per frame.
     */
    private static final long CHANCE_CACHE_MS = 250L;
    private static final long LOS_CACHE_MS = 120L;
    private static final int MAX_TARGETS_PER_FRAME = 24;

    /**
     * Per-target results with their timestamps. A timestamp of 0 means the value was never
     * computed, which forces a first computation.
     */
    private static class Cache {
        long lastChanceMs;
        int chance;
        long lastLosMs;
        boolean los;
    }

    private final Map<UUID, Cache> cache = new HashMap<>();

    /**
     * Default 20, range 2 to 60, step 1. Labels are skipped beyond this distance.
     */
    private final SliderSetting maxDistance = new SliderSetting("Дистанция", 20.0f, 2.0f, 60.0f, 1.0f);

    public PvPAI() {
    addSettings(maxDistance);
}

    @EventHandler
    public void onRender(EventRender.Screen event) {
        if (mc.field_1724 == null || mc.field_1687 == null) return;

        var ctx = event.getContext();
        if (ctx == null) return;

        // Blending is on and depth testing off so labels draw over the world. Both are restored
        // after the loop.
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.disableDepthTest();

        List<class_742> targets = mc.field_1687.method_18456();
        int rendered = 0;
        for (class_742 target : targets) {
            if (target == null || target == mc.field_1724 || !target.method_5805()) continue;
            // Only labels actually drawn count toward the cap, so targets that are too far, hidden
            // or off screen do not use up the budget.
            if (rendered >= MAX_TARGETS_PER_FRAME) break;
            if (renderChance(ctx, target)) {
                rendered++;
            }
        }

        RenderSystem.disableBlend();
        RenderSystem.setShaderColor(1, 1, 1, 1);
        RenderSystem.enableDepthTest();
    }

    /**
     * Returns true only when a label was drawn. Any exception is swallowed and counts as not
     * drawn.
     */
    private boolean renderChance(class_332 context, class_1657 target) {
        try {
            float tickDelta = RenderUtils.getTickDelta();
            // Positions are interpolated by tickDelta so the label moves smoothly between ticks. y
            // is raised by method_17682() plus 0.35.
            double x = MathUtil.interpolate(target.field_6014, target.method_23317(), tickDelta);
            double y = MathUtil.interpolate(target.field_6036, target.method_23318(), tickDelta) + target.method_17682() + 0.35;
            double z = MathUtil.interpolate(target.field_5969, target.method_23321(), tickDelta);

            class_243 pos = new class_243(x, y, z);

            class_243 playerPos = mc.field_1724.method_19538();
            double dx = playerPos.field_1352 - pos.field_1352;
            double dy = playerPos.field_1351 - pos.field_1351;
            double dz = playerPos.field_1350 - pos.field_1350;
            // Squared distances are compared to avoid a square root. With max 20 the limit is 400.
            // The distance is measured to the raised label point.
            double distSq = dx * dx + dy * dy + dz * dz;
            double max = maxDistance.get().floatValue();
            if (distSq > max * max) return false;

            long now = System.currentTimeMillis();
            Cache c = cache.computeIfAbsent(target.method_5667(), k -> new Cache());

            if (now - c.lastLosMs >= LOS_CACHE_MS || c.lastLosMs == 0L) {
                c.los = hasLineOfSight(target);
                c.lastLosMs = now;
            }
            // Hidden targets return before projection, so their chance is not refreshed.
            if (!c.los) return false;

            class_243 eyePos = mc.field_1773.method_19418().method_19326();
            pos.method_1020(eyePos);

            Vector3d screenPos = ProjectionUtil.toScreen(new Vector3d(pos.field_1352, pos.field_1351, pos.field_1350));
            double guiX = screenPos.x;
            double guiY = screenPos.y;
            int screenW = mc.method_22683().method_4486();
            int screenH = mc.method_22683().method_4502();
            // A label whose projected point falls outside 0..screenW or 0..screenH is skipped.
            if (guiX < 0 || guiX > screenW || guiY < 0 || guiY > screenH) return false;

            if (now - c.lastChanceMs >= CHANCE_CACHE_MS || c.lastChanceMs == 0L) {
                c.chance = getWinChance(target);
                c.lastChanceMs = now;
            }

            int chance = c.chance;
            String text = chance + "%";
            Color color = getChanceColor(chance);

            float drawX = (float) guiX;
            float drawY = (float) guiY;

            float dist = (float) Math.sqrt(distSq);
            // Labels grow for targets closer than 10. At distance 10 or more the scale is 1 (size
            // 14), at 5 it is 1.55 (size 21.7), and at 0 it is 2.1 (size 29.4).
            float close = class_3532.method_15363((10.0f - dist) / 10.0f, 0.0f, 1.0f);
            float scale = 1.0f + close * 1.1f;
            float textSize = TEXT_SIZE * scale;
            float textWidth = FontRenderers.medium(textSize).getStringWidth(text);
            float textX = drawX - (textWidth / 2);
            // The text is drawn one full text height above the projected point, so it sits above
            // that point.
            float textY = drawY - TEXT_SIZE * scale;
            FontRenderers.medium(textSize).drawString(context.method_51448(), text, textX, textY, color.getRGB());

            return true;
        } catch (Exception ignore) {

        }
        return false;
    }

        /**
         * The chance is the local player's share of both powers, for example 300 vs 100 gives 75.
         * It is clamped to 1..99, and 50 is returned when the total is near zero.
         */
        public int getWinChance(class_1657 target) {
    if (mc.field_1724 == null || target == null) return 50;

    float selfAdv = computePower(mc.field_1724);
    float targetAdv = computePower(target);

    float sum = selfAdv + targetAdv;
    if (sum <= 0.001f) return 50;

    int chance = Math.round((selfAdv / sum) * 100.0f);

    return class_3532.method_15340(chance, 1, 99);
    }

    /**
     * This is a weighted sum. For example, health 20, armor 20, toughness 8 and weapon 9, with no
     * effects or items, gives 20 + 120 + 24 + 31.5 = 195.5.
     */
    private float computePower(class_1657 p) {
        if (p == null) return 0f;

        float health = p.method_6032() + p.method_6067();

        float armor = (float) p.method_45325(class_5134.field_23724);
        float armorToughness = (float) p.method_45325(class_5134.field_23725);

        // Fall back to an estimate from the held weapon when the attribute gives nothing.
        float weapon = (float) p.method_45325(class_5134.field_23721);
        if (weapon <= 0.01f) {
            weapon = getEstimatedWeaponDamage(p);
        }

        // If this call throws, armor keeps the attribute value.
        if (armor <= 0.01f) {
            try {
                armor = p.method_6096();
            } catch (Throwable ignored) {
            }
        }
        if (armorToughness <= 0.01f) {
            armorToughness = estimateToughnessFromArmorItems(p);
        }

        float strength = effectAmp(p, class_1294.field_5910);
        float weakness = effectAmp(p, class_1294.field_5911);

        float resistance = effectAmp(p, class_1294.field_5907);
        float regen = effectAmp(p, class_1294.field_5924);

        int gapples = countItem(p, class_1802.field_8463);
        int enchGapples = countItem(p, class_1802.field_8367);
        int totem = countItem(p, class_1802.field_8288);

        // Weakness subtracts, so this score can be negative.
        float effectsScore = strength * 2.5f - weakness * 2.5f + resistance * 3.0f + regen * 1.5f;

        // For players other than the local one, only held stacks are counted.
        float consumablesScore = gapples * 0.8f + enchGapples * 2.0f + totem * 2.0f;

        float power = 0f;
        power += health * 1.0f;
        power += armor * 6.0f;
        power += armorToughness * 3.0f;
        power += weapon * 3.5f;

        power += effectsScore * 4.5f;
        power += consumablesScore * 2.5f;

        return power;
    }

    /**
     * Each equipped stack from the first item group adds 3 and each from the second adds 2. Four
     * stacks from the first group give 12.
     */
    private static float estimateToughnessFromArmorItems(class_1657 player) {
        if (player == null) return 0.0f;
        float t = 0.0f;
        for (class_1799 st : player.method_5661()) {
            if (st == null || st.method_7960()) continue;
            var item = st.method_7909();
            if (item == class_1802.field_22027 || item == class_1802.field_22028 || item == class_1802.field_22029 || item == class_1802.field_22030) t += 3.0f;
            else if (item == class_1802.field_8805 || item == class_1802.field_8058 || item == class_1802.field_8348 || item == class_1802.field_8285) t += 2.0f;
        }
        return t;
    }

    /**
     * The base value depends on the held item, and unknown or empty hands give 1. Matching
     * modifiers on the stack are added, and the result is never below 1.
     */
    private static float getEstimatedWeaponDamage(class_1657 player) {
        if (player == null) return 1.0f;
        class_1799 st = player.method_6047();
        var item = (st != null) ? st.method_7909() : null;

        float base;
        if (item == class_1802.field_22022) base = 8.0f;
        else if (item == class_1802.field_8802) base = 7.0f;
        else if (item == class_1802.field_8371) base = 6.0f;
        else if (item == class_1802.field_8528) base = 5.0f;
        else if (item == class_1802.field_22025) base = 10.0f;
        else if (item == class_1802.field_8556) base = 9.0f;
        else if (item == class_1802.field_8475) base = 8.0f;
        else if (item == class_1802.field_8062) base = 7.0f;
        else if (item == class_1802.field_8406 || item == class_1802.field_8825) base = 6.0f;
        else if (item == class_1802.field_8091 || item == class_1802.field_8845) base = 4.0f;
        else base = 1.0f;

        float bonus = getAttributeAmountFromStack(st, "minecraft:generic.attack_damage");
        return Math.max(1.0f, base + bonus);
    }

    private static float getAttributeAmountFromArmor(class_1657 player, String attributeId) {
        if (player == null || attributeId == null) return 0.0f;
        float sum = 0.0f;
        for (class_1799 st : player.method_5661()) {
            sum += getAttributeAmountFromStack(st, attributeId);
        }
        return sum;
    }

    /**
     * Adds the comp_2449() value of every modifier whose registry id matches attributeId, ignoring
     * case. Entries whose lookup fails are skipped.
     */
    private static float getAttributeAmountFromStack(class_1799 st, String attributeId) {
        if (st == null || st.method_7960() || attributeId == null) return 0.0f;
        var mods = st.method_57824(class_9334.field_49636);
        if (mods == null) return 0.0f;
        float sum = 0.0f;
        for (var entry : mods.comp_2393()) {
            var attrEntry = entry.comp_2395();
            if (attrEntry == null) continue;

            class_2960 id = null;
            try {
                id = class_7923.field_41190.method_10221(attrEntry.comp_349());
            } catch (Throwable ignored) {}

            if (id != null && attributeId.equalsIgnoreCase(id.toString())) {
                var mod = entry.comp_2396();
                if (mod == null) continue;
                try {

                    double value = mod.comp_2449();
                    sum += (float) value;
                } catch (Throwable ignored) {}
            }
        }
        return sum;
    }

    private static float effectAmp(class_1657 player, class_6880<class_1291> effect) {
        if (player == null || effect == null) return 0.0f;
        class_1293 inst = player.method_6112(effect);
        if (inst == null) return 0.0f;
        return inst.method_5578() + 1.0f;
    }

    /**
     * Adds the counts of the main hand and offhand stacks.
     */
    private static int countItem(class_1657 player, class_1792 item) {
        if (player == null || item == null) return 0;
        int count = 0;
        try {
            class_1799 main = player.method_6047();
            if (main != null && !main.method_7960() && main.method_7909() == item) count += main.method_7947();
        } catch (Throwable ignored) {}
        try {
            class_1799 off = player.method_6079();
            if (off != null && !off.method_7960() && off.method_7909() == item) count += off.method_7947();
        } catch (Throwable ignored) {}

        // Only the local player's full inventory is known to the client.
        if (mc.field_1724 != null && player == mc.field_1724 && player.method_31548() != null) {
            for (class_1799 st : player.method_31548().field_7547) {
                if (st != null && st != player.method_6047() && !st.method_7960() && st.method_7909() == item) count += st.method_7947();
            }
        }
        return count;
    }

    /**
     * Fades from red to green: 0 gives (255,0,40), 50 gives (127,127,40), and 100 gives
     * (0,255,40).
     */
    private static Color getChanceColor(int chance) {
        float t = class_3532.method_15363(chance / 100.0f, 0.0f, 1.0f);
        int r = (int) (255 * (1.0f - t));
        int g = (int) (255 * t);
        int b = 40;
        return new Color(r, g, b);
    }

    private static class_243 getVectorForRotation(float pitch, float yaw) {
        // 0.017453292 is pi/180, which converts degrees to radians.
        float radPitch = pitch * 0.017453292f;
        float radYaw = -yaw * 0.017453292f;
        float cosYaw = (float) Math.cos(radYaw);
        float sinYaw = (float) Math.sin(radYaw);
        float cosPitch = (float) Math.cos(radPitch);
        float sinPitch = (float) Math.sin(radPitch);
        return new class_243(sinYaw * cosPitch, -sinPitch, cosYaw * cosPitch);
    }

    /**
     * Casts a ray from the camera entity's method_5836(1.0f) point to the target's method_33571().
     * The target counts as visible only when the hit type is field_1333.
     */
    private boolean hasLineOfSight(class_1657 target) {
        if (mc.field_1687 == null || mc.method_1560() == null || target == null) return false;
        class_243 start = mc.method_1560().method_5836(1.0f);
        class_243 end = target.method_33571();
        class_3959 ctx = new class_3959(
                start,
                end,
                class_3959.class_3960.field_17559,
                class_3959.class_242.field_1348,
                mc.method_1560()
        );
        return mc.field_1687.method_17742(ctx).method_17783() == class_239.class_240.field_1333;
    }

}
