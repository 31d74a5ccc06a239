/*
 * Draws GPS waypoints from GPSStorage onto the screen each frame and lets the user edit the
 * overlay through mouse input while a class_408 screen is open. onRender projects each point into
 * a labelled panel with a pointer, then draws one rotating arrow that aims at the closest point
 * and shows its distance. Rendering and the static input handlers share state through static
 * fields: the marker hitboxes rebuilt every frame, and the arrow's last position, size and drag
 * offsets. Input therefore always acts on the layout of the most recently rendered frame. A right
 * click deletes a marker, and a left-button drag moves the arrow's screen anchor.
 */
package r.nexis.ui.overlay;

import com.mojang.blaze3d.systems.RenderSystem;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.class_10142;
import net.minecraft.class_1044;
import net.minecraft.class_243;
import net.minecraft.class_286;
import net.minecraft.class_287;
import net.minecraft.class_289;
import net.minecraft.class_290;
import net.minecraft.class_293;
import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_3532;
import net.minecraft.class_408;
import net.minecraft.class_7833;

import org.joml.Matrix4f;
import org.joml.Vector3d;

import r.eventbus.EventHandler;
import r.nexis.core.NexisKernel;
import r.nexis.events.render.EventRender;
import r.nexis.functions.impl.render.GpsModule;
import r.nexis.functions.impl.render.Interface;
import r.nexis.utils.client.interfaces.IMinecraft;
import r.nexis.utils.config.GPSStorage;
import r.nexis.utils.render.color.basic.ColorUtils;
import r.nexis.utils.render.font.msdf.Fonts;
import r.nexis.utils.render.neiro.ProjectionUtil;

public class GpsOverlay {
    private static final String WORLD_MARKER_ICON = "A";
    private static final class_2960 ARROW_TRIANGLE = class_2960.method_60655("cascadevisual", "icons/arrows/triangle.png");
    private static final class_2960 ARROW_TRIANGLE_2 = class_2960.method_60655("cascadevisual", "icons/arrows/triangle2.png");
    private static final class_2960 ARROW_TRIANGLE_3 = class_2960.method_60655("cascadevisual", "icons/arrows/triangle3.png");
    /**
     * The arrow anchor is kept as a fraction of screen width and height, not in pixels, so the
     * default of 0.5 and 0.075 puts it at the top centre at any resolution.
     */
    private static float arrowAnchorRelX = 0.5f;
    private static float arrowAnchorRelY = 0.075f;
    /**
     * Geometry of the arrow from the last frame, which handleChatMouseClick uses to hit-test
     * clicks. lastArrowRendered is false whenever no arrow was drawn.
     */
    private static float lastArrowX;
    private static float lastArrowY;
    private static float lastArrowSize;
    private static boolean lastArrowRendered;
    /**
     * Drag state: the cursor's offset from the arrow centre at grab time, so the arrow doesn't
     * jump to the cursor while it is dragged.
     */
    private static boolean arrowDragging;
    private static float arrowDragOffsetX;
    private static float arrowDragOffsetY;
    /**
     * Cleared and refilled on every render, so right clicks only match markers that were drawn in
     * the last frame.
     */
    private static final List<MarkerHitbox> markerHitboxes = new ArrayList<>();

    private record MarkerHitbox(String name, float x, float y, float w, float h) {
        /**
         * All four edges are inclusive, so a click exactly on the border counts as a hit.
         */
        boolean contains(double mx, double my) {
            return mx >= x && mx <= x + w && my >= y && my <= y + h;
        }
    }

