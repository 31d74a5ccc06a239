// Stand-in for the host (Minecraft 1.21.4, RenderSystem): render state calls accept their arguments and draw nothing.
package com.mojang.blaze3d.systems;

import com.mojang.blaze3d.platform.GlStateManager;

import net.minecraft.class_10156;
import net.minecraft.class_2960;

public class RenderSystem {
    public static void blendFunc(GlStateManager.class_4535 src, GlStateManager.class_4534 dst) {
    }

    public static void blendFuncSeparate(GlStateManager.class_4535 srcColor, GlStateManager.class_4534 dstColor,
                                         GlStateManager.class_4535 srcAlpha, GlStateManager.class_4534 dstAlpha) {
    }

    public static void defaultBlendFunc() {
    }

    public static void depthMask(boolean mask) {
    }

    public static void disableBlend() {
    }

    public static void disableCull() {
    }

    public static void disableDepthTest() {
    }

    public static void enableBlend() {
    }

    public static void enableCull() {
    }

    public static void enableDepthTest() {
    }

    public static boolean isOnRenderThread() {
        return true;
    }

    public static void lineWidth(float width) {
    }

    public static void recordRenderCall(Runnable call) {
        call.run();
    }

    public static void setShader(class_10156 shader) {
    }

    public static void setShaderColor(float r, float g, float b, float a) {
    }

    public static void setShaderTexture(int slot, class_2960 texture) {
    }

    public static void setShaderTexture(int slot, int textureId) {
    }
}
