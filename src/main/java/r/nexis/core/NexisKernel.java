/*
 * Mod entry point and central holder. The constructor records the singleton and creates the
 * storages and theme. onInitialize then wires everything on the shared static EventBus in a fixed
 * order: subscriptions, functions, rotation, GPS data, commands, config, optional background
 * threads, a shutdown hook that saves "backup", and finally loading "backup". Its own handlers
 * open screens on key presses, track the mouse button and turn outgoing attack interactions on
 * class_1309 entities into EventAttack.Hurt. Other code reaches it through getInstance and the
 * static getters.
 */
package r.nexis.core;

import io.netty.buffer.Unpooled;

import java.io.IOException;
import java.lang.invoke.MethodHandles;

import lombok.Getter;
import lombok.Setter;

import net.fabricmc.api.ModInitializer;
import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1511;
import net.minecraft.class_2540;
import net.minecraft.class_2596;
import net.minecraft.class_2824;
import net.minecraft.class_3675;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.jetbrains.annotations.NotNull;
import org.lwjgl.glfw.GLFW;

import r.eventbus.EventBus;
import r.eventbus.EventHandler;
import r.nexis.commands.commands.CommandDispatcher;
import r.nexis.commands.commands.manager.CommandRepository;
import r.nexis.events.client.EventMouse;
import r.nexis.events.client.EventUpdate;
import r.nexis.events.packet.EventPacket;
import r.nexis.events.player.EventAttack;
import r.nexis.functions.api.FunctionManager;
import r.nexis.ui.overlay.GpsOverlay;
import r.nexis.ui.overlay.MediaPlayerRenderer;
import r.nexis.ui.screen.clickgui.dropdown.ClickGui;
import r.nexis.ui.screen.custom.TerminalScreen;
import r.nexis.utils.client.SplashScreenGuard;
import r.nexis.utils.client.discord.DiscordIntegration;
import r.nexis.utils.client.interfaces.IMinecraft;
import r.nexis.utils.config.BlockESPStorage;
import r.nexis.utils.config.ConfigStorage;
import r.nexis.utils.config.FriendStorage;
import r.nexis.utils.config.GPSStorage;
import r.nexis.utils.config.StaffStorage;
import r.nexis.utils.player.PlayerUtils;
import r.nexis.utils.player.ServerUtil;
import r.nexis.utils.player.rct.RCTRepository;
import r.nexis.utils.player.rotation.RotationTask;
import r.nexis.utils.premium.PremiumManager;
import r.nexis.utils.render.Render3DUtil;

public final class NexisKernel implements ModInitializer, IMinecraft {
    @Getter
    private static NexisKernel instance;
    /**
     * Static and created at class load, so getEventBus works before onInitialize runs.
     */
    private static final EventBus eventBus = new EventBus();
    @Getter
    private static FunctionManager functionManager;
    @Getter
    private ConfigStorage configStorage;
    @Getter
    private FriendStorage friendStorage;
    @Getter
    private BlockESPStorage blockESPStorage;
    @Getter
    private GPSStorage gpsStorage;
    @Getter
    private StaffStorage staffStorage;
    @Getter
    private Theme theme;
    /**
     * Final and created together with the instance, so the key and test commands can always reach
     * it through getInstance.
     */
    @Getter
    private final PremiumManager premiumManager = new PremiumManager();
    @Getter
    private CommandRepository commandRepository;
    @Getter
    private CommandDispatcher commandDispatcher;
    @Getter
    private RCTRepository rctRepository;

    public static final Logger LOGGER = LogManager.getLogger(NexisKernel.class);

    public static boolean noNeedSounds = false;

    public NexisKernel() {
        // Set first, so anything constructed below that calls getInstance sees this object.
        instance = this;
        this.configStorage = new ConfigStorage();
        this.friendStorage = new FriendStorage();
        this.blockESPStorage = new BlockESPStorage();
        this.gpsStorage = new GPSStorage();
        this.staffStorage = new StaffStorage();
        this.theme = new Theme();
    }

    public static EventBus getEventBus() {
        return eventBus;
    }

    @Getter
    @Setter
    private boolean sasal = true;

    /**
     * Written only by onMouse: action 0 clears it, action 1 sets it, and any other action leaves
     * it unchanged.
     */
    public static boolean holdingMouse;

    public static float gameTicks = 1.0f;

    public long initTime;

