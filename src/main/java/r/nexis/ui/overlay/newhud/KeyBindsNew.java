/*
 * Renders an animated "Hotkeys" panel: a header plus one row for each function with a positive
 * bind whose row is still visible, showing its alias and a formatted key name. All animation state
 * is static and persists between frames. render measures the frame delta, sets each
 * BindAnimation's target alpha from isState, steps and prunes the animations, sorts the rows by
 * alias, and eases the panel size toward the content size. The header fades on its own wall-clock
 * timer in updateKeyBindsAlpha, and the eased size is published in width and height.
 */
package r.nexis.ui.overlay.newhud;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_332;
import net.minecraft.class_3675;
import net.minecraft.class_408;

import org.joml.Matrix4f;

import r.nexis.core.NexisKernel;
import r.nexis.events.render.EventRender;
import r.nexis.functions.api.Function;
import r.nexis.functions.impl.render.Interface;
import r.nexis.ui.overlay.FTCooldowns;
import r.nexis.utils.client.interfaces.IMinecraft;
import r.nexis.utils.render.LiquidGlass;
import r.nexis.utils.render.color.basic.ColorUtils;
import r.nexis.utils.render.font.msdf.Fonts;
import r.nexis.utils.render.font.ttf.FontRenderers;
import r.nexis.utils.render.shape.builders.Builder;
import r.nexis.utils.render.shape.builders.states.QuadColorState;
import r.nexis.utils.render.shape.builders.states.QuadRadiusState;
import r.nexis.utils.render.shape.builders.states.SizeState;

public class KeyBindsNew {

    /**
     * Exponential approach rate per second for row alpha; at about 60 frames per second, a row
     * covers roughly 18% of the remaining gap each frame.
     */
    static final float BIND_ALPHA_SPEED = 11.0F;

    /**
     * Millisecond timestamps for the header fade, where 0 means that phase is not running; because
     * HOLD_DURATION is 0, the fade-out starts at once.
     */
    static long appearStartTime = 0L;
    static long disappearStartTime = 0L;
    static final long APPEAR_DURATION = 200L;
    static final long HOLD_DURATION = 0L;
    static final long DISAPPEAR_DURATION = 250L;


    /**
     * Per-second easing rates for the panel size; render scales them by the frame delta and caps
     * the result at 1.
     */
    static final float HEIGHT_LERP_SPEED = 20.0F;
    static final float WIDTH_LERP_SPEED = 40.0F;

    static float currentHeight = 17.1f;
    static float currentWidth = 120.0F;
    static long lastTime = System.nanoTime();

    public static float width, height;

    /**
     * One animation per function, kept until its row has faded out; render removes entries through
     * the values iterator.
     */
    static final ConcurrentHashMap<Function, BindAnimation> bindAnimations = new ConcurrentHashMap<>();

    static class BindAnimation {
        public Function function;
        public float currentAlpha = 0f;
        public float targetAlpha = 0f;
        public float currentY = 0f;
        public float targetY = 0f;
        long animationStartTime = -1;
        static final float Y_ANIMATION_DURATION = 0.5f;

        public BindAnimation(Function function, float initialY) {
            this.function = function;
            this.currentY = initialY;
            this.targetY = initialY;
        }

        /**
         * Moves alpha and Y part of the way to their targets each frame. Rate times delta can
         * exceed 1 (11 * 0.1 = 1.1), so alpha is clamped to [0, 1], and Y snaps to its target once
         * it is within 0.03 pixels so the approach ends.
         */
        public void update(float deltaTime) {
            currentAlpha += (targetAlpha - currentAlpha) * BIND_ALPHA_SPEED * deltaTime;
            currentAlpha = Math.max(0f, Math.min(1f, currentAlpha));

            currentY += (targetY - currentY) * 12.0f * deltaTime;
            if (Math.abs(targetY - currentY) < 0.03f) {
                currentY = targetY;
            }
        }

        float easeOutQuad(float t) {
            return 1f - (1f - t) * (1f - t);
        }
    }

