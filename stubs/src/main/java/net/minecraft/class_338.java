// Stand-in for the host (Minecraft 1.21.4, ChatHud; a message added is printed as one [chat] line): only what this mod uses, plain values, no game logic.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiPredicate;

/**
 * Every message is kept, with no cap, and printed to standard output; the game trims its history
 * to 100 lines. clear ignores clearHistory here.
 */
public class class_338 {
    /** What a mixin woven into addMessage does first, given its arguments; true cancels the add (the launcher sets it). */
    public static BiPredicate<class_338, Object[]> woven = (hud, args) -> false;
    private final List<class_2561> messages = new ArrayList<>();

    public void method_1812(class_2561 message) {
        method_44811(message, null, null);
    }

    public void method_44811(class_2561 message, class_7469 signature, class_7591 indicator) {
        if (woven.test(this, new Object[]{message, signature, indicator})) return;
        messages.add(0, message);
        System.out.println("[chat] " + class_5223.woven.apply(message.getString()).replaceAll("§.", ""));
    }

    public List<class_2561> getMessages() {
        return messages;
    }

    public void method_1808(boolean clearHistory) {
        messages.clear();
    }

    public void method_1820() {
    }
}
