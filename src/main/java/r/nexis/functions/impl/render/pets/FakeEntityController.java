/*
 * Keeps one client-side pet (wolf, cat or fox, picked by entityMode) next to the player. enable
 * registers an end-of-tick listener and spawns the pet, and each tick the listener respawns it
 * when it is missing or the world has changed, teleports it back after a long absence, may pick a
 * nearby player as target, runs the per-type behaviour, turns it to face the target or player,
 * then shrinks its box. Movement and the leap share targetVelocity, which eases toward a desired
 * vector instead of jumping to it. playedTicks grows while active and can be stored as a single
 * int by saveProgress and read back by loadProgress.
 */
package r.nexis.functions.impl.render.pets;

import java.awt.Color;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Comparator;
import java.util.Random;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1308;
import net.minecraft.class_1309;
import net.minecraft.class_1313;
import net.minecraft.class_1321;
import net.minecraft.class_1451;
import net.minecraft.class_1493;
import net.minecraft.class_1657;
import net.minecraft.class_1767;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_3414;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3730;
import net.minecraft.class_4019;
import net.minecraft.class_746;

import r.nexis.functions.api.settings.impl.CheckBoxSetting;
import r.nexis.functions.api.settings.impl.ModeSetting;
import r.nexis.functions.impl.render.Interface;
import r.nexis.mixins.accessors.WolfEntityAccessor;

@SuppressWarnings("deprecation")
public class FakeEntityController {

    private class_310 mc;
    private CheckBoxSetting attackTarget;
    private final ModeSetting entityMode;
    /**
     * Null until a spawn succeeds and again after disable; the tick listener retries the spawn
     * whenever it finds this null.
     */
    private class_1309 fakeEntity;

    private boolean active = false;

    /**
     * Compared by reference with the current world each tick; a different object means a world
     * switch, which forces a respawn.
     */
    private class_1937 lastWorld;
    /**
     * Counts consecutive ticks spent more than 16 blocks from the player; any tick within range
     * resets it to 0.
     */
    private int ticksAway = 0;
    /**
     * Incremented once per active tick with a player and world present, including the tick that
     * only spawns the pet.
     */
    private int playedTicks = 0;
    private int jumpCooldown = 0;
    /**
     * One cooldown shared by the wolf, cat and fox sound branches, lowered by one on each tick it
     * is above zero.
     */
    private int barkCooldown = 0;
    /**
     * Set to 25 after a leap and lowered only inside handleAttackBehavior, so it counts down only
     * while a target is being chased.
     */
    private int attackCooldown = 0;
    private float tailWagAngle = 0.0f;
    private float tailWagSpeed = 0.1f;
    private boolean isWandering = false;

    // ===== Плавная скорость (без изменения визуала) =====
    private class_243 targetVelocity = class_243.field_1353;
    /**
     * Fraction of the remaining gap that targetVelocity closes per call; from rest toward a wolf's
     * 0.25 the first step gives 0.0125, and about 14 calls reach half speed (0.25 * (1 - 0.95^14)
     * ≈ 0.128).
     */
    private final float acceleration = 0.05f; // чем меньше — тем плавнее ускорение
    private final float maxSpeed = 0.25f; // базовая скорость ходьбы

    private final File saveFile;

    private final Random random = new Random();

    public FakeEntityController(class_310 mc, CheckBoxSetting attackTarget, ModeSetting entityMode) {
        this.mc = mc;
        this.attackTarget = attackTarget;
        this.entityMode = entityMode;
        // Progress file sits in the directory held by mc.field_1697; the path is fixed when the
        // controller is built.
        this.saveFile = new File(mc.field_1697, "little_snickers_progress.dat");
    }

    // ====== Отключение хитбокса ======

    private void ensureHitboxRemoved(class_1297 e) {
        if (e == null) return;
        double x = e.method_23317(), y = e.method_23318(), z = e.method_23321();
        // Gives a box 0.002 wide on each axis, centred on the entity's current position.
        double s = 0.001;
        class_238 tiny = new class_238(
                x - s, y - s, z - s,
                x + s, y + s, z + s
        );

        // Runs at the end of every tick, after movement, so the tiny box is re-centred on where
        // the pet ended up.
        e.method_5857(tiny);
    }

    // ===== enable/disable =====

