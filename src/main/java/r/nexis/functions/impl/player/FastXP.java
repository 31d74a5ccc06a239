/*
 * While a bind is held together with the use key and the main hand holds the matching item, uses
 * the main-hand item repeatedly at a set rate after an optional start delay. The holding flag
 * turns the bind state into press and release edges: a press resets both timers, and a release
 * stops use until the next press.
 */
package r.nexis.functions.impl.player;

import net.minecraft.class_1268;
import net.minecraft.class_1802;

import r.eventbus.EventHandler;
import r.nexis.events.client.EventUpdate;
import r.nexis.functions.api.Category;
import r.nexis.functions.api.Function;
import r.nexis.functions.api.FunctionAdd;
import r.nexis.functions.api.settings.impl.BindSetting;
import r.nexis.functions.api.settings.impl.SliderSetting;
import r.nexis.utils.math.NewStopWatch;
import r.nexis.utils.player.PlayerInventoryUtil;
import r.nexis.utils.player.PlayerUtils;

@FunctionAdd(name = "FastXP", alias = "Fast XP", category = Category.Player, description = "Ускоряет бросание бутылок опыта без автоповорота")
public class FastXP extends Function {
    private final BindSetting bind = new BindSetting("Бинд", -1);
    private final SliderSetting startDelayMs = new SliderSetting("Задержка", 0F, 0F, 500F, 10F);
    private final SliderSetting speed = new SliderSetting("Скорость", 10F, 1F, 20F, 1F);

    private final NewStopWatch startTimer = new NewStopWatch();
    private final NewStopWatch throwTimer = new NewStopWatch();
    private boolean holding;

    public FastXP() {
        addSettings(bind, startDelayMs, speed);
    }

    @Override
    public void onDisable() {
        super.onDisable();
        // Clearing the flag makes the next enable treat an already held bind as a fresh press, so
        // the timers are reset.
        holding = false;
    }

    @EventHandler
    public void onTick(EventUpdate.Fast e) {
        if (nullCheck()) return;

        boolean nowHolding = PlayerInventoryUtil.isKey(bind);
        if (nowHolding && !holding) {
            holding = true;
            startTimer.reset();
            throwTimer.reset();
        } else if (!nowHolding && holding) {
            holding = false;
            return;
        }

        if (!holding) return;
        if (mc.field_1724.method_6047().method_7909() != class_1802.field_8287) return;
        if (!mc.field_1690.field_1904.method_1434()) return;
        // The start delay counts from the moment the bind was pressed, not from the use key.
        if (!startTimer.finished(startDelayMs.get())) return;

        // speed is uses per second; e.g. 10 gives a 100 ms interval, and Math.max keeps the
        // divisor at least 1.
        double intervalMs = 1000.0 / Math.max(1.0, speed.get());
        if (throwTimer.every(intervalMs)) {
            PlayerUtils.interactItem(class_1268.field_5808);
        }
    }
}
