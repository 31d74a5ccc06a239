/*
 * Holds the Interface module's colour and style settings and runs HUD editing: element positions,
 * hit boxes, a right-click popover with an optional side panel, a scale slider, and telling a
 * click from a drag. All editing state is static and shared. positions stores screen fractions,
 * and bounds stores absolute rectangles that element renderers report through updateHudBounds.
 * renderHudContextMenu rebuilds hudMenuEntries and the slider geometry every frame, and the mouse
 * handlers hit-test against that last frame after undoing the menu's scale animation. The drag
 * handlers hold a press as pending until it moves or is held past a threshold; a short release is
 * forwarded as a tap.
 */
package r.nexis.functions.impl.render;

import com.mojang.blaze3d.systems.RenderSystem;

import dev.redstones.mediaplayerinfo.IMediaSession;

import java.io.File;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_10142;
import net.minecraft.class_286;
import net.minecraft.class_287;
import net.minecraft.class_289;
import net.minecraft.class_290;
import net.minecraft.class_293;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_3675;
import net.minecraft.class_408;

import org.joml.Matrix4f;

import r.eventbus.EventHandler;
import r.nexis.core.NexisKernel;
import r.nexis.events.client.EventKey;
import r.nexis.events.render.EventRender;
import r.nexis.functions.api.Category;
import r.nexis.functions.api.Function;
import r.nexis.functions.api.FunctionAdd;
import r.nexis.functions.api.settings.impl.ColorSetting;
import r.nexis.functions.api.settings.impl.ModeSetting;
import r.nexis.functions.api.settings.impl.SliderSetting;
import r.nexis.managers.HudElementManager;
import r.nexis.ui.overlay.DynamicIsland;
import r.nexis.ui.overlay.MediaPlayerRenderer;
import r.nexis.utils.math.animations.Animation;
import r.nexis.utils.math.animations.Easing;
import r.nexis.utils.render.color.basic.ColorUtils;
import r.nexis.utils.render.font.msdf.Fonts;
import r.nexis.utils.render.font.msdf.MsdfFont;
import r.nexis.utils.render.shape.builders.Builder;
import r.nexis.utils.render.shape.builders.states.QuadColorState;
import r.nexis.utils.render.shape.builders.states.QuadRadiusState;
import r.nexis.utils.render.shape.builders.states.SizeState;

/**
 * Render-category module whose instance registers the colour and style settings. Everything else
 * in the class is static, so HUD renderers and mouse hooks call it without holding an instance.
 * The constructor also writes DynamicIsland defaults each time an instance is built.
 */
@FunctionAdd(name = "Interface", alias = "Interface", category = Category.Render, description = "Минимальные настройки интерфейса")
public class Interface extends Function {

    // ===== Цвета =====
    public static ColorSetting firstColor = new ColorSetting("Первый цвет", ColorUtils.rgb(128, 128, 255));
    /**
     * Second gradient endpoint. getGradientTextColor and getColor blend between firstColor and
     * this colour, and getGlassColorInt averages the two.
     */
    public static ColorSetting twinColor = new ColorSetting("Второй цвет", ColorUtils.rgb(255, 128, 255));
    private static String currentThemeName = "Custom";
    /**
     * Instance aliases point at the same static setting objects, so the values edited through
     * addSettings are the ones the static colour helpers read.
     */
    public ColorSetting firstColorSetting = firstColor;
    public ColorSetting twinColorSetting = twinColor;

    // ===== Элементы (редактирование) =====
    public static final HudElementManager elements = new HudElementManager();
    // ===== Render (настройки) =====
    public static final HudElementManager render = new HudElementManager();
    /**
     * Blur strength slider: default 10, range 1 to 30, step 1. The constructor makes it visible
     * only while uiStyle is "Liquid".
     */
    public static SliderSetting blurStrength = new SliderSetting("Сила размытия", 10f, 1f, 30f, 1f);
    public static ModeSetting glassStyle = new ModeSetting("Стиль стекла", "Нейтральный", "Нейтральный", "Тематический");
    /**
     * The default style is worked out once, when the class is initialised, by getDefaultUiStyle.
     * That call starts an external process, so the first use of this class waits for it.
     */
    public static ModeSetting uiStyle = new ModeSetting("Стиль интерфейса", getDefaultUiStyle(), "Dark", "Liquid");
    
    /**
     * Runs the Windows "reg query" command for the app theme value and reads its merged output
     * line by line. The first line that names the value and contains one of the two tokens decides
     * "Dark" or "Liquid". Anything else falls back to "Liquid": no match, a failed start on
     * systems without that command, or any exception.
     */
    private static String getDefaultUiStyle() {
        // Проверяем тему Windows: AppsUseLightTheme = 0x1 это светлая тема, 0x0 это тёмная
        try {
            ProcessBuilder pb = new ProcessBuilder(
                "reg", "query", 
                "HKCU\\SOFTWARE\\Microsoft\\Windows\\CurrentVersion\\Themes\\Personalize", 
                "/v", "AppsUseLightTheme"
            );
            // Error output is merged into standard output, so a failure message is read by the
            // same loop instead of being left in a separate stream.
            pb.redirectErrorStream(true);
            Process process = pb.start();
            
            java.io.BufferedReader reader = new java.io.BufferedReader(
                new java.io.InputStreamReader(process.getInputStream())
            );
            
            String line;
            while ((line = reader.readLine()) != null) {
                // This is plain substring matching on each output line. Lines that do not mention
                // the value name are skipped.
                if (line.contains("AppsUseLightTheme") && line.contains("0x0")) {
                    return "Dark"; // 0x0 = тёмная тема
                } else if (line.contains("AppsUseLightTheme") && line.contains("0x1")) {
                    return "Liquid"; // 0x1 = светлая тема
                }
            }
            // waitFor is only reached when no line matched. A match returns straight from inside
            // the loop.
            process.waitFor();
        } catch (Exception e) {
            // Если ошибка - возвращаем Liquid по умолчанию
        }
        return "Liquid";
    }
    /**
     * Multiplies wall-clock seconds in getGradientTextColor: default 2.0, range 0.5 to 10, step
     * 0.5. The constructor shows it only in the "Dark" style. getColor does not read it.
     */
    public static SliderSetting gradientSpeed  = new SliderSetting("Скорость градиента", 2.0f, 0.5f, 10.0f, 0.5f);

    /**
     * Fade-in/fade-out (плавное появление/скрытие элементов).
     * alpha: 0..1.
     */
    private static final java.util.Map<String, Float> fadeAlpha = new java.util.concurrent.ConcurrentHashMap<>();
    /**
     * Approach rate per second used by updateElementFade. At a 60 FPS frame of 0.016 s the step
     * factor is 8 × 0.016 = 0.128 of the remaining distance.
     */
    private static final float FADE_SPEED = 8.0f;

    /**
     * Returns current fade alpha (0..1) for a element.
     */
    public static float getElementFade(String name) {
        // An element that has never been updated reports 0, so callers treat it as fully hidden
        // until updateElementFade runs for it.
        return fadeAlpha.getOrDefault(name, 0f);
    }

    /**
     * Обновляет fade для элемента на основе состояния enabled.
     * Вызывать КАЖДЫЙ кадр при рендере элемента.
     * Возвращает true если элемент нужно рендерить (alpha > 0.01).
     */
    public static boolean updateElementFade(String name, boolean enabled, float deltaTime) {
        // On the first call for a name, the stored value is seeded with the target. An element
        // that is already enabled when first seen therefore starts at full alpha instead of fading
        // in from zero.
        float current = fadeAlpha.getOrDefault(name, enabled ? 1f : 0f);
        float target = enabled ? 1f : 0f;
        
        // Плавное приближение к целевому значению
        float delta = (target - current) * Math.min(1f, FADE_SPEED * deltaTime);
        // Exponential approach toward the target. With current 0, target 1 and deltaTime 0.05, the
        // factor is min(1, 0.4) = 0.4, giving 0.4, then 0.64 on the next frame. The min(1, …) cap
        // means a frame of 0.125 s or longer snaps straight to the target instead of overshooting.
        current += delta;
        
        // Clamp
        current = Math.max(0f, Math.min(1f, current));
        
        // Сохраняем
        fadeAlpha.put(name, current);
        
        // Возвращаем true если нужно рендерить
        return current > 0.01f;
    }

    /**
     * Runtime drag state (HUD editing). Not persisted.
     */
    private static String draggingElement = null;
    /**
     * Cursor offset from the element's top-left corner, captured at press time. The element keeps
     * its grip point under the cursor instead of jumping its corner to the cursor.
     */
    private static float dragOffsetX = 0f;
    private static float dragOffsetY = 0f;

    // Отложенный старт drag-сессии: не цепляем HUD при обычном клике/тапе.
    private static String pendingDragElement = null;
    /**
     * Copied into dragOffsetX/Y when the pending press is promoted to a real drag in
     * handleHudDragMouseMove.
     */
    private static float pendingDragOffsetX = 0f;
    private static float pendingDragOffsetY = 0f;
    /**
     * Press position. The move handler measures distance from here against the 3.5-pixel start
     * threshold.
     */
    private static double pendingDragStartX = 0d;
    private static double pendingDragStartY = 0d;
    /**
     * Latest cursor position while pending. The release handler forwards this point, not the press
     * point, as the tap location.
     */
    private static double pendingDragLastX = 0d;
    private static double pendingDragLastY = 0d;
    /**
     * Press time. It is compared with the 280 ms hold limit both when a drag starts and when a tap
     * is decided on release.
     */
    private static long pendingDragStartTimeMs = 0L;

    /**
     * Runtime HUD context menu (ПКМ).
     */
    private static boolean hudMenuOpen = false;
    /**
     * Clamped resting position of the main menu. The render pass writes back the on-screen clamp,
     * so later frames and the click handler use the adjusted value.
     */
    private static float hudMenuX = 0f;
    private static float hudMenuY = 0f;

    // Плавное появление/скрытие контекстного меню HUD
    private static float hudMenuHiddenX = 0f;
    /**
     * Start point of the open animation. The render pass interpolates from here to hudMenuX/Y by
     * the animation value.
     */
    private static float hudMenuHiddenY = 0f;
    /**
     * Position actually drawn on the last frame. hudMenuTransformMouse and the click hit-test read
     * it, so both must match what the user sees.
     */
    private static float hudMenuRenderX = 0f;
    private static float hudMenuRenderY = 0f;

    // Поповер: направление раскрытия + anchor для треугольника
    private static boolean hudMenuAnchored = false;
    /**
     * True when the popover sits below its element, with the pointer triangle on its top edge.
     * False when it sits above, with the triangle on its bottom edge.
     */
    private static boolean hudMenuOpenBelow = true;
    /**
     * Horizontal centre of the element the popover points at. The triangle is drawn here, clamped
     * inside the menu width.
     */
    private static float hudMenuAnchorX = 0f;

    /**
     * Hit rectangles for every visible row, cleared and refilled during each render. Clicks
     * therefore act on the rows drawn in the last frame, and nothing is clickable before the first
     * render after opening.
     */
    private static final java.util.List<MenuEntry> hudMenuEntries = new java.util.ArrayList<>();
    /**
     * Name of the HUD element the settings menu targets. It is null in ADD mode, and most settings
     * branches require it to be non-null.
     */
    private static String hudMenuSelected = null;
    // Меню работает в режиме: добавление или конкретные настройки элемента.
    private static HudMenuMode hudMenuMode = HudMenuMode.ADD;

    // Доп. панель под-меню сбоку от основного меню.
    private static HudMenuMode hudMenuSideMode = null;
    /**
     * Requested open state of the side panel. The side animation follows it, and only while the
     * main menu is also requested open.
     */
    private static boolean hudMenuSideTargetOpen = false;
    /**
     * Side panel animation. Its duration is overwritten to 240 ms on every side render, so the 220
     * given here only applies before the first frame.
     */
    private static final Animation hudMenuSideAnim = new Animation(220, 1.0, false, Easing.IOS_EASE_IN_OUT);
    /**
     * Resting side panel rectangle and its animated X, saved during render for the click handler's
     * inside-side test.
     */
    private static float hudMenuSideX = 0f;
    private static float hudMenuSideY = 0f;
    private static float hudMenuSideW = 0f;
    private static float hudMenuSideH = 0f;
    private static float hudMenuSideRenderX = 0f;

    // Геометрия HUD-меню
    private static final float HUD_MENU_W = 118f;
    private static final float HUD_MENU_HEADER_H = 17f;
    private static final float HUD_MENU_ROW_H = 16f;
    private static final float HUD_MENU_PAD = 5f;
    private static final float HUD_MENU_ICON_SIZE = 18f;
    private static final float HUD_MENU_ICON_GAP = 6f;
    private static final float HUD_MENU_ICON_HIT_PAD = 7f;
    private static final float HUD_MENU_OFFSET_FACTOR = 4f;
    /**
     * Size of the pointer triangle. Its height is reserved when clamping the menu to the screen
     * and when choosing above or below placement.
     */
    private static final float HUD_MENU_ARROW_W = 14f;
    private static final float HUD_MENU_ARROW_H = 7f;

    /**
     * Height of one row. The "Size" row is 1.5 × 16 = 24 pixels tall to fit the slider. For
     * example, Size + Style + Reset + Remove gives 24 + 16 + 16 + 16 = 72, plus a 17 header and
     * two 5 pads, for a menu 99 tall.
     */
    private static float getHudMenuRowHeight(MenuAction a) {
        if (a != null && "Size".equals(a.label)) return HUD_MENU_ROW_H * 1.50f;
        return HUD_MENU_ROW_H;
    }
    /**
     * Icon-button strip origin and spacing, read by renderHudMenuIconButton to place the idx-th
     * button at x + (size + gap) × idx.
     */
    private static float hudMenuIconX = 0f;
    private static float hudMenuIconY = 0f;
    private static float hudMenuIconSize = 0f;
    private static float hudMenuIconGap = 0f;
    // Геометрия слайдера (render-time)
    private static float hudMenuScaleTrackX = 0f;
    private static float hudMenuScaleTrackY = 0f;
    private static float hudMenuScaleTrackW = 0f;
    private static float hudMenuScaleTrackH = 0f;
    /**
     * Set when a left press lands on the slider track. Cleared on left release, on menu close, or
     * when a new menu is opened with a right click.
     */
    private static boolean hudMenuScaleDragging = false;

    // Анимация открытия/закрытия
    private static final Animation hudMenuAnim = new Animation(140, 1.0, false, Easing.EASE_OUT_BACK);
    /**
     * Requested open state. hudMenuOpen instead tracks whether the animation is still visibly
     * above 0.01, so it stays true during the closing animation.
     */
    private static boolean hudMenuTargetOpen = false;

