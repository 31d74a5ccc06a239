// Stand-in for the host (Minecraft 1.21.4, EntityAttributeModifier): only what this mod uses, plain values, no game logic.
package net.minecraft;

/**
 * The identifier component that the game's modifier has is missing from this stub.
 */
public record class_1322(double comp_2449, class_1323 comp_2450) {
    public enum class_1323 {
        field_6328, field_6330, field_6331
    }
}
