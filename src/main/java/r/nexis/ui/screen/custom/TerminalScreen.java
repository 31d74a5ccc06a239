/*
 * Runs a full-screen text console. Typed characters edit a single input line with a caret, and
 * Enter sends that line to the kernel's CommandDispatcher. Each echoed command and any text given
 * to addOutput gathers in a history list that executeCommand trims to its newest 100 lines. Tab
 * asks the command repository for completions of the text before the caret, then either extends
 * the last word by the suggestions' shared prefix, fills in a sole match, or prints the choices.
 * Up and Down walk a separate list of past inputs through historyIndex. The draw pass picks the
 * slice of history that fits from scrollOffset, which each command resets to 0.
 */
package r.nexis.ui.screen.custom;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_437;

import org.lwjgl.glfw.GLFW;

import r.nexis.commands.commands.CommandDispatcher;
import r.nexis.core.NexisKernel;
import r.nexis.utils.client.interfaces.IMinecraft;
import r.nexis.utils.render.color.basic.ColorUtils;

public class TerminalScreen extends class_437 implements IMinecraft {
    /**
     * Output lines may carry § formatting codes. The list is trimmed from the front only after a
     * command runs.
     */
    private final List<String> history = new ArrayList<>();
    /**
     * Records only non-blank submitted inputs and has no size limit.
     */
    private final List<String> inputHistory = new ArrayList<>();
    private String currentInput = "";
    /**
     * Caret index into currentInput, kept within 0..length by every key handler.
     */
    private int cursorPos = 0;
    /**
     * −1 means the user is not browsing past inputs, and Up then starts from the newest one.
     */
    private int historyIndex = -1;
    /**
     * Zero or negative. A more negative value moves the visible window back toward older lines.
     */
    private int scrollOffset = 0;
    private long lastCursorBlink = 0;
    private boolean cursorVisible = true;
    
    private static final int MAX_HISTORY = 100;
    private static final int PADDING = 10;
    private static final int LINE_HEIGHT = 12;

    public TerminalScreen() {
        super(class_2561.method_43470("Terminal"));
        // These three startup lines count toward the 100-line cap like any other output.
        history.add("§7Cascade Visual Terminal v1.0");
        history.add("§7Введите команду или 'help' для справки");
        history.add("");
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        this.method_25420(context, mouseX, mouseY, delta);
        
        int width = this.field_22789;
        int height = this.field_22790;

        // Background
        context.method_25294(0, 0, width, height, ColorUtils.rgba(10, 10, 15, 230));
        
        // Border
        context.method_25294(0, 0, width, 2, ColorUtils.rgb(50, 150, 255));
        context.method_25294(0, height - 2, width, height, ColorUtils.rgb(50, 150, 255));

        // Title
        String title = "§b§lCASCADE VISUAL TERMINAL";
        context.method_51439(this.field_22793, class_2561.method_43470(title), PADDING, PADDING, -1, true);

        // Terminal output area
        int startY = PADDING + 20;
        // For a height of 270, maxLines = (270 − 30 − 40) / 12 = 16.
        int maxLines = (height - startY - PADDING * 4) / LINE_HEIGHT;
        int historySize = history.size();
        int startIndex = Math.max(0, historySize - maxLines + scrollOffset);
        int endIndex = Math.min(historySize, startIndex + maxLines);

        for (int i = startIndex; i < endIndex; i++) {
            int y = startY + (i - startIndex) * LINE_HEIGHT;
            context.method_51439(this.field_22793, class_2561.method_43470(history.get(i)), PADDING, y, -1, false);
        }

        // Input line
        int inputY = height - PADDING * 2 - 5;
        // The input row sits at height − 25, with a 2 px separator drawn just above it.
        context.method_25294(0, inputY - 5, width, inputY - 3, ColorUtils.rgb(50, 150, 255));
        
        String prompt = "§a> §f";
        // The input text is offset by the prompt's measured width so it starts right after the
        // prompt.
        int promptWidth = this.field_22793.method_1727(class_2561.method_43470(prompt).getString());
        context.method_51439(this.field_22793, class_2561.method_43470(prompt), PADDING, inputY, -1, false);
        
        context.method_51439(this.field_22793, class_2561.method_43470(currentInput), PADDING + promptWidth, inputY, -1, false);
        
        // Cursor
        if (System.currentTimeMillis() - lastCursorBlink > 500) {
            // Blinking is driven by draw calls, so the caret flips on the first frame after at
            // least 500 ms have passed.
            cursorVisible = !cursorVisible;
            lastCursorBlink = System.currentTimeMillis();
        }
        if (cursorVisible) {
            // The min guards against a caret index past the end of the text.
            String beforeCursor = currentInput.substring(0, Math.min(cursorPos, currentInput.length()));
            int cursorX = PADDING + promptWidth + this.field_22793.method_1727(beforeCursor);
            context.method_25294(cursorX, inputY, cursorX + 1, inputY + 10, ColorUtils.rgb(255, 255, 255));
        }
    }

    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        // Escape and the grave accent key both close the terminal.
        if (keyCode == GLFW.GLFW_KEY_ESCAPE || keyCode == GLFW.GLFW_KEY_GRAVE_ACCENT) {
            this.method_25419();
            return true;
        }
        
