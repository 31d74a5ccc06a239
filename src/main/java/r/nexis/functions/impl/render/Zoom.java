package r.nexis.functions.impl.render;

import net.minecraft.class_3532;

import r.eventbus.EventHandler;
import r.nexis.events.client.EventKey;
import r.nexis.events.client.EventMouseScroll;
import r.nexis.events.render.EventFov;
import r.nexis.functions.api.Category;
import r.nexis.functions.api.Function;
import r.nexis.functions.api.FunctionAdd;
import r.nexis.functions.api.settings.impl.BindSetting;
import r.nexis.functions.api.settings.impl.SliderSetting;

/**
 * Replaces the game FOV on every EventFov while enabled. Holding the bind zooms in two eased
 * phases, and releasing it eases back to the base FOV.
 */
@FunctionAdd(
        name = "Zoom",
        alias = "Zoom",
        category = Category.Render,
        description = "Плавный зум по бинду с регулировкой колесиком"
)
public class Zoom extends Function {

    // Клавиша бинда
    public final BindSetting key = new BindSetting("Кнопка", -1);

    // --- Тайминги анимации (в миллисекундах) ---
    // Фаза 1: от базового FOV до Zoom1
    private static final long PHASE1_DURATION = 120L;
    // Фаза 2: от Zoom1 до Zoom2
    private static final long PHASE2_DURATION = 120L;
    // Обратный процесс (отпускание) — быстрый возврат
    private static final long RELEASE_DURATION = 150L;

    // --- Настройки зума относительно THIS.baseFov (смещения в градусах) ---
// Пример: baseFov = 110 → Zoom1Offset = 50 → Zoom1Fov = 60
    public final SliderSetting zoom1Offset = new SliderSetting("Зум 1", 55f, 5f, 120f, 1f);
    /**
     * Both offsets are subtracted from baseFov, and each result is floored at 10. With base 110
     * and offsets 55 and 80, phase 1 ends at 55 and phase 2 at 30. If zoom 2 is set below zoom 1,
     * phase 2 zooms back out.
     */
    public final SliderSetting zoom2Offset = new SliderSetting("Зум 2", 80f, 5f, 120f, 1f);

    // Текущие значения FOV и таймеры
    private float targetFov = 110f;
    private float currentFov = 110f;
    private float startFov = 110f;
    private long animationStartTime = 0L; // общий старт анимации (не критично)

    // Состояние удержания / отпускания
    private boolean holding = false;
    private float baseFov = 110f;             // базовый FOV (читается в onKey при нажатии)
    private long holdStartTime = 0L;          // время начала удержания
    private long releaseStartTime = 0L;       // время начала отпускания

    public Zoom() {
        addSettings(key, zoom1Offset, zoom2Offset);
    }

    @EventHandler
    public void onKey(EventKey e) {
        if (!this.isState()) return;
        if (key.get() == -1) return;

        // Не обрабатываем нажатие бинда, если открыт любой GUI (в т.ч. чат)
        if (mc.field_1755 != null && !holding) return;

        // Обработка нажатия
        if (e.isKeyDown(key.get(), true) && !holding) {
            // The !holding guard keeps repeated key-down events during a hold from restarting the
            // animation.
            holding = true;
            // The base is read once per press, so an FOV option change during a hold is only
            // picked up on the next press.
            baseFov = mc.field_1690.method_41808().method_41753(); // текущий базовый FOV
            holdStartTime = System.currentTimeMillis();
            animationStartTime = holdStartTime;
        }

        if (e.isKeyReleased(key.get(), true) && holding) {
            holding = false;
            // Начало отпускания: запоминаем текущее значение и целевой базовый FOV
            startFov = currentFov;
            // targetFov пока оставляем как baseFov — используем это значение при возврате
            targetFov = baseFov;
            releaseStartTime = System.currentTimeMillis();
            animationStartTime = releaseStartTime;
        }
    }

    @EventHandler
    public void onScroll(EventMouseScroll e) {
        if (!this.isState()) return;

        // Блокируем прокрутку только когда НЕТ открытого GUI (чат, инвентарь и т.д.)
        if (mc.field_1755 != null) return;

        // И только во время удержания клавиши зума
        if (!holding) return;

        // While zoom is held, the wheel event is cancelled and does nothing else.
        e.cancel();
    }

    @EventHandler
    public void onFov(EventFov e) {
        if (!this.isState()) return;

        // Uses wall-clock milliseconds, so animation speed does not depend on frame rate.
        long now = System.currentTimeMillis();

        // Рассчитываем абсолютные FOV для обоих уровней исходя из baseFov и смещений (в настройках)
        float zoom1Fov = Math.max(10f, baseFov - zoom1Offset.get());
        float zoom2Fov = Math.max(10f, baseFov - zoom2Offset.get());

        if (holding) {
            // Удержание: 2 фазы — PHASE1_DURATION от baseFov -> zoom1Fov, затем PHASE2_DURATION от zoom1Fov -> zoom2Fov
            long held = now - holdStartTime;
            // After 240 ms of holding, p stays at 1 and the FOV rests at zoom2Fov.
            if (held <= PHASE1_DURATION) {
                // Фаза 1: baseFov -> zoom1Fov
                float p = held / (float) PHASE1_DURATION;
                p = class_3532.method_15363(p, 0f, 1f);
                p = smoothstep(p);
                currentFov = class_3532.method_16439(p, baseFov, zoom1Fov);
            } else {
                // Фаза 2: zoom1Fov -> zoom2Fov
                long t = held - PHASE1_DURATION;
                float p = t / (float) PHASE2_DURATION;
                p = class_3532.method_15363(p, 0f, 1f);
                p = smoothstep(p);
                currentFov = class_3532.method_16439(p, zoom1Fov, zoom2Fov);
            }
        } else {
            // Отпускание: анимация от текущего FOV до baseFov
            long rel = now - releaseStartTime;
            // A value of 0 means no release has happened yet. Once the release has finished, the
            // live option is followed directly.
            if (releaseStartTime == 0L || rel >= RELEASE_DURATION) {
                // Процесс закончен — возвращаемся к реальному FOV игрока
                currentFov = mc.field_1690.method_41808().method_41753();
            } else {
                float p = rel / (float) RELEASE_DURATION;
                p = class_3532.method_15363(p, 0f, 1f);
                p = smoothstep(p);
                // startFov — значение в момент отпускания, targetFov — baseFov
                currentFov = class_3532.method_16439(p, startFov, baseFov);
            }
        }

        // Добавляем +1 к FOV и клампим
        float displayFov = currentFov + 1f;
        displayFov = class_3532.method_15363(displayFov, 10f, 170f);
        e.setFov((int) displayFov);
        // This runs whether or not the key is held, so while enabled the FOV always comes from
        // this module.
        e.cancel();
    }

    /**
     * Smoothstep для более плавной интерполяции (убирает линейный «рывок»).
     */
    private static float smoothstep(float x) {
        x = class_3532.method_15363(x, 0f, 1f);
        // 3x²−2x³ has zero slope at both ends. For example, 0.25 gives 0.15625 and 0.5 gives 0.5.
        return x * x * (3f - 2f * x);
    }
}
