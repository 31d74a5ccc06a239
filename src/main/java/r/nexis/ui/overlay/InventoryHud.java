/*
 * Draws a scaled panel of the player's 36 inventory slots, three main rows over a hotbar row, with
 * a gradient header, per-slot backgrounds, item icons and a dimmed percentage over items on
 * cooldown. render derives every size from one scale factor and publishes the panel's width and
 * height. It then either hands that precomputed layout to renderRockstar or draws the dark or
 * glass variant itself. Both paths share the static fade value, which each render call advances
 * before drawing, and both use drawScaledItem for icons and drawHeaderIcon for the header glyph.
 * The style is read by name from the interface settings on every call.
 */
package r.nexis.ui.overlay;

import java.awt.Color;

import net.minecraft.class_1661;
import net.minecraft.class_1796;
import net.minecraft.class_1799;
import net.minecraft.class_332;

import org.joml.Matrix4f;

import r.nexis.events.render.EventRender;
import r.nexis.functions.impl.render.Interface;
import r.nexis.utils.client.interfaces.IMinecraft;
import r.nexis.utils.render.LiquidGlass;
import r.nexis.utils.render.color.basic.ColorUtils;
import r.nexis.utils.render.font.msdf.Fonts;
import r.nexis.utils.render.font.msdf.MsdfFont;
import r.nexis.utils.render.shape.builders.Builder;
import r.nexis.utils.render.shape.builders.states.QuadColorState;
import r.nexis.utils.render.shape.builders.states.QuadRadiusState;
import r.nexis.utils.render.shape.builders.states.SizeState;
import r.nexis.utils.render.shape.renderers.impl.BuiltText;

public class InventoryHud {
    private static final float ALPHA_SPEED = 0.15f;
    /**
     * Shared by every caller and both drawing paths. The shown code only ever raises it and never
     * resets it, so the fade plays once and later calls draw near full opacity; several render
     * calls per frame speed the fade up.
     */
    private static float alpha = 0f;

    /**
     * Set to the full scaled panel size even for the Rockstar style, because they are assigned
     * before the style branch.
     */
    public static float width;
    public static float height;

    /**
     * Delegates with scale 1, which sends items down the whole-pixel path in drawScaledItem.
     */
    public static void render(EventRender.Screen event, float x, float y) {
        render(event, x, y, 1f);
    }

