/*
 * Adds the client's own HUD overlays to the vanilla in-game HUD (class_329) and changes several of
 * its vanilla parts. Just before the vanilla layered drawer runs, renderBehindScoreboard draws
 * each enabled overlay in a fixed pattern: advance its fade, look up its position, draw it under a
 * scaled transform, then record its scaled bounds in Interface. The same Interface store also
 * feeds the scoreboard sidebar (redrawn here in place of the vanilla one), DynamicIsland and the
 * context menu at the tail of render. Render events go to the kernel event bus at the head of
 * render and renderMainHud. The hotbar is either replaced by HotBar or kept with redirected item
 * draws and extra numbers, and several vanilla bars are shifted up 12 units in pairs of
 * HEAD/RETURN injections that must stay balanced.
 */
package r.nexis.mixins.impl.render;

import com.mojang.blaze3d.systems.RenderSystem;

import java.awt.Color;
import java.util.Comparator;
import java.util.List;

import net.minecraft.class_1044;
import net.minecraft.class_1291;
import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2561;
import net.minecraft.class_266;
import net.minecraft.class_269;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_329;
import net.minecraft.class_332;
import net.minecraft.class_355;
import net.minecraft.class_408;
import net.minecraft.class_6880;
import net.minecraft.class_8646;
import net.minecraft.class_9011;
import net.minecraft.class_9779;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import r.nexis.core.NexisKernel;
import r.nexis.events.render.EventRender;
import r.nexis.events.render.EventRenderItemOverlay;
import r.nexis.functions.api.Function;
import r.nexis.functions.impl.player.FTHelper;
import r.nexis.functions.impl.render.BetterMinecraft;
import r.nexis.functions.impl.render.Interface;
import r.nexis.functions.impl.render.NoRenderTweaks;
import r.nexis.functions.impl.render.ScoreboardMove;
import r.nexis.mixins.accessors.InGameHudAccessor;
import r.nexis.ui.overlay.ArmorHud;
import r.nexis.ui.overlay.ArrayListRenderer;
import r.nexis.ui.overlay.CooldownHud;
import r.nexis.ui.overlay.DynamicIsland;
import r.nexis.ui.overlay.FTCooldowns;
import r.nexis.ui.overlay.GifHud;
import r.nexis.ui.overlay.InventoryHud;
import r.nexis.ui.overlay.ItemBindCooldowns;
import r.nexis.ui.overlay.KeyBinds;
import r.nexis.ui.overlay.MediaPlayerRenderer;
import r.nexis.ui.overlay.Potions;
import r.nexis.ui.overlay.TargetHud;
import r.nexis.ui.overlay.numbersonhotbar.HotBar;
import r.nexis.ui.overlay.numbersonhotbar.NumbersOnHotbar;
import r.nexis.utils.client.interfaces.IMinecraft;
import r.nexis.utils.render.color.basic.ColorUtils;
import r.nexis.utils.render.shape.builders.Builder;
import r.nexis.utils.render.shape.builders.states.QuadColorState;
import r.nexis.utils.render.shape.builders.states.QuadRadiusState;
import r.nexis.utils.render.shape.builders.states.SizeState;
import r.nexis.utils.render.world.RenderUtils;

@Mixin(class_329.class)
public abstract class IngameHudMixin {


    /**
     * Drawn only at the tail of renderHotbar, and only while the custom hotbar is off.
     */
    @Unique
    private final NumbersOnHotbar numbersOnHotbar = new NumbersOnHotbar();
    /**
     * Replaces the whole vanilla hotbar while "Кастом хотбар" is on; see nexis$renderCustomHotbar.
     */
    @Unique
    private final HotBar nexis$customHotBar = new HotBar();

