/*
 * Draws a highlight on the entity the player is aiming at or has recently hit, in one of several
 * styles chosen by targetType: a camera-facing textured square, circling glow particles, a sliding
 * ring, or clusters of crystal solids. The Screen render handler picks the target, filters it by
 * visibility and distance, and advances every time-based value (fade alpha, appear scale, square
 * roll, crystal orbit, hit spin). The World render handler then reads currentTarget, lastTargetPos
 * and those animated fields to draw. EventSync steps the ring animation, and EventAttack.Hurt
 * records the last hit target, which feeds both the fallback target choice and the hit spin.
 * Enabling, disabling or a missing player resets all of this state.
 */
package r.nexis.functions.impl.render;

import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.class_10142;
import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_239;
import net.minecraft.class_243;
import net.minecraft.class_286;
import net.minecraft.class_287;
import net.minecraft.class_289;
import net.minecraft.class_290;
import net.minecraft.class_293;
import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_3959;
import net.minecraft.class_3966;
import net.minecraft.class_4184;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_7833;
import net.minecraft.class_898;

import org.joml.Matrix4f;
import org.joml.Quaternionf;

import r.eventbus.EventHandler;
import r.nexis.events.packet.EventSync;
import r.nexis.events.player.EventAttack;
import r.nexis.events.render.EventRender;
import r.nexis.functions.api.Category;
import r.nexis.functions.api.Function;
import r.nexis.functions.api.FunctionAdd;
import r.nexis.functions.api.settings.impl.CheckBoxSetting;
import r.nexis.functions.api.settings.impl.ModeSetting;
import r.nexis.functions.api.settings.impl.SliderSetting;
import r.nexis.functions.impl.render.targetesp.TargetESPHandler;
import r.nexis.functions.impl.render.targetesp.mode.CrystalMode;
import r.nexis.functions.impl.render.targetesp.mode.GhostsMode;
import r.nexis.utils.render.color.basic.ColorUtils;
import r.nexis.utils.render.world.RenderUtils;

@FunctionAdd(
        name = "TargetESP",
        alias = "Target ESP",
        category = Category.Render,
        description = "Показывает красивую текстуру при нахождении цели"
)
public class TargetESP extends Function {

    /**
     * Selects the drawing style. Each option string is compared with is(...) throughout the render
     * and update methods, so renaming an option means changing every matching literal below. "Нет"
     * matches none of those checks, so targets are still tracked but nothing is drawn.
     */
    public ModeSetting targetType = new ModeSetting("Тип", "Квадрат", "Нет", "Квадрат", "Полу квадрат", "Призраки", "Круг", "Кристаллы");
    /**
     * Square settings are shown only for "Квадрат" and "Полу квадрат". squareSize is used both as
     * the stack scale and as the quad edge, so the drawn width is its square: 1.12 gives about
     * 1.25 blocks.
     */
    public SliderSetting squareSize = new SliderSetting("Размер ESP", 1.12f, 0.45f, 2.6f, 0.01f).setVisible(() -> targetType.is("Квадрат") || targetType.is("Полу квадрат"));
    public CheckBoxSetting squareRotate = new CheckBoxSetting("Вращение ESP", true).setVisible(() -> targetType.is("Квадрат") || targetType.is("Полу квадрат"));
    /**
     * Degrees per second added to rotationAngle in updateRotation; the default 720 turns the
     * square twice a second.
     */
    public SliderSetting squareRotateSpeed = new SliderSetting("Скорость вращения ESP", 720f, 0f, 2500f, 10f).setVisible(() -> (targetType.is("Квадрат") || targetType.is("Полу квадрат")) && squareRotate.get());
    /**
     * The "Призраки" sliders. sizeDush is the half-edge of each particle quad in renderGhosts, and
     * particleDensityDush multiplies the trail length into a particle count there.
     */
    public SliderSetting sizeDush = new SliderSetting("Размер частиц", 0.22f, 0.1f, 0.4f, 0.01f).setVisible(() -> targetType.is("Призраки"));
    public SliderSetting dlinaDush = new SliderSetting("Длина эффекта", 6f, 1f, 12f, 0.1f).setVisible(() -> targetType.is("Призраки"));
    public SliderSetting factorDush = new SliderSetting("Фактор эффекта", 12f, 0f, 22f, 0.1f).setVisible(() -> targetType.is("Призраки"));
    public SliderSetting particleDensityDush = new SliderSetting("Кол-во частиц", 1.7f, 1f, 3f, 0.1f).setVisible(() -> targetType.is("Призраки"));

    /**
     * These four sliders and crystalPreset are passed to CrystalMode.render on every World render;
     * crystalCount is rounded to a whole number first.
     */
    public SliderSetting crystalCount = new SliderSetting("Crystal Count", 9f, 1f, 15f, 1f).setVisible(() -> targetType.is("Кристаллы"));
    public SliderSetting crystalRotationSpeed = new SliderSetting("Rotation Speed", 1f, 0.1f, 5f, 0.1f).setVisible(() -> targetType.is("Кристаллы"));
    public SliderSetting crystalGlowSize = new SliderSetting("Glow Size", 0.4f, 0.1f, 1f, 0.05f).setVisible(() -> targetType.is("Кристаллы"));
    public SliderSetting crystalHeightSpread = new SliderSetting("Height Spread", 0.4f, 0f, 1.5f, 0.1f).setVisible(() -> targetType.is("Кристаллы"));

    public ModeSetting crystalPreset = new ModeSetting("Preset", "Стандарт", "Стандарт", "6x4", "Хало", "Спираль")
            .setVisible(() -> targetType.is("Кристаллы"));
    /**
     * Read by renderCrystals and renderCrystalsAtOrigin. crystalSides is clamped to 4..64 faces
     * and crystalSize to at least 0.01. The Offset values are added to every crystal's position,
     * and the Rot values, in degrees, to every crystal's rotation.
     */
    public CheckBoxSetting crystalGlow = new CheckBoxSetting("Glow", true).setVisible(() -> targetType.is("Кристаллы"));
    public CheckBoxSetting crystalRotate = new CheckBoxSetting("Вращение", true).setVisible(() -> targetType.is("Кристаллы"));
    public CheckBoxSetting staticCrystals = new CheckBoxSetting("Static crystals", true).setVisible(() -> targetType.is("Кристаллы"));
    public SliderSetting crystalSides = new SliderSetting("Грани", 8f, 4f, 24f, 1f).setVisible(() -> targetType.is("Кристаллы"));
    public SliderSetting crystalSize = new SliderSetting("Размер", 0.09f, 0.03f, 0.25f, 0.01f).setVisible(() -> targetType.is("Кристаллы"));
    public SliderSetting crystalOffX = new SliderSetting("Offset X", 0f, -2f, 2f, 0.01f).setVisible(() -> targetType.is("Кристаллы"));
    public SliderSetting crystalOffY = new SliderSetting("Offset Y", 0f, -2f, 3f, 0.01f).setVisible(() -> targetType.is("Кристаллы"));
    public SliderSetting crystalOffZ = new SliderSetting("Offset Z", 0f, -2f, 2f, 0.01f).setVisible(() -> targetType.is("Кристаллы"));
    public SliderSetting crystalRotX = new SliderSetting("Rot X", 0f, -180f, 180f, 1f).setVisible(() -> targetType.is("Кристаллы"));
    public SliderSetting crystalRotY = new SliderSetting("Rot Y", 0f, -180f, 180f, 1f).setVisible(() -> targetType.is("Кристаллы"));
    public SliderSetting crystalRotZ = new SliderSetting("Rot Z", 0f, -180f, 180f, 1f).setVisible(() -> targetType.is("Кристаллы"));

    /**
     * After a hit, each crystal gets extra rotation about X, Y and Z at up to these degrees per
     * second, fading to zero over hitSpinTimeMs; see updateHitSpin.
     */
    public CheckBoxSetting hitSpin = new CheckBoxSetting("Вращение при ударе", true)
            .setVisible(() -> targetType.is("Кристаллы"));
    public SliderSetting hitSpinTimeMs = new SliderSetting("Время удара (мс)", 650f, 100f, 4000f, 50f)
            .setVisible(() -> targetType.is("Кристаллы") && hitSpin.get());
    public SliderSetting hitSpinSpeedX = new SliderSetting("Скорость X", 0f, -3000f, 3000f, 10f)
            .setVisible(() -> targetType.is("Кристаллы") && hitSpin.get());
    public SliderSetting hitSpinSpeedY = new SliderSetting("Скорость Y", 0f, -3000f, 3000f, 10f)
            .setVisible(() -> targetType.is("Кристаллы") && hitSpin.get());
    public SliderSetting hitSpinSpeedZ = new SliderSetting("Скорость Z", 720f, -3000f, 3000f, 10f)
            .setVisible(() -> targetType.is("Кристаллы") && hitSpin.get());

    /**
     * Fade value in 0..1 that updateAlpha moves toward targetAlpha. The square keeps drawing while
     * this is above zero even after the target is lost. lastAlphaUpdate is the timestamp for that
     * step.
     */
    private float currentAlpha = 0f;
    private float targetAlpha = 0f;
    private long lastAlphaUpdate = 0;
    /**
     * Alpha and scale change by this much per second of real time, so a full fade in or out takes
     * half a second.
     */
    private static final float ALPHA_ANIMATION_SPEED = 2f;

    /**
     * Roll of the square in degrees, kept within one turn by updateRotation and forced to 0
     * whenever the square is not rotating.
     */
    private float rotationAngle = 0f;
    private long lastRotationUpdate = 0;

    /**
     * Appear progress for the crystals in 0..1, stepped together with currentAlpha. Comparing it
     * with targetScale tells the crystal code whether the crystals are growing or shrinking.
     */
    private float currentScale = 0f;
    private float targetScale = 0f;

    /**
     * Shared orbit angle in degrees, advanced at a fixed rate by updateCrystalOrbit and added to
     * the placement in every crystal preset.
     */
    private float crystalOrbitAngle = 0f;
    private long lastCrystalOrbitUpdate = 0;

    /**
     * Accumulated hit spin angles in degrees. lastHitSpinUpdate is 0 right after a hit, so the
     * next update only seeds the timestamp.
     */
    private float hitSpinAngleX = 0f;
    private float hitSpinAngleY = 0f;
    private float hitSpinAngleZ = 0f;
    private long lastHitSpinUpdate = 0;

    /**
     * Target centre (interpolated position plus half the height). It is written only while a
     * target exists, so the square fades out at the last place the target was seen.
     */
    private class_243 lastTargetPos = null;

    /**
     * currentTarget is what the World handler draws. lastKnownTarget is the last aimed-at target
     * that passed every filter. lastKnownWasInRange and lastKnownOutOfRangeTime record when it
     * crossed out of MAX_DISTANCE; 0 means it is not out of range.
     */
    private class_1309 currentTarget = null;
    private class_1309 lastKnownTarget = null;
    private boolean lastKnownWasInRange = false;
    private long lastKnownOutOfRangeTime = 0L;

