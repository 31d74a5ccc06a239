package r.nexis.events.render;

import lombok.Data;

import net.minecraft.class_1799;
import net.minecraft.class_2960;

@Data
public class EventRenderItemOverlay {
    private final class_1799 stack;
    private class_2960 customTexture;

    public EventRenderItemOverlay(class_1799 stack) {
        this.stack = stack;
        // Null means no custom texture, which is exactly what hasCustomTexture tests.
        this.customTexture = null;
    }

    public boolean hasCustomTexture() {
        return customTexture != null;
    }
}
