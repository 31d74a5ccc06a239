/*
 * Draws a fading trail behind the local player in one of two modes picked by the mode setting. In
 * "Линия" mode every world render frame appends the interpolated player position to trailPoints,
 * drops points older than trailLength milliseconds, and draws a translucent band plus two edge
 * lines through what remains. In "Партикли" mode the slow update event spawns textured particles
 * while the player moves, advances their motion and removes them after 950 ms, and the world
 * render event draws them as camera-facing quads batched by texture. renderPreview and
 * renderOnPreviewPlayer draw standalone previews that read only lineWidth and the first interface
 * color. Enabling or disabling clears both lists so no old data leaks into a new session.
 */
package r.nexis.functions.impl.render;

import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.systems.RenderSystem;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_10142;
import net.minecraft.class_1657;
import net.minecraft.class_243;
import net.minecraft.class_286;
import net.minecraft.class_287;
import net.minecraft.class_289;
import net.minecraft.class_290;
import net.minecraft.class_293;
import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_3532;
import net.minecraft.class_4184;
import net.minecraft.class_4587;
import net.minecraft.class_5819;
import net.minecraft.class_7833;
import net.minecraft.class_9801;

import org.joml.Matrix4f;

import r.eventbus.EventHandler;
import r.nexis.events.client.EventUpdate;
import r.nexis.events.packet.EventSync;
import r.nexis.events.render.EventRender;
import r.nexis.functions.api.Category;
import r.nexis.functions.api.Function;
import r.nexis.functions.api.FunctionAdd;
import r.nexis.functions.api.settings.impl.ColorSetting;
import r.nexis.functions.api.settings.impl.ModeSetting;
import r.nexis.functions.api.settings.impl.SliderSetting;
import r.nexis.utils.player.PlayerUtils;
import r.nexis.utils.render.color.basic.ColorUtils;
import r.nexis.utils.render.world.RenderUtils;

@FunctionAdd(
        name = "Trails",
        alias = "Trails",
        category = Category.Render,
        description = "Показывает полоску сзади вас")
public class Trails extends Function {

    private final ModeSetting mode = new ModeSetting("Режим", "Линия", "Линия", "Партикли");
    private final SliderSetting trailLength = new SliderSetting("Длина", 300f, 100f, 1000f, 10f);
    private final SliderSetting lineWidth   = new SliderSetting("Ширина", 2.0f, 1.0f, 5.0f, 0.1f);

    private final SliderSetting countPerTrigger   = new SliderSetting("Кол-во", 3f, 1f, 10f, 1f);
    private final SliderSetting particleSize      = new SliderSetting("Размер", 0.3f, 0.1f, 0.7f, 0.1f);
    private final SliderSetting intervalMs        = new SliderSetting("Интервал", 100f, 20f, 300f, 10f);
    private final SliderSetting radiusRandomize   = new SliderSetting("Разброс радиуса", 0.12f, 0f, 0.6f, 0.01f);

    private final ModeSetting texture1 = new ModeSetting("Текстура 1", "Глоу", "Глоу", "Звезда", "Доллар", "Снежинка", "Сердце", "Корона", "Молния");
    private final ModeSetting texture2 = new ModeSetting("Текстура 2", "Нет", "Нет", "Глоу", "Звезда", "Доллар", "Снежинка", "Сердце", "Корона", "Молния");
    private final ModeSetting texture3 = new ModeSetting("Текстура 3", "Нет", "Нет", "Глоу", "Звезда", "Доллар", "Снежинка", "Сердце", "Корона", "Молния");

    private final ModeSetting   colorMode   = new ModeSetting("Цвет", "Клиент", "Клиент", "Свой", "Гирлянда");
    /**
     * Shown only in particle mode with "Свой" selected, which is also the only colorMode under
     * which Particle.render reads this value instead of a particle's stored color.
     */
    private final ColorSetting  customColor = new ColorSetting("Свой цвет", ColorUtils.rgb(180, 120, 255))
            .setVisible(() -> mode.is("Партикли") && colorMode.is("Свой"));

    /**
     * One recorded trail sample; timestamp is wall-clock milliseconds and sets both the sample's
     * expiry and its fade.
     */
    private static class TrailPoint {
        class_243 position;
        long timestamp;