    @EventHandler
    public void onRender(EventRender.Screen event) {
        // Both player and world are needed for distances and projection, so nothing is drawn
        // before they exist.
        if (IMinecraft.mc.field_1724 == null || IMinecraft.mc.field_1687 == null) return;
        var fm = NexisKernel.getFunctionManager();
        if (fm == null) return;
        GpsModule gps = fm.getGpsModule();
        if (gps == null || !gps.isState()) return;

        List<GPSStorage.GPSPoint> raw = NexisKernel.getInstance().getGpsStorage().getPoints();

        class_332 context = event.getContext();
        float sw = context.method_51421();
        float sh = context.method_51443();
        // Old hitboxes are dropped before any early return, so no stale marker stays clickable
        // when points disappear.
        markerHitboxes.clear();

        if (raw.isEmpty()) {
            // No points: still show a draggable placeholder arrow while chat is open
            if (IMinecraft.mc.field_1755 instanceof class_408 && gps.showScreenArrow.get()) {
                // A null target leaves relYaw at 0, so the placeholder arrow points straight up
                // with the fixed text "1000.0m" and can still be dragged.
                renderScreenArrow(context, gps, null, "1000.0m", sw, sh);
            } else {
                // With no arrow drawn, a left click can't start a drag on the old position.
                lastArrowRendered = false;
            }
            return;
        }

        for (GPSStorage.GPSPoint obj : raw) {
            renderPoint(context, gps, obj, sw, sh);
        }

        if (gps.showScreenArrow.get()) {
            // The arrow only follows the nearest point. Every point is still labelled by the loop
            // above.
            GPSStorage.GPSPoint arrowTarget = getClosestPoint(raw);
            if (arrowTarget != null) {
                // Distance is measured to the point's raw coordinates, while the label is
                // projected from a spot offset from those coordinates.
                double distance = IMinecraft.mc.field_1724.method_19538().method_1022(new class_243(arrowTarget.getX(), arrowTarget.getY(), arrowTarget.getZ()));
                String distText = String.format(Locale.US, "%.1fm", distance);
                renderScreenArrow(context, gps, arrowTarget, distText, sw, sh);
            }
        }
    }

    private void renderPoint(class_332 context, GpsModule gps, GPSStorage.GPSPoint point, float sw, float sh) {
        // Projects a spot 1.8 above the block centre (the 0.5 offsets), so the panel sits above
        // the waypoint and not at its corner.
        Vector3d screen = ProjectionUtil.toScreen(point.getX() + 0.5, point.getY() + 1.8, point.getZ() + 0.5);
        boolean onScreen = !ProjectionUtil.noNeedRender(screen);
        float sx = (float) screen.x;
        float sy = (float) screen.y;

        double distance = IMinecraft.mc.field_1724.method_19538().method_1022(new class_243(point.getX(), point.getY(), point.getZ()));
        String name = point.getName();
        // Locale.US keeps a dot as the decimal mark whatever the system locale is, for example
        // 12.345 becomes "12.3m".
        String distText = String.format(Locale.US, "%.1fm", distance);

        // Points whose projection noNeedRender rejects get no label and no hitbox for this frame.
        if (onScreen && gps.showWorldLabels.get()) {
            renderWorldMarker(context, gps, name, distText, sx, sy);
        }
    }

    private GPSStorage.GPSPoint getClosestPoint(List<GPSStorage.GPSPoint> points) {
        // Returns null on a missing or empty list or a missing player, and callers skip the arrow
        // in that case.
        if (points == null || points.isEmpty() || IMinecraft.mc.field_1724 == null) {
            return null;
        }

        class_243 playerPos = IMinecraft.mc.field_1724.method_19538();
        GPSStorage.GPSPoint closest = null;
        double minDistanceSq = Double.MAX_VALUE;

        for (GPSStorage.GPSPoint point : points) {
            if (point == null) continue;
            double dx = point.getX() - playerPos.field_1352;
            double dy = point.getY() - playerPos.field_1351;
            double dz = point.getZ() - playerPos.field_1350;
            // Squared distances rank points the same way as real ones and need no square root. The
            // strict less-than keeps the first point when distances tie.
            double distanceSq = dx * dx + dy * dy + dz * dz;
            if (distanceSq < minDistanceSq) {
                minDistanceSq = distanceSq;
                closest = point;
            }
        }

        return closest;
    }

