/*
 * Simulates and draws a field of small round stars that drift away from the mouse cursor and
 * spring back to their home points. The constructor scatters STAR_COUNT stars uniformly over the
 * given width and height. update is meant to run once per frame with the cursor position; it moves
 * the stars and advances their twinkle. render then draws whatever positions the last update left
 * in the shared star list: first link lines between large, bright stars, then the stars and their
 * glows on top. resize rescales every position when the area changes.
 */
package r.nexis.ui.screen.mainmenu;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Random;

import net.minecraft.class_332;

import org.joml.Matrix4f;
import org.joml.Quaternionf;

import r.nexis.utils.render.color.basic.ColorUtils;
import r.nexis.utils.render.shape.builders.Builder;
import r.nexis.utils.render.shape.builders.states.QuadColorState;
import r.nexis.utils.render.shape.builders.states.QuadRadiusState;
import r.nexis.utils.render.shape.builders.states.SizeState;

public class StarField {
    private final List<Star> stars = new ArrayList<>();
    private final Random random = new Random();
    private int width;
    private int height;
    
    // Настройки звёздного неба
    private static final int STAR_COUNT = 420;
    /**
     * Range of the cursor's push in pixels; the force falls off quadratically to zero at this
     * distance.
     */
    private static final float REPULSION_RADIUS = 120.0f;
    private static final float REPULSION_STRENGTH = 0.8f;
    private static final float RETURN_SPEED = 0.05f;
    /**
     * Hard cap, in pixels, on how far a star may sit from its home point after the velocity step.
     */
    private static final float MAX_DISPLACEMENT = 80.0f;
    private static final float LINK_RADIUS = 150.0f;
    /**
     * Counts only links from a star to stars later in the sorted candidate list, so a star can
     * still get more lines through earlier stars.
     */
    private static final int MAX_LINKS_PER_STAR = 2;

    private static final float STREAK_CHANCE = 0.0f;

    /**
     * The original position is the home point the spring pulls back to, and the current position
     * is what gets drawn. twinklePhase is kept in radians within one turn.
     */
    private static class Star {
        float originalX, originalY;
        float currentX, currentY;
        float velocityX, velocityY;
        float size;
        float brightness;
        float twinkleSpeed;
        float twinklePhase;
        float streakLen;
        float streakAlpha;
        
        Star(float x, float y, float size, float brightness, float twinkleSpeed, float streakLen, float streakAlpha) {
            this.originalX = x;
            this.originalY = y;
            this.currentX = x;
            this.currentY = y;
            this.velocityX = 0;
            this.velocityY = 0;
            this.size = size;
            this.brightness = brightness;
            this.twinkleSpeed = twinkleSpeed;
            // The start phase comes from Math.random, not the field's Random, so the stars begin
            // twinkling out of step.
            this.twinklePhase = (float)(Math.random() * Math.PI * 2);
            this.streakLen = streakLen;
            this.streakAlpha = streakAlpha;
        }
    }
    
    public StarField(int width, int height) {
        this.width = width;
        this.height = height;
        initStars();
    }
    
    /**
     * Resulting ranges are size 1 to 3.5, brightness 0.3 to 1.0 and twinkle speed 0.5 to 2.0.
     */
    private void initStars() {
        stars.clear();
        for (int i = 0; i < STAR_COUNT; i++) {
            float x = random.nextFloat() * width;
            float y = random.nextFloat() * height;
            float size = 1.0f + random.nextFloat() * 2.5f;
            float brightness = 0.3f + random.nextFloat() * 0.7f;
            float twinkleSpeed = 0.5f + random.nextFloat() * 1.5f;

            boolean streak = random.nextFloat() < STREAK_CHANCE;
            float streakLen = streak ? (4.0f + random.nextFloat() * 18.0f) : 0.0f;
            float streakAlpha = streak ? (0.10f + random.nextFloat() * 0.25f) : 0.0f;

            stars.add(new Star(x, y, size, brightness, twinkleSpeed, streakLen, streakAlpha));
        }
    }
    
