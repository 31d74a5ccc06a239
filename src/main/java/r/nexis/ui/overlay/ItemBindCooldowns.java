/*
 * Draws a horizontal row of tiles on screen, one for each item-bind entry that has a key assigned
 * and at least one matching stack in the player's inventory. Each tile shows the entry's icon and
 * key name. Each call to render keeps its own HudState, chosen by element name, with per-entry
 * fade animations and smoothed width and height. Entries fade in and out as their state changes
 * and are dropped once fully faded. The style setting chooses between a dark rectangle and a
 * LiquidGlass panel behind each tile.
 */
package r.nexis.ui.overlay;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_332;
import net.minecraft.class_3675;

import org.joml.Matrix4f;

import r.nexis.core.NexisKernel;
import r.nexis.events.render.EventRender;
import r.nexis.functions.impl.render.Interface;
import r.nexis.functions.impl.utils.ItemBind;
import r.nexis.utils.client.interfaces.IMinecraft;
import r.nexis.utils.render.LiquidGlass;
import r.nexis.utils.render.color.basic.ColorUtils;
import r.nexis.utils.render.font.msdf.Fonts;
import r.nexis.utils.render.font.msdf.MsdfFont;
import r.nexis.utils.render.shape.builders.Builder;
import r.nexis.utils.render.shape.builders.states.QuadColorState;
import r.nexis.utils.render.shape.builders.states.QuadRadiusState;
import r.nexis.utils.render.shape.builders.states.SizeState;

public class ItemBindCooldowns {

    /**
     * Per-second rates for exponential easing; each frame moves a value by rate times deltaTime of
     * the remaining gap, capped at the whole gap where the code applies Math.min.
     */
    private static final float BIND_ALPHA_SPEED = 22f;
    private static final float HEIGHT_LERP_SPEED = 20f;
    private static final float WIDTH_LERP_SPEED = 40f;

    /**
     * Copy of the smoothed size of the "Item Bind" element only, updated by render; other names
     * are read through getWidth and getHeight.
     */
    public static float width = 0;
    public static float height = 0;

    /**
     * One HudState per lower-cased element name, created on first lookup and never removed.
     */
    private static final ConcurrentHashMap<String, HudState> STATES = new ConcurrentHashMap<>();

    /**
     * Asking for an unknown name creates a fresh, zero-sized state as a side effect of getState.
     */
    public static float getWidth(String name) {
        return getState(name).width;
    }

    public static float getHeight(String name) {
        return getState(name).height;
    }

    private static HudState getState(String name) {
        // A null name maps to the empty key, so it shares one state rather than throwing; names
        // differing only in case share a state.
        String key = name == null ? "" : name.toLowerCase(Locale.ROOT);
        return STATES.computeIfAbsent(key, k -> new HudState());
    }

    /**
     * Fade state for one tile, keyed in HudState by entry id and reused across frames so a changed
     * bind or icon updates in place.
     */
    private static class CooldownAnimation {
        public String id;
        public class_1792 icon;
        public int bind;
        public float currentAlpha = 0f;
        public float targetAlpha = 0f;

        public CooldownAnimation(String id, class_1792 icon, int bind) {
            this.id = id;
            this.icon = icon;
            this.bind = bind;
        }

        public void update(float deltaTime) {
            // Eases toward targetAlpha and clamps to 0..1; at 60 fps (deltaTime 0.0167) one step
            // from 0 to 1 gives 22 × 0.0167 ≈ 0.367.
            currentAlpha += (targetAlpha - currentAlpha) * BIND_ALPHA_SPEED * deltaTime;
            currentAlpha = Math.max(0, Math.min(1, currentAlpha));

            // The border ends once BORDER_ANIMATION_DURATION (1.15 s) has passed since its start,
            // or as soon as the tile starts fading out.
            if (showBorder && borderAnimationStartTime != -1) {
                float elapsedTime = (System.nanoTime() - borderAnimationStartTime) / 1_000_000_000f;
                if (elapsedTime >= BORDER_ANIMATION_DURATION) {
                    showBorder = false;
                    borderAnimationStartTime = -1;
                }

                if (targetAlpha == 0f) {
                    showBorder = false;
                    borderAnimationStartTime = -1;
                }
            }
        }

