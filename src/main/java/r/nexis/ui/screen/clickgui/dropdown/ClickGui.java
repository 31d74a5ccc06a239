package r.nexis.ui.screen.clickgui.dropdown;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;

import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_437;

import org.joml.Matrix4f;
import org.lwjgl.glfw.GLFW;

import r.nexis.functions.api.Category;
import r.nexis.functions.api.Function;
import r.nexis.ui.screen.clickgui.dropdown.components.BindComponent;
import r.nexis.ui.screen.clickgui.dropdown.functions.FunctionComponent;
import r.nexis.ui.screen.custom.WidgetsMenuScreen;
import r.nexis.utils.math.MathUtil;
import r.nexis.utils.math.animations.Animation;
import r.nexis.utils.math.animations.Easing;
import r.nexis.utils.render.LiquidGlass;
import r.nexis.utils.render.color.basic.ColorUtils;
import r.nexis.utils.render.font.msdf.Fonts;
import r.nexis.utils.render.font.msdf.MsdfFont;
import r.nexis.utils.render.shape.builders.Builder;
import r.nexis.utils.render.shape.builders.states.QuadRadiusState;

/**
 * The click GUI: a panel per visible category and a theme panel side by side, a search field under
 * them that filters every panel, the hovered module's description, and the preview of a module
 * that draws one.
 */
public class ClickGui extends class_437 {
    public static int guiOpenKey = GLFW.GLFW_KEY_RIGHT_SHIFT;

    private static final float GAP = 8f;
    private static final float SEARCH_W = 160f, SEARCH_H = 18f, BUTTON_W = 60f;
    private static final float PREVIEW_W = 120f, PREVIEW_H = 140f;
    private static final Animation openAnimation = new Animation(250, 1.0, true, Easing.IOS_EASE_OUT);
    private static String description = "";
    private static Function previewFunction;

    @Getter
    private final List<Panel> panels = new ArrayList<>();
    private String search = "";
    private boolean searchFocused;
    private float searchX, searchY, previewX, previewY, widgetsX, eventsX;

    public ClickGui() {
        super(class_2561.method_43470("ClickGui"));
        for (Category category : Category.getVisibleCategories()) {
            panels.add(new Panel(category));
        }
        panels.add(new Panel("theme", ""));
    }

    /** The GUI's opacity, 0 to 255, following the open animation. */
    public static float getAlpha() {
        return openAnimation.getValue() * 255f;
    }

    public static void setDescription(String text) {
        description = text == null ? "" : text;
    }

    /** A module draws a preview when it overrides renderPreview. */
    public static boolean supportsManualPreview(Function function) {
        try {
            return function.getClass().getMethod("renderPreview", class_332.class, float.class, float.class, float.class,
                    float.class, float.class).getDeclaringClass() != Function.class;
        } catch (NoSuchMethodException e) {
            return false;
        }
    }

    public static void toggleManualPreview(Function function) {
        previewFunction = previewFunction == function ? null : function;
    }

    public static boolean isManualPreviewOpenFor(Function function) {
        return previewFunction == function;
    }

    public static void closeManualPreview() {
        previewFunction = null;
    }

    @Override
    protected void method_25426() {
        openAnimation.timer.reset();
        openAnimation.update(true);
        float total = panels.size() * Panel.WIDTH + (panels.size() - 1) * GAP;
        float x = (field_22789 - total) / 2f;
        float y = Math.max(4f, (field_22790 - Panel.HEIGHT - SEARCH_H - GAP) / 2f);
        for (Panel panel : panels) {
            panel.setPosition(x, y);
            x += Panel.WIDTH + GAP;
        }
        previewX = x;
        previewY = y;
        searchX = (field_22789 - SEARCH_W) / 2f;
        searchY = y + Panel.HEIGHT + GAP;
        widgetsX = searchX - GAP - BUTTON_W;
        eventsX = searchX + SEARCH_W + GAP;
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        description = "";
        for (Panel panel : panels) {
            panel.render(context, mouseX, mouseY);
        }
        Matrix4f matrix = context.method_51448().method_23760().method_23761();
        int alpha = (int) getAlpha();
        MsdfFont font = Fonts.SfMedium.get();
        LiquidGlass.panel(matrix, searchX, searchY, SEARCH_W, SEARCH_H, new QuadRadiusState(5f), alpha / 255f);
        String shown = search.isEmpty() && !searchFocused ? "Поиск" : search + (searchFocused ? "_" : "");
        Builder.text().font(font).text(shown).size(7f).color(ColorUtils.rgba(255, 255, 255, alpha)).build()
                .render(matrix, searchX + 6f, searchY + 5f);
        button(matrix, widgetsX, "Виджеты", alpha);
        button(matrix, eventsX, "Эвенты", alpha);
        if (!description.isEmpty()) {
            float width = font.getWidth(description, 7f);
            Builder.text().font(font).text(description).size(7f).color(ColorUtils.rgba(255, 255, 255, alpha)).build()
                    .render(matrix, (field_22789 - width) / 2f, searchY + SEARCH_H + 6f);
        }
        if (previewFunction != null) {
            LiquidGlass.panel(matrix, previewX, previewY, PREVIEW_W, PREVIEW_H, new QuadRadiusState(6f), alpha / 255f);
            previewFunction.renderPreview(context, previewX, previewY, PREVIEW_W, PREVIEW_H, alpha / 255f);
        }
    }

