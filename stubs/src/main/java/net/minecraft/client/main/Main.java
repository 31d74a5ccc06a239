// Stand-in for the host (the game's start): loads the mod as Fabric does, joins a world as the game does, and plays input lines.
package net.minecraft.client.main;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.UUID;
import java.util.WeakHashMap;
import java.util.concurrent.locks.LockSupport;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.authlib.GameProfile;
import com.mojang.blaze3d.systems.RenderSystem;

import it.unimi.dsi.fastutil.objects.Object2IntOpenHashMap;

import dev.redstones.mediaplayerinfo.IMediaSession;
import dev.redstones.mediaplayerinfo.MediaInfo;
import dev.redstones.mediaplayerinfo.MediaPlayerInfo;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.class_10039;
import net.minecraft.class_10042;
import net.minecraft.class_10185;
import net.minecraft.class_1109;
import net.minecraft.class_1132;
import net.minecraft.class_1144;
import net.minecraft.class_1259;
import net.minecraft.class_1263;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1291;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_1320;
import net.minecraft.class_1322;
import net.minecraft.class_1542;
import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1676;
import net.minecraft.class_1707;
import net.minecraft.class_1735;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1844;
import net.minecraft.class_1887;
import net.minecraft.class_1937;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2394;
import net.minecraft.class_239;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_2535;
import net.minecraft.class_2558;
import net.minecraft.class_2598;
import net.minecraft.class_2561;
import net.minecraft.class_2583;
import net.minecraft.class_2596;
import net.minecraft.class_2661;
import net.minecraft.class_2663;
import net.minecraft.class_266;
import net.minecraft.class_2670;
import net.minecraft.class_2678;
import net.minecraft.class_2680;
import net.minecraft.class_269;
import net.minecraft.class_2827;
import net.minecraft.class_2828;
import net.minecraft.class_2846;
import net.minecraft.class_286;
import net.minecraft.class_2960;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_312;
import net.minecraft.class_315;
import net.minecraft.class_332;
import net.minecraft.class_337;
import net.minecraft.class_338;
import net.minecraft.class_339;
import net.minecraft.class_3222;
import net.minecraft.class_3414;
import net.minecraft.class_345;
import net.minecraft.class_355;
import net.minecraft.class_357;
import net.minecraft.class_3675;
import net.minecraft.class_3730;
import net.minecraft.class_3959;
import net.minecraft.class_3966;
import net.minecraft.class_408;
import net.minecraft.class_4184;
import net.minecraft.class_419;
import net.minecraft.class_4264;
import net.minecraft.class_437;
import net.minecraft.class_442;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_4603;
import net.minecraft.class_4608;
import net.minecraft.class_465;
import net.minecraft.class_476;
import net.minecraft.class_490;
import net.minecraft.class_5134;
import net.minecraft.class_5223;
import net.minecraft.class_5321;
import net.minecraft.class_5498;
import net.minecraft.class_634;
import net.minecraft.class_636;
import net.minecraft.class_6373;
import net.minecraft.class_6374;
import net.minecraft.class_638;
import net.minecraft.class_640;
import net.minecraft.class_642;
import net.minecraft.class_6880;
import net.minecraft.class_702;
import net.minecraft.class_742;
import net.minecraft.class_7439;
import net.minecraft.class_743;
import net.minecraft.class_744;
import net.minecraft.class_745;
import net.minecraft.class_746;
import net.minecraft.class_757;
import net.minecraft.class_776;
import net.minecraft.class_7922;
import net.minecraft.class_7923;
import net.minecraft.class_7924;
import net.minecraft.class_8646;
import net.minecraft.class_9011;
import net.minecraft.class_922;
import net.minecraft.class_9279;
import net.minecraft.class_9285;
import net.minecraft.class_9304;
import net.minecraft.class_9334;
import net.minecraft.class_9779;
import net.minecraft.class_9909;
import net.minecraft.class_9958;

import org.joml.FrustumIntersection;
import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;
import org.joml.Vector4f;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.Handle;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.Type;
import org.objectweb.asm.commons.ClassRemapper;
import org.objectweb.asm.commons.SimpleRemapper;
import org.objectweb.asm.tree.AnnotationNode;
import org.objectweb.asm.tree.ClassNode;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;
import org.spongepowered.asm.mixin.injection.invoke.arg.Args;

/**
 * Lines: a chat line (a leading "/" sends a command), {@code key <GLFW code>} (pressed, held through
 * the frames, mouse moves, scrolls and the tick that follow, then released; T opens the chat), {@code tick [n]}, {@code screen}, mouse lines in GUI pixels
 * ({@code click <x> <y> [button]}, {@code drag <x1> <y1> <x2> <y2> [button]}, {@code scroll <x> <y>
 * <amount>}), the open screen's {@code type <text>}, {@code press <GLFW code>} and {@code close},
 * (a left click with no screen open attacks the entity under the crosshair), {@code render} (one frame), {@code receive chat <text>} and {@code receive bossbar <title>} (from the
 * server), {@code receive particle <id> [x y z]}, {@code screen <class under r.nexis.ui.screen>} (opens it), {@code quit}; Escape with no screen
 * open opens the pause menu. The world, the server and the player's input: {@code spawn}, {@code give},
 * {@code effect}, {@code block}, {@code tp}, {@code look}, {@code move}, {@code receive status|keepalive|ping|score|
 * cooldown|container|damage|velocity|health|attribute|latency|sound}, {@code kick}, {@code join}, {@code media}, chords ({@code key 341+263}); the README lists them.
 * Where the game would enter an injected handler, the handler of the mixin class is
 * called at the same point, on an instance that stands for the target object.
 */
public final class Main {
    private static final Map<String, Map<Object, Object>> MIXINS = new HashMap<>();
    private static final Map<Class<?>, Class<?>> ON_TARGET = new HashMap<>();
    /** The subclass generated for each abstract mixin with @Shadow methods (one for all its targets). */
    private static final Map<Class<?>, Class<?>> STAND_INS = new HashMap<>();
    private static final List<Integer> heldKeys = new ArrayList<>();
    private static boolean booted;
    /** In singleplayer, the integrated server's player. */
    private static class_3222 serverPlayer;
    /** Where and how the player was turned when the last movement packet told the server (the client player's). */
    private static class_243 lastSent;
    private static float lastYaw, lastPitch;
    private static int ticksSinceSent;
    /** The target object the running handler stands for (its @Shadow methods run on it). */
    private static Object current;
    /** The render distance in blocks (12 chunks) and full brightness, as the world pass uses them. */
    private static final float RENDER_DISTANCE = 192f;
    private static final int LIGHT = 0xF000F0;
    /** How far the player reaches blocks and entities (the game's interaction ranges). */
    private static final double BLOCK_REACH = 4.5, ENTITY_REACH = 3;
    /** The overlay texture (the hurt tint) that the game renderer makes; OverlayTextureMixin's handler runs at the start. */
    private static final class_4608 OVERLAY = new class_4608();

    /**
     * The game's Main parses its command-line options and hands control to the client's render
     * loop. Here each line of standard input is played in turn. The run ends at the end of input,
     * at a quit line or when the client stops running, and then exits with 0.
     */
    public static void main(String[] args) throws IOException {
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        try {
            boot();
            for (String line; (line = in.readLine()) != null && !line.trim().equals("quit") && class_310.method_1551().method_1564(); ) {
                try {
                    play(line);
                } catch (NumberFormatException | IndexOutOfBoundsException e) {
                    if (!malformed(e)) throw e;
                    System.out.println("malformed line: " + line);
                }
            }
        } catch (RuntimeException | Error e) {
            crash(e);
        }
        class_310.method_1551().method_1592();
        System.exit(0);
    }

    /** A number or word of the line the launcher itself could not read (thrown first, past the JDK's own frames, in the launcher). */
    private static boolean malformed(RuntimeException e) {
        for (StackTraceElement frame : e.getStackTrace()) {
            if (frame.getModuleName() == null) return frame.getClassName().equals(Main.class.getName());
        }
        return false;
    }

    /** The game crashing: its crash handler prints the report and exits (the shutdown hooks run). */
    private static void crash(Throwable e) {
        Throwable cause = e;
        while (cause.getCause() != null) cause = cause.getCause();
        System.out.println("[crash] " + cause);
        e.printStackTrace();
        System.exit(-1);
    }

    public static synchronized void boot() {
        if (booted) return;
        booted = true;
        class_310 mc = class_310.method_1551();
        // The window here is fixed at 1920 by 1080 with scale 2. The game opens its window at the
        // size its options and arguments give.
        mc.method_22683().setSize(1920, 1080, 2.0);
        try (Reader reader = new InputStreamReader(Main.class.getResourceAsStream("/fabric.mod.json"), StandardCharsets.UTF_8)) {
            JsonObject mod = JsonParser.parseReader(reader).getAsJsonObject();
            // Only the "main" entrypoints named in fabric.mod.json are created and initialised, in
            // the order listed. Fabric Loader also runs the "client" entrypoints, and it applies
            // the mod's mixins to the game classes before any entrypoint runs.
            for (var entrypoint : mod.getAsJsonObject("entrypoints").getAsJsonArray("main")) {
                ((ModInitializer) Class.forName(entrypoint.getAsString()).getConstructor().newInstance()).onInitialize();
            }
        } catch (Exception e) {
            throw new IllegalStateException("Cannot start the mod", e);
        }
        class_1144.woven = sound -> call(null, "client.SoundManagerMixin", "nexis$onPlay", sound);
        class_5223.woven = text -> (String) invoke(null, "render.TextVisitFactoryMixin", "nexis$onVisitFormatted", text);
        class_442.woven = Main::titleScreenInit;
        class_2535.woven = (connection, packet) -> call(connection, "client.ClientConnectionMixin", "sendPre", packet, null);
        class_742.woven = (player, textures) -> returned(player, "client.AbstractClientPlayerEntityMixin", "onGetSkinTextures", textures);
        class_702.woven = (manager, parameters, x, y, z, velocityX, velocityY, velocityZ) -> {
            CallbackInfoReturnable<Object> ci = new CallbackInfoReturnable<>("onAddParticle", true);
            invoke(manager, "render.ParticleManagerMixin", "onAddParticle", parameters, x, y, z, velocityX, velocityY, velocityZ, ci);
            return ci.isCancelled();
        };
        class_636.woven = (player, hand) -> {
            CallbackInfoReturnable<class_1269> ci = new CallbackInfoReturnable<>("interactItem", true);
            invoke(class_310.method_1551().field_1761, "client.ClientPlayerInteractionManagerMixin", "interactItem", player, hand, ci);
            return ci.isCancelled() ? ci.getReturnValue() : null;
        };
        class_2535.addHandlers = pipeline -> call(null, "client.ClientConnectionMixin", "addHandlersHook", pipeline, class_2598.field_11942, false, null);
        class_338.woven = (hud, args) -> call(hud, "render.ChatHudMixin", "nexis$onAddMessage", args);
        class_355.woven = (hud, args) -> {
            call(hud, "render.BetterMinecraftTabMixin", "onTabRenderStart", args);
            invoke(hud, "render.PlayerListHudMixin", "modifyTabListHeader", (Object) null);
            call(hud, "render.BetterMinecraftTabMixin", "onTabRenderEnd", args);
        };
        class_339.woven = (widget, args) -> widget instanceof class_4264 ? call(widget, "render.PressableWidgetMixin", "renderWidget", args)
                : widget instanceof class_357 && call(widget, "render.SliderWidgetMixin", "renderWidget", args);
        class_339.wovenClick = (widget, args) -> {
            String mixin = widget instanceof class_4264 ? "render.PressableWidgetMixin" : widget instanceof class_357 ? "render.SliderWidgetMixin" : null;
            if (mixin == null || widget == current) return null;
            // The handler's super call, from the instance it runs on: the widget's own click, on the widget.
            if (current instanceof class_339 target && MIXINS.getOrDefault(mixin, Map.of()).get(target) == widget) return superClick(widget, target, args);
            return (Boolean) invoke(widget, mixin, "method_25402", args);
        };
        class_636.wovenClickSlot = (manager, args) -> call(manager, "client.ClientPlayerInteractionManagerMixin", "clickSlotHook", args);
        class_465.wovenClose = screen -> {
            if (screen instanceof class_490) call(screen, "render.BetterMinecraftInventoryMixin", "onInventoryClose");
            return call(screen, "render.HandledScreenCloseMixin", "onClose");
        };
        call(OVERLAY, "render.OverlayTextureMixin", "onInit");
        joinWorld(mc);
    }