    /**
     * Injected before the vanilla layered drawer call, so everything drawn here ends up underneath
     * whatever the vanilla layers (the sidebar among them) paint afterwards.
     */
    @Inject(
            method = "render(Lnet/minecraft/client/gui/DrawContext;Lnet/minecraft/client/render/RenderTickCounter;)V",
            at = @At(
                    value = "INVOKE",
                    target = "Lnet/minecraft/client/gui/LayeredDrawer;render(Lnet/minecraft/client/gui/DrawContext;Lnet/minecraft/client/render/RenderTickCounter;)V",
                    shift = At.Shift.BEFORE
            )
    )
    private void renderBehindScoreboard(class_332 context, class_9779 tickCounter, CallbackInfo ci) {
        // Checked before the world/player guard, so the array list still draws while no world or
        // player is loaded.
        if (Interface.elements.getByName("Аррай лист").get()) {
            ArrayListRenderer.render();
        }
        // Every element below needs both a world and a player, so none of them runs on a frame
        // without them.
        if (IMinecraft.mc.field_1687 == null || IMinecraft.mc.field_1724 == null) return;

        // One event object is shared by every element drawn in this method for this frame.
        EventRender.Screen screenEvent = new EventRender.Screen(context, RenderUtils.getTickDelta());
        // Per-frame fade step, clamped into (0, 0.1]. Traces: a tick delta of 1.0 gives 0.05, a
        // delta of 0 gives the fallback 0.016, and a delta of 3.0 gives 0.15, which is capped to
        // 0.1.
        float dt = RenderUtils.getTickDelta() * 0.05f;
        if (dt <= 0) dt = 0.016f;
        if (dt > 0.1f) dt = 0.1f;

        // Runs before any element's toggle, fade or position is read below, so those reads see the
        // result for this frame.
        Interface.enforceHudStyleRules();

        // The toggle is passed even when false, so the fade keeps advancing after the element is
        // switched off. The returned boolean decides whether to draw, and getElementFade then
        // gives the factor that is multiplied into the scale.
        if (Interface.updateElementFade("Таргетхуд", Interface.elements.getByName("Таргетхуд").get(), dt)) {
            float fade = Interface.getElementFade("Таргетхуд");
            // The two numbers are the default coordinates handed to getHudPosition for this
            // element.
            float[] p = Interface.getHudPosition("Таргетхуд", 15, 35);
            float scale = Interface.elements.getByName("Таргетхуд").getByName("scale").getFloat();
            // A zero or negative scale setting falls back to 1. Without this the element and its
            // stored bounds would collapse or flip.
            if (scale <= 0) scale = 1.0f;
            // The anchor p is applied, negated again after method_22905, so scale*fade takes
            // effect around the element's anchor. Example: scale 1.5 at fade 0.5 draws at 0.75,
            // while the bounds stored below use 1.5, the size at full fade.
            context.method_51448().method_22903();
            context.method_51448().method_46416(p[0], p[1], 0.0f);
            context.method_51448().method_22905(scale * fade, scale * fade, 1.0f);
            context.method_51448().method_46416(-p[0], -p[1], 0.0f);
            TargetHud.render(screenEvent, p[0], p[1]);
            context.method_51448().method_22909();
            // The static width and height are read after render, so they hold whatever that call
            // left in them this frame.
            Interface.updateHudBounds("Таргетхуд", p[0], p[1], TargetHud.width * scale, TargetHud.height * scale);
        }

        if (Interface.updateElementFade("Бинды", Interface.elements.getByName("Бинды").get(), dt)) {
            float fade = Interface.getElementFade("Бинды");
            float[] p = Interface.getHudPosition("Бинды", 15, 65);
            float scale = Interface.elements.getByName("Бинды").getByName("scale").getFloat();
            if (scale <= 0) scale = 1.0f;
            context.method_51448().method_22903();
            context.method_51448().method_46416(p[0], p[1], 0.0f);
            context.method_51448().method_22905(scale * fade, scale * fade, 1.0f);
            context.method_51448().method_46416(-p[0], -p[1], 0.0f);
            KeyBinds.render(screenEvent, p[0], p[1]);
            context.method_51448().method_22909();
            Interface.updateHudBounds("Бинды", p[0], p[1], KeyBinds.width * scale, KeyBinds.height * scale);
        }

        if (Interface.updateElementFade("Эффекты", Interface.elements.getByName("Эффекты").get(), dt)) {
            float fade = Interface.getElementFade("Эффекты");
            float[] p = Interface.getHudPosition("Эффекты", 15, 95);
            float scale = Interface.elements.getByName("Эффекты").getByName("scale").getFloat();
            if (scale <= 0) scale = 1.0f;
            context.method_51448().method_22903();
            context.method_51448().method_46416(p[0], p[1], 0.0f);
            context.method_51448().method_22905(scale * fade, scale * fade, 1.0f);
            context.method_51448().method_46416(-p[0], -p[1], 0.0f);
            Potions.render(screenEvent, p[0], p[1]);
            context.method_51448().method_22909();
            Interface.updateHudBounds("Эффекты", p[0], p[1], Potions.width * scale, Potions.height * scale);
        }

        if (Interface.updateElementFade("Броня", Interface.elements.getByName("Броня").get(), dt)) {
            float fade = Interface.getElementFade("Броня");
            // The default is measured from the bottom-right corner each frame. On a 480x270
            // context it is (425, 200).
            float[] p = Interface.getHudPosition("Броня", context.method_51421() - 55, context.method_51443() - 70);
            float scale = Interface.elements.getByName("Броня").getByName("scale").getFloat();
            if (scale <= 0) scale = 1.0f;
            context.method_51448().method_22903();
            context.method_51448().method_46416(p[0], p[1], 0.0f);
            context.method_51448().method_22905(scale * fade, scale * fade, 1.0f);
            context.method_51448().method_46416(-p[0], -p[1], 0.0f);
            ArmorHud.render(screenEvent, p[0], p[1]);
            context.method_51448().method_22909();
            Interface.updateHudBounds("Броня", p[0], p[1], ArmorHud.width * scale, ArmorHud.height * scale);
        }

        if (Interface.updateElementFade("FT Helper", Interface.elements.getByName("FT Helper").get(), dt)) {
            float fade = Interface.getElementFade("FT Helper");
            // The default sits 36 units above the bottom edge, so it follows the context height.
            float[] p = Interface.getHudPosition("FT Helper", 15, context.method_51443() - 36);
            float scale = Interface.elements.getByName("FT Helper").getByName("scale").getFloat();
            if (scale <= 0) scale = 1.0f;
            context.method_51448().method_22903();
            context.method_51448().method_46416(p[0], p[1], 0.0f);
            context.method_51448().method_22905(scale * fade, scale * fade, 1.0f);
            context.method_51448().method_46416(-p[0], -p[1], 0.0f);
            FTCooldowns.render(screenEvent, p[0], p[1]);
            context.method_51448().method_22909();
            Interface.updateHudBounds("FT Helper", p[0], p[1], FTCooldowns.width * scale, FTCooldowns.height * scale);
        }

        if (Interface.updateElementFade("Item Bind", Interface.elements.getByName("Item Bind").get(), dt)) {
            float fade = Interface.getElementFade("Item Bind");
            // The default is the same (15, 35) as Таргетхуд, so both start at one spot until one
            // of them is moved.
            float[] p = Interface.getHudPosition("Item Bind", 15, 35);
            float scale = Interface.elements.getByName("Item Bind").getByName("scale").getFloat();
            if (scale <= 0) scale = 1.0f;
            context.method_51448().method_22903();
            context.method_51448().method_46416(p[0], p[1], 0.0f);
            context.method_51448().method_22905(scale * fade, scale * fade, 1.0f);
            context.method_51448().method_46416(-p[0], -p[1], 0.0f);
            ItemBindCooldowns.render(screenEvent, p[0], p[1]);
            context.method_51448().method_22909();
            Interface.updateHudBounds("Item Bind", p[0], p[1], ItemBindCooldowns.width * scale, ItemBindCooldowns.height * scale);
        }

        // Either toggle shows the same CooldownHud, and both toggles share the single fade key
        // "CooldownHud".
        boolean cooldownHudEnabled = Interface.elements.getByName("CooldownHud").get() || Interface.elements.getByName("Cooldown 2").get();
        if (Interface.updateElementFade("CooldownHud", cooldownHudEnabled, dt)) {
            float fade = Interface.getElementFade("CooldownHud");
            float[] p = Interface.getHudPosition("CooldownHud", 15, context.method_51443() - 58);
            float scale = Interface.elements.getByName("CooldownHud").getByName("scale").getFloat();
            float legacyScale = Interface.elements.getByName("Cooldown 2").getByName("scale").getFloat();
            // The CooldownHud scale wins unless it is still at 1 and the "Cooldown 2" scale
            // differs from 1. Example: 1.0 and 1.3 gives 1.3, but 0.8 and 1.3 keeps 0.8.
            if (Math.abs(scale - 1.0f) < 0.0001f && Math.abs(legacyScale - 1.0f) > 0.0001f) {
                scale = legacyScale;
            }
            if (scale <= 0) scale = 1.0f;
            context.method_51448().method_22903();
            context.method_51448().method_46416(p[0], p[1], 0.0f);
            context.method_51448().method_22905(scale * fade, scale * fade, 1.0f);
            context.method_51448().method_46416(-p[0], -p[1], 0.0f);
            CooldownHud.render(screenEvent, p[0], p[1]);
            context.method_51448().method_22909();
            Interface.updateHudBounds("CooldownHud", p[0], p[1], CooldownHud.width * scale, CooldownHud.height * scale);
        }

        if (Interface.updateElementFade("Инвентарь", Interface.elements.getByName("Инвентарь").get(), dt)) {
            float fade = Interface.getElementFade("Инвентарь");
            float[] p = Interface.getHudPosition("Инвентарь", 15, context.method_51443() - 140);
            float scale = Interface.elements.getByName("Инвентарь").getByName("scale").getFloat();
            if (scale <= 0) scale = 1.0f;
            // InventoryHud takes the scale as an argument instead of a matrix push. Its bounds
            // are stored from its width and height as reported, without being multiplied by scale.
            float renderScale = scale * fade;
            // Drawn with no method_22903/method_22909 pair, so fade reaches InventoryHud only
            // through renderScale.
            InventoryHud.render(screenEvent, p[0], p[1], renderScale);
            Interface.updateHudBounds("Инвентарь", p[0], p[1], InventoryHud.width, InventoryHud.height);
        }

        if (Interface.updateElementFade("Гиф", Interface.elements.getByName("Гиф").get(), dt)) {
            float fade = Interface.getElementFade("Гиф");
            float[] p = Interface.getHudPosition("Гиф", 15, 150);
            float scale = Interface.elements.getByName("Гиф").getByName("scale").getFloat();
            if (scale <= 0) scale = 1.0f;
            context.method_51448().method_22903();
            context.method_51448().method_46416(p[0], p[1], 0.0f);
            context.method_51448().method_22905(scale * fade, scale * fade, 1.0f);
            context.method_51448().method_46416(-p[0], -p[1], 0.0f);
            GifHud.render(screenEvent, p[0], p[1]);
            context.method_51448().method_22909();
            Interface.updateHudBounds("Гиф", p[0], p[1], GifHud.width * scale, GifHud.height * scale);
        }

        // Music visibility comes from MediaPlayerRenderer itself rather than the element toggle. When it is
        // off, the fade is still driven toward hidden.
        boolean musicEnabled = MediaPlayerRenderer.isHudEnabled();
        if (musicEnabled) {
            // updateElementFade is given true because the media player's own flag already decided
            // visibility. The toggle of the "Музыка" element is not consulted here; only its scale
            // setting is read.
            boolean musicVisible = Interface.updateElementFade("Музыка", true, dt);
            if (musicVisible) {
                float fade = Interface.getElementFade("Музыка");
                float[] p = Interface.getHudPosition("Музыка", 15, 200);
                float scale = Interface.elements.getByName("Музыка").getByName("scale").getFloat();
                if (scale <= 0) scale = 1.0f;
                context.method_51448().method_22903();
                context.method_51448().method_46416(p[0], p[1], 0.0f);
                context.method_51448().method_22905(scale * fade, scale * fade, 1.0f);
                context.method_51448().method_46416(-p[0], -p[1], 0.0f);
                MediaPlayerRenderer.render(screenEvent, p[0], p[1]);
                context.method_51448().method_22909();
                // Bounds are only stored once MediaPlayerRenderer reports a positive size, so a frame with no
                // content keeps the previous drag region.
                if (MediaPlayerRenderer.width > 0 && MediaPlayerRenderer.height > 0) {
                    Interface.updateHudBounds("Музыка", p[0], p[1], MediaPlayerRenderer.width * scale, MediaPlayerRenderer.height * scale);
                }
            }
        } else {
            Interface.updateElementFade("Музыка", false, dt);
        }

        // Resets depth, blend, cull, shader colour and texture slot 0 after all elements. The
        // vanilla layered drawer that runs next then starts from depth test on, blending off,
        // culling on and a white shader colour, whatever the overlays left behind.
        RenderSystem.enableDepthTest();
        RenderSystem.depthMask(true);
        RenderSystem.disableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.enableCull();
        RenderSystem.setShaderColor(1, 1, 1, 1);
        RenderSystem.setShaderTexture(0, 0);
    }

