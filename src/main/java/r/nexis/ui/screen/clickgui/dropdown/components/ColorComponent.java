/*
 * Draws and edits one color setting as a row in the dropdown click GUI: a header with the
 * setting's name and a color swatch, which a right click expands into a saturation/brightness
 * square and a hue bar. A left click inside the square or the bar sets a drag flag,
 * handleMouseDragged keeps applying the pointer position while that flag holds, and
 * handleMouseRelease clears it. Each edit writes hue, saturation or brightness into the
 * ColorSetting, calls updateColor, and then rebuilds an "r,g,b" text copy of the result. All hit
 * tests and drawing use the x and y given to setPosition, so that must be called before render or
 * handleClick.
 */
package r.nexis.ui.screen.clickgui.dropdown.components;

import java.awt.Color;

import net.minecraft.class_332;

import org.joml.Matrix4f;

import r.nexis.core.NexisKernel;
import r.nexis.functions.api.settings.impl.ColorSetting;
import r.nexis.functions.impl.utils.SoundFX;
import r.nexis.ui.screen.clickgui.dropdown.ClickGui;
import r.nexis.ui.screen.clickgui.dropdown.api.SettingComponent;
import r.nexis.utils.client.ClientUtil;
import r.nexis.utils.math.MathUtil;
import r.nexis.utils.render.color.basic.ColorUtils;
import r.nexis.utils.render.font.msdf.Fonts;
import r.nexis.utils.render.shape.builders.Builder;
import r.nexis.utils.render.shape.builders.states.QuadColorState;
import r.nexis.utils.render.shape.builders.states.QuadRadiusState;
import r.nexis.utils.render.shape.builders.states.SizeState;
import r.nexis.utils.render.shape.renderers.impl.BuiltRectangle;
import r.nexis.utils.render.shape.renderers.impl.BuiltText;

public class ColorComponent implements SettingComponent {

    private final ColorSetting setting;

    private float x, y, width;
    /**
     * Height of the collapsed header row; it is also the vertical offset where the expanded area
     * begins.
     */
    private static final float HEIGHT = 12.0f;
    private boolean expanded, draggingHue, draggingValue, draggingAlpha;
    private Color dotsColor;
    private Color targetDotsColor;
    private Color pickerColor;
    private Color targetPickerColor;
    /**
     * Fraction of the remaining gap that pickerColor closes on each render call.
     */
    private static final float COLOR_TRANSITION_SPEED = 0.15f;
    private static final float PICKER_SIZE = 50f;
    private static final float HUE_BAR_WIDTH = 6f;
    private static final float ALPHA_BAR_HEIGHT = 4f;
    private static final float PADDING = 6f;
    /**
     * Number of solid slices that make up the hue bar.
     */
    private static final int HUE_BAR_STEPS = 180;

    private boolean editingRgb;
    private String rgbInputText;
    private String displayedRgbText;
    private long lastBlinkTime;
    private boolean cursorVisible;
    private int cursorIndex;

    public ColorComponent(ColorSetting setting) {
        this.width = 113f;
        this.expanded = false;
        this.draggingHue = false;
        this.draggingValue = false;
        this.draggingAlpha = false;
        this.dotsColor = new Color(200, 200, 200, 160);
        this.targetDotsColor = new Color(255, 255, 255, 200);
        this.pickerColor = new Color(255, 255, 255);
        this.targetPickerColor = new Color(255, 255, 255);

        this.editingRgb = false;
        this.rgbInputText = "";
        this.displayedRgbText = "";
        this.cursorVisible = true;
        this.cursorIndex = 0;
        this.setting = setting;
    }

    /**
     * Unpacks the red, green and blue bytes from the packed setting color, so 0xFF8040 becomes
     * "255,128,64", and then rewraps the display copy.
     */
    private void updateRgbInputText() {
        int color = setting.get();
        int r = (color >> 16) & 0xFF;
        int g = (color >> 8) & 0xFF;
        int b = color & 0xFF;
        rgbInputText = r + "," + g + "," + b;
        updateDisplayedRgbText();
    }

