/*
 * Draws a predicted flight path and an impact sphere for projectiles, once per world render event.
 * If the local player owns a supported projectile that is still flying, its path is simulated from
 * that entity's own position and velocity. Otherwise, when the main-hand item is supported, paths
 * are simulated from a smoothed eye position and view angles, with three fanned directions for
 * class_1764. Both simulations advance in eighth-tick sub-steps, applying gravity and drag chosen
 * by item or entity type, and stop at the nearest entity or block hit. Every draw sits between
 * setupRenderSystem and resetRenderSystem, and the smoothing fields persist across frames until
 * the function is enabled or disabled.
 */
package r.nexis.functions.impl.render;

import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.systems.RenderSystem;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import net.minecraft.class_10142;
import net.minecraft.class_1297;
import net.minecraft.class_1657;
import net.minecraft.class_1665;
import net.minecraft.class_1676;
import net.minecraft.class_1680;
import net.minecraft.class_1683;
import net.minecraft.class_1684;
import net.minecraft.class_1685;
import net.minecraft.class_1686;
import net.minecraft.class_1753;
import net.minecraft.class_1764;
import net.minecraft.class_1771;
import net.minecraft.class_1776;
import net.minecraft.class_1779;
import net.minecraft.class_1781;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1823;
import net.minecraft.class_1835;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_238;
import net.minecraft.class_239;
import net.minecraft.class_243;
import net.minecraft.class_286;
import net.minecraft.class_287;
import net.minecraft.class_289;
import net.minecraft.class_290;
import net.minecraft.class_293;
import net.minecraft.class_2960;
import net.minecraft.class_3532;
import net.minecraft.class_3959;
import net.minecraft.class_3965;
import net.minecraft.class_3966;
import net.minecraft.class_4537;
import net.minecraft.class_4587;
import net.minecraft.class_7923;

import org.joml.Matrix4f;

import r.eventbus.EventHandler;
import r.nexis.events.render.EventRender;
import r.nexis.functions.api.Category;
import r.nexis.functions.api.Function;
import r.nexis.functions.api.FunctionAdd;
import r.nexis.functions.api.settings.impl.ColorSetting;
import r.nexis.mixins.accessors.PersistentProjectileEntityAccessor;

@FunctionAdd(
        name = "Predictions",
        alias = "Predictions",
        category = Category.Render,
        description = "Показывает точку приземления/попадания для стрел, трезубца, арбалета и зелий"
)
public class Predictions extends Function {

    /**
     * Angle for the two side paths of class_1764. It is converted to radians (about 0.1745) before
     * the look vector is rotated.
     */
    private static final float MULTISHOT_ANGLE_DEGREES = 10.0f;

    private static final class_2960 END_MARKER_TEXTURE = class_2960.method_60655("cascadevisual", "icons/etc/bloom.png");

    /**
     * Registry paths that isSupportedItem accepts when the item matches none of its listed
     * classes. getSpeed gives some of these paths their own launch speeds.
     */
    private static final Set<String> SUPPORTED_THROWABLE_ID_PATHS = Set.of(
            "ender_pearl",
            "snowball",
            "egg",
            "experience_bottle",
            "firework_rocket",
            "wind_charge",
            "breeze_wind_charge",
            "fire_charge"
    );

    /**
     * ARGB default. The end-marker sphere takes its RGB from this setting, not from the colour
     * passed to renderEndMarker.
     */
    private final ColorSetting sphereColor = new ColorSetting("Цвет сферы", 0xFF00FF00);

    // Small smoothing so the line doesn't "wobble" while turning
    private boolean handSmoothingInit = false;
    /**
     * These hold the eased eye position and angles between frames. They only carry meaning once
     * buildHandTrajectories has set handSmoothingInit on its first call.
     */
    private class_243 handSmoothedEyePos = class_243.field_1353;
    private float handSmoothedYaw = 0.0f;
    private float handSmoothedPitch = 0.0f;

    /**
     * Result of one simulation. hit is the entity or block hit, or a synthetic block result at the
     * last position when nothing was hit. points is the polyline from the start position to the
     * hit position.
     */
    private record Trajectory(class_239 hit, List<class_243> points) {
    }

    /**
     * Registering sphereColor here makes it one of this function's settings.
     */
    public Predictions() {
        addSettings(sphereColor);
    }

