/*
 * Draws one column of a dropdown click GUI and routes input to it, in one of two modes: a list of
 * functions grouped under first-letter headings, or a scrollable list of two-colour theme presets.
 * Function lists come from an explicit list or from the function manager by category. A search
 * query filters them, also trying the query retyped on the other keyboard layout, and rebuilds the
 * letter groups. render should run before input arrives: it eases the scroll, recomputes content
 * height and writes each group's screen position, which the click, key, drag, release and char
 * handlers read to pick the groups that overlap the panel body. Choosing a preset writes both
 * accent colours and the theme name into Interface.
 */
package r.nexis.ui.screen.clickgui.dropdown;

import java.awt.Color;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import lombok.Getter;
import lombok.Setter;

import net.minecraft.class_332;

import org.joml.Matrix4f;

import r.nexis.core.NexisKernel;
import r.nexis.functions.api.Category;
import r.nexis.functions.api.Function;
import r.nexis.functions.impl.render.Interface;
import r.nexis.ui.screen.clickgui.dropdown.functions.FunctionComponent;
import r.nexis.utils.math.MathUtil;
import r.nexis.utils.math.animations.Animation;
import r.nexis.utils.math.animations.Easing;
import r.nexis.utils.render.LiquidGlass;
import r.nexis.utils.render.color.basic.ColorUtils;
import r.nexis.utils.render.font.msdf.Fonts;
import r.nexis.utils.render.shape.builders.Builder;
import r.nexis.utils.render.shape.builders.states.QuadColorState;
import r.nexis.utils.render.shape.builders.states.QuadRadiusState;
import r.nexis.utils.render.shape.builders.states.SizeState;
import r.nexis.utils.sounds.GuiSounds;

/**
 * Lombok generates a getter for every instance field and a setter for each non-final one; setOpen
 * is written by hand below, so Lombok does not generate that one.
 */
@Getter
@Setter
public class Panel {

    /**
     * Panel size in pixels; the body below the header is HEIGHT - HEADER_HEIGHT = 250 px tall, the
     * visible height used by every scroll clamp.
     */
    public static final float WIDTH = 120F;
    public static final float HEIGHT = 270F;
    private static final float HEADER_HEIGHT = 20F;

    /**
     * Vertical gap added after each letter group when stacking, and counted between groups in
     * contentHeight.
     */
    private static final float GROUP_SPACING = 2F;

    /**
     * scrollOffset is what is drawn; targetScrollOffset is where the wheel and scrollToFunction
     * send it, clamped to 0..max. render moves the first toward the second on each frame.
     */
    private float scrollOffset = 0f;
    private float targetScrollOffset = 0f;
    private float scrollVelocity = 0f;
    private static final float SCROLL_SPEED = 18f;
    private static final float SCROLL_FRICTION = 0.88f;
    /**
     * Once the remaining distance is under this many pixels, render jumps straight to the target
     * so the easing ends.
     */
    private static final float SCROLL_SNAP_THRESHOLD = 0.3f;

    private long lastScrollSoundTime = 0L;
    private static final long SCROLL_SOUND_COOLDOWN_MS = 120L;
    /**
     * Height of the scrollable content, written by render in either mode and read by the scroll
     * clamps; it stays 0 until the first render.
     */
    private float contentHeight = 0f;

    private final Animation openAnimation = new Animation(250, 1.0, true, Easing.BOTH_SINE);
    private final Animation closeAnimation = new Animation(250, 1.0, true, Easing.BOTH_SINE);

    private boolean isOpen = true;
    /**
     * Reset to 1 on each render, so every height expression built on it gives the full 270 px
     * panel.
     */
    private float animationValue = 1.0f;

    private final Category category;
    private final String title;
    private final String icon;
    /**
     * Set by the constructor: the category and list constructors choose FUNCTIONS, the two-string
     * one chooses THEME.
     */
    private final Mode mode;
    private final List<Function> sourceFunctions;

    private float x, y;
    private String searchQuery = "";

    /**
     * Both layouts are 34 characters long and aligned by index, so the key at position i on one
     * layout maps to position i on the other.
     */
    private static final String EN_LAYOUT = "`qwertyuiop[]asdfghjkl;'zxcvbnm,./";
    private static final String RU_LAYOUT = "ёйцукенгшщзхъфывапролджэячсмитьбю.";

    /**
     * Rebuilt whenever the function set or the query changes; ordered A..Z with the '#' group
     * last.
     */
    private final List<LetterGroup> letterGroups = new ArrayList<>();

    public void setOpen(boolean open) {
        this.isOpen = open;
    }

    private enum Mode {
        FUNCTIONS,
        THEME
    }

    /**
     * Named two-colour preset; c1 and c2 are packed RGB ints from ColorUtils.rgb and become
     * firstColor and twinColor when applied.
     */
    private static final class ThemePreset {
        private final String name;
        private final int c1;
        private final int c2;

        private ThemePreset(String name, int c1, int c2) {
            this.name = name;
            this.c1 = c1;
            this.c2 = c2;
        }
    }

