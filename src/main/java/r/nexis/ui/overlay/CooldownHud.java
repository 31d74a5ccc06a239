/*
 * Builds and draws the cooldown panel on each call to render. render reads the player's inventory
 * and cooldown manager and merges stacks into one row per item, keeping the largest progress. A
 * per-item CooldownAnimation in a static map lets each row's alpha and vertical position ease
 * between frames. It then sorts and caps the rows, eases the panel's size and fade, publishes
 * width and height for other code, and draws the background, header and rows. All state is static,
 * so there is one panel, and render must run once per frame for its timing to hold.
 */
package r.nexis.ui.overlay;

import com.mojang.blaze3d.systems.RenderSystem;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_1661;
import net.minecraft.class_1792;
import net.minecraft.class_1796;
import net.minecraft.class_1799;
import net.minecraft.class_332;
import net.minecraft.class_408;
import net.minecraft.class_7923;

import org.joml.Matrix4f;

import r.nexis.events.render.EventRender;
import r.nexis.functions.impl.render.Interface;
import r.nexis.utils.client.interfaces.IMinecraft;
import r.nexis.utils.render.LiquidGlass;
import r.nexis.utils.render.font.msdf.Fonts;
import r.nexis.utils.render.font.msdf.MsdfFont;
import r.nexis.utils.render.shape.builders.Builder;
import r.nexis.utils.render.shape.builders.states.QuadColorState;
import r.nexis.utils.render.shape.builders.states.QuadRadiusState;
import r.nexis.utils.render.shape.builders.states.SizeState;
import r.nexis.utils.render.shape.renderers.impl.BuiltText;

/**
 * Draws a panel listing items whose cooldown is active, one row per item, with fading, sliding and
 * resizing animations driven by wall-clock time.
 */
public class CooldownHud {

    /**
     * Panel size as last drawn, read from outside this class. It is 0 while the panel is hidden or
     * there is no player or world.
     */
    public static float width, height;

    /**
     * Easing speeds per second. Each frame moves a value by speed times deltaTime of its remaining
     * gap, so 15 at a 60 fps frame (about 0.0167s) closes a quarter of the gap.
     */
    private static final float EFFECTS_ALPHA_SPEED = 15f;
    private static final float COOLDOWN_ALPHA_SPEED = 22f;
    private static final float COOLDOWN_Y_SPEED = 18f;
    private static final float HEIGHT_LERP_SPEED = 20f;
    private static final float WIDTH_LERP_SPEED = 40f;

    /**
     * Panel fade shared by the background, header and rows; public so other code can read it.
     */
    public static float effectsAlpha = 0f;
    private static float effectsAlphaTarget = 0f;

    /**
     * Eased panel size. Height starts near one header (17.1 against the 17.6 target) and width at
     * the 120px minimum.
     */
    private static float currentHeight = 17.1f;
    private static float currentWidth = 120f;

    /**
     * Time of the previous render, used to derive deltaTime. It is set at class load, so a first
     * frame long after that is cut to the 0.1s cap.
     */
    private static long lastTime = System.nanoTime();

    /**
     * Row cap. Items past it are still animated in the map but not drawn.
     */
    private static final int MAX_RENDER = 7;
    /**
     * Keyed by item, so all stacks of one item share a single row and animation.
     */
    private static final ConcurrentHashMap<class_1792, CooldownAnimation> cooldownAnimations = new ConcurrentHashMap<>();

    /**
     * Per-item animation state kept across frames; entries are created when an item gets a
     * cooldown and dropped once fully faded out.
     */
    private static class CooldownAnimation {
        public final class_1792 item;
        public float currentAlpha = 0f;
        public float targetAlpha = 0f;
        /**
         * currentY eases toward targetY, which render sets from the row's index on each frame the
         * row is drawn.
         */
        public float currentY;
        public float targetY;
        /**
         * Whole seconds shown, rounded up.
         */
        public int secondsLeft = 0;
        /**
         * Largest cooldown progress among the item's stacks this frame; getTimeColor clamps it to
         * 0..1 to pick the time colour.
         */
        public float progress = 0f;
        public float estimatedMaxSeconds = 30f;
        public float lastProgress = 0f;
        public long lastProgressNs = 0L;