    public static void render(EventRender.Screen event, float x, float y) {
        class_332 context = event.getContext();
        Matrix4f matrix = context.method_51448().method_23760().method_23761();

        List<Function> allFunctions = NexisKernel.getFunctionManager().getFunctions();


        float baseHeight = 17.2f;
        float bindHeight = 15.5f;

        long currentTime = System.nanoTime();
        // Seconds since the previous frame, capped at 0.1 so that a stall, or the large first
        // delta after class load, does not give an oversized step.
        float deltaTime = (currentTime - lastTime) / 1_000_000_000.0f;
        deltaTime = Math.min(deltaTime, 0.1f);
        lastTime = currentTime;

        for (Function f : allFunctions) {
            if (f.getBind() != 0 && f.getBind() != -1) {
                // A new entry starts at alpha 0 and 5 pixels below the first row slot, so it fades
                // in while sliding up.
                BindAnimation animation = bindAnimations.computeIfAbsent(f, k -> new BindAnimation(k, y + baseHeight + 5.0F));
                animation.targetAlpha = f.isState() ? 1f : 0f;
            }
        }

        List<BindAnimation> bindsToRender = new ArrayList<>();
        Iterator<BindAnimation> iterator = bindAnimations.values().iterator();
        // Keeps rows that have a positive bind and are still visible. An entry is dropped only
        // when it is meant to be hidden and has faded to 0.01 or less, so a function whose isState
        // turns false fades out before it leaves the map.
        while (iterator.hasNext()) {
            BindAnimation bindAnimation = iterator.next();
            bindAnimation.update(deltaTime);
            if (bindAnimation.function.getBind() > 0 && bindAnimation.currentAlpha > 0.01f) {
                bindsToRender.add(bindAnimation);
            } else if (bindAnimation.targetAlpha == 0f && bindAnimation.currentAlpha <= 0.01f) {
                iterator.remove();
            }
        }

        // Sorting by alias keeps the row order stable; when a row joins or leaves, the others
        // slide to their new slots through targetY.
        bindsToRender.sort(Comparator.comparing(bind -> bind.function.getAlias()));

        // Each row takes 15.9 pixels, so three rows give 17.2 + 3 * 15.9 = 64.9.
        float targetHeight = baseHeight + bindsToRender.size() * (bindHeight + 0.4f);
        // Never narrower than 87; if the widest row measures 100, the target width is 110.
        float targetWidth = Math.max(87.0f, calculateMaxBindWidth(bindsToRender) + 10);

        // The height factor has a floor of 0.1, so the height closes at least a tenth of the gap
        // every frame even when the delta is tiny; width has no such floor.
        float lerpFactor = Math.max(0.1f, HEIGHT_LERP_SPEED * deltaTime);
        currentHeight += (targetHeight - currentHeight) * Math.min(1.0f, lerpFactor);
        currentWidth += (targetWidth - currentWidth) * Math.min(1.0f, WIDTH_LERP_SPEED * deltaTime);

        KeyBindsNew.width = currentWidth;
        KeyBindsNew.height = currentHeight;



        // The slot for row i is y + 17.2 + i * 15.9, so row 0 sits just below the 16.6-pixel
        // header.
        for (int i = 0; i < bindsToRender.size(); i++) {
            BindAnimation bindAnim = bindsToRender.get(i);
            bindAnim.targetY = y + baseHeight + i * (bindHeight + 0.4f);
        }

        float effectsAlpha = updateKeyBindsAlpha();


        event.getMatrixStack();
        // Skips all drawing once the header has faded out and no row remains.
        if (effectsAlpha > 0.01f || !bindsToRender.isEmpty()) {
            float headerHeight = 16.6f;


            LiquidGlass.panel(
                    matrix, x, y,
                    currentWidth, headerHeight,
                    new QuadRadiusState(5.0f),
                    effectsAlpha
            );

            Builder.rectangle()
                    .size(new SizeState(currentWidth, headerHeight))
                    .radius(new QuadRadiusState(5.0f))
                    .smoothness(1.0f)
                    .color(new QuadColorState(new Color(14, 16, 22, (int)(16 * effectsAlpha))))
                    .build()
                    .render(matrix, x, y);

            drawHeaderIcon(matrix, "d", x + 5f, y + 3.6f, 11.5f, (int)(255f * effectsAlpha));

            Builder.rectangle()
                    .size(new SizeState(0.75f, 10.6f))
                    .radius(new QuadRadiusState(0.75f / 2f))
                    .color(new QuadColorState(new Color(255, 255, 255, (int)(58 * effectsAlpha))))
                    .build()
                    .render(matrix, x + 18.2f, y + 3.1f);



            // The title is centered on the eased width, and its Y is rounded to a whole pixel.
            FontRenderers.sfbold(18).drawGradientCenteredStringAlpha(
                    event.getMatrixStack(),
                    "Hotkeys",
                    x + currentWidth / 2f,
                    (float)Math.round(y + 5.5f),
                    effectsAlpha
            );

            for (int i = 0; i < bindsToRender.size(); i++) {
                BindAnimation bindAnim = bindsToRender.get(i);
                bindAnim.targetY = y + baseHeight + i * (bindHeight + 0.4f);

                Function f = bindAnim.function;
                float alpha = bindAnim.currentAlpha;
                float bindY = bindAnim.currentY;

                String bindName = f.getAlias();
                String keyName = formatBindName(f.getBind());

                float textHeight = 12.0f;
                float bindCenterY = bindY + 5f;
                // This works out to bindY + 1.73, so the small square below is drawn at about
                // bindY + 5.93, nine pixels left of the key name.
                float rBindCenterY = bindY + (bindHeight - textHeight) / 2.0f - 1.6f + 1.58f;

                LiquidGlass.panel(
                        matrix, x, bindY,
                        currentWidth, bindHeight,
                        new QuadRadiusState(4.5f),
                        alpha
                );

                Builder.rectangle()
                        .size(new SizeState(currentWidth, bindHeight))
                        .radius(new QuadRadiusState(4.5f))
                        .smoothness(1.0f)
                        .color(new QuadColorState(new Color(14, 16, 22, (int)(14 * alpha))))
                        .build()
                        .render(matrix, x, bindY);

                FontRenderers.medium(18).drawString(event.getMatrixStack(), bindName, x + 4.9, bindCenterY, ColorUtils.rgba(255, 255, 255, (int)(232 * alpha)));

                // Right-aligns the key name, leaving 5.5 pixels of padding inside the eased width.
                float keyX = x + currentWidth - FontRenderers.medium(18).getStringWidth(keyName) - 5.5f;
                FontRenderers.medium(18).drawString(event.getMatrixStack(), keyName, keyX, bindCenterY, ColorUtils.rgba(255, 255, 255, (int)(232 * alpha)));

                Builder.rectangle()
                        .size(new SizeState(4.75f, 4.75f))
                        .radius(new QuadRadiusState(1.4f))
                        .smoothness(0.75f)
                        .color(new QuadColorState(new Color(40, 40, 40, (int)(255 * alpha))))
                        .build()
                        .render(matrix, keyX - 9f, rBindCenterY + 4.2f);
            }

        }
    }

