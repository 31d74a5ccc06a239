/*
 * Keeps two pools of drifting particles, fireflies and a mode-selected kind, around a zone that
 * moves with mc.field_1724, and draws them on each EventRender.World. onUpdate ages and moves
 * every particle, moves those that leave the zone back into it with fresh motion, and refills each
 * pool up to its slider count. onRender then batches firefly quads, textured sprites or, in
 * Crystals mode, a triangle, line and glow pass into single draws. The mode string is shared
 * state: a change empties the main pool, and ParticleBase.render picks its texture from it. Both
 * pools are emptied on enable and disable.
 */
package r.nexis.functions.impl.render;

import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.systems.RenderSystem;

import java.awt.Color;
import java.util.ArrayList;

import net.minecraft.class_10142;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_286;
import net.minecraft.class_287;
import net.minecraft.class_289;
import net.minecraft.class_290;
import net.minecraft.class_293;
import net.minecraft.class_2960;
import net.minecraft.class_4184;
import net.minecraft.class_4587;
import net.minecraft.class_7833;

import org.joml.Matrix4f;

import r.eventbus.EventHandler;
import r.nexis.events.client.EventUpdate;
import r.nexis.events.render.EventRender;
import r.nexis.functions.api.Category;
import r.nexis.functions.api.Function;
import r.nexis.functions.api.FunctionAdd;
import r.nexis.functions.api.settings.impl.CheckBoxSetting;
import r.nexis.functions.api.settings.impl.ModeSetting;
import r.nexis.functions.api.settings.impl.SliderSetting;
import r.nexis.utils.client.interfaces.IMinecraft;
import r.nexis.utils.math.MathUtil;

@FunctionAdd(name = "WorldParticles", alias = "World Particles", category = Category.Render, description = "Частицы в мире")
public class WorldParticles extends Function {

    private final CheckBoxSetting fireFlies = new CheckBoxSetting("FireFlies", true);
    /**
     * Each firefly control gets fireFlies::get as its visibility supplier, so all three depend on
     * the FireFlies checkbox.
     */
    private final CheckBoxSetting ffTrails = new CheckBoxSetting("FF Trails", true).setVisible(fireFlies::get);
    private final SliderSetting ffCount = new SliderSetting("FF Count", 30, 20, 200, 10).setVisible(fireFlies::get);
    private final SliderSetting ffSize = new SliderSetting("FF Size", 1f, 0.1f, 2f, 0.1f).setVisible(fireFlies::get);



    /**
     * Options are compared as literal strings in onUpdate, onRender and ParticleBase.render, so
     * renaming one means changing every equals check and switch case. "Off" stops spawning,
     * "Crystals" spawns CrystalParticle, and every other value selects a texture.
     */
    private final ModeSetting mode = new ModeSetting("Mode", "Off", "Off", "Glow", "Star", "Dollar", "Snow", "Heart", "Crown", "Lightning", "Bloom", "Crystals");
    /**
     * Target size of the main pool. The spawn loop only adds particles. After the slider is
     * lowered, extra particles are never trimmed and remain until their age runs out.
     */
    private final SliderSetting count = new SliderSetting("Count", 100, 20, 800, 10);
    private final SliderSetting size = new SliderSetting("Size", 1f, 0.1f, 6f, 0.1f);
    /**
     * "Drop" gives new motion with no horizontal part and a downward vertical part, and skips
     * vertical damping in ParticleBase.tick. "Fly" gives random motion on all three axes.
     */
    private final ModeSetting physics = new ModeSetting("Physics", "Fly", "Fly", "Drop");


    /**
     * Holds only FireFly instances, which renderFireFlies relies on when it filters with
     * instanceof.
     */
    private final ArrayList<ParticleBase> fireFliesList = new ArrayList<>();
    /**
     * Holds ParticleBase or CrystalParticle depending on the mode at spawn time. A mode change
     * empties it so the two kinds do not mix for long.
     */
    private final ArrayList<ParticleBase> particles = new ArrayList<>();

    /**
     * Mode seen on the previous update. Comparing against it is how onUpdate detects a switch and
     * clears the main pool.
     */
    private String lastMode = "Off";

    /**
     * Horizontal radius for the main pool, compared as a circle around the zone centre. Spawning
     * uses a ±48 square on x and z.
     */
    private static final float ZONE_RADIUS = 48.0F;
    /**
     * The zone centre sits 7 units above mc.field_1724. With the ±7 half range below, spawn
     * heights run from its y up to y + 14.
     */
    private static final float ZONE_Y_CENTER_OFFSET = 7.0F;
    private static final float ZONE_Y_HALF_RANGE = 7.0F;
    /**
     * Distance the zone centre is pushed ahead along the horizontal direction chosen in
     * getZoneCenter. Moving fast therefore fills the space ahead rather than the space left
     * behind.
     */
    private static final float SPAWN_FORWARD = 14.0F;
    /**
     * Smaller horizontal radius used for both spawning and relocating fireflies.
     */
    private static final float FIREFLY_ZONE_RADIUS = 25.0F;


    /**
     * Bound once per firefly pass. The sprite textures that follow are chosen per mode inside
     * ParticleBase.render.
     */
    private final class_2960 fireflyTexture = class_2960.method_60655("cascadevisual", "textures/jumpcircle/firefly.png");

    private final class_2960 glowTexture = class_2960.method_60655("cascadevisual", "icons/etc/glow.png");
    private final class_2960 bloomTexture = class_2960.method_60655("cascadevisual", "icons/etc/bloom.png");
    private final class_2960 starTexture = class_2960.method_60655("cascadevisual", "icons/etc/star.png");
    private final class_2960 dollarTexture = class_2960.method_60655("cascadevisual", "icons/etc/dollar.png");
    private final class_2960 snowTexture = class_2960.method_60655("cascadevisual", "icons/etc/snow.png");
    private final class_2960 heartTexture = class_2960.method_60655("cascadevisual", "icons/etc/heart.png");
    private final class_2960 crownTexture = class_2960.method_60655("cascadevisual", "icons/etc/crown.png");
    private final class_2960 lightningTexture = class_2960.method_60655("cascadevisual", "icons/etc/lightning.png");
    /**
     * Static because it is shared by every crystal glow quad, which are drawn in the last of the
     * three crystal passes.
     */
    private static final class_2960 CRYSTAL_GLOW_TEXTURE = class_2960.method_60655("cascadevisual", "textures/jumpcircle/ghost.png");

    /**
     * Registers the settings with the base Function in the order they are listed.
     */
    public WorldParticles() {
        addSettings(fireFlies, ffTrails, ffCount, ffSize,
                mode, count, size, physics);
    }

    @Override
    public void onEnable() {
        // Both pools are emptied so no particles carry over from a previous session at positions
        // far from the new zone.
        super.onEnable();
        fireFliesList.clear();
        particles.clear();
    }

