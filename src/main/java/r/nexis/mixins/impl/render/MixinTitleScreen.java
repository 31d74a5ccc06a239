package r.nexis.mixins.impl.render;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;

import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_437;
import net.minecraft.class_442;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import r.nexis.core.ClientContainer;
import r.nexis.ui.screen.custom.AutoModLoadingScreen;
import r.nexis.ui.screen.mainmenu.CustomButtonWidget;
import r.nexis.ui.screen.mainmenu.CustomTitleScreen;
import r.nexis.utils.client.interfaces.IMinecraft;
import r.nexis.utils.mods.AutoModDownloader;
import r.nexis.utils.mods.ModEntry;

@Mixin(class_442.class)
public class MixinTitleScreen extends class_437 {

    private static final class_2960 MENU_TOGGLE_ICON = class_2960.method_60655("cascadevisual", "gui/home.png");

    protected MixinTitleScreen(class_2561 title) {
        super(title);
    }

    // ========================================
    // TITLE SCREEN REPLACEMENT
    // ========================================

    @Inject(method = "init", at = @At("HEAD"), cancellable = true)
    public void redirectToCustomTitleScreen(CallbackInfo ci) {
        // Runs before the original init. When the custom menu is on, the original init is
        // cancelled and a CustomTitleScreen is opened in place of this screen.
        class_310 client = class_310.method_1551();
        if (client == null)
            return;

        // Check if custom main menu is enabled
        if (!ClientContainer.isCustomMainMenuEnabled())
            return;

        // Only redirect if the custom title screen isn't already shown
        if (client.field_1755 instanceof CustomTitleScreen)
            return;

        // Cancel the original screen and show ours
        ci.cancel();
        // A cancelled init never reaches postInitHook at its return, so the missing-jar check runs
        // here first; when it opens the loading screen, that screen stays.
        postInitHook(ci);
        if (client.field_1755 instanceof AutoModLoadingScreen) return;
        // The instanceof check above stops this from opening another CustomTitleScreen when that
        // screen is already current.
        client.method_1507(new CustomTitleScreen());
    }

    /**
     * Dev mode only. It registers the default entry once, unless AutoModDownloader is already
     * initialized, and then looks for each entry's jar in the mods folder.
     */
    @Inject(method = "init", at = @At("RETURN"))
    public void postInitHook(CallbackInfo ci) {

        if (IMinecraft.mc == null) return;
        if (!ClientContainer.isDevMode()) return;


        if (!AutoModDownloader.isInitialized()) {
            AutoModDownloader.add(
                    new ModEntry(
                            "waveycapes-fabric-1.8.0-mc1.21.4.jar",
                            "https://mediafilez.forgecdn.net/files/7215/244/waveycapes-fabric-1.8.0-mc1.21.4.jar"
                    )
            );
        }

        // Check if all mods exist
        boolean allModsExist = true;
        List<ModEntry> mods = AutoModDownloader.getMods();
        // This relative path resolves against the working directory.
        Path modsDir = Paths.get("mods");

        for (ModEntry mod : mods) {
            // Stops at the first jar that is missing.
            if (!Files.exists(modsDir.resolve(mod.jarName))) {
                allModsExist = false;
                break;
            }
        }
        if (!allModsExist) IMinecraft.mc.method_1507(new AutoModLoadingScreen());

    }

    // ========================================
    // MENU TOGGLE BUTTON (top-right of original menu)
    // ========================================

    @Inject(method = "init", at = @At("TAIL"))
    public void addMenuToggleButton(CallbackInfo ci) {
        // Hide toggle when custom main menu is active (we don't need to go back to vanilla)
        if (ClientContainer.isCustomMainMenuEnabled())
            return;

        // Runs at TAIL, so this widget is added after the original ones. Nothing is added when
        // field_22787 is null.
        if (this.field_22787 == null)
            return;

        int w = 26;
        int h = 26;
        // Places a 26x26 button 10 px from the top-right corner. At width 854, x = 854 - 26 - 10 =
        // 818.
        int x = this.field_22789 - w - 10;
        int y = 10;

        this.method_37063(new CustomButtonWidget(
                x,
                y,
                w,
                h,
                class_2561.method_43470(""),
                MENU_TOGGLE_ICON,
                button -> {
                    // Setting the flag makes later init calls on this screen redirect as well, and
                    // it hides this toggle.
                    ClientContainer.setCustomMainMenuEnabled(true);
                    class_310.method_1551().method_1507(new CustomTitleScreen());
                },
                false
        ));
    }
}
