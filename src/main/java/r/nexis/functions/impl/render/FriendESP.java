/*
 * Draws a spinning green octahedron above every living player whose name is in the shared friend
 * storage, and lets key binds add or remove the player under the crosshair. Key presses go through
 * onKey, which resolves the aimed-at player with getCrosshairPlayer and updates the friend
 * storage. Each world render pass, onRenderWorld walks the world's player list, interpolates each
 * friend's position between ticks with lerp, and hands it to renderCrystal. renderCrystal changes
 * global render state, draws filled faces and then edges, and restores most of that state before
 * popping the matrix stack.
 */
package r.nexis.functions.impl.render;

import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.systems.RenderSystem;

import java.awt.Color;

import net.minecraft.class_10142;
import net.minecraft.class_1297;
import net.minecraft.class_1657;
import net.minecraft.class_239;
import net.minecraft.class_243;
import net.minecraft.class_286;
import net.minecraft.class_287;
import net.minecraft.class_289;
import net.minecraft.class_290;
import net.minecraft.class_293;
import net.minecraft.class_3675;
import net.minecraft.class_3966;
import net.minecraft.class_4587;
import net.minecraft.class_7833;

import org.joml.Matrix4f;
import org.lwjgl.glfw.GLFW;

import r.eventbus.EventHandler;
import r.nexis.core.NexisKernel;
import r.nexis.events.client.EventKey;
import r.nexis.events.render.EventRender;
import r.nexis.functions.api.Category;
import r.nexis.functions.api.Function;
import r.nexis.functions.api.FunctionAdd;
import r.nexis.functions.api.settings.impl.BindSetting;
import r.nexis.utils.config.FriendStorage;

@FunctionAdd(
        name = "FriendESP",
        alias = "Friend ESP",
        category = Category.Render,
        description = "Показывает зелёный кристалл над друзьями (как Sims). Биндом добавляет цель в друзья."
)
public class FriendESP extends Function {

    /**
     * Both binds start at -1, so neither key does anything until it is set in the settings.
     */
    private final BindSetting addFriendBind = new BindSetting("Добавить друга", -1);
    private final BindSetting removeFriendBind = new BindSetting("Убрать из друзей", -1);

    public FriendESP() {
        addSettings(addFriendBind, removeFriendBind);
    }

    @EventHandler
    public void onKey(EventKey e) {
        if (nullCheck()) return;
        // Only the initial press counts, so holding a key does not flip the same player in and out
        // of the list.
        if (e.getAction() != GLFW.GLFW_PRESS) return;

        // Ctrl is read straight from the window's key state rather than from the event, so it
        // works as a modifier held alongside the bind.
        boolean ctrlPressed = class_3675.method_15987(mc.method_22683().method_4490(), GLFW.GLFW_KEY_LEFT_CONTROL)
                || class_3675.method_15987(mc.method_22683().method_4490(), GLFW.GLFW_KEY_RIGHT_CONTROL);
        boolean addPressed = e.isKeyDown(addFriendBind.get());
        boolean removePressed = e.isKeyDown(removeFriendBind.get());

        // Ctrl on its own does nothing; one of the two binds must match the key in this event.
        if ((!addPressed && !removePressed)) return;

        class_1657 target = getCrosshairPlayer();
        if (target == null) return;

        String name = target.method_5477() != null ? target.method_5477().getString() : null;
        // Names are the storage keys, so a blank or missing name cannot be stored or looked up.
        if (name == null || name.isBlank()) return;

        FriendStorage storage = NexisKernel.getInstance().getFriendStorage();

        // Holding Ctrl turns the add bind into a remove
        if (removePressed || ctrlPressed) {
            // The exists checks make both actions idempotent, and the chat message is sent only
            // when the list actually changes.
            if (storage.exists(name)) {
                storage.remove(name);
                sendMessage("Удалён из друзей: " + name);
            }
        } else {
            if (!storage.exists(name)) {
                storage.add(name);
                sendMessage("Добавлен в друзья: " + name);
            }
        }
    }

    /**
     * Returns null unless the crosshair hit is an entity hit on a player that passes the
     * method_5805 check. Misses, block hits and non-player entities all give null.
     */
    private class_1657 getCrosshairPlayer() {
        if (mc.field_1765 instanceof class_3966 hit && hit.method_17783() == class_239.class_240.field_1331) {
            class_1297 entity = hit.method_17782();
            if (entity instanceof class_1657 player && player.method_5805()) {
                return player;
            }
        }
        return null;
    }

    @EventHandler
    public void onRenderWorld(EventRender.World event) {
        if (nullCheck()) return;
        if (mc.field_1687 == null) return;

        FriendStorage storage = NexisKernel.getInstance().getFriendStorage();
        class_4587 stack = event.getMatrixStack();
        float tickDelta = event.getTicks();

        for (class_1657 player : mc.field_1687.method_18456()) {
            // Skips the local player so the user never gets a crystal over their own head, even if
            // their name is stored as a friend.
            if (player == null || player == mc.field_1724 || !player.method_5805()) continue;
            String name = player.method_5477() != null ? player.method_5477().getString() : null;
            if (name == null || !storage.isFriend(name)) continue;

            double x = lerp(player.field_6014, player.method_23317(), tickDelta);
            // The crystal's centre is placed 0.4 above the top of the player's box, measured from
            // the interpolated feet position plus the player's height.
            double y = lerp(player.field_6036, player.method_23318(), tickDelta) + player.method_17682() + 0.4;
            double z = lerp(player.field_5969, player.method_23321(), tickDelta);

            renderCrystal(stack, x, y, z, player.method_5628());
        }
    }