        /**
         * Current and target both start at initialY, so a new row stays there until render assigns
         * its slot.
         */
        private CooldownAnimation(class_1792 item, float initialY) {
            this.item = item;
            this.currentY = initialY;
            this.targetY = initialY;
        }

        /**
         * Moves alpha and y by a deltaTime-scaled share of the gap; at 60 fps alpha closes about
         * 37% of its gap per frame (22 × 0.0167).
         */
        private void update(float deltaTime) {
            // With deltaTime capped at 0.1s the factor can reach 2.2, which overshoots the target,
            // so the result is clamped to 0..1.
            currentAlpha += (targetAlpha - currentAlpha) * COOLDOWN_ALPHA_SPEED * deltaTime;
            currentAlpha = Math.max(0f, Math.min(1f, currentAlpha));
            // Y is not clamped. A factor above 1 (18 × 0.1 = 1.8) lands past the target with -0.8
            // of the gap left, and later frames close in from alternating sides.
            currentY += (targetY - currentY) * COOLDOWN_Y_SPEED * deltaTime;
            // Snaps once within 0.03px so the row stops drifting by sub-pixel amounts.
            if (Math.abs(targetY - currentY) < 0.03f) currentY = targetY;
        }
    }

    /**
     * Draws the panel with its top-left corner at (x, y) and updates width and height. All timing
     * comes from the time since the previous call.
     */
    public static void render(EventRender.Screen event, float x, float y) {
        // Without a player or world the HUD reports zero size so no screen space is reserved.
        if (IMinecraft.mc.field_1724 == null || IMinecraft.mc.field_1687 == null) {
            width = 0f;
            height = 0f;
            return;
        }

        // An open chat screen keeps the panel shown even with no cooldowns.
        boolean inChat = IMinecraft.mc.field_1755 instanceof class_408;
        boolean dragging = Interface.isHudBeingDragged("CooldownHud");

        class_332 context = event.getContext();
        // The context's current pose matrix, used by every custom shape and text drawn below; item
        // icons go through the context instead.
        Matrix4f matrix = context.method_51448().method_23760().method_23761();

        String style = Interface.elements.getByName("CooldownHud").getByName("style").getString();
        String legacyStyle = Interface.elements.getByName("Cooldown 2").getByName("style").getString();
        // An empty style on this element falls back to the "Cooldown 2" element's style; any value
        // other than Dark or RAR (any case) uses the glass panel.
        if ((style == null || style.isEmpty()) && legacyStyle != null && !legacyStyle.isEmpty()) style = legacyStyle;
        // For example "dark" or "rar" picks the dark panel and theme-gradient text, while "Glass"
        // or null picks the glass panel and white text.
        boolean darkStyle = style != null && (style.equalsIgnoreCase("Dark") || style.equalsIgnoreCase("RAR"));

        long now = System.nanoTime();
        // Nanoseconds to seconds: a gap of 16,666,667ns gives about 0.0167s.
        float deltaTime = (now - lastTime) / 1_000_000_000f;
        // Caps the step at 0.1s so a long pause between frames does not jump or overshoot every
        // animation at once.
        deltaTime = Math.min(deltaTime, 0.1f);
        lastTime = now;

        List<CooldownAnimation> cooldownsToRender = new ArrayList<>();
        // Set only when the live read below finds an item with progress above 0.
        boolean hasAnyCooldown = false;

        // fade everything out; items still on cooldown are re-enabled below
        for (CooldownAnimation anim : cooldownAnimations.values()) {
            if (anim == null) continue;
            anim.targetAlpha = 0f;
        }

        // Any failure while reading cooldowns leaves every target alpha at 0, so rows fade out
        // instead of breaking the render.
        try {
            class_1661 inv = IMinecraft.mc.field_1724.method_31548();
            class_1796 cooldownManager = IMinecraft.mc.field_1724.method_7357();
            // Partial tick from the event, passed to the cooldown manager with each stack.
            float ticks = event.getTicks();
            long nowNs = System.nanoTime();

            if (inv != null && cooldownManager != null) {
                Map<class_1792, Float> maxProgressByItem = new HashMap<>();
                // Several stacks of one item collapse into one row that keeps the largest
                // progress.
                for (int slot = 0; slot < inv.field_7547.size(); slot++) {
                    class_1799 stack = inv.method_5438(slot);
                    if (stack == null || stack.method_7960()) continue;
                    float progress = cooldownManager.method_7905(stack, ticks);
                    if (progress <= 0f) continue;
                    class_1792 item = stack.method_7909();
                    if (item == null) continue;
                    Float prev = maxProgressByItem.get(item);
                    // Keeps the larger value: stacks reading 0.3 and 0.6 leave 0.6.
                    if (prev == null || progress > prev) maxProgressByItem.put(item, progress);
                }

                for (Map.Entry<class_1792, Float> e : maxProgressByItem.entrySet()) {
                    class_1792 item = e.getKey();
                    float progress = e.getValue();
                    if (item == null) continue;
                    if (progress <= 0f) continue;
                    // New rows start at the header's bottom edge (y + 17.6, same as headerH) and
                    // slide down to their slot.
                    CooldownAnimation anim = cooldownAnimations.computeIfAbsent(item, it -> new CooldownAnimation(it, y + 17.6f));
                    // Refreshed every frame from the live read, so the time colour follows the
                    // cooldown.
                    anim.progress = progress;
                    int secLeft = 1;
                    try {
                        // internal cooldown map: item id -> entry holding the end tick
                        class_1796.class_1797 entry = cooldownManager.field_8024.get(class_7923.field_41178.method_10221(item));
                        if (entry != null) {
                            // remaining = end tick - current tick
                            float nowTicks = cooldownManager.field_8025 + ticks;
                            float remainingTicks = entry.comp_3084 - nowTicks;
                            float remainingSeconds = remainingTicks / 20f;
                            // ticks adds the partial tick; 20 ticks per second. 35 remaining ticks
                            // gives 1.75s, shown as "2s".
                            secLeft = (int) Math.ceil(Math.max(0f, remainingSeconds));
                        } else {
                            // fallback minimal: estima per item
                            // Não temos max_cooldown_ticks aqui; estimamos por progress usando 120s como teto visual
                            float maxSec = 120f;
                            // For example a progress of 0.25 shows 30s here; the catch below would
                            // show 15s.
                            float estSec = progress * maxSec;
                            // This branch keeps at least 1 second. The entry branch above can show
                            // "0s" once the end tick has passed.
                            secLeft = (int) Math.ceil(Math.max(1f, estSec));
                        }
                    } catch (Throwable ignored) {
                        // Any failure in the lookup falls back to progress × 60 seconds, also at
                        // least 1.
                        secLeft = (int) Math.ceil(Math.max(1f, progress * 60f));
                    }
                    anim.secondsLeft = secLeft;
                    // Only items read this frame get target alpha 1; all others keep the 0 set
                    // earlier and fade out.
                    anim.targetAlpha = 1f;
                    hasAnyCooldown = true;
                }
            }
        } catch (Throwable ignored) {}

        // reset the timer of entries that have fully faded out
        for (CooldownAnimation anim : cooldownAnimations.values()) {
            if (anim == null) continue;
            if (anim.targetAlpha == 0f && anim.currentAlpha < 0.01f) {
                anim.secondsLeft = 0;
            }
        }

        Iterator<CooldownAnimation> it = cooldownAnimations.values().iterator();
        while (it.hasNext()) {
            CooldownAnimation a = it.next();
            if (a == null) continue;
            // Every entry is eased exactly once per frame here, including those past the row cap.
            a.update(deltaTime);
            // A row is drawn above 0.01 alpha, the same threshold below which a fading entry is
            // dropped.
            if (a.currentAlpha > 0.01f) cooldownsToRender.add(a);
            // Removing a faded entry means an item that gets a new cooldown starts a fresh
            // animation from the header.
            if (a.targetAlpha == 0f && a.currentAlpha < 0.01f) it.remove();
        }

        // Rows are ordered by display name, ignoring case; names that fail to resolve sort as
        // empty and come first.
        cooldownsToRender.sort(Comparator.comparing(c -> {
            try {
                // A one-item stack is built only to read the display name, once for every key
                // extraction the sort makes.
                return new class_1799(c.item).method_7964().getString();
            } catch (Throwable t) {
                return "";
            }
        }, String.CASE_INSENSITIVE_ORDER));

        // LIMIT: if there are more than 7 items, show only 7
        if (cooldownsToRender.size() > MAX_RENDER) {
            // The first seven by name are kept, so items later in the alphabet drop off, not those
            // with the least time left.
            cooldownsToRender = new ArrayList<>(cooldownsToRender.subList(0, MAX_RENDER)); // only the top 7
        }

        // Chat and dragging keep the panel visible with no cooldowns so it can still be placed.
        boolean shouldShowHud = inChat || dragging || hasAnyCooldown || !cooldownsToRender.isEmpty();
        float headerH = 17.6f;
        float rowH = 14.4f;
        float rowGap = 0.8f;

        // Three rows: 17.6 + 0.8 + 3 * 15.2 = 64.0; no rows leaves only the 17.6 header.
        float targetHeight = shouldShowHud ? (headerH + (cooldownsToRender.isEmpty() ? 0f : (rowGap + cooldownsToRender.size() * (rowH + rowGap)))) : 0f;
        // Width is the widest row's text plus 35 and then 30 padding, never below 120. A 50px name
        // with a 15px "12s" gives 50 + 15 + 35 + 30 = 130.
        float targetWidth = shouldShowHud ? Math.max(120f, calculateMaxCooldownWidth(cooldownsToRender) + 30f) : 120f;

        // The factor is kept at 0.1 or more, so height moves at least a tenth of the way each
        // frame however short the frame.
        currentHeight += (targetHeight - currentHeight) * Math.min(1f, Math.max(0.1f, HEIGHT_LERP_SPEED * deltaTime));
        // Width has no 0.1 floor on its factor. At 40 per second it closes about two thirds of the
        // gap in a 60 fps frame, and a factor over 1 is cut to 1.
        currentWidth += (targetWidth - currentWidth) * Math.min(1f, WIDTH_LERP_SPEED * deltaTime);
        // Published before the early return below, so callers see the eased size, or 0 once the
        // panel is fully hidden.
        width = currentWidth;
        height = currentHeight;

        // effectsAlpha only fades below while this check passes, so the panel keeps drawing until
        // it has faded to 0.01.
        if (!shouldShowHud && effectsAlpha <= 0.01f) {
            width = height = 0f;
            return;
        }

        for (int i = 0; i < cooldownsToRender.size(); i++) {
            CooldownAnimation c = cooldownsToRender.get(i);
            // Row i sits at y + 18.4 + i * 15.2; while dragging rows snap there so they move with
            // the panel.
            c.targetY = y + headerH + rowGap + i * (rowH + rowGap);
            if (dragging) c.currentY = c.targetY;
        }

        effectsAlphaTarget = shouldShowHud ? 1f : 0f;
        // At 60 fps the fade closes a quarter of its gap per frame (15 × 0.0167). The cap at 1
        // stops a 0.1s frame (factor 1.5) from overshooting.
        effectsAlpha += (effectsAlphaTarget - effectsAlpha) * Math.min(1f, EFFECTS_ALPHA_SPEED * deltaTime);
        effectsAlpha = Math.max(0f, Math.min(1f, effectsAlpha));

        if (shouldShowHud) {
            QuadRadiusState unifiedRadius = cooldownsToRender.isEmpty() ? new QuadRadiusState(4.5f) : new QuadRadiusState(4.5f);
            if (darkStyle) {
                // The dark background peaks at 192 of 255 alpha.
                int bgA = Math.max(0, Math.min(255, (int) (192.0f * effectsAlpha)));
                // Drawn at (x, y) with the eased size, so the background grows and shrinks with
                // the animation.
                Builder.rectangle().size(new SizeState(currentWidth, currentHeight))
                        .radius(unifiedRadius).color(new QuadColorState(new Color(14, 16, 22, bgA))).build()
                        .render(matrix, x, y);
            } else {
                // Skips the glass panel for non-finite or sub-half-pixel sizes and when nearly
                // invisible.
                if (Float.isFinite(currentWidth) && currentWidth > 0.5f && Float.isFinite(currentHeight) && currentHeight > 0.5f && effectsAlpha > 0.01f) {
                    LiquidGlass.panel(matrix, x, y, currentWidth, currentHeight, unifiedRadius, effectsAlpha);
                }
            }
        }

        // header gradient (block)
        float cycle = (float) (0.5 + 0.5 * Math.sin((System.nanoTime() / 1_000_000_000.0) * Math.PI));
        int c1 = Interface.firstColor.getInt();
        int c2 = Interface.twinColor.getInt();
        // Only RGB is taken from the theme colors; their alpha is ignored.
        int r1 = (c1 >> 16) & 0xFF;
        int g1 = (c1 >> 8) & 0xFF;
        int b1 = c1 & 0xFF;
        int r2 = (c2 >> 16) & 0xFF;
        int g2 = (c2 >> 8) & 0xFF;
        int b2 = c2 & 0xFF;
        // Blends each channel by cycle: with r1 = 0, r2 = 200 and cycle 0.25, rr is 50.
        int rr = (int) (r1 + (r2 - r1) * cycle);
        int gg = (int) (g1 + (g2 - g1) * cycle);
        int bb = (int) (b1 + (b2 - b1) * cycle);
        // In dark style the gradient runs from the animated blend to twinColor. Otherwise both
        // ends are white, so only the alpha changes.
        Color headerStart = darkStyle ? new Color(rr, gg, bb, (int) (255f * effectsAlpha)) : new Color(255, 255, 255, (int) (255f * effectsAlpha));
        Color headerEnd   = darkStyle ? new Color(r2, g2, b2, (int) (255f * effectsAlpha)) : new Color(255, 255, 255, (int) (255f * effectsAlpha));

        // The title text is the literal "CooldownHud", built again on every frame.
        BuiltText title = Builder.text().font(Fonts.SfProRegular.get()).text("CooldownHud").smoothness(0.5f)
                .gradient(headerStart, headerEnd).size(9.5f).build();
        title.render(matrix, x + 5f, y + 3f);

        // Divider sits 19px from the right edge, just left of the icon at 16px.
        Builder.rectangle().size(new SizeState(0.75f, 11f)).radius(new QuadRadiusState(0.375f))
                .color(new QuadColorState(new Color(255, 255, 255, (int) (58.0f * effectsAlpha)))).build()
                .render(matrix, x + currentWidth - 19f, y + 3.2f);
        // Uses width, already set to currentWidth above, so the icon lines up with the divider;
        // the icon is the glyph "J" of the icon font.
        drawHeaderIcon(matrix, "J", x + width - 16f, y + 3.6f, 11.5f, headerStart, headerEnd);

        // cooldown rows
        for (CooldownAnimation c : cooldownsToRender) {
            float a = c.currentAlpha;
            float cy = c.currentY;
            // Text alpha peaks at 232 and is scaled by both the panel fade and the row fade.
            int aTxt = (int) (232.0f * effectsAlpha * a);
            // A fresh one-item stack of the row's item supplies both the icon and the name.
            class_1799 stack = new class_1799(c.item);
            String name;
            try {
                name = stack.method_7964().getString();
            } catch (Throwable t) {
                name = "";
            }
            // A null name becomes empty, so the width measuring and trimming below always get a
            // string.
            if (name == null) name = "";
            // For example "12s"; it can be "0s" once the end tick has passed.
            String secText = c.secondsLeft + "s";

            float iconScale = 0.78f;
            float iconPx = 16f * iconScale;
            float itemX = x + 5f;
            // The 12.48px icon is centered in the 14.4px row, 0.96px from its top.
            float itemY = cy + (rowH - iconPx) / 2f;
            drawScaledItem(context, stack, itemX, itemY, iconScale);

            // restore 3D/shader state after vanilla item render
            RenderSystem.enableBlend();
            RenderSystem.defaultBlendFunc();
            RenderSystem.enableDepthTest();
            RenderSystem.depthMask(true);
            RenderSystem.setShaderColor(1f, 1f, 1f, 1f);

            float nameSize = 8.5f;
            float nameX = x + 5f + 18f;
            // Centres the text's height in the 14.4px row, then lifts it half a pixel.
            float nameY = cy + (rowH / 2f - Fonts.SfProRegular.get().getHeight(nameSize) / 2f) - 0.5f;

            // item name: gradient in dark style, white otherwise
            Color rowStart = darkStyle ? new Color(rr, gg, bb, aTxt) : new Color(255, 255, 255, aTxt);
            Color rowEnd = darkStyle ? new Color(r2, g2, b2, aTxt) : new Color(255, 255, 255, aTxt);

            // time in the right color based on percentage
            Color timeColor = getTimeColor(c.progress, aTxt);
            float secW = Fonts.SfProRegular.get().getWidth(secText, nameSize);
            // Seconds are right-aligned 6px from the edge; the name is cut to leave a 6px gap and
            // drops to empty if no room is left.
            float secX = x + currentWidth - secW - 6f;
            float maxNameW = (secX - nameX - 6f);
            if (maxNameW < 0f) maxNameW = 0f;
            // Trimmed against the space left of the seconds, so a long name never runs into the
            // time.
            String renderName = trimToWidth(Fonts.SfProRegular.get(), name, nameSize, maxNameW);
            Builder.text().font(Fonts.SfProRegular.get()).text(renderName).smoothness(0.5f)
                    .gradient(rowStart, rowEnd).spacing(0.01f).size(nameSize).build().render(matrix, nameX, nameY);
            Builder.text().font(Fonts.SfProRegular.get()).text(secText).smoothness(0.5f).gradient(timeColor, timeColor).spacing(0.01f).size(nameSize).build().render(matrix, secX, nameY);
        }
    }

