package r.nexis.ui.overlay;

import r.nexis.events.render.EventRender;
import r.nexis.functions.impl.render.Interface;
import r.nexis.ui.overlay.newhud.TargetHudNew;

/**
 * Делегирует отрисовку в {@link TargetHudNew}. Размеры width/height заполняются после каждого {@link #render}.
 */
public class TargetHud {

    public static float width;
    public static float height;

    /**
     * Рендерит targethud. Стиль (Light/Dark) читается из элемента "Таргетхуд" настроек Interface.
     * После вызова заполняются {@link #width} и {@link #height}.
     */
    public static void render(EventRender.Screen event, float x, float y) {
        String style = Interface.elements.getByName("Таргетхуд").getByName("style").getString();
        boolean dark = style != null && (style.equalsIgnoreCase("Dark") || style.equalsIgnoreCase("RAR"));
        TargetHudNew.render(event, x, y, dark);
        width = TargetHudNew.width;
        height = TargetHudNew.height;
    }
}
