/*
 * Lets the user assign a key or mouse button to a BindSetting by clicking the row and then
 * pressing the desired input. A left click inside the row sets awaitingBind. While that flag is
 * set, the next click inside the row or the next accepted key press stores a code in the setting
 * and clears the flag. render reads the same flag to show a pulsing "..." instead of the bound
 * name, and getBindName turns a stored code into a label through translateKeyNameToRussian. Hit
 * tests use the stored x and y, which stay at zero until setPosition is called.
 */
package r.nexis.ui.screen.clickgui.dropdown.components;

import java.awt.Color;

import net.minecraft.class_332;
import net.minecraft.class_3675;

import org.joml.Matrix4f;

import r.nexis.functions.api.settings.impl.BindSetting;
import r.nexis.ui.screen.clickgui.dropdown.ClickGui;
import r.nexis.ui.screen.clickgui.dropdown.api.SettingComponent;
import r.nexis.utils.math.MathUtil;
import r.nexis.utils.render.font.msdf.Fonts;
import r.nexis.utils.render.shape.builders.Builder;
import r.nexis.utils.render.shape.builders.impl.TextBuilder;
import r.nexis.utils.render.shape.renderers.impl.BuiltText;

public class BindComponent implements SettingComponent {
    private final BindSetting setting;
    private float x, y;
    /**
     * Fixed row width, used both for hit testing and to right-align the value text.
     */
    private float width = 113;
    private static final float HEIGHT = 14;
    private boolean hovered;
    /**
     * True from the starting left click until the click or key press that completes or clears the
     * bind.
     */
    private boolean awaitingBind;
    /**
     * Millisecond timestamp of the latest start of waiting; the pulse phase in render is measured
     * from it.
     */
    private long animationStartTime;

    public BindComponent(BindSetting setting) {
        this.setting = setting;
    }

    @Override
    public void setPosition(float x, float y) {
        this.x = x;
        this.y = y;
    }

    @Override
    public float getHeight() {
        return HEIGHT;
    }

    public boolean isAwaitingBind() {
        return awaitingBind;
    }

    @Override
    public void handleClick(double mouseX, double mouseY, int button) {
        // Clicks outside the row are ignored entirely, so they neither start nor cancel a pending
        // bind.
        if (!MathUtil.isHovered(mouseX, mouseY, x, y, width, HEIGHT)) return;

        // While waiting, any mouse button clicked inside the row becomes the bind, including the
        // left button. The stored value is the code obtained through
        // class_3675.class_307.field_1672 for that button, not the raw button index.
        if (awaitingBind) {
            int minecraftKeyCode = class_3675.class_307.field_1672.method_1447(button).method_1444();
            setting.set(minecraftKeyCode);
            awaitingBind = false;
        } else {
            // Only the left button starts waiting; other buttons do nothing when no bind is
            // pending.
            if (button == 0) {
                awaitingBind = true;
                // Restarting the clock here makes every wait begin at the same pulse phase.
                animationStartTime = System.currentTimeMillis();
            }
        }
    }

    public void handleKeyPress(int keyCode, int scanCode, int modifiers) {
        // Key presses are ignored unless a click has started waiting.
        if (!awaitingBind) return;

        // These three key codes clear the bind to -1, which getBindName shows as an empty label,
        // instead of being stored.
        if (keyCode == 261 || keyCode == 259 || keyCode == 256) {
            setting.set(-1);
            awaitingBind = false;
            return;
        }

        // Codes below 0 or at 348 and above are not stored and leave the component waiting, so a
        // later key or click can still complete it.
        if (keyCode >= 0 && keyCode < 348) {
            // The stored value comes from class_3675.method_15985 given both key code and scan
            // code, followed by method_1444.
            int minecraftKeyCode = class_3675.method_15985(keyCode, scanCode).method_1444();
            setting.set(minecraftKeyCode);
            awaitingBind = false;
        }
    }

