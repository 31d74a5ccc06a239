// Stand-in for the host (the game's start): loads the mod as Fabric does, joins a world as the game does, and plays input lines.
package net.minecraft.client.main;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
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
import java.util.WeakHashMap;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.authlib.GameProfile;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.class_1297;
import net.minecraft.class_1937;
import net.minecraft.class_2535;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_3675;
import net.minecraft.class_437;
import net.minecraft.class_442;
import net.minecraft.class_634;
import net.minecraft.class_636;
import net.minecraft.class_638;
import net.minecraft.class_642;
import net.minecraft.class_746;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.Type;
import org.objectweb.asm.commons.ClassRemapper;
import org.objectweb.asm.commons.SimpleRemapper;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Lines: a chat line (a leading "/" sends a command), {@code key <GLFW code>} (pressed, held through
 * the next tick, then released), {@code tick [n]}, {@code screen}, mouse lines in GUI pixels
 * ({@code click <x> <y> [button]}, {@code drag <x1> <y1> <x2> <y2> [button]}, {@code scroll <x> <y>
 * <amount>}), the open screen's {@code type <text>}, {@code press <GLFW code>} and {@code close},
 * {@code render} (one frame), {@code screen <class under r.nexis.ui.screen>} (opens it), {@code quit}; Escape
 * with no screen open opens the pause menu. Where the game would enter an injected handler, the handler of the mixin class is
 * called at the same point, on an instance that stands for the target object.
 */
public final class Main {
    private static final Map<String, Map<Object, Object>> MIXINS = new HashMap<>();
    private static final Map<Class<?>, Class<?>> ON_TARGET = new HashMap<>();
    private static final List<Integer> heldKeys = new ArrayList<>();
    private static boolean booted;

    public static void main(String[] args) throws IOException {
        boot();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null && !line.trim().equals("quit") && class_310.method_1551().method_1564(); ) {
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
        class_442.woven = Main::titleScreenInit;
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
                call(null, "client.KeyboardMixin", "onPressKey", mc.method_22683().method_4490(), key, 0, 1, 0);
                heldKeys.add(key);
                // Escape with no screen open opens the pause menu, as the game does.
                if (key == 256 && mc.field_1755 == null) mc.method_1507((class_437) onTarget("render.GameMenuScreenMixin", WovenGameMenuScreen.class));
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
            case "screen" -> {
                if (words.length > 1) openScreen(mc, words[1]);
                else System.out.println("[screen] " + class_310.screenName(mc.field_1755));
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

    /** TitleScreen.init as woven: MixinTitleScreen's handlers at its head (which may cancel it), return and tail. */
    private static void titleScreenInit(class_442 screen) {
        if (call(screen, "render.MixinTitleScreen", "redirectToCustomTitleScreen")) return;
        call(screen, "render.MixinTitleScreen", "postInitHook");
        call(screen, "render.MixinTitleScreen", "addMenuToggleButton");
    }

    /**
     * Opens a screen of the mod by its class under r.nexis.ui.screen (as {@code custom.AltManagerScreen}),
     * made as its callers make it: with the open screen as its parent where it takes one.
     */
    private static void openScreen(class_310 mc, String name) {
        try {
            Constructor<?> constructor = Class.forName("r.nexis.ui.screen." + name).getConstructors()[0];
            mc.method_1507((class_437) (constructor.getParameterCount() == 0 ? constructor.newInstance() : constructor.newInstance(mc.field_1755)));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot open " + name, e);
        }
    }

    /** One frame: the world pass, the HUD pass, then the open screen. */
    private static void render(class_310 mc) {
        class_332 context = new class_332(mc, mc.method_22940().method_23000());
        float tickDelta = mc.method_61966().method_60637(true);
        double scale = mc.method_22683().method_4495();
        int mouseX = (int) (mc.field_1729.method_1603() / scale), mouseY = (int) (mc.field_1729.method_1604() / scale);
        if (mc.field_1755 != null) mc.field_1755.method_25394(context, mouseX, mouseY, tickDelta);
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
            boolean onTarget = target != null && target.getClass() == ON_TARGET.get(type);
            for (Method method : (onTarget ? target.getClass() : type).getDeclaredMethods()) {
                if (!method.getName().equals(handler)) continue;
                boolean isStatic = Modifier.isStatic(method.getModifiers());
                Object instance = isStatic ? null : onTarget ? target
                        : MIXINS.computeIfAbsent(mixin, k -> new WeakHashMap<>()).computeIfAbsent(target == null ? Main.class : target, t -> woven(type));
                if (instance != null && target != null && !onTarget) copyFields(target, instance);
                CallbackInfo ci = new CallbackInfo(handler, true);
                Object[] full = java.util.Arrays.copyOf(args, args.length + 1);
                full[args.length] = ci;
                method.setAccessible(true);
                method.invoke(instance, full);
                if (instance != null && target != null && !onTarget) copyFields(instance, target);
                return ci.isCancelled();
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot call " + mixin + "." + handler, e.getCause() != null ? e.getCause() : e);
        }
        throw new IllegalStateException("No handler " + mixin + "." + handler);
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
    static synchronized Object onTarget(String mixin, Class<?> base) {
        try {
            Class<?> type = Class.forName("r.nexis.mixins.impl." + mixin);
            Class<?> woven = ON_TARGET.get(type);
            if (woven == null) {
                String from = Type.getInternalName(type), superName = Type.getInternalName(base);
                ClassWriter writer = new ClassWriter(ClassWriter.COMPUTE_MAXS);
                ClassVisitor onBase = new ClassVisitor(Opcodes.ASM9, writer) {
                    @Override
                    public void visit(int version, int access, String name, String signature, String superclass, String[] interfaces) {
                        super.visit(version, access, name, signature, superName, interfaces);
                    }

                    @Override
                    public MethodVisitor visitMethod(int access, String name, String descriptor, String signature, String[] exceptions) {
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
                    new ClassReader(in).accept(new ClassRemapper(onBase, new SimpleRemapper(from, from + "$OnTarget")), 0);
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
