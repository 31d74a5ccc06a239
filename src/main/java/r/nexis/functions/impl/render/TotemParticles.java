/*
 * Spawns client-side textured particles around an entity when a received entity status packet
 * carries code 35, then animates and draws them in the world. onPacket starts or extends an
 * Emitter for that entity. Each slow update expires old particles, lets the live emitters spawn
 * bursts, and then steps every particle's physics. onRender3D draws the particles as camera-facing
 * quads, one batch per selected texture, interpolating between each particle's last two physics
 * positions. The particle list and the emitter map are shared state and are cleared whenever the
 * function is enabled or disabled.
 */
package r.nexis.functions.impl.render;

import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.systems.RenderSystem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.minecraft.class_10142;
import net.minecraft.class_1297;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_2596;
import net.minecraft.class_2663;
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
import r.nexis.core.NexisKernel;
import r.nexis.events.client.EventUpdate;
import r.nexis.events.packet.EventPacket;
import r.nexis.events.render.EventRender;
import r.nexis.functions.api.Category;
import r.nexis.functions.api.Function;
import r.nexis.functions.api.FunctionAdd;
import r.nexis.functions.api.settings.impl.CheckBoxSetting;
import r.nexis.functions.api.settings.impl.ColorSetting;
import r.nexis.functions.api.settings.impl.ModeSetting;
import r.nexis.functions.api.settings.impl.SliderSetting;
import r.nexis.utils.client.interfaces.IMinecraft;
import r.nexis.utils.render.color.basic.ColorUtils;
import r.nexis.utils.render.world.RenderUtils;

/**
 * Registers the function in the Render category. The settings below are read live on each tick and
 * render, so changing them also affects particles that are already in flight.
 */
@FunctionAdd(name = "TotemParticles", alias = "Totem Particles", category = Category.Render, description = "Клиентские частицы при срабатывании тотема")
public class TotemParticles extends Function {

    /**
     * Particles spawned per burst. A burst fires every EMIT_INTERVAL_MS while an emitter is alive,
     * so the default of 12 over 2 seconds gives about 20 bursts, or roughly 240 particles.
     */
    public SliderSetting countPerTrigger = new SliderSetting("Кол-во за триггер", 12f, 1f, 50f, 1f);
    public SliderSetting emitSeconds = new SliderSetting("Эмит (сек)", 2.0f, 0.2f, 10.0f, 0.1f);
    public SliderSetting size = new SliderSetting("Размер", 0.45f, 0.1f, 1.2f, 0.05f);
    public SliderSetting explosionStrength = new SliderSetting("Сила взрыва", 1.0f, 0.1f, 3.0f, 0.05f);
    public SliderSetting radiusRandomize = new SliderSetting("Разброс радиуса", 0.12f, 0.0f, 0.6f, 0.01f);
    public ModeSetting particlePhysics = new ModeSetting("Физика", "Реалистичная", "Реалистичная", "Левитация", "Падение", "Плавное падение");
    /**
     * Lifetime in milliseconds. It is compared against wall-clock age both when expiring particles
     * and when computing the fade, so lowering it also cuts short particles that already exist.
     */
    public SliderSetting particleLifetime = new SliderSetting("Время жизни", 1100f, 200f, 15000f, 100f);

    public CheckBoxSetting blockCollision = new CheckBoxSetting("Коллизия блоков", true);
    /**
     * Multiplier applied with flipped sign to the velocity component that hits a block. At 0 the
     * particle stops dead on that axis.
     */
    public SliderSetting bounceStrength = new SliderSetting("Сила отскока", 0.6f, 0.0f, 2.0f, 0.05f).setVisible(() -> blockCollision.get());

    public CheckBoxSetting hideVanillaParticles = new CheckBoxSetting("Скрыть ванильные", true);
    public ModeSetting texture1 = new ModeSetting("Текстура 1", "Глоу", "Глоу", "Звезда", "Доллар", "Снежинка", "Сердце", "Корона", "Молния");
    public ModeSetting texture2 = new ModeSetting("Текстура 2", "Нет", "Нет", "Глоу", "Звезда", "Доллар", "Снежинка", "Сердце", "Корона", "Молния");
    public ModeSetting texture3 = new ModeSetting("Текстура 3", "Нет", "Нет", "Глоу", "Звезда", "Доллар", "Снежинка", "Сердце", "Корона", "Молния");