        private long animationStartTime = -1;
        /**
         * -1 means no border animation is running; otherwise it holds a System.nanoTime() start.
         */
        private long borderAnimationStartTime = -1;
        private boolean showBorder = false;
    }

    /**
     * Renders with the default element name, whose size is also mirrored into the static width and
     * height.
     */
    public static void render(EventRender.Screen event, float x, float y) {
        render(event, x, y, "Item Bind");
    }

    public static void render(EventRender.Screen event, float x, float y, String name) {
        HudState state = getState(name);

        class_332 context = event.getContext();
        org.joml.Matrix4f matrix = context.method_51448().method_23760().method_23761();

        // The style is read before the function-manager check below, so the named element and its
        // "style" setting are looked up on every call.
        String selectedStyle = Interface.elements.getByName(name).getByName("style").getString();
        boolean isDarkStyle = selectedStyle != null &&
                (selectedStyle.equalsIgnoreCase("Dark") || selectedStyle.equalsIgnoreCase("RAR"));
        boolean isRockstarStyle = selectedStyle != null &&
                selectedStyle.equalsIgnoreCase("Rockstar");

        if(NexisKernel.getFunctionManager() == null) { return; }

        ItemBind itemBind = NexisKernel.getFunctionManager().getItemBind();
        if (itemBind == null || !itemBind.isState()) {
            return;
        }

        // deltaTime is capped at 0.1 s so that a long gap between frames, such as the first frame
        // after a pause, moves every easing at most one tenth of a second's worth.
        long currentTime = System.nanoTime();
        float deltaTime = (currentTime - state.lastTime) / 1_000_000_000f;
        deltaTime = Math.min(deltaTime, 0.1f);
        state.lastTime = currentTime;

        // Rebuilt every frame so that bind changes in ItemBind take effect at once; each entry
        // pairs an id, an icon, the bound key and a stack test.
        Map<String, Entry> entries = new HashMap<>();
        entries.put("wind_charge", new Entry("wind_charge", class_1802.field_49098, itemBind.windChargeBind.get().intValue(), stack1 -> stack1 != null && !stack1.method_7960() && stack1.method_7909() == class_1802.field_49098));
        entries.put("egapple", new Entry("egapple", class_1802.field_8367, itemBind.enchantedGappleBind.get().intValue(), stack1 -> stack1 != null && !stack1.method_7960() && stack1.method_7909() == class_1802.field_8367));
        entries.put("gapple", new Entry("gapple", class_1802.field_8463, itemBind.gappleBind.get().intValue(), stack1 -> stack1 != null && !stack1.method_7960() && stack1.method_7909() == class_1802.field_8463));
        entries.put("elytra", new Entry("elytra", class_1802.field_8833, itemBind.elytraBind.get().intValue(), stack1 -> stack1 != null && !stack1.method_7960() && stack1.method_7909() == class_1802.field_8833));
        entries.put("mace", new Entry("mace", class_1802.field_49814, itemBind.maceBind.get().intValue(), ItemBind::isMaceWithWindOrBreach));
        entries.put("sword", new Entry("sword", class_1802.field_22022, itemBind.sharp5NetheriteSwordBind.get().intValue(), ItemBind::isSharp5NetheriteSword));
        entries.put("flame_bow", new Entry("flame_bow", class_1802.field_8102, itemBind.flameBowBind.get().intValue(), ItemBind::isFlameBow));
        // Plain bows exclude flame bows, so one bow counts for only one of the two entries even
        // though both show the same icon.
        entries.put("bow", new Entry("bow", class_1802.field_8102, itemBind.bowBind.get().intValue(), stack1 -> stack1 != null && !stack1.method_7960() && stack1.method_7909() == class_1802.field_8102 && !ItemBind.isFlameBow(stack1)));
        entries.put("tnt_minecart", new Entry("tnt_minecart", class_1802.field_8069, itemBind.tntMinecartBind.get().intValue(), stack1 -> stack1 != null && !stack1.method_7960() && stack1.method_7909() == class_1802.field_8069));
        entries.put("rails", new Entry("rails", class_1802.field_8129, itemBind.railsBind.get().intValue(), ItemBind::isRailItem));

        for (Entry e : entries.values()) {
            int bind = e.bind;
            int count = countMatches(e.matcher);
            // A bind of -1 counts as unbound; a tile appears only when its entry is bound and at
            // least one inventory stack matches.
            if (bind != -1 && count > 0) {
                CooldownAnimation anim = state.cooldownAnimations.computeIfAbsent(e.id, k -> new CooldownAnimation(e.id, e.icon, bind));
                anim.bind = bind;
                anim.icon = e.icon;
                anim.targetAlpha = 1f;
            } else {
                // Tiles that no longer qualify are only told to fade; they are removed later, once
                // invisible.
                if (state.cooldownAnimations.containsKey(e.id)) {
                    state.cooldownAnimations.get(e.id).targetAlpha = 0f;
                }
            }
        }

        // Tiles above 0.01 alpha are drawn. Tiles below it are removed only if fading out; a tile
        // that has just begun fading in stays in the map without being drawn this frame.
        List<CooldownAnimation> itemsToRender = new ArrayList<>();
        Iterator<CooldownAnimation> iterator = state.cooldownAnimations.values().iterator();
        while (iterator.hasNext()) {
            CooldownAnimation anim = iterator.next();
            anim.update(deltaTime);
            if (anim.currentAlpha > 0.01f) {
                itemsToRender.add(anim);
            } else if (anim.targetAlpha == 0f) {
                iterator.remove();
            }
        }

        // The map's iteration order is not fixed, so sorting by the icon's name string keeps tiles
        // in a steady left-to-right order.
        itemsToRender.sort(Comparator.comparing(anim -> anim.icon.method_63680().getString()));

        float blockHeight = TILE_SIZE;
        float totalWidth = 0f;
        if (!itemsToRender.isEmpty()) {
            // n tiles of 32 px with n−1 gaps of 5 px; for example, 3 tiles give 96 + 10 = 106.
            totalWidth = itemsToRender.size() * TILE_SIZE + (itemsToRender.size() - 1) * ITEM_SPACING;
        }

        float targetHeight = blockHeight;
        float targetWidth = totalWidth;

        // Height eases at 20/s but always moves at least 10% of the gap per frame; width eases at
        // 40/s, capped at the full gap. The target height stays at one tile even when no tiles are
        // shown.
        float lerpFactor = Math.max(0.1f, HEIGHT_LERP_SPEED * deltaTime);
        state.currentHeight += (targetHeight - state.currentHeight) * Math.min(1f, lerpFactor);
        state.currentWidth += (targetWidth - state.currentWidth) * Math.min(1f, WIDTH_LERP_SPEED * deltaTime);

        state.width = state.currentWidth;
        state.height = state.currentHeight;
        // Only the default element name writes the static fields, so other named instances leave
        // them untouched.
        if (name != null && name.equalsIgnoreCase("Item Bind")) {
            width = state.width;
            height = state.height;
        }

        boolean hasItems = !itemsToRender.isEmpty();
        // The overall fade climbs to 1 while any tile is visible and falls to 0 otherwise, at
        // 15/s.
        state.effectsAlphaTarget = hasItems ? 1f : 0f;
        state.effectsAlpha += (state.effectsAlphaTarget - state.effectsAlpha) * Math.min(1f, EFFECTS_ALPHA_SPEED * deltaTime);
        state.effectsAlpha = Math.max(0f, Math.min(1f, state.effectsAlpha));

        // Nothing more is drawn once the group has faded and no tile is left to draw.
        if (state.effectsAlpha <= 0.01f && itemsToRender.isEmpty()) {
            return;
        }

        float currentX = x;
        float borderColorCycleDuration = BORDER_COLOR_ANIMATION_DURATION;
        // The border colour cycle advances one step every 0.24 s, so a full lap of four corners
        // takes 0.96 s.
        float borderColorT = (System.nanoTime() / 1_000_000_000f) / borderColorCycleDuration;
        // Counts down from 4 to 0, so the highlight moves through the corners in decreasing index
        // order. Example: t mod 4 = 1.3 gives 2.7, so currentCorner is 2, nextCorner is 3 and
        // smoothedProgress is 0.7.
        float cornerProgress = (4 - borderColorT % 4) % 4;
        int currentCorner = (int) cornerProgress;
        int nextCorner = (currentCorner + 1) % 4;
        float smoothedProgress = cornerProgress - currentCorner;

        for (int i = 0; i < itemsToRender.size(); i++) {
            CooldownAnimation anim = itemsToRender.get(i);
            class_1792 item = anim.icon;
            int bind = anim.bind;
            float alpha = anim.currentAlpha;

            float itemY = y;
            float blockWidth = TILE_SIZE;

            // Codes below 8 are mouse buttons
            String bindText = bind < 8
                    ? "BUTTON" + (bind + 1)
                    : class_3675.method_15985(bind, -1).method_1441().replace("key.keyboard.", "").toUpperCase();
            bindText = FTCooldowns.translateKeyNameToRussian(bindText);

            if (isDarkStyle) {
                // The dark background scales the tile's alpha to at most 230 out of 255, clamped
                // to 0..255.
                int a = Math.max(0, Math.min(255, (int)(alpha * 230)));
                Builder.rectangle()
                        .size(new SizeState(blockWidth, blockHeight))
                        .radius(new QuadRadiusState(TILE_RADIUS))
                        .color(new QuadColorState(new Color(0, 0, 0, a)))
                        .build()
                        .render(matrix, currentX, y);
            } else {
                LiquidGlass.panel(matrix, currentX, y, blockWidth, blockHeight, new QuadRadiusState(TILE_RADIUS), alpha);
            }

            if (anim.showBorder && anim.borderAnimationStartTime != -1) {
                float borderAlpha = 0f;
                // While fading out, the border follows the tile's own alpha. Otherwise it rises
                // and falls as sin(π·t), peaking at full strength halfway through the 1.15 s run
                // (0.575 s).
                if (anim.targetAlpha == 0f) {
                    borderAlpha = anim.currentAlpha;
                } else {
                    float elapsedTimeBorder = (System.nanoTime() - anim.borderAnimationStartTime) / 1_000_000_000f;
                    float tBorder = Math.min(elapsedTimeBorder / BORDER_ANIMATION_DURATION, 1.0f);
                    borderAlpha = (float)Math.sin(Math.PI * tBorder);
                }

                // Every corner starts at firstColor; only the current and next corners are blended
                // toward twinColor.
                int[] rR = new int[4], gG = new int[4], bB = new int[4];
                for (int j = 0; j < 4; j++) {
                    rR[j] = ColorUtils.red(Interface.firstColor.getInt());
                    gG[j] = ColorUtils.green(Interface.firstColor.getInt());
                    bB[j] = ColorUtils.blue(Interface.firstColor.getInt());
                }

                // The current corner moves back from twinColor toward firstColor as
                // smoothedProgress rises; with 0.7 it is 30% of the way to twinColor.
                rR[currentCorner] = (int) (ColorUtils.red(Interface.firstColor.getInt()) + (ColorUtils.red(Interface.twinColor.getInt()) - ColorUtils.red(Interface.firstColor.getInt())) * (1 - smoothedProgress));
                gG[currentCorner] = (int) (ColorUtils.green(Interface.firstColor.getInt()) + (ColorUtils.green(Interface.twinColor.getInt()) - ColorUtils.green(Interface.firstColor.getInt())) * (1 - smoothedProgress));
                bB[currentCorner] = (int) (ColorUtils.blue(Interface.firstColor.getInt()) + (ColorUtils.blue(Interface.twinColor.getInt()) - ColorUtils.blue(Interface.firstColor.getInt())) * (1 - smoothedProgress));
                // The next corner mirrors this and gains the twin colour; with 0.7 it is 70% of
                // the way to twinColor, so the highlight slides between the two corners.
                rR[nextCorner] = (int) (ColorUtils.red(Interface.firstColor.getInt()) + (ColorUtils.red(Interface.twinColor.getInt()) - ColorUtils.red(Interface.firstColor.getInt())) * smoothedProgress);
                gG[nextCorner] = (int) (ColorUtils.green(Interface.firstColor.getInt()) + (ColorUtils.green(Interface.twinColor.getInt()) - ColorUtils.green(Interface.firstColor.getInt())) * smoothedProgress);
                bB[nextCorner] = (int) (ColorUtils.blue(Interface.firstColor.getInt()) + (ColorUtils.blue(Interface.twinColor.getInt()) - ColorUtils.blue(Interface.firstColor.getInt())) * smoothedProgress);

                Builder.border()
                        .size(new SizeState(blockWidth, blockHeight))
                        .radius(new QuadRadiusState(TILE_RADIUS))
                        .smoothness(0.9f, 0.9f)
                        .color(new QuadColorState(
                                ColorUtils.rgba(rR[0], gG[0], bB[0], (int)(borderAlpha * 170)),
                                ColorUtils.rgba(rR[1], gG[1], bB[1], (int)(borderAlpha * 170)),
                                ColorUtils.rgba(rR[2], gG[2], bB[2], (int)(borderAlpha * 170)),
                                ColorUtils.rgba(rR[3], gG[3], bB[3], (int)(borderAlpha * 170))
                        ))
                        .build()
                        .render(matrix, currentX, itemY);
            }

            float bindFontSize = 11.0f;
            float bindTextAreaWidth = blockWidth - 6.0f;
            float bindTextWidth = Fonts.SfMedium.get().getWidth(bindText, bindFontSize);
            // Text wider than the 26 px area is scaled down by the overflow ratio, but never below
            // 7.5 px, then measured again. For example, 39 px at size 11 gives 7.33, clamped to
            // 7.5, so the text can still overflow.
            if (bindTextWidth > bindTextAreaWidth && bindTextWidth > 0.001f) {
                float ratio = bindTextAreaWidth / bindTextWidth;
                bindFontSize = Math.max(7.5f, bindFontSize * ratio);
                bindTextWidth = Fonts.SfMedium.get().getWidth(bindText, bindFontSize);
            }

            float bindTextX = currentX + (blockWidth - bindTextWidth) / 2;
            // The key text sits 3 px above the tile's bottom edge: at size 11 its top is y + 18.
            float bindTextY = itemY + blockHeight - bindFontSize - 3.0f;

            float iconX = currentX + (blockWidth - TILE_ICON_SIZE) / 2;
            float topY = itemY + TILE_PADDING_TOP;
            float bottomLimit = bindTextY - 2.0f;
            float availableHeight = Math.max(0.0f, bottomLimit - topY);
            float iconY = itemY + TILE_PADDING_TOP;
            // With size 11 the space between y + 4 and y + 16 is 12 px; at the 7.5 minimum it is
            // 15.5 px. Neither exceeds the 16 px icon, so with these constants the icon stays at y
            // + 4.
            if (availableHeight > TILE_ICON_SIZE) {
                iconY = topY + (availableHeight - TILE_ICON_SIZE) / 2;
            }

            // A new stack is built from the stored icon each frame just for drawing; iconX and
            // iconY are truncated to whole pixels.
            class_1799 stack = new class_1799(item);
            context.method_51427(stack, (int) iconX, (int) iconY);

            // The key text fades with the tile, its alpha scaled to 0..255.
            Builder.text()
                    .font(Fonts.SfMedium.get())
                    .text(bindText)
                    .smoothness(0.5f)
                    .color(ColorUtils.rgba(255, 255, 255, (int)(alpha * 255)))
                    .size(bindFontSize)
                    .build()
                    .render(matrix, bindTextX, bindTextY);

            // The Rockstar style draws tiles 3.6 px apart, while the width computed above always
            // uses ITEM_SPACING.
            currentX += blockWidth + (isRockstarStyle ? 3.6f : ITEM_SPACING);
        }
    }

