/*
 * Draws a marker effect around a living entity: small translucent octahedra orbit its interpolated
 * centre, each with a textured glow quad, alongside two particle lists of smaller octahedra and
 * loose triangles that are moved by simple physics and drawn in screen space. render is the entry
 * point. It stores the preset and tuning values in static fields, advances a shared frame timer,
 * and restarts the fade when the entity id changes. It then draws the octahedra, then the glow,
 * then updates and draws the particles. getPose is the one mapping from index and time to
 * position, and the octahedron and glow passes call it with the same arguments so the layers line
 * up. All state is static, so every caller shares one timer, one fade value and the same particle
 * lists.
 */
package r.nexis.functions.impl.render.targetesp.mode;

import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.systems.RenderSystem;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.minecraft.class_10142;
import net.minecraft.class_1309;
import net.minecraft.class_243;
import net.minecraft.class_286;
import net.minecraft.class_287;
import net.minecraft.class_289;
import net.minecraft.class_290;
import net.minecraft.class_293;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3532;
import net.minecraft.class_4184;
import net.minecraft.class_4587;

import org.joml.Matrix4f;

import r.nexis.functions.impl.render.Interface;
import r.nexis.functions.impl.render.targetesp.TargetESPHandler;
import r.nexis.utils.render.neiro.ProjectionUtil;
import r.nexis.utils.render.neiro.RenderUtil;
import r.nexis.utils.render.world.RenderUtils;

public class CrystalMode {
    
    /**
     * Bound to texture slot 0 by renderGlowTexture and stretched over each glow quad with UVs
     * 0..1.
     */
    private static final class_2960 GLOW_TEXTURE = class_2960.method_60655("cascadevisual", "textures/jumpcircle/ghost.png");
    
    // Миниатюрные алмазики вокруг сущности
    private static final List<MiniDiamond> miniDiamonds = new ArrayList<>();

    /**
     * Particle with three phases driven by updateMiniDiamonds: it hangs until freezeUntilMs, falls
     * for one second, then glides down slowly until life runs out.
     */
    private static class MiniDiamond {
        class_243 pos;
        class_243 vel;
        /**
         * Seconds left, decremented by the frame dt; maxLife keeps the starting value for the fade
         * math in renderMiniDiamonds.
         */
        float life; 
        float maxLife;
        /**
         * Yaw starts anywhere in 0..2π, pitch and roll in ±0.25 rad, and all three then grow at
         * fixed rates per second.
         */
        double yaw, pitch, roll; 
        double size;
        long bornMs;
        /**
         * Wall-clock milliseconds, compared directly against System.currentTimeMillis in
         * updateMiniDiamonds.
         */
        long freezeUntilMs; // время окончания "зависания"
        MiniDiamond(class_243 pos, class_243 vel, float life, double size, long bornMs) {
            this.pos = pos; this.vel = vel; this.life = life; this.maxLife = life; this.size = size;
            this.bornMs = bornMs;
            this.yaw = Math.random() * Math.PI * 2; this.pitch = Math.random() * 0.5 - 0.25; this.roll = Math.random() * 0.5 - 0.25;
            // по умолчанию зависание 8 секунд
            this.freezeUntilMs = bornMs + 8000L;
        }
    }
    // Список битых треугольников с физикой
    private static final List<DiamondShard> diamondShards = new ArrayList<>();

    /**
     * Triangle whose three world-space corners are all shifted by the same velocity, so it drifts
     * without turning; a is its 0..255 fill alpha, starting at 220.
     */
    private static class DiamondShard {
        class_243 v0, v1, v2;
        double vx, vy, vz; 
        float a; 
        DiamondShard(class_243 v0, class_243 v1, class_243 v2, double vx, double vy, double vz) {
            this.v0 = v0; this.v1 = v1; this.v2 = v2;
            this.vx = vx; this.vy = vy; this.vz = vz; this.a = 220f;
        }
    }

    private static class DiamondInst {
        long disasmStartMs = -1L;
    }

    /**
     * Resized by render whenever the crystal count changes; a fresh array is all null, which the
     * diamonds[0] check in render then refills.
     */
    private static DiamondInst[] diamonds = new DiamondInst[15];
    /**
     * Previous frame time used to derive dt; set at class load, so the first frame's dt spans the
     * time since then.
     */
    private static long lastUpdateMs = System.currentTimeMillis();
    // Эффект внедрения + исчезновение
    private static long appearStartMs = 0L; // время появления при смене цели
    /**
     * Starts at -1 so that a first target with any other id counts as a change and gets the
     * fade-in.
     */
    private static int lastEntityId = -1;
    /**
     * Smoothed 0..1 fade factor, passed on as appearK to every draw call.
     */
    private static float currentAlpha = 0f;
 
    /**
     * These current* fields mirror the last render arguments so getPose and renderGlowTexture can
     * read them without extra parameters.
     */
    private static int currentCrystalCount = 9; // Количество алмазиков
    private static float currentRotationSpeed = 1.0f;
    private static float currentGlowSize = 0.4f;
    
    private static float currentHeightSpread = 0.4f;
    private static String currentPreset = "Стандарт";

