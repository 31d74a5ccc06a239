/*
 * A record of a shape's width and height as floats; the double constructor narrows both values.
 */
package r.nexis.utils.render.shape.builders.states;

/**
 * Width and height of a shape. NONE is the builders' "not set" sentinel, compared by identity.
 */
public record SizeState(float width, float height) {
    /**
     * A separately made new SizeState(0, 0) is equal to NONE but is a different instance, so
     * identity checks tell the two apart.
     */
    public static final SizeState NONE = new SizeState(0f, 0f);

    public SizeState(double width, double height) {
        this((float) width, (float) height);
    }
}