    // Вкладки внутри меню настроек
    private enum HudSettingsTab { SIZE, STYLE, HIDE, RESET }
    /**
     * Active tab of the tabbed settings view. Opening a settings menu resets it to SIZE, and the
     * mouse-move handler only drags the slider while it is SIZE.
     */
    private static HudSettingsTab settingsTab = HudSettingsTab.SIZE;
    private static final Animation tabAnim = new Animation(120, 1.0, true, Easing.BOTH_SINE);

    /**
     * Last cursor position from the move handler, already in menu space when the menu was open.
     * The render pass uses it for hover tests because render itself receives no mouse coordinates.
     */
    private static double lastMouseX = 0, lastMouseY = 0;

    // Анимации наведения для пунктов меню
    private static final Map<String, Animation> hudMenuHoverAnimations = new ConcurrentHashMap<>();
    /**
     * Per-row toggle animations keyed by mode and label, so each element's switch keeps its own
     * eased position across frames.
     */
    private static final Map<String, Animation> hudMenuToggleAnimations = new ConcurrentHashMap<>();

    // Позиции (relative 0..1) для HUD-элементов
    public static final Map<String, ElementPosition> positions = new ConcurrentHashMap<>();
    /**
     * Absolute on-screen rectangles of HUD elements as last reported by their renderers or set by
     * drag, scale and reset. Hit-testing, popover placement and scaling all read this map.
     */
    public static final Map<String, HudBounds> bounds = new ConcurrentHashMap<>();
    /**
     * Set once any position has been stored or changed. Nothing in this class reads it back.
     */
    public static boolean positionsInitialized = false;

    // Режимы HUD-меню и под-меню.
    private enum HudMenuMode {
        /**
         * ADD lists an enable toggle for every element, and SETTINGS lists the actions for one
         * element. STYLE_SELECT and MODULE_SELECT only ever appear as hudMenuSideMode, to choose
         * which list the side panel shows.
         */
        ADD,
        SETTINGS,
        STYLE_SELECT,
        MODULE_SELECT
    }

    /**
     * The DynamicIsland element's style, scale and module flags are overwritten with fixed values
     * every time an instance is constructed, before the settings are registered.
     */
    public Interface() {
        // DynamicIsland по умолчанию в стиле Liquid.
        HudElementManager di = elements.getByName("DynamicIsland");
        di.getByName("style").setString("Liquid");
        di.getByName("scale").setFloat(1.0f);
        di.getByName("showTime").setBoolean(true);
        // FPS, CPU и Music отключены по умолчанию.
        di.getByName("showPing").setBoolean(true);
        di.getByName("showFPS").setBoolean(false);
        di.getByName("showCPU").setBoolean(false);
        di.getByName("showMusic").setBoolean(false);

        // Visibility suppliers are evaluated lazily, so changing uiStyle shows or hides the
        // dependent sliders without re-registering them.
        gradientSpeed.setVisible(() -> uiStyle.is("Dark"));
        blurStrength.setVisible(() -> uiStyle.is("Liquid"));
        glassStyle.setVisible(() -> uiStyle.is("Liquid"));
        // The order here is the order the settings are registered with the module.
        addSettings(firstColorSetting, twinColorSetting, uiStyle, gradientSpeed, blurStrength, glassStyle);
    }

    /**
     * Реакция на клавиши для глобальных медиа-хоткеев.
     * Условия: не открыт ни один экран, событие — PRESS и зажат Ctrl.
     */
    @EventHandler
    public void onKey(EventKey e) {
        // Media hotkeys only work while the module is enabled and the client has a window.
        if (!isState()) return;
        if (mc == null || mc.method_22683() == null) {
            return;
        }
        // Работаем только без открытого экрана
        if (mc.field_1755 != null) return;
        // Только нажатие
        if (e.getAction() != 1) return;
        // Ctrl зажат?
        boolean ctrlHeld = class_3675.method_15987(mc.method_22683().method_4490(), 341) || class_3675.method_15987(mc.method_22683().method_4490(), 345);
        // The two key codes checked above are tested as pressed on the window handle. Without
        // either one held the key is ignored, so plain arrow presses never control media.
        if (!ctrlHeld) return;

        // Ищем активную медиа-сессию
        IMediaSession session = MediaPlayerRenderer.getSession();
        // Both a session and a non-empty track name are required, so hotkeys do nothing while no
        // track is reported.
        String title = MediaPlayerRenderer.getTrackName();
        if (session == null || title == null || title.isEmpty()) return;

        try {
            // The key codes map one-to-one to the four media actions. Any other key with Ctrl held
            // falls through without effect.
            int key = e.getKey();
            if (key == 263) { // Arrow Left -> previous
                session.previous();
            } else if (key == 262) { // Arrow Right -> next
                session.next();
            } else if (key == 264) { // Arrow Down -> pause
                session.pause();
            } else if (key == 265) { // Arrow Up -> stop then play
                // A failing stop is swallowed on its own, so play is still attempted. Any failure
                // from the other calls is swallowed by the outer catch.
                try { session.stop(); } catch (Throwable ignored) {}
                session.play();
            }
        } catch (Throwable ignored) {
            // Ничего не делаем при ошибках доступа
        }
    }

    /**
     * Height = header + pad + sum of row heights + pad. A null or empty list gives 17 + 5 + 5 =
     * 27.
     */
    private static float getHudMenuHeight(java.util.List<MenuAction> actions) {
        float headerH = HUD_MENU_HEADER_H;
        float pad = HUD_MENU_PAD;
        float rows = 0f;
        if (actions != null) {
            for (MenuAction a : actions) rows += getHudMenuRowHeight(a);
        }
        return headerH + pad + rows + pad;
    }

    /**
     * Only settings menus opened on an element have an anchor. The ADD menu opened on empty space
     * has no triangle and uses a different scaling pivot.
     */
    private static boolean hudMenuShouldDrawPointer() {
        // Треугольник-указатель рисуется только для меню настроек, привязанного к элементу (не в Add-режиме).
        return hudMenuAnchored && hudMenuSelected != null && hudMenuMode != HudMenuMode.ADD;
    }

    /**
     * Maps a screen point into the menu's unscaled space. Rendering scales by s around a pivot, so
     * the inverse is pivot + (p − pivot) / s. The pivot here must match renderHudContextMenu's
     * pivot exactly, or clicks land on the wrong row. The action list is rebuilt here only to get
     * the same height the render used.
     */
    private static double[] hudMenuTransformMouse(double mouseX, double mouseY) {
        // Инвертирует визуальный масштаб контекстного меню, чтобы hit-tests продолжали работать.
        float openA = hudMenuAnim.getValue();

        float w = HUD_MENU_W;
        java.util.List<MenuAction> actions = buildHudMenuMainActions();
        float h = getHudMenuHeight(actions);

        // Mirror renderer logic (см. renderHudContextMenu)
        float x = hudMenuRenderX;
        float y = hudMenuRenderY;

        // Scale grows from 0.5 at closed to 1 at fully open. The upper clamp of 1.35 appears only
        // here, not in the render pass.
        float scale = 0.5f + 0.5f * openA;
        if (scale < 0.01f) scale = 0.01f;
        if (scale > 1.35f) scale = 1.35f;

        float cx, cy;
        if (hudMenuShouldDrawPointer()) {
            float triCx = hudMenuAnchorX;
            // The triangle centre is kept at least 13 pixels from each menu edge. Its 7-pixel
            // half-width then stays clear of the 7-pixel corner radius. With x = 100 and w = 118,
            // the centre is limited to 113..205.
            float minCx = x + 7f + 6f;
            float maxCx = x + w - 7f - 6f;
            if (triCx < minCx) triCx = minCx;
            if (triCx > maxCx) triCx = maxCx;

            // The triangle base sits 0.35 pixels inside the menu edge so it overlaps the body with
            // no visible seam. The tip extends 7 pixels outward, toward the element.
            float baseY = hudMenuOpenBelow ? (y + 0.35f) : (y + h - 0.35f);
            float tipY = hudMenuOpenBelow ? (baseY - HUD_MENU_ARROW_H) : (baseY + HUD_MENU_ARROW_H);
            cx = triCx;
            cy = tipY;
        } else {
            // Without a pointer, the pivot is a quarter in from the top-left. That is close to
            // where an ADD menu was opened, since its top-left corner is placed at the cursor.
            cx = x + w / 4f;
            cy = y + h / 4f;
        }

        // Example: scale 0.75, pivot x 100, mouse x 130 gives 100 + 30 / 0.75 = 140, the
        // menu-space x under the cursor.
        double tx = cx + (mouseX - cx) / scale;
        double ty = cy + (mouseY - cy) / scale;
        return new double[]{tx, ty};
    }

    /**
     * Both style checks return false while uiStyle is still null during class initialisation.
     */
    public static boolean isStyleDark() {
        return uiStyle != null && uiStyle.is("Dark");
    }

    public static boolean isStyleLiquid() {
        return uiStyle != null && uiStyle.is("Liquid");
    }

    /**
     * t = (sin(seconds × speed + offset × 0.05) + 1) / 2 swings between 0 and 1, and each RGB
     * channel is blended linearly between the two colours. At speed 2 one cycle takes about 3.14
     * s, and an offset of 20 shifts the phase by 1 radian. The result is always fully opaque,
     * whatever alpha the settings hold.
     */
    public static int getGradientTextColor(float offset) {
        double speed = gradientSpeed != null ? gradientSpeed.get() : 2.0;
        double time = System.currentTimeMillis() / 1000.0 * speed;
        float t = (float) ((Math.sin(time + offset * 0.05) + 1.0) * 0.5);
        int c1 = firstColor.getInt();
        int c2 = twinColor.getInt();
        // Unsigned shifts with 0xFF masks extract the red, green and blue bytes from the packed
        // colour. Alpha is discarded.
        int r1 = (c1 >>> 16) & 0xFF, g1 = (c1 >>> 8) & 0xFF, b1 = (c1) & 0xFF;
        int r2 = (c2 >>> 16) & 0xFF, g2 = (c2 >>> 8) & 0xFF, b2 = (c2) & 0xFF;
        int r = (int) (r1 + (r2 - r1) * t);
        int g = (int) (g1 + (g2 - g1) * t);
        int b = (int) (b1 + (b2 - b1) * t);
        return ColorUtils.rgba(r, g, b, 255);
    }

    /**
     * Возвращает абсолютные координаты (x,y) HUD-элемента.
     * Если позиции не сохранены — сохраняет defaultX/defaultY (конвертируя в относительные).
     */
    public static float[] getHudPosition(String elementName, float defaultX, float defaultY) {
        // Positions are stored as fractions of the window's scaled width and height, so elements
        // keep their relative place when the window is resized.
        class_310 mc = class_310.method_1551();
        float sw = mc.method_22683().method_4486();
        float sh = mc.method_22683().method_4502();

        // Для Динамического Острова X берётся из defaultX (центр), а сохранённая позиция подгоняется под него.
        boolean lockX = elementName != null && elementName.equalsIgnoreCase("DynamicIsland");

        // Backward-compat: старый ключ Cooldown 2, новый - CooldownHud.
        if (elementName != null && elementName.equalsIgnoreCase("CooldownHud")) {
            // The value under the legacy key is copied to the new key only when the new key has
            // nothing yet. An existing CooldownHud position is never overwritten.
            ElementPosition legacy = positions.get("Cooldown 2");
            if (legacy != null && !positions.containsKey(elementName)) {
                positions.put(elementName, legacy);
            }
        }

        // The first call for an element stores its default as a fraction, so later calls with
        // different defaults no longer move it.
        ElementPosition pos = positions.get(elementName);
        if (pos == null) {
            // A zero window dimension stores 0 instead of dividing by zero. Example: defaultX 15
            // on a 480-wide window stores 0.03125.
            float rx = (sw == 0f) ? 0f : (defaultX / sw);
            float ry = (sh == 0f) ? 0f : (defaultY / sh);
            pos = new ElementPosition(rx, ry);
            positions.put(elementName, pos);
        }

        // Позиции заданы.
        positionsInitialized = true;

        // DynamicIsland always takes X from defaultX, which callers pass as the centred position.
        // Only its Y comes from storage.
        float x = lockX ? defaultX : (pos.relativeX * sw);
        float y = pos.relativeY * sh;

        // When the saved X fraction drifts more than 1e-4 from the centred one, for example after
        // a resize, it is rewritten so stored data matches what is drawn.
        if (lockX && sw > 0f) {
            float centeredRx = x / sw;
            if (Math.abs(pos.relativeX - centeredRx) > 1.0e-4f) {
                positions.put(elementName, new ElementPosition(centeredRx, pos.relativeY));
            }
        }

        return new float[]{x, y};
    }

    /**
     * Вызывать из рендера HUD-элементов, когда ширину/высоту уже посчитали.
     */
    public static void updateHudBounds(String elementName, float x, float y, float width, float height) {
        // Element renderers call this each frame with their measured size.
        class_310 mc = class_310.method_1551();
        float sw = mc.method_22683().method_4486();
        float sh = mc.method_22683().method_4502();
        // Bounds are not recorded while the window reports a zero size.
        if (sw <= 0f || sh <= 0f) return;
        // The whole rectangle is replaced with a new immutable object instead of edited in place.
        bounds.put(elementName, new HudBounds(x, y, width, height));
    }

    /**
     * Returns null for elements that have not rendered yet or have never been placed by drag,
     * scale or reset.
     */
    public static HudBounds getHudBounds(String elementName) {
        return bounds.get(elementName);
    }

