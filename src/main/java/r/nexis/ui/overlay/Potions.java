/*
 * Draws the animated on-screen list of the player's active effects, or hands off to PotionsNew
 * when the configured style is "Rockstar". Each frame it syncs a name-keyed map of PotionAnimation
 * entries with the player's current effects, steps every entry's fade, then drops entries that
 * have fully faded out. From the visible entries it derives a target panel size and eases the
 * shared width, height and alpha toward it using the frame time. It then draws the background, the
 * gradient header and one row per effect. The static width and height fields publish the panel's
 * current size to other code.
 */
package r.nexis.ui.overlay;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.TreeMap;

import net.minecraft.class_1058;
import net.minecraft.class_1291;
import net.minecraft.class_1293;
import net.minecraft.class_1921;
import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_4074;
import net.minecraft.class_408;
import net.minecraft.class_4588;

import org.joml.Matrix4f;

import r.nexis.events.render.EventRender;
import r.nexis.functions.impl.render.Interface;
import r.nexis.ui.overlay.newhud.PotionsNew;
import r.nexis.utils.client.interfaces.IMinecraft;
import r.nexis.utils.render.LiquidGlass;
import r.nexis.utils.render.color.basic.ColorUtils;
import r.nexis.utils.render.font.msdf.Fonts;
import r.nexis.utils.render.font.msdf.MsdfFont;
import r.nexis.utils.render.shape.builders.Builder;
import r.nexis.utils.render.shape.builders.states.QuadColorState;
import r.nexis.utils.render.shape.builders.states.QuadRadiusState;
import r.nexis.utils.render.shape.builders.states.SizeState;
import r.nexis.utils.render.shape.renderers.impl.BuiltText;

public class Potions {
    /**
     * Rate used to ease the whole panel's opacity. It is multiplied by deltaTime, so 15 at a 30 ms
     * frame moves 45% of the way to the target.
     */
    private static final float EFFECTS_ALPHA_SPEED = 15.0F;
    private static final float POTION_ALPHA_SPEED = 22.0F;
    /**
     * Panel opacity in 0..1, kept public so other code can read the current fade.
     */
    public static float effectsAlpha = 0.0F;
    private static float effectsAlphaTarget = 0.0F;
    private static final float HEIGHT_LERP_SPEED = 20.0F;
    private static final float WIDTH_LERP_SPEED = 40.0F;
    /**
     * Eased panel size, carried across frames. Each frame it moves toward that frame's target
     * instead of jumping to it.
     */
    private static float currentHeight = 18.0F;
    private static float currentWidth = 92.0F;
    /**
     * Starts at class load, so the first frame's delta is measured from then and is capped by the
     * 0.1 s limit in render.
     */
    private static long lastTime = System.nanoTime();
    public static float width;
    public static float height;
    /**
     * Keyed by the effect's display name, so rows come out in String order. Two effects with the
     * same name share one entry, and the last one seen wins.
     */
    private static final TreeMap<String, Potions.PotionAnimation> potionAnimations = new TreeMap<>();

