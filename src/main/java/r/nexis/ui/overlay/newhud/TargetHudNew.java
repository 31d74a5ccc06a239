/*
 * Draws a 121 by 38 panel at (x, y) for the class_1309 under the crosshair, or for field_1724
 * while chat is open, fading it in over 160 ms and out over 150 ms. Every piece of state is static
 * and shared across frames: the last target, the appear and disappear timestamps, the panel alpha,
 * the red head tint and the animated bar width. render runs once per frame: it picks the target,
 * updates the alpha and the tint, then calls renderHud. renderHud draws the background, divider,
 * equipment icons, face, name and HP bar in that order.
 */
package r.nexis.ui.overlay.newhud;

import java.awt.Color;

import org.joml.Matrix4f;

import r.nexis.events.render.EventRender;
import r.nexis.utils.client.interfaces.IMinecraft;
import r.nexis.utils.render.LiquidGlass;

public class TargetHudNew {
    /**
     * Public size equal to the panel; renderHud draws with the literal 121f and 38f, so changing
     * these fields alone does not resize what is drawn.
     */
    public static float width = 121f, height = 38f;
    /**
     * Panel opacity from 0 to 1, written by render and read by resetIfNeeded.
     */
    static float targetHudAlpha = 0f;
    /**
     * Starts at 88, above the 74 bar maximum, so on the first frames the bar eases down from 88
     * toward the real width.
     */
    static float currentHealthWidth = 88f;

    /* Анимации */
    static net.minecraft.class_1309 lastTarget = null;
    /**
     * Millisecond timestamp from currentTimeMillis; 0 means no appear animation is running.
     */
    static long appearStartTime = 0L;
    /**
     * 0 means the fade-out has not started; the first frame without a target sets it.
     */
    static long disappearStartTime = 0L;
    static final long APPEAR_DURATION = 160L;
    static final long HOLD_DURATION = 0L;
    static final long DISAPPEAR_DURATION = 150L;

    /* Анимация краснения */
    static Color headColor = new Color(255, 255, 255, 255);
    /**
     * Start colour of the tint blend; at progress 0 the face is drawn untinted white.
     */
    static Color initialColor = new Color(255, 255, 255, 255);
    /**
     * Blend factor between white and red; lerpColorWithAlpha clamps it to 0..1 when it is used.
     */
    static float damageAnimationProgress = 0f;
    /**
     * nanoTime of the last frame in which the hurt check counted as a fresh hit.
     */
    static long lastDamageTime = 0;
    /**
     * In seconds, because it is compared with currentDamageTime, which is computed in seconds.
     */
    static final float RED_DURATION = 0.19f;
    /* Время предыдущего кадра для deltaTime */
    static long lastTime = System.nanoTime();

    /**
     * Same as the four-argument form with dark false, which selects the glass background.
     */
    public static void render(EventRender.Screen event, float x, float y) {
        render(event, x, y, false);
    }

