/*
 * Draws a custom crosshair at the screen centre on every 2D screen render event, in one of five
 * styles picked by the `type` setting. Each frame the handler checks whether the client's hit
 * result is a `class_3966` instance and eases size, alpha and radius toward an expanded state. It
 * then advances an optional rotation angle and pushes a matrix turned about the centre before
 * drawing the selected style. The CS2 style builds bars and an optional dot from rectangles, each
 * optionally backed by a larger dark outline, and can widen its gap with player speed. Timing and
 * eased values live in fields that carry over between frames.
 */
package r.nexis.functions.impl.render;

import static r.nexis.utils.render.color.basic.ColorUtils.blue;
import static r.nexis.utils.render.color.basic.ColorUtils.green;
import static r.nexis.utils.render.color.basic.ColorUtils.red;
import static r.nexis.utils.render.color.basic.ColorUtils.rgb;
import static r.nexis.utils.render.color.basic.ColorUtils.rgba;

import java.awt.Color;

import net.minecraft.class_310;
import net.minecraft.class_3966;

import org.joml.Matrix4f;

import r.eventbus.EventHandler;
import r.nexis.events.render.EventRender;
import r.nexis.functions.api.Category;
import r.nexis.functions.api.Function;
import r.nexis.functions.api.FunctionAdd;
import r.nexis.functions.api.settings.impl.CheckBoxSetting;
import r.nexis.functions.api.settings.impl.ColorSetting;
import r.nexis.functions.api.settings.impl.ModeSetting;
import r.nexis.functions.api.settings.impl.SliderSetting;
import r.nexis.utils.render.font.msdf.Fonts;
import r.nexis.utils.render.shape.builders.Builder;
import r.nexis.utils.render.shape.builders.states.QuadColorState;
import r.nexis.utils.render.shape.builders.states.QuadRadiusState;
import r.nexis.utils.render.shape.builders.states.SizeState;
import r.nexis.utils.render.shape.renderers.impl.BuiltText;

@FunctionAdd(name = "Crosshair", alias = "Cross Hair", category = Category.Render, description = "Кастомные прицелы")
public class Crosshair extends Function {
    /**
     * "CS2" goes to renderCs2, "Квадрат" and "Полу квадрат" draw a textured square, "Первый" a
     * rounded rectangle, and any other value (including "Второй") an icon glyph.
     */
    public ModeSetting type = new ModeSetting("Тип", "Первый", "Первый", "Второй", "Квадрат", "Полу квадрат",
            "CS2");

    /**
     * "Клиент" takes colours from Interface.firstColor and Interface.twinColor; any other mode
     * uses customColor. The "Первый" style ignores this and is always white.
     */
    public ModeSetting colorMode = new ModeSetting("Цвет", "Клиент", "Клиент", "Свой");
    public ColorSetting customColor = new ColorSetting("Цвет", rgb(255, 255, 255));

    /**
     * Multiplies every style's dimensions; a non-positive value is treated as 1 in onRender2d.
     */
    public SliderSetting size = new SliderSetting("Размер", 1f, 0.3f, 3f, 0.05f);
    public CheckBoxSetting rotate = new CheckBoxSetting("Крутить", false);
    /**
     * Degrees per second; negative values turn the other way.
     */
    public SliderSetting rotateSpeed = new SliderSetting("Скорость", 180f, -720f, 720f, 5f).setVisible(rotate::get);