    /**
     * Pushes the matrix stack and translates it to the given point. Every later vertex is
     * therefore relative to the crystal centre, and the closing pop must match this push.
     */
    private void renderCrystal(class_4587 stack, double x, double y, double z, int seed) {
        stack.method_22903();
        stack.method_22904(x, y, z);

        // Seed offsets the spin so crystals of different players are out of phase
        float rotation = (System.currentTimeMillis() + seed * 1337L) % 3600L / 10.0f;
        stack.method_22907(class_7833.field_40716.rotationDegrees(rotation));

        float size = 0.22f;
        Color base = new Color(60, 255, 120, 210);
        Color glow = new Color(120, 255, 140, 140);

        RenderSystem.enableBlend();
        // SRC_ALPHA with ONE is additive blending, which makes overlapping faces and edges
        // brighten into a glow.
        RenderSystem.blendFunc(GlStateManager.class_4535.SRC_ALPHA, GlStateManager.class_4534.ONE);
        // Culling is off so the back faces show through the translucent front ones.
        RenderSystem.disableCull();
        RenderSystem.enableDepthTest();
        // Depth testing stays on, so walls still hide the crystal, but depth writes are off so its
        // translucent faces don't block each other or anything drawn later.
        RenderSystem.depthMask(false);
        RenderSystem.setShader(class_10142.field_53876);

        Matrix4f matrix = stack.method_23760().method_23761();

        // With a half-size of 0.22, the six tips sit on the axes and the crystal is 0.44 across in
        // each direction.
        class_243 top = new class_243(0, size, 0);
        class_243 bottom = new class_243(0, -size, 0);
        class_243 px = new class_243(size, 0, 0);
        class_243 nx = new class_243(-size, 0, 0);
        class_243 pz = new class_243(0, 0, size);
        class_243 nz = new class_243(0, 0, -size);

        // Eight triangles of an octahedron
        class_243[][] faces = new class_243[][]{
                {top, px, pz},
                {top, pz, nx},
                {top, nx, nz},
                {top, nz, px},
                {bottom, pz, px},
                {bottom, nx, pz},
                {bottom, nz, nx},
                {bottom, px, nz}
        };

        // The buffer is opened in triangle mode, so each face below adds three vertices and the
        // pass draws 24 vertices in all.
        class_287 buffer = class_289.method_1348().method_60827(class_293.class_5596.field_27379, class_290.field_1576);
        for (class_243[] face : faces) {
            // getRGB packs the colour as ARGB, so the alpha of 210 is kept as well.
            buffer.method_22918(matrix, (float) face[0].field_1352, (float) face[0].field_1351, (float) face[0].field_1350).method_39415(base.getRGB());
            buffer.method_22918(matrix, (float) face[1].field_1352, (float) face[1].field_1351, (float) face[1].field_1350).method_39415(base.getRGB());
            buffer.method_22918(matrix, (float) face[2].field_1352, (float) face[2].field_1351, (float) face[2].field_1350).method_39415(base.getRGB());
        }
        class_286.method_43433(buffer.method_60800());

        // Outline: each triangle edge as a separate line segment
        RenderSystem.lineWidth(2.0f);
        // Each of the 8 faces adds 3 edge segments, giving 24 segments and 48 vertices. An
        // octahedron has 12 edges, so every edge is drawn twice because two faces share it.
        buffer = class_289.method_1348().method_60827(class_293.class_5596.field_29344, class_290.field_1576);
        for (class_243[] face : faces) {
            buffer.method_22918(matrix, (float) face[0].field_1352, (float) face[0].field_1351, (float) face[0].field_1350).method_39415(glow.getRGB());
            buffer.method_22918(matrix, (float) face[1].field_1352, (float) face[1].field_1351, (float) face[1].field_1350).method_39415(glow.getRGB());

            buffer.method_22918(matrix, (float) face[1].field_1352, (float) face[1].field_1351, (float) face[1].field_1350).method_39415(glow.getRGB());
            buffer.method_22918(matrix, (float) face[2].field_1352, (float) face[2].field_1351, (float) face[2].field_1350).method_39415(glow.getRGB());

            buffer.method_22918(matrix, (float) face[2].field_1352, (float) face[2].field_1351, (float) face[2].field_1350).method_39415(glow.getRGB());
            buffer.method_22918(matrix, (float) face[0].field_1352, (float) face[0].field_1351, (float) face[0].field_1350).method_39415(glow.getRGB());
        }
        class_286.method_43433(buffer.method_60800());

        // Undoes the depth-mask, cull and blend changes made above, so later world rendering does
        // not inherit them.
        RenderSystem.depthMask(true);
        RenderSystem.enableCull();
        RenderSystem.defaultBlendFunc();
        RenderSystem.disableBlend();
        stack.method_22909();
    }

    /**
     * Linear interpolation between the previous and current tick. For example, prev 10, cur 12 and
     * delta 0.25 give 10.5.
     */
    private double lerp(double prev, double cur, double delta) {
        return prev + (cur - prev) * delta;
    }

}
