// Stand-in for the host (Minecraft 1.21.4, ChatScreen): only what this mod uses, plain values, no game logic.
package net.minecraft;

public class class_408 extends class_437 {
    private final String originalChatText;

    public class_408(String originalChatText) {
        super(class_2561.method_43471("chat_screen.title"));
        this.originalChatText = originalChatText;
    }
}
