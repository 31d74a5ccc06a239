/*
 * Draws one function as a row in a dropdown click GUI panel and routes input to that row and to
 * the setting components built from the function's settings. The constructor builds the components
 * once. Each frame, render updates the cursor, height and scale state, draws the header and then
 * the visible setting components below it, and finally re-stacks their positions. Input handlers
 * pass events on to setting components only while settings are opened, and only to visible ones. A
 * middle-click starts key capture, which handleKeyPress finishes, and the opened flag and
 * animatedHeight tie the layout, hit tests and drawing together.
 */
package r.nexis.ui.screen.clickgui.dropdown.functions;

import java.awt.Color;
import java.util.ArrayList;

import net.minecraft.class_332;
import net.minecraft.class_3675;

import org.joml.Matrix4f;
import org.lwjgl.glfw.GLFW;

import r.nexis.core.NexisKernel;
import r.nexis.functions.api.Function;
import r.nexis.functions.api.settings.api.Setting;
import r.nexis.functions.api.settings.impl.BindSetting;
import r.nexis.functions.api.settings.impl.CheckBoxSetting;
import r.nexis.functions.api.settings.impl.ColorSetting;
import r.nexis.functions.api.settings.impl.ModeListSetting;
import r.nexis.functions.api.settings.impl.ModeSetting;
import r.nexis.functions.api.settings.impl.SliderSetting;
import r.nexis.functions.api.settings.impl.StringSetting;
import r.nexis.functions.impl.render.Interface;
import r.nexis.ui.screen.clickgui.dropdown.ClickGui;
import r.nexis.ui.screen.clickgui.dropdown.Panel;
import r.nexis.ui.screen.clickgui.dropdown.api.SettingComponent;
import r.nexis.ui.screen.clickgui.dropdown.components.BindComponent;
import r.nexis.ui.screen.clickgui.dropdown.components.BooleanComponent;
import r.nexis.ui.screen.clickgui.dropdown.components.ColorComponent;
import r.nexis.ui.screen.clickgui.dropdown.components.ModeComponent;
import r.nexis.ui.screen.clickgui.dropdown.components.ModeListComponent;
import r.nexis.ui.screen.clickgui.dropdown.components.SliderComponent;
import r.nexis.ui.screen.clickgui.dropdown.components.StringComponent;
import r.nexis.utils.client.interfaces.IMinecraft;
import r.nexis.utils.math.MathUtil;
import r.nexis.utils.math.animations.Animation;
import r.nexis.utils.math.animations.Easing;
import r.nexis.utils.premium.PremiumManager;
import r.nexis.utils.render.color.basic.ColorUtils;
import r.nexis.utils.render.font.msdf.Fonts;
import r.nexis.utils.render.shape.builders.Builder;
import r.nexis.utils.render.shape.builders.states.QuadColorState;
import r.nexis.utils.render.shape.builders.states.QuadRadiusState;
import r.nexis.utils.render.shape.builders.states.SizeState;
import r.nexis.utils.render.shape.renderers.impl.BuiltText;

public class FunctionComponent {
    private final Function function;
    private float x, y;
    /**
     * Row width used for the background, the border, the hit box and the clip region of the
     * settings area.
     */
    private float width = 113;
    /**
     * Height of the header strip alone; the settings area starts this far below y, and hovering is
     * tested only against this strip.
     */
    public static final float HEIGHT = 18f;
    private final Animation hoverAnimation = new Animation(200, 1.0, true, Easing.BOTH_SINE);
    /**
     * Progress of opening; calculateTotalHeight multiplies the settings' summed height by its
     * value, so the target height grows as it runs.
     */
    private final Animation openAnimation = new Animation(250, 1.0, false, Easing.SMOOTH_STEP);
    private float currentScale = 1.0f;
    private float targetScale = 1.0f;
    private static final float HOVER_SCALE = 0.95f;

    private final Color defaultColor = new Color(0, 0, 0, 100);
    private final Color enabledColor = new Color(255, 255, 255, 50);
    private Color currentColor = defaultColor;
    private static final float COLOR_TRANSITION_SPEED = 0.5f;