    private void renderWorldMarker(class_332 context, GpsModule gps, String name, String distText, float sx, float sy) {
        // The icon is at least 10 units, for example a setting of 4 gives max(10, 6) = 10.
        float iconSz = Math.max(10.0f, gps.iconSize.get().floatValue() + 2.0f);
        float textSize = 7.0f;
        float distSize = 6.6f;
        float padX = 6.0f;
        float padY = 4.0f;
        float gap = 3.0f;
        float arrowH = 7.0f;
        float arrowW = 14.0f;

        float iconW = Fonts.AsyncIcons.get().getWidth(WORLD_MARKER_ICON, iconSz);
        float iconH = Fonts.AsyncIcons.get().getHeight(iconSz);
        float nameW = Fonts.SfProRegular.get().getWidth(name, textSize);
        float nameH = Fonts.SfProRegular.get().getHeight(textSize);
        // When distance display is off, its width and height are 0, which also drops the extra gap
        // from contentW below.
        float distW = gps.showDistance.get() ? Fonts.SfProRegular.get().getWidth(distText, distSize) : 0.0f;
        float distH = gps.showDistance.get() ? Fonts.SfProRegular.get().getHeight(distSize) : 0.0f;

        // Example: iconW 10, nameW 30, distW 20 and gap 3 give 10+3+30+3+20 = 66, so panelW = 66 +
        // 12 = 78.
        float contentW = iconW + gap + nameW + (distW > 0.0f ? gap + distW : 0.0f);
        float contentH = Math.max(iconH, Math.max(nameH, distH));
        float panelW = contentW + padX * 2.0f;
        float panelH = contentH + padY * 2.0f;

        // Centres the panel horizontally on the projected point and lifts it so the pointer's tip
        // ends about 1.5 units above sy. Rounding snaps the panel to whole pixels.
        float x = Math.round(sx - panelW / 2.0f);
        float y = Math.round(sy - panelH - arrowH - 1.0f);

        if (IMinecraft.mc.field_1755 instanceof class_408) {
            // The hitbox covers both panel and pointer, and is only recorded while a class_408
            // screen is open, the only time clicks are handled.
            markerHitboxes.add(new MarkerHitbox(name, x, y, panelW, panelH + arrowH));
        }

        Matrix4f matrix = context.method_51448().method_23760().method_23761();
        var panel = r.nexis.utils.render.shape.builders.Builder.rectangle()
                .size(new r.nexis.utils.render.shape.builders.states.SizeState(panelW, panelH))
                .radius(new r.nexis.utils.render.shape.builders.states.QuadRadiusState(5.0f))
                .smoothness(1.0f)
                .color(new r.nexis.utils.render.shape.builders.states.QuadColorState(new Color(12, 12, 16, 170)))
                .build();
        panel.render(matrix, x, y);

        // Small pointer triangle below the panel
        float triCx = x + panelW / 2.0f;
        // The triangle starts half a unit inside the panel so that no seam shows between them.
        float triTop = y + panelH - 0.5f;
        float triBot = triTop + arrowH;

        // Blending is needed for the alpha of 170, which matches the panel colour. Depth testing
        // is turned back on and blending off afterwards, so later drawing starts from that state.
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.disableDepthTest();
        RenderSystem.setShader(class_10142.field_53876);
        class_289 tess = class_289.method_1348();
        class_287 buf = tess.method_60827(class_293.class_5596.field_27379, class_290.field_1576);
        buf.method_22918(matrix, triCx - arrowW / 2.0f, triTop, 0.0f).method_1336(12, 12, 16, 170);
        buf.method_22918(matrix, triCx + arrowW / 2.0f, triTop, 0.0f).method_1336(12, 12, 16, 170);
        buf.method_22918(matrix, triCx, triBot, 0.0f).method_1336(12, 12, 16, 170);
        class_286.method_43433(buf.method_60800());
        RenderSystem.enableDepthTest();
        RenderSystem.disableBlend();

        int c1 = Interface.firstColor.getInt();
        int c2 = Interface.twinColor.getInt();
        // t swings between 0 and 1 as a sine with a period of about 6.28 seconds. Each channel is
        // interpolated linearly between the two theme colours, for example red 0 to 200 at t = 0.5
        // gives 100.
        float t = (float) (0.5 + 0.5 * Math.sin(System.nanoTime() / 1e9));
        int rr = (int) (ColorUtils.red(c1) + (ColorUtils.red(c2) - ColorUtils.red(c1)) * t);
        int gg = (int) (ColorUtils.green(c1) + (ColorUtils.green(c2) - ColorUtils.green(c1)) * t);
        int bb = (int) (ColorUtils.blue(c1) + (ColorUtils.blue(c2) - ColorUtils.blue(c1)) * t);

        float iconX = x + padX;
        // The icon, name and distance are each centred vertically inside contentH, so fonts of
        // different sizes line up on one middle line.
        float iconY = y + padY + (contentH - iconH) * 0.5f;
        r.nexis.utils.render.shape.builders.Builder.text()
                .font(Fonts.AsyncIcons.get())
                .text(WORLD_MARKER_ICON)
                .size(iconSz)
                .color(ColorUtils.rgba(rr, gg, bb, 255))
                .build()
                .render(matrix, iconX, iconY);

        float nameX = iconX + iconW + gap;
        float nameY = y + padY + (contentH - nameH) * 0.5f;
        r.nexis.utils.render.shape.builders.Builder.text()
                .font(Fonts.SfProRegular.get())
                .text(name)
                .size(textSize)
                .color(ColorUtils.rgba(255, 255, 255, 230))
                .build()
                .render(matrix, nameX, nameY);

        // distW is only positive when distance display was on at measurement time, so both checks
        // agree.
        if (gps.showDistance.get() && distW > 0.0f) {
            float distX = nameX + nameW + gap;
            float distY = y + padY + (contentH - distH) * 0.5f;
            r.nexis.utils.render.shape.builders.Builder.text()
                    .font(Fonts.SfProRegular.get())
                    .text(distText)
                    .size(distSize)
                    .color(ColorUtils.rgba(180, 185, 200, 200))
                    .build()
                    .render(matrix, distX, distY);
        }
    }