    public static void render(EventRender.Screen event, float x, float y, float renderScale) {
        // Without a player nothing is drawn, the fade does not advance, and width and height keep
        // their last values.
        if (IMinecraft.mc.field_1724 == null) return;

        // A zero or negative scale falls back to 1 so the layout never collapses or mirrors.
        float scale = renderScale <= 0f ? 1f : renderScale;

        // The element name must match exactly as written, while the style value is compared
        // ignoring case.
        String style = Interface.elements.getByName("Инвентарь").getByName("style").getString();
        boolean rockstar = style != null && style.equalsIgnoreCase("Rockstar");

        class_332 context = event.getContext();
        Matrix4f matrix = context.method_51448().method_23760().method_23761();

        // Eases the shared static fade toward 1 by 15% of the remaining gap each call, so 0
        // becomes 0.15, then 0.2775, and so on. It never overshoots 1, so products like 245f *
        // alpha stay within 0..255.
        alpha += (1f - alpha) * ALPHA_SPEED;
        if (alpha <= 0.01f) {
            width = 0;
            height = 0;
            return;
        }

        // Every length below is multiplied by scale, so at scale 2 the padding is 12 and a cell is
        // 36.
        float pad = 6f * scale;
        float titleH = 12f * scale;
        float dividerH = 0.6f * scale;
        int cols = 9;
        int rows = 4;
        // A cell of 18 fits a 16 item with itemPad 1 on each side: 1 + 16 + 1 = 18.
        float cell = 18f * scale;
        float itemPad = 1f * scale;

        float gridW = cols * cell;
        float gridH = rows * cell;

        float w = pad * 2f + gridW;
        // At scale 1 the panel is 6*2 + 9*18 = 174 wide and 6 + 12 + 0.6 + 4 + 72 + 6 = 100.6
        // high. The 4px gap under the divider is not scaled.
        float h = pad + titleH + dividerH + 4 + gridH + pad;
        // Published for callers that place or hit-test the panel. They must read these after
        // render has run this frame.
        width = w;
        height = h;

        boolean darkStyle = style != null && (style.equalsIgnoreCase("Dark") || style.equalsIgnoreCase("RAR"));

        // Rockstar is checked before the dark styles and returns early, so it never reaches the
        // branch below. A null style falls through to the glass panel.
        if (rockstar) {
            renderRockstar(event, x, y, context, matrix, w, h, pad, titleH, dividerH, gridW, gridH, cols, rows, cell, itemPad, scale);
            return;
        }

        if (darkStyle) {
            // Clamped to 0..255 for the color, giving 115 at fade 0.5 and 230 at full fade.
            int bgA = Math.max(0, Math.min(255, (int)(230f * alpha)));
            Builder.rectangle()
                .size(new SizeState(w, h))
                .radius(new QuadRadiusState(8f))
                .color(new QuadColorState(new Color(14, 16, 22, bgA)))
                .build()
                .render(matrix, x, y);
        } else {
            // The fade value goes straight through as the glass panel's opacity.
            LiquidGlass.panel(matrix, x, y, w, h, new QuadRadiusState(8f), alpha);
        }

        // Sine of seconds times PI gives a 0..1 wave with a 2 second period, used to blend the two
        // theme colors.
        float cycle = (float)(0.5 + 0.5 * Math.sin(((double)System.nanoTime() / 1e9) * Math.PI));
        int c1 = Interface.firstColor.getInt();
        int c2 = Interface.twinColor.getInt();
        // Only the RGB bytes are taken from the packed ints; their alpha byte is ignored in favor
        // of the fade.
        int r1 = (c1 >> 16) & 0xFF, g1 = (c1 >> 8) & 0xFF, b1 = c1 & 0xFF;
        int r2 = (c2 >> 16) & 0xFF, g2 = (c2 >> 8) & 0xFF, b2 = c2 & 0xFF;
        // At cycle 0.5 each channel sits halfway, e.g. red 0 and 200 give 100.
        int rr = (int)(r1 + (r2 - r1) * cycle);
        int gg = (int)(g1 + (g2 - g1) * cycle);
        int bb = (int)(b1 + (b2 - b1) * cycle);
        // Dark styles start the header gradient at the time-blended color and end it at the second
        // theme color. Other styles use white at both ends, so their header is a flat white.
        Color headStart = darkStyle
            ? new Color(rr, gg, bb, (int)(245f * alpha))
            : new Color(255, 255, 255, (int)(245f * alpha));
        Color headEnd = darkStyle
            ? new Color(r2, g2, b2, (int)(245f * alpha))
            : new Color(255, 255, 255, (int)(245f * alpha));

        float iconW = 11.5f * scale;
        // Layout reserves iconW, 11.5 at scale 1, for the icon, and the separator and title
        // positions below are measured from it.
        drawHeaderIcon(matrix, "0", x + pad, y + pad + 0.5f * scale, iconW, (int)(220f * alpha), headStart, headEnd);

        // At scale 1 the title starts 21.5 right of x: padding 6, icon 11.5 and a 4 gap.
        Builder.text()
            .font(Fonts.SfProRegular.get())
            .text("Inventory")
            .size(9f * scale)
            .gradient(headStart, headEnd)
            .build()
            .render(matrix, x + pad + iconW + 4f * scale, y + pad - 0.5f * scale);

        // A thin vertical separator between icon and title, 19.2 right of x at scale 1. Its height
        // is the larger of 8.5 and titleH - 1.5, which is 10.5 at scale 1.
        Builder.rectangle()
            .size(new SizeState(0.75f * scale, Math.max(8.5f * scale, titleH - 1.5f * scale)))
            .radius(new QuadRadiusState(0.375f * scale))
            .color(new QuadColorState(new Color(255, 255, 255, (int)(58f * alpha))))
            .build()
            .render(matrix, x + pad + iconW + 1.7f * scale, y + pad + 0.5f * scale);

        // The divider spans w - 2 * pad, exactly the grid width of 162 at scale 1, and sits just
        // under the title band.
        Builder.rectangle()
            .size(new SizeState(w - pad * 2, dividerH))
            .smoothness(0)
            .color(new QuadColorState(new Color(255, 255, 255, (int)(55f * alpha))))
            .build()
            .render(matrix, x + pad, y + pad + titleH);

        float gridX = x + pad;
        // This must agree with the h formula so the last row ends pad above the panel bottom: at
        // scale 1 the grid starts at y + 22.6 and ends at 94.6, and 94.6 + 6 = 100.6.
        float gridY = y + pad + titleH + dividerH + 4;

        // Fetched once per frame and reused for all 36 slots.
        net.minecraft.class_1661 inv = IMinecraft.mc.field_1724.method_31548();
        net.minecraft.class_1796 cooldownManager = IMinecraft.mc.field_1724.method_7357();

        for (int row = 0; row < rows; row++) {
            for (int c = 0; c < cols; c++) {
                // Main inventory rows first, hotbar (slots 0-8) in the last row
                int slot;
                if (row == rows - 1) {
                    slot = c;
                } else {
                    // Rows 0..2 map to slots 9..35 and the last row to 0..8, e.g. row 1 column 2
                    // is slot 20. This only holds while cols is 9 and rows is 4.
                    slot = 9 + row * 9 + c;
                }

                net.minecraft.class_1799 stack = inv.method_5438(slot);
                float sx = gridX + c * cell;
                float sy = gridY + row * cell;

                // The background is inset 0.3 on each side, leaving a 0.6 gap between neighbours,
                // so each square is 17.4 at scale 1.
                Builder.rectangle()
                    .size(new SizeState(cell - 0.6f * scale, cell - 0.6f * scale))
                    .radius(new QuadRadiusState(3.5f * scale))
                    .color(new QuadColorState(new Color(255, 255, 255, (int)(22f * alpha))))
                    .build()
                    .render(matrix, sx + 0.3f * scale, sy + 0.3f * scale);

                // Empty slots still get their cell background above; only the item and cooldown
                // are skipped.
                if (stack != null && !stack.method_7960()) {
                    drawScaledItem(context, stack, sx + itemPad, sy + itemPad, scale);

                    // Read with the event's tick value and treated as a 0..1 fraction, as the
                    // percentage label below shows.
                    float progress = cooldownManager.method_7905(stack, event.getTicks());
                    if (progress > 0.0f) {
                        // The 16x16 dim box matches the item's footprint at scale 1 and is offset
                        // by the same itemPad.
                        Builder.rectangle()
                            .size(new SizeState(16f * scale, 16f * scale))
                            .radius(new QuadRadiusState(4f * scale))
                            .color(new QuadColorState(new Color(0, 0, 0, (int)(155f * alpha))))
                            .build()
                            .render(matrix, sx + itemPad, sy + itemPad);

                        // Truncates toward zero, so 0.999 shows 99% and values below 0.01 show 0%.
                        int remainingPercentage = (int) (progress * 100);
                        String cdText = remainingPercentage + "%";

                        // Dark styles reuse the header's blended-to-second-color gradient at full
                        // fade alpha, while other styles get flat white.
                        BuiltText cdBuilt = Builder.text()
                            .font(Fonts.SfMedium.get())
                            .text(cdText)
                            .smoothness(0.5f)
                            .gradient(
                                darkStyle ? new Color(rr, gg, bb, (int)(255f * alpha)) : new Color(255, 255, 255, (int)(255f * alpha)),
                                darkStyle ? new Color(r2, g2, b2, (int)(255f * alpha)) : new Color(255, 255, 255, (int)(255f * alpha))
                            )
                            .size(6f * scale)
                            .build();

                        float cdSize = 6f * scale;
                        float cdW = Fonts.SfMedium.get().getWidth(cdText, cdSize);
                        // Centers the label in the 16px item area using the measured width and the
                        // font line height times the size.
                        float cdX = sx + itemPad + (16f * scale - cdW) / 2f;
                        float cdY = sy + itemPad + (16f * scale - (Fonts.SfMedium.get().getMetrics().lineHeight() * cdSize)) / 2f;

                        cdBuilt.render(matrix, cdX, cdY);
                    }
                }
            }
        }
    }

