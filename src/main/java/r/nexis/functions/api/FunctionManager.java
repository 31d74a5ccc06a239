/*
 * Creates all modules in init, keeps typed references to those that other code reaches directly,
 * and subscribes itself to the event bus so bind presses toggle modules. init must run before any
 * lookup: the list starts empty and the typed fields stay null until then.
 */
package r.nexis.functions.api;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;

import r.eventbus.EventHandler;
import r.nexis.core.NexisKernel;
import r.nexis.events.client.EventKey;
import r.nexis.functions.impl.player.AutoSwap;
import r.nexis.functions.impl.player.FTHelper;
import r.nexis.functions.impl.player.FastXP;
import r.nexis.functions.impl.player.TeammateHelper;
import r.nexis.functions.impl.render.*;
import r.nexis.functions.impl.utils.*;

/**
 * Creates every module, finds them for their callers, and toggles a module whose bind key is
 * pressed while no screen is open.
 */
@Getter
public class FunctionManager {
    /**
     * Order follows the List.of call in init, so category and name lookups return modules in that
     * order.
     */
    private final List<Function> functions = new ArrayList<>();
    /**
     * These fields alias instances also held in functions; they are assigned inside init's
     * argument list.
     */
    private FTHelper ftHelper;
    private AutoSwap autoSwap;
    private BetterMinecraft betterMinecraft;
    private BlockOverlay blockOverlay;
    private CameraTweaks cameraTweaks;
    private FreeLook freeLook;
    private Cape cape;
    private BabyBoy babyBoy;
    private BigHead bigHead;
    private WorldTweaker worldTweaker;
    private Crosshair crosshair;
    private GpsModule gpsModule;
    private HitColor hitColor;
    private NoExplosionEffects noExplosionEffects;
    private NoRenderTweaks noRenderTweaks;
    private TotemParticles totemParticles;
    private Widgets widgets;
    private ItemBind itemBind;
    private ItemScroller itemScroller;
    private PvPSafe pvpSafe;
    private SoundFX soundFX;

    public void init() {
        // Each assignment yields its new instance, so one List.of fills both the typed fields and
        // the list; modules without a field are reachable only through the list.
        functions.addAll(List.of(
                ftHelper = new FTHelper(), new FastXP(), new TeammateHelper(), autoSwap = new AutoSwap(),
                worldTweaker = new WorldTweaker(), crosshair = new Crosshair(), new PvPAI(), noExplosionEffects = new NoExplosionEffects(),
                cape = new Cape(), new ChinaHat(), babyBoy = new BabyBoy(), totemParticles = new TotemParticles(),
                cameraTweaks = new CameraTweaks(), gpsModule = new GpsModule(), bigHead = new BigHead(), new Particles(),
                noRenderTweaks = new NoRenderTweaks(), new TargetESP(), widgets = new Widgets(), new HandShader(),
                new NightVision(), freeLook = new FreeLook(), new Nimb(), new ScoreboardMove(), new Trails(), new FriendESP(),
                new FTIndication(), new Pets(), new Zoom(), new Predictions(), blockOverlay = new BlockOverlay(), new BlockESP(),
                new WorldParticles(), new NameTags(), betterMinecraft = new BetterMinecraft(), new Interface(),
                hitColor = new HitColor(), new ItemPhysics(),
                new AuctionHelper(), new AutoEvent(), new NameProtect(), new DontPressHere(), new PasswordProtect(),
                new CommandMacros(), new PartyModule(), itemBind = new ItemBind(), new KickTrace(),
                pvpSafe = new PvPSafe(), itemScroller = new ItemScroller(), soundFX = new SoundFX()));
        NexisKernel.getEventBus().subscribe(this);
    }

    public List<Function> getFunctionsByCategory(Category category) {
        return functions.stream().filter(function -> function.getCategory() == category).toList();
    }

    /**
     * Returns the first case-insensitive match, or null when none matches, so callers must check
     * for null.
     */
    public Function getFunctionByName(String name) {
        return functions.stream().filter(function -> function.getName().equalsIgnoreCase(name)).findFirst().orElse(null);
    }

    @EventHandler
    private void onKey(EventKey event) {
        // Only presses (action 1) with no screen open count; repeats, releases and keys pressed
        // while a screen is open are ignored.
        if (event.getAction() != 1 || event.getScreen() != null) return;
        for (Function function : functions) {
            // Every module bound to this key toggles, so modules that share a key flip together.
            if (function.getBind() == event.getKey()) {
                function.toggle();
            }
        }
    }
}