    /**
     * Each frame either draws the current target fading in, draws the last target fading out, or
     * does nothing once the fade has finished.
     */
    public static void render(EventRender.Screen event, float x, float y, boolean dark) {
        net.minecraft.class_332 context = event.getContext();
        // Top pose matrix of the context's stack; the shape builders and the glass panel draw with
        // it.
        Matrix4f matrix = context.method_51448().method_23760().method_23761();
        long now = System.currentTimeMillis();

        // When the element is switched off, state is cleared only if the panel had already faded
        // below 0.01; otherwise lastTarget and alpha keep their values and nothing is drawn.
        if (!r.nexis.functions.impl.render.Interface.elements.getByName("Таргетхуд").get()) {
            resetIfNeeded();
            return;
        }
        net.minecraft.class_1309 currentTarget = null;

        /* Получаем цель */
        if (IMinecraft.mc.field_1765 != null && IMinecraft.mc.field_1765.method_17783().name().equals("ENTITY")) {
            // The hit-result type was checked by enum name, so this cast to class_3966 only runs
            // on entity hits.
            var entity = ((net.minecraft.class_3966) IMinecraft.mc.field_1765).method_17782();
            if (entity instanceof net.minecraft.class_1309 living) {
                /* Скрываем HUD если игрок невидим */
                if (living instanceof net.minecraft.class_1657 p && p.method_5767()) {
                    currentTarget = null;
                } else {
                    currentTarget = living;
                }
            }
        }

        /* В чате показываем превью игрока */
        boolean chatOpen = r.nexis.utils.player.PlayerUtils.isChatOpen();
        // With chat open the HUD stays visible even without a crosshair target.
        boolean hasTarget = currentTarget != null || chatOpen;

        if (hasTarget) {
            // A crosshair target wins over the chat preview of field_1724.
            net.minecraft.class_1309 newTarget = currentTarget != null ? currentTarget : IMinecraft.mc.field_1724;

            /* Обновляем цель */
            if (lastTarget != newTarget) {
                lastTarget = newTarget;
                appearStartTime = now;
                disappearStartTime = 0L;
            }

            /* Анимация появления */
            long elapsedAppear = now - appearStartTime;
            // Linear ramp: 80 ms after appearStartTime gives 80 / 160 = 0.5.
            if (elapsedAppear < APPEAR_DURATION) {
                targetHudAlpha = (float) elapsedAppear / APPEAR_DURATION;
            } else {
                targetHudAlpha = 1.0f;
            }

            /* Анимация краснения с DeltaTime */
            long currentTime = System.nanoTime();
            // lastTime moves forward only on frames with a target, so the first frame after a gap
            // gets a large delta, which lerp caps at a factor of 1.
            float deltaTime = (float) (currentTime - lastTime) / 1_000_000_000f;
            lastTime = currentTime;

            /* Анимация краснения */
            if (newTarget != null) {
                // Dividing by 5.3 means only values above 5.3 count as a fresh hit (hurtTime > 1),
                // and anything below fades back to white. The third branch runs only when the
                // quotient is exactly 1.0. Its 0.19 s is RED_DURATION.
                float hurtTime = newTarget.field_6235 / 5.3f;
                // Seconds since the last fresh-hit frame; the third branch compares this with
                // RED_DURATION.
                float currentDamageTime = (currentTime - lastDamageTime) / 1_000_000_000f;

                // Целевой цвет (#FF4646)
                Color redColor = new Color(255, 70, 70, 255);

                // At about 60 fps a delta of 0.0167 s gives a factor of 0.167, so each frame
                // covers a sixth of the remaining gap to red; fading back uses 0.15 s and is
                // slower.
                if (hurtTime > 1.0f) {
                    // Фаза 1: сразу становится красным (быстро)
                    lastDamageTime = currentTime;
                    damageAnimationProgress = lerp(damageAnimationProgress, 1.0f, deltaTime / 0.1f);
                } else if (hurtTime < 1.0f) {
                    // Фаза 2: становится белым обратно
                    damageAnimationProgress = lerp(damageAnimationProgress, 0.0f, deltaTime / 0.15f);
                } else if (currentDamageTime < RED_DURATION) {
                    // Фаза 3: остается красным 0.19 секунды после удара
                    damageAnimationProgress = 1.0f;
                }

                // Плавное смешивание цветов with alpha
                headColor = lerpColorWithAlpha(initialColor, redColor, damageAnimationProgress);
            }

            // lastTarget equals newTarget here because of the update above.
            renderHud(matrix, context, x, y, lastTarget, targetHudAlpha, dark);
            return;
        }

        /* Без цели - анимация исчезновения */
        if (lastTarget != null && disappearStartTime == 0L) {
            disappearStartTime = now;
        }

        // Nothing was on screen, so no fade is drawn.
        if (lastTarget == null) {
            targetHudAlpha = 0f;
            return;
        }

        long elapsedSinceDisappear = now - disappearStartTime;
        // Negative only if the clock went backwards; the panel is then drawn fully opaque.
        if (elapsedSinceDisappear < 0L) {
            targetHudAlpha = 1.0f;
            renderHud(matrix, context, x, y, lastTarget, targetHudAlpha, dark);
            return;
        }

        long fadeElapsed = elapsedSinceDisappear - 0L;
        if (fadeElapsed < DISAPPEAR_DURATION) {
            // The fade always starts from 1 whatever the alpha was; 75 ms into it the alpha is 1 -
            // 75 / 150 = 0.5.
            targetHudAlpha = 1.0f - (float) fadeElapsed / DISAPPEAR_DURATION;
            renderHud(matrix, context, x, y, lastTarget, targetHudAlpha, dark);
        } else {
            /* Полное исчезновение */
            targetHudAlpha = 0f;
            // Clearing the target means the next target, even the same entity, restarts the
            // fade-in from 0.
            lastTarget = null;
            appearStartTime = 0L;
            disappearStartTime = 0L;
        }
    }