    @Override
    public void onDisable() {
        // Emptying on disable frees the particle objects and their trail lists while the module is
        // off.
        super.onDisable();
        fireFliesList.clear();
        particles.clear();
    }

    @EventHandler
    public void onUpdate(EventUpdate.Fast event) {
        // Particle ticks dereference mc.field_1724, and firefly ticks also use mc.field_1687
        // without checks, so the whole update is skipped while either is null.
        if (mc.field_1724 == null || mc.field_1687 == null) return;

        // Clearing on a switch lets the spawn loop below refill with the class that matches the
        // new mode. Until the refill happens, onRender guards the Crystals branch by checking the
        // type of the first element.
        if (!mode.get().equals(lastMode)) {
            particles.clear();
            lastMode = mode.get();
        }

        // tick returns true once a particle's age drops below zero. removeIf therefore both
        // advances every particle and drops the dead ones, before relocation and refill run on the
        // survivors.
        fireFliesList.removeIf(ParticleBase::tick);
        particles.removeIf(ParticleBase::tick);

        // Computed once per update so relocation and both spawn loops use the same centre.
        class_243 zoneCenter = getZoneCenter();

        // Only the horizontal distance is checked. A particle that drifts far up or down stays
        // until its age runs out.
        for (ParticleBase p : particles) {
            if (isOutsideZone(p, zoneCenter, ZONE_RADIUS)) {
                respawnInZone(p, zoneCenter, ZONE_RADIUS);
            }
        }

        for (ParticleBase p : fireFliesList) {
            if (isOutsideZone(p, zoneCenter, FIREFLY_ZONE_RADIUS)) {
                respawnInZone(p, zoneCenter, FIREFLY_ZONE_RADIUS);
            }
        }

        // Fills the firefly pool one particle per iteration until it reaches ffCount. When
        // FireFlies is unchecked nothing new is spawned, but existing fireflies still tick here
        // and are only skipped when rendering.
        while (fireFliesList.size() < ffCount.get() && fireFlies.get()) {
            boolean drop = physics.get().equals("Drop");
            float px = (float) (zoneCenter.field_1352 + MathUtil.random(-FIREFLY_ZONE_RADIUS, FIREFLY_ZONE_RADIUS));
            float py = (float) (zoneCenter.field_1351 + MathUtil.random(-ZONE_Y_HALF_RANGE, ZONE_Y_HALF_RANGE));
            float pz = (float) (zoneCenter.field_1350 + MathUtil.random(-FIREFLY_ZONE_RADIUS, FIREFLY_ZONE_RADIUS));

            // Drop gives mx = mz = 0 and my in [-0.2, -0.05]. Fly gives ±0.4 horizontally and ±0.1
            // vertically. The same ranges are repeated in the main spawn loop and in
            // respawnInZone, so all three must change together.
            float mx = drop ? 0 : MathUtil.random(-0.4f, 0.4f);
            float my = drop ? MathUtil.random(-0.2f, -0.05f) : MathUtil.random(-0.1f, 0.1f);
            float mz = drop ? 0 : MathUtil.random(-0.4f, 0.4f);

            fireFliesList.add(new FireFly(px, py, pz, mx, my, mz));
        }

        // Same fill pattern for the main pool, using the larger ZONE_RADIUS square. In "Off" mode
        // the pool is never refilled.
        while (particles.size() < count.get() && !mode.get().equals("Off")) {
            boolean drop = physics.get().equals("Drop");
            float px = (float) (zoneCenter.field_1352 + MathUtil.random(-ZONE_RADIUS, ZONE_RADIUS));
            float py = (float) (zoneCenter.field_1351 + MathUtil.random(-ZONE_Y_HALF_RANGE, ZONE_Y_HALF_RANGE));
            float pz = (float) (zoneCenter.field_1350 + MathUtil.random(-ZONE_RADIUS, ZONE_RADIUS));

            float mx = drop ? 0 : MathUtil.random(-0.4f, 0.4f);
            float my = drop ? MathUtil.random(-0.2f, -0.05f) : MathUtil.random(-0.1f, 0.1f);
            float mz = drop ? 0 : MathUtil.random(-0.4f, 0.4f);

            // Only Crystals mode creates CrystalParticle. Every other mode uses plain
            // ParticleBase, which draws a textured sprite.
            if (mode.get().equals("Crystals")) {
                particles.add(new CrystalParticle(px, py, pz, mx, my, mz));
            } else {
                particles.add(new ParticleBase(px, py, pz, mx, my, mz));
            }
        }
    }

    /**
     * Example: horizontal vel (0.3, 0.4) has length 0.5 and normalises to (0.6, 0.8), so the
     * centre lies at x + 8.4, y + 7, z + 11.2 relative to mc.field_1724. When mc.field_1724 is
     * null, class_243.field_1353 is returned as the centre.
     */
    private class_243 getZoneCenter() {
        if (mc.field_1724 == null) return class_243.field_1353;
        class_243 vel = mc.field_1724.method_18798();
        class_243 dir = new class_243(vel.field_1352, 0, vel.field_1350);
        double len = Math.sqrt(dir.field_1352 * dir.field_1352 + dir.field_1350 * dir.field_1350);
        // Below a horizontal speed of 0.02 the direction comes from look instead, so a nearly
        // still mc.field_1724 keeps the zone in front of where it faces.
        if (len < 0.02) {
            class_243 look = mc.field_1724.method_5828(1.0f);
            dir = new class_243(look.field_1352, 0, look.field_1350);
            len = Math.sqrt(dir.field_1352 * dir.field_1352 + dir.field_1350 * dir.field_1350);
        }
        // Guards the division. When look is also almost vertical, so its horizontal length is
        // about zero, dir becomes class_243.field_1353 instead of being divided by a near-zero
        // length.
        if (len > 1.0e-5) {
            dir = new class_243(dir.field_1352 / len, 0, dir.field_1350 / len);
        } else {
            dir = class_243.field_1353;
        }
        return new class_243(
                mc.field_1724.method_23317() + dir.field_1352 * SPAWN_FORWARD,
                mc.field_1724.method_23318() + ZONE_Y_CENTER_OFFSET,
                mc.field_1724.method_23321() + dir.field_1350 * SPAWN_FORWARD
        );
    }

    /**
     * Compares squared horizontal distance with radius squared, which avoids a square root.
     * Example: dx 30, dz 40 gives 2500 > 2304, so the particle is outside a radius of 48. The y
     * axis is ignored.
     */
    private boolean isOutsideZone(ParticleBase p, class_243 zoneCenter, float radius) {
        double dx = p.posX - zoneCenter.field_1352;
        double dz = p.posZ - zoneCenter.field_1350;
        return dx * dx + dz * dz > radius * radius;
    }

