/*
 * Spawns, moves and draws client-side textured particles: bursts when an attack event hits a
 * target, when a matching outgoing packet is sent, and while the player's method_6115 holds, plus
 * optional trails behind nearby entities. Event handlers only add Particle or TrailParticle
 * objects to two lists; onUpdate expires them by age, emits new ones, then steps each one's motion
 * with per-mode physics and axis-by-axis block collision. onRender3D groups live particles by
 * texture, builds one quad batch per texture under additive blending, and restores the render
 * state afterwards. Most settings are read live, so lifetime, physics mode, custom colour and size
 * changes affect particles already alive. Per-entity maps keyed by method_5628 throttle trail
 * emission and remember the last position seen.
 */
package r.nexis.functions.impl.render;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.minecraft.class_10142;
import net.minecraft.class_1297;
import net.minecraft.class_1308;
import net.minecraft.class_1657;
import net.minecraft.class_1665;
import net.minecraft.class_1667;
import net.minecraft.class_1680;
import net.minecraft.class_1684;
import net.minecraft.class_1685;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_2846;
import net.minecraft.class_286;
import net.minecraft.class_287;
import net.minecraft.class_289;
import net.minecraft.class_290;
import net.minecraft.class_293;
import net.minecraft.class_2960;
import net.minecraft.class_4184;
import net.minecraft.class_4587;
import net.minecraft.class_5819;
import net.minecraft.class_7833;
import net.minecraft.class_9801;

import org.joml.Matrix4f;

import r.eventbus.EventHandler;
import r.nexis.events.client.EventUpdate;
import r.nexis.events.packet.EventPacket;
import r.nexis.events.player.EventAttack;
import r.nexis.events.render.EventRender;
import r.nexis.functions.api.Category;
import r.nexis.functions.api.Function;
import r.nexis.functions.api.FunctionAdd;
import r.nexis.functions.api.settings.impl.CheckBoxSetting;
import r.nexis.functions.api.settings.impl.ColorSetting;
import r.nexis.functions.api.settings.impl.ModeSetting;
import r.nexis.functions.api.settings.impl.SliderSetting;
import r.nexis.mixins.accessors.PersistentProjectileEntityAccessor;
import r.nexis.utils.client.interfaces.IMinecraft;
import r.nexis.utils.render.color.basic.ColorUtils;
import r.nexis.utils.render.world.RenderUtils;

@FunctionAdd(
        name = "Particles",
        alias = "Particles",
        category = Category.Render,
        description = "Клиентские частицы при ударах/выбросе/использовании"
)
public class Particles extends Function {

    /**
     * Base burst size: attack and drop bursts use (int)(value * 1.75f) and held use uses
     * (int)(value * 0.75f), so the default 15 gives 26 and 11 particles.
     */
    public SliderSetting countPerTrigger = new SliderSetting("Кол-во за триггер", 15.0F, 1.0F, 50.0F, 1.0F);
    public SliderSetting size = new SliderSetting("Размер", 0.30F, 0.10F, 0.70F, 0.10F);
    /**
     * Multiplies horizontal launch speed directly, while vertical speed is scaled by max(0.6,
     * strength), so values below 0.6 shrink only the horizontal spread.
     */
    public SliderSetting explosionStrength = new SliderSetting("Сила взрыва", 1.0F, 0.1F, 3.0F, 0.05F);
    /**
     * A jitter fraction j scales each particle's horizontal motion by a random factor in [1 - j, 1
     * + j); at the default 0.12 that is 0.88 to 1.12.
     */
    public SliderSetting radiusRandomize = new SliderSetting("Разброс радиуса", 0.12F, 0.0F, 0.6F, 0.01F);

    /**
     * Read on every Particle tick, so switching the mode changes the motion of particles already
     * alive.
     */
    public ModeSetting particlePhysics = new ModeSetting("Физика", "Реалистичная", "Реалистичная", "Левитация", "Падение", "Плавное падение");
    /**
     * Milliseconds; read each update for removal and each frame for the fade, both using the
     * current slider value.
     */
    public SliderSetting particleLifetime = new SliderSetting("Время жизни", 5000.0F, 200.0F, 15000.0F, 100.0F);
    /**
     * When off, burst particles pass through blocks; trail particles ignore this flag and collide
     * whenever a world is present.
     */
    public CheckBoxSetting blockCollision = new CheckBoxSetting("Коллизия блоков", true);
    /**
     * Restitution for burst particles: a blocked axis has its motion multiplied by -bounce, so 0
     * stops it dead and values above 1 rebound faster than they hit.
     */
    public SliderSetting bounceStrength = new SliderSetting("Сила отскока", 0.60F, 0.0F, 2.0F, 0.05F)
            .setVisible(() -> blockCollision.get());

    /**
     * Up to three slots; each burst particle picks one of the distinct resolved textures at
     * random, and "Нет" in slots 2 and 3 adds nothing.
     */
    public ModeSetting texture1 = new ModeSetting("Текстура 1", "Глоу",
            "Глоу", "Звезда", "Доллар", "Снежинка", "Сердце", "Корона", "Молния");
    public ModeSetting texture2 = new ModeSetting("Текстура 2", "Нет",
            "Нет", "Глоу", "Звезда", "Доллар", "Снежинка", "Сердце", "Корона", "Молния");
    public ModeSetting texture3 = new ModeSetting("Текстура 3", "Нет",
            "Нет", "Глоу", "Звезда", "Доллар", "Снежинка", "Сердце", "Корона", "Молния");

    /**
     * In "Клиент" and "Гирлянда" the colour stored at spawn is drawn; in "Свой" customColor is
     * read at render time, so edits recolour live particles.
     */
    public ModeSetting colorMode = new ModeSetting("Цвет", "Клиент", "Клиент", "Свой", "Гирлянда");
    public ColorSetting customColor = new ColorSetting("Свой цвет", ColorUtils.rgb(255, 255, 150))
            .setVisible(() -> colorMode.is("Свой"));