    /**
     * Clears the target only when the panel is already nearly invisible, so a visible panel keeps
     * its state.
     */
    static void resetIfNeeded() {
        if (targetHudAlpha <= 0.01f && lastTarget != null) {
            lastTarget = null;
            appearStartTime = 0L;
            disappearStartTime = 0;
        }
    }

    /**
     * Below an alpha of 0.01 nothing is drawn; every element multiplies its own base alpha by this
     * value.
     */
    static void renderHud(Matrix4f matrix, net.minecraft.class_332 context, float x, float y, net.minecraft.class_1309 entity, float alpha, boolean dark) {
        if (alpha < 0.01f) return;

        /* Фон */
        if (dark) {
            // Alpha 230 scaled and clamped to 0..255; at alpha 0.5 this gives 115.
            int bgA = Math.max(0, Math.min(255, (int)(230f * alpha)));
            r.nexis.utils.render.shape.builders.Builder.rectangle()
                    .size(new r.nexis.utils.render.shape.builders.states.SizeState(121f, 38f))
                    .radius(new r.nexis.utils.render.shape.builders.states.QuadRadiusState(7.2f))
                    .color(new r.nexis.utils.render.shape.builders.states.QuadColorState(new Color(0, 0, 0, bgA)))
                    .build().render(matrix, x, y);
        } else {
            // The glass panel takes alpha directly, then a black overlay of 18 times alpha darkens
            // it slightly.
            LiquidGlass.panel(matrix, x, y, 121f, 38f, new r.nexis.utils.render.shape.builders.states.QuadRadiusState(7.2f), alpha);
            r.nexis.utils.render.shape.builders.Builder.rectangle()
                    .size(new r.nexis.utils.render.shape.builders.states.SizeState(121f, 38f))
                    .radius(new r.nexis.utils.render.shape.builders.states.QuadRadiusState(7.2f))
                    .smoothness(1f)
                    .color(new r.nexis.utils.render.shape.builders.states.QuadColorState(new Color(0, 0, 0, (int)(18f * alpha))))
                    .build().render(matrix, x, y);
        }

        /* Разделитель с анимацией */
        r.nexis.utils.render.shape.builders.Builder.rectangle()
                .size(new r.nexis.utils.render.shape.builders.states.SizeState(0.75f, 27f))
                .radius(new r.nexis.utils.render.shape.builders.states.QuadRadiusState(0.75f / 2))
                .color(new r.nexis.utils.render.shape.builders.states.QuadColorState(new Color(255, 255, 255, (int)(62f * alpha))))
                .build().render(matrix, x + 35.4f, y + 5.4f);

        // The face uses headColor, which render computed before this call.
        renderItems(context, matrix, x, y, entity, alpha);
        renderFace(matrix, x, y, entity, alpha);
        renderName(context.method_51448(), x, y, entity, alpha);
        renderHealth(matrix, context.method_51448(), x, y, entity, alpha);
    }

