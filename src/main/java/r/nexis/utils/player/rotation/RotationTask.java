package r.nexis.utils.player.rotation;

import java.util.Comparator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ThreadLocalRandom;

import net.minecraft.class_1309;
import net.minecraft.class_243;
import net.minecraft.class_3532;

import r.eventbus.EventHandler;
import r.nexis.core.ClientContainer;
import r.nexis.core.NexisKernel;
import r.nexis.events.client.EventUpdate;
import r.nexis.events.entity.EventFixVelocity;
import r.nexis.events.packet.EventPostSync;
import r.nexis.events.packet.EventSync;
import r.nexis.events.player.EventMoveInput;
import r.nexis.events.player.EventRotationFix;
import r.nexis.events.player.EventTravelRotation;
import r.nexis.events.render.EventLEntityRender;
import r.nexis.mixins.accessors.ClientPlayerEntityAccessor;
import r.nexis.utils.client.SensUtil;
import r.nexis.utils.client.interfaces.IMinecraft;
import r.nexis.utils.player.RotationHelper;

/**
 * Singular (non-overlapping) rotation manager.
 * Handles rotation only for the highest-priority active task.
 */
public class RotationTask implements IMinecraft {

    // Map of all active named tasks
    public static final Map<String, RotationTask> tasks = new ConcurrentHashMap<>();

    // Each task has a name
    private final String name;

    // Priority of the task (higher = more important)
    private int priority = 1;


    private float spoofYaw, spoofPitch;
    private float visualHeadYaw, visualHeadPitch;
    private float visualPrevHeadYaw, visualPrevHeadPitch;
    private float visualBodyYaw;
    private float visualPrevBodyYaw;
    private static float lastYaw = 0.0F;
    private static float lastPitch = 0.0F;

    private static long returnStartTime = 0L;
    private static final long RETURN_DURATION_MS = 1000L; // сколько времени вращаем назад
    private static final RotationTask GLOBAL = new RotationTask("global");

    private RotationTask(String name) {
        this.name = name;
    }

// ===================== task control =====================

    public static void init() {
        // Подписываем глобальный экземпляр
        ClientContainer.initialize();
        NexisKernel.getEventBus().subscribe(GLOBAL);
    }

    /**
     * Create or retrieve a named rotation task.
     */
    public static RotationTask create(String name, int priority) {
        RotationTask task = tasks.computeIfAbsent(name, RotationTask::new);
        task.priority = priority;
        return task;
    }

    public static RotationTask create(String name) {
        return create(name, 1);
    }

    /**
     * Remove task when no longer needed.
     */
    public static void remove(String name) {
        tasks.remove(name);
    }

    /**
     * Dynamically change task priority.
     */
    public void setPriority(int priority) {
        this.priority = priority;
    }

    /**
     * Get current task priority.
     */
    public int getPriority() {
        return priority;
    }


    private static RotationTask getHighestPriorityTask() {
        return tasks.values().stream()
                .max(Comparator.comparingInt(RotationTask::getPriority))
                .orElse(GLOBAL);
    }


    private static boolean hasActiveTasks() {
        RotationTask highest = getHighestPriorityTask();
        return highest != GLOBAL;
    }

    public static boolean isRotating() {
        return hasActiveTasks() || System.currentTimeMillis() - returnStartTime < RETURN_DURATION_MS;
    }



    public static float lerpAngle(float a, float b, float f) {
        float delta = ((b - a + 180.0F) % 360.0F) - 180.0F;
        if (delta < -180.0F) delta += 360.0F;
        return a + delta * f;
    }