    public void enable() {
        ClientTickEvents.END_CLIENT_TICK.register(tickListener);
        active = true;
        lastWorld = mc.field_1687;

        // With no player or world yet, nothing spawns here; the tick listener creates the pet once
        // both exist.
        if (mc.field_1724 != null && mc.field_1687 != null) {
            fakeEntity = createEntityByMode();
            if (fakeEntity != null) mc.field_1687.method_53875(fakeEntity);
        }
    }

    public void disable() {
        // A second call, or a call before enable, does nothing; the listener stays registered but
        // returns early once active is false.
        if (!active) return;
        if (mc.field_1687 != null && fakeEntity != null) {
            mc.field_1687.method_2945(fakeEntity.method_5628(), class_1297.class_5529.field_26999);
            fakeEntity = null;
        }

        active = false;
        ticksAway = 0;
    }

    // ===== Основной тик =====

    private final ClientTickEvents.EndTick tickListener = client -> {
        if (!active || mc.field_1724 == null || mc.field_1687 == null) return;
        playedTicks++;

        // A freshly spawned pet does nothing more this tick; movement starts on the next one.
        if (fakeEntity == null) {
            fakeEntity = createEntityByMode();
            if (fakeEntity != null) {
                mc.field_1687.method_53875(fakeEntity);
                lastWorld = mc.field_1687;
            }
            return;
        }

        if (mc.field_1687 != lastWorld) {
            // The removal uses the old pet's id against the newly loaded world, then a new pet is
            // created in that world.
            mc.field_1687.method_2945(fakeEntity.method_5628(), class_1297.class_5529.field_26999);
            fakeEntity = createEntityByMode();
            if (fakeEntity != null) mc.field_1687.method_53875(fakeEntity);
            lastWorld = mc.field_1687;
        }

        class_243 playerPos = mc.field_1724.method_19538();
        class_243 entityPos = fakeEntity.method_19538();
        double distToPlayer = playerPos.method_1022(entityPos);

        if (distToPlayer > 16.0) {
            ticksAway++;
            // After 200 straight ticks beyond 16 blocks the pet is placed at the player's feet,
            // keeping its own rotation, and both its velocity and the eased targetVelocity drop to
            // zero so it does not carry old momentum.
            if (ticksAway >= 200) {
                fakeEntity.method_5808(playerPos.field_1352, playerPos.field_1351, playerPos.field_1350,
                        fakeEntity.method_36454(), fakeEntity.method_36455());
                fakeEntity.method_18799(class_243.field_1353); // <<– сброс плавной скорости
                targetVelocity = class_243.field_1353;
                ticksAway = 0;
                isWandering = false;
            }
        } else {
            ticksAway = 0;
        }

        class_1657 targetEntity = null;
        // Without a target the pet heads for the player.
        class_243 targetPos = playerPos;

        if (attackTarget.get()) {
            // Candidates are other players that pass four state checks and lie under 100 by
            // method_5858 from the pet; the one lowest by the same measure wins, and none found
            // leaves the pet following the player.
            targetEntity = mc.field_1687.method_18456().stream()
                    .filter(p -> p != mc.field_1724)
                    .filter(p -> !p.method_7325() && !p.method_7337())
                    .filter(p -> !mc.field_1724.method_5722(p))
                    .filter(p -> !p.method_5767())
                    .filter(p -> p.method_5858(fakeEntity) < 100.0)
                    .min(Comparator.comparingDouble(fakeEntity::method_5858))
                    .orElse(null);
            if (targetEntity != null) {
                targetPos = targetEntity.method_19538();
                isWandering = false;
            }
        } else {
            // Happens only while the pet does not attack its target and beyond 5 blocks, with a 0.5% chance per tick,
            // or about once per 200 ticks. It ends on teleport, on a found target, or at 1% per
            // tick in handleWanderBehavior.
            if (distToPlayer > 5.0 && random.nextFloat() < 0.005) {
                isWandering = true;
            }
        }

        // ===== Поведение по типу =====

        if (fakeEntity instanceof class_1493 wolf) {
            // Any other entity type would get no movement, only the rotation and box steps below.
            handleWolfBehavior(wolf, targetEntity, targetPos, distToPlayer);
        } else if (fakeEntity instanceof class_1451 cat) {
            handleCatBehavior(cat, targetEntity, targetPos, distToPlayer);
        } else if (fakeEntity instanceof class_4019 fox) {
            handleFoxBehavior(fox, targetEntity, targetPos, distToPlayer);
        }

        // Runs after movement, so it overrides the gradual yaw set in moveEntityTowardsTarget and
        // snaps the pet to face the target, or the player when there is none.
        updateEntityRotation(targetEntity != null ? targetEntity : mc.field_1724);

        ensureHitboxRemoved(fakeEntity);
    };