    private void renderScreenArrow(class_332 context, GpsModule gps, GPSStorage.GPSPoint point, String distText, float sw, float sh) {
        float relYaw = 0.0f;
        if (point != null) {
            class_243 playerPos = IMinecraft.mc.field_1724.method_19538();
            double dx = point.getX() - playerPos.field_1352;
            double dz = point.getZ() - playerPos.field_1350;
            // atan2 gives the world angle of the target on the X/Z plane, and subtracting 90 turns
            // it into the player's yaw convention. For example, a target due +Z gives atan2 = 90,
            // so targetYaw = 0. With player yaw 0 the arrow is not rotated and points up.
            float targetYaw = (float) Math.toDegrees(Math.atan2(dz, dx)) - 90.0f;
            relYaw = class_3532.method_15393(targetYaw - IMinecraft.mc.field_1724.method_36454());
        }
        String style = normalizeGpsStyle(gps.style.get());

        // Example: a setting of 4 gives (4 + 0.8) * 2 = 9.6, above the floor of 8.
        float iconSize = Math.max(8.0f, (gps.iconSize.get().floatValue() + 0.8f) * 2.0f);
        // Clamping keeps the whole arrow on screen after a resize. For example, with sh = 270 the
        // y anchor 20.25 is kept between 4.8 and 265.2.
        float x = class_3532.method_15363(sw * arrowAnchorRelX, iconSize * 0.5f, sw - iconSize * 0.5f);
        float y = class_3532.method_15363(sh * arrowAnchorRelY, iconSize * 0.5f, sh - iconSize * 0.5f);

        int c1 = Interface.firstColor.getInt();
        int c2 = Interface.twinColor.getInt();
        float t = (float) (0.5 + 0.5 * Math.sin(System.nanoTime() / 1e9));
        int rr = (int) (ColorUtils.red(c1) + (ColorUtils.red(c2) - ColorUtils.red(c1)) * t);
        int gg = (int) (ColorUtils.green(c1) + (ColorUtils.green(c2) - ColorUtils.green(c1)) * t);
        int bb = (int) (ColorUtils.blue(c1) + (ColorUtils.blue(c2) - ColorUtils.blue(c1)) * t);

        class_2960 arrowTextureId = getArrowTextureByStyle(style);
        // If the texture can't be looked up, the arrow is skipped and marked as not rendered, so
        // it can't be grabbed. The distance text is still drawn.
        class_1044 arrowTexture = IMinecraft.mc.method_1531().method_4619(arrowTextureId);
        if (arrowTexture != null) {
            // The push and pop around the translate and rotation keep the rotation from reaching
            // the distance text, which is drawn unrotated under the arrow.
            context.method_51448().method_22903();
            context.method_51448().method_46416(x, y, 0.0f);
            context.method_51448().method_22907(class_7833.field_40718.rotationDegrees(relYaw));
            r.nexis.utils.render.shape.builders.Builder.texture()
                    .size(new r.nexis.utils.render.shape.builders.states.SizeState(iconSize, iconSize))
                    .texture(0.0f, 0.0f, 1.0f, 1.0f, arrowTexture)
                    .color(new r.nexis.utils.render.shape.builders.states.QuadColorState(new Color(rr, gg, bb, 255)))
                    .build()
                    .render(context.method_51448().method_23760().method_23761(), -iconSize * 0.5f, -iconSize * 0.5f);
            context.method_51448().method_22909();
            lastArrowX = x;
            lastArrowY = y;
            lastArrowSize = iconSize;
            lastArrowRendered = true;
        } else {
            lastArrowRendered = false;
        }

        if (gps.showDistance.get()) {
            float distSize = 7.4f;
            r.nexis.utils.render.shape.builders.Builder.text()
                    .font(Fonts.SfProRegular.get())
                    .text(distText)
                    .size(distSize)
                    .color(ColorUtils.rgba(235, 240, 255, 255))
                    .build()
                    .render(context.method_51448().method_23760().method_23761(),
                            x - Fonts.SfProRegular.get().getWidth(distText, distSize) * 0.5f,
                            y + iconSize * 0.5f + 2.0f);
        }
    }

