/*
 * Edits a text setting as an inline, word-wrapped field in the click GUI. A left click inside
 * starts editing and copies the setting's value, with backslashes turned into forward slashes,
 * into inputText. Key and char handlers then edit that buffer at cursorPos, with an optional
 * selection. The buffer is written back to the setting only when editing ends by Enter, Escape or
 * a click outside. updateDisplayedText rewraps the buffer after each change, and getHeight, the
 * click area and the drawing all depend on that wrapped copy.
 */
package r.nexis.ui.screen.clickgui.dropdown.components;

import java.awt.Color;

import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_3674;

import org.joml.Matrix4f;

import r.nexis.functions.api.settings.impl.StringSetting;
import r.nexis.ui.screen.clickgui.dropdown.ClickGui;
import r.nexis.ui.screen.clickgui.dropdown.api.SettingComponent;
import r.nexis.utils.math.MathUtil;
import r.nexis.utils.render.font.msdf.Fonts;
import r.nexis.utils.render.font.msdf.MsdfFont;
import r.nexis.utils.render.shape.builders.Builder;
import r.nexis.utils.render.shape.builders.states.QuadColorState;
import r.nexis.utils.render.shape.builders.states.SizeState;
import r.nexis.utils.render.shape.renderers.impl.BuiltRectangle;
import r.nexis.utils.render.shape.renderers.impl.BuiltText;

public class StringComponent implements SettingComponent {
    private final StringSetting setting;
    private float x, y;
    private final float width = 113;
    /**
     * Height of the name row; wrapped text lines are stacked below it.
     */
    private static final float HEIGHT = 14;

    private boolean hovered, editing;
    /**
     * inputText is the raw edit buffer; displayedText is its wrapped copy with '\n' inserted and
     * becomes " " when the buffer is empty.
     */
    private String inputText = "", displayedText = "";
    /**
     * All three are indices into inputText. selectStart is the anchor, selectEnd moves with
     * Shift+arrows, and equal values mean no selection.
     */
    private int cursorPos = 0, selectStart = 0, selectEnd = 0;
    /**
     * Time of the last cursor blink toggle, compared in render against a 500 ms period.
     */
    private long lastBlinkTime;
    private boolean cursorVisible = true;
    /**
     * Clipboard object used by the Ctrl+C and Ctrl+V branches together with the game window
     * handle.
     */
    private final class_3674 clipboard = new class_3674();

    public StringComponent(StringSetting setting) {
        this.setting = setting;
        this.inputText = setting.get().replace("\\", "/");
        updateDisplayedText();
        // The cursor starts after the last character with an empty selection.
        cursorPos = inputText.length();
        resetSelection();
    }

    @Override
    public void setPosition(float x, float y) {
        this.x = x;
        this.y = y;
    }

    @Override
    public float getHeight() {
        // Grows by one line height (font height at 7.5 plus 1) for each wrapped line, so a long
        // value makes the row taller.
        float fontSize = 7.5f;
        float lineHeight = Fonts.SfRegular.get().getHeight(fontSize) + 1;
        int lines = displayedText.isEmpty() ? 1 : displayedText.split("\n").length;
        return HEIGHT + lines * lineHeight;
    }

    @Override
    public void handleClick(double mouseX, double mouseY, int button) {
        // The hit test uses the current wrapped height, so the whole multi-line area accepts
        // clicks.
        boolean inBounds = MathUtil.isHovered(mouseX, mouseY, x, y, width, getHeight());
        if (button == 0) {
            if (inBounds) {
                // Reloads from the setting each time editing starts. A click inside while already
                // editing does nothing; it neither moves the cursor nor clears the selection.
                if (!editing) {
                    editing = true;
                    inputText = setting.get().replace("\\", "/");
                    updateDisplayedText();
                    cursorPos = inputText.length();
                    resetSelection();
                    lastBlinkTime = System.currentTimeMillis();
                    cursorVisible = true;
                }
            } else if (editing) {
                applyInput();
                editing = false;
            }
        }
    }