    /**
     * Joins a world: a server's, or with {@code singleplayer} the integrated server's, whose player (the
     * server's copy of the local player, ServerPlayerEntityMixin woven in) ticks with the client.
     */
    private static void joinWorld(class_310 mc, boolean singleplayer) {
        mc.setServer(singleplayer ? new class_1132() : null);
        // In singleplayer only this one server-side player ticks with the client. The game's
        // integrated server runs the whole world on its own thread.
        serverPlayer = singleplayer ? (class_3222) carrying("render.ServerPlayerEntityMixin", WovenServerPlayer.class) : null;
        joinWorld(mc);
        if (singleplayer) mc.setCurrentServerEntry(null);
    }

    private static void joinWorld(class_310 mc) {
        class_2535 connection = new class_2535(new InetSocketAddress(InetAddress.getLoopbackAddress(), 25565));
        class_634 networkHandler = new class_634(connection);
        mc.setNetworkHandler(networkHandler);
        if (!received(mc, new class_2678())) return;
        class_638 world = new class_638(class_1937.field_25179);
        GameProfile profile = new GameProfile(mc.method_1548().method_44717(), mc.method_1548().method_1676());
        class_746 player = new WovenPlayer(world, profile, networkHandler);
        // The player starts at (0.5, 64, 0.5) with yaw 0 and pitch 0. In the game the server's
        // position packet places it.
        player.method_5808(0.5, 64, 0.5, 0, 0);
        world.method_53875(player);
        networkHandler.addPlayerListEntry(new class_640(profile));
        lastSent = null;
        mc.setCurrentServerEntry(new class_642("Server", "localhost", class_642.class_8678.field_45611));
        mc.field_1761 = new class_636(networkHandler);
        mc.field_1687 = world;
        mc.field_1724 = player;
        mc.method_1504(player);
        mc.method_1507(null);
        call(mc, "client.MinecraftClientMixin", "nexis$onJoinWorld");
        call(networkHandler, "client.ClientPlayNetworkHandlerJoinMixin", "nexis$onGameJoin");
    }

    public static void play(String line) {
        String[] words = line.trim().split("\\s+");
        if (!List.of("tick", "render", "move", "scroll").contains(words[0])) releaseKeys();
        class_310 mc = class_310.method_1551();
        if (mc.field_1687 == null && List.of("look", "tp", "spawn", "give", "effect", "block", "kick", "receive").contains(words[0])) {
            System.out.println("not in a world: " + line);
            return;
        }
        switch (words[0]) {
            case "key" -> {
                for (String key : words[1].split("\\+")) pressKey(mc, key);
            }
            case "tick" -> {
                int n = words.length > 1 ? Integer.parseInt(words[1]) : 1;
                for (int i = 0; i < n; i++) {
                    // The game ticks 20 times a second; modules that time what is held see it pass.
                    if (i > 0) LockSupport.parkNanos(50_000_000L);
                    tick(mc);
                }
                releaseKeys();
            }
            case "click" -> {
                int button = words.length > 3 ? Integer.parseInt(words[3]) : 0;
                moveMouse(mc, Double.parseDouble(words[1]), Double.parseDouble(words[2]));
                mouseButton(mc, button, 1);
                mouseButton(mc, button, 0);
            }
            case "drag" -> {
                int button = words.length > 5 ? Integer.parseInt(words[5]) : 0;
                double fromX = Double.parseDouble(words[1]), fromY = Double.parseDouble(words[2]);
                double toX = Double.parseDouble(words[3]), toY = Double.parseDouble(words[4]);
                moveMouse(mc, fromX, fromY);
                mouseButton(mc, button, 1);
                moveMouse(mc, toX, toY);
                if (mc.field_1755 != null) mc.field_1755.method_25403(toX, toY, button, toX - fromX, toY - fromY);
                mouseButton(mc, button, 0);
            }
            case "scroll" -> {
                double x = Double.parseDouble(words[1]), y = Double.parseDouble(words[2]), amount = Double.parseDouble(words[3]);
                moveMouse(mc, x, y);
                if (call(mc.field_1729, "client.MouseMixin", "onMouseScroll", mc.method_22683().method_4490(), 0.0, amount)) return;
                if (mc.field_1755 != null) {
                    mc.field_1755.method_25401(x, y, 0, amount);
                } else if (mc.field_1724 != null) {
                    // With no screen open the wheel moves the hotbar's selection, one slot a scroll.
                    class_1661 inventory = mc.field_1724.method_31548();
                    inventory.field_7545 = Math.floorMod(inventory.field_7545 - (int) Math.signum(amount), 9);
                }
            }
            case "type" -> {
                if (mc.field_1755 != null) line.substring(line.indexOf("type") + 5).chars().forEach(c -> mc.field_1755.method_25400((char) c, 0));
            }
            case "press" -> {
                int key = Integer.parseInt(words[1]);
                // ChatScreen.keyPressed: Enter sends the chat field's text as the chat screen sends it and closes the chat.
                if (mc.field_1755 instanceof class_408 chat && (key == 257 || key == 335)) {
                    // Here the text is only sent and the screen closed. The game's chat screen
                    // also adds the sent text to the chat history.
                    if (!chat.text.isBlank()) sendChat(mc, chat.text.trim());
                    mc.method_1507(null);
                } else if (mc.field_1755 != null) {
                    mc.field_1755.method_25404(key, 0, 0);
                }
            }
            case "close" -> {
                if (mc.field_1755 != null) mc.field_1755.method_25419();
            }
            case "move" -> turn(mc, Double.parseDouble(words[1]), Double.parseDouble(words[2]));
            case "look" -> {
                mc.field_1724.method_36456(Float.parseFloat(words[1]));
                mc.field_1724.method_36457(Float.parseFloat(words[2]));
            }
            case "tp" -> mc.field_1724.method_5808(Double.parseDouble(words[1]), Double.parseDouble(words[2]), Double.parseDouble(words[3]),
                    mc.field_1724.method_36454(), mc.field_1724.method_36455());
            case "spawn" -> spawn(mc, words);
            case "give" -> give(mc, words);
            case "effect" -> {
                class_6880<class_1291> effect = effect(words[1]);
                if (effect != null && (words.length > 4 ? named(mc, words[4]) : mc.field_1724) instanceof class_1309 entity) {
                    entity.method_6092(new class_1293(effect, Integer.parseInt(words[3]) * 20, Integer.parseInt(words[2]) - 1));
                }
            }
            case "block" -> {
                class_2338 pos = new class_2338(Integer.parseInt(words[1]), Integer.parseInt(words[2]), Integer.parseInt(words[3]));
                class_2248 block = registered(class_7923.field_41175, "block", words[4]);
                if (block != null) mc.field_1687.method_8501(pos, new class_2680(block));
            }
            case "kick" -> {
                class_2561 reason = class_2561.method_43470(line.trim().substring(4).trim());
                if (received(mc, new class_2661(reason))) mc.method_18096(new class_419(new class_442(), class_2561.method_43471("disconnect.lost"), reason));
            }
            case "join" -> {
                if (mc.field_1687 == null) joinWorld(mc, words.length > 1 && words[1].equals("singleplayer"));
            }
            case "media" -> {
                MediaSession session = words.length > 1 ? new MediaSession(words[1], words[2], Long.parseLong(words[3])) : null;
                MediaPlayerInfo.getInstance().getMediaSessions().clear();
                if (session != null) MediaPlayerInfo.getInstance().getMediaSessions().add(session);
            }
            case "render" -> render(mc);
            case "receive" -> receive(mc, line.trim().substring(7).trim().split(" ", 2));
            case "screen" -> {
                if (words.length > 1) openScreen(mc, words[1]);
                else System.out.println("[screen] " + class_310.screenName(mc.field_1755));
            }
            case "" -> {
            }
            default -> {
                if (mc.field_1687 == null) System.out.println("not in a world: " + line);
                else sendChat(mc, line);
            }
        }
    }

    /** A chat line sent as the chat screen sends it: a leading "/" makes it a command. */
    private static void sendChat(class_310 mc, String line) {
        if (line.startsWith("/")) {
            if (!call(mc.method_1562(), "client.ClientPlayNetworkHandlerMixin", "onSendChatCommand", line.substring(1))) {
                mc.method_1562().method_45730(line.substring(1));
            }
        } else if (!call(mc.method_1562(), "client.ClientPlayNetworkHandlerMixin", "sendChatMessage", line)) {
            mc.method_1562().method_45729(line);
        }
    }

    /**
     * ChatScreen.mouseClicked with the left button: on a line of the chat (the newest lowest, 9 px a line
     * upwards from 40 px above the screen's foot, the text 4 px in and 6 px a drawn character, § codes not drawn) the click event
     * of the text under the cursor runs as the game's handleTextClick runs it, ScreenMixin's handler first:
     * a command with a leading "/" goes to the server; one without it the game refuses, and logs so.
     */
    private static boolean clickChat(class_310 mc, double x, double y) {
        List<class_2561> lines = mc.field_1705.method_1743().getMessages();
        // The line height, the left margin and a 6 px advance per character are fixed here. For
        // example, x = 40 leaves 36 px, so "Hello " (36 px) ends exactly at zero and the click
        // falls on the next segment. The game measures each glyph with the font and scales lines
        // by the chat scale and line spacing options.
        int line = (int) Math.floor((mc.method_22683().method_4502() - y - 40) / 9);
        if (x < 4 || line < 0 || line >= Math.min(20, lines.size())) return false;
        double[] left = {x - 4};
        class_2583 style = lines.get(line).method_27658((s, text) -> (left[0] -= text.replaceAll("§.", "").length() * 6) < 0 ? Optional.of(s) : Optional.empty(),
                class_2583.field_24360).orElse(null);
        class_2558 click = style == null ? null : style.method_10970();
        if (click == null) return false;
        if (returned(mc.field_1755, "render.ScreenMixin", "onHandleTextClick", false, style)) return true;
        if (click.method_10844().startsWith("/")) mc.method_1562().method_45730(click.method_10844().substring(1));
        else System.out.println("[log] Failed to run command without '/' prefix from click event: '" + click.method_10844() + "'");
        return true;
    }

