// Stand-in for the host (Minecraft 1.21.4, TextFieldWidget: typed characters go into its text while it is editable): only what this mod uses, plain values, no game logic.
package net.minecraft;

/**
 * Typing always appends at the end, and only backspace edits. The game keeps a cursor and a
 * selection, and needs the field focused.
 */
public class class_342 extends class_339 {
    private String text = "";
    private int maxLength = 32;
    private boolean editable = true;

    public class_342(class_327 textRenderer, int x, int y, int width, int height, class_2561 text) {
        super(x, y, width, height, text);
    }

    public void method_1852(String text) {
        this.text = text.length() > maxLength ? text.substring(0, maxLength) : text;
    }

    public String method_1882() {
        return text;
    }

    public void method_1880(int maxLength) {
        this.maxLength = maxLength;
    }

    public void method_1888(boolean editable) {
        this.editable = editable;
    }

    @Override
    public boolean method_25400(char chr, int modifiers) {
        if (!editable || text.length() >= maxLength) return false;
        text += chr;
        return true;
    }

    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        if (editable && keyCode == 259 && !text.isEmpty()) {
            text = text.substring(0, text.length() - 1);
            return true;
        }
        return false;
    }

    @Override
    protected void method_48579(class_332 context, int mouseX, int mouseY, float delta) {
    }
}