    static void renderItems(net.minecraft.class_332 context, Matrix4f matrix, float x, float y, net.minecraft.class_1309 entity, float alpha) {
        // Five method_6118 results in a fixed slot order; the array index sets each icon's x
        // position.
        net.minecraft.class_1799[] items = {
                entity.method_6118(net.minecraft.class_1304.field_6173),
                entity.method_6118(net.minecraft.class_1304.field_6169),
                entity.method_6118(net.minecraft.class_1304.field_6174),
                entity.method_6118(net.minecraft.class_1304.field_6172),
                entity.method_6118(net.minecraft.class_1304.field_6166)
        };
        float iconSize = 14f;
        float iconSpacing = 16f;
        // Icons sit above the panel: iconY is y - 17 and the centre row is y - 9.
        float iconY = y - 3f - iconSize;

        float startX = x + 3.4f;
        float centerY = iconY + 8f;

        /* Масштаб по прозрачности */
        float scale = net.minecraft.class_3532.method_15363(alpha, 0.0f, 1.0f);

        for (int i = 0; i < items.length; i++) {
            net.minecraft.class_1799 item = items[i];
            // Skipping an empty slot does not shift later ones, because x comes from the index, so
            // gaps stay visible.
            if (item.method_7960()) continue;

            // For slot 2: x + 3.4 + 32 + 8 = x + 43.4, then truncated by the int cast.
            int slotCenterX = (int)(startX + (i * iconSpacing) + 8f); // +8
            int slotCenterY = (int)centerY;

            // The push and pop bracket the translate and scale so they do not carry over to the
            // next icon or to later drawing.
            context.method_51448().method_22903(); // push
            context.method_51448().method_46416(slotCenterX, slotCenterY, 0); // translate
            context.method_51448().method_22905(scale, scale, 1f); // scale

            // Смещаем на -8, чтобы предмет был по центру слота
            r.nexis.utils.render.world.RenderUtils.defaultDrawStack(context, item, -8f, -8f, false, 1.0f);

            context.method_51448().method_22909(); // pop
        }
    }

    static void renderFace(Matrix4f matrix, float x, float y, net.minecraft.class_1309 entity, float alpha) {
        // A class_742 uses method_52814().comp_1626(); any other entity uses the path built by
        // getEntityTexture.
        net.minecraft.class_2960 texId = entity instanceof net.minecraft.class_742 p ? p.method_52814().comp_1626() : getEntityTexture(entity);
        // With no texture id, or a null result from method_4619, the grey placeholder below is
        // drawn instead.
        net.minecraft.class_1044 tex = texId != null ? IMinecraft.mc.method_1531().method_4619(texId) : null;

        if (tex != null) {
            // Samples a square one-eighth of the texture wide, starting one-eighth in on each
            // axis; on a 64 by 64 texture that is pixels 8 to 16.
            float u = 1 / 8f;
            float v = 1 / 8f;
            float uw = 1 / 8f;
            float vh = 1 / 8f;

            // Обычный рендер без маски
            r.nexis.utils.render.shape.builders.Builder.texture()
                    .size(new r.nexis.utils.render.shape.builders.states.SizeState(30f, 30f))
                    .radius(new r.nexis.utils.render.shape.builders.states.QuadRadiusState(7.2f))
                    .texture(u, v, uw, vh, tex)
                    .color(new r.nexis.utils.render.shape.builders.states.QuadColorState(
                            new Color(headColor.getRed(), headColor.getGreen(), headColor.getBlue(), (int)(255f * alpha)),
                            new Color(headColor.getRed(), headColor.getGreen(), headColor.getBlue(), (int)(255f * alpha)),
                            new Color(headColor.getRed(), headColor.getGreen(), headColor.getBlue(), (int)(255f * alpha)),
                            new Color(headColor.getRed(), headColor.getGreen(), headColor.getBlue(), (int)(255f * alpha))))
                    .build().render(matrix, x + 3.2f, y + 3.2f);
        } else {
            // Placeholder square the same size and position as the face.
            r.nexis.utils.render.shape.builders.Builder.rectangle()
                    .size(new r.nexis.utils.render.shape.builders.states.SizeState(30f, 30f))
                    .radius(new r.nexis.utils.render.shape.builders.states.QuadRadiusState(7.2f))
                    .color(new r.nexis.utils.render.shape.builders.states.QuadColorState(r.nexis.utils.render.color.basic.ColorUtils.rgb(35, 35, 34)))
                    .build().render(matrix, x + 3.2f, y + 3.2f);
        }
    }

