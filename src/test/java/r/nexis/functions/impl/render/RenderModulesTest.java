package r.nexis.functions.impl.render;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.List;
import java.util.UUID;
import java.util.stream.StreamSupport;

import com.mojang.authlib.GameProfile;
import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.class_1268;
import net.minecraft.class_1297;
import net.minecraft.class_1451;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_2680;
import net.minecraft.class_286;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3965;
import net.minecraft.class_3966;
import net.minecraft.class_490;
import net.minecraft.class_5498;
import net.minecraft.class_745;
import net.minecraft.class_746;
import net.minecraft.class_7923;
import net.minecraft.class_9958;

import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.junit.jupiter.api.Test;

import r.nexis.Game;
import r.nexis.core.NexisKernel;
import r.nexis.functions.api.Function;
import r.nexis.functions.api.settings.api.Setting;

/**
 * The render modules, each switched on by its bind key and run by ticks and frames of the launcher.
 */
class RenderModulesTest {
    private static final class_310 mc = class_310.method_1551();

    static {
        Game.play();
    }

    private static Function module(String name) {
        return NexisKernel.getFunctionManager().getFunctionByName(name);
    }

    /** Switches a module on through its bind key, as a player does. */
    private static Function on(String name, int key) {
        Function function = module(name);
        function.setBind(key);
        Game.play("key " + key);
        assertTrue(function.isState(), name);
        return function;
    }

    /** Switches it off and unbinds it, so the saved config keeps no trace of the test. */
    private static void off(Function function) {
        function.setState(false);
        function.setBind(-1);
    }

    @SuppressWarnings("unchecked")
    private static <T> void set(Function function, String setting, T value) {
        ((Setting<T>) function.getSettings().stream().filter(s -> s.getName().equals(setting)).findFirst().orElseThrow()).set(value);
    }

    /** The field of view of the frame's projection, in degrees. */
    private static double renderedFov() {
        return Math.toDegrees(2 * Math.atan(1 / RenderSystem.getProjectionMatrix().m11()));
    }

    @Test
    void nightVisionHoldsTheGammaWhileOn() {
        double before = mc.field_1690.method_42473().method_41753();
        Function nightVision = on("NightVision", 320);
        try {
            Game.play("tick");
            assertEquals(100.0, mc.field_1690.method_42473().method_41753());
            Game.play("key 320");
            assertFalse(nightVision.isState());
            assertEquals(before, mc.field_1690.method_42473().method_41753());
        } finally {
            off(nightVision);
        }
    }

    @Test
    void worldTweakerSetsTheFogsDistanceAndColour() {
        Function worldTweaker = on("WorldTweaker", 321);
        try {
            Game.play("render");
            class_9958 fog = RenderSystem.getShaderFog();
            assertEquals(100f, fog.end());
            assertEquals(18 / 255f, fog.red(), 1e-6);
            assertEquals(35 / 255f, fog.blue(), 1e-6);
        } finally {
            off(worldTweaker);
        }
        Game.play("render");
        assertEquals(192f, RenderSystem.getShaderFog().end());
    }

    @Test
    void zoomNarrowsTheViewWhileItsKeyIsHeld() throws InterruptedException {
        Zoom zoom = (Zoom) on("Zoom", 322);
        zoom.key.set(323);
        try {
            Game.play("render");
            assertEquals(71, renderedFov(), 0.01);
            Game.play("key 323");
            Thread.sleep(300);
            Game.play("render");
            // Past both phases: 70 - 80, floored at 10, plus one.
            assertEquals(11, renderedFov(), 0.01);
        } finally {
            Game.play("tick");
            zoom.key.set(-1);
            off(zoom);
        }
    }

    @Test
    void cameraTweaksStretchesTheViewAndBringsTheThirdPersonCameraCloser() {
        CameraTweaks cameraTweaks = (CameraTweaks) on("CameraTweaks", 324);
        cameraTweaks.aspectRatio.set(true);
        mc.field_1690.method_31043(class_5498.field_26665);
        try {
            Game.play("render");
            Matrix4f projection = RenderSystem.getProjectionMatrix();
            assertEquals(1.9f, projection.m11() / projection.m00(), 1e-4);
            assertEquals(3.0, mc.field_1773.method_19418().method_19326().method_1022(mc.field_1724.method_33571()), 1e-4);
        } finally {
            cameraTweaks.aspectRatio.set(false);
            off(cameraTweaks);
        }
        try {
            Game.play("render");
            assertEquals(4.0, mc.field_1773.method_19418().method_19326().method_1022(mc.field_1724.method_33571()), 1e-4);
        } finally {
            mc.field_1690.method_31043(class_5498.field_26664);
        }
    }