    /**
     * Height actually drawn, moving toward calculatedTargetHeight over time; it starts at HEIGHT
     * so a new row shows as collapsed.
     */
    private float animatedHeight = HEIGHT;
    private float calculatedTargetHeight = HEIGHT;
    private static final float HEIGHT_ANIM_SPEED = 12f;
    /**
     * Shared timestamp for updateAnimatedHeight; because render and getTotalHeight both advance
     * it, a second call in the same frame sees a tiny delta and adds almost nothing.
     */
    private long lastUpdateTime = System.nanoTime();
    /**
     * Start time of the running background colour blend, read together with startColor; -1 marks
     * that no blend is in progress.
     */
    private long colorStartTime;
    private Color startColor;

    private boolean settingsOpened = false;
    private boolean awaitingBind = false;

    private boolean highlighted = false;
    private long highlightStartTime = 0L;
    private static final long HIGHLIGHT_DURATION_MS = 1800L;
    /**
     * Rises for the first half of the highlight window and falls in the second half, giving a fade
     * in and out.
     */
    private final Animation highlightAnimation = new Animation(400, 1.0, true, Easing.EASE_OUT_CUBIC);

    private String highlightedSettingName = null;
    private long settingHighlightStartTime = 0L;
    /**
     * How long highlightSetting keeps a setting name before getHighlightedSettingName drops it.
     */
    private static final long SETTING_HIGHLIGHT_DURATION_MS = 2200L;

    private final ArrayList<SettingComponent> settingComponents = new ArrayList<>();
    private boolean wasHovered = false;
    /**
     * Initial background: a faint tint taken from the theme when the component is built, or
     * neutral white in neutral glass mode.
     */
    private Color currentBackgroundColor = Interface.isNeutralGlass() ? new Color(255, 255, 255, 25) : new Color(ColorUtils.red(Interface.firstColor.getInt()), ColorUtils.green(Interface.firstColor.getInt()), ColorUtils.blue(Interface.firstColor.getInt()), 25);;

    public FunctionComponent(Function function) {
        this.function = function;
        // Maps each setting to a component by its runtime type; settings of any other type get no
        // component and never show. The order of the settings is kept, and that order sets the
        // vertical order in the panel.
        for (Setting<?> setting : function.getSettings()) {
            if (setting instanceof ModeListSetting modeListSetting) {
                settingComponents.add(new ModeListComponent(modeListSetting));
            } else if (setting instanceof ColorSetting colorSetting) {
                settingComponents.add(new ColorComponent(colorSetting));
            } else if (setting instanceof CheckBoxSetting checkBoxSetting) {
                settingComponents.add(new BooleanComponent(checkBoxSetting));
            } else if (setting instanceof SliderSetting sliderSetting) {
                settingComponents.add(new SliderComponent(sliderSetting));
            } else if (setting instanceof BindSetting bindSetting) {
                settingComponents.add(new BindComponent(bindSetting));
            } else if (setting instanceof StringSetting stringSetting) {
                settingComponents.add(new StringComponent(stringSetting));
            } else if (setting instanceof ModeSetting modeSetting) {
                settingComponents.add(new ModeComponent(modeSetting));
            }
        }
    }

    public void setPosition(float x, float y) {
        this.x = x;
        this.y = y;
        updateComponentsPosition();
    }

    /**
     * Stacks the visible components under the header at x + 2, and each one moves the next down by
     * its own height. Example: with y = 100 and visible heights 15 and 20, they sit at 118 and
     * 133. Hidden components are skipped and take no space.
     */
    private void updateComponentsPosition() {
        float currentY = y + HEIGHT;
        for (SettingComponent component : settingComponents) {
            if (component.isVisible()) {
                component.setPosition(x + 2, currentY);
                currentY += component.getHeight();
            }
        }
    }

