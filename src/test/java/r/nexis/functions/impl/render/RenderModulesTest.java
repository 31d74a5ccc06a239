/*
 * Drives each render module end to end through Game.play scripts. A module is looked up by name,
 * bound to a key and switched on by pressing that key (on). Its settings are changed through set
 * or its public fields. A script of ticks, frames, key presses, received packets and commands is
 * then played. The outcome is read back from RenderSystem's state, the buffers recorded in the
 * DRAWN lists and Drawn, or the lines Game.play prints. Every test undoes what it changed in a
 * finally block, because the client, the world and the module instances persist from one test to
 * the next.
 */
package r.nexis.functions.impl.render;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.List;
import java.util.UUID;
import java.util.stream.IntStream;
import java.util.stream.StreamSupport;

import com.mojang.authlib.GameProfile;
import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.class_1268;
import net.minecraft.class_1297;
import net.minecraft.class_1451;
import net.minecraft.class_1493;
import net.minecraft.class_1542;
import net.minecraft.class_1767;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2338;
import net.minecraft.class_2394;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_2680;
import net.minecraft.class_286;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_4603;
import net.minecraft.class_490;
import net.minecraft.class_5498;
import net.minecraft.class_572;
import net.minecraft.class_745;
import net.minecraft.class_746;
import net.minecraft.class_776;
import net.minecraft.class_7923;
import net.minecraft.class_922;
import net.minecraft.class_9958;

import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.junit.jupiter.api.Test;

import r.eventbus.EventHandler;
import r.nexis.Game;
import r.nexis.core.NexisKernel;
import r.nexis.events.render.EventHeldItemRenderer;
import r.nexis.events.render.EventRender;
import r.nexis.functions.api.Function;
import r.nexis.functions.api.settings.api.Setting;
import r.nexis.ui.overlay.Drawn;
import r.nexis.utils.render.PotionTextureManager;
import r.nexis.utils.render.color.basic.ColorUtils;

/**
 * The render modules, each switched on by its bind key and run by ticks and frames of the launcher.
 */
class RenderModulesTest {
    /**
     * One client shared by every test, so anything a test leaves on it (screen, perspective,
     * blocks, entities) is seen by the tests after it.
     */
    private static final class_310 mc = class_310.method_1551();

    static {
        // Runs in the static initialiser so the game is already running before any test looks up a
        // module or reads the client.
        Game.play();
    }

    private static Function module(String name) {
        return NexisKernel.getFunctionManager().getFunctionByName(name);
    }

    /** Switches a module on through its bind key, as a player does. */
    private static Function on(String name, int key) {
        Function function = module(name);
        function.setBind(key);
        // The bind is set before the key press so the press reaches this module. The assertion
        // names the module if the press did not turn it on.
        Game.play("key " + key);
        assertTrue(function.isState(), name);
        return function;
    }

    /** Switches it off and unbinds it, so the saved config keeps no trace of the test. */
    private static void off(Function function) {
        // The state is cleared directly rather than by pressing the key again, so this works
        // whatever the key setting is at that point.
        function.setState(false);
        function.setBind(-1);
    }

    /**
     * The unchecked cast relies on the caller passing a value of the setting's own type. A name
     * that matches no setting makes orElseThrow throw, which fails the test.
     */
    @SuppressWarnings("unchecked")
    private static <T> void set(Function function, String setting, T value) {
        ((Setting<T>) function.getSettings().stream().filter(s -> s.getName().equals(setting)).findFirst().orElseThrow()).set(value);
    }

    /** The field of view of the frame's projection, in degrees. */
    private static double renderedFov() {
        // A perspective projection's m11 is 1/tan(fov/2), so fov = 2·atan(1/m11). For example, m11
        // ≈ 1.428 gives tan(35°) ≈ 0.700, and so 70 degrees.
        return Math.toDegrees(2 * Math.atan(1 / RenderSystem.getProjectionMatrix().m11()));
    }

    @Test
    void worldTweakerSetsTheFogsDistanceAndColourAndTheSkyColour() {
        Function worldTweaker = on("WorldTweaker", 321);
        try {
            Game.play("render");
            class_9958 fog = RenderSystem.getShaderFog();
            // Colour channels are compared as fractions of 255 with a small tolerance, since they
            // arrive as floats.
            assertEquals(100f, fog.end());
            assertEquals(18 / 255f, fog.red(), 1e-6);
            assertEquals(35 / 255f, fog.blue(), 1e-6);
            // The sky: the frame is cleared to the world's sky colour, WorldTweaker's own.
            assertEquals(18 / 255f, RenderSystem.getClearColor()[0], 1e-6);
            assertEquals(35 / 255f, RenderSystem.getClearColor()[2], 1e-6);
        } finally {
            off(worldTweaker);
        }
        // One frame with the module off must show fog ending at 192 and a clear colour with no
        // blue, so nothing of the module's fog or sky remains.
        Game.play("render");
        assertEquals(192f, RenderSystem.getShaderFog().end());
        assertEquals(0f, RenderSystem.getClearColor()[2]);
    }

