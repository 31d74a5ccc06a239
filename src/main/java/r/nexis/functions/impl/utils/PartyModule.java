/*
 * Keeps a client-side party roster and two kinds of world markers, driven by key binds and drawn
 * every world frame. The party methods only edit partyMembers and report through chat. On a bind
 * press, onKey traces a ray from mc.field_1724: the block bind stores a single waypointPos, and
 * the player bind appends a timed PlayerMarker. onRender first drops expired markers, then draws
 * the waypoint icon and a glow quad behind each marked player it finds in the world, with colors
 * brightened by boostVivid.
 */
package r.nexis.functions.impl.utils;

import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.systems.RenderSystem;

import java.awt.Color;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import net.minecraft.class_10142;
import net.minecraft.class_1297;
import net.minecraft.class_1657;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_239;
import net.minecraft.class_243;
import net.minecraft.class_286;
import net.minecraft.class_287;
import net.minecraft.class_289;
import net.minecraft.class_290;
import net.minecraft.class_293;
import net.minecraft.class_2960;
import net.minecraft.class_3532;
import net.minecraft.class_3959;
import net.minecraft.class_3965;
import net.minecraft.class_4587;

import org.joml.Matrix4f;

import r.eventbus.EventHandler;
import r.nexis.events.client.EventKey;
import r.nexis.events.render.EventRender;
import r.nexis.functions.api.Category;
import r.nexis.functions.api.Function;
import r.nexis.functions.api.FunctionAdd;
import r.nexis.functions.api.settings.impl.BindSetting;
import r.nexis.functions.api.settings.impl.SliderSetting;
import r.nexis.functions.impl.render.Interface;

@FunctionAdd(
    name = "PartyModule",
    alias = "Party",
    category = Category.Utilities,
    description = "Система команд для групповой игры"
)
public class PartyModule extends Function {

    /**
     * Names are stored as plain strings, so membership is case-sensitive. A non-empty set means a
     * party exists, and createParty and addMember use emptiness as that flag.
     */
    private final Set<String> partyMembers = new HashSet<>();

    /**
     * Null until the first successful block trace; later traces replace it, and nothing else in
     * this class writes it.
     */
    private class_2338 waypointPos = null;
    /**
     * Kept in insertion order with at most one entry per player name, because onKey checks before
     * adding; entries leave only through the expiry sweep in onRender.
     */
    private final List<PlayerMarker> playerMarkers = new ArrayList<>();

    /**
     * -1 means unbound; onKey requires the bind to differ from -1, so a key event reporting -1
     * cannot trigger it.
     */
    private final BindSetting waypointBind = new BindSetting("Бинд метки блока", -1);
    private final BindSetting playerMarkerBind = new BindSetting("Бинд метки игрока", -1);
    /**
     * Seconds, from 1 to 120 in steps of 1; onKey converts the value to milliseconds when it
     * creates a marker.
     */
    private final SliderSetting markerDuration = new SliderSetting("Длительность метки (сек)", 10f, 1f, 120f, 1f);
    /**
     * Sets the segment length for picking a player, from 1 to 50; the block waypoint trace uses a
     * fixed 200 instead.
     */
    private final SliderSetting playerMarkerRange = new SliderSetting("Радиус метки игрока", 5f, 1f, 50f, 0.5f);

    private static final class_2960 WAYPOINT_TEXTURE = class_2960.method_60655("cascadevisual", "textures/icons/target.png");
    private static final class_2960 GLOW_TEXTURE = class_2960.method_60655("cascadevisual", "textures/glow.png");

    public PartyModule() {
        addSettings(waypointBind, playerMarkerBind, markerDuration, playerMarkerRange);
    }

    /**
     * Refuses when the set is non-empty, then seeds it with the name from mc.field_1724. If that
     * is null the set stays empty: the party is reported as created, but addMember still refuses
     * and createParty can run again.
     */
    public void createParty() {
        if (!partyMembers.isEmpty()) {
            sendMessage("Вы уже в команде!");
            return;
        }

        partyMembers.clear();
        if (mc.field_1724 != null) {
            partyMembers.add(mc.field_1724.method_5477().getString());
        }

        sendMessage("Команда создана!");
    }