    @Override
    public void onEnable() {
        super.onEnable();
        // Clearing the flag makes the next hand path snap to the current view instead of easing
        // from stale values.
        handSmoothingInit = false;
    }

    @Override
    public void onDisable() {
        super.onDisable();
        handSmoothingInit = false;
    }

    @EventHandler
    public void onRender3D(EventRender.World event) {
        if (nullCheck()) return;

        // Both the world and the player are read below. Returning here leaves the render state
        // untouched.
        if (mc.field_1687 == null || mc.field_1724 == null) return;

        class_1657 player = mc.field_1724;
        float tickDelta = event.getTicks();
        class_4587 matrices = event.getMatrixStack();

        // 1) Если у игрока есть активная своя стрела/снаряд в воздухе - показываем ее траекторию
        class_1676 activeProjectile = findActiveOwnedProjectile(player);
        // An owned projectile in flight takes precedence over the held item. The early return
        // means no hand path is drawn in the same frame.
        if (activeProjectile != null) {
            setupRenderSystem();
            Trajectory t = predictProjectilePositionFromEntity(activeProjectile, player, tickDelta);
            renderTrajectoryGlow(matrices, t.points(), new Color(0, 255, 0));
            // Draw a sphere marker where it will land
            renderEndMarker(matrices, t.hit(), new Color(0, 255, 0, 210));
            resetRenderSystem();
            return;
        }

        // 2) Иначе работаем от предмета в руке
        class_1799 main = player.method_6047();
        if (main.method_7960()) return;
        class_1792 item = main.method_7909();
        // Unsupported items return before setupRenderSystem, so no render state changes for them.
        if (!isSupportedItem(item)) return;

        setupRenderSystem();

        // Null elements are skipped, although buildHandTrajectories fills every slot whenever
        // player is non-null.
        Trajectory[] trajectories = buildHandTrajectories(player, item, tickDelta);
        if (trajectories != null) {
            for (Trajectory t : trajectories) {
                if (t == null) continue;
                renderTrajectoryGlow(matrices, t.points(), new Color(0, 255, 0));
                renderEndMarker(matrices, t.hit(), new Color(0, 255, 0, 210));
            }
        }

        resetRenderSystem();
    }

    private Trajectory[] buildHandTrajectories(class_1657 player, class_1792 item, float tickDelta) {
        if (player == null) return null;

        // Use a stable (smoothed) camera sample to avoid line jitter on mouse movement
        class_243 rawEyePos = player.method_30950(tickDelta).method_1031(0.0, player.method_18381(player.method_18376()), 0.0);
        float rawYaw = class_3532.method_17821(tickDelta, player.field_5982, player.method_36454());
        float rawPitch = class_3532.method_16439(tickDelta, player.field_6004, player.method_36455());

        // Exponential smoothing moves each value 35% of the way to the raw sample per frame. For
        // example, smoothed yaw 80 and raw yaw 100 give 87.
        final float smoothK = 0.35f;
        if (!handSmoothingInit) {
            handSmoothingInit = true;
            handSmoothedEyePos = rawEyePos;
            handSmoothedYaw = rawYaw;
            handSmoothedPitch = rawPitch;
        } else {
            handSmoothedEyePos = handSmoothedEyePos.method_35590(rawEyePos, smoothK);
            handSmoothedYaw = class_3532.method_17821(smoothK, handSmoothedYaw, rawYaw);
            handSmoothedPitch = class_3532.method_16439(smoothK, handSmoothedPitch, rawPitch);
        }

        class_243 playerEyePos = handSmoothedEyePos;
        float yaw = handSmoothedYaw;
        float pitch = handSmoothedPitch;

        // These throwables leave roughly 20 degrees above the crosshair direction.
        if (item instanceof class_4537 || item instanceof class_1779) {
            pitch -= 20.0f;
        }
        // Unit direction built from the smoothed pitch and yaw, which may already have been raised
        // by 20 degrees.
        class_243 playerLookVec = class_243.method_1030(pitch, yaw).method_1029();

        // Start the line slightly in front of the eyes.
        class_243 projectileStartPos = playerEyePos.method_1019(playerLookVec.method_1021(0.2f));

        // Three paths come from the same start point and the same speed: straight ahead, plus the
        // look vector rotated by +10 and -10 degrees through method_1024.
        if (item instanceof class_1764) {
            class_243[] directions = new class_243[3];
            directions[0] = playerLookVec;
            directions[1] = playerLookVec.method_1024((float) Math.toRadians(MULTISHOT_ANGLE_DEGREES));
            directions[2] = playerLookVec.method_1024((float) Math.toRadians(-MULTISHOT_ANGLE_DEGREES));

            Trajectory[] out = new Trajectory[3];
            for (int i = 0; i < directions.length; i++) {
                out[i] = predictProjectilePosition(projectileStartPos, directions[i], player, item, tickDelta);
            }
            return out;
        }

        return new Trajectory[] { predictProjectilePosition(projectileStartPos, playerLookVec, player, item, tickDelta) };
    }