    /**
     * The target class's own comparator, used so the custom sidebar orders entries the same way
     * the vanilla one does.
     */
    @Shadow
    @Final
    private static Comparator<class_9011> field_47550;

    /**
     * The HUD's class_355 instance, which renderTabListDuringClosing draws through method_1919.
     */
    @Shadow
    @Final
    private class_355 field_2015;

    /**
     * This method has three outcomes. With the NoRenderTweaks scoreboard option it cancels, so
     * nothing is drawn. With "Скорборд" off, or any early return below, the vanilla sidebar runs.
     * Otherwise it draws its own sidebar and cancels at the end.
     */
    @Inject(method = "renderScoreboardSidebar", at = @At("HEAD"), cancellable = true)
    private void renderScoreboardSidebarDraggable(class_332 context, class_9779 tickCounter, CallbackInfo ci) {
        NoRenderTweaks n = NexisKernel.getFunctionManager() != null ? NexisKernel.getFunctionManager().getNoRenderTweaks() : null;
        if (n != null && n.isState() && n.scoreboard.get()) {
            ci.cancel();
            return;
        }

        if (!Interface.elements.getByName("Скорборд").get()) {
            return;
        }

        if (IMinecraft.mc.field_1687 == null || IMinecraft.mc.field_1724 == null) return;

        class_269 scoreboard = IMinecraft.mc.field_1687.method_8428();
        if (scoreboard == null) return;

        // Takes the objective in display slot class_8646.field_45157; if there is none, the
        // vanilla method continues as usual.
        class_266 objective = scoreboard.method_1189(class_8646.field_45157);
        if (objective == null) return;

        // Entries for which method_55385 is true are dropped, the rest are sorted with the
        // shadowed comparator and capped at 15. Each entry shows comp_2129 when it is set and
        // falls back to method_55387 otherwise.
        List<class_2561> lines = scoreboard.method_1184(objective).stream()
                .filter(e -> !e.method_55385())
                .sorted(field_47550)
                .limit(15)
                .map(e -> e.comp_2129() != null ? e.comp_2129() : e.method_55387())
                .toList();

        // With no lines left the method returns without cancelling, which leaves the draw to
        // vanilla.
        if (lines.isEmpty()) return;

        class_2561 title = objective.method_1114();

        int sw = context.method_51421();
        int sh = context.method_51443();

        int paddingX = 4;
        int paddingY = 2;
        int lineH = 9;
        int titleH = 9;

        // The box width comes from the widest of the title and all lines, each measured with
        // method_27525 of field_1772.
        int textMaxW = IMinecraft.mc.field_1772.method_27525(title);
        for (class_2561 t : lines) {
            textMaxW = Math.max(textMaxW, IMinecraft.mc.field_1772.method_27525(t));
        }

        // Example: a widest text of 80 gives bgW 88, and 5 lines give bgH 9 + 45 + 4 = 58.
        int bgW = textMaxW + paddingX * 2;
        int bgH = titleH + lines.size() * lineH + 4;

        // The default is 3 units in from the right edge and vertically centred with +2. For
        // 480x270 and the box above it is (389, 108).
        float defaultX = sw - bgW - 3;
        float defaultY = (sh / 2f) - (bgH / 2f) + 2;

        float[] pos = Interface.getHudPosition("Скорборд", defaultX, defaultY);

        // Включенный ScoreboardMove сдвигает позицию и задаёт масштаб,
        // иначе масштаб берётся из Interface
        ScoreboardMove scoreboardMove = null;
        if (NexisKernel.getFunctionManager() != null) {
            Function f = NexisKernel.getFunctionManager().getFunctionByName("ScoreboardMove");
            if (f instanceof ScoreboardMove) {
                scoreboardMove = (ScoreboardMove) f;
            }
        }

        // Read first so that it is the value used when ScoreboardMove is absent or off.
        float scale = Interface.elements.getByName("Скорборд").getByName("scale").getFloat();

        // Если ScoreboardMove включен, он смещает позицию и переопределяет масштаб
        if (scoreboardMove != null && scoreboardMove.isState()) {
            float moveX = scoreboardMove.offsetX.get();
            float moveY = scoreboardMove.offsetY.get();
            scale = scoreboardMove.scale.get();
            pos[0] += moveX;
            pos[1] += moveY;
        }

        // Placed after the ScoreboardMove override, so a non-positive scale from either source
        // falls back to 1.
        if (scale <= 0) scale = 1.0f;

        // Truncated to int because the fills and text calls below take int coordinates.
        int x = (int) pos[0];
        int y = (int) pos[1];

        // The unscaled box is clamped to the screen, and the left and top edges to 0. The right
        // and bottom checks then use the scaled size. Example: sw 480, x 420, bgW 88, scale 1
        // gives 508 > 480, so x becomes 392.
        if (bgW > sw) bgW = sw;
        if (bgH > sh) bgH = sh;
        if (x < 0) x = 0;
        if (y < 0) y = 0;

        int scaledW = (int) (bgW * scale);
        int scaledH = (int) (bgH * scale);
        if (x + scaledW > sw) x = sw - scaledW;
        if (y + scaledH > sh) y = sh - scaledH;

        // Semi-transparent black ARGB values. The title band has the higher alpha and is filled
        // over the body, so the header reads darker.
        int bgColor = 0x50000000;
        int titleBgColor = 0x70000000;

        // The transform is anchored at the clamped (x, y), so the box grows right and down from
        // that corner by scale.
        context.method_51448().method_22903();
        context.method_51448().method_46416(x, y, 0.0f);
        context.method_51448().method_22905(scale, scale, 1.0f);
        context.method_51448().method_46416(-x, -y, 0.0f);

        context.method_25294(x, y, x + bgW, y + bgH, bgColor);
        context.method_25294(x, y, x + bgW, y + titleH + paddingY, titleBgColor);

        // Centres the title horizontally within the unscaled box width.
        int titleX = x + bgW / 2 - IMinecraft.mc.field_1772.method_27525(title) / 2;
        Color firstColor = new Color(Interface.firstColor.getInt());
        Color twinColor = new Color(Interface.twinColor.getInt());
        // The title takes the midpoint of the two theme colours, and each line below gets its own
        // point along the same blend.
        int titleColor = interpolateColor(firstColor, twinColor, 0.5f);
        context.method_27535(IMinecraft.mc.field_1772, title, titleX, y + paddingY, titleColor);

        // The first line starts below the title band plus one more paddingY gap.
        int yy = y + titleH + paddingY * 2;
        for (int i = 0; i < lines.size(); i++) {
            class_2561 t = lines.get(i);
            // Math.max keeps the divisor at least 1, so a single line gets progress 0 and no
            // division by zero. With 5 lines the progress runs 0, 0.25, 0.5, 0.75, 1.
            float progress = (float) i / Math.max(1, lines.size() - 1);
            int lineColor = interpolateColor(firstColor, twinColor, progress);

            context.method_27535(IMinecraft.mc.field_1772, t, x + paddingX, yy, lineColor);
            yy += lineH;
        }

        context.method_51448().method_22909();

        // Bounds use the clamped integer position and the scaled size, so the drag region matches
        // what was drawn.
        Interface.updateHudBounds(
                "Скорборд",
                x,
                y,
                bgW * scale,
                bgH * scale
        );

        // Cancelled only after a successful custom draw, so the vanilla sidebar is not drawn as
        // well.
        ci.cancel();
    }

