/*
 * Empty class with no annotations or members, so it has no behavior.
 */
package r.nexis.mixins.impl.render;

public class WorldRenderMixin {}