    /**
     * Reads the style from the Interface settings element named by the escaped string, so style
     * changes take effect on the next frame.
     */
    public static void render(EventRender.Screen event, float x, float y) {
        class_332 context = event.getContext();
        Matrix4f matrix = context.method_51448().method_23760().method_23761();
        String style = Interface.elements.getByName("\u042d\u0444\u0444\u0435\u043a\u0442\u044b").getByName("style").getString();
        if (style != null && style.equalsIgnoreCase("Rockstar")) {
            // This branch copies PotionsNew's size, and this class's animation map and eased sizes
            // stay frozen until the other style is selected again.
            PotionsNew.render(event, x, y);
            width = PotionsNew.width;
            height = PotionsNew.height;
        } else {
            boolean darkStyle = style != null && (style.equalsIgnoreCase("Dark") || style.equalsIgnoreCase("RAR"));
            Collection<class_1293> originalEffects = IMinecraft.mc.field_1724.method_6088().values();
            long currentTime = System.nanoTime();
            float deltaTime = (float)(currentTime - lastTime) / 1.0E9F;
            // Caps the step at 0.1 s so a stall or the first frame cannot overshoot the easing.
            deltaTime = Math.min(deltaTime, 0.1F);
            lastTime = currentTime;

            for (class_1293 eff : originalEffects) {
                class_1291 potion = eff.method_5579().comp_349();
                String realName = potion.method_5560().getString();
                if (realName != null) {
                    if (potionAnimations.containsKey(realName)) {
                        Potions.PotionAnimation pa = potionAnimations.get(realName);
                        pa.effect = eff;
                        pa.present = true;
                        // Nudges an entry sitting at exactly zero so it passes the visibility test
                        // below.
                        if (pa.anim == 0.0F) {
                            pa.anim = 0.01F;
                        }
                    } else {
                        Potions.PotionAnimation pax = new Potions.PotionAnimation(eff);
                        pax.present = true;
                        potionAnimations.put(realName, pax);
                    }
                }
            }

            // A second pass marks each entry by whether an effect with the same display name is
            // still present, so removed effects start fading out instead of vanishing.
            for (Potions.PotionAnimation pax : potionAnimations.values()) {
                boolean stillExists = false;

                for (class_1293 eff : originalEffects) {
                    if (eff.method_5579().comp_349().method_5560().getString().equals(pax.effect.method_5579().comp_349().method_5560().getString())) {
                        stillExists = true;
                        break;
                    }
                }

                pax.present = stillExists;
                pax.update(deltaTime);
            }

            // Entries are only dropped once they are absent and nearly invisible, so the fade-out
            // always finishes first.
            potionAnimations.values().removeIf(pa -> !pa.present && pa.anim < 0.01F);
            List<Potions.PotionAnimation> visibleEffects = new ArrayList<>();

            for (Potions.PotionAnimation pax : potionAnimations.values()) {
                if (pax.anim > 0.001F) {
                    visibleEffects.add(pax);
                }
            }

            boolean inChat = IMinecraft.mc.field_1755 instanceof class_408;
            // The panel also stays open when the current screen is a class_408, even with no
            // effects, so its header still shows.
            boolean shouldShowHud = inChat || !visibleEffects.isEmpty();
            float targetWidth = 92.0F;
            float targetHeight = 18.0F;
            // Adds 5 pixels of padding below the header when there is at least one row. Two fully
            // shown rows give 18 + 5 + 36 = 59.
            if (!visibleEffects.isEmpty()) {
                targetHeight += 5.0F;
            }

            for (Potions.PotionAnimation pax : visibleEffects) {
                String effectName = pax.effect.method_5579().comp_349().method_5560().getString();
                float nameW = Fonts.SfProRegular.get().getWidth(effectName, 9.0F);
                // The width fits the longest name plus 60 pixels for the icon, margins and timer.
                // A name 50 pixels wide gives max(92, 110) = 110.
                targetWidth = Math.max(targetWidth, nameW + 60.0F);
                // A row's height scales with its fade, so rows grow and shrink smoothly instead of
                // popping.
                float rowH = 18.0F * pax.anim;
                targetHeight += rowH;
            }

            if (!shouldShowHud) {
                // Only the height collapses to zero here, while the target width stays at its
                // computed value.
                targetHeight = 0.0F;
            }

            // Frame-rate independent easing. At a 30 ms frame the height moves 60% of the gap, and
            // the width factor reaches 1.2, is clamped to 1, and snaps.
            currentHeight += (targetHeight - currentHeight) * Math.min(1.0F, HEIGHT_LERP_SPEED * deltaTime);
            currentWidth += (targetWidth - currentWidth) * Math.min(1.0F, WIDTH_LERP_SPEED * deltaTime);
            width = currentWidth;
            height = currentHeight;
            effectsAlphaTarget = shouldShowHud ? 1.0F : 0.0F;
            effectsAlpha += (effectsAlphaTarget - effectsAlpha) * Math.min(1.0F, EFFECTS_ALPHA_SPEED * deltaTime);
            effectsAlpha = Math.max(0.0F, Math.min(1.0F, effectsAlpha));
            // Once the panel is hidden and nearly transparent, the published size is zeroed and
            // nothing is drawn.
            if (!shouldShowHud && !(effectsAlpha > 0.01F)) {
                width = 0.0F;
                height = 0.0F;
            } else {
                // Both backgrounds are at least 20 pixels tall, so the header fits even while the
                // height eases toward zero.
                QuadRadiusState bgRadius = new QuadRadiusState(6.0F);

                if (darkStyle) {
                    // The dark style uses a fixed colour whose alpha peaks at 198 and scales with
                    // the panel fade.
                    int bgA = Math.max(0, Math.min(255, (int)(198.0F * effectsAlpha)));
                    Builder.rectangle()
                            .size(new SizeState(currentWidth, Math.max(20.0F, currentHeight)))
                            .radius(bgRadius)
                            .color(new QuadColorState(new Color(14, 16, 22, bgA)))
                            .build()
                            .render(matrix, x, y);
                } else {
                    LiquidGlass.panel(matrix, x, y, currentWidth, Math.max(20.0F, currentHeight), bgRadius, effectsAlpha);
                }

                // Oscillates between 0 and 1 with a period of 2 seconds, used to blend the two
                // theme colours.
                float cycle = (float)(0.5 + 0.5 * Math.sin((double)System.nanoTime() / 1.0E9 * Math.PI));
                int c1 = Interface.firstColor.getInt();
                int c2 = Interface.twinColor.getInt();
                // Unpacks the red, green and blue channels from packed ints. For 0xFF8040, that
                // gives r = 255, g = 128, b = 64.
                int r1 = c1 >> 16 & 0xFF;
                int g1 = c1 >> 8 & 0xFF;
                int b1 = c1 & 0xFF;
                int r2 = c2 >> 16 & 0xFF;
                int g2 = c2 >> 8 & 0xFF;
                int b2 = c2 & 0xFF;
                int rr = (int)((float)r1 + (float)(r2 - r1) * cycle);
                int gg = (int)((float)g1 + (float)(g2 - g1) * cycle);
                int bb = (int)((float)b1 + (float)(b2 - b1) * cycle);
                // Only the dark style uses the theme gradient, and the other styles draw plain
                // white text. Either way, the alpha follows the panel fade.
                Color headerStart = darkStyle ? new Color(rr, gg, bb, (int)(255.0F * effectsAlpha)) : new Color(255, 255, 255, (int)(255.0F * effectsAlpha));
                Color headerEnd = darkStyle ? new Color(r2, g2, b2, (int)(255.0F * effectsAlpha)) : new Color(255, 255, 255, (int)(255.0F * effectsAlpha));
                BuiltText header = Builder.text().font(Fonts.SfProRegular.get()).text("Potions").smoothness(0.5F).gradient(headerStart, headerEnd).size(9.5F).build();
                header.render(matrix, x + 7.0F, y + 4.0F);
                float iconSize = 8.0F;
                drawHeaderIcon(matrix, "s", x + currentWidth - iconSize - 7.0F, y + 5.0F, iconSize + 3.0F, (int)(255.0F * effectsAlpha), headerStart, headerEnd);
                // Draws the header divider at y + 18 only once the panel reaches the 23-pixel
                // height of header plus padding.
                if (currentHeight >= 23.0F) {
                    int sepA = Math.max(0, Math.min(255, (int)(40.0F * effectsAlpha)));
                    Builder.rectangle()
                            .size(new SizeState(currentWidth, 0.5F))
                            .radius(new QuadRadiusState(0.0F))
                            .color(new QuadColorState(new Color(255, 255, 255, sepA)))
                            .build()
                            .render(matrix, x, y + 18.0F);
                }

                class_4074 spriteManager = IMinecraft.mc.method_18505();
                class_2960 atlas = class_2960.method_60656("textures/atlas/mob_effects.png");
                // All icons are written into one buffer bound to the effect atlas texture, so
                // every row shares that texture.
                class_4588 buffer = context.field_44658.getBuffer(class_1921.method_62277(atlas));
                // Rows start 22 pixels below the top, which is the 18-pixel header plus padding,
                // less the 4.5-pixel slide at full fade.
                float offset = 22.0F;
                boolean firstRow = true;

                for (Potions.PotionAnimation pax : visibleEffects) {
                    float anim = pax.anim;
                    if (!(anim <= 0.0F)) {
                        class_1293 eff = pax.effect;
                        class_1291 potion = eff.method_5579().comp_349();
                        // Slides a fading row up by up to 4.5 pixels. At anim 0.5 the shift is
                        // -2.25.
                        float off = -4.5F + 4.5F * anim;
                        // Every row except the first gets a faint divider above it, whose alpha
                        // scales with both fades.
                        if (!firstRow) {
                            int lineA = Math.max(0, Math.min(255, (int)(20.0F * effectsAlpha * anim)));
                            Builder.rectangle()
                                    .size(new SizeState(currentWidth, 0.5F))
                                    .radius(new QuadRadiusState(0.0F))
                                    .color(new QuadColorState(new Color(255, 255, 255, lineA)))
                                    .build()
                                    .render(matrix, x, y + offset + off);
                        }

                        firstRow = false;
                        float rowY = y + offset + off;
                        // Appends the level plus one when it is above zero, so a value of 1 shows
                        // "Name 2" and a value of 0 leaves "Name " with a trailing space.
                        String effectName = potion.method_5560().getString() + " " + (eff.method_5578() > 0 ? eff.method_5578() + 1 : "");
                        int textA = Math.max(0, Math.min(255, (int)(255.0F * effectsAlpha * anim)));
                        Color rowStart = darkStyle ? new Color(rr, gg, bb, textA) : new Color(255, 255, 255, textA);
                        Color rowEnd = darkStyle ? new Color(r2, g2, b2, textA) : new Color(255, 255, 255, textA);
                        class_1058 sprite = spriteManager.method_18663(eff.method_5579());
                        // The icon and name slide in from the left edge as anim grows, ending 7
                        // and 20 pixels in.
                        float iconX = x + 7.0F * anim;
                        float iconY = rowY + 5.0F + 1.0F;
                        int spriteSize = 8;
                        float u1 = sprite.method_4594();
                        float v1 = sprite.method_4593();
                        float u2 = sprite.method_4577();
                        float v2 = sprite.method_4575();
                        int iconColor = ColorUtils.rgba(255, 255, 255, textA);
                        // effect icon as a textured quad from the mob effect atlas
                        buffer.method_22918(matrix, iconX, iconY + spriteSize, 0.0F).method_39415(iconColor).method_22913(u1, v2);
                        buffer.method_22918(matrix, iconX + spriteSize, iconY + spriteSize, 0.0F).method_39415(iconColor).method_22913(u2, v2);
                        buffer.method_22918(matrix, iconX + spriteSize, iconY, 0.0F).method_39415(iconColor).method_22913(u2, v1);
                        buffer.method_22918(matrix, iconX, iconY, 0.0F).method_39415(iconColor).method_22913(u1, v1);
                        float nameX = x + 13.0F + 7.0F * anim;
                        float textCenterY = rowY + 5.0F;
                        Builder.text()
                                .font(Fonts.SfProRegular.get())
                                .text(effectName)
                                .smoothness(0.5F)
                                .gradient(rowStart, rowEnd)
                                .spacing(0.01F)
                                .size(9.0F)
                                .build()
                                .render(matrix, nameX, textCenterY);
                        // Both of these conditions show a placeholder instead of a countdown.
                        if (eff.method_48559() || eff.method_5584() >= 999999999) {
                            String duration = "**:**";
                            float durW = Fonts.SfProRegular.get().getWidth(duration, 9.0F);
                            // Right-aligns the text against the panel edge, with a margin that
                            // grows with the row's fade.
                            float durX = x + currentWidth - 7.0F * anim - durW;
                            Builder.text()
                                    .font(Fonts.SfProRegular.get())
                                    .text(duration)
                                    .smoothness(0.5F)
                                    .gradient(rowStart, rowEnd)
                                    .spacing(0.01F)
                                    .size(9.0F)
                                    .build()
                                    .render(matrix, durX, textCenterY);
                        } else {
                            // Converts ticks to mm:ss at 20 per second. 2450 ticks gives 122 s,
                            // which shows as "02:02".
                            int totalSeconds = eff.method_5584() / 20;
                            int minutes = totalSeconds / 60;
                            int seconds = totalSeconds % 60;
                            String timeStr = String.format("%02d:%02d", minutes, seconds);
                            float timeW = Fonts.SfProRegular.get().getWidth(timeStr, 9.0F);
                            float timeX = x + currentWidth - 7.0F * anim - timeW;
                            Builder.text()
                                    .font(Fonts.SfProRegular.get())
                                    .text(timeStr)
                                    .smoothness(0.5F)
                                    .gradient(rowStart, rowEnd)
                                    .spacing(0.01F)
                                    .size(9.0F)
                                    .build()
                                    .render(matrix, timeX, textCenterY);
                        }

                        // The next row is placed by this row's scaled height, so partly faded rows
                        // take up less space.
                        offset += 18.0F * anim;
                    }
                }
            }
        }
    }

