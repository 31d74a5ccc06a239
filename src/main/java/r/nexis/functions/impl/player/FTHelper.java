/*
 * Lets the player pick one of six hotbar items with a key bind, and draws outlines in the world
 * while some of them are held. A key press (onKey) only records the hotbar slot it found in
 * pendingHotbarSlot. The next fast update (onUpdate) applies that slot once the player is not
 * using an item and no screen is open, so finding the slot and changing it happen on different
 * events. On the first enable, onEnable copies old per-item binds from Config.itemBinds and one
 * old shared highlight colour into the per-item settings. getBind, getHighlightColor and
 * isItemBound let other code read binds and colours through the keyBinds table.
 */
package r.nexis.functions.impl.player;

import com.mojang.blaze3d.systems.RenderSystem;

import java.awt.Color;
import java.util.List;

import net.minecraft.class_1792;
import net.minecraft.class_1802;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_3532;
import net.minecraft.class_4587;

import org.lwjgl.glfw.GLFW;

import r.eventbus.EventHandler;
import r.nexis.events.client.EventKey;
import r.nexis.events.client.EventUpdate;
import r.nexis.events.render.EventRender;
import r.nexis.functions.api.Category;
import r.nexis.functions.api.Function;
import r.nexis.functions.api.FunctionAdd;
import r.nexis.functions.api.settings.impl.BindSetting;
import r.nexis.functions.api.settings.impl.CheckBoxSetting;
import r.nexis.functions.api.settings.impl.ColorSetting;
import r.nexis.functions.impl.render.Interface;
import r.nexis.utils.config.Config;
import r.nexis.utils.player.PlayerInventoryUtil;
import r.nexis.utils.render.Render3DUtil;
import r.nexis.utils.render.color.basic.ColorUtils;

@FunctionAdd(name = "FTHelper", alias = "FT Helper", category = Category.Player, description = "Быстрый выбор серверных предметов из хотбара по биндам (без использования)")
public class FTHelper extends Function {
    /**
     * Shared default for every colour setting. The colour migration treats any setting still equal
     * to it as never customised, so changing this value changes which settings get overwritten.
     */
    private static final int DEFAULT_HIGHLIGHT_COLOR = ColorUtils.rgb(0, 255, 0);

    /**
     * -1 marks an unbound key; getBind, isItemBound and migrateLegacyBind all rely on that marker.
     */
    public final BindSetting eyeBind = new BindSetting("Око эндера", -1);
    public final BindSetting pearlBind = new BindSetting("Эндер-жемчуг", -1);
    public final BindSetting sugarBind = new BindSetting("Сахар", -1);
    public final BindSetting scrapBind = new BindSetting("Незеритовый лом", -1);
    public final BindSetting membraneBind = new BindSetting("Мембрана фантома", -1);
    public final BindSetting kelpBind = new BindSetting("Ламинария", -1);

    // Подсветка: цвет для всех + отдельные цвета для каждого предмета
    public final ColorSetting highlightColor = new ColorSetting("Цвет подсветки", DEFAULT_HIGHLIGHT_COLOR);
    public final CheckBoxSetting highlightPulse = new CheckBoxSetting("Пульсация подсветки", true);

    public final ColorSetting eyeHighlightColor = new ColorSetting("Око эндера: Цвет", DEFAULT_HIGHLIGHT_COLOR);
    public final ColorSetting pearlHighlightColor = new ColorSetting("Эндер-жемчуг: Цвет", DEFAULT_HIGHLIGHT_COLOR);
    public final ColorSetting sugarHighlightColor = new ColorSetting("Сахар: Цвет", DEFAULT_HIGHLIGHT_COLOR);
    public final ColorSetting scrapHighlightColor = new ColorSetting("Незеритовый лом: Цвет", DEFAULT_HIGHLIGHT_COLOR);
    public final ColorSetting membraneHighlightColor = new ColorSetting("Мембрана фантома: Цвет", DEFAULT_HIGHLIGHT_COLOR);
    public final ColorSetting kelpHighlightColor = new ColorSetting("Ламинария: Цвет", DEFAULT_HIGHLIGHT_COLOR);

    // Предмет, его бинд и цвет подсветки
    private final List<KeyBind> keyBinds = List.of(
            new KeyBind(class_1802.field_8449, eyeBind, eyeHighlightColor),
            new KeyBind(class_1802.field_8634, pearlBind, pearlHighlightColor),
            new KeyBind(class_1802.field_8479, sugarBind, sugarHighlightColor),
            new KeyBind(class_1802.field_22021, scrapBind, scrapHighlightColor),
            new KeyBind(class_1802.field_8614, membraneBind, membraneHighlightColor),
            new KeyBind(class_1802.field_8551, kelpBind, kelpHighlightColor)
    );