    public ModeSetting colorMode = new ModeSetting("Цвет", "Клиент", "Клиент", "Свой", "Гирлянда");
    public ColorSetting customColor = new ColorSetting("Свой цвет", ColorUtils.rgb(120, 255, 120)).setVisible(() -> colorMode.is("Свой"));

    /**
     * A single random source shared by every instance, used for spawn jitter, spin, hover phase
     * and garland colours.
     */
    private static final class_5819 random = class_5819.method_43047();

    /**
     * Spacing between bursts of one emitter. tickEmitters advances nextEmitAt in multiples of this
     * value.
     */
    private static final long EMIT_INTERVAL_MS = 100L;

    private final List<Particle> particles = new ArrayList<>();
    /**
     * Keyed by entity id, so repeated triggers on the same entity merge into one emitter instead
     * of stacking.
     */
    private final Map<Integer, Emitter> emitters = new HashMap<>();

    public TotemParticles() {
        addSettings(
                countPerTrigger,
                emitSeconds,
                size,
                explosionStrength,
                radiusRandomize,
                particlePhysics,
                particleLifetime,
                blockCollision,
                bounceStrength,
                hideVanillaParticles,
                texture1,
                texture2,
                texture3,
                colorMode,
                customColor
        );
    }

    /**
     * Static so that code without a module reference can query it. Returns true only when the
     * function manager exists, this module is registered, the module is enabled, and the hide
     * option is on.
     */
    public static boolean suppressVanillaTotemParticles() {
        if (NexisKernel.getFunctionManager() == null) return false;
        TotemParticles f = NexisKernel.getFunctionManager().getTotemParticles();
        return f != null && f.isState() && f.hideVanillaParticles.get();
    }

    @Override
    public void onEnable() {
        super.onEnable();
        // Dropping leftovers means particles and emitters from a previous session never reappear
        // after a toggle.
        particles.clear();
        emitters.clear();
    }

    @Override
    public void onDisable() {
        super.onDisable();
        particles.clear();
        emitters.clear();
    }

    @EventHandler
    public void onUpdate(EventUpdate.Slow event) {
        if (nullCheck()) return;

        // Expiry runs before emitters spawn, so new particles are never removed in the same
        // update. Ticking afterwards gives fresh particles one physics step immediately.
        particles.removeIf(p -> System.currentTimeMillis() - p.spawnTime >= particleLifetime.get().longValue());

        tickEmitters();

        Iterator<Particle> iterator = particles.iterator();
        while (iterator.hasNext()) {
            iterator.next().tick();
        }
    }

    @EventHandler
    public void onPacket(EventPacket event) {
        if (!event.isReceive() || nullCheck()) return;

        class_2596<?> packet = event.getPacket();
        if (!(packet instanceof class_2663 statusPacket)) return;

        // entity status 35 = totem of undying activation
        byte status = statusPacket.method_11470();
        if (status != 35) return;

        // Resolves the status packet's entity in the current world. The entity may be missing, for
        // example when it is unloaded, so the null check skips the trigger instead of emitting.
        class_1297 entity = statusPacket.method_11469(mc.field_1687);
        if (entity == null) return;

        startEmitter(entity);
    }

    private void startEmitter(class_1297 entity) {
        if (mc.field_1687 == null || entity == null) return;
        long now = System.currentTimeMillis();
        // The duration is clamped to at least 0.05 s. The default 2.0 s gives endAt = now + 2000
        // ms.
        long endAt = now + (long) (Math.max(0.05f, emitSeconds.get()) * 1000f);

        int id = entity.method_5628();
        Emitter existing = emitters.get(id);
        // A retrigger never shortens an emitter: endAt keeps the later deadline. Pulling
        // nextEmitAt back to now makes the new trigger burst on the next tick.
        if (existing != null) {
            existing.endAt = Math.max(existing.endAt, endAt);
            existing.nextEmitAt = Math.min(existing.nextEmitAt, now);
        } else {
            emitters.put(id, new Emitter(id, endAt, now));
        }
    }

