/*
 * Supplies a static predicate for deciding whether a particle should be suppressed. It returns
 * true only when the function manager exists, this function is registered and enabled, and the
 * particle type's registry path contains one of the listed substrings. There are no event handlers
 * here, so the function acts only where suppress is called.
 */
package r.nexis.functions.impl.render;

import net.minecraft.class_2394;
import net.minecraft.class_2960;
import net.minecraft.class_7923;

import r.nexis.core.NexisKernel;
import r.nexis.functions.api.Category;
import r.nexis.functions.api.Function;
import r.nexis.functions.api.FunctionAdd;

@FunctionAdd(
        name = "NoExplosionEffects",
        alias = "No Explosion Effects",
        category = Category.Render,
        description = "Отключает эффекты взрывов и зарядов ветра"
)
public class NoExplosionEffects extends Function {

    public static boolean suppress(class_2394 parameters) {
        if (parameters == null) return false;
        if (NexisKernel.getFunctionManager() == null) return false;
        NoExplosionEffects f = NexisKernel.getFunctionManager().getNoExplosionEffects();
        if (f == null || !f.isState()) return false;

        // Looks up the particle type's identifier in the registry and matches on its path alone. A
        // path such as "explosion_emitter" matches "explosion", and any path containing "gust",
        // "wind", "sonic" or "flash" also matches.
        class_2960 id = class_7923.field_41180.method_10221(parameters.method_10295());
        if (id == null) return false;
        String path = id.method_12832();

        if (path.contains("explosion")) return true;

        if (path.contains("gust") || path.contains("wind") || path.contains("sonic") || path.contains("flash"))
            return true;

        return false;
    }
}
