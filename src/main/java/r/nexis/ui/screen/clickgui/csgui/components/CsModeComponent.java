/*
 * Shows a ModeSetting as a single 20-tall row, with its name on the left and the current mode
 * right-aligned. A left click anywhere on the row moves to the next entry of setting.strings and
 * wraps at the end. Drag, release, key and char events are ignored, and hovering only changes the
 * border colour.
 */
package r.nexis.ui.screen.clickgui.csgui.components;

import java.awt.Color;

import net.minecraft.class_332;

import r.nexis.functions.api.settings.impl.ModeSetting;
import r.nexis.functions.impl.render.Interface;
import r.nexis.utils.math.MathUtil;
import r.nexis.utils.render.font.msdf.Fonts;
import r.nexis.utils.render.shape.builders.Builder;
import r.nexis.utils.render.shape.builders.states.QuadColorState;
import r.nexis.utils.render.shape.builders.states.QuadRadiusState;
import r.nexis.utils.render.shape.builders.states.SizeState;

public class CsModeComponent implements CsSettingComponent {

    private static final float HEIGHT = 20.0f;
    private static final float WIDTH = 140.0f;

    private final ModeSetting setting;

    private float x, y;

    public CsModeComponent(ModeSetting setting) {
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
        // The whole WIDTH x HEIGHT row is the hit area; other buttons do nothing.
        if (button != 0) return;

        if (!MathUtil.isHovered(mouseX, mouseY, x, y, WIDTH, HEIGHT)) return;

        cycleMode();
    }

    /**
     * Finds the current value with equals and takes the next entry: with {A, B, C} and current C,
     * index 2 gives (2+1)%3 = 0, so A. A value missing from the array leaves index -1, so the next
     * value is entry 0. Duplicates resolve to their first position. An empty array makes the
     * modulo divide by zero and throw ArithmeticException.
     */
    private void cycleMode() {
        String current = setting.get();
        int currentIndex = -1;

        for (int i = 0; i < setting.strings.length; i++) {
            if (setting.strings[i].equals(current)) {
                currentIndex = i;
                break;
            }
        }

        int nextIndex = (currentIndex + 1) % setting.strings.length;
        setting.set(setting.strings[nextIndex]);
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
        boolean isHovered = MathUtil.isHovered(mouseX, mouseY, x, y, WIDTH, HEIGHT);

        Builder.rectangle()
                .size(new SizeState(WIDTH, HEIGHT))
                .color(new QuadColorState(new Color(25, 25, 30, (int) (150 * alpha))))
                .radius(new QuadRadiusState(6))
                .build()
                .render(x, y);

        // Bits 16-23, 8-15 and 0-7 of the theme colour are split out, so 0xFF3366CC gives 51, 102
        // and 204; its alpha byte is dropped and replaced by the fade-scaled 100 below.
        int rFirst = (Interface.firstColor.getInt() >> 16) & 0xFF;
        int gFirst = (Interface.firstColor.getInt() >> 8) & 0xFF;
        int bFirst = Interface.firstColor.getInt() & 0xFF;

        Builder.border()
                .size(new SizeState(WIDTH, HEIGHT))
                .color(new QuadColorState(isHovered ?
                        new Color(rFirst, gFirst, bFirst, (int) (100 * alpha)) :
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
                .render(x + 8, y + 6);

        // The text width at size 9 is subtracted, so the value ends 8 units before the right edge
        // whatever its length.
        String value = setting.get();
        Builder.text()
                .size(9)
                .text(value)
                .font(Fonts.SfRegular.get())
                .color(new Color(200, 200, 200, (int) (255 * alpha)))
                .build()
                .render(x + WIDTH - Fonts.SfRegular.get().getWidth(value, 9) - 8, y + 6);

        // The arrow sits at a fixed x+125, independent of the value's width.
        Builder.text()
                .size(8)
                .text(">")
                .font(Fonts.SfRegular.get())
                .color(new Color(150, 150, 150, (int) (255 * alpha)))
                .build()
                .render(x + WIDTH - 15, y + 6);
    }

    @Override
    public boolean isVisible() {
        return setting.visible.get();
    }
}
