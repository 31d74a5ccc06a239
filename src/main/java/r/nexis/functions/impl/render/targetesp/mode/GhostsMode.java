package r.nexis.functions.impl.render.targetesp.mode;

import net.minecraft.class_1309;

import r.nexis.core.NexisKernel;
import r.nexis.functions.impl.render.TargetESP;
import r.nexis.utils.render.world.RenderUtils;

/**
 * The "Призраки" marker: TargetESP's ghosts around the target, with its ghost settings, in the
 * camera's view.
 */
public class GhostsMode {
    private static final float SHAKING = 8f;
    private static final float AMPLITUDE = 1f;

    public static void render(class_1309 target) {
        TargetESP esp = (TargetESP) NexisKernel.getFunctionManager().getFunctionByName("TargetESP");
        esp.renderGhosts(RenderUtils.cameraView(), esp.dlinaDush.get(), esp.factorDush.get(), SHAKING, AMPLITUDE, target);
    }
}