    /**
     * The CS2 sliders are only shown while the CS2 type is selected, and renderCs2 clamps their
     * values again before use.
     */
    public final SliderSetting cs2Thickness = new SliderSetting("CS2: Толщина", 2.0f, 0.5f, 6.0f, 0.1f)
            .setVisible(() -> type.is("CS2"));
    public final SliderSetting cs2Length = new SliderSetting("CS2: Длина", 6.0f, 1.0f, 25.0f, 0.25f)
            .setVisible(() -> type.is("CS2"));
    public final SliderSetting cs2Gap = new SliderSetting("CS2: Зазор", 3.0f, 0.0f, 25.0f, 0.25f)
            .setVisible(() -> type.is("CS2"));
    public final SliderSetting cs2Alpha = new SliderSetting("CS2: Альфа", 255.0f, 0.0f, 255.0f, 1.0f)
            .setVisible(() -> type.is("CS2"));
    public final CheckBoxSetting cs2TStyle = new CheckBoxSetting("CS2: T-стиль", false)
            .setVisible(() -> type.is("CS2"));
    public final CheckBoxSetting cs2Dot = new CheckBoxSetting("CS2: Точка", false)
            .setVisible(() -> type.is("CS2"));
    public final SliderSetting cs2DotSize = new SliderSetting("CS2: Точка: Размер", 2.0f, 0.5f, 8.0f, 0.25f)
            .setVisible(() -> type.is("CS2") && cs2Dot.get());
    public final CheckBoxSetting cs2Outline = new CheckBoxSetting("CS2: Обводка", true)
            .setVisible(() -> type.is("CS2"));
    public final SliderSetting cs2OutlineThickness = new SliderSetting("CS2: Обводка: Толщина", 1.0f, 0.5f, 4.0f, 0.25f)
            .setVisible(() -> type.is("CS2") && cs2Outline.get());

    public final CheckBoxSetting cs2Dynamic = new CheckBoxSetting("CS2: Динамика", false)
            .setVisible(() -> type.is("CS2"));
    public final SliderSetting cs2DynamicStrength = new SliderSetting("CS2: Динамика: Сила", 6.0f, 0.0f, 20.0f, 0.25f)
            .setVisible(() -> type.is("CS2") && cs2Dynamic.get());
    public final SliderSetting cs2DynamicMax = new SliderSetting("CS2: Динамика: Макс.", 10.0f, 0.0f, 30.0f, 0.25f)
            .setVisible(() -> type.is("CS2") && cs2Dynamic.get());

    /**
     * Timestamp of the previous updateLerp call, used to turn elapsed milliseconds into lerp
     * progress.
     */
    private long lastTime = System.currentTimeMillis();
    /**
     * 0 means the normal look and 1 the expanded look shown while hovering an entity.
     */
    private float lerpProgress = 0.0f;
    /**
     * Milliseconds that make progressDelta reach 1 in updateLerp.
     */
    private final long lerpDuration = 44;
    private final int normalAlpha = 135;
    private final int expandedAlpha = 225;
    private final float normalRadius = 1.7f;
    private final float expandedRadius = 2.41f;
    private float currentRadius = normalRadius;
    /**
     * Eased CS2 spread before sizeMul is applied; it persists between frames so the gap moves
     * smoothly.
     */
    private float cs2DynamicSpread = 0.0f;
    private boolean isHoveringEntity = false;
    private final float normalSize = 5.0f;
    private final float expandedSize = 7.0f;
    private float currentWidth = normalSize;

    private float currentHeight = normalSize;
    private int currentAlpha = normalAlpha;
    private float rotateAngleDeg = 0f;
    /**
     * Refreshed on every frame even while rotation is off, so enabling rotation does not add a
     * large accumulated time step.
     */
    private long lastRotateTime = System.currentTimeMillis();

    public Crosshair() {
        addSettings(type, colorMode, customColor, size, rotate, rotateSpeed,
                cs2Thickness, cs2Length, cs2Gap, cs2Alpha, cs2TStyle, cs2Dot, cs2DotSize, cs2Outline, cs2OutlineThickness,
                cs2Dynamic, cs2DynamicStrength, cs2DynamicMax);
    }