    /**
     * Reuses the particle object in place rather than allocating a new one, drawing fresh
     * position, motion and lifetime with the same rules as the spawn loops.
     */
    private void respawnInZone(ParticleBase p, class_243 zoneCenter, float radius) {
        boolean drop = physics.get().equals("Drop");
        float px = (float) (zoneCenter.field_1352 + MathUtil.random(-radius, radius));
        float py = (float) (zoneCenter.field_1351 + MathUtil.random(-ZONE_Y_HALF_RANGE, ZONE_Y_HALF_RANGE));
        float pz = (float) (zoneCenter.field_1350 + MathUtil.random(-radius, radius));
        float mx = drop ? 0 : MathUtil.random(-0.4f, 0.4f);
        float my = drop ? MathUtil.random(-0.2f, -0.05f) : MathUtil.random(-0.1f, 0.1f);
        float mz = drop ? 0 : MathUtil.random(-0.4f, 0.4f);
        // Setting prev equal to the new position stops the partial-tick interpolation from
        // smearing the particle from its old spot to the new one.
        p.prevPosX = px;
        p.prevPosY = py;
        p.prevPosZ = pz;
        p.posX = px;
        p.posY = py;
        p.posZ = pz;
        p.motionX = mx;
        p.motionY = my;
        p.motionZ = mz;
        p.maxAge = MathUtil.random(100, 300);
        // Restarting age at maxAge and livedTicks at 0 replays the fade-in from getAppearK, so the
        // relocated particle appears instead of popping in.
        p.age = p.maxAge;
        p.livedTicks = 0;
    }

    @EventHandler
    public void onRender(EventRender.World event) {
        class_4587 stack = event.getMatrixStack();

        if (fireFlies.get() && !fireFliesList.isEmpty()) {
            renderFireFlies(stack);
        }

        // The instanceof check on the first element covers frames rendered after a switch to
        // Crystals but before the next update has cleared and refilled the pool with
        // CrystalParticle.
        if (!mode.get().equals("Off") && !particles.isEmpty()) {
            if (mode.get().equals("Crystals")) {
                if (particles.get(0) instanceof CrystalParticle) renderCrystalParticles(stack);
            } else {
                renderParticles(stack);
            }
        }
    }

    /**
     * Additive blending (SRC_ALPHA, ONE) with depth test on but depth writes off: terrain hides
     * fireflies, but fireflies never hide each other. The event's stack is only pushed and popped,
     * because each quad builds its own matrix from the camera angles.
     */
    private void renderFireFlies(class_4587 stack) {
        stack.method_22903();

        RenderSystem.setShaderTexture(0, fireflyTexture);
        RenderSystem.enableBlend();
        RenderSystem.blendFunc(GlStateManager.class_4535.SRC_ALPHA, GlStateManager.class_4534.ONE);
        RenderSystem.enableDepthTest();
        RenderSystem.depthMask(false);

        RenderSystem.setShader(class_10142.field_53880);
        class_287 bufferBuilder = class_289.method_1348().method_60827(class_293.class_5596.field_27382, class_290.field_1575);

        // Every FireFly appends at least one four-vertex quad, either its own or one per trail,
        // into the single buffer drawn below.
        for (ParticleBase p : fireFliesList) {
            if (p instanceof FireFly fireFly) {
                fireFly.renderFireFly(bufferBuilder, ffSize.get());
            }
        }

        // One draw call covers all fireflies and their trails.
        class_286.method_43433(bufferBuilder.method_60800());
        RenderSystem.setShaderColor(1,1,1,1);

        // Restores the depth mask and blend state. Depth test is left disabled whatever it was
        // before this call.
        RenderSystem.depthMask(true);
        RenderSystem.disableDepthTest();
        RenderSystem.disableBlend();
        stack.method_22909();
    }

    /**
     * Three passes over the same particles in sequence: translucent faces as triangles, then their
     * edges as lines, then a textured glow quad on top. Culling is disabled so faces are visible
     * from both sides through the translucent ones. Each pass rebuilds the crystal geometry, so
     * all three must keep the same rotation and deformation maths to line up.
     */
    private void renderCrystalParticles(class_4587 stack) {
        stack.method_22903();

        RenderSystem.enableBlend();
        RenderSystem.blendFunc(GlStateManager.class_4535.SRC_ALPHA, GlStateManager.class_4534.ONE);
        RenderSystem.disableCull();
        RenderSystem.enableDepthTest();
        RenderSystem.depthMask(false);

        // Read once, so every crystal in a frame shares one colour.
        Color themeColor = getSmoothThemeColor();
        float s = size.get();

        // The face and edge passes use a format with no texture coordinates. The vertices only
        // receive a position and a colour.
        RenderSystem.setShader(class_10142.field_53876);
        class_287 tri = class_289.method_1348().method_60827(
                class_293.class_5596.field_27379,
                class_290.field_1576
        );
        for (ParticleBase p : particles) {
            if (p instanceof CrystalParticle cp) {
                cp.appendTriangles(stack, tri, s, themeColor);
            }
        }
        class_286.method_43433(tri.method_60800());

        // Widens the edge lines for this pass only. Width is set back to 1 right after the line
        // draw.
        RenderSystem.lineWidth(2.5f);
        class_287 lines = class_289.method_1348().method_60827(
                class_293.class_5596.field_29344,
                class_290.field_1576
        );
        for (ParticleBase p : particles) {
            if (p instanceof CrystalParticle cp) {
                cp.appendLines(stack, lines, s, themeColor);
            }
        }
        class_286.method_43433(lines.method_60800());
        RenderSystem.lineWidth(1.0f);
        RenderSystem.setShaderColor(1,1,1,1);

        // Switches to the textured shader for the glow pass, which still blends additively.
        RenderSystem.setShader(class_10142.field_53880);
        RenderSystem.setShaderTexture(0, CRYSTAL_GLOW_TEXTURE);
        class_287 glow = class_289.method_1348().method_60827(
                class_293.class_5596.field_27382,
                class_290.field_1575
        );
        for (ParticleBase p : particles) {
            if (p instanceof CrystalParticle cp) {
                cp.appendGlow(stack, glow, s, themeColor);
            }
        }
        class_286.method_43433(glow.method_60800());
        RenderSystem.setShaderColor(1,1,1,1);
        // Returns blending to its default before the final state reset. The method ends with depth
        // test disabled and culling enabled.
        RenderSystem.defaultBlendFunc();
        RenderSystem.lineWidth(1.0f);


        RenderSystem.enableDepthTest();
        RenderSystem.depthMask(true);
        RenderSystem.enableCull();
        RenderSystem.disableBlend();
        RenderSystem.disableDepthTest();
        stack.method_22909();
    }