    private static void tick(class_310 mc) {
        if (mc.field_1755 != null) mc.field_1755.method_25393();
        // handleInputEvents: an item in use is let go once the use key is up.
        if (mc.field_1755 == null && mc.field_1724 != null && mc.field_1724.method_6115() && !mc.field_1690.field_1904.method_1434()) {
            mc.field_1761.method_2897(mc.field_1724);
        }
        if (mc.field_1687 != null) {
            updateCrosshairTarget(mc);
            mc.field_1687.setTime(mc.field_1687.method_8510() + 1);
            for (class_1297 entity : mc.field_1687.method_18112()) {
                if (entity == mc.field_1724) {
                    call(entity, "player.ClientPlayerEntityMixin", "onTick");
                    tickInput(mc, mc.field_1724);
                    collideWithBlock(mc, mc.field_1724);
                }
                entity.method_5773();
                // On the ground when a block other than air is just below its feet.
                entity.method_24830(!block(mc, class_2338.method_49637(entity.method_23317(), entity.method_23318() - 1e-3, entity.method_23321())).equals("air"));
                if (entity == mc.field_1724) {
                    call(entity, "player.ClientPlayerEntityMixin", "onSendMovementPackets");
                    sendMovementPackets(mc, mc.field_1724);
                    call(entity, "player.ClientPlayerEntityMixin", "onSentMovementPackets");
                }
            }
            if (mc.field_1724 != null) mc.field_1724.method_7357().method_7903();
        }
        if (mc.method_1542() && serverPlayer != null) {
            serverPlayer.method_5773();
            call(serverPlayer, "render.ServerPlayerEntityMixin", "onTick");
        }
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(mc);
        call(mc, "client.MinecraftClientMixin", "nexis$onTick");
        mc.method_5383();
    }

    private static void releaseKeys() {
        class_310 mc = class_310.method_1551();
        for (int key : heldKeys) {
            if (key < 0) {
                mouseButton(mc, -1 - key, 0);
                continue;
            }
            class_3675.setKeyHeld(key, false);
            call(null, "client.KeyboardMixin", "onPressKey", mc.method_22683().method_4490(), key, 0, 0, 0);
            pressBindings(mc, class_3675.class_307.field_1668.method_1447(key), false);
        }
        heldKeys.clear();
    }

    /**
     * A key pressed (a GLFW code, or {@code mouse<button>}) and held through the frames, mouse moves,
     * scrolls and the tick that follow. With no screen open the key bindings on it are held, and the game's own keys act:
     * Escape opens the pause menu, T the chat, E the inventory; F5 cycles the perspective; Q drops one
     * item of the selected stack (the drop action goes out through the send hook).
     */
    private static void pressKey(class_310 mc, String code) {
        if (code.startsWith("mouse")) {
            int button = Integer.parseInt(code.substring(5));
            mouseButton(mc, button, 1);
            heldKeys.add(-1 - button);
            return;
        }
        int key = Integer.parseInt(code);
        class_3675.setKeyHeld(key, true);
        call(null, "client.KeyboardMixin", "onPressKey", mc.method_22683().method_4490(), key, 0, 1, 0);
        heldKeys.add(key);
        if (mc.field_1755 == null) pressBindings(mc, class_3675.class_307.field_1668.method_1447(key), true);
        // Escape with no screen open opens the pause menu, as the game does.
        if (key == 256 && mc.field_1755 == null) mc.method_1507((class_437) carrying("render.GameMenuScreenMixin", WovenGameMenuScreen.class));
        // The chat key (T) opens the chat screen when no screen is open, as the game does.
        if (key == 84 && mc.field_1755 == null) {
            mc.method_1507(new class_408(""));
            call(mc.field_1755, "render.ChatScreenMixin", "nexis$initButtons");
        }
        if (mc.field_1755 != null || mc.field_1724 == null) return;
        class_746 player = mc.field_1724;
        if (key == 294) mc.field_1690.method_31043(class_5498.values()[(mc.field_1690.method_31044().ordinal() + 1) % class_5498.values().length]);
        if (key == 69) {
            mc.method_1507(new class_490(player.field_7512, player.method_31548(), class_2561.method_43471("container.crafting")));
            call(mc.field_1755, "render.BetterMinecraftInventoryMixin", "onInventoryOpen");
        }
        if (key == 81) {
            class_1799 stack = player.method_31548().method_5438(player.method_31548().field_7545);
            if (!stack.method_7960()) stack.method_7939(stack.method_7947() - 1);
            mc.method_1562().method_52787(new class_2846(class_2846.class_2847.field_12975, new class_2338(0, 0, 0), class_2350.field_11033));
        }
    }