    @Test
    void predictionsFindsWhereTheBowsArrowLands() {
        class_746 player = mc.field_1724;
        // Facing north (-z), so the camera's view only moves the world by minus its position.
        player.method_5808(0.5, 64, 0.5, 180, 0);
        player.method_6122(class_1268.field_5808, new class_1799(class_1802.field_8102));
        class_2680 stone = new class_2680(class_7923.field_41175.method_63535(class_2960.method_60656("stone")));
        for (int y = 62; y <= 67; y++) mc.field_1687.method_8501(new class_2338(0, y, -6), stone);
        Function predictions = on("Predictions", 325);
        try {
            Game.play("render");
            List<Vector3f> sphere = class_286.DRAWN.stream().filter(b -> b.vertices().size() == 12 * 18 * 6).findFirst().orElseThrow().vertices();
            Vector3f centre = sphere.stream().reduce(new Vector3f(), (a, b) -> a.add(b)).div(sphere.size());
            class_243 landing = mc.field_1773.method_19418().method_19326().method_1031(centre.x, centre.y, centre.z);
            // On the wall's face, a little below the eyes (65.53): a full bow's arrow, 3 blocks a tick.
            assertEquals(0.5, landing.field_1352, 0.01);
            assertEquals(-5.0, landing.field_1350, 0.05);
            assertEquals(65.46, landing.field_1351, 0.02);
        } finally {
            off(predictions);
            for (int y = 62; y <= 67; y++) mc.field_1687.method_8501(new class_2338(0, y, -6), new class_2680(class_7923.field_41175.method_63535(class_7923.field_41175.method_10137())));
            player.method_6122(class_1268.field_5808, class_1799.field_8037);
            player.method_5808(0.5, 64, 0.5, 0, 0);
        }
    }

    @Test
    void petsFollowsThePlayerAndSavesItsProgress() throws IOException {
        File progress = new File(mc.field_1697, "little_snickers_progress.dat");
        progress.delete();
        Pets pets = (Pets) module("Pets");
        set(pets, "Тип существа", "Кошка");
        on("Pets", 326);
        class_746 player = mc.field_1724;
        try {
            class_1297 pet = StreamSupport.stream(mc.field_1687.method_18112().spliterator(), false)
                    .filter(e -> e instanceof class_1451).findFirst().orElseThrow();
            // Five blocks off: near enough that the cat never wanders off, far enough that it walks.
            player.method_5808(5.5, 64, 0.5, 0, 0);
            Game.play("tick 10");
            assertTrue(pet.method_23317() > 0.6, "the cat walks towards the player: " + pet.method_19538());
            Game.play("key 326");
            assertTrue(pet.method_31481());
            try (DataInputStream in = new DataInputStream(new FileInputStream(progress))) {
                assertEquals(10, in.readInt());
            }
        } finally {
            off(pets);
            set(pets, "Тип существа", "Собака");
            player.method_5808(0.5, 64, 0.5, 0, 0);
        }
    }

    @Test
    void worldParticlesKeepsItsCountOfFireflies() {
        Function worldParticles = on("WorldParticles", 327);
        set(worldParticles, "FF Trails", false);
        set(worldParticles, "FF Count", 50f);
        try {
            Game.play("tick", "render");
            assertTrue(class_286.DRAWN.stream().anyMatch(b -> b.vertices().size() == 50 * 4));
        } finally {
            off(worldParticles);
            set(worldParticles, "FF Trails", true);
            set(worldParticles, "FF Count", 30f);
        }
    }

    @Test
    void betterMinecraftClosesTheInventoryWhenItsAnimationEnds() throws InterruptedException {
        Function betterMinecraft = on("BetterMinecraft", 328);
        try {
            mc.method_1507(new class_490(mc.field_1724.field_7512, mc.field_1724.method_31548(), class_2561.method_43471("container.inventory")));
            Game.play("tick", "close");
            assertTrue(mc.field_1755 instanceof class_490, "still open while it animates");
            Thread.sleep(300);
            Game.play("tick");
            assertEquals(null, mc.field_1755);
        } finally {
            off(betterMinecraft);
            mc.method_1507(null);
        }
    }

    @Test
    void betterMinecraftStacksARepeatedChatMessage() {
        Function betterMinecraft = on("BetterMinecraft", 328);
        try {
            List<String> printed = Game.play("receive chat stacked twice", "receive chat stacked twice");
            assertEquals("[chat] stacked twice x2", printed.get(printed.size() - 1));
        } finally {
            off(betterMinecraft);
        }
    }

    @Test
    void aFrameWithTheDrawingModulesOnRunsThrough() {
        List<String> names = List.of("NameTags", "PvPAI", "TargetESP", "FriendESP", "ChinaHat", "Nimb", "Trails", "Particles",
                "TotemParticles", "BlockOverlay", "Crosshair", "HandShader", "HitColor", "ItemPhysics");
        class_745 rival = new class_745(mc.field_1687, new GameProfile(UUID.randomUUID(), "Rival"));
        rival.method_5808(0.5, 64, 3.5, 180, 0);
        mc.field_1687.method_53875(rival);
        FriendESP friendEsp = (FriendESP) module("FriendESP");
        try {
            for (int i = 0; i < names.size(); i++) on(names.get(i), 330 + i);
            set(friendEsp, "Добавить друга", 329);
            mc.field_1690.method_31043(class_5498.field_26665);
            mc.field_1765 = new class_3966(rival);
            assertTrue(Game.play("key 329").contains("[chat] Добавлен в друзья: Rival"));
            Game.play("tick 3", "render");
            mc.field_1765 = new class_3965(new class_243(0.5, 63, 0.5), class_2350.field_11036, new class_2338(0, 63, 0), false);
            Game.play("tick", "render");
        } finally {
            names.forEach(name -> off(module(name)));
            set(friendEsp, "Добавить друга", -1);
            NexisKernel.getInstance().getFriendStorage().remove("Rival");
            mc.field_1690.method_31043(class_5498.field_26664);
            mc.field_1765 = null;
            mc.field_1687.method_2945(rival.method_5628(), class_1297.class_5529.field_26999);
        }
    }
}