    public void update(int mouseX, int mouseY) {
        for (Star star : stars) {
            float dx = star.currentX - mouseX;
            float dy = star.currentY - mouseY;
            float distance = (float)Math.sqrt(dx * dx + dy * dy);
            
            // The lower bound avoids dividing by a near-zero distance when the cursor sits on a
            // star; such a star gets no push.
            if (distance < REPULSION_RADIUS && distance > 0.1f) {
                // At distance 60: (120 - 60) / 120 = 0.5, squared 0.25, times 0.8 = 0.2, so the
                // push is 0.2 * 15 = 3 pixels per update, pointing away from the cursor.
                float force = (REPULSION_RADIUS - distance) / REPULSION_RADIUS;
                force = force * force * REPULSION_STRENGTH;
                
                float pushX = (dx / distance) * force * 15.0f;
                float pushY = (dy / distance) * force * 15.0f;
                
                star.velocityX += pushX;
                star.velocityY += pushY;
            }
            // Damping by 0.92 on every update makes velocity decay geometrically, so repeated
            // pushes cannot grow without bound.
            star.velocityX *= 0.92f;
            star.velocityY *= 0.92f;
            
            star.currentX += star.velocityX;
            star.currentY += star.velocityY;
            
            // The return offset is measured before clamping, and the spring step below uses it. A
            // star pushed to 100 px out is clamped to 80, then moved back by 5% of 100, ending 75
            // px out.
            float returnDx = star.originalX - star.currentX;
            float returnDy = star.originalY - star.currentY;
            float returnDistance = (float)Math.sqrt(returnDx * returnDx + returnDy * returnDy);
            
            // Scales the offset down to exactly MAX_DISPLACEMENT along the same direction and
            // halves the velocity.
            if (returnDistance > MAX_DISPLACEMENT) {
                star.currentX = star.originalX + (star.currentX - star.originalX) * (MAX_DISPLACEMENT / returnDistance);
                star.currentY = star.originalY + (star.currentY - star.originalY) * (MAX_DISPLACEMENT / returnDistance);
                star.velocityX *= 0.5f;
                star.velocityY *= 0.5f;
            }
            star.currentX += returnDx * RETURN_SPEED;
            star.currentY += returnDy * RETURN_SPEED;

            // The phase advances twinkleSpeed * 0.02 radians per update and wraps by one turn, so
            // it stays small.
            star.twinklePhase += star.twinkleSpeed * 0.02f;
            if (star.twinklePhase > Math.PI * 2) {
                star.twinklePhase -= Math.PI * 2;
            }
        }
    }

    private void renderStreaks(Matrix4f matrix, float alpha) {
        if (alpha <= 0.01f) return;

        for (Star star : stars) {
            if (star.streakLen <= 0.01f) continue;

            float twinkle = (float)(0.7f + 0.3f * Math.sin(star.twinklePhase));
            float currentBrightness = star.brightness * twinkle * alpha;
        
            float len = star.streakLen * (0.75f + 0.45f * twinkle);
            float h = 1.0f;

            int a = (int)(255 * currentBrightness * 0.18f * star.streakAlpha);
            if (a <= 2) continue;
            int color = ColorUtils.rgba(225, 235, 255, Math.min(255, a));
            Builder.rectangle()
                .size(new SizeState(len, h))
                .radius(new QuadRadiusState(0.7f))
                .smoothness(1.7f)
                .color(new QuadColorState(color))
                .build()
                .render(matrix, star.currentX - len / 2f, star.currentY - h / 2f);
        }
    }