    /**
     * Draws the Rockstar look from the layout render already computed, so its size always equals
     * the published width and height. Apart from the panel and header colors, it repeats render's
     * grid logic with its own opacities. Cells use 16 instead of 22, the divider 45 instead of 55
     * and the cooldown dim 165 instead of 155, and the percentage is solid white.
     */
    private static void renderRockstar(EventRender.Screen event, float x, float y, class_332 context, Matrix4f matrix,
                                      float w, float h, float pad, float titleH, float dividerH, float gridW, float gridH,
                                      int cols, int rows, float cell, float itemPad, float renderScale) {
        // The glass panel is drawn first and the faint dark tint on top of it, so the order
        // decides the final tint.
        LiquidGlass.panel(matrix, x, y, w, h, new QuadRadiusState(8f), alpha);

        Builder.rectangle()
            .size(new SizeState(w, h))
            .radius(new QuadRadiusState(8f))
            .color(new QuadColorState(new Color(14, 16, 22, (int)(16f * alpha))))
            .build()
            .render(matrix, x, y);

        // The icon width and header offsets repeat render's values so both styles line up alike.
        float iconW = 11.5f * renderScale;
        int c1 = Interface.firstColor.getInt();
        int c2 = Interface.twinColor.getInt();
        // Unlike the other styles, the header gradient here uses the two theme colors directly
        // with no time-based blend.
        Color headStart = new Color((c1 >> 16) & 0xFF, (c1 >> 8) & 0xFF, c1 & 0xFF, (int)(245f * alpha));
        Color headEnd = new Color((c2 >> 16) & 0xFF, (c2 >> 8) & 0xFF, c2 & 0xFF, (int)(245f * alpha));
        drawHeaderIcon(matrix, "0", x + pad, y + pad + 0.5f * renderScale, iconW, (int)(220f * alpha), headStart, headEnd);

        Builder.text()
            .font(Fonts.SfProRegular.get())
            .text("Inventory")
            .size(9f * renderScale)
            .gradient(headStart, headEnd)
            .build()
            .render(matrix, x + pad + iconW + 4f * renderScale, y + pad - 0.5f * renderScale);

        Builder.rectangle()
            .size(new SizeState(0.75f * renderScale, Math.max(8.5f * renderScale, titleH - 1.5f * renderScale)))
            .radius(new QuadRadiusState(0.375f * renderScale))
            .color(new QuadColorState(new Color(255, 255, 255, (int)(58f * alpha))))
            .build()
            .render(matrix, x + pad + iconW + 1.7f * renderScale, y + pad + 0.5f * renderScale);

        Builder.rectangle()
            .size(new SizeState(w - pad * 2, dividerH))
            .smoothness(0)
            .color(new QuadColorState(new Color(255, 255, 255, (int)(45f * alpha))))
            .build()
            .render(matrix, x + pad, y + pad + titleH);

        float gridX = x + pad;
        float gridY = y + pad + titleH + dividerH + 4;

        net.minecraft.class_1661 inv = IMinecraft.mc.field_1724.method_31548();
        net.minecraft.class_1796 cooldownManager = IMinecraft.mc.field_1724.method_7357();

        for (int row = 0; row < rows; row++) {
            for (int c = 0; c < cols; c++) {
                // Main inventory rows first, hotbar (slots 0-8) in the last row
                int slot;
                if (row == rows - 1) {
                    slot = c;
                } else {
                    // Same mapping as render: rows 0..2 hold slots 9..35 and the hotbar row comes
                    // last.
                    slot = 9 + row * 9 + c;
                }

                net.minecraft.class_1799 stack = inv.method_5438(slot);
                float sx = gridX + c * cell;
                float sy = gridY + row * cell;

                Builder.rectangle()
                    .size(new SizeState(cell - 0.6f * renderScale, cell - 0.6f * renderScale))
                    .radius(new QuadRadiusState(3.5f * renderScale))
                    .color(new QuadColorState(new Color(255, 255, 255, (int)(16f * alpha))))
                    .build()
                    .render(matrix, sx + 0.3f * renderScale, sy + 0.3f * renderScale);

                if (stack != null && !stack.method_7960()) {
                    drawScaledItem(context, stack, sx + itemPad, sy + itemPad, renderScale);

                    float progress = cooldownManager.method_7905(stack, event.getTicks());
                    if (progress > 0.0f) {
                        Builder.rectangle()
                            .size(new SizeState(16f * renderScale, 16f * renderScale))
                            .radius(new QuadRadiusState(4f * renderScale))
                            .color(new QuadColorState(new Color(0, 0, 0, (int)(165f * alpha))))
                            .build()
                            .render(matrix, sx + itemPad, sy + itemPad);

                        int remainingPercentage = (int) (progress * 100);
                        String cdText = remainingPercentage + "%";

                        // A single solid color, not a gradient, at 255 times the fade.
                        BuiltText cdBuilt = Builder.text()
                            .font(Fonts.SfMedium.get())
                            .text(cdText)
                            .smoothness(0.5f)
                            .color(ColorUtils.rgba(255, 255, 255, (int)(255f * alpha)))
                            .size(6f * renderScale)
                            .build();

                        float cdSize = 6f * renderScale;
                        float cdW = Fonts.SfMedium.get().getWidth(cdText, cdSize);
                        float cdX = sx + itemPad + (16f * renderScale - cdW) / 2f;
                        float cdY = sy + itemPad + (16f * renderScale - (Fonts.SfMedium.get().getMetrics().lineHeight() * cdSize)) / 2f;

                        cdBuilt.render(matrix, cdX, cdY);
                    }
                }
            }
        }
    }