    @EventHandler
    public void onRender2d(EventRender.Screen e) {
        // Half of these values gives the centre that every style is drawn around.
        float windowWidth = e.getContext().method_51421();
        float windowHeight = e.getContext().method_51443();

        // only draw while the camera is in first person
        if (!mc.field_1690.method_31044().method_31034())
            return;

        // The hover state must be refreshed before updateLerp so the lerp targets this frame's hit
        // result.
        updateCrosshairState();
        updateLerp();

        float sizeMul = size.getFloat();
        if (sizeMul <= 0f)
            sizeMul = 1f;

        // Called every frame regardless of the checkbox so that its timestamp stays current.
        updateRotation();

        // Only the glyph style uses this size.
        float iconSize = 12.5f * sizeMul;
        float centerX = windowWidth / 2;
        float centerY = windowHeight / 2;
        // Pushed here and popped at the end of the handler. Translating to the centre, rotating,
        // then translating back turns the drawing about the screen centre, not the origin.
        e.getContext().method_51448().method_22903();
        e.getContext().method_51448().method_46416(centerX, centerY, 0.0f);
        if (rotate.get()) {
            e.getContext().method_51448().method_22907(
                    net.minecraft.class_7833.field_40718.rotationDegrees(rotateAngleDeg));
        }
        e.getContext().method_51448().method_46416(-centerX, -centerY, 0.0f);

        if (type.is("CS2")) {
            renderCs2(e, centerX, centerY, sizeMul);
        } else if (type.is("Квадрат") || type.is("Полу квадрат")) {
            float baseSize = 18.0f;
            // currentWidth runs from 5 to 7, so scale is 1 to 1.4; fully hovered with size 1 gives
            // s = 18 * 1.4 = 25.2.
            float scale = currentWidth / normalSize;
            float s = baseSize * scale * sizeMul;

            // currentAlpha already stays within 135..225, and the clamp keeps rgba inside 0..255
            // regardless.
            int a = Math.max(0, Math.min(255, currentAlpha));
            int c1;
            int c2;
            if (colorMode.is("Клиент")) {
                c1 = rgba(red(Interface.firstColor.getInt()), green(Interface.firstColor.getInt()),
                        blue(Interface.firstColor.getInt()), a);
                c2 = rgba(red(Interface.twinColor.getInt()), green(Interface.twinColor.getInt()),
                        blue(Interface.twinColor.getInt()), a);
            } else {
                c1 = rgba(red(customColor.get()), green(customColor.get()), blue(customColor.get()), a);
                // A custom colour gives one flat colour instead of a two-colour gradient.
                c2 = c1;
            }

            // "Квадрат" loads target2.png, while "Полу квадрат" loads target.png.
            net.minecraft.class_2960 id = net.minecraft.class_2960.method_60655(
                    "cascadevisual",
                    type.is("Квадрат") ? "icons/targetesp/target2.png" : "icons/targetesp/target.png");

            r.nexis.utils.render.shape.renderers.impl.BuiltTexture built = r.nexis.utils.render.shape.builders.Builder
                    .texture()
                    .size(new r.nexis.utils.render.shape.builders.states.SizeState(s, s))
                    .texture(0f, 0f, 1f, 1f,
                            mc.method_1531().method_4619(id))
                    .color(new r.nexis.utils.render.shape.builders.states.QuadColorState(c1, c2, c1, c2))
                    .build();
            // The top-left corner is offset by half the size so the texture sits centred on the
            // screen.
            built.render(e.getContext().method_51448().method_23760().method_23761(),
                    centerX - s / 2f, centerY - s / 2f);
        } else if (type.is("Первый")) {
            // Normal size gives a 5x5 rectangle and full hover gives 7x7, each times sizeMul.
            float w = currentWidth * sizeMul;
            float h = currentHeight * sizeMul;
            float r = currentRadius * sizeMul;
            float sm = 0.7f;

            // White with the eased alpha, so hovering an entity both enlarges the shape and makes
            // it more opaque.
            Builder.rectangle()
                    .size(new r.nexis.utils.render.shape.builders.states.SizeState(w, h))
                    .radius(new r.nexis.utils.render.shape.builders.states.QuadRadiusState(r))
                    .smoothness(sm)
                    .color(new r.nexis.utils.render.shape.builders.states.QuadColorState(
                            new Color(255, 255, 255, currentAlpha)))
                    .build()
                    .render(centerX - w / 2.0f, centerY - h / 2.0f);
        } else {
            // The glyph comes from getImage and is drawn in the UiIcons font with a two-colour
            // gradient.
            BuiltText built = Builder.text()
                    .font(Fonts.UiIcons.get())
                    .gradient(colorMode.is("Клиент") ? Interface.firstColor.getInt() : customColor.get(),
                            colorMode.is("Клиент") ? Interface.twinColor.getInt() : customColor.get())
                    .text(getImage())
                    .smoothness(0.5f)
                    .size(iconSize)
                    .build();

            built.render(
                    e.getContext().method_51448().method_23760().method_23761(),
                    centerX - iconSize / 2.0f,
                    centerY - iconSize / 2.0f);
        }
        // Matches the push above so the translation and rotation do not leak into later rendering.
        e.getContext().method_51448().method_22909();
    }

