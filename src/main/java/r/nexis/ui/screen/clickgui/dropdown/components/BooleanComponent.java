/*
 * Draws a checkbox row for a CheckBoxSetting and flips the setting on a left click inside the row.
 * handleClick changes the setting and sets targetState and targetIconOffset. Each render then
 * eases currentState and currentIconOffset toward those targets, and the square's colour and icon
 * switch once currentState crosses 0.5. render also measures the name against the space left of
 * the square: while hovered it scrolls the name inside a clip, and otherwise it cuts the name with
 * "...". Size and scroll steps use nanoTime between render calls, while state and icon easing
 * advance a fixed fraction per call.
 */
package r.nexis.ui.screen.clickgui.dropdown.components;

import java.awt.Color;

import net.minecraft.class_332;

import org.joml.Matrix4f;

import r.nexis.functions.api.settings.impl.CheckBoxSetting;
import r.nexis.functions.impl.render.Interface;
import r.nexis.ui.screen.clickgui.dropdown.ClickGui;
import r.nexis.ui.screen.clickgui.dropdown.api.SettingComponent;
import r.nexis.utils.math.MathUtil;
import r.nexis.utils.render.color.basic.ColorUtils;
import r.nexis.utils.render.font.msdf.Fonts;
import r.nexis.utils.render.shape.builders.Builder;
import r.nexis.utils.render.shape.builders.states.QuadColorState;
import r.nexis.utils.render.shape.builders.states.QuadRadiusState;
import r.nexis.utils.render.shape.builders.states.SizeState;
import r.nexis.utils.render.shape.renderers.impl.BuiltBorder;
import r.nexis.utils.render.shape.renderers.impl.BuiltRectangle;
import r.nexis.utils.render.shape.renderers.impl.BuiltText;

public class BooleanComponent implements SettingComponent {
    private final CheckBoxSetting setting;
    private float x, y;
    private float width = 113;
    private static final float HEIGHT = 12;
    /**
     * Seeds currentColor in the constructor; updateColor eases toward its own local colours
     * instead.
     */
    private Color trueColor = new Color(28, 231, 28);
    private Color falseColor = Color.GRAY;
    private Color currentColor;
    private static final float COLOR_TRANSITION_SPEED = 0.14f;
    /**
     * The forward reference to NORMAL_SIZE compiles because it is a static final constant;
     * currentSize is the icon height used for centring.
     */
    private float currentSize = NORMAL_SIZE;
    private float targetSize = NORMAL_SIZE;
    private static final float NORMAL_SIZE = 8.5f;
    private static final float HOVER_SIZE = 7.5f;
    private static final float SIZE_TRANSITION_SPEED = 17.0f;
    /**
     * Set at construction, so the first render's deltaTime spans the time since the component was
     * built.
     */
    private long lastUpdateTime = System.nanoTime();
    /**
     * Eases toward targetState (0 off, 1 on); values above 0.5 select the on look.
     */
    private float currentState = 0.0f;
    private float targetState = 0.0f;
    private static final float STATE_INTERPOLATION_SPEED = 0.2f;
    /**
     * Icon x offset: -3 when on, 1 when off, eased the same way as currentState.
     */
    private float currentIconOffset = 0.0f;
    private float targetIconOffset = 0.0f;
    private static final float ICON_ANIMATION_SPEED = 0.2f;
    /**
     * Horizontal scroll of an overflowing name while hovered, in pixels; reset to 0 whenever the
     * name fits or the pointer leaves.
     */
    private float textOffset = 0.0f;
    private static final float TEXT_ANIMATION_SPEED = 18f;

    public BooleanComponent(CheckBoxSetting setting) {
        this.setting = setting;
        // Current values start equal to their targets, so a row opens in its final look with no
        // animation.
        this.currentColor = setting.get() ? trueColor : falseColor;
        currentState = setting.get() ? 1.0f : 0.0f;
        targetState = currentState;
        currentIconOffset = setting.get() ? -3.0f : 1.0f;
        targetIconOffset = currentIconOffset;
    }

