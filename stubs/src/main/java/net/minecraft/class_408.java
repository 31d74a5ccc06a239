// Stand-in for the host (Minecraft 1.21.4, ChatScreen: its text field keeps what is typed): only what this mod uses, plain values, no game logic.
package net.minecraft;

/**
 * Typed characters are always appended with no length limit, while the game's chat field caps at
 * 256.
 */
public class class_408 extends class_437 {
    private final String originalChatText;
    /** The chat field's text (the launcher sends it on Enter). */
    public String text;

    public class_408(String originalChatText) {
        super(class_2561.method_43471("chat_screen.title"));
        this.originalChatText = originalChatText;
        this.text = originalChatText;
    }

    @Override
    public boolean method_25400(char chr, int modifiers) {
        text += chr;
        return true;
    }
}