    /**
     * Shorthand that uses the "Стандарт" preset, which getPose handles in its final else branch.
     */
    public static void render(class_1309 target, class_4587 matrixStack, int crystalCount, float rotationSpeed, 
                             float glowSize, float heightSpread) {
        render(target, matrixStack, crystalCount, rotationSpeed, glowSize, heightSpread, "Стандарт");
    }

    public static void render(class_1309 target, class_4587 matrixStack, int crystalCount, float rotationSpeed, 
                             float glowSize, float heightSpread, String preset) {
        if (target == null) return;

        // A null preset falls back to "Стандарт"; any unrecognised name also ends up in getPose's
        // default branch.
        currentPreset = preset != null ? preset : "Стандарт";
        
        // Настройка количества в зависимости от пресета
        int effectiveCount = Math.max(1, crystalCount);
        // "6x4" always uses 24 crystals to fill its 6×4 grid and ignores crystalCount; other
        // presets keep the count in 1..15, so 0 becomes 1 and 20 becomes 15.
        if ("6x4".equalsIgnoreCase(currentPreset)) effectiveCount = 24;
        else effectiveCount = Math.min(15, effectiveCount);
        
        currentCrystalCount = effectiveCount;
        currentRotationSpeed = rotationSpeed;
        currentGlowSize = glowSize;
        currentHeightSpread = heightSpread;
        
        // Создаём массив алмазиков с нужным размером
        if (diamonds.length != currentCrystalCount) {
            // Replacing the array drops the old instances; the null check further down fills the
            // new one.
            diamonds = new DiamondInst[currentCrystalCount];
        }

        class_310 mc = class_310.method_1551();
        // This early return comes after the settings and array are updated but before the frame
        // timer moves, so the next drawn frame's dt also covers the skipped time.
        if (mc.field_1687 == null || mc.field_1724 == null || matrixStack == null) return;

        long nowMs = System.currentTimeMillis();
        // dt is in seconds with a 1 ms floor so every update moves a little; at 60 fps it is about
        // 0.0167.
        float dt = Math.max(0.001f, (nowMs - lastUpdateMs) / 1000f);
        lastUpdateMs = nowMs;

        // Внедрение при смене цели
        int eid = target.method_5628();
        // A new target restarts the fade from zero so the effect eases in instead of jumping to
        // the new entity at full strength.
        if (eid != lastEntityId) {
            lastEntityId = eid;
            appearStartMs = nowMs;
            currentAlpha = 0.0f; // Начинаем с 0 для плавного появления
        }

        // Берём значение fade out из единого обработчика
        float targetAlpha = TargetESPHandler.getFadeOutProgress();
        
        // Плавно интерполируем к целевому значению
        float fadeSpeed = dt * 3.3f; // Скорость fade in
        // Moves a fraction dt·3.3 of the remaining gap per frame: from 0 toward 1 at 60 fps that
        // is about 0.055 after the first frame, and the gap shrinks by that share every frame
        // after.
        currentAlpha = class_3532.method_15363(currentAlpha + (targetAlpha - currentAlpha) * fadeSpeed, 0f, 1f);


        float tickDelta = RenderUtils.getTickDelta();
        // Each coordinate blends the entity's stored earlier value with its current one by
        // tickDelta, so the effect moves smoothly between game ticks.
        class_243 targetPos = new class_243(
                class_3532.method_16436(tickDelta, target.field_6014, target.method_23317()),
                class_3532.method_16436(tickDelta, target.field_6036, target.method_23318()),
                class_3532.method_16436(tickDelta, target.field_5969, target.method_23321())
        );
        
        double cx = targetPos.field_1352;
        // The orbit centre sits at 0.55 of the entity's height above its feet, e.g. 0.99 for a
        // height of 1.8.
        double cy = targetPos.field_1351 + target.method_17682() * 0.55;
        double cz = targetPos.field_1350;


        // Дистанционная плавная видимость
        float dist = mc.field_1724.method_5739(target);
        // Distance falloff: 1.0 at 0 blocks, about 0.53 at 5 and 0.36 at 10; it multiplies every
        // alpha below.
        float alphaDistK = 1.0f / (1.0f + 0.18f * dist);

        float appearK = currentAlpha;
        Color theme = Interface.getColor(0f);
        // Применяем интерполированный цвет для эффекта удара
        theme = TargetESPHandler.interpolateHitColor(theme);
        // Packed ARGB int; the helpers unpack red, green and blue with shifts of 16, 8 and 0 and
        // apply their own alpha.
        int hue = theme.getRGB();

        // Wall-clock seconds drive all orbit and wobble motion, so the animation speed does not
        // depend on frame rate.
        double t = nowMs / 1000.0;
        double orbitR = 0.7; // радиус вращения алмазиков вокруг игрока
        double speed = currentRotationSpeed;

        // Обновляем instance
        if (diamonds[0] == null) {
            for (int i = 0; i < diamonds.length; i++) diamonds[i] = new DiamondInst();
        }

        // Рендерим плавающие алмазики
        renderDiamonds(matrixStack, cx, cy, cz, t, speed, orbitR, appearK, alphaDistK, hue, true, nowMs);

        // Рендерим свечение за вершинами алмазиков
        renderGlowTexture(matrixStack, cx, cy, cz, t, speed, orbitR, appearK, alphaDistK, hue);

        // Обновляем и рендерим мини-алмазики и битые осколки
        updateMiniDiamonds(dt);
        // Particles are updated before they are drawn, so each frame shows their positions after
        // this frame's step.
        renderMiniDiamonds(matrixStack, hue, appearK, alphaDistK);
        updateDiamondShards(dt);
        renderDiamondShards(matrixStack, hue);
    }