    /**
     * Рендер контекстного HUD-меню (ПКМ). Должен быть вызван как можно позже (поверх потока).
     */
    public static void renderHudContextMenu(EventRender.Screen event) {
        // Если не открыт экран чата — принудительно закрываем меню.
        if (!(class_310.method_1551().field_1755 instanceof class_408)) {
            // Leaving the chat screen forces the close request and resets the menu to ADD. The
            // closing animation still plays, because the animation is updated after this.
            hudMenuTargetOpen = false;
            hudMenuSideTargetOpen = false;
            hudMenuSideMode = null;
            hudMenuSelected = null;
            hudMenuMode = HudMenuMode.ADD;
            hudMenuScaleDragging = false;
        }

        // Запускаем анимацию при переключении состояния
        hudMenuAnim.setDuration(300);
        // Easing is chosen per direction every frame, so reversing mid-animation switches curves
        // immediately.
        hudMenuAnim.setEasing(hudMenuTargetOpen ? Easing.IOS_POPUP_OPEN : Easing.IOS_POPUP_CLOSE);
        hudMenuAnim.update(hudMenuTargetOpen);
        float openA = hudMenuAnim.getValue();
        // Below 0.01 the menu counts as closed. The side panel is also forced shut and its timer
        // reset, so a later reopen starts the side animation from zero.
        if (openA <= 0.01f) {
            hudMenuOpen = false;
            // Анимация закрытия основного меню должна гарантировано закрывать и под-меню.
            hudMenuSideTargetOpen = false;
            hudMenuSideMode = null;
            hudMenuSideAnim.timer.reset();
            hudMenuSideAnim.update(false);
            return;
        }
        // hudMenuOpen stays true for every visible frame, including while closing. The click, move
        // and drag handlers read it to decide whether to transform coordinates or block HUD
        // dragging.
        hudMenuOpen = true;

        class_332 context = event.getContext();
        // The open flag is already set at this point, so a missing context skips drawing but not
        // the state change.
        if (context == null) return;

        // These are the context's scaled GUI width and height, the same space that hudMenuX/Y and
        // bounds use.
        int sw = context.method_51421();
        int sh = context.method_51443();

        float x = hudMenuX;
        float y = hudMenuY;
        float w = HUD_MENU_W;
        float headerH = HUD_MENU_HEADER_H;
        float pad = HUD_MENU_PAD;
        // Entries are cleared before the side panel and main rows re-register, so stale rows from
        // a previous mode can never be clicked.
        hudMenuEntries.clear();

        java.util.List<MenuAction> actions = buildHudMenuMainActions();
        // Height depends on the current mode and element, because the row set differs between ADD
        // and SETTINGS and the "Size" row is taller.
        float h = getHudMenuHeight(actions);

        // clamp to screen
        boolean drawPointer = hudMenuShouldDrawPointer();
        // When a pointer is drawn, its height is reserved on the side it extends toward, so the
        // triangle is not pushed off-screen.
        float extraTop = drawPointer && hudMenuOpenBelow ? HUD_MENU_ARROW_H : 0f;
        float extraBottom = drawPointer && !hudMenuOpenBelow ? HUD_MENU_ARROW_H : 0f;
        // Right and bottom are clamped first, then left and top, so on a screen narrower than the
        // menu the left and top edges win. Example: sw 400, x 350 moves x to 400 − 118 − 2 = 280.
        if (x + w > sw) x = sw - w - 2f;
        if (y + h + extraBottom > sh) y = sh - h - extraBottom - 2f;
        if (x < 2f) x = 2f;
        if (y - extraTop < 2f) y = 2f + extraTop;

        // The clamped values are written back, so later frames and hudMenuTransformMouse start
        // from the on-screen position.
        hudMenuX = x;
        hudMenuY = y;

        // Анимируемые координаты (двигаем меню от стартовой точки в итоговое место)
        float hiddenX = hudMenuHiddenX;
        float hiddenY = hudMenuHiddenY;
        // Linear interpolation from the hidden start to the resting position. With a hidden y of
        // 87, a final y of 100 and openA 0.5, the menu is drawn at 93.5.
        float renderX = hiddenX + (x - hiddenX) * openA;
        float renderY = hiddenY + (y - hiddenY) * openA;
        hudMenuRenderX = renderX;
        hudMenuRenderY = renderY;

        // Прозрачность быстрее: быстро уходит на закрытии и быстрее появляется
        float opacityT = openA;
        // Opacity reaches full at 20 % of the open animation and leaves within its last 20 % when
        // closing. For example, openA 0.1 gives opacity 0.5.
        float fadeTail = 0.20f; // начало быстрого появления/ухода
        if (opacityT >= fadeTail) opacityT = 1f;
        else opacityT = opacityT / fadeTail;

        // Используем анимированную позицию для рендера
        x = renderX;
        y = renderY;

        // Render scale runs from 0.5 to 1 with the animation value. hudMenuTransformMouse applies
        // the same formula in reverse.
        float scale = 0.5f + 0.5f * openA;
        if (scale < 0.01f) scale = 0.01f;
        float triCx = 0f;
        float baseY = 0f;
        float tipY = 0f;

        float pivotX;
        float pivotY;
        // The pivot is the triangle tip when anchored, so the popover appears to grow out of the
        // element it points at.
        if (drawPointer) {
            triCx = hudMenuAnchorX;
            float minCx = x + 7f + 6f;
            float maxCx = x + w - 7f - 6f;
            if (triCx < minCx) triCx = minCx;
            if (triCx > maxCx) triCx = maxCx;

            baseY = hudMenuOpenBelow ? (y + 0.35f) : (y + h - 0.35f);
            tipY = hudMenuOpenBelow ? (baseY - HUD_MENU_ARROW_H) : (baseY + HUD_MENU_ARROW_H);

            pivotX = triCx;
            pivotY = tipY;
        } else {
            pivotX = x + w / 4f;
            pivotY = y + h / 4f;
        }

        // Масштабирование вокруг точки раскрытия
        context.method_51448().method_22903();
        context.method_51448().method_46416(pivotX, pivotY, 1000f);
        context.method_51448().method_22905(scale, scale, 1f);
        context.method_51448().method_46416(-pivotX, -pivotY, 0f);

        // Text alpha follows both the animation and the fast opacity curve.
        int textBaseA = Math.max(0, Math.min(255, (int) (255f * openA * opacityT)));
        // Below openA 0.08 the text is hidden completely, so nearly collapsed rows do not show
        // faint glyphs.
        int safeTextA = (openA < 0.08f) ? 0 : textBaseA;

        int bgAlpha = Math.max(0, Math.min(255, (int) (242f * openA * opacityT)));
        int borderAlpha = Math.max(0, Math.min(255, (int) (28f * openA * opacityT)));

        // Под-меню сбоку от основного.
        renderHudContextMenuSide(context, openA, sw, sh, x, y, w, headerH, pad);

        // The triangle goes through an immediate vertex buffer: three position-colour vertices in
        // the current transformed matrix, in the same colour and alpha as the menu background, so
        // it reads as one shape with the body.
        if (drawPointer) {
            // Рисуем треугольник в тот же transform-space, что и меню (поповер).
            RenderSystem.enableBlend();
            RenderSystem.defaultBlendFunc();
            RenderSystem.disableDepthTest();
            // Blending is on for the alpha fill, and depth testing is switched off around the draw
            // and back on after it.
            RenderSystem.setShader(class_10142.field_53876);
            class_287 buf = class_289.method_1348().method_60827(class_293.class_5596.field_27379, class_290.field_1576);
            Matrix4f m = context.method_51448().method_23760().method_23761();
            buf.method_22918(m, triCx - 7f, baseY, 0f).method_1336(7, 8, 14, bgAlpha);
            buf.method_22918(m, triCx + 7f, baseY, 0f).method_1336(7, 8, 14, bgAlpha);
            buf.method_22918(m, triCx, tipY, 0f).method_1336(7, 8, 14, bgAlpha);
            class_286.method_43433(buf.method_60800());
            RenderSystem.enableDepthTest();
            RenderSystem.disableBlend();
        }

        // Фон (без тени/блюра)
        Builder.rectangle().size(new SizeState(w, h)).radius(new QuadRadiusState(7f)).color(new QuadColorState(new java.awt.Color(7, 8, 14, bgAlpha))).build()
                .render(context.method_51448().method_23760().method_23761(), x, y);

        // Border (тонкий "стеклянный" контур)
        Builder.border().size(new SizeState(w, h)).radius(new QuadRadiusState(7f)).thickness(1f).smoothness(1f, 1f).shadow(false)
                .color(new QuadColorState(new java.awt.Color(255, 255, 255, borderAlpha))).build()
                .render(context.method_51448().method_23760().method_23761(), x, y);

        // Header
        String headerText = "";
        // The header text shows the selected element's name only in SETTINGS mode. The ADD menu
        // has just the dot.
        if (hudMenuMode == HudMenuMode.SETTINGS && hudMenuSelected != null) {
            headerText = hudMenuSelected;
        }

        // Точка-индикатор в заголовке.
        int dotA = Math.max(0, Math.min(255, (int) (215f * openA)));
        // A faint 7 × 7 halo with a 4 × 4 dot centred 1.5 pixels inside it, both tied to openA so
        // they fade with the menu.
        Builder.rectangle().size(new SizeState(7f, 7f)).radius(new QuadRadiusState(3.5f))
                .color(new QuadColorState(new java.awt.Color(130, 92, 255, (int) (55f * openA)))).build()
                .render(context.method_51448().method_23760().method_23761(), x + 6f, y + 5f);
        Builder.rectangle().size(new SizeState(4f, 4f)).radius(new QuadRadiusState(2f))
                .color(new QuadColorState(new java.awt.Color(130, 92, 255, dotA))).build()
                .render(context.method_51448().method_23760().method_23761(), x + 7.5f, y + 6.5f);

        // The header is limited to the menu width minus 20 and fades out instead of overflowing.
        if (!headerText.isEmpty()) {
            drawFadeoutText(context.method_51448().method_23760().method_23761(), Fonts.SfProRegular.get(),
                    headerText, x + 14f, y + 4.8f, 7.4f, ColorUtils.rgba(255, 255, 255, safeTextA), w - 20f);
        }
        // A thin separator just above the bottom of the header.
        Builder.rectangle().size(new SizeState(w - 10f, 0.6f)).radius(new QuadRadiusState(0.3f))
                .color(new QuadColorState(new java.awt.Color(255, 255, 255, (int) (10f * openA)))).build()
                .render(context.method_51448().method_23760().method_23761(), x + 5f, y + headerH - 0.8f);

        // Content
        float cy = y + headerH;

        // Advanced once per frame toward its end value. The tab click and a right-click reopen
        // reset its timer to restart it.
        tabAnim.update(true);

        cy += pad;

        // Each row's hit rectangle is stored in unscaled menu space, which is the space the
        // transformed mouse coordinates use.
        for (MenuAction a : actions) {
            float rh = getHudMenuRowHeight(a);
            // Hover uses lastMouseX/Y from the move handler, already transformed into menu space,
            // so it matches the stored rectangles.
            boolean hovered = lastMouseX >= x && lastMouseX <= x + w && lastMouseY >= cy && lastMouseY <= cy + rh;
            hudMenuEntries.add(new MenuEntry(x, cy, w, rh, a));
            
            // Анимация наведения (0..1)
            Animation hoverAnim = hudMenuHoverAnimations.computeIfAbsent(a.label, k -> new Animation(300, 1.0, false, Easing.IOS_EASE_IN_OUT));
            // Hover animations are keyed by label and shared across modes, so rows with the same
            // label in different modes share one hover state.
            hoverAnim.update(hovered);
            float hoverT = hoverAnim.getValue();
            
            // Подсветка строки при наведении
            int rowHoverA = Math.max(0, Math.min(255, (int) (24f * openA * hoverT)));
            // The highlight is skipped entirely while its alpha rounds to zero.
            if (rowHoverA > 0) {
                Builder.rectangle().size(new SizeState(w - 8f, rh - 1f)).radius(new QuadRadiusState(5f))
                        .color(new QuadColorState(new java.awt.Color(255, 255, 255, rowHoverA))).build()
                        .render(context.method_51448().method_23760().method_23761(), x + 4f, cy + 0.4f);
            }

            // Текст с увеличением альфы при наведении
            int aText = Math.max(0, Math.min(255, (int) ((0.8f + 0.2f * hoverT) * safeTextA)));
            // Destructive rows such as Remove are drawn in a reddish tint, and all other rows in a
            // pale one.
            int color = a.destructive
                    ? ColorUtils.rgba(255, 110, 110, aText)
                    : ColorUtils.rgba(232, 236, 255, aText);

            // In SETTINGS mode the "Size" row is replaced by the slider, whose track geometry is
            // recorded for the click handler.
            boolean isSizeSlider = (hudMenuMode == HudMenuMode.SETTINGS && hudMenuSelected != null && "Size".equals(a.label));

            if (isSizeSlider) {
                // Строка "Size" рисуется как слайдер.
                renderHudScaleSlider(context, x + 8f, cy + 1.5f, w - 16f, aText);
            } else {
                // Only the ADD list shows switches. Other rows show a check mark, an icon, or
                // nothing on the right.
                boolean drawToggle = (hudMenuMode == HudMenuMode.ADD);
                // The label width leaves room for the switch (34 pixels) or the icon (24 pixels)
                // on the right.
                float labelMaxW = drawToggle ? (w - 34f) : (w - 24f);
                drawFadeoutText(context.method_51448().method_23760().method_23761(), Fonts.SfProRegular.get(),
                        a.label, x + 8f, cy + 4.3f, 7.3f, color, labelMaxW);

                if (drawToggle) {
                    float toggleW = 18f;
                    float toggleH = 10f;
                    // The switch is right-aligned 8 pixels in from the menu edge and centred
                    // vertically in the row.
                    float toggleX = x + w - toggleW - 8f;
                    float toggleY = cy + (rh - toggleH) / 2f;

                    // Keys are prefixed with the lowercase mode name, keeping them apart from
                    // side-panel switches that use a "side:" prefix.
                    String toggleKey = hudMenuMode.name().toLowerCase() + ":" + a.label;
                    Animation toggleAnim = hudMenuToggleAnimations.computeIfAbsent(toggleKey, k -> new Animation(220, 1.0, false, Easing.IOS_EASE_IN_OUT));
                    toggleAnim.update(a.isSelected);
                    float toggleT = toggleAnim.getValue();

                    // The track colour is interpolated from the off colour to the on colour by the
                    // switch animation.
                    int r = (int)(66f + (122f - 66f) * toggleT);
                    int g = (int)(69f + (86f - 69f) * toggleT);
                    int b = (int)(90f + (255f - 90f) * toggleT);
                    // Track alpha rises from 92 when off to 180 when on, scaled by openA.
                    int trackA = Math.max(0, Math.min(255, (int) ((92f + 88f * toggleT) * openA)));

                    Builder.rectangle().size(new SizeState(toggleW, toggleH)).radius(new QuadRadiusState(toggleH / 2f))
                            .color(new QuadColorState(new java.awt.Color(r, g, b, trackA))).build()
                            .render(context.method_51448().method_23760().method_23761(), toggleX, toggleY);

                    float knob = 7.2f;
                    // The knob travels 18 − 7.2 − 2.6 = 8.2 pixels, keeping a 1.3-pixel margin at
                    // each end.
                    float knobX = toggleX + 1.3f + (toggleW - knob - 2.6f) * toggleT;
                    Builder.rectangle().size(new SizeState(knob, knob)).radius(new QuadRadiusState(knob / 2f))
                            .color(new QuadColorState(new java.awt.Color(255, 255, 255, Math.max(0, Math.min(255, (int)(230f * openA))))))
                            .build().render(context.method_51448().method_23760().method_23761(), knobX, toggleY + (toggleH - knob) / 2f);
                } else if (a.isSelected) {
                    // Selected rows without a switch show a blue check mark instead of their icon.
                    drawMsdfText(context.method_51448().method_23760().method_23761(), Fonts.SfProRegular.get(), "\u2713", x + w - 14f, cy + 4.7f, 7.3f, ColorUtils.rgba(122, 186, 255, aText));
                } else if (a.icon != null && !a.icon.isEmpty()) {
                    int iconColor = a.destructive ? ColorUtils.rgba(255, 110, 110, aText) : ColorUtils.rgba(190, 196, 220, aText);
                    // The icon string can carry a "flip:" prefix, which drawHudMenuIcon handles.
                    drawHudMenuIcon(context, a.icon, x + w - 16f, cy + 5.7f, 8f, iconColor);
                }
            }

            // Rows stack downward by their own height, so the taller "Size" row pushes later rows
            // down by 24.
            cy += rh;
        }

        // Вернуть матрицу в исходное состояние (чтобы не поломать клики/рендер дальше)
        context.method_51448().method_22909();
    }