        TrailPoint(class_243 position, long timestamp) {
            this.position = position;
            this.timestamp = timestamp;
        }
    }

    /**
     * Appended once per rendered frame and pruned with removeIf, which keeps order, so the list
     * runs from oldest to newest and the strips connect samples in time order.
     */
    private final List<TrailPoint> trailPoints = new ArrayList<>();
    private static final class_5819 random = class_5819.method_43047();

    /**
     * Filled by onUpdate and read by renderParticles; each Particle keeps its own spawn time,
     * motion and texture.
     */
    private final List<Particle> particles = new ArrayList<>();
    /**
     * Zero means no spawn is pending, so the next moving update always passes the interval check.
     */
    private long lastParticleTime = 0L;

    public Trails() {
        // The two line settings are visible only in line mode and the particle settings only in
        // particle mode, so the menu shows just the controls the active branch reads.
        trailLength.setVisible(()->mode.is("Линия"));
        lineWidth.setVisible(()->mode.is("Линия"));

        countPerTrigger.setVisible(() -> mode.is("Партикли"));
        particleSize.setVisible(() -> mode.is("Партикли"));
        intervalMs.setVisible(() -> mode.is("Партикли"));
        radiusRandomize.setVisible(() -> mode.is("Партикли"));
        texture1.setVisible(() -> mode.is("Партикли"));
        texture2.setVisible(() -> mode.is("Партикли"));
        texture3.setVisible(() -> mode.is("Партикли"));
        colorMode.setVisible(() -> mode.is("Партикли"));
        addSettings(mode, trailLength, lineWidth, countPerTrigger, particleSize, intervalMs, radiusRandomize, texture1, texture2, texture3, colorMode, customColor);
    }

    public void renderPreview(class_332 context, float x, float y, float w, float h, float alpha) {
        // alpha comes in on a 0–255 scale and is clamped to 0..1, so 255 gives a = 1 and any
        // negative value gives 0.
        float a = Math.max(0f, Math.min(1f, alpha / 255f));
        int c = Interface.firstColor.getInt();
        int r = (c >> 16) & 0xFF;
        int g = (c >> 8) & 0xFF;
        int b = c & 0xFF;

        // The band sits at 55% of the box height and spans 15%–85% of its width; thickness is
        // applied both above and below midY, so the band is 2 × thickness tall.
        float midY = y + h * 0.55f;
        float startX = x + w * 0.15f;
        float endX = x + w * 0.85f;
        float thickness = Math.max(1f, lineWidth.get().floatValue());

        class_4587 matrices = context.method_51448();
        matrices.method_22903();

        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.disableDepthTest();
        RenderSystem.setShader(class_10142.field_53876);

        class_289 tess = class_289.method_1348();
        class_287 buf = tess.method_60827(class_293.class_5596.field_27380, class_290.field_1576);
        Matrix4f m = matrices.method_23760().method_23761();

        // 16 segments give 17 vertex pairs; alpha falls linearly from 180·a at the left end to 0
        // at the right, for example t = 0.5 with a = 1 gives localA = 90.
        int seg = 16;
        for (int i = 0; i <= seg; i++) {
            float t = (float) i / seg;
            float px = startX + (endX - startX) * t;
            float localA = (1f - t) * 180f * a;

            buf.method_22918(m, px, midY - thickness, 0).method_1336(r, g, b, (int) localA);
            buf.method_22918(m, px, midY + thickness, 0).method_1336(r, g, b, (int) localA);
        }

        class_286.method_43433(buf.method_60800());
        RenderSystem.enableDepthTest();
        RenderSystem.disableBlend();
        matrices.method_22909();
    }