    /**
     * Wraps rgbInputText character by character at size 7, starting a new line whenever the next
     * glyph would pass width - 12 (101 px at the default width of 113). An empty input becomes a
     * single space, so the displayed text is never empty.
     */
    private void updateDisplayedRgbText() {
        float maxWidth = width - 12.0f;
        StringBuilder sb = new StringBuilder();
        float currentX = 0;
        float heightChar = Fonts.SfRegular.get().getHeight(7);
        String currentLine = "";
        for (char c : rgbInputText.toCharArray()) {
                float charWidth = Fonts.SfRegular.get().getWidth(String.valueOf(c), 7);
                if (currentX + charWidth > maxWidth) {
                    sb.append(currentLine).append("\n");
                    currentLine = String.valueOf(c);
                    currentX = charWidth;
                } else {
                    currentLine += c;
                    currentX += charWidth;
                }

        }
        sb.append(currentLine);
        displayedRgbText = sb.toString();
        if (displayedRgbText.isEmpty()) {
            displayedRgbText = " ";
        }
    }

    @Override
    public void setPosition(float x, float y) {
        this.x = x;
        this.y = y;
    }

    /**
     * The expanded height adds the padding, the 50 px square, a 6 px gap and a 7 px hue bar, so at
     * the defaults it goes from 12 to 12 + 6 + 50 + 6 + 7 = 81.
     */
    @Override
    public float getHeight() {
        if (!expanded) return HEIGHT;
        float pickerHeight = PICKER_SIZE;
        float hueHeight = 7f;
        float spacing = 6f;
        return HEIGHT + PADDING + pickerHeight + spacing + hueHeight ;
    }

    /**
     * Whitespace is removed before splitting, so " 10, 20 ,300" parses as 10, 20 and 300, and the
     * 300 is clamped to 255. Input that does not split into exactly three parts is ignored without
     * any change to the setting.
     */
    private void applyRgbInput() {
        try {
            String input = rgbInputText.replaceAll("\\s", "");
            String[] parts = input.split(",");
            if (parts.length == 3) {
                int r = (int) MathUtil.clamp(Integer.parseInt(parts[0]), 0.0f, 255.0f);
                int g = (int) MathUtil.clamp(Integer.parseInt(parts[1]), 0.0f, 255.0f);
                int b = (int) MathUtil.clamp(Integer.parseInt(parts[2]), 0.0f, 255.0f);
                // The setting stores HSB, so the typed RGB is converted before it is written back.
                // Alpha is written back unchanged, so typing a color keeps its transparency.
                float[] hsb = Color.RGBtoHSB(r, g, b, null);
                setting.setHue(hsb[0]);
                setting.setSaturation(hsb[1]);
                setting.setValue(hsb[2]);
                setting.setAlpha(setting.getAlpha());
                setting.updateColor();
            }
        } catch (NumberFormatException ignored) {
            updateRgbInputText();
        }
        // Puts the cursor at the end of whatever text is left after the parse or the reset.
        cursorIndex = rgbInputText.length();
    }

    @Override
    public void handleClick(double mouseX, double mouseY, int button) {
        boolean headerHovered = MathUtil.isHovered(mouseX, mouseY, x, y, width, HEIGHT);
        if (button == 1 && headerHovered) {
            if (!NexisKernel.noNeedSounds) {
                SoundFX sounds = NexisKernel.getFunctionManager().getSoundFX();
                if (sounds != null && sounds.isState() && sounds.guiSounds.get()) {
                    // The click sound plays 17 below the configured GUI volume.
                    float v = sounds.volume.get() - 17;
                    ClientUtil.playSound("other/guiclick", v, false);
                }
            }
            expanded = !expanded;
            targetDotsColor = expanded ? new Color(255, 255, 255, 200) : new Color(200, 200, 200, 160);
            return;
        }

        if (button == 0) {
            if (expanded) {
                // With the defaults, the square's hit box starts at x + 3 and y + 13 and is 105.8
                // by 50. The hue bar's hit box lies 56 px below that, at y + 69, and is 7 px tall.
                float innerX = x + PADDING - 3.0f;
                float innerWidth = width - PADDING * 1.2f;
                float pickerY = y + HEIGHT + PADDING - 5f;
                if (MathUtil.isHovered(mouseX, mouseY, innerX, pickerY, innerWidth, PICKER_SIZE)) {
                    draggingValue = true;
                    updateColorFromPicker(mouseX, mouseY);
                    return;
                }
                float hueY = pickerY + PICKER_SIZE + PADDING;
                if (MathUtil.isHovered(mouseX, mouseY, innerX + 1.0f, hueY, innerWidth, HUE_BAR_WIDTH + 1.0f)) {
                    draggingHue = true;
                    updateHueFromBar(mouseX);
                    return;
                }
            }
        }
    }