    /**
     * Scans every loaded entity. It returns the first one that is alive, not removed, owned by
     * player, not in the ground and of a supported type. When several match, the world's iteration
     * order decides.
     */
    private class_1676 findActiveOwnedProjectile(class_1657 player) {
        if (mc.field_1687 == null || player == null) return null;

        // Take the first own projectile still in the air.
        for (class_1297 e : mc.field_1687.method_18112()) {
            if (!(e instanceof class_1676 pe)) continue;
            if (!e.method_5805() || e.method_31481()) continue;
            if (pe.method_24921() != player) continue;

            // Only class_1665 entities are checked for the in-ground flag, which is read through
            // the mixin accessor.
            if (e instanceof class_1665 pp) {
                PersistentProjectileEntityAccessor acc = (PersistentProjectileEntityAccessor) pp;
                if (acc.nexis$isInGround()) continue;
            }

            // Keep it strict: only projectile types we can predict reliably
            if (!isSupportedProjectileEntity(e)) continue;

            return pe;
        }

        return null;
    }

    private boolean isSupportedProjectileEntity(class_1297 e) {
        return e instanceof class_1684
                || e instanceof class_1680
                || e instanceof class_1686
                || e instanceof class_1683
                || e instanceof class_1685
                || e instanceof class_1665;
    }

    /**
     * Uses the entity's live per-tick velocity instead of an item speed, so the path starts where
     * the projectile is now. It runs for at most 320 ticks (2560 sub-steps).
     */
    private Trajectory predictProjectilePositionFromEntity(class_1676 projectile, class_1657 owner, float tickDelta) {
        // Entity-based gravity/drag (approx)
        double gravity = getGravityForEntity(projectile);
        double drag = getDragForEntity(projectile);

        // Start from the projectile's current interpolated position/velocity (per tick)
        class_243 currentPos = projectile.method_30950(tickDelta);
        class_243 velocity = projectile.method_18798();

        List<class_243> points = new ArrayList<>();
        points.add(currentPos);

        int subSteps = 8;
        double dt = 1.0 / subSteps;
        // Drag per sub-step is the eighth root, so eight sub-steps compound to one full tick:
        // 0.99^(1/8) ≈ 0.99874. Gravity is split linearly, e.g. 0.05 / 8 = 0.00625 per sub-step.
        double dragStep = Math.pow(drag, dt);
        double gravityStep = gravity * dt;

        for (int i = 0; i < 320 * subSteps; i++) {
            class_243 nextPos = currentPos.method_1019(velocity.method_1021(dt));

            // The search box spans the sub-step segment plus one block on every side. The owner
            // and the projectile itself are filtered out so the path cannot hit them.
            class_238 searchBox = new class_238(currentPos, nextPos).method_1014(1.0);
            List<class_1297> entities = mc.field_1687.method_8333(projectile, searchBox,
                    e -> e.method_5805() && !e.method_7325() && !e.equals(owner) && !e.equals(projectile));

            class_3966 entityHit = null;
            double closestEntityHitDistanceSq = Double.MAX_VALUE;

            for (class_1297 entity : entities) {
                // Each candidate box is grown by 0.1 and clipped against the segment. The hit with
                // the smallest squared distance from currentPos is kept.
                class_238 entityBox = entity.method_5829().method_1014(0.1);
                Optional<class_243> entityHitOptional = entityBox.method_992(currentPos, nextPos);
                if (entityHitOptional.isPresent()) {
                    class_243 hitPos = entityHitOptional.get();
                    double distSq = currentPos.method_1025(hitPos);
                    if (distSq < closestEntityHitDistanceSq) {
                        closestEntityHitDistanceSq = distSq;
                        entityHit = new class_3966(entity, hitPos);
                    }
                }
            }

            // The block raycast covers the same segment, with the owner passed as the context
            // entity.
            class_3959 blockContext = new class_3959(currentPos, nextPos, class_3959.class_3960.field_17558,
                    class_3959.class_242.field_1348, owner);
            class_3965 blockHit = mc.field_1687.method_17742(blockContext);

            // An entity hit wins when the block ray found nothing (type field_1333) or when the
            // entity hit is closer by squared distance from currentPos. Otherwise any block hit
            // ends the path.
            if (entityHit != null && (blockHit.method_17783() == class_239.class_240.field_1333
                    || currentPos.method_1025(entityHit.method_17784()) < currentPos.method_1025(blockHit.method_17784()))) {
                points.add(entityHit.method_17784());
                return new Trajectory(entityHit, points);
            }

            if (blockHit.method_17783() != class_239.class_240.field_1333) {
                points.add(blockHit.method_17784());
                return new Trajectory(blockHit, points);
            }

            points.add(nextPos);
            currentPos = nextPos;
            // Velocity changes only after the move, so the first sub-step uses the unmodified
            // starting velocity.
            velocity = velocity.method_1021(dragStep).method_1031(0, -gravityStep, 0);

            // Paths that fall below y = -64 end here instead of using up the step budget.
            if (currentPos.field_1351 < -64) break;
        }

        // When nothing is hit within the budget, this returns a synthetic block result at the
        // final position, with direction field_11036 and flag false, so renderEndMarker still has
        // a position.
        return new Trajectory(new class_3965(currentPos, class_2350.field_11036, class_2338.method_49638(currentPos), false), points);
    }