    /**
     * Shown in this order in THEME mode, one row per entry, filtered by searchQuery through
     * filterPresets. The first entry's name is matched specially in applyTheme.
     */
    private static final ThemePreset[] PRESETS = new ThemePreset[]{
            new ThemePreset("Стекло", ColorUtils.rgb(243, 244, 247), ColorUtils.rgb(243, 244, 247)),
            new ThemePreset("Пинаколада", ColorUtils.rgb(255, 219, 74), ColorUtils.rgb(255, 105, 180)),
            new ThemePreset("Малиновое", ColorUtils.rgb(255, 62, 132), ColorUtils.rgb(255, 210, 64)),
            new ThemePreset("Обморожение", ColorUtils.rgb(96, 214, 255), ColorUtils.rgb(152, 120, 255)),
            new ThemePreset("Токсин", ColorUtils.rgb(120, 255, 154), ColorUtils.rgb(58, 208, 255)),
            new ThemePreset("Ночной неон", ColorUtils.rgb(255, 95, 228), ColorUtils.rgb(92, 145, 255)),
            new ThemePreset("Сахар", ColorUtils.rgb(255, 170, 230), ColorUtils.rgb(180, 255, 244)),
            new ThemePreset("Лава", ColorUtils.rgb(255, 90, 40), ColorUtils.rgb(255, 210, 70)),
            new ThemePreset("Матрица", ColorUtils.rgb(85, 255, 140), ColorUtils.rgb(25, 150, 60)),
            new ThemePreset("Виолет", ColorUtils.rgb(172, 95, 255), ColorUtils.rgb(255, 199, 72)),
            new ThemePreset("Океан", ColorUtils.rgb(50, 170, 255), ColorUtils.rgb(30, 255, 235)),
            new ThemePreset("Пепел", ColorUtils.rgb(175, 175, 190), ColorUtils.rgb(110, 110, 130)),
            new ThemePreset("Арктика", ColorUtils.rgb(120, 210, 255), ColorUtils.rgb(210, 245, 255)),
            new ThemePreset("Кобальт", ColorUtils.rgb(65, 120, 255), ColorUtils.rgb(130, 190, 255)),
            new ThemePreset("Ультрафиолет", ColorUtils.rgb(140, 80, 255), ColorUtils.rgb(255, 120, 240)),
            new ThemePreset("Сакура", ColorUtils.rgb(255, 155, 200), ColorUtils.rgb(255, 235, 245)),
            new ThemePreset("Персик", ColorUtils.rgb(255, 170, 120), ColorUtils.rgb(255, 230, 160)),
            new ThemePreset("Манго", ColorUtils.rgb(255, 150, 40), ColorUtils.rgb(255, 220, 80)),
            new ThemePreset("Карамель", ColorUtils.rgb(255, 190, 120), ColorUtils.rgb(190, 120, 80)),
            new ThemePreset("Мята", ColorUtils.rgb(120, 255, 210), ColorUtils.rgb(70, 190, 255)),
            new ThemePreset("Лайм", ColorUtils.rgb(180, 255, 80), ColorUtils.rgb(70, 255, 190)),
            new ThemePreset("Изумруд", ColorUtils.rgb(40, 220, 120), ColorUtils.rgb(70, 255, 210)),
            new ThemePreset("Тропики", ColorUtils.rgb(0, 210, 255), ColorUtils.rgb(0, 255, 170)),
            new ThemePreset("Бирюза", ColorUtils.rgb(35, 255, 220), ColorUtils.rgb(70, 160, 255)),
            new ThemePreset("Сапфир", ColorUtils.rgb(20, 90, 255), ColorUtils.rgb(70, 230, 255)),
            new ThemePreset("Голубой дым", ColorUtils.rgb(120, 170, 220), ColorUtils.rgb(220, 240, 255)),
            new ThemePreset("Северное сияние", ColorUtils.rgb(90, 255, 210), ColorUtils.rgb(190, 120, 255)),
            new ThemePreset("Градиент заката", ColorUtils.rgb(255, 120, 70), ColorUtils.rgb(255, 70, 190)),
            new ThemePreset("Глубина", ColorUtils.rgb(25, 80, 170), ColorUtils.rgb(10, 180, 255)),
            new ThemePreset("Шторм", ColorUtils.rgb(90, 110, 140), ColorUtils.rgb(160, 180, 210)),
            new ThemePreset("Графит", ColorUtils.rgb(80, 80, 95), ColorUtils.rgb(175, 175, 190)),
            new ThemePreset("Чёрный лёд", ColorUtils.rgb(45, 55, 75), ColorUtils.rgb(160, 190, 255)),
            new ThemePreset("Розовый лёд", ColorUtils.rgb(255, 150, 220), ColorUtils.rgb(150, 210, 255)),
            new ThemePreset("Лиловый дождь", ColorUtils.rgb(190, 110, 255), ColorUtils.rgb(80, 190, 255)),
            new ThemePreset("Сирень", ColorUtils.rgb(180, 140, 255), ColorUtils.rgb(255, 200, 240)),
            new ThemePreset("Аметист", ColorUtils.rgb(120, 60, 255), ColorUtils.rgb(210, 120, 255)),
            new ThemePreset("Фуксия", ColorUtils.rgb(255, 50, 220), ColorUtils.rgb(255, 140, 60)),
            new ThemePreset("Рубин", ColorUtils.rgb(255, 50, 90), ColorUtils.rgb(255, 150, 60)),
            new ThemePreset("Кровавый апельсин", ColorUtils.rgb(255, 60, 40), ColorUtils.rgb(255, 180, 60)),
            new ThemePreset("Коралл", ColorUtils.rgb(255, 100, 120), ColorUtils.rgb(255, 210, 140)),
            new ThemePreset("Песок", ColorUtils.rgb(235, 210, 160), ColorUtils.rgb(255, 245, 220)),
            new ThemePreset("Шампань", ColorUtils.rgb(245, 220, 170), ColorUtils.rgb(255, 240, 210)),
            new ThemePreset("Капучино", ColorUtils.rgb(170, 120, 90), ColorUtils.rgb(255, 215, 170)),
            new ThemePreset("Орех", ColorUtils.rgb(125, 90, 70), ColorUtils.rgb(225, 180, 140)),
            new ThemePreset("Медовый", ColorUtils.rgb(255, 200, 60), ColorUtils.rgb(255, 120, 30)),
            new ThemePreset("Солнечный", ColorUtils.rgb(255, 240, 120), ColorUtils.rgb(255, 150, 80)),
            new ThemePreset("Пурпурный дым", ColorUtils.rgb(120, 60, 140), ColorUtils.rgb(255, 140, 210)),
            new ThemePreset("Киберпанк", ColorUtils.rgb(0, 255, 200), ColorUtils.rgb(255, 0, 180)),
            new ThemePreset("Неон лайм", ColorUtils.rgb(190, 255, 0), ColorUtils.rgb(0, 255, 190)),
            new ThemePreset("Плазма", ColorUtils.rgb(255, 80, 40), ColorUtils.rgb(120, 80, 255)),
            new ThemePreset("Галактика", ColorUtils.rgb(92, 58, 255), ColorUtils.rgb(255, 58, 214)),
            new ThemePreset("Синяя комета", ColorUtils.rgb(40, 120, 255), ColorUtils.rgb(0, 255, 210)),
            new ThemePreset("Кислотный градиент", ColorUtils.rgb(0, 255, 120), ColorUtils.rgb(255, 255, 0)),
            new ThemePreset("Розовый неон", ColorUtils.rgb(255, 0, 150), ColorUtils.rgb(120, 255, 255)),
            new ThemePreset("Ледяной фиолет", ColorUtils.rgb(120, 180, 255), ColorUtils.rgb(210, 120, 255)),
            new ThemePreset("Закатный океан", ColorUtils.rgb(255, 110, 70), ColorUtils.rgb(50, 170, 255)),
            new ThemePreset("Фрост", ColorUtils.rgb(230, 250, 255), ColorUtils.rgb(120, 170, 255)),
            new ThemePreset("Небула", ColorUtils.rgb(120, 60, 255), ColorUtils.rgb(60, 255, 220)),
            new ThemePreset("Оникс", ColorUtils.rgb(40, 40, 55), ColorUtils.rgb(190, 190, 210)),
            new ThemePreset("Кварц", ColorUtils.rgb(250, 250, 255), ColorUtils.rgb(190, 210, 255)),
            new ThemePreset("Пурпурный лазер", ColorUtils.rgb(255, 0, 220), ColorUtils.rgb(0, 180, 255)),
            new ThemePreset("Солнечная вспышка", ColorUtils.rgb(255, 220, 70), ColorUtils.rgb(255, 80, 40)),
            new ThemePreset("Мятая жвачка", ColorUtils.rgb(255, 140, 210), ColorUtils.rgb(90, 255, 210)),
            new ThemePreset("Север", ColorUtils.rgb(80, 160, 255), ColorUtils.rgb(220, 240, 255)),
            new ThemePreset("Гранат", ColorUtils.rgb(255, 40, 80), ColorUtils.rgb(255, 160, 60)),
            new ThemePreset("Сапфировый лёд", ColorUtils.rgb(30, 110, 255), ColorUtils.rgb(140, 230, 255)),
            new ThemePreset("Терминал", ColorUtils.rgb(0, 255, 120), ColorUtils.rgb(0, 120, 255)),
            new ThemePreset("Инферно", ColorUtils.rgb(255, 60, 20), ColorUtils.rgb(255, 200, 40)),
            new ThemePreset("Лунный свет", ColorUtils.rgb(200, 220, 255), ColorUtils.rgb(255, 200, 240)),
            new ThemePreset("Хром", ColorUtils.rgb(220, 220, 230), ColorUtils.rgb(120, 120, 140)),
            new ThemePreset("Радиоактив", ColorUtils.rgb(180, 255, 0), ColorUtils.rgb(0, 255, 150)),
            new ThemePreset("Пастель", ColorUtils.rgb(255, 200, 210), ColorUtils.rgb(200, 240, 255)),
            new ThemePreset("Коралловый лёд", ColorUtils.rgb(255, 140, 140), ColorUtils.rgb(140, 220, 255)),
            new ThemePreset("Кофе со льдом", ColorUtils.rgb(160, 110, 80), ColorUtils.rgb(210, 230, 255)),
            new ThemePreset("Ретро", ColorUtils.rgb(255, 90, 40), ColorUtils.rgb(255, 0, 180)),
            new ThemePreset("Пиксель", ColorUtils.rgb(80, 255, 120), ColorUtils.rgb(120, 80, 255)),
            new ThemePreset("Сине-розовый", ColorUtils.rgb(60, 150, 255), ColorUtils.rgb(255, 90, 220)),
            new ThemePreset("Космос", ColorUtils.rgb(10, 20, 60), ColorUtils.rgb(140, 80, 255)),
            new ThemePreset("Полярная ночь", ColorUtils.rgb(30, 60, 120), ColorUtils.rgb(0, 255, 210)),
            new ThemePreset("Медуза", ColorUtils.rgb(90, 255, 220), ColorUtils.rgb(255, 90, 210)),
            new ThemePreset("Плазма", ColorUtils.rgb(255, 80, 40), ColorUtils.rgb(120, 80, 255))
    };

