/*
 * Draws a thin glass strip above the hotbar with the digits 1 to 9 centred over the nine slots,
 * using the same 182 px width and 20 px slot pitch as the bar. It shows only when the Widgets
 * function is on, the Interface element "Цифры над хотбаром" is set and a player exists.
 */
package r.nexis.ui.overlay.numbersonhotbar;

import net.minecraft.class_1657;
import net.minecraft.class_310;
import net.minecraft.class_332;

import r.nexis.core.NexisKernel;
import r.nexis.functions.impl.render.Interface;
import r.nexis.functions.impl.render.Widgets;
import r.nexis.utils.render.LiquidGlass;
import r.nexis.utils.render.color.basic.ColorUtils;
import r.nexis.utils.render.font.msdf.Fonts;
import r.nexis.utils.render.font.ttf.FontRenderers;
import r.nexis.utils.render.shape.builders.states.QuadRadiusState;

public class NumbersOnHotbar {
    /** Смещение цифр/бокса по вертикали (в пикселях). Положительное — ниже, отрицательное — выше. */
    private int offsetY = -10;
    
    public void render(class_332 context) {
        // Проверяем, включена ли функция Widgets
        Widgets widgets = NexisKernel.getFunctionManager() != null ? NexisKernel.getFunctionManager().getWidgets() : null;
        if (widgets == null || !widgets.isState()) {
            return;
        }
        
        // Проверяем, включена ли настройка "Цифры над хотбаром"
        if (!Interface.elements.getByName("Цифры над хотбаром").get()) {
            return;
        }
        
        class_1657 playerEntity = class_310.method_1551().field_1724;
        if (playerEntity == null) {
            return;
        }
        
        float windowWidth = context.method_51421();
        float slotWidth = 20f; 
        float hotbarY = context.method_51443() - 24; 
        // 91 is half the 182 px bar width, so startX is the bar's left edge; e.g. an 854 px wide
        // screen gives startX = 336.
        float startX = windowWidth / 2f - 91f; 

        float hotbarWidth = 182f; 
        // Strip height is the SfProRegular line height at 7.7 plus 1 px, while the digits
        // themselves use FontRenderers.medium at 17.
        float hotbarHeight = Fonts.SfProRegular.get().getHeight(7.7F) + 1; 
        
        LiquidGlass.panel(
            context.method_51448().method_23760().method_23761(),
            startX,
            hotbarY + offsetY - 1.2f, 
            hotbarWidth,
            hotbarHeight,
            new QuadRadiusState(2.5f),
            1.0f
        );

        for (int slot = 0; slot < 9; slot++) {
            float slotX = startX + slot * slotWidth;
            float slotCenterX = slotX + slotWidth / 2f;
            // On a 240 px tall screen hotbarY is 216, the strip's top is 204.8 and each digit's y
            // is 207.18.
            float y = hotbarY + offsetY - 0.82f + 2f;

            String number = String.valueOf(slot + 1);
            float textWidth = FontRenderers.medium(17F).getStringWidth(number);
            // Each digit is centred on its slot: slot 0 spans startX..startX + 20, so a 6 px wide
            // digit starts at startX + 7.
            float x = slotCenterX - textWidth / 2f;

            var s = ColorUtils.rgb(255, 255, 255);

            FontRenderers.medium(17F).drawString(context.method_51448(), number, x, y, s);
        }
    }
}
