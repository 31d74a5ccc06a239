package r.nexis.functions.impl.render;

import r.nexis.functions.api.Category;
import r.nexis.functions.api.Function;
import r.nexis.functions.api.FunctionAdd;
import r.nexis.functions.api.settings.impl.SliderSetting;

@FunctionAdd(
        name = "ScoreboardMove",
        alias = "Scoreboard Move",
        category = Category.Render,
        description = "Allows moving the server scoreboard"
)
public class ScoreboardMove extends Function {
    /**
     * These settings are public so other code can read them. Scale defaults to 1, with a range of
     * 0.5 to 2.0 in steps of 0.1.
     */
    public final SliderSetting scale = new SliderSetting(
            "Масштаб", 1.0f, 0.5f, 2.0f, 0.1f
    );

    /**
     * Offsets default to 0, in steps of 1.
     */
    public final SliderSetting offsetX = new SliderSetting(
            "X", 0.0f, -400.0f, 400.0f, 1.0f
    );

    public final SliderSetting offsetY = new SliderSetting(
            "Y", 0.0f, -300.0f, 300.0f, 1.0f
    );

    public ScoreboardMove() {
        addSettings(scale, offsetX, offsetY);
    }
}