    /**
     * Codes -1 and 0 give an empty string, and codes 1 to 7 become "BUTTON" plus code + 1, so code
     * 2 gives "BUTTON3". Other codes go through class_3675.method_15985 and the string from
     * method_1441: for example, "key.keyboard.r" becomes "R" before translation. Any exception
     * gives an empty string.
     */
    private static String formatBindName(int code) {
        if (code == -1) return "";
        if (code == 0) return "";
        if (code >= 0 && code < 8) {
            return FTCooldowns.translateKeyNameToRussian("BUTTON" + (code + 1));
        }
        try {
            class_3675.class_306 key = class_3675.method_15985(code, -1);
            String tk = key.method_1441();
            if (tk != null && tk.startsWith("key.keyboard.")) {
                return FTCooldowns.translateKeyNameToRussian(tk.replace("key.keyboard.", "").toUpperCase());
            }
            // LEFT, RIGHT and MIDDLE map to BUTTON1 to BUTTON3, and "BUTTON.n" maps to BUTTONn.
            // Any other name, including one with a non-numeric n, is returned upper-cased without
            // translation.
            if (tk != null && tk.startsWith("key.mouse.")) {
                String btn = tk.replace("key.mouse.", "").toUpperCase();
                if ("LEFT".equals(btn)) return FTCooldowns.translateKeyNameToRussian("BUTTON1");
                if ("RIGHT".equals(btn)) return FTCooldowns.translateKeyNameToRussian("BUTTON2");
                if ("MIDDLE".equals(btn)) return FTCooldowns.translateKeyNameToRussian("BUTTON3");
                if (btn.startsWith("BUTTON.")) {
                    try {
                        int n = Integer.parseInt(btn.substring("BUTTON.".length()));
                        return FTCooldowns.translateKeyNameToRussian("BUTTON" + n);
                    } catch (Exception ignored) {}
                }
                return btn;
            }
            if (tk != null) return FTCooldowns.translateKeyNameToRussian(tk.toUpperCase());
        } catch (Exception ignored) {}
        return "";
    }

