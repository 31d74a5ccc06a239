// Stand-in for the host (Minecraft 1.21.4, CheckboxWidget): only what this mod uses, plain values, no game logic.
package net.minecraft;

public class class_4286 extends class_4264 {
    private boolean checked;
    private final class_8930 callback;

    private class_4286(int x, int y, class_2561 message, boolean checked, class_8930 callback) {
        // Fixed at 20 by 20; the game's checkbox widens to fit its label.
        super(x, y, 20, 20, message);
        this.checked = checked;
        this.callback = callback;
    }

    public static class_8929 method_54787(class_2561 message, class_327 textRenderer) {
        // The text renderer goes unused here; the game measures the label with it.
        return new class_8929(message);
    }

    public boolean method_20372() {
        return checked;
    }

    @Override
    public void method_25306() {
        checked = !checked;
        callback.method_54795(this, checked);
    }

    @FunctionalInterface
    public interface class_8930 {
        void method_54795(class_4286 checkbox, boolean checked);
    }

    public static class class_8929 {
        private final class_2561 message;
        private int x, y;
        private boolean checked;
        private class_8930 callback = (checkbox, checked) -> {
        };

        class_8929(class_2561 message) {
            this.message = message;
        }

        public class_8929 method_54789(int x, int y) {
            this.x = x;
            this.y = y;
            return this;
        }

        public class_8929 method_54794(boolean checked) {
            this.checked = checked;
            return this;
        }

        public class_8929 method_54791(class_8930 callback) {
            this.callback = callback;
            return this;
        }

        public class_4286 method_54788() {
            return new class_4286(x, y, message, checked, callback);
        }
    }
}