    /**
     * Returns true only when the click was used, either to delete a marker or to start a drag.
     */
    public static boolean handleChatMouseClick(double mouseX, double mouseY, int button) {
        if (!(IMinecraft.mc.field_1755 instanceof class_408)) return false;

        // Right click removes the marker under the cursor
        if (button == 1) {
            GPSStorage storage = NexisKernel.getInstance().getGpsStorage();
            if (storage == null) return false;
            // Walks backwards so that, where panels overlap, the one drawn last (on top) wins.
            // Only one marker is removed per click, by its name.
            for (int i = markerHitboxes.size() - 1; i >= 0; i--) {
                MarkerHitbox hb = markerHitboxes.get(i);
                if (hb != null && hb.contains(mouseX, mouseY)) {
                    storage.remove(hb.name());
                    return true;
                }
            }
            return false;
        }

        // Left click on the screen arrow starts dragging it
        if (button != 0) return false;
        if (!isArrowDragAvailable()) return false;
        // A zero size means no arrow has been drawn yet, so there is nothing to hit.
        if (!lastArrowRendered || lastArrowSize <= 0.0f) return false;

        float half = lastArrowSize * 0.5f;
        // Square hit test centred on the arrow, with half the icon size on each side.
        if (mouseX < lastArrowX - half || mouseX > lastArrowX + half
                || mouseY < lastArrowY - half || mouseY > lastArrowY + half) {
            return false;
        }

        arrowDragging = true;
        arrowDragOffsetX = (float) mouseX - lastArrowX;
        arrowDragOffsetY = (float) mouseY - lastArrowY;
        return true;
    }

    public static void handleChatMouseMove(double mouseX, double mouseY) {
        if (!arrowDragging) return;
        // Ends the drag if the screen was closed without a release event.
        if (!(IMinecraft.mc.field_1755 instanceof class_408)) {
            arrowDragging = false;
            return;
        }

        float sw = IMinecraft.mc.method_22683().method_4486();
        float sh = IMinecraft.mc.method_22683().method_4502();
        // Guards the divisions below against a zero-sized window.
        if (sw <= 0.0f || sh <= 0.0f) return;

        // The margin is at least 8 even for a smaller arrow, so a dragged anchor stays at least 8
        // units from each edge.
        float half = Math.max(8.0f, lastArrowSize * 0.5f);
        float x = (float) mouseX - arrowDragOffsetX;
        float y = (float) mouseY - arrowDragOffsetY;
        x = class_3532.method_15363(x, half, sw - half);
        y = class_3532.method_15363(y, half, sh - half);

        // Anchor is stored relative to screen size so it survives resizes
        arrowAnchorRelX = x / sw;
        arrowAnchorRelY = y / sh;
    }

    public static void handleChatMouseRelease(int button) {
        // Only a left-button release ends a drag, which matches the button that starts one.
        if (button == 0) {
            arrowDragging = false;
        }
    }

    private static boolean isArrowDragAvailable() {
        if (NexisKernel.getFunctionManager() == null) return false;
        GpsModule gps = NexisKernel.getFunctionManager().getGpsModule();
        // Dragging needs the module enabled with its screen arrow shown, the same conditions as
        // drawing the arrow.
        return gps != null && gps.isState() && gps.showScreenArrow.get();
    }

    /**
     * Only style "2" picks the second texture. Any other value, including null, uses the default
     * triangle.
     */
    private class_2960 getArrowTextureByStyle(String style) {
        String normalized = normalizeGpsStyle(style);
        if ("2".equals(normalized)) {
            return ARROW_TRIANGLE_2;
        }
        return ARROW_TRIANGLE;
    }

    private String normalizeGpsStyle(String style) {
        // Whitespace is trimmed, so " 2 " counts as "2". Every other input falls back to "1".
        if (style == null) return "1";
        String normalized = style.trim();
        if ("2".equalsIgnoreCase(normalized)) return "2";
        return "1";
    }
}
