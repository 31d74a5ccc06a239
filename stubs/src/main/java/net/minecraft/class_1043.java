// Stand-in for the host (Minecraft 1.21.4, NativeImageBackedTexture): holds its image; uploads nothing.
package net.minecraft;

public class class_1043 extends class_1044 {
    private class_1011 image;

    public class_1043() {
    }

    public class_1043(class_1011 image) {
        this.image = image;
    }

    public void method_4524() {
    }

    public class_1011 method_4525() {
        return image;
    }
}
