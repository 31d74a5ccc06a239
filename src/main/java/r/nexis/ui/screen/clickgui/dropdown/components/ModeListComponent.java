package r.nexis.ui.screen.clickgui.dropdown.components;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_332;

import org.joml.Matrix4f;

import r.nexis.core.NexisKernel;
import r.nexis.functions.api.settings.impl.CheckBoxSetting;
import r.nexis.functions.api.settings.impl.ModeListSetting;
import r.nexis.functions.impl.render.Interface;
import r.nexis.functions.impl.utils.SoundFX;
import r.nexis.ui.screen.clickgui.dropdown.ClickGui;
import r.nexis.ui.screen.clickgui.dropdown.api.SettingComponent;
import r.nexis.utils.client.ClientUtil;
import r.nexis.utils.math.MathUtil;
import r.nexis.utils.render.color.basic.ColorUtils;
import r.nexis.utils.render.font.msdf.Fonts;
import r.nexis.utils.render.shape.builders.Builder;
import r.nexis.utils.render.shape.renderers.impl.BuiltText;

/**
 * Draws a list of checkbox settings as wrapped text labels. Each click toggles one checkbox, and
 * any number can be on at once. Checked labels use the theme gradient.
 */
public class ModeListComponent implements SettingComponent {

    private final ModeListSetting setting;
    private float x, y;
    private float width = 110f;

    private static final float HEADER_HEIGHT = 14f;
    private static final float OPTION_HEIGHT = 14f;
    private static final float OPTION_PADDING = 4f;
    /**
     * The negative value makes each row advance 13 units instead of 14, so rows overlap by one
     * unit.
     */
    private static final float ROW_SPACING = -1f;

    private boolean hovered;
    private List<Row> rows = new ArrayList<>();

    private static class Row {
        List<OptionLayout> options = new ArrayList<>();
        float rowHeight = OPTION_HEIGHT;
    }

    /**
     * Rebuilt on every layout pass. isSelected is a snapshot of the checkbox value taken at that
     * time.
     */
    private static class OptionLayout {
        CheckBoxSetting option;
        float optX, optY;
        float optWidth;
        boolean isSelected;
    }

    public ModeListComponent(ModeListSetting setting) {
        this.setting = setting;
        calculateLayout();
    }

    @Override
    public void setPosition(float x, float y) {
        this.x = x;
        this.y = y;
        calculateLayout();
    }

    @Override
    public float getHeight() {
        calculateLayout();
        return HEADER_HEIGHT + rows.size() * OPTION_HEIGHT + (rows.size() - 1) * ROW_SPACING - 3;
    }

    @Override
    public void handleClick(double mouseX, double mouseY, int button) {
        if (!MathUtil.isHovered(mouseX, mouseY, x, y, width, getHeight())) return;

        if (button == 0) {
            float currentY = y + HEADER_HEIGHT;

            for (Row row : rows) {
                float currentX = x + OPTION_PADDING;

                for (OptionLayout opt : row.options) {
                    if (MathUtil.isHovered(mouseX, mouseY, currentX, currentY, opt.optWidth, OPTION_HEIGHT)) {
                        // Toggles the checkbox in place. The following layout rebuild refreshes
                        // the isSelected snapshot.
                        opt.option.set(!opt.option.get());

                        if (!NexisKernel.noNeedSounds) {
                            SoundFX sounds = NexisKernel.getFunctionManager().getSoundFX();
                            if (sounds != null && sounds.isState() && sounds.guiSounds.get()) {
                                float volume = sounds.volume.get().floatValue() - 17f;
                                ClientUtil.playSound("other/guiclick",volume,false);
                            }
                        }

                        calculateLayout();
                        return;
                    }
                    currentX += opt.optWidth + OPTION_PADDING;
                }

                currentY += (OPTION_HEIGHT + ROW_SPACING);
            }
        }
    }