    /**
     * Blends each RGB channel linearly and truncates the result. The returned int carries no alpha
     * bits. Example: (255,0,0) to (0,0,255) at 0.5 gives (127,0,127), which is 0x7F007F.
     */
    @Unique
    private int interpolateColor(Color color1, Color color2, float progress) {
        int red   = (int) (color1.getRed()   + (color2.getRed()   - color1.getRed()   ) * progress);
        int green = (int) (color1.getGreen() + (color2.getGreen() - color1.getGreen()) * progress);
        int blue  = (int) (color1.getBlue()  + (color2.getBlue()  - color1.getBlue() ) * progress);
        return (red << 16) | (green << 8) | blue;
    }

    @Redirect(method = "renderStatusBars", at = @At(value = "INVOKE", target = "Lnet/minecraft/entity/LivingEntity;hasStatusEffect(Lnet/minecraft/registry/entry/RegistryEntry;)Z"), require = 0)
    private boolean noWitherHearts(class_1309 instance, class_6880<class_1291> effect) {
        return instance.method_6059(effect);
    }

    /**
     * Posts TestScreen at the head of renderMainHud, carrying the value of the tick counter's
     * method_60637(false).
     */
    @Inject(method = "renderMainHud", at = @At("HEAD"))
    private void onBeforeDraw(class_332 context, class_9779 tickCounter, CallbackInfo ci) {
        NexisKernel.getEventBus().post(new EventRender.TestScreen(context, tickCounter.method_60637(false)));
    }

