// Stand-in for the host (Minecraft 1.21.4, SoundEvent): a sound's id.
package net.minecraft;

public class class_3414 {
    final class_2960 id;

    private class_3414(class_2960 id) {
        this.id = id;
    }

    /** SoundEvent.of(Identifier). */
    public static class_3414 method_47908(class_2960 id) {
        return new class_3414(id);
    }
}