    /**
     * Draws the header glyph from the icon font with the header gradient, rounding its position to
     * whole pixels. Any exception while building or drawing it is swallowed, so the rest of the
     * panel still draws.
     */
    private static void drawHeaderIcon(Matrix4f matrix, String iconPath, float x, float y, float size, int alpha, Color start, Color end) {
        try {
            Builder.text()
                    .font(Fonts.AsyncIcons.get())
                    .text(iconPath)
                    .size(size)
                    .gradient(start, end)
                    .build()
                    .render(matrix, (float)Math.round(x), (float)Math.round(y));
        } catch (Exception e) {
        }
    }

    /**
     * Per-effect fade state. The effect field holds the latest instance seen for that name, anim
     * is its 0..1 visibility, and present marks whether the player still has it this frame.
     */
    private static class PotionAnimation {
        public class_1293 effect;
        public float anim = 0.0F;
        public boolean present = false;

        public PotionAnimation(class_1293 effect) {
            this.effect = effect;
        }

        /**
         * Eases anim toward 1 when present and toward 0 otherwise, at speed 8, so a 30 ms frame
         * moves 24% of the gap. The clamp keeps it in 0..1 even when the factor is capped at 1.
         */
        public void update(float deltaTime) {
            float target = this.present ? 1.0F : 0.0F;
            float speed = 8.0F;
            this.anim = this.anim + (target - this.anim) * Math.min(1.0F, speed * deltaTime);
            this.anim = Math.max(0.0F, Math.min(1.0F, this.anim));
        }
    }
}