    /**
     * Posted before any vanilla HUD drawing, so listeners draw beneath every HUD layer. This event
     * is separate from the Screen objects built in the other injections, which are handed straight
     * to renderers and never posted.
     */
    @Inject(at = @At("HEAD"), method = "render")
    public void onRenderStart(class_332 context, class_9779 tickCounter, CallbackInfo ci) {
        EventRender.Screen screenEvent = new EventRender.Screen(context, RenderUtils.getTickDelta());
        NexisKernel.getEventBus().post(screenEvent);
    }

    /**
     * Draws the class_355 list once more after the whole HUD only while all of these hold:
     * BetterMinecraft is present and on, tabAnimation is enabled, tabClosing is set, the
     * field_1907 binding is not reporting method_1434, and a world is loaded.
     */
    @Inject(at = @At("TAIL"), method = "render")
    private void renderTabListDuringClosing(class_332 context, class_9779 tickCounter, CallbackInfo ci) {
        BetterMinecraft betterMc = NexisKernel.getFunctionManager().getBetterMinecraft();
        if (betterMc == null || !betterMc.isState()) {
            return;
        }

        if (!BetterMinecraft.tabAnimation.get()) {
            return;
        }

        if (!BetterMinecraft.tabClosing) {
            return;
        }

        if (IMinecraft.mc.field_1690 != null && IMinecraft.mc.field_1690.field_1907.method_1434()) {
            return;
        }

        if (IMinecraft.mc.field_1687 == null) {
            return;
        }

        class_269 scoreboard = IMinecraft.mc.field_1687.method_8428();
        // The objective of display slot class_8646.field_45156 is passed on as found, including
        // null.
        class_266 objective = scoreboard.method_1189(class_8646.field_45156);

        // The width argument is the window's method_4486 value, read fresh each call.
        field_2015.method_1919(context, IMinecraft.mc.method_22683().method_4486(), scoreboard, objective);
    }