    /**
     * Per-tick gravity by entity type. The first matching check wins, and unlisted types get 0.03.
     */
    private double getGravityForEntity(class_1297 e) {
        if (e instanceof class_1683) return 0.07;
        if (e instanceof class_1665) return 0.05;
        if (e instanceof class_1685 || e instanceof class_1686) return 0.05;
        return 0.03;
    }

    /**
     * Every entity type shares 0.99, so only gravity differs between them.
     */
    private double getDragForEntity(class_1297 e) {
        return 0.99;
    }

    /**
     * Steps the same way as the entity version, but starts at startPos with direction times
     * getSpeed. It excludes only the player from entity hits and allows 400 ticks (3200
     * sub-steps). For example, a fully drawn class_1753 gives speed 3.0, so the first sub-step
     * covers 0.375 blocks.
     */
    private Trajectory predictProjectilePosition(class_243 startPos, class_243 direction, class_1657 player, class_1792 item, float tickDelta) {
        double speed = getSpeed(item, player, tickDelta);
        double gravity = getGravity(item);
        double drag = getDrag(item);

        class_243 velocity = direction.method_1021(speed);
        class_243 currentPos = startPos;

        List<class_243> points = new ArrayList<>();
        points.add(currentPos);

        // Sub-step for better "straightness"
        int subSteps = 8;
        double dt = 1.0 / subSteps;
        double dragStep = Math.pow(drag, dt);
        double gravityStep = gravity * dt;

        for (int i = 0; i < 400 * subSteps; i++) {
            class_243 nextPos = currentPos.method_1019(velocity.method_1021(dt));

            class_238 searchBox = new class_238(currentPos, nextPos).method_1014(1.0);
            List<class_1297> entities = mc.field_1687.method_8333(player, searchBox,
                    e -> e.method_5805() && !e.method_7325() && !e.equals(player));

            class_3966 entityHit = null;
            double closestEntityHitDistanceSq = Double.MAX_VALUE;

            for (class_1297 entity : entities) {
                class_238 entityBox = entity.method_5829().method_1014(0.1);
                Optional<class_243> entityHitOptional = entityBox.method_992(currentPos, nextPos);
                if (entityHitOptional.isPresent()) {
                    class_243 hitPos = entityHitOptional.get();
                    double distSq = currentPos.method_1025(hitPos);
                    if (distSq < closestEntityHitDistanceSq) {
                        closestEntityHitDistanceSq = distSq;
                        entityHit = new class_3966(entity, hitPos);
                    }
                }
            }

            class_3959 blockContext = new class_3959(currentPos, nextPos, class_3959.class_3960.field_17558,
                    class_3959.class_242.field_1348, player);
            class_3965 blockHit = mc.field_1687.method_17742(blockContext);

            if (entityHit != null && (blockHit.method_17783() == class_239.class_240.field_1333
                    || currentPos.method_1025(entityHit.method_17784()) < currentPos.method_1025(blockHit.method_17784()))) {
                points.add(entityHit.method_17784());
                return new Trajectory(entityHit, points);
            }

            if (blockHit.method_17783() != class_239.class_240.field_1333) {
                points.add(blockHit.method_17784());
                return new Trajectory(blockHit, points);
            }

            points.add(nextPos);
            currentPos = nextPos;
            velocity = velocity.method_1021(dragStep).method_1031(0, -gravityStep, 0);

            if (currentPos.field_1351 < -64) break;
        }

        return new Trajectory(new class_3965(currentPos, class_2350.field_11036, class_2338.method_49638(currentPos), false), points);
    }