    /**
     * Боковое под-меню для выбранного HUD-элемента: выбор стиля или модулей.
     * Выезжает из-под основного меню вправо (или влево, если справа не помещается).
     */
    private static void renderHudContextMenuSide(class_332 context, float openA, int sw, int sh,
                                                 float mainX, float mainY, float mainW, float headerH, float pad) {
        // In effect the panel is allowed only in SETTINGS mode with a selected element and a side
        // mode set. The second clause adds nothing beyond the first.
        boolean allowSide = hudMenuSelected != null && (
                (hudMenuMode == HudMenuMode.SETTINGS && hudMenuSideMode != null) ||
                        (hudMenuMode == HudMenuMode.SETTINGS && (hudMenuSideMode == HudMenuMode.STYLE_SELECT || hudMenuSideMode == HudMenuMode.MODULE_SELECT))
        );

        hudMenuSideAnim.setDuration(240);
        // The side panel only animates open while both the main menu and the panel are requested
        // open, so closing the main menu always closes it too.
        hudMenuSideAnim.setEasing((hudMenuTargetOpen && hudMenuSideTargetOpen) ? Easing.IOS_POPUP_OPEN : Easing.IOS_POPUP_CLOSE);
        hudMenuSideAnim.update(hudMenuTargetOpen && hudMenuSideTargetOpen);
        // sideA is forced to 0 when the panel is not allowed, which hides it without changing its
        // animation state.
        float sideA = allowSide ? hudMenuSideAnim.getValue() : 0f;
        float opacityT = sideA;
        float fadeTail = 0.20f;
        if (opacityT >= fadeTail) opacityT = 1f;
        else opacityT = opacityT / fadeTail;

        // The side mode is cleared only once the panel is both unrequested and fully faded, so its
        // contents stay drawn throughout the closing animation.
        if (!hudMenuSideTargetOpen && sideA <= 0.001f) hudMenuSideMode = null;
        if (!allowSide || sideA <= 0.001f) return;

        java.util.List<MenuAction> sideActions = buildHudMenuSideActions();

        float sideW = HUD_MENU_W;
        float sideH = getHudMenuHeight(sideActions);
        float gap = 6f;

        // The panel opens to the right when it fits within 2 pixels of the screen edge, otherwise
        // to the left. Example: mainX 300, width 118, gap 6 puts the right-hand start at 424. On a
        // 480-wide screen 424 + 118 exceeds 478, so the panel opens at 300 − 6 − 118 = 176.
        float baseX = mainX + mainW + gap;
        boolean openRight = (baseX + sideW) <= (sw - 2f);
        float sideX = openRight ? baseX : (mainX - gap - sideW);
        float sideY = mainY;

        // Vertical clamp: bottom first, then top, so the top edge wins on very short screens.
        if (sideY + sideH > sh - 2f) sideY = sh - sideH - 2f;
        if (sideY < 2f) sideY = 2f;

        // The panel slides from a start position level with the main menu, since both are 118
        // wide, and moves out to its resting place as sideA rises.
        float hiddenX = openRight ? (mainX + mainW - sideW) : (mainX);
        float renderX = hiddenX + (sideX - hiddenX) * sideA;

        // Geometry is saved for the click handler's inside-side test. The handler uses the
        // animated X together with the resting Y and size.
        hudMenuSideX = sideX;
        hudMenuSideY = sideY;
        hudMenuSideW = sideW;
        hudMenuSideH = sideH;
        hudMenuSideRenderX = renderX;

        int sideTextBaseA = Math.max(0, Math.min(255, (int) (255f * openA * opacityT)));
        // Here the 0.08 cutoff applies to the product of both fades, not just openA as in the main
        // menu.
        int sideSafeTextA = ((openA * opacityT) < 0.08f) ? 0 : sideTextBaseA;

        int sideBgAlpha = Math.max(0, Math.min(255, (int) (242f * openA * opacityT)));
        int sideBorderAlpha = Math.max(0, Math.min(255, (int) (28f * openA * opacityT)));

        // чистый фон (без теней/блюра)

        Builder.rectangle().size(new SizeState(sideW, sideH)).radius(new QuadRadiusState(7f))
                .color(new QuadColorState(new java.awt.Color(7, 8, 14, sideBgAlpha))).build()
                .render(context.method_51448().method_23760().method_23761(), renderX, sideY);

        Builder.border().size(new SizeState(sideW, sideH)).radius(new QuadRadiusState(7f)).thickness(1f).smoothness(1f, 1f).shadow(false)
                .color(new QuadColorState(new java.awt.Color(255, 255, 255, sideBorderAlpha))).build()
                .render(context.method_51448().method_23760().method_23761(), renderX, sideY);

        String sideHeaderText = "";
        if (hudMenuSideMode == HudMenuMode.STYLE_SELECT) sideHeaderText = "Style";
        else if (hudMenuSideMode == HudMenuMode.MODULE_SELECT) sideHeaderText = "Модули";
        int sideDotA = Math.max(0, Math.min(255, (int) (215f * openA * opacityT)));
        Builder.rectangle().size(new SizeState(7f, 7f)).radius(new QuadRadiusState(3.5f))
                .color(new QuadColorState(new java.awt.Color(130, 92, 255, (int) (55f * openA * opacityT)))).build()
                .render(context.method_51448().method_23760().method_23761(), renderX + 6f, sideY + 5f);
        Builder.rectangle().size(new SizeState(4f, 4f)).radius(new QuadRadiusState(2f))
                .color(new QuadColorState(new java.awt.Color(130, 92, 255, sideDotA))).build()
                .render(context.method_51448().method_23760().method_23761(), renderX + 7.5f, sideY + 6.5f);

        if (!sideHeaderText.isEmpty()) {
            drawFadeoutText(context.method_51448().method_23760().method_23761(), Fonts.SfProRegular.get(),
                    sideHeaderText, renderX + 14f, sideY + 4.8f, 7.4f, ColorUtils.rgba(255, 255, 255, sideSafeTextA), sideW - 20f);
        }

        Builder.rectangle().size(new SizeState(sideW - 10f, 0.6f)).radius(new QuadRadiusState(0.3f))
                .color(new QuadColorState(new java.awt.Color(255, 255, 255, (int) (10f * openA * opacityT)))).build()
                .render(context.method_51448().method_23760().method_23761(), renderX + 5f, sideY + headerH - 0.8f);

        float sideContentY = sideY + headerH;
        float sideCy = sideContentY + pad;

        for (MenuAction a : sideActions) {
            float rh = getHudMenuRowHeight(a);
            boolean hovered = lastMouseX >= renderX && lastMouseX <= renderX + sideW && lastMouseY >= sideCy && lastMouseY <= sideCy + rh;
            // Side entries are flagged, which lets the click handler keep both menus open after a
            // side row runs.
            hudMenuEntries.add(new MenuEntry(renderX, sideCy, sideW, rh, a, true));

            // The "side:" prefix keeps hover state apart from a main row with the same label.
            Animation hoverAnim = hudMenuHoverAnimations.computeIfAbsent("side:" + a.label, k -> new Animation(300, 1.0, false, Easing.IOS_EASE_IN_OUT));
            hoverAnim.update(hovered);
            float hoverT = hoverAnim.getValue();

            int rowHoverA = Math.max(0, Math.min(255, (int) (24f * openA * sideA * hoverT)));
            if (rowHoverA > 0) {
                Builder.rectangle().size(new SizeState(sideW - 8f, rh - 1f)).radius(new QuadRadiusState(5f))
                        .color(new QuadColorState(new java.awt.Color(255, 255, 255, rowHoverA))).build()
                        .render(context.method_51448().method_23760().method_23761(), renderX + 4f, sideCy + 0.4f);
            }

            int aText = Math.max(0, Math.min(255, (int) ((0.8f + 0.2f * hoverT) * sideSafeTextA)));
            int color = a.destructive
                    ? ColorUtils.rgba(255, 110, 110, aText)
                    : ColorUtils.rgba(232, 236, 255, aText);

            // Module rows show switches, while style rows show a check mark on the current choice.
            boolean drawToggle = (hudMenuSideMode == HudMenuMode.MODULE_SELECT);
            // Side switches are wider and inset further (10 pixels), so labels leave 54 pixels
            // free on the right.
            float labelMaxW = drawToggle ? (sideW - 54f) : (sideW - 24f);
            drawFadeoutText(context.method_51448().method_23760().method_23761(), Fonts.SfProRegular.get(),
                    a.label, renderX + 8f, sideCy + 4.3f, 7.3f, color, labelMaxW);

            if (drawToggle) {
                float toggleW = 20f;
                float toggleH = 10f;
                float toggleX = renderX + sideW - toggleW - 10f;
                float toggleY = sideCy + (rh - toggleH) / 2f;

                // Keyed by side mode and label so each module keeps its own switch animation.
                String toggleKey = "side:" + hudMenuSideMode.name().toLowerCase() + ":" + a.label;
                Animation toggleAnim = hudMenuToggleAnimations.computeIfAbsent(toggleKey, k -> new Animation(220, 1.0, false, Easing.IOS_EASE_IN_OUT));
                toggleAnim.update(a.isSelected);
                float toggleT = toggleAnim.getValue();

                int offR = 40, offG = 40, offB = 45;
                int onR = 120, onG = 90, onB = 255;
                int r = (int)(offR + (onR - offR) * toggleT);
                int g = (int)(offG + (onG - offG) * toggleT);
                int b = (int)(offB + (onB - offB) * toggleT);

                // Track alpha here is not eased by the switch state, only by both panel fades.
                int trackA = Math.max(0, Math.min(255, (int) (255f * openA * sideA)));
                Builder.rectangle().size(new SizeState(toggleW, toggleH)).radius(new QuadRadiusState(toggleH / 2f))
                        .color(new QuadColorState(new java.awt.Color(r, g, b, trackA))).build()
                        .render(context.method_51448().method_23760().method_23761(), toggleX, toggleY);

                // A dark copy of the knob drawn slightly offset gives a small drop shadow.
                float knob = 7f;
                float knobX = toggleX + 1.5f + (toggleW - knob - 3f) * toggleT;
                Builder.rectangle().size(new SizeState(knob, knob)).radius(new QuadRadiusState(knob / 2f))
                        .color(new QuadColorState(new java.awt.Color(0, 0, 0, (int)(40f * openA * sideA)))).build()
                        .render(context.method_51448().method_23760().method_23761(), knobX + 0.3f, toggleY + (toggleH - knob) / 2f + 0.6f);

                // The knob brightens from grey toward white as the switch turns on.
                int knobR = (int)(140f + 115f * toggleT);
                int knobG = (int)(140f + 115f * toggleT);
                int knobB = (int)(150f + 105f * toggleT);

                Builder.rectangle().size(new SizeState(knob, knob)).radius(new QuadRadiusState(knob / 2f))
                        .color(new QuadColorState(new java.awt.Color(knobR, knobG, knobB, Math.max(0, Math.min(255, (int)(245f * openA * sideA))))))
                        .build().render(context.method_51448().method_23760().method_23761(), knobX, toggleY + (toggleH - knob) / 2f);
            } else if (a.isSelected) {
                drawMsdfText(context.method_51448().method_23760().method_23761(), Fonts.SfProRegular.get(), "\u2713", renderX + sideW - 14f, sideCy + 4.7f, 7.3f, ColorUtils.rgba(122, 186, 255, aText));
            } else if (a.icon != null && !a.icon.isEmpty()) {
                int iconColor = a.destructive ? ColorUtils.rgba(255, 110, 110, aText) : ColorUtils.rgba(190, 196, 220, aText);
                drawHudMenuIcon(context, a.icon, renderX + sideW - 16f, sideCy + 5.7f, 8f, iconColor);
            }

            sideCy += rh;
        }
    }