    static void renderName(net.minecraft.class_4587 matrix, float x, float y, net.minecraft.class_1309 entity, float alpha) {
        String name = entity.method_5477().getString();
        // A name longer than 10 characters keeps its first 11 and gets "..." added, so a
        // 12-character name is shortened by one character.
        if (name.length() > 10) name = name.substring(0, 11) + "...";

        /* Ник на 6 пикселей ниже */
        r.nexis.utils.render.font.ttf.FontRenderers.medium(18)
                .drawString(matrix, name, x + 37.2f, y + 6f, r.nexis.utils.render.color.basic.ColorUtils.rgba(255, 255, 255, (int)(232f * alpha)));
    }

    /**
     * Millisecond timestamp of the last change of the bar's target width, shared by every entity
     * shown.
     */
    private static long lastHealthUpdateTime = 0L;
    private static float targetHealthWidth = 0f;
    /**
     * The easing of the bar's width is measured against this span in milliseconds.
     */
    private static final long ANIMATION_DURATION = 1050L;

    static void renderHealth(Matrix4f matrix, net.minecraft.class_4587 matrixStack, float x, float y, net.minecraft.class_1309 entity, float alpha) {
        float hp = entity.method_6032();
        float max = entity.method_6063();
        // String.format uses the default locale, so the decimal separator can be a comma.
        String text = String.format("%.1f", hp);

        /* Здоровье на 17 пикселей ниже */
        r.nexis.utils.render.font.ttf.FontRenderers.medium(16)
                .drawString(matrixStack, "HP: " + text, x + 37.2f, y + 17f, r.nexis.utils.render.color.basic.ColorUtils.rgba(180, 180, 180, (int)(255f * alpha)));

        /* Полоска здоровья шириной 74 */
        float maxW = 74f;
        // The ratio is clamped to 0..1 before scaling; 10 of 20 gives 0.5 * 74 = 37.
        float newTargetW = Math.max(0f, Math.min(1f, hp / max)) * maxW;

        /* Анимация изменения здоровья */
        long currentTime = System.currentTimeMillis();

        /* Обновляем целевое значение И время ТОЛЬКО при изменении */
        if (Math.abs(newTargetW - targetHealthWidth) > 0.001f) {
            targetHealthWidth = newTargetW;
            lastHealthUpdateTime = currentTime;
        }

        /* Прогресс от 0 до 1 */
        long elapsed = currentTime - lastHealthUpdateTime;
        // Eased progress is then used as a lerp factor from the current width rather than from the
        // starting width, so the approach compounds: 525 ms gives 0.5, eased to 0.75, and each
        // frame closes 75% of the remaining gap, reaching the target well before 1050 ms.
        float progress = Math.min(1.0f, elapsed / (float)ANIMATION_DURATION);

        /* Квадратичная функция easing (ease-out) */
        progress = 1.0f - (1.0f - progress) * (1.0f - progress);

        /* Плавно анимируем currentHealthWidth */
        currentHealthWidth = lerpDefault(currentHealthWidth, targetHealthWidth, progress);

        /* Фон полоски, альфа 125 */
        r.nexis.utils.render.shape.builders.Builder.rectangle()
                .size(new r.nexis.utils.render.shape.builders.states.SizeState(maxW, 9f))
                .color(new r.nexis.utils.render.shape.builders.states.QuadColorState(r.nexis.utils.render.color.basic.ColorUtils.rgba(0, 0, 0, (int)(125f * alpha))))
                .radius(new r.nexis.utils.render.shape.builders.states.QuadRadiusState(3.3f))
                .build().render(matrix, x + 37.2f, y + 25.2f + 1f);

        /* Тень 125 */
        r.nexis.utils.render.shape.builders.Builder.rectangle()
                .size(new r.nexis.utils.render.shape.builders.states.SizeState(currentHealthWidth, 9f))
                .color(new r.nexis.utils.render.shape.builders.states.QuadColorState(
                        r.nexis.utils.render.color.basic.ColorUtils.rgba(
                                r.nexis.utils.render.color.basic.ColorUtils.red(r.nexis.functions.impl.render.Interface.twinColor.getInt()),
                                r.nexis.utils.render.color.basic.ColorUtils.green(r.nexis.functions.impl.render.Interface.twinColor.getInt()),
                                r.nexis.utils.render.color.basic.ColorUtils.blue(r.nexis.functions.impl.render.Interface.twinColor.getInt()),
                                (int)(125f * alpha)
                        ),
                        r.nexis.utils.render.color.basic.ColorUtils.rgba(
                                r.nexis.utils.render.color.basic.ColorUtils.red(r.nexis.functions.impl.render.Interface.twinColor.getInt()),
                                r.nexis.utils.render.color.basic.ColorUtils.green(r.nexis.functions.impl.render.Interface.twinColor.getInt()),
                                r.nexis.utils.render.color.basic.ColorUtils.blue(r.nexis.functions.impl.render.Interface.twinColor.getInt()),
                                (int)(125f * alpha)
                        ),
                        r.nexis.utils.render.color.basic.ColorUtils.rgba(
                                r.nexis.utils.render.color.basic.ColorUtils.red(r.nexis.functions.impl.render.Interface.firstColor.getInt()),
                                r.nexis.utils.render.color.basic.ColorUtils.green(r.nexis.functions.impl.render.Interface.firstColor.getInt()),
                                r.nexis.utils.render.color.basic.ColorUtils.blue(r.nexis.functions.impl.render.Interface.firstColor.getInt()),
                                (int)(125f * alpha)
                        ),
                        r.nexis.utils.render.color.basic.ColorUtils.rgba(
                                r.nexis.utils.render.color.basic.ColorUtils.red(r.nexis.functions.impl.render.Interface.firstColor.getInt()),
                                r.nexis.utils.render.color.basic.ColorUtils.green(r.nexis.functions.impl.render.Interface.firstColor.getInt()),
                                r.nexis.utils.render.color.basic.ColorUtils.blue(r.nexis.functions.impl.render.Interface.firstColor.getInt()),
                                (int)(125f * alpha)
                        )
                ))
                .radius(new r.nexis.utils.render.shape.builders.states.QuadRadiusState(3.3f))
                .build().render(matrix, x + 37.2f, y + 25.2f + 1f);

        /* Здоровье с анимацией */
        r.nexis.utils.render.shape.builders.Builder.rectangle()
                .size(new r.nexis.utils.render.shape.builders.states.SizeState(currentHealthWidth, 9f))
                .color(new r.nexis.utils.render.shape.builders.states.QuadColorState(
                        r.nexis.utils.render.color.basic.ColorUtils.rgba(
                                r.nexis.utils.render.color.basic.ColorUtils.red(r.nexis.functions.impl.render.Interface.twinColor.getInt()),
                                r.nexis.utils.render.color.basic.ColorUtils.green(r.nexis.functions.impl.render.Interface.twinColor.getInt()),
                                r.nexis.utils.render.color.basic.ColorUtils.blue(r.nexis.functions.impl.render.Interface.twinColor.getInt()),
                                (int)(255f * alpha)
                        ),
                        r.nexis.utils.render.color.basic.ColorUtils.rgba(
                                r.nexis.utils.render.color.basic.ColorUtils.red(r.nexis.functions.impl.render.Interface.twinColor.getInt()),
                                r.nexis.utils.render.color.basic.ColorUtils.green(r.nexis.functions.impl.render.Interface.twinColor.getInt()),
                                r.nexis.utils.render.color.basic.ColorUtils.blue(r.nexis.functions.impl.render.Interface.twinColor.getInt()),
                                (int)(255f * alpha)
                        ),
                        r.nexis.utils.render.color.basic.ColorUtils.rgba(
                                r.nexis.utils.render.color.basic.ColorUtils.red(r.nexis.functions.impl.render.Interface.firstColor.getInt()),
                                r.nexis.utils.render.color.basic.ColorUtils.green(r.nexis.functions.impl.render.Interface.firstColor.getInt()),
                                r.nexis.utils.render.color.basic.ColorUtils.blue(r.nexis.functions.impl.render.Interface.firstColor.getInt()),
                                (int)(255f * alpha)
                        ),
                        r.nexis.utils.render.color.basic.ColorUtils.rgba(
                                r.nexis.utils.render.color.basic.ColorUtils.red(r.nexis.functions.impl.render.Interface.firstColor.getInt()),
                                r.nexis.utils.render.color.basic.ColorUtils.green(r.nexis.functions.impl.render.Interface.firstColor.getInt()),
                                r.nexis.utils.render.color.basic.ColorUtils.blue(r.nexis.functions.impl.render.Interface.firstColor.getInt()),
                                (int)(255f * alpha)
                        )
                ))
                .radius(new r.nexis.utils.render.shape.builders.states.QuadRadiusState(3.3f))
                .build().render(matrix, x + 37.2f, y + 25.2f + 1f);
    }