    // ===== Поведения =====

    private void handleWolfBehavior(class_1493 wolf, class_1657 targetEntity, class_243 targetPos, double distToPlayer) {
        // The collar is refreshed every tick so it tracks colour changes immediately.
        updateCollarColor(wolf);
        updateTailAnimation(wolf, targetEntity != null);

        // With the cooldown at zero there is a 1.5% chance per tick to bark; the new cooldown is
        // 80 to 239 ticks because nextInt(160) yields 0 to 159.
        if (barkCooldown <= 0 && random.nextFloat() < 0.015) {
            playPetSound(wolf, class_3417.field_14724);
            barkCooldown = 80 + random.nextInt(160);
        }
        // Also runs on the tick the cooldown is set, so a fresh 80 is already 79 after that tick.
        if (barkCooldown > 0) barkCooldown--;

        // Rechecking the setting matters only if it was turned off mid-tick; targetEntity is
        // non-null only when the search ran.
        if (targetEntity != null && attackTarget.get()) {
            handleAttackBehavior(wolf, targetEntity);
        } else if (isWandering) {
            handleWanderBehavior(wolf);
        } else {
            moveEntityTowardsTarget(targetPos);
        }

        wolf.method_6007();
    }

    private void handleCatBehavior(class_1451 cat, class_1657 targetEntity, class_243 targetPos, double distToPlayer) {
        // Cat: 1% chance per tick, cooldown 100 to 299 ticks.
        if (barkCooldown <= 0 && random.nextFloat() < 0.01) {
            playPetSound(cat, class_3417.field_15051);
            barkCooldown = 100 + random.nextInt(200);
        }
        if (barkCooldown > 0) barkCooldown--;

        if (targetEntity != null && attackTarget.get()) {
            handleAttackBehavior(cat, targetEntity);
        } else if (isWandering) {
            handleWanderBehavior(cat);
        } else {
            moveEntityTowardsTarget(targetPos);
        }

        cat.method_6007();
    }

    private void handleFoxBehavior(class_4019 fox, class_1657 targetEntity, class_243 targetPos, double distToPlayer) {
        // Fox: 1.8% chance per tick, cooldown 70 to 209 ticks.
        if (barkCooldown <= 0 && random.nextFloat() < 0.018) {
            playPetSound(fox, class_3417.field_18056);
            barkCooldown = 70 + random.nextInt(140);
        }
        if (barkCooldown > 0) barkCooldown--;

        if (targetEntity != null && attackTarget.get()) {
            handleAttackBehavior(fox, targetEntity);
        } else if (isWandering) {
            handleWanderBehavior(fox);
        } else {
            moveEntityTowardsTarget(targetPos);
        }

        fox.method_6007();
    }

    // ===== Атака с плавкой скоростью =====

