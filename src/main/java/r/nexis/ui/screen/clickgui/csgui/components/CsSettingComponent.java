/*
 * Contract for the setting widgets: each keeps a position set from outside, reports its height,
 * reacts to mouse and key events, draws itself scaled by an alpha fade factor and reports
 * visibility.
 */
package r.nexis.ui.screen.clickgui.csgui.components;

import net.minecraft.class_332;

public interface CsSettingComponent {

    void setPosition(float x, float y);

    float getX();

    float getY();

    float getHeight();

    void handleClick(double mouseX, double mouseY, int button);

    void handleMouseDragged(double mouseX, double mouseY);

    void handleMouseReleased(double mouseX, double mouseY, int button);

    void handleCharTyped(char chr, int modifiers);

    void handleKeyPress(int keyCode, int scanCode, int modifiers);

    void render(class_332 context, int mouseX, int mouseY, float alpha);

    boolean isVisible();
}