    /**
     * Builds one buffer of filled faces for all crystals and draws it once, then builds a second
     * buffer of edge lines the same way; both passes recompute identical poses and deformations so
     * the edges sit on the faces.
     */
    private static void renderDiamonds(class_4587 matrixStack, double cx, double cy, double cz, double t, 
                                     double speed, double orbitR, float appearK, float alphaDistK, int hue, boolean liquidGlass, long nowMs) {
        class_310 mc = class_310.method_1551();
        mc.field_1773.method_19418();
        
        RenderSystem.enableBlend();
        // Additive blending (SRC_ALPHA, ONE) makes overlapping faces brighter, and with depthMask
        // off the translucent faces are still tested against the world but never block each other.
        RenderSystem.blendFunc(GlStateManager.class_4535.SRC_ALPHA, GlStateManager.class_4534.ONE);
        RenderSystem.disableCull();
        RenderSystem.enableDepthTest();
        RenderSystem.depthMask(false);

        // Рисуем залитые грани алмазиков
        RenderSystem.setShader(class_10142.field_53876);
        
        // Устанавливаем цвет с интенсивностью для эффекта свечения
        Color themeColor = new Color((hue >> 16) & 0xFF, (hue >> 8) & 0xFF, hue & 0xFF);
        // The shader colour multiplies every vertex colour, so the fade and distance factors apply
        // twice, once here and once in the vertex alpha; at full fade and 5 blocks the intensity
        // is 0.9·0.53 ≈ 0.47.
        float glowIntensity = 0.9f * appearK * alphaDistK;
        RenderSystem.setShaderColor(
            (themeColor.getRed() / 255f) * glowIntensity,
            (themeColor.getGreen() / 255f) * glowIntensity,
            (themeColor.getBlue() / 255f) * glowIntensity,
            1.0f
        );

        // Базовый цвет (более прозрачный для эффекта жидкого стекла)
        Color baseColor = new Color(themeColor.getRed(), themeColor.getGreen(), themeColor.getBlue(), 
            (int)(180 * appearK * alphaDistK));
        // Более яркий цвет для эффекта свечения
        Color glowColor = new Color(255, 255, 255, (int)(160 * appearK * alphaDistK));
        
        // Рисуем грани алмазиков
        double crystalSize = 0.14; // Маленькие алмазики для вращения вокруг
        
        // Вершины octahedron (8 граней)
        class_243 top = new class_243(0, crystalSize, 0);
        class_243 bottom = new class_243(0, -crystalSize, 0);
        class_243 px = new class_243(crystalSize, 0, 0);
        class_243 nx = new class_243(-crystalSize, 0, 0);
        class_243 pz = new class_243(0, 0, crystalSize);
        class_243 nz = new class_243(0, 0, -crystalSize);
        
        // Four faces share the top corner and four the bottom; the corner order of each face sets
        // which way the cross-product normal points in the shading step.
        class_243[][] faces = {
            {top, px, pz}, {top, pz, nx}, {top, nx, nz}, {top, nz, px},
            {bottom, pz, px}, {bottom, nx, pz}, {bottom, nz, nx}, {bottom, px, nz}
        };

        class_287 buffer = class_289.method_1348().method_60827(class_293.class_5596.field_27379, class_290.field_1576);
        
        for (int i = 0; i < currentCrystalCount; i++) {
            CrystalPose pose = getPose(i, cx, cy, cz, t, speed, orbitR);
            
            // Вращение алмазика на месте (вокруг своей оси)
            double rotationAngle = pose.ang;
            double rotX = rotationAngle + Math.PI / 4; // Начальный наклон для красоты
            double rotY = Math.sin(t * 1.2 + i) * 0.3; // Покачивание
            double rotZ = Math.cos(t * 0.9 + i * 0.4) * 0.2;
            
            matrixStack.method_22903();
            // Corners are built in local space around the origin and moved to the orbit point by
            // this push/translate, undone by the pop after the face loop.
            matrixStack.method_22904(pose.ox, pose.oy, pose.oz);
            Matrix4f matrix = matrixStack.method_23760().method_23761();

            // Рисуем все 8 граней октаэдра
            for (class_243[] tri : faces) {
                class_243 l0 = tri[0], l1 = tri[1], l2 = tri[2];
                if (liquidGlass) {
                    // The seed offsets 11 and 23 give each corner slot of a face its own wobble
                    // phase.
                    l0 = liquidDeform(l0, nowMs, i);
                    l1 = liquidDeform(l1, nowMs, i + 11);
                    l2 = liquidDeform(l2, nowMs, i + 23);
                }
                class_243 v0 = rotateVertex(l0, rotX, rotY, rotZ);
                class_243 v1 = rotateVertex(l1, rotX, rotY, rotZ);
                class_243 v2 = rotateVertex(l2, rotX, rotY, rotZ);
                
                // The normal comes from the rotated corners, so shading shifts as a crystal spins;
                // a face pointing straight up gets about 0.81 against the light direction (0.6, 1,
                // 0.4), and the 0.3 floor keeps far-side faces visible.
                class_243 n = v1.method_1020(v0).method_1036(v2.method_1020(v0)).method_1029();
                class_243 lightDir = new class_243(0.6, 1.0, 0.4).method_1029();
                double ndl = Math.max(0.3, n.method_1026(lightDir));
                Color faceColor = new Color((int)(baseColor.getRed()*ndl), (int)(baseColor.getGreen()*ndl), 
                                           (int)(baseColor.getBlue()*ndl), baseColor.getAlpha());
                if (liquidGlass) {
                    // Чуть более прозрачно для жидкого стекла
                    faceColor = RenderUtil.setAlpha(faceColor, (int)(faceColor.getAlpha() * 0.7f));
                }
                
                buffer.method_22918(matrix, (float)v0.field_1352, (float)v0.field_1351, (float)v0.field_1350).method_39415(faceColor.getRGB());
                buffer.method_22918(matrix, (float)v1.field_1352, (float)v1.field_1351, (float)v1.field_1350).method_39415(faceColor.getRGB());
                buffer.method_22918(matrix, (float)v2.field_1352, (float)v2.field_1351, (float)v2.field_1350).method_39415(faceColor.getRGB());
            }
            
            matrixStack.method_22909();
        }
        
        class_286.method_43433(buffer.method_60800());

        // Рисуем контуры алмазиков
        float lw = liquidGlass ? 2.5f : 2.0f;
        RenderSystem.lineWidth(lw);
        // Each face adds its three edges as separate two-vertex segments, so edges shared by
        // neighbouring faces are emitted twice.
        buffer = class_289.method_1348().method_60827(class_293.class_5596.field_29344, class_290.field_1576);
        
        for (int i = 0; i < currentCrystalCount; i++) {
            CrystalPose pose = getPose(i, cx, cy, cz, t, speed, orbitR);
            
            // Вращение алмазика на месте (вокруг своей оси)
            double rotationAngle = pose.ang;
            double rotX = rotationAngle + Math.PI / 4; // Начальный наклон для красоты
            double rotY = Math.sin(t * 1.2 + i) * 0.3; // Покачивание
            double rotZ = Math.cos(t * 0.9 + i * 0.4) * 0.2;
            
            matrixStack.method_22903();
            matrixStack.method_22904(pose.ox, pose.oy, pose.oz);
            Matrix4f matrix = matrixStack.method_23760().method_23761();
            
            // Рисуем контуры всех 8 граней октаэдра
            for (class_243[] tri : faces) {
                class_243 l0 = tri[0], l1 = tri[1], l2 = tri[2];
                if (liquidGlass) {
                    l0 = liquidDeform(l0, nowMs, i);
                    l1 = liquidDeform(l1, nowMs, i + 11);
                    l2 = liquidDeform(l2, nowMs, i + 23);
                }
                class_243 v0 = rotateVertex(l0, rotX, rotY, rotZ);
                class_243 v1 = rotateVertex(l1, rotX, rotY, rotZ);
                class_243 v2 = rotateVertex(l2, rotX, rotY, rotZ);
                
                // Контуры с более яркими цветами для свечения
                Color edgeGlow = new Color(
                    (int)Math.min(255, glowColor.getRed() * 1.2f),
                    (int)Math.min(255, glowColor.getGreen() * 1.2f),
                    (int)Math.min(255, glowColor.getBlue() * 1.2f),
                    glowColor.getAlpha()
                );
                
                // Рисуем каждый треугольник как 3 линии
                buffer.method_22918(matrix, (float)v0.field_1352, (float)v0.field_1351, (float)v0.field_1350).method_39415(edgeGlow.getRGB());
                buffer.method_22918(matrix, (float)v1.field_1352, (float)v1.field_1351, (float)v1.field_1350).method_39415(edgeGlow.getRGB());
                
                buffer.method_22918(matrix, (float)v1.field_1352, (float)v1.field_1351, (float)v1.field_1350).method_39415(edgeGlow.getRGB());
                buffer.method_22918(matrix, (float)v2.field_1352, (float)v2.field_1351, (float)v2.field_1350).method_39415(edgeGlow.getRGB());
                
                buffer.method_22918(matrix, (float)v2.field_1352, (float)v2.field_1351, (float)v2.field_1350).method_39415(edgeGlow.getRGB());
                buffer.method_22918(matrix, (float)v0.field_1352, (float)v0.field_1351, (float)v0.field_1350).method_39415(edgeGlow.getRGB());
            }
            
            matrixStack.method_22909();
        }
        
        class_286.method_43433(buffer.method_60800());
        
        // Puts the shader colour, blend function, line width, depth mask and culling back to their
        // defaults before renderGlowTexture sets its own state.
        RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
        RenderSystem.defaultBlendFunc();
        RenderSystem.lineWidth(1.0f);
        RenderSystem.enableDepthTest();
        RenderSystem.depthMask(true);
        RenderSystem.enableCull();
        RenderSystem.disableBlend();
    }

