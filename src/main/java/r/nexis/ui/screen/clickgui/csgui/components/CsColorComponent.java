/*
 * Edits a ColorSetting through a saturation/value square, a hue bar and an alpha bar, placed below
 * a title row that shows a swatch of the current colour. handleClick, handleMouseDragged and
 * render each recompute the three areas from x and y with the same offsets, so a layout change
 * must be made in all three. A left click inside an area sets one dragging flag and applies the
 * value at once. Later drags keep updating that area, clamped to 0..1, until a left-button release
 * clears the flags.
 */
package r.nexis.ui.screen.clickgui.csgui.components;

import java.awt.Color;

import net.minecraft.class_332;

import r.nexis.functions.api.settings.impl.ColorSetting;
import r.nexis.utils.math.MathUtil;
import r.nexis.utils.render.font.msdf.Fonts;
import r.nexis.utils.render.shape.builders.Builder;
import r.nexis.utils.render.shape.builders.states.QuadColorState;
import r.nexis.utils.render.shape.builders.states.QuadRadiusState;
import r.nexis.utils.render.shape.builders.states.SizeState;

public class CsColorComponent implements CsSettingComponent {

    /**
     * HEIGHT drives getHeight, hover and the background only; the controls stack as title 22,
     * square 44, gap 6, hue 7, gap 5, alpha 7.
     */
    private static final float HEIGHT = 86.0f;
    private static final float WIDTH = 140.0f;
    private static final float PADDING = 8.0f;
    /**
     * Vertical size of the square; its width is barW, WIDTH minus two PADDING, which is 124.
     */
    private static final float PICKER_SIZE = 44.0f;
    private static final float BAR_HEIGHT = 7.0f;
    /**
     * Slices drawn for the hue and alpha bars; each slice is 124/100 = 1.24 wide.
     */
    private static final int BAR_STEPS = 100;

    private final ColorSetting setting;
    private float x, y;
    /**
     * Set in handleClick and read in handleMouseDragged; at most one is set per click, because
     * handleClick returns after the first area it hits.
     */
    private boolean draggingPicker, draggingHue, draggingAlpha;

    public CsColorComponent(ColorSetting setting) {
        this.setting = setting;
    }

    @Override
    public float getX() { return x; }

    @Override
    public float getY() { return y; }

    @Override
    public void setPosition(float x, float y) {
        this.x = x;
        this.y = y;
    }

    @Override
    public float getHeight() {
        return HEIGHT;
    }

    @Override
    public void handleClick(double mouseX, double mouseY, int button) {
        // Only the left button starts a drag; handleMouseReleased likewise reacts only to the left
        // button.
        if (button != 0)
            return;

        float pickerX = x + PADDING;
        float pickerY = y + 22;
        float hueY = pickerY + PICKER_SIZE + 6;
        float alphaY = hueY + BAR_HEIGHT + 5;
        float barW = WIDTH - PADDING * 2;

        // Down to the alpha bar's foot (y+91), below the component's HEIGHT.
        if (!MathUtil.isHovered(mouseX, mouseY, x, y, WIDTH, alphaY + BAR_HEIGHT - y))
            return;

        // The areas are tested top to bottom and do not overlap, so the first hit wins; the value
        // is applied here too, so a click with no movement still changes the colour.
        if (MathUtil.isHovered(mouseX, mouseY, pickerX, pickerY, barW, PICKER_SIZE)) {
            draggingPicker = true;
            updatePicker(mouseX, mouseY, pickerX, pickerY, barW, PICKER_SIZE);
            return;
        }

        if (MathUtil.isHovered(mouseX, mouseY, pickerX, hueY, barW, BAR_HEIGHT)) {
            draggingHue = true;
            updateHue(mouseX, pickerX, barW);
            return;
        }

        if (MathUtil.isHovered(mouseX, mouseY, pickerX, alphaY, barW, BAR_HEIGHT)) {
            draggingAlpha = true;
            updateAlpha(mouseX, pickerX, barW);
        }
    }

    @Override
    public void handleMouseDragged(double mouseX, double mouseY) {
        float pickerX = x + PADDING;
        float pickerY = y + 22;

        float barW = WIDTH - PADDING * 2;
        float hueX = x + PADDING;
        float hueY = pickerY + PICKER_SIZE + 6;
        float alphaX = x + PADDING;
        float alphaY = hueY + BAR_HEIGHT + 5;

        // No hover test here: once a drag has started, moving outside the area keeps updating it,
        // and the update methods pin the value to the nearest edge.
        if (draggingPicker)
            updatePicker(mouseX, mouseY, pickerX, pickerY, barW, PICKER_SIZE);

        if (draggingHue)
            updateHue(mouseX, hueX, barW);

        if (draggingAlpha)
            updateAlpha(mouseX, alphaX, barW);
    }