    public void handleKeyPress(int keyCode, int scanCode, int modifiers) {
        if (!editing) return;
        // GLFW modifier bits: 2 is Control and 1 is Shift (used by the arrow keys below).
        boolean ctrl = (modifiers & 2) != 0;

        // Escape and Enter both commit the buffer; neither discards the edit.
        if (keyCode == 256 || keyCode == 257) { // ESC / ENTER
            applyInput();
            editing = false;
            return;
        }

        if (ctrl) {
            if (keyCode == 65) { // Ctrl+A
                // Anchor at 0 with cursor and selection end at the length selects the whole
                // buffer.
                selectStart = 0;
                selectEnd = cursorPos = inputText.length();
                return;
            }
            if (keyCode == 67) { // Ctrl+C
                String sel = getSelectedText();
                if (!sel.isEmpty())
                    clipboard.method_15979(class_310.method_1551().method_22683().method_4490(), sel);
                return;
            }
            if (keyCode == 86) { // Ctrl+V
                // The empty error callback ignores clipboard errors, and the null or empty check
                // then makes such a paste a no-op. Pasted text replaces any selection because
                // deleteSelection first moves the cursor to the selection's start.
                String paste = clipboard.method_15977(class_310.method_1551().method_22683().method_4490(), (errorCode, description) -> {});
                if (paste != null && !paste.isEmpty()) {
                    paste = paste.replace("\\", "/"); // backslash → slash

                    deleteSelection();
                    inputText = inputText.substring(0, cursorPos) + paste + inputText.substring(cursorPos);
                    cursorPos += paste.length();
                    resetSelection();
                    updateDisplayedText();
                }
                return;
            }
        }




        // Removes the selection if there is one, otherwise the character before the cursor; at
        // position 0 nothing changes.
        if (keyCode == 259) { // BACKSPACE
            if (hasSelection()) {
                deleteSelection();
            } else if (cursorPos > 0) {
                inputText = inputText.substring(0, cursorPos - 1) + inputText.substring(cursorPos);
                cursorPos--;
                updateDisplayedText();
            }
            return;
        }

        // Removes the character after the cursor, which stays put; at the end of the buffer
        // nothing changes.
        if (keyCode == 261) { // DELETE
            if (hasSelection()) {
                deleteSelection();
            } else if (cursorPos < inputText.length()) {
                inputText = inputText.substring(0, cursorPos) + inputText.substring(cursorPos + 1);
                updateDisplayedText();
            }
            return;
        }

        // At the left edge the key is ignored. With Shift held only selectEnd follows the cursor,
        // so from cursor 5 two Shift+Left presses select indices 3..5.
        if (keyCode == 263 && cursorPos > 0) { // LEFT
            cursorPos--;
            if ((modifiers & 1) == 0) resetSelection(); else selectEnd = cursorPos;
            return;
        }

        if (keyCode == 262 && cursorPos < inputText.length()) { // RIGHT
            cursorPos++;
            if ((modifiers & 1) == 0) resetSelection(); else selectEnd = cursorPos;
            return;
        }
    }

    public void handleCharTyped(char chr, int modifiers) {
        if (!editing) return;
        // Number-only settings accept just digits, '.' and '-'; their position and count are not
        // checked here.
        if (setting.isOnlyNumber() && !Character.isDigit(chr) && chr != '.' && chr != '-') return;

        if (chr == '\\') chr = '/'; // backslash → slash

        // Typed text replaces any selection, then the cursor moves past the inserted character.
        deleteSelection();
        inputText = inputText.substring(0, cursorPos) + chr + inputText.substring(cursorPos);
        cursorPos++;
        resetSelection();
        updateDisplayedText();
    }




    private void applyInput() {
        // An empty buffer stores the setting's default value; any other buffer is stored as it is,
        // without trimming.
        String value = inputText.isEmpty() ? setting.getDefaultValue() : inputText;
        setting.set(value);
        updateDisplayedText();
    }

    /**
     * Greedy per-character wrap at 103 px (width − 10). With 5 px glyphs, 20 characters fill 100
     * px and the 21st would reach 105, so a break comes after the 20th. The non-empty-line check
     * keeps a single over-wide glyph from producing an empty line.
     */
    private void updateDisplayedText() {
        float maxW = width - 10;
        float size = 7.5f;
        StringBuilder sb = new StringBuilder();
        StringBuilder line = new StringBuilder();
        float w = 0f;

        for (char c : inputText.toCharArray()) {
            float cw = Fonts.SfRegular.get().getWidth(String.valueOf(c), size);
            if (w + cw > maxW && line.length() > 0) {
                sb.append(line).append('\n');
                line.setLength(0);
                w = 0f;
            }
            line.append(c);
            w += cw;
        }
        if (line.length() > 0) sb.append(line);
        // The " " fallback keeps split("\n") at one line, so getHeight and render never count zero
        // lines.
        displayedText = sb.length() == 0 ? " " : sb.toString();
    }

    private boolean hasSelection() { return selectStart != selectEnd; }

    private String getSelectedText() {
        if (!hasSelection()) return "";
        // min/max order the range because the anchor can sit after the moving end.
        int start = Math.min(selectStart, selectEnd);
        int end = Math.max(selectStart, selectEnd);
        return inputText.substring(start, end);
    }

    private void deleteSelection() {
        if (!hasSelection()) return;
        int start = Math.min(selectStart, selectEnd);
        int end = Math.max(selectStart, selectEnd);
        inputText = inputText.substring(0, start) + inputText.substring(end);
        // The cursor moves to where the deleted range began, and the selection collapses onto it.
        cursorPos = start;
        resetSelection();
        updateDisplayedText();
    }