    private static final class CrystalPose {
        final double ox, oy, oz, ang;
        private CrystalPose(double ox, double oy, double oz, double ang) {
            this.ox = ox; this.oy = oy; this.oz = oz; this.ang = ang;
        }
    }

    /**
     * Maps a crystal index and time to a world position plus the orbit angle ang; ang also drives
     * each crystal's spin, and the branch chosen depends on the preset name, ignoring case.
     */
    private static CrystalPose getPose(int i, double cx, double cy, double cz, double t, double speed, double orbitR) {
        if ("6x4".equalsIgnoreCase(currentPreset)) {
            // 6x4 сетка: 6 столбцов × 4 ряда по окружности
            int cols = 6;
            int rows = 4;
            int col = i % cols;
            // i=13 gives column 1 and row 2; the % rows keeps the row in 0..3.
            int row = (i / cols) % rows;
            
            // The angle depends only on the column, so the four crystals of a column stay stacked
            // above each other as they orbit.
            double baseAngle = (i % cols) * (2 * Math.PI / cols);
            double ang = t * speed + baseAngle;
            
            // Небольшая радиальная пульсация
            double wave = Math.sin(ang);
            // The radius pulses ±12% with the orbit angle itself, so the ring bulges on one side
            // of its path.
            double r = orbitR * (1.0 + 0.12 * wave);
            double ox = cx + r * Math.cos(ang);
            double oz = cz + r * Math.sin(ang);
            
            // Вертикальное распределение кольцами
            double yStep = 0.22 + currentHeightSpread * 0.06; // доп. зазор по ряду
            double yCenter = cy + currentHeightSpread * 0.25;
            // Rows are centred on yCenter: with heightSpread 0.4, yStep is 0.244, so row 0 sits
            // 0.366 below and row 3 0.366 above cy + 0.1.
            double oy = yCenter + (row - (rows - 1) / 2.0) * yStep + 0.08 * Math.sin(t * 1.4 + row * 0.8 + col * 0.35);
            
            return new CrystalPose(ox, oy, oz, ang);
        } else if ("Хало".equalsIgnoreCase(currentPreset)) {
            // по плоскому кольцу
            double baseAngle = (i) * (2 * Math.PI / Math.max(1, currentCrystalCount));
            double ang = t * speed + baseAngle;
            double ox = cx + orbitR * Math.cos(ang);
            double oz = cz + orbitR * Math.sin(ang);
            double oy = cy + currentHeightSpread * 0.35 + 0.08 * Math.sin(t * 1.8 + baseAngle);
            return new CrystalPose(ox, oy, oz, ang);
        } else if ("Спираль".equalsIgnoreCase(currentPreset)) {
            
            // tt runs from 0 for the first crystal to 1 for the last; the max(1, …) avoids a
            // division by zero when there is only one crystal, which then gets tt = 0.
            double tt = (double) i / Math.max(1, currentCrystalCount - 1);
            double baseY = cy - currentHeightSpread * 0.6;
            double topY = cy + currentHeightSpread * 0.6;
            double y = baseY + (topY - baseY) * tt;
            // The spiral makes two full turns from bottom to top; with 9 crystals, i=4 gives tt
            // 0.5, height cy and an extra 2π of angle.
            double ang = t * speed + tt * (4 * Math.PI);
            double r = orbitR * (1.0 + 0.1 * Math.sin(t * 1.2 + tt * 6.0));
            double ox = cx + r * Math.cos(ang);
            double oz = cz + r * Math.sin(ang);
            double oy = y + 0.08 * Math.sin(t * 2.0 + tt * 5.0);
            return new CrystalPose(ox, oy, oz, ang);
        } else {
            // стандарт
            double baseAngle = (i) * (2 * Math.PI / Math.max(1, currentCrystalCount));
            double ang = t * speed + baseAngle;
            
            // Создаем спиральный эффект
            double heightOffset = Math.sin(baseAngle * 2) * currentHeightSpread; // Волнистость по высоте
            // cos(3·baseAngle) gives three bulges of ±15% in the radius.
            double radiusVariation = 1.0 + Math.cos(baseAngle * 3) * 0.15; // Небольшие вариации радиуса
            
            double ox = cx + (orbitR * radiusVariation) * Math.cos(ang);
            double oz = cz + (orbitR * radiusVariation) * Math.sin(ang);
            double oy = cy + heightOffset + 0.15 * Math.sin(t * 1.5 + i * 0.5);
            
            return new CrystalPose(ox, oy, oz, ang);
        }
    }