    /**
     * Hover fade state: gradientProgress moves between 0 and 1 over INTERPOLATION_DURATION ms,
     * measured by wall-clock time between renders.
     */
    private long lastUpdateTime = System.currentTimeMillis();
    private float gradientProgress = 0f;
    private final long INTERPOLATION_DURATION = 180L;
    private boolean lastHoverState = false;

    /**
     * Category panel: the title is the lower-cased enum name, and the functions are fetched from
     * the function manager each time getAllFunctions runs.
     */
    public Panel(Category category) {
        this.category = category;
        this.title = category.name().toLowerCase();
        this.icon = category.getIcon();
        this.mode = Mode.FUNCTIONS;
        this.sourceFunctions = null;
        initializeLetterGroups();
    }

    /**
     * Panel over a supplied list. The list is held by reference, so later rebuilds see any changes
     * made to it.
     */
    public Panel(String title, String icon, List<Function> functions) {
        this.category = null;
        this.title = title;
        this.icon = icon;
        this.mode = Mode.FUNCTIONS;
        this.sourceFunctions = functions;
        initializeLetterGroups();
    }

    /**
     * Theme panel: no letter groups are built, so letterGroups stays empty and the function-only
     * paths have nothing to reach.
     */
    public Panel(String title, String icon) {
        this.category = null;
        this.title = title;
        this.icon = icon;
        this.mode = Mode.THEME;
        this.sourceFunctions = null;
    }

