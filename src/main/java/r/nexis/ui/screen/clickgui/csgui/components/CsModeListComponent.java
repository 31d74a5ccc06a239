/*
 * Renders a ModeListSetting as a title line followed by one 18-tall row per CheckBoxSetting, and a
 * left click on a row flips that option. getHeight, handleClick and render all put the first row
 * at y+25 and step by ITEM_HEIGHT, and these offsets must stay equal for clicks to land on the
 * drawn rows. Options are read from setting.get() on every call, so height and rows follow the
 * current list.
 */
package r.nexis.ui.screen.clickgui.csgui.components;

import java.awt.Color;
import java.util.List;

import net.minecraft.class_332;

import r.nexis.functions.api.settings.impl.CheckBoxSetting;
import r.nexis.functions.api.settings.impl.ModeListSetting;
import r.nexis.functions.impl.render.Interface;
import r.nexis.utils.math.MathUtil;
import r.nexis.utils.render.font.msdf.Fonts;
import r.nexis.utils.render.shape.builders.Builder;
import r.nexis.utils.render.shape.builders.states.QuadColorState;
import r.nexis.utils.render.shape.builders.states.QuadRadiusState;
import r.nexis.utils.render.shape.builders.states.SizeState;

public class CsModeListComponent implements CsSettingComponent {

    private static final float ITEM_HEIGHT = 18.0f;
    private static final float WIDTH = 140.0f;

    private final ModeListSetting setting;

    private float x, y;

    public CsModeListComponent(ModeListSetting setting) {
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
        List<CheckBoxSetting> options = setting.get();
        // 25 units of header plus one row per option: three options give 3*18+25 = 79, and an
        // empty list leaves 25.
        return options.size() * ITEM_HEIGHT + 25;
    }

    @Override
    public void handleClick(double mouseX, double mouseY, int button) {
        if (button != 0) return;

        List<CheckBoxSetting> options = setting.get();
        float currentY = y + 25;

        for (CheckBoxSetting option : options) {
            // Rows do not overlap, so one click toggles at most one option and the loop stops
            // there; a click on the header or outside every row changes nothing.
            if (MathUtil.isHovered(mouseX, mouseY, x, currentY, WIDTH, ITEM_HEIGHT)) {
                option.set(!option.get());
                return;
            }
            currentY += ITEM_HEIGHT;
        }
    }

    @Override
    public void handleMouseDragged(double mouseX, double mouseY) {

    }

    @Override
    public void handleMouseReleased(double mouseX, double mouseY, int button) {

    }

    @Override
    public void handleCharTyped(char chr, int modifiers) {

    }

    @Override
    public void handleKeyPress(int keyCode, int scanCode, int modifiers) {

    }

    @Override
    public void render(class_332 context, int mouseX, int mouseY, float alpha) {

        // Only the title is drawn in the header; the option rows below are the only parts with a
        // background.
        Builder.text()
                .size(10)
                .text(setting.getName())
                .font(Fonts.SfRegular.get())
                .color(new Color(255, 255, 255, (int) (255 * alpha)))
                .build()
                .render(x + 8, y + 6);

        List<CheckBoxSetting> options = setting.get();
        float currentY = y + 25;

        for (CheckBoxSetting option : options) {
            boolean isHovered = MathUtil.isHovered(mouseX, mouseY, x, currentY, WIDTH, ITEM_HEIGHT);

            // The theme colour's RGB bytes are split out for each row with its alpha dropped; they
            // tint the border and box of options that are on.
            int rFirst = (Interface.firstColor.getInt() >> 16) & 0xFF;
            int gFirst = (Interface.firstColor.getInt() >> 8) & 0xFF;
            int bFirst = Interface.firstColor.getInt() & 0xFF;

            Builder.rectangle()
                    .size(new SizeState(WIDTH, ITEM_HEIGHT))
                    .color(new QuadColorState(new Color(25, 25, 30, (int) (100 * alpha))))
                    .radius(new QuadRadiusState(4))
                    .build()
                    .render(x, currentY);

            Builder.border()
                    .size(new SizeState(WIDTH, ITEM_HEIGHT))
                    .color(new QuadColorState(option.get() ?
                        new Color(rFirst, gFirst, bFirst, (int) (80 * alpha)) :
                            new Color(50, 50, 60, (int) (60 * alpha))))
                    .radius(new QuadRadiusState(4))
                    .thickness(0.3f)
                    .build()
                    .render(x, currentY);

            Builder.text()
                    .size(9)
                    .text(option.getName())
                    .font(Fonts.SfRegular.get())
                    .color(new Color(255, 255, 255, (int) (255 * alpha)))
                    .build()
                    .render(x + 8, currentY + 5);

            // A 10-unit box ends 8 from the right edge at x+122 and is centred vertically,
            // (18-10)/2 = 4 below the row top.
            float checkSize = 10;
            float checkX = x + WIDTH - checkSize - 8;
            float checkY = currentY + (ITEM_HEIGHT - checkSize) / 2.0f;

            Builder.rectangle()
                    .size(new SizeState(checkSize, checkSize))
                    .color(new QuadColorState(option.get() ?
                            new Color(rFirst, gFirst, bFirst, (int) (150 * alpha)) :
                            new Color(40, 40, 50, (int) (100 * alpha))))
                    .radius(new QuadRadiusState(2))
                    .build()
                    .render(checkX, checkY);

            // The check glyph is drawn only for options that are on, inset 1.5 and 1 into the box.
            if (option.get()) {
                Builder.text()
                        .size(7)
                        .text("\u2713")
                        .font(Fonts.SfRegular.get())
                        .color(new Color(255, 255, 255, (int) (255 * alpha)))
                        .build()
                        .render(checkX + 1.5f, checkY + 1);
            }

            // This step must match handleClick's, or clicks would toggle a neighbouring option.
            currentY += ITEM_HEIGHT;
        }
    }

    @Override
    public boolean isVisible() {
        return setting.visible.get();
    }
}