    /**
     * The parameters are applied crosswise: rotX is used as the turn about Y, then rotY about X,
     * then rotZ about Z. Since the Y turn is the orbit angle plus π/4, each crystal spins once per
     * orbit, and the order matters because rotations do not commute.
     */
    private static class_243 rotateVertex(class_243 v, double rotX, double rotY, double rotZ) {
        // Применяем вращение для реалистичной анимации алмазиков
        class_243 result = rotY(v, rotX);
        result = rotX(result, rotY);
        result = rotZ(result, rotZ);
        return result;
    }


    /**
     * Draws one textured square per crystal at the same pose as renderDiamonds; the square is
     * rotated by cam.method_23767() so it turns with the camera, and all squares are drawn in one
     * batch.
     */
    private static void renderGlowTexture(class_4587 matrixStack, double cx, double cy, double cz, double t,
                                          double speed, double orbitR, float appearK, float alphaDistK, int hue) {
        class_310 mc = class_310.method_1551();
        class_4184 cam = mc.field_1773.method_19418();
        
        RenderSystem.enableBlend();
        RenderSystem.blendFunc(GlStateManager.class_4535.SRC_ALPHA, GlStateManager.class_4534.ONE); // Additive для яркого свечения
        RenderSystem.disableCull();
        RenderSystem.enableDepthTest();
        RenderSystem.depthMask(false);

        RenderSystem.setShader(class_10142.field_53880);
        RenderSystem.setShaderTexture(0, GLOW_TEXTURE);

        Color themeColor = new Color((hue >> 16) & 0xFF, (hue >> 8) & 0xFF, hue & 0xFF);
        // Glow alpha peaks at 110, so at 10 blocks and full fade it is about 39.
        int alpha = (int)(110 * appearK * alphaDistK);
        Color glowColor = new Color(themeColor.getRed(), themeColor.getGreen(), themeColor.getBlue(), alpha);

        // Half the square's width: the default 0.4 gives squares 0.8 blocks across.
        float size = currentGlowSize;

        class_287 buffer = class_289.method_1348().method_60827(class_293.class_5596.field_27382, class_290.field_1575);

        for (int i = 0; i < currentCrystalCount; i++) {
            CrystalPose pose = getPose(i, cx, cy, cz, t, speed, orbitR);
            
            matrixStack.method_22903();
            matrixStack.method_22904(pose.ox, pose.oy, pose.oz);
            matrixStack.method_22907(cam.method_23767());
            
            Matrix4f matrix = matrixStack.method_23760().method_23761();
            
            // Рисуем текстурированный квадрат с огромным свечением
            buffer.method_22918(matrix, -size, -size, 0).method_22913(0, 0).method_39415(glowColor.getRGB());
            buffer.method_22918(matrix, -size, size, 0).method_22913(0, 1).method_39415(glowColor.getRGB());
            buffer.method_22918(matrix, size, size, 0).method_22913(1, 1).method_39415(glowColor.getRGB());
            buffer.method_22918(matrix, size, -size, 0).method_22913(1, 0).method_39415(glowColor.getRGB());
            
            matrixStack.method_22909();
        }
        
        class_286.method_43433(buffer.method_60800());

        RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
        RenderSystem.defaultBlendFunc();
        RenderSystem.enableDepthTest();
        RenderSystem.depthMask(true);
        RenderSystem.enableCull();
        RenderSystem.disableBlend();
    }



