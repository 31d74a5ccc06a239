/*
 * Draws the local player's effects 11 units apart and stores the widest line and the total height
 * in the static width and height for the caller's layout; both reset to zero first, so they stay 0
 * with no player or no effects.
 */
package r.nexis.ui.overlay.newhud;

import net.minecraft.class_1293;

import r.nexis.events.render.EventRender;
import r.nexis.utils.client.interfaces.IMinecraft;
import r.nexis.utils.render.font.ttf.FontRenderers;

/**
 * The "Rockstar" style of the effects element: one line per active effect, its name, level and
 * time left.
 */
public class PotionsNew {
    private static final float LINE_HEIGHT = 11;

    public static float width, height;

    public static void render(EventRender.Screen event, float x, float y) {
        width = 0;
        height = 0;
        if (IMinecraft.mc.field_1724 == null) return;
        float lineY = y;
        for (class_1293 effect : IMinecraft.mc.field_1724.method_6088().values()) {
            // The value is divided by 20 to get whole seconds; for example, 1250 gives 62, printed
            // as 1:02.
            int seconds = effect.method_5584() / 20;
            // The level is shown one higher than the stored value, so 0 prints as 1; the time is
            // left off when method_48559 returns true.
            String line = effect.method_5579().comp_349().method_5560().getString() + " " + (effect.method_5578() + 1)
                    + (effect.method_48559() ? "" : " " + seconds / 60 + ":" + String.format("%02d", seconds % 60));
            FontRenderers.medium(19).drawString(event.getMatrixStack(), line, x, lineY, 0xFFFFFFFF);
            width = Math.max(width, FontRenderers.medium(19).getStringWidth(line));
            lineY += LINE_HEIGHT;
            height += LINE_HEIGHT;
        }
    }
}