    private void initializeLetterGroups() {
        rebuildLetterGroups(getAllFunctions());
    }

    /**
     * Null counts as empty. The comparison ignores case, so a change only in case keeps the old
     * query and skips the rebuild. THEME panels only store the query; filterPresets reads it on
     * each render and click.
     */
    public void setSearchQuery(String query) {
        String q = query != null ? query : "";
        if (q.equalsIgnoreCase(searchQuery)) return;
        searchQuery = q;
        if (mode == Mode.FUNCTIONS) {
            rebuildLetterGroups(getFilteredFunctions());
        }
    }

    /**
     * Source order: the explicit list first, then the category's functions from the kernel,
     * otherwise an immutable empty list.
     */
    private List<Function> getAllFunctions() {
        return sourceFunctions != null
                ? sourceFunctions
                : (category != null
                ? NexisKernel.getFunctionManager().getFunctionsByCategory(category)
                : List.of());
    }

    /**
     * A non-blank alias wins over the name. A null function or a null name yields an empty string,
     * which rebuildLetterGroups skips.
     */
    private static String getDisplayName(Function f) {
        if (f == null) return "";
        String alias = f.getAlias();
        if (alias != null && !alias.isBlank()) return alias;
        String name = f.getName();
        return name != null ? name : "";
    }

    // Retypes text as if it had been typed on the other keyboard layout (RU <-> EN)
    private static String swapKeyboardLayout(String text, boolean ruToEn) {
        // Lower-cases first, so the output is always lower case. Characters absent from the source
        // layout pass through unchanged. Example with ruToEn true: 'ку' has indexes 4 and 3 in
        // RU_LAYOUT, which map to 'r' and 'e', so the result is 're'.
        if (text == null || text.isEmpty()) return "";
        String from = ruToEn ? RU_LAYOUT : EN_LAYOUT;
        String to = ruToEn ? EN_LAYOUT : RU_LAYOUT;
        String lower = text.toLowerCase();
        StringBuilder out = new StringBuilder(lower.length());
        for (int i = 0; i < lower.length(); i++) {
            char ch = lower.charAt(i);
            int idx = from.indexOf(ch);
            out.append(idx >= 0 ? to.charAt(idx) : ch);
        }
        return out.toString();
    }

    private static List<String> buildSearchVariants(String query) {
        // Surrounding whitespace is trimmed, so a query of only spaces becomes empty and yields no
        // variants.
        String base = query == null ? "" : query.trim().toLowerCase();
        if (base.isEmpty()) return List.of();
        // The set drops duplicate variants while keeping the order original, RU->EN, EN->RU. A
        // plain Latin query such as 'fly' is unchanged by RU->EN and becomes 'адн' by EN->RU, so
        // only two entries remain.
        LinkedHashSet<String> variants = new LinkedHashSet<>();
        variants.add(base);
        String ruToEn = swapKeyboardLayout(base, true);
        String enToRu = swapKeyboardLayout(base, false);
        if (!ruToEn.isEmpty()) variants.add(ruToEn);
        if (!enToRu.isEmpty()) variants.add(enToRu);
        return new ArrayList<>(variants);
    }

    private static boolean containsAnyVariant(String text, List<String> variants) {
        // Null text or an empty variant list never matches; otherwise this is a substring test on
        // the lower-cased text.
        if (text == null || variants == null || variants.isEmpty()) return false;
        String value = text.toLowerCase();
        for (String q : variants) {
            if (q != null && !q.isEmpty() && value.contains(q)) return true;
        }
        return false;
    }

    private List<Function> getFilteredFunctions() {
        if (searchQuery == null || searchQuery.isEmpty()) return getAllFunctions();
        List<Function> out = new ArrayList<>();
        List<String> variants = buildSearchVariants(searchQuery);
        // A query of only spaces gives no variants and so falls back to the full list rather than
        // matching nothing.
        if (variants.isEmpty()) return getAllFunctions();
        // A function is kept if any variant appears in its display name, raw name or description;
        // the result keeps the order of getAllFunctions.
        for (Function f : getAllFunctions()) {
            String display = getDisplayName(f);
            String nm = f != null ? f.getName() : "";
            String desc = f != null ? f.getDescription() : "";
            if (containsAnyVariant(display, variants)
                    || containsAnyVariant(nm, variants)
                    || containsAnyVariant(desc, variants)) {
                out.add(f);
            }
        }
        return out;
    }