    /**
     * Only one drag is live at a time, and the square takes priority over the hue bar.
     */
    public void handleMouseDragged(double mouseX, double mouseY) {
        if (!expanded) return;
        if (draggingValue) updateColorFromPicker(mouseX, mouseY);
        else if (draggingHue) updateHueFromBar(mouseX);
    }

    public void handleMouseRelease() {
        draggingHue = draggingValue = draggingAlpha = false;
        // Sends the indicator fill back toward white after a drag ends.
        targetPickerColor = new Color(255, 255, 255);
    }

    /**
     * Saturation grows from left to right across width - 12 px starting at x + 6, and brightness
     * falls from top to bottom over the 50 px square. For example, mouseX = x + 56.5 gives 50.5 /
     * 101 = 0.5, and mouseY = pickerY + 12.5 gives 1 - 0.25 = 0.75.
     */
    private void updateColorFromPicker(double mouseX, double mouseY) {
        float innerX = x + PADDING;
        float pickerY = y + HEIGHT + PADDING - 5f;
        float innerWidth = width - PADDING * 2;
        float sat = (float) MathUtil.clamp((mouseX - innerX) / innerWidth, 0.0, 1.0);
        float val = (float) MathUtil.clamp(1.0 - ((mouseY - pickerY) / PICKER_SIZE), 0.0, 1.0);
        setting.setSaturation(sat);
        setting.setValue(val);
        setting.updateColor();
        // Dims the indicator fill while it is being dragged.
        targetPickerColor = new Color(230, 230, 230);
        updateRgbInputText();
    }

    /**
     * Maps the pointer onto the bar starting at x + 4 over 102.8 - 2 = 100.8 px, then clamps to
     * 0..1. For example, mouseX = x + 54.4 gives 50.4 / 100.8 = 0.5.
     */
    private void updateHueFromBar(double mouseX) {
        float innerWidth = width - PADDING * 1.7f;
        float innerX = x + PADDING - 2.0f;
        float hue = (float) MathUtil.clamp((mouseX - innerX) / (innerWidth - 2.0f), 0.0, 1.0);
        setting.setHue(hue);
        setting.updateColor();
        updateRgbInputText();
    }

    private void updateAlphaFromBar(double mouseX) {
        float innerX = x + PADDING;
        float alpha = (float) MathUtil.clamp((mouseX - innerX) / PICKER_SIZE, 0.0, 1.0);
        setting.setAlpha(alpha);
        setting.updateColor();
        updateRgbInputText();
    }

    /**
     * Moves each channel 15% of the way toward its target, with the int cast truncating the
     * result. Going from 255 toward 230, for example, gives 255 - 25 * 0.15 = 251.25, which
     * becomes 251.
     */
    private void updatePickerColor() {
        int r = (int) (pickerColor.getRed() + (targetPickerColor.getRed() - pickerColor.getRed()) * COLOR_TRANSITION_SPEED);
        int g = (int) (pickerColor.getGreen() + (targetPickerColor.getGreen() - pickerColor.getGreen()) * COLOR_TRANSITION_SPEED);
        int b = (int) (pickerColor.getBlue() + (targetPickerColor.getBlue() - pickerColor.getBlue()) * COLOR_TRANSITION_SPEED);
        pickerColor = new Color(r, g, b);
    }

    /**
     * Eases the header's dot color toward its target by a factor of 0.06 per frame, at the GUI's
     * current alpha.
     */
    private void updateDotsColor(float alpha) {
        dotsColor = ColorUtils.interpolateColor(dotsColor, targetDotsColor, 0.06f, (int) alpha);
    }