    /**
     * Walks all emitters and drops those that have expired or whose entity is gone or not alive.
     * Each remaining emitter that is due spawns one or more bursts at the entity's middle.
     */
    private void tickEmitters() {
        if (mc.field_1687 == null) return;
        if (emitters.isEmpty()) return;

        long now = System.currentTimeMillis();
        // A count below 1 keeps emitters alive but spawns nothing, via the burstCount check below.
        int burstCount = Math.max(0, countPerTrigger.get().intValue());

        Iterator<Emitter> it = emitters.values().iterator();
        while (it.hasNext()) {
            Emitter em = it.next();
            if (em == null) {
                it.remove();
                continue;
            }
            if (now >= em.endAt) {
                it.remove();
                continue;
            }

            class_1297 entity = mc.field_1687.method_8469(em.entityId);
            if (entity == null || !entity.method_5805()) {
                it.remove();
                continue;
            }

            if (burstCount <= 0) continue;
            // nextEmitAt is the scheduled time of the next burst. Emitters that are not yet due
            // are skipped without being removed.
            if (now < em.nextEmitAt) continue;

            long diff = now - em.nextEmitAt;

            // catch up on missed intervals, capped to avoid huge bursts
            long steps = (diff / EMIT_INTERVAL_MS) + 1;
            // Example: if the update runs 250 ms after nextEmitAt, steps = 250/100 + 1 = 3 bursts.
            // A long stall is limited to 12.
            if (steps > 12) steps = 12;

            for (long s = 0; s < steps; s++) {
                spawnAroundEntity(entity, burstCount);
            }

            // The schedule advances by whole intervals rather than resetting to now, keeping the
            // 100 ms cadence. In the example above nextEmitAt moves 300 ms ahead.
            em.nextEmitAt += steps * EMIT_INTERVAL_MS;
        }
    }

    private void spawnAroundEntity(class_1297 entity, int count) {
        // Spawns at half the entity's height above its position, roughly its middle.
        class_243 pos = entity.method_19538().method_1031(0, entity.method_17682() * 0.5, 0);
        spawnAroundPos(pos, count);
    }

    /**
     * Splits count evenly across the selected textures and gives each new particle a small
     * position jitter and an outward, upward velocity.
     */
    private void spawnAroundPos(class_243 center, int count) {
        List<class_2960> textures = getSelectedTextures();
        if (textures.isEmpty()) return;
        if (count <= 0) return;

        float power = explosionStrength.get();
        float radJitter = radiusRandomize.get();
        int base = count / textures.size();
        // Leftover particles go to the first textures. For count 13 with 3 textures, base = 4 and
        // rem = 1, so the textures get 5, 4 and 4.
        int rem = count % textures.size();

        for (int ti = 0; ti < textures.size(); ti++) {
            int texCount = base + (ti < rem ? 1 : 0);
            class_2960 tex = textures.get(ti);

            for (int i = 0; i < texCount; i++) {
                double offsetX = random.method_43059() * 0.18;
                double offsetY = random.method_43059() * 0.14;
                double offsetZ = random.method_43059() * 0.18;

                float x = (float) (center.field_1352 + offsetX);
                // The extra 0.25 lifts the spawn point a little above the entity's centre.
                float y = (float) (center.field_1351 + 0.25 + offsetY);
                float z = (float) (center.field_1350 + offsetZ);

                double angle = random.method_43058() * Math.PI * 2;
                // Horizontal speed is 0.12 plus up to 0.32 times the draw, scaled by explosion
                // strength. It is aimed along a random angle in the horizontal plane.
                double velocity = (0.12 + random.method_43058() * 0.32) * power;
                float motionX = (float) (Math.cos(angle) * velocity);
                // Vertical speed uses a floor of 0.6 on the strength, so weak explosions still
                // launch particles upward.
                float motionY = (float) ((0.12 + random.method_43058() * 0.22) * Math.max(0.6f, power));
                float motionZ = (float) (Math.sin(angle) * velocity);

                if (radJitter > 0f) {
                    // Scales only horizontal speed. With jitter 0.12 and a draw of 0.75, k = 1 +
                    // 0.5 * 0.12 = 1.06.
                    float k = 1.0f + (random.method_43057() * 2f - 1f) * radJitter;
                    motionX *= k;
                    motionZ *= k;
                }

                particles.add(new Particle(x, y, z, motionX, motionY, motionZ, System.currentTimeMillis(), tex));
            }
        }
    }

    /**
     * Per-entity spawn schedule. endAt is when the emitter is removed, and nextEmitAt is the
     * wall-clock time of its next burst.
     */
    private static class Emitter {
        final int entityId;
        long endAt;
        long nextEmitAt;

