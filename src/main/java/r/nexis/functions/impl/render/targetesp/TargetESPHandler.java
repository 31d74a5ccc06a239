package r.nexis.functions.impl.render.targetesp;

import java.awt.Color;

import net.minecraft.class_1297;
import net.minecraft.class_1309;

import r.nexis.functions.impl.render.Interface;

/**
 * Static state shared by all callers. It keeps the last live target, and when that target is lost
 * its highlight fades out over FADE_OUT_MS instead of vanishing at once.
 */
public class TargetESPHandler {
    private static class_1309 lastTarget;
    private static boolean isFadingOut;
    private static long fadeOutStartTime;
    private static final long FADE_OUT_MS = 300L;
    
    private static long lastHitTime;
    private static final long HIT_ANIMATION_DURATION = 1500L;

    /**
     * Обновляет текущую цель и управляет состоянием исчезновения
     */
    public static void updateTarget(class_1309 currentTarget) {
        // Если есть валидная цель
        if (currentTarget != null && currentTarget.method_5805()) {
            // Если это новая цель отличная от предыдущей
            if (lastTarget != currentTarget) {
                lastTarget = currentTarget;
            }
            // Отменяем плавное исчезновение если оно активно
            isFadingOut = false;
            // Any live target cancels a running fade, so the highlight goes straight back to full
            // strength.
            fadeOutStartTime = 0;
        } 
        // Если цели больше нет, но была
        else if (lastTarget != null && !isFadingOut) {
            // Начинаем плавное исчезновение
            isFadingOut = true;
            // This runs only once per loss. Later calls while the target is still gone keep this
            // start time.
            fadeOutStartTime = System.currentTimeMillis();
        }
        
        // Проверяем плавное исчезновение
        if (isFadingOut) {
            // The target is cleared here and not in getFadeOutProgress, so the fade ends only if
            // updateTarget keeps being called. More than 300 ms must pass.
            long elapsed = System.currentTimeMillis() - fadeOutStartTime;
            if (elapsed > FADE_OUT_MS) {
                // Полное исчезновение - очищаем цель
                lastTarget = null;
                isFadingOut = false;
            }
        }
    }
    
    /**
     * Получает прогресс плавного исчезновения (от 1.0 до 0.0)
     */
    public static float getFadeOutProgress() {
        // A held target and no target both report 1.0, which means fully visible.
        if (!isFadingOut) return 1.0f;
        
        long elapsed = System.currentTimeMillis() - fadeOutStartTime;
        // The fade is linear: 150 ms in gives 1 - 150/300 = 0.5. The value stays clamped at 0
        // until updateTarget clears the target.
        return Math.max(0.0f, 1.0f - (elapsed / (float) FADE_OUT_MS));
    }

    /**
     * Вызывается когда текущая цель получает урон
     */
    public static void onEntityHit(class_1297 hitEntity) {
        // Проверяем что ударили именно нашу текущую цель
        if (lastTarget != null && hitEntity == lastTarget) {
            // Hits on any other entity are ignored. A repeated hit restarts the animation.
            lastHitTime = System.currentTimeMillis();
        }
    }

    /**
     * Получает прогресс анимации получения урона (0.0 - 1.0, где 1.0 = нет анимации)
     */
    public static float getHitAnimationProgress() {
        // Zero means no hit has been recorded yet.
        if (lastHitTime == 0) return 1.0f;
        
        long elapsed = System.currentTimeMillis() - lastHitTime;
        if (elapsed >= HIT_ANIMATION_DURATION) return 1.0f;
        
        float progress = elapsed / (float) HIT_ANIMATION_DURATION;
        // At 750 ms the progress is 0.5, giving 1 - 0.5^3 = 0.875, so most of the recovery happens
        // early.
        return (float) (1.0 - Math.pow(1.0 - progress, 3)); // Ease out cubic
    }

    /**
     * Интерполирует цвет для анимации получения урона (к красному и обратно)
     */
    public static Color interpolateHitColor(Color originalColor) {
        // Progress 0 gives pure red and 1 gives the original colour. Alpha is kept as it was.
        float animProgress = getHitAnimationProgress();
        
        // Если анимация завершена, возвращаем оригинальный цвет
        if (animProgress >= 1.0f) {
            return originalColor;
        }
        
        // Красный цвет для урона
        int damageRed = 255;
        int damageGreen = 0;
        int damageBlue = 0;
        
        // Интерполируем между красным и оригинальным цветом
        int interpRed = (int) (damageRed + (originalColor.getRed() - damageRed) * animProgress);
        int interpGreen = (int) (damageGreen + (originalColor.getGreen() - damageGreen) * animProgress);
        int interpBlue = (int) (damageBlue + (originalColor.getBlue() - damageBlue) * animProgress);
        
        // With an original of (0,0,255) at progress 0.5 the result is (127,0,127). Channels stay
        // within 0..255 because both ends do.
        return new Color(interpRed, interpGreen, interpBlue, originalColor.getAlpha());
    }

    // Плавно переливающийся цвет темы, фаза зависит от ключа
    public static Color getSmoothThemeColor(String key, long durationMs) {
        // A non-positive duration falls back to 2 s, which also keeps the modulo below from
        // dividing by zero.
        if (durationMs <= 0) durationMs = 2000;
        long now = System.currentTimeMillis();
        int hash = (key == null ? 0 : key.hashCode());
        // hash % 1000 can be negative in Java, giving a negative phase. That only shifts the wave,
        // so each key still gets its own offset.
        double phase = ((hash % 1000) / 1000.0) * Math.PI * 2.0;
        double t = (now % durationMs) / (double) durationMs;
        // k swings between 0 and 1 once per durationMs; for example, t = 0.25 with phase 0 gives k
        // = 1.
        float k = (float)((Math.sin(t * Math.PI * 2.0 + phase) + 1.0) * 0.5);
        Color a = Interface.getColor(0.0f);
        Color b = Interface.getColor(40.0f);
        int r = (int)(a.getRed() + (b.getRed() - a.getRed()) * k);
        int g = (int)(a.getGreen() + (b.getGreen() - a.getGreen()) * k);
        int b2 = (int)(a.getBlue() + (b.getBlue() - a.getBlue()) * k);
        // The result is opaque because no alpha is passed.
        return new Color(r, g, b2);
    }
}
