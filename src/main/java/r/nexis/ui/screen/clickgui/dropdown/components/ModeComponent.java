/*
 * Draws a mode setting as a header label followed by pill-shaped options that wrap into rows, and
 * changes the setting's value when an option is left-clicked. calculateLayout rebuilds the rows
 * from the setting's strings and its current value; getHeight, handleClick and render each call it
 * first, so the layout follows the setting without any other notification. Each frame, render
 * eases the accent colour toward the interface colour, advances the selection timing, fades the
 * component in after it first appears, and then draws every option with hover scaling. isVisible
 * clears the shown flag while the setting is hidden, so the fade-in plays again when it reappears.
 */
package r.nexis.ui.screen.clickgui.dropdown.components;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_332;

import org.joml.Matrix4f;

import r.nexis.core.NexisKernel;
import r.nexis.functions.api.settings.impl.ModeSetting;
import r.nexis.functions.impl.render.Interface;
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
import r.nexis.utils.render.shape.renderers.impl.BuiltBlur;
import r.nexis.utils.render.shape.renderers.impl.BuiltText;

public class ModeComponent implements SettingComponent {

    private final ModeSetting setting;
    private float x, y;
    private float width = 110f;

    private static final float HEADER_HEIGHT = 14f;
    private static final float OPTION_HEIGHT = 13.5f;
    private static final float OPTION_PADDING = 4f;
    private static final float ROW_SPACING = 2f;

    private boolean hovered;
    private List<Row> rows = new ArrayList<>();

    /**
     * Accent colour channels (0–255) actually used when drawing the selected option; updateColor
     * moves them a fraction of the way toward the target channels on each call.
     */
    private float currentSelectedR = 60f, currentSelectedG = 60f, currentSelectedB = 60f;
    private float targetSelectedR = 60f, targetSelectedG = 60f, targetSelectedB = 60f;
    private static final float COLOR_TRANSITION_SPEED = 0.15f;

    private long lastSelectionTime = 0L;
    private String lastSelectedOption = "";
    private float selectionAnimation = 0f;

    private float hoverAnimation = 0f;
    private float targetHoverAnimation = 0f;

    private long componentShowTime = 0L;
    private boolean componentShown = false;

    /**
     * One wrapped line of options, filled left to right until the next option would exceed the
     * usable width.
     */
    private static class Row {
        List<OptionLayout> options = new ArrayList<>();
        float rowHeight = OPTION_HEIGHT;
    }

    /**
     * Per-option measurements and animation values produced by calculateLayout for a single string
     * of the setting.
     */
    private static class OptionLayout {
        String option;
        float optX, optY;
        float optWidth;
        float textWidth;
        boolean isSelected;

        long lastSelectionTime = 0L;
        float selectionAnimation = 0f;
        float hoverAnimation = 0f;
        float targetHoverAnimation = 0f;
    }

    /**
     * The layout and target colour are computed at construction so that getHeight returns a usable
     * value before the first position or render call.
     */
    public ModeComponent(ModeSetting setting) {
        this.setting = setting;
        calculateLayout();
        updateTargetColor();
    }

    @Override
    public void setPosition(float x, float y) {
        this.x = x;
        this.y = y;
        calculateLayout();
    }

