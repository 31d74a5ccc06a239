/*
 * Draws the names of enabled functions as a right-aligned, lowercased list down the top-right of
 * the screen, one entry every 7.5 pixels. Combat, Movement, Player and Utilities functions always
 * qualify; Render ones qualify only while the interface's render setting is on. The list is sorted
 * widest first. When the color effect is on, each line gets a color between the two theme colors
 * by its row, and both ends swing back and forth over time.
 */
package r.nexis.ui.overlay;

import java.awt.Color;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

import r.nexis.core.NexisKernel;
import r.nexis.functions.api.Category;
import r.nexis.functions.api.Function;
import r.nexis.functions.impl.render.Interface;
import r.nexis.utils.client.interfaces.IMinecraft;
import r.nexis.utils.render.color.basic.ColorUtils;
import r.nexis.utils.render.font.msdf.Fonts;
import r.nexis.utils.render.shape.builders.Builder;
import r.nexis.utils.render.shape.renderers.impl.BuiltText;

public class ArrayListRenderer {

    /**
     * Linear mix of each channel including alpha, with the fraction clamped to [0,1]; results are
     * truncated, so red 0 to 255 at 0.5 gives 127.
     */
    private static Color interpolateColor(Color color1, Color color2, float fraction) {
        fraction = Math.min(1f, Math.max(0f, fraction));
        int red = (int) (color1.getRed() + (color2.getRed() - color1.getRed()) * fraction);
        int g = (int) (color1.getGreen() + (color2.getGreen() - color1.getGreen()) * fraction);
        int b = (int) (color1.getBlue() + (color2.getBlue() - color1.getBlue()) * fraction);
        int alpha = (int) (color1.getAlpha() + (color2.getAlpha() - color1.getAlpha()) * fraction);
        return new Color(red, g, b, alpha);
    }

    public static void render() {
        // Without a window there is no screen width to align against.
        if (IMinecraft.mc.method_22683() == null) return;

        // The scale multiplies the margins and spacing but not the font size of 7.5.
        final float scale = 1f;
        float screenWidth = IMinecraft.mc.method_22683().method_4486();
        float x = screenWidth - 5 * scale;

        float initialY = 5 * scale;
        float y = initialY;

        List<Function> activeFunctions = NexisKernel.getFunctionManager().getFunctions().stream()
                .filter(Function::isState)
                .filter(f -> {
                    boolean isMainCategory = f.getCategory() == Category.Combat ||
                            f.getCategory() == Category.Movement ||
                            f.getCategory() == Category.Player ||
                            f.getCategory() == Category.Utilities;
                    boolean isRenderCategory = f.getCategory() == Category.Render && Interface.render.get();
                    return isMainCategory || isRenderCategory;
                })
                .sorted(Comparator.comparing((Function f) -> -Fonts.SfSemiBold.get().getWidth(f.getAlias(), 7.5F)).thenComparing(f -> -f.getAlias().length()))
                .collect(Collectors.toList());
        if (activeFunctions.isEmpty()) return;

        boolean effects = Interface.render.getByName("Переливашки аррай листа").get();

        double speed = 7.5;
        double time = System.currentTimeMillis() / 1000.0;
        // The sine in [-1,1] is mapped to [0,1]; at 7.5 rad per second one swing takes about 0.84
        // s. With effects off the factor is 0.
        float pingPongFactor = effects ? (float) (Math.sin(time * speed) + 1.0) / 2 : 0;

        Color first = new Color(ColorUtils.rgba(ColorUtils.red(Interface.firstColor.getInt()),
                ColorUtils.green(Interface.firstColor.getInt()),
                ColorUtils.blue(Interface.firstColor.getInt()),
                255));

        Color twin = new Color(ColorUtils.rgba(ColorUtils.red(Interface.twinColor.getInt()),
                ColorUtils.green(Interface.twinColor.getInt()),
                ColorUtils.blue(Interface.twinColor.getInt()),
                255));

        // The two ends are mirror mixes: at factor 0 the rows run from first to twin top to
        // bottom, and at 1 from twin to first.
        Color animatedFirstColor = effects ? interpolateColor(first, twin, pingPongFactor) : new Color(255, 255, 255, 255);
        Color animatedTwinColor = effects ? interpolateColor(twin, first, pingPongFactor) : new Color(255, 255, 255, 255);

        float moduleSpacing = 7.5f * scale;

        for (int i = 0; i < activeFunctions.size(); i++) {
            Function function = activeFunctions.get(i);
            String text = function.getAlias();

            float textWidth = Fonts.SfProRegular.get().getWidth(text.toLowerCase(Locale.ROOT), 7.5f);

            // Row position as a fraction, so with 5 rows row 2 gets 0.5; a single row gets 0 and
            // the first end color.
            float fraction = activeFunctions.size() > 1 ? (float) i / (activeFunctions.size() - 1) : 0;
            Color currentColor = interpolateColor(animatedFirstColor, animatedTwinColor, fraction);

            BuiltText builtText = Builder.text()
                    .font(Fonts.SfProRegular.get())
                    .text(text.toLowerCase(Locale.ROOT))
                    .color(effects ? currentColor : new Color(255, 255, 255, 255))
                    .size(7.5f)
                    .build();

            // Right-aligned so the text ends 4 pixels left of x, which is itself 5 in from the
            // screen edge; the 0.8 nudges each line down.
            builtText.render(x - (textWidth + 4) * scale, y + 0.8f);

            y += moduleSpacing;
        }
    }
}