    /** A button beside the search field: the widgets menu on its left, the event menu on its right. */
    private void button(Matrix4f matrix, float x, String label, int alpha) {
        LiquidGlass.panel(matrix, x, searchY, BUTTON_W, SEARCH_H, new QuadRadiusState(5f), alpha / 255f);
        float width = Fonts.SfMedium.get().getWidth(label, 7f);
        Builder.text().font(Fonts.SfMedium.get()).text(label).size(7f).color(ColorUtils.rgba(255, 255, 255, alpha)).build()
                .render(matrix, x + (BUTTON_W - width) / 2f, searchY + 5f);
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        searchFocused = MathUtil.isHovered(mouseX, mouseY, searchX, searchY, SEARCH_W, SEARCH_H);
        if (searchFocused) return true;
        if (MathUtil.isHovered(mouseX, mouseY, widgetsX, searchY, BUTTON_W, SEARCH_H)) {
            field_22787.method_1507(new WidgetsMenuScreen(this));
            return true;
        }
        if (MathUtil.isHovered(mouseX, mouseY, eventsX, searchY, BUTTON_W, SEARCH_H)) {
            field_22787.method_1507(new EventMenu());
            return true;
        }
        for (Panel panel : panels) {
            panel.handleClick(mouseX, mouseY, button);
        }
        return true;
    }

    @Override
    public boolean method_25406(double mouseX, double mouseY, int button) {
        panels.forEach(Panel::handleMouseRelease);
        return true;
    }

    @Override
    public boolean method_25403(double mouseX, double mouseY, int button, double deltaX, double deltaY) {
        for (Panel panel : panels) {
            panel.handleMouseDragged(mouseX, mouseY);
        }
        return true;
    }

    @Override
    public boolean method_25401(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        for (Panel panel : panels) {
            if (panel.mouseScrolled(mouseX, mouseY, horizontalAmount, verticalAmount)) return true;
        }
        return false;
    }

    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        if (searchFocused) {
            if (keyCode == GLFW.GLFW_KEY_BACKSPACE && !search.isEmpty()) {
                setSearch(search.substring(0, search.length() - 1));
            } else if (keyCode == GLFW.GLFW_KEY_ESCAPE || keyCode == GLFW.GLFW_KEY_ENTER) {
                searchFocused = false;
            }
            return true;
        }
        // A module's bind or a bind setting waiting for a key takes Escape as "clear the bind".
        boolean binding = panels.stream().flatMap(panel -> panel.getFunctions().stream()).anyMatch(row -> row.isAwaitingBind()
                || row.isSettingsOpened() && row.getSettingComponents().stream().anyMatch(c -> c instanceof BindComponent bind && bind.isVisible() && bind.isAwaitingBind()));
        for (Panel panel : panels) {
            panel.handleKeyPress(keyCode, scanCode, modifiers);
        }
        if (keyCode == GLFW.GLFW_KEY_ESCAPE && !binding) {
            method_25419();
        }
        return true;
    }

    @Override
    public boolean method_25400(char chr, int modifiers) {
        if (searchFocused) {
            setSearch(search + chr);
        } else {
            for (Panel panel : panels) {
                panel.handleCharTyped(chr, modifiers);
            }
        }
        return true;
    }

    private void setSearch(String text) {
        search = text;
        for (Panel panel : panels) {
            panel.setSearchQuery(text);
        }
    }

    @Override
    public void method_25432() {
        closeManualPreview();
    }

    @Override
    public boolean method_25421() {
        return false;
    }
}