    /**
     * Rebuilds the row list from nothing on every call, so each OptionLayout is newly created and
     * its isSelected reflects setting.get() at this moment.
     */
    private void calculateLayout() {
        rows.clear();
        Row currentRow = new Row();
        float currentRowWidth = 0;
        float fontSize = 6.5f;
        float maxOptionWidth = width - 8;

        for (String option : setting.strings) {
            float textWidth = Fonts.SfMedium.get().getWidth(option, fontSize);
            float minPadding = 8f;
            // The 9 units of width around the measured text make room for the pill's inner
            // padding.
            float optWidth = textWidth + 9f;

            // Starts a new row once the running width plus this option would pass width - 4 (106
            // by default). The non-empty check ensures that an option wider than that still gets a
            // row of its own rather than an empty row. Example: with optWidths 39, 49 and 59 the
            // running width becomes 46, then 102, and 102 + 59 = 161 > 106, so the third option
            // wraps.
            if (currentRowWidth + optWidth > width - OPTION_PADDING && !currentRow.options.isEmpty()) {
                rows.add(currentRow);
                currentRow = new Row();
                currentRowWidth = 0;
            }

            OptionLayout layout = new OptionLayout();
            layout.option = option;
            layout.optWidth = optWidth;
            layout.textWidth = textWidth;

            boolean wasSelected = layout.isSelected;
            layout.isSelected = option.equals(setting.get());

            if (layout.isSelected && !wasSelected) {
                layout.lastSelectionTime = System.currentTimeMillis();
                layout.selectionAnimation = 0f;
            }

            currentRow.options.add(layout);
            // Each placed option adds its width plus a 7-unit gap (ROW_SPACING * 3.5); render and
            // handleClick step by the same amount.
            currentRowWidth += optWidth + ROW_SPACING * 3.5f;
        }

        if (!currentRow.options.isEmpty()) {
            rows.add(currentRow);
        }

        // Second pass that assigns absolute coordinates below the header, advancing 15.5 units
        // (OPTION_HEIGHT + ROW_SPACING) for each row.
        float currentY = y + HEADER_HEIGHT;
        for (Row row : rows) {
            float currentX = x + OPTION_PADDING / 2;
            for (OptionLayout opt : row.options) {
                opt.optX = currentX;
                opt.optY = currentY;
                currentX += opt.optWidth + ROW_SPACING * 3.5f;
            }
            currentY += (OPTION_HEIGHT + ROW_SPACING);
        }
    }

    /**
     * With neutral glass enabled the target is a fixed near-white (245, 245, 247); otherwise the
     * red, green and blue bytes are extracted from the packed firstColor int by shifting and
     * masking.
     */
    private void updateTargetColor() {
        int rFirst = Interface.isNeutralGlass() ? 245 : (Interface.firstColor.getInt() >> 16) & 0xFF;
        int gFirst = Interface.isNeutralGlass() ? 245 : (Interface.firstColor.getInt() >> 8) & 0xFF;
        int bFirst = Interface.isNeutralGlass() ? 247 : Interface.firstColor.getInt() & 0xFF;

        targetSelectedR = rFirst;
        targetSelectedG = gFirst;
        targetSelectedB = bFirst;
    }

    /**
     * Exponential easing that covers 15% of the remaining gap per call: from 60 toward 245, one
     * call gives 60 + 185 * 0.15 = 87.75.
     */
    private void updateColor() {
        currentSelectedR += (targetSelectedR - currentSelectedR) * COLOR_TRANSITION_SPEED;
        currentSelectedG += (targetSelectedG - currentSelectedG) * COLOR_TRANSITION_SPEED;
        currentSelectedB += (targetSelectedB - currentSelectedB) * COLOR_TRANSITION_SPEED;
    }

    /**
     * Changes only selected options. Within 300 ms of lastSelectionTime the value rises linearly
     * (150 ms gives 0.5); after that it falls by 0.02 per call and stops at 0.
     */
    private void updateAnimations() {
        long currentTime = System.currentTimeMillis();

        for (Row row : rows) {
            for (OptionLayout opt : row.options) {
                if (opt.isSelected) {
                    if (currentTime - opt.lastSelectionTime < 300L) {
                        float timeSinceSelection = currentTime - opt.lastSelectionTime;
                        opt.selectionAnimation = Math.min(1.0f, timeSinceSelection / 300.0f);
                    } else {
                        opt.selectionAnimation = Math.max(0f, opt.selectionAnimation - 0.02f);
                    }
                }
            }
        }
    }

    /**
     * Recomputes the layout so the height matches the current options. Two rows give 14 + 27 + 2 -
     * 1 = 42. With no options, rows.size() is 0 and the result is 14 - 2 - 1 = 11.
     */
    @Override
    public float getHeight() {
        calculateLayout();
        return HEADER_HEIGHT + rows.size() * OPTION_HEIGHT + (rows.size() - 1) * ROW_SPACING - 1;
    }