    @Test
    void zoomNarrowsTheViewWhileItsKeyIsHeld() throws InterruptedException {
        Zoom zoom = (Zoom) on("Zoom", 322);
        // The zoom key is a setting separate from the module's bind. Holding 323 zooms, while 322
        // only switched the module on.
        zoom.key.set(323);
        try {
            Game.play("render");
            // Before the zoom key is held, the frame shows the base view, 70 plus one.
            assertEquals(71, renderedFov(), 0.01);
            Game.play("key 323");
            // The sleep lets the zoom animation finish in real time, so the next frame shows its
            // final value.
            Thread.sleep(300);
            Game.play("render");
            // Past both phases: 70 - 80, floored at 10, plus one.
            assertEquals(11, renderedFov(), 0.01);
            // Let go while the chat is open: the base view once the chat closes.
            Game.play("key 323+84", "press 256");
            // Waits out the animation again, this time going back to the base view.
            Thread.sleep(300);
            Game.play("render");
            assertEquals(71, renderedFov(), 0.01);
        } finally {
            Game.play("tick");
            // The zoom key is set back to -1 before the module is turned off, so the key setting
            // is left unbound as well.
            zoom.key.set(-1);
            off(zoom);
        }
    }

    @Test
    void cameraTweaksStretchesTheViewAndBringsTheThirdPersonCameraCloser() {
        CameraTweaks cameraTweaks = (CameraTweaks) on("CameraTweaks", 324);
        cameraTweaks.aspectRatio.set(true);
        // The perspective is switched to class_5498.field_26665 so the camera's distance from the
        // player differs from the eye position.
        mc.field_1690.method_31043(class_5498.field_26665);
        try {
            Game.play("render");
            Matrix4f projection = RenderSystem.getProjectionMatrix();
            // m11/m00 of a perspective projection is the aspect ratio it was built with, so 1.9
            // shows the module's ratio replaced the window's.
            assertEquals(1.9f, projection.m11() / projection.m00(), 1e-4);
            // The camera's distance from the player's eye position is 3.0 with the module on,
            // against 4.0 once it is off (checked below).
            assertEquals(3.0, mc.field_1773.method_19418().method_19326().method_1022(mc.field_1724.method_33571()), 1e-4);
        } finally {
            cameraTweaks.aspectRatio.set(false);
            off(cameraTweaks);
        }
        try {
            Game.play("render");
            assertEquals(4.0, mc.field_1773.method_19418().method_19326().method_1022(mc.field_1724.method_33571()), 1e-4);
        } finally {
            // The perspective is restored in its own finally, so a failing distance check still
            // leaves class_5498.field_26664 for later tests.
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
        // A stone column at x 0, z -6, from y 62 to 67, spans the eye height. The arrow therefore
        // stops on its near face at z -5 (the block runs from -6 to -5).
        for (int y = 62; y <= 67; y++) mc.field_1687.method_8501(new class_2338(0, y, -6), stone);
        Function predictions = on("Predictions", 325);
        try {
            class_243 landing = landing("render");
            // On the wall's face, a little below the eyes (65.62): a full bow's arrow, 3 blocks a tick.
            assertEquals(0.5, landing.field_1352, 0.01);
            assertEquals(-5.0, landing.field_1350, 0.05);
            assertEquals(65.55, landing.field_1351, 0.02);
            // Drawn for 11 ticks (10 of them whole before the frame: a pull of 0.42), 1.25 blocks a tick: lower on the wall.
            landing = landing("key mouse1", "tick 11", "render");
            assertEquals(-5.0, landing.field_1350, 0.05);
            assertEquals(65.17, landing.field_1351, 0.02);
        } finally {
            off(predictions);
            Game.play("tick");
            // Each wall block is overwritten with a state built from the block registry's
            // method_10137 entry.
            for (int y = 62; y <= 67; y++) mc.field_1687.method_8501(new class_2338(0, y, -6), new class_2680(class_7923.field_41175.method_63535(class_7923.field_41175.method_10137())));
            player.method_6122(class_1268.field_5808, class_1799.field_8037);
            // The player is put back at the origin facing yaw 0, the place and facing the other
            // tests start from.
            player.method_5808(0.5, 64, 0.5, 0, 0);
        }
    }

    /** Where the landing marker (a sphere) of Predictions is drawn after these lines. */
    private static class_243 landing(String... lines) {
        Game.play(lines);
        // The marker is picked out of the recorded buffers by its vertex count, 12 × 18 × 6 =
        // 1296. orElseThrow fails the test if no such buffer was drawn.
        List<Vector3f> sphere = class_286.DRAWN.stream().filter(b -> b.vertices().size() == 12 * 18 * 6).findFirst().orElseThrow().vertices();
        // The mean of the sphere's vertices is its centre, because they lie symmetrically around
        // it.
        Vector3f centre = sphere.stream().reduce(new Vector3f(), (a, b) -> a.add(b)).div(sphere.size());
        // Vertices are recorded relative to the camera, so adding the camera's position gives the
        // centre in world coordinates.
        return mc.field_1773.method_19418().method_19326().method_1031(centre.x, centre.y, centre.z);
    }

    @Test
    void petsFollowsThePlayerAndSavesItsProgress() throws IOException {
        File progress = new File(mc.field_1697, "little_snickers_progress.dat");
        // The file is deleted first, so the count read back at the end comes only from this test.
        progress.delete();
        Pets pets = (Pets) module("Pets");
        set(pets, "Тип существа", "Кошка");
        // The creature type is set before the module turns on, so the pet spawned is of
        // class_1451, which the filter below looks for.
        on("Pets", 326);
        class_746 player = mc.field_1724;
        try {
            class_1297 pet = StreamSupport.stream(mc.field_1687.method_18112().spliterator(), false)
                    .filter(e -> e instanceof class_1451).findFirst().orElseThrow();
            // Five blocks off: near enough that the cat never wanders off, far enough that it walks.
            player.method_5808(5.5, 64, 0.5, 0, 0);
            Game.play("tick 10");
            // Ten ticks must carry the pet's x past 0.6, towards the player at x 5.5.
            assertTrue(pet.method_23317() > 0.6, "the cat walks towards the player: " + pet.method_19538());
            // Pressing the bind a second time turns the module off. That must remove the pet and
            // leave the progress file written.
            Game.play("key 326");
            assertTrue(pet.method_31481());
            try (DataInputStream in = new DataInputStream(new FileInputStream(progress))) {
                // The first int of the file must be 10, the same as the ten ticks played with the
                // pet out.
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
            // Each firefly is one quad of four vertices, so 50 of them make a buffer of 200
            // vertices.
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
            // "close" asks the open screen to close. With the module on, the screen must stay open
            // for a moment while it animates.
            Game.play("tick", "close");
            assertTrue(mc.field_1755 instanceof class_490, "still open while it animates");
            // Sleeping longer than the animation lets the next tick find it finished, so the
            // screen is gone.
            Thread.sleep(300);
            Game.play("tick");
            assertEquals(null, mc.field_1755);
        } finally {
            off(betterMinecraft);
            // Clears any screen still open, so a failure above does not leave the inventory on top
            // of later tests.
            mc.method_1507(null);
        }
    }

    @Test
    void betterMinecraftStacksARepeatedChatMessage() {
        Function betterMinecraft = on("BetterMinecraft", 328);
        try {
            List<String> printed = Game.play("receive chat stacked twice", "receive chat stacked twice");
            // Only the last printed line is checked. It must carry the repeated message with an x2
            // count rather than a second copy.
            assertEquals("[chat] stacked twice x2", printed.get(printed.size() - 1));
        } finally {
            off(betterMinecraft);
        }
    }

    @Test
    void betterMinecraftLinksCoordinatesInChatToAGpsCommand() {
        Function betterMinecraft = on("BetterMinecraft", 328);
        try {
            // The newest line lies lowest, 40 px above the foot of the 540 px GUI; the coordinates start at x 52.
            List<String> printed = Game.play("receive chat Сбор на 100 64 -250", "key 84", "click 60 495");
            // The click on the coordinates must run the gps command and print its confirmation
            // with the waypoint named after the coordinates.
            assertTrue(printed.contains("[chat] Метка \"chat_100_64_-250\" добавлена: 100 64 -250"), printed.toString());
        } finally {
            off(betterMinecraft);
            mc.method_1507(null);
            // The waypoint the click added is removed, so later tests and runs start without it.
            Game.play(".gps remove chat_100_64_-250");
        }
    }

    @Test
    void handShaderTintsTheHandWhileItIsDrawn() {
        Function handShader = on("HandShader", 340);
        set(handShader, "Режим", "Свой цвет");
        set(handShader, "Свой цвет", 0xFFFF0000);
        HandColour hand = new HandColour();
        NexisKernel.getEventBus().subscribe(hand);
        try {
            Game.play("render");
            // While the hand is drawn the shader colour is the chosen red. By the HUD pass it must
            // be white again, so the tint is undone after the hand.
            assertArrayEquals(new float[]{1, 0, 0, 1}, hand.seen);
            assertArrayEquals(new float[]{1, 1, 1, 1}, hand.afterwards);
        } finally {
            // The listener is unsubscribed first, so the frames other tests play no longer write
            // to it.
            NexisKernel.getEventBus().unsubscribe(hand);
            set(handShader, "Режим", "Хрома");
            set(handShader, "Свой цвет", ColorUtils.rgb(120, 180, 255));
            off(handShader);
        }
    }

    /** The shader colour the hand is drawn with (read after every other listener of the hand), and the HUD's after it. */
    public static class HandColour {
        /**
         * Both stay null until their event fires. assertArrayEquals then fails on the null, which
         * shows the event never came.
         */
        private float[] seen;
        private float[] afterwards;

        @EventHandler(priority = -100)
        public void onHand(EventHeldItemRenderer event) {
            seen = RenderSystem.getShaderColor();
        }

        @EventHandler(priority = 100)
        public void onHud(EventRender.Screen event) {
            // Priority 100 is the opposite end from the hand's -100, so this reading is taken at
            // the start of the HUD pass.
            afterwards = RenderSystem.getShaderColor();
        }
    }

    @Test
    void aWolfPetWearsTheNearestCollarHasNoHitboxAndBarks() {
        Function pets = on("Pets", 341);
        try {
            // One tick spawns the pet. The creature type left at Собака gives a class_1493.
            Game.play("tick");
            class_1493 wolf = (class_1493) StreamSupport.stream(mc.field_1687.method_18112().spliterator(), false)
                    .filter(e -> e instanceof class_1493).findFirst().orElseThrow();
            assertEquals(class_1767.field_7964, wolf.method_6713());
            // field_1320 minus field_1323 of the pet's box must be 0.002, a box too thin to be
            // hit.
            assertEquals(0.002, wolf.method_5829().field_1320 - wolf.method_5829().field_1323, 1e-9);
            // A bark comes at 1.5% a tick; the pet is the client's alone, so the client plays it.
            assertTrue(IntStream.range(0, 2000).anyMatch(i -> Game.play("tick").contains("[sound] minecraft:entity.wolf.ambient")));
        } finally {
            off(pets);
        }
    }

    @Test
    void ftIndicationMarksATalismanByItsAttributes() {
        // The line gives one item into slot 0, with two attribute modifiers of 1.5 that the module
        // reads to pick its texture.
        Game.play("give totem_of_undying 1 0 attr=max_health:1.5 attr=armor:1.5");
        Interface.elements.getByName("Кастом хотбар").setBoolean(true);
        Function ftIndication = on("FT Indication", 342);
        try {
            Game.play("render");
            // The texture is looked up for the stack in slot 0, the one the give line filled.
            assertEquals(class_2960.method_60655("minecraft", "optifine/cit/talisman_darkness/tal-mraka_lvl3.png"),
                    PotionTextureManager.getCustomTexture(mc.field_1724.method_31548().method_5438(0)));
        } finally {
            off(ftIndication);
            Interface.elements.getByName("Кастом хотбар").setBoolean(false);
            // Slot 0 is emptied, so the item does not stay in the inventory for later tests.
            mc.field_1724.method_31548().method_5447(0, class_1799.field_8037);
        }
    }

    @Test
    void pvpAiLabelsAPlayerWithTheChanceToBeatIt() {
        Function pvpAi = on("PvPAI", 355);
        try {
            // 12 blocks off, so the label has its plain size (14). Both bare-handed: the player's 20 health
            // (23.5) against 14 health, armour 20 and Strength II (160).
            Game.play("spawn player Armoured 0.5 64 12.5", "receive health Armoured 10 4", "receive attribute Armoured armor 20",
                    "effect strength 2 30 Armoured");
            // Text is matched by the font size it is drawn at, 14 for the label at this distance.
            // The label must show the chance computed from the two fighters' health, armour and
            // effects.
            assertTrue(Drawn.ttfMedium(14f, "render").contains("13%"));
        } finally {
            off(pvpAi);
            remove("Armoured");
        }
    }

    @Test
    void hitColorTintsTheArmourOfAHurtPlayer() {
        Function hitColor = on("HitColor", 354);
        try {
            Game.play("spawn player Hurt 0.5 64 3.5", "give diamond_helmet 1 39 Hurt", "render");
            class_922 renderer = mc.method_1561().method_3953(mc.field_1724);
            // -1 sets every bit, so the armour is drawn untinted. After damage it becomes
            // 0xB2FF0000, red with alpha 0xB2 (178 of 255).
            assertEquals(List.of(-1), renderer.armour);
            Game.play("receive damage Hurt", "render");
            assertEquals(List.of(0xB2FF0000), renderer.armour);
        } finally {
            off(hitColor);
            remove("Hurt");
        }
    }

    /** Takes the player of that name out of the world and the tab list. */
    private static void remove(String name) {
        // The matching entities are collected with toList before any is removed, so removal does
        // not happen while the world's entity list is being iterated.
        StreamSupport.stream(mc.field_1687.method_18112().spliterator(), false).filter(e -> e.method_5477().getString().equals(name)).toList()
                .forEach(e -> mc.field_1687.method_2945(e.method_5628(), class_1297.class_5529.field_26999));
        // The tab-list entry is removed too, so the name is gone from the tab list as well as from
        // the world.
        mc.method_1562().method_2880().removeIf(entry -> entry.method_2966().getName().equals(name));
    }

    @Test
    void noExplosionEffectsDropsExplosionParticles() {
        // The list keeps growing across tests, so each check looks only at what was added after
        // its own before index.
        List<class_2394> added = mc.field_1713.getAddedParticles();
        Function noExplosionEffects = on("NoExplosionEffects", 343);
        try {
            int before = added.size();
            Game.play("receive particle explosion", "receive particle totem_of_undying");
            // With the module on, the explosion particle is dropped and the totem one still
            // arrives, proving only explosions are filtered.
            assertEquals(List.of("totem_of_undying"), particleIds(added.subList(before, added.size())));
        } finally {
            off(noExplosionEffects);
        }
        int before = added.size();
        Game.play("receive particle explosion");
        // With the module off, the same packet adds an explosion particle again.
        assertEquals(List.of("explosion"), particleIds(added.subList(before, added.size())));
    }

    @Test
    void totemParticlesBurstOnATotemPopAndHideTheVanillaOnes() {
        List<class_2394> added = mc.field_1713.getAddedParticles();
        Function totemParticles = on("TotemParticles", 344);
        set(totemParticles, "Кол-во за триггер", 37f);
        try {
            int before = added.size();
            // Status 35 is the game's totem-use entity status. A tick and a frame then let the
            // burst spawn and be drawn.
            Game.play("receive status Player 35", "tick", "render");
            // The burst is one buffer of four vertices per particle, 37 × 4 = 148, matching the
            // count set above.
            assertTrue(class_286.DRAWN.stream().anyMatch(b -> b.vertices().size() == 37 * 4), "a burst of 37 is drawn");
            // No particle reached the game's particle list, so its own totem particles were
            // suppressed.
            assertEquals(before, added.size(), "the game's own totem particles are hidden");
        } finally {
            set(totemParticles, "Кол-во за триггер", 12f);
            off(totemParticles);
        }
    }

    @Test
    void particlesTrailAMovingPlayer() {
        Function particles = module("Particles");
        set(particles, "След за Entity", true);
        set(particles, "Тип Entity", "Игроки");
        on("Particles", 356);
        try {
            Game.play("spawn player Runner 0.5 64 3.5", "receive velocity Runner 0.5 0 0", "tick", "render");
            // Spawned at 64 and moving along x, his middle is 0.9 above the feet. Every vertex of
            // the five-quad buffer must lie within two blocks of that point.
            assertTrue(Drawn.inWorld().stream().anyMatch(b -> b.size() == 5 * 4 && b.stream().allMatch(v -> v.distance(0.5f, 64.9f, 3.5f) < 2)),
                    "five quads (the trail's density) drawn around his middle");
        } finally {
            off(particles);
            set(particles, "След за Entity", false);
            set(particles, "Тип Entity", "Снаряды");
            remove("Runner");
        }
    }

    private static List<String> particleIds(List<class_2394> particles) {
        // Only the registry id's path is kept (for example explosion), without its namespace.
        return particles.stream().map(p -> class_7923.field_41180.method_10221(p.method_10295()).method_12832()).toList();
    }

    @Test
    void capeGivesTheLocalPlayerTheClientsCape() {
        Function cape = on("Cape", 347);
        class_922 renderer = mc.method_1561().method_3953(mc.field_1724);
        class_745 other = new class_745(mc.field_1687, new GameProfile(UUID.randomUUID(), "Caped"));
        other.method_5808(0.5, 64, 3.5, 0, 0);
        try {
            // Key 294, GLFW's F5, changes the perspective, so the local player's own model is
            // drawn and its cape can be read from the renderer.
            Game.play("key 294", "render");
            assertEquals(class_2960.method_60655("cascadevisual", "textures/cape.png"), renderer.cape);
            mc.field_1687.method_53875(other);
            Game.play("render");
            // The renderer keeps the cape of the player it drew last. Once the other player is in
            // the world and drawn after, it must hold none.
            assertEquals(null, renderer.cape, "another player, drawn after, has none");
        } finally {
            off(cape);
            mc.field_1687.method_2945(other.method_5628(), class_1297.class_5529.field_26999);
        }
        Game.play("render");
        assertEquals(null, renderer.cape);
        // The perspective changed by key 294 is put back to class_5498.field_26664.
        mc.field_1690.method_31043(class_5498.field_26664);
    }

    @Test
    void noRenderTweaksKeepsTheViewStraightWhileHurtOrNauseous() {
        Game.play("render");
        // A copy is kept, so the later comparisons are made against the projection of a frame with
        // no damage or nausea.
        Matrix4f straight = new Matrix4f(RenderSystem.getProjectionMatrix());
        Function noRenderTweaks = on("NoRenderTweaks", 348);
        try {
            Game.play("receive damage Player", "tick", "effect nausea 1 10", "render");
            // With the module on, neither the hurt state nor nausea may change the projection.
            assertEquals(straight, RenderSystem.getProjectionMatrix());
            off(noRenderTweaks);
            Game.play("render");
            // Turned off, the same hurt and nauseous player gets a different projection.
            assertNotEquals(straight, RenderSystem.getProjectionMatrix());
            mc.field_1724.method_6088().clear();
            Game.play("render");
            // After the effects are cleared the projection still differs, so the damage alone
            // tilts the view.
            assertNotEquals(straight, RenderSystem.getProjectionMatrix(), "the hurt tilt alone");
        } finally {
            off(noRenderTweaks);
            mc.field_1724.method_6088().clear();
            // field_6235 is zeroed as well, since clearing the effects leaves the damage's effect
            // on the view.
            mc.field_1724.field_6235 = 0;
        }
    }

    @Test
    void noRenderTweaksHidesGrass() {
        Function noRenderTweaks = on("NoRenderTweaks", 349);
        set(noRenderTweaks, "Трава", true);
        try {
            Game.play("block 1 64 1 short_grass", "block 2 64 1 stone", "render");
            // The DRAWN list holds the position of each block drawn. With grass hidden, only the
            // stone at 2 64 1 remains.
            assertEquals(List.of(new class_2338(2, 64, 1)), class_776.DRAWN);
        } finally {
            set(noRenderTweaks, "Трава", false);
            off(noRenderTweaks);
        }
        // One more frame with the module off, before the blocks are cleared, draws both blocks
        // again.
        Game.play("render", "block 1 64 1 air", "block 2 64 1 air");
        assertEquals(2, class_776.DRAWN.size());
    }

    @Test
    void freeLookTurnsTheCameraAroundThePlayerWhileItsKeyIsHeld() {
        FreeLook freeLook = (FreeLook) on("FreeLook", 350);
        freeLook.freelookKey.set(351);
        try {
            // Moving the mouse by 100 while the freelook key is held turns only the camera. The
            // camera yaw becomes 100 while the player's yaw stays 0.
            Game.play("key 351", "move 100 0", "render");
            assertEquals(class_5498.field_26665, mc.field_1690.method_31044());
            assertEquals(100, mc.field_1773.method_19418().method_19330(), 1e-4);
            assertEquals(0, mc.field_1724.method_36454(), 1e-4);
            Game.play("tick");
            // After the next tick the perspective is back to class_5498.field_26664.
            assertEquals(class_5498.field_26664, mc.field_1690.method_31044());
        } finally {
            freeLook.freelookKey.set(-1);
            off(freeLook);
        }
    }

    @Test
    void babyBoyShrinksThePlayerAndBigHeadScalesItsHead() {
        Function babyBoy = on("BabyBoy", 352);
        Function bigHead = on("Big Head", 353);
        // The head scale is a static setting, so it is set back to 1 in the finally block for the
        // tests that follow.
        BigHead.scale.set(2.5f);
        class_922 renderer = mc.method_1561().method_3953(mc.field_1724);
        try {
            Game.play("key 294", "render");
            // The y scale of the matrix the player model was drawn with must be 0.6.
            assertEquals(0.6f, renderer.drawn.getScale(new Vector3f()).y, 1e-5);
            // The model's head part must carry the 2.5 scale.
            assertEquals(2.5f, ((class_572) renderer.method_4038()).field_3398.field_37939);
        } finally {
            off(babyBoy);
            off(bigHead);
            BigHead.scale.set(1f);
            mc.field_1690.method_31043(class_5498.field_26664);
        }
        Game.play("key 294", "render");
        // With both modules off, the model is drawn at full scale again.
        assertEquals(1f, renderer.drawn.getScale(new Vector3f()).y, 1e-5);
        mc.field_1690.method_31043(class_5498.field_26664);
    }

    private static Vector3f centre(List<Vector3f> vertices) {
        // add with a new destination leaves the listed vertices unchanged, so the same buffers can
        // still be checked after their centre is taken.
        return vertices.stream().reduce(new Vector3f(), (a, b) -> a.add(b, new Vector3f())).div(vertices.size());
    }

    private static void assertAt(float x, float y, float z, Vector3f vertex) {
        // The message shows the vertex that was found, so a failing check tells where it actually
        // was.
        assertEquals(0, vertex.distance(x, y, z), 1e-3, vertex.toString());
    }

    @Test
    void nameTagsLabelAnotherPlayerWithHisNameAndHealth() {
        Function nameTags = on("NameTags", 330);
        try {
            // 25 blocks off: the tag at its smallest scale (0.35).
            Game.play("spawn player Tagged 0.5 64 25.5");
            // The tag's text must come in four pieces: the name, then the health 20.0 between
            // separate brackets.
            assertEquals(List.of("Tagged", "[", "20.0", "]"), Drawn.ttfMedium(7f * 0.35f, "render"));
        } finally {
            off(nameTags);
            remove("Tagged");
        }
    }

    @Test
    void targetEspMarksTheEntityUnderTheCrosshairAtItsMiddle() {
        Function targetEsp = on("TargetESP", 331);
        try {
            Game.play("spawn player Targeted 0.5 64 2.5", "tick", "render", "render");
            // The marker is one quad centred on the entity's middle, 0.9 above its feet at 64
            // (half of 1.8 high).
            assertTrue(Drawn.inWorld().stream().anyMatch(b -> b.size() == 4 && centre(b).distance(0.5f, 64.9f, 2.5f) < 1e-3));
        } finally {
            off(targetEsp);
            remove("Targeted");
            Game.play("tick");
        }
    }

    @Test
    void friendEspAddsThePlayerUnderTheCrosshairAsAFriend() {
        FriendESP friendEsp = (FriendESP) on("FriendESP", 332);
        set(friendEsp, "Добавить друга", 333);
        try {
            // Pressing the add-friend key while Rival is under the crosshair must print the
            // confirmation and store him as a friend.
            assertTrue(Game.play("spawn player Rival 0.5 64 2.5", "tick", "key 333").contains("[chat] Добавлен в друзья: Rival"));
            assertTrue(NexisKernel.getInstance().getFriendStorage().exists("Rival"));
        } finally {
            off(friendEsp);
            set(friendEsp, "Добавить друга", -1);
            // The friend entry is removed as well as the player, so the friend list is left as it
            // was.
            NexisKernel.getInstance().getFriendStorage().remove("Rival");
            remove("Rival");
            Game.play("tick");
        }
    }

    @Test
    void chinaHatAndNimbSitOnTheHeadInThirdPerson() {
        Function chinaHat = on("ChinaHat", 334);
        Function nimb = on("Nimb", 335);
        try {
            Game.play("key 294", "render");
            List<List<Vector3f>> drawn = Drawn.inWorld();
            // The hat's apex: 0.31 above the eyes (1.62); the halo's first point 0.42 in front of a head 1.8 high, 0.15 above it.
            assertAt(0.5f, 65.93f, 0.5f, drawn.stream().filter(b -> b.size() == 362).findFirst().orElseThrow().get(0));
            assertAt(0.5f, 65.95f, 0.08f, drawn.stream().filter(b -> b.size() == 181).findFirst().orElseThrow().get(0));
        } finally {
            off(chinaHat);
            off(nimb);
            mc.field_1690.method_31043(class_5498.field_26664);
        }
    }

    @Test
    void trailsDrawARibbonAlongThePlayersPath() {
        Function trails = on("Trails", 336);
        try {
            Game.play("key 294", "render", "tp 2.5 64 0.5", "render");
            // From the head (1.8 up) to the feet where the player was, then where he is.
            List<Vector3f> ribbon = Drawn.inWorld().stream().filter(b -> b.size() == 4 && b.get(0).distance(0.5f, 65.8f, 0.5f) < 1e-3).findFirst().orElseThrow();
            // Its fourth vertex lies at the feet of the new position, 2.5 64 0.5, after the
            // teleport.
            assertAt(2.5f, 64, 0.5f, ribbon.get(3));
        } finally {
            off(trails);
            mc.field_1690.method_31043(class_5498.field_26664);
            Game.play("tp 0.5 64 0.5");
        }
    }

    @Test
    void blockOverlayFillsTheBlockLookedAt() {
        Function blockOverlay = on("BlockOverlay", 337);
        try {
            Game.play("block 0 65 2 stone", "tick", "render");
            // The box is drawn as 24 vertices, four for each of its six faces.
            List<Vector3f> box = Drawn.inWorld().stream().filter(b -> b.size() == 24).findFirst().orElseThrow();
            assertAt(0.5f, 65.5f, 2.5f, centre(box));
            // The first corner lies 0.0012 outside the block at 0 65 2 on each axis, giving
            // -0.0012, 64.9988, 3.0012.
            assertAt(-0.0012f, 64.9988f, 3.0012f, box.get(0));
        } finally {
            off(blockOverlay);
            Game.play("block 0 65 2 air", "tick");
        }
    }

    @Test
    void crosshairDrawsItsSquareAtTheMiddleOfTheScreen() {
        Function crosshair = on("Crosshair", 338);
        try {
            Game.play("render");
            // A square 5 px wide, from 477.5 to 482.5 by 267.5 to 272.5, centred on 480 270, the
            // middle of a 960 × 540 GUI.
            assertTrue(class_286.DRAWN.stream().anyMatch(b -> b.vertices().equals(List.of(new Vector3f(477.5f, 267.5f, 0),
                    new Vector3f(477.5f, 272.5f, 0), new Vector3f(482.5f, 272.5f, 0), new Vector3f(482.5f, 267.5f, 0)))));
        } finally {
            off(crosshair);
        }
    }

    @Test
    void itemPhysicsLaysADroppedItemFlatOnTheGround() {
        Function itemPhysics = on("ItemPhysics", 339);
        try {
            Game.play("block 0 63 4 stone", "spawn item golden_apple 0.5 64 4.5", "tick", "render");
            // Its face, which looks along z, now looks straight down.
            assertAt(0, -1, 0, mc.method_1480().drawn.transformDirection(new Vector3f(0, 0, 1)));
        } finally {
            off(itemPhysics);
            // Every dropped item is removed, so none stays in the world for later tests.
            StreamSupport.stream(mc.field_1687.method_18112().spliterator(), false).filter(e -> e instanceof class_1542).toList()
                    .forEach(e -> mc.field_1687.method_2945(e.method_5628(), class_1297.class_5529.field_26999));
            Game.play("block 0 63 4 air");
        }
    }

    @Test
    void noRenderTweaksHidesTheFireAndPowderSnowOverlaysAndTheWeatherWhileTheirSettingsAreOn() {
        NoRenderTweaks noRenderTweaks = (NoRenderTweaks) on("NoRenderTweaks", 329);
        noRenderTweaks.frostbiteOverlay.set(true);
        noRenderTweaks.noWeather.set(true);
        try {
            Game.play("block 0 64 0 fire", "tick", "render");
            // With fire hidden (its setting left on) and the weather setting on, no overlay is
            // drawn.
            assertEquals(List.of(), class_4603.DRAWN);
            Game.play("block 0 64 0 powder_snow", "tick", "render");
            // The same holds for powder snow once the frostbite setting is on.
            assertEquals(List.of(), class_4603.DRAWN);
            noRenderTweaks.fireOverlay.set(false);
            noRenderTweaks.frostbiteOverlay.set(false);
            noRenderTweaks.noWeather.set(false);
            Game.play("render");
            // With all three settings off, the weather, fire and powder snow are drawn, in that
            // order.
            assertEquals(List.of("weather", "fire", "powder snow"), class_4603.DRAWN);
        } finally {
            // The fire setting is set back to true, the value this test found it at.
            noRenderTweaks.fireOverlay.set(true);
            noRenderTweaks.frostbiteOverlay.set(false);
            noRenderTweaks.noWeather.set(false);
            off(noRenderTweaks);
            Game.play("block 0 64 0 air", "tick");
            // The player's fire ticks are cleared along with the fire block.
            mc.field_1724.method_20803(0);
        }
    }

    @Test
    void blockEspOutlinesTheListedBlocksAndTheOresNearThePlayer() {
        // The chest is added to the module's list before blocks are placed, while the diamond ore
        // is expected to be outlined without being listed.
        Game.play(".blockesp add chest", "block 2 64 2 chest", "block -2 64 2 diamond_ore", "block 2 64 -2 cobblestone");
        Function blockEsp = on("BlockESP", 357);
        try {
            Game.play("render");
            assertTrue(boxDrawnAt(2, 64, 2), "the listed chest");
            assertTrue(boxDrawnAt(-2, 64, 2), "an ore, lit automatically");
            assertFalse(boxDrawnAt(2, 64, -2), "cobblestone is neither");
        } finally {
            off(blockEsp);
            Game.play(".blockesp remove chest", "block 2 64 2 air", "block -2 64 2 air", "block 2 64 -2 air");
        }
    }

    /** Whether the frame drew a buffer that lies wholly in the block at x y z (back in world coordinates). */
    private static boolean boxDrawnAt(int x, int y, int z) {
        // Each vertex, moved relative to the block's corner, must lie within 0.01 of the unit
        // cube. Empty buffers are skipped, since allMatch is true for them.
        return Drawn.inWorld().stream().anyMatch(b -> !b.isEmpty() && b.stream().map(v -> v.sub(x, y, z, new Vector3f()))
                .allMatch(v -> v.x > -0.01 && v.x < 1.01 && v.y > -0.01 && v.y < 1.01 && v.z > -0.01 && v.z < 1.01));
    }
}