    public void renderOnPreviewPlayer(class_4587 matrices, class_1657 player, float alpha255) {
        if (player == null) return;

        // Same 0–255 to 0..1 clamp as renderPreview, with the color channels turned into floats
        // because method_22915 takes float components here.
        float a = Math.max(0f, Math.min(1f, alpha255 / 255f));
        int c = Interface.firstColor.getInt();
        float r = ((c >> 16) & 0xFF) / 255f;
        float g = ((c >> 8) & 0xFF) / 255f;
        float b = (c & 0xFF) / 255f;


        float w = Math.max(1f, lineWidth.get().floatValue());

        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.disableDepthTest();
        RenderSystem.setShader(class_10142.field_53876);
        // Line width is global render state, so it is set to 1 again once the draw is done.
        RenderSystem.lineWidth(w);

        Matrix4f m = matrices.method_23760().method_23761();
        class_287 buffer = class_289.method_1348().method_60827(
                class_293.class_5596.field_27378, class_290.field_1576
        );

        // 15 vertices run along z from 0.25 down to -0.85 at 55% of player.method_17682(); alpha
        // falls from 200·a to 0, so the far end disappears.
        float y = player.method_17682() * 0.55f;
        int seg = 14;

        for (int i = 0; i <= seg; i++) {
            float t = i / (float) seg;
            float z = 0.25f - t * 1.1f;
            int aSeg = (int) (200f * (1f - t) * a);
            buffer.method_22918(m, 0f, y, z).method_22915(r, g, b, aSeg / 255f);
        }

        class_286.method_43433(buffer.method_60800());

        RenderSystem.lineWidth(1f);
        RenderSystem.enableDepthTest();
        RenderSystem.disableBlend();
    }


    @EventHandler
    public void onSync(EventSync event) {
        // Only prunes in line mode; points are added in onRender, so outside line mode nothing is
        // appended here and nothing is pruned here.
        if (nullCheck()) return;
        if (!mode.is("Линия")) return;

        long currentTime = System.currentTimeMillis();
        // The age in milliseconds is compared with the slider value, so a length of 300 drops any
        // point recorded more than 300 ms ago.
        trailPoints.removeIf(point -> (currentTime - point.timestamp) > trailLength.get().floatValue());
    }

    @EventHandler
    public void onUpdate(EventUpdate.Slow event) {
        if (nullCheck()) return;
        if (!mode.is("Партикли")) return;

        // Particles are removed 950 ms after spawn; their alpha already reaches 0 at 750 ms, so
        // the last 200 ms they stay in the list fully transparent.
        particles.removeIf(p -> System.currentTimeMillis() - p.spawnTime >= 950);

        if (PlayerUtils.isMoving()) {
            long   now      = System.currentTimeMillis();

            // Clamped to at least 1 ms so the slider can never produce a zero interval.
            long interval = Math.max(1, (long) intervalMs.get().floatValue());

            if (now - lastParticleTime >= interval) {
                // Spawns 0.1 above the player position; spawnAroundPos raises each particle by a
                // further 0.2 plus a random offset.
                spawnAroundPos(mc.field_1724.method_19538().method_1031(0, 0.1, 0), countPerTrigger.get().intValue());
                lastParticleTime = now;
            }
        } else {
            // Resetting while standing still makes the first moving update spawn at once, since
            // now − 0 is always at least the interval.
            lastParticleTime = 0L;
        }

        // Motion advances only here, so particle speed is tied to how often EventUpdate.Slow
        // fires, while drawing interpolates between the last two ticks.
        for (Particle particle : particles) particle.tick();
    }

    @EventHandler
    public void onRender(EventRender.World event) {
        if (nullCheck()) return;

        if (mode.is("Линия")) {
            // Returns before recording, so frames where this check is true add no sample and the
            // trail simply has a gap in time.
            if (mc.field_1690.method_31044().method_31034()) return;
            float partialTicks = event.getTicks();
            class_243 interpolatedPos = interpolatePlayerPosition(partialTicks);
            // A sample is added per frame, so the point density along the trail grows with frame
            // rate.
            trailPoints.add(new TrailPoint(interpolatedPos, System.currentTimeMillis()));
            renderTrail(event.getMatrixStack());
        } else {
            renderParticles(event);
        }
    }