    /**
     * Draws the polyline twice with additive blending: a wide faint pass (width 6, alpha ×0.22)
     * under a narrow bright pass (width 3, alpha ×0.95). It then restores the default blend and
     * width 1.
     */
    private void renderTrajectoryGlow(class_4587 matrices, List<class_243> points, Color color) {
        // Fewer than two points leave no segment to draw.
        if (points == null || points.size() < 2) return;

        RenderSystem.setShader(class_10142.field_53864);
        RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
        RenderSystem.enableBlend();
        // Glow-ish additive
        RenderSystem.blendFunc(GlStateManager.class_4535.SRC_ALPHA, GlStateManager.class_4534.ONE);

        // Inner glow
        renderLinePass(matrices, points, color, 6.0f, 0.22f);
        // Core
        renderLinePass(matrices, points, color, 3.0f, 0.95f);

        // Restore blend for any following draws
        RenderSystem.defaultBlendFunc();
        RenderSystem.lineWidth(1.0f);
    }

    /**
     * Fills one line-mode buffer for the whole polyline with two vertices per segment. Each vertex
     * carries position, colour and the normalized segment direction as its normal, and everything
     * is drawn in one call.
     */
    private void renderLinePass(class_4587 matrices, List<class_243> points, Color color, float width, float alphaMul) {
        RenderSystem.lineWidth(width);

        float r = color.getRed() / 255f;
        float g = color.getGreen() / 255f;
        float b = color.getBlue() / 255f;

        class_287 buffer = class_289.method_1348().method_60827(class_293.class_5596.field_27377, class_290.field_29337);
        Matrix4f matrix = matrices.method_23760().method_23761();

        class_243 prev = points.get(0);
        int n = points.size();
        for (int i = 1; i < n; i++) {
            class_243 cur = points.get(i);

            // Fade out towards the end of the trajectory
            float t = (float) i / (float) (n - 1);
            float a = class_3532.method_15363((1.0f - t) * alphaMul, 0.0f, 1.0f);

            class_243 dir = cur.method_1020(prev).method_1029();
            buffer.method_22918(matrix, (float) prev.field_1352, (float) prev.field_1351, (float) prev.field_1350)
                    .method_22915(r, g, b, a).method_60831(matrices.method_23760(), (float) dir.field_1352, (float) dir.field_1351, (float) dir.field_1350);
            buffer.method_22918(matrix, (float) cur.field_1352, (float) cur.field_1351, (float) cur.field_1350)
                    .method_22915(r, g, b, a).method_60831(matrices.method_23760(), (float) dir.field_1352, (float) dir.field_1351, (float) dir.field_1350);

            prev = cur;
        }

        class_286.method_43433(buffer.method_60800());
    }

    /**
     * Marks the hit position with a sphere of radius 0.23.
     */
    private void renderEndMarker(class_4587 matrices, class_239 hit, Color color) {
        if (hit == null) return;
        class_243 pos = hit.method_17784();
        if (pos == null) return;

        // Sphere with color from settings
        renderFilledSphere(matrices, pos, 0.23f, new Color(sphereColor.getInt(), true));
    }

