package r.nexis.functions.api.settings.api;

import java.util.function.Supplier;

import lombok.Getter;

/**
 * A named value of a module. visible decides whether the setting is shown (and used).
 */
public abstract class Setting<T> {
    @Getter
    private final String name;
    protected T value;
    public Supplier<Boolean> visible = () -> true;

    protected Setting(String name, T value) {
        this.name = name;
        this.value = value;
    }

    public T get() {
        return value;
    }

    public void set(T value) {
        this.value = value;
    }

    public boolean isVisible() {
        return visible.get();
    }

    public Setting<T> setVisible(Supplier<Boolean> visible) {
        this.visible = visible;
        return this;
    }
}
