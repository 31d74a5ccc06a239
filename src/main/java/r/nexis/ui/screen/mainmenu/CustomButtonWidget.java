/*
 * Draws a button as a rounded glass panel with an optional centered icon and a text label,
 * blending toward a highlighted look each frame. lerpFactor eases toward 1 while hovered or when
 * the button is marked active, and clickAnimation is set to 1 by a successful click and decays
 * with delta, shrinking and dimming the icon for a moment. Rendering also tracks hover changes in
 * wasHovered to switch the GLFW cursor between hand and arrow, and a click resets it to the arrow.
 * The glass tint comes from Interface.getGlassColorInt.
 */
package r.nexis.ui.screen.mainmenu;

import java.awt.Color;

import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_4185;

import org.joml.Matrix4f;
import org.lwjgl.glfw.GLFW;

import r.nexis.functions.impl.render.Interface;
import r.nexis.utils.render.LiquidGlass;
import r.nexis.utils.render.color.basic.ColorUtils;
import r.nexis.utils.render.font.msdf.Fonts;
import r.nexis.utils.render.shape.builders.Builder;
import r.nexis.utils.render.shape.builders.states.QuadColorState;
import r.nexis.utils.render.shape.builders.states.QuadRadiusState;
import r.nexis.utils.render.shape.builders.states.SizeState;

public class CustomButtonWidget extends class_4185 {

    /**
     * Returns the supplied narration text unchanged.
     */
    protected static final class_4185.class_7841 DEFAULT_NARRATION_SUPPLIER = textSupplier -> textSupplier.get();
    private final class_2960 iconTexture;
    /**
     * Blend from 0 (idle) to 1 (highlighted), used for alpha, icon size and text color.
     */
    private float lerpFactor = 0.0f;
    /**
     * 1 right after a click, decaying to 0.
     */
    private float clickAnimation = 0.0f;

    /**
     * Fraction of the remaining gap closed per render call, not scaled by delta; from 0 toward 1
     * it goes 0.3, 0.51, 0.657 and so on.
     */
    private static final float LERP_SPEED = 0.3f;
    /**
     * Per unit of delta, so a full click animation lasts until delta sums to 2.
     */
    private static final float CLICK_ANIMATION_SPEED = 0.5f;

    /**
     * Hover state from the previous render, so the cursor is only changed when hover flips.
     */
    private boolean wasHovered = false;
    /**
     * An active button always renders with full hover emphasis and full-strength blending.
     */
    private final boolean isActiveButton;

    public CustomButtonWidget(int x, int y, int width, int height, class_2561 message, class_2960 iconTexture, class_4185.class_4241 onPress, boolean isActiveButton) {
        super(x, y, width, height, message, onPress, DEFAULT_NARRATION_SUPPLIER);
        this.iconTexture = iconTexture;
        this.isActiveButton = isActiveButton;
    }

    /**
     * Button with no icon that is not active.
     */
    public CustomButtonWidget(int x, int y, int width, int height, class_2561 message, class_4185.class_4241 onPress) {
        this(x, y, width, height, message, null, onPress, false);
    }

    /**
     * Channel-wise linear blend, truncated toward zero; for example, 200 to 255 at t = 0.5 gives
     * 227. Here t is lerpFactor, which stays between 0 and 1, keeping channels in Color's valid
     * range.
     */
    private Color lerpColor(Color color1, Color color2, float t) {
        int r = (int) (color1.getRed() + (color2.getRed() - color1.getRed()) * t);
        int g = (int) (color1.getGreen() + (color2.getGreen() - color1.getGreen()) * t);
        int b = (int) (color1.getBlue() + (color2.getBlue() - color1.getBlue()) * t);
        int a = (int) (color1.getAlpha() + (color2.getAlpha() - color1.getAlpha()) * t);
        return new Color(r, g, b, a);
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        // Click handling is left to super; the extra effects run only when it reports the click as
        // handled.
        boolean clicked = super.method_25402(mouseX, mouseY, button);
        if (clicked) {
            long windowHandle = class_310.method_1551().method_22683().method_4490();
            org.lwjgl.glfw.GLFW.glfwSetCursor(windowHandle,
                    org.lwjgl.glfw.GLFW.glfwCreateStandardCursor(org.lwjgl.glfw.GLFW.GLFW_ARROW_CURSOR));

            // Clearing these makes the next render see a hover change again if the mouse is still
            // over the button, so the hand cursor and the fade-in come back.
            wasHovered = false;
            lerpFactor = 0.0f;

            clickAnimation = 1.0f;
        }
        return clicked;
    }

