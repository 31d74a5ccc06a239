/*
 * Pack and unpack helpers for ARGB ints plus blends, tints and a clock-driven pulse. Channel
 * results pass through lerp, clamp or the masks in rgba, so each stays within 0..255, and the
 * Color variants convert to and from the packed form.
 */
package r.nexis.utils.render.color.basic;

import java.awt.Color;

/**
 * Colours are packed ARGB ints (alpha in the top byte) unless a method takes or returns a Color.
 */
public final class ColorUtils {
    private ColorUtils() {
    }

    public static int rgb(int r, int g, int b) {
        return rgba(r, g, b, 255);
    }

    public static int rgba(int r, int g, int b, int a) {
        // Each channel is masked to its low byte, so 256 becomes 0 and -1 becomes 255 rather than
        // being clamped.
        return (a & 255) << 24 | (r & 255) << 16 | (g & 255) << 8 | b & 255;
    }

    public static int red(int color) {
        // The arithmetic shift drags the alpha's sign bit down, but the mask keeps only one byte.
        return color >> 16 & 255;
    }

    public static int green(int color) {
        return color >> 8 & 255;
    }

    public static int blue(int color) {
        return color & 255;
    }

    private static int alpha(int color) {
        // The unsigned shift keeps alpha within 0..255 even when the top bit makes the int
        // negative; a signed shift would give -1 for alpha 0xFF.
        return color >>> 24;
    }

    /**
     * Blends every channel, alpha included: t = 0 gives c1 and t = 1 gives c2.
     */
    public static int interpolate(int c1, int c2, float t) {
        return rgba(lerp(red(c1), red(c2), t), lerp(green(c1), green(c2), t), lerp(blue(c1), blue(c2), t),
                lerp(alpha(c1), alpha(c2), t));
    }

    /**
     * Blends the RGB of the two colours and gives the result the alpha passed in.
     */
    public static Color interpolateColor(Color from, Color to, float t, int alpha) {
        return new Color(lerp(from.getRed(), to.getRed(), t), lerp(from.getGreen(), to.getGreen(), t),
                lerp(from.getBlue(), to.getBlue(), t), clamp(alpha));
    }

    public static Color lerpColor(Color from, Color to, float t) {
        // Goes through the packed path so alpha is blended too, unlike interpolateColor; the true
        // flag keeps that alpha in the new Color.
        return new Color(interpolate(from.getRGB(), to.getRGB(), t), true);
    }

    /**
     * Moves each RGB channel the given fraction of the way to white and keeps the alpha.
     */
    public static int lighten(int color, float amount) {
        // Red 100 with amount 0.5 becomes 100 + 155 × 0.5 = 177.5, which rounds to 178.
        return rgba(lerp(red(color), 255, amount), lerp(green(color), 255, amount), lerp(blue(color), 255, amount),
                alpha(color));
    }

    public static int brightenWithAlpha(int color, float amount) {
        return lighten(color, amount);
    }

    /**
     * Scales each RGB channel by factor (0.6 keeps 60 %) and keeps the alpha.
     */
    public static int darkenWithAlpha(int color, float factor) {
        // The clamp matters only for a factor above 1: 200 × 1.5 = 300 is held at 255.
        return rgba(clamp(Math.round(red(color) * factor)), clamp(Math.round(green(color) * factor)),
                clamp(Math.round(blue(color) * factor)), alpha(color));
    }

    /**
     * Fades the alpha between half and all of the colour's own alpha on a sine of the clock; the sine
     * advances one radian every speed milliseconds.
     */
    public static Color pulse(Color color, long speed) {
        // A speed below 1 is treated as 1 so the division never hits zero; wave spans 0..1, so the
        // alpha factor spans 0.5..1.
        double wave = Math.sin(System.currentTimeMillis() / (double) Math.max(1L, speed)) * 0.5 + 0.5;
        return new Color(color.getRed(), color.getGreen(), color.getBlue(), (int) (color.getAlpha() * (0.5 + 0.5 * wave)));
    }

    /**
     * The in-text colour code that MsdfFont and BuiltText read: the section sign, '#', then six hex
     * digits of the RGB (alpha is dropped).
     */
    public static String formatting(int rgb) {
        // Masking drops alpha before formatting, so a negative ARGB colour still yields exactly
        // six digits.
        return String.format("\u00a7#%06X", rgb & 0xFFFFFF);
    }

    private static int lerp(int from, int to, float t) {
        // t is clamped, so blends never go past either end.
        float f = Math.max(0f, Math.min(1f, t));
        // Rounds to nearest: 0 to 255 at 0.5 gives 127.5, which becomes 128.
        return Math.round(from + (to - from) * f);
    }

    private static int clamp(int v) {
        return Math.max(0, Math.min(255, v));
    }
}