    @Override
    public void render(class_332 context, int mouseX, int mouseY) {
        // ClickGui.getAlpha supplies the panel-wide alpha, cast to int for colours, so every
        // element fades with the panel.
        float alpha = ClickGui.getAlpha();
        Matrix4f matrix = context.method_51448().method_23760().method_23761();
        hovered = MathUtil.isHovered(mouseX, mouseY, x, y, width, HEIGHT);

        String bindText = awaitingBind ? "..." : getBindName(setting.get());
        float valueFontSize = 7.5f;
        float valueTextWidth = Fonts.SfMedium.get().getWidth(bindText, valueFontSize);
        float animatedAlpha = alpha;
        if (awaitingBind) {
            long timeElapsed = System.currentTimeMillis() - animationStartTime;
            // sin spans -1..1, so pulse ranges 0.2..1.0 with a period of about 1885 ms (2π·300).
            // At the start of waiting it is 0.6, so the dots begin at 60 % of the panel alpha.
            float pulse = (float) Math.sin(timeElapsed / 300.0) * 0.4f + 0.6f;
            animatedAlpha = alpha * pulse;
        }
        BuiltText valueText = Builder.text()
                .font(Fonts.SfMedium.get())
                .text(bindText)
                .color(hovered ? new Color(255, 255, 255, (int) animatedAlpha) : new Color(255, 255, 255, (int) animatedAlpha))
                .size(valueFontSize)
                .build();
        // Right-aligned with a 4 px margin and centred vertically by halving HEIGHT minus the font
        // height.
        valueText.render(matrix, x + width - valueTextWidth - 4, y + (HEIGHT - valueText.font().getHeight(valueFontSize)) / 2f);
        float nameFontSize = 8.5f;
        // Space left for the name after the value text and 8 px of margins; e.g. width 113 with a
        // 20 px value leaves 85 px.
        float availableWidth = width - valueTextWidth - 8;
        String nameString = setting.getName();
        float nameWidth = Fonts.SfMedium.get().getWidth(nameString, nameFontSize);
        int fadeStartChar = -1;
        int fadeLen = 4;
        TextBuilder nameTextBuilder = Builder.text()
                .font(Fonts.SfMedium.get())
                .text(nameString)
                .color(new Color(255, 255, 255, (int) alpha))
                .size(nameFontSize);
        // The fade point is found by summing single-character widths until they pass
        // availableWidth - 10, then stepping back fadeLen characters, clamped at 0. With the 85 px
        // example, if the running width first exceeds 75 px at index 12, fade(8, 4) is requested.
        // If the summed widths never pass the limit, fadeStartChar stays -1 and no fade is
        // applied.
        if (nameWidth > availableWidth) {
            float currentWidth = 0;
            for (int i = 0; i < nameString.length(); i++) {
                currentWidth += Fonts.SfMedium.get().getWidth(String.valueOf(nameString.charAt(i)), nameFontSize);
                if (currentWidth > availableWidth - 10) {
                    fadeStartChar = Math.max(0, i - fadeLen);
                    break;
                }
            }
        }
        if (fadeStartChar >= 0) {
            nameTextBuilder.fade(fadeStartChar, fadeLen);
        }
        BuiltText nameText = nameTextBuilder.build();
        nameText.render(matrix, x + 4f, y + (HEIGHT - nameText.font().getHeight(nameFontSize)) / 2f);
    }


