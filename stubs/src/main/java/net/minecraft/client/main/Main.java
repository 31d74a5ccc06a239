// Stand-in for the host (the game's start): loads the mod as Fabric does, joins a world as the game does, and plays input lines.
package net.minecraft.client.main;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.authlib.GameProfile;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.class_1297;
import net.minecraft.class_1937;
import net.minecraft.class_2535;
import net.minecraft.class_310;
import net.minecraft.class_3675;
import net.minecraft.class_634;
import net.minecraft.class_636;
import net.minecraft.class_638;
import net.minecraft.class_642;
import net.minecraft.class_746;

import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Lines: a chat line (a leading "/" sends a command), {@code key <GLFW code>} (pressed, held through
 * the next tick, then released), {@code tick [n]}, {@code screen}, {@code quit}. Where the game would
 * enter an injected handler, the handler of the mixin class is called at the same point.
 */
public final class Main {
    private static final Map<String, Object> MIXINS = new HashMap<>();
    private static final List<Integer> heldKeys = new ArrayList<>();
    private static boolean booted;

    public static void main(String[] args) throws IOException {
        boot();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null && !line.trim().equals("quit"); ) {
            play(line);
        }
        class_310.method_1551().method_1592();
        System.exit(0);
    }

    public static synchronized void boot() {
        if (booted) return;
        booted = true;
        class_310 mc = class_310.method_1551();
        mc.method_22683().setSize(1920, 1080, 2.0);
        try (Reader reader = new InputStreamReader(Main.class.getResourceAsStream("/fabric.mod.json"), StandardCharsets.UTF_8)) {
            JsonObject mod = JsonParser.parseReader(reader).getAsJsonObject();
            for (var entrypoint : mod.getAsJsonObject("entrypoints").getAsJsonArray("main")) {
                ((ModInitializer) Class.forName(entrypoint.getAsString()).getConstructor().newInstance()).onInitialize();
            }
        } catch (Exception e) {
            throw new IllegalStateException("Cannot start the mod", e);
        }
        joinWorld(mc);
    }

    private static void joinWorld(class_310 mc) {
        class_2535 connection = new class_2535(new InetSocketAddress(InetAddress.getLoopbackAddress(), 25565));
        class_634 networkHandler = new class_634(connection);
        class_638 world = new class_638(class_1937.field_25179);
        class_746 player = new WovenPlayer(world, new GameProfile(mc.method_1548().method_44717(), mc.method_1548().method_1676()), networkHandler);
        player.method_5808(0.5, 64, 0.5, 0, 0);
        world.method_53875(player);
        mc.setNetworkHandler(networkHandler);
        mc.setCurrentServerEntry(new class_642("Server", "localhost", class_642.class_8678.field_45611));
        mc.field_1761 = new class_636(networkHandler);
        mc.field_1687 = world;
        mc.field_1724 = player;
        mc.method_1504(player);
        mc.method_1507(null);
    }

    public static void play(String line) {
        String[] words = line.trim().split("\\s+");
        if (!words[0].equals("tick")) releaseKeys();
        class_310 mc = class_310.method_1551();
        switch (words[0]) {
            case "key" -> {
                int key = Integer.parseInt(words[1]);
                class_3675.setKeyHeld(key, true);
                call("client.KeyboardMixin", "onPressKey", mc.method_22683().method_4490(), key, 0, 1, 0);
                heldKeys.add(key);
            }
            case "tick" -> {
                int n = words.length > 1 ? Integer.parseInt(words[1]) : 1;
                for (int i = 0; i < n; i++) tick(mc);
                releaseKeys();
            }
            case "screen" -> {
                String name = mc.field_1755 == null ? "none" : mc.field_1755.getClass().getName();
                System.out.println("[screen] " + name.substring(name.lastIndexOf('.') + 1));
            }
            case "" -> {
            }
            default -> {
                if (line.startsWith("/")) {
                    if (!call("client.ClientPlayNetworkHandlerMixin", "onSendChatCommand", line.substring(1))) {
                        mc.method_1562().method_45730(line.substring(1));
                    }
                } else if (!call("client.ClientPlayNetworkHandlerMixin", "sendChatMessage", line)) {
                    mc.method_1562().method_45729(line);
                }
            }
        }
    }

    private static void tick(class_310 mc) {
        if (mc.field_1755 != null) mc.field_1755.method_25393();
        if (mc.field_1687 != null) {
            mc.field_1687.setTime(mc.field_1687.method_8510() + 1);
            for (class_1297 entity : mc.field_1687.method_18112()) {
                if (entity == mc.field_1724) call("player.ClientPlayerEntityMixin", "onTick");
                entity.method_5773();
            }
            if (mc.field_1724 != null) mc.field_1724.method_7357().method_7903();
        }
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(mc);
        mc.method_5383();
    }

    private static void releaseKeys() {
        class_310 mc = class_310.method_1551();
        for (int key : heldKeys) {
            class_3675.setKeyHeld(key, false);
            call("client.KeyboardMixin", "onPressKey", mc.method_22683().method_4490(), key, 0, 0, 0);
        }
        heldKeys.clear();
    }

    /** Calls a handler of a mixin under r.nexis.mixins.impl, with a CallbackInfo last; true if it cancelled. */
    public static boolean call(String mixin, String handler, Object... args) {
        try {
            Object instance = MIXINS.computeIfAbsent(mixin, Main::instantiate);
            for (Method method : instance.getClass().getDeclaredMethods()) {
                if (!method.getName().equals(handler)) continue;
                CallbackInfo ci = new CallbackInfo(handler, true);
                Object[] full = java.util.Arrays.copyOf(args, args.length + 1);
                full[args.length] = ci;
                method.setAccessible(true);
                method.invoke(instance, full);
                return ci.isCancelled();
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot call " + mixin + "." + handler, e.getCause() != null ? e.getCause() : e);
        }
        throw new IllegalStateException("No handler " + mixin + "." + handler);
    }

    private static Object instantiate(String mixin) {
        try {
            return Class.forName("r.nexis.mixins.impl." + mixin).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
