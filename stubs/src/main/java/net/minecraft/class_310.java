// Stand-in for the host (Minecraft 1.21.4, MinecraftClient; the one client, its run directory is the working directory): only what this mod uses, plain values, no game logic.
package net.minecraft;

import java.io.File;
import java.util.UUID;

public class class_310 extends class_4093 {
    private static class_310 instance;

    public class_638 field_1687;
    public final class_315 field_1690 = new class_315();
    public final File field_1697 = new File(System.getProperty("user.dir"));
    public final class_329 field_1705 = new class_329();
    public class_746 field_1724;
    public final class_312 field_1729 = new class_312();
    public class_437 field_1755;
    public class_636 field_1761;
    public class_239 field_1765;
    public final class_327 field_1772 = new class_327();
    public final class_757 field_1773 = new class_757();
    public final class_702 field_1713 = new class_702();
    private final class_776 blockRenderManager = new class_776();

    private final class_1041 window = new class_1041();
    private final class_1060 textureManager = new class_1060();
    private final class_918 itemRenderer = new class_918();
    private final class_898 entityRenderDispatcher = new class_898();
    private final class_374 toastManager = new class_374();
    private final class_4074 statusEffectSpriteManager = new class_4074();
    private final class_4599 bufferBuilders = new class_4599();
    private final class_340 debugHud = new class_340();
    private final class_9779 renderTickCounter = new class_9779() {};
    /**
     * A fixed offline session named Player with an empty access token, whereas Minecraft builds
     * the session from its launch arguments.
     */
    protected class_320 session = new class_320("Player", UUID.nameUUIDFromBytes("OfflinePlayer:Player".getBytes()),
            "", java.util.Optional.empty(), java.util.Optional.empty(), class_320.class_321.field_1990);
    private class_634 networkHandler;
    private class_642 currentServerEntry;
    private class_1132 server;
    private class_1297 cameraEntity;
    private int currentFps, fpsCounter;
    private long nextFpsUpdate = System.currentTimeMillis();
    private boolean running = true;

    protected class_310() {
    }

    /** getBlockRenderManager */
    public class_776 method_1541() {
        return blockRenderManager;
    }

    /** The one client: the launcher's woven form of it (its mixin accessors in place), a plain one without the launcher. */
    public static class_310 method_1551() {
        if (instance == null) {
            try {
                instance = (class_310) Class.forName("net.minecraft.client.main.WovenClient").getConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                instance = new class_310();
            }
        }
        return instance;
    }

    /** setScreen: the old screen is removed, the new one is initialised to the window's scaled size. */
    public void method_1507(class_437 screen) {
        if (field_1755 != null) field_1755.method_25432();
        // Only the no-world case gets a fallback here. Minecraft also turns a null screen into the
        // death screen, or a respawn request, when the player is dead.
        if (screen == null && field_1687 == null) screen = new class_442();
        field_1755 = screen;
        // Key bindings stay pressed when a screen opens, whereas Minecraft releases them all
        // before showing the screen.
        if (screen == null) field_1729.method_1612();
        else field_1729.method_1610();
        // Every screen change is printed to standard output, which Minecraft's setScreen does not
        // do.
        System.out.println("[screen] " + screenName(screen));
        if (screen != null) screen.method_25423(this, window.method_4486(), window.method_4502());
    }

    /** A screen's class name; a class the launcher wove the mod's mixins into goes by its game class. */
    public static String screenName(class_437 screen) {
        if (screen == null) return "none";
        Class<?> type = screen.getClass();
        while (type.getName().endsWith("$OnTarget") || type.getName().endsWith("$Carried") || type.getPackageName().equals("net.minecraft.client.main")) type = type.getSuperclass();
        return type.getName().substring(type.getName().lastIndexOf('.') + 1);
    }

    /** disconnect: leaves the world and shows the given screen. */
    public void method_18096(class_437 screen) {
        field_1687 = null;
        field_1724 = null;
        field_1761 = null;
        networkHandler = null;
        currentServerEntry = null;
        server = null;
        method_1507(screen);
    }

    public class_1041 method_22683() {
        return window;
    }

    public class_1060 method_1531() {
        return textureManager;
    }

    public class_918 method_1480() {
        return itemRenderer;
    }

    public class_898 method_1561() {
        return entityRenderDispatcher;
    }

    public class_374 method_1566() {
        return toastManager;
    }

    public class_4074 method_18505() {
        return statusEffectSpriteManager;
    }

    public class_4599 method_22940() {
        return bufferBuilders;
    }

    public class_340 method_53526() {
        return debugHud;
    }

    public class_9779 method_61966() {
        return renderTickCounter;
    }

    public class_320 method_1548() {
        return session;
    }

    public class_634 method_1562() {
        return networkHandler;
    }

    /** The network handler of the joined world or server (set by the launcher on joining). */
    public void setNetworkHandler(class_634 networkHandler) {
        this.networkHandler = networkHandler;
    }

    public class_642 method_1558() {
        return currentServerEntry;
    }

    public void setServer(class_1132 server) {
        this.server = server;
    }

    public void setCurrentServerEntry(class_642 entry) {
        this.currentServerEntry = entry;
    }

    public boolean method_1542() {
        return server != null;
    }

    public class_1132 method_1576() {
        return server;
    }

    public class_1297 method_1560() {
        return cameraEntity;
    }

    public void method_1504(class_1297 entity) {
        this.cameraEntity = entity;
    }

    public int method_47599() {
        return currentFps;
    }

    /** A frame drawn: once a second of wall time has passed, the frames drawn in it are the current FPS. */
    public void countFrame() {
        fpsCounter++;
        while (System.currentTimeMillis() >= nextFpsUpdate + 1000) {
            currentFps = fpsCounter;
            fpsCounter = 0;
            nextFpsUpdate += 1000;
        }
    }

    public void method_1592() {
        running = false;
    }

    public boolean method_1564() {
        return running;
    }

    private final class_1144 soundManager = new class_1144();
    public class_1144 method_1483() { return soundManager; }
}