    @Override
    public void render(class_332 context, int mouseX, int mouseY) {
        // The channels are read from setting.get() on every frame, so edits made elsewhere show up
        // right away. The two easing steps advance once per rendered frame.
        float alpha = ClickGui.getAlpha();
        Matrix4f matrix = context.method_51448().method_23760().method_23761();
        int r = (setting.get() >> 16 & 0xFF);
        int g = (setting.get() >> 8 & 0xFF);
        int b = (setting.get() & 0xFF);
        updateDotsColor(alpha);
        updatePickerColor();

        BuiltText nameText = Builder.text()
                .font(Fonts.SfRegular.get())
                .text(setting.getName())
                .color(new Color(255, 255, 255, (int) alpha))
                .size(8.5f)
                .thickness(0.05f)
                .build();
        nameText.render(matrix, x + PADDING - 2.0f, y + (HEIGHT - nameText.font().getHeight(8.5f)) / 2.0f);

        BuiltRectangle colorPreview = Builder.rectangle()
                .size(new SizeState(8.0f, 8.0f))
                .color(new QuadColorState(new Color(r, g, b, (int) (alpha * setting.getAlpha()))))
                .radius(new QuadRadiusState(1.0f))
                .build();
        colorPreview.render(matrix, x + width - PADDING - 8.0f, y + (HEIGHT - 8.0f) / 2.0f);

        if (expanded) {
            float innerX = x + PADDING - 3.0f;
            float pickerY = y + HEIGHT + PADDING - 5f;
            float innerWidth = width - PADDING * 2.0f;

            renderHueSaturationPicker(context, matrix, innerX, pickerY);
            // Hovering dims the indicator fill. The target is set again on every hovered frame and
            // is reset only by handleMouseRelease.
            if (MathUtil.isHovered(mouseX, mouseY, x + PADDING, pickerY, innerWidth, PICKER_SIZE)) {
                targetPickerColor = new Color(230, 230, 230);
            }

            float hueY = pickerY + PICKER_SIZE + PADDING;
            renderHueBar(context, matrix, x + PADDING - 2.0f, hueY);
        }
    }

    private void renderHueSaturationPicker(class_332 context, Matrix4f matrix, float x, float y) {
        float alpha = ClickGui.getAlpha();
        float hue = setting.getHue();
        float innerWidth = width - PADDING * 1.2f; // Растягиваем на всю ширину

        // The pure hue at full saturation and brightness, which the first layer blends with white.
        int rawColor = Color.HSBtoRGB(hue, 1.0f, 1.0f);

        // Основной прямоугольник с градиентом
        BuiltRectangle colorRect = Builder.rectangle()
                .size(new SizeState(innerWidth - 2.0f, PICKER_SIZE - 2.0f))
                .color(new QuadColorState(
                        new Color(255, 255, 255, (int) (alpha * 0.9f)),
                        new Color(255, 255, 255, (int) (alpha * 0.9f)),
                        new Color(rawColor, true),
                        new Color(rawColor, true)
                ))
                .build();
        colorRect.render(matrix, x + 1.0f, y + 1.0f);

        // Laid over the white-to-hue layer, this black gradient turns the square into a full
        // saturation and brightness field for the current hue.
        BuiltRectangle blackGradientRect = Builder.rectangle()
                .size(new SizeState(innerWidth - 2.0f, PICKER_SIZE - 2.0f))
                .color(new QuadColorState(
                        new Color(0, 0, 0, 0),
                        new Color(0, 0, 0, (int) (alpha * 0.9f)),
                        new Color(0, 0, 0, (int) (alpha * 0.9f)),
                        new Color(0, 0, 0, 0)
                ))
                .build();
        blackGradientRect.render(matrix, x + 1.0f, y + 1.0f);


        // Places the indicator at saturation times the square's width and at (1 - value) times its
        // 50 px height, centering a 6 px ring and a 4 px fill on that point.
        float indicatorX = x + (setting.getSaturation() * innerWidth);
        float indicatorY = y + ((1.0f - setting.getValue()) * PICKER_SIZE);
        BuiltRectangle circle = Builder.rectangle()
                .size(new SizeState(6.0f, 6.0f))
                .smoothness(0.9f)
                .color(new QuadColorState(new Color(255, 255, 255, (int) (alpha * 0.95f))))
                .radius(new QuadRadiusState(2.0f))
                .build();
        circle.render(matrix, indicatorX - 3.0f, indicatorY - 3.0f);

        BuiltRectangle fill = Builder.rectangle()
                .size(new SizeState(4.0f, 4.0f))
                .color(new QuadColorState(pickerColor))
                .radius(new QuadRadiusState(1.8f))
                .build();
        fill.render(matrix, indicatorX - 2.0f, indicatorY - 2.0f);
    }