    /**
     * Toggles for the three burst sources handled in onAttack, onPacket and onUpdate.
     */
    public CheckBoxSetting onAttack = new CheckBoxSetting("При ударе", true);
    public CheckBoxSetting onDrop = new CheckBoxSetting("При выбросе", true);
    public CheckBoxSetting onUse = new CheckBoxSetting("При использовании", true);

    /**
     * When on, onUpdate scans every entity returned by method_18112 on each update.
     */
    public CheckBoxSetting entityTrail = new CheckBoxSetting("След за Entity", false);
    /**
     * Chooses which entities get trails; the projectile mode is limited to the four classes listed
     * in isAllowedProjectileTrailEntity.
     */
    public ModeSetting trailEntityType = new ModeSetting("Тип Entity", "Снаряды",
            "Снаряды", "Все Entity", "Игроки", "Мобы").setVisible(() -> entityTrail.get());
    public SliderSetting trailLifetime = new SliderSetting("Время жизни следа", 2000.0F, 500.0F, 5000.0F, 100.0F)
            .setVisible(() -> entityTrail.get());
    /**
     * Particles per emission, halved by integer division for class_1685 entities with a floor of
     * 1.
     */
    public SliderSetting trailDensity = new SliderSetting("Плотность следа", 5.0F, 1.0F, 20.0F, 1.0F)
            .setVisible(() -> entityTrail.get());
    /**
     * Read on every TrailParticle tick; the "Спираль" style exists only for trails.
     */
    public ModeSetting trailPhysics = new ModeSetting("Стиль следа", "Реалистичная",
            "Реалистичная", "Левитация", "Спираль", "Падение", "Плавное падение")
            .setVisible(() -> entityTrail.get());

    /**
     * The first trail slot has no "Нет" option, so it resolves to a texture whenever a value is
     * set.
     */
    public ModeSetting trailTexture1 = new ModeSetting("Текстура следа 1", "Звезда",
            "Глоу", "Звезда", "Доллар", "Снежинка", "Сердце", "Корона", "Молния")
            .setVisible(() -> entityTrail.get());

    public ModeSetting trailTexture2 = new ModeSetting("Текстура следа 2", "Нет",
            "Нет", "Глоу", "Звезда", "Доллар", "Снежинка", "Сердце", "Корона", "Молния")
            .setVisible(() -> entityTrail.get());

    public ModeSetting trailTexture3 = new ModeSetting("Текстура следа 3", "Нет",
            "Нет", "Глоу", "Звезда", "Доллар", "Снежинка", "Сердце", "Корона", "Молния")
            .setVisible(() -> entityTrail.get());

    /**
     * One generator shared by the spawn methods and both particle constructors.
     */
    private static final class_5819 random = class_5819.method_43047();

    /**
     * Live burst and trail particles: added by the spawn methods, expired and ticked in onUpdate,
     * drawn in onRender3D.
     */
    private final List<Particle> particles = new ArrayList<>();
    private final List<TrailParticle> trailParticles = new ArrayList<>();
    /**
     * Per-entity trail throttling keyed by method_5628: time of the last emission, and the
     * position stored at the last check that got past the cooldown.
     */
    private final Map<Integer, Long> trailLastEmitMs = new HashMap<>();
    private final Map<Integer, class_243> trailLastPos = new HashMap<>();
    /**
     * Time of the last held-use burst; 0 lets the next held update fire at once.
     */
    private long lastParticleTime = 0L;
    /**
     * Minimum gap in milliseconds between held-use bursts.
     */
    private static final long PARTICLE_INTERVAL = 100L;
    /**
     * Timestamps for the strict 200 ms attack and 300 ms drop throttles.
     */
    private long lastAttackTime = 0L;
    private long lastDropTime = 0L;

    public Particles() {
        addSettings(countPerTrigger, size, explosionStrength, radiusRandomize, particlePhysics, particleLifetime,
                blockCollision, bounceStrength,
                texture1, texture2, texture3, colorMode, customColor,
                onAttack, onDrop, onUse,
                entityTrail, trailEntityType, trailLifetime, trailDensity, trailPhysics,
                trailTexture1, trailTexture2, trailTexture3);
    }

    @Override
    public void onEnable() {
        super.onEnable();
        // Starting empty keeps particles from an earlier session off screen, and zeroed timestamps
        // let the first trigger of each kind fire immediately.
        particles.clear();
        trailParticles.clear();
        resetStates();
    }

    @Override
    public void onDisable() {
        super.onDisable();
        particles.clear();
        trailParticles.clear();
        // With the per-entity state gone, trails restart with no cooldown and no previous position
        // on the next enable.
        trailLastEmitMs.clear();
        trailLastPos.clear();
    }

    private void resetStates() {
        lastParticleTime = 0L;
        lastAttackTime = 0L;
        lastDropTime = 0L;
    }

    @EventHandler
    public void onAttack(EventAttack.Hurt event) {
        // Bursts at the target's mid-height; the strict > 200 ms gap keeps rapid hurt events from
        // stacking bursts.
        if (!onAttack.get()) return;
        if (nullCheck()) return;
        if (event.getTarget() == null) return;
        if (System.currentTimeMillis() - lastAttackTime > 200L) {
            lastAttackTime = System.currentTimeMillis();
            // Example: count 15 gives (int)(15 * 1.75f) = (int)26.25 = 26 particles.
            spawnAroundEntity(event.getTarget(), (int) (countPerTrigger.get().intValue() * 1.75f));
        }
    }