    private void renderParticles(EventRender.World event) {
        if (particles.isEmpty()) return;

        class_4587 stack = event.getMatrixStack();
        class_4184  camera     = mc.field_1773.method_19418();
        class_243 cameraPos  = camera.method_19326();
        float tickDelta  = RenderUtils.getTickDelta();

        stack.method_22903();

        // Depth test stays on so terrain hides particles, but depth writes are off so overlapping
        // particles do not cut into each other.
        RenderSystem.enableDepthTest();
        RenderSystem.disableCull();
        RenderSystem.depthMask(false);
        RenderSystem.enableBlend();
        // Additive blending with source alpha: overlapping particles brighten instead of covering
        // each other, and the fade alpha controls how much each adds.
        RenderSystem.blendFunc(GlStateManager.class_4535.SRC_ALPHA, GlStateManager.class_4534.ONE);
        RenderSystem.setShader(class_10142.field_53880);
        RenderSystem.setShaderColor(1f, 1f, 1f, 1f);

        List<class_2960> textures = getSelectedTextures();
        float s = particleSize.get().floatValue();

        // One batch per texture, since the shader texture is bound per draw
        for (class_2960 tex : textures) {
            RenderSystem.setShaderTexture(0, tex);
            // A fresh buffer is started for each texture; one whose list holds no matching
            // particle is never built.
            class_287 buffer = class_289.method_1348().method_60827(class_293.class_5596.field_27382, class_290.field_1575);
            int rendered = 0;

            for (Particle p : particles) {
                // Particles whose texture was deselected after spawning match no batch and are not
                // drawn until they expire.
                if (!tex.equals(p.texture)) continue;
                p.render(buffer, stack, cameraPos, camera, s, tickDelta);
                rendered++;
            }

            if (rendered > 0) {
                class_9801 built = buffer.method_60794();
                if (built != null) {
                    class_286.method_43433(built);
                    // The built buffer is closed right after drawing so its memory is released
                    // each frame.
                    built.close();
                }
            }
        }

        RenderSystem.enableCull();
        RenderSystem.enableDepthTest();
        // Restores the standard alpha blend function before disabling blend and re-enabling depth
        // writes, so later rendering gets the usual state.
        RenderSystem.blendFunc(GlStateManager.class_4535.SRC_ALPHA, GlStateManager.class_4534.ONE_MINUS_SRC_ALPHA);
        RenderSystem.disableBlend();
        RenderSystem.depthMask(true);
        RenderSystem.setShaderColor(1f, 1f, 1f, 1f);

        stack.method_22909();
    }

    private void spawnAroundPos(class_243 center, int count) {
        List<class_2960> textures = getSelectedTextures();
        // Nothing spawns with no textures selected or a non-positive count.
        if (textures.isEmpty() || count <= 0) return;

        double px      = 0.1;
        double py      = 0.1;
        double pz      = 0.1;
        float radJitter = radiusRandomize.get().floatValue();

        // Spread the count evenly over the selected textures
        int base = count / textures.size();
        // For example count 5 with three textures gives base 1 and rem 2, so the first two
        // textures get 2 each and the third gets 1.
        int rem  = count % textures.size();

        for (int ti = 0; ti < textures.size(); ti++) {
            int texCount = base + (ti < rem ? 1 : 0);
            class_2960 tex = textures.get(ti);

            for (int i = 0; i < texCount; i++) {
                double offsetX = random.method_43059() * px;
                double offsetY = random.method_43059() * py;
                double offsetZ = random.method_43059() * pz;

                // The random offsets are scaled by 0.1 on each axis and the extra 0.2 lifts the
                // spawn point above the passed center.
                float x = (float)(center.field_1352 + offsetX);
                float y = (float)(center.field_1351 + 0.2f + offsetY);
                float z = (float)(center.field_1350 + offsetZ);

                float motionX = random.method_43057() * 0.3f - 0.15f;
                float motionY = random.method_43057() * 0.2f;
                float motionZ = random.method_43057() * 0.3f - 0.15f;

                if (radJitter > 0f) {
                    // Only horizontal motion is scaled; for example jitter 0.12 with a draw of
                    // 0.75 gives k = 1 + 0.5 × 0.12 = 1.06.
                    float k = 1.0f + (random.method_43057() * 2f - 1f) * radJitter;
                    motionX *= k;
                    motionZ *= k;
                }

                particles.add(new Particle(x, y, z, motionX, motionY, motionZ, System.currentTimeMillis(), tex));
            }
        }
    }

