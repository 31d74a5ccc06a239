/*
 * A base for builders that reuse one instance for shape after shape.
 */
package r.nexis.utils.render.shape.builders;

/**
 * A reusable builder: the constructor and every build() call reset it, so each shape starts from
 * the defaults that reset() sets.
 */
public abstract class AbstractBuilder<T> {
    protected AbstractBuilder() {
        // Subclass field initializers run after this call and would overwrite what reset() set, so
        // defaults belong in reset() alone.
        reset();
    }

    public T build() {
        T built = _build();
        reset();
        return built;
    }

    protected abstract T _build();

    protected abstract void reset();
}