    private float bodyYaw(float yaw) {
        double deltaX = mc.field_1724.method_23317() - mc.field_1724.field_6014;
        double deltaZ = mc.field_1724.method_23321() - mc.field_1724.field_5969;
        float newBodyYaw = visualBodyYaw;
        if (deltaX * deltaX + deltaZ * deltaZ > 0.0025f) {
            float targetYaw = (float)(class_3532.method_15349(deltaZ, deltaX) * 57.2957763671875 - 90.0);
            newBodyYaw = targetYaw;
        }
        if (mc.field_1724.field_6251 > 0.0f) {
            newBodyYaw = ((ClientPlayerEntityAccessor) mc.field_1724).getLastYaw();
        }
        newBodyYaw = visualBodyYaw + class_3532.method_15393(newBodyYaw - visualBodyYaw) * 0.3f;
        float delta = class_3532.method_15363(class_3532.method_15393(yaw - newBodyYaw), -45.0f, 75.0f);
        newBodyYaw = yaw - delta;
        if (delta > 50.0f) {
            newBodyYaw += delta * 0.2f;
        }
        return newBodyYaw;
    }



    @EventHandler
    public void testRenderTick(EventUpdate.Fast eventTick) {
    }

    @EventHandler
    public void testRenderUpdate(EventUpdate.Slow eventUpdate) {
    }

    @EventHandler
    private void onUpdate(EventUpdate.Slow e) {
        if (mc.field_1724 == null) return;

        RotationEvent rot = new RotationEvent(mc.field_1724.method_36454(), mc.field_1724.method_36455(), CorrectionType.FREE);
        NexisKernel.getEventBus().post(rot);

        boolean active = hasActiveTasks();

        // Сохраняем предыдущие визуальные значения
        visualPrevHeadYaw = visualHeadYaw;
        visualPrevHeadPitch = visualHeadPitch;

        if (active) {
            // Если есть задачи - всегда обновляем визуалы до целевых
            lastYaw = rot.getYaw();
            lastPitch = rot.getPitch();
            returnStartTime = System.currentTimeMillis(); // сброс таймера возврата
            needSmoothReset = true;

            visualHeadYaw = rot.getYaw();
            visualHeadPitch = rot.getPitch();
        } else {
            // Если задач нет - возвращаемся к дефолтному повороту
            long elapsed = System.currentTimeMillis() - returnStartTime;

            if (elapsed < RETURN_DURATION_MS) {
                float defaultYaw = mc.field_1724.method_36454();
                float defaultPitch = mc.field_1724.method_36455();

                // Случайный коэффициент плавности, зависящий от времени
                float returnFactor = getReturnFactor();

                visualHeadYaw = lerpAngle(lastYaw, defaultYaw, returnFactor);
                visualHeadPitch = class_3532.method_16439(0.5f, lastPitch, defaultPitch);

                float[] fixed = SensUtil.adjustSensitivity(visualHeadYaw, visualHeadPitch, lastYaw, lastPitch);
                visualHeadYaw = fixed[0];
                visualHeadPitch = fixed[1];

                lastYaw = visualHeadYaw;
                lastPitch = visualHeadPitch;
            } else {
                // Когда возврат завершён - принудительно фиксируем дефолт
                visualHeadYaw = mc.field_1724.method_36454();
                visualHeadPitch = mc.field_1724.method_36455();

                needSmoothReset = false;
            }
        }
    }

    @EventHandler
    public void onSync(EventSync e) {
        spoofYaw = mc.field_1724.method_36454();
        spoofPitch = mc.field_1724.method_36455();

        if (isRotating()) {
            mc.field_1724.method_36456(visualHeadYaw);
            mc.field_1724.method_36457(visualHeadPitch);
        }
    }

    @EventHandler
    public void onPostSync(EventPostSync e) {
        if (isRotating()) {
            mc.field_1724.method_36456(spoofYaw);
            mc.field_1724.method_36457(spoofPitch);
        }

        visualPrevBodyYaw = visualBodyYaw;
        visualBodyYaw = bodyYaw(visualHeadYaw);
    }