    private List<class_2960> getSelectedTextures() {
        // Order is texture1, texture2, texture3 with duplicates removed, so choosing the same icon
        // twice neither doubles its batch nor its share in spawnAroundPos.
        List<class_2960> out = new ArrayList<>(3);

        class_2960 t1 = resolveTexture(texture1.get());
        if (t1 != null) out.add(t1);

        class_2960 t2 = resolveTexture(texture2.get());
        if (t2 != null && !out.contains(t2)) out.add(t2);

        class_2960 t3 = resolveTexture(texture3.get());
        if (t3 != null && !out.contains(t3)) out.add(t3);

        return out;
    }

    private class_2960 resolveTexture(String name) {
        // "Нет" matches regardless of case and means no texture for that slot; texture1 does not
        // offer it, so it normally yields at least one entry.
        if (name == null || name.equalsIgnoreCase("Нет")) return null;
        return switch (name) {
            case "Глоу"     -> class_2960.method_60655("cascadevisual", "icons/etc/bloom.png");
            case "Звезда"   -> class_2960.method_60655("cascadevisual", "icons/etc/star.png");
            case "Доллар"   -> class_2960.method_60655("cascadevisual", "icons/etc/dollar.png");
            case "Снежинка" -> class_2960.method_60655("cascadevisual", "icons/etc/snow.png");
            case "Сердце"   -> class_2960.method_60655("cascadevisual", "icons/etc/heart.png");
            case "Корона"   -> class_2960.method_60655("cascadevisual", "icons/etc/crown.png");
            case "Молния"   -> class_2960.method_60655("cascadevisual", "icons/etc/lightning.png");
            // Any name not listed falls back to the glow icon instead of returning null.
            default         -> class_2960.method_60655("cascadevisual", "icons/etc/glow.png");
        };
    }

    /**
     * Inner, non-static class because it reads the enclosing colorMode and customColor settings
     * when built and when drawn.
     */
    private class Particle {
        private float posX, posY, posZ;
        private float prevPosX, prevPosY, prevPosZ;
        private float motionX, motionY, motionZ;

        private final long spawnTime;
        private final float rotationSpeed;
        private final int color;
        private final class_2960 texture;

        private Particle(float posX, float posY, float posZ, float motionX, float motionY, float motionZ, long spawnTime, class_2960 texture) {
            // Previous and current positions start equal so the first interpolated frame does not
            // jump from the origin.
            this.prevPosX = posX; this.posX = posX;
            this.prevPosY = posY; this.posY = posY;
            this.prevPosZ = posZ; this.posZ = posZ;

            this.motionX = motionX;
            this.motionY = motionY;
            this.motionZ = motionZ;

            this.spawnTime = spawnTime;
            this.texture = texture;

            // The spin magnitude is 40 plus a random part scaled by 50 degrees per second, with
            // its direction picked at random.
            float baseSpeed = 40f + random.method_43057() * 50f;
            this.rotationSpeed = random.method_43056() ? baseSpeed : -baseSpeed;

            // The color is fixed at spawn: "Гирлянда" picks one of three fixed colors, any other
            // mode picks firstColor or twinColor at random.
            if (colorMode.is("Гирлянда")) {
                int c = random.method_43048(3);
                if (c == 0)       this.color = ColorUtils.rgb(255, 30, 30);
                else if (c == 1)  this.color = ColorUtils.rgb(30, 255, 30);
                else              this.color = ColorUtils.rgb(30, 120, 255);
            } else {
                this.color = random.method_43056() ? Interface.firstColor.getInt() : Interface.twinColor.getInt();
            }
        }

        private void tick() {
            prevPosX = posX; prevPosY = posY; prevPosZ = posZ;
            posX += motionX; posY += motionY; posZ += motionZ;
            // Damping runs before gravity, so a vertical speed of 0.1 becomes 0.1 × 0.85 − 0.002 =
            // 0.083 after one tick.
            motionX *= 0.85f; motionY *= 0.85f; motionZ *= 0.85f;
            motionY -= 0.002f;
        }