    private void updateCursor(double mouseX, double mouseY) {
        // The window handle is looked up again on every call rather than stored.
        long windowHandle = IMinecraft.mc.method_22683().method_4490();

        boolean isHovered = isHovered(mouseX, mouseY);

        // The cursor is changed only when the hover state flips, not on every frame.
        if (isHovered != wasHovered) {
            if (isHovered) {
                GLFW.glfwSetCursor(windowHandle, GLFW.glfwCreateStandardCursor(GLFW.GLFW_HAND_CURSOR));
            } else {
                GLFW.glfwSetCursor(windowHandle, GLFW.glfwCreateStandardCursor(GLFW.GLFW_ARROW_CURSOR));
            }

            wasHovered = isHovered;
        }
    }

    /**
     * Eases currentScale toward targetScale by a fifth of the gap on each call. Example: from 1.0
     * toward 0.95 it goes to 0.99, then 0.982, and it snaps to the target once the gap is under
     * 0.01.
     */
    private void updateScale() {
        float animSpeed = 0.2f; // Adjust this to control animation speed

        // Smooth scaling using lerp
        if (Math.abs(currentScale - targetScale) < 0.01f) {
            currentScale = targetScale; // Snap to target when close enough
        } else {
            currentScale += (targetScale - currentScale) * animSpeed;
        }
    }

    /**
     * Only colour and slider components follow drags; others ignore them.
     */
    public void handleMouseDragged(double mouseX, double mouseY) {
        if (settingsOpened) {
            for (SettingComponent component : settingComponents) {
                if (component.isVisible()) {
                    if (component instanceof ColorComponent colorComponent) {
                        colorComponent.handleMouseDragged(mouseX, mouseY);
                    } else if (component instanceof SliderComponent sliderComponent) {
                        sliderComponent.handleMouseDragged(mouseX, mouseY);
                    }
                }
            }
        }
    }

    public void handleMouseRelease() {
        if (settingsOpened) {
            for (SettingComponent component : settingComponents) {
                if (component.isVisible()) {
                    if (component instanceof ColorComponent colorComponent) {
                        colorComponent.handleMouseRelease();
                    } else if (component instanceof SliderComponent sliderComponent) {
                        sliderComponent.handleMouseRelease();
                    }
                }
            }
        }
    }

    /**
     * Typed characters go to every visible string component, so each one must decide for itself
     * whether it is focused.
     */
    public void handleCharTyped(char chr, int modifiers) {
        if (settingsOpened) {
            for (SettingComponent component : settingComponents) {
                if (component.isVisible() && component instanceof StringComponent stringComponent) {
                    stringComponent.handleCharTyped(chr, modifiers);
                }
            }
        }
    }

    /**
     * Left click toggles the function, right click opens or closes the settings when any exist,
     * and middle click starts key capture for a bind.
     */
    public void handleClick(double mouseX, double mouseY, int button) {
        boolean isMainHovered = isHovered(mouseX, mouseY);

        if (isMainHovered) {
            if (button == 0) { // Left click
                function.toggle();
            } else if (button == 1) { // Right click
                if (!function.getSettings().isEmpty()) {
                    settingsOpened = !settingsOpened;
                    // The animation is told about the change only when settingsOpened actually
                    // flips; with no settings, a right click does nothing.
                    openAnimation.update(settingsOpened);
                    if (settingsOpened) {
                        // On opening, a manual preview is toggled in ClickGui if it supports this
                        // function. On closing, the preview is closed only if it belongs to this
                        // function, so a preview opened by another row is left alone.
                        if (r.nexis.ui.screen.clickgui.dropdown.ClickGui.supportsManualPreview(function)) {
                            r.nexis.ui.screen.clickgui.dropdown.ClickGui.toggleManualPreview(function);
                        }
                    } else {
                        if (r.nexis.ui.screen.clickgui.dropdown.ClickGui.isManualPreviewOpenFor(function)) {
                            r.nexis.ui.screen.clickgui.dropdown.ClickGui.closeManualPreview();
                        }
                    }
                }
            } else if (button == 2) { // Middle click
                // Clears key capture on every other row found in the open panels, so that only
                // this row captures the next key.
                NexisKernel.getFunctionManager().getFunctions().forEach(f -> {
                    FunctionComponent comp = getComponentForFunction(f);
                    if (comp != null && comp != this) {
                        comp.setAwaitingBind(false);
                    }
                });
                awaitingBind = true;
            }
        }

        // Handle clicks for all components if settings are open
        if (settingsOpened) {
            for (SettingComponent component : settingComponents) {
                if (component.isVisible()) {
                    component.handleClick(mouseX, mouseY, button);
                }
            }
        }
    }