    /**
     * Клики по контекстному HUD-меню: ПКМ открывает меню, ЛКМ выбирает пункт или закрывает меню.
     */
    public static void handleHudContextMenuMouseClick(double mouseX, double mouseY, int button) {
        // While the menu is visible, clicks are mapped into its unscaled space before any test. A
        // right click made during that time is also mapped before findHudUnderCursor runs.
        if (hudMenuOpen) {
            double[] t = hudMenuTransformMouse(mouseX, mouseY);
            mouseX = t[0];
            mouseY = t[1];
        }

        // Open / reopen
        if (button == 1) {
            // Right click always (re)opens the menu and closes any side panel. An element under
            // the cursor gives a settings popover, empty space gives the ADD menu.
            String hoveredHud = findHudUnderCursor(mouseX, mouseY);
            hudMenuTargetOpen = true;
            hudMenuSideTargetOpen = false;
            hudMenuSideMode = null;
            if (hoveredHud != null) {
                hudMenuMode = HudMenuMode.SETTINGS;
                hudMenuSelected = hoveredHud;
                settingsTab = HudSettingsTab.SIZE;
                
                // Размещаем меню под или над элементом, центрируя по нему
                HudBounds b = bounds.get(hoveredHud);
                // This uses the module's mc field, whereas most other static methods fetch the
                // client through class_310.method_1551().
                float sw = mc.method_22683().method_4486();
                float sh = mc.method_22683().method_4502();
                float w = HUD_MENU_W;
                // The mode and selected element are already set, so this height is the settings
                // menu's real height.
                java.util.List<MenuAction> actions = buildHudMenuMainActions();
                float h = getHudMenuHeight(actions);
                float gap = 6f;
                // The pointer aims at the element's horizontal centre. Without reported bounds it
                // falls back to the cursor.
                float anchorX = (b != null) ? b.x + b.w / 2f : (float) mouseX;

                // Если вниз влезает — открываем вниз; если не влезает — пробуем вверх; иначе вниз.
                float belowY = (b != null ? (b.y + b.h) : (float) mouseY) + gap + HUD_MENU_ARROW_H;
                // Above placement puts the menu's bottom edge the gap plus the arrow height above
                // the element's top edge.
                float aboveY = (b != null ? b.y : (float) mouseY) - gap - h - HUD_MENU_ARROW_H;
                // The below position counts only if the whole menu fits with a 2-pixel margin. The
                // above position only if it stays 2 pixels from the top.
                boolean canBelow = (belowY + h) <= (sh - 2f);
                boolean canAbove = (aboveY) >= 2f;
                // Below is preferred. Above is used only when below fails and above fits. When
                // neither fits, below is used and the render clamp pulls it on screen.
                hudMenuOpenBelow = canBelow || !canAbove;
                hudMenuAnchorX = anchorX;
                hudMenuAnchored = true;

                // Сохраняем позицию для render/transform (центр по X, edge по Y)
                hudMenuX = anchorX - w / 2f;
                // X is centred on the anchor, and Y is the chosen edge position.
                hudMenuY = hudMenuOpenBelow ? belowY : aboveY;

                // Стартовая позиция анимации смещена к элементу на slideDist
                float slideDist = gap + HUD_MENU_ARROW_H;
                // The open animation starts 13 pixels (gap + arrow) closer to the element, so the
                // popover slides away from it while scaling up.
                hudMenuHiddenX = hudMenuX;
                hudMenuHiddenY = hudMenuY + (hudMenuOpenBelow ? -slideDist : slideDist);
                // The render position is seeded with the start point, so a click before the next
                // frame is transformed against it.
                hudMenuRenderX = hudMenuHiddenX;
                hudMenuRenderY = hudMenuHiddenY;
            } else {
                // The ADD menu opens with its top-left corner at the cursor, with no anchor and no
                // slide offset.
                hudMenuMode = HudMenuMode.ADD;
                hudMenuSelected = null;
                hudMenuAnchored = false;
                hudMenuOpenBelow = true;
                hudMenuAnchorX = (float) mouseX;

                // Сохраняем мышь для render/transform + для hitbox
                hudMenuX = (float) mouseX;
                hudMenuY = (float) mouseY;
                hudMenuHiddenX = (float) mouseX;
                hudMenuHiddenY = (float) mouseY;
                hudMenuRenderX = hudMenuHiddenX;
                hudMenuRenderY = hudMenuHiddenY;
            }

            hudMenuScaleDragging = false;

            // Restarts the tab animation for the freshly opened menu.
            tabAnim.timer.reset();
            return;
        }

        // Only left clicks act on menu contents, and only while the menu is visible.
        if (button != 0) return;
        if (!hudMenuOpen) return;
        float menuW = HUD_MENU_W;
        java.util.List<MenuAction> actions = buildHudMenuMainActions();
        float menuH = getHudMenuHeight(actions);

        boolean drawPointer = hudMenuShouldDrawPointer();
        float extraTop = drawPointer && hudMenuOpenBelow ? HUD_MENU_ARROW_H : 0f;
        float extraBottom = drawPointer && !hudMenuOpenBelow ? HUD_MENU_ARROW_H : 0f;
        // The hit area grows by the arrow height on the pointer side, so clicking the triangle
        // counts as inside.
        float y1 = hudMenuRenderY - extraTop;
        float y2 = hudMenuRenderY + menuH + extraBottom;
        boolean insideMain = mouseX >= hudMenuRenderX && mouseX <= hudMenuRenderX + menuW && mouseY >= y1 && mouseY <= y2;

        // The side panel only takes clicks while a side mode is set and its animation is above
        // 0.02.
        float sideA = hudMenuSideAnim.getValue();
        boolean insideSide = false;
        if (hudMenuSideMode != null && sideA > 0.02f) {
            insideSide = mouseX >= hudMenuSideRenderX && mouseX <= (hudMenuSideRenderX + hudMenuSideW) && mouseY >= hudMenuSideY && mouseY <= (hudMenuSideY + hudMenuSideH);
        }

        // Если клик вне меню — закрываем
        if (!insideMain && !insideSide) {
            // A click outside both menus closes everything and returns to ADD mode.
            hudMenuTargetOpen = false;
            hudMenuSideTargetOpen = false;
            hudMenuSideMode = null;
            hudMenuSelected = null;
            hudMenuMode = HudMenuMode.ADD;
            hudMenuScaleDragging = false;
            return;
        }

        // clicking slider
        if (hudMenuMode == HudMenuMode.SETTINGS && hudMenuSelected != null) {
            // The slider is tested before the rows using last frame's track, which is taller than
            // drawn by 6 pixels. A hit starts a drag and applies the value at once.
            if (mouseX >= hudMenuScaleTrackX && mouseX <= hudMenuScaleTrackX + hudMenuScaleTrackW
                    && mouseY >= hudMenuScaleTrackY && mouseY <= hudMenuScaleTrackY + hudMenuScaleTrackH) {
                hudMenuScaleDragging = true;
                updateHudScaleFromMouse(mouseX);
                return;
            }
        }

        // Entries are in registration order: side rows first, then main rows. The first row
        // containing the point wins.
        for (MenuEntry e : hudMenuEntries) {
            if (!e.contains(mouseX, mouseY)) continue;

            // Если кликнули по строке "Size" — слайдер уже обработан выше.
            if (!e.isSide && hudMenuMode == HudMenuMode.SETTINGS && hudMenuSelected != null && e.action.label.equals("Size")) {
                // A click on the "Size" row outside the track hitbox does nothing.
                return;
            }

            // The mode is read after run(), so an action that switches to ADD, such as Remove,
            // takes the early return. Remove has already closed the menu itself.
            e.action.run();

            // ADD-режим = постоянный тоггл, после клика меню остаётся открытым.
            if (hudMenuMode == HudMenuMode.ADD) return;

            // Side-row clicks never close the main menu. If that row closed the panel and its fade
            // has already finished, the side mode is cleared here.
            if (e.isSide) {
                // Если под-меню закрыто и его анимация почти завершена — сбрасываем режим под-меню.
                if (!hudMenuSideTargetOpen && hudMenuSideAnim.getValue() <= 0.02f) {
                    hudMenuSideMode = null;
                }
                return;
            }
            // Если пункт основного меню открыл под-меню — не закрываем меню.
            if (hudMenuSideTargetOpen) return;
            // A plain main-row action, such as Reset, closes the menu. One that opened a side
            // panel returns above instead.
            hudMenuTargetOpen = false;
            hudMenuSideTargetOpen = false;
            hudMenuSideMode = null;
            return;
        }
    }

    /**
     * Обновляет курсор для слайдера, когда зажата ЛКМ.
     */
    public static void handleHudContextMenuMouseMove(double mouseX, double mouseY) {
        // The same transform as the click handler keeps drag and hover coordinates in menu space.
        if (hudMenuOpen) {
            double[] t = hudMenuTransformMouse(mouseX, mouseY);
            mouseX = t[0];
            mouseY = t[1];
        }

        // Stored even while the menu is closed, in which case these are raw screen coordinates.
        // Render uses them for hover on the next frame.
        lastMouseX = mouseX;
        lastMouseY = mouseY;

        if (!hudMenuOpen) return;
        // The slider only follows the mouse while it is being dragged, a settings menu is open,
        // and the SIZE tab is active.
        if (!hudMenuScaleDragging) return;
        if (hudMenuMode != HudMenuMode.SETTINGS || hudMenuSelected == null) return;
        if (settingsTab != HudSettingsTab.SIZE) return;

        updateHudScaleFromMouse(mouseX);
    }

    /**
     * Вызывается при отпускании кнопки мыши.
     */
    public static void handleHudContextMenuMouseRelease(int button) {
        if (button != 0) return;
        // Releasing the left button ends the slider drag even if the cursor left the menu.
        hudMenuScaleDragging = false;
    }

    /**
     * Вычисляет scale из позиции мыши по оси X трека
     * и масштабирует выбранный HUD-элемент относительно его центра.
     */
    private static void updateHudScaleFromMouse(double mouseX) {
        if (hudMenuSelected == null) return;
        // A zero-width track means no slider was drawn, as for DynamicIsland or before the first
        // render, so nothing changes.
        if (hudMenuScaleTrackW <= 0f) return;

        // Для Динамического Острова масштаб слайдером не меняется.
        if (hudMenuSelected.equalsIgnoreCase("DynamicIsland")) return;

        HudElementManager el = elements.getByName(hudMenuSelected);
        float prevScale = el.getByName("scale").getFloat();
        // A non-positive stored scale is treated as 1 so the ratio below stays finite.
        if (prevScale <= 0f) prevScale = 1.0f;

        // The cursor position along the track becomes 0..1, clamped at both ends.
        float normalized = (float) ((mouseX - hudMenuScaleTrackX) / hudMenuScaleTrackW);
        if (normalized < 0f) normalized = 0f;
        if (normalized > 1f) normalized = 1f;

        // range for scale
        float min = 0.5f;
        float max = 2.5f;
        float inc = 0.05f;

        // Maps to 0.5..2.5 in steps of 0.05. Example: track x 50, width 80, mouse 90 gives 0.5,
        // which maps to 1.5. Rounding can leave float noise, so the result is clamped again
        // afterwards.
        float v = min + normalized * (max - min);
        v = Math.round(v / inc) * inc;
        if (v < min) v = min;
        if (v > max) v = max;

        // Значение не изменилось — ничего не делаем.
        if (Math.abs(v - prevScale) <= 1e-4f) return;

        // Масштабируем относительно центра HUD.
        HudBounds b = bounds.get(hudMenuSelected);
        // Without a client or window, the scale is still saved but the position is left alone.
        class_310 client = class_310.method_1551();
        if (b != null && client != null && client.method_22683() != null) {
            float sw = client.method_22683().method_4486();
            float sh = client.method_22683().method_4502();
            if (sw > 0f && sh > 0f) {
                // The element is resized about its centre. Example: bounds (10, 10, 100 × 40)
                // going from scale 1 to 1.5 becomes 150 × 60 around centre (60, 30). The new
                // top-left (−15, 0) is then clamped to (0, 0).
                float ratio = v / prevScale;
                float newW = b.w * ratio;
                float newH = b.h * ratio;

                boolean lockX = hudMenuSelected.equalsIgnoreCase("DynamicIsland");

                float cx = b.x + b.w * 0.5f;
                float cy = b.y + b.h * 0.5f;

                float newX = lockX ? (sw - newW) * 0.5f : (cx - newW * 0.5f);
                float newY = cy - newH * 0.5f;

                // Clamp внутрь экрана
                if (newX < 0f) newX = 0f;
                // Screen clamp. When the new size exceeds the screen, the right or bottom rule
                // runs last and the position becomes negative.
                if (newY < 0f) newY = 0f;
                if (newX + newW > sw) newX = sw - newW;
                if (newY + newH > sh) newY = sh - newH;

                // Обновляем позицию и границы сразу (чтобы UI не "дёргался").
                positions.put(hudMenuSelected, new ElementPosition(newX / sw, newY / sh));
                // Position and bounds are updated together, so hit-tests and the next
                // getHudPosition match before the element re-renders.
                bounds.put(hudMenuSelected, new HudBounds(newX, newY, newW, newH));
                positionsInitialized = true;
            }
        }

        // scale ставим даже если границ элемента ещё нет.
        el.getByName("scale").setFloat(v);
    }

    /**
     * Иконка-кнопка: квадрат с фоном, более ярким при active.
     */
    private static void renderHudMenuIconButton(class_332 context, int idx, String icon, boolean active, int alpha) {
        // The button's X is offset by idx whole button-plus-gap widths from the strip origin.
        float x = hudMenuIconX + (hudMenuIconSize + hudMenuIconGap) * idx;
        float y = hudMenuIconY;

        int a = Math.max(0, Math.min(255, alpha));

        // Background alpha is 70 when active and 22 when idle, both scaled by the passed alpha.
        int bgA = active ? (int) (70f * (a / 255f)) : (int) (22f * (a / 255f));

        Builder.rectangle().size(new SizeState(hudMenuIconSize, hudMenuIconSize)).radius(new QuadRadiusState(5f))
                .color(new QuadColorState(new java.awt.Color(255, 255, 255, bgA))).build()
                .render(context.method_51448().method_23760().method_23761(), x, y);

        // The icon is centred by measuring the glyph and rounding to whole pixels to avoid blurry
        // sampling.
        Builder.text().font(Fonts.AsyncIcons.get()).text(icon).size(11f)
                .color(ColorUtils.rgba(255, 255, 255, a)).build()
                .render(
                        Math.round(x + hudMenuIconSize / 2f - Fonts.AsyncIcons.get().getWidth(icon, 11f) / 2f),
                        Math.round(y + hudMenuIconSize / 2f - Fonts.AsyncIcons.get().getHeight(11f) / 2f)
                );
    }

