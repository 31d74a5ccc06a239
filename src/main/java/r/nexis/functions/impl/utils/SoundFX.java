/*
 * Holds a GUI sound toggle and a volume slider as public fields, read directly by other code; the
 * volume defaults to 70 in a 17 to 100 range with step 1.
 */
package r.nexis.functions.impl.utils;

import r.nexis.functions.api.Category;
import r.nexis.functions.api.Function;
import r.nexis.functions.api.FunctionAdd;
import r.nexis.functions.api.settings.impl.CheckBoxSetting;
import r.nexis.functions.api.settings.impl.SliderSetting;

/**
 * Click and scroll sounds of the click GUI's components, at this volume.
 */
@FunctionAdd(name = "SoundFX", alias = "Sound FX", description = "Звуки интерфейса", category = Category.Utilities)
public class SoundFX extends Function {
    public final CheckBoxSetting guiSounds = new CheckBoxSetting("Звуки GUI", true);
    public final SliderSetting volume = new SliderSetting("Громкость", 70, 17, 100, 1);

    public SoundFX() {
        addSettings(guiSounds, volume);
    }
}