    /**
     * A row's width is the alias width plus the key-name width plus 15, for example 60 + 20 + 15 =
     * 95. An empty list gives 0, which leaves render at its 87-pixel minimum.
     */
    static float calculateMaxBindWidth(List<BindAnimation> binds) {
        float maxWidth = 0;
        for (BindAnimation bindAnim : binds) {
            Function f = bindAnim.function;
            String bindName = f.getAlias();
            String keyName = formatBindName(f.getBind());
            float bindNameWidth = FontRenderers.medium(18).getStringWidth(bindName);
            float keyNameWidth = FontRenderers.medium(18).getStringWidth(keyName);
            maxWidth = Math.max(maxWidth, bindNameWidth + keyNameWidth + 15);
        }
        return maxWidth;
    }

    /**
     * Takes only the RGB bytes of the two Interface colors and applies the clamped alpha to both
     * ends of the gradient; if anything throws, the icon is simply not drawn.
     */
    private static void drawHeaderIcon(Matrix4f matrix, String iconPath, float x, float y, float size, int alpha) {
        try {
            int c1 = Interface.firstColor.getInt();
            int c2 = Interface.twinColor.getInt();
            int a = Math.max(0, Math.min(255, alpha));
            Color start = new Color((c1 >> 16) & 0xFF, (c1 >> 8) & 0xFF, c1 & 0xFF, a);
            Color end   = new Color((c2 >> 16) & 0xFF, (c2 >> 8) & 0xFF, c2 & 0xFF, a);
            Builder.text()
                    .font(Fonts.AsyncIcons.get())
                    .text(iconPath)
                    .size(size)
                    .gradient(start, end)
                    .build()
                    .render(matrix, Math.round(x), Math.round(y));
        } catch (Exception ignored) {}
    }

    /**
     * The header shows while any row with a positive bind is visible or while mc.field_1755 is a
     * class_408. It fades in linearly over 200 ms (at 100 ms the alpha is 0.5). On the first
     * hidden frame after appearing, it fades out from 1 over 250 ms (at 125 ms the alpha is 0.5),
     * and then both timestamps are reset.
     */
    private static float updateKeyBindsAlpha() {
        long now = System.currentTimeMillis();

        boolean hasActiveBinds = bindAnimations.values().stream()
                .anyMatch(anim -> anim.function.getBind() > 0 && anim.currentAlpha > 0.01f);

        boolean shouldBeVisible = hasActiveBinds || IMinecraft.mc.field_1755 instanceof class_408;

        if (shouldBeVisible) {
            if (disappearStartTime != 0L) disappearStartTime = 0L;

            if (appearStartTime == 0L) appearStartTime = now;

            long elapsed = now - appearStartTime;
            if (elapsed < APPEAR_DURATION) {
                return elapsed / (float) APPEAR_DURATION;
            } else {
                return 1f;
            }
        } else {
            if (appearStartTime != 0L) {
                disappearStartTime = now;
                appearStartTime = 0L;
            }

            if (disappearStartTime == 0L) return 0f;

            long elapsed = now - disappearStartTime;
            // If the clock reads earlier than the fade start, the header stays fully visible.
            if (elapsed < 0) return 1f;

            long fadeElapsed = elapsed - HOLD_DURATION;
            if (fadeElapsed < DISAPPEAR_DURATION) {
                return 1.0f - (fadeElapsed / (float) DISAPPEAR_DURATION);
            } else {
                appearStartTime = 0L;
                disappearStartTime = 0L;
                return 0f;
            }
        }
    }
}