    /**
     * Draws the stack with its top-left corner at (x, y), scaled by scale. The scale is applied
     * after the translation, so the position itself stays unscaled; at 0.78 the 16px item becomes
     * 12.48px.
     */
    private static void drawScaledItem(class_332 context, class_1799 stack, float x, float y, float scale) {
        if (stack == null || stack.method_7960()) return;
        // Positions are rounded to whole pixels before scaling.
        float rx = Math.round(x);
        float ry = Math.round(y);
        // A scale within 0.001 of 1 draws directly at the rounded position.
        if (Math.abs(scale - 1.0f) < 0.001f) {
            context.method_51427(stack, (int) rx, (int) ry);
            return;
        }
        // Push and pop keep the translation and scale local to this item.
        context.method_51448().method_22903();
        context.method_51448().method_46416(rx, ry, 0.0f);
        context.method_51448().method_22905(scale, scale, 1.0f);
        // Drawn at 0,0 because the translation already holds the position.
        context.method_51427(stack, 0, 0);
        context.method_51448().method_22909();
    }

    /**
     * Progress 0 is green, 0.5 yellow, 1 red; 0.75 gives (255, 140, 70).
     */
    private static Color getTimeColor(float progress, int alpha) {
        // Out-of-range progress is clamped first, so below 0 reads as green and above 1 as red.
        float p = Math.max(0f, Math.min(1f, progress));
        Color red = new Color(255, 70, 70, alpha);
        Color yellow = new Color(255, 210, 70, alpha);
        Color green = new Color(90, 255, 120, alpha);

        if (p >= 0.5f) {
            // Maps 0.5..1 onto 0..1: 0.75 gives t 0.5, halfway from yellow to red.
            float t = (p - 0.5f) / 0.5f;
            return lerpColor(yellow, red, t);
        } else {
            float t = p / 0.5f;
            return lerpColor(green, yellow, t);
        }
    }