    /**
     * The pose is translated to pos so sphere vertices can be built around the origin. The pop at
     * the end restores the stack for later draws.
     */
    private void renderFilledSphere(class_4587 matrices, class_243 pos, float radius, Color color) {
        matrices.method_22903();
        matrices.method_22904(pos.field_1352, pos.field_1351, pos.field_1350);

        RenderSystem.setShader(class_10142.field_53876);
        RenderSystem.setShaderColor(1f, 1f, 1f, 1f);

        float r = color.getRed() / 255f;
        float g = color.getGreen() / 255f;
        float b = color.getBlue() / 255f;
        // Alpha is fixed at 1, so the setting's alpha has no effect on the sphere.
        float a = 1.0f;

        // 12 latitude by 18 longitude bands give 216 quads, drawn as 432 triangles (1296 vertices)
        // in a triangle-list buffer.
        int latSeg = 12;
        int lonSeg = 18;

        class_287 buffer = class_289.method_1348().method_60827(class_293.class_5596.field_27379, class_290.field_1576);
        Matrix4f matrix = matrices.method_23760().method_23761();

        for (int lat = 0; lat < latSeg; lat++) {
            float v0 = (float) lat / latSeg;
            float v1 = (float) (lat + 1) / latSeg;

            // theta runs from 0 to π, pole to pole. y is its cosine and sr, its sine, is the ring
            // radius. phi runs from 0 to 2π around each ring.
            float theta0 = (float) (Math.PI * v0);
            float theta1 = (float) (Math.PI * v1);

            float y0 = (float) Math.cos(theta0);
            float y1 = (float) Math.cos(theta1);
            float sr0 = (float) Math.sin(theta0);
            float sr1 = (float) Math.sin(theta1);

            for (int lon = 0; lon < lonSeg; lon++) {
                float u0 = (float) lon / lonSeg;
                float u1 = (float) (lon + 1) / lonSeg;

                float phi0 = (float) (2.0 * Math.PI * u0);
                float phi1 = (float) (2.0 * Math.PI * u1);

                float x00 = (float) (Math.cos(phi0) * sr0);
                float z00 = (float) (Math.sin(phi0) * sr0);
                float x01 = (float) (Math.cos(phi1) * sr0);
                float z01 = (float) (Math.sin(phi1) * sr0);

                float x10 = (float) (Math.cos(phi0) * sr1);
                float z10 = (float) (Math.sin(phi0) * sr1);
                float x11 = (float) (Math.cos(phi1) * sr1);
                float z11 = (float) (Math.sin(phi1) * sr1);

                float px00 = x00 * radius;
                float py00 = y0 * radius;
                float pz00 = z00 * radius;

                float px01 = x01 * radius;
                float py01 = y0 * radius;
                float pz01 = z01 * radius;

                float px10 = x10 * radius;
                float py10 = y1 * radius;
                float pz10 = z10 * radius;

                float px11 = x11 * radius;
                float py11 = y1 * radius;
                float pz11 = z11 * radius;

                // Two triangles per quad
                buffer.method_22918(matrix, px00, py00, pz00).method_22915(r, g, b, a);
                buffer.method_22918(matrix, px10, py10, pz10).method_22915(r, g, b, a);
                buffer.method_22918(matrix, px11, py11, pz11).method_22915(r, g, b, a);

                buffer.method_22918(matrix, px00, py00, pz00).method_22915(r, g, b, a);
                buffer.method_22918(matrix, px11, py11, pz11).method_22915(r, g, b, a);
                buffer.method_22918(matrix, px01, py01, pz01).method_22915(r, g, b, a);
            }
        }

        class_286.method_43433(buffer.method_60800());
        matrices.method_22909();
    }

    /**
     * An item qualifies by class or, failing that, by its registry path appearing in
     * SUPPORTED_THROWABLE_ID_PATHS.
     */
    private boolean isSupportedItem(class_1792 item) {
        if (item instanceof class_1753 || item instanceof class_1764 || item instanceof class_1835 || item instanceof class_4537
                || item instanceof class_1781 || item instanceof class_1776 || item instanceof class_1823
                || item instanceof class_1771 || item instanceof class_1779) {
            return true;
        }

        String path = getItemIdPath(item);
        return path != null && SUPPORTED_THROWABLE_ID_PATHS.contains(path);
    }