    /**
     * Set on the first onEnable, so later enables on the same instance skip the migration.
     */
    private boolean migratedLegacy = false;
    /**
     * Hotbar index 0..8 waiting to be selected, or -1 when nothing is pending; a second key press
     * before the update overwrites the first.
     */
    private int pendingHotbarSlot = -1;

    public FTHelper() {
        // highlightColor is registered as well because getHighlightColor falls back to it and
        // migrateLegacyHighlightColors reads it.
        addSettings(eyeBind, pearlBind, sugarBind, scrapBind, membraneBind, kelpBind,
                highlightPulse,
                eyeHighlightColor, pearlHighlightColor, sugarHighlightColor, scrapHighlightColor, membraneHighlightColor, kelpHighlightColor,
                highlightColor);
    }

    @Override
    public void onEnable() {
        // The base enable runs before the early return, so it happens on every enable and not just
        // the first.
        super.onEnable();

        if (migratedLegacy) return;
        migratedLegacy = true;

        // Переносим бинды из старых настроек (Config.itemBinds) один раз.
        migrateLegacyBind(class_1802.field_8449, eyeBind);
        migrateLegacyBind(class_1802.field_8634, pearlBind);
        migrateLegacyBind(class_1802.field_8479, sugarBind);
        migrateLegacyBind(class_1802.field_22021, scrapBind);
        migrateLegacyBind(class_1802.field_8614, membraneBind);
        migrateLegacyBind(class_1802.field_8551, kelpBind);

        // Colours are migrated after binds; both steps only fill settings still at their defaults,
        // so values already set in this module are kept.
        migrateLegacyHighlightColors();
    }

    private void migrateLegacyHighlightColors() {
        int legacy = highlightColor.getInt();
        // If the shared colour was never changed there is nothing to copy; e.g. shared red, eye
        // colour still default green, pearl set to blue: eye becomes red and pearl stays blue.
        if (legacy == DEFAULT_HIGHLIGHT_COLOR) return;

        ColorSetting[] settings = new ColorSetting[]{
                eyeHighlightColor, pearlHighlightColor, sugarHighlightColor,
                scrapHighlightColor, membraneHighlightColor, kelpHighlightColor
        };
        for (ColorSetting s : settings) {
            if (s == null) continue;
            if (s.getInt() == DEFAULT_HIGHLIGHT_COLOR) {
                s.setInt(legacy);
            }
        }
    }

    @EventHandler
    public void onKey(EventKey e) {
        if (nullCheck()) return;

        // Only the initial press counts, so holding a key or releasing it does not queue the slot
        // again.
        if (e.getAction() != GLFW.GLFW_PRESS) return;

        for (KeyBind bind : keyBinds) {
            // Binds whose setting reports itself hidden are skipped, the same visibility rule
            // isItemBound uses.
            if (!bind.setting.isVisible()) continue;

            // The first bind matching the key wins and the loop stops even when its item is not in
            // the hotbar, so two items on one key resolve to the earlier keyBinds entry.
            if (e.isKeyDown(bind.setting.get())) {
                // Items are compared by reference; any result outside 0..8 leaves the pending slot
                // as it was.
                int slot = PlayerInventoryUtil.getHotbarSlotId(i -> mc.field_1724.method_31548().method_5438(i).method_7909() == bind.item);
                if (slot >= 0 && slot < 9) {
                    pendingHotbarSlot = slot;
                }
                break;
            }
        }
    }

    @EventHandler
    public void onUpdate(EventUpdate.Fast e) {
        // Fast exit on most ticks, when no key press is waiting.
        if (pendingHotbarSlot < 0) return;
        // Without a world or player the request is dropped instead of being kept for later.
        if (nullCheck()) {
            pendingHotbarSlot = -1;
            return;
        }

        // A delayed request stays pending and is retried on every fast update until the player
        // stops using an item and closes any screen.
        if (shouldDelaySlotSwitch()) return;

        int slot = pendingHotbarSlot;
        // Cleared before switching, so each press causes at most one switch.
        pendingHotbarSlot = -1;
        switchToHotbarSlot(slot);
    }

    private boolean shouldDelaySlotSwitch() {
        if (mc.field_1724 == null) return true;
        // Не переключаем слот, пока игрок использует предмет.
        if (mc.field_1724.method_6115()) return true;
        // An open screen also delays the switch.
        return mc.field_1755 != null;
    }

    private void switchToHotbarSlot(int slot) {
        if (mc.field_1724 == null) return;
        // Rejects indices outside the nine hotbar slots.
        if (slot < 0 || slot > 8) return;

        // Nothing is written when the slot is already selected.
        if (mc.field_1724.method_31548().field_7545 == slot) return;

        // Слот меняется только на клиенте.
        mc.field_1724.method_31548().field_7545 = slot;
    }