    private static void renderHudScaleSlider(class_332 context, float x, float y, float w, int alpha) {
        // Для DynamicIsland слайдер не показываем и сбрасываем его hitbox.
        if (hudMenuSelected != null && hudMenuSelected.equalsIgnoreCase("DynamicIsland")) {
            // Zeroing the track removes the hitbox, so a leftover rectangle from another element
            // cannot be clicked or dragged.
            hudMenuScaleTrackX = 0f;
            hudMenuScaleTrackY = 0f;
            hudMenuScaleTrackW = 0f;
            hudMenuScaleTrackH = 0f;
            return;
        }

        // Scale is read fresh every frame, so changes made by the drag show immediately.
        float scale = elements.getByName(hudMenuSelected).getByName("scale").getFloat();
        if (scale <= 0f) scale = 1.0f;

        float min = 0.5f;
        float max = 2.5f;
        // Scale is mapped back onto the track: 1.0 gives (1 − 0.5) / 2 = 0.25, so the default sits
        // a quarter of the way along.
        float t = (scale - min) / (max - min);
        if (t < 0f) t = 0f;
        if (t > 1f) t = 1f;

        // 1) Left title: white, no background.
        float labelSize = 8f;
        // The label area is the text width plus 4 pixels. The track starts right after it.
        float labelW = Fonts.SfProRegular.get().getWidth("Size", labelSize);
        float labelArea = labelW + 4f;

        // Move everything up slightly so it doesn't touch the bottom edge of the row.
        float rowTop = y - 1.5f;
        // The row centre sits 12 pixels below rowTop (0.75 × 16), which is mid-row for the
        // 24-pixel "Size" row.
        float rowCenterY = rowTop + (HUD_MENU_ROW_H * 0.75f);
        float textH = Fonts.SfProRegular.get().getHeight(labelSize);
        float labelY = rowCenterY - textH / 2f;

        // No background, no rounding.
        drawFadeoutText(context.method_51448().method_23760().method_23761(), Fonts.SfProRegular.get(),
                "Size", x, labelY, labelSize, ColorUtils.rgba(255, 255, 255, alpha), labelArea);

        // 2) Right slider: subtle track + fill + handle.
        float trackH = 4.8f;
        float trackY = rowCenterY - trackH / 2f;

        float trackX = x + labelArea;
        float trackW = w - labelArea;
        // If fewer than 26 pixels remain for the track, it takes the whole width and runs under
        // the label.
        if (trackW < 26f) {
            // Too-small width fallback: slider uses fully.
            trackX = x;
            trackW = w;
        }

        // Stored for the click and move handlers, which test against these values until the next
        // frame.
        hudMenuScaleTrackX = trackX;
        hudMenuScaleTrackY = trackY;
        hudMenuScaleTrackW = trackW;
        // The hitbox is 6 pixels taller than the track, extending only downward because trackY is
        // unchanged.
        hudMenuScaleTrackH = trackH + 6f; // drag hitbox slightly taller

        // track bg
        Builder.rectangle().size(new SizeState(trackW, trackH)).radius(new QuadRadiusState(3f))
                .color(new QuadColorState(new java.awt.Color(45, 45, 55, (int) (140f * (alpha / 255f))))).build()
                .render(context.method_51448().method_23760().method_23761(), trackX, trackY);

        // fill
        int rFirst = (firstColor.getInt() >> 16) & 0xFF;
        // The fill uses the first theme colour with alpha 210, scaled by the row alpha.
        int gFirst = (firstColor.getInt() >> 8) & 0xFF;
        int bFirst = (firstColor.getInt() >> 0) & 0xFF;
        // The fill width is proportional to t, so it always ends at the knob centre.
        Builder.rectangle().size(new SizeState(trackW * t, trackH)).radius(new QuadRadiusState(3f))
                .color(new QuadColorState(new java.awt.Color(rFirst, gFirst, bFirst, (int) (210f * (alpha / 255f))))).build()
                .render(context.method_51448().method_23760().method_23761(), trackX, trackY);

        // knob
        float handleX = trackX + trackW * t - 4f;
        // An 8 × 8 knob is offset by half its size so it centres on the fill end and on the row
        // centre.
        float handleY = rowCenterY - 4f; // 8px handle aligned with row center
        Builder.rectangle().size(new SizeState(8f, 8f)).radius(new QuadRadiusState(4f))
                .color(new QuadColorState(new java.awt.Color(255, 255, 255, alpha))).build()
                .render(context.method_51448().method_23760().method_23761(), handleX, handleY);
    }

    /**
     * Decides whether the settings menu offers "Style ▸". Unknown names and null get no style
     * option.
     */
    private static boolean hasHudStyleOption(String elementName) {
        if (elementName == null) return false;
        // Гиф: стиль не нужен.
        if (elementName.equalsIgnoreCase("Гиф")) return false;
        // The names with style options here match the list normalised by enforceHudStyleRules.
        if (elementName.equalsIgnoreCase("DynamicIsland")) return true;
        if (elementName.equalsIgnoreCase("Таргетхуд")) return true;
        if (elementName.equalsIgnoreCase("Инвентарь")) return true;
        if (elementName.equalsIgnoreCase("Бинды")) return true;
        if (elementName.equalsIgnoreCase("Эффекты")) return true;
        if (elementName.equalsIgnoreCase("Броня")) return true;
        if (elementName.equalsIgnoreCase("FT Helper")) return true;
        if (elementName.equalsIgnoreCase("Item Bind")) return true;
        if (elementName.equalsIgnoreCase("CooldownHud")) return true;
        return false;
    }

    /**
     * Picks between the per-element settings list and the ADD toggle list based on mode and
     * selection.
     */
    private static java.util.List<MenuAction> buildHudMenuActions() {
        if (hudMenuMode == HudMenuMode.SETTINGS && hudMenuSelected != null) {
            return buildSettingsMenuActions(hudMenuSelected);
        }
        return buildAddMenuActions();
    }

    /**
     * Render, transform and click all build their main list through here, so they always agree on
     * row count and height.
     */
    private static java.util.List<MenuAction> buildHudMenuMainActions() {
        // В Add-режиме основное меню всегда показывает полный список (тогглы).
        return buildHudMenuActions();
    }

    /**
     * With no valid side mode an empty list is returned, which still gives the panel the bare
     * height of 27.
     */
    private static java.util.List<MenuAction> buildHudMenuSideActions() {
        if (hudMenuSideMode == HudMenuMode.STYLE_SELECT && hudMenuSelected != null) {
            return buildStyleSelectActions(hudMenuSelected);
        }
        if (hudMenuSideMode == HudMenuMode.MODULE_SELECT && hudMenuSelected != null) {
            return buildModuleSelectActions(hudMenuSelected);
        }
        return new java.util.ArrayList<>();
    }

    /**
     * Fixed order of the ADD menu. Each row's selected state is read when the list is built, that
     * is once per frame or click.
     */
    private static java.util.List<MenuAction> buildAddMenuActions() {
        java.util.List<MenuAction> out = new java.util.ArrayList<>();

        addElementToggle(out, "DynamicIsland");
        addElementToggle(out, "Таргетхуд");
        addElementToggle(out, "Бинды");
        addElementToggle(out, "Эффекты");
        addElementToggle(out, "Инвентарь");
        addElementToggle(out, "Броня");
        addElementToggle(out, "FT Helper");
        addElementToggle(out, "Item Bind");
        addElementToggle(out, "CooldownHud");

        addElementToggle(out, "Гиф");
        addElementToggle(out, "Музыка");

        return out;
    }

    /**
     * Сбрасывает позицию и размер (scale) HUD-элемента на значения по умолчанию.
     */
    private static void resetHudElementToDefault(String elementName) {
        // Any failure anywhere in the reset is swallowed, so a missing setting leaves the element
        // partly reset without an error.
        try {
            if (elementName == null || elementName.isEmpty()) return;

            // Сброс состояния drag
            if (draggingElement != null && elementName.equalsIgnoreCase(draggingElement)) {
                // A drag or pending press on this element is cancelled, so the next mouse move
                // cannot overwrite the reset position.
                draggingElement = null;
            }
            if (pendingDragElement != null && elementName.equalsIgnoreCase(pendingDragElement)) {
                pendingDragElement = null;
            }

            // Сброс scale
            HudElementManager el = elements.getByName(elementName);
            if (el != null) {
                // Scale returns to 1. Bounds are not resized here; they refresh on the element's
                // next render.
                el.getByName("scale").setFloat(1.0f);
            }

            class_310 client = class_310.method_1551();
            if (client == null || client.method_22683() == null) return;
            float sw = client.method_22683().method_4486();
            float sh = client.method_22683().method_4502();
            if (sw <= 0f || sh <= 0f) return;

            // The last known size is needed to centre DynamicIsland. With no bounds the width is
            // 0, and its left edge lands at the screen centre.
            HudBounds b = bounds.get(elementName);
            float w = (b != null) ? b.w : 0f;
            float h = (b != null) ? b.h : 0f;

            // The default position is (15, 35) unless the name matches one of the cases below.
            float defX = 15f;
            float defY = 35f;

            // DynamicIsland — центр наверху
            if (elementName.equalsIgnoreCase("DynamicIsland")) {
                defY = 6f;
                defX = (sw - w) / 2f;
            } else if (elementName.equalsIgnoreCase("Бинды")) {
                defY = 65f;
            } else if (elementName.equalsIgnoreCase("Эффекты")) {
                defY = 95f;
            } else if (elementName.equalsIgnoreCase("Броня")) {
                // Some defaults are measured from the right or bottom edge, so they depend on the
                // current window size.
                defX = sw - 55f;
                defY = sh - 70f;
            } else if (elementName.equalsIgnoreCase("FT Helper")) {
                defY = sh - 36f;
            } else if (elementName.equalsIgnoreCase("CooldownHud")) {
                defY = sh - 58f;
            } else if (elementName.equalsIgnoreCase("Инвентарь")) {
                defY = sh - 140f;
            } else if (elementName.equalsIgnoreCase("Гиф")) {
                defY = 150f;
            } else if (elementName.equalsIgnoreCase("Музыка")) {
                defY = 200f;
            }

            // Stored as fractions of the current window. Example: defY 35 on a 270-tall window
            // gives about 0.1296.
            float rx = defX / sw;
            float ry = defY / sh;
            positions.put(elementName, new ElementPosition(rx, ry));

            // Bounds move to the default spot only when a size is already known. Otherwise the
            // element reports them itself on its next render.
            if (w > 0f && h > 0f) {
                bounds.put(elementName, new HudBounds(defX, defY, w, h));
            }
            positionsInitialized = true;
        } catch (Throwable ignored) {
            // silent
        }
    }

    private static java.util.List<MenuAction> buildSettingsMenuActions(String elementName) {
        java.util.List<MenuAction> out = new java.util.ArrayList<>();

        // Locked elements get only a Remove row, with no size, style or reset.
        if (isSettingsLockedElement(elementName)) {
            // Remove disables the element, also clears the media renderer's HUD flag for Музыка,
            // then closes the menu and returns to ADD.
            out.add(new MenuAction("Remove", "w", true, () -> {
                elements.getByName(elementName).setBoolean(false);
                if (elementName.equalsIgnoreCase("Музыка")) {
                    MediaPlayerRenderer.setHudEnabled(false);
                }
                hudMenuTargetOpen = false;
                hudMenuSelected = null;
                hudMenuMode = HudMenuMode.ADD;
            }));
            return out;
        }

        // Размер (кроме DynamicIsland)
        if (!elementName.equalsIgnoreCase("DynamicIsland")) {
            // The action is a no-op. The click handler catches the track first and otherwise
            // ignores clicks on this row.
            out.add(new MenuAction("Size", "r", false, () -> {
                // Слайдер реагирует на ЛКМ drag. По клику ничего не делаем.
            }));
        }

        // Стиль (только для компонентов, у которых есть выбор стиля)
        if (hasHudStyleOption(elementName)) {
            // This opens the side panel. The click handler then sees hudMenuSideTargetOpen and
            // keeps the main menu open.
            out.add(new MenuAction("Style ▸", "\ue00e", false, () -> {
                hudMenuSideMode = HudMenuMode.STYLE_SELECT;
                hudMenuSideTargetOpen = true;
            }));
        }

        // Модули — для DynamicIsland
        if (elementName.equalsIgnoreCase("DynamicIsland")) {
            // Only DynamicIsland has the module picker.
            out.add(new MenuAction("Модули ▸", Fonts.iconByIndex(29), false, () -> {
                hudMenuSideMode = HudMenuMode.MODULE_SELECT;
                hudMenuSideTargetOpen = true;
            }));
        }

        // Сброс
        out.add(new MenuAction("Reset", "\ue011", false, () -> resetHudElementToDefault(elementName)));

        out.add(new MenuAction("Remove", "w", true, () -> {
            elements.getByName(elementName).setBoolean(false);
            if (elementName.equalsIgnoreCase("Музыка")) {
                MediaPlayerRenderer.setHudEnabled(false);
            }
            hudMenuTargetOpen = false;
            hudMenuSelected = null;
            hudMenuMode = HudMenuMode.ADD;
        }));

        return out;
    }

    private static java.util.List<MenuAction> buildModuleSelectActions(String elementName) {
        java.util.List<MenuAction> out = new java.util.ArrayList<>();
        if (!elementName.equalsIgnoreCase("DynamicIsland")) return out;

        // The count of enabled DynamicIsland modules is taken when the list is built, not when a
        // row is clicked.
        int activeCount = (elements.getByName("DynamicIsland").getByName("showTime").getBoolean() ? 1 : 0)
                + (elements.getByName("DynamicIsland").getByName("showPing").getBoolean() ? 1 : 0)
                + (elements.getByName("DynamicIsland").getByName("showFPS").getBoolean() ? 1 : 0)
                + (elements.getByName("DynamicIsland").getByName("showCPU").getBoolean() ? 1 : 0)
                + (elements.getByName("DynamicIsland").getByName("showMusic").getBoolean() ? 1 : 0);
        // Turning a module off is always allowed. Turning one on requires the built-time count to
        // be below 5.
        java.util.function.BooleanSupplier canToggle = () -> activeCount < 5;

        // isSelected is a snapshot for drawing. The action re-reads the live flag, so repeated
        // clicks before the next rebuild still toggle correctly.
        out.add(new MenuAction("Time", elements.getByName("DynamicIsland").getByName("showTime").getBoolean(), () -> {
            boolean current = elements.getByName("DynamicIsland").getByName("showTime").getBoolean();
            if (current || canToggle.getAsBoolean()) {
                elements.getByName("DynamicIsland").getByName("showTime").setBoolean(!current);
            }
            // submenu остаётся открытым
        }));

        out.add(new MenuAction("Ping", elements.getByName("DynamicIsland").getByName("showPing").getBoolean(), () -> {
            boolean current = elements.getByName("DynamicIsland").getByName("showPing").getBoolean();
            if (current || canToggle.getAsBoolean()) {
                elements.getByName("DynamicIsland").getByName("showPing").setBoolean(!current);
            }
        }));

        out.add(new MenuAction("FPS", elements.getByName("DynamicIsland").getByName("showFPS").getBoolean(), () -> {
            boolean current = elements.getByName("DynamicIsland").getByName("showFPS").getBoolean();
            if (current || canToggle.getAsBoolean()) {
                elements.getByName("DynamicIsland").getByName("showFPS").setBoolean(!current);
            }
        }));

        out.add(new MenuAction("CPU", elements.getByName("DynamicIsland").getByName("showCPU").getBoolean(), () -> {
            boolean current = elements.getByName("DynamicIsland").getByName("showCPU").getBoolean();
            if (current || canToggle.getAsBoolean()) {
                elements.getByName("DynamicIsland").getByName("showCPU").setBoolean(!current);
            }
        }));

        out.add(new MenuAction("Music", elements.getByName("DynamicIsland").getByName("showMusic").getBoolean(), () -> {
            boolean current = elements.getByName("DynamicIsland").getByName("showMusic").getBoolean();
            if (current || canToggle.getAsBoolean()) {
                elements.getByName("DynamicIsland").getByName("showMusic").setBoolean(!current);
            }
        }));

        return out;
    }