    /**
     * Both draw calls receive the same origin, so the two stay aligned at any scale.
     */
    private static void drawScaledItem(class_332 context, net.minecraft.class_1799 stack, float x, float y, float scale) {
        // Repeats the callers' empty check, so a null or empty stack draws nothing even when
        // called directly.
        if (stack == null || stack.method_7960()) return;

        // Near scale 1 the item is drawn at rounded whole-pixel coordinates, so it does not land
        // between pixels.
        if (Math.abs(scale - 1f) < 0.001f) {
            // Math.round sends 10.5 to 11, so a half-pixel position moves right or down.
            int ix = Math.round(x);
            int iy = Math.round(y);
            context.method_51427(stack, ix, iy);
            context.method_51431(IMinecraft.mc.field_1772, stack, ix, iy);
            return;
        }

        // The push must pair with the pop below, or the translate and scale leak into everything
        // drawn after. Z scale stays 1 so depth is unchanged.
        context.method_51448().method_22903();
        // Translate then scale, so item coordinates are multiplied by scale and then offset: at
        // scale 2 a 16 item covers 32 starting at x, y.
        context.method_51448().method_46416(x, y, 0f);
        context.method_51448().method_22905(scale, scale, 1f);
        // Drawn at the origin because the translate above already moved it to x, y.
        context.method_51427(stack, 0, 0);
        context.method_51431(IMinecraft.mc.field_1772, stack, 0, 0);
        context.method_51448().method_22909();
    }

    /**
     * Renders iconPath as text in the icon font with the header gradient, its position rounded to
     * whole pixels.
     */
    private static void drawHeaderIcon(Matrix4f matrix, String iconPath, float x, float y, float size, int alpha,
                                      Color start, Color end) {
        // A failure while building or rendering the icon is swallowed, so only the icon is lost
        // and the rest of the header still draws.
        try {
            Builder.text()
                .font(Fonts.AsyncIcons.get())
                .text(iconPath)
                .size(size)
                .gradient(start, end)
                .build()
                .render(matrix, Math.round(x), Math.round(y));
        } catch (Exception ignored) {
        }
    }
}