    private void rebuildLetterGroups(List<Function> funcs) {
        letterGroups.clear();
        // TreeMap orders groups by char value, so Latin capitals come before Cyrillic ones, and
        // '#' (code 35) would come first before the sort below.
        Map<Character, LetterGroup> groups = new TreeMap<>();
        for (Function module : funcs) {
            String moduleName = getDisplayName(module);
            // Functions with an empty display name get no component and appear in no group.
            if (!moduleName.isEmpty()) {
                // The grouping key is the upper-cased first character, and any non-letter, such as
                // a digit, goes to '#'. Example: 'speed', 'Aim' and '3D' give the groups A, S and
                // #.
                char firstLetter = Character.toUpperCase(moduleName.charAt(0));
                if (Character.isLetter(firstLetter)) {
                    groups.computeIfAbsent(firstLetter, LetterGroup::new).addFunction(new FunctionComponent(module));
                } else {
                    groups.computeIfAbsent('#', k -> new LetterGroup('#')).addFunction(new FunctionComponent(module));
                }
            }
        }
        letterGroups.addAll(groups.values());
        // This re-sort only moves '#' after all letters; the other groups keep their char order.
        letterGroups.sort((a, b) -> {
            if (a.getLetter() == '#') {
                return 1;
            }
            if (b.getLetter() == '#') {
                return -1;
            }
            return Character.compare(a.getLetter(), b.getLetter());
        });
    }

    /**
     * Stacks the groups at their unscrolled positions; render later overwrites them with the
     * scroll offset applied.
     */
    public void setPosition(float x, float y) {
        this.x = x;
        this.y = y;
        updateGroupsPosition();
    }

    private void updateGroupsPosition() {
        // Groups start directly under the header, and each one is followed by GROUP_SPACING.
        float currentY = y + HEADER_HEIGHT;
        for (LetterGroup group : letterGroups) {
            group.setPosition(x, currentY);
            currentY += group.getTotalHeight() + GROUP_SPACING;
        }
    }