    private void renderCs2(EventRender.Screen e, float centerX, float centerY, float sizeMul) {
        // The minimums are applied before scaling, so thickness never drops below 0.5 * sizeMul.
        float thickness = Math.max(0.5f, cs2Thickness.getFloat()) * sizeMul;
        float length = Math.max(0.0f, cs2Length.getFloat()) * sizeMul;
        float baseGap = Math.max(0.0f, cs2Gap.getFloat()) * sizeMul;
        int alpha = (int) Math.max(0, Math.min(255, cs2Alpha.getFloat()));

        int mainC;
        if (colorMode.is("Клиент")) {
            mainC = rgba(red(Interface.firstColor.getInt()), green(Interface.firstColor.getInt()),
                    blue(Interface.firstColor.getInt()), alpha);
        } else {
            mainC = rgba(red(customColor.get()), green(customColor.get()), blue(customColor.get()), alpha);
        }
        // The outline is black at 90% of the main alpha; an alpha of 255 gives 229 after
        // truncation.
        int outlineC = rgba(0, 0, 0, (int) (alpha * 0.9f));

        float targetSpread = 0.0f;
        if (cs2Dynamic.get() && mc.field_1724 != null) {
            // Uses the length of the player's velocity vector, and the null check skips this when
            // no player exists.
            float speed = (float) mc.field_1724.method_18798().method_37267();
            targetSpread = speed * cs2DynamicStrength.getFloat();
            // For example, a speed of 0.28 with strength 6 gives 1.68, and cs2DynamicMax caps the
            // result.
            targetSpread = Math.min(targetSpread, cs2DynamicMax.getFloat());
        }
        // ease the spread towards the target each frame
        cs2DynamicSpread += (targetSpread - cs2DynamicSpread) * 0.18f;

        // Each frame closes 18% of the remaining distance; from 0 toward 1.68 the first frame
        // reaches about 0.30. sizeMul is applied only here, after easing.
        float gap = baseGap + cs2DynamicSpread * sizeMul;

        float halfT = thickness / 2.0f;
        // Zero thickness makes renderCs2Segment skip the outline rectangle entirely.
        float outT = cs2Outline.get() ? Math.max(0.0f, cs2OutlineThickness.getFloat()) * sizeMul : 0.0f;

        Matrix4f matrix = e.getContext().method_51448().method_23760().method_23761();

        // Left bar spans x from centerX - gap - length to centerX - gap and is centred vertically
        // by halfT; the right bar mirrors it.
        renderCs2Segment(matrix, centerX - gap - length, centerY - halfT, length, thickness, outT, mainC, outlineC);

        renderCs2Segment(matrix, centerX + gap, centerY - halfT, length, thickness, outT, mainC, outlineC);

        // Bar below the centre, using GUI coordinates where y grows downward.
        renderCs2Segment(matrix, centerX - halfT, centerY + gap, thickness, length, outT, mainC, outlineC);
        // T-style leaves out the bar above the centre, leaving three arms.
        if (!cs2TStyle.get()) {
            renderCs2Segment(matrix, centerX - halfT, centerY - gap - length, thickness, length, outT, mainC, outlineC);
        }

        if (cs2Dot.get()) {
            float dot = Math.max(0.5f, cs2DotSize.getFloat()) * sizeMul;
            // The dot is centred on the screen and uses the same colour and outline as the bars.
            renderCs2Segment(matrix, centerX - dot / 2.0f, centerY - dot / 2.0f, dot, dot, outT, mainC, outlineC);
        }
    }