    /**
     * Every particle's render call binds the same mode texture, and the single draw after the loop
     * uses it.
     */
    private void renderParticles(class_4587 stack) {
        stack.method_22903();

        RenderSystem.enableBlend();
        RenderSystem.blendFunc(GlStateManager.class_4535.SRC_ALPHA, GlStateManager.class_4534.ONE);
        RenderSystem.enableDepthTest();
        RenderSystem.depthMask(false);

        RenderSystem.setShader(class_10142.field_53880);
        class_287 bufferBuilder = class_289.method_1348().method_60827(class_293.class_5596.field_27382, class_290.field_1575);

        // Получаем цвет темы с плавным переходом
        Color themeColor = getSmoothThemeColor();

        for (ParticleBase p : particles) {
            p.render(bufferBuilder, size.get(), themeColor);
        }

        class_286.method_43433(bufferBuilder.method_60800());


        RenderSystem.setShaderColor(1,1,1,1);

        RenderSystem.depthMask(true);
        // Puts blending back to SRC_ALPHA, ONE_MINUS_SRC_ALPHA before disabling it, so later code
        // does not inherit additive blending.
        RenderSystem.blendFunc(GlStateManager.class_4535.SRC_ALPHA, GlStateManager.class_4534.ONE_MINUS_SRC_ALPHA);
        RenderSystem.disableDepthTest();
        RenderSystem.disableBlend();
        stack.method_22909();
    }


    /**
     * Moves linearly from firstColor to twinColor every 2000 ms, then jumps back. Example: at 500
     * ms into the cycle, progress is 0.25, so reds of 200 and 40 give 200 + (−160 × 0.25) = 160.
     * Only the RGB bytes are read, and the returned Color is opaque.
     */
    private Color getSmoothThemeColor() {
        long time = System.currentTimeMillis();
        float progress = (float)((time % 2000L) / 2000.0);

        int c1 = Interface.firstColor.getInt();
        int c2 = Interface.twinColor.getInt();

        int r1 = (c1 >> 16) & 0xFF, g1 = (c1 >> 8) & 0xFF, b1 = c1 & 0xFF;
        int r2 = (c2 >> 16) & 0xFF, g2 = (c2 >> 8) & 0xFF, b2 = c2 & 0xFF;

        int r = (int)(r1 + (r2 - r1) * progress);
        int g = (int)(g1 + (g2 - g1) * progress);
        int b = (int)(b1 + (b2 - b1) * progress);

        return new Color(r, g, b);
    }

    /**
     * A particle with its own slower damping, terrain-aware ageing and a list of fading trail
     * segments. It also restarts its motion periodically.
     */
    public class FireFly extends ParticleBase {
        private final ArrayList<Trail> trails = new ArrayList<>();

        public FireFly(float posX, float posY, float posZ, float motionX, float motionY, float motionZ) {
            super(posX, posY, posZ, motionX, motionY, motionZ);
        }

        @Override
        public boolean tick() {
            // Age drops by 4 per tick when method_5649 returns more than 100. It drops by 8 when
            // the state at the truncated position fails method_26215, and by 1 otherwise. Example:
            // with age 200, the fast rate ends the firefly after about 50 ticks.
            if (mc.field_1724.method_5649(posX, posY, posZ) > 100) age -= 4;
            else if (!mc.field_1687.method_8320(new class_2338((int) posX, (int) posY, (int) posZ)).method_26215()) age -= 8;
            else age -= 1;
            livedTicks++;

            if (age < 0) return true;

            // Trail.update reports expiry on its eleventh call. With trails off the list is
            // emptied, so switching trails back on starts with no old segments.
            if (ffTrails.get()) trails.removeIf(Trail::update);
            else trails.clear();

            // Previous position must be saved before moving, so that interpolatePos and the new
            // trail segment both span this tick's step.
            prevPosX = posX;
            prevPosY = posY;
            prevPosZ = posZ;

            posX += motionX;
            posY += motionY;
            posZ += motionZ;

            // One segment is added per tick from the old to the new position, coloured by the
            // theme at that moment. A trail therefore shows a short colour history.
            if (ffTrails.get()) {
                Color particleColor = getSmoothThemeColor();
                trails.add(new Trail(
                        new class_243(prevPosX, prevPosY, prevPosZ),
                        new class_243(posX, posY, posZ),
                        particleColor
                ));
            }

            // Damping of 0.99 per tick is much gentler than ParticleBase's 0.9, and fireflies get
            // no constant downward pull.
            motionX *= 0.99f;
            motionY *= 0.99f;
            motionZ *= 0.99f;

            float minSpeed = 0.0125f;
            float speedSq = (motionX * motionX + motionY * motionY + motionZ * motionZ);
            // New motion is drawn when the squared speed falls below 0.0125² or every 80 lived
            // ticks. Example: starting at speed 0.4, decay alone would take about 345 ticks to
            // fall under 0.0125, so the 80-tick rule usually fires first. The new ranges are
            // narrower than the spawn ranges.
            if (speedSq < minSpeed * minSpeed || (livedTicks % 80 == 0)) {
                boolean drop = physics.get().equals("Drop");
                motionX = drop ? 0 : MathUtil.random(-0.35f, 0.35f);
                motionY = drop ? MathUtil.random(-0.12f, -0.03f) : MathUtil.random(-0.08f, 0.08f);
                motionZ = drop ? 0 : MathUtil.random(-0.35f, 0.35f);
            }

            return false;
        }

