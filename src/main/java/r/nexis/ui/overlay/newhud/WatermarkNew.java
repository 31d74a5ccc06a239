/*
 * Draws a one-line watermark: the client label in a gradient, followed by nick, fps and ping in
 * white, all on a glass panel at (x, y). The panel width is measured from the full text each frame
 * and stored in the static width and height. Drawing is skipped whenever
 * method_53526().method_53536() returns true.
 */
package r.nexis.ui.overlay.newhud;

import r.nexis.core.ClientContainer;
import r.nexis.events.render.EventRender;
import r.nexis.utils.client.interfaces.IMinecraft;
import r.nexis.utils.render.LiquidGlass;
import r.nexis.utils.render.font.ttf.FontRenderers;
import r.nexis.utils.render.shape.builders.states.QuadRadiusState;

public class WatermarkNew {
    /**
     * Rewritten on every frame that draws; both stay 0 until the first draw.
     */
    public static float width;
    public static float height;
    public static void render(EventRender.Screen event, float x, float y) {
        if (IMinecraft.mc.method_53526().method_53536()) return;
        float radius = 4f;

        // The development flag replaces nameId with the literal "Development".
        String clientText = ClientContainer.getName() + " " + (ClientContainer.isDevMode() ? "Development" : ClientContainer.nameId);
        String nick = ClientContainer.getUser();
        getServerIP();
        String fps = IMinecraft.mc.method_47599() + " fps";
        String ping = getPing() + " ms";
        String speed = String.format("%.1f", calculateBPSValue()) + " bps";
        String separator = " | ";

        String fullText = clientText + separator + nick + separator + fps + separator + ping;
        String fullTextAfterName = separator + nick+ separator + fps + separator + ping;

        // Measured at font size 21 while drawn at size 20, plus 1.5, which leaves some slack on
        // the right.
        float w = FontRenderers.medium(21).getStringWidth(fullText) + 1.5f;
        float h = 17.3f;
        width = w;
        height = h;

        float centerY = h / 2f + y;
        LiquidGlass.panel(event.getContext().method_51448().method_23760().method_23761(), x, y, w, h, new QuadRadiusState(radius), 1.0f);
        FontRenderers.medium(20).drawGradientString(event.getMatrixStack(), clientText, x + 5f, centerY);
        // The white part begins where clientText ends, measured at the same size 20 it is drawn
        // at.
        FontRenderers.medium(20).drawString(event.getMatrixStack(), fullTextAfterName, x + 5f + getWidth(clientText), centerY, -1);
    }

    static float getWidth(String string) {
        return FontRenderers.medium(20).getStringWidth(string);
    }

    static String getServerIP() {
        try {
            if (IMinecraft.mc == null) return "Unknown";
            // In single-player this returns a literal Russian label instead of an address.
            if (IMinecraft.mc.method_1542() || IMinecraft.mc.method_1576() != null) return "Одиночный мир";
            if (IMinecraft.mc.method_1558() != null && IMinecraft.mc.method_1558().field_3761 != null)
                return IMinecraft.mc.method_1558().field_3761;
            if (IMinecraft.mc.method_1562() == null || IMinecraft.mc.method_1562().method_48296() == null) return "Unknown";

            String addr = String.valueOf(IMinecraft.mc.method_1562().method_48296().method_10755());
            // String.valueOf of the address may begin with "/", which is removed.
            if (addr.startsWith("/")) addr = addr.substring(1);

            return addr;
        } catch (Exception e) {
            return "Unknown";
        }
    }

    static double calculateBPSValue() {
        if (IMinecraft.mc.field_1724 == null) {
            return 0;
        }
        net.minecraft.class_243 pos = IMinecraft.mc.field_1724.method_19538();
        net.minecraft.class_243 prev = new net.minecraft.class_243(IMinecraft.mc.field_1724.field_6014, 0, IMinecraft.mc.field_1724.field_5969);
        // Horizontal distance per tick times 20 ticks per second; a 0.2 step gives 4.0.
        return Math.hypot(pos.field_1352 - prev.field_1352, pos.field_1350 - prev.field_1350) * 20;
    }

    static int getPing() {
        if (IMinecraft.mc.method_1562() == null || IMinecraft.mc.field_1724 == null) return 0;

        net.minecraft.class_640 entry = IMinecraft.mc.method_1562().method_2871(IMinecraft.mc.field_1724.method_5667());
        // A missing entry or connection yields 0 rather than an error.
        return entry != null ? entry.method_2959() : 0;
    }

}