    /**
     * A particle's position is untouched until freezeUntilMs. For the next second it gets downward
     * acceleration 0.45 and drag 0.985 per frame, and after that acceleration 0.08 and drag 0.992.
     * Life expiring in any phase removes it, so with 10 s of life and the default 8 s freeze it
     * would freeze, fall for 1 s, glide for 1 s and vanish.
     */
    private static void updateMiniDiamonds(float dt) {
        // Симулируем физику алмазиков
        if (miniDiamonds.isEmpty()) return;
        long now = System.currentTimeMillis();
        Iterator<MiniDiamond> it = miniDiamonds.iterator();
        while (it.hasNext()) {
            MiniDiamond m = it.next();
            // Life is reduced before the freeze check, so a particle whose life ends during its
            // freeze is still removed.
            m.life -= dt;
            // Во время фриза алмазик висит на месте
            if (now < m.freezeUntilMs) {
                if (m.life <= 0f) {
                    it.remove();
                    continue;
                }
                continue;
            }
            // После фриза: секунда падения, затем медленное снижение
            long fallEnd = m.freezeUntilMs + 1000L;
            boolean falling = (now >= m.freezeUntilMs && now < fallEnd);
            if (falling) {
                // Разгон вниз
                double fall = -0.45 * dt;
                m.vel = new class_243(m.vel.field_1352 * 0.985, m.vel.field_1351 * 0.985 + fall, m.vel.field_1350 * 0.985);
            } else {
                // Очень лёгкое снижение после падения
                m.vel = new class_243(m.vel.field_1352 * 0.992, m.vel.field_1351 * 0.992 - 0.08 * dt, m.vel.field_1350 * 0.992);
            }
            // Position advances by velocity times dt, both in per-second units.
            m.pos = m.pos.method_1031(m.vel.field_1352 * dt, m.vel.field_1351 * dt, m.vel.field_1350 * dt);
            // Вращение
            m.yaw += 1.6 * dt; m.pitch += 1.2 * dt; m.roll += 0.9 * dt;
            if (m.life <= 0f) it.remove();
        }
    }