    /**
     * The same range tracking for the entity from the latest EventAttack.Hurt, with lastHitTime
     * holding the hit moment in milliseconds.
     */
    private class_1309 lastHitTarget = null;
    private long lastHitTime = 0L;
    private boolean lastHitWasInRange = false;
    private long lastHitOutOfRangeTime = 0L;

    /**
     * A target farther than MAX_DISTANCE is dropped. A lost aimed target lingers up to
     * OUT_OF_RANGE_LINGER_MS after leaving range, and a hit target counts for LAST_HIT_LINGER_MS
     * after the hit.
     */
    private static final float MAX_DISTANCE = 7.0f;
    private static final long OUT_OF_RANGE_LINGER_MS = 3000L;
    private static final long LAST_HIT_LINGER_MS = 5000L;

    /**
     * Ring animation phase, advanced by updateCircleESP on each EventSync. The previous value is
     * kept so renderCircleTargetESP can interpolate between the two with the tick delta.
     */
    private float prevCircleStep;
    private float circleStep;

    /**
     * Number of crystals in the default layout. The loops index the base arrays below with
     * 0..CRYSTAL_COUNT-1, so each array needs at least this many entries.
     */
    private static final int CRYSTAL_COUNT = 15;

    /**
     * Fixed positions relative to the target's feet for the default crystal preset, one X, Y and Z
     * per crystal. X and Z are turned by the orbit angle before use.
     */
    private final float[] crystalBaseX = new float[]{
            -0.6f, 0.0f, 0.2f, 0.6f,
            -0.74f, 0.74f, -0.475f, 0.0f,
            0.85f, -0.70f, -0.30f, -0.50f, 0.50f,
            -0.70f, -0.20f
    };
    private final float[] crystalBaseY = new float[]{
            2.0f, 1.0f, 1.0f, 1.5f,
            1.2f, 1.1f, 1.0f, 1.5f,
            0.85f, 1.50f, 1.50f, 0.85f, 0.85f,
            0.90f, 0.80f
    };
    private final float[] crystalBaseZ = new float[]{
            0.4f, 0.8f, -0.675f, 0.6f,
            0.4f, -0.4f, -0.375f, -0.6f,
            0.1f, -0.30f, 0.55f, 0.70f, 0.70f,
            0.00f, -0.70f
    };
    /**
     * Per-crystal base rotations in degrees for the default preset. The Rot settings, spin and
     * wobble are added to them before the X, Y and Z rotations are applied.
     */
    private final float[] crystalBaseRotX = new float[]{
            -40f, -49f, 35f, -30f,
            -25f, 0f, 30f, 45f,
            -30f, 0f, 0f, 0f, 0f,
            0f, 0f
    };
    private final float[] crystalBaseRotY = new float[]{
            0f, 0f, 0f, 0f,
            0f, 0f, 0f, 0f,
            0f, 0f, 0f, 0f, 0f,
            0f, 0f
    };
    private final float[] crystalBaseRotZ = new float[]{
            -25f, 40f, -30f, 35f,
            -30f, 0f, -25f, 0f,
            30f, 0f, 0f, 0f, 0f,
            0f, 0f
    };

    public TargetESP() {
        addSettings(
                targetType, squareSize, squareRotate, squareRotateSpeed,
                sizeDush, dlinaDush, factorDush, particleDensityDush,
                crystalCount, crystalRotationSpeed, crystalGlowSize, crystalHeightSpread,
                crystalPreset, crystalGlow, crystalRotate, staticCrystals, crystalSides, crystalSize,
                crystalOffX, crystalOffY, crystalOffZ,
                crystalRotX, crystalRotY, crystalRotZ,
                hitSpin, hitSpinTimeMs, hitSpinSpeedX, hitSpinSpeedY, hitSpinSpeedZ
        );
    }

    /**
     * Runs on each screen render and drives all per-frame state, and the order matters.
     * getEffectiveTarget updates the range tracking. updateTargetState sets the fade and scale
     * goals that updateAlpha then moves toward. TargetESPHandler receives the target only after
     * filtering. With no world, no player, or a player for whom method_5805 is false, all state is
     * cleared so nothing lingers.
     */
    @EventHandler
    public void render(EventRender.Screen event) {
        if (nullCheck() || mc.field_1724 == null || !mc.field_1724.method_5805()) {
            resetState();
            return;
        }

        class_1309 rawTarget = getPriorityTarget();
        currentTarget = getEffectiveTarget(rawTarget);
        // event.getTicks() serves as the interpolation factor that places lastTargetPos between
        // the target's previous and current position.
        updateTargetState(currentTarget, event.getTicks());
        updateAlpha();
        updateRotation();
        updateCrystalOrbit();
        updateHitSpin();

        TargetESPHandler.updateTarget(currentTarget);
    }

    /**
     * Advances the hit spin angles only in crystal mode, with hitSpin on, and after at least one
     * hit. Speed scales with the square of the share of hitSpinTimeMs still remaining. With 650 ms
     * and 325 ms elapsed, remaining is 0.5 and strength 0.25, so a 720 deg/s Z speed over a 16 ms
     * frame adds 720 × 0.016 × 0.25 ≈ 2.9 degrees. The angles are not reset when the spin ends.
     */
    private void updateHitSpin() {
        if (!targetType.is("Кристаллы")) return;
        if (!hitSpin.get()) return;
        if (lastHitTime <= 0L) return;

        long now = System.currentTimeMillis();
        // The first call after a hit or reset only records the time, so a stale timestamp cannot
        // produce one huge step.
        if (lastHitSpinUpdate == 0L) {
            lastHitSpinUpdate = now;
            return;
        }

        long dur = hitSpinTimeMs.get().longValue();
        // Keeps the division below from dividing by zero.
        if (dur <= 0L) dur = 1L;

        long elapsedMs = now - lastHitTime;
        // If the clock steps backwards, elapsed time would be negative; this treats it as the
        // moment of the hit.
        if (elapsedMs < 0L) elapsedMs = 0L;
        float t = Math.max(0f, Math.min(1f, elapsedMs / (float) dur));
        float remaining = 1f - t;
        // After the duration has passed, the timestamp still advances, so idle frames leave it
        // current.
        if (remaining <= 0f) {
            lastHitSpinUpdate = now;
            return;
        }

        float dt = (now - lastHitSpinUpdate) / 1000f;
        lastHitSpinUpdate = now;
        // Caps a step at 50 ms, so a stall adds one small step instead of a jump.
        if (dt > 0.05f) dt = 0.05f;
        if (dt <= 0f) return;

        // spin fades out quadratically over the hit duration
        float strength = remaining * remaining;

        // % keeps each angle within -360..360. Negative speeds produce negative angles, which are
        // still valid rotations.
        hitSpinAngleX = (hitSpinAngleX + hitSpinSpeedX.get().floatValue() * dt * strength) % 360f;
        hitSpinAngleY = (hitSpinAngleY + hitSpinSpeedY.get().floatValue() * dt * strength) % 360f;
        hitSpinAngleZ = (hitSpinAngleZ + hitSpinSpeedZ.get().floatValue() * dt * strength) % 360f;
    }

    /**
     * Turns the orbit at a fixed 55 degrees per second in every mode, a full circle in about 6.5
     * s. Like the other timers, it only seeds on its first call and caps each step at 50 ms, so a
     * one-second stall moves the orbit just 2.75 degrees.
     */
    private void updateCrystalOrbit() {
        long now = System.currentTimeMillis();
        if (lastCrystalOrbitUpdate == 0L) {
            lastCrystalOrbitUpdate = now;
            return;
        }

        float dt = (now - lastCrystalOrbitUpdate) / 1000f;
        lastCrystalOrbitUpdate = now;
        if (dt > 0.05f) dt = 0.05f;
        if (dt <= 0f) return;

        float speedDegPerSec = 55f;
        crystalOrbitAngle = (crystalOrbitAngle + speedDegPerSec * dt) % 360f;
        // Moves the angle back into 0..360 if the remainder comes out negative.
        if (crystalOrbitAngle < 0f) crystalOrbitAngle += 360f;
    }

    // Falls back to the last known or last hit target for a short while after it leaves range.
    private class_1309 getEffectiveTarget(class_1309 rawTarget) {
        long now = System.currentTimeMillis();

        // The aimed target is dropped if it is a class_1657 with method_5767 true, fails
        // isVisible, or is farther than MAX_DISTANCE. The fallbacks below run only once it has
        // been dropped.
        if (rawTarget instanceof class_1657 player && player.method_5767()) rawTarget = null;

        if (rawTarget != null && !isVisible(rawTarget)) rawTarget = null;
        if (rawTarget != null && mc.field_1724 != null && mc.field_1724.method_5739(rawTarget) > MAX_DISTANCE) rawTarget = null;

        // A valid aimed target becomes lastKnownTarget and its range tracking is refreshed, so a
        // later loss of aim can fall back to it.
        if (rawTarget != null && rawTarget.method_5805()) {
            lastKnownTarget = rawTarget;
            updateOutOfRangeState(lastKnownTarget, now);
            return rawTarget;
        }

        // Falls back to lastKnownTarget only if it left range within the last 3000 ms, is alive,
        // and is in the current world (or no world is set). For example, if it leaves range at
        // 10000 ms it is returned until 13000 ms. If it is still in range but merely no longer
        // aimed at, this branch skips it and the hit fallback is tried instead.
        if (lastKnownTarget != null) {
            updateOutOfRangeState(lastKnownTarget, now);

            boolean inRange = mc.field_1724 != null && mc.field_1724.method_5739(lastKnownTarget) <= MAX_DISTANCE;
            boolean outOfRangeRecently = !inRange
                    && lastKnownOutOfRangeTime != 0L
                    && (now - lastKnownOutOfRangeTime) <= OUT_OF_RANGE_LINGER_MS;

            if (outOfRangeRecently
                    && lastKnownTarget.method_5805()
                    && (mc.field_1687 == null || lastKnownTarget.method_37908() == mc.field_1687)) {
                // In this branch, a failed method_5767 or visibility check ends the search with
                // null rather than trying the hit target.
                if (lastKnownTarget instanceof class_1657 player1 && player1.method_5767()) return null;
                if (!isVisible(lastKnownTarget)) return null;
                return lastKnownTarget;
            }
        }

        // The last hit target counts for 5000 ms after the hit, if it is alive and in the current
        // world. Within that window it is used while inside MAX_DISTANCE, or for up to 3000 ms
        // after leaving it.
        if (lastHitTarget != null && lastHitTarget.method_5805() && (now - lastHitTime) <= LAST_HIT_LINGER_MS
                && (mc.field_1687 == null || lastHitTarget.method_37908() == mc.field_1687)) {
            updateLastHitOutOfRangeState(lastHitTarget, now);

            boolean inRange = mc.field_1724 != null && mc.field_1724.method_5739(lastHitTarget) <= MAX_DISTANCE;
            boolean outOfRangeRecently = !inRange
                    && lastHitOutOfRangeTime != 0L
                    && (now - lastHitOutOfRangeTime) <= OUT_OF_RANGE_LINGER_MS;

            if (!inRange && !outOfRangeRecently) return null;

            if (lastHitTarget instanceof class_1657 player1 && player1.method_5767()) return null;
            if (!isVisible(lastHitTarget)) return null;
            return lastHitTarget;
        }

        return null;
    }