        if (keyCode == GLFW.GLFW_KEY_ENTER || keyCode == GLFW.GLFW_KEY_KP_ENTER) {
            executeCommand();
            return true;
        }
        
        if (keyCode == GLFW.GLFW_KEY_TAB) {
            handleTabComplete();
            return true;
        }
        
        if (keyCode == GLFW.GLFW_KEY_BACKSPACE) {
            // Removes the character just before the caret; at position 0 nothing changes.
            if (cursorPos > 0 && !currentInput.isEmpty()) {
                currentInput = currentInput.substring(0, cursorPos - 1) + currentInput.substring(cursorPos);
                cursorPos--;
            }
            return true;
        }
        
        if (keyCode == GLFW.GLFW_KEY_DELETE) {
            // Removes the character under the caret; at the end of the text nothing changes.
            if (cursorPos < currentInput.length()) {
                currentInput = currentInput.substring(0, cursorPos) + currentInput.substring(cursorPos + 1);
            }
            return true;
        }
        
        if (keyCode == GLFW.GLFW_KEY_LEFT) {
            if (cursorPos > 0) cursorPos--;
            return true;
        }
        
        if (keyCode == GLFW.GLFW_KEY_RIGHT) {
            if (cursorPos < currentInput.length()) cursorPos++;
            return true;
        }
        
        if (keyCode == GLFW.GLFW_KEY_UP) {
            if (!inputHistory.isEmpty()) {
                // The first Up jumps to the newest input, and each later Up steps back and stops
                // at the oldest one.
                if (historyIndex == -1) {
                    historyIndex = inputHistory.size() - 1;
                } else {
                    historyIndex = Math.max(0, historyIndex - 1);
                }
                currentInput = inputHistory.get(historyIndex);
                cursorPos = currentInput.length();
            }
            return true;
        }
        
        if (keyCode == GLFW.GLFW_KEY_DOWN) {
            // Stepping past the newest input leaves browsing mode and clears the line.
            if (!inputHistory.isEmpty() && historyIndex != -1) {
                historyIndex++;
                if (historyIndex >= inputHistory.size()) {
                    historyIndex = -1;
                    currentInput = "";
                    cursorPos = 0;
                } else {
                    currentInput = inputHistory.get(historyIndex);
                    cursorPos = currentInput.length();
                }
            }
            return true;
        }
        
        if (keyCode == GLFW.GLFW_KEY_HOME) {
            cursorPos = 0;
            return true;
        }
        
        if (keyCode == GLFW.GLFW_KEY_END) {
            cursorPos = currentInput.length();
            return true;
        }

