package r.nexis.functions.impl.utils;

import r.nexis.functions.api.Category;
import r.nexis.functions.api.Function;
import r.nexis.functions.api.FunctionAdd;

@FunctionAdd(name = "DontPressHere", alias = "Не жми сюда", category = Category.Utilities, description = "???")
public class DontPressHere extends Function {

    @Override
    public void onEnable() {
        super.onEnable();
        if (Math.random() < 0.5) {
            // This fails half the time. The throw comes after super.onEnable(), so the caller
            // decides what state the module ends in.
            throw new RuntimeException("Я же говорил - не жми сюда! >:(");
        }
        sendMessage("[Не жми сюда] Повезло. Ничего не произошло.");
    }
}