    /** KeyBinding.setKeyPressed: the game options' key bindings on this key are held or let go. */
    private static void pressBindings(class_310 mc, class_3675.class_306 key, boolean pressed) {
        try {
            for (Field field : class_315.class.getFields()) {
                if (field.get(mc.field_1690) instanceof class_304 binding && binding.method_1428().equals(key.method_1441())) binding.method_23481(pressed);
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Entity.checkBlockCollision for the blocks the line names: fire sets the player burning for 8 s, powder snow holds it. */
    private static void collideWithBlock(class_310 mc, class_746 player) {
        String block = block(mc, player.method_24515());
        if (block.equals("fire")) player.method_20803(160);
        player.field_27857 = block.equals("powder_snow");
    }

    /**
     * ClientPlayerEntity.sendMovementPackets: a movement packet when the player moved (or every 20 ticks), turned,
     * or both, made through PlayerMoveC2SPacketMixin's handler at the return of its constructor and sent through the
     * send hook.
     */
    private static void sendMovementPackets(class_310 mc, class_746 player) {
        class_243 pos = player.method_19538();
        float yaw = player.method_36454(), pitch = player.method_36455();
        boolean moved = lastSent == null || pos.method_1025(lastSent) > 4e-8 || ++ticksSinceSent >= 20;
        boolean turned = yaw != lastYaw || pitch != lastPitch;
        boolean onGround = player.method_24828();
        class_2828 packet = moved && turned ? new class_2828.class_2830(pos.field_1352, pos.field_1351, pos.field_1350, yaw, pitch, onGround, false)
                : moved ? new class_2828.class_2829(pos.field_1352, pos.field_1351, pos.field_1350, onGround, false)
                : turned ? new class_2828.class_2831(yaw, pitch, onGround, false) : null;
        if (packet == null) return;
        call(packet, "player.PlayerMoveC2SPacketMixin", "onInit", pos.field_1352, pos.field_1351, pos.field_1350, yaw, pitch, onGround, false, moved, turned);
        mc.method_1562().method_52787(packet);
        if (moved) {
            lastSent = pos;
            ticksSinceSent = 0;
        }
        lastYaw = yaw;
        lastPitch = pitch;
    }

    /** The id of the block at that place (as {@code stone}). */
    private static String block(class_310 mc, class_2338 at) {
        return class_7923.field_41175.method_10221(mc.field_1687.method_8320(at).method_26204()).method_12832();
    }

    /**
     * KeyboardInput.tick as woven: the movement keys held (forward, back, left, right, jump, sneak,
     * sprint) make the player's input through KeyboardInputMixin's handler on it, then its handler at
     * the return.
     */
    private static void tickInput(class_310 mc, class_746 player) {
        class_315 keys = mc.field_1690;
        class_10185 held = new class_10185(keys.field_1894.method_1434(), keys.field_1881.method_1434(), keys.field_1913.method_1434(),
                keys.field_1849.method_1434(), keys.field_1903.method_1434(), keys.field_1832.method_1434(), keys.field_1867.method_1434());
        class_744 input = player.field_3913;
        input.field_54155 = (class_10185) invoke(null, "player.KeyboardInputMixin", "modifyInput", held);
        input.field_3905 = class_743.method_40218(input.field_54155.comp_3159(), input.field_54155.comp_3160());
        input.field_3907 = class_743.method_40218(input.field_54155.comp_3161(), input.field_54155.comp_3162());
        call(null, "player.KeyboardInputMixin", "onTick");
    }

    /**
     * Mouse movement by (dx, dy) window pixels: the cursor moves (MouseMixin's cursor hook), then
     * Mouse.updateMouse: MouseMixin's handler at its head, and with no screen open the player turns by
     * the deltas it leaves, scaled by the sensitivity, 0.15 degrees a unit, the pitch within ±90.
     * Deltas of earlier lines are dropped first: the game's updateMouse takes them every frame.
     */
    private static void turn(class_310 mc, double dx, double dy) {
        class_312 mouse = mc.field_1729;
        double scale = mc.method_22683().method_4495();
        mouse.field_1789 = mouse.field_1787 = 0;
        moveMouse(mc, (mouse.method_1603() + dx) / scale, (mouse.method_1604() + dy) / scale);
        call(mouse, "client.MouseMixin", "onUpdateMouse", 0.0);
        double sensitivity = mc.field_1690.method_42495().method_41753() * 0.6 + 0.2;
        double degrees = sensitivity * sensitivity * sensitivity * 8 * 0.15;
        if (mc.field_1755 == null && mc.field_1724 != null) {
            mc.field_1724.method_36456(mc.field_1724.method_36454() + (float) (mouse.field_1789 * degrees));
            mc.field_1724.method_36457((float) Math.max(-90, Math.min(90, mc.field_1724.method_36455() + mouse.field_1787 * degrees)));
        }
        mouse.field_1789 = mouse.field_1787 = 0;
    }

    /**
     * GameRenderer.updateCrosshairTarget: along the camera entity's look from its eyes, the nearest
     * living entity within the entity reach, else the first block within the block reach, else a miss.
     */
    private static void updateCrosshairTarget(class_310 mc) {
        class_1297 camera = mc.method_1560();
        if (camera == null) return;
        class_243 eyes = camera.method_33571(), look = camera.method_5828(1f);
        class_239 target = mc.field_1687.method_17742(new class_3959(eyes, eyes.method_1019(look.method_1021(BLOCK_REACH)),
                class_3959.class_3960.field_17559, class_3959.class_242.field_1348, camera));
        double nearest = target.method_17783() == class_239.class_240.field_1333 ? ENTITY_REACH : Math.min(ENTITY_REACH, eyes.method_1022(target.method_17784()));
        for (class_1297 entity : mc.field_1687.method_18112()) {
            // Only living entities can be targeted here. The game's entity raycast takes any
            // entity that can be hit, and widens each box by that entity's targeting margin.
            if (entity == camera || !(entity instanceof class_1309)) continue;
            Optional<class_243> hit = entity.method_5829().method_992(eyes, eyes.method_1019(look.method_1021(ENTITY_REACH)));
            if (hit.isPresent() && eyes.method_1022(hit.get()) <= nearest) {
                nearest = eyes.method_1022(hit.get());
                target = new class_3966(entity, hit.get());
            }
        }
        mc.field_1765 = target;
    }

    /**
     * Another entity comes into the world, as the server spawns it: {@code spawn <type> <name> <x> <y> <z>
     * [health | owner]} (a living one's health, a projectile's owner by name); a player (also put in the tab list), an item entity (its name is the item's id) or a
     * type the registry holds (arrow, trident, snowball, ender_pearl, wolf, cat, fox) with that name.
     */
    private static void spawn(class_310 mc, String[] words) {
        String name = words[2];
        class_1297 entity;
        if (words[1].equals("player")) {
            GameProfile profile = new GameProfile(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), name);
            entity = new class_745(mc.field_1687, profile);
            mc.method_1562().addPlayerListEntry(new class_640(profile));
        } else if (class_1299.byId(words[1]) == null) {
            System.out.println("no such entity type: " + words[1]);
            return;
        } else {
            entity = class_1299.byId(words[1]).method_5883(mc.field_1687, class_3730.field_16462);
            if (entity instanceof class_1542 item) {
                class_1792 stack = registered(class_7923.field_41178, "item", name);
                if (stack == null) return;
                item.method_6979(new class_1799(stack));
            } else entity.method_5665(class_2561.method_43470(name));
        }
        entity.method_5808(Double.parseDouble(words[3]), Double.parseDouble(words[4]), Double.parseDouble(words[5]), 0, 0);
        if (words.length > 6 && entity instanceof class_1309 living) living.method_6033(Float.parseFloat(words[6]));
        if (words.length > 6 && entity instanceof class_1676 projectile) projectile.method_7432(named(mc, words[6]));
        // The entity is added straight to the client world. In the game it arrives through the
        // server's spawn packet.
        mc.field_1687.method_53875(entity);
    }

    /**
     * An item stack given to a player's inventory, as the server gives it: {@code give <item> [count] [slot]
     * [player]}, then the components the server's stack carries, as words: {@code ench=<id>:<level>} (on an
     * enchanted book, stored), {@code damage=<n>}, {@code potion=<effect>:<level>:<seconds>} (a custom effect
     * of its potion contents), {@code attr=<attribute>:<amount>[:<operation 0-2>]} (an attribute modifier).
     * An item id the registry lacks gives nothing; a slot outside 0-40 is a malformed line.
     */
    private static void give(class_310 mc, String[] line) {
        List<String> words = new ArrayList<>(), components = new ArrayList<>();
        for (String word : line) (word.contains("=") ? components : words).add(word);
        class_1792 item = registered(class_7923.field_41178, "item", words.get(1));
        if (item == null) return;
        class_1799 stack = new class_1799(item, words.size() > 2 ? Integer.parseInt(words.get(2)) : 1);
        Object2IntOpenHashMap<class_6880<class_1887>> enchantments = new Object2IntOpenHashMap<>();
        List<class_1293> effects = new ArrayList<>();
        List<class_9285.class_9287> modifiers = new ArrayList<>();
        for (String component : components) {
            String[] value = component.substring(component.indexOf('=') + 1).split(":");
            switch (component.substring(0, component.indexOf('='))) {
                case "ench" -> enchantments.put(enchantment(value[0]), Integer.parseInt(value[1]));
                case "damage" -> stack.method_7974(Integer.parseInt(value[0]));
                case "potion" -> {
                    class_6880<class_1291> effect = effect(value[0]);
                    if (effect != null) effects.add(new class_1293(effect, Integer.parseInt(value[2]) * 20, Integer.parseInt(value[1]) - 1));
                }
                case "attr" -> {
                    class_6880<class_1320> attribute = attribute(value[0]);
                    class_1322.class_1323 operation = class_1322.class_1323.values()[value.length > 2 ? Integer.parseInt(value[2]) : 0];
                    if (attribute != null) modifiers.add(new class_9285.class_9287(attribute, new class_1322(Double.parseDouble(value[1]), operation)));
                }
                default -> System.out.println("no such component: " + component);
            }
        }
        if (!enchantments.isEmpty()) {
            stack.method_57379(stack.method_31574(class_1802.field_8598) ? class_9334.field_49643 : class_9334.field_49633, new class_9304(enchantments));
        }
        if (!effects.isEmpty()) stack.method_57379(class_9334.field_49651, new class_1844(Optional.empty(), effects));
        if (!modifiers.isEmpty()) stack.method_57379(class_9334.field_49636, new class_9285(modifiers));
        if (!((words.size() > 4 ? named(mc, words.get(4)) : mc.field_1724) instanceof class_1657 player)) return;
        // The stack is put into the client inventory directly. In the game the server's inventory
        // packets set it.
        if (words.size() > 3) player.method_31548().method_5447(Objects.checkIndex(Integer.parseInt(words.get(3)), 41), stack);
        else player.method_31548().method_7394(stack);
    }

    /** The enchantment of this id (the registry's entry, which matches its key). */
    private static class_6880<class_1887> enchantment(String id) {
        class_5321<class_1887> key = class_5321.method_29179(class_7924.field_41265, class_2960.method_60654(id));
        class_1887 enchantment = new class_1887();
        return new class_6880<>() {
            @Override
            public class_1887 comp_349() {
                return enchantment;
            }

            @Override
            public boolean method_40225(class_5321<class_1887> other) {
                return key.equals(other);
            }
        };
    }

    /** The attribute of this id (as {@code armor}): the entry the game's attributes hold, or null (and it says so). */
    @SuppressWarnings("unchecked")
    private static class_6880<class_1320> attribute(String id) {
        try {
            for (Field field : class_5134.class.getFields()) {
                class_6880<class_1320> entry = (class_6880<class_1320>) field.get(null);
                if (class_7923.field_41190.method_10221(entry.comp_349()).equals(class_2960.method_60654(id))) return entry;
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        class_1320 attribute = class_7923.field_41190.method_63535(class_2960.method_60654(id));
        if (attribute == null) System.out.println("no such attribute: " + id);
        return attribute == null ? null : () -> attribute;
    }

    /** The entity of the world by this name, or null (and it says so). */
    private static class_1297 named(class_310 mc, String name) {
        for (class_1297 entity : mc.field_1687.method_18112()) {
            if (entity.method_5477().getString().equals(name)) return entity;
        }
        System.out.println("no such entity: " + name);
        return null;
    }

    /** The registry's entry for an id, or null where it has none (and it says so). */
    private static <T> T registered(class_7922<T> registry, String what, String id) {
        T value = registry.method_63535(class_2960.method_60654(id));
        if (registry.method_10221(value).equals(class_2960.method_60654(id))) return value;
        System.out.println("no such " + what + ": " + id);
        return null;
    }

    /** The status effect of this id (as {@code speed}), or null (and it says so). */
    @SuppressWarnings("unchecked")
    private static class_6880<class_1291> effect(String id) {
        try {
            for (Field field : class_1294.class.getFields()) {
                class_6880<class_1291> effect = (class_6880<class_1291>) field.get(null);
                if (effect.comp_349().method_5560().getString().equals("effect.minecraft." + id)) return effect;
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        System.out.println("no such effect: " + id);
        return null;
    }

    /** A packet from the server through the connection's packet hook; true when it reaches the game (not cancelled). */
    private static boolean received(class_310 mc, class_2596<?> packet) {
        return !call(null, "client.ClientConnectionMixin", "handlePacketPre", packet, mc.method_1562());
    }

    /**
     * A container the server opens (a chest of as many rows of 9 as its items take, over the player's
     * inventory, slots where the game puts them): the last words are its items, {@code <id>} or
     * {@code <id>:<price>} (the price in the item's custom data, as an auction lists it); the words
     * before them its title.
     */
    private static void openContainer(class_310 mc, String[] words) {
        List<class_1799> items = new ArrayList<>();
        int title = words.length;
        for (; title > 0; title--) {
            String word = words[title - 1];
            boolean priced = word.matches(".+:\\d+");
            class_2960 id = class_2960.method_60654(priced ? word.substring(0, word.lastIndexOf(':')) : word);
            class_1799 stack = new class_1799(class_7923.field_41178.method_63535(id));
            if (!class_7923.field_41178.method_10221(stack.method_7909()).equals(id)) break;
            if (priced) {
                class_2487 data = new class_2487();
                data.method_10569("price", Integer.parseInt(word.substring(word.lastIndexOf(':') + 1)));
                stack.method_57379(class_9334.field_49628, class_9279.method_57456(data));
            }
            items.add(0, stack);
        }
        int rows = Math.max(1, (items.size() + 8) / 9);
        class_1263 chest = new class_1263() {
            @Override
            public class_1799 method_5438(int slot) {
                return slot < items.size() ? items.get(slot) : class_1799.field_8037;
            }

            @Override
            public int method_5439() {
                return rows * 9;
            }
        };
        class_1707 handler = new class_1707(rows);
        class_1661 inventory = mc.field_1724.method_31548();
        for (int i = 0; i < rows * 9; i++) handler.method_7621(new class_1735(chest, i, 8 + i % 9 * 18, 18 + i / 9 * 18));
        for (int i = 0; i < 36; i++) handler.method_7621(new class_1735(inventory, (i + 9) % 36, 8 + i % 9 * 18, rows * 18 + (i < 27 ? 31 + i / 9 * 18 : 89)));
        mc.method_1507(new class_476(handler, inventory, class_2561.method_43470(String.join(" ", java.util.Arrays.copyOf(words, title)))));
    }

    /**
     * A system media session as the media library reports it; its controls print what the system's player does.
     * While it plays, its position (in seconds, up to the track's end) moves on with wall time.
     */
    private static final class MediaSession implements IMediaSession {
        private final String title, artist;
        private final long duration;
        private boolean playing = true;
        /** Milliseconds into the track at {@code since}, the wall time it was last played or paused. */
        private long position, since = System.currentTimeMillis();

        MediaSession(String title, String artist, long duration) {
            this.title = title;
            this.artist = artist;
            this.duration = duration;
        }

        private long position() {
            return Math.min(duration * 1000, position + (playing ? System.currentTimeMillis() - since : 0));
        }

        @Override
        public synchronized MediaInfo getMedia() {
            return new MediaInfo(title, artist, null, duration, position() / 1000, playing);
        }

        private synchronized void control(String action, boolean playing) {
            System.out.println("[media] " + action);
            position = position();
            since = System.currentTimeMillis();
            this.playing = playing;
        }

        @Override
        public void next() {
            control("next", true);
        }

        @Override
        public void pause() {
            control("pause", false);
        }

        @Override
        public void play() {
            control("play", true);
        }

        @Override
        public void playPause() {
            control("play/pause", !playing);
        }

        @Override
        public void previous() {
            control("previous", true);
        }

        @Override
        public void stop() {
            control("stop", false);
        }
    }

    /** TitleScreen.init as woven: MixinTitleScreen's handlers at its head (which may cancel it), return and tail. */
    private static void titleScreenInit(class_442 screen) {
        if (call(screen, "render.MixinTitleScreen", "redirectToCustomTitleScreen")) return;
        call(screen, "render.MixinTitleScreen", "postInitHook");
        call(screen, "render.MixinTitleScreen", "addMenuToggleButton");
    }

    /**
     * Opens a screen of the mod by its class under r.nexis.ui.screen (as {@code custom.AltManagerScreen}),
     * made as its callers make it: with the open screen as its parent where it takes one (of that type),
     * and the game options where it takes them.
     */
    private static void openScreen(class_310 mc, String name) {
        try {
            Class<?> type = Class.forName("r.nexis.ui.screen." + name);
            if (!class_437.class.isAssignableFrom(type) || Modifier.isAbstract(type.getModifiers()) || type.getConstructors().length == 0) {
                throw new ClassNotFoundException(name);
            }
            Constructor<?> constructor = type.getConstructors()[0];
            Object[] arguments = new Object[constructor.getParameterCount()];
            for (int i = 0; i < arguments.length; i++) {
                Class<?> parameter = constructor.getParameterTypes()[i];
                arguments[i] = parameter == class_315.class ? mc.field_1690 : parameter.isInstance(mc.field_1755) ? mc.field_1755 : null;
            }
            mc.method_1507((class_437) constructor.newInstance(arguments));
        } catch (ClassNotFoundException e) {
            System.out.println("no such screen: " + name);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot open " + name, e);
        }
    }

    /** One frame: the tasks queued on the client run, the world pass, the HUD pass, then the open screen (and ChatScreenMixin's pass over the chat); it counts towards the FPS. */
    private static void render(class_310 mc) {
        // No frame reaches a window. The pass runs the mod's hooks in the game's order and records
        // what would be drawn, while the game renders the frame through OpenGL.
        mc.method_5383();
        class_332 context = new class_332(mc, mc.method_22940().method_23000());
        float tickDelta = mc.method_61966().method_60637(true);
        mc.method_61966().beginFrame(System.currentTimeMillis());
        float frameDuration = mc.method_61966().method_60636();
        double scale = mc.method_22683().method_4495();
        int mouseX = (int) (mc.field_1729.method_1603() / scale), mouseY = (int) (mc.field_1729.method_1604() / scale);
        class_286.DRAWN.clear();
        if (mc.field_1724 != null) renderWorld(mc, mc.field_1724, tickDelta);
        renderHud(mc, context, mc.method_61966(), mouseX, mouseY);
        if (mc.field_1755 != null) renderScreen(mc.field_1755, context, mouseX, mouseY, frameDuration);
        if (mc.field_1755 instanceof class_408) call(mc.field_1755, "render.ChatScreenMixin", "nexis$renderHudMenuOnTop", context, mouseX, mouseY, frameDuration);
        mc.countFrame();
    }

    /**
     * A screen's render; a handled screen's goes through HandledScreenMixin's handlers at its head, at each
     * slot drawn (the slots placed on its background) and at its return, then GenericContainerScreenMixin's
     * before the tooltip; the inventory's through BetterMinecraftInventoryMixin's around it all.
     */
    private static void renderScreen(class_437 screen, class_332 context, int mouseX, int mouseY, float delta) {
        if (!(screen instanceof class_465<?> handled)) {
            screen.method_25394(context, mouseX, mouseY, delta);
            return;
        }
        boolean inventory = screen instanceof class_490;
        if (inventory) call(screen, "render.BetterMinecraftInventoryMixin", "onInventoryRender", context, mouseX, mouseY, delta);
        call(screen, "render.HandledScreenMixin", "drawScreenHook", context, mouseX, mouseY, delta);
        screen.method_25394(context, mouseX, mouseY, delta);
        context.method_51448().method_22903();
        context.method_51448().method_46416(handled.field_2776, handled.field_2800, 0);
        for (class_1735 slot : handled.method_17577().field_7761) call(screen, "render.HandledScreenMixin", "nexis$highlightBoundItemsInSlots", context, slot);
        context.method_51448().method_22909();
        call(screen, "render.HandledScreenMixin", "drawScreenHookEnd", context, mouseX, mouseY, delta);
        if (screen instanceof class_476) call(screen, "render.GenericContainerScreenMixin", "render", context, mouseX, mouseY, delta);
        if (inventory) call(screen, "render.BetterMinecraftInventoryMixin", "afterInventoryRender", context, mouseX, mouseY, delta);
    }

    /**
     * InGameHud.render: IngameHudMixin's handlers in the order the game enters them (render HEAD, before the
     * layered drawer, then its layers: vignette, crosshair, main HUD, experience level, status effects,
     * boss bars (BossBarMixin's handlers), scoreboard, the chat (ChatHudMixin's render handlers), the player list while its key (Tab) is held; render TAIL). A HEAD handler that cancels skips its method's other handlers.
     */
    private static void renderHud(class_310 mc, class_332 context, class_9779 tickCounter, int mouseX, int mouseY) {
        Object hud = mc.field_1705;
        String mixin = "render.IngameHudMixin";
        call(hud, mixin, "onRenderStart", context, tickCounter);
        call(hud, mixin, "renderBehindScoreboard", context, tickCounter);
        if (mc.method_1560() != null) call(hud, mixin, "noVignetteOverlay", context, mc.method_1560());
        call(hud, mixin, "onRenderCrosshair", context, tickCounter);
        if (mc.field_1724 != null) {
            call(hud, mixin, "onBeforeDraw", context, tickCounter);
            if (!call(hud, mixin, "nexis$renderCustomHotbar", context, tickCounter)) {
                // The vanilla hotbar: its nine stacks go through the redirected drawItem.
                for (int i = 0; i < 9; i++) {
                    class_1799 stack = mc.field_1724.method_31548().method_5438(i);
                    if (!stack.method_7960()) {
                        invoke(hud, mixin, "nexis$redirectHotbarDrawItemSeed", context, stack, context.method_51421() / 2 - 88 + i * 20, context.method_51443() - 19, i + 1);
                    }
                }
                call(hud, mixin, "renderHotbarNumbers", context, tickCounter);
            }
            call(hud, mixin, "modifyExperienceBarY", context, context.method_51421() / 2 - 91);
            call(hud, mixin, "restoreExperienceBarMatrix", context, context.method_51421() / 2 - 91);
            call(hud, mixin, "modifyStatusBarsY", context);
            call(hud, mixin, "restoreStatusBarsMatrix", context);
            call(hud, mixin, "modifyHeldItemTooltipY", context);
            call(hud, mixin, "restoreHeldItemTooltipMatrix", context);
            call(hud, mixin, "modifyExperienceLevelY", context, tickCounter);
            call(hud, mixin, "restoreExperienceLevelMatrix", context, tickCounter);
        }
        call(hud, mixin, "noPotions", context, tickCounter);
        class_337 bossBars = mc.field_1705.method_1740();
        if (!call(bossBars, "render.BossBarMixin", "noBossBar", context)) {
            for (class_1259 bar : bossBars.field_2060.values()) invoke(bossBars, "render.BossBarMixin", "modifyBossBarText", bar.method_5414());
            call(bossBars, "render.BossBarMixin", "afterBossBarRender", context);
        }
        call(hud, mixin, "renderScoreboardSidebarDraggable", context, tickCounter);
        // The chat (drawn by nothing here) between ChatHudMixin's handlers at the head and return of its render.
        Object[] chat = {context, 0, mouseX, mouseY, mc.field_1755 instanceof class_408};
        call(mc.field_1705.method_1743(), "render.ChatHudMixin", "nexis$chatRenderHead", chat);
        call(mc.field_1705.method_1743(), "render.ChatHudMixin", "nexis$chatRenderReturn", chat);
        if (mc.field_1687 != null && mc.field_1690.field_1907.method_1434()) {
            class_269 scoreboard = mc.field_1687.method_8428();
            mc.field_1705.field_2015.method_1919(context, context.method_51421(), scoreboard, scoreboard.method_1189(class_8646.field_45156));
        }
        call(hud, mixin, "renderTabListDuringClosing", context, tickCounter);
        call(hud, mixin, "onRenderEnd", context, tickCounter);
    }

    /**
     * What the server sends: a game message ({@code chat}) goes through the connection's packet hook,
     * then to the chat HUD unless cancelled; a boss bar ({@code bossbar}) is shown on the boss bar HUD.
     * An entity is hurt ({@code damage <name>}); its velocity ({@code velocity <name> <vx> <vy> <vz>}), health
     * ({@code health <name> <health> [absorption]}) and an attribute ({@code attribute <name> <id> <value>}) are set. An entity's status ({@code status <name> <status>}) and a keep-alive ({@code keepalive <id>}, answered
     * through the send hook) go through the packet hook; a score ({@code score <objective> <name> <score>})
     * is set on the sidebar's objective, an item's cooldown ({@code cooldown <item> <ticks>}) on the
     * player, and a container ({@code container <title> <item>[:<price>] …}) opens. A particle
     * ({@code particle <vanilla id> [x y z]}, at the player by default) is added to the world.
     */
    private static void receive(class_310 mc, String[] words) {
        String what = words[0], text = words.length > 1 ? words[1] : "";
        String[] args = text.split(" ");
        if (what.equals("latency")) {
            // The player list's update of the player's own latency.
            mc.method_1562().method_2871(mc.field_1724.method_5667()).method_2970(Integer.parseInt(args[0]));
        } else if (what.equals("ping")) {
            if (received(mc, new class_6373(Integer.parseInt(args[0])))) mc.method_1562().method_52787(new class_6374(Integer.parseInt(args[0])));
        } else if (what.equals("sound")) {
            // The sound the server plays, through the sound manager.
            playSound(mc, args[0]);
        } else if (what.equals("velocity")) {
            // The entity's velocity, in blocks a tick, as the server's velocity packet sets it (nothing moves by it here).
            class_1297 entity = named(mc, args[0]);
            if (entity != null) entity.method_18800(Double.parseDouble(args[1]), Double.parseDouble(args[2]), Double.parseDouble(args[3]));
        } else if (what.equals("health")) {
            // The health update (and the absorption in the entity's data) the server sends.
            if (named(mc, args[0]) instanceof class_1309 entity) {
                entity.method_6033(Float.parseFloat(args[1]));
                if (args.length > 2) entity.method_6073(Float.parseFloat(args[2]));
            }
        } else if (what.equals("attribute")) {
            // An attribute's value, as the server's attributes packet gives it.
            class_6880<class_1320> attribute = attribute(args[1]);
            if (attribute != null && named(mc, args[0]) instanceof class_1309 entity) entity.setAttributeValue(attribute, Double.parseDouble(args[2]));
        } else if (what.equals("damage")) {
            // The damage packet: the entity is hurt, as onDamaged makes it (its hurt time starts at 10).
            if (named(mc, args[0]) instanceof class_1309 entity) entity.field_6235 = 10;
        } else if (what.equals("status")) {
            class_1297 entity = named(mc, args[0]);
            if (entity != null && received(mc, new class_2663(entity, Byte.parseByte(args[1]))) && args[1].equals("35")) {
                // A totem pop, as the game's network handler shows it: the totem particles' emitter around the entity, and the totem's sound.
                class_2394 totem = (class_2394) class_7923.field_41180.method_63535(class_2960.method_60654("totem_of_undying"));
                // Thirty particles are added at once at the entity's mid-height, with no velocity.
                // The game adds a totem emitter that sheds particles over 30 ticks, and for the
                // local player it also shows the totem on screen.
                for (int i = 0; i < 30; i++) mc.field_1687.method_8406(totem, entity.method_23317(), entity.method_23318() + entity.method_17682() / 2, entity.method_23321(), 0, 0, 0);
                playSound(mc, "item.totem.use");
            }
        } else if (what.equals("keepalive")) {
            if (received(mc, new class_2670(Long.parseLong(args[0])))) mc.method_1562().method_52787(new class_2827(Long.parseLong(args[0])));
        } else if (what.equals("score")) {
            class_269 scoreboard = mc.field_1687.method_8428();
            class_266 objective = scoreboard.method_1189(class_8646.field_45157);
            if (objective == null || !objective.method_1114().getString().equals(args[0])) {
                scoreboard.method_1158(class_8646.field_45157, objective = new class_266(class_2561.method_43470(args[0])));
            }
            scoreboard.addEntry(objective, new class_9011(args[1], Integer.parseInt(args[2]), null));
        } else if (what.equals("cooldown")) {
            class_1792 item = registered(class_7923.field_41178, "item", args[0]);
            if (item != null) mc.field_1724.method_7357().method_62835(new class_1799(item), Integer.parseInt(args[1]));
        } else if (what.equals("container")) {
            openContainer(mc, args);
        } else if (what.equals("bossbar")) {
            // Each line adds a bar under a fresh random id, so repeated lines stack bars. The game
            // keys bars by the id carried in the server's packet, so a repeated id updates the
            // existing bar.
            UUID id = UUID.randomUUID();
            mc.field_1705.method_1740().field_2060.put(id, new class_345(id, class_2561.method_43470(text)));
        } else if (what.equals("particle")) {
            class_2394 particle = (class_2394) class_7923.field_41180.method_63535(class_2960.method_60654(args[0]));
            class_243 pos = args.length > 1 ? new class_243(Double.parseDouble(args[1]), Double.parseDouble(args[2]), Double.parseDouble(args[3])) : mc.field_1724.method_19538();
            if (particle == null) System.out.println("no such particle: " + args[0]);
            else mc.field_1687.method_8406(particle, pos.field_1352, pos.field_1351, pos.field_1350, 0, 0, 0);
        } else if (what.equals("chat")) {
            class_7439 packet = new class_7439(class_2561.method_43470(text), false);
            if (received(mc, packet)) mc.field_1705.method_1743().method_1812(packet.comp_763());
        } else {
            System.out.println("no such packet: " + what);
        }
    }

    /** A vanilla sound played through the sound manager. */
    private static void playSound(class_310 mc, String id) {
        mc.method_1483().method_4873(class_1109.method_47979(class_3414.method_47908(class_2960.method_60654(id)), 1f, 1f));
    }

    /**
     * The world pass as the game's renderWorld plays it: the camera follows the player's eyes (its
     * rotation and position set through CameraMixin's hooks; moved back 4 blocks in third person, through
     * its update hook), the field of view and projection (tilted when hurt, distorted by nausea), the frame
     * cleared to the world's sky colour, the fog (to the render distance), the world's blocks (through the
     * block renderer's hook), the world (the entities in view, the target block's outline and the weather
     * through WorldRendererMixin), then the hand and, burning or in powder snow, the overlays
     * (InGameOverlayRenderMixin) in first person.
     */
    private static void renderWorld(class_310 mc, class_746 player, float tickDelta) {
        class_757 renderer = mc.field_1773;
        class_4184 camera = renderer.method_19418();
        class_5498 perspective = mc.field_1690.method_31044();
        rotate(camera, player.method_36454(), player.method_36455());
        class_243 eyes = player.method_5836(tickDelta);
        Object[] pos = modifiedArgs(camera, "render.CameraMixin", "setPosHook", eyes.field_1352, eyes.field_1351, eyes.field_1350);
        camera.method_19322(new class_243((double) pos[0], (double) pos[1], (double) pos[2]));
        Object[] update = {mc.field_1687, player, !perspective.method_31034(), perspective == class_5498.field_26666, tickDelta};
        if (!call(camera, "render.CameraMixin", "onupdate", update)) {
            if (!perspective.method_31034()) {
                if (perspective == class_5498.field_26666) rotate(camera, player.method_36454() + 180, -player.method_36455());
                camera.method_19324(-camera.method_19318(4f), 0, 0);
            }
            call(camera, "render.CameraMixin", "updateHook", update);
        }
        float fov = returned(renderer, "render.GameRendererMixin", "onGetFov", (float) mc.field_1690.method_41808().method_41753(), camera, tickDelta, true);
        Matrix4f projection = new Matrix4f().perspective((float) Math.toRadians(fov),
                (float) mc.method_22683().method_4486() / mc.method_22683().method_4502(), 0.05f, RENDER_DISTANCE * 4);
        RenderSystem.setProjectionMatrix(distortView(mc, renderer, player, returned(renderer, "render.GameRendererMixin", "onGetBasicProjectionMatrix", projection, fov), tickDelta));
        int sky = returned(mc.field_1687, "render.ClientWorldMixin", "onGetSkyColor", mc.field_1687.method_23777(camera.method_19326(), tickDelta), camera.method_19326(), tickDelta);
        RenderSystem.clearColor((sky >> 16 & 255) / 255f, (sky >> 8 & 255) / 255f, (sky & 255) / 255f, 1f);
        Vector4f fogColor = new Vector4f(0.75f, 0.85f, 1f, 1f);
        float fogEnd = (float) invoke(null, "render.BackgroundRendererMixin", "onApplyFog", RENDER_DISTANCE, fogColor);
        RenderSystem.setShaderFog(new class_9958(fogEnd - Math.min(Math.max(fogEnd / 10, 4), 64), fogEnd, fogColor.x, fogColor.y, fogColor.z, fogColor.w));
        class_776.DRAWN.clear();
        class_4603.DRAWN.clear();
        mc.field_1687.getBlocks().forEach((at, state) -> {
            if (!call(mc.method_1541(), "render.BlockRenderManagerMixin", "onRenderBlock", state, at, mc.field_1687, new class_4587(), null, true, null)) {
                mc.method_1541().method_3355(state, at, mc.field_1687, new class_4587(), null, true, null);
            }
        });
        mc.method_1561().field_4686 = camera;
        renderEntities(mc, camera, tickDelta);
        class_4597.class_4598 buffers = mc.method_22940().method_23000();
        call(null, "render.WorldRendererMixin", "suppressVanillaTargetOutline", camera, buffers, new class_4587(), false);
        if (!call(null, "render.WorldRendererMixin", "noWeather", new class_9909(), camera.method_19326(), tickDelta, RenderSystem.getShaderFog())) {
            class_4603.DRAWN.add("weather");
        }
        call(renderer, "render.GameRendererMixin", "onRenderWorld", mc.method_61966());
        if (mc.field_1690.method_31044().method_31034()) {
            Object[] hand = {player, tickDelta, player.method_36455(), class_1268.field_5808, 0f, player.method_6047(), 0f, new class_4587(), buffers, LIGHT};
            call(null, "render.HeldItemRendererMixin", "onRenderFirstPersonItem", hand);
            call(null, "render.HeldItemRendererMixin", "afterRenderFirstPersonItem", hand);
            if (player.method_5809() && !call(null, "render.InGameOverlayRenderMixin", "noFireOverlay", new class_4587(), buffers)) {
                class_4603.DRAWN.add("fire");
            }
            if (player.field_27857 && !call(null, "render.InGameOverlayRenderMixin", "noFrostbiteOverlay", new class_4587(), buffers)) {
                class_4603.DRAWN.add("powder snow");
            }
        }
    }

    /**
     * renderWorld's effects on the projection: the view tilts while the player is hurt (tiltViewWhenHurt,
     * at GameRendererMixin's hook), and nausea (its strength through the mixin's modifier) distorts it.
     */
    private static Matrix4f distortView(class_310 mc, class_757 renderer, class_746 player, Matrix4f projection, float tickDelta) {
        float hurt = (player.field_6235 - tickDelta) / 10;
        if (!call(renderer, "render.GameRendererMixin", "onTiltViewWhenHurt", new class_4587(), tickDelta) && hurt >= 0) {
            // The tilt here rotates the projection by up to 14 degrees; for example, hurt = 0.5
            // gives about -2.7 degrees. The game also scales the tilt by the damage-tilt option
            // and turns it toward the direction of the hit.
            projection.rotateZ((float) Math.toRadians(-Math.sin(hurt * hurt * hurt * hurt * Math.PI) * 14));
        }
        float nausea = (float) invoke(renderer, "render.GameRendererMixin", "onNauseaStrength", player.method_6059(class_1294.field_5916) ? 1f : 0f);
        if (nausea > 0) {
            float squeeze = 5 / (nausea * nausea + 5) - nausea * 0.04f, turn = (float) Math.toRadians((mc.field_1687.method_8510() + tickDelta) * 7);
            Vector3f axis = new Vector3f(0, 1, 1).normalize();
            projection.rotate(turn, axis).scale(1 / (squeeze * squeeze), 1, 1).rotate(-turn, axis);
        }
        return projection;
    }

    /** Camera.setRotation, its arguments through CameraMixin's hook. */
    private static void rotate(class_4184 camera, float yaw, float pitch) {
        Object[] rotation = modifiedArgs(camera, "render.CameraMixin", "setRotationHook", yaw, pitch);
        camera.method_19325((float) rotation[0], (float) rotation[1]);
    }

    /**
     * The entities in view (the player's own only out of first person), as the world renderer draws them.
     * A living one: LivingEntityRendererMixin's handlers around its render state, at its model's scale
     * and pose (a player's renderer keeps the pose its model is drawn in, and the cape of its skin
     * textures, which the cape feature draws) and at the end of its render, its skin's overlay colour set up (OverlayTextureMixin), and a player's armour feature
     * (ArmorFeatureRendererMixin; each piece worn takes FeatureRendererHitColorMixin's colour, which the
     * renderer keeps, and the overlay). An item entity: ItemEntityRendererMixin's handlers.
     */
    private static void renderEntities(class_310 mc, class_4184 camera, float tickDelta) {
        FrustumIntersection view = new FrustumIntersection(new Matrix4f(RenderSystem.getProjectionMatrix()).rotate(new Quaternionf(camera.method_23767()).conjugate()));
        class_4597.class_4598 buffers = mc.method_22940().method_23000();
        String living = "render.LivingEntityRendererMixin", items = "render.ItemEntityRendererMixin", overlay = "render.OverlayTextureMixin";
        for (class_1297 entity : mc.field_1687.method_18112()) {
            class_243 at = entity.method_30950(tickDelta).method_1020(camera.method_19326());
            if (entity == mc.method_1560() && mc.field_1690.method_31044().method_31034() || at.method_1027() > RENDER_DISTANCE * RENDER_DISTANCE
                    || !view.testSphere((float) at.field_1352, (float) at.field_1351 + entity.method_17682() / 2, (float) at.field_1350, entity.method_17682())) continue;
            class_4587 matrices = new class_4587();
            matrices.method_22904(at.field_1352, at.field_1351, at.field_1350);
            if (entity instanceof class_1309 livingEntity) {
                class_10042 state = new class_10042();
                call(null, living, "onUpdateRenderStateStart", livingEntity, state, tickDelta);
                call(null, living, "onUpdateRenderStateEnd", livingEntity, state, tickDelta);
                class_922 renderer = mc.method_1561().method_3953(livingEntity);
                call(renderer, living, "onScale", state, matrices);
                call(renderer, living, "onModelPosed", state, matrices, buffers, LIGHT);
                if (renderer != null) renderer.drawn = new Matrix4f(matrices.method_23760().method_23761());
                // A player's skin textures, as its render state takes them; the cape feature draws the cape they carry.
                if (renderer != null && livingEntity instanceof class_742 player && (renderer.cape = player.method_52814().comp_1627()) != null) {
                    RenderSystem.setShaderTexture(0, renderer.cape);
                }
                call(OVERLAY, overlay, "onSetupOverlayColor");
                if (livingEntity instanceof class_1657) {
                    call(null, "render.ArmorFeatureRendererMixin", "onRenderStart");
                    List<Integer> colours = new ArrayList<>();
                    for (class_1799 armour : livingEntity.method_5661()) {
                        if (armour.method_7960()) continue;
                        colours.add((int) invoke(null, "render.FeatureRendererHitColorMixin", "nexis$hitColorModifyFeatureColor", -1));
                        call(OVERLAY, overlay, "onSetupOverlayColor");
                    }
                    if (renderer != null) renderer.armour = colours;
                    call(null, "render.ArmorFeatureRendererMixin", "onRenderEnd");
                }
                call(null, living, "onRenderEnd");
            } else if (entity instanceof class_1542 item) {
                class_10039 state = new class_10039();
                state.field_53328 = item.field_6012 + tickDelta;
                call(null, items, "captureEntity", item, state, tickDelta);
                if (!call(null, items, "onRender", state, matrices, buffers, LIGHT)) call(null, items, "releaseEntity", state, matrices, buffers, LIGHT);
            }
        }
    }

    /** Calls a @ModifyArgs handler with these arguments and gives them back as it leaves them. */
    private static Object[] modifiedArgs(Object target, String mixin, String handler, Object... values) {
        invoke(target, mixin, handler, new Args(values) {
            @Override
            public <T> void set(int index, T value) {
                this.values[index] = value;
            }

            @Override
            public void setAll(Object... all) {
                System.arraycopy(all, 0, this.values, 0, this.values.length);
            }
        });
        return values;
    }

    /** Moves the cursor to GUI pixel (x, y), through the mouse mixin's hook. */
    private static void moveMouse(class_310 mc, double x, double y) {
        double scale = mc.method_22683().method_4495();
        mc.field_1729.setPosition(x * scale, y * scale);
        call(mc.field_1729, "client.MouseMixin", "onCursorPos", mc.method_22683().method_4490(), x * scale, y * scale);
    }

    /** A mouse button pressed (1) or released (0): the mouse mixin's hooks, then the open screen. */
    private static void mouseButton(class_310 mc, int button, int action) {
        long window = mc.method_22683().method_4490();
        call(mc.field_1729, "client.MouseMixin", "onMouseButtonHook", window, button, action, 0);
        if (call(mc.field_1729, "client.MouseMixin", "onMouseButton", window, button, action, 0)) return;
        if (mc.field_1755 == null) {
            pressBindings(mc, class_3675.class_307.field_1672.method_1447(button), action == 1);
            // The use key (the right button) uses the held items through the interaction manager, main hand first, until one is used.
            if (button == 1 && action == 1 && mc.field_1724 != null) {
                // Only held items are used here. The game's use key first tries the entity or
                // block under the crosshair, and uses the held item only when that does not
                // succeed.
                for (class_1268 hand : class_1268.values()) {
                    if (!mc.field_1724.method_5998(hand).method_7960() && mc.field_1761.method_2919(mc.field_1724, hand).method_23665()) break;
                }
            }
            // The attack key (the left button) attacks the entity under the crosshair.
            if (button == 0 && action == 1 && mc.field_1765 instanceof class_3966 hit) mc.field_1761.method_2918(mc.field_1724, hit.method_17782());
            return;
        }
        double x = mc.field_1729.method_1603() / mc.method_22683().method_4495(), y = mc.field_1729.method_1604() / mc.method_22683().method_4495();
        if (action == 1 && button == 0 && mc.field_1755 instanceof class_408 && clickChat(mc, x, y)) return;
        if (action == 1) mc.field_1755.method_25402(x, y, button);
        else mc.field_1755.method_25406(x, y, button);
    }

    /** ClickableWidget's own mouseClicked on the widget a woven one runs for, with the shared fields kept in step. */
    private static boolean superClick(Object instance, class_339 target, Object[] args) {
        try {
            copyFields(instance, target);
            boolean clicked = (boolean) MethodHandles.privateLookupIn(class_339.class, MethodHandles.lookup())
                    .findSpecial(class_339.class, "method_25402", MethodType.methodType(boolean.class, double.class, double.class, int.class), class_339.class)
                    .invoke(target, (double) args[0], (double) args[1], (int) args[2]);
            copyFields(target, instance);
            return clicked;
        } catch (RuntimeException | Error e) {
            throw e;
        } catch (Throwable e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Calls a handler of a mixin under r.nexis.mixins.impl with a CallbackInfo last, and says whether
     * it cancelled. The handler runs on the mixin instance that stands for the target object (one per
     * target): the fields it shares with the target, by name, are copied in before and back after,
     * as if the two were one woven object.
     */
    public static boolean call(Object target, String mixin, String handler, Object... args) {
        CallbackInfo ci = new CallbackInfo(handler, true);
        invoke(target, mixin, handler, append(args, ci));
        return ci.isCancelled();
    }

    /** Calls a handler at a method's return, with a CallbackInfoReturnable holding the game's value, and gives the value it leaves. */
    public static <R> R returned(Object target, String mixin, String handler, R value, Object... args) {
        CallbackInfoReturnable<R> ci = new CallbackInfoReturnable<>(handler, true, value);
        invoke(target, mixin, handler, append(args, ci));
        return ci.getReturnValue();
    }

    /** Calls a handler with these arguments only, as for a modifier, and gives what it returns. */
    public static Object invoke(Object target, String mixin, String handler, Object... args) {
        // The game's handlers are woven by Mixin into the target class's own bytecode and run on
        // the target itself. Here a handler is found by name through reflection and called on a
        // separate mixin instance, kept one per mixin and target. Fields are copied into that
        // instance before the call and back after it. Calls with a null target share the single
        // instance keyed by Main.class.
        try {
            Class<?> type = Class.forName("r.nexis.mixins.impl." + mixin);
            boolean onTarget = target != null && target.getClass() == ON_TARGET.get(type);
            for (Method method : (onTarget ? target.getClass() : type).getDeclaredMethods()) {
                if (!method.getName().equals(handler)) continue;
                boolean isStatic = Modifier.isStatic(method.getModifiers());
                Object instance = isStatic ? null : onTarget ? target
                        : MIXINS.computeIfAbsent(mixin, k -> new WeakHashMap<>()).computeIfAbsent(target == null ? Main.class : target, t -> woven(type));
                if (instance != null && target != null && !onTarget) copyFields(target, instance);
                if (instance != null && !onTarget && !type.isInstance(instance)) method = instance.getClass().getDeclaredMethod(handler, method.getParameterTypes());
                method.setAccessible(true);
                Object outer = current;
                current = target;
                try {
                    Object result = method.invoke(instance, args);
                    if (instance != null && target != null && !onTarget) copyFields(instance, target);
                    return result;
                } finally {
                    current = outer;
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot call " + mixin + "." + handler, e.getCause() != null ? e.getCause() : e);
        }
        throw new IllegalStateException("No handler " + mixin + "." + handler);
    }

    private static Object[] append(Object[] args, Object last) {
        Object[] full = java.util.Arrays.copyOf(args, args.length + 1);
        full[args.length] = last;
        return full;
    }

    private static void copyFields(Object from, Object to) throws IllegalAccessException {
        for (Class<?> c = to.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers())) continue;
                Field source = find(from.getClass(), field.getName());
                if (source == null || source.getType() != field.getType()) continue;
                source.setAccessible(true);
                field.setAccessible(true);
                field.set(to, source.get(from));
            }
        }
    }

    private static Field find(Class<?> type, String name) {
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            try {
                return c.getDeclaredField(name);
            } catch (NoSuchFieldException ignored) {
            }
        }
        return null;
    }

    /**
     * A new object of {@code base} (the target class as woven) that carries the mixin's code and fields,
     * as weaving puts them into the target: the object is then the handlers' {@code this}, so
     * {@code (Target) (Object) this} holds. {@code base} needs a public no-argument constructor.
     */
    static synchronized Object carrying(String mixin, Class<?> base) {
        // Mixin weaves handlers into the target class when it loads. Here a class is generated
        // once per mixin at run time, with the mixin's code on a subclass of base. Only objects
        // created through this method carry the handlers directly.
        try {
            Class<?> type = Class.forName("r.nexis.mixins.impl." + mixin);
            Class<?> woven = ON_TARGET.get(type);
            if (woven == null) {
                String from = Type.getInternalName(type), superName = Type.getInternalName(base);
                ClassWriter writer = new ClassWriter(ClassWriter.COMPUTE_MAXS);
                ClassVisitor onBase = new ClassVisitor(Opcodes.ASM9, writer) {
                    @Override
                    public void visit(int version, int access, String name, String signature, String superclass, String[] interfaces) {
                        super.visit(version, access & ~Opcodes.ACC_ABSTRACT, name, signature, superName, interfaces);
                    }

                    @Override
                    public MethodVisitor visitMethod(int access, String name, String descriptor, String signature, String[] exceptions) {
                        // An abstract (@Shadow) method is the target's own, which the base has.
                        if ((access & Opcodes.ACC_ABSTRACT) != 0) return null;
                        MethodVisitor code = super.visitMethod(access, name, descriptor, signature, exceptions);
                        return !name.equals("<init>") ? code : new MethodVisitor(Opcodes.ASM9, code) {
                            @Override
                            public void visitMethodInsn(int opcode, String owner, String method, String desc, boolean itf) {
                                boolean superCall = opcode == Opcodes.INVOKESPECIAL && method.equals("<init>") && owner.equals("java/lang/Object");
                                super.visitMethodInsn(opcode, superCall ? superName : owner, method, desc, itf);
                            }
                        };
                    }
                };
                try (InputStream in = type.getResourceAsStream(type.getSimpleName() + ".class")) {
                    new ClassReader(in).accept(new ClassRemapper(onBase, new SimpleRemapper(from, from + "$Carried")), 0);
                }
                woven = MethodHandles.privateLookupIn(type, MethodHandles.lookup()).defineClass(writer.toByteArray());
                ON_TARGET.put(type, woven);
            }
            Constructor<?> constructor = woven.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (IOException | ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot weave " + mixin, e);
        }
    }

    /**
     * The mixin's instance code on a subclass of its target, as weaving would put it, so that
     * {@code (Target) (Object) this} holds: a hidden nestmate of the mixin class (its statics stay the
     * mixin's, its shadowed statics are the target's), whose constructor calls the target's with
     * defaults. Null where that cannot be built, and for a mixin with abstract (@Shadow) methods: those
     * run on the target itself through forward.
     */
    private static Object onTarget(Class<?> type) {
        if (java.util.Arrays.stream(type.getDeclaredMethods()).anyMatch(m -> Modifier.isAbstract(m.getModifiers()))) return null;
        String mixin = Type.getInternalName(type), woven = mixin + "$OnTarget", superName = Type.getInternalName(type.getSuperclass());
        try (var in = type.getResourceAsStream(type.getSimpleName() + ".class")) {
            ClassReader reader = new ClassReader(in);
            ClassNode node = new ClassNode();
            reader.accept(node, ClassReader.SKIP_CODE);
            AnnotationNode annotation = node.invisibleAnnotations == null ? null : node.invisibleAnnotations.stream()
                    .filter(a -> a.desc.equals(Type.getDescriptor(Mixin.class)) && a.values != null && a.values.get(0).equals("value")).findFirst().orElse(null);
            List<?> targets = annotation == null ? List.of() : (List<?>) annotation.values.get(1);
            if (targets.size() != 1) return null;
            Class<?> target = Class.forName(((Type) targets.get(0)).getClassName());
            if (Modifier.isFinal(target.getModifiers()) || !type.getSuperclass().isAssignableFrom(target)) return null;
            Constructor<?> base = target.getDeclaredConstructors()[0];
            List<String> shadowStatics = java.util.Arrays.stream(type.getDeclaredFields())
                    .filter(f -> Modifier.isStatic(f.getModifiers()) && f.isAnnotationPresent(Shadow.class)).map(Field::getName).toList();
            ClassWriter writer = new ClassWriter(ClassWriter.COMPUTE_MAXS);
            ClassVisitor copy = new ClassVisitor(Opcodes.ASM9, writer) {
                @Override
                public void visit(int version, int access, String name, String signature, String superclass, String[] interfaces) {
                    super.visit(version, access & ~Opcodes.ACC_ABSTRACT, name, null, Type.getInternalName(target), interfaces);
                }

                @Override
                public MethodVisitor visitMethod(int access, String name, String descriptor, String signature, String[] exceptions) {
                    if ((access & (Opcodes.ACC_STATIC | Opcodes.ACC_ABSTRACT)) != 0) return null;
                    return new MethodVisitor(Opcodes.ASM9, super.visitMethod(access, name, descriptor, signature, exceptions)) {
                        private boolean baseCalled = !name.equals("<init>");

                        @Override
                        public void visitFieldInsn(int opcode, String owner, String field, String desc) {
                            if (isStatic(opcode) && owner.equals(woven)) owner = shadowStatics.contains(field) ? Type.getInternalName(target) : mixin;
                            super.visitFieldInsn(opcode, owner, field, desc);
                        }

                        @Override
                        public void visitMethodInsn(int opcode, String owner, String method, String desc, boolean itf) {
                            if (!baseCalled && opcode == Opcodes.INVOKESPECIAL && method.equals("<init>") && owner.equals(superName)) {
                                baseCalled = true;
                                Type[] passed = Type.getArgumentTypes(desc);
                                for (int i = passed.length - 1; i >= 0; i--) visitInsn(passed[i].getSize() == 2 ? Opcodes.POP2 : Opcodes.POP);
                                pushDefaults(this, base.getParameterTypes());
                                owner = Type.getInternalName(target);
                                desc = Type.getConstructorDescriptor(base);
                            }
                            super.visitMethodInsn(opcode, opcode == Opcodes.INVOKESTATIC && owner.equals(woven) ? mixin : owner, method, desc, itf);
                        }

                        @Override
                        public void visitInvokeDynamicInsn(String method, String desc, Handle bootstrap, Object... arguments) {
                            for (int i = 0; i < arguments.length; i++) {
                                if (arguments[i] instanceof Handle h && h.getTag() == Opcodes.H_INVOKESTATIC && h.getOwner().equals(woven)) {
                                    arguments[i] = new Handle(h.getTag(), mixin, h.getName(), h.getDesc(), h.isInterface());
                                }
                            }
                            super.visitInvokeDynamicInsn(method, desc, bootstrap, arguments);
                        }
                    };
                }
            };
            reader.accept(new ClassRemapper(copy, new SimpleRemapper(mixin, woven)), 0);
            Class<?> subclass = MethodHandles.privateLookupIn(type, MethodHandles.lookup())
                    .defineHiddenClass(writer.toByteArray(), true, MethodHandles.Lookup.ClassOption.NESTMATE).lookupClass();
            Constructor<?> constructor = subclass.getDeclaredConstructors()[0];
            constructor.setAccessible(true);
            Object[] arguments = new Object[constructor.getParameterCount()];
            for (int i = 0; i < arguments.length; i++) {
                Class<?> parameter = constructor.getParameterTypes()[i];
                if (parameter.isPrimitive()) arguments[i] = Array.get(Array.newInstance(parameter, 1), 0);
            }
            return constructor.newInstance(arguments);
        } catch (IOException | ReflectiveOperationException | LinkageError | RuntimeException e) {
            return null;
        }
    }

    private static boolean isStatic(int opcode) {
        return opcode == Opcodes.GETSTATIC || opcode == Opcodes.PUTSTATIC;
    }

    private static void pushDefaults(MethodVisitor code, Class<?>[] parameters) {
        for (Class<?> parameter : parameters) {
            if (!parameter.isPrimitive()) code.visitInsn(Opcodes.ACONST_NULL);
            else if (parameter == long.class) code.visitInsn(Opcodes.LCONST_0);
            else if (parameter == float.class) code.visitInsn(Opcodes.FCONST_0);
            else if (parameter == double.class) code.visitInsn(Opcodes.DCONST_0);
            else code.visitInsn(Opcodes.ICONST_0);
        }
    }

    /** An instance of the mixin class; an abstract one gets a subclass whose constructor passes defaults. */
    private static Object woven(Class<?> type) {
        try {
            Object onTarget = onTarget(type);
            if (onTarget != null) return onTarget;
            Constructor<?> constructor = type.getDeclaredConstructors()[0];
            if (!Modifier.isAbstract(type.getModifiers())) {
                constructor.setAccessible(true);
                return constructor.newInstance(new Object[constructor.getParameterCount()]);
            }
            Class<?> subclass = STAND_INS.get(type);
            if (subclass != null) return subclass.getDeclaredConstructor().newInstance();
            String superName = Type.getInternalName(type);
            ClassWriter writer = new ClassWriter(ClassWriter.COMPUTE_MAXS);
            writer.visit(Opcodes.V17, Opcodes.ACC_PUBLIC | Opcodes.ACC_SUPER, superName + "$Woven", null, superName, null);
            MethodVisitor init = writer.visitMethod(Opcodes.ACC_PUBLIC, "<init>", "()V", null, null);
            init.visitCode();
            init.visitVarInsn(Opcodes.ALOAD, 0);
            pushDefaults(init, constructor.getParameterTypes());
            init.visitMethodInsn(Opcodes.INVOKESPECIAL, superName, "<init>", Type.getConstructorDescriptor(constructor), false);
            init.visitInsn(Opcodes.RETURN);
            init.visitMaxs(0, 0);
            init.visitEnd();
            for (Method shadow : type.getDeclaredMethods()) {
                if (Modifier.isAbstract(shadow.getModifiers())) forwarder(writer, shadow);
            }
            writer.visitEnd();
            subclass = MethodHandles.privateLookupIn(type, MethodHandles.lookup()).defineClass(writer.toByteArray());
            STAND_INS.put(type, subclass);
            return subclass.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot stand in for " + type.getName(), e);
        }
    }

    /** An abstract (@Shadow) method of the mixin, written to run the target's method of that name through forward. */
    private static void forwarder(ClassWriter writer, Method shadow) {
        MethodVisitor body = writer.visitMethod(shadow.getModifiers() & (Opcodes.ACC_PUBLIC | Opcodes.ACC_PROTECTED), shadow.getName(),
                Type.getMethodDescriptor(shadow), null, null);
        body.visitCode();
        body.visitVarInsn(Opcodes.ALOAD, 0);
        body.visitLdcInsn(shadow.getName());
        body.visitLdcInsn(shadow.getParameterCount());
        body.visitTypeInsn(Opcodes.ANEWARRAY, "java/lang/Object");
        int slot = 1;
        for (int i = 0; i < shadow.getParameterCount(); i++) {
            Type parameter = Type.getType(shadow.getParameterTypes()[i]);
            body.visitInsn(Opcodes.DUP);
            body.visitLdcInsn(i);
            body.visitVarInsn(parameter.getOpcode(Opcodes.ILOAD), slot);
            if (shadow.getParameterTypes()[i].isPrimitive()) {
                Type boxed = Type.getType(MethodType.methodType(shadow.getParameterTypes()[i]).wrap().returnType());
                body.visitMethodInsn(Opcodes.INVOKESTATIC, boxed.getInternalName(), "valueOf", Type.getMethodDescriptor(boxed, parameter), false);
            }
            body.visitInsn(Opcodes.AASTORE);
            slot += parameter.getSize();
        }
        body.visitMethodInsn(Opcodes.INVOKESTATIC, Type.getInternalName(Main.class), "forward",
                "(Ljava/lang/Object;Ljava/lang/String;[Ljava/lang/Object;)Ljava/lang/Object;", false);
        Class<?> result = shadow.getReturnType();
        if (result == void.class) {
            body.visitInsn(Opcodes.POP);
        } else if (result.isPrimitive()) {
            Type boxed = Type.getType(MethodType.methodType(result).wrap().returnType());
            body.visitTypeInsn(Opcodes.CHECKCAST, boxed.getInternalName());
            body.visitMethodInsn(Opcodes.INVOKEVIRTUAL, boxed.getInternalName(), result.getName() + "Value", "()" + Type.getDescriptor(result), false);
        } else {
            body.visitTypeInsn(Opcodes.CHECKCAST, Type.getInternalName(result));
        }
        body.visitInsn(Type.getType(result).getOpcode(Opcodes.IRETURN));
        body.visitMaxs(0, 0);
        body.visitEnd();
    }

    /** Runs a shadowed method on the target the handler now runs for, with the shared fields kept in step. */
    public static Object forward(Object instance, String name, Object[] args) throws ReflectiveOperationException {
        Object target = current;
        copyFields(instance, target);
        for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                if (!method.getName().equals(name) || method.getParameterCount() != args.length) continue;
                method.setAccessible(true);
                Object result = method.invoke(target, args);
                copyFields(target, instance);
                return result;
            }
        }
        throw new NoSuchMethodException(name);
    }
}