    @Override
    public void handleClick(double mouseX, double mouseY, int button) {
        // Clicks outside the component's full bounding box are ignored; calling getHeight here
        // also refreshes rows before the hit test.
        if (!MathUtil.isHovered(mouseX, mouseY, x, y, width, getHeight())) return;

        // Only button 0 selects an option. The walk below repeats render's placement, starting at
        // x + OPTION_PADDING and stepping the same distances, so the hit boxes line up with the
        // drawn pills.
        if (button == 0) {
            float currentY = y + HEADER_HEIGHT;
            for (Row row : rows) {
                float currentX = x + OPTION_PADDING;
                for (OptionLayout opt : row.options) {
                    if (MathUtil.isHovered(mouseX, mouseY, currentX, currentY, opt.optWidth, OPTION_HEIGHT)) {
                        String oldOption = setting.get();
                        setting.set(opt.option);

                        // The selection timing is restarted only when the value actually changes;
                        // clicking the option that is already selected leaves it as it was.
                        if (!opt.option.equals(oldOption)) {
                            opt.lastSelectionTime = System.currentTimeMillis();
                            opt.selectionAnimation = 0f;
                        }

                        // The click sound requires the global sound switch, a SoundFX function
                        // that exists and is enabled, and GUI sounds turned on; the configured
                        // volume is reduced by 17 before playback.
                        if (!NexisKernel.noNeedSounds) {
                            SoundFX sounds = NexisKernel.getFunctionManager().getSoundFX();
                            if (sounds != null && sounds.isState() && sounds.guiSounds.get()) {
                                float volume = sounds.volume.get().floatValue() - 17f;
                                ClientUtil.playSound("other/guiclick", volume, false);
                            }
                        }

                        // The layout is rebuilt so the new selection is reflected at once, and the
                        // method returns so that at most one option changes per click.
                        calculateLayout();
                        return;
                    }
                    currentX += opt.optWidth + ROW_SPACING * 3.5f;
                }
                currentY += (OPTION_HEIGHT + ROW_SPACING);
            }
        }
    }

