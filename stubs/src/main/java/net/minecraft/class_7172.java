// Stand-in for the host (Minecraft 1.21.4, SimpleOption): only what this mod uses, plain values, no game logic.
package net.minecraft;

public final class class_7172<T> {
    private T value;

    public class_7172(T value) {
        this.value = value;
    }

    public T method_41753() {
        return value;
    }

    public void method_41748(T value) {
        this.value = value;
    }
}