    /**
     * Uses the same greedy wrap as the single-mode list. A label is its text width plus 4, and it
     * reserves another 4 of gap, so text 40 wide takes 48 of the 106 limit.
     */
    private void calculateLayout() {
        rows.clear();

        Row currentRow = new Row();
        float currentRowWidth = 0;
        float fontSize = 7.2f;
        float maxOptionWidth = width - 8;

        // Order follows setting.get(). An empty list yields no rows.
        for (CheckBoxSetting boolSetting : setting.get()) {
            float textWidth = Fonts.SfMedium.get().getWidth(boolSetting.getName(), fontSize);
            float optWidth = textWidth + OPTION_PADDING;

            if (currentRowWidth + optWidth > width - OPTION_PADDING && !currentRow.options.isEmpty()) {
                rows.add(currentRow);
                currentRow = new Row();
                currentRowWidth = 0;
            }

            OptionLayout layout = new OptionLayout();
            layout.option = boolSetting;
            layout.optWidth = optWidth;
            layout.isSelected = boolSetting.get();

            currentRow.options.add(layout);
            currentRowWidth += optWidth + OPTION_PADDING;
        }

        if (!currentRow.options.isEmpty()) {
            rows.add(currentRow);
        }

        float currentY = y + HEADER_HEIGHT;
        for (Row row : rows) {
            float currentX = x + OPTION_PADDING;
            for (OptionLayout opt : row.options) {
                opt.optX = currentX;
                opt.optY = currentY;
                currentX += opt.optWidth + OPTION_PADDING;
            }
            currentY += (OPTION_HEIGHT + ROW_SPACING);
        }
    }

    @Override
    public void render(class_332 context, int mouseX, int mouseY) {
        // Rebuilt every frame, so labels follow checkbox changes made outside this component.
        calculateLayout();

        float alpha = ClickGui.getAlpha();
        Matrix4f matrix = context.method_51448().method_23760().method_23761();

        hovered = MathUtil.isHovered(mouseX, mouseY, x, y, width, HEADER_HEIGHT);

        float fontSize = 8.0f;
        float textWidth = Fonts.SfSemiBold.get().getWidth(setting.getName(), fontSize);
        float ntextX = x + 5;

        Builder.text()
                .text(setting.getName())
                .color(ColorUtils.rgba(255, 255, 255, (int) alpha))
                .font(Fonts.SfSemiBold.get())
                .smoothness(0.45f)
                .size(fontSize)
                .thickness(0.01f)
                .build()
                .render(matrix, ntextX, y + (HEADER_HEIGHT - Fonts.SfSemiBold.get().getHeight(fontSize)) / 2f);

        float currentY = y + HEADER_HEIGHT - 3;

        for (Row row : rows) {
            float currentX = x + OPTION_PADDING;

            for (OptionLayout opt : row.options) {
                boolean optionHovered = MathUtil.isHovered(mouseX, mouseY, currentX, currentY, opt.optWidth, OPTION_HEIGHT);

                if (!opt.isSelected && optionHovered) {
                }

                BuiltText optionText = Builder.text()
                        .text(opt.option.getName())
                        .gradient(
                                opt.isSelected ? Interface.firstColor.getInt() :
                                        ColorUtils.rgba(255, 255, 255, (int) alpha),
                                opt.isSelected ? Interface.twinColor.getInt() :
                                        ColorUtils.rgba(255, 255, 255, (int) alpha)
                        )
                        .font(Fonts.SfMedium.get())
                        .spacing(0.4f)
                        .smoothness(0.45f)
                        .size(7.2f)
                        .thickness(0.02f)
                        .build();

                float actualTextWidth = Fonts.SfMedium.get().getWidth(opt.option.getName(), 7.2f);
                float textHeight = optionText.font().getHeight(7.2f);
                float textX = currentX + 1;
                float textY = currentY + (OPTION_HEIGHT - textHeight) / 2f;
                optionText.render(matrix, textX, textY);

                currentX += opt.optWidth + OPTION_PADDING;
            }

            currentY += (OPTION_HEIGHT + ROW_SPACING);
        }
    }

    @Override
    public boolean isVisible() {
        // Visibility is read straight from the setting on every call.
        return setting.visible.get();
    }
}