    @Override
    public void method_48579(class_332 context, int mouseX, int mouseY, float delta) {
        // Both hover and the active flag pull the target to 1.
        float targetLerp = (this.method_49606() || isActiveButton) ? 1.0f : 0.0f;
        lerpFactor += (targetLerp - lerpFactor) * LERP_SPEED;

        // Clamped so the click effect never goes negative.
        clickAnimation = Math.max(0.0f, clickAnimation - CLICK_ANIMATION_SPEED * delta);

        boolean isHovered = this.method_49606();
        // The cursor is only changed on a transition, not every frame.
        if (isHovered != wasHovered) {
            long windowHandle = class_310.method_1551().method_22683().method_4490();
            if (isHovered) {
                org.lwjgl.glfw.GLFW.glfwSetCursor(windowHandle,
                        org.lwjgl.glfw.GLFW.glfwCreateStandardCursor(org.lwjgl.glfw.GLFW.GLFW_HAND_CURSOR));
            } else {
                org.lwjgl.glfw.GLFW.glfwSetCursor(windowHandle,
                        org.lwjgl.glfw.GLFW.glfwCreateStandardCursor(org.lwjgl.glfw.GLFW.GLFW_ARROW_CURSOR));
            }
            wasHovered = isHovered;
        }

        // When field_22763 is false the whole button is drawn at 0.55 of its opacity.
        float baseAlpha = this.field_22763 ? 1.0f : 0.55f;

        // Opacity runs from 90% to 100% of the base with hover; base 1 at lerpFactor 0.5 gives
        // 0.95.
        float a = baseAlpha * (0.90f + 0.10f * lerpFactor);
        float effectiveHover = this.isActiveButton ? 1.0f : lerpFactor;

        Matrix4f matrix = context.method_51448().method_23760().method_23761();

        QuadRadiusState r8 = new QuadRadiusState(8f);
        LiquidGlass.panel(matrix, this.method_46426(), this.method_46427(), this.field_22758, this.field_22759, r8, a);

        // лёгкий “стеклянный” фон
        {
            // Unpacks the red, green and blue bytes; the top byte is ignored.
            int glassRgb = Interface.getGlassColorInt();
            int gr = (glassRgb >>> 16) & 0xFF;
            int gg = (glassRgb >>> 8) & 0xFF;
            int gb = (glassRgb) & 0xFF;

            // Tint alpha is 18, or 26 while hovered, times a; hovered at a = 1 gives 26.
            Builder.rectangle()
                    .size(new SizeState(this.field_22758, this.field_22759))
                    .radius(r8)
                    .smoothness(1f)
                    .color(new QuadColorState(new Color(gr, gg, gb, (int) ((isHovered ? 26f : 18f) * a))))
                    .build()
                    .render(matrix, this.method_46426(), this.method_46427());

            if (isHovered) {
                Builder.rectangle()
                        .size(new SizeState(this.field_22758, this.field_22759))
                        .radius(r8)
                        .smoothness(1f)
                        .color(new QuadColorState(new Color(255, 255, 255, (int) (18f * a))))
                        .build()
                        .render(matrix, this.method_46426(), this.method_46427());
            }
        }

        if (Interface.isNeutralGlass()) {
            int ar = 255, ag = 255, ab = 255;
            int aa = (int) (55f * effectiveHover * a);
        } else {
            int accentInt = Interface.firstColor.getInt();
            int ar = (accentInt >>> 16) & 0xFF;
            int ag = (accentInt >>> 8) & 0xFF;
            int ab = (accentInt) & 0xFF;
            int aa = (int) (95f * effectiveHover * a);
        }

        if (iconTexture != null) {
            // Icon side is 60% to 65% of the button width, then up to 10% smaller during a click;
            // width 40 with lerpFactor 1 and clickAnimation 1 gives 26 * 0.9 = 23.4.
            float iconSize = this.field_22758 * (0.6f + 0.05f * lerpFactor);

            float clickScale = 1.0f - (0.1f * clickAnimation);
            iconSize *= clickScale;

            float iconX = this.method_46426() + (this.field_22758 - iconSize) / 2.0f;
            float iconY = this.method_46427() + (this.field_22759 - iconSize) / 2.0f;

            Builder.texture()
                    .size(new SizeState(iconSize, iconSize))
                    .texture(0f, 0f, 1f, 1f, class_310.method_1551().method_1531().method_4619(this.iconTexture))
                    .color(new QuadColorState(ColorUtils.rgba(255, 255, 255, (int) (255 * (1.0f - 0.2f * clickAnimation) * a))))
                    .build()
                    .render(iconX, iconY);
        }

        String text = this.method_25369().getString();
        // An empty label draws no text at all.
        if (!text.isEmpty()) {
            float textSize = 9f;
            float textWidth = Fonts.SfRegular.get().getWidth(text, textSize);

            float textX, textY;
            // Without an icon the label is centered vertically using the font's line height; with
            // an icon it sits 14px above the bottom edge, below the icon.
            if (iconTexture == null) {
                textX = this.method_46426() + (this.field_22758 - textWidth) / 2.0f;
                textY = this.method_46427() + this.field_22759 / 2.0f - (Fonts.SfRegular.get().getMetrics().lineHeight() * textSize) / 2.0f;
            } else {
                textX = this.method_46426() + (this.field_22758 - textWidth) / 2.0f;
                textY = this.method_46427() + this.field_22759 - 14;
            }

            // Label color moves from grey 200 to white as lerpFactor rises.
            Color textColor = lerpColor(new Color(200, 200, 200), new Color(255, 255, 255), lerpFactor);

            // A dark copy offset by 1px is drawn first so the main text lands on top of it as a
            // drop shadow.
            Builder.text()
                    .font(Fonts.SfRegular.get())
                    .text(text)
                    .color(ColorUtils.rgba(0, 0, 0, (int) (100f * a)))
                    .size(textSize)
                    .thickness(0.05f)
                    .build()
                    .render(textX + 1, textY + 1);

            Builder.text()
                    .font(Fonts.SfRegular.get())
                    .text(text)
                    .color(ColorUtils.rgba(textColor.getRed(), textColor.getGreen(), textColor.getBlue(), (int) (255 * a)))
                    .size(textSize)
                    .thickness(0.05f)
                    .build()
                    .render(textX, textY);
        }
    }
}
