/*
 * A record of four corner radii; the one-argument constructor gives every corner the same radius.
 */
package r.nexis.utils.render.shape.builders.states;

/**
 * Corner radii, one per corner.
 */
public record QuadRadiusState(float radius1, float radius2, float radius3, float radius4) {
    public static final QuadRadiusState NO_ROUND = new QuadRadiusState(0f);

    public QuadRadiusState(float radius) {
        this(radius, radius, radius, radius);
    }
}