    /**
     * Blends every channel, alpha included, by t clamped to 0..1, truncating toward zero.
     * getTimeColor passes the same alpha on both ends, so alpha comes through unchanged.
     */
    private static Color lerpColor(Color a, Color b, float t) {
        float tt = Math.max(0f, Math.min(1f, t));
        int r = (int) (a.getRed() + (b.getRed() - a.getRed()) * tt);
        int g = (int) (a.getGreen() + (b.getGreen() - a.getGreen()) * tt);
        int bl = (int) (a.getBlue() + (b.getBlue() - a.getBlue()) * tt);
        int al = (int) (a.getAlpha() + (b.getAlpha() - a.getAlpha()) * tt);
        return new Color(r, g, bl, al);
    }

    /**
     * Returns 0 for an empty list, so the panel width falls back to its 120px minimum.
     */
    private static float calculateMaxCooldownWidth(List<CooldownAnimation> cooldowns) {
        float max = 0f;
        // Same 8.5 size the rows use, so measured widths match what is drawn.
        float size = 8.5f;
        for (CooldownAnimation c : cooldowns) {
            if (c == null) continue;
            String name;
            try {
                name = new class_1799(c.item).method_7964().getString();
            } catch (Throwable t) {
                name = "";
            }
            if (name == null) name = "";
            String sec = c.secondsLeft + "s";
            float nameWidth = Fonts.SfProRegular.get().getWidth(name, size);
            float secWidth = Fonts.SfProRegular.get().getWidth(sec, size);
            // 35px padding on top of the name and seconds widths; the caller adds another 30.
            float w = nameWidth + secWidth + 35f;
            if (w > max) max = w;
        }
        return max;
    }