    @Override
    public void handleMouseReleased(double mouseX, double mouseY, int button) {
        if (button != 0)
            return;

        draggingPicker = false;
        draggingHue = false;
        draggingAlpha = false;
    }

    @Override
    public void handleCharTyped(char chr, int modifiers) {
    }

    @Override
    public void handleKeyPress(int keyCode, int scanCode, int modifiers) {
    }

    @Override
    public void render(class_332 context, int mouseX, int mouseY, float alpha) {
        boolean isHovered = MathUtil.isHovered(mouseX, mouseY, x, y, WIDTH, HEIGHT);

        // Every alpha channel below is multiplied by the fade factor; at 0.5 the background alpha
        // is (int)(150*0.5) = 75.
        Builder.rectangle()
                .size(new SizeState(WIDTH, HEIGHT))
                .color(new QuadColorState(new Color(25, 25, 30, (int) (150 * alpha))))
                .radius(new QuadRadiusState(6))
                .build()
                .render(x, y);

        Builder.border()
                .size(new SizeState(WIDTH, HEIGHT))
                .color(new QuadColorState(isHovered ?
                        new Color(100, 100, 110, (int) (100 * alpha)) :
                        new Color(60, 60, 70, (int) (100 * alpha))))
                .radius(new QuadRadiusState(6))
                .thickness(0.5f)
                .build()
                .render(x, y);

        Builder.text()
                .size(10)
                .text(setting.getName())
                .font(Fonts.SfRegular.get())
                .color(new Color(255, 255, 255, (int) (255 * alpha)))
                .build()
                .render(x + PADDING, y + 6);

        // A null colour falls back to opaque black; new Color(argb, true) keeps the setting's own
        // alpha byte, which the swatch then scales by the fade.
        int argb = setting.get() == null ? 0xFF000000 : setting.get();
        Color current = new Color(argb, true);

        Builder.rectangle()
                .size(new SizeState(20, 12))
                .color(new QuadColorState(
                        new Color(current.getRed(), current.getGreen(), current.getBlue(),
                                (int) (current.getAlpha() * alpha))))
                .radius(new QuadRadiusState(3))
                .build()
                .render(x + WIDTH - 28, y + 4);

        Builder.border()
                .size(new SizeState(20, 12))
                .color(new QuadColorState(new Color(80, 80, 90, (int) (150 * alpha))))
                .radius(new QuadRadiusState(3))
                .thickness(0.5f)
                .build()
                .render(x + WIDTH - 28, y + 4);

        float pickerX = x + PADDING;
        float pickerY = y + 22;
        float barW = WIDTH - PADDING * 2;

        int hueRgb = java.awt.Color.HSBtoRGB(setting.getHue(), 1f, 1f);
        Color hueColor = new Color(hueRgb);
        // Two stacked four-corner gradients form the square: white blended toward the pure hue,
        // then black with varying opacity drawn over it.
        Builder.rectangle()
                .size(new SizeState(barW, PICKER_SIZE))
                .radius(new QuadRadiusState(5))
                .color(new QuadColorState(
                        new Color(255, 255, 255, (int) (230 * alpha)),
                        new Color(255, 255, 255, (int) (230 * alpha)),
                        new Color(hueColor.getRed(), hueColor.getGreen(), hueColor.getBlue(), (int) (230 * alpha)),
                        new Color(hueColor.getRed(), hueColor.getGreen(), hueColor.getBlue(), (int) (230 * alpha))))
                .build()
                .render(pickerX, pickerY);

        Builder.rectangle()
                .size(new SizeState(barW, PICKER_SIZE))
                .radius(new QuadRadiusState(5))
                .color(new QuadColorState(
                        new Color(0, 0, 0, 0),
                        new Color(0, 0, 0, (int) (230 * alpha)),
                        new Color(0, 0, 0, (int) (230 * alpha)),
                        new Color(0, 0, 0, 0)))
                .build()
                .render(pickerX, pickerY);

        // Saturation maps to x and inverted value to y, as in updatePicker: value 1 sits at the
        // top edge and 0 at the bottom.
        float cursorX = pickerX + setting.getSaturation() * barW;
        float cursorY = pickerY + (1f - setting.getValue()) * PICKER_SIZE;

        Builder.rectangle()
                .size(new SizeState(6, 6))
                .smoothness(0.9f)
                .color(new QuadColorState(new Color(255, 255, 255, (int) (245 * alpha))))
                .radius(new QuadRadiusState(2))
                .build()
                .render(cursorX - 3, cursorY - 3);

        // The inner dot shows the current RGB at full opacity and ignores the setting's own alpha.
        Builder.rectangle()
                .size(new SizeState(4, 4))
                .color(new QuadColorState(new Color(current.getRed(), current.getGreen(), current.getBlue(),
                        (int) (255 * alpha))))
                .radius(new QuadRadiusState(1.8f))
                .build()
                .render(cursorX - 2, cursorY - 2);

        float hueX = x + PADDING;
        float hueY = pickerY + PICKER_SIZE + 6;
        float stepW = barW / BAR_STEPS;
        for (int i = 0; i < BAR_STEPS; i++) {
            // Dividing by BAR_STEPS-1 gives the last slice hue 1.0, which HSBtoRGB wraps to the
            // same red as slice 0.
            float h = i / (float) (BAR_STEPS - 1);
            int rgb = java.awt.Color.HSBtoRGB(h, 1f, 1f);
            // Each slice is 0.25 wider than its step, so neighbouring slices overlap and leave no
            // gap.
            Builder.rectangle()
                    .size(new SizeState(stepW + 0.25f, BAR_HEIGHT))
                    .color(new QuadColorState(new Color(rgb)))
                    .radius(new QuadRadiusState(0.1f))
                    .build()
                    .render(hueX + i * stepW, hueY);
        }

        // Handle centre is hueX + hue*barW, so hue 0.5 gives hueX+62; at height 5 from hueY+1 it
        // leaves 1 unit above and below in the 7-tall bar.
        float hueHandleX = hueX + setting.getHue() * barW;
        Builder.rectangle()
                .size(new SizeState(5, 5))
                .color(new QuadColorState(new Color(255, 255, 255, (int) (250 * alpha))))
                .radius(new QuadRadiusState(1.5f))
                .build()
                .render(hueHandleX - 2.5f, hueY + 1);

        float alphaX = x + PADDING;
        float alphaY = hueY + BAR_HEIGHT + 5;
        Builder.rectangle()
                .size(new SizeState(barW, BAR_HEIGHT))
                .color(new QuadColorState(new Color(35, 35, 40, (int) (210 * alpha))))
                .radius(new QuadRadiusState(2))
                .build()
                .render(alphaX, alphaY);

        // Slices fade the current RGB from alpha 0 to 255 left to right, over the dark backing
        // drawn just above.
        for (int i = 0; i < BAR_STEPS; i++) {
            float a = i / (float) (BAR_STEPS - 1);
            Builder.rectangle()
                    .size(new SizeState(stepW + 0.25f, BAR_HEIGHT))
                    .color(new QuadColorState(new Color(current.getRed(), current.getGreen(), current.getBlue(),
                            (int) (a * 255))))
                    .build()
                    .render(alphaX + i * stepW, alphaY);
        }

        float alphaHandleX = alphaX + setting.getAlpha() * barW;
        // At 8 tall starting 0.5 above the bar, the handle overhangs the 7-tall bar by 0.5 on each
        // side.
        Builder.rectangle()
                .size(new SizeState(3, BAR_HEIGHT + 1))
                .color(new QuadColorState(new Color(255, 255, 255, (int) (245 * alpha))))
                .radius(new QuadRadiusState(1.5f))
                .build()
                .render(alphaHandleX - 1.5f, alphaY - 0.5f);
    }