    @EventHandler
    public void onUpdate(EventUpdate.Slow event) {
        if (nullCheck()) return;

        // Expiry runs before spawning and ticking and compares against the current slider, so
        // shortening a lifetime removes older particles on the next update.
        particles.removeIf(p -> System.currentTimeMillis() - p.spawnTime >= particleLifetime.get().longValue());
        trailParticles.removeIf(p -> System.currentTimeMillis() - p.spawnTime >= trailLifetime.get().longValue());

        if (onUse.get()) {
            // While method_6115 stays true a smaller burst appears every PARTICLE_INTERVAL at
            // method_19538; count 15 gives (int)11.25 = 11 particles.
            if (mc.field_1724.method_6115()) {
                long currentTime = System.currentTimeMillis();
                if (currentTime - lastParticleTime >= PARTICLE_INTERVAL) {
                    spawnAroundPlayer(mc.field_1724.method_19538(), (int) (countPerTrigger.get().intValue() * 0.75f));
                    lastParticleTime = currentTime;
                }
            } else {
                // Resetting to 0 lets the first burst of the next use fire without waiting out the
                // interval.
                lastParticleTime = 0L;
            }
        }

        if (entityTrail.get() && mc.field_1687 != null) {
            String entityType = trailEntityType.get();
            for (class_1297 entity : mc.field_1687.method_18112()) {
                if (entity == mc.field_1724 || entity == null) continue;
                // In the projectile mode only the four classes accepted by
                // isAllowedProjectileTrailEntity get past this point.
                if (entityType.equals("Снаряды") && !isAllowedProjectileTrailEntity(entity)) {
                    continue;
                }

                // Accepted per mode: the projectile classes filtered above, every entity,
                // class_1657 only, or class_1308 only.
                boolean shouldTrail = false;
                if (entityType.equals("Снаряды") && isAllowedProjectileTrailEntity(entity)) {
                    shouldTrail = true;
                } else if (entityType.equals("Все Entity")) {
                    shouldTrail = true;
                } else if (entityType.equals("Игроки") && entity instanceof class_1657) {
                    shouldTrail = true;
                } else if (entityType.equals("Мобы") && entity instanceof class_1308) {
                    shouldTrail = true;
                }

                if (shouldTrail) {
                    // shouldEmitTrail applies the cooldown and movement test and updates its maps,
                    // so it runs once per entity per update and before spawning.
                    if (!shouldEmitTrail(entity)) continue;
                    spawnTrailParticles(entity);
                }
            }
        }

        // Ticking after spawning means new particles already move once in the update that created
        // them.
        for (Particle particle : particles) {
            particle.tick();
        }

        for (TrailParticle particle : trailParticles) {
            particle.tick();
        }
    }

    @EventHandler
    public void onPacket(EventPacket event) {
        // Only outgoing packets trigger bursts.
        if (!event.isSend()) return;
        if (nullCheck()) return;
        if (nullCheck()) return;
        // A sent class_2846 whose method_12363 equals class_2847.field_12975 bursts at the
        // player's method_33571 point, at most once per strict 300 ms.
        if (onDrop.get() && event.getPacket() instanceof class_2846 packet) {
            if (packet.method_12363() == class_2846.class_2847.field_12975) {
                if (System.currentTimeMillis() - lastDropTime > 300L) {
                    lastDropTime = System.currentTimeMillis();
                    spawnAroundPlayer(mc.field_1724.method_33571(), (int) (countPerTrigger.get().intValue() * 1.75f));
                }
            }
        }
    }

    private void spawnAroundEntity(class_1297 entity, int count) {
        // The centre is method_19538 raised by half of method_17682.
        class_243 pos = entity.method_19538().method_1031(0.0, entity.method_17682() * 0.5, 0.0);
        spawnAroundPos(pos, count);
    }

    private void spawnAroundPos(class_243 center, int count) {
        // Textures are resolved per burst, so slot changes apply to the next burst; nothing spawns
        // when no texture resolves or count is not positive.
        List<class_2960> textures = getSelectedTextures();
        if (textures.isEmpty() || count <= 0) return;

        float power = explosionStrength.get();
        float radJitter = radiusRandomize.get();

        for (int i = 0; i < count; i++) {
            class_2960 tex = textures.get(random.method_43048(textures.size()));
            // Direction is a uniform angle in the horizontal plane, and horizontal speed is
            // uniform in [0.15, 0.6) before scaling by power.
            double angle = random.method_43058() * Math.PI * 2.0;
            double velocity = 0.15 + random.method_43058() * 0.45;
            velocity *= power;

            float motionX = (float) (Math.cos(angle) * velocity);
            // Upward speed lies in [0.15, 0.5) times max(0.6, power): power 0.1 uses factor 0.6,
            // power 2 uses factor 2.
            float motionY = (float) ((0.15 + random.method_43058() * 0.35) * Math.max(0.6f, power));
            float motionZ = (float) (Math.sin(angle) * velocity);

            if (radJitter > 0.0f) {
                // k lies in [1 - radJitter, 1 + radJitter); only the horizontal components are
                // scaled, so the upward pop is unchanged.
                float k = 1.0f + (random.method_43057() * 2.0f - 1.0f) * radJitter;
                motionX *= k;
                motionZ *= k;
            }

            // Every particle of a burst starts at the same point and separates only through its
            // motion.
            float x = (float) center.field_1352;
            float y = (float) center.field_1351;
            float z = (float) center.field_1350;

            particles.add(new Particle(x, y, z, motionX, motionY, motionZ, System.currentTimeMillis(), tex));
        }
    }

    private void spawnAroundPlayer(class_243 center, int count) {
        spawnAroundPos(center, count);
    }

    private void spawnTrailParticles(class_1297 entity) {
        // The entity's method_18798 velocity is passed on so trail particles inherit part of it in
        // the TrailParticle constructor.
        class_243 pos = entity.method_19538();
        class_243 vel = entity.method_18798();

        int density = trailDensity.get().intValue();
        if (entity instanceof class_1685) {
            // Example: density 5 becomes 2 for class_1685, while density 1 stays 1.
            density = Math.max(1, density / 2);
        }
        List<class_2960> textures = getTrailTextures();
        if (textures.isEmpty()) return;

        for (int i = 0; i < density; i++) {
            class_2960 tex = textures.get(random.method_43048(textures.size()));

            // Spawn points scatter uniformly within ±0.325 horizontally and ±0.275 vertically
            // around the entity's mid-height.
            float offsetX = (random.method_43057() - 0.5f) * 0.65f;
            float offsetY = (random.method_43057() - 0.5f) * 0.55f;
            float offsetZ = (random.method_43057() - 0.5f) * 0.65f;

            float x = (float) (pos.field_1352 + offsetX);
            float y = (float) (pos.field_1351 + entity.method_17682() * 0.5f + offsetY);
            float z = (float) (pos.field_1350 + offsetZ);

            trailParticles.add(new TrailParticle(x, y, z, vel, System.currentTimeMillis(), tex));
        }
    }