        /**
         * With trails on and present, one quad is drawn at each trail segment instead of the
         * firefly itself, and the method returns early. Otherwise a single quad is drawn at the
         * interpolated position.
         */
        public void renderFireFly(class_287 buffer, float size) {
            class_4184 camera = mc.field_1773.method_19418();
            float k = getAppearK();
            float s = size * getScaleK();

            if (ffTrails.get() && !trails.isEmpty()) {
                for (Trail ctx : trails) {
                    class_243 pos = ctx.interpolate(mc.method_61966().method_60637(true));
                    // A fresh matrix per quad, built only from the camera angles and the
                    // camera-relative position, so the quad's orientation never depends on the
                    // particle's motion.
                    class_4587 matrices = new class_4587();
                    matrices.method_22907(class_7833.field_40714.rotationDegrees(camera.method_19329()));
                    matrices.method_22907(class_7833.field_40716.rotationDegrees(camera.method_19330() + 180f));
                    matrices.method_22904(pos.field_1352, pos.field_1351, pos.field_1350);
                    matrices.method_22907(class_7833.field_40716.rotationDegrees(-camera.method_19330()));
                    matrices.method_22907(class_7833.field_40714.rotationDegrees(camera.method_19329()));

                    org.joml.Matrix4f matrix = matrices.method_23760().method_23761();

                    float animAlpha = (float) ctx.animation(mc.method_61966().method_60637(true));
                    // Example: fully faded in (k = 1) with a trail half through its fade
                    // (animAlpha 0.5), alpha = 127.
                    int alpha = (int) (255 * k * animAlpha);
                    // Keeps the low 24 RGB bits and puts the computed alpha in the top byte of the
                    // packed ARGB value.
                    int finalColor = (ctx.color.getRGB() & 0xFFFFFF) | (alpha << 24);

                    // The quad runs from the anchor at (0, 0) to (−s, −s), so it is anchored at a
                    // corner rather than centred. The crystal glow quad, by contrast, is centred.
                    buffer.method_22918(matrix, 0f, -s, 0f).method_22913(0f, 1f).method_39415(finalColor);
                    buffer.method_22918(matrix, -s, -s, 0f).method_22913(1f, 1f).method_39415(finalColor);
                    buffer.method_22918(matrix, -s, 0f, 0f).method_22913(1f, 0f).method_39415(finalColor);
                    buffer.method_22918(matrix, 0f, 0f, 0f).method_22913(0f, 0f).method_39415(finalColor);
                }
                return;
            }

            class_243 pos = interpolatePos();

            class_4587 matrices = new class_4587();
            matrices.method_22907(class_7833.field_40714.rotationDegrees(camera.method_19329()));
            matrices.method_22907(class_7833.field_40716.rotationDegrees(camera.method_19330() + 180f));
            matrices.method_22904(pos.field_1352, pos.field_1351, pos.field_1350);
            matrices.method_22907(class_7833.field_40716.rotationDegrees(-camera.method_19330()));
            matrices.method_22907(class_7833.field_40714.rotationDegrees(camera.method_19329()));

            org.joml.Matrix4f matrix = matrices.method_23760().method_23761();

            int alpha = (int)(255 * k);
            Color particleColor = getSmoothThemeColor();
            int finalColor = (particleColor.getRGB() & 0xFFFFFF) | (alpha << 24);

            buffer.method_22918(matrix, 0f, -s, 0f).method_22913(0f, 1f).method_39415(finalColor);
            buffer.method_22918(matrix, -s, -s, 0f).method_22913(1f, 1f).method_39415(finalColor);
            buffer.method_22918(matrix, -s, 0f, 0f).method_22913(1f, 0f).method_39415(finalColor);
            buffer.method_22918(matrix, 0f, 0f, 0f).method_22913(0f, 0f).method_39415(finalColor);
        }
    }

    /**
     * Inner, non-static class, so particles read mode, physics, mc and the textures of the
     * enclosing module. age counts down from maxAge to death while livedTicks counts up, and the
     * two together drive fade and scale.
     */
    public class ParticleBase {
        protected float prevPosX, prevPosY, prevPosZ;
        protected float posX, posY, posZ;
        protected float motionX, motionY, motionZ;
        protected int age;
        protected int maxAge;
        protected int livedTicks;

        public ParticleBase(float posX, float posY, float posZ, float motionX, float motionY, float motionZ) {
            this.posX = posX;
            this.posY = posY;
            this.posZ = posZ;
            this.prevPosX = posX;
            this.prevPosY = posY;
            this.prevPosZ = posZ;
            this.motionX = motionX;
            this.motionY = motionY;
            this.motionZ = motionZ;
            // Lifetime in ticks is drawn between 100 and 300, and maxAge keeps the starting value.
            this.age = MathUtil.random(100, 300);
            this.maxAge = age;
            this.livedTicks = 0;
        }

        public boolean tick() {
            // Ages eight times faster when method_5649 exceeds 64 × 64, so particles left far away
            // expire sooner.
            if (mc.field_1724.method_5649(posX, posY, posZ) > 64 * 64) age -= 8;
            else age -= 1;
            livedTicks++;
            if (age < 0) return true;

            this.prevPosX = posX;
            this.prevPosY = posY;
            this.prevPosZ = posZ;

            posX += motionX;
            posY += motionY;
            posZ += motionZ;

            // Horizontal motion damps by 0.9 per tick, and vertical motion only in Fly, before a
            // constant −0.001 pull. In Fly the vertical speed settles at −0.01, because v = 0.9v −
            // 0.001 gives v = −0.01. In Drop it keeps growing by 0.001 per tick.
            motionX *= 0.9f;
            if (physics.get().equals("Fly")) motionY *= 0.9f;
            motionZ *= 0.9f;
            motionY -= 0.001f;
            return false;
        }

        /**
         * The smaller of a fade-in over the first 14 lived ticks and a fade-out over the last 18
         * age ticks. Example: livedTicks 7 or age 9 each give 0.5.
         */
        protected float getAppearK() {
            float in = Math.min(1f, livedTicks / 14f);
            float out = Math.min(1f, age / 18f);
            return Math.min(in, out);
        }

        /**
         * Scale runs from 0.5625 (0.75 × 0.75) up to 1. Example: a new particle with livedTicks 0
         * and age 200 is drawn at 0.75 of full size.
         */
        protected float getScaleK() {
            float in = Math.min(1f, livedTicks / 14f);
            float out = Math.min(1f, age / 18f);
            return (0.75f + 0.25f * in) * (0.75f + 0.25f * out);
        }

        /**
         * Modes without a case, "Off" and "Crystals", leave whatever texture is already bound.
         */
        public void render(class_287 buffer, float size, Color particleColor) {
            switch (mode.get()) {
                case "Bloom" -> RenderSystem.setShaderTexture(0, bloomTexture);
                case "Glow" -> RenderSystem.setShaderTexture(0, glowTexture);
                case "Star" -> RenderSystem.setShaderTexture(0, starTexture);
                case "Dollar" -> RenderSystem.setShaderTexture(0, dollarTexture);
                case "Snow" -> RenderSystem.setShaderTexture(0, snowTexture);
                case "Heart" -> RenderSystem.setShaderTexture(0, heartTexture);
                case "Crown" -> RenderSystem.setShaderTexture(0, crownTexture);
                case "Lightning" -> RenderSystem.setShaderTexture(0, lightningTexture);
            }

            class_4184 camera = mc.field_1773.method_19418();
            class_243 pos = interpolatePos();

            class_4587 matrices = new class_4587();
            matrices.method_22907(class_7833.field_40714.rotationDegrees(camera.method_19329()));
            matrices.method_22907(class_7833.field_40716.rotationDegrees(camera.method_19330() + 180f));
            matrices.method_22904(pos.field_1352, pos.field_1351, pos.field_1350);
            matrices.method_22907(class_7833.field_40716.rotationDegrees(-camera.method_19330()));
            matrices.method_22907(class_7833.field_40714.rotationDegrees(camera.method_19329()));

            org.joml.Matrix4f matrix = matrices.method_23760().method_23761();

            float k = getAppearK();
            float s = size * getScaleK();
            int alpha = (int)(255 * k);
            int finalColor = (particleColor.getRGB() & 0xFFFFFF) | (alpha << 24);

            buffer.method_22918(matrix, 0f, -s, 0f).method_22913(0f, 1f).method_39415(finalColor);
            buffer.method_22918(matrix, -s, -s, 0f).method_22913(1f, 1f).method_39415(finalColor);
            buffer.method_22918(matrix, -s, 0f, 0f).method_22913(1f, 0f).method_39415(finalColor);
            buffer.method_22918(matrix, 0f, 0f, 0f).method_22913(0f, 0f).method_39415(finalColor);
        }

