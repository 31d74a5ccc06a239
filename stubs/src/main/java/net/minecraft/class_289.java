// Stand-in for the host (Minecraft 1.21.4, Tessellator): hands out buffers that draw nothing.
package net.minecraft;

public class class_289 {
    private static final class_289 INSTANCE = new class_289();

    public class_289() {
    }

    public static class_289 method_1348() {
        return INSTANCE;
    }

    public class_287 method_60827(class_293.class_5596 drawMode, class_293 format) {
        return new class_287();
    }
}