    @Override
    public void render(class_332 context, int mouseX, int mouseY) {
        // The order matters: rows must exist before the animations run over them, and the target
        // colour must be refreshed before updateColor eases toward it.
        calculateLayout();
        updateTargetColor();
        updateColor();
        updateAnimations();

        float alpha = ClickGui.getAlpha();
        Matrix4f matrix = context.method_51448().method_23760().method_23761();

        // hovered records whether the pointer is over the header strip only, not over the option
        // rows.
        hovered = MathUtil.isHovered(mouseX, mouseY, x, y, width, HEADER_HEIGHT);

        // The time of the first render after the component becomes visible is recorded, and the
        // fade-in below is measured from it.
        if (!componentShown) {
            componentShown = true;
            componentShowTime = System.currentTimeMillis();
        }

        long currentTime = System.currentTimeMillis();
        float fadeInDuration = 300f;
        // Fade-in runs linearly from 0 to 1 over 300 ms (150 ms gives 0.5) and is then held at 1
        // by Math.min; it multiplies every alpha drawn below.
        float fadeInProgress = Math.min(1.0f, (float)((currentTime - componentShowTime)) / fadeInDuration);

        alpha *= fadeInProgress;

        float fontSize = 8.0f;
        // The header label is centred vertically within the 14-unit header using the font's height
        // at size 8.
        float ntextX = x + 5;
        Builder.text()
                .text(setting.getName())
                .color(ColorUtils.rgba(235, 235, 235, (int)(alpha * 0.9)))
                .font(Fonts.SfSemiBold.get())
                .smoothness(0.5f)
                .size(fontSize)
                .thickness(0.015f)
                .build()
                .render(matrix, ntextX, y + (HEADER_HEIGHT - Fonts.SfSemiBold.get().getHeight(fontSize)) / 2f);

        // Options are drawn starting one unit above the header boundary, so they sit slightly
        // higher than the hit boxes used by handleClick.
        float currentY = y + HEADER_HEIGHT - 1;

        for (Row row : rows) {
            float currentX = x + OPTION_PADDING;

            for (OptionLayout opt : row.options) {
                boolean optionHovered = MathUtil.isHovered(mouseX, mouseY, currentX, currentY, opt.optWidth, OPTION_HEIGHT);

                // The hover value is nudged 20% of the way toward 0 or 1 and left unchanged once
                // it is within 0.01 of its target; starting from 0 with the pointer over the
                // option, one step gives 0.2.
                opt.targetHoverAnimation = optionHovered ? 1.0f : 0.0f;
                if (Math.abs(opt.hoverAnimation - opt.targetHoverAnimation) > 0.01f) {
                    opt.hoverAnimation += (opt.targetHoverAnimation - opt.hoverAnimation) * 0.2f;
                }

                float hoverIntensity = opt.hoverAnimation;
                float selectionIntensity = opt.selectionAnimation;

                // Full hover enlarges the pill by 5%. The negative offsets keep the centre fixed:
                // a 49-wide option grows to 51.45 and shifts left by 1.225.
                float scale = 1.0f + hoverIntensity * 0.05f;
                float scaledWidth = opt.optWidth * scale;
                float scaledHeight = OPTION_HEIGHT * scale;
                float offsetX = (opt.optWidth - scaledWidth) / 2.0f;
                float offsetY = (OPTION_HEIGHT - scaledHeight) / 2.0f;

                // Selected options use the eased accent colour, brightened by up to 20 per channel
                // with selection progress. Other options go from dark grey (60) toward light grey
                // (180) as hover increases, and their opacity rises from 60% to 80% of the faded
                // alpha.
                BuiltBlur bg = Builder.blur()
                        .size(new SizeState(scaledWidth, scaledHeight))
                        .radius(new QuadRadiusState(3f))
                        .color(new QuadColorState(
                                opt.isSelected ?
                                        ColorUtils.rgba(
                                                (int)(currentSelectedR + selectionIntensity * 20),
                                                (int)(currentSelectedG + selectionIntensity * 20),
                                                (int)(currentSelectedB + selectionIntensity * 20),
                                                (int)(alpha * (0.95 + selectionIntensity * 0.1))
                                        ) :
                                        ColorUtils.rgba(
                                                (int)(60 + hoverIntensity * 120),
                                                (int)(60 + hoverIntensity * 120),
                                                (int)(60 + hoverIntensity * 120),
                                                (int)(alpha * (0.6 + hoverIntensity * 0.2))
                                        )
                        ))
                        .build();
                bg.render(matrix, currentX + offsetX, currentY + offsetY);

                // The border is drawn at the same scaled size and offset as the blur background so
                // the two outlines match. For the selected option, its brightening factor grows
                // from 0.2 to 0.5 with selection progress.
                Builder.border()
                        .size(new SizeState(scaledWidth, scaledHeight))
                        .radius(new QuadRadiusState(3f))
                        .thickness(0.009f)
                        .smoothness(0.8f, 0.8f)
                        .color(new QuadColorState(
                                opt.isSelected ?
                                        ColorUtils.brightenWithAlpha(
                                                ColorUtils.rgba(
                                                        (int)currentSelectedR,
                                                        (int)currentSelectedG,
                                                        (int)currentSelectedB,
                                                        255
                                                ),
                                                0.2f + selectionIntensity * 0.3f
                                        ) :
                                        ColorUtils.rgba(
                                                (int)(100 + hoverIntensity * 80),
                                                (int)(100 + hoverIntensity * 80),
                                                (int)(100 + hoverIntensity * 80),
                                                (int)(alpha * (0.65 + hoverIntensity * 0.20))
                                        )
                        ))
                        .build()
                        .render(matrix, currentX + offsetX, currentY + offsetY);

                // The label uses a near-white vertical gradient whose brightness, opacity and size
                // all rise slightly with hover.
                BuiltText optionText = Builder.text()
                        .text(opt.option)
                        .gradient(
                                ColorUtils.rgba(
                                        (int)(250 + hoverIntensity * 5),
                                        (int)(250 + hoverIntensity * 5),
                                        (int)(250 + hoverIntensity * 5),
                                        (int)(alpha * (0.95 + hoverIntensity * 0.05))
                                ),
                                ColorUtils.rgba(
                                        (int)(230 + hoverIntensity * 10),
                                        (int)(230 + hoverIntensity * 10),
                                        (int)(230 + hoverIntensity * 10),
                                        (int)(alpha * (0.85 + hoverIntensity * 0.15))
                                )
                        )
                        .font(Fonts.SfMedium.get())
                        .spacing(0.3f)
                        .smoothness(0.5f)
                        .size(6.8f + hoverIntensity * 0.2f)
                        .thickness(0.015f)
                        .build();

                // The height is measured at the same hover-dependent size as the drawn text, so
                // the label stays vertically centred while it grows.
                float textHeight = optionText.font().getHeight(6.8f + hoverIntensity * 0.2f);
                float textX = currentX + offsetX + 4;
                float textY = currentY + offsetY + (scaledHeight - textHeight) / 2f;
                optionText.render(matrix, textX, textY);

                currentX += opt.optWidth + ROW_SPACING * 3.5f;
            }

            currentY += (OPTION_HEIGHT + ROW_SPACING);
        }
    }

    @Override
    public boolean isVisible() {
        boolean visible = setting.visible.get();
        if (!visible) {
            componentShown = false;
        }
        return visible;
    }
}