    /**
     * Resolution order matters: -1 is unbound, and codes 0 to 7 are treated as mouse buttons and
     * shown as "1" to "8". After that come the keyboard lookup and then the mouse lookup.
     * Exceptions from either lookup are swallowed, so a bad code falls through to the next step or
     * to the fallback label.
     */
    private String getBindName(int keyCode) {
        if (keyCode == -1) {
            return "";
        }
        if (keyCode >= 0 && keyCode < 8) {
            return translateKeyNameToRussian("BUTTON" + (keyCode + 1));
        }
        try {
            class_3675.class_306 key = class_3675.method_15985(keyCode, -1);
            // Only the two accepted types are named. The name is the translation key with
            // "key.keyboard." removed and upper-cased, e.g. "key.keyboard.page.up" becomes
            // "PAGE.UP" and then "Стр. Вверх".
            if (key.method_1442() == class_3675.class_307.field_1668 || key.method_1442() == class_3675.class_307.field_1671) {
                String keyName = key.method_1441().replace("key.keyboard.", "").toUpperCase();
                return translateKeyNameToRussian(keyName);
            }
        } catch (Exception ignored) {}
        try {
            class_3675.class_306 mouseKey = class_3675.class_307.field_1672.method_1447(keyCode);
            if (mouseKey.method_1442() == class_3675.class_307.field_1672) {
                String tk = mouseKey.method_1441();
                if (tk == null || !tk.startsWith("key.mouse.")) return "Неизвестно";
                String btn = tk.replace("key.mouse.", "").toUpperCase();
                // Named mouse buttons are mapped to BUTTON1..3 first, so "LEFT" and "RIGHT" never
                // reach the arrow-key labels in translateKeyNameToRussian.
                if ("LEFT".equals(btn)) return translateKeyNameToRussian("BUTTON1");
                if ("RIGHT".equals(btn)) return translateKeyNameToRussian("BUTTON2");
                if ("MIDDLE".equals(btn)) return translateKeyNameToRussian("BUTTON3");
                // A "BUTTON.n" suffix becomes "BUTTONn". Numbers 1 to 8 get a digit label, and any
                // other n comes back as "BUTTONn" through the default case. A non-numeric suffix
                // falls through to returning btn as is.
                if (btn.startsWith("BUTTON.")) {
                    try {
                        int n = Integer.parseInt(btn.substring("BUTTON.".length()));
                        return translateKeyNameToRussian("BUTTON" + n);
                    } catch (Exception ignoredEx) {}
                }
                return btn;
            }
        } catch (Exception ignored) {}
        // Reached when neither lookup yields an accepted type or both throw.
        return "Неизвестно";
    }

    /**
     * Maps upper-cased, dot-separated key names to display labels; a name with no case, such as a
     * letter key, is returned unchanged.
     */
    private String translateKeyNameToRussian(String englishName) {
        switch (englishName) {
            case "BACKSPACE": return "Бекспейс";
            case "TAB": return "Таб";
            case "ENTER": return "Энтер";
            case "CAPS.LOCK": return "Капс Лок";
            case "ESCAPE": return "Эскейп";
            case "SPACE": return "Пробел";
            case "PAGE.UP": return "Стр. Вверх";
            case "PAGE.DOWN": return "Стр. Вниз";
            case "END": return "Энд";
            case "HOME": return "Хоум";
            case "LEFT": return "Влево";
            case "UP": return "Вверх";
            case "RIGHT": return "Вправо";
            case "DOWN": return "Вниз";
            case "INSERT": return "Инсерт";
            case "DELETE": return "Делит";
            case "NUM.LOCK": return "Нум Лок";
            case "SCROLL.LOCK": return "Скролл Лок";
            case "PAUSE": return "Пауза";
            case "PRINT.SCREEN": return "Принт Скрин";
            case "LEFT.SHIFT": return "Лев. Шифт";
            case "RIGHT.SHIFT": return "Прав. Шифт";
            case "LEFT.CONTROL": return "Лев. Контрол";
            case "RIGHT.CONTROL": return "Прав. Контрол";
            case "LEFT.ALT": return "Лев. Альт";
            case "RIGHT.ALT": return "Прав. Альт";
            case "MENU": return "Меню";
            case "F1": case "F2": case "F3": case "F4": case "F5":
            case "F6": case "F7": case "F8": case "F9": case "F10":
            case "F11": case "F12": case "F13": case "F14": case "F15":
            case "F16": case "F17": case "F18": case "F19": case "F20":
            case "F21": case "F22": case "F23": case "F24":
                // Function keys keep their number after a Cyrillic prefix, e.g. "F12" becomes
                // "Ф12".
                return "Ф" + englishName.substring(1);
            // Mouse buttons are labelled by their bare digit.
            case "BUTTON1": return "1";
            case "BUTTON2": return "2";
            case "BUTTON3": return "3";
            case "BUTTON4": return "4";
            case "BUTTON5": return "5";
            case "BUTTON6": return "6";
            case "BUTTON7": return "7";
            case "BUTTON8": return "8";
            default: return englishName;
        }
    }


    @Override
    public boolean isVisible() {
        // Visibility comes straight from the setting's own visible value.
        return setting.visible.get();
    }
}