    @Override
    public void setPosition(float x, float y) {
        this.x = x;
        this.y = y;
    }

    @Override
    public float getHeight() {
        return HEIGHT;
    }

    /**
     * Moves each RGB channel 14 % of the way to its target per call, truncating to int; e.g. red
     * going from 28 toward 133 becomes 28 + 105 × 0.14 = 42.7, stored as 42.
     */
    private void updateColor() {
        Color trueColor = new Color(133, 215, 133);
        Color falseColor = Color.GRAY;
        Color targetColor = setting.get() ? trueColor : falseColor;
        int r = (int) (currentColor.getRed() + (targetColor.getRed() - currentColor.getRed()) * COLOR_TRANSITION_SPEED);
        int g = (int) (currentColor.getGreen() + (targetColor.getGreen() - currentColor.getGreen()) * COLOR_TRANSITION_SPEED);
        int b = (int) (currentColor.getBlue() + (targetColor.getBlue() - currentColor.getBlue()) * COLOR_TRANSITION_SPEED);
        currentColor = new Color(r, g, b);
    }

    private float lerp(float start, float end, float delta) {
        return start + (end - start) * delta;
    }

    @Override
    public void render(class_332 context, int mouseX, int mouseY) {
        float alpha = ClickGui.getAlpha();
        Matrix4f matrix = context.method_51448().method_23760().method_23761();

        long currentTime = System.nanoTime();
        // Seconds since the previous render, from nanoTime.
        float deltaTime = (currentTime - lastUpdateTime) / 1000000000f;
        lastUpdateTime = currentTime;
        updateColor();
        boolean isHovered = MathUtil.isHovered(mouseX, mouseY, x, y, width, HEIGHT);
        targetSize = NORMAL_SIZE;
        // targetSize is always NORMAL_SIZE here, so currentSize, which starts there, stays at 8.5.
        // The factor is deltaTime × 17, about 0.27 at 16 ms per frame.
        currentSize = lerp(currentSize, targetSize, deltaTime * SIZE_TRANSITION_SPEED);
        // Per-call easing: from 0 toward 1 the state goes 0.2, 0.36, 0.488, 0.59, so the on look
        // appears on the fourth render after the click.
        currentState += (targetState - currentState) * STATE_INTERPOLATION_SPEED;
        currentIconOffset += (targetIconOffset - currentIconOffset) * ICON_ANIMATION_SPEED;

        float squareSize = 12;
        // With width 113 the square sits at x + 97, and the text area is 97 - 4 - 2 = 91 px wide.
        float squareX = x + width - squareSize - 4f;
        float squareY = y + (HEIGHT - squareSize) / 2f;

        float fontSize = 8.5f;
        float textX = x + 4f;
        float textAreaW = (squareX - textX) - 2f;
        float textW = Fonts.SfMedium.get().getWidth(setting.getName(), fontSize);
        // The textAreaW > 0 check keeps a row with no room for text from counting as overflow.
        boolean overflow = textAreaW > 0 && textW > textAreaW;

        String renderText = setting.getName();

        if (overflow) {
            if (isHovered) {
                // The scroll limit is the overflow plus 8 px. At 18 px per second, a name 20 px
                // too wide scrolls 28 px in about 1.6 s and then jumps back to 0.
                float maxOffset = (textW - textAreaW) + 8f;
                textOffset += deltaTime * TEXT_ANIMATION_SPEED;
                if (textOffset > maxOffset) textOffset = 0f;
                // context.method_44379 receives the text area bounds, from textX to the square's
                // left edge over the full row height, before drawing. method_44380 below runs
                // under the same condition, so the two calls stay paired.
                context.method_44379((int) textX, (int) y, (int) squareX, (int) (y + HEIGHT));
            } else {
                String suffix = "...";
                float suffixW = Fonts.SfMedium.get().getWidth(suffix, fontSize);
                StringBuilder sb = new StringBuilder(renderText);
                // Trailing characters are removed one at a time until name plus "..." fits; if
                // nothing fits, only "..." is shown.
                while (sb.length() > 0 && Fonts.SfMedium.get().getWidth(sb + suffix, fontSize) > textAreaW) {
                    sb.deleteCharAt(sb.length() - 1);
                }
                renderText = sb + suffix;
                textOffset = 0f;
            }
        } else {
            textOffset = 0f;
        }

        BuiltText nameText = Builder.text()
                .text(renderText)
                .color(new Color(255, 255, 255, (int) alpha))
                .font(Fonts.SfMedium.get())
                .spacing(0.4f)
                .smoothness(0.45f)
                .size(fontSize)
                .thickness(0.02f)
                .build();

        // Subtracting textOffset slides the name left as it scrolls.
        nameText.render(matrix, textX - textOffset, y + (HEIGHT - nameText.font().getHeight(fontSize)) / 2f);

        if (overflow && isHovered) {
            context.method_44380();
        }

        // The icon glyph switches at the same 0.5 threshold as the square colour.
        String text = currentState > 0.5f ? "l" : "H";
        // Centring uses currentSize and the UiIcons width.
        float textWidth = Fonts.UiIcons.get().getWidth(text, currentSize);
        float textHeight = currentSize;
        float centeredX = squareX + (squareSize - textWidth) / 2f;
        float centeredY = squareY + (squareSize - textHeight) / 2f;

        // Unpacks the accent colour from Interface.firstColor as packed RGB: bits 16–23 red, 8–15
        // green, 0–7 blue.
        int rFirst = (Interface.firstColor.getInt() >> 16) & 0xFF;
        int gFirst = (Interface.firstColor.getInt() >> 8) & 0xFF;
        int bFirst = Interface.firstColor.getInt() & 0xFF;

        // Fill and border share one colour, accent when on and dark gray when off, both at half
        // the panel alpha.
        BuiltRectangle bg = Builder.rectangle()
                .size(new SizeState(squareSize, squareSize))
                .radius(new QuadRadiusState(3f))
                .color(new QuadColorState(
                        currentState > 0.5f ?
                                ColorUtils.rgba(rFirst, gFirst, bFirst, (int) (alpha * 0.5)) :
                                ColorUtils.rgba(45, 45, 45, (int) (alpha * 0.5))
                ))
                .build();
        bg.render(matrix, squareX, squareY);

        BuiltBorder bg1 = Builder.border()
                .size(new SizeState(squareSize, squareSize))
                .radius(new QuadRadiusState(3f))
                .color(new QuadColorState(
                        currentState > 0.5f ?
                                ColorUtils.rgba(rFirst, gFirst, bFirst, (int) (alpha * 0.5)) :
                                ColorUtils.rgba(45, 45, 45, (int) (alpha * 0.5))
                ))
                .build();
        bg1.render(matrix, squareX, squareY);

        BuiltText iconText = Builder.text()
                .text(text)
                .color(ColorUtils.rgba(255, 255, 255, (int) alpha))
                .font(Fonts.DeltaIconsV2.get())
                .spacing(0.4f)
                .smoothness(0.45f)
                .size(7)
                .thickness(0.02f)
                .build();

        // The icon is shifted by the eased offset, with an extra -0.5 px when on.
        iconText.render(matrix,
                currentState < 0.5f ?
                        centeredX + currentIconOffset :
                        centeredX + currentIconOffset - 0.5f,
                centeredY + 1);
    }

    @Override
    public void handleClick(double mouseX, double mouseY, int button) {
        // Only the left button inside the row toggles. The targets are read back from the setting
        // after set, and the visuals catch up over later renders.
        if (button == 0 && MathUtil.isHovered(mouseX, mouseY, x, y, width, HEIGHT)) {
            setting.set(!setting.get());
            targetState = setting.get() ? 1.0f : 0.0f;
            targetIconOffset = setting.get() ? -3.0f : 1.0f;
        }
    }

    @Override
    public boolean isVisible() {
        // Visibility comes straight from the setting's visible value.
        return setting.visible.get();
    }
}