    /**
     * Edge detector. It stamps lastKnownOutOfRangeTime only on the frame the target goes from in
     * range to out of range, and clears it to 0 while in range. If the target is in range until
     * 1500 ms and then beyond 7 blocks, the stamp is 1500; later frames leave it alone because
     * lastKnownWasInRange is already false. A target never seen in range never gets a stamp.
     */
    private void updateOutOfRangeState(class_1309 target, long now) {
        if (mc.field_1724 == null || target == null) return;

        boolean inRange = mc.field_1724.method_5739(target) <= MAX_DISTANCE;
        if (lastKnownWasInRange && !inRange) lastKnownOutOfRangeTime = now;
        lastKnownWasInRange = inRange;
        if (inRange) lastKnownOutOfRangeTime = 0L;
    }

    /**
     * The same edge detection for the hit target. onAttack seeds lastHitWasInRange from the
     * distance at the moment of the hit, so a hit landed from beyond 7 blocks gets no stamp and is
     * shown only once it comes within range.
     */
    private void updateLastHitOutOfRangeState(class_1309 target, long now) {
        if (mc.field_1724 == null || target == null) return;

        boolean inRange = mc.field_1724.method_5739(target) <= MAX_DISTANCE;
        if (lastHitWasInRange && !inRange) lastHitOutOfRangeTime = now;
        lastHitWasInRange = inRange;
        if (inRange) lastHitOutOfRangeTime = 0L;
    }

    /**
     * Takes the entity from mc.field_1765 when that result has type field_1331 and is a
     * class_3966. It returns the entity only if it is a class_1309 with method_5805 true, is not a
     * class_1657 with method_5767 true, and passes isVisible; otherwise it returns null.
     */
    private class_1309 getPriorityTarget() {
        if (mc.field_1765 != null && mc.field_1765.method_17783() == class_239.class_240.field_1331) {
            if (mc.field_1765 instanceof class_3966 hit) {
                class_1297 entity = hit.method_17782();
                if (entity instanceof class_1309 living && living.method_5805()) {
                    if (living instanceof class_1657 player && player.method_5767()) return null;
                    if (isVisible(living)) return living;
                }
            }
        }
        return null;
    }

    /**
     * Casts a ray through mc.field_1687 from the camera position to entity.method_33571(), with
     * the player passed into the class_3959 context. Only a result of type field_1333 counts as
     * visible. A missing world, player or entity gives false.
     */
    private boolean isVisible(class_1309 entity) {
        if (mc.field_1687 == null || mc.field_1724 == null || entity == null) return false;

        class_243 from = mc.field_1773.method_19418().method_19326();
        class_243 to = entity.method_33571();

        class_239 result = mc.field_1687.method_17742(new class_3959(from, to, class_3959.class_3960.field_17558, class_3959.class_242.field_1348, mc.field_1724));
        return result.method_17783() == class_239.class_240.field_1333;
    }

    /**
     * Advances the ring animation once per EventSync, so the ring's speed follows that event's
     * rate rather than the frame rate.
     */
    @EventHandler
    public void onSync(EventSync event) {
        if (nullCheck()) return;

        updateCircleESP();
    }

    /**
     * Draws using the state the Screen handler left in currentTarget, lastTargetPos and the
     * animated fields. The square styles also draw while currentAlpha is above zero with no
     * target, so they fade out at lastTargetPos. The other styles draw only while a target exists,
     * so they stop at once.
     */
    @EventHandler
    public void render(EventRender.World event) {
        if (nullCheck()) return;

        class_1309 target = currentTarget;

        if (target instanceof class_1657 player && player.method_5767()) target = null;

        if ((target != null || currentAlpha > 0f) && lastTargetPos != null && (targetType.is("Квадрат") || targetType.is("Полу квадрат"))) {
            renderTargetESP(target, event.getMatrixStack());
        }

        if (target != null) {
            if (targetType.is("Призраки")) GhostsMode.render(target);
            if (targetType.is("Круг")) renderCircleTargetESP(event.getMatrixStack(), target);
            if (targetType.is("Кристаллы")) CrystalMode.render(target, event.getMatrixStack(), Math.round(crystalCount.get().floatValue()), crystalRotationSpeed.get().floatValue(), crystalGlowSize.get().floatValue(), crystalHeightSpread.get().floatValue(), crystalPreset.get());
        }
    }

