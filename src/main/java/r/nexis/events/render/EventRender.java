package r.nexis.events.render;

import lombok.Data;
import lombok.Getter;

import net.minecraft.class_332;
import net.minecraft.class_4587;

/**
 * Unlike most events here, this does not extend Event.
 */
@Data
public class EventRender {
    @Getter
    public static class Screen extends EventRender {

        class_332 context;
        class_4587 matrixStack;
        float ticks;

        public Screen(class_332 context, float tickDelta) {
            this.context = context;
            ticks = tickDelta;
            // The matrix stack is read from the context once, at construction.
            matrixStack = context.method_51448();
        }
    }
    /**
     * Same fields as Screen, but a distinct class, so the two differ by type.
     */
    @Getter
    public static class TestScreen extends EventRender {

        class_332 context;
        class_4587 matrixStack;
        float ticks;

        public TestScreen(class_332 context, float tickDelta) {
            this.context = context;
            ticks = tickDelta;
            matrixStack = context.method_51448();
        }

    }
    @Getter
    public static class World extends EventRender {

        class_4587 matrixStack;
        float ticks;

        public World(class_4587 matrix, float tickDelta) {
            matrixStack = matrix;
            ticks = tickDelta;
        }
    }

}
