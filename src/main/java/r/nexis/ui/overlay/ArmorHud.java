/*
 * Draws the player's worn armor as a vertical column of item icons, each with a durability
 * percentage colored by wear. The drawn size is stored in the static width and height for layout
 * code. When the armor element's style is "Rockstar", drawing goes to ArmorHudNew and that
 * renderer's size is copied instead. With no armor worn, both sizes are set to 0.
 */
package r.nexis.ui.overlay;

import java.util.List;

import net.minecraft.class_1738;
import net.minecraft.class_1799;
import net.minecraft.class_2371;
import net.minecraft.class_310;
import net.minecraft.class_332;

import r.nexis.events.render.EventRender;
import r.nexis.functions.impl.render.Interface;
import r.nexis.ui.overlay.newhud.ArmorHudNew;
import r.nexis.utils.client.interfaces.IMinecraft;
import r.nexis.utils.render.color.basic.ColorUtils;

public class ArmorHud {
    /**
     * Size of the last drawing, overwritten by each render call that gets past the null check.
     */
    public static float width, height;

    /**
     * True when no player or no world is loaded; render then returns early and the stored size
     * keeps its old values.
     */
    public static boolean nullCheck() {
        return IMinecraft.mc.field_1724 == null || IMinecraft.mc.field_1687 == null;
    }

    public static void render(EventRender.Screen event, float x, float y) {
        class_310 client = class_310.method_1551();

        if (nullCheck()) return;

        // The match ignores case, and a null style falls through to the default layout.
        String currentType = Interface.elements.getByName("Броня").getByName("style").getString();
        if (currentType != null && currentType.equalsIgnoreCase("Rockstar")) {
            ArmorHudNew.render(event, x, y);
            width = ArmorHudNew.width;
            height = ArmorHudNew.height;
            return;
        }

        class_332 context = event.getContext();

        final float iconSize = 16;
        final float spacing = 2;
        final float xOffset = 10;

        // The list is read at indices 0 to 3, so it must hold at least four stacks.
        List<class_1799> armorItems = (List<class_1799>) client.field_1724.method_5661();
        class_2371<class_1799> orderedArmorItems = class_2371.method_10211();

        for (int i = 3; i >= 0; i--) {
            orderedArmorItems.add(armorItems.get(i));
        }

        int itemCount = 0;
        float maxTextWidth = 0;

        for (class_1799 stack : armorItems) {
            if (!stack.method_7960() && stack.method_7909() instanceof class_1738) {
                itemCount++;
                // The width is always measured for "100%", the widest label, so the column width
                // does not change as durability drops.
                float currentTextWidth = client.field_1772.method_1727("100%");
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


        // For 3 pieces the height is 3*16 + 2*2 = 52 and the width is 16 + 2 + the width of
        // "100%".
        height = (itemCount * iconSize) + ((itemCount - 1) * spacing);
        width = iconSize + spacing + maxTextWidth;

        float currentY = y;

        // Index 3 is drawn first, so the column runs from slot 3 down to slot 0.
        for (int i = 3; i >= 0; i--) {
            class_1799 stack = armorItems.get(i);
            // Only non-empty armor items are drawn and move y down, so empty slots leave no gaps.
            if (!stack.method_7960() && stack.method_7909() instanceof class_1738) {
                context.method_51427(stack, (int) x, (int) currentY);

                // Only damageable items get text: the fraction left is 1 - damage/max, so 100
                // damage of 400 gives 0.75, shown as "75%" in green. The int cast truncates, so
                // 0.999 prints 99%.
                if (stack.method_7963()) {
                    float durabilityPercent = 1.0f - (float) stack.method_7919() / stack.method_7936();
                    int percentValue = (int) (durabilityPercent * 100);
                    int textColor = getDurabilityColor(durabilityPercent);
                    String durabilityText = percentValue + "%";
                    float textX = x + iconSize + spacing;
                    // Centers the text vertically on the 16-pixel icon using the font's line
                    // height.
                    float textY = currentY + (iconSize - client.field_1772.field_2000) / 2f;

                    context.method_51433(client.field_1772, durabilityText, (int) textX, (int) textY, textColor, true);
                }

                currentY += iconSize + spacing;
            }
        }
    }
    /**
     * Thresholds are exclusive: above 0.7 is green, above 0.5 yellow, above 0.3 red, and 0.3 or
     * less a half-transparent deep red, so exactly 0.7 is yellow.
     */
    public static int getDurabilityColor(float percent) {
        if (percent > 0.7f) {

            return ColorUtils.rgb(85,255,85);
        } else if (percent > 0.5f) {
            return ColorUtils.rgb(255,255,85);
        } else if (percent > 0.3f) {

            return ColorUtils.rgb(255,85,85);
        } else {
            return ColorUtils.rgba(255,15,15,125);
        }
    }
}
