package r.nexis.functions.api;

import net.minecraft.class_1661;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_310;

import r.nexis.Game;
import r.nexis.core.NexisKernel;
import r.nexis.functions.api.settings.api.Setting;

/**
 * Finds a module of the booted kernel and sets its settings by name, as the click GUI does.
 */
public final class Modules {
    static {
        Game.play();
    }

    private Modules() {
    }

    public static Function get(String name) {
        return NexisKernel.getFunctionManager().getFunctionByName(name);
    }

    @SuppressWarnings("unchecked")
    public static <T> void set(Function function, String setting, T value) {
        function.getSettings().stream().filter(s -> s.getName().equals(setting)).forEach(s -> ((Setting<T>) s).set(value));
    }

    /**
     * Puts the item in the hotbar slot and binds the module's setting to the key, presses the key,
     * ticks, and returns the slot then selected (the module, item and selection are undone).
     */
    public static int slotSelectedByBind(String module, String setting, int key, class_1792 item, int slot) {
        Function function = get(module);
        class_1661 inventory = class_310.method_1551().field_1724.method_31548();
        inventory.method_5447(slot, new class_1799(item));
        set(function, setting, key);
        function.setState(true);
        try {
            Game.play("key " + key, "tick");
            return inventory.field_7545;
        } finally {
            function.setState(false);
            set(function, setting, -1);
            inventory.method_5447(slot, class_1799.field_8037);
            inventory.field_7545 = 0;
        }
    }
}