    public void render(class_332 context, int mouseX, int mouseY) {
        // The two animations are updated with opposite flags on each frame, and finished() is
        // called on both before each return.
        openAnimation.update(isOpen);
        closeAnimation.update(!isOpen);

        // Moves 15% of the remaining distance per frame: from 0 toward a target of 100 the offset
        // becomes 15, then 27.75, and so on, until less than 0.3 px remains and it snaps. Friction
        // scales the stored velocity only after it has been applied, and the next frame recomputes
        // it from the distance.
        float scrollDelta = targetScrollOffset - scrollOffset;
        scrollVelocity = scrollDelta * 0.15f;
        scrollOffset = scrollOffset + scrollVelocity;

        if (Math.abs(scrollDelta) < SCROLL_SNAP_THRESHOLD) {
            scrollOffset = targetScrollOffset;
            scrollVelocity = 0f;
        }
        scrollVelocity *= SCROLL_FRICTION;

        // Shared opacity in 0..255 from ClickGui. It is divided by 255 for the glass backgrounds
        // and used as raw alpha for text.
        float alpha = ClickGui.getAlpha();
        // This Matrix4f from the draw context is passed to every shape and text render below.
        Matrix4f matrix = context.method_51448().method_23760().method_23761();

        Color firstColor = new Color(Interface.firstColor.getInt());
        Color twin = new Color(Interface.twinColor.getInt());

        animationValue = 1.0f;
        // With animationValue at 1 this is 20 + 250 = 270.
        float panelH = HEADER_HEIGHT + (HEIGHT - HEADER_HEIGHT) * animationValue;
        if (Interface.isStyleDark()) {
            LiquidGlass.panelDarkGlass(
                    matrix, x, y, WIDTH, panelH,
                    new QuadRadiusState(6f), alpha / 255f);
        } else {
            LiquidGlass.panel(
                    matrix, x, y, WIDTH, panelH,
                    new QuadRadiusState(6f), alpha / 255f);
        }

        // One-pixel translucent white line along the bottom edge of the header, at y + 19.
        Builder.rectangle()
                .size(new SizeState(WIDTH, 1))
                .color(new QuadColorState(new Color(255, 255, 255, 25)))
                .build()
                .render(matrix, x, y + HEADER_HEIGHT - 1);

        // The hover test covers the whole panel, header included, and drives the icon colour fade.
        boolean isHovered = MathUtil.isHovered(mouseX, mouseY, x, y, WIDTH, HEADER_HEIGHT + (HEIGHT - HEADER_HEIGHT) * animationValue);
        long currentTime = System.currentTimeMillis();
        long deltaTime = currentTime - lastUpdateTime;

        // Fraction of the 180 ms fade covered since the last frame: 90 ms of hover adds 0.5, and
        // the result is clamped to 0..1 below.
        float delta = (float) deltaTime / INTERPOLATION_DURATION;

        if (isHovered) {
            gradientProgress = Math.min(1.0f, gradientProgress + delta);
        } else {
            gradientProgress = Math.max(0.0f, gradientProgress - delta);
        }

        // Stored after use so each frame measures only its own elapsed time; the first frame
        // measures from construction.
        lastUpdateTime = currentTime;

        Color defaultFirst = new Color(255, 255, 255);
        Color defaultTwin = new Color((Interface.firstColor.getInt() >> 16) & 0xFF, (Interface.firstColor.getInt() >> 8) & 0xFF, (Interface.firstColor.getInt()) & 0xFF);
        Color defaultCard = new Color(255, 255, 255);
        Color endTwinColor = new Color((Interface.twinColor.getInt() >> 16) & 0xFF, (Interface.twinColor.getInt() >> 8) & 0xFF, (Interface.twinColor.getInt()) & 0xFF);

        // Icon colour: with neutral glass, a fixed near-white whose alpha is the panel alpha
        // clamped to 0..255; otherwise firstColor blended toward twinColor by hover progress.
        Color interpolatedFirst = Interface.isNeutralGlass()
                ? new Color(245, 245, 247, Math.max(0, Math.min(255, (int) alpha)))
                : interpolateColor(firstColor, twin, gradientProgress);
        Color interpolatedTwin = Interface.isNeutralGlass()
                ? new Color(245, 245, 247, Math.max(0, Math.min(255, (int) alpha)))
                : interpolateColor(endTwinColor, endTwinColor, gradientProgress);

        var header = Builder.text()
                .font(Fonts.SfProRegular.get())
                .text(title)
                .color(Color.white)
                .spacing(0.04f)
                .size(10f)
                .build();
        // The title shifts 10 px to the right to leave room for the icon at x + 6, and positions
        // are rounded to whole pixels.
        float headerX = (icon != null && !icon.isEmpty()) ? x + 18f : x + 8f;
        header.render(matrix, Math.round(headerX), Math.round(y + 3.5f));
        if (icon != null && !icon.isEmpty()) {
            var iconText = Builder.text()
                    .font(Fonts.AsyncIcons.get())
                    .text(icon)
                    .color(interpolatedFirst)
                    .size(12f)
                    .build();
            iconText.render(matrix, Math.round(x + 6f), Math.round(y + 5.5f));
        }

        // Body bounds. The cull tests here and the click, key, drag, release and char handlers all
        // use this same expression.
        float contentStartY = y + HEADER_HEIGHT;
        float contentEndY = y + HEADER_HEIGHT + (HEIGHT - HEADER_HEIGHT) * animationValue;
        // The body rectangle, truncated to ints, is passed to the context here; the matching
        // no-argument call on context follows on both return paths.
        context.method_44379((int) x, (int) contentStartY, (int) (x + WIDTH), (int) (contentEndY));

        if (mode == Mode.THEME) {

            // Rows start under the header and move up as scrollOffset grows.
            float offsetY = HEADER_HEIGHT - scrollOffset;
            float curY = y + offsetY;
            float rowX = x + 4f;
            float rowW = WIDTH - 8f;
            float rowH = 18f;
            float gap = 3f;

            List<ThemePreset> filtered = filterPresets();

            int totalRows = filtered.size();

            // Each row takes 21 px including its trailing gap, so contentHeight also counts one
            // gap after the last row.
            contentHeight = totalRows * (rowH + gap);

            for (int i = 0; i < totalRows; i++) {
                float ry = curY + i * (rowH + gap);
                // Rows lying wholly above or below the body are skipped; partly visible rows are
                // still drawn.
                if (ry + rowH < contentStartY || ry > contentEndY) continue;

                var preset = filtered.get(i);

                // Row backgrounds are slightly more transparent than the panel: 0.85 of the alpha
                // on dark glass and 0.90 on light.
                if (Interface.isStyleDark()) {
                    LiquidGlass.panelDarkGlass(
                            matrix, rowX, ry, rowW, rowH,
                            new QuadRadiusState(5f), (alpha / 255f) * 0.85f);
                } else {
                    LiquidGlass.panel(
                            matrix, rowX, ry, rowW, rowH,
                            new QuadRadiusState(5f), (alpha / 255f) * 0.90f);
                }

                float dotS = 11f;
                // An 11 px swatch, right-aligned 6 px from the row edge and centred vertically, so
                // in an 18 px row it starts 3.5 px down.
                float dotX = rowX + rowW - 6f - dotS;
                float dotY = ry + rowH / 2f - dotS / 2f;

                Color c1 = new Color(preset.c1);
                Color c2 = new Color(preset.c2);
                // The preset colours take the panel alpha, clamped so a value outside 0..255
                // cannot make the Color constructor throw.
                int a255 = Math.max(0, Math.min(255, (int) alpha));
                Color c1a = new Color(c1.getRed(), c1.getGreen(), c1.getBlue(), a255);
                Color c2a = new Color(c2.getRed(), c2.getGreen(), c2.getBlue(), a255);

                // Corner colours alternate c1, c2, c1, c2 to show the preset as a gradient, and a
                // radius of half the size makes it a circle.
                Builder.rectangle()
                        .size(new SizeState(dotS, dotS))
                        .radius(new QuadRadiusState(dotS / 2f))
                        .color(new QuadColorState(c1a, c2a, c1a, c2a))
                        .build()
                        .render(matrix, dotX, dotY);

                // Outline alpha is 45 scaled by panel opacity; for example, it is 22 at an alpha
                // of 127.
                Builder.border()
                        .size(new SizeState(dotS, dotS))
                        .radius(new QuadRadiusState(dotS / 2f))
                        .thickness(1f)
                        .smoothness(1f, 1f)
                        .shadow(false)
                        .color(new QuadColorState(new Color(255, 255, 255, (int) (45f * (alpha / 255f)))))
                        .build()
                        .render(matrix, dotX, dotY);

                Builder.text()
                        .font(Fonts.SfRegular.get())
                        .text(preset.name)
                        .color(ColorUtils.rgba(255, 255, 255, (int) alpha))
                        .size(8.5f)
                        .smoothness(0.55f)
                        .spacing(0.04f)
                        .build()
                        .render(matrix, rowX + 6f, ry + 5.5f);
            }

            // THEME mode ends here, so the letter-group layout below never runs for it.
            context.method_44380();
            openAnimation.finished();
            closeAnimation.finished();
            return;
        }

        // Sum of group heights with one spacing between groups: heights 100 and 60 give 100 + 2 +
        // 60 + 2 - 2 = 162.
        contentHeight = 0;
        for (LetterGroup group : letterGroups) {
            contentHeight += group.getTotalHeight() + GROUP_SPACING;
        }
        if (!letterGroups.isEmpty()) {
            contentHeight -= GROUP_SPACING;
        }

        float offsetY = HEADER_HEIGHT - scrollOffset;

        // Every group gets its scrolled position even when it is not drawn, because the input
        // handlers read group.getY() to decide which groups overlap the body.
        for (LetterGroup group : letterGroups) {
            float groupY = y + offsetY;
            group.setPosition(x, groupY);

            // A group is drawn if any part of it overlaps the body; touching a boundary counts as
            // overlap.
            if (groupY + group.getTotalHeight() >= contentStartY &&
                    groupY <= contentEndY) {
                group.render(context, mouseX, mouseY);
            }
            offsetY += group.getTotalHeight() + GROUP_SPACING;
        }

        context.method_44380();
        openAnimation.finished();
        closeAnimation.finished();
    }