        private void render(class_287 buffer, class_4587 stack, class_243 cameraPos, class_4184 camera, float size, float tickDelta) {
            // Blends the last two tick positions by tickDelta, so movement looks smooth between
            // slow updates.
            float x = prevPosX + (posX - prevPosX) * tickDelta;
            float y = prevPosY + (posY - prevPosY) * tickDelta;
            float z = prevPosZ + (posZ - prevPosZ) * tickDelta;
            if (Double.isNaN(x) || Double.isNaN(y) || Double.isNaN(z)) return;

            stack.method_22903();
            stack.method_46416(x, y, z);
            // Turning the local space by the camera rotation makes the quad face the viewer; the
            // spin afterwards happens in that facing plane.
            stack.method_22907(camera.method_23767());

            float lifetime = (System.currentTimeMillis() - spawnTime) / 1000.0f;
            float rotation = lifetime * rotationSpeed;
            stack.method_22907(class_7833.field_40718.rotationDegrees(rotation));

            float scale = 1.1f * size;
            stack.method_22905(scale, scale, scale);
            // Shifts by half a unit so the unit quad is centred on the particle and spins about
            // its middle.
            stack.method_46416(-0.5f, -0.5f, 0);

            Matrix4f matrix = stack.method_23760().method_23761();

            // Fade in over the first 30% of life, fade out over the last 30%
            float age = Math.min((System.currentTimeMillis() - spawnTime) / 750.0f, 1.0f);
            // At 150 ms age is 0.2, giving alpha 0.2 / 0.3 × 0.9 = 0.6; at 600 ms age is 0.8,
            // giving (1 − 0.1/0.3) × 0.9 = 0.6; between the two it holds 0.9.
            float alpha = age < 0.3f ? age / 0.3f * 0.9f : age > 0.7f ? (1.0f - (age - 0.7f) / 0.3f) * 0.9f : 0.9f;

            int finalColor;
            // Only "Свой" uses the live custom color; the other modes use the color stored at
            // spawn with the fade alpha swapped in.
            if (colorMode.is("Клиент") || colorMode.is("Гирлянда")) {
                int r = (color >> 16) & 0xFF, g = (color >> 8) & 0xFF, b = color & 0xFF;
                finalColor = ColorUtils.rgba(r, g, b, (int) (alpha * 255));
            } else {
                int c = customColor.get().intValue();
                finalColor = ColorUtils.rgba((c >> 16) & 0xFF, (c >> 8) & 0xFF, c & 0xFF, (int) (alpha * 255));
            }

            // Four corners per particle, with u running from 1 at x = 0 to 0 at x = 1, so the
            // texture is mirrored horizontally.
            buffer.method_22918(matrix, 0, 1, 0).method_22913(1, 0).method_39415(finalColor);
            buffer.method_22918(matrix, 1, 1, 0).method_22913(0, 0).method_39415(finalColor);
            buffer.method_22918(matrix, 1, 0, 0).method_22913(0, 1).method_39415(finalColor);
            buffer.method_22918(matrix, 0, 0, 0).method_22913(1, 1).method_39415(finalColor);

            stack.method_22909();
        }
    }

    private class_243 interpolatePlayerPosition(float partialTicks) {
        // Falls back to class_243.field_1353 when the player is missing, since the fields below
        // cannot be read.
        if (mc.field_1724 == null) return class_243.field_1353;
        // Each axis is blended by partialTicks between the stored previous value and the current
        // one.
        double x = class_3532.method_16436(partialTicks, mc.field_1724.field_6014, mc.field_1724.method_23317());
        double y = class_3532.method_16436(partialTicks, mc.field_1724.field_6036, mc.field_1724.method_23318());
        double z = class_3532.method_16436(partialTicks, mc.field_1724.field_5969, mc.field_1724.method_23321());
        return new class_243(x, y, z);
    }