    /**
     * Each world-space corner is projected to screen coordinates, and the particle is then drawn
     * with 2D triangle and line helpers, face by face.
     */
    private static void renderMiniDiamonds(class_4587 matrixStack, int hue, float appearK, float alphaDistK) {
        if (miniDiamonds.isEmpty()) return;
        

        for (MiniDiamond m : miniDiamonds) {
            class_3532.method_15363(m.life / m.maxLife, 0f, 1f);
            float aIn = class_3532.method_15363(1f - ((m.maxLife - m.life) / 0.25f), 0f, 1f); // быстрый вход
            // Fades from 1 to 0 over the last 0.35 s of life; 0.175 s left gives 0.5.
            float aOut = class_3532.method_15363(m.life / 0.35f, 0f, 1f); // плавный выход
            float alphaK = Math.min(aIn, aOut);
            // Цвет ядра — белый, обводка — в цвет темы
            Color baseRGB = new Color(255, 255, 255, (int)(220 * alphaK));
            Color glowRGB = new Color((hue >> 16) & 0xFF, (hue >> 8) & 0xFF, hue & 0xFF, (int)(120 * alphaK));
            // Уменьшенный октаэдр
            double size = m.size;
            class_243 top = new class_243(0, size, 0), bottom = new class_243(0, -size, 0);
            class_243 px = new class_243(size, 0, 0), nx = new class_243(-size, 0, 0);
            class_243 pz = new class_243(0, 0, size), nz = new class_243(0, 0, -size);
            class_243[][] faces = new class_243[][]{
                    {top, px, pz}, {top, pz, nx}, {top, nx, nz}, {top, nz, px},
                    {bottom, pz, px}, {bottom, nx, pz}, {bottom, nz, nx}, {bottom, px, nz}
            };
            for (class_243[] tri : faces) {
                // All three corners share the particle's yaw, pitch and roll and are then offset
                // to its position.
                class_243 v0 = worldify(m.pos.field_1352, m.pos.field_1351, m.pos.field_1350, tri[0], m.yaw, m.pitch, m.roll);
                class_243 v1 = worldify(m.pos.field_1352, m.pos.field_1351, m.pos.field_1350, tri[1], m.yaw, m.pitch, m.roll);
                class_243 v2 = worldify(m.pos.field_1352, m.pos.field_1351, m.pos.field_1350, tri[2], m.yaw, m.pitch, m.roll);
                class_243 n = v1.method_1020(v0).method_1036(v2.method_1020(v0)).method_1029();
                class_243 lightDir = new class_243(0.6, 1.0, 0.4).method_1029();
                // The 0.1 floor lets the far faces of these particles go darker than the 0.3 floor
                // used for the orbiting crystals.
                double ndl = Math.max(0.1, n.method_1026(lightDir));
                Color faceColor = shadeColor(baseRGB, (float)ndl);
                ProjectionUtil.Vec2f p0p = ProjectionUtil.project(v0.field_1352, v0.field_1351, v0.field_1350);
                ProjectionUtil.Vec2f p1p = ProjectionUtil.project(v1.field_1352, v1.field_1351, v1.field_1350);
                ProjectionUtil.Vec2f p2p = ProjectionUtil.project(v2.field_1352, v2.field_1351, v2.field_1350);
                // A face is skipped if any corner fails to project (null or NaN x), so a partly
                // projected face is never drawn with bad coordinates.
                if (p0p == null || p1p == null || p2p == null || Float.isNaN(p0p.x) || Float.isNaN(p1p.x) || Float.isNaN(p2p.x)) continue;
                RenderUtil.drawFilledTriangle(matrixStack, p0p.x, p0p.y, p1p.x, p1p.y, p2p.x, p2p.y, faceColor);
                // обводка тонкая в цвет темы
                RenderUtil.drawLine(matrixStack, p0p.x, p0p.y, p1p.x, p1p.y, 1.2f, glowRGB);
                RenderUtil.drawLine(matrixStack, p1p.x, p1p.y, p2p.x, p2p.y, 1.2f, glowRGB);
                RenderUtil.drawLine(matrixStack, p2p.x, p2p.y, p0p.x, p0p.y, 1.2f, glowRGB);
            }
        }
    
    }


    /**
     * Each frame adds gravity of 0.04 per second, scales all velocity by 0.995 and lowers alpha by
     * 120 per second; a shard starting at 220 is removed after about 1.8 s, when alpha reaches 2.
     */
    private static void updateDiamondShards(float dt) {
        if (diamondShards.isEmpty()) return;
        Iterator<DiamondShard> it = diamondShards.iterator();
        while (it.hasNext()) {
            DiamondShard s = it.next();
            // Гравитация + сопротивление воздуха
            s.vy -= 0.04 * dt;
            s.vx *= 0.995; s.vy *= 0.995; s.vz *= 0.995;
            s.a = Math.max(0f, s.a - 120f * dt);
            // Двигаем вершины
            s.v0 = s.v0.method_1031(s.vx * dt, s.vy * dt, s.vz * dt);
            s.v1 = s.v1.method_1031(s.vx * dt, s.vy * dt, s.vz * dt);
            s.v2 = s.v2.method_1031(s.vx * dt, s.vy * dt, s.vz * dt);
            if (s.a <= 2f) it.remove();
        }
    }