    private void resetSelection() {
        // Collapses the selection onto the cursor; called after most edits and after arrow moves
        // without Shift.
        selectStart = selectEnd = cursorPos;
    }

    @Override
    public void render(class_332 context, int mouseX, int mouseY) {
        float alpha = ClickGui.getAlpha();
        Matrix4f mat = context.method_51448().method_23760().method_23761();
        // Hover only lightens the text colour when not editing.
        hovered = MathUtil.isHovered(mouseX, mouseY, x, y, width, getHeight());

        BuiltText name = Builder.text().font(Fonts.SfRegular.get()).text(setting.getName())
                .color(new Color(255,255,255,(int)alpha)).size(8.5f).thickness(0.08f).build();
        // The name is centred vertically in the 14 px row using the font's height at 8.5.
        name.render(mat, x + 4, y + (HEIGHT - name.font().getHeight(8.5f)) / 2f);

        // Outside editing, the raw setting value is shown unwrapped. An empty value shows "0" for
        // number-only settings and otherwise a prompt.
        String text = editing ? displayedText : (setting.get().isEmpty() ? (setting.isOnlyNumber() ? "0" : "Введите текст") : setting.get());
        float fontSize = 7.5f;
        float lineH = Fonts.SfRegular.get().getHeight(fontSize) + 1;
        Color col = editing ? new Color(255,255,255,(int)alpha) :
                hovered ? new Color(220,220,220,(int)alpha) : new Color(200,200,200,(int)alpha);

        // === Draw text ===
        String[] lines = text.split("\n");
        // The first text line starts right below the name row, and each later line is lineH lower.
        float ty = y + HEIGHT;
        float baseX = x + 4;

        for (int i = 0; i < lines.length; i++) {
            String line = lines[i];
            if (editing && hasSelection()) {
                int charOffset = 0;
                for (int j = 0; j < i; j++) charOffset += lines[j].length();
                int prevLen = 0;
                for (int k = 0; k < i; k++) prevLen += lines[k].length();
                int lineStart = prevLen;
                int lineEnd = lineStart + line.length();

                charOffset = 0;
                for (int j = 0; j < i; j++) charOffset += lines[j].length() + 1;
                lineStart = charOffset;
                lineEnd = charOffset + line.length();

                // Clamps the selection to this line's index range; a line that holds none of it
                // gives selA ≥ selB and draws no highlight.
                int selA = Math.max(Math.min(selectStart, selectEnd), lineStart);
                int selB = Math.min(Math.max(selectStart, selectEnd), lineEnd);
                if (selA < selB) {
                    // Highlight edges are the measured widths of the line's text before selA and
                    // before selB.
                    float fromX = baseX + Fonts.SfRegular.get().getWidth(line.substring(0, selA - lineStart), fontSize);
                    float toX = baseX + Fonts.SfRegular.get().getWidth(line.substring(0, selB - lineStart), fontSize);
                    BuiltRectangle rect = Builder.rectangle().size(new SizeState(toX - fromX, 9f))
                            .color(new QuadColorState(new Color(50, 120, 255, (int)(alpha * 0.45f)))).build();
                    rect.render(mat, fromX, ty);
                }
            }

            BuiltText txt = Builder.text().font(Fonts.SfRegular.get()).text(line).color(col)
                    .size(fontSize).thickness(0.05f).build();
            txt.render(mat, baseX, ty);
            ty += lineH;
        }

        // === Cursor ===
        if (editing) {
            // Checked once per frame, so the cursor flips visibility roughly every 500 ms while
            // editing.
            if (System.currentTimeMillis() - lastBlinkTime > 500) {
                cursorVisible = !cursorVisible;
                lastBlinkTime = System.currentTimeMillis();
            }

            if (cursorVisible) {
                float maxW = width - 10;
                float cursorX = baseX, cursorY = y + HEIGHT, currentLineW = 0f;

                // Recomputes the cursor's screen spot by replaying a per-character wrap over the
                // characters before cursorPos; a cursor at 0 sits at baseX on the first text line.
                for (int i = 0; i < cursorPos && i < inputText.length(); i++) {
                    char c = inputText.charAt(i);
                    float charW = Fonts.SfRegular.get().getWidth(String.valueOf(c), fontSize);
                    if (currentLineW + charW > maxW) {
                        cursorX = baseX;
                        cursorY += lineH;
                        currentLineW = 0f;
                    }
                    cursorX += charW;
                    currentLineW += charW;
                }

                // A 1 px wide, 8.5 px tall bar drawn at the cursor position.
                BuiltRectangle cursor = Builder.rectangle().size(new SizeState(1, 8.5f))
                        .color(new QuadColorState(new Color(255,255,255,(int)alpha))).build();
                cursor.render(mat, cursorX, cursorY);
            }
        }
    }



    @Override
    public boolean isVisible() {
        // Visibility comes straight from the setting's own flag.
        return setting.visible.get();
    }
}