        Emitter(int entityId, long endAt, long nextEmitAt) {
            this.entityId = entityId;
            this.endAt = endAt;
            this.nextEmitAt = nextEmitAt;
        }
    }

    /**
     * Draws every particle whose texture is still selected. Particles whose texture has since been
     * deselected are skipped but keep ticking until they expire.
     */
    @EventHandler
    public void onRender3D(EventRender.World event) {
        if (nullCheck() || particles.isEmpty()) return;

        class_4587 stack = event.getMatrixStack();
        class_4184 camera = mc.field_1773.method_19418();
        class_243 cameraPos = camera.method_19326();
        float tickDelta = RenderUtils.getTickDelta();

        stack.method_22903();
        RenderSystem.enableDepthTest();
        RenderSystem.disableCull();
        // The depth test stays on so blocks hide particles, but depth writes are off so
        // overlapping particles do not cut each other out. Culling is off so a quad is visible
        // from both sides.
        RenderSystem.depthMask(false);
        RenderSystem.enableBlend();
        // Additive blending with a source weight of alpha. Overlapping particles brighten each
        // other instead of covering one another.
        RenderSystem.blendFunc(GlStateManager.class_4535.SRC_ALPHA, GlStateManager.class_4534.ONE);
        RenderSystem.setShader(class_10142.field_53880);
        RenderSystem.setShaderColor(1, 1, 1, 1);

        List<class_2960> textures = getSelectedTextures();
        float s = size.get();
        for (var tex : textures) {
            // One texture can be bound per draw, so particles are batched into a separate buffer
            // for each texture.
            RenderSystem.setShaderTexture(0, tex);
            class_287 buffer = class_289.method_1348().method_60827(class_293.class_5596.field_27382, class_290.field_1575);
            int rendered = 0;
            for (Particle p : particles) {
                if (!tex.equals(p.texture)) continue;
                p.render(buffer, stack, cameraPos, camera, s, tickDelta);
                rendered++;
            }
            // The buffer is built and drawn only when at least one particle wrote into it. The
            // built result is closed after drawing.
            if (rendered > 0) {
                class_9801 built = buffer.method_60794();
                if (built != null) {
                    class_286.method_43433(built);
                    built.close();
                }
            }
        }

        // Restores the state set up above, returning to ordinary alpha blending and depth writes
        // for later rendering.
        RenderSystem.enableCull();
        RenderSystem.enableDepthTest();
        RenderSystem.blendFunc(GlStateManager.class_4535.SRC_ALPHA, GlStateManager.class_4534.ONE_MINUS_SRC_ALPHA);
        RenderSystem.disableBlend();
        RenderSystem.depthMask(true);
        RenderSystem.setShaderColor(1, 1, 1, 1);
        stack.method_22909();
    }

    /**
     * Returns up to three distinct texture ids in settings order. If texture2 matches texture1,
     * the list holds one entry and that texture receives the whole burst.
     */
    private List<class_2960> getSelectedTextures() {
        List<class_2960> out = new ArrayList<>(3);
        class_2960 t1 = resolveTexture(texture1.get());
        if (t1 != null) out.add(t1);
        class_2960 t2 = resolveTexture(texture2.get());
        if (t2 != null && !out.contains(t2)) out.add(t2);
        class_2960 t3 = resolveTexture(texture3.get());
        if (t3 != null && !out.contains(t3)) out.add(t3);
        return out;
    }