    /**
     * Runs only while capturing a bind. Delete, Backspace or Escape clear the bind to -1;
     * otherwise a key code from 0 up to but not including GLFW_KEY_LAST is converted and stored. A
     * key outside that range leaves capture running.
     */
    public void handleKeyPress(int keyCode, int scanCode, int modifiers) {
        if (!awaitingBind) return;

        if (keyCode == GLFW.GLFW_KEY_DELETE ||
                keyCode == GLFW.GLFW_KEY_BACKSPACE ||
                keyCode == GLFW.GLFW_KEY_ESCAPE) {
            function.setBind(-1);
            awaitingBind = false;
            return;
        }

        if (keyCode >= 0 && keyCode < GLFW.GLFW_KEY_LAST) {
            // The stored bind is the result of method_1444 on the key looked up from both keyCode
            // and scanCode, not the raw GLFW key code.
            int minecraftKeyCode = class_3675.method_15985(keyCode, scanCode).method_1444();
            function.setBind(minecraftKeyCode);
            awaitingBind = false;
        }

        // The same key also reaches visible bind components when the settings are open, but only
        // if this row was capturing when the method was called.
        if (settingsOpened)
            for (SettingComponent component : settingComponents)
                if (component.isVisible() && component instanceof BindComponent bindComponent)
                    bindComponent.handleKeyPress(keyCode, scanCode, modifiers);
    }

    public void handleKeyPressStringComponent(int keyCode, int scanCode, int modifiers) {
        if (settingsOpened) {
            for (SettingComponent component : settingComponents) {
                if (component.isVisible() && component instanceof StringComponent stringComponent) {
                    stringComponent.handleKeyPress(keyCode, scanCode, modifiers);
                }
            }
        }
    }

    public void handleKeyPressBindComponent(int keyCode, int scanCode, int modifiers) {
        if (settingsOpened) {
            for (SettingComponent component : settingComponents) {
                if (component.isVisible() && component instanceof BindComponent bindComponent) {
                    bindComponent.handleKeyPress(keyCode, scanCode, modifiers);
                }
            }
        }
    }

    /**
     * Target height: HEIGHT plus the visible settings' heights scaled by openAnimation. Example:
     * 60 px of settings at animation value 0.5 gives 18 + 30 = 48. When closed, the settings part
     * is dropped at once, so the drawn height slides back to HEIGHT through updateAnimatedHeight.
     */
    private float calculateTotalHeight() {
        float totalHeight = HEIGHT;

        if (settingsOpened) {
            totalHeight += openAnimation.getValue() *
                    settingComponents.stream()
                            .filter(SettingComponent::isVisible)
                            .map(SettingComponent::getHeight)
                            .reduce(0f, Float::sum);
        }

        return totalHeight;
    }

    /**
     * Advances the height animation before returning it, so the panel's layout uses the same
     * height that render draws.
     */
    public float getTotalHeight() {
        updateAnimatedHeight();
        return animatedHeight;
    }

    /**
     * Moves toward the target in proportion to the remaining gap and the elapsed seconds. Example:
     * with the target at 72, the current height at 18 and 0.016 s elapsed, it grows by 54 * 12 *
     * 0.016 ≈ 10.4. It snaps once within 0.5 px.
     */
    private void updateAnimatedHeight() {
        long currentTime = System.nanoTime();
        float deltaTime = (currentTime - lastUpdateTime) / 1_000_000_000f;
        lastUpdateTime = currentTime;

        calculatedTargetHeight = calculateTotalHeight();

        if (animatedHeight != calculatedTargetHeight) {
            float delta = (calculatedTargetHeight - animatedHeight) * HEIGHT_ANIM_SPEED * deltaTime;
            animatedHeight += delta;

            if (Math.abs(animatedHeight - calculatedTargetHeight) < 0.5f) {
                animatedHeight = calculatedTargetHeight;
            }
        }
    }