    /**
     * Answers whether an entity may emit now and records the emission time when it may; onUpdate
     * relies on that side effect for throttling.
     */
    private boolean shouldEmitTrail(class_1297 entity) {
        if (entity == null) return false;
        if (mc.field_1687 == null) return false;

        // For class_1665 entities the accessor's in-ground flag stops trails and drops the
        // entity's map entries; any error from the cast or call is swallowed and the normal checks
        // run.
        if (entity instanceof class_1665) {
            try {
                if (((PersistentProjectileEntityAccessor) entity).nexis$isInGround()) {
                    trailLastEmitMs.remove(entity.method_5628());
                    trailLastPos.remove(entity.method_5628());
                    return false;
                }
            } catch (Throwable ignored) {
            }
        }

        long now = System.currentTimeMillis();
        int id = entity.method_5628();

        // Cooldowns in ms: 120 for class_1685, 85 for class_1667, class_1680 and class_1684, and
        // 65 for anything else.
        long cooldownMs = 65L;
        if (entity instanceof class_1685) {
            cooldownMs = 120L;
        } else if (entity instanceof class_1667 || entity instanceof class_1680 || entity instanceof class_1684) {
            cooldownMs = 85L;
        }
        Long lastEmit = trailLastEmitMs.get(id);
        // Inside the cooldown the method returns before touching trailLastPos, so prevPos below is
        // the position from the last check that passed the cooldown.
        if (lastEmit != null && now - lastEmit < cooldownMs) {
            return false;
        }

        class_243 curPos = entity.method_19538();
        class_243 prevPos = trailLastPos.get(id);
        // The new position is stored even if the movement test then fails, so movement is always
        // measured against the previous passing check.
        trailLastPos.put(id, curPos);

        class_243 v = entity.method_18798();
        // Squared speed from method_18798, taken as 0 when it is null.
        double speedSq = v != null ? v.method_1027() : 0.0;

        double movedSq = 0.0;
        if (prevPos != null) {
            double dx = curPos.field_1352 - prevPos.field_1352;
            double dy = curPos.field_1351 - prevPos.field_1351;
            double dz = curPos.field_1350 - prevPos.field_1350;
            movedSq = dx * dx + dy * dy + dz * dz;
        }

        // Moving means speed above sqrt(0.0012), about 0.035, or displacement above 0.03 since the
        // previous check; on the first check prevPos is null and only speed counts.
        boolean moving = speedSq > 0.0012 || movedSq > 0.0009;
        // Projectile classes and class_1685 additionally stop trailing while method_24828 is true.
        if (isAllowedProjectileTrailEntity(entity) || entity instanceof class_1685) {
            if (!moving) return false;
            if (entity.method_24828()) return false;
        } else {
            if (!moving) return false;
        }

        // The emission time is recorded only when a trail is allowed, so refused checks do not
        // restart the cooldown.
        trailLastEmitMs.put(id, now);
        return true;
    }

    /**
     * The four classes treated as projectiles, used by the trail filter in onUpdate and by the
     * method_24828 check in shouldEmitTrail.
     */
    private boolean isAllowedProjectileTrailEntity(class_1297 entity) {
        return entity instanceof class_1667
                || entity instanceof class_1685
                || entity instanceof class_1680
                || entity instanceof class_1684;
    }

    /**
     * Distinct trail textures in slot order, compared by equals; if none resolve, the burst
     * textures are used instead.
     */
    private List<class_2960> getTrailTextures() {
        List<class_2960> out = new ArrayList<>(3);
        class_2960 t1 = resolveTexture(trailTexture1.get());
        if (t1 != null) out.add(t1);
        class_2960 t2 = resolveTexture(trailTexture2.get());
        if (t2 != null && !out.contains(t2)) out.add(t2);
        class_2960 t3 = resolveTexture(trailTexture3.get());
        if (t3 != null && !out.contains(t3)) out.add(t3);
        if (out.isEmpty()) {
            return getSelectedTextures();
        }
        return out;
    }

    @EventHandler
    public void onRender3D(EventRender.World event) {
        if (nullCheck()) return;
        // Returns before any state change when nothing is alive.
        if (particles.isEmpty() && trailParticles.isEmpty()) return;

        class_4587 stack = event.getMatrixStack();
        class_4184 camera = mc.field_1773.method_19418();
        class_243 cameraPos = camera.method_19326();
        // Partial tick used to interpolate between each particle's previous and current tick
        // positions.
        float tickDelta = RenderUtils.getTickDelta();

        // Pushed here and popped at the end so the per-particle pushes stay balanced against the
        // event's stack.
        stack.method_22903();

        // Depth test stays on so scene geometry can hide particles, depth writes are off so
        // particles do not hide each other, culling is off so quads show from both sides, and ONE
        // as destination factor adds each particle's colour to what lies behind.
        com.mojang.blaze3d.systems.RenderSystem.enableDepthTest();
        com.mojang.blaze3d.systems.RenderSystem.disableCull();
        com.mojang.blaze3d.systems.RenderSystem.depthMask(false);
        com.mojang.blaze3d.systems.RenderSystem.enableBlend();
        com.mojang.blaze3d.systems.RenderSystem.blendFunc(
                com.mojang.blaze3d.platform.GlStateManager.class_4535.SRC_ALPHA,
                com.mojang.blaze3d.platform.GlStateManager.class_4534.ONE
        );
        com.mojang.blaze3d.systems.RenderSystem.setShader(class_10142.field_53880);
        com.mojang.blaze3d.systems.RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, 1.0F);

        // Batching goes by the currently selected textures, so a particle is drawn only while its
        // texture is still among them.
        List<class_2960> textures = getSelectedTextures();

        float s = size.get();