    @EventHandler(priority = 100)
    public void onMoveInput(EventMoveInput e) {
        if (!isRotating() || mc.field_1724.method_6128() || mc.field_1724.method_3144()) {
            e.setNeedFix(false);
            return;
        }

        RotationEvent rot = new RotationEvent(mc.field_1724.method_36454(), mc.field_1724.method_36455(), CorrectionType.FREE);
        NexisKernel.getEventBus().post(rot);

        float yaw = visualHeadYaw;
        float targetYaw = Float.NaN;

        if (rot.getCorrectionType() == CorrectionType.FOCUSED) {
            e.setNeedFix(false);
            return;
        }

        if (rot.getCorrectionType() == CorrectionType.FREE) {
            e.setYaw(yaw);
            e.setNeedFix(true);
        } else if (rot.getCorrectionType() == CorrectionType.TARGET && rot.hasTarget()) {
            class_1309 target = (class_1309) rot.getTarget();
            class_243 vec3d = target.method_33571();
            float tYaw = target.method_36454() + (target.method_6115() ? ThreadLocalRandom.current().nextFloat(-70f, 70f) : 0.0f);
            double x = -Math.sin(Math.toRadians(tYaw));
            double z = Math.cos(Math.toRadians(tYaw));
            double box = -0.25f;
            if (target.method_6115()) box = -0.25f;
            double newX = vec3d.field_1352 + x * box;
            double newZ = vec3d.field_1350 + z * box;
            double deltaX = newX - mc.field_1724.method_23317();
            double deltaZ = newZ - mc.field_1724.method_23321();
            targetYaw = (float) class_3532.method_15338(Math.toDegrees(Math.atan2(deltaZ, deltaX)) - 90.0);
        }

        if (rot.getCorrectionType() == CorrectionType.TARGET) {
            e.setTargetYaw(targetYaw);
        }

        e.setYaw(yaw);
        e.setNeedFix(true);
    }

    @EventHandler
    public void onVelocity(EventFixVelocity e) {
        if (isRotating() && !mc.field_1724.method_3144()) {
            e.setVelocity(RotationHelper.fixVelocity(visualHeadYaw, e.getMovementInput(), e.getSpeed()));
        }
    }

    @EventHandler
    public void onTravel(EventTravelRotation e) {
        if (!isRotating()) {
            e.uncancel();
            return;
        }
        e.setYaw(visualHeadYaw);
        e.setPitch(visualHeadPitch);
        e.cancel();
    }

    @EventHandler
    public void onRotationFix(EventRotationFix e) {
        if (!isRotating()) {
            e.uncancel();
            return;
        }
        e.setYaw(visualHeadYaw);
        e.setPitch(visualHeadPitch);
        e.cancel();
    }

    @EventHandler
    private void onModelRender(EventLEntityRender e) {

        e.setYaw(visualHeadYaw);
        e.setPitch(visualHeadPitch);
        e.setPrevYaw(visualPrevHeadYaw);
        e.setPrevPitch(visualPrevHeadPitch);
        e.setBodyYaw(visualBodyYaw);
        e.setPrevBodyYaw(visualPrevBodyYaw);

        EventLEntityRender.shouldRender = hasActiveTasks() || isRotating();
    }

    public static boolean needSmoothReset = false;

    public static float resetPresets() {
        long elapsed = System.currentTimeMillis() - returnStartTime;

        if (elapsed >= RETURN_DURATION_MS) {
            return 1.0f; // Завершение — фикс возврата
        }

        return ThreadLocalRandom.current().nextFloat(0.06f, 0.43f);
    }

    public static float getReturnFactor() {
        long elapsed = System.currentTimeMillis() - returnStartTime;

        if (elapsed >= RETURN_DURATION_MS) {
            return 1.0f;
        }

        // Безопасные границы и мягкие ступени
        float value = ThreadLocalRandom.current().nextFloat(0.35f, 1.0f);

        if (elapsed < 400) {
            // Начало возврата: более плавное
            value = ThreadLocalRandom.current().nextFloat(0.05f, 0.36f);
        } else if (elapsed > 400 && elapsed < 600) {
            // Средний промежуток: сильно ускоряем
            value = ThreadLocalRandom.current().nextFloat(0.35f, 1.0f);
        } else if (elapsed > 600) {
            // Финал: полный возврат
            value = 1.0f;
        }

        return value;
    }

}
