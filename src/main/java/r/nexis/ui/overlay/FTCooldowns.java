/*
 * Draws a row of tiles, one per ITEMS entry that has a bind in the FT helper and is found in the
 * player's inventory, each with the item, a bottom-anchored cooldown shade and the bind's key
 * label. render walks ITEMS in order, asks the helper for each bind, finds the stack through
 * findStack and steps x by a fixed amount per drawn tile. The static width and height are reset on
 * every call and set only when a tile was drawn, so callers must read them after render in the
 * same frame.
 */
package r.nexis.ui.overlay;

import java.util.List;
import java.util.Map;

import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_332;
import net.minecraft.class_3675;

import org.joml.Matrix4f;

import r.nexis.core.NexisKernel;
import r.nexis.events.render.EventRender;
import r.nexis.functions.impl.player.FTHelper;
import r.nexis.functions.impl.render.Interface;
import r.nexis.utils.client.interfaces.IMinecraft;
import r.nexis.utils.render.LiquidGlass;
import r.nexis.utils.render.color.basic.ColorUtils;
import r.nexis.utils.render.font.msdf.Fonts;
import r.nexis.utils.render.shape.builders.Builder;
import r.nexis.utils.render.shape.builders.states.QuadColorState;
import r.nexis.utils.render.shape.builders.states.QuadRadiusState;
import r.nexis.utils.render.shape.builders.states.SizeState;

/**
 * The "FT Helper" element: a tile for each FT Helper item that has a bind and is in the inventory,
 * with the bind's key and the item's cooldown.
 */
public class FTCooldowns {
    private static final float TILE_SIZE = 32f, TILE_RADIUS = 7f, ITEM_SPACING = 5f;
    /**
     * Keys are the uppercased, dot-separated names render builds, so a lookup matches only when
     * case and dots agree exactly.
     */
    private static final Map<String, String> RUSSIAN = Map.ofEntries(Map.entry("BUTTON1", "ЛКМ"), Map.entry("BUTTON2", "ПКМ"),
            Map.entry("BUTTON3", "СКМ"), Map.entry("SPACE", "ПРОБЕЛ"), Map.entry("LEFT.SHIFT", "ЛШИФТ"),
            Map.entry("RIGHT.SHIFT", "ПШИФТ"), Map.entry("LEFT.CONTROL", "ЛКТРЛ"), Map.entry("RIGHT.CONTROL", "ПКТРЛ"),
            Map.entry("LEFT.ALT", "ЛАЛЬТ"), Map.entry("RIGHT.ALT", "ПАЛЬТ"), Map.entry("CAPS.LOCK", "КАПС"),
            Map.entry("TAB", "ТАБ"), Map.entry("ENTER", "ЭНТЕР"), Map.entry("BACKSPACE", "БЭКСПЕЙС"),
            Map.entry("UP", "ВВЕРХ"), Map.entry("DOWN", "ВНИЗ"), Map.entry("LEFT", "ВЛЕВО"), Map.entry("RIGHT", "ВПРАВО"));

    /**
     * This order is the left-to-right tile order; items skipped for lacking a bind or a stack
     * leave no gap.
     */
    private static final List<class_1792> ITEMS = List.of(class_1802.field_8449, class_1802.field_8634, class_1802.field_8479,
            class_1802.field_22021, class_1802.field_8614, class_1802.field_8551);

    public static float width = 0;
    public static float height = 0;

    /** The Russian label of a key name such as "BUTTON1" or "LEFT.SHIFT"; other names stay as they are. */
    public static String translateKeyNameToRussian(String keyName) {
        return keyName == null ? "" : RUSSIAN.getOrDefault(keyName, keyName);
    }

    public static void render(EventRender.Screen event, float x, float y) {
        width = 0;
        height = 0;
        // The resets come before this check, so a missing manager or player, or a disabled helper,
        // leaves width and height at 0.
        if (NexisKernel.getFunctionManager() == null || IMinecraft.mc.field_1724 == null) return;
        FTHelper helper = NexisKernel.getFunctionManager().getFtHelper();
        if (helper == null || !helper.isState()) return;

        class_332 context = event.getContext();
        Matrix4f matrix = context.method_51448().method_23760().method_23761();
        String style = Interface.elements.getByName("FT Helper").getByName("style").getString();
        boolean dark = style != null && (style.equalsIgnoreCase("Dark") || style.equalsIgnoreCase("RAR"));
        float currentX = x;
        for (class_1792 item : ITEMS) {
            int key = helper.getBind(item);
            class_1799 stack = findStack(item);
            if (key == -1 || stack == null) continue;
            if (dark) {
                Builder.rectangle().size(new SizeState(TILE_SIZE, TILE_SIZE)).radius(new QuadRadiusState(TILE_RADIUS))
                        .color(new QuadColorState(ColorUtils.rgba(0, 0, 0, 230))).build().render(matrix, currentX, y);
            } else {
                LiquidGlass.panel(matrix, currentX, y, TILE_SIZE, TILE_SIZE, new QuadRadiusState(TILE_RADIUS), 1f);
            }
            // The code treats the value as a 0..1 fraction, and the shade grows up from the tile
            // bottom: at 0.25 it is 8 high and starts 24 down.
            float cooldown = IMinecraft.mc.field_1724.method_7357().method_7905(stack, event.getTicks());
            if (cooldown > 0) {
                Builder.rectangle().size(new SizeState(TILE_SIZE, TILE_SIZE * cooldown)).radius(new QuadRadiusState(TILE_RADIUS))
                        .color(new QuadColorState(ColorUtils.rgba(0, 0, 0, 120))).build().render(matrix, currentX, y + TILE_SIZE * (1 - cooldown));
            }
            // Offset 8 centers a 16-wide item in the 32 tile.
            context.method_51427(stack, (int) (currentX + 8), (int) (y + 3));
            // Values below 8 become BUTTON1..BUTTON8, so 1 gives BUTTON2. Other keys use their
            // translation name, and the replace and uppercase turn key.keyboard.left.shift into
            // LEFT.SHIFT.
            String keyName = key < 8 ? "BUTTON" + (key + 1) : class_3675.method_15985(key, -1).method_1441().replace("key.keyboard.", "").toUpperCase();
            String label = translateKeyNameToRussian(keyName);
            float size = 7.5f;
            float labelWidth = Fonts.SfMedium.get().getWidth(label, size);
            Builder.text().font(Fonts.SfMedium.get()).text(label).size(size).color(ColorUtils.rgba(255, 255, 255, 255)).build()
                    .render(matrix, currentX + (TILE_SIZE - labelWidth) / 2, y + TILE_SIZE - size - 3);
            currentX += TILE_SIZE + ITEM_SPACING;
        }
        // With n tiles, width is 37n - 5 because the spacing after the last tile is dropped, so
        // two tiles give 69.
        if (currentX > x) {
            width = currentX - x - ITEM_SPACING;
            height = TILE_SIZE;
        }
    }

    /**
     * Scans slots in index order and returns the first stack whose item matches, or null. It
     * relies on render having checked the player first.
     */
    private static class_1799 findStack(class_1792 item) {
        for (int i = 0; i < IMinecraft.mc.field_1724.method_31548().method_5439(); i++) {
            class_1799 stack = IMinecraft.mc.field_1724.method_31548().method_5438(i);
            if (stack.method_7909() == item) return stack;
        }
        return null;
    }
}