        for (class_2960 tex : textures) {
            // One buffer per texture because the shader texture in slot 0 is fixed for the whole
            // batch.
            com.mojang.blaze3d.systems.RenderSystem.setShaderTexture(0, tex);

            // The buffer takes position, texture coordinate and colour per vertex, matching the
            // three chained calls per vertex in render.
            class_287 buffer = class_289.method_1348().method_60827(class_293.class_5596.field_27382, class_290.field_1575);

            int rendered = 0;
            for (Particle p : particles) {
                if (!tex.equals(p.texture)) continue;
                p.render(buffer, stack, cameraPos, camera, s, tickDelta);
                rendered++;
            }

            // rendered also counts particles that returned early at zero scale, so built is still
            // checked for null before drawing and is closed after.
            if (rendered > 0) {
                class_9801 built = buffer.method_60794();
                if (built != null) {
                    class_286.method_43433(built);
                    built.close();
                }
            }
        }

        // Trail particles share the size slider but use their own texture list, batched the same
        // way.
        for (class_2960 tex : getTrailTextures()) {
            com.mojang.blaze3d.systems.RenderSystem.setShaderTexture(0, tex);

            class_287 buffer = class_289.method_1348().method_60827(class_293.class_5596.field_27382, class_290.field_1575);

            int rendered = 0;
            for (TrailParticle p : trailParticles) {
                if (!tex.equals(p.texture)) continue;
                p.render(buffer, stack, cameraPos, camera, s, tickDelta);
                rendered++;
            }

            if (rendered > 0) {
                class_9801 built = buffer.method_60794();
                if (built != null) {
                    class_286.method_43433(built);
                    built.close();
                }
            }
        }