    /**
     * Requires an existing party (a non-empty set); a name already present is reported rather than
     * added twice.
     */
    public void addMember(String playerName) {
        if (partyMembers.isEmpty()) {
            sendMessage("Сначала создайте команду!");
            return;
        }

        if (!partyMembers.contains(playerName)) {
            partyMembers.add(playerName);
            sendMessage("Игрок " + playerName + " добавлен в команду");
        } else {
            sendMessage("Игрок " + playerName + " уже в команде!");
        }
    }

    /**
     * Runs without a party check; removing the last name, including the creator's, empties the
     * set, which the other methods then treat as no party.
     */
    public void removeMember(String playerName) {
        if (partyMembers.remove(playerName)) {
            sendMessage("Игрок " + playerName + " удален из команды");
        } else {
            sendMessage("Игрок " + playerName + " не найден в команде");
        }
    }

    public void deleteParty() {
        if (!partyMembers.isEmpty()) {
            partyMembers.clear();
            sendMessage("Команда расформирована");
        } else {
            sendMessage("Команда пуста");
        }
    }

    @EventHandler
    public void onKey(EventKey event) {
        if (mc.field_1724 == null || mc.field_1687 == null) return;

        // Only events whose action equals 1 are handled, so other actions of the same key do not
        // place markers again.
        if (event.getAction() != 1) return;

        // This check is independent of the player bind below, so if both binds share a key, one
        // press runs both traces.
        if (event.getKey() == waypointBind.get() && waypointBind.get() != -1) {
            class_2338 targetPos = raycastBlock(200);
            if (targetPos != null) {
                waypointPos = targetPos;
                sendMessage("Метка установлена на координатах: " + waypointPos.method_23854());
            } else {
                sendMessage("Не удалось установить метку");
            }
        }

        if (event.getKey() == playerMarkerBind.get() && playerMarkerBind.get() != -1) {
            class_1657 targetPlayer = raycastPlayerDirect();
            if (targetPlayer != null) {
                String playerName = targetPlayer.method_5477().getString();
                // Duplicates are matched by name, so pressing again on an already marked player
                // keeps the original expiry instead of extending it.
                boolean alreadyMarked = playerMarkers.stream().anyMatch(m -> m.playerName.equals(playerName));

                if (!alreadyMarked) {
                    // Absolute expiry in epoch milliseconds; with the default of 10, a marker made
                    // at time T is removed by the first frame after T+10000.
                    long duration = (long)(markerDuration.get() * 1000);
                    long expiresAt = System.currentTimeMillis() + duration;
                    // renderPlayerGlow passes this color through boostVivid, which turns white
                    // (saturation 0, brightness 1) into RGB 255, 204, 204.
                    Color markerColor = Color.WHITE;

                    playerMarkers.add(new PlayerMarker(playerName, expiresAt, markerColor));
                    sendMessage("Метка установлена на игрока: " + playerName);
                } else {
                    sendMessage("Метка на игроке " + playerName + " уже установлена");
                }
            }
        }
    }

    /**
     * Builds a segment from method_5836 to that point plus method_5828 scaled by maxDistance, and
     * asks the world for the first hit along it. Returns null when the world or mc.field_1724 is
     * missing, or when the result type is anything other than field_1332.
     */
    private class_2338 raycastBlock(double maxDistance) {
        if (mc.field_1724 == null || mc.field_1687 == null) return null;

        class_243 start = mc.field_1724.method_5836(1.0F);
        class_243 direction = mc.field_1724.method_5828(1.0F);
        class_243 end = start.method_1019(direction.method_1021(maxDistance));

        class_3965 result = mc.field_1687.method_17742(new class_3959(
                start, end,
                class_3959.class_3960.field_17559,
                class_3959.class_242.field_1348,
                mc.field_1724
        ));

        if (result.method_17783() == class_239.class_240.field_1332) {
            return result.method_17777();
        }
        return null;
    }