    /**
     * The hit test uses the full 270 px panel, header included. Returns true only when the wheel
     * was over this panel.
     */
    public boolean mouseScrolled(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        if (MathUtil.isHovered(mouseX, mouseY, x, y, WIDTH, HEIGHT)) {
            // One wheel notch moves the target 18 px, toward the top of the content for positive
            // amounts.
            targetScrollOffset -= (float) (verticalAmount * SCROLL_SPEED);

            // Clamped to 0..contentHeight - 250, so content shorter than the body cannot scroll.
            // Example: a contentHeight of 400 allows scrolling up to 150.
            float maxScroll = Math.max(0, contentHeight - (HEIGHT - HEADER_HEIGHT));
            targetScrollOffset = Math.max(0, Math.min(targetScrollOffset, maxScroll));

            long now = System.currentTimeMillis();
            // The sound plays at most once per 120 ms, at low volume with pitch randomised between
            // 1.4 and 1.7. Any exception from playback is ignored, so scrolling still works.
            if (now - lastScrollSoundTime > SCROLL_SOUND_COOLDOWN_MS) {
                try {
                    GuiSounds.SCROLL.play(
                            0.08f,
                            1.4f + (float) (Math.random() * 0.3)
                    );
                } catch (Exception ignored) {
                }
                lastScrollSoundTime = now;
            }

            return true;
        }
        return false;
    }

    public void scrollToFunction(Function targetFunction) {
        if (mode == Mode.THEME || targetFunction == null) return;
        // Estimates the function's offset by stacking each component's height plus 3 px, plus
        // GROUP_SPACING per group. It then scrolls so the function sits about a third of the way
        // down the body. Example: an offset of 200 gives 200 - 250/3 ≈ 116.7 before the clamp.
        // Matching is by reference, and an absent function leaves the scroll unchanged.
        float offsetY = 0f;

        for (LetterGroup group : letterGroups) {
            for (FunctionComponent fc : group.getFunctions()) {
                if (fc.getFunction() == targetFunction) {
                    float visibleHeight = HEIGHT - HEADER_HEIGHT;
                    targetScrollOffset = Math.max(0, offsetY - visibleHeight / 3f);
                    // Uses the contentHeight from the last render, so calling this before any
                    // render clamps the target to 0.
                    float maxScroll = Math.max(0, contentHeight - visibleHeight);
                    targetScrollOffset = Math.min(targetScrollOffset, maxScroll);
                    return;
                }
                offsetY += fc.getTotalHeight() + 3f;
            }
            offsetY += GROUP_SPACING;
        }
    }

    public void handleClick(double mouseX, double mouseY, int button) {
        // The body test is vertical only. It uses the current drawn offset, not the scroll target.
        boolean inBody = mouseY >= y + HEADER_HEIGHT && mouseY <= y + HEADER_HEIGHT + (HEIGHT - HEADER_HEIGHT) * animationValue;

        if (mode == Mode.THEME) {
            float rowX = x + 4f;
            float rowW = WIDTH - 8f;
            float rowH = 18f;
            float gap = 3f;

            // Same row geometry as render, so the rows hit here match the rows drawn.
            float curY = y + HEADER_HEIGHT - scrollOffset;
            // In theme mode, clicks on the header or below the body are ignored.
            if (!inBody) return;
            List<ThemePreset> filtered = filterPresets();
            int totalRows = filtered.size();

            for (int i = 0; i < totalRows; i++) {
                float ry = curY + i * (rowH + gap);
                // Only the left button (0) applies a preset, but a row hit by any button ends the
                // loop, so at most one row reacts.
                if (MathUtil.isHovered(mouseX, mouseY, rowX, ry, rowW, rowH)) {
                    if (button == 0) {
                        var preset = filtered.get(i);
                        applyTheme(preset.name, preset.c1, preset.c2);
                    }
                    return;
                }
            }
            return;
        }

        // Only groups overlapping the body receive the click, using the positions from the last
        // render. A click outside the body hits no row (NaN hovers nothing), but still ends an
        // open text edit.
        for (LetterGroup group : letterGroups) {
            float groupY = group.getY();

            if (groupY + group.getTotalHeight() >= y + HEADER_HEIGHT &&
                    groupY <= y + HEADER_HEIGHT + (HEIGHT - HEADER_HEIGHT) * animationValue) {
                group.handleClick(mouseX, inBody ? mouseY : Double.NaN, button);
            }
        }
    }