        // Restores culling, depth writes and the usual SRC_ALPHA, ONE_MINUS_SRC_ALPHA blend so
        // later rendering is not drawn additively.
        com.mojang.blaze3d.systems.RenderSystem.enableCull();
        com.mojang.blaze3d.systems.RenderSystem.enableDepthTest();
        com.mojang.blaze3d.systems.RenderSystem.blendFunc(
                com.mojang.blaze3d.platform.GlStateManager.class_4535.SRC_ALPHA,
                com.mojang.blaze3d.platform.GlStateManager.class_4534.ONE_MINUS_SRC_ALPHA
        );
        com.mojang.blaze3d.systems.RenderSystem.disableBlend();
        com.mojang.blaze3d.systems.RenderSystem.depthMask(true);
        com.mojang.blaze3d.systems.RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, 1.0F);

        stack.method_22909();
    }

    private List<class_2960> getSelectedTextures() {
        // Distinct burst textures in slot order; an empty list disables bursts in spawnAroundPos.
        List<class_2960> out = new ArrayList<>(3);
        class_2960 t1 = resolveTexture(texture1.get());
        if (t1 != null) out.add(t1);
        class_2960 t2 = resolveTexture(texture2.get());
        if (t2 != null && !out.contains(t2)) out.add(t2);
        class_2960 t3 = resolveTexture(texture3.get());
        if (t3 != null && !out.contains(t3)) out.add(t3);
        return out;
    }

    private class_2960 resolveTexture(String textureName) {
        // Null or "Нет" in any case means an empty slot; any other unknown name falls through to
        // the default texture.
        if (textureName == null || textureName.equalsIgnoreCase("Нет")) return null;
        return switch (textureName) {
            case "Глоу" -> class_2960.method_60655("cascadevisual", "icons/etc/bloom.png");
            case "Звезда" -> class_2960.method_60655("cascadevisual", "icons/etc/star.png");
            case "Доллар" -> class_2960.method_60655("cascadevisual", "icons/etc/dollar.png");
            case "Снежинка" -> class_2960.method_60655("cascadevisual", "icons/etc/snow.png");
            case "Сердце" -> class_2960.method_60655("cascadevisual", "icons/etc/heart.png");
            case "Корона" -> class_2960.method_60655("cascadevisual", "icons/etc/crown.png");
            case "Молния" -> class_2960.method_60655("cascadevisual", "icons/etc/lightning.png");
            default -> class_2960.method_60655("cascadevisual", "icons/etc/glow.png");
        };
    }

    /**
     * Burst particle in world coordinates, stepped once per update and drawn every frame.
     */
    private class Particle {
        private float posX, posY, posZ;
        private float prevPosX, prevPosY, prevPosZ;
        private float motionX, motionY, motionZ;
        private final long spawnTime;
        private final float rotationSpeed;
        private final int color;
        private final class_2960 texture;
        /**
         * hoverOffset is a random phase in [0, 6.28) so levitating particles do not bob in step;
         * hoverTime advances 0.05 per tick.
         */
        private float hoverOffset;
        private float hoverTime;
        /**
         * Recomputed on every moveWithCollisions call.
         */
        private boolean onGround;

        public Particle(float x, float y, float z, float mx, float my, float mz, long spawnTime, class_2960 texture) {
            this.posX = this.prevPosX = x;
            this.posY = this.prevPosY = y;
            this.posZ = this.prevPosZ = z;
            this.motionX = mx;
            this.motionY = my;
            this.motionZ = mz;
            this.spawnTime = spawnTime;
            this.texture = texture;
            this.hoverOffset = random.method_43057() * 6.28f;
            this.hoverTime = 0.0f;
            this.onGround = false;

            // Spin rate of 40 to 90 degrees per second with a random sign.
            float baseSpeed = 40.0f + (random.method_43057() * 50.0f);
            this.rotationSpeed = random.method_43056() ? baseSpeed : -baseSpeed;

            // Colour is fixed at spawn: one of three set colours in "Гирлянда", otherwise
            // Interface.firstColor or Interface.twinColor at random.
            if (colorMode.is("Гирлянда")) {
                int colorChoice = random.method_43048(3);
                if (colorChoice == 0) {
                    this.color = ColorUtils.rgb(255, 30, 30);
                } else if (colorChoice == 1) {
                    this.color = ColorUtils.rgb(30, 255, 30);
                } else {
                    this.color = ColorUtils.rgb(30, 120, 255);
                }
            } else {
                this.color = random.method_43056() ? Interface.firstColor.getInt() : Interface.twinColor.getInt();
            }
        }

        public void tick() {
            // Saving the previous position every tick is what lets render interpolate with
            // tickDelta.
            this.prevPosX = this.posX;
            this.prevPosY = this.posY;
            this.prevPosZ = this.posZ;

            String physics = particlePhysics.get();
            hoverTime += 0.05f;

            // Each mode changes motion before the move; any other mode value adds no force at all.
            if (physics.equals("Реалистичная")) {
                this.motionY -= (float) 0.02;
            } else if (physics.equals("Левитация")) {
                this.motionY += (float) Math.sin(hoverTime + hoverOffset) * 0.004f;
                this.motionX += (float) Math.cos(hoverTime * 0.5f) * 0.004f;
                this.motionZ += (float) Math.sin(hoverTime * 0.5f) * 0.004f;
                // Levitating particles lose 18% of vertical speed here on top of the 2% after
                // moving, which keeps the bob small.
                this.motionY *= 0.82f;
            } else if (physics.equals("Падение")) {
                this.motionY -= 0.015f;
            } else if (physics.equals("Плавное падение")) {
                this.motionY -= 0.005f;
            }

            moveWithCollisions(this.motionX, this.motionY, this.motionZ);

            // Horizontal drag is heavier on the ground: 0.60 versus 0.92 per tick, on top of the
            // 0.65 applied inside moveWithCollisions when grounded.
            float drag = this.onGround ? 0.60f : 0.92f;
            this.motionX *= drag;
            this.motionZ *= drag;
            this.motionY *= 0.98f;

            // A grounded particle keeps no vertical speed, so next tick gravity probes the ground
            // again and re-grounds it.
            if (this.onGround) {
                this.motionY = 0.0f;
            }
        }

        /**
         * Moves one axis at a time in X, Y, Z order using a 0.06-wide cube around the particle; an
         * axis step is applied only when the world's method_20812 yields nothing for the shifted
         * box.
         */
        private void moveWithCollisions(float dx, float dy, float dz) {
            this.onGround = false;
            // With collision off or no world the whole step is applied and onGround stays false.
            if (!blockCollision.get() || IMinecraft.mc.field_1687 == null) {
                this.posX += dx;
                this.posY += dy;
                this.posZ += dz;
                return;
            }

            float bounce = bounceStrength.get();
            final float r = 0.03f;
            class_238 box = new class_238(
                    this.posX - r, this.posY - r, this.posZ - r,
                    this.posX + r, this.posY + r, this.posZ + r
            );

            if (dx != 0.0f) {
                // box advances only after a successful move, so the next axis is tested from the
                // updated position.
                class_238 next = box.method_989(dx, 0.0, 0.0);
                if (IMinecraft.mc.field_1687.method_20812(null, next).iterator().hasNext()) {
                    // Blocked: the motion on this axis is reversed and scaled by bounce, and the
                    // position on it stays put this tick.
                    this.motionX *= -bounce;
                    dx = 0.0f;
                } else {
                    box = next;
                    this.posX += dx;
                }
            }

            if (dy != 0.0f) {
                class_238 next = box.method_989(0.0, dy, 0.0);
                if (IMinecraft.mc.field_1687.method_20812(null, next).iterator().hasNext()) {
                    if (dy < 0.0f) {
                        // A downward hit slower than 0.05 settles the particle; a faster one
                        // bounces, e.g. motionY -0.3 with bounce 0.6 becomes 0.18.
                        if (Math.abs(this.motionY) < 0.05f) {
                            this.onGround = true;
                            this.motionY = 0.0f;
                        } else {
                            this.motionY *= -bounce;
                        }
                    } else {
                        this.motionY *= -bounce;
                    }
                    dy = 0.0f;
                } else {
                    box = next;
                    this.posY += dy;
                }
            }

            if (dz != 0.0f) {
                class_238 next = box.method_989(0.0, 0.0, dz);
                if (IMinecraft.mc.field_1687.method_20812(null, next).iterator().hasNext()) {
                    this.motionZ *= -bounce;
                    dz = 0.0f;
                } else {
                    // Z is the last axis, so box does not need updating.
                    this.posZ += dz;
                }
            }

            if (this.onGround) {
                this.motionX *= 0.65f;
                this.motionZ *= 0.65f;
            }
        }

        public void render(class_287 buffer, class_4587 stack, class_243 cameraPos, class_4184 camera, float size, float tickDelta) {
            // Linear interpolation between tick positions; tickDelta 0.5 gives the midpoint.
            float lerpX = this.prevPosX + (this.posX - this.prevPosX) * tickDelta;
            float lerpY = this.prevPosY + (this.posY - this.prevPosY) * tickDelta;
            float lerpZ = this.prevPosZ + (this.posZ - this.prevPosZ) * tickDelta;

            stack.method_22903();
            stack.method_46416(lerpX, lerpY, lerpZ);

            // The quad is turned by the camera's method_23767 rotation and then spun about
            // class_7833.field_40718 by the elapsed spin angle.
            stack.method_22907(camera.method_23767());

            long lifeTime = System.currentTimeMillis() - this.spawnTime;
            // The life ratio is clamped to 1; with 5000 ms, a particle 4500 ms old has ratio 0.9.
            long maxLife = (long) particleLifetime.get().floatValue();
            float lifetimeRatio = Math.min(1.0f, (float) lifeTime / (float) maxLife);

            float rotation = (lifeTime / 1000.0f) * this.rotationSpeed;
            // Grounded particles show only a tenth of the accumulated spin angle.
            if (this.onGround) rotation *= 0.1f;
            stack.method_22907(class_7833.field_40718.rotationDegrees(rotation));

            float scale = 1.1F * size;
            // Scale grows over the first 10% of life and shrinks over the last 20%: ratio 0.05 and
            // ratio 0.9 both give half size, ratio 1 gives zero.
            if (lifetimeRatio > 0.8f) {
                scale *= (1.0f - lifetimeRatio) / 0.2f;
            } else if (lifetimeRatio < 0.1f) {
                scale *= lifetimeRatio / 0.1f;
            }

            // At zero scale no vertices are emitted and the push is undone before returning.
            if (scale <= 0.0f) {
                stack.method_22909();
                return;
            }

            stack.method_22905(scale, scale, scale);

            // Vertices span 0 to 1 in x and y, so shifting by -0.5 centres the quad on the
            // particle.
            stack.method_46416(-0.5f, -0.5f, 0.0f);

            Matrix4f matrix = stack.method_23760().method_23761();

            // Alpha holds 0.9 until 80% of life, then falls with the scale; ratio 0.9 gives 0.45.
            float alpha = 0.90f;
            if (lifetimeRatio > 0.8f) {
                alpha *= (1.0f - lifetimeRatio) / 0.2f;
            }

            int finalColor;

            // The stored colour is used in "Клиент" and "Гирлянда"; "Свой" reads customColor every
            // frame.
            if (colorMode.is("Клиент") || colorMode.is("Гирлянда")) {
                int r = (color >> 16) & 0xFF;
                int g = (color >> 8) & 0xFF;
                int b = color & 0xFF;
                finalColor = ColorUtils.rgba(r, g, b, (int) (alpha * 255.0f));
            } else {
                int c = customColor.get();
                finalColor = ColorUtils.rgba((c >> 16) & 0xFF, (c >> 8) & 0xFF, c & 0xFF, (int) (alpha * 255.0f));
            }

            // Four corners with u running opposite to x and v opposite to y, all sharing one
            // colour carrying the fade alpha.
            buffer.method_22918(matrix, 0.0f, 1.0f, 0.0f).method_22913(1.0f, 0.0f).method_39415(finalColor);
            buffer.method_22918(matrix, 1.0f, 1.0f, 0.0f).method_22913(0.0f, 0.0f).method_39415(finalColor);
            buffer.method_22918(matrix, 1.0f, 0.0f, 0.0f).method_22913(0.0f, 1.0f).method_39415(finalColor);
            buffer.method_22918(matrix, 0.0f, 0.0f, 0.0f).method_22913(1.0f, 1.0f).method_39415(finalColor);

            stack.method_22909();
        }
    }

    /**
     * Trail particle: launched partly from the entity's velocity, with its own physics styles, a
     * fixed restitution and an alpha-only fade.
     */
    private class TrailParticle {
        private float posX, posY, posZ;
        private float prevPosX, prevPosY, prevPosZ;
        private float motionX, motionY, motionZ;
        private final long spawnTime;
        private final float rotationSpeed;
        private final int color;
        private final class_2960 texture;
        private float hoverOffset;
        private float hoverTime;
        private float spiralAngle;
        private boolean onGround;

        public TrailParticle(float x, float y, float z, class_243 baseVelocity, long spawnTime, class_2960 texture) {
            this.posX = this.prevPosX = x;
            this.posY = this.prevPosY = y;
            this.posZ = this.prevPosZ = z;
            this.spawnTime = spawnTime;
            this.texture = texture;

            // A null velocity counts as zero.
            float bvx = baseVelocity != null ? (float) baseVelocity.field_1352 : 0.0f;
            float bvy = baseVelocity != null ? (float) baseVelocity.field_1351 : 0.0f;
            float bvz = baseVelocity != null ? (float) baseVelocity.field_1350 : 0.0f;

            float spread = 0.18f;
            // Inherits 55% of horizontal and 35% of vertical entity velocity, plus ±0.09
            // horizontal spread and an upward kick of 0.05 to 0.12.
            this.motionX = bvx * 0.55f + (random.method_43057() - 0.5f) * spread;
            this.motionY = bvy * 0.35f + 0.05f + (random.method_43057() * 0.07f);
            this.motionZ = bvz * 0.55f + (random.method_43057() - 0.5f) * spread;
            this.hoverOffset = random.method_43057() * 6.28f;
            this.hoverTime = 0.0f;
            // Random start angle in degrees for "Спираль", advanced 8 degrees per tick.
            this.spiralAngle = random.method_43057() * 360.0f;
            this.onGround = false;

            float baseSpeed = 40.0f + (random.method_43057() * 50.0f);
            this.rotationSpeed = random.method_43056() ? baseSpeed : -baseSpeed;

            if (colorMode.is("Гирлянда")) {
                int colorChoice = random.method_43048(3);
                if (colorChoice == 0) {
                    this.color = ColorUtils.rgb(255, 30, 30);
                } else if (colorChoice == 1) {
                    this.color = ColorUtils.rgb(30, 255, 30);
                } else {
                    this.color = ColorUtils.rgb(30, 120, 255);
                }
            } else {
                this.color = random.method_43056() ? Interface.firstColor.getInt() : Interface.twinColor.getInt();
            }
        }

        public void tick() {
            this.prevPosX = this.posX;
            this.prevPosY = this.posY;
            this.prevPosZ = this.posZ;

            String physics = trailPhysics.get();
            hoverTime += 0.05f;

            // Each case applies forces and calls moveWithCollisions itself; a style outside these
            // cases leaves the particle where it is.
            switch (physics) {
                case "Реалистичная" -> {
                    this.motionY -= 0.02f;
                    moveWithCollisions(this.motionX, this.motionY, this.motionZ);
                    // Drag comes after the move: 0.72 when grounded, 0.90 in the air.
                    float drag = this.onGround ? 0.72f : 0.90f;
                    this.motionX *= drag;
                    this.motionZ *= drag;
                    this.motionY *= 0.98f;
                }
                case "Левитация" -> {
                    this.motionY += (float) Math.sin(hoverTime + hoverOffset) * 0.004f;
                    this.motionX += (float) Math.cos(hoverTime * 0.5f) * 0.004f;
                    this.motionZ += (float) Math.sin(hoverTime * 0.5f) * 0.004f;
                    // Levitation damps before moving and does not vary drag with onGround.
                    this.motionY *= 0.82f;
                    this.motionX *= 0.90f;
                    this.motionZ *= 0.90f;
                    moveWithCollisions(this.motionX, this.motionY, this.motionZ);
                }
                case "Спираль" -> {
                    spiralAngle += 8.0f;
                    float radius = 0.15f;
                    // Adds a rotating push of radius * 0.02 = 0.003 per tick along the current
                    // angle, with 0.88 damping and weak gravity.
                    this.motionX += (float) Math.cos(Math.toRadians(spiralAngle)) * radius * 0.02f;
                    this.motionZ += (float) Math.sin(Math.toRadians(spiralAngle)) * radius * 0.02f;
                    this.motionY -= 0.012f;
                    this.motionX *= 0.88f;
                    this.motionZ *= 0.88f;
                    moveWithCollisions(this.motionX, this.motionY, this.motionZ);
                }
                case "Падение" -> {
                    this.motionY -= 0.008f;
                    // Only vertical motion is applied; the stored horizontal motion is kept but
                    // not used.
                    moveWithCollisions(0.0f, this.motionY, 0.0f);
                    this.motionY *= 0.98f;
                }
                case "Плавное падение" -> {
                    this.motionY -= 0.002f;
                    // Horizontal drift moves at a quarter of its stored speed.
                    moveWithCollisions(this.motionX * 0.25f, this.motionY, this.motionZ * 0.25f);
                    this.motionX *= 0.92f;
                    this.motionZ *= 0.92f;
                    this.motionY *= 0.98f;
                }
            }
        }

        /**
         * Same axis order and 0.06-wide box as Particle.moveWithCollisions, but it collides
         * whenever a world exists and uses fixed restitution: -0.35 on X and Z, -0.25 on Y.
         */
        private void moveWithCollisions(float dx, float dy, float dz) {
            this.onGround = false;
            if (IMinecraft.mc.field_1687 == null) {
                this.posX += dx;
                this.posY += dy;
                this.posZ += dz;
                return;
            }

            final float r = 0.03f;
            class_238 box = new class_238(
                    this.posX - r, this.posY - r, this.posZ - r,
                    this.posX + r, this.posY + r, this.posZ + r
            );

            if (dx != 0.0f) {
                class_238 next = box.method_989(dx, 0.0, 0.0);
                if (IMinecraft.mc.field_1687.method_20812(null, next).iterator().hasNext()) {
                    this.motionX *= -0.35f;
                    dx = 0.0f;
                } else {
                    box = next;
                    this.posX += dx;
                }
            }

            if (dy != 0.0f) {
                class_238 next = box.method_989(0.0, dy, 0.0);
                if (IMinecraft.mc.field_1687.method_20812(null, next).iterator().hasNext()) {
                    // Any blocked downward move marks the particle grounded regardless of speed,
                    // and it still bounces at -0.25.
                    if (dy < 0.0f) {
                        this.onGround = true;
                    }
                    this.motionY *= -0.25f;
                    dy = 0.0f;
                } else {
                    box = next;
                    this.posY += dy;
                }
            }

            if (dz != 0.0f) {
                class_238 next = box.method_989(0.0, 0.0, dz);
                if (IMinecraft.mc.field_1687.method_20812(null, next).iterator().hasNext()) {
                    this.motionZ *= -0.35f;
                    dz = 0.0f;
                } else {
                    this.posZ += dz;
                }
            }

            // Grounded particles lose 35% of horizontal speed inside the move.
            if (this.onGround) {
                this.motionX *= 0.65f;
                this.motionZ *= 0.65f;
            }
        }

        public void render(class_287 buffer, class_4587 stack, class_243 cameraPos, class_4184 camera, float size, float tickDelta) {
            float x = this.prevPosX + (this.posX - this.prevPosX) * tickDelta;
            float y = this.prevPosY + (this.posY - this.prevPosY) * tickDelta;
            float z = this.prevPosZ + (this.posZ - this.prevPosZ) * tickDelta;

            double tX = (double) x;
            double tY = (double) y;
            double tZ = (double) z;

            // A NaN coordinate skips the particle; no push has happened yet, so the stack stays
            // balanced.
            if (Double.isNaN(tX) || Double.isNaN(tY) || Double.isNaN(tZ)) return;

            stack.method_22903();
            stack.method_22904(tX, tY, tZ);

            stack.method_22907(camera.method_23767());

            float lifetime = (System.currentTimeMillis() - this.spawnTime) / 1000.0f;
            float rotation = lifetime * this.rotationSpeed;
            stack.method_22907(class_7833.field_40718.rotationDegrees(rotation));

            // Scale stays constant here, so trails fade only through alpha.
            float scale = 1.1F * size;
            stack.method_22905(scale, scale, scale);

            stack.method_46416(-0.5f, -0.5f, 0.0f);

            Matrix4f matrix = stack.method_23760().method_23761();

            long maxLife = trailLifetime.get().longValue();
            // Age ratio clamped to 1; alpha ramps up to 0.9 over the first 30% and down over the
            // last 30%, e.g. with 2000 ms both a 300 ms and a 1700 ms particle get 0.45.
            float age = Math.min((float) (System.currentTimeMillis() - this.spawnTime) / (float) maxLife, 1.0f);
            float alpha;
            if (age < 0.3f) {
                alpha = (age / 0.3f) * 0.90f;
            } else if (age > 0.7f) {
                alpha = (1.0f - (age - 0.7f) / 0.3f) * 0.90f;
            } else {
                alpha = 0.90f;
            }

            int finalColor;

            // Same colour rule as Particle: stored colour unless the mode is "Свой".
            if (colorMode.is("Клиент") || colorMode.is("Гирлянда")) {
                int r = (color >> 16) & 0xFF;
                int g = (color >> 8) & 0xFF;
                int b = color & 0xFF;
                finalColor = ColorUtils.rgba(r, g, b, (int) (alpha * 255.0f));
            } else {
                int c = customColor.get();
                finalColor = ColorUtils.rgba((c >> 16) & 0xFF, (c >> 8) & 0xFF, c & 0xFF, (int) (alpha * 255.0f));
            }

            buffer.method_22918(matrix, 0.0f, 1.0f, 0.0f).method_22913(1.0f, 0.0f).method_39415(finalColor);
            buffer.method_22918(matrix, 1.0f, 1.0f, 0.0f).method_22913(0.0f, 0.0f).method_39415(finalColor);
            buffer.method_22918(matrix, 1.0f, 0.0f, 0.0f).method_22913(0.0f, 1.0f).method_39415(finalColor);
            buffer.method_22918(matrix, 0.0f, 0.0f, 0.0f).method_22913(1.0f, 1.0f).method_39415(finalColor);

            stack.method_22909();
        }
    }
}