    public void render(class_332 context, int mouseX, int mouseY) {
        // The order matters: the height is updated before drawing, and the scale step uses the
        // targetScale from the previous frame because the target is set just below.
        updateCursor(mouseX, mouseY);
        updateAnimatedHeight();
        updateScale();

        // Handle hover state and smooth scaling
        boolean isHovered = isHovered(mouseX, mouseY);
        hoverAnimation.update(isHovered);

        targetScale = isHovered ? HOVER_SCALE : 1.0f;

        // Get global alpha
        float alpha = ClickGui.getAlpha();

        Matrix4f matrix = context.method_51448().method_23760().method_23761();

        // Background colour depends on the enabled state; premium functions get a gold tint
        boolean premium = r.nexis.utils.premium.PremiumManager.get().isPremiumFunction(function);
        Color premiumBg = new Color(255, 215, 0, function.isState() ? 70 : 40);
        Color targetColor = function.isState() ? 
            (Interface.isNeutralGlass() ? new Color(255, 255, 255, 55) : new Color(ColorUtils.red(Interface.firstColor.getInt()), ColorUtils.green(Interface.firstColor.getInt()), ColorUtils.blue(Interface.firstColor.getInt()), 55))
            : new Color(128, 128, 128, 25);
            
        if (premium) {
            targetColor = premiumBg;
        }

        // Плавная анимация перехода цвета
        if (!currentBackgroundColor.equals(targetColor)) {
            if (colorStartTime == -1L) {
                colorStartTime = System.currentTimeMillis();
                startColor = currentBackgroundColor;
            }
            long elapsedTime = System.currentTimeMillis() - colorStartTime;
            float progress = (float) Math.min(1.0, elapsedTime / 200.0); // 200ms на анимацию
            if (progress >= 1.0f) {
                currentBackgroundColor = targetColor;
                colorStartTime = -1L;
                startColor = null;
            } else {
                currentBackgroundColor = ColorUtils.lerpColor(startColor, targetColor, progress);
            }
        } else {
            colorStartTime = -1L;
            startColor = null;
        }

        // Highlight logic
        if (this.highlighted) {
            long elapsed = System.currentTimeMillis() - this.highlightStartTime;
            if (elapsed > HIGHLIGHT_DURATION_MS) {
                this.highlighted = false;
            } else {
                this.highlightAnimation.update(elapsed < HIGHLIGHT_DURATION_MS / 2);
                float hlVal = this.highlightAnimation.getValue();
                int hlAlpha = Math.max(0, Math.min(100, (int)(hlVal * 100f)));
                Color hlColor = Interface.isNeutralGlass() ? 
                        new Color(255, 255, 255, hlAlpha) : 
                        new Color(ColorUtils.red(Interface.firstColor.getInt()), ColorUtils.green(Interface.firstColor.getInt()), ColorUtils.blue(Interface.firstColor.getInt()), hlAlpha);
                Builder.rectangle()
                        .size(new SizeState(width + 3f, animatedHeight + 4f))
                        .radius(new QuadRadiusState(4f))
                        .color(new QuadColorState(hlColor))
                        .build().render(matrix, x, y + 1f);
            }
        }
        // The background and the border share one size and position and both use the animated
        // height, so the whole row, settings area included, grows as one shape.
        Builder.rectangle()
                .size(new SizeState(width - 1, animatedHeight))
                .radius(new QuadRadiusState(2))
                .color(new QuadColorState(currentBackgroundColor))
                .build()
                .render(matrix, x + 2, y + 3);

        Builder.border()
                .size(new SizeState(width - 1, animatedHeight))
                .radius(new QuadRadiusState(2))
                .thickness(0.007f).smoothness(0.7f, 0.7f)
                .color(new QuadColorState(currentBackgroundColor))
                .build().render(matrix, x + 2, y + 3);

        BuiltText text = Builder.text()
                .font(Fonts.SfRegular.get())
                .text(function.getAlias())
                .color(premium ? ColorUtils.rgba(255,215,0,(int)alpha) : (Interface.isStyleDark() ? (function.isState() ? ColorUtils.rgba(255,255,255,(int)alpha) : ColorUtils.rgba(175,175,175,(int)alpha)) : (function.isState() ? ColorUtils.rgba(255,255,255,(int)alpha) : ColorUtils.rgba(200,200,200,(int)alpha))))
                .size(8f)
                .smoothness(0.55f)
                .spacing(0.04f)
                .build();

        text.render(matrix, x + 7, y + 7);

        // The description is shown only while the header strip is hovered, not the settings area.
        if (isHovered) {
            ClickGui.setDescription(function.getDescription());
        }

        // Setting components are drawn only once the height passes the header. method_44379 gets
        // the area from the bottom of the header to the animated height, and method_44380 after
        // the loop must stay paired with it.
        if (animatedHeight > HEIGHT) {
            context.method_44379((int) x, (int) (y + HEIGHT), (int) (x + width), (int) (y + animatedHeight));

            float currentY = y + HEIGHT;
            for (SettingComponent component : settingComponents) {
                if (component.isVisible()) {
                    component.render(context, mouseX, mouseY);
                    currentY += component.getHeight();
                }
            }

            context.method_44380();
        }

        // Repositioning after drawing means components drawn this frame use last frame's layout,
        // and the next clicks test against this one.
        updateComponentsPosition();
    }

