// Stand-in for the host (Minecraft 1.21.4, DrawContext): its own matrix stack and the window's scaled size; a fill goes to the buffer renderer as a quad placed by the matrix, nothing else is drawn.
package net.minecraft;

public class class_332 {
    public class_4597.class_4598 field_44658;
    private final class_310 client;
    private final class_4587 matrices = new class_4587();

    public class_332() {
        this(class_310.method_1551(), new class_4597.class_4598());
    }

    public class_332(class_310 client, class_4597.class_4598 vertexConsumers) {
        this.client = client;
        this.field_44658 = vertexConsumers;
    }

    /**
     * The colour is dropped and the corners are used as given. Minecraft swaps them so that x1 >=
     * x2 and y1 >= y2, and writes the colour into each vertex.
     */
    public void method_25294(int x1, int y1, int x2, int y2, int color) {
        org.joml.Matrix4f matrix = matrices.method_23760().method_23761();
        class_287 buffer = new class_287();
        buffer.method_22918(matrix, x1, y1, 0).method_22918(matrix, x1, y2, 0).method_22918(matrix, x2, y2, 0).method_22918(matrix, x2, y1, 0);
        class_286.method_43433(buffer.method_60794());
    }

    public int method_25303(class_327 renderer, String text, int x, int y, int color) {
        return x + renderer.method_1727(text);
    }

    public void method_27534(class_327 a0, class_2561 a1, int a2, int a3, int a4) {
    }

    public int method_27535(class_327 renderer, class_2561 text, int x, int y, int color) {
        return x + renderer.method_27525(text);
    }

    public void method_44379(int a0, int a1, int a2, int a3) {
    }

    public void method_44380() {
    }

    public int method_51421() {
        return client.method_22683().method_4486();
    }

    /**
     * Item stacks are neither drawn nor recorded here, whereas Minecraft renders them.
     */
    public void method_51427(class_1799 a0, int a1, int a2) {
    }

    public void method_51428(class_1799 a0, int a1, int a2, int a3) {
    }

    public void method_51431(class_327 a0, class_1799 a1, int a2, int a3) {
    }

    public int method_51433(class_327 renderer, String text, int x, int y, int color, boolean shadow) {
        return x + renderer.method_1727(text);
    }

    public int method_51439(class_327 renderer, class_2561 text, int x, int y, int color, boolean shadow) {
        return x + renderer.method_27525(text);
    }

    public int method_51443() {
        return client.method_22683().method_4502();
    }

    public void method_51445(class_1799 a0, int a1, int a2) {
    }

    public class_4587 method_51448() {
        return matrices;
    }

    public void method_55231(class_1799 a0, int a1, int a2, int a3) {
    }
}