    /**
     * Runs after all vanilla HUD drawing, so DynamicIsland and the context menu end up above
     * everything else this mixin or vanilla draws.
     */
    @Inject(at = @At("TAIL"), method = "render")
    public void onRenderEnd(class_332 context, class_9779 tickCounter, CallbackInfo ci) {
        EventRender.Screen screenEvent = new EventRender.Screen(context, RenderUtils.getTickDelta());

        // Has no fade: it is drawn only while its toggle is on, and it disappears at once when the
        // toggle is off.
        if (Interface.elements.getByName("DynamicIsland").get()) {
            float scale = Interface.elements.getByName("DynamicIsland").getByName("scale").getFloat();
            if (scale <= 0) scale = 1.0f;

            // The default is centred using the current width times scale. Example: a 480 wide
            // context with width 100 and scale 1.2 gives (480 - 120) / 2 = 180.
            float diDefaultX = (context.method_51421() - (DynamicIsland.width * scale)) / 2.0f;
            float diDefaultY = 6.0f;
            float[] p = Interface.getHudPosition("DynamicIsland", diDefaultX, diDefaultY);
            
            context.method_51448().method_22903();
            context.method_51448().method_46416(p[0], p[1], 0.0f);
            context.method_51448().method_22905(scale, scale, 1.0f);
            context.method_51448().method_46416(-p[0], -p[1], 0.0f);
            DynamicIsland.render(screenEvent, p[0], p[1], false);
            context.method_51448().method_22909();

            Interface.updateHudBounds("DynamicIsland", p[0], p[1], DynamicIsland.width * scale, DynamicIsland.height * scale);
        }

        // Skipped while the current screen is a class_408. Depth testing is off only around the
        // menu, so earlier depth writes cannot hide it, and it is switched back on for whatever
        // follows.
        if (!(IMinecraft.mc.field_1755 instanceof class_408)) {
            RenderSystem.disableDepthTest();
            Interface.renderHudContextMenu(screenEvent);
            RenderSystem.enableDepthTest();
        }
    }

    /**
     * Cancels the vanilla crosshair only when a world is loaded and the Crosshair function is on.
     */
    @Inject(at = @At("HEAD"), method = "renderCrosshair", cancellable = true)
    public void onRenderCrosshair(class_332 context, class_9779 tickCounter, CallbackInfo ci) {
        if (IMinecraft.mc.field_1687 != null && NexisKernel.getFunctionManager().getCrosshair().isState()) {
            ci.cancel();
        }
    }

    /**
     * Shifts the experience bar up 12 units while hotbar numbers are shown on the vanilla hotbar.
     * The matching RETURN injection below pops the matrix, and it re-reads the same two toggles,
     * which must give the same result at both points for the stack to balance.
     */
    @Inject(method = "renderExperienceBar", at = @At("HEAD"))
    private void modifyExperienceBarY(class_332 context, int x, CallbackInfo ci) {
        boolean shouldModify = Interface.elements.getByName("Цифры над хотбаром").get() && !Interface.elements.getByName("Кастом хотбар").get();
        if(shouldModify) {
            context.method_51448().method_22903();
            context.method_51448().method_46416(0, -12, 0);
        }
    }

    @Inject(method = "renderExperienceBar", at = @At("RETURN"))
    private void restoreExperienceBarMatrix(class_332 context, int x, CallbackInfo ci) {
        boolean shouldModify = Interface.elements.getByName("Цифры над хотбаром").get() && !Interface.elements.getByName("Кастом хотбар").get();
        if(shouldModify) {
            context.method_51448().method_22909();
        }
    }

    /**
     * Same HEAD push and 12-unit shift as the experience bar, applied to the level number.
     */
    @Inject(method = "renderExperienceLevel", at = @At("HEAD"))
    private void modifyExperienceLevelY(class_332 context, class_9779 tickCounter, CallbackInfo ci) {
        boolean shouldModify = Interface.elements.getByName("Цифры над хотбаром").get() && !Interface.elements.getByName("Кастом хотбар").get();
        if(shouldModify) {
            context.method_51448().method_22903();
            context.method_51448().method_46416(0, -12, 0);
        }
    }

    /**
     * Pops only when the HEAD injection above pushed, judged again by the same two toggles.
     */
    @Inject(method = "renderExperienceLevel", at = @At("RETURN"))
    private void restoreExperienceLevelMatrix(class_332 context, class_9779 tickCounter, CallbackInfo ci) {
        boolean shouldModify = Interface.elements.getByName("Цифры над хотбаром").get() && !Interface.elements.getByName("Кастом хотбар").get();
        if(shouldModify) {
            context.method_51448().method_22909();
        }
    }

    /**
     * The held item tooltip moves up by the same 12 units, so it stays level with the shifted
     * bars.
     */
    @Inject(method = "renderHeldItemTooltip", at = @At("HEAD"))
    private void modifyHeldItemTooltipY(class_332 context, CallbackInfo ci) {
        boolean shouldModify = Interface.elements.getByName("Цифры над хотбаром").get() && !Interface.elements.getByName("Кастом хотбар").get();
        if (shouldModify) {
            context.method_51448().method_22903();
            context.method_51448().method_46416(0, -12, 0);
        }
    }