    /**
     * Cuts whole code points so surrogate pairs are never split; no ellipsis is added, and if the
     * first character alone is too wide the result is empty.
     */
    private static String trimToWidth(MsdfFont font, String text, float size, float maxW) {
        if (text == null) return "";
        if (maxW <= 0f) return "";
        // Text that already fits is returned unchanged, skipping the scan.
        if (font.getWidth(text, size) <= maxW) return text;

        // Grows the prefix one code point at a time and measures each one. The loop stops at the
        // first prefix that is too wide, so cut ends at the longest prefix that fits. Each step
        // measures the whole prefix, so cost grows with the text's length.
        int cut = 0;
        while (cut < text.length()) {
            int cp = text.codePointAt(cut);
            int step = Character.charCount(cp);
            String next = text.substring(0, cut + step);
            if (font.getWidth(next, size) > maxW) break;
            cut += step;
        }
        // Nothing fits, for example maxW 3 with a 5px first glyph.
        if (cut <= 0) return "";
        return text.substring(0, cut);
    }

    /**
     * Errors from the icon font are swallowed so they never abort the rest of the HUD.
     */
    private static void drawHeaderIcon(Matrix4f matrix, String icon, float x, float y, float size, Color start, Color end) {
        try {
            // Colours are passed as ARGB ints from getRGB, so the alpha derived from effectsAlpha
            // goes with them.
            Builder.text().font(Fonts.AsyncIcons.get()).text(icon).smoothness(0.5f)
                    .gradient(start.getRGB(), end.getRGB()).size(size).build().render(matrix, x, y);
        } catch (Throwable e) {}
    }
}
