package r.nexis.events.render;

import net.minecraft.class_243;
import net.minecraft.class_846;

import r.nexis.events.api.Event;

public class ChunkRenderEvent extends Event {

    private final class_846.class_851 builtChunk;
    /**
     * Left mutable so a listener can replace the offset; the built chunk itself cannot be
     * reassigned.
     */
    private class_243 offset;

    public ChunkRenderEvent(class_846.class_851 builtChunk, class_243 offset) {
        this.builtChunk = builtChunk;
        this.offset = offset;
    }

    public class_846.class_851 getBuiltChunk() {
        return builtChunk;
    }

    public class_243 getOffset() {
        return offset;
    }

    public void setOffset(class_243 offset) {
        this.offset = offset;
    }
}