    /**
     * Draws the crystal presets in world space around the target, at its position interpolated
     * with the tick delta. Every preset follows the same steps per crystal: translate, orient, add
     * hit spin, scale by size, pulse and appear, then draw an optional glow at 1.22× followed by
     * the filled body and its outline. Blending is additive (SRC_ALPHA, ONE) with culling off, and
     * the render state is put back at the end.
     */
    private void renderCrystals(class_4587 stack, class_1297 target) {
        if (target == null) return;

        double tickDelta = RenderUtils.getTickDelta();
        double tPosX = interpolate(target.field_6014, target.method_23317(), tickDelta);
        double tPosY = interpolate(target.field_6036, target.method_23318(), tickDelta);
        double tPosZ = interpolate(target.field_5969, target.method_23321(), tickDelta);

        RenderUtils.setupRender();
        RenderSystem.enableDepthTest();
        RenderSystem.disableCull();
        RenderSystem.depthMask(true);
        RenderSystem.enableBlend();
        RenderSystem.blendFunc(GlStateManager.class_4535.SRC_ALPHA, GlStateManager.class_4534.ONE);

        // Clamping faces to 4..64 ensures drawCrystal always gets a closed polygon and a bounded
        // vertex count; sizes below 0.01 are raised to 0.01.
        int sides = Math.max(4, Math.min(64, Math.round(crystalSides.get().floatValue())));
        float size = Math.max(0.01f, crystalSize.get().floatValue());
        float alphaMul = Math.max(0f, Math.min(1f, currentAlpha));

        // time cycles 0..1 every 2 s and drives the pulse (±10 % size unless static), the colour
        // mix and the wobble. spin goes 0..360 every 3.6 s, which is 100 degrees per second.
        float time = (System.currentTimeMillis() % 2000L) / 2000f;
        float pulse = staticCrystals.get() ? 1f : 1f + (float) Math.sin(time * Math.PI * 2f) * 0.1f;
        float spin = crystalRotate.get() ? (System.currentTimeMillis() % 3600L) / 10f : 0f;
        float orbitDeg = crystalOrbitAngle;

        // The extra angles are non-zero only for the entity that was hit, and only within
        // hitSpinTimeMs of the hit.
        boolean hitSpinActive = hitSpin.get() && lastHitTarget != null && target == lastHitTarget && lastHitTime > 0L
                && (System.currentTimeMillis() - lastHitTime) <= hitSpinTimeMs.get().longValue();
        float extraX = hitSpinActive ? hitSpinAngleX : 0f;
        float extraY = hitSpinActive ? hitSpinAngleY : 0f;
        float extraZ = hitSpinActive ? hitSpinAngleZ : 0f;

        // While growing, easeOutBack overshoots past 1 (about 1.09 at progress 0.5), giving a
        // bounce. While shrinking, easeInCubic falls slowly at first (0.125 at 0.5). radiusMul
        // pushes crystals outward while appear is small: 1.9 at 0, 1.0 at 1, and slightly under 1
        // during the overshoot.
        boolean appearing = targetScale > currentScale;
        float appear = appearing ? easeOutBack(Math.max(0f, Math.min(1f, currentScale))) : easeInCubic(Math.max(0f, Math.min(1f, currentScale)));
        float radiusMul = radiusMulFromAppear(appear);

        stack.method_22903();
        stack.method_22904(tPosX, tPosY, tPosZ);

        float offX = crystalOffX.get().floatValue();
        float offY = crystalOffY.get().floatValue();
        float offZ = crystalOffZ.get().floatValue();
        float addRx = crystalRotX.get().floatValue();
        float addRy = crystalRotY.get().floatValue();
        float addRz = crystalRotZ.get().floatValue();

        // Splits the two theme colours into 0..255 channels. Each crystal mixes them by a
        // sinusoid, so the colours sweep across the cluster.
        int r1 = (Interface.firstColor.getInt() >> 16) & 0xFF;
        int g1 = (Interface.firstColor.getInt() >> 8) & 0xFF;
        int b1 = Interface.firstColor.getInt() & 0xFF;
        int r2 = (Interface.twinColor.getInt() >> 16) & 0xFF;
        int g2 = (Interface.twinColor.getInt() >> 8) & 0xFF;
        int b2 = Interface.twinColor.getInt() & 0xFF;

        // 6x4 preset: six columns 60 degrees apart and four rows 0.35 apart, 24 crystals. For a
        // target 0.6 wide and 1.8 tall at full appear, the radius is 0.84 and the rows sit at
        // 0.63, 0.98, 1.33 and 1.68 above the feet. Each column's sine shifts both its radius and
        // its height by up to ±0.12.
        if (crystalPreset.is("6x4")) {
            float radius = (target.method_17681() * 0.90f + 0.30f) * radiusMul;
            float yStart = target.method_17682() * 0.35f;
            float yStep = 0.35f;

            for (int col = 0; col < 6; col++) {
                float deg = col * 60f + orbitDeg;
                float ang = (float) Math.toRadians(deg);
                float wave = (float) Math.sin(ang);
                float px = (float) Math.cos(ang) * (radius + wave * 0.12f);
                float pz = (float) Math.sin(ang) * (radius + wave * 0.12f);
                // Yaw that turns a crystal toward the centre; a crystal at +X (px = r, pz = 0)
                // gets -90 degrees.
                float yawToCenter = (float) Math.toDegrees(Math.atan2(-px, -pz));

                for (int row = 0; row < 4; row++) {
                    stack.method_22903();
                    stack.method_46416(px + offX, yStart + wave * 0.12f + row * yStep + offY, pz + offZ);

                    float ry = yawToCenter + addRy + spin;
                    // The crystal's long Y axis is tilted 90 degrees about X after the yaw has
                    // been applied.
                    float rx = 90f + addRx;
                    float rz = addRz;

                    stack.method_22907(class_7833.field_40716.rotationDegrees(ry));
                    stack.method_22907(class_7833.field_40714.rotationDegrees(rx));
                    stack.method_22907(class_7833.field_40718.rotationDegrees(rz));

                    if (hitSpinActive) {
                        stack.method_22907(class_7833.field_40714.rotationDegrees(extraX));
                        stack.method_22907(class_7833.field_40716.rotationDegrees(extraY));
                        stack.method_22907(class_7833.field_40718.rotationDegrees(extraZ));
                    }
                    // Scale never exceeds 1.2 × size × pulse, even at the peak of the overshoot.
                    float s = size * pulse * Math.max(0f, Math.min(1.20f, appear));
                    stack.method_22905(s, s, s);

                    // The colour phase differs per column and row, so the gradient moves through
                    // the grid.
                    float mix = 0.5f + 0.5f * (float) Math.sin((time + col * 0.08f + row * 0.04f) * Math.PI * 2.0);
                    // Fill uses alpha 200, outline 255 and glow 120, each multiplied by the fade
                    // value.
                    int cA = (int) (200f * alphaMul);
                    int r = (int) (r1 + (r2 - r1) * mix);
                    int g = (int) (g1 + (g2 - g1) * mix);
                    int b = (int) (b1 + (b2 - b1) * mix);
                    int color = ColorUtils.rgba(r, g, b, cA);
                    int lineColor = ColorUtils.rgba(r, g, b, (int) (255f * alphaMul));

                    // The glow is a larger translucent copy drawn first, inside its own
                    // method_22903/method_22909 pair so its 1.22 scale does not carry over to the
                    // body.
                    if (crystalGlow.get()) {
                        stack.method_22903();
                        stack.method_22905(1.22f, 1.22f, 1.22f);
                        drawCrystal(stack, sides, ColorUtils.rgba(r, g, b, (int) (120f * alphaMul)), true);
                        stack.method_22909();
                    }

                    drawCrystal(stack, sides, color, true);
                    drawCrystal(stack, sides, lineColor, false);
                    stack.method_22909();
                }
            }
        } else if (crystalPreset.is("Хало")) {
            int ring = 14;
            float radius = Math.max(0.1f, (target.method_17681() * 0.65f + 0.15f));
            float yRing = target.method_17682() * 0.50f;

            for (int i = 0; i < ring; i++) {
                float deg = orbitDeg + i * (360f / ring);
                float ang = (float) Math.toRadians(deg);
                float px = (float) Math.cos(ang) * radius;
                float pz = (float) Math.sin(ang) * radius;
                float yawToCenter = (float) Math.toDegrees(Math.atan2(-px, -pz));

                stack.method_22903();
                stack.method_46416(px + offX, yRing + offY, pz + offZ);

                float ry = yawToCenter + addRy + spin;
                float rx = 90f + addRx;
                float rz = addRz;

                stack.method_22907(class_7833.field_40716.rotationDegrees(ry));
                stack.method_22907(class_7833.field_40714.rotationDegrees(rx));
                stack.method_22907(class_7833.field_40718.rotationDegrees(rz));

                if (hitSpinActive) {
                    stack.method_22907(class_7833.field_40714.rotationDegrees(extraX));
                    stack.method_22907(class_7833.field_40716.rotationDegrees(extraY));
                    stack.method_22907(class_7833.field_40718.rotationDegrees(extraZ));
                }

                float s = size * pulse * Math.max(0f, Math.min(1.20f, appear));
                stack.method_22905(s, s, s);

                float mix = 0.5f + 0.5f * (float) Math.sin((time + i * 0.05f) * Math.PI * 2.0);
                int cA = (int) (200f * alphaMul);
                int r = (int) (r1 + (r2 - r1) * mix);
                int g = (int) (g1 + (g2 - g1) * mix);
                int b = (int) (b1 + (b2 - b1) * mix);
                int color = ColorUtils.rgba(r, g, b, cA);
                int lineColor = ColorUtils.rgba(r, g, b, (int) (255f * alphaMul));

                if (crystalGlow.get()) {
                    stack.method_22903();
                    stack.method_22905(1.22f, 1.22f, 1.22f);
                    drawCrystal(stack, sides, ColorUtils.rgba(r, g, b, (int) (120f * alphaMul)), true);
                    stack.method_22909();
                }

                drawCrystal(stack, sides, color, true);
                drawCrystal(stack, sides, lineColor, false);
                stack.method_22909();
            }
        } else if (crystalPreset.is("Спираль")) {
            int count = 18;
            float radius = (target.method_17681() * 0.95f + 0.25f) * radiusMul;
            float yBase = target.method_17682() * 0.15f;
            float yTop = target.method_17682() * 1.05f;

            for (int i = 0; i < count; i++) {
                float tt = i / (float) (count - 1);
                float y = yBase + (yTop - yBase) * tt;
                float deg = orbitDeg + tt * 720f;
                float ang = (float) Math.toRadians(deg);
                // The wave ripples radius and height by up to ±0.10, with three cycles along the
                // spiral, scrolling with time.
                float wave = (float) Math.sin((tt * 3.0f + time) * 6.2831855f) * 0.10f;
                float px = (float) Math.cos(ang) * (radius + wave);
                float pz = (float) Math.sin(ang) * (radius + wave);
                float yawToCenter = (float) Math.toDegrees(Math.atan2(-px, -pz));

                stack.method_22903();
                stack.method_46416(px + offX, y + wave + offY, pz + offZ);

                float ry = yawToCenter + addRy + spin;
                float rx = 90f + addRx;
                float rz = addRz;

                stack.method_22907(class_7833.field_40716.rotationDegrees(ry));
                stack.method_22907(class_7833.field_40714.rotationDegrees(rx));
                stack.method_22907(class_7833.field_40718.rotationDegrees(rz));

                if (hitSpin.get()) {
                    stack.method_22907(class_7833.field_40714.rotationDegrees(extraX));
                    stack.method_22907(class_7833.field_40716.rotationDegrees(extraY));
                    stack.method_22907(class_7833.field_40718.rotationDegrees(extraZ));
                }

                float s = size * pulse * Math.max(0f, Math.min(1.20f, appear));
                stack.method_22905(s, s, s);

                float mix = 0.5f + 0.5f * (float) Math.sin((time + tt) * Math.PI * 2.0);
                int cA = (int) (200f * alphaMul);
                int r = (int) (r1 + (r2 - r1) * mix);
                int g = (int) (g1 + (g2 - g1) * mix);
                int b = (int) (b1 + (b2 - b1) * mix);
                int color = ColorUtils.rgba(r, g, b, cA);
                int lineColor = ColorUtils.rgba(r, g, b, (int) (255f * alphaMul));

                if (crystalGlow.get()) {
                    stack.method_22903();
                    stack.method_22905(1.22f, 1.22f, 1.22f);
                    drawCrystal(stack, sides, ColorUtils.rgba(r, g, b, (int) (120f * alphaMul)), true);
                    stack.method_22909();
                }

                drawCrystal(stack, sides, color, true);
                drawCrystal(stack, sides, lineColor, false);
                stack.method_22909();
            }
        } else {
            for (int i = 0; i < CRYSTAL_COUNT; i++) {
                stack.method_22903();

                float bx = crystalBaseX[i];
                float bz = crystalBaseZ[i];

                // A standard 2D rotation of (bx, bz); for example, (0.6, 0.6) at 90 degrees
                // becomes (-0.6, 0.6).
                if (orbitDeg != 0f) {
                    float a = (float) Math.toRadians(orbitDeg);
                    float cos = (float) Math.cos(a);
                    float sin = (float) Math.sin(a);
                    float rxPos = bx * cos - bz * sin;
                    float rzPos = bx * sin + bz * cos;
                    bx = rxPos;
                    bz = rzPos;
                }

                stack.method_46416(bx + offX, crystalBaseY[i] + offY, bz + offZ);

                float rx = crystalBaseRotX[i] + addRx;
                float ry = crystalBaseRotY[i] + addRy + spin;
                float rz = crystalBaseRotZ[i] + addRz;

                // Unless crystals are static, each crystal's yaw wobbles by up to ±6 degrees, with
                // a phase offset by index.
                if (!staticCrystals.get()) {
                    float add = (float) Math.sin((time + i * 0.07f) * Math.PI * 2.0) * 6.0f;
                    ry += add;
                }

                // Rotations here apply X, then Y, then Z, whereas the ring presets apply the yaw
                // first.
                stack.method_22907(class_7833.field_40714.rotationDegrees(rx));
                stack.method_22907(class_7833.field_40716.rotationDegrees(ry));
                stack.method_22907(class_7833.field_40718.rotationDegrees(rz));

                if (hitSpin.get()) {
                    stack.method_22907(class_7833.field_40714.rotationDegrees(extraX));
                    stack.method_22907(class_7833.field_40716.rotationDegrees(extraY));
                    stack.method_22907(class_7833.field_40718.rotationDegrees(extraZ));
                }

                float s = size * pulse * Math.max(0f, Math.min(1.20f, appear));
                stack.method_22905(s, s, s);

                float mix = 0.5f + 0.5f * (float) Math.sin((time + i * 0.05f) * Math.PI * 2.0);
                int cA = (int) (200f * alphaMul);
                int r = (int) (r1 + (r2 - r1) * mix);
                int g = (int) (g1 + (g2 - g1) * mix);
                int b = (int) (b1 + (b2 - b1) * mix);
                int color = ColorUtils.rgba(r, g, b, cA);
                int lineColor = ColorUtils.rgba(r, g, b, (int) (255f * alphaMul));

                if (crystalGlow.get()) {
                    stack.method_22903();
                    stack.method_22905(1.22f, 1.22f, 1.22f);
                    drawCrystal(stack, sides, ColorUtils.rgba(r, g, b, (int) (120f * alphaMul)), true);
                    stack.method_22909();
                }

                drawCrystal(stack, sides, color, true);
                drawCrystal(stack, sides, lineColor, false);
                stack.method_22909();
            }
        }

        // Pops the target translation pushed at the start and restores the render state for later
        // drawing.
        stack.method_22909();
        RenderSystem.disableBlend();
        RenderSystem.enableCull();
        RenderUtils.endRender();
    }

    /**
     * Returns the filtered target so a caller can draw a preview of it.
     */
    public class_1309 getTargetForPreview() {
        return currentTarget;
    }

    /**
     * Draws the preview only in crystal mode. The model is scaled to 42 % of the box's smaller
     * side, centred horizontally, with its origin at 86 % of the box height. For a 100 × 120 box
     * at (10, 20), size is 42, cx is 60 and cy is 123.
     */
    public void renderTargetPreview(class_332 context, float x, float y, float w, float h, float alpha255) {
        if (!targetType.is("Кристаллы")) return;

        class_1309 entity = getTargetForPreview();
        if (entity == null) return;

        int size = (int) (Math.min(w, h) * 0.42f);
        int cx = (int) (x + w / 2f);
        int cy = (int) (y + h * 0.86f);
        renderEntityWithCrystals(context, cx, cy, size, entity, alpha255);
    }

