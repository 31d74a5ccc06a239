// Stand-in for the host (the game's start): loads the mod as Fabric does, joins a world as the game does, and plays input lines.
package net.minecraft.client.main;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.invoke.MethodHandles;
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
import java.util.UUID;
import java.util.WeakHashMap;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.authlib.GameProfile;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.class_1144;
import net.minecraft.class_1297;
import net.minecraft.class_1937;
import net.minecraft.class_2535;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_345;
import net.minecraft.class_3675;
import net.minecraft.class_634;
import net.minecraft.class_636;
import net.minecraft.class_638;
import net.minecraft.class_5223;
import net.minecraft.class_642;
import net.minecraft.class_746;
import net.minecraft.class_7439;

import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.Type;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Lines: a chat line (a leading "/" sends a command), {@code key <GLFW code>} (pressed, held through
 * the next tick, then released), {@code tick [n]}, {@code screen}, mouse lines in GUI pixels
 * ({@code click <x> <y> [button]}, {@code drag <x1> <y1> <x2> <y2> [button]}, {@code scroll <x> <y>
 * <amount>}), the open screen's {@code type <text>}, {@code press <GLFW code>} and {@code close},
 * {@code render} (one frame), {@code receive chat <text>} and {@code receive bossbar <title>} (from the
 * server), {@code quit}. Where the game would enter an injected handler, the handler of the mixin class is
 * called at the same point, on an instance that stands for the target object.
 */