    /**
     * Clamps t to 0..1 and blends only RGB, so the result is always fully opaque.
     */
    static Color interpolateColor(Color from, Color to, float t) {
        t = Math.max(0f, Math.min(1f, t));
        int red = (int)(from.getRed() * (1 - t) + to.getRed() * t);
        int green = (int)(from.getGreen() * (1 - t) + to.getGreen() * t);
        int blue = (int)(from.getBlue() * (1 - t) + to.getBlue() * t);
        return new Color(red, green, blue);
    }

    static net.minecraft.class_2960 getEntityTexture(net.minecraft.class_1309 entity) {
        // For a key such as "entity.minecraft.zombie" the name becomes "zombie" and the id becomes
        // minecraft:textures/entity/zombie/zombie.png.
        String name = entity.method_5864().method_5882().replace("entity.minecraft.", "");
        return net.minecraft.class_2960.method_60655("minecraft", "textures/entity/" + name + "/" + name + ".png");
    }

    /**
     * No clamping: t of 1 returns target, and a value above 1 would overshoot it.
     */
    static float lerpDefault(float current, float target, float t) {
        return current + (target - current) * t;
    }

    /* Функция лерпа - speed это коэффициент скорости */
    static float lerp(float current, float target, float speed) {
        // Capping speed at 1 means a long frame gap lands on target instead of overshooting it;
        // negative speeds are not clamped.
        return current + (target - current) * Math.min(speed, 1.0f);
    }

    /* Функция смешивания цветов с учетом альфа канала */
    static Color lerpColorWithAlpha(Color start, Color end, float progress) {
        // All four channels are blended; white and the red used in render are both at alpha 255,
        // so the tint stays opaque.
        progress = Math.max(0.0f, Math.min(1.0f, progress));
        int red = (int)(start.getRed() + (end.getRed() - start.getRed()) * progress);
        int green = (int)(start.getGreen() + (end.getGreen() - start.getGreen()) * progress);
        int blue = (int)(start.getBlue() + (end.getBlue() - start.getBlue()) * progress);
        int alpha = (int)(start.getAlpha() + (end.getAlpha() - start.getAlpha()) * progress);
        return new Color(red, green, blue, alpha);
    }

}