    private void handleAttackBehavior(class_1309 entity, class_1657 target) {
        class_243 entityPos = entity.method_19538();
        class_243 targetPos = target.method_19538();
        double distToTarget = entityPos.method_1022(targetPos);

        // A leap needs the target within 1.8 blocks, an expired cooldown and method_24828 true on
        // the pet; otherwise it keeps closing in.
        if (distToTarget < 1.8 && attackCooldown <= 0 && entity.method_24828()) {
            double dx = targetPos.field_1352 - entityPos.field_1352;
            double dz = targetPos.field_1350 - entityPos.field_1350;
            double distanceXZ = Math.sqrt(dx * dx + dz * dz);
            // A zero horizontal distance divides by 1 instead of 0, avoiding NaN and giving a
            // straight-up jump.
            double normX = dx / (distanceXZ == 0 ? 1 : distanceXZ);
            double normZ = dz / (distanceXZ == 0 ? 1 : distanceXZ);

            double jumpPower = 0.55;
            // Example: target at dx = 1, dz = 1 gives distanceXZ ≈ 1.414, each normal ≈ 0.707, so
            // the push is about 0.247 on X and Z and 0.55 upward.
            entity.method_18800(normX * 0.35, jumpPower, normZ * 0.35);
            // The new velocity is applied as movement at once, so the leap starts this tick.
            entity.method_5784(class_1313.field_6308, entity.method_18798());
            // Lowered at the end of this same call, so the next leap can happen 25 ticks later.
            attackCooldown = 25;

            // Five particles scatter within ±0.25 blocks horizontally, 0.5 to 1 block above the
            // target's feet.
            for (int i = 0; i < 5; i++) {
                mc.field_1687.method_8406(
                        class_2398.field_11205,
                        targetPos.field_1352 + (random.nextDouble() - 0.5) * 0.5,
                        targetPos.field_1351 + 0.5 + random.nextDouble() * 0.5,
                        targetPos.field_1350 + (random.nextDouble() - 0.5) * 0.5,
                        random.nextGaussian() * 0.05,
                        0.1,
                        random.nextGaussian() * 0.05
                );
            }

            if (entity instanceof class_1493)
                playPetSound(entity, class_3417.field_14575);
            else if (entity instanceof class_1451)
                playPetSound(entity, class_3417.field_14938);
            else if (entity instanceof class_4019)
                playPetSound(entity, class_3417.field_18055);

        } else {
            moveEntityTowardsTarget(targetPos);
        }

        // Only reached while a target exists, so the cooldown freezes while the pet follows the
        // player or wanders.
        if (attackCooldown > 0) attackCooldown--;
    }

    // ===== Рандомные блуждания =====

    private void handleWanderBehavior(class_1309 entity) {
        // A new random point up to 6 blocks away on X and Z, at the same height, is picked every
        // call, so the wander heading changes from tick to tick.
        class_243 wanderTarget = entity.method_19538().method_1031(
                (random.nextDouble() - 0.5) * 12,
                0,
                (random.nextDouble() - 0.5) * 12
        );

        class_2338 wanderPos = new class_2338((int) wanderTarget.field_1352, (int) wanderTarget.field_1351, (int) wanderTarget.field_1350);

        // The pet moves only when the chosen block passes method_26215 and the one below does not;
        // otherwise it stays put this tick.
        if (mc.field_1687.method_8320(wanderPos).method_26215() && !mc.field_1687.method_8320(wanderPos.method_10074()).method_26215()) {
            moveEntityTowardsTarget(wanderTarget);
        }

        // A 1% chance per tick ends wandering, about once per 100 ticks.
        if (random.nextFloat() < 0.01) isWandering = false;
    }

    // ===== Спавн =====

    private class_1309 createEntityByMode() {

        // Any mode value other than the two listed, including the wolf entry, falls to the
        // default.
        class_1299<? extends class_1309> type = switch (entityMode.get()) {
            case "Кошка" -> class_1299.field_16281;
            case "Лиса" -> class_1299.field_17943;
            default -> class_1299.field_6055;
        };

        class_1309 entity = (class_1309) type.method_5883(
                mc.field_1687,
                class_3730.field_16462
        );

        // Creation can fail; callers check for null before adding the pet to the world.
        if (entity == null) return null;

        class_746 player = mc.field_1724;
        // The pet starts at the player's position and rotation.
        entity.method_5808(
                player.method_23317(), player.method_23318(), player.method_23321(),
                player.method_36454(), player.method_36455()
        );

        entity.method_5648(false);
        entity.method_5880(false);
        entity.method_6033(20);

        entity.field_5960 = true;
        entity.method_5875(true);
        entity.method_5684(true);
        entity.method_5803(true);

        // Only types that are class_1321 get the owner calls, using the player's method_5667
        // value.
        if (entity instanceof class_1321 tame) {
            tame.method_6173(true, false);
            tame.method_6174(player.method_5667());
        }

        // Colouring at spawn means the collar is right before the first tick runs.
        if (entity instanceof class_1493 wolf) {
            updateCollarColor(wolf);
        }

        return entity;
    }

    // =======================================================================
    //   moveEntityTowardsTarget — плавное нарастание скорости
    // =======================================================================