        /**
         * Blends previous and current position by the partial tick, then subtracts the camera
         * position so the result fits the camera-relative matrices. Example: prev 10, pos 10.4 and
         * partial tick 0.5 give 10.2 before the camera offset.
         */
        protected class_243 interpolatePos() {
            float partialTicks = mc.method_61966().method_60637(true);

            double x = prevPosX + (posX - prevPosX) * partialTicks;
            double y = prevPosY + (posY - prevPosY) * partialTicks;
            double z = prevPosZ + (posZ - prevPosZ) * partialTicks;

            class_4184 camera = mc.field_1773.method_19418();
            return new class_243(
                    x - camera.method_19326().field_1352,
                    y - camera.method_19326().field_1351,
                    z - camera.method_19326().field_1350
            );
        }

        /**
         * Same blend without the camera offset. Crystals use it for their distance fade.
         */
        protected class_243 interpolateWorldPos() {
            float partialTicks = mc.method_61966().method_60637(true);
            double x = prevPosX + (posX - prevPosX) * partialTicks;
            double y = prevPosY + (posY - prevPosY) * partialTicks;
            double z = prevPosZ + (posZ - prevPosZ) * partialTicks;
            return new class_243(x, y, z);
        }
    }

    public class CrystalParticle extends ParticleBase {
        private final float rotX = MathUtil.random(0f, 360f);
        private final float rotY = MathUtil.random(0f, 360f);
        private final float rotZ = MathUtil.random(0f, 360f);
        private final float speedX = MathUtil.random(-140f, 140f);
        private final float speedY = MathUtil.random(-220f, 220f);
        private final float speedZ = MathUtil.random(-160f, 160f);
        /**
         * Random yaw phase in [0, 2π), so crystals do not spin in step.
         */
        private final double baseAngle = MathUtil.random(0f, (float) (Math.PI * 2.0));
        /**
         * Offsets the phase of the pitch and roll wobble and of liquidDeform, so each crystal
         * moves differently.
         */
        private final int seed = MathUtil.random(0, 100000);

        public CrystalParticle(float posX, float posY, float posZ, float motionX, float motionY, float motionZ) {
            super(posX, posY, posZ, motionX, motionY, motionZ);
        }

        /**
         * Builds an eight-face, six-vertex solid around the particle and appends one triangle per
         * face, shaded by the light term, fade and distance.
         */
        public void appendTriangles(class_4587 stack, class_287 tri, float baseSize, Color theme) {
            if (mc.field_1724 == null) return;

            class_243 pos = interpolatePos();
            class_243 worldPos = interpolateWorldPos();

            float appearK = getAppearK();
            float scaleK = getScaleK();
            // The method_5649 result is square-rooted before use. Math.max keeps the root's
            // argument from being negative.
            float dist = (float) mc.field_1724.method_5649(worldPos.field_1352, worldPos.field_1351, worldPos.field_1350);
            dist = (float) Math.sqrt(Math.max(0.0, dist));
            // Distance fade: 1 at the viewer, about 0.357 at distance 10 (1 / 2.8).
            float alphaDistK = 1.0f / (1.0f + 0.18f * dist);
            float glowIntensity = 0.9f * appearK * alphaDistK;

            // Each sh factor is the channel scaled to 0–1 times glowIntensity. It multiplies the
            // channel again below, so darker channels fade faster. Example: red 255 at full
            // intensity gives 255 × 0.9 = 229, while red 128 gives about 57.
            float shR = (theme.getRed() / 255f) * glowIntensity;
            float shG = (theme.getGreen() / 255f) * glowIntensity;
            float shB = (theme.getBlue() / 255f) * glowIntensity;
            int baseA = (int) (180f * appearK * alphaDistK);

            // Half-extent of the solid. Example: baseSize 1 and scaleK 1 give 0.14 on each axis.
            double crystalSize = 0.14 * baseSize * scaleK;

            class_243 top = new class_243(0, crystalSize, 0);
            class_243 bottom = new class_243(0, -crystalSize, 0);
            class_243 px = new class_243(crystalSize, 0, 0);
            class_243 nx = new class_243(-crystalSize, 0, 0);
            class_243 pz = new class_243(0, 0, crystalSize);
            class_243 nz = new class_243(0, 0, -crystalSize);

            // Four faces share the top vertex and four share the bottom, each closing between two
            // neighbouring equator vertices.
            class_243[][] faces = new class_243[][]{
                    {top, px, pz}, {top, pz, nx}, {top, nx, nz}, {top, nz, px},
                    {bottom, pz, px}, {bottom, nx, pz}, {bottom, nz, nx}, {bottom, px, nz}
            };

            long nowMs = System.currentTimeMillis();
            // Yaw advances by 1 radian per second from baseAngle plus π/4. Pitch swings within
            // ±0.3 radians and roll within ±0.2 radians on seeded phases.
            double t = nowMs / 1000.0;
            double speed = 1f;

            double ang = t * speed + baseAngle;
            double yaw = ang + Math.PI / 4.0;
            double pitch = 0.3 * Math.sin(t * 1.2 + seed);
            double roll = 0.2 * Math.cos(t * 0.9 + seed * 0.4);

            // Always true here, so the deformation and the 0.7 alpha factor always apply.
            boolean liquidGlass = true;

            class_4184 camera = mc.field_1773.method_19418();

            class_4587 st = new class_4587();
            st.method_22907(class_7833.field_40714.rotationDegrees(camera.method_19329()));
            st.method_22907(class_7833.field_40716.rotationDegrees(camera.method_19330() + 180f));
            st.method_22904(pos.field_1352, pos.field_1351, pos.field_1350);
            st.method_22907(class_7833.field_40716.rotationDegrees(-camera.method_19330()));
            st.method_22907(class_7833.field_40714.rotationDegrees(camera.method_19329()));

            Matrix4f matrix = st.method_23760().method_23761();

            for (class_243[] f : faces) {
                class_243 l0 = f[0];
                class_243 l1 = f[1];
                class_243 l2 = f[2];

                if (liquidGlass) {
                    // The three vertices of a face use seed, seed + 11 and seed + 23, so they
                    // wobble out of phase.
                    l0 = liquidDeform(l0, nowMs, seed);
                    l1 = liquidDeform(l1, nowMs, seed + 11);
                    l2 = liquidDeform(l2, nowMs, seed + 23);
                }

                class_243 v0 = rotateVertex(l0, yaw, pitch, roll);
                class_243 v1 = rotateVertex(l1, yaw, pitch, roll);
                class_243 v2 = rotateVertex(l2, yaw, pitch, roll);

                // The face normal is the cross product of the two edges from v0. Its method_1026
                // with the fixed direction (0.6, 1, 0.4) is floored at 0.3, so no face drops below
                // 30 % shade.
                class_243 n = v1.method_1020(v0).method_1036(v2.method_1020(v0)).method_1029();
                class_243 lightDir = new class_243(0.6, 1.0, 0.4).method_1029();
                double ndl = Math.max(0.3, n.method_1026(lightDir));

                int fr = clamp255((float) (theme.getRed() * ndl) * shR);
                int fg = clamp255((float) (theme.getGreen() * ndl) * shG);
                int fb = clamp255((float) (theme.getBlue() * ndl) * shB);
                int fa = clamp255(baseA);
                // Example: at full fade-in and zero distance, baseA 180 becomes 126 after the 0.7
                // factor.
                if (liquidGlass) fa = clamp255(fa * 0.7f);
                int faceColor = (fa << 24) | (fr << 16) | (fg << 8) | fb;

                tri.method_22918(matrix, (float) v0.field_1352, (float) v0.field_1351, (float) v0.field_1350).method_39415(faceColor);
                tri.method_22918(matrix, (float) v1.field_1352, (float) v1.field_1351, (float) v1.field_1350).method_39415(faceColor);
                tri.method_22918(matrix, (float) v2.field_1352, (float) v2.field_1351, (float) v2.field_1350).method_39415(faceColor);
            }
        }

