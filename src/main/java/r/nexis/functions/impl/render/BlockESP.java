/*
 * On each world render, checks every block position in a cube around the player's block and draws
 * BlockOverlay's fill and outline at each position that lit accepts.
 */
package r.nexis.functions.impl.render;

import java.util.List;
import java.util.Set;

import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_7923;

import r.eventbus.EventHandler;
import r.nexis.core.NexisKernel;
import r.nexis.events.render.EventRender;
import r.nexis.functions.api.Category;
import r.nexis.functions.api.Function;
import r.nexis.functions.api.FunctionAdd;

/**
 * Outlines, with BlockOverlay's box, the blocks within 16 blocks of the player that .blockesp lists,
 * and the stones, ores and obsidian that it says are lit automatically.
 */
@FunctionAdd(name = "BlockESP", alias = "Block ESP", category = Category.Render, description = "Подсвечивает блоки из .blockesp, камни, руды и обсидиан")
public class BlockESP extends Function {
    /**
     * The scan is a cube, not a sphere: a RADIUS of 16 gives 33 positions per axis, which is
     * 35,937 block lookups every render event.
     */
    private static final int RADIUS = 16;
    private static final Set<String> LIT = Set.of("stone", "obsidian");

    @EventHandler
    public void onRender3D(EventRender.World event) {
        // Skips rendering while the player or the world is missing, before either is dereferenced.
        if (nullCheck()) return;
        class_2338 at = mc.field_1724.method_24515();
        List<class_2248> listed = NexisKernel.getInstance().getBlockESPStorage().getBlocks();
        // Relies on FunctionManager.init having run, so that getBlockOverlay is not null.
        BlockOverlay overlay = NexisKernel.getFunctionManager().getBlockOverlay();
        for (int x = -RADIUS; x <= RADIUS; x++) {
            for (int y = -RADIUS; y <= RADIUS; y++) {
                for (int z = -RADIUS; z <= RADIUS; z++) {
                    class_2338 pos = new class_2338(at.method_10263() + x, at.method_10264() + y, at.method_10260() + z);
                    if (lit(mc.field_1687.method_8320(pos).method_26204(), listed)) {
                        overlay.renderFillAndOutlineAt(event.getMatrixStack(), pos, 1f);
                    }
                }
            }
        }
    }

    private boolean lit(class_2248 block, List<class_2248> listed) {
        // The listed blocks are checked first, so they skip the registry lookup.
        if (listed.contains(block)) return true;
        // Only the registry path is compared, not the namespace, so iron_ore and
        // deepslate_iron_ore both match through the _ore suffix.
        String id = class_7923.field_41175.method_10221(block).method_12832();
        return LIT.contains(id) || id.endsWith("_ore");
    }
}