    @EventHandler
    public void onRender(EventRender.World event) {
        if (nullCheck()) return;

        class_1792 main = mc.field_1724.method_6047().method_7909();
        class_1792 off = mc.field_1724.method_6079().method_7909();

        // Only the main-hand and off-hand items count; matching items elsewhere in the hotbar draw
        // nothing, and the pearl, membrane and kelp items have no outline here.
        boolean hasEye = main == class_1802.field_8449 || off == class_1802.field_8449;
        boolean hasSugar = main == class_1802.field_8479 || off == class_1802.field_8479;
        boolean hasScrap = main == class_1802.field_22021 || off == class_1802.field_22021;

        // Position is blended between the previous tick's and the current coordinates by the
        // frame's tick delta, so the circle moves smoothly between ticks; e.g. delta 0.5, old x
        // 10, new x 11 gives 10.5.
        float tickDelta = event.getTicks();
        class_243 pos = new class_243(
                class_3532.method_16436(tickDelta, mc.field_1724.field_6014, mc.field_1724.method_23317()),
                class_3532.method_16436(tickDelta, mc.field_1724.field_6036, mc.field_1724.method_23318()),
                class_3532.method_16436(tickDelta, mc.field_1724.field_5969, mc.field_1724.method_23321())
        );

        // Outlines use the interface's first colour with alpha forced to 180 of 255, not the
        // per-item highlight colours.
        int outline = withAlpha(Interface.firstColor.getInt(), 180);

        // Depth testing is switched on before drawing and is not switched back in this method.
        RenderSystem.enableDepthTest();

        if (hasEye || hasSugar) {
            // A flat ring of radius 12 one block above the player's feet, drawn when either the
            // eye item or the sugar item is held.
            drawCircle(event.getMatrixStack().method_23760(), new class_243(pos.field_1352, pos.field_1351 + 1.0, pos.field_1350), 12.0D, outline, 2.0F);
        }

        if (hasScrap) {
            // Unlike the ring, the box uses the current position floored to a block, so it jumps
            // from block to block; e.g. block (5,64,-3) gives corners (4,64,-4) to (7,67,-1).
            class_2338 center = class_2338.method_49637(mc.field_1724.method_23317(), mc.field_1724.method_23318(), mc.field_1724.method_23321());
            // контур 3x3x3 вокруг блока, в котором стоит игрок
            drawHollowBox(event.getMatrixStack().method_23760(),
                    center.method_10263() - 1.0, center.method_10264(), center.method_10260() - 1.0,
                    center.method_10263() + 2.0, center.method_10264() + 3.0, center.method_10260() + 2.0,
                    outline,
                    2.0F);
        }
    }

    // Получение бинда предмета
    public int getBind(class_1792 item) {
        // Returns the first matching entry's key, or -1 for an item outside the table; unlike
        // isItemBound this does not check visibility.
        for (KeyBind b : keyBinds) {
            if (b.item == item) return b.setting.get();
        }
        return -1;
    }

    public boolean isHighlightPulseEnabled() {
        return highlightPulse.get();
    }

    public Color getHighlightColor(class_1792 item) {
        // A null item or an item outside the table gets the shared colour; break stops at the
        // first matching entry.
        if (item == null) return highlightColor.getColor();
        for (KeyBind b : keyBinds) {
            if (b.item != item) continue;
            // color is set for all six entries built above, so the shared colour is returned only
            // for items outside the table.
            if (b.color != null) return b.color.getColor();
            break;
        }
        return highlightColor.getColor();
    }

    public boolean isItemBound(class_1792 item) {
        if (item == null) return false;
        for (KeyBind b : keyBinds) {
            if (b.item != item) continue;
            // Bound means a key other than -1 and a visible setting; only the first matching entry
            // decides.
            return b.setting.get() != -1 && b.setting.isVisible();
        }
        return false;
    }

    private void migrateLegacyBind(class_1792 item, BindSetting setting) {
        // Copies the old map's value for the same item only when this module has no bind yet; a
        // missing old entry (-1) changes nothing.
        if (setting.get() != -1) return; // уже что-то настроили в FTHelper
        int legacy = Config.itemBinds.getOrDefault(item, -1);
        if (legacy != -1) setting.set(legacy);
    }

    private static int withAlpha(int argb, int alpha) {
        // Keeps the low 24 RGB bits and replaces the top byte; e.g. 0x1200FF00 with alpha 180
        // gives 0xB400FF00.
        return (alpha & 0xFF) << 24 | (argb & 0x00FFFFFF);
    }