    /**
     * Renders the live entity in a GUI context. Its rotation fields are overwritten so it faces a
     * fixed direction, then restored at the end. The same object is used by world rendering, so
     * the restore must run after drawing or the entity keeps the preview pose. The matrix places
     * the model at (x, y, 50), scales it by size with Z flipped and turns it 180 degrees about Z;
     * the crystals are then drawn in that same space.
     */
    private void renderEntityWithCrystals(class_332 context, int x, int y, int size, class_1309 entity, float alpha255) {
        class_4587 matrices = context.method_51448();

        float bodyYaw = entity.field_6283;
        float yaw = entity.method_36454();
        float pitch = entity.method_36455();
        float headYaw = entity.field_6241;
        float prevHeadYaw = entity.field_6259;

        // face the entity towards the viewer while drawing the preview
        entity.field_6283 = 180f;
        entity.method_36456(180f);
        entity.method_36457(0f);
        entity.field_6241 = entity.method_36454();
        entity.field_6259 = entity.method_36454();

        matrices.method_22903();
        matrices.method_46416(x, y, 50.0f);
        matrices.method_22905(size, size, -size);
        matrices.method_22907(new Quaternionf().rotateZ((float) Math.toRadians(180.0)));

        class_898 dispatcher = mc.method_1561();
        // method_3948 is called with false before the draw and with true after it. method_22993
        // flushes the model's buffers before the crystals are drawn.
        dispatcher.method_3948(false);

        class_4597.class_4598 immediate = mc.method_22940().method_23000();
        dispatcher.method_62424(entity, 0.0, 0.0, 0.0, 0f, matrices, immediate, 15728880);
        immediate.method_22993();

        // Converts the caller's 0..255 alpha into a clamped 0..1 multiplier.
        float alphaMul = Math.max(0f, Math.min(1f, alpha255 / 255f));
        renderCrystalsAtOrigin(matrices, entity, alphaMul);

        dispatcher.method_3948(true);
        matrices.method_22909();

        entity.field_6283 = bodyYaw;
        entity.method_36456(yaw);
        entity.method_36457(pitch);
        entity.field_6241 = headYaw;
        entity.field_6259 = prevHeadYaw;
    }

    /**
     * Uses the same crystal layouts as renderCrystals, but centred on the current stack origin.
     * 6x4 and Спираль use fixed radii and heights instead of the target's size, and alpha comes
     * from the caller instead of currentAlpha. Hit spin here applies after any hit within
     * hitSpinTimeMs, whichever entity was hit.
     */
    private void renderCrystalsAtOrigin(class_4587 stack, class_1297 target, float alphaMul) {
        if (target == null) return;

        int sides = Math.max(4, Math.min(64, Math.round(crystalSides.get().floatValue())));
        float size = Math.max(0.01f, crystalSize.get().floatValue());

        float time = (System.currentTimeMillis() % 2000L) / 2000f;
        float pulse = staticCrystals.get() ? 1f : 1f + (float) Math.sin(time * Math.PI * 2f) * 0.1f;
        float spin = crystalRotate.get() ? (System.currentTimeMillis() % 3600L) / 10f : 0f;
        float orbitDeg = crystalOrbitAngle;

        boolean hitSpinActive = hitSpin.get() && lastHitTime > 0L
                && (System.currentTimeMillis() - lastHitTime) <= hitSpinTimeMs.get().longValue();
        float extraX = hitSpinActive ? hitSpinAngleX : 0f;
        float extraY = hitSpinActive ? hitSpinAngleY : 0f;
        float extraZ = hitSpinActive ? hitSpinAngleZ : 0f;

        boolean appearing = targetScale > currentScale;
        float appear = appearing ? easeOutBack(Math.max(0f, Math.min(1f, currentScale))) : easeInCubic(Math.max(0f, Math.min(1f, currentScale)));
        float radiusMul = radiusMulFromAppear(appear);

        RenderUtils.setupRender();
        RenderSystem.enableDepthTest();
        RenderSystem.disableCull();
        RenderSystem.depthMask(true);
        RenderSystem.enableBlend();
        RenderSystem.blendFunc(GlStateManager.class_4535.SRC_ALPHA, GlStateManager.class_4534.ONE);

        float offX = crystalOffX.get().floatValue();
        float offY = crystalOffY.get().floatValue();
        float offZ = crystalOffZ.get().floatValue();
        float addRx = crystalRotX.get().floatValue();
        float addRy = crystalRotY.get().floatValue();
        float addRz = crystalRotZ.get().floatValue();

        int r1 = (Interface.firstColor.getInt() >> 16) & 0xFF;
        int g1 = (Interface.firstColor.getInt() >> 8) & 0xFF;
        int b1 = Interface.firstColor.getInt() & 0xFF;
        int r2 = (Interface.twinColor.getInt() >> 16) & 0xFF;
        int g2 = (Interface.twinColor.getInt() >> 8) & 0xFF;
        int b2 = Interface.twinColor.getInt() & 0xFF;

        // Wraps the layout in one more push, so the pop at the end leaves the caller's stack as it
        // was.
        stack.method_22903();

        if (crystalPreset.is("6x4")) {
            // Fixed 6x4 layout: radius 1.10 scaled by radiusMul, rows at 0.55, 0.90, 1.25 and
            // 1.60.
            float radius = 1.10f * radiusMul;
            float yStart = 0.55f;
            float yStep = 0.35f;

            for (int col = 0; col < 6; col++) {
                float deg = col * 60f + orbitDeg;
                float ang = (float) Math.toRadians(deg);
                float wave = (float) Math.sin(ang);
                float px = (float) Math.cos(ang) * (radius + wave * 0.12f);
                float pz = (float) Math.sin(ang) * (radius + wave * 0.12f);
                float yawToCenter = (float) Math.toDegrees(Math.atan2(-px, -pz));

                for (int row = 0; row < 4; row++) {
                    stack.method_22903();
                    stack.method_46416(px + offX, yStart + wave * 0.12f + row * yStep + offY, pz + offZ);

                    float ry = yawToCenter + addRy + spin;
                    float rx = 90f + addRx;
                    float rz = addRz;

                    stack.method_22907(class_7833.field_40716.rotationDegrees(ry));
                    stack.method_22907(class_7833.field_40714.rotationDegrees(rx));
                    stack.method_22907(class_7833.field_40718.rotationDegrees(rz));

                    if (hitSpinActive) {
                        stack.method_22907(class_7833.field_40714.rotationDegrees(extraX));
                        stack.method_22907(class_7833.field_40716.rotationDegrees(extraY));
                        stack.method_22907(class_7833.field_40718.rotationDegrees(extraZ));
                    }

                    float s = size * pulse * Math.max(0f, Math.min(1.20f, appear));
                    stack.method_22905(s, s, s);

                    float mix = 0.5f + 0.5f * (float) Math.sin((time + col * 0.08f + row * 0.04f) * Math.PI * 2.0);
                    int cA = (int) (200f * alphaMul);
                    int r = (int) (r1 + (r2 - r1) * mix);
                    int g = (int) (g1 + (g2 - g1) * mix);
                    int b = (int) (b1 + (b2 - b1) * mix);
                    int color = ColorUtils.rgba(r, g, b, cA);
                    int lineColor = ColorUtils.rgba(r, g, b, (int) (255f * alphaMul));

                    if (crystalGlow.get()) {
                        stack.method_22903();
                        stack.method_22905(1.22f, 1.22f, 1.22f);
                        drawCrystal(stack, sides, ColorUtils.rgba(r, g, b, (int) (120f * alphaMul)), true);
                        stack.method_22909();
                    }

                    drawCrystal(stack, sides, color, true);
                    drawCrystal(stack, sides, lineColor, false);
                    stack.method_22909();
                }
            }
        } else if (crystalPreset.is("Хало")) {
            // Хало still uses the target's width and height here, so it follows the entity's size
            // while 6x4 and Спираль do not.
            int ring = 14;
            float radius = Math.max(0.1f, (target.method_17681() * 0.65f + 0.15f));
            float yRing = target.method_17682() * 0.50f;

            for (int i = 0; i < ring; i++) {
                float deg = orbitDeg + i * (360f / ring);
                float ang = (float) Math.toRadians(deg);
                float px = (float) Math.cos(ang) * radius;
                float pz = (float) Math.sin(ang) * radius;
                float yawToCenter = (float) Math.toDegrees(Math.atan2(-px, -pz));

                stack.method_22903();
                stack.method_46416(px + offX, yRing + offY, pz + offZ);

                float ry = yawToCenter + addRy + spin;
                float rx = 90f + addRx;
                float rz = addRz;

                stack.method_22907(class_7833.field_40716.rotationDegrees(ry));
                stack.method_22907(class_7833.field_40714.rotationDegrees(rx));
                stack.method_22907(class_7833.field_40718.rotationDegrees(rz));

                if (hitSpinActive) {
                    stack.method_22907(class_7833.field_40714.rotationDegrees(extraX));
                    stack.method_22907(class_7833.field_40716.rotationDegrees(extraY));
                    stack.method_22907(class_7833.field_40718.rotationDegrees(extraZ));
                }

                float s = size * pulse * Math.max(0f, Math.min(1.20f, appear));
                stack.method_22905(s, s, s);

                float mix = 0.5f + 0.5f * (float) Math.sin((time + i * 0.05f) * Math.PI * 2.0);
                int cA = (int) (200f * alphaMul);
                int r = (int) (r1 + (r2 - r1) * mix);
                int g = (int) (g1 + (g2 - g1) * mix);
                int b = (int) (b1 + (b2 - b1) * mix);
                int color = ColorUtils.rgba(r, g, b, cA);
                int lineColor = ColorUtils.rgba(r, g, b, (int) (255f * alphaMul));

                if (crystalGlow.get()) {
                    stack.method_22903();
                    stack.method_22905(1.22f, 1.22f, 1.22f);
                    drawCrystal(stack, sides, ColorUtils.rgba(r, g, b, (int) (120f * alphaMul)), true);
                    stack.method_22909();
                }

                drawCrystal(stack, sides, color, true);
                drawCrystal(stack, sides, lineColor, false);
                stack.method_22909();
            }
        } else if (crystalPreset.is("Спираль")) {
            // Fixed spiral: radius 1.15 × radiusMul, rising from 0.25 to 1.55 over two turns.
            int count = 18;
            float radius = 1.15f * radiusMul;
            float yBase = 0.25f;
            float yTop = 1.55f;

            for (int i = 0; i < count; i++) {
                float tt = i / (float) (count - 1);
                float y = yBase + (yTop - yBase) * tt;
                float deg = orbitDeg + tt * 720f;
                float ang = (float) Math.toRadians(deg);
                float wave = (float) Math.sin((tt * 3.0f + time) * 6.2831855f) * 0.10f;
                float px = (float) Math.cos(ang) * (radius + wave);
                float pz = (float) Math.sin(ang) * (radius + wave);
                float yawToCenter = (float) Math.toDegrees(Math.atan2(-px, -pz));

                stack.method_22903();
                stack.method_46416(px + offX, y + wave + offY, pz + offZ);

                float ry = yawToCenter + addRy + spin;
                float rx = 90f + addRx;
                float rz = addRz;

                stack.method_22907(class_7833.field_40716.rotationDegrees(ry));
                stack.method_22907(class_7833.field_40714.rotationDegrees(rx));
                stack.method_22907(class_7833.field_40718.rotationDegrees(rz));

                if (hitSpinActive) {
                    stack.method_22907(class_7833.field_40714.rotationDegrees(extraX));
                    stack.method_22907(class_7833.field_40716.rotationDegrees(extraY));
                    stack.method_22907(class_7833.field_40718.rotationDegrees(extraZ));
                }

                float s = size * pulse * Math.max(0f, Math.min(1.20f, appear));
                stack.method_22905(s, s, s);

                float mix = 0.5f + 0.5f * (float) Math.sin((time + tt) * Math.PI * 2.0);
                int cA = (int) (200f * alphaMul);
                int r = (int) (r1 + (r2 - r1) * mix);
                int g = (int) (g1 + (g2 - g1) * mix);
                int b = (int) (b1 + (b2 - b1) * mix);
                int color = ColorUtils.rgba(r, g, b, cA);
                int lineColor = ColorUtils.rgba(r, g, b, (int) (255f * alphaMul));

                if (crystalGlow.get()) {
                    stack.method_22903();
                    stack.method_22905(1.22f, 1.22f, 1.22f);
                    drawCrystal(stack, sides, ColorUtils.rgba(r, g, b, (int) (120f * alphaMul)), true);
                    stack.method_22909();
                }

                drawCrystal(stack, sides, color, true);
                drawCrystal(stack, sides, lineColor, false);
                stack.method_22909();
            }
        } else {
            for (int i = 0; i < CRYSTAL_COUNT; i++) {
                stack.method_22903();

                float bx = crystalBaseX[i];
                float bz = crystalBaseZ[i];

                if (orbitDeg != 0f) {
                    float a = (float) Math.toRadians(orbitDeg);
                    float cos = (float) Math.cos(a);
                    float sin = (float) Math.sin(a);
                    float rxPos = bx * cos - bz * sin;
                    float rzPos = bx * sin + bz * cos;
                    bx = rxPos;
                    bz = rzPos;
                }

                stack.method_46416(bx + offX, crystalBaseY[i] + offY, bz + offZ);

                float rx = crystalBaseRotX[i] + addRx;
                float ry = crystalBaseRotY[i] + addRy + spin;
                float rz = crystalBaseRotZ[i] + addRz;

                if (!staticCrystals.get()) {
                    float add = (float) Math.sin((time + i * 0.07f) * Math.PI * 2.0) * 6.0f;
                    ry += add;
                }

                stack.method_22907(class_7833.field_40714.rotationDegrees(rx));
                stack.method_22907(class_7833.field_40716.rotationDegrees(ry));
                stack.method_22907(class_7833.field_40718.rotationDegrees(rz));

                if (hitSpinActive) {
                    stack.method_22907(class_7833.field_40714.rotationDegrees(extraX));
                    stack.method_22907(class_7833.field_40716.rotationDegrees(extraY));
                    stack.method_22907(class_7833.field_40718.rotationDegrees(extraZ));
                }

                float s = size * pulse * Math.max(0f, Math.min(1.20f, appear));
                stack.method_22905(s, s, s);

                float mix = 0.5f + 0.5f * (float) Math.sin((time + i * 0.05f) * Math.PI * 2.0);
                int cA = (int) (200f * alphaMul);
                int r = (int) (r1 + (r2 - r1) * mix);
                int g = (int) (g1 + (g2 - g1) * mix);
                int b = (int) (b1 + (b2 - b1) * mix);
                int color = ColorUtils.rgba(r, g, b, cA);
                int lineColor = ColorUtils.rgba(r, g, b, (int) (255f * alphaMul));

                if (crystalGlow.get()) {
                    stack.method_22903();
                    stack.method_22905(1.22f, 1.22f, 1.22f);
                    drawCrystal(stack, sides, ColorUtils.rgba(r, g, b, (int) (120f * alphaMul)), true);
                    stack.method_22909();
                }

                drawCrystal(stack, sides, color, true);
                drawCrystal(stack, sides, lineColor, false);
                stack.method_22909();
            }
        }

        stack.method_22909();

        RenderSystem.disableBlend();
        RenderSystem.enableCull();
        RenderUtils.endRender();
    }