    /**
     * With w 124 and h 44, a mouse at px+31, py+11 gives saturation 0.25 and value 1-0.25 = 0.75.
     */
    private void updatePicker(double mouseX, double mouseY, float px, float py, float w, float h) {
        float sx = (float) ((mouseX - px) / w);
        float vy = (float) ((mouseY - py) / h);
        sx = MathUtil.clamp(sx, 0f, 1f);
        vy = MathUtil.clamp(vy, 0f, 1f);
        setting.setSaturation(sx);
        setting.setValue(1f - vy);
    }

    /**
     * Hue is the clamped horizontal fraction of the bar; a mouse at hx+93 on a 124 bar gives 0.75.
     */
    private void updateHue(double mouseX, float hx, float w) {
        float h = (float) ((mouseX - hx) / w);
        h = MathUtil.clamp(h, 0f, 1f);
        setting.setHue(h);
    }

    /**
     * Same mapping as updateHue: the left edge is transparent and the right edge opaque.
     */
    private void updateAlpha(double mouseX, float ax, float w) {
        float a = (float) ((mouseX - ax) / w);
        a = MathUtil.clamp(a, 0f, 1f);
        setting.setAlpha(a);
    }

    @Override
    public boolean isVisible() {
        return setting.visible.get();
    }
}