    private void moveEntityTowardsTarget(class_243 targetPos) {
        // Works on fakeEntity directly; the behaviour handlers pass that same object cast to its
        // type.
        class_243 entityPos = fakeEntity.method_19538();

        double dx = targetPos.field_1352 - entityPos.field_1352;
        double dy = targetPos.field_1351 - entityPos.field_1351;
        double dz = targetPos.field_1350 - entityPos.field_1350;
        double dist = Math.sqrt(dx * dx + dy * dy + dz * dz);

        fakeEntity.field_5960 = true;
        fakeEntity.method_5875(true);

        boolean isMoving = false;

        // The stop distance follows the setting, not whether a target was actually found.
        double stopDist = attackTarget.get() ? 2.0 : 3.0;

        if (dist > stopDist) {
            // Итоговая скорость (цель)
            float speed = fakeEntity instanceof class_1493 ? 0.25f :
                    fakeEntity instanceof class_4019 ? 0.225f : 0.2f;

            double inv = (dist == 0 ? 1 : dist);
            double nx = dx / inv, ny = dy / inv, nz = dz / inv;

            // Вектор "куда хотим ехать"
            class_243 desiredVelocity = new class_243(
                    nx * speed,
                    ny * (speed * 0.9),
                    nz * speed
            );

            // плавно приближаемся к этому вектору (постепенное ускорение)
            targetVelocity = targetVelocity.method_35590(desiredVelocity, acceleration);

            // The eased vector is both stored as velocity and applied as movement right away, so
            // the pet moves this tick.
            fakeEntity.method_18799(targetVelocity);
            fakeEntity.method_5784(class_1313.field_6308, targetVelocity);

            // Yaw 0 means facing +Z; a target straight along +X gives -90.
            float targetYaw = (float) Math.toDegrees(Math.atan2(-dx, dz));
            float currentYaw = fakeEntity.method_36454();
            // Turns 10% of the shortest angle per tick, though updateEntityRotation later in the
            // tick overrides it.
            float newYaw = lerpAngle(currentYaw, targetYaw, 0.1f);
            fakeEntity.method_36456(newYaw);
            fakeEntity.method_5636(newYaw);
            if (fakeEntity instanceof class_1308 mob) {
                mob.method_5847(newYaw);
            }

            isMoving = true;

        } else {
            // Inside the stop distance the same easing decays speed toward zero, so the pet drifts
            // to a halt.
            targetVelocity = targetVelocity.method_35590(class_243.field_1353, acceleration);
            fakeEntity.method_18799(targetVelocity);
            fakeEntity.method_5784(class_1313.field_6308, targetVelocity);
        }

        // Анимация: движение / сидение
        if (fakeEntity instanceof class_1493 wolf) {
            // Moving and sitting are always opposite: the pet sits whenever it stands within the
            // stop distance.
            wolf.method_5728(isMoving);
            wolf.method_24346(!isMoving);
        } else if (fakeEntity instanceof class_1451 cat) {
            cat.method_5728(isMoving);
            cat.method_24346(!isMoving);
        } else if (fakeEntity instanceof class_4019 fox) {
            fox.method_5728(isMoving);
            fox.method_18294(!isMoving);
        }

        if (jumpCooldown > 0) jumpCooldown--;
    }

    /** Played through the client world at the pet: the pet is the client's alone, so its own play-sound reaches no one. */
    private void playPetSound(class_1309 pet, class_3414 sound) {
        mc.field_1687.method_8486(pet.method_23317(), pet.method_23318(), pet.method_23321(), sound, class_3419.field_15254, 1.0f, 0.8f + random.nextFloat() * 0.4f, false);
    }

    private float lerpAngle(float from, float to, float t) {
        // Wraps the difference into [-180, 180) so the turn takes the short way; from 170 to -170
        // the delta is +20, and t = 0.1 returns 172. The result is not wrapped back into any
        // range.
        float delta = (((to - from) % 360 + 540) % 360) - 180;
        return from + delta * t;
    }

    // ===== Вращение =====