    /**
     * Ties an item to its bind and its colour setting; every lookup compares the item by
     * reference.
     */
    private record KeyBind(class_1792 item, BindSetting setting, ColorSetting color) {
    }

    private static void drawCircle(class_4587.class_4665 entry, class_243 center, double radius, int color, float width) {
        // 128 segments around 2π give about 2.8 degrees per step, so at radius 12 each chord is
        // about 0.59 blocks.
        final int segments = 128;
        double y = center.field_1351;

        class_243 firstPoint = null;
        class_243 prev = null;

        // Points run from angle 0 to 2π inclusive, and each one is joined to the point before it.
        for (int i = 0; i <= segments; i++) {
            double t = (Math.PI * 2.0) * (i / (double) segments);
            class_243 p = new class_243(
                    center.field_1352 + Math.cos(t) * radius,
                    y,
                    center.field_1350 + Math.sin(t) * radius
            );

            if (i == 0) {
                firstPoint = p;
                prev = p;
                continue;
            }

            Render3DUtil.drawLine(entry, prev, p, color, color, width, false);
            prev = p;
        }

        // замкнуть
        if (prev != null && firstPoint != null) {
            Render3DUtil.drawLine(entry, prev, firstPoint, color, color, width, false);
        }
    }

    private static void drawHollowBox(class_4587.class_4665 entry,
                                      double minX, double minY, double minZ,
                                      double maxX, double maxY, double maxZ,
                                      int color, float width) {
        // 12 рёбер box
        class_243 a = new class_243(minX, minY, minZ);
        // Corners a–d form the face at minY and e–h the face at maxY, each letter directly above
        // its partner, so the vertical edges pair a-e, b-f, c-g and d-h.
        class_243 b = new class_243(maxX, minY, minZ);
        class_243 c = new class_243(maxX, minY, maxZ);
        class_243 d = new class_243(minX, minY, maxZ);

        class_243 e = new class_243(minX, maxY, minZ);
        class_243 f = new class_243(maxX, maxY, minZ);
        class_243 g = new class_243(maxX, maxY, maxZ);
        class_243 h = new class_243(minX, maxY, maxZ);

        // bottom
        Render3DUtil.drawLine(entry, a, b, color, color, width, false);
        Render3DUtil.drawLine(entry, b, c, color, color, width, false);
        Render3DUtil.drawLine(entry, c, d, color, color, width, false);
        Render3DUtil.drawLine(entry, d, a, color, color, width, false);

        // top
        Render3DUtil.drawLine(entry, e, f, color, color, width, false);
        Render3DUtil.drawLine(entry, f, g, color, color, width, false);
        Render3DUtil.drawLine(entry, g, h, color, color, width, false);
        Render3DUtil.drawLine(entry, h, e, color, color, width, false);

        // verticals
        Render3DUtil.drawLine(entry, a, e, color, color, width, false);
        Render3DUtil.drawLine(entry, b, f, color, color, width, false);
        Render3DUtil.drawLine(entry, c, g, color, color, width, false);
        Render3DUtil.drawLine(entry, d, h, color, color, width, false);
    }

    private static void drawWireBox(class_4587.class_4665 entry,
                                    double minX, double minY, double minZ,
                                    double maxX, double maxY, double maxZ,
                                    int color, float width) {
        // 12 рёбер box (полый)
        class_243 a = new class_243(minX, minY, minZ);
        class_243 b = new class_243(maxX, minY, minZ);
        class_243 c = new class_243(maxX, minY, maxZ);
        class_243 d = new class_243(minX, minY, maxZ);

        class_243 e = new class_243(minX, maxY, minZ);
        class_243 f = new class_243(maxX, maxY, minZ);
        class_243 g = new class_243(maxX, maxY, maxZ);
        class_243 h = new class_243(minX, maxY, maxZ);

        // bottom
        Render3DUtil.drawLine(entry, a, b, color, color, width, false);
        Render3DUtil.drawLine(entry, b, c, color, color, width, false);
        Render3DUtil.drawLine(entry, c, d, color, color, width, false);
        Render3DUtil.drawLine(entry, d, a, color, color, width, false);

        // top
        Render3DUtil.drawLine(entry, e, f, color, color, width, false);
        Render3DUtil.drawLine(entry, f, g, color, color, width, false);
        Render3DUtil.drawLine(entry, g, h, color, color, width, false);
        Render3DUtil.drawLine(entry, h, e, color, color, width, false);

        // verticals
        Render3DUtil.drawLine(entry, a, e, color, color, width, false);
        Render3DUtil.drawLine(entry, b, f, color, color, width, false);
        Render3DUtil.drawLine(entry, c, g, color, color, width, false);
        Render3DUtil.drawLine(entry, d, h, color, color, width, false);
    }
}