        /**
         * Repeats the geometry, time-based rotation and deformation of appendTriangles exactly, so
         * the edges sit on the faces. Each face adds three segments as six vertices, so every edge
         * shared by two faces is drawn twice.
         */
        public void appendLines(class_4587 stack, class_287 lines, float baseSize, Color theme) {
            if (mc.field_1724 == null) return;

            class_243 pos = interpolatePos();
            class_243 worldPos = interpolateWorldPos();

            float appearK = getAppearK();
            float scaleK = getScaleK();
            float dist = (float) mc.field_1724.method_5649(worldPos.field_1352, worldPos.field_1351, worldPos.field_1350);
            dist = (float) Math.sqrt(Math.max(0.0, dist));
            float alphaDistK = 1.0f / (1.0f + 0.18f * dist);
            float glowIntensity = 0.9f * appearK * alphaDistK;
            int edgeA = (int) (160f * appearK * alphaDistK);

            double crystalSize = 0.14 * baseSize * scaleK;

            class_243 top = new class_243(0, crystalSize, 0);
            class_243 bottom = new class_243(0, -crystalSize, 0);
            class_243 px = new class_243(crystalSize, 0, 0);
            class_243 nx = new class_243(-crystalSize, 0, 0);
            class_243 pz = new class_243(0, 0, crystalSize);
            class_243 nz = new class_243(0, 0, -crystalSize);

            class_243[][] faces = new class_243[][]{
                    {top, px, pz}, {top, pz, nx}, {top, nx, nz}, {top, nz, px},
                    {bottom, pz, px}, {bottom, nx, pz}, {bottom, nz, nx}, {bottom, px, nz}
            };

            long nowMs = System.currentTimeMillis();
            double t = nowMs / 1000.0;
            double speed = 1f;

            double ang = t * speed + baseAngle;
            double yaw = ang + Math.PI / 4.0;
            double pitch = 0.3 * Math.sin(t * 1.2 + seed);
            double roll = 0.2 * Math.cos(t * 0.9 + seed * 0.4);

            boolean liquidGlass = true;

            // Edge colour is the theme scaled by glowIntensity. Example: red 200 at intensity 0.9
            // gives 180.
            int edgeR = clamp255(theme.getRed() * glowIntensity);
            int edgeG = clamp255(theme.getGreen() * glowIntensity);
            int edgeB = clamp255(theme.getBlue() * glowIntensity);
            int edgeColor = (clamp255(edgeA) << 24) | (edgeR << 16) | (edgeG << 8) | edgeB;

            class_4184 camera = mc.field_1773.method_19418();

            class_4587 st = new class_4587();
            st.method_22907(class_7833.field_40714.rotationDegrees(camera.method_19329()));
            st.method_22907(class_7833.field_40716.rotationDegrees(camera.method_19330() + 180f));
            st.method_22904(pos.field_1352, pos.field_1351, pos.field_1350);
            st.method_22907(class_7833.field_40716.rotationDegrees(-camera.method_19330()));
            st.method_22907(class_7833.field_40714.rotationDegrees(camera.method_19329()));

            Matrix4f matrix = st.method_23760().method_23761();

            for (class_243[] f : faces) {
                class_243 l0 = f[0];
                class_243 l1 = f[1];
                class_243 l2 = f[2];

                if (liquidGlass) {
                    l0 = liquidDeform(l0, nowMs, seed);
                    l1 = liquidDeform(l1, nowMs, seed + 11);
                    l2 = liquidDeform(l2, nowMs, seed + 23);
                }

                class_243 v0 = rotateVertex(l0, yaw, pitch, roll);
                class_243 v1 = rotateVertex(l1, yaw, pitch, roll);
                class_243 v2 = rotateVertex(l2, yaw, pitch, roll);

                lines.method_22918(matrix, (float) v0.field_1352, (float) v0.field_1351, (float) v0.field_1350).method_39415(edgeColor);
                lines.method_22918(matrix, (float) v1.field_1352, (float) v1.field_1351, (float) v1.field_1350).method_39415(edgeColor);

                lines.method_22918(matrix, (float) v1.field_1352, (float) v1.field_1351, (float) v1.field_1350).method_39415(edgeColor);
                lines.method_22918(matrix, (float) v2.field_1352, (float) v2.field_1351, (float) v2.field_1350).method_39415(edgeColor);

                lines.method_22918(matrix, (float) v2.field_1352, (float) v2.field_1351, (float) v2.field_1350).method_39415(edgeColor);
                lines.method_22918(matrix, (float) v0.field_1352, (float) v0.field_1351, (float) v0.field_1350).method_39415(edgeColor);
            }

        }

