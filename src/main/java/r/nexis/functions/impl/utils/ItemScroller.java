package r.nexis.functions.impl.utils;

import r.nexis.functions.api.Category;
import r.nexis.functions.api.Function;
import r.nexis.functions.api.FunctionAdd;
import r.nexis.functions.api.settings.impl.SliderSetting;

/**
 * Shift held with the mouse down quick-moves the slots the cursor passes, one per delay
 * (done by HandledScreenMixin).
 */
@FunctionAdd(name = "ItemScroller", alias = "Item Scroller", description = "Быстрое перекладывание предметов с Shift", category = Category.Utilities)
public class ItemScroller extends Function {
    private static final SliderSetting delay = new SliderSetting("Задержка", 80, 0, 500, 10);

    public ItemScroller() {
        addSettings(delay);
    }

    public static long getDelay() {
        return delay.get().longValue();
    }
}
