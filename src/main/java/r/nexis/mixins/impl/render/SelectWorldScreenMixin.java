/*
 * Adds to the world-selection screen a set of shadowed fields, icon identifiers and private button
 * callbacks. The callbacks open custom screens, act on the selected world, quit, or filter the
 * world list. They take the clicked button and reach the client through field_22787 and the world
 * list through field_3218. The init and render hooks at the head only test dev mode and cancel
 * nothing, so vanilla init and render still run.
 */
package r.nexis.mixins.impl.render;

import com.mojang.logging.LogUtils;

import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_34;
import net.minecraft.class_342;
import net.minecraft.class_364;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_525;
import net.minecraft.class_526;
import net.minecraft.class_528;

import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;
import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import r.nexis.core.ClientContainer;
import r.nexis.ui.screen.mainmenu.CustomMultiplayerScreen;
import r.nexis.ui.screen.mainmenu.CustomOptionsScreen;
import r.nexis.ui.screen.mainmenu.CustomTitleScreen;

/**
 * Handles enhanced SelectWorldScreen features
 */
@Mixin(class_526.class)
public abstract class SelectWorldScreenMixin extends class_437 {

    /**
     * Shared logger for the class, written to by logEmptyInfo.
     */
    private static final Logger LOGGER = LogUtils.getLogger();

    // Shadowed fields from SelectWorldScreen
    @Shadow @Final protected class_437 field_3221;
    @Shadow protected class_342 field_3220;
    @Shadow protected class_528 field_3218;
    @Shadow protected class_4185 field_3219;
    @Shadow protected class_4185 field_3224;
    @Shadow protected class_4185 field_3215;
    @Shadow protected class_4185 field_3216;

    /**
     * Texture identifiers in the cascadevisual namespace; the home path is the same one
     * MixinTitleScreen uses for its toggle icon.
     */
    private static final class_2960 HOME_ICON = class_2960.method_60655("cascadevisual", "gui/home.png");
    private static final class_2960 SINGLEPLAYER_ICON = class_2960.method_60655("cascadevisual", "gui/singleplayer.png");
    private static final class_2960 MULTIPLAYER_ICON = class_2960.method_60655("cascadevisual", "gui/multiplayer.png");
    private static final class_2960 OPTIONS_ICON = class_2960.method_60655("cascadevisual", "gui/options.png");
    private static final class_2960 EXIT_ICON = class_2960.method_60655("cascadevisual", "gui/exit.png");

    protected SelectWorldScreenMixin(class_2561 title) {
        super(title);
    }

    // ========================================
    // INITIALIZATION
    // ========================================

    @Inject(method = "init", at = @At("HEAD"), cancellable = true)
    private void NexisKernel_preInit(CallbackInfo ci) {
        if (ClientContainer.isDevMode()) {
        }
    }

    // ========================================
    // RENDERING
    // ========================================

    @Inject(method = "render", at = @At("HEAD"), cancellable = true)
    private void NexisKernel_render(class_332 context, int mouseX, int mouseY, float delta, CallbackInfo ci) {
        if (ClientContainer.isDevMode()) {
        }
    }

    // ========================================
    // WORLD SELECTION METHODS
    // ========================================

    @Shadow
    public abstract void method_19940(@Nullable class_34 summary);

    // ========================================
    // HELPER METHODS
    // ========================================

    /**
     * Safe button casting helper
     */
    private static class_4185 castToButton(class_364 element) {
        // The cast throws ClassCastException for any element that is not a class_4185, so isButton
        // should be checked first.
        return (class_4185) element;
    }

    /**
     * Type checking helper
     */
    private static boolean isButton(class_364 element) {
        return element instanceof class_4185;
    }

    // ========================================
    // BUTTON CALLBACKS - ACTION METHODS
    // ========================================

    private void openHomeScreen(class_4185 button) {
        this.field_22787.method_1507(new CustomTitleScreen());
    }

    /**
     * Each selected-world action does nothing when no entry is selected, because ifPresent only
     * runs with a selection.
     */
    private void applySelectedWorldActionA(class_4185 button) {
        this.field_3218.method_20159().ifPresent(class_528.class_4272::method_20173);
    }

    private void applySelectedWorldActionB(class_4185 button) {
        this.field_3218.method_20159().ifPresent(class_528.class_4272::method_20169);
    }

    private void applySelectedWorldActionC(class_4185 button) {
        this.field_3218.method_20159().ifPresent(class_528.class_4272::method_20171);
    }

    private void openWorldScreen(class_4185 button) {
        // Casting through Object lets the mixin pass itself as the class_526 instance the method
        // expects, alongside the client.
        class_525.method_31130(this.field_22787, (class_526) (Object) this);
    }

    private void applySelectedWorldActionD(class_4185 button) {
        this.field_3218.method_20159().ifPresent(class_528.class_4272::method_20164);
    }

    private void quitGame(class_4185 button) {
        this.field_22787.method_1592();
    }

    private void openOptionsScreen(class_4185 button) {
        // Passes this screen and the client's field_1690 to the custom options screen.
        this.field_22787.method_1507(new CustomOptionsScreen(this, this.field_22787.field_1690));
    }

    private void openMultiplayerScreen(class_4185 button) {
        this.field_22787.method_1507(new CustomMultiplayerScreen(this));
    }

    private static void logEmptyInfo(class_4185 button) {
        LOGGER.info("");
    }

    /**
     * Does the same as openHomeScreen: both open a new CustomTitleScreen rather than using the
     * stored field_3221.
     */
    private void openTitleScreenFromBack(class_4185 button) {
        this.field_22787.method_1507(new CustomTitleScreen());
    }

    // ========================================
    // SEARCH BOX CALLBACK
    // ========================================

    private void onSearchChanged(String search) {
        // The null check covers a search change arriving before the world list field is set.
        if (this.field_3218 != null) {
            this.field_3218.method_44677(search);
        }
    }
}