        /**
         * One camera-facing quad centred on the particle, with half-size 0.4 × baseSize × scaleK.
         * It is not rotated with the crystal, and it uses the full theme RGB with alpha 110 scaled
         * by fade and distance.
         */
        public void appendGlow(class_4587 stack, class_287 glow, float baseSize, Color theme) {
            if (mc.field_1724 == null) return;

            class_243 pos = interpolatePos();
            class_243 worldPos = interpolateWorldPos();
            float appearK = getAppearK();
            float scaleK = getScaleK();
            float dist = (float) mc.field_1724.method_5649(worldPos.field_1352, worldPos.field_1351, worldPos.field_1350);
            dist = (float) Math.sqrt(Math.max(0.0, dist));
            float alphaDistK = 1.0f / (1.0f + 0.18f * dist);

            class_4184 camera = mc.field_1773.method_19418();
            int glowA = (int) (110f * appearK * alphaDistK);
            // The theme channels need no clamping because Color channels already lie in 0–255.
            // Only the computed alpha is clamped.
            int glowColor = (clamp255(glowA) << 24)
                    | (theme.getRed() << 16)
                    | (theme.getGreen() << 8)
                    | theme.getBlue();

            float glowSize = 0.4f * baseSize * scaleK;

            class_4587 glowStack = new class_4587();
            glowStack.method_22907(class_7833.field_40714.rotationDegrees(camera.method_19329()));
            glowStack.method_22907(class_7833.field_40716.rotationDegrees(camera.method_19330() + 180f));
            glowStack.method_22904(pos.field_1352, pos.field_1351, pos.field_1350);
            glowStack.method_22907(class_7833.field_40716.rotationDegrees(-camera.method_19330()));
            glowStack.method_22907(class_7833.field_40714.rotationDegrees(camera.method_19329()));

            Matrix4f glowMatrix = glowStack.method_23760().method_23761();

            glow.method_22918(glowMatrix, -glowSize, -glowSize, 0f).method_22913(0f, 0f).method_39415(glowColor);
            glow.method_22918(glowMatrix, -glowSize, glowSize, 0f).method_22913(0f, 1f).method_39415(glowColor);
            glow.method_22918(glowMatrix, glowSize, glowSize, 0f).method_22913(1f, 1f).method_39415(glowColor);
            glow.method_22918(glowMatrix, glowSize, -glowSize, 0f).method_22913(1f, 0f).method_39415(glowColor);
        }

        /**
         * Rotation order is Y, then X, then Z. Changing the order changes the resulting
         * orientation for the same angles.
         */
        private class_243 rotateVertex(class_243 v, double yaw, double pitch, double roll) {
            class_243 result = v;
            result = rotY(result, yaw);
            result = rotX(result, pitch);
            result = rotZ(result, roll);
            return result;
        }

        private class_243 rotX(class_243 v, double a) {
            double ca = Math.cos(a);
            double sa = Math.sin(a);
            double y = v.field_1351 * ca - v.field_1350 * sa;
            double z = v.field_1351 * sa + v.field_1350 * ca;
            return new class_243(v.field_1352, y, z);
        }

        /**
         * Rotates about the y axis with x' = x cos a + z sin a and z' = −x sin a + z cos a,
         * leaving y unchanged.
         */
        private class_243 rotY(class_243 v, double a) {
            double ca = Math.cos(a);
            double sa = Math.sin(a);
            double x = v.field_1352 * ca + v.field_1350 * sa;
            double z = -v.field_1352 * sa + v.field_1350 * ca;
            return new class_243(x, v.field_1351, z);
        }

        private class_243 rotZ(class_243 v, double a) {
            double ca = Math.cos(a);
            double sa = Math.sin(a);
            double x = v.field_1352 * ca - v.field_1351 * sa;
            double y = v.field_1352 * sa + v.field_1351 * ca;
            return new class_243(x, y, v.field_1350);
        }

        /**
         * First scales each axis independently by 1 ± 0.03 on separate time waves. Then it scales
         * the whole vertex by 1 ± 0.06 with a ripple that depends on time, position and seed.
         * Example: the largest stretch on one axis is about 1.03 × 1.06 ≈ 1.09.
         */
        private class_243 liquidDeform(class_243 v, long nowMs, int seed) {
            double t = nowMs / 1000.0;
            double wx = 1.0 + 0.03 * Math.sin(t * 1.7 + seed * 0.9);
            double wy = 1.0 + 0.03 * Math.cos(t * 1.3 + seed * 0.7);
            double wz = 1.0 + 0.03 * Math.sin(t * 2.0 + seed * 1.1);

            class_243 aniso = new class_243(v.field_1352 * wx, v.field_1351 * wy, v.field_1350 * wz);

            double ripple = 0.06 * Math.sin(
                    t * 2.2 + aniso.field_1352 * 8.0 + aniso.field_1351 * 9.0 + aniso.field_1350 * 7.0 + seed
            );
            double k = 1.0 + ripple;
            return new class_243(aniso.field_1352 * k, aniso.field_1351 * k, aniso.field_1350 * k);
        }

        private float clamp01(float v) {
            if (v < 0f) return 0f;
            if (v > 1f) return 1f;
            return v;
        }

        /**
         * Clamps to 0–255 and truncates the fraction, so 229.5 becomes 229.
         */
        private int clamp255(float v) {
            if (v < 0f) return 0;
            if (v > 255f) return 255;
            return (int) v;
        }
    }

    /**
     * Static nested class, so it reaches the client through IMinecraft.mc. ticks counts down from
     * 10, and prevTicks keeps the value before the last update for smooth fading.
     */
    public static class Trail {
        private final class_243 from;
        private final class_243 to;
        public final Color color;
        private int ticks;
        private int prevTicks;

        public Trail(class_243 from, class_243 to, Color color) {
            this.from = from;
            this.to = to;
            this.ticks = 10;
            this.color = color;
        }

        /**
         * Places the point at fraction pt along the segment, in camera-relative coordinates. The
         * quad therefore slides along its segment within each tick.
         */
        public class_243 interpolate(float pt) {
            class_4184 camera = IMinecraft.mc.field_1773.method_19418();
            double x = from.field_1352 + (to.field_1352 - from.field_1352) * pt - camera.method_19326().field_1352;
            double y = from.field_1351 + (to.field_1351 - from.field_1351) * pt - camera.method_19326().field_1351;
            double z = from.field_1350 + (to.field_1350 - from.field_1350) * pt - camera.method_19326().field_1350;
            return new class_243(x, y, z);
        }

        /**
         * Fade factor from about 1 down to 0 over ten updates. Before the first update prevTicks
         * is 0, so a new trail fades in across its first partial tick. Example: after one update,
         * with prevTicks 10, ticks 9 and pt 0.5, the factor is 0.95.
         */
        public double animation(float pt) {
            return (prevTicks + (ticks - prevTicks) * pt) / 10.0;
        }

        /**
         * Records the old value, then reports expiry when the value before the decrement is 0 or
         * less. With a start of 10, that happens on the eleventh call.
         */
        public boolean update() {
            prevTicks = ticks;
            return ticks-- <= 0;
        }
    }
}