    private void renderCs2Segment(Matrix4f matrix, float x, float y, float w, float h, float outlineThickness,
            int color, int outlineColor) {
        // The outline rectangle is drawn first and is larger by outlineThickness on every side.
        // The main rectangle then covers its middle, leaving a border of that width.
        if (outlineThickness > 0.0f) {

            Builder.rectangle()
                    .size(new SizeState(w + outlineThickness * 2.0f, h + outlineThickness * 2.0f))
                    .radius(new QuadRadiusState(0.0f))
                    .smoothness(1.0f)
                    .color(new QuadColorState(outlineColor))
                    .build()
                    .render(matrix, x - outlineThickness, y - outlineThickness);
        }

        Builder.rectangle()
                .size(new SizeState(w, h))
                .radius(new QuadRadiusState(0.0f))
                .smoothness(1.0f)
                .color(new QuadColorState(color))
                .build()
                .render(matrix, x, y);
    }

    /**
     * Both branches return the same glyph, so every style that reaches the glyph path draws "M".
     */
    public String getImage() {
        return switch (type.get()) {
            case "Второй" -> "M";
            default -> "M";
        };
    }

    private void updateCrosshairState() {
        // isHoveringEntity becomes false whenever the client or its hit result is null.
        class_310 client = class_310.method_1551();
        if (client != null && client.field_1765 != null) {
            isHoveringEntity = client.field_1765 instanceof class_3966;
        } else {
            isHoveringEntity = false;
        }
    }

    private void updateLerp() {
        long currentTime = System.currentTimeMillis();
        // Real elapsed time makes the easing speed independent of frame rate in how far each step
        // moves.
        long deltaTime = currentTime - lastTime;
        lastTime = currentTime;

        float targetProgress = isHoveringEntity ? 1.0f : 0.0f;
        // A 16 ms frame gives about 0.36, so progress closes 36% of the remaining gap. Frames of
        // 44 ms or longer overshoot, and the clamp below snaps progress to the target.
        float progressDelta = (float) deltaTime / lerpDuration;

        // Derived values are only recomputed while progress differs from the target, and progress
        // can stay just short of it until a long frame snaps it.
        if (lerpProgress != targetProgress) {
            lerpProgress += (targetProgress - lerpProgress) * progressDelta;
            lerpProgress = Math.min(1.0f, Math.max(0.0f, lerpProgress));

            currentWidth = lerp(normalSize, expandedSize, lerpProgress);
            currentHeight = lerp(normalSize, expandedSize, lerpProgress);
            // Truncated to int, so alpha runs from 135 to 225.
            currentAlpha = (int) lerp(normalAlpha, expandedAlpha, lerpProgress);
            currentRadius = lerp(normalRadius, expandedRadius, lerpProgress);
        }
    }

    private void updateRotation() {
        long now = System.currentTimeMillis();
        long dtMs = now - lastRotateTime;
        lastRotateTime = now;

        if (!rotate.get())
            return;

        // Elapsed time is clamped to 0..0.25 seconds, so a backward clock step adds nothing and a
        // long stall adds at most a quarter second of rotation.
        float dt = dtMs / 1000.0f;

        if (dt < 0f)
            dt = 0f;
        if (dt > 0.25f)
            dt = 0.25f;

        // At 180 deg/s and 0.016 s the angle grows by 2.88 degrees. The remainder keeps it within
        // (-360, 360), and the next step wraps negatives into 0..360.
        rotateAngleDeg = (rotateAngleDeg + rotateSpeed.getFloat() * dt) % 360f;
        if (rotateAngleDeg < 0f)
            rotateAngleDeg += 360f;
    }

    /**
     * Linear interpolation: progress 0 gives start, 1 gives end, and 0.5 gives the midpoint, for
     * example 6 between sizes 5 and 7.
     */
    private float lerp(float start, float end, float progress) {
        return start + (end - start) * progress;
    }
}