    private static java.util.List<MenuAction> buildStyleSelectActions(String elementName) {
        java.util.List<MenuAction> out = new java.util.ArrayList<>();

        // Normalising first lets differently cased stored values such as "liquid" compare
        // correctly against the allowed list.
        String current = normalizeStyleValue(elements.getByName(elementName).getByName("style").getString());
        String[] styles = getStyleValuesForElement(elementName);
        // если текущий стиль из конфигурации не из списка — подставим дефолт
        if (!isStyleAllowedForElement(elementName, current)) {
            // Building this list writes the default style back when the stored one is not allowed,
            // so drawing the side panel can change the element's setting.
            current = getDefaultStyleForElement(elementName);
            elements.getByName(elementName).getByName("style").setString(current);
        }

        // Back к настройкам
        out.add(new MenuAction("Back", "flip:" + Fonts.iconByIndex(56), false, () -> {
            // Back only requests the side panel to close. renderHudContextMenuSide clears the mode
            // once its fade ends.
            hudMenuSideTargetOpen = false;
        }));

        // Each allowed style becomes a row labelled with its number from getStyleNumericLabel, and
        // the row matching the current style is check-marked.
        for (String styleValue : styles) {
            boolean selected = current.equalsIgnoreCase(styleValue);
            String label = getStyleNumericLabel(styleValue);
            // Choosing a style saves it and closes the side panel, leaving the main settings menu
            // open.
            out.add(new MenuAction(label, selected, () -> {
                elements.getByName(elementName).getByName("style").setString(styleValue);
                hudMenuSideTargetOpen = false;
            }));
        }
        return out;
    }

    private static String normalizeStyleValue(String style) {
        // Null or empty becomes "Liquid". Known names are case-fixed, and anything else is
        // returned unchanged so the allowed check can reject it.
        if (style == null || style.isEmpty()) return "Liquid";
        if (style.equalsIgnoreCase("dark")) return "Dark";
        if (style.equalsIgnoreCase("liquid")) return "Liquid";
        if (style.equalsIgnoreCase("rockstar")) return "Rockstar";
        if (style.equalsIgnoreCase("rar")) return "RAR";
        return style;
    }

    private static String[] getStyleValuesForElement(String elementName) {
        // Every element currently gets the same two styles. The name argument is not consulted.
        return new String[]{ "Liquid", "RAR" };
    }

    private static String getDefaultStyleForElement(String elementName) {
        String[] styles = getStyleValuesForElement(elementName);
        // The first listed style is the default, with "Liquid" if the list were ever empty.
        return styles.length == 0 ? "Liquid" : styles[0];
    }

    private static boolean isStyleAllowedForElement(String elementName, String styleValue) {
        // The comparison is case-insensitive, and null or empty is never allowed.
        if (styleValue == null || styleValue.isEmpty()) return false;
        String[] styles = getStyleValuesForElement(elementName);
        for (String s : styles) {
            if (s.equalsIgnoreCase(styleValue)) return true;
        }
        return false;
    }

    private static boolean isSettingsLockedElement(String elementName) {
        if (elementName == null) return false;
        // These two elements have no configurable settings beyond removal.
        return elementName.equalsIgnoreCase("Гиф") || elementName.equalsIgnoreCase("Музыка");
    }

    /**
     * Приводит стили HUD-элементов к допустимым значениям.
     */
    public static void enforceHudStyleRules() {
        // The same names as hasHudStyleOption's true cases. Each has its stored style normalised
        // and replaced by the default when not allowed.
        String[] stylableElements = {
                "DynamicIsland",
                "Таргетхуд",
                "Бинды",
                "Эффекты",
                "Инвентарь",
                "Броня",
                "FT Helper",
                "Item Bind",
                "CooldownHud"
        };
        for (String elementName : stylableElements) {
            HudElementManager el = elements.getByName(elementName);
            String raw = el.getByName("style").getString();
            String normalized = normalizeStyleValue(raw);
            if (!isStyleAllowedForElement(elementName, normalized)) {
                normalized = getDefaultStyleForElement(elementName);
            }
            // The write happens only when the value differs ignoring case. So "liquid" stays
            // stored as is, while "dark" becomes "Dark", is not allowed, and "Liquid" is written.
            if (raw == null || !raw.equalsIgnoreCase(normalized)) {
                el.getByName("style").setString(normalized);
            }
        }
    }

    /**
     * Проверяет, перетаскивается ли HUD-элемент (для гашения ложных кликов при тапе).
     */
    public static boolean isHudBeingDragged(String elementName) {
        // Both an active drag and a pending press count, so callers can suppress their own click
        // handling while a press is undecided.
        if (elementName == null) return false;
        if (draggingElement != null && elementName.equalsIgnoreCase(draggingElement)) return true;
        return pendingDragElement != null && elementName.equalsIgnoreCase(pendingDragElement);
    }

    /**
     * Отображаемые номера для стилей HUD.
     */
    private static String getStyleNumericLabel(String styleValue) {
        // Maps each style to its display number. Null and unknown styles also show "1".
        if (styleValue == null) return "1";
        if (styleValue.equalsIgnoreCase("Liquid")) return "1";
        if (styleValue.equalsIgnoreCase("RAR")) return "2";
        return "1";
    }

    private static void renderTabs(class_332 context, class_310 mc, float x, float y, float w, float h) {
        // Four equal tabs span the given width, each a quarter of it.
        float tabW = w / 4f;

        renderTab(context, mc, x + tabW * 0, y, tabW, h, "Размер", HudSettingsTab.SIZE);
        renderTab(context, mc, x + tabW * 1, y, tabW, h, "Стиль", HudSettingsTab.STYLE);
        renderTab(context, mc, x + tabW * 2, y, tabW, h, "Скрыть", HudSettingsTab.HIDE);
        renderTab(context, mc, x + tabW * 3, y, tabW, h, "Сброс", HudSettingsTab.RESET);
    }

    private static void renderTab(class_332 context, class_310 mc, float x, float y, float w, float h, String name, HudSettingsTab tab) {
        boolean active = settingsTab == tab;

        float openA = hudMenuAnim.getValue();
        // Tab text is hidden below openA 0.08, matching the menu rows.
        int safeTextA = (openA < 0.08f) ? 0 : Math.max(0, Math.min(255, (int) (255f * openA)));

        // Альфа фона: выше у активной вкладки
        int a = active ? 120 : 60;
        // The active tab has a stronger background, 120 against 60, both scaled by openA.
        a = Math.max(0, Math.min(255, (int) (a * openA)));

        // Фон вкладки
        Builder.rectangle().size(new SizeState(w, h)).radius(new QuadRadiusState(0f))
                .color(new QuadColorState(new java.awt.Color(255, 255, 255, a))).build()
                .render(context.method_51448().method_23760().method_23761(), x, y);

        // SfPro MSDF текст на вкладках
        MsdfFont tabFont = Fonts.SfProRegular.get();
        float tabSize = 8.5f;

        // Текст на вкладках
        drawMsdfText(context.method_51448().method_23760().method_23761(), tabFont, name, x + 6f, y + 3f, tabSize, ColorUtils.rgba(0, 0, 0, safeTextA));

        // Each tab registers its own entry, so the normal click loop switches tabs and restarts
        // tabAnim.
        hudMenuEntries.add(new MenuEntry(x, y, w, h, new MenuAction(name, active, () -> {
            settingsTab = tab;
            tabAnim.timer.reset();
        })));
    }

    /**
     * Рисует текст через MSDF шрифт
     */
    private static void drawMsdfText(org.joml.Matrix4f matrix, MsdfFont font, String text, float x, float y, float size, int color) {
        // The text is drawn with its top-left at (x, y) under the given matrix.
        Builder.text().font(font).text(text).size(size).color(color).build().render(matrix, x, y);
    }

    private static void drawFadeoutText(org.joml.Matrix4f matrix, MsdfFont font, String text, float x, float y, float size, int color, float maxWidth) {
        // Null text is treated as empty, and a non-positive width draws nothing at all.
        if (text == null) text = "";
        if (maxWidth <= 0f) return;

        float fullW = font.getWidth(text, size);
        // Text that fits is drawn plainly without any fade.
        if (fullW <= maxWidth) {
            drawMsdfText(matrix, font, text, x, y, size, color);
            return;
        }

        // Считаем, какая часть помещается в ширину (без ellipsis).
        int cut = 0;
        float w = 0f;
        // Iterating by code point keeps surrogate pairs whole. Each step measures the whole
        // growing prefix, so the cost grows with the square of the text length.
        for (int i = 0; i < text.length(); ) {
            int cp = text.codePointAt(i);
            int step = Character.charCount(cp);
            String next = text.substring(0, i + step);
            w = font.getWidth(next, size);
            if (w > maxWidth) break;
            // cut becomes the char index just past the last code point that still fits.
            cut = i + step;
            i += step;
        }

        // Плавное "растворение" последних нескольких символов.
        int fadeLen = 4;
        // The fade starts up to four characters before the cut. Example: cut 10 gives fadeStart 6.
        // The whole string is still passed to the builder together with the fade range.
        int fadeStart = Math.max(0, cut - fadeLen);
        Builder.text().font(font).text(text).size(size).color(color)
                .fade(fadeStart, fadeLen)
                .build().render(matrix, x, y);
    }

    private static void drawHudMenuIcon(class_332 context, String iconPath, float x, float y, float size, int color) {
        // Any exception while drawing an icon is swallowed, so a bad glyph only leaves the icon
        // missing.
        try {
            if (iconPath == null || iconPath.isEmpty()) return;

            boolean flip = false;
            String icon = iconPath;
            // A case-insensitive "flip:" prefix is stripped and turns on horizontal mirroring.
            if (iconPath.regionMatches(true, 0, "flip:", 0, 5)) {
                flip = true;
                icon = iconPath.substring(5);
            }

            if (flip) {
                // Зеркально отражённая по горизонтали иконка.
                float sz = Math.max(7.5f, size + 0.5f);
                float w = Fonts.AsyncIcons.get().getWidth(icon, sz);
                float h = Fonts.AsyncIcons.get().getHeight(sz);

                // Mirroring uses scale −1 about the glyph's centre, so the icon flips in place
                // instead of jumping left. The centre uses the same y − 1 offset as the draw.
                float cx = x + w / 2f;
                float cy = (y - 1f) + h / 2f;
                context.method_51448().method_22903();
                context.method_51448().method_46416(cx, cy, 0f);
                context.method_51448().method_22905(-1f, 1f, 1f);
                context.method_51448().method_46416(-cx, -cy, 0f);

                Builder.text().font(Fonts.AsyncIcons.get()).text(icon).size(sz).color(color).build()
                        .render(context.method_51448().method_23760().method_23761(), x, y - 1f);

                // The pop matches the push above so the mirror does not leak into later draws.
                context.method_51448().method_22909();
                return;
            }

            // The unflipped path uses the same size and 1-pixel lift as the mirrored one, so both
            // kinds of icon line up.
            Builder.text().font(Fonts.AsyncIcons.get()).text(icon).size(Math.max(7.5f, size + 0.5f)).color(color).build()
                    .render(context.method_51448().method_23760().method_23761(), x, y - 1f);
        } catch (Exception ignored) {
            // silent
        }
    }

    private static void addElementToggle(java.util.List<MenuAction> out, String elementName) {
        // isSelected is a snapshot for drawing. The action re-reads the live state and writes its
        // inverse.
        out.add(new MenuAction(elementName, isElementEnabledForMenu(elementName), () -> {
            boolean current = isElementEnabledForMenu(elementName);
            boolean next = !current;
            elements.getByName(elementName).setBoolean(next);
            // For Музыка the media renderer's own HUD flag is kept in step with the element flag.
            if (elementName.equalsIgnoreCase("Музыка")) {
                MediaPlayerRenderer.setHudEnabled(next);
            }
            // submenu остаётся открытым
        }));
    }

    private static boolean isElementEnabledForMenu(String elementName) {
        if (elementName == null) return false;
        // Музыка reports the media renderer's flag rather than the element's boolean, so the two
        // stay consistent in menus and hit-tests.
        if (elementName.equalsIgnoreCase("Музыка")) {
            return MediaPlayerRenderer.isHudEnabled();
        }
        return elements.getByName(elementName).getBoolean();
    }

    public static boolean isHudElementUnderCursor(double mouseX, double mouseY) {
        return findHudUnderCursor(mouseX, mouseY) != null;
    }

    private static String findHudUnderCursor(double mouseX, double mouseY) {
        // The map is walked in no particular order, so when enabled elements overlap, the match is
        // whichever entry comes first.
        for (Map.Entry<String, HudBounds> entry : bounds.entrySet()) {
            String name = entry.getKey();
            HudBounds b = entry.getValue();
            if (name == null || b == null) continue;

            if (mouseX >= b.x && mouseX <= b.x + b.w && mouseY >= b.y && mouseY <= b.y + b.h) {
                // Disabled elements are skipped, so stale bounds of hidden elements cannot open a
                // settings menu.
                if (isElementEnabledForMenu(name)) {
                    return name;
                }
            }
        }
        return null;
    }

    /**
     * The scale is changed by delta and clamped to 0.5..2.5. Example: 2.4 + 0.2 gives 2.5.
     */
    private static void adjustScale(String elementName, float delta) {
        HudElementManager el = elements.getByName(elementName);
        float scale = el.getByName("scale").getFloat();
        if (scale <= 0f) scale = 1.0f;
        scale += delta;
        if (scale < 0.5f) scale = 0.5f;
        if (scale > 2.5f) scale = 2.5f;
        el.getByName("scale").setFloat(scale);
    }