    private void updateEntityRotation(class_1297 target) {
        // Both points are raised by each entity's method_5751 height, so the pet looks eye to eye.
        class_243 entityEyes = fakeEntity.method_19538().method_1031(0, fakeEntity.method_5751(), 0);
        class_243 targetEyes = target.method_19538().method_1031(0, target.method_5751(), 0);
        class_243 diff = targetEyes.method_1020(entityEyes);

        double flatDist = Math.sqrt(diff.field_1352 * diff.field_1352 + diff.field_1350 * diff.field_1350);
        float yaw = (float) Math.toDegrees(Math.atan2(-diff.field_1352, diff.field_1350));
        // Pitch is negative when the target's eyes are above the pet's.
        float pitch = (float) Math.toDegrees(-Math.atan2(diff.field_1351, flatDist));

        // Applied at once, with no smoothing.
        fakeEntity.method_36456(yaw);
        fakeEntity.method_36457(pitch);
        fakeEntity.method_5636(yaw);
        if (fakeEntity instanceof class_1308 mob) {
            mob.method_5847(yaw);
        }
    }

    // ===== Шерсть / цвет ошейника =====

    private void updateCollarColor(class_1493 wolf) {
        // Follows Interface.firstColor every tick.
        Color first = new Color(Interface.firstColor.getInt());
        // Dyes offer a fixed palette, so the interface colour is matched to the nearest dye.
        class_1767 collarColor = getNearestDyeColor(first);

        ((WolfEntityAccessor) wolf).nexis$setCollarColor(collarColor);
    }

    private void updateTailAnimation(class_1493 wolf, boolean hasTarget) {
        // While method_24345 holds the angle resets to 0; otherwise it steps 0.1 per tick and
        // flips direction past ±π/4, reaching 0.8 after 8 ticks.
        if (wolf.method_24345()) {
            tailWagAngle = 0;
        } else {
            tailWagAngle += tailWagSpeed;
            if (tailWagAngle > Math.PI / 4) tailWagSpeed = -tailWagSpeed;
            else if (tailWagAngle < -Math.PI / 4) tailWagSpeed = -tailWagSpeed;
        }
    }

    private class_1767 getNearestDyeColor(Color color) {
        // field_7964 is returned for dark inputs and stays the result if every dye is skipped.
        class_1767 nearest = class_1767.field_7964;
        double minDistance = Double.MAX_VALUE;

        float[] hsbVals = Color.RGBtoHSB(color.getRed(), color.getGreen(), color.getBlue(), null);
        float brightness = hsbVals[2];

        // Inputs with HSB brightness under 0.2 skip the search.
        if (brightness < 0.2f) return class_1767.field_7964;

        for (class_1767 dyeColor : class_1767.values()) {
            int rgb = dyeColor.method_16357();
            // The false flag drops any alpha bits, so only RGB is compared.
            Color mcColor = new Color(rgb, false);
            float[] mcHsb = Color.RGBtoHSB(mcColor.getRed(), mcColor.getGreen(), mcColor.getBlue(), null);
            // Dyes darker than 0.3 brightness are never picked by the search.
            if (mcHsb[2] < 0.3f) continue;

            double dist = colorDistance(color, mcColor);
            // Strict comparison keeps the earliest dye in values() order on a tie.
            if (dist < minDistance) {
                minDistance = dist;
                nearest = dyeColor;
            }
        }
        return nearest;
    }

    private double colorDistance(Color c1, Color c2) {
        int rDiff = c1.getRed() - c2.getRed();
        int gDiff = c1.getGreen() - c2.getGreen();
        int bDiff = c1.getBlue() - c2.getBlue();
        // Plain Euclidean RGB distance, from 0 up to about 441.7 for black against white.
        return Math.sqrt(rDiff * rDiff + gDiff * gDiff + bDiff * bDiff);
    }

    // ===== Сохранение =====

    public void saveProgress() {
        // Replaces the whole file with one 4-byte big-endian int; a failure is printed and not
        // rethrown.
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(saveFile))) {
            out.writeInt(playedTicks);
        } catch (IOException e) { e.printStackTrace(); }
    }

    public void loadProgress() {
        // A missing file leaves playedTicks as is; a file shorter than 4 bytes raises
        // EOFException, which is printed and also leaves it unchanged.
        if (!saveFile.exists()) return;
        try (DataInputStream in = new DataInputStream(new FileInputStream(saveFile))) {
            playedTicks = in.readInt();
        } catch (IOException e) { e.printStackTrace(); }
    }

    public int getPlayedTicks() { return playedTicks; }

    /**
     * Null before the first spawn and after disable.
     */
    public class_1309 getPet() { return fakeEntity; }
}