    /**
     * Draws each shard as a white projected triangle with alpha a, plus a theme-coloured outline
     * whose alpha is capped at 180.
     */
    private static void renderDiamondShards(class_4587 matrixStack, int hue) {
        if (diamondShards.isEmpty()) return;
        
        for (DiamondShard s : diamondShards) {
            ProjectionUtil.Vec2f p0 = ProjectionUtil.project(s.v0.field_1352, s.v0.field_1351, s.v0.field_1350);
            ProjectionUtil.Vec2f p1 = ProjectionUtil.project(s.v1.field_1352, s.v1.field_1351, s.v1.field_1350);
            ProjectionUtil.Vec2f p2 = ProjectionUtil.project(s.v2.field_1352, s.v2.field_1351, s.v2.field_1350);
            // Unlike the mini octahedra, only null projections are skipped here; NaN coordinates
            // are not checked.
            if (p0 == null || p1 == null || p2 == null) continue;
            
            // Фон белый с быстро убывающей прозрачностью
            Color face = new Color(255, 255, 255, (int) s.a);
            RenderUtil.drawFilledTriangle(matrixStack, p0.x, p0.y, p1.x, p1.y, p2.x, p2.y, face);
            
            // Тонкая обводка в цвет темы
            Color edge = new Color((hue >> 16) & 0xFF, (hue >> 8) & 0xFF, hue & 0xFF, (int)Math.min(180, s.a));
            RenderUtil.drawLine(matrixStack, p0.x, p0.y, p1.x, p1.y, 1.5f, edge);
            RenderUtil.drawLine(matrixStack, p1.x, p1.y, p2.x, p2.y, 1.5f, edge);
            RenderUtil.drawLine(matrixStack, p2.x, p2.y, p0.x, p0.y, 1.5f, edge);
        }
    
    }

    /**
     * Turns a local corner about Y by yaw, then about X by pitch, then about Z by roll, and adds
     * the centre.
     */
    private static class_243 worldify(double ox, double oy, double oz, class_243 local, double yaw, double pitch, double roll) {
        class_243 v = new class_243(local.field_1352, local.field_1351, local.field_1350);
        // Поворот по осям 
        v = rotY(v, yaw);
        v = rotX(v, pitch);
        v = rotZ(v, roll);
        return new class_243(ox + v.field_1352, oy + v.field_1351, oz + v.field_1350);
    }

    /**
     * Turns about the X axis: by π/2, (0,1,0) becomes (0,0,1).
     */
    private static class_243 rotX(class_243 v, double a) {
        double ca = Math.cos(a), sa = Math.sin(a);
        double y = v.field_1351 * ca - v.field_1350 * sa;
        double z = v.field_1351 * sa + v.field_1350 * ca;
        return new class_243(v.field_1352, y, z);
    }

    /**
     * Turns about the Y axis: by π/2, (1,0,0) becomes (0,0,−1).
     */
    private static class_243 rotY(class_243 v, double a) {
        double ca = Math.cos(a), sa = Math.sin(a);
        double x = v.field_1352 * ca + v.field_1350 * sa;
        double z = -v.field_1352 * sa + v.field_1350 * ca;
        return new class_243(x, v.field_1351, z);
    }

    /**
     * Turns about the Z axis: by π/2, (1,0,0) becomes (0,1,0).
     */
    private static class_243 rotZ(class_243 v, double a) {
        double ca = Math.cos(a), sa = Math.sin(a);
        double x = v.field_1352 * ca - v.field_1351 * sa;
        double y = v.field_1352 * sa + v.field_1351 * ca;
        return new class_243(x, y, v.field_1350);
    }

    /**
     * Stretches each axis by up to ±3%, then scales the whole vector by up to ±6% with a ripple
     * whose phase depends on the stretched position and the seed. The combined stretch stays
     * within about 1.09 of the original length, and for an on-axis corner such as the top only its
     * one nonzero coordinate moves.
     */
    private static class_243 liquidDeform(class_243 v, long nowMs, int seed) {
        double t = nowMs / 1000.0;
        // Анизотропное масштабирование + лёгкая волна по нормали
        double wx = 1.0 + 0.03 * Math.sin(t * 1.7 + seed * 0.9);
        double wy = 1.0 + 0.03 * Math.cos(t * 1.3 + seed * 0.7);
        double wz = 1.0 + 0.03 * Math.sin(t * 2.0 + seed * 1.1);
        class_243 aniso = new class_243(v.field_1352 * wx, v.field_1351 * wy, v.field_1350 * wz);
        // Вязкая по поверхности волна 
        double ripple = 0.06 * Math.sin(t * 2.2 + aniso.field_1352 * 8.0 + aniso.field_1351 * 9.0 + aniso.field_1350 * 7.0 + seed);
        double k = 1.0 + ripple;
        return new class_243(aniso.field_1352 * k, aniso.field_1351 * k, aniso.field_1350 * k);
    }

    /**
     * Scales red, green and blue by k, capped at 255, and keeps alpha; a k above 1 can brighten up
     * to that cap.
     */
    private static Color shadeColor(Color rgba, float k) {
        int r = Math.min(255, (int)(rgba.getRed() * k));
        int g = Math.min(255, (int)(rgba.getGreen() * k));
        int b = Math.min(255, (int)(rgba.getBlue() * k));
        return new Color(r, g, b, rgba.getAlpha());
    }

}