    /**
     * Tests the box of each player entity except mc.field_1724 against the segment and keeps the
     * nearest intersection; only entity boxes are checked, so terrain along the segment does not
     * stop a pick.
     */
    private class_1657 raycastPlayerDirect() {
        if (mc.field_1724 == null || mc.field_1687 == null) return null;

        double maxDistance = playerMarkerRange.get();
        class_243 start = mc.field_1724.method_5836(1.0F);
        class_243 direction = mc.field_1724.method_5828(1.0F);
        class_243 end = start.method_1019(direction.method_1021(maxDistance));

        class_1657 closestPlayer = null;
        // Starting at the range means a hit must be strictly closer; with a range of 5, an
        // intersection 5.0 away is ignored and one 4.9 away is kept.
        double closestDistance = maxDistance;

        for (class_1297 entity : mc.field_1687.method_18112()) {
            if (!(entity instanceof class_1657 player) || player == mc.field_1724) {
                continue;
            }

            class_238 box = player.method_5829();
            // Empty when the segment misses the box; otherwise it holds a point on the box, whose
            // distance from start ranks the candidates.
            Optional<class_243> hitResult = box.method_992(start, end);

            if (hitResult.isPresent()) {
                double distance = start.method_1022(hitResult.get());
                if (distance < closestDistance) {
                    closestDistance = distance;
                    closestPlayer = player;
                }
            }
        }

        return closestPlayer;
    }

