/*
 * Registers a Render-category toggle whose only state is one public static scale slider; nothing
 * in this class applies the value, so code reading BigHead.scale decides its effect.
 */
package r.nexis.functions.impl.render;

import r.nexis.functions.api.Category;
import r.nexis.functions.api.Function;
import r.nexis.functions.api.FunctionAdd;
import r.nexis.functions.api.settings.impl.SliderSetting;

@FunctionAdd(name = "Big Head", alias = "BigHead", category = Category.Render, description = "Меняет размер головы сущностей (только визуально)")
public class BigHead extends Function {

    public final static SliderSetting scale =
            new SliderSetting("Масштаб", 1.0f, 0.05f, 5.0f, 0.05f);

    public BigHead() {
        addSettings(scale);
    }
}