    /**
     * Returns null for "Нет", which means no texture for that slot. Any name not listed falls
     * through to the glow.png texture.
     */
    private class_2960 resolveTexture(String textureName) {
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
     * Non-static so that it can read the module's settings each tick and render. Position, motion
     * and onGround are updated by tick; spawnTime, spin and colour are fixed at creation.
     */
    private class Particle {
        private float posX, posY, posZ;
        private float prevPosX, prevPosY, prevPosZ;
        private float motionX, motionY, motionZ;
        private final long spawnTime;
        private final float rotationSpeed;
        private final int color;
        private final class_2960 texture;
        private float hoverOffset;
        private float hoverTime;
        private boolean onGround;

        private Particle(float x, float y, float z, float mx, float my, float mz, long spawnTime, class_2960 texture) {
            this.posX = x;
            this.prevPosX = x;
            this.posY = y;
            this.prevPosY = y;
            this.posZ = z;
            this.prevPosZ = z;
            this.motionX = mx;
            this.motionY = my;
            this.motionZ = mz;
            this.spawnTime = spawnTime;
            this.texture = texture;
            // A random phase of up to about 2π, so levitating particles do not bob in sync.
            this.hoverOffset = random.method_43057() * 6.28f;
            this.hoverTime = 0;
            this.onGround = false;

            float baseSpeed = 40 + random.method_43057() * 50;
            // Spin is 40 plus up to 50 degrees per second, in a random direction. A draw of 0.4
            // gives 60 deg/s.
            this.rotationSpeed = random.method_43056() ? baseSpeed : -baseSpeed;

            // Garland mode picks one of three fixed colours. Other modes pick one of two colours
            // read from Interface. In "Свой" mode the colour stored here is not used, because
            // render reads customColor instead.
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

        private void tick() {
            // The previous position is saved before moving so that render can interpolate with the
            // partial tick.
            prevPosX = posX;
            prevPosY = posY;
            prevPosZ = posZ;

            String physics = particlePhysics.get();
            hoverTime += 0.05f;

            if (physics.equals("Реалистичная")) {
                motionY -= 0.02f;
            } else if (physics.equals("Левитация")) {
                // Levitation adds a small sine and cosine drift, then damps vertical speed
                // strongly, so the particle hovers instead of rising or falling steadily.
                motionY += (float) Math.sin(hoverTime + hoverOffset) * 0.004f;
                motionX += (float) Math.cos(hoverTime * 0.5f) * 0.004f;
                motionZ += (float) Math.sin(hoverTime * 0.5f) * 0.004f;
                motionY *= 0.82f;
            } else if (physics.equals("Падение")) {
                motionY -= 0.015f;
            } else if (physics.equals("Плавное падение")) {
                motionY -= 0.005f;
            }

            moveWithCollisions(motionX, motionY, motionZ);

            // Horizontal drag is stronger on the ground. Together with the 0.65 factor inside
            // moveWithCollisions, a grounded particle keeps 0.6 × 0.65 = 0.39 of its horizontal
            // speed per tick.
            float drag = onGround ? 0.6f : 0.92f;
            motionX *= drag;
            motionZ *= drag;

            motionY *= 0.98f;

            // While grounded, vertical motion is cleared so gravity does not accumulate on a
            // resting particle.
            if (onGround) {
                motionY = 0;
            }
        }

        /**
         * Moves the particle by the given delta. It treats the particle as a 0.06-block cube and
         * tests X, then Y, then Z against the world's collision shapes.
         */
        private void moveWithCollisions(float dx, float dy, float dz) {
            onGround = false;
            // With collision off, or no world, the particle moves freely and never counts as
            // grounded.
            if (!blockCollision.get() || IMinecraft.mc.field_1687 == null) {
                posX += dx;
                posY += dy;
                posZ += dz;
                return;
            }

            float bounce = bounceStrength.get();
            float radius = 0.03f;
            class_238 box = new class_238(posX - radius, posY - radius, posZ - radius, posX + radius, posY + radius, posZ + radius);

            // resolve each axis separately so particles slide along and bounce off blocks
            if (dx != 0) {
                class_238 next = box.method_989(dx, 0, 0);
                if (IMinecraft.mc.field_1687.method_20812(null, next).iterator().hasNext()) {
                    motionX *= -bounce;
                    dx = 0;
                } else {
                    // The box moves with each accepted axis, so the Y and Z checks start from the
                    // new X position.
                    box = next;
                    posX += dx;
                }
            }
            if (dy != 0) {
                class_238 next = box.method_989(0, dy, 0);
                if (IMinecraft.mc.field_1687.method_20812(null, next).iterator().hasNext()) {
                    if (dy < 0) {
                        // A slow downward hit lands the particle. A fast one bounces. For example,
                        // motionY of -0.2 with bounce 0.6 becomes 0.12 upward.
                        if (Math.abs(motionY) < 0.05f) {
                            onGround = true;
                            motionY = 0;
                        } else {
                            motionY *= -bounce;
                        }
                    } else {
                        motionY *= -bounce;
                    }
                    dy = 0;
                } else {
                    box = next;
                    posY += dy;
                }
            }
            if (dz != 0) {
                class_238 next = box.method_989(0, 0, dz);
                if (IMinecraft.mc.field_1687.method_20812(null, next).iterator().hasNext()) {
                    motionZ *= -bounce;
                    dz = 0;
                } else {
                    posZ += dz;
                }
            }

            // A landing also takes horizontal speed, on top of the drag applied in tick.
            if (onGround) {
                motionX *= 0.65f;
                motionZ *= 0.65f;
            }
        }

        /**
         * Emits one textured quad into the buffer. The quad sits at the interpolated position,
         * faces the camera, and spins around the view axis.
         */
        private void render(class_287 buffer, class_4587 stack, class_243 cameraPos, class_4184 camera, float size, float tickDelta) {
            float lerpX = prevPosX + (posX - prevPosX) * tickDelta;
            float lerpY = prevPosY + (posY - prevPosY) * tickDelta;
            float lerpZ = prevPosZ + (posZ - prevPosZ) * tickDelta;

            stack.method_22903();
            stack.method_46416(lerpX, lerpY, lerpZ);
            // Applying the camera rotation makes the quad face the viewer.
            stack.method_22907(camera.method_23767());

            long lifeTime = System.currentTimeMillis() - spawnTime;
            long maxLife = (long) particleLifetime.get().floatValue();
            // Age as a fraction of the lifetime setting, capped at 1. At 1 the scale below reaches
            // 0 and the particle is not drawn.
            float lifetimeRatio = Math.min(1f, (float) lifeTime / maxLife);

            float rotation = (lifeTime / 1000.0f) * rotationSpeed;

            if (onGround) {
                // A grounded particle shows only a tenth of its accumulated spin angle, so landing
                // visibly slows the rotation.
                rotation *= 0.1f;
            }
            stack.method_22907(class_7833.field_40718.rotationDegrees(rotation));

            float scale = 1.1f * size;

            // fade in during the first 10% of life, shrink out during the last 20%
            if (lifetimeRatio > 0.8f) {
                // Example: at ratio 0.9 the scale is multiplied by 0.5. At ratio 0.05 it is
                // multiplied by 0.5 as well.
                scale *= (1.0f - lifetimeRatio) / 0.2f;
            } else if (lifetimeRatio < 0.1f) {
                scale *= lifetimeRatio / 0.1f;
            }

            // A zero scale at the very start or end of life skips the vertex writes entirely. The
            // pop keeps the matrix stack balanced.
            if (scale <= 0) {
                stack.method_22909();
                return;
            }

            stack.method_22905(scale, scale, scale);
            // This shift centres the unit quad on the particle position.
            stack.method_46416(-0.5f, -0.5f, 0);
            Matrix4f matrix = stack.method_23760().method_23761();

            float alpha = 0.9f;
            if (lifetimeRatio > 0.8f) {
                // Opacity falls during the same last 20% of life. At ratio 0.9, alpha is 0.45,
                // which becomes 114 in the colour byte.
                alpha *= (1.0f - lifetimeRatio) / 0.2f;
            }

            int finalColor;
            // Client and garland modes use the colour chosen at spawn. Custom mode re-reads the
            // setting every frame, so a colour change recolours particles that already exist.
            if (colorMode.is("Клиент") || colorMode.is("Гирлянда")) {
                int red = (color >> 16) & 0xFF;
                int g = (color >> 8) & 0xFF;
                int b = color & 0xFF;
                finalColor = ColorUtils.rgba(red, g, b, (int) (alpha * 255));
            } else {
                int c = customColor.get();
                finalColor = ColorUtils.rgba((c >> 16) & 0xFF, (c >> 8) & 0xFF, c & 0xFF, (int) (alpha * 255));
            }

            // The u coordinate runs opposite to x, so the texture is mirrored horizontally on the
            // quad.
            buffer.method_22918(matrix, 0, 1, 0).method_22913(1, 0).method_39415(finalColor);
            buffer.method_22918(matrix, 1, 1, 0).method_22913(0, 0).method_39415(finalColor);
            buffer.method_22918(matrix, 1, 0, 0).method_22913(0, 1).method_39415(finalColor);
            buffer.method_22918(matrix, 0, 0, 0).method_22913(1, 1).method_39415(finalColor);

            stack.method_22909();
        }
    }
}