    /**
     * Returns 0 when there is no player, inventory or matcher; otherwise it sums the amounts of
     * the matching stacks, and render only checks whether the result is above zero.
     */
    private static int countMatches(StackMatcher matcher) {
        if (IMinecraft.mc.field_1724 == null || IMinecraft.mc.field_1724.method_31548() == null) return 0;
        if (matcher == null) return 0;
        int total = 0;
        int size;
        try {
            // A failure reading the slot count gives 0, and a slot that fails to read is skipped,
            // so one bad slot does not hide the others.
            size = IMinecraft.mc.field_1724.method_31548().method_5439();
        } catch (Throwable t) {
            return 0;
        }
        for (int i = 0; i < size; i++) {
            class_1799 s;
            try {
                s = IMinecraft.mc.field_1724.method_31548().method_5438(i);
            } catch (Throwable t) {
                continue;
            }
            if (s == null || s.method_7960()) continue;
            if (matcher.matches(s)) {
                // If reading the stack's amount throws, the stack still counts as 1, so a match
                // always makes the total positive.
                try { total += s.method_7947(); } catch (Throwable ignored) { total += 1; }
            }
        }
        return total;
    }

    private static final float EFFECTS_ALPHA_SPEED = 15f;
    private static final float BORDER_ANIMATION_DURATION = 1.15f;
    private static final float BORDER_COLOR_ANIMATION_DURATION = 0.24f;
    private static final float ITEM_SPACING = 5f;
    /**
     * Tile geometry in pixels: a 32 px square with 6.5 px corners and a 16 px icon, 4 px from the
     * top.
     */
    private static final float TILE_SIZE = 32.0f;
    private static final float TILE_RADIUS = 6.5f;
    private static final float TILE_ICON_SIZE = 16.0f;
    private static final float TILE_PADDING_TOP = 4.0f;
    private static final float TILE_PADDING_BOTTOM = 3.0f;

    /**
     * Mutable per-element state, kept across frames and read and written only by render and the
     * size getters.
     */
    private static final class HudState {
        float effectsAlpha = 0f;
        float effectsAlphaTarget = 0f;

        float currentHeight = 0f;
        float currentWidth = 0f;

        /**
         * Set when the state is created, so the first frame's deltaTime is the time since
         * creation, capped at 0.1 s.
         */
        long lastTime = System.nanoTime();

        float width = 0f;
        float height = 0f;

        /**
         * Keyed by entry id; tiles are added while qualifying and removed during render's
         * iteration once fully faded out.
         */
        final ConcurrentHashMap<String, CooldownAnimation> cooldownAnimations = new ConcurrentHashMap<>();
    }

    /**
     * Test for whether an inventory stack belongs to an entry; countMatches calls it once per
     * non-empty slot.
     */
    @FunctionalInterface
    private interface StackMatcher { boolean matches(class_1799 stack); }

    /**
     * One frame's description of a bindable entry: id, the icon drawn on its tile, the key code,
     * and the stack test.
     */
    private record Entry(String id, class_1792 icon, int bind, StackMatcher matcher) {}
}