    // Draws a prism with a pyramid on each end, either filled or as outline
    private void drawCrystal(class_4587 stack, int numSides, int color, boolean filled) {
        class_287 bufferBuilder;

        if (filled) {
            RenderSystem.setShader(class_10142.field_53876);
            bufferBuilder = class_289.method_1348().method_60827(class_293.class_5596.field_27379, class_290.field_1576);
        } else {
            RenderSystem.setShader(class_10142.field_53876);
            bufferBuilder = class_289.method_1348().method_60827(class_293.class_5596.field_29344, class_290.field_1576);
        }

        float s = 1f;
        float hPrism = 1f;
        float hPyramid = 1.5f;

        // The top and bottom rings share the same points, so the prism's sides are straight.
        float[] vxTop = new float[numSides];
        float[] vzTop = new float[numSides];
        float[] vxBot = new float[numSides];
        float[] vzBot = new float[numSides];

        for (int i = 0; i < numSides; i++) {
            float angle = (float) (2 * Math.PI * i / numSides);
            float x = (float) (s * Math.cos(angle));
            float z = (float) (s * Math.sin(angle));
            vxTop[i] = x;
            vzTop[i] = z;
            vxBot[i] = x;
            vzBot[i] = z;
        }

        Matrix4f m = stack.method_23760().method_23761();

        float yTopRing = hPrism / 2f;
        float yBotRing = -hPrism / 2f;
        float yTop = yTopRing + hPyramid;
        float yBottom = yBotRing - hPyramid;

        for (int i = 0; i < numSides; i++) {
            // n wraps the last side back to vertex 0, closing the ring.
            int n = (i + 1) % numSides;

            // Each side face is split into two triangles: (i bottom, n bottom, n top) and (i
            // bottom, n top, i top).
            if (filled) {
                bufferBuilder.method_22918(m, vxBot[i], yBotRing, vzBot[i]).method_39415(color);
                bufferBuilder.method_22918(m, vxBot[n], yBotRing, vzBot[n]).method_39415(color);
                bufferBuilder.method_22918(m, vxTop[n], yTopRing, vzTop[n]).method_39415(color);

                bufferBuilder.method_22918(m, vxBot[i], yBotRing, vzBot[i]).method_39415(color);
                bufferBuilder.method_22918(m, vxTop[n], yTopRing, vzTop[n]).method_39415(color);
                bufferBuilder.method_22918(m, vxTop[i], yTopRing, vzTop[i]).method_39415(color);
            } else {
                bufferBuilder.method_22918(m, vxBot[i], yBotRing, vzBot[i]).method_39415(color);
                bufferBuilder.method_22918(m, vxBot[n], yBotRing, vzBot[n]).method_39415(color);

                bufferBuilder.method_22918(m, vxBot[n], yBotRing, vzBot[n]).method_39415(color);
                bufferBuilder.method_22918(m, vxTop[n], yTopRing, vzTop[n]).method_39415(color);

                bufferBuilder.method_22918(m, vxTop[n], yTopRing, vzTop[n]).method_39415(color);
                bufferBuilder.method_22918(m, vxTop[i], yTopRing, vzTop[i]).method_39415(color);

                bufferBuilder.method_22918(m, vxTop[i], yTopRing, vzTop[i]).method_39415(color);
                bufferBuilder.method_22918(m, vxBot[i], yBotRing, vzBot[i]).method_39415(color);
            }
        }

        // Top pyramid: one triangle per side, from the tip at yTop to the ring edge.
        for (int i = 0; i < numSides; i++) {
            int n = (i + 1) % numSides;

            if (filled) {
                bufferBuilder.method_22918(m, 0f, yTop, 0f).method_39415(color);
                bufferBuilder.method_22918(m, vxTop[i], yTopRing, vzTop[i]).method_39415(color);
                bufferBuilder.method_22918(m, vxTop[n], yTopRing, vzTop[n]).method_39415(color);
            } else {
                bufferBuilder.method_22918(m, 0f, yTop, 0f).method_39415(color);
                bufferBuilder.method_22918(m, vxTop[i], yTopRing, vzTop[i]).method_39415(color);

                bufferBuilder.method_22918(m, vxTop[i], yTopRing, vzTop[i]).method_39415(color);
                bufferBuilder.method_22918(m, vxTop[n], yTopRing, vzTop[n]).method_39415(color);

                bufferBuilder.method_22918(m, vxTop[n], yTopRing, vzTop[n]).method_39415(color);
                bufferBuilder.method_22918(m, 0f, yTop, 0f).method_39415(color);
            }
        }

        // Bottom pyramid, with its vertex order reversed relative to the top pyramid.
        for (int i = 0; i < numSides; i++) {
            int n = (i + 1) % numSides;

            if (filled) {
                bufferBuilder.method_22918(m, 0f, yBottom, 0f).method_39415(color);
                bufferBuilder.method_22918(m, vxBot[n], yBotRing, vzBot[n]).method_39415(color);
                bufferBuilder.method_22918(m, vxBot[i], yBotRing, vzBot[i]).method_39415(color);
            } else {
                bufferBuilder.method_22918(m, 0f, yBottom, 0f).method_39415(color);
                bufferBuilder.method_22918(m, vxBot[i], yBotRing, vzBot[i]).method_39415(color);

                bufferBuilder.method_22918(m, vxBot[i], yBotRing, vzBot[i]).method_39415(color);
                bufferBuilder.method_22918(m, vxBot[n], yBotRing, vzBot[n]).method_39415(color);

                bufferBuilder.method_22918(m, vxBot[n], yBotRing, vzBot[n]).method_39415(color);
                bufferBuilder.method_22918(m, 0f, yBottom, 0f).method_39415(color);
            }
        }

        // Finishes the buffer and draws it with the shader set above.
        class_286.method_43433(bufferBuilder.method_60800());
    }

    /**
     * Sets the fade and scale goals: 1 with a target, 0 without; a class_1657 with method_5767
     * true counts as no target. lastTargetPos is the position interpolated by ticks plus half the
     * height. For example, previous Y 64, current Y 65, ticks 0.5 and height 1.8 give 65.4.
     */
    private void updateTargetState(class_1309 target, float ticks) {
        if (target instanceof class_1657 player && player.method_5767()) target = null;

        if (target == null) {
            targetAlpha = 0f;
            targetScale = 0f;
        } else {
            targetAlpha = 1f;
            targetScale = 1f;
            lastTargetPos = new class_243(target.field_6014 + (target.method_23317() - target.field_6014) * ticks,
                    target.field_6036 + (target.method_23318() - target.field_6036) * ticks + target.method_17682() / 2f,
                    target.field_5969 + (target.method_23321() - target.field_5969) * ticks);
        }
    }