        return super.method_25404(keyCode, scanCode, modifiers);
    }

    @Override
    public boolean method_25400(char chr, int modifiers) {
        // Codes below 32 and 127 are rejected; any other character is inserted at the caret.
        if (chr >= 32 && chr != 127) {
            currentInput = currentInput.substring(0, cursorPos) + chr + currentInput.substring(cursorPos);
            cursorPos++;
            return true;
        }
        return super.method_25400(chr, modifiers);
    }

    @Override
    public boolean method_25401(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        // Wheeling up (positive amount) makes the offset more negative and shows older lines.
        scrollOffset -= (int) verticalAmount;
        // With 50 history lines the offset stays between −40 and 0.
        scrollOffset = Math.max(-(history.size() - 10), Math.min(0, scrollOffset));
        return true;
    }

    private void executeCommand() {
        // Blank input is ignored entirely and is neither echoed nor recorded.
        if (currentInput.trim().isEmpty()) return;
        
        inputHistory.add(currentInput);
        // Submitting ends any history browsing, so the next Up starts again from the newest entry.
        historyIndex = -1;
        history.add("§a> §f" + currentInput);
        
        // Execute command through CommandDispatcher
        try {
            CommandDispatcher dispatcher = NexisKernel.getInstance().getCommandDispatcher();
            if (dispatcher != null) {
                String command = currentInput;
                // Whether or not the user typed the prefix, the dispatcher receives the text after
                // it.
                if (!command.startsWith(CommandDispatcher.prefix)) {
                    command = CommandDispatcher.prefix + command;
                }
                dispatcher.runCommand(command.substring(CommandDispatcher.prefix.length()));
            } else {
                addOutput("§cОшибка: CommandDispatcher не инициализирован");
            }
        } catch (Exception e) {
            // Any exception is shown as a red output line instead of escaping the screen.
            addOutput("§cОшибка выполнения: " + e.getMessage());
        }
        
        // The view jumps back to the bottom so the new output is visible.
        currentInput = "";
        cursorPos = 0;
        scrollOffset = 0;
        
        // Limit history
        while (history.size() > MAX_HISTORY) {
            // Oldest lines are dropped first, keeping at most MAX_HISTORY entries.
            history.remove(0);
        }
    }

    private void handleTabComplete() {
        // For an input of "bind ki" with the caret at the end, base is "bind " and token is "ki".
        String beforeCursor = currentInput.substring(0, Math.min(cursorPos, currentInput.length()));
        // Duplicates are removed and at most 40 suggestions are kept, which bounds how many
        // choices are printed.
        List<String> suggestions = NexisKernel.getInstance().getCommandRepository().tabComplete(beforeCursor)
                .distinct()
                .limit(40)
                .collect(Collectors.toList());
        if (suggestions.isEmpty()) return;
        
        int lastSpace = beforeCursor.lastIndexOf(' ');
        String base = lastSpace >= 0 ? beforeCursor.substring(0, lastSpace + 1) : "";
        String token = lastSpace >= 0 ? beforeCursor.substring(lastSpace + 1) : beforeCursor;
        String afterCursor = currentInput.substring(Math.min(cursorPos, currentInput.length()));
        
        String common = commonPrefix(suggestions);
        // If the suggestions are "killaura" and "killfx", the common prefix "kill" is longer than
        // "ki", so the line becomes "bind kill".
        if (common.length() > token.length()) {
            currentInput = base + common + afterCursor;
            cursorPos = (base + common).length();
            return;
        }
        
        // A lone suggestion is inserted whole, even when it does not extend the token.
        if (suggestions.size() == 1) {
            currentInput = base + suggestions.get(0) + afterCursor;
            cursorPos = (base + suggestions.get(0)).length();
            return;
        }
        
        // Show options in the terminal output
        addOutput("§7" + String.join(" ", suggestions));
    }

    private String commonPrefix(List<String> strings) {
        // Both null and empty input give "", which handleTabComplete never reaches because it
        // returns early on an empty list.
        if (strings == null || strings.isEmpty()) return "";
        String prefix = strings.get(0);
        for (int i = 1; i < strings.size(); i++) {
            String s = strings.get(i);
            int j = 0;
            while (j < prefix.length() && j < s.length() && prefix.charAt(j) == s.charAt(j)) j++;
            // For ["help", "hello"], the prefix narrows to "hel". The loop stops early once it
            // becomes empty.
            prefix = prefix.substring(0, j);
            if (prefix.isEmpty()) return "";
        }
        return prefix;
    }

    /**
     * Appends without trimming; only executeCommand enforces the line cap.
     */
    public void addOutput(String text) {
        history.add(text);
    }

    @Override
    public boolean method_25421() {
        return false;
    }

    @Override
    public void method_25419() {
        if (field_22787 != null) {
            field_22787.method_1507(null);
        }
    }
}