    /**
     * Links stars with size at least 1.6 and brightness at least 0.55. They are sorted by
     * descending score 0.65 * size + 0.35 * brightness and capped at 120. Each unordered pair is
     * tried once, since j starts after i.
     */
    private void renderConstellations(class_332 context, float alpha) {
        if (alpha <= 0.01f) return;

        context.method_51448().method_23760().method_23761();

        List<Star> candidates = new ArrayList<>();
        for (Star s : stars) {
            if (s.size >= 1.6f && s.brightness >= 0.55f) candidates.add(s);
        }
        // Fewer than two candidates leave no pair to link.
        if (candidates.size() < 2) return;

        candidates.sort(Comparator.comparingDouble(s -> -(s.size * 0.65f + s.brightness * 0.35f)));
        int cap = Math.min(120, candidates.size());
        candidates = candidates.subList(0, cap);

        for (int i = 0; i < candidates.size(); i++) {
            Star a = candidates.get(i);
            int links = 0;
            for (int j = i + 1; j < candidates.size(); j++) {
                Star b = candidates.get(j);
                float dx = a.currentX - b.currentX;
                float dy = a.currentY - b.currentY;
                float dist2 = dx * dx + dy * dy;
                // Skips stars that nearly coincide, which would give a zero-length line with no
                // meaningful angle.
                if (dist2 <= 1) continue;
                if (dist2 > LINK_RADIUS * LINK_RADIUS) continue;
                float dist = (float)Math.sqrt(dist2);
                // At distance 75, t = 0.5 and intensity 0.25. With alpha 1 and average brightness
                // 0.8, line alpha is 255 * 0.25 * (0.18 + 0.304) ≈ 30.
                float t = 1.0f - (dist / LINK_RADIUS);
                t = Math.max(0.0f, Math.min(1.0f, t));
                float intensity = t * t;
                float base = (a.brightness + b.brightness) * 0.5f;
                int aLine = (int)(255 * alpha * intensity * (0.18f + 0.38f * base));
                // Lines too faint to see are skipped and do not count toward the link limit.
                if (aLine <= 2) continue;

                int color = ColorUtils.rgba(210, 230, 255, Math.min(255, aLine));

                float angle = (float)Math.atan2(b.currentY - a.currentY, b.currentX - a.currentX);
                float lineWidth = 1.15f;

                // Each line is a thin rectangle of length dist. The stack is translated to the
                // midpoint of the two stars and rotated by their angle, and the rectangle is drawn
                // at minus half its size. That centers it on the midpoint, with its long side
                // running from a to b.
                float cx = (a.currentX + b.currentX) * 0.5f;
                float cy = (a.currentY + b.currentY) * 0.5f;
                context.method_51448().method_22903();
                context.method_51448().method_46416(cx, cy, 0);
                Quaternionf rotation = new Quaternionf();
                rotation.rotateZ(angle);
                context.method_51448().method_22907(rotation);
                Matrix4f rotatedMatrix = context.method_51448().method_23760().method_23761();

                Builder.rectangle()
                    .size(new SizeState(dist, lineWidth))
                    .radius(new QuadRadiusState(0.5f))
                    .smoothness(2.0f)
                    .color(new QuadColorState(color))
                    .build()
                    .render(rotatedMatrix, -dist / 2f, -lineWidth / 2f);
                
                context.method_51448().method_22909();
                links++;
                if (links >= MAX_LINKS_PER_STAR) break;
            }
        }
    }

    /**
     * The matrix is read once, before the link pass, and every star and glow is drawn with it.
     */
    public void render(class_332 context, float alpha) {
        Matrix4f matrix = context.method_51448().method_23760().method_23761();

            renderConstellations(context, alpha);
            
            for (Star star : stars) {
                // sin spans -1 to 1, so twinkle runs from 0.4 to 1.0. Brightness 0.8 at full
                // twinkle and alpha 1 gives 255 * 0.8 = 204.
                float twinkle = (float)(0.7f + 0.3f * Math.sin(star.twinklePhase));
                float currentBrightness = star.brightness * twinkle * alpha;
                int starAlpha = (int)(255 * currentBrightness);
                int color = ColorUtils.rgba(255, 255, 255, starAlpha);
                // Size pulses only slightly with twinkle, between 0.94 and 1.0 of the base size.
                float renderSize = star.size * (0.9f + twinkle * 0.1f);
                
                Builder.rectangle()
                    .size(new SizeState(renderSize, renderSize))
                    .radius(new QuadRadiusState(renderSize / 2f))
                    .smoothness(1.0f)
                    .color(new QuadColorState(color))
                    .build()
                    .render(matrix, star.currentX - renderSize / 2f, star.currentY - renderSize / 2f);
                // Only stars larger than 1.8 get a glow: a soft disc 2.5 times the drawn size with
                // alpha at most 14.
                if (star.size > 1.8f) {
                    float glowSize = renderSize * 2.5f;
                    int glowAlpha = (int)(14 * currentBrightness);
                    int glowColor = ColorUtils.rgba(200, 220, 255, glowAlpha);
                    
                    Builder.rectangle()
                        .size(new SizeState(glowSize, glowSize))
                        .radius(new QuadRadiusState(glowSize / 2f))
                        .smoothness(2.0f)
                        .color(new QuadColorState(glowColor))
                        .build()
                        .render(matrix, star.currentX - glowSize / 2f, star.currentY - glowSize / 2f);
                }
            }
    }

    /**
     * Home and current positions are scaled by the same ratios, so each star keeps its relative
     * place and its current offset from home.
     */
    public void resize(int newWidth, int newHeight) {
        // The ratios are taken against the last known width and height. A zero there
        // makes them infinite or NaN. Velocities are not scaled.
        float scaleX = (float)newWidth / width;
        float scaleY = (float)newHeight / height;
        
        for (Star star : stars) {
            star.originalX *= scaleX;
            star.originalY *= scaleY;
            star.currentX *= scaleX;
            star.currentY *= scaleY;
        }
        // Stored so the next resize measures its ratios against these dimensions.
        this.width = newWidth;
        this.height = newHeight;
    }
}