    /**
     * Draws the textured square as a billboard at lastTargetPos: translate, turn by the camera's
     * negated yaw and its pitch to face the camera, optionally roll by rotationAngle, then scale.
     * Depth test and depth writes are off, so it draws over geometry. The quad spans 0..size after
     * a -size/2 shift in the scaled space, so it is centred and its world width is size squared.
     * Diagonal corners alternate the first colour and a lightened twin colour, at alpha 255 ×
     * currentAlpha.
     */
    private void renderTargetESP(class_1309 target, class_4587 stack) {
        class_4184 camera = mc.field_1773.method_19418();
        double tPosX = lastTargetPos.field_1352, tPosY = lastTargetPos.field_1351, tPosZ = lastTargetPos.field_1350;
        // Skips drawing if the stored position has a NaN coordinate.
        if (Double.isNaN(tPosX) || Double.isNaN(tPosY) || Double.isNaN(tPosZ)) return;

        RenderSystem.disableDepthTest();
        RenderSystem.depthMask(false);
        RenderSystem.disableCull();

        stack.method_22903();
        stack.method_22904(tPosX, tPosY, tPosZ);
        stack.method_22907(class_7833.field_40716.rotationDegrees(-camera.method_19330()));
        stack.method_22907(class_7833.field_40714.rotationDegrees(camera.method_19329()));

        if (squareRotate.get()) {
            stack.method_22907(class_7833.field_40718.rotationDegrees(rotationAngle));
        }

        float size = Math.max(0.1f, squareSize.get().floatValue());
        stack.method_22905(size, size, size);
        stack.method_46416(-size / 2f, -size / 2f, 0f);

        RenderSystem.enableBlend();
        RenderSystem.blendFunc(GlStateManager.class_4535.SRC_ALPHA, GlStateManager.class_4534.ONE);
        // The texture file is chosen by style in getImageStringName.
        RenderSystem.setShaderTexture(0, class_2960.method_60655("cascadevisual", "icons/targetesp/" + getImageStringName() + ".png"));
        Matrix4f matrix = stack.method_23760().method_23761();
        RenderSystem.setShader(class_10142.field_53880);
        class_287 buffer = class_289.method_1348().method_60827(class_293.class_5596.field_27382, class_290.field_1575);

        int r1 = (Interface.firstColor.getInt() >> 16) & 0xFF;
        int g = (Interface.firstColor.getInt() >> 8) & 0xFF;
        int b = Interface.firstColor.getInt() & 0xFF;
        int r2 = (ColorUtils.lighten(Interface.twinColor.getInt(), 0.4f) >> 16) & 0xFF;
        int g2 = (ColorUtils.lighten(Interface.twinColor.getInt(), 0.4f) >> 8) & 0xFF;
        int b2 = ColorUtils.lighten(Interface.twinColor.getInt(), 0.4f) & 0xFF;
        int alpha = (int) (255f * currentAlpha);
        int color = ColorUtils.rgba(r1, g, b, alpha);
        int color2 = ColorUtils.rgba(r2, g2, b2, alpha);

        buffer.method_22918(matrix, 0, size, 0.0f).method_22913(0.0f, 1.0f).method_39415(color);
        buffer.method_22918(matrix, size, size, 0.0f).method_22913(1.0f, 1.0f).method_39415(color2);
        buffer.method_22918(matrix, size, 0, 0.0f).method_22913(1.0f, 0.0f).method_39415(color);
        buffer.method_22918(matrix, 0, 0, 0.0f).method_22913(0.0f, 0.0f).method_39415(color2);

        class_286.method_43433(buffer.method_60800());

        RenderSystem.enableCull();
        RenderSystem.depthMask(true);
        RenderSystem.enableDepthTest();
        RenderSystem.disableBlend();

        // Sets the blend function back to SRC_ALPHA, ONE_MINUS_SRC_ALPHA and resets the shader
        // colour to white, so later renderers that only enable blending do not inherit the
        // additive mode.
        RenderSystem.blendFunc(GlStateManager.class_4535.SRC_ALPHA, GlStateManager.class_4534.ONE_MINUS_SRC_ALPHA);
        RenderSystem.disableBlend();

        RenderSystem.setShaderColor(1, 1, 1, 1);

        stack.method_22909();
    }

    /**
     * Maps the style to a texture name: "Квадрат" uses target2 and every other style uses target.
     */
    private String getImageStringName() {
        if (targetType.is("Квадрат")) return "target2";
        if (targetType.is("Полу квадрат")) return "target";
        return "target";
    }

    /**
     * Moves currentAlpha and currentScale toward their goals by 2 per second of real time, clamped
     * to 0..1. At 60 frames per second each frame moves about 0.033, so a full fade takes about
     * 0.5 s. The goals set by updateTargetState are only ever 0 or 1.
     */
    private void updateAlpha() {
        long currentTime = System.currentTimeMillis();
        float deltaTime = (currentTime - lastAlphaUpdate) / 1000f;
        lastAlphaUpdate = currentTime;
        float change = deltaTime * ALPHA_ANIMATION_SPEED;
        currentAlpha = Math.min(Math.max(currentAlpha + (currentAlpha < targetAlpha ? change : -change), 0f), 1f);
        currentScale = Math.min(Math.max(currentScale + (currentScale < targetScale ? change : -change), 0f), 1f);
    }

    /**
     * Spins the square only in the two square styles with rotation on. Otherwise the angle resets
     * to 0 and the timestamp stays current, so turning rotation on later does not start with a
     * large step. At 720 degrees per second and a 16 ms frame, the angle grows by about 11.5
     * degrees; steps are capped at 50 ms.
     */
    private void updateRotation() {
        long currentTime = System.currentTimeMillis();
        if (!targetType.is("Квадрат") && !targetType.is("Полу квадрат") || !squareRotate.get()) {
            rotationAngle = 0f;
            lastRotationUpdate = currentTime;
            return;
        }

        if (lastRotationUpdate == 0L) {
            lastRotationUpdate = currentTime;
            return;
        }

        float dt = (currentTime - lastRotationUpdate) / 1000f;
        if (dt > 0.05f) dt = 0.05f;
        if (dt <= 0f) return;

        rotationAngle = (rotationAngle + squareRotateSpeed.get().floatValue() * dt) % 360f;
        lastRotationUpdate = currentTime;
    }

    /**
     * Draws glowing particles in four trails that circle the target, starting at 45, 135, 225 and
     * 315 degrees, as one textured quad batch with additive blending and no depth test. Each trail
     * has espLength × density particles, truncated: 6 × 1.7 gives 10, so 40 quads in all. A
     * particle's angle advances with the interpolated age times factor, its height wobbles by
     * sinQuad, and its alpha falls from 255 to about 186 at the end of the trail. Quads are added
     * only in "Призраки" style.
     */
    public void renderGhosts(class_4587 baseStack, float espLength, float factor, float shaking, float amplitude, class_1297 target) {
        class_4184 camera = mc.field_1773.method_19418();
        double tPosX = interpolate(target.field_6014, target.method_23317(), RenderUtils.getTickDelta());
        double tPosY = interpolate(target.field_6036, target.method_23318(), RenderUtils.getTickDelta());
        double tPosZ = interpolate(target.field_5969, target.method_23321(), RenderUtils.getTickDelta());
        // Age is interpolated between age-1 and age so the motion stays smooth between ticks.
        float iAge = (float) interpolate(target.field_6012 - 1, target.field_6012, RenderUtils.getTickDelta());

        RenderSystem.disableDepthTest();
        RenderSystem.depthMask(false);
        RenderSystem.disableCull();
        RenderSystem.enableBlend();
        RenderSystem.blendFunc(GlStateManager.class_4535.SRC_ALPHA, GlStateManager.class_4534.ONE);
        RenderSystem.setShaderTexture(0, class_2960.method_60655("cascadevisual", "icons/etc/bloom.png"));
        RenderSystem.setShader(class_10142.field_53880);
        class_287 buffer = class_289.method_1348().method_60827(class_293.class_5596.field_27382, class_290.field_1575);

        final int baseAlpha = 255;
        final int rFirst = (Interface.firstColor.getInt() >> 16) & 0xFF;
        final int gFirst = (Interface.firstColor.getInt() >> 8) & 0xFF;
        final int bFirst = Interface.firstColor.getInt() & 0xFF;
        final int rTwin = (Interface.twinColor.getInt() >> 16) & 0xFF;
        final int gTwin = (Interface.twinColor.getInt() >> 8) & 0xFF;
        final int bTwin = Interface.twinColor.getInt() & 0xFF;
        final float time = (System.currentTimeMillis() % 2000) / 2000f;
        final float phaseShift = (float) (Math.PI / 2);
        final float particleDensity = particleDensityDush.get().floatValue();
        final float[] angles = {45, 135, 225, 315};

        if (targetType.is("Призраки")) {
            float camYaw = camera.method_19330();
            float camPitch = camera.method_19329();

            for (int j = 0; j < 4; j++) {
                // Each trail's colour is a quarter cycle out of phase with the next trail.
                float colorLerp = (float) (Math.sin(2 * Math.PI * time + j * phaseShift) * 0.5 + 0.5);
                int r1 = (int) (rFirst + (rTwin - rFirst) * colorLerp);
                int g = (int) (gFirst + (gTwin - gFirst) * colorLerp);
                int b = (int) (bFirst + (bTwin - bFirst) * colorLerp);

                float step = 1.0f / particleDensity;
                int particleCount = (int) (espLength * particleDensity);

                for (int i = 0; i < particleCount; i++) {
                    float offset = (float) i / particleCount;
                    double radians = Math.toRadians((angles[j] + (offset * espLength + iAge) * factor) % 360);
                    double sinQuad = Math.sin(Math.toRadians(iAge * 2.5f + offset * espLength * 2.0f + (j * 90)) * amplitude) / shaking;
                    float alphaFactor = 1.0f - (offset * 0.3f);
                    int gradientAlpha = (int) (baseAlpha * alphaFactor);
                    float scale = sizeDush.get().floatValue();

                    // Each particle gets a fresh stack built from baseStack's matrix, so one
                    // particle's translation and camera-facing rotations do not carry into the
                    // next.
                    class_4587 matrices = new class_4587();
                    matrices.method_34425(baseStack.method_23760().method_23761());
                    // Places the particle on a circle whose radius equals the target's width, 1
                    // block above its feet, plus the vertical wobble.
                    matrices.method_22904(tPosX + Math.cos(radians) * target.method_17681(), tPosY + 1.0 + sinQuad, tPosZ + Math.sin(radians) * target.method_17681());
                    matrices.method_22907(class_7833.field_40716.rotationDegrees(-camYaw));
                    matrices.method_22907(class_7833.field_40714.rotationDegrees(camPitch));
                    Matrix4f matrix = matrices.method_23760().method_23761();

                    int color = ColorUtils.rgba(r1, g, b, gradientAlpha);
                    buffer.method_22918(matrix, -scale, scale, 0.0f).method_22913(0.0f, 1.0f).method_39415(color);
                    buffer.method_22918(matrix, scale, scale, 0.0f).method_22913(1.0f, 1.0f).method_39415(color);
                    buffer.method_22918(matrix, scale, -scale, 0.0f).method_22913(1.0f, 0.0f).method_39415(color);
                    buffer.method_22918(matrix, -scale, -scale, 0.0f).method_22913(0.0f, 0.0f).method_39415(color);
                }
            }
        }

        class_286.method_43433(buffer.method_60800());
        RenderSystem.enableCull();
        RenderSystem.depthMask(true);
        RenderSystem.enableDepthTest();
        RenderSystem.disableBlend();
    }

