/*
 * Pairs a char with its u, v, width, height and owning GlyphMap.
 */
package r.nexis.utils.render.font.ttf;

record Glyph(int u, int v, int width, int height, char value, GlyphMap owner) {
}
