package r.nexis.utils.render.font.msdf;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import r.nexis.utils.render.color.basic.ColorUtils;

class MsdfFontTest {
    @Test
    void widthGrowsWithTheTextScalesWithSizeAndSkipsColourCodes() {
        MsdfFont font = Fonts.SfProRegular.get();

        float width = font.getWidth("Привет, Nexis", 8f);

        assertTrue(width > font.getWidth("Привет, Nexi", 8f));
        // Within 1e-4, so width must be linear in size.
        assertEquals(2 * width, font.getWidth("Привет, Nexis", 16f), 1e-4);
        // The colour prefix and the trailing reset both count as zero width.
        assertEquals(width, font.getWidth(ColorUtils.formatting(0xFF5555) + "Привет, Nexis\u00a7r", 8f), 1e-4);
    }
}
