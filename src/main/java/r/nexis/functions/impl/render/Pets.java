/*
 * Registers a render module that, while enabled, hands its two settings to a FakeEntityController,
 * which spawns and drives a client-side pet near the player. Enabling builds a fresh controller,
 * loads saved progress and then enables it. Disabling reverses that order, disabling before
 * saving.
 */
package r.nexis.functions.impl.render;

import net.minecraft.class_310;

import r.eventbus.EventHandler;
import r.nexis.functions.api.Category;
import r.nexis.functions.api.Function;
import r.nexis.functions.api.FunctionAdd;
import r.nexis.functions.api.settings.impl.CheckBoxSetting;
import r.nexis.functions.api.settings.impl.ModeSetting;
import r.nexis.functions.impl.render.pets.FakeEntityController;

@FunctionAdd(
        name = "Pets",
        alias = "Pets",
        category = Category.Render,
        description = "Спавнит и рендерит клиента-пета рядом с игроком (собака/кошка/лиса)"
)
public class Pets extends Function {
    private final class_310 mc = class_310.method_1551();

    public final CheckBoxSetting attackTarget = new CheckBoxSetting("Бить цель", false);
    public final ModeSetting entityMode = new ModeSetting("Тип существа", "Собака", "Собака", "Кошка", "Лиса");

    private FakeEntityController controller;

    public Pets() {
        addSettings(attackTarget, entityMode);
    }

    @Override
    @EventHandler
    public void onEnable() {
        controller = new FakeEntityController(mc, attackTarget, entityMode);
        controller.loadProgress();
        controller.enable();
        super.onEnable();
    }

    @Override
    @EventHandler
    public void onDisable() {
        // Guards against disable running before any enable has created a controller.
        if (controller != null) {
            controller.disable();
            controller.saveProgress();
        }
        super.onDisable();
    }

    public int getPlayedTicks() {
        // Returns 0 until the first enable; after a disable, the field still holds the last
        // controller, so its count is still reported.
        return controller != null ? controller.getPlayedTicks() : 0;
    }
}