    /**
     * Draws a band that slides up and down the target, plus a short rotating arc. The band is a
     * strip of 41 vertex pairs: one vertex at nextY in the gradient colour and one at y with
     * colour 0, so the band fades to transparent toward y. y and nextY come from the animation
     * phase at cs and cs + 0.45. Alpha shrinks as the two heights move apart: a gap of 0.9 on a
     * 1.8-tall target gives 230 × 0.5 = 115.
     */
    public void renderCircleTargetESP(class_4587 stack, class_1297 target) {
        double cs = this.prevCircleStep + (this.circleStep - this.prevCircleStep) * RenderUtils.getTickDelta();
        double y = getInterpolatedY(target, cs);
        double nextY = getInterpolatedY(target, cs + 0.45f);

        stack.method_22903();
        RenderUtils.setupRender();
        RenderSystem.disableCull();
        RenderSystem.enableDepthTest();
        // The band's centre uses the target's X and Z, interpolated with the tick delta.
        double x = target.field_6014 + (target.method_23317() - target.field_6014) * RenderUtils.getTickDelta();
        double z = target.field_5969 + (target.method_23321() - target.field_5969) * RenderUtils.getTickDelta();
        // The band radius is 0.8 × width; the arc below sits 2.4 blocks farther out.
        double radius = target.method_17681() * 0.8;
        int segments = 40;
        int baseAlpha = 230;
        final int rFirst = (ColorUtils.lighten(Interface.firstColor.getInt(), 0.2f) >> 16) & 0xFF;
        final int gFirst = (ColorUtils.lighten(Interface.firstColor.getInt(), 0.2f) >> 8) & 0xFF;
        final int bFirst = ColorUtils.lighten(Interface.firstColor.getInt(), 0.2f) & 0xFF;

        final int rTwin = (ColorUtils.lighten(Interface.twinColor.getInt(), 0.2f) >> 16) & 0xFF;
        final int gTwin = (ColorUtils.lighten(Interface.twinColor.getInt(), 0.2f) >> 8) & 0xFF;
        final int bTwin = ColorUtils.lighten(Interface.twinColor.getInt(), 0.2f) & 0xFF;
        RenderSystem.enableBlend();
        RenderSystem.blendFunc(GlStateManager.class_4535.SRC_ALPHA, GlStateManager.class_4534.ONE);
        class_287 bufferBuilder = class_289.method_1348().method_60827(class_293.class_5596.field_27380, class_290.field_1576);
        RenderSystem.setShader(class_10142.field_53876);

        // The colour sweep around the band repeats every 400 ms.
        float time = (System.currentTimeMillis() % 400) / 400f;

        for (int i = 0; i <= segments; i++) {
            double angle = ((i * 6.28) / segments);
            double cos = x + Math.cos(angle) * radius;
            double sin = z + Math.sin(angle) * radius;
            int gradientAlpha = (int) (baseAlpha * (1.0 - Math.abs(y - nextY) / target.method_17682()));
            float colorLerp = (float) (Math.sin(angle + 2 * Math.PI * time) * 0.5 + 0.5);
            int r1 = (int) (rFirst + (rTwin - rFirst) * colorLerp);
            int g = (int) (gFirst + (gTwin - gFirst) * colorLerp);
            int b = (int) (bFirst + (bTwin - bFirst) * colorLerp);
            int gradientColor = ColorUtils.rgba(r1, g, b, gradientAlpha);
            bufferBuilder.method_22918(stack.method_23760().method_23761(), (float) cos, (float) nextY, (float) sin).method_39415(gradientColor);
            bufferBuilder.method_22918(stack.method_23760().method_23761(), (float) cos, (float) y, (float) sin).method_39415(0);
        }

        RenderUtils.endBuilding(bufferBuilder);

        // The arc spans 15 steps of 2π/120, 45 degrees in total, and turns at 50 degrees per
        // second because rotation is ms / 20. One more vertex at the start angle is appended after
        // the loop.
        bufferBuilder = class_289.method_1348().method_60827(class_293.class_5596.field_27378, class_290.field_1576);
        final int outlineAlpha = 255;
        final int outlineR = (Interface.twinColor.getInt() >> 16) & 0xFF;
        final int outlineG = (Interface.twinColor.getInt() >> 8) & 0xFF;
        final int outlineB = Interface.twinColor.getInt() & 0xFF;
        final int outlineColor = ColorUtils.rgba(outlineR, outlineG, outlineB, outlineAlpha);
        float rotation = (float) (System.currentTimeMillis() / 20.0 % 360);
        int arcSegments = 15;
        double outlineRadius = radius + 2.4;
        for (int i = 0; i <= arcSegments; i++) {
            double angle = (i * 2 * Math.PI) / (3 * segments) + Math.toRadians(rotation);
            double cos = x + Math.cos(angle) * outlineRadius;
            double sin = z + Math.sin(angle) * outlineRadius;
            bufferBuilder.method_22918(stack.method_23760().method_23761(), (float) cos, (float) nextY, (float) sin).method_39415(outlineColor);
        }
        bufferBuilder.method_22918(stack.method_23760().method_23761(),
                (float) (x + Math.cos(Math.toRadians(rotation)) * outlineRadius),
                (float) nextY,
                (float) (z + Math.sin(Math.toRadians(rotation)) * outlineRadius)).method_39415(outlineColor);
        RenderUtils.endBuilding(bufferBuilder);

        RenderSystem.disableBlend();

        RenderSystem.enableCull();
        RenderSystem.enableDepthTest();
        stack.method_22909();
    }

    /**
     * Height of the band: the interpolated feet Y plus RenderUtils.absSinAnimation(cs) times the
     * target's height.
     */
    private double getInterpolatedY(class_1297 target, double cs) {
        double sinAnim = RenderUtils.absSinAnimation(cs);
        return target.field_6036 + (target.method_23318() - target.field_6036) * RenderUtils.getTickDelta() + (sinAnim * target.method_17682());
    }

    /**
     * Called from onSync; the 0.08 step per event sets the band's speed.
     */
    public void updateCircleESP() {
        this.prevCircleStep = this.circleStep;
        this.circleStep += 0.08f;
    }

    /**
     * Starting from a clean state ensures no fade, spin or fallback target carries over from an
     * earlier run.
     */
    @Override
    public void onEnable() {
        super.onEnable();
        resetState();
    }

    /**
     * Clears the same state on disable, so re-enabling starts fresh.
     */
    @Override
    public void onDisable() {
        super.onDisable();
        resetState();
    }

    /**
     * Clears animation and target-tracking state. lastAlphaUpdate is set to now rather than 0, so
     * the next updateAlpha step is small. The orbit and hit spin timestamps go to 0, so their next
     * update only seeds the clock.
     */
    private void resetState() {
        currentAlpha = 0f;
        targetAlpha = 0f;
        rotationAngle = 0f;
        currentScale = 0f;
        targetScale = 0f;
        lastAlphaUpdate = System.currentTimeMillis();
        lastCrystalOrbitUpdate = 0L;
        crystalOrbitAngle = 0f;
        lastHitSpinUpdate = 0L;
        hitSpinAngleX = 0f;
        hitSpinAngleY = 0f;
        hitSpinAngleZ = 0f;
        lastKnownTarget = null;
        lastKnownWasInRange = false;
        lastKnownOutOfRangeTime = 0L;
        lastHitTarget = null;
        lastHitTime = 0L;
        lastHitWasInRange = false;
        lastHitOutOfRangeTime = 0L;
    }

    /**
     * Clamped cubic ease-out: 0.5 gives 1 - 0.125 = 0.875.
     */
    private float easeOutCubic(float x) {
        x = Math.max(0f, Math.min(1f, x));
        float t = 1f - x;
        return 1f - t * t * t;
    }

    /**
     * Clamped cubic ease-in, used when crystals shrink: 0.5 gives 0.125.
     */
    private float easeInCubic(float x) {
        x = Math.max(0f, Math.min(1f, x));
        return x * x * x;
    }

    /**
     * Ease-out with overshoot, used when crystals grow: 0.5 gives 1 + 2.70158 × (-0.125) + 1.70158
     * × 0.25 ≈ 1.088, and the result returns to exactly 1 at x = 1.
     */
    private float easeOutBack(float x) {
        x = Math.max(0f, Math.min(1f, x));
        float c1 = 1.70158f;
        float c3 = c1 + 1f;
        float t = x - 1f;
        return 1f + c3 * (t * t * t) + c1 * (t * t);
    }

    /**
     * Radius multiplier: falls linearly from 1.9 at appear 0 to 1 at appear 1, then shrinks by
     * 0.25 per unit of overshoot. appear is capped at 1.25, so the minimum is 0.9375.
     */
    private float radiusMulFromAppear(float appear) {
        float a = Math.max(0f, Math.min(1.25f, appear));
        if (a <= 1f) return 1f + (1f - a) * 0.90f;
        return 1f - (a - 1f) * 0.25f;
    }

    /**
     * Records each hit on a class_1309 with method_5805 true as the last hit target, unless it is
     * a class_1657 with method_5767 true. Setting lastHitSpinUpdate to 0 makes the next
     * updateHitSpin only seed its clock, and range tracking restarts from the distance at the
     * moment of the hit. The spin angles are kept, so a new hit continues from the current pose.
     * TargetESPHandler is also told of the hit.
     */
    @EventHandler
    public void onAttack(EventAttack.Hurt event) {
        if (nullCheck()) return;
        if (event.getTarget() instanceof class_1309 living && living.method_5805()) {
            if (living instanceof class_1657 player && player.method_5767()) return;

            lastHitTarget = living;
            lastHitTime = System.currentTimeMillis();
            lastHitSpinUpdate = 0L;
            lastHitWasInRange = mc.field_1724 != null && mc.field_1724.method_5739(living) <= MAX_DISTANCE;
            lastHitOutOfRangeTime = 0L;

            TargetESPHandler.onEntityHit(living);
        }
    }

    /**
     * Linear blend: interpolate(10, 12, 0.25) = 10.5; factors outside 0..1 extrapolate.
     */
    public static double interpolate(double oldValue, double newValue, double interpolationValue) {
        return oldValue + (newValue - oldValue) * interpolationValue;
    }

    /**
     * The factor is narrowed to float before blending, so it carries only float precision.
     */
    public static float interpolateFloat(float oldValue, float newValue, double interpolationValue) {
        return (float) interpolate(oldValue, newValue, (float) interpolationValue);
    }

    /**
     * The result truncates toward zero: interpolateInt(0, 5, 0.5) gives 2.
     */
    public static int interpolateInt(int oldValue, int newValue, double interpolationValue) {
        return (int) interpolate(oldValue, newValue, (float) interpolationValue);
    }
}