    /**
     * Key presses go only to groups overlapping the body at their last-rendered position. They are
     * ignored when the panel is closed or in theme mode.
     */
    public void handleKeyPress(int keyCode, int scanCode, int modifiers) {
        if (!isOpen) return;
        if (mode == Mode.THEME) return;
        for (LetterGroup group : letterGroups) {
            float groupY = group.getY();
            float contentStartY = y + HEADER_HEIGHT;
            float contentEndY = y + HEADER_HEIGHT + (HEIGHT - HEADER_HEIGHT) * animationValue;
            if (groupY + group.getTotalHeight() >= contentStartY && groupY <= contentEndY) {
                group.handleKeyPress(keyCode, scanCode, modifiers);
            }
        }
    }

    /**
     * Same gating as handleKeyPress, applied to drags.
     */
    public void handleMouseDragged(double mouseX, double mouseY) {
        if (!isOpen) return;
        if (mode == Mode.THEME) return;

        for (LetterGroup group : letterGroups) {
            float groupY = group.getY();
            float contentStartY = y + HEADER_HEIGHT;
            float contentEndY = y + HEADER_HEIGHT + (HEIGHT - HEADER_HEIGHT) * animationValue;

            if (groupY + group.getTotalHeight() >= contentStartY &&
                    groupY <= contentEndY) {
                group.handleMouseDragged(mouseX, mouseY);
            }
        }
    }

    /**
     * Same gating again, so a release reaches only groups that were visible at the last render.
     */
    public void handleMouseRelease() {
        if (!isOpen) return;
        if (mode == Mode.THEME) return;

        for (LetterGroup group : letterGroups) {
            float groupY = group.getY();
            float contentStartY = y + HEADER_HEIGHT;
            float contentEndY = y + HEADER_HEIGHT + (HEIGHT - HEADER_HEIGHT) * animationValue;

            if (groupY + group.getTotalHeight() >= contentStartY &&
                    groupY <= contentEndY) {
                group.handleMouseRelease();
            }
        }
    }

    /**
     * Typed characters follow the same visibility gating as key presses.
     */
    public void handleCharTyped(char chr, int modifiers) {
        if (!isOpen) return;
        if (mode == Mode.THEME) return;
        for (LetterGroup group : letterGroups) {
            float groupY = group.getY();
            float contentStartY = y + HEADER_HEIGHT;
            float contentEndY = y + HEADER_HEIGHT + (HEIGHT - HEADER_HEIGHT) * animationValue;
            if (groupY + group.getTotalHeight() >= contentStartY && groupY <= contentEndY) {
                group.handleCharTyped(chr, modifiers);
            }
        }
    }

    /**
     * Builds a new flattened list in letter-group order on each call; THEME panels return an empty
     * one.
     */
    public List<FunctionComponent> getFunctions() {
        if (mode == Mode.THEME) return new ArrayList<>();

        List<FunctionComponent> allFunctions = new ArrayList<>();
        for (LetterGroup group : letterGroups) {
            allFunctions.addAll(group.getFunctions());
        }
        return allFunctions;
    }

    private void applyTheme(String name, int c1, int c2) {

        // The first preset's name, matched ignoring case, switches Interface.glassStyle to the
        // neutral value, and any other name selects the themed value. Both paths store the two
        // colours and the theme name, and glassStyle is skipped when it is null.
        if (name != null && name.equalsIgnoreCase("Стекло")) {
            if (Interface.glassStyle != null) {
                Interface.glassStyle.set("Нейтральный");
            }
            Interface.firstColor.setInt(c1);
            Interface.twinColor.setInt(c2);
            Interface.setThemeName("Стекло");
            return;
        }

        if (Interface.glassStyle != null) {
            Interface.glassStyle.set("Тематический");
        }

        Interface.firstColor.setInt(c1);
        Interface.twinColor.setInt(c2);

        Interface.setThemeName(name);
    }

    private List<ThemePreset> filterPresets() {
        List<ThemePreset> out = new ArrayList<>();
        // Plain lower-cased substring match on preset names, without trimming or layout variants.
        // An empty query keeps every preset in array order.
        String query = searchQuery != null ? searchQuery.toLowerCase() : "";
        for (ThemePreset preset : PRESETS) {
            if (query.isEmpty() || preset.name.toLowerCase().contains(query)) {
                out.add(preset);
            }
        }
        return out;
    }

    private Color interpolateColor(Color c1, Color c2, float t) {
        // Blends each channel, including alpha, linearly with t clamped to 0..1, and truncates the
        // results: red going from 0 to 255 at t = 0.5 gives 127.
        t = Math.max(0.0f, Math.min(1.0f, t));
        int red = (int) (c1.getRed() + (c2.getRed() - c1.getRed()) * t);
        int green = (int) (c1.getGreen() + (c2.getGreen() - c1.getGreen()) * t);
        int blue = (int) (c1.getBlue() + (c2.getBlue() - c1.getBlue()) * t);
        int alpha = (int) (c1.getAlpha() + (c2.getAlpha() - c1.getAlpha()) * t);

        return new Color(red, green, blue, alpha);
    }
}
