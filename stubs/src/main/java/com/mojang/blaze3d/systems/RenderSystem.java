// Stand-in for the host (Minecraft 1.21.4, RenderSystem): render state calls accept their arguments and draw nothing; the frame's projection, fog, clear and shader colours are kept.
package com.mojang.blaze3d.systems;

import com.mojang.blaze3d.platform.GlStateManager;

import net.minecraft.class_10156;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_9958;

import org.joml.Matrix4f;

public class RenderSystem {
    private static Matrix4f projectionMatrix = new Matrix4f();
    private static class_9958 shaderFog;
    private static float[] shaderColor = {1f, 1f, 1f, 1f};
    private static float[] clearColor = {0f, 0f, 0f, 0f};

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

    /**
     * Always true in this stub, whatever thread asks; the game's compares the calling thread with
     * its render thread.
     */
    public static boolean isOnRenderThread() {
        return true;
    }

    public static void lineWidth(float width) {
    }

    public static void recordRenderCall(Runnable call) {
        // Runs the call at once on the caller's thread; the game's queues it for the render thread
        // to run later.
        call.run();
    }

    public static void setShader(class_10156 shader) {
    }

    public static void setShaderColor(float r, float g, float b, float a) {
        shaderColor = new float[]{r, g, b, a};
    }

    public static float[] getShaderColor() {
        return shaderColor;
    }

    public static void clearColor(float r, float g, float b, float a) {
        clearColor = new float[]{r, g, b, a};
    }

    /** The colour the frame was last cleared to (kept here only; the game has no getter for it). */
    public static float[] getClearColor() {
        return clearColor;
    }

    /** As the game's, the id's texture comes from the texture manager. */
    public static void setShaderTexture(int slot, class_2960 texture) {
        // The slot is ignored and nothing is kept for it; only the texture lookup runs.
        class_310.method_1551().method_1531().method_4619(texture);
    }

    public static void setShaderTexture(int slot, int textureId) {
    }

    /** The projection the frame is drawn with (the game's second argument, its type, is left out). */
    public static void setProjectionMatrix(Matrix4f matrix) {
        projectionMatrix = matrix;
    }

    public static Matrix4f getProjectionMatrix() {
        return projectionMatrix;
    }

    public static void setShaderFog(class_9958 fog) {
        shaderFog = fog;
    }

    public static class_9958 getShaderFog() {
        return shaderFog;
    }
}