    @EventHandler
    public void onRender(EventRender.World event) {
        // The sweep runs before drawing so expired markers are never drawn; the strict < keeps a
        // marker through the millisecond equal to expiresAt.
        playerMarkers.removeIf(playerMarker -> playerMarker.expiresAt < System.currentTimeMillis());

        if (waypointPos != null) {
            renderWaypoint(event.getMatrixStack(), waypointPos);
        }

        // For each marker, the entity list is scanned for the first player with that name; a
        // marker whose player is not in the list draws nothing but keeps counting down.
        if (!playerMarkers.isEmpty() && mc.field_1687 != null) {
            for (PlayerMarker marker : playerMarkers) {
                for (class_1297 entity : mc.field_1687.method_18112()) {
                    if (entity instanceof class_1657 player &&
                        player.method_5477().getString().equals(marker.playerName)) {
                        renderPlayerGlow(event.getMatrixStack(), player, marker.color);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Places two textured quads at the block centre relative to the camera, rotated by
     * mc.method_1561().method_24197(), with the depth test turned off.
     */
    private void renderWaypoint(class_4587 stack, class_2338 pos) {
        class_243 camPos = mc.method_1561().field_4686.method_19326();

        // Adding 0.5 moves from the integer block coordinate to the block centre, and subtracting
        // the camera position makes the coordinates camera-relative.
        float x = (float) (pos.method_10263() + 0.5 - camPos.field_1352);
        float y = (float) (pos.method_10264() + 0.5 - camPos.field_1351);
        float z = (float) (pos.method_10260() + 0.5 - camPos.field_1350);

        double distance = Math.sqrt(x * x + y * y + z * z);
        // size is 0.08 × distance with a floor of 0.5, so a waypoint 5 away gives 0.5 and one 50
        // away gives 4.0; the floor applies below a distance of 6.25.
        float size = Math.max(0.5f, 0.8f * (float)(distance / 10.0));

        // The theme color from Interface.firstColor is brightened; boostVivid replaces its alpha
        // byte with 255, and only r, g and b are used below.
        int themeColor = Interface.firstColor.getInt();
        int boostedColor = boostVivid(themeColor, 255, 0.5f);
        int r = (boostedColor >> 16) & 0xFF;
        int g = (boostedColor >> 8) & 0xFF;
        int b = boostedColor & 0xFF;

        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        // The depth test stays off for the whole draw, which lets the waypoint quads show over
        // terrain.
        RenderSystem.disableDepthTest();
        RenderSystem.disableCull();

        // Pushed here and popped at the end so the translate and rotate do not carry into later
        // drawing with this stack.
        stack.method_22903();
        stack.method_46416(x, y, z);
        stack.method_22907(mc.method_1561().method_24197());

        Matrix4f billboardMatrix = stack.method_23760().method_23761();

        RenderSystem.setShader(class_10142.field_53880);
        RenderSystem.setShaderTexture(0, GLOW_TEXTURE);

        class_289 tessellator = class_289.method_1348();
        class_287 buffer = tessellator.method_60827(class_293.class_5596.field_27382, class_290.field_1575);
        // The glow quad has twice the icon's half-size on each axis and alpha 180, and sits at z
        // −0.01, just behind the icon in the rotated frame.
        float glowSize = size * 2.0f;
        buffer.method_22918(billboardMatrix, -glowSize, -glowSize, -0.01f).method_1336(r, g, b, 180).method_22913(0, 0);
        buffer.method_22918(billboardMatrix, -glowSize, glowSize, -0.01f).method_1336(r, g, b, 180).method_22913(0, 1);
        buffer.method_22918(billboardMatrix, glowSize, glowSize, -0.01f).method_1336(r, g, b, 180).method_22913(1, 1);
        buffer.method_22918(billboardMatrix, glowSize, -glowSize, -0.01f).method_1336(r, g, b, 180).method_22913(1, 0);
        class_286.method_43433(buffer.method_60800());

        RenderSystem.setShaderTexture(0, WAYPOINT_TEXTURE);
        buffer = tessellator.method_60827(class_293.class_5596.field_27382, class_290.field_1575);
        // The icon quad uses full alpha, and its v coordinates run opposite to the glow quad's (1
        // at −y, 0 at +y), so its texture is flipped vertically relative to the glow.
        buffer.method_22918(billboardMatrix, -size, -size, 0.0f).method_1336(r, g, b, 255).method_22913(0, 1);
        buffer.method_22918(billboardMatrix, -size, size, 0.0f).method_1336(r, g, b, 255).method_22913(0, 0);
        buffer.method_22918(billboardMatrix, size, size, 0.0f).method_1336(r, g, b, 255).method_22913(1, 0);
        buffer.method_22918(billboardMatrix, size, -size, 0.0f).method_1336(r, g, b, 255).method_22913(1, 1);
        class_286.method_43433(buffer.method_60800());

        // Resets the shader color and texture and returns to standard alpha blending, so later
        // renderers start from that state.
        RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, 1.0F);
        RenderSystem.setShaderTexture(0, 0);
        RenderSystem.blendFunc(GlStateManager.class_4535.SRC_ALPHA, GlStateManager.class_4534.ONE_MINUS_SRC_ALPHA);
        RenderSystem.depthMask(true);
        RenderSystem.disableBlend();
        RenderSystem.enableCull();

        stack.method_22909();
    }

    /**
     * Draws one additive glow quad centred on the player's blended position and sized from its
     * dimensions; unlike the waypoint, it keeps the depth test on, so terrain in front hides it.
     */
    private void renderPlayerGlow(class_4587 stack, class_1657 player, Color markerColor) {
        RenderSystem.enableDepthTest();
        RenderSystem.disableCull();

        RenderSystem.enableBlend();
        // Additive blending (source weighted by alpha, destination kept whole) lightens what is
        // behind the quad; depthMask false stops the quad from writing depth and hiding things
        // drawn after it.
        RenderSystem.blendFunc(GlStateManager.class_4535.SRC_ALPHA, GlStateManager.class_4534.ONE);
        RenderSystem.depthMask(false);

        RenderSystem.setShader(class_10142.field_53880);
        RenderSystem.setShaderColor(1.0f, 1.0f, 1.0f, 1.0f);
        RenderSystem.setShaderTexture(0, GLOW_TEXTURE);

        class_243 camPos = mc.method_1561().field_4686.method_19326();
        float partialTicks = mc.method_61966().method_60637(false);

        // Blends between the previous-tick fields and the current position by partialTicks, so the
        // glow follows the player between ticks.
        double px = class_3532.method_16436(partialTicks, player.field_6014, player.method_23317());
        double py = class_3532.method_16436(partialTicks, player.field_6036, player.method_23318());
        double pz = class_3532.method_16436(partialTicks, player.field_5969, player.method_23321());

        float x = (float) (px - camPos.field_1352);
        float y = (float) (py - camPos.field_1351);
        float z = (float) (pz - camPos.field_1350);

        float width = player.method_17681();
        float height = player.method_17682();
        float glowWidth = width * 2.0f;
        // For example, a width of 0.6 and a height of 1.8 give a 1.2 by 2.7 quad, with
        // half-extents of 0.6 and 1.35.
        float glowHeight = height * 1.5f;

        stack.method_22903();
        // Raised by half the height so the quad's centre sits mid-body rather than at the
        // position's base.
        stack.method_46416(x, y + height / 2.0f, z);
        stack.method_22907(mc.method_1561().method_24197());

        Matrix4f billboardMatrix = stack.method_23760().method_23761();

        class_289 tessellator = class_289.method_1348();
        class_287 buffer = tessellator.method_60827(class_293.class_5596.field_27382, class_290.field_1575);

        int colorRGB = boostVivid(markerColor.getRGB(), 255, 0.5f);
        int r = (colorRGB >> 16) & 0xFF;
        int g = (colorRGB >> 8) & 0xFF;
        int b = colorRGB & 0xFF;
        int a = 255;

        float halfWidth = glowWidth / 2.0f;
        float halfHeight = glowHeight / 2.0f;

        buffer.method_22918(billboardMatrix, -halfWidth, -halfHeight, 0.0f).method_1336(r, g, b, a).method_22913(0, 0);
        buffer.method_22918(billboardMatrix, -halfWidth, halfHeight, 0.0f).method_1336(r, g, b, a).method_22913(0, 1);
        buffer.method_22918(billboardMatrix, halfWidth, halfHeight, 0.0f).method_1336(r, g, b, a).method_22913(1, 1);
        buffer.method_22918(billboardMatrix, halfWidth, -halfHeight, 0.0f).method_1336(r, g, b, a).method_22913(1, 0);

        class_286.method_43433(buffer.method_60800());

        RenderSystem.setShaderColor(1.0f, 1.0f, 1.0f, 1.0f);
        RenderSystem.setShaderTexture(0, 0);
        RenderSystem.blendFunc(GlStateManager.class_4535.SRC_ALPHA, GlStateManager.class_4534.ONE_MINUS_SRC_ALPHA);
        RenderSystem.depthMask(true);
        RenderSystem.disableBlend();
        RenderSystem.enableCull();
        RenderSystem.enableDepthTest();

        stack.method_22909();
    }

    /**
     * Keeps the hue, sets saturation to min(1, s·(1.6+boost)+0.2) and brightness to min(1,
     * v·(1.5+boost)+0.3), and replaces alpha with the given value. With a boost of 0.5, a mid-grey
     * (s 0, v 0.5) becomes s 0.2, v 1.0. The incoming alpha bits are ignored.
     */
    private static int boostVivid(int rgba, int alpha, float boost) {
        int r = (rgba >> 16) & 0xFF;
        int g = (rgba >> 8) & 0xFF;
        int b = rgba & 0xFF;

        float[] hsb = Color.RGBtoHSB(r, g, b, null);
        float h = hsb[0];
        float s = Math.min(1f, hsb[1] * (1.6f + boost) + 0.2f);
        float v = Math.min(1f, hsb[2] * (1.5f + boost) + 0.3f);

        // HSBtoRGB sets the top byte to 0xFF, so it is masked off before the requested alpha is
        // added.
        int rgb = Color.HSBtoRGB(h, s, v) & 0x00FFFFFF;
        return (alpha & 0xFF) << 24 | rgb;
    }

    /**
     * Immutable record of one mark: the name used to find the player each frame, the absolute
     * expiry in milliseconds, and the base color before boostVivid.
     */
    private static class PlayerMarker {
        final String playerName;
        final long expiresAt;
        final Color color;

        PlayerMarker(String playerName, long expiresAt, Color color) {
            this.playerName = playerName;
            this.expiresAt = expiresAt;
            this.color = color;
        }
    }
}