    /**
     * Builds the spectrum from 180 flat slices. With h = i / 179, the first slice is hue 0 and the
     * last is hue 1, which wraps back to red.
     */
    private void renderHueBar(class_332 context, Matrix4f matrix, float x, float y) {
        float alpha = ClickGui.getAlpha();
        // Clamps the GUI alpha into the 0..255 range that Color accepts.
        int altInt = Math.max(0, Math.min(255, (int) alpha));
        float innerWidth = width - PADDING * 1.7f;
        // Each slice is 102.8 / 180 ≈ 0.571 px wide at the defaults and is drawn 0.35 px wider so
        // that neighbouring slices overlap.
        float stepW = innerWidth / HUE_BAR_STEPS;
        for (int i = 0; i < HUE_BAR_STEPS; i++) {
            float h = i / (float) (HUE_BAR_STEPS - 1);
            int argb = Color.HSBtoRGB(h, 1.0f, 1.0f);
            Color c = new Color(argb);
            BuiltRectangle segment = Builder.rectangle()
                    .size(new SizeState(stepW + 0.35f, HUE_BAR_WIDTH + 1))
                    .color(new QuadColorState(new Color(c.getRed(), c.getGreen(), c.getBlue(), altInt)))
                    .radius(QuadRadiusState.NO_ROUND)
                    .build();
            segment.render(matrix, x + stepW * i, y);
        }
        // Places the 5 px handle at hue times the bar width, moved left by 1.5 px.
        float hueX = x + (setting.getHue() * innerWidth);
        BuiltRectangle handle = Builder.rectangle()
                .size(new SizeState(5.0f, 5.0f))
                .color(new QuadColorState(new Color(255, 255, 255, (int) (alpha * 0.98f))))
                .radius(new QuadRadiusState(1.5f))
                .build();
        handle.render(matrix, hueX - 1.5f, y + 1.0f);
    }

    private void renderAlphaBar(class_332 context, Matrix4f matrix, float x, float y) {
        float alpha = ClickGui.getAlpha();
        int rgb = setting.get();
        int r = (rgb >> 16 & 0xFF);
        int g = (rgb >> 8 & 0xFF);
        int b = (rgb & 0xFF);

        BuiltRectangle bgRect = Builder.rectangle()
                .size(new SizeState(PICKER_SIZE, ALPHA_BAR_HEIGHT))
                .color(new QuadColorState(new Color(35, 35, 40, (int) (alpha * 0.95f))))
                .radius(new QuadRadiusState(2.0f))
                .build();
        bgRect.render(matrix, x, y);

        for (float i = 0; i <= 1.0f; i += 0.01f) {
            BuiltRectangle segment = Builder.rectangle()
                    .size(new SizeState(0.8f, ALPHA_BAR_HEIGHT))
                    .color(new QuadColorState(new Color(r, g, b, (int) (i * 255))))
                    .build();
            segment.render(matrix, x + i * PICKER_SIZE, y);
        }

        float alphaX = x + (setting.getAlpha() * PICKER_SIZE);
        BuiltRectangle handle = Builder.rectangle()
                .size(new SizeState(3.0f, ALPHA_BAR_HEIGHT + 1.0f))
                .color(new QuadColorState(new Color(255, 255, 255, (int) (alpha * 0.95f))))
                .radius(new QuadRadiusState(1.5f))
                .build();
        handle.render(matrix, alphaX - 1.5f, y - 0.5f);
    }

    /**
     * Visibility is read from the setting's visible flag on every call.
     */
    @Override public boolean isVisible() {
        return setting.visible.get();
    }
}
