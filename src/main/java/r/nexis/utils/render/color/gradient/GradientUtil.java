/*
 * Builds text whose characters shade from Interface.firstColor to Interface.twinColor, one colored
 * piece per character, and joins such a prefix to a message with an arrow separator. Both gradient
 * overloads read the two colors on each call, so a changed setting shows in the next text built.
 * Both formatMessage overloads use the gradient overload that takes class_124 values.
 */
package r.nexis.utils.render.color.gradient;

import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_5250;

import r.nexis.functions.impl.render.Interface;

public class GradientUtil {

    /**
     * Empty text skips the loop and returns the bare root, and a single character gets ratio 0 and
     * so exactly firstColor.
     */
    public static class_5250 gradient(String text) {
        class_5250 result = class_2561.method_43473();
        int color1 = Interface.firstColor.getInt();
        int color2 = Interface.twinColor.getInt();

        int steps = text.length();
        for (int i = 0; i < steps; i++) {
            // ratio runs from 0 at the first character to 1 at the last. For "abc" it is 0, 0.5
            // and 1, so a red channel going from 255 to 0 gives 255, 127 and 0, because the int
            // cast truncates 127.5.
            float ratio = steps > 1 ? (float) i / (steps - 1) : 0;

            int r = (int) ((color1 >> 16 & 255) * (1 - ratio) + (color2 >> 16 & 255) * ratio);
            int g = (int) ((color1 >> 8 & 255) * (1 - ratio) + (color2 >> 8 & 255) * ratio);
            int b = (int) ((color1 & 255) * (1 - ratio) + (color2 & 255) * ratio);

            // Only the low 24 bits are rebuilt, so any alpha byte in the two source colors is
            // dropped.
            int color = (r << 16) | (g << 8) | b;

            result.method_10852(class_2561.method_43470(String.valueOf(text.charAt(i))).method_27694(style -> style.method_36139(color)));
        }

        return result;
    }

    public static class_5250 gradient(String text, class_124... formattings) {
        class_5250 result = class_2561.method_43473();
        int color1 = Interface.firstColor.getInt();
        int color2 = Interface.twinColor.getInt();

        int steps = text.length();
        for (int i = 0; i < steps; i++) {
            float ratio = steps > 1 ? (float) i / (steps - 1) : 0;

            int r = (int) ((color1 >> 16 & 255) * (1 - ratio) + (color2 >> 16 & 255) * ratio);
            int g = (int) ((color1 >> 8 & 255) * (1 - ratio) + (color2 >> 8 & 255) * ratio);
            int b = (int) ((color1 & 255) * (1 - ratio) + (color2 & 255) * ratio);

            int color = (r << 16) | (g << 8) | b;
            class_5250 charText = class_2561.method_43470(String.valueOf(text.charAt(i)))
                    .method_27694(style -> style.method_36139(color));

            for (class_124 formatting : formattings) {
                charText = charText.method_27692(formatting);
            }

            result.method_10852(charText);
        }

        return result;
    }

    public static class_5250 formatMessage(String prefix, String message) {
        // The arrow's styling comes from class_124 constants turned into strings and concatenated,
        // not from a style. field_1063 comes before the arrow, and field_1070 sits between the
        // arrow and the message.
        return gradient(prefix, class_124.field_1067)
                .method_10852(class_2561.method_43470(
                        class_124.field_1063 + " ⇨ " + class_124.field_1070 + message
                ));
    }

    public static class_5250 formatMessage(String prefix, class_5250 message) {
        return gradient(prefix, class_124.field_1067)
                .method_10852(class_2561.method_43470(
                        class_124.field_1063 + " ⇨ " + class_124.field_1070)).method_10852(message);
    }

    /**
     * Unlike formatMessage, the prefix here is one piece with no gradient, styled only by the
     * given class_124 values.
     */
    public static class_5250 formatMessageSimple(String prefix, String message, class_124... prefixFormattings) {
        class_5250 resultPrefix = class_2561.method_43470(prefix);
        for (class_124 formatting : prefixFormattings) {
            resultPrefix = resultPrefix.method_27692(formatting);
        }

        return resultPrefix.method_10852(class_2561.method_43470(
                class_124.field_1063 + " ⇨ " + class_124.field_1070 + message
        ));
    }
}
