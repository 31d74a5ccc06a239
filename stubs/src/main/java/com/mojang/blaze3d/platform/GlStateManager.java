// Stand-in for the host (Minecraft 1.21.4, GlStateManager): the blend factors the mod names.
package com.mojang.blaze3d.platform;

public class GlStateManager {
    public enum class_4534 {
        ONE, ONE_MINUS_SRC_ALPHA, ZERO
    }

    public enum class_4535 {
        ONE, SRC_ALPHA
    }
}