public final class Main {
    private static final Map<String, Map<Object, Object>> MIXINS = new HashMap<>();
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
        class_1144.woven = sound -> call(null, "client.SoundManagerMixin", "nexis$onPlay", sound);
        class_5223.woven = text -> (String) modifyArg("render.TextVisitFactoryMixin", "nexis$onVisitFormatted", text);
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
        call(mc, "client.MinecraftClientMixin", "nexis$onJoinWorld");
        call(networkHandler, "client.ClientPlayNetworkHandlerJoinMixin", "nexis$onGameJoin");
    }

    public static void play(String line) {
        String[] words = line.trim().split("\\s+");
        if (!words[0].equals("tick")) releaseKeys();
        class_310 mc = class_310.method_1551();
        switch (words[0]) {
            case "key" -> {
                int key = Integer.parseInt(words[1]);
                class_3675.setKeyHeld(key, true);
                call(null, "client.KeyboardMixin", "onPressKey", mc.method_22683().method_4490(), key, 0, 1, 0);
                heldKeys.add(key);
            }
            case "tick" -> {
                int n = words.length > 1 ? Integer.parseInt(words[1]) : 1;
                for (int i = 0; i < n; i++) tick(mc);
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
                if (!call(mc.field_1729, "client.MouseMixin", "onMouseScroll", mc.method_22683().method_4490(), 0.0, amount)
                        && mc.field_1755 != null) {
                    mc.field_1755.method_25401(x, y, 0, amount);
                }
            }
            case "type" -> {
                if (mc.field_1755 != null) line.substring(line.indexOf("type") + 5).chars().forEach(c -> mc.field_1755.method_25400((char) c, 0));
            }
            case "press" -> {
                if (mc.field_1755 != null) mc.field_1755.method_25404(Integer.parseInt(words[1]), 0, 0);
            }
            case "close" -> {
                if (mc.field_1755 != null) mc.field_1755.method_25419();
            }
            case "render" -> render(mc);
            case "receive" -> receive(mc, line.trim().substring(7).trim().split(" ", 2));
            case "screen" -> {
                String name = mc.field_1755 == null ? "none" : mc.field_1755.getClass().getName();
                System.out.println("[screen] " + name.substring(name.lastIndexOf('.') + 1));
            }
            case "" -> {
            }
            default -> {
                if (line.startsWith("/")) {
                    if (!call(mc.method_1562(), "client.ClientPlayNetworkHandlerMixin", "onSendChatCommand", line.substring(1))) {
                        mc.method_1562().method_45730(line.substring(1));
                    }
                } else if (!call(mc.method_1562(), "client.ClientPlayNetworkHandlerMixin", "sendChatMessage", line)) {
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
                if (entity == mc.field_1724) call(entity, "player.ClientPlayerEntityMixin", "onTick");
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
            call(null, "client.KeyboardMixin", "onPressKey", mc.method_22683().method_4490(), key, 0, 0, 0);
        }
        heldKeys.clear();
    }

    /** One frame: the world pass, the HUD pass, then the open screen. */
    private static void render(class_310 mc) {
        class_332 context = new class_332(mc, mc.method_22940().method_23000());
        float tickDelta = mc.method_61966().method_60637(true);
        double scale = mc.method_22683().method_4495();
        int mouseX = (int) (mc.field_1729.method_1603() / scale), mouseY = (int) (mc.field_1729.method_1604() / scale);
        if (mc.field_1755 != null) mc.field_1755.method_25394(context, mouseX, mouseY, tickDelta);
    }

    /**
     * What the server sends: a game message ({@code chat}) goes through the connection's packet hook,
     * then to the chat HUD unless cancelled; a boss bar ({@code bossbar}) is shown on the boss bar HUD.
     */
    private static void receive(class_310 mc, String[] words) {
        String what = words[0], text = words.length > 1 ? words[1] : "";
        if (what.equals("bossbar")) {
            UUID id = UUID.randomUUID();
            mc.field_1705.method_1740().field_2060.put(id, new class_345(id, class_2561.method_43470(text)));
        } else if (what.equals("chat")) {
            class_7439 packet = new class_7439(class_2561.method_43470(text), false);
            if (!call(null, "client.ClientConnectionMixin", "handlePacketPre", packet, mc.method_1562())) {
                mc.field_1705.method_1743().method_1812(packet.comp_763());
            }
        }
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
        if (call(mc.field_1729, "client.MouseMixin", "onMouseButton", window, button, action, 0) || mc.field_1755 == null) return;
        double x = mc.field_1729.method_1603() / mc.method_22683().method_4495(), y = mc.field_1729.method_1604() / mc.method_22683().method_4495();
        if (action == 1) mc.field_1755.method_25402(x, y, button);
        else mc.field_1755.method_25406(x, y, button);
    }

    /**
     * Calls a handler of a mixin under r.nexis.mixins.impl with a CallbackInfo last, and says whether
     * it cancelled. The handler runs on the mixin instance that stands for the target object (one per
     * target): the fields it shares with the target, by name, are copied in before and back after,
     * as if the two were one woven object.
     */
    public static boolean call(Object target, String mixin, String handler, Object... args) {
        try {
            Class<?> type = Class.forName("r.nexis.mixins.impl." + mixin);
            for (Method method : type.getDeclaredMethods()) {
                if (!method.getName().equals(handler)) continue;
                boolean isStatic = Modifier.isStatic(method.getModifiers());
                Object instance = isStatic ? null
                        : MIXINS.computeIfAbsent(mixin, k -> new WeakHashMap<>()).computeIfAbsent(target == null ? Main.class : target, t -> woven(type));
                if (instance != null && target != null) copyFields(target, instance);
                CallbackInfo ci = new CallbackInfo(handler, true);
                Object[] full = java.util.Arrays.copyOf(args, args.length + 1);
                full[args.length] = ci;
                method.setAccessible(true);
                method.invoke(instance, full);
                if (instance != null && target != null) copyFields(instance, target);
                return ci.isCancelled();
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot call " + mixin + "." + handler, e.getCause() != null ? e.getCause() : e);
        }
        throw new IllegalStateException("No handler " + mixin + "." + handler);
    }

    /** Calls a static @ModifyArg handler of a mixin with the argument, and returns what it puts in its place. */
    public static Object modifyArg(String mixin, String handler, Object argument) {
        try {
            Method method = java.util.Arrays.stream(Class.forName("r.nexis.mixins.impl." + mixin).getDeclaredMethods())
                    .filter(m -> m.getName().equals(handler)).findFirst().orElseThrow();
            method.setAccessible(true);
            return method.invoke(null, argument);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot call " + mixin + "." + handler, e.getCause() != null ? e.getCause() : e);
        }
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

    /** An instance of the mixin class; an abstract one gets a subclass whose constructor passes defaults. */
    private static Object woven(Class<?> type) {
        try {
            Constructor<?> constructor = type.getDeclaredConstructors()[0];
            if (!Modifier.isAbstract(type.getModifiers())) {
                constructor.setAccessible(true);
                return constructor.newInstance(new Object[constructor.getParameterCount()]);
            }
            String superName = Type.getInternalName(type);
            ClassWriter writer = new ClassWriter(ClassWriter.COMPUTE_MAXS);
            writer.visit(Opcodes.V17, Opcodes.ACC_PUBLIC | Opcodes.ACC_SUPER, superName + "$Woven", null, superName, null);
            MethodVisitor init = writer.visitMethod(Opcodes.ACC_PUBLIC, "<init>", "()V", null, null);
            init.visitCode();
            init.visitVarInsn(Opcodes.ALOAD, 0);
            for (Class<?> parameter : constructor.getParameterTypes()) {
                if (!parameter.isPrimitive()) init.visitInsn(Opcodes.ACONST_NULL);
                else if (parameter == long.class) init.visitInsn(Opcodes.LCONST_0);
                else if (parameter == float.class) init.visitInsn(Opcodes.FCONST_0);
                else if (parameter == double.class) init.visitInsn(Opcodes.DCONST_0);
                else init.visitInsn(Opcodes.ICONST_0);
            }
            init.visitMethodInsn(Opcodes.INVOKESPECIAL, superName, "<init>", Type.getConstructorDescriptor(constructor), false);
            init.visitInsn(Opcodes.RETURN);
            init.visitMaxs(0, 0);
            init.visitEnd();
            writer.visitEnd();
            Class<?> subclass = MethodHandles.privateLookupIn(type, MethodHandles.lookup()).defineClass(writer.toByteArray());
            return subclass.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot stand in for " + type.getName(), e);
        }
    }
}