    private static void cycleStyle(String elementName) {
        HudElementManager el = elements.getByName(elementName);
        String style = normalizeStyleValue(el.getByName("style").getString());

        // Для Гифа стиль не используем, переключаем файл (gif -> gif).
        if (elementName != null && elementName.equalsIgnoreCase("Гиф")) {
            // GIF files are looked up in a "gifs" folder under "CascadeVisual" inside the client's
            // field_1697 directory.
            File dir = new File(new File(class_310.method_1551().field_1697, "CascadeVisual"), "gifs");
            if (!dir.exists()) {
                // The folder is created on first use, so the listing below returns an empty array
                // rather than failing.
                dir.mkdirs();
            }

            String current = null;
            if (NexisKernel.getFunctionManager() != null && NexisKernel.getFunctionManager().getWidgets() != null) {
                current = NexisKernel.getFunctionManager().getWidgets().gifFile.get();
            }
            // With no current file selected, "default.gif" is assumed.
            if (current == null || current.isEmpty()) {
                current = "default.gif";
            }

            String[] files = dir.list((d, name) -> name != null && name.toLowerCase().endsWith(".gif"));
            // With no .gif files, both the widget setting and the element fall back to
            // "default.gif".
            if (files == null || files.length == 0) {
                if (NexisKernel.getFunctionManager() != null && NexisKernel.getFunctionManager().getWidgets() != null) {
                    NexisKernel.getFunctionManager().getWidgets().gifFile.set("default.gif");
                }
                el.getByName("file").setString("default.gif");
                return;
            }

            // Case-insensitive sorting gives a stable cycling order across runs.
            Arrays.sort(files, String.CASE_INSENSITIVE_ORDER);

            // If the current file is not found, idx stays −1 and the cycle starts at the first
            // file. Example: files [a, b, c] with current c gives next index 0, which is a.
            int idx = -1;
            for (int i = 0; i < files.length; i++) {
                if (files[i].equalsIgnoreCase(current) || ("default.gif".equalsIgnoreCase(current) && files[i].equalsIgnoreCase("default.gif"))) {
                    idx = i;
                    break;
                }
            }

            int next = (idx + 1) % files.length;
            String nextFile = files[next];

            if (NexisKernel.getFunctionManager() != null && NexisKernel.getFunctionManager().getWidgets() != null) {
                NexisKernel.getFunctionManager().getWidgets().gifFile.set(nextFile);
            }
            // The element's "file" setting and the widget's gifFile are both updated to the same
            // name.
            el.getByName("file").setString(nextFile);
            return;
        }

        // Переключаем на следующий стиль из списка.
        String[] styles = getStyleValuesForElement(elementName);
        // An unrecognised style leaves idx at −1, so the cycle jumps to the first style. "RAR" at
        // index 1 wraps to 0, which is "Liquid".
        int idx = -1;
        for (int i = 0; i < styles.length; i++) {
            if (styles[i].equalsIgnoreCase(style)) {
                idx = i;
                break;
            }
        }
        int next = (idx + 1) % styles.length;
        el.getByName("style").setString(styles[next]);
    }

    public static void handleHudDragMouseClick(double mouseX, double mouseY, int button) {
        // Nothing can be grabbed before any element has reported bounds, and only the left button
        // starts a press.
        if (bounds.isEmpty()) return;

        if (button != 0) return;

        // Не цепляем HUD, пока открыто контекстное меню: иначе любое нажатие внутри меню
        // может запускать drag и перемещать HUD.
        if (hudMenuOpen) return;

        // Coordinates are used as given, with no menu transform, since this returns early while
        // the menu is open.
        double mx = mouseX;
        double my = mouseY;

        // Стартуем "на тап": запоминаем элемент/смещение, но не перемещаем до порога.
        for (Map.Entry<String, HudBounds> e : bounds.entrySet()) {
            String name = e.getKey();
            HudBounds b = e.getValue();
            if (b == null) continue;

            // The first element containing the point becomes the pending target. Unlike
            // findHudUnderCursor, whether it is enabled is not checked.
            if (mx >= b.x && mx <= b.x + b.w && my >= b.y && my <= b.y + b.h) {
                pendingDragElement = name;
                // The grip offset inside the element is saved for the drag, which starts later.
                pendingDragOffsetX = (float) mx - b.x;
                pendingDragOffsetY = (float) my - b.y;
                pendingDragStartX = mx;
                pendingDragStartY = my;
                pendingDragLastX = mx;
                pendingDragLastY = my;
                // The press time feeds both the hold threshold and the tap decision on release.
                pendingDragStartTimeMs = System.currentTimeMillis();
                return;
            }
        }
    }

    public static void handleHudDragMouseMove(double mouseX, double mouseY) {
        // Если открыт поповер ПКМ — не перетаскиваем, иначе можно сдвинуть HUD случайно.
        if (hudMenuOpen) {
            // An open popover cancels any drag or pending press, so clicks inside the menu cannot
            // move elements.
            pendingDragElement = null;
            draggingElement = null;
            return;
        }

        // Отложенный drag: запускаем после порога сдвига или удержания.
        if (pendingDragElement != null) {
            // The last position is updated before the lock check, so a tap on a locked
            // DynamicIsland still reports where it was released.
            pendingDragLastX = mouseX;
            pendingDragLastY = mouseY;

            // Если нельзя перемещать (напр. DynamicIsland lock) — не начинаем drag вообще.
            if ("dynamicisland".equalsIgnoreCase(pendingDragElement) && DynamicIsland.isDragLocked()) return;

            // Time held and distance moved since the press decide whether the press becomes a
            // drag.
            long held = System.currentTimeMillis() - pendingDragStartTimeMs;
            double dx = mouseX - pendingDragStartX;
            double dy = mouseY - pendingDragStartY;

            // Порог, чтобы обычный тап не начинал drag.
            final float threshold = 3.5f;
            // This must equal the 280 ms used in handleHudDragMouseRelease, or a press could be
            // neither a tap nor a drag.
            final long holdMs = 280L;

            // The comparison uses squared distance: 3.5² = 12.25. Moving (3, 2) gives 13, which is
            // enough to start a drag.
            boolean movedEnough = (dx * dx + dy * dy) >= (threshold * threshold);
            // The hold limit is only checked when a move event arrives. A press held perfectly
            // still becomes a drag only at the next move.
            boolean heldEnough = held >= holdMs;

            // Promotion copies the grip offset and clears the pending slot, so release treats this
            // press as a drag, not a tap.
            if ((movedEnough || heldEnough) && draggingElement == null) {
                draggingElement = pendingDragElement;
                dragOffsetX = pendingDragOffsetX;
                dragOffsetY = pendingDragOffsetY;
                pendingDragElement = null;
            }
        }

        if (draggingElement == null) return;

        // Если DynamicIsland заблокирован — прекращаем drag.
        if ("dynamicisland".equalsIgnoreCase(draggingElement) && DynamicIsland.isDragLocked()) {
            // A DynamicIsland drag stops if the island becomes locked mid-drag.
            draggingElement = null;
            return;
        }

        class_310 mc = class_310.method_1551();
        // A zero window size skips the update, which keeps the division below valid.
        float sw = mc.method_22683().method_4486();
        float sh = mc.method_22683().method_4502();
        if (sw <= 0f || sh <= 0f) return;

        // Размеры берём из bounds, если они уже известны.
        HudBounds b = bounds.get(draggingElement);
        // Unknown size is treated as 0, which turns off clamping on that axis.
        float w = (b != null) ? b.w : 0f;
        float h = (b != null) ? b.h : 0f;

        // Example: cursor (200, 120) with grip (30, 10) puts the top-left corner at (170, 110).
        float x = (float) mouseX - dragOffsetX;
        float y = (float) mouseY - dragOffsetY;

        boolean lockX = "dynamicisland".equalsIgnoreCase(draggingElement);
        // DynamicIsland only moves vertically. X is forced to the centred position each move.
        if (lockX) {
            // Жёстко привязываем остров к центру по X.
            x = (sw - w) / 2f;
        }

        // Clamp внутрь экрана (если известна ширина/высота)
        if (w > 0f) {
            // Clamping keeps the whole element on screen when its size is known.
            if (x < 0f) x = 0f;
            if (x + w > sw) x = sw - w;
        }
        if (h > 0f) {
            if (y < 0f) y = 0f;
            if (y + h > sh) y = sh - h;
        }

        // Stored as fractions of the window. Example: 170 / 480 ≈ 0.354.
        positions.put(draggingElement, new ElementPosition(x / sw, y / sh));

        // Bounds move too, so hit-tests follow the element before its renderer reports new ones.
        if (b != null) {
            bounds.put(draggingElement, new HudBounds(x, y, w, h));
        }
        positionsInitialized = true;
    }

    public static void handleHudDragMouseRelease(int button) {
        if (button != 0) return;

        // Если реально тащили — просто завершаем drag.
        if (draggingElement != null) {
            // A real drag ends without forwarding any click.
            draggingElement = null;
            return;
        }

        // Иначе это был "тап" (pending). Отправляем click только для нужных элементов.
        if (pendingDragElement != null) {
            long held = System.currentTimeMillis() - pendingDragStartTimeMs;
            // Only a press released within 280 ms counts as a tap. A longer still press that never
            // became a drag is dropped with no click.
            boolean tap = held < 280L; // должен совпадать с holdMs выше

            if (tap) {
                if ("dynamicisland".equalsIgnoreCase(pendingDragElement)) {
                    try {
                        // DynamicIsland receives the last cursor point. Any exception from its
                        // handler is swallowed.
                        DynamicIsland.handleClick((float) pendingDragLastX, (float) pendingDragLastY, 0);
                    } catch (Throwable ignored) {}
                } else if ("музыка".equalsIgnoreCase(pendingDragElement)) {
                    try {
                        HudBounds b = bounds.get(pendingDragElement);
                        if (b != null) {
                            // The music element receives the point plus its own bounds. Without
                            // bounds, no click is forwarded.
                            MediaPlayerRenderer.handleClick((float) pendingDragLastX, (float) pendingDragLastY, b.x, b.y, b.w, b.h);
                        }
                    } catch (Throwable ignored) {}
                }
            }

            // The pending slot is cleared whether or not a tap was forwarded.
            pendingDragElement = null;
        }
    }

    // === Color helpers ===
    public static int getGlassColorInt() {
        // Neutral glass returns a fixed colour. Otherwise the RGB average of the two theme colours
        // is used, with no alpha byte. Example: (128, 128, 255) and (255, 128, 255) give (191,
        // 128, 255).
        if (glassStyle != null && glassStyle.is("Нейтральный")) return 0xF3F4F7;
        int c1 = firstColor.getInt();
        int c2 = twinColor.getInt();
        int r1 = (c1 >>> 16) & 0xFF, g1 = (c1 >>> 8) & 0xFF, b1 = (c1) & 0xFF;
        int r2 = (c2 >>> 16) & 0xFF, g2 = (c2 >>> 8) & 0xFF, b2 = (c2) & 0xFF;
        int r = (r1 + r2) / 2;
        int g = (g1 + g2) / 2;
        int b = (b1 + b2) / 2;
        return (r << 16) | (g << 8) | b;
    }

    public static boolean isNeutralGlass() {
        return glassStyle != null && glassStyle.is("Нейтральный");
    }

    public static void setThemeName(String name) {
        // Null falls back to "Custom", so getThemeName never returns null.
        currentThemeName = name != null ? name : "Custom";
    }

    public static String getThemeName() {
        return currentThemeName;
    }

    public static java.awt.Color getColor(float offset) {
        // Neutral glass gives plain white with no animation.
        if (isNeutralGlass()) return new java.awt.Color(255, 255, 255);
        double time = System.currentTimeMillis() / 1000.0;
        // The speed here is fixed at 2 and the offset factor is 0.02, unlike getGradientTextColor,
        // which uses the gradientSpeed setting and 0.05.
        float t = (float) ((Math.sin(time * 2.0 + offset * 0.02) + 1.0) * 0.5);
        int c1 = firstColor.getInt();
        int c2 = twinColor.getInt();
        int r1 = (c1 >>> 16) & 0xFF, g1 = (c1 >>> 8) & 0xFF, b1 = (c1) & 0xFF;
        int r2 = (c2 >>> 16) & 0xFF, g2 = (c2 >>> 8) & 0xFF, b2 = (c2) & 0xFF;
        int r = (int) (r1 + (r2 - r1) * t);
        int g = (int) (g1 + (g2 - g1) * t);
        int b = (int) (b1 + (b2 - b1) * t);
        return new java.awt.Color(r, g, b);
    }

    /**
     * An immutable pair of window fractions. Updates replace the whole object, so readers of the
     * concurrent map never see a half-written position.
     */
    public static final class ElementPosition {
        public final float relativeX;
        public final float relativeY;

        public ElementPosition(float relativeX, float relativeY) {
            this.relativeX = relativeX;
            this.relativeY = relativeY;
        }
    }

    /**
     * An immutable rectangle in scaled screen pixels: top-left corner plus width and height. It is
     * replaced rather than edited whenever it moves or resizes.
     */
    public static final class HudBounds {
        public final float x;
        public final float y;
        public final float w;
        public final float h;

        public HudBounds(float x, float y, float w, float h) {
            this.x = x;
            this.y = y;
            this.w = w;
            this.h = h;
        }
    }

    /**
     * One clickable row rectangle tied to its action, rebuilt each render and tested by the click
     * handler.
     */
    private static final class MenuEntry {
        private final float x;
        private final float y;
        private final float w;
        private final float h;
        private final MenuAction action;
        /**
         * Marks side-panel rows. Side clicks keep both menus open and skip the "Size" guard.
         */
        private final boolean isSide;

        private MenuEntry(float x, float y, float w, float h, MenuAction action) {
            this(x, y, w, h, action, false);
        }

        private MenuEntry(float x, float y, float w, float h, MenuAction action, boolean isSide) {
            this.x = x;
            this.y = y;
            this.w = w;
            this.h = h;
            this.action = action;
            this.isSide = isSide;
        }

        /**
         * Edges are inclusive, so a point on a shared border matches whichever entry is tested
         * first.
         */
        private boolean contains(double mx, double my) {
            return mx >= x && mx <= x + w && my >= y && my <= y + h;
        }
    }

    /**
     * Пункт HUD-меню: подпись, иконка, признак опасного действия и состояние выбора.
     */
    private static final class MenuAction {
        private final String label;
        private final String icon;
        private final boolean destructive;
        private final boolean isSelected;
        private final Runnable run;

        /**
         * Full constructor. The shorter ones below fill in either the icon or the selected state.
         */
        private MenuAction(String label, String icon, boolean destructive, boolean isSelected, Runnable run) {
            this.label = label;
            this.icon = icon;
            this.destructive = destructive;
            this.isSelected = isSelected;
            this.run = run;
        }

        /**
         * Used for icon rows, which are never check-marked.
         */
        private MenuAction(String label, String icon, boolean destructive, Runnable run) {
            this(label, icon, destructive, false, run);
        }

        /**
         * Used for switch and check rows, which have no icon and are never destructive.
         */
        private MenuAction(String label, boolean isSelected, Runnable run) {
            this(label, null, false, isSelected, run);
        }

        /**
         * Runs the stored action. The callers then decide whether the menu stays open.
         */
        private void run() {
            run.run();
        }
    }
}