    /**
     * Returns an empty string for -1 or when the lookup throws; otherwise it strips the keyboard
     * prefix from the key's name and converts it to upper case.
     */
    private String getBindName(int keyCode) {
        if (keyCode == -1) return "";
        try {
            return class_3675.method_15985(keyCode, -1).method_1441()
                    .replace("key.keyboard.", "")
                    .toUpperCase();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Searches the panels of the current screen, which is cast to ClickGui; if another screen is
     * open, the cast throws. Returns null when no row shows this function.
     */
    private FunctionComponent getComponentForFunction(Function f) {
        for (Panel panel : ((ClickGui) IMinecraft.mc.field_1755).getPanels()) {
            for (FunctionComponent comp : panel.getFunctions()) {
                if (comp.getFunction() == f) return comp;
            }
        }
        return null;
    }

    public Function getFunction() {
        return function;
    }

    public boolean isSettingsOpened() {
        return settingsOpened;
    }

    /**
     * Changes only the flag and the animation; unlike a right click it never opens or closes the
     * manual preview.
     */
    public void setSettingsOpened(boolean opened) {
        if (this.settingsOpened != opened) {
            this.settingsOpened = opened;
            this.openAnimation.update(opened);
        }
    }

    /**
     * Restarts the highlight window each time, even while one is already running.
     */
    public void triggerHighlight() {
        this.highlighted = true;
        this.highlightStartTime = System.currentTimeMillis();
    }

    /**
     * Opens the settings first so the named setting can be seen, then starts its timer.
     */
    public void highlightSetting(String settingName) {
        if (!this.settingsOpened) {
            this.setSettingsOpened(true);
        }
        this.highlightedSettingName = settingName;
        this.settingHighlightStartTime = System.currentTimeMillis();
    }

    /**
     * Expiry is checked lazily: the name is cleared on the first read after 2200 ms, and until
     * then every read returns it.
     */
    public String getHighlightedSettingName() {
        if (highlightedSettingName == null) return null;
        if (System.currentTimeMillis() - settingHighlightStartTime > SETTING_HIGHLIGHT_DURATION_MS) {
            highlightedSettingName = null;
            return null;
        }
        return highlightedSettingName;
    }

    public ArrayList<SettingComponent> getSettingComponents() {
        return settingComponents;
    }

    /**
     * The hit box covers only the header strip, so clicks on the expanded settings area never
     * toggle the function.
     */
    public boolean isHovered(double mouseX, double mouseY) {
        return MathUtil.isHovered(mouseX, mouseY, x, y, width, HEIGHT);
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public float getWidth() {
        return width;
    }

    public boolean isAwaitingBind() {
        return awaitingBind;
    }

    public void setAwaitingBind(boolean awaitingBind) {
        this.awaitingBind = awaitingBind;
    }
}