    @Inject(method = "renderHeldItemTooltip", at = @At("RETURN"))
    private void restoreHeldItemTooltipMatrix(class_332 context, CallbackInfo ci) {
        boolean shouldModify = Interface.elements.getByName("Цифры над хотбаром").get() && !Interface.elements.getByName("Кастом хотбар").get();
        if (shouldModify) {
            context.method_51448().method_22909();
        }
    }

    /**
     * Status bars get the same pushed 12-unit shift, and the RETURN injection below undoes it.
     */
    @Inject(method = "renderStatusBars", at = @At("HEAD"))
    private void modifyStatusBarsY(class_332 context, CallbackInfo ci) {
        boolean shouldModify = Interface.elements.getByName("Цифры над хотбаром").get() && !Interface.elements.getByName("Кастом хотбар").get();
        if(shouldModify) {
            context.method_51448().method_22903();
            context.method_51448().method_46416(0, -12, 0);
        }
    }

    @Inject(method = "renderStatusBars", at = @At("RETURN"))
    private void restoreStatusBarsMatrix(class_332 context, CallbackInfo ci) {
        boolean shouldModify = Interface.elements.getByName("Цифры над хотбаром").get() && !Interface.elements.getByName("Кастом хотбар").get();
        if(shouldModify) {
            context.method_51448().method_22909();
        }
    }

    /**
     * A cancel at HEAD skips the rest of vanilla renderHotbar. The TAIL injection and the drawItem
     * redirects in that method therefore do not run for the custom hotbar.
     */
    @Inject(method = "renderHotbar", at = @At("HEAD"), cancellable = true)
    private void nexis$renderCustomHotbar(class_332 context, class_9779 tickCounter, CallbackInfo ci) {
        if (!Interface.elements.getByName("Кастом хотбар").get()) return;

        // The cast through Object gives HotBar the target class_329 type that this mixin instance
        // becomes at runtime.
        nexis$customHotBar.render(context, tickCounter, (class_329) (Object) this);
        ci.cancel();
    }

    /**
     * Runs after the vanilla hotbar, so the numbers and highlight boxes land on top of it.
     */
    @Inject(method = "renderHotbar", at = @At("TAIL"))
    private void renderHotbarNumbers(class_332 context, class_9779 tickCounter, CallbackInfo ci) {
        if (!Interface.elements.getByName("Кастом хотбар").get()) {
            numbersOnHotbar.render(context);
            renderBlinkingItemEffects(context); // Добавляем рендер мигающих итемов
        }
    }

    /**
     * Returns true only when it drew a replacement icon, which tells the caller to skip the
     * vanilla draw. Only stacks of class_1802.field_8436 and field_8288 are considered, and only when a listener
     * sets a texture on the posted event.
     */
    @Unique
    private boolean nexis$tryRenderCustomPotionIcon(class_332 context, class_1799 stack, int x, int y) {
        if (stack == null || stack.method_7960()) return false;
        if (!stack.method_31574(class_1802.field_8436) && !stack.method_31574(class_1802.field_8288)) return false;

        EventRenderItemOverlay event = new EventRenderItemOverlay(stack);
        NexisKernel.getEventBus().post(event);
        class_2960 textureId = event.getCustomTexture();
        if (textureId == null) return false;

        // The texture is looked up through the client's method_1531 manager. If nothing is found
        // there, the vanilla draw happens instead.
        class_1044 tex = class_310.method_1551().method_1531().method_4619(textureId);
        if (tex == null) return false;

        // The icon is drawn 16x16, 2 units higher than the slot position, and at depth 300.
        // Example: a slot at (100, 250) puts the icon at (100, 248).
        int yy = y - 2;
        RenderSystem.enableDepthTest();
        Builder.texture()
                .size(new SizeState(16, 16))
                .radius(QuadRadiusState.NO_ROUND)
                .texture(0, 0, 1, 1, tex)
                .color(new QuadColorState(new Color(255, 255, 255, 255)))
                .build()
                .render(context.method_51448().method_23760().method_23761(), x, yy, 300);
        return true;
    }

    /**
     * This redirect and the next three cover both drawItem and both drawItemWithoutEntity
     * overloads. Each has require = 0, so one that matches nothing does not stop the mixin from
     * applying. Each falls back to the same original call with the same arguments.
     */
    @Redirect(
            method = "renderHotbar",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/client/gui/DrawContext;drawItem(Lnet/minecraft/item/ItemStack;II)V"),
            require = 0
    )
    private void nexis$redirectHotbarDrawItem(class_332 context, class_1799 stack, int x, int y) {
        if (!nexis$tryRenderCustomPotionIcon(context, stack, x, y)) {
            context.method_51427(stack, x, y);
        }
    }

    /**
     * Same as above for the drawItem overload with a seed; the seed reaches the fallback
     * unchanged.
     */
    @Redirect(
            method = "renderHotbar",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/client/gui/DrawContext;drawItem(Lnet/minecraft/item/ItemStack;III)V"),
            require = 0
    )
    private void nexis$redirectHotbarDrawItemSeed(class_332 context, class_1799 stack, int x, int y, int seed) {
        if (!nexis$tryRenderCustomPotionIcon(context, stack, x, y)) {
            context.method_51428(stack, x, y, seed);
        }
    }

