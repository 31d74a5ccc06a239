/*
 * Draws a column of item icons from the stacks that field_1724.method_5661() returns, near the
 * bottom-right corner of the screen, with a colored durability percentage beside each damageable
 * one. render first counts the qualifying stacks to set the static width and height, then draws
 * from index 3 down to 0, skipping empty stacks and items that are not class_1738.
 */
package r.nexis.ui.overlay.newhud;

import java.util.List;

import net.minecraft.class_1738;
import net.minecraft.class_1799;
import net.minecraft.class_2371;
import net.minecraft.class_310;
import net.minecraft.class_332;

import r.nexis.events.render.EventRender;
import r.nexis.utils.client.interfaces.IMinecraft;
import r.nexis.utils.render.color.basic.ColorUtils;
import r.nexis.utils.render.font.ttf.FontRenderers;

public class ArmorHudNew {

    /**
     * Written by render on each call; both are set to zero when no stack qualifies.
     */
    public static float width, height;

    public static boolean nullCheck() {
        return IMinecraft.mc.field_1724 == null || IMinecraft.mc.field_1687 == null;
    }

    public static void render(EventRender.Screen event, float x, float y) {
        class_310 mc = class_310.method_1551();
        if (nullCheck()) return;
        class_332 context = event.getContext();
        float iconSize = 16, spacing = 1.5f, xOffset = 10;
        List<class_1799> armorItems = (List<class_1799>) mc.field_1724.method_5661();
        class_2371<class_1799> orderedArmorItems = class_2371.method_10211();
        for (int i = 3; i >= 0; i--) {
            orderedArmorItems.add(armorItems.get(i));
        }
        int itemCount = 0;
        float maxTextWidth = 0;
        // The measured text is always the fixed string "100%", so maxTextWidth only becomes
        // nonzero once a qualifying stack is found.
        for (class_1799 stack : armorItems) {
            if (!stack.method_7960() && stack.method_7909() instanceof class_1738) {
                itemCount++;
                float currentTextWidth = mc.field_1772.method_1727("100%");
                if (currentTextWidth > maxTextWidth) {
                    maxTextWidth = currentTextWidth;
                }
            }
        }
        if (itemCount == 0) {
            width = 0;
            height = 0;
            return;
        }
        // With three pieces, height = 3*16 + 2*1.5 = 51 and width = 16 + 1.5 + the width of
        // "100%".
        height = (itemCount * iconSize) + ((itemCount - 1) * spacing);
        width = iconSize + spacing + maxTextWidth;
        float currentY = context.method_51443() - 70;
        float startX = context.method_51421() - 45;
        // Reads indices 3 down to 0, so the list needs at least four entries; each drawn row moves
        // currentY down 17.5 pixels.
        for (int i = 3; i >= 0; i--) {
            class_1799 stack = armorItems.get(i);
            if (stack.method_7960() || !(stack.method_7909() instanceof class_1738)) {
                continue;
            }
            context.method_51427(stack, (int) startX, (int) currentY);
            if (stack.method_7963()) {
                // Fraction of durability left: with method_7919 at 100 and method_7936 at 400 this
                // is 0.75, shown as "75%" after truncation.
                float durabilityPercent = 1.0f - ((float) stack.method_7919() / stack.method_7936());
                int percentValue = (int)(durabilityPercent * 100);
                int textColor = getDurabilityColor(durabilityPercent);
                String durabilityText = percentValue + "%";
                float textX = startX + iconSize + spacing;
                // Centers the text on the 16-pixel icon; if field_2000 is 9, the text starts 3.5
                // pixels below the top of the icon.
                float textY = currentY + (iconSize - mc.field_1772.field_2000) / 2.0f;
                FontRenderers.medium(19).drawString(event.getMatrixStack(), durabilityText, (int) textX, (int) textY, textColor);
            }
            currentY += iconSize + spacing;
        }
    }
    /**
     * The thresholds are strict, so exactly 0.7 gets the second color, and 0.3 or below gets the
     * translucent last one.
     */
    public static int getDurabilityColor(float percent) {
        if (percent > 0.7f) return ColorUtils.rgb(85, 255, 85);
        if (percent > 0.5f) return ColorUtils.rgb(255, 255, 85);
        if (percent > 0.3f) return ColorUtils.rgb(255, 85, 85);
        return ColorUtils.rgba(255, 15, 15, 125);
    }

}