    private void renderTrail(class_4587 matrices) {
        if (trailPoints.isEmpty() || mc.field_1724 == null) return;

        long currentTime = System.currentTimeMillis();
        // Pruned again here because onSync and onRender run on separate events; the check after
        // guards against every point having expired.
        trailPoints.removeIf(point -> (currentTime - point.timestamp) > trailLength.get().floatValue());
        if (trailPoints.isEmpty()) return;

        matrices.method_22903();
        RenderSystem.enableBlend();
        RenderSystem.blendFuncSeparate(GlStateManager.class_4535.SRC_ALPHA, GlStateManager.class_4534.ONE_MINUS_SRC_ALPHA,
                GlStateManager.class_4535.ONE, GlStateManager.class_4534.ZERO);
        RenderSystem.disableCull();
        RenderSystem.setShader(class_10142.field_53876);
        // The first interface color is read again for each channel, so all three come from its
        // current value.
        Interface.firstColor.getInt();
        int r = ((Interface.firstColor.getInt() >> 16) & 0xFF);
        int g = ((Interface.firstColor.getInt() >> 8) & 0xFF);
        int b = (Interface.firstColor.getInt() & 0xFF);
        float baseR = r / 255f;
        float baseG = g / 255f;
        float baseB = b / 255f;
        Matrix4f matrix = matrices.method_23760().method_23761();

        RenderSystem.enableDepthTest();
        // The filled band is drawn first, then the top and bottom edge lines are drawn over it
        // with the chosen line width.
        renderQuadStrip(matrix, currentTime, baseR, baseG, baseB);
        RenderSystem.lineWidth(lineWidth.get().floatValue());
        renderLineStrip(matrix, currentTime, baseR, baseG, baseB, true);
        renderLineStrip(matrix, currentTime, baseR, baseG, baseB, false);
        RenderSystem.lineWidth(1.0f);
        RenderSystem.enableDepthTest();
        RenderSystem.enableCull();
        RenderSystem.disableBlend();
        matrices.method_22909();
    }

    private void renderQuadStrip(Matrix4f matrix, long currentTime, float baseR, float baseG, float baseB) {
        class_287 buffer = class_289.method_1348().method_60827(
                class_293.class_5596.field_27380,
                class_290.field_1576
        );

        int index = 0;
        for (TrailPoint point : trailPoints) {
            // progress is 1 for a point added now and 0 at trailLength; for example length 300 and
            // age 150 gives 0.5, so the band alpha is 0.25.
            float progress = 1.0f - ((currentTime - point.timestamp) / trailLength.get().floatValue());
            float alpha = progress * 0.5f;
            // Each point yields a top vertex raised by the player's current method_17682() and a
            // bottom vertex at the recorded position.
            buffer.method_22918(matrix,
                    (float) point.position.field_1352,
                    (float) (point.position.field_1351 + mc.field_1724.method_17682()),
                    (float) point.position.field_1350).method_22915(baseR, baseG, baseB, alpha);
            buffer.method_22918(matrix,
                    (float) point.position.field_1352,
                    (float) point.position.field_1351,
                    (float) point.position.field_1350).method_22915(baseR, baseG, baseB, alpha);
            index++;
        }

        class_286.method_43433(buffer.method_60800());
    }

    private void renderLineStrip(Matrix4f matrix, long currentTime, float baseR, float baseG, float baseB, boolean withHeight) {
        class_287 buffer = class_289.method_1348().method_60827(
                class_293.class_5596.field_27378,
                class_290.field_1576
        );

        int index = 0;
        for (TrailPoint point : trailPoints) {
            float progress = 1.0f - ((currentTime - point.timestamp) / trailLength.get().floatValue());
            // Edge lines use the full progress as alpha, capped at 1, so they fade out twice as
            // bright as the band.
            float alpha = Math.min(progress * 1.0f, 1.0f);

            // true draws the top edge at recorded height plus player height, false the bottom edge
            // at the recorded position.
            if (withHeight) {
                buffer.method_22918(matrix,
                        (float) point.position.field_1352,
                        (float) (point.position.field_1351 + mc.field_1724.method_17682()),
                        (float) point.position.field_1350).method_22915(baseR, baseG, baseB, alpha);
            } else {
                buffer.method_22918(matrix,
                        (float) point.position.field_1352,
                        (float) point.position.field_1351,
                        (float) point.position.field_1350).method_22915(baseR, baseG, baseB, alpha);
            }
            index++;
        }

        class_286.method_43433(buffer.method_60800());
    }

    @Override
    public void onEnable() {
        super.onEnable();
        // Clearing on enable stops the trail from joining a stale position to the current one, and
        // resets the spawn timer.
        trailPoints.clear();
        particles.clear();
        lastParticleTime = 0L;
    }

    @Override
    public void onDisable() {
        super.onDisable();
        // Clearing on disable releases both lists so a disabled module keeps no samples or
        // particles.
        trailPoints.clear();
        particles.clear();
        lastParticleTime = 0L;
    }
}