    /**
     * Same as above for drawItemWithoutEntity without a seed.
     */
    @Redirect(
            method = "renderHotbar",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/client/gui/DrawContext;drawItemWithoutEntity(Lnet/minecraft/item/ItemStack;II)V"),
            require = 0
    )
    private void nexis$redirectHotbarDrawItemWithoutEntity(class_332 context, class_1799 stack, int x, int y) {
        if (!nexis$tryRenderCustomPotionIcon(context, stack, x, y)) {
            context.method_51445(stack, x, y);
        }
    }

    /**
     * Same as above for drawItemWithoutEntity with a seed.
     */
    @Redirect(
            method = "renderHotbar",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/client/gui/DrawContext;drawItemWithoutEntity(Lnet/minecraft/item/ItemStack;III)V"),
            require = 0
    )
    private void nexis$redirectHotbarDrawItemWithoutEntitySeed(class_332 context, class_1799 stack, int x, int y, int seed) {
        if (!nexis$tryRenderCustomPotionIcon(context, stack, x, y)) {
            context.method_55231(stack, x, y, seed);
        }
    }

    /**
     * The vignette is suppressed two ways under the same condition: this HEAD cancel and the call
     * redirect below. Either one alone hides the vignette if the other matches nothing, since both
     * are require = 0.
     */
    @Inject(
            method = "renderVignetteOverlay",
            at = @At("HEAD"),
            cancellable = true,
            require = 0
    )
    private void noVignetteOverlay(class_332 context, class_1297 entity, CallbackInfo ci) {
        NoRenderTweaks n = NexisKernel.getFunctionManager() != null ? NexisKernel.getFunctionManager().getNoRenderTweaks() : null;
        if (n != null && n.isState() && n.vignette.get()) {
            ci.cancel();
        }
    }

    /**
     * When the option is off, the original method is called through InGameHudAccessor's invoker,
     * so the HEAD injection above also runs and passes.
     */
    @Redirect(
            method = "render(Lnet/minecraft/client/gui/DrawContext;Lnet/minecraft/client/render/RenderTickCounter;)V",
            at = @At(
                    value = "INVOKE",
                    target = "Lnet/minecraft/client/gui/hud/InGameHud;renderVignetteOverlay(Lnet/minecraft/client/gui/DrawContext;Lnet/minecraft/entity/Entity;)V"
            ),
            require = 0
    )
    private void redirectRenderVignetteOverlay(class_329 instance, class_332 context, class_1297 entity) {
        NoRenderTweaks n = NexisKernel.getFunctionManager() != null ? NexisKernel.getFunctionManager().getNoRenderTweaks() : null;
        if (n != null && n.isState() && n.vignette.get()) {
            return;
        }

        ((InGameHudAccessor) instance).invokeRenderVignetteOverlay(context, entity);
    }

    /**
     * Draws only for the nine hotbar slots, and only when there is a player and a world,
     * "Подсветка расходников" is on and FTHelper is on.
     */
    @Unique
    private void renderBlinkingItemEffects(class_332 context) {
        if (IMinecraft.mc.field_1724 == null || IMinecraft.mc.field_1687 == null) return;
        if (!Interface.elements.getByName("Подсветка расходников").get()) return;

        FTHelper ft = NexisKernel.getFunctionManager() != null ? NexisKernel.getFunctionManager().getFtHelper() : null;
        if (ft == null || !ft.isState()) return;

        int scaledWidth = context.method_51421();
        int scaledHeight = context.method_51443();
        // Slot positions are measured from the screen centre. For a width of 480, slot 0 starts at
        // 150 and slot 8 at 310, each 20 wide, at 22 units above the bottom.
        int x = scaledWidth / 2;
        int hotbarY = scaledHeight - 22;

        // Рендерим эффекты для предметов в хотбаре
        for (int i = 0; i < 9; i++) {
            class_1799 itemStack = IMinecraft.mc.field_1724.method_31548().method_5438(i);
            if (itemStack != null && !itemStack.method_7960() && ft.isItemBound(itemStack.method_7909())) {
                // Получаем цвет из настроек модуля
                Color base = ft.getHighlightColor(itemStack.method_7909());
                int a = base.getAlpha();
                // A configured alpha of 0 or less is replaced by 155, so a colour saved as fully
                // transparent still shows.
                if (a <= 0) a = 155;
                Color blinkColor = new Color(base.getRed(), base.getGreen(), base.getBlue(), a);
                if (blinkColor != null) {
                    int slotX = x - 90 + (i * 20);

                    // Рендерим скруглённый прямоугольник вокруг item в слоте
                    Builder.rectangle()
                            .size(new SizeState(20, 20))
                            .radius(new QuadRadiusState(4f))
                            .color(new QuadColorState(ft.isHighlightPulseEnabled() ? ColorUtils.pulse(blinkColor, 50L) : blinkColor))
                            .smoothness(4)
                            .build()
                            .render(context.method_51448().method_23760().method_23761(), slotX, hotbarY);
                }
            }
        }
    }

    /**
     * Whenever the custom "Эффекты" element is on, the vanilla effect overlay is cancelled, so
     * effects are not shown twice. When the element is switched off, vanilla effects return at
     * once while Potions is still fading out.
     */
    @Inject(method = "renderStatusEffectOverlay", at = @At("HEAD"), cancellable = true)
    public void noPotions(class_332 context, class_9779 tickCounter, CallbackInfo ci) {
        if (Interface.elements.getByName("Эффекты").get()) {
            ci.cancel();
        }
    }
}
