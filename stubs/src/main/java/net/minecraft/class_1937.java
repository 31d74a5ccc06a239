// Stand-in for the host (Minecraft 1.21.4, World: the blocks and entities the start or a test puts in it): only what this mod uses, plain values, no game logic.
package net.minecraft;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public abstract class class_1937 implements class_1936 {
    public static final class_5321<class_1937> field_25179 = class_5321.method_29179(class_5321.method_29180(class_2960.method_60656("dimension")), class_2960.method_60656("overworld"));
    private final class_5321<class_1937> registryKey;
    protected final List<class_1297> entities = new ArrayList<>();
    private final Map<class_2338, class_2680> blocks = new HashMap<>();
    private final class_269 scoreboard = new class_269();
    private long time;

    protected class_1937(class_5321<class_1937> registryKey) {
        this.registryKey = registryKey;
    }

    public class_5321<class_1937> method_27983() {
        return registryKey;
    }

    public class_269 method_8428() {
        return scoreboard;
    }

    public long method_8510() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public class_1297 method_8469(int id) {
        return entities.stream().filter(e -> e.method_5628() == id).findFirst().orElse(null);
    }

    @Override
    public class_2680 method_8320(class_2338 pos) {
        return blocks.getOrDefault(pos, class_2680.AIR);
    }

    /** The blocks placed in the world, by position (what the launcher's world pass draws). */
    public Map<class_2338, class_2680> getBlocks() {
        return blocks;
    }

    /** setBlockState */
    public boolean method_8501(class_2338 pos, class_2680 state) {
        // Always true here, while the game's setBlockState returns false when the state is
        // unchanged.
        if (state.method_26215()) blocks.remove(pos);
        else blocks.put(pos, state);
        return true;
    }

    @Override
    public List<? extends class_1657> method_18456() {
        return entities.stream().filter(e -> e instanceof class_1657).map(e -> (class_1657) e).toList();
    }

    @Override
    public List<class_1297> method_8333(class_1297 except, class_238 box, Predicate<? super class_1297> predicate) {
        return entities.stream().filter(e -> e != except && e.method_5829().method_994(box) && predicate.test(e)).toList();
    }

    /** raycast: steps through the blocks along the segment and stops at the first placed one. */
    @Override
    public class_3965 method_17742(class_3959 context) {
        class_243 start = context.method_17750(), end = context.method_17747();
        class_243 delta = end.method_1020(start);
        // Samples points, about eight per block of horizontal length plus rise, and treats any
        // placed block as a full cube hit on its top face; the game traces exact shapes and faces.
        int steps = (int) Math.ceil(delta.method_37267() + Math.abs(delta.field_1351)) * 8 + 1;
        for (int i = 0; i <= steps; i++) {
            class_243 point = start.method_1019(delta.method_1021((double) i / steps));
            class_2338 pos = class_2338.method_49638(point);
            if (!method_8320(pos).method_26215()) {
                return new class_3965(point, class_2350.field_11036, pos, false);
            }
        }
        return class_3965.method_17778(end, class_2350.field_11036, class_2338.method_49638(end));
    }

    @Override
    public Iterable<class_265> method_20812(class_1297 entity, class_238 box) {
        // No shapes here even where blocks are placed; the game returns the blocks' collision
        // shapes.
        return new ArrayList<>();
    }
}