    @Override
    public void onInitialize() {
        // Set first, in epoch milliseconds, so it marks the start of initialization.
        initTime = System.currentTimeMillis();

        // Lets the event bus build handler lambdas for classes under "r.nexis" by invoking the
        // given lookup method with the target class and this class's lookup. It must come before
        // the subscribe calls that rely on it.
        eventBus.registerLambdaFactory("r.nexis",
                (lookupInMethod, klass) -> (MethodHandles.Lookup) lookupInMethod.invoke(null, klass, MethodHandles.lookup()));
        eventBus.subscribe(this);
        // Subscribed as a class rather than an instance, so only its static handlers take part.
        eventBus.subscribe(Render3DUtil.class);
        eventBus.subscribe(new GpsOverlay());

        functionManager = new FunctionManager();
        functionManager.init();
        RotationTask.init();

        gpsStorage.load();

        rctRepository = new RCTRepository(eventBus);

        initCommands();

        try {
            // An IOException is only printed, and startup continues to the backup load below.
            configStorage.init();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Off by default. Boolean.getBoolean reads a JVM system property, so this needs
        // -Dcascadevisual.discordRpc=true. Initialization runs on its own daemon thread so startup
        // doesn't wait for it.
        if (Boolean.getBoolean("cascadevisual.discordRpc")) {
            Thread discordInitThread = new Thread(() -> {
                DiscordIntegration.initialize();
            }, "Discord-RPC-Init");
            discordInitThread.setDaemon(true);
            discordInitThread.start();
        }

        // On exit: stop Discord RPC, save the config and stop the fast update thread.
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            try {
                r.nexis.utils.client.discord.DiscordIntegration.shutdown();
                // The three calls share one try block, so an exception in one skips the rest. The
                // config is saved before the update thread is stopped.
                saveCfg();
                FastestUpdate.shutdown();
            } catch (Exception ignored) {
            }
        }));

        // The hook is already registered at this point, so any later exit writes the "backup"
        // configuration back.
        configStorage.loadConfiguration("backup");

        try {
            if (functionManager != null && functionManager.getWidgets() != null) {
                // Any failure here, Errors included, is swallowed so the rest of startup still
                // runs.
                functionManager.getWidgets().syncToLegacyManager();
            }
        } catch (Throwable ignored) {
        }

        // Same system-property pattern: the millisecond update thread starts only with
        // -Dcascadevisual.fastestUpdate=true.
        if (Boolean.getBoolean("cascadevisual.fastestUpdate")) {
            r.nexis.core.FastestUpdate.init();
        }

        MediaPlayerRenderer.init();

        // Initialize Custom SplashScreen
        SplashScreenGuard.initialize();
    }

    private void initCommands() {
        commandRepository = new CommandRepository();
        // commandRepository is created first, and the dispatcher is given the shared event bus.
        commandDispatcher = new CommandDispatcher(NexisKernel.getEventBus());
    }

    private void saveCfg(){
        ConfigStorage.saveConfiguration("backup");
    }

    @EventHandler
    private void onUpdate(EventUpdate.Slow event) {
        // All of the checks below wait until mc.field_1687 is set.
        if (mc.field_1687 == null) {
            return;
        }
        // When class_3675.method_15987 reports ClickGui.guiOpenKey for the window handle, a new
        // ClickGui is shown. The mc.field_1755 null check keeps it from replacing an already open
        // screen, including a ClickGui opened on an earlier tick.
        if (class_3675.method_15987(mc.method_22683().method_4490(), ClickGui.guiOpenKey) && mc.field_1755 == null) {
            mc.method_1507(new ClickGui());
        }
        // The same rule applies to GLFW_KEY_GRAVE_ACCENT, which opens TerminalScreen instead.
        if (class_3675.method_15987(mc.method_22683().method_4490(), GLFW.GLFW_KEY_GRAVE_ACCENT) && mc.field_1755 == null) {
            mc.method_1507(new TerminalScreen());
        }
        if (mc.field_1755 instanceof ClickGui) {
            // While ClickGui is the open screen, the listed mc.field_1690 key bindings are passed
            // to PlayerUtils.updateKeyBindingsState on every slow update.
            PlayerUtils.updateKeyBindingsState(mc.field_1690.field_1894, mc.field_1690.field_1881, mc.field_1690.field_1913,
                    mc.field_1690.field_1849, mc.field_1690.field_1903, mc.field_1690.field_1867);
        }

        // Обновляем данные для сервера
        if (mc.field_1724 != null) {
            // ServerUtil.tick runs only while mc.field_1724 is set.
            ServerUtil.tick();
        }

    }

    @EventHandler
    public void onMouse(EventMouse event) {
        if (event.getAction() == 0) {
            holdingMouse = false;
        }
        if (event.getAction() == 1) {
            holdingMouse = true;
        }
    }

    @EventHandler
    public void onPacketSend(EventPacket event) {
        // Only outgoing packets are inspected, and received ones return here.
        if (!event.isSend()) return;

        class_2596<?> packet = event.getPacket();
        if (packet instanceof class_2824 interactPacket) {
            // getInteractType and getEntity each write the packet into a separate new buffer, so a
            // matching packet is serialized twice.
            if (getInteractType(interactPacket)== InteractType.ATTACK) {
                class_1297 ent = getEntity(interactPacket);
                // A null lookup result or a class_1511 target stops here, and only class_1309
                // targets produce EventAttack.Hurt.
                if (ent == null || ent instanceof class_1511) return;
                if (ent instanceof class_1309 e) {
                    eventBus.post(new EventAttack.Hurt(e));
                }
            }
        }
    }

    /**
     * Writes the packet into a fresh buffer, reads its first value with method_10816 and passes it
     * to mc.field_1687.method_8469. This relies on mc.field_1687 being non-null.
     */
    private static class_1297 getEntity(@NotNull class_2824 packet) {
        final class_2540 packetBuf = new class_2540(Unpooled.buffer());
        packet.method_55976(packetBuf);
        return mc.field_1687.method_8469(packetBuf.method_10816());
    }

    private static InteractType getInteractType(@NotNull class_2824 packet) {
        final class_2540 packetBuf = new class_2540(Unpooled.buffer());
        packet.method_55976(packetBuf);
        // The first value is read and discarded only to reach the value after it.
        packetBuf.method_10816();
        return packetBuf.method_10818(InteractType.class);
    }

    /**
     * The value read by method_10818 is mapped onto these constants, and only ATTACK is acted on.
     */
    private enum InteractType {
        INTERACT,
        ATTACK,
        INTERACT_AT
    }
}
