/*
 * Contract for a setting row: placement, fixed height, click handling, drawing and a visibility
 * query.
 */
package r.nexis.ui.screen.clickgui.dropdown.api;

import net.minecraft.class_332;

public interface SettingComponent {
    void setPosition(float x, float y);
    float getHeight();
    void handleClick(double mouseX, double mouseY, int button);
    void render(class_332 context, int mouseX, int mouseY);
    boolean isVisible();
}