    /**
     * Returns speed in blocks per tick. While the player is using this very item, speed scales
     * with draw progress for the three drawable types. In every other case a fixed value is
     * returned.
     */
    private double getSpeed(class_1792 item, class_1657 player, float tickDelta) {
        if (player != null && player.method_6115()) {
            class_1799 active = player.method_6030();
            if (!active.method_7960() && active.method_7909() == item) {
                // Counts the ticks spent using the item: the active stack's use time minus the
                // player's remaining-use counter, adjusted by tickDelta and clamped at zero.
                float usedTicks = active.method_7935(player) - (player.method_6014() - tickDelta + 1.0f);
                if (usedTicks < 0) usedTicks = 0;

                // Bow/Crossbow/Trident
                if (item instanceof class_1753) {
                    // class_1753 maps the whole-tick count to a pull factor, scaled so that full
                    // pull gives 3.0.
                    float pull = class_1753.method_7722((int) usedTicks);
                    return pull * 3.0;
                }
                if (item instanceof class_1764) {
                    // Pull is the fraction of the charge time from method_7775, clamped to 0..1.
                    // For example, 12 of 25 ticks gives 0.48 × 3.15 ≈ 1.51.
                    float pull = usedTicks / (float) class_1764.method_7775(active, player);
                    if (pull < 0f) pull = 0f;
                    if (pull > 1f) pull = 1f;
                    return pull * 3.15;
                }
                if (item instanceof class_1835) {
                    // Ten ticks reach full power, so 5 ticks give 0.5 × 2.5 = 1.25.
                    float pull = usedTicks / 10f;
                    if (pull < 0f) pull = 0f;
                    if (pull > 1f) pull = 1f;
                    return pull * 2.5;
                }
            }
        }

        // Fallbacks
        if (item instanceof class_1753) return 3.0;
        if (item instanceof class_1764) return 3.15;
        if (item instanceof class_1835) return 2.5;
        if (item instanceof class_1781) return 1.15;
        if (item instanceof class_4537) return 0.5;
        if (item instanceof class_1779) return 0.7;
        if (item instanceof class_1776) return 1.5;
        if (item instanceof class_1823) return 1.5;
        if (item instanceof class_1771) return 1.5;
        // Items known only by their registry path.
        String path = getItemIdPath(item);
        if (path != null) {
            return switch (path) {
                case "wind_charge", "breeze_wind_charge" -> 1.5;
                case "fire_charge" -> 1.3;
                default -> 1.0;
            };
        }
        return 1.0;
    }

    /**
     * Per-tick gravity by item class. class_1781 gets none, and any item matched only by path gets
     * 0.03.
     */
    private double getGravity(class_1792 item) {
        if (item instanceof class_1753 || item instanceof class_1764) return 0.05;
        if (item instanceof class_1835) return 0.05;
        if (item instanceof class_1781) return 0.0;
        if (item instanceof class_4537) return 0.05;
        if (item instanceof class_1779) return 0.07;
        return 0.03;
    }

    private double getDrag(class_1792 item) {
        // The registry path is checked first, so any item with an id never reaches the class_1781
        // branch. Only the firework_rocket path gets drag 1.0, meaning no slowdown.
        String path = getItemIdPath(item);
        if (path != null) {
            return "firework_rocket".equals(path) ? 1.0 : 0.99;
        }

        if (item instanceof class_1781) return 1.0;
        return 0.99;
    }

    private String getItemIdPath(class_1792 item) {
        // Looks up the item's registry id and keeps only its path part. Returns null when no id is
        // found.
        class_2960 id = class_7923.field_41178.method_10221(item);
        return id != null ? id.method_12832() : null;
    }

    /**
     * Depth test and depth writes are turned off so the path and sphere draw over terrain. Culling
     * is turned off so the sphere's triangles show from either side.
     */
    private void setupRenderSystem() {
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.disableCull();
        RenderSystem.disableDepthTest();
        RenderSystem.depthMask(false);
    }

    /**
     * Undoes setupRenderSystem and also resets the shader colour and line width that the draw
     * passes change. onRender3D calls it after every setupRenderSystem.
     */
    private void resetRenderSystem() {
        RenderSystem.depthMask(true);
        RenderSystem.enableDepthTest();
        RenderSystem.enableCull();
        RenderSystem.disableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
        RenderSystem.lineWidth(1.0f);
    }

}
